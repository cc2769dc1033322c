package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The CD control class. Callbacks are re-posted to the thread that created the control.
 */
public class CdControl implements CdListener {

    private WeakReference<DlnaManagerService> mService;
    private final Handler mHandler = new EventHandler();
    private CdListener mCdListener = null;

    private static final int ON_INT_VALUE_CHANGED = 2201;

    /**
     * Registers this control with the service and starts CD monitoring; undo with unInit.
     */
    CdControl(DlnaManagerService service, CdListener listener) {
        mService = new WeakReference<DlnaManagerService>(service);
        mCdListener = listener;
        service.addCdListener(this);
        service.startCdStateMonitoring();
    }

    /**
     * unInit the class when you don't use.
     */
    public void unInit() {
        mCdListener = null;
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.endCdStateMonitoring();
            manager.removeCdListener(this);
        }
    }

    /**
     * send play command.
     */
    public void play() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdPlay();
        }
    }

    /**
     * send pause command.
     */
    public void pause() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdPause();
        }
    }

    /**
     * send stop command.
     */
    public void stop() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdStop();
        }
    }

    /**
     * send skip command.
     *
     * @param operation : 1 forward, 0 back
     */
    public void skip(int operation) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdSkip(operation);
        }
    }

    /**
     * send repeat command.
     */
    public void repeat() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdRepeat();
        }
    }

    /**
     * send random command.
     */
    public void random() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdRandom();
        }
    }

    /**
     * send power command.
     *
     * @param control : 0 on, 1 standby
     */
    public void power(int control) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdPower(control);
        }
    }

    /**
     * open/close the tray.
     */
    public void openClose() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdOpenClose();
        }
    }

    @Override
    public void onNotify(int key, int value) {
        Message msg = mHandler.obtainMessage(ON_INT_VALUE_CHANGED, key, value);
        mHandler.sendMessage(msg);
    }

    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mCdListener == null) {
                return;
            }
            if (msg.what == ON_INT_VALUE_CHANGED) {
                mCdListener.onNotify(msg.arg1, msg.arg2);
            }
        }
    }
}
