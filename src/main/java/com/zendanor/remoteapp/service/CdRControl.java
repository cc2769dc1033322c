/*
 * Gives a client a CD-R remote bound to DlnaManagerService. While the service is still reachable
 * through a weak reference, each command goes straight to it; once the service is gone, commands
 * are silently dropped. The control registers itself as a CdRListener with the service. It
 * re-posts each callback as a Message to its EventHandler, so the client's listener runs on the
 * thread whose looper created the control. Construction starts monitoring, and unInit stops it and
 * unregisters the control.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.CdRStatus;

import java.lang.ref.WeakReference;

/**
 * The CD-R control class. Callbacks are re-posted to the thread that created the control.
 */
public class CdRControl implements CdRListener {

    /**
     * This is a weak reference so the control does not keep the service alive; every command
     * checks get() for null.
     */
    private WeakReference<DlnaManagerService> mService;
    /**
     * A Handler built with no arguments binds to the creating thread's Looper, so the control must
     * be created on a thread that has one.
     */
    private final Handler mHandler = new EventHandler();
    private CdRListener mCdRListener = null;

    /**
     * These message codes are private to EventHandler. arg1 carries the key, and arg2 or obj
     * carries the value.
     */
    private static final int ON_INT_VALUE_CHANGED = 3101;
    private static final int ON_BOOLEAN_VALUE_CHANGED = 3102;
    private static final int ON_STRING_VALUE_CHANGED = 3103;
    private static final int ON_STATUS_OBTAINED = 3104;

    /**
     * Registers this control with the service and starts CD-R monitoring; undo with unInit.
     */
    CdRControl(DlnaManagerService service, CdRListener listener) {
        mService = new WeakReference<DlnaManagerService>(service);
        mCdRListener = listener;
        // The listener is added before monitoring is started, so changes reported as soon as
        // monitoring begins already reach this control.
        service.addCdRListener(this);
        service.startCdRStateMonitoring();
    }

    /**
     * unInit the class when you don't use.
     */
    public void unInit() {
        // This is cleared first, so EventHandler drops callbacks that are still queued or that
        // arrive before the control is removed from the service.
        mCdRListener = null;
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.endCdRStateMonitoring();
            manager.removeCdRListener(this);
        }
    }

    /**
     * Request for CD-R status; answered by onNotifyStatusObtained.
     */
    public void requestCdRStatus() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.requestCdRStatus();
        }
    }

    /**
     * send play command.
     */
    public void play() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrPlay();
        }
    }

    /**
     * send pause command.
     */
    public void pause() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrPause();
        }
    }

    /**
     * send stop command.
     */
    public void stop() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrStop();
        }
    }

    /**
     * send repeat command.
     */
    public void repeat() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrRepeat();
        }
    }

    /**
     * send random command.
     */
    public void random() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrRandom();
        }
    }

    /**
     * send enter command.
     */
    public void enter() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrEnter();
        }
    }

    /**
     * send folder command.
     *
     * @param operation : 0 minus, 1 plus, 2/3 folder toggle
     */
    public void folder(int operation) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrFolder(operation);
        }
    }

    /**
     * send skip command.
     *
     * @param operation : 1 next, 0 back
     */
    public void skip(int operation) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrSkip(operation);
        }
    }

    /**
     * send manual search command.
     *
     * @param dataNum : 1 fast forward, 0 rewind
     */
    public void menualSearch(int dataNum) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.cdrMenualSearch(dataNum);
        }
    }

    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        // The message comes from the handler's pool with this handler already set as its target.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onNotify(int key, int value) {
        sendMessage(ON_INT_VALUE_CHANGED, key, value, null);
    }

    @Override
    public void onNotify(int key, boolean value) {
        // The boolean is boxed into obj, and the handler unboxes it with a cast.
        sendMessage(ON_BOOLEAN_VALUE_CHANGED, key, 0, value);
    }

    @Override
    public void onNotify(int key, String value) {
        sendMessage(ON_STRING_VALUE_CHANGED, key, 0, value);
    }

    @Override
    public void onNotifyStatusObtained(CdRStatus status) {
        sendMessage(ON_STATUS_OBTAINED, 0, 0, status);
    }

    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The listener is checked at delivery time, so messages posted before unInit are
            // discarded after it.
            if (mCdRListener == null) {
                return;
            }
            switch (msg.what) {
            case ON_INT_VALUE_CHANGED:
                // arg1 is the key and arg2 is the int value.
                mCdRListener.onNotify(msg.arg1, msg.arg2);
                break;
            case ON_BOOLEAN_VALUE_CHANGED:
                mCdRListener.onNotify(msg.arg1, (boolean) msg.obj);
                break;
            case ON_STRING_VALUE_CHANGED:
                mCdRListener.onNotify(msg.arg1, (String) msg.obj);
                break;
            case ON_STATUS_OBTAINED:
                // The status may be null when the manager obtained none.
                mCdRListener.onNotifyStatusObtained((CdRStatus) msg.obj);
                break;
            default:
                break;
            }
        }
    }
}
