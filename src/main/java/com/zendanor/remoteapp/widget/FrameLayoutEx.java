/*
 * Adapts a FrameLayout to LayoutBaseInterface by passing nearly every callback to a LayoutBase
 * helper built around this view. That helper does the real work for status, zone, volume, power,
 * connection and rearrangement events. Inflation ends in onFinishInflateEx, so the helper is set
 * up only after the child views exist. onBindService, onUnbindService and refresh are the only
 * callbacks that do nothing.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;

public class FrameLayoutEx extends FrameLayout implements LayoutBaseInterface
{

    /**
     * One helper is created per view and receives this view, so the state it keeps lasts as long
     * as the layout does.
     */
    private final LayoutBase mBase = new LayoutBase(this);

    public FrameLayoutEx(final Context context)
    {
        super(context);
    }

    /**
     * This two-argument form is what the layout inflater calls when the view is declared in XML.
     */
    public FrameLayoutEx(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FrameLayoutEx(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Runs after the framework's own inflation step, so the helper can find the already
        // inflated children.
        onFinishInflateEx();
    }

    @Override
    public void onFinishInflateEx()
    {
        mBase.onFinishInflateEx();
    }

    /**
     * Binding and unbinding the service have no effect on this layout.
     */
    @Override
    public void onBindService()
    {
    }

    @Override
    public void onUnbindService()
    {
    }

    @Override
    public void updateStatus(final DlnaManagerCommon dlnaManager)
    {
        // Status updates reach the helper here, while refresh below is ignored even though it
        // receives the same manager.
        mBase.updateStatus(dlnaManager);
    }

    @Override
    public void onDigitalOutChanged(final boolean digitalOut)
    {
        mBase.onDigitalOutChanged(digitalOut);
    }

    @Override
    public void onInputFunctionSelected(final int zone, final String function)
    {
        mBase.onInputFunctionSelected(zone, function);
    }

    @Override
    public void onMdaxChanged(int mdax)
    {
        mBase.onMdaxChanged(mdax);
    }

    @Override
    public void onMuteChanged(int zone, boolean mute)
    {
        mBase.onMuteChanged(zone, mute);
    }

    @Override
    public void onPowerChanged(int zone, int power)
    {
        mBase.onPowerChanged(zone, power);
    }

    @Override
    public void onRestorerModeChanged(final int state)
    {
        mBase.onRestorerModeChanged(state);
    }

    @Override
    public void onSleepTimerChanged(final int zone)
    {
        mBase.onSleepTimerChanged(zone);
    }

    @Override
    public void onSurroundChanged(String selected)
    {
        mBase.onSurroundChanged(selected);
    }

    @Override
    public void onVolumeChanged(final int zone, final float dispVolume)
    {
        mBase.onVolumeChanged(zone, dispVolume);
    }

    @Override
    public void onZoneNameChanged(int zone, String name)
    {
        mBase.onZoneNameChanged(zone, name);
    }

    @Override
    public void refresh(final DlnaManagerCommon dlnaManager)
    {
    }

    @Override
    public void onRendererConnectionChanged(final boolean isConnected)
    {
        mBase.onRendererConnectionChanged(isConnected);
    }

    @Override
    public void onZoneStatusObtained(final int zone, final ZoneStatus zoneStatus)
    {
        mBase.onZoneStatusObtained(zone, zoneStatus);
    }

    @Override
    public void onConnectionTimeout(int zone)
    {
        mBase.onConnectionTimeout(zone);
    }

    @Override
    public void onPaused()
    {
        mBase.onPaused();
    }

    @Override
    public void onVolumeDispChanged(int zone, int dispVolume)
    {
        mBase.onVolumeDispChanged(zone, dispVolume);
    }

    @Override
    public void onCommandFinished(int command)
    {
        mBase.onCommandFinished(command);
    }

    @Override
    public void onPreViewRearrange(SaveStates saveStates)
    {
        // The rearrangement hooks come as a pair around a view rearrangement, and each passes the
        // same SaveStates to the helper.
        mBase.onPreViewRearrange(saveStates);
    }

    @Override
    public void onPostViewRearrange(SaveStates saveStates)
    {
        mBase.onPostViewRearrange(saveStates);
    }

    @Override
    public void doChangeOrientataion()
    {
        mBase.doChangeOrientataion();
    }

}
