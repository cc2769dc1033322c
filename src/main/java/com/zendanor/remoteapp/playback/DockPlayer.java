/*
 * Drives the playback screen for a dock source through a DockControl for transport commands and a
 * HomeControl for zone status. onStartPlayback creates both controls, requests their status and
 * then initializes with the current renderer, and unInit releases them. Dock callbacks arrive
 * through the onNotify overloads and onNotifyStatusObtained. They are ignored once the screen is
 * unbound, and otherwise either show the dock's title lines or close the screen with kill. Many
 * ControlBase hooks, such as seek, repeat, shuffle and favorites, are empty here.
 */
package com.zendanor.remoteapp.playback;

import android.app.Dialog;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DockControl;
import com.zendanor.remoteapp.service.DockListener;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.DockStatus;
import com.zendanor.remoteapp.views.FavoriteListItem;

public class DockPlayer extends ControlBase implements DockListener{

    private HomeControl mHomeControl = null;
    private DockControl mDockControl = null;
    /**
     * Last status received from onNotifyStatusObtained. The notify callbacks update its mode and
     * lines only after it has been set.
     */
    private DockStatus mDockStatus = null;

    public DockPlayer(Playback playback) {
        super(playback);
        mControlType = 8;
        mTitlebar.setRightButtonType(Titlebar.ButtonType.Non);
        mControlPlay.setImageResource(R.drawable.controller_playpause);
    }

    @Override
    public void initialize(RendererInfo rendererInfo) {
        super.initialize(rendererInfo);
        
    }

    @Override
    void onStartPlayback() {
        LogUtil.IN();
        // The transport methods below call mDockControl without a null check, so they depend on
        // this having run.
        mDockControl = mManagerCommon.createDockControl(this);
        mDockControl.requestDockStatus();
        
        mHomeControl = mManagerCommon.createHomeControl(this);
        mHomeControl.requestZoneStatus(mZone, false);

        initialize(mManagerCommon.getRenderer());
    }
    
    @Override
    protected void unInit() {
        LogUtil.IN();
        super.unInit();
        
        // Each control is released and set to null, so a second unInit does nothing to them.
        if (mHomeControl != null) {
            mHomeControl.unInit(); 
            mHomeControl = null;
        }
        if (mDockControl != null) {
            mDockControl.unInit();
            mDockControl = null;
        }
    }

    @Override
    protected void fwd() {
        // Forward and rewind both use skip, with 1 for forward and 0 for rewind.
        mDockControl.skip(1);
    }
    
    @Override
    protected void play() {
        mDockControl.playPause();
    }

    @Override
    protected void rwd() {
        mDockControl.skip(0);
    }

    @Override
    protected void stop() {
        mDockControl.stop();
    }

    @Override
    protected void startFwd() {
        
    }

    @Override
    protected void startRwd() {
        
    }

    @Override
    protected void seek(int targetPos) {
        
    }

    @Override
    protected void endFwdRwd() {
        
    }

    @Override
    protected void repeat() {
        
    }

    @Override
    protected void shuffle() {
        
    }

    @Override
    protected int registFavorite() {
        return 0;
    }

    @Override
    protected void onGetArtwork() {
        
    }

    @Override
    protected void showFavoritePopup(Dialog dialog) {
        
    }

    @Override
    protected String getCurrentFuncName() {
        return "DOCK";
    }

    @Override
    void setServerConnectionResult() {
        
    }

    @Override
    protected HomeControl getHomeControl() {
        return mHomeControl;
    }

    @Override
    protected void unInitFavoriteList() {
        
    }

    @Override
    protected void onPrepareCallFavorite(FavoriteListItem target) {
        
    }

    @Override
    protected void getFavoriteNumber() {
        
    }

    @Override
    public void onNotify(int notifyId, boolean status) {
        if (!mIsBound) {
            return;
        }
        // Only notification 10 is handled here, and a false status closes the screen.
        if (notifyId != 10) {
            return;
        }

        LogUtil.d("Detect = " + status);
        if (!status) {
            kill();
        }
    }

    @Override
    public void onNotify(int notifyId, int code) {
        if (!mIsBound) {
            return;
        }
        // Only notification 11 is handled. The code is stored in the dock status, and a code of 0
        // closes the screen.
        if (notifyId != 11) {
            return;
        }

        LogUtil.d("Mode = " +code);
        if (mDockStatus != null) {
            mDockStatus.setModeStatus(code);
        }
        if (code == 0) {
            kill();
        }   
    }

    @Override
    public void onNotify(String[] szbuff, String[] szlines) {
        if (!mIsBound) {
            return;
        }

        if (szlines == null) {
            return;
        } else {
            if (szlines[0] == null) {
                return;
            }
        }
        if (mDockStatus != null) {
            mDockStatus.setSzLines(szlines);
        }
        // Logging pairs each flag with the line at the same index, so szlines needs at least as
        // many entries as szbuff.
        for (int i = 0; i < szbuff.length; i++) {
            LogUtil.d("chFlags[" + i + "] = " + szbuff[i] + " szLines[" + i + "] = " + szlines[i]);
        }

        // The first line must contain "Now", "Playing" and "iPod" anywhere, in any order.
        // Otherwise the screen is closed and the left-cursor button is turned off.
        if (szlines[0].contains("Now") && szlines[0].contains("Playing") && szlines[0].contains("iPod")) {
            setDockInfo(szlines);
            mTitlebar.setNetUsbLeftCursor(true);
        } else {
            kill();
            mTitlebar.setNetUsbLeftCursor(false);
        }
    }

    @Override
    public void onNotifyStatusObtained(DockStatus status) {
        // The dialog is dismissed even when the screen is already unbound, because this step comes
        // before the bound check.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
        if (!mIsBound) {
            return;
        }

        // The dock view shows no artwork, seek bar or content-info lines, whatever status arrives.
        setImageUrl(null);
        setVisibleSeekbarAndContentInfoLines(false);
        setPadding(false);
 
        mDockStatus = status;
        if (mDockStatus != null) {
            String[] szLines = mDockStatus.getSzLines();
            if ((szLines != null) && (szLines[0] != null) && (szLines[0].contains("Now") && szLines[0].contains("Playing") && szLines[0].contains("iPod"))) {
                LogUtil.d("ModeStatus = " + mDockStatus.getModeStatus());
                LogUtil.d("szlines[0] = " + szLines[0]);
                setDockInfo(szLines);
                mTitlebar.setNetUsbLeftCursor(true);
            } else {
                mTitlebar.setNetUsbLeftCursor(false);
            }
        }
    }

    public void cursorLeft() {
        mDockControl.cursor(1);
    }

    private void setDockInfo(String[] szlines) {
        // An empty array leaves the title bar unchanged.
        if (szlines.length == 0) {
            return;
        }
        mTitlebar.setTitleLine(szlines, mDockControl);
    }
}
