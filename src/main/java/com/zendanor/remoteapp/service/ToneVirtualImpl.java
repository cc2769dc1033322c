/*
 * Simulates tone control with no device behind it. The only state is mToneStatus. Each command
 * posts a message, and handleMessage, on the looper thread, replaces mToneStatus with a new object
 * that copies every field except the changed one, then notifies listeners. Booleans are sent as
 * arg1 1 or 0. getToneStatus reads the field directly without queueing.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.ToneStatus;

/**
 * Demo tone control. It starts flat (all levels 0, bass boost and source direct off); each command
 * is queued to the looper, replaces the held ToneStatus and is reported with the ToneListener key
 * (0 super dynamic bass, 1 bass, 2 treble, 3 balance, 4 source direct).
 */
public class ToneVirtualImpl extends AbsToneManagerImpl {

    /**
     * These must match the key numbering of ToneListener, because listeners cannot tell the demo
     * from a real device.
     */
    private static final int KEY_SUPER_DYNAMIC_BASS = 0;
    private static final int KEY_BASS = 1;
    private static final int KEY_TREBLE = 2;
    private static final int KEY_BALANCE = 3;
    private static final int KEY_SOURCE_DIRECT = 4;

    ToneVirtualImpl(Looper looper) {
        super(looper);
        mToneStatus = new ToneStatus(false, 0, 0, 0, false);
    }

    /**
     * Nothing to watch: the demo tone control reports each change as it makes it.
     */
    @Override
    void startStateMonitoring() {
        LogUtil.IN();
    }

    @Override
    void endStateMonitoring() {
        LogUtil.IN();
    }

    @Override
    void requestToneStatus() {
        LogUtil.IN();
        sendMessage(REQUEST_STATUS, 0, 0, null);
    }

    @Override
    ToneStatus getToneStatus() {
        // Returned on the caller's thread, so it does not yet reflect commands still queued. For
        // example, calling bass(3) and then getToneStatus() at once still reports bass 0 until
        // BASS is handled.
        return mToneStatus;
    }

    @Override
    void superDynamicBass(boolean value) {
        LogUtil.IN();
        // Encoded as 1 or 0 in arg1 and decoded by the arg1 == 1 test in handleMessage.
        sendMessage(SUPER_DYNAMIC_BASS, value ? 1 : 0, 0, null);
    }

    @Override
    void bass(int value) {
        LogUtil.IN();
        sendMessage(BASS, value, 0, null);
    }

    @Override
    void treble(int value) {
        LogUtil.IN();
        sendMessage(TREBLE, value, 0, null);
    }

    @Override
    void balance(int value) {
        LogUtil.IN();
        sendMessage(BALANCE, value, 0, null);
    }

    @Override
    void sourceDirect(boolean value) {
        LogUtil.IN();
        sendMessage(SOURCE_DIRECT, value ? 1 : 0, 0, null);
    }

    @Override
    public void handleMessage(Message msg) {
        // Every case builds from this snapshot. It is never null, because the constructor sets it
        // and the cases only replace it.
        ToneStatus s = mToneStatus;
        // Computed for every message but used only by the two boolean cases.
        boolean on = (msg.arg1 == 1);
        switch (msg.what) {
        case REQUEST_STATUS:
            synchronized (mToneListeners) {
                for (ToneListener listener : mToneListeners) {
                    listener.onNotifyStatusObtained(s);
                }
            }
            break;
        case SUPER_DYNAMIC_BASS:
            // A new object is built, so a ToneStatus already handed to a listener or returned by
            // getToneStatus keeps its old values.
            mToneStatus = new ToneStatus(on, s.getBass(), s.getTreble(), s.getBalance(), s.getSourceDirect());
            notifyListeners(KEY_SUPER_DYNAMIC_BASS, on);
            break;
        case BASS:
            // Stored as given, with no clamping. For example, bass(-2) yields bass -2 with treble
            // and balance kept, and listeners get onNotify(1, -2).
            mToneStatus = new ToneStatus(s.getSuperDynamicBass(), msg.arg1, s.getTreble(), s.getBalance(), s.getSourceDirect());
            notifyListeners(KEY_BASS, msg.arg1);
            break;
        case TREBLE:
            mToneStatus = new ToneStatus(s.getSuperDynamicBass(), s.getBass(), msg.arg1, s.getBalance(), s.getSourceDirect());
            notifyListeners(KEY_TREBLE, msg.arg1);
            break;
        case BALANCE:
            mToneStatus = new ToneStatus(s.getSuperDynamicBass(), s.getBass(), s.getTreble(), msg.arg1, s.getSourceDirect());
            notifyListeners(KEY_BALANCE, msg.arg1);
            break;
        case SOURCE_DIRECT:
            mToneStatus = new ToneStatus(s.getSuperDynamicBass(), s.getBass(), s.getTreble(), s.getBalance(), on);
            notifyListeners(KEY_SOURCE_DIRECT, on);
            break;
        default:
            break;
        }
    }

    /**
     * The two overloads route to the int or the boolean onNotify of each listener.
     */
    private void notifyListeners(int key, int value) {
        synchronized (mToneListeners) {
            for (ToneListener listener : mToneListeners) {
                listener.onNotify(key, value);
            }
        }
    }

    private void notifyListeners(int key, boolean value) {
        synchronized (mToneListeners) {
            for (ToneListener listener : mToneListeners) {
                listener.onNotify(key, value);
            }
        }
    }
}
