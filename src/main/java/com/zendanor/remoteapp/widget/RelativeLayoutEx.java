/*
 * A RelativeLayout that hands most LayoutBaseInterface callbacks to a LayoutBase helper built
 * around itself. Inflation finishing, status updates, each device-state change, connection events,
 * pausing, orientation and view rearrangement are forwarded with their arguments unchanged.
 * Service binding, unbinding and refresh are accepted but do nothing here.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;

public class RelativeLayoutEx extends RelativeLayout implements LayoutBaseInterface {

    /**
     * The helper is created during field initialisation, before any constructor body runs, so it
     * exists for every callback, including onFinishInflate; each view owns its own helper.
     */
    private final LayoutBase mBase = new LayoutBase(this);

    public RelativeLayoutEx(Context context) {
        super(context);
    }
    
    public RelativeLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RelativeLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // The parent's onFinishInflate runs first, after all child views from XML have been added,
        // so the helper sees the complete view tree.
        super.onFinishInflate();
        onFinishInflateEx();
    }

    @Override
    public void onFinishInflateEx() {
        mBase.onFinishInflateEx();
    }

    /**
     * Binding and unbinding are ignored here and do not reach the helper.
     */
    @Override
    public void onBindService() {
    }

    @Override
    public void onUnbindService() {
    }

    @Override
    public void updateStatus(DlnaManagerCommon dlnaManager) {
        mBase.updateStatus(dlnaManager);
    }

    /**
     * Unlike updateStatus, refresh is not forwarded, so a refresh call does nothing in this
     * layout.
     */
    @Override
    public void refresh(DlnaManagerCommon dlnaManager) {
    }

    @Override
    public void onDigitalOutChanged(boolean enabled) {
        mBase.onDigitalOutChanged(enabled);
    }

    @Override
    public void onInputFunctionSelected(int zone, String function) {
        mBase.onInputFunctionSelected(zone, function);
    }

    @Override
    public void onMdaxChanged(int mode) {
        mBase.onMdaxChanged(mode);
    }

    @Override
    public void onMuteChanged(int zone, boolean enabled) {
        mBase.onMuteChanged(zone, enabled);
    }

    @Override
    public void onPowerChanged(int zone, int mode) {
        mBase.onPowerChanged(zone, mode);
    }

    @Override
    public void onRestorerModeChanged(int mode) {
        mBase.onRestorerModeChanged(mode);
    }

    @Override
    public void onSleepTimerChanged(int sleep) {
        mBase.onSleepTimerChanged(sleep);
    }

    @Override
    public void onSurroundChanged(String pattern) {
        mBase.onSurroundChanged(pattern);
    }

    @Override
    public void onVolumeChanged(int zone, float volume) {
        mBase.onVolumeChanged(zone, volume);
    }

    @Override
    public void onZoneNameChanged(int zone, String name) {
        mBase.onZoneNameChanged(zone, name);
    }

    @Override
    public void onRendererConnectionChanged(boolean connected) {
        mBase.onRendererConnectionChanged(connected);
    }

    @Override
    public void onZoneStatusObtained(int zone, ZoneStatus status) {
        mBase.onZoneStatusObtained(zone, status);
    }

    @Override
    public void onConnectionTimeout(int zone) {
        mBase.onConnectionTimeout(zone);
    }

    @Override
    public void onPaused() {
        mBase.onPaused();
    }

    @Override
    public void onVolumeDispChanged(int zone, int volumeDisp) {
        mBase.onVolumeDispChanged(zone, volumeDisp);
    }

    @Override
    public void onCommandFinished(int command) {
        mBase.onCommandFinished(command);
    }

    /**
     * The pre and post rearrange calls each pass their SaveStates argument to the helper
     * unchanged.
     */
    @Override
    public void onPreViewRearrange(SaveStates states) {
        mBase.onPreViewRearrange(states);
    }

    @Override
    public void onPostViewRearrange(SaveStates states) {
        mBase.onPostViewRearrange(states);
    }

    /**
     * The method name must match the declaration in LayoutBaseInterface; renaming it here alone
     * would stop it overriding.
     */
    @Override
    public void doChangeOrientataion() {
        mBase.doChangeOrientataion();
    }
}
