/*
 * Base layout for control screens that, after inflation, finds the shared title bar, left/right
 * buttons, volume control and power view and sets them up for the current zone. A subclass layout
 * may lack any of these, so each use is null-checked. refresh passes to the subclass's
 * refreshControl only when a renderer is present. Two flags are kept for callers: whether the next
 * screen is playback, and whether the view is being rearranged for an orientation change.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.views.CommonTitlebar;
import com.zendanor.remoteapp.views.LeftRightButtons;
import com.zendanor.remoteapp.views.PowerOnOffView;
import com.zendanor.remoteapp.views.VolumeControl;

public abstract class CommonControlLayout extends CommonRelativeLayout {

    private boolean mIsOrientationChanging;

    protected CommonTitlebar mTitlebar;
    protected LeftRightButtons mLeftRightButtons;
    protected VolumeControl mVolumeControl;
    protected PowerOnOffView mPowerOnOff;
    protected ShortcutInfo mShortcutInfo;
    /**
     * Zone 1 is used until setZoneNo is called.
     */
    protected int mZoneNo = 1;

    protected boolean mToPlayBack = false;

    public CommonControlLayout(Context context) {
        super(context);
    }

    public CommonControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonControlLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setControlShortcut(ShortcutInfo shortcutInfo) {
        mShortcutInfo = shortcutInfo;
    }

    /**
     * May be called before inflation, when these views are still null. onFinishInflate then passes
     * the stored zone to the volume control and power view.
     */
    public void setZoneNo(int zoneNo) {
        mZoneNo = zoneNo;
        if (mVolumeControl != null) {
            mVolumeControl.setZoneNo(mZoneNo);
        }
        if (mPowerOnOff != null) {
            mPowerOnOff.setZone(mZoneNo);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        mLeftRightButtons = (LeftRightButtons) findViewById(R.id.left_right_buttons);
        mVolumeControl = (VolumeControl) findViewById(R.id.volumecontrol);
        mPowerOnOff = (PowerOnOffView) findViewById(R.id.common_power);

        if (mVolumeControl != null) {
            mVolumeControl.setZoneNo(mZoneNo);
        }

        if (mPowerOnOff != null) {
            mPowerOnOff.setZone(mZoneNo);
            // The power view gets its zone before its home listener is attached.
            mPowerOnOff.setListenerForHome();
        }

        if (mLeftRightButtons != null) {
            // The left button gets the HOME_FLIP type and the right button gets none.
            mLeftRightButtons.setButtonType(LeftRightButtons.ButtonType.HOME_FLIP, LeftRightButtons.ButtonType.NONE);
        }
    }

    @Override
    public final void refresh(DlnaManagerCommon mgr) {

        if (mgr.getRenderer() != null) {
            refreshControl(mgr);
        }
    }

    public abstract void refreshControl(DlnaManagerCommon mgr);

    public abstract void uninit();

    public void setToPlayback(boolean playback) {
        mToPlayBack = playback;
    }

    public boolean isToPlayback() {
        return mToPlayBack;
    }

    public void clearToPlayback() {
        setToPlayback(false);
    }

    public void setIsOrientationChanging(boolean isChanging) {
        mIsOrientationChanging = isChanging;
    }

    public boolean isOrientationChanging() {
        return mIsOrientationChanging;
    }

    @Override
    public void onPreViewRearrange(SaveStates state) {
        super.onPreViewRearrange(state);
        // Set after the superclass handling and cleared in onPostViewRearrange, so
        // isOrientationChanging reports true only between the two callbacks.
        setIsOrientationChanging(true);
    }

    @Override
    public void onPostViewRearrange(SaveStates state) {
        super.onPostViewRearrange(state);
        setIsOrientationChanging(false);
    }

    /**
     * Returns true for every subclass that does not override it.
     */
    public boolean isNeedRearrageOnOrientationChange() {
        return true;
    }

}
