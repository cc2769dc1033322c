/*
 * Wraps the service's tone commands for one client and re-delivers tone notifications on the
 * thread that created the control. The constructor registers the control as a service listener and
 * starts monitoring, and unInit undoes both. Setters and getToneStatus go through a weak reference
 * to the service, so they do nothing, or return null, once it has been collected. Each incoming
 * onNotify is packed into a Message and dispatched by EventHandler to the client listener; after
 * unInit clears that listener, messages still queued are dropped.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.ToneStatus;

import java.lang.ref.WeakReference;

/**
 * The tone control class. Callbacks are re-posted to the thread that created the control.
 */
public class ToneControl implements ToneListener {

    /**
     * Held weakly. Every method calls get() and checks for null, so calls made after the service
     * is gone are silently ignored.
     */
    private WeakReference<DlnaManagerService> mService;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so a
     * ToneControl must be built on a thread that has one.
     */
    private final Handler mHandler = new EventHandler();
    /**
     * Read on the handler thread for every message; set to null by unInit, which makes pending
     * messages no-ops.
     */
    private ToneListener mToneListener = null;

    /**
     * These codes only need to differ from one another, since the private EventHandler is the only
     * consumer.
     */
    private static final int ON_BOOLEAN_VALUE_CHANGED = 7101;
    private static final int ON_INT_VALUE_CHANGED = 7102;
    private static final int ON_STRING_VALUE_CHANGED = 7103;
    private static final int ON_STATUS_OBTAINED = 7104;

    /**
     * Registers this control with the service and starts tone monitoring; undo with unInit.
     */
    ToneControl(DlnaManagerService service, ToneListener listener) {
        mService = new WeakReference<DlnaManagerService>(service);
        mToneListener = listener;
        // Adding the listener and starting monitoring are paired with endToneStateMonitoring and
        // removeToneListener in unInit, so each control should be unInit'ed exactly once.
        service.addToneListener(this);
        service.startToneStateMonitoring();
    }

    /**
     * unInit the class when you don't use.
     */
    public void unInit() {
        // Cleared before the service lookup, so queued notifications are dropped even when the
        // service has already been collected.
        mToneListener = null;
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.endToneStateMonitoring();
            manager.removeToneListener(this);
        }
    }

    /**
     * Get the tone status from the device (synchronous).
     *
     * @return status, or null when it could not be obtained
     */
    public ToneStatus getToneStatus() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            return manager.getToneStatus();
        }
        return null;
    }

    /**
     * set super dynamic bass on/off.
     */
    public void superDynamicBass(boolean value) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.toneSuperDynamicBass(value);
        }
    }

    /**
     * set bass level.
     */
    public void bass(int value) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.toneBass(value);
        }
    }

    /**
     * set treble level.
     */
    public void treble(int value) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.toneTreble(value);
        }
    }

    /**
     * set balance.
     */
    public void balance(int value) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.toneBalance(value);
        }
    }

    /**
     * set source direct on/off.
     */
    public void sourceDirect(boolean value) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.toneSourceDirect(value);
        }
    }

    /**
     * The key always travels in arg1. An int value goes in arg2, while boolean, String and
     * ToneStatus values go in obj.
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onNotify(int key, boolean value) {
        // The boolean is autoboxed into obj, and the (boolean) cast in handleMessage unboxes it.
        sendMessage(ON_BOOLEAN_VALUE_CHANGED, key, 0, value);
    }

    @Override
    public void onNotify(int key, int value) {
        // The int fits in arg2, so no object is allocated. For example, bass 5 arrives as arg1=1,
        // arg2=5.
        sendMessage(ON_INT_VALUE_CHANGED, key, value, null);
    }

    @Override
    public void onNotify(int key, String value) {
        sendMessage(ON_STRING_VALUE_CHANGED, key, 0, value);
    }

    @Override
    public void onNotifyStatusObtained(ToneStatus status) {
        sendMessage(ON_STATUS_OBTAINED, 0, 0, status);
    }

    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Discards messages that were posted before unInit but handled after it.
            if (mToneListener == null) {
                return;
            }
            switch (msg.what) {
            case ON_BOOLEAN_VALUE_CHANGED:
                mToneListener.onNotify(msg.arg1, (boolean) msg.obj);
                break;
            case ON_INT_VALUE_CHANGED:
                mToneListener.onNotify(msg.arg1, msg.arg2);
                break;
            case ON_STRING_VALUE_CHANGED:
                mToneListener.onNotify(msg.arg1, (String) msg.obj);
                break;
            case ON_STATUS_OBTAINED:
                mToneListener.onNotifyStatusObtained((ToneStatus) msg.obj);
                break;
            default:
                break;
            }
        }
    }
}
