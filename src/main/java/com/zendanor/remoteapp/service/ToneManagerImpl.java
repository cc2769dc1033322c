/*
 * Drives a real device's tone settings through native calls. Commands post messages, and
 * handleMessage runs them on the looper thread against the UDN of the current renderer, skipping
 * device calls when there is no renderer. getToneStatus is the only path that queries the device
 * on the caller's thread, and it takes the same mLockObject, so it never overlaps a queued
 * command. Monitoring is reference-counted in mMonitoringCount and ends when the count returns to
 * zero or the renderer changes. Native change callbacks fan out to mToneListeners under that
 * list's lock.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;
import com.zendanor.remoteapp.service.status.ToneStatus;

/**
 * Tone manager of a real device. Commands are queued to the looper and run under mLockObject
 * with a connection timeout counted around each; the native layer calls the on*ValueChanged
 * methods with ToneListener keys while monitoring.
 */
/* package */final class ToneManagerImpl extends AbsToneManagerImpl {

    ToneManagerImpl(Looper looper) {
        super(looper);
    }

    @Override
    void setRenderer(RendererInfo rendererInfo) {
        LogUtil.IN();
        // The renderer is replaced at once, but handleMessage reads it only when each message
        // runs. Commands still in the queue therefore go to the new renderer, and SET_RENDERER
        // then resets monitoring state.
        super.setRenderer(rendererInfo);
        sendMessage(SET_RENDERER, 0, 0, null);
    }

    @Override
    void startStateMonitoring() {
        LogUtil.IN();
        sendMessage(START_MONITORING, 0, 0, null);
    }

    @Override
    void endStateMonitoring() {
        LogUtil.IN();
        sendMessage(END_MONITORING, 0, 0, null);
    }

    @Override
    void requestToneStatus() {
        LogUtil.IN();
        sendMessage(REQUEST_STATUS, 0, 0, null);
    }

    /**
     * Synchronous, on the caller's thread; null when there is no renderer or no answer.
     */
    @Override
    ToneStatus getToneStatus() {
        synchronized (mLockObject) {
            if (getExpired()) {
                return null;
            }
            ToneStatus status = null;
            RendererInfo info = getRendererInfo();
            if (info != null) {
                // The timeout count brackets only the native call. mToneStatus is overwritten even
                // when the device returns null.
                Connection connect = startConnectionTimeoutCount();
                status = JNI_getToneStatus(info.getUdn());
                cancelConnectionTimeoutCount(connect);
                mToneStatus = status;
            }
            return status;
        }
    }

    @Override
    void superDynamicBass(boolean value) {
        LogUtil.IN();
        // The boolean travels boxed in obj and is unboxed by the (Boolean) cast when the message
        // is handled.
        sendMessage(SUPER_DYNAMIC_BASS, 0, 0, value);
    }

    @Override
    void bass(int value) {
        LogUtil.IN();
        // The level goes in arg1 and is passed to the native call unchanged, with no range check
        // here.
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
        sendMessage(SOURCE_DIRECT, 0, 0, value);
    }

    /**
     * Native callback; keys 1 bass, 2 treble, 3 balance.
     */
    /* package */void onIntValueChanged(int key, int value) {
        // Runs on whichever thread the native layer calls from. Listeners are invoked while
        // mToneListeners is locked, so a listener that blocks holds up other registrations.
        synchronized (mToneListeners) {
            LogUtil.d("key=" + key + ", value=" + value);
            for (ToneListener listener : mToneListeners) {
                listener.onNotify(key, value);
            }
        }
    }

    /**
     * Native callback; keys 0 super dynamic bass, 4 source direct.
     */
    /* package */void onBooleanValueChanged(int key, boolean value) {
        synchronized (mToneListeners) {
            LogUtil.d("key=" + key + ", value=" + value);
            for (ToneListener listener : mToneListeners) {
                listener.onNotify(key, value);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (mLockObject) {
            // Only renderer changes and monitoring end are handled after expiry
            if (getExpired() && (msg.what != SET_RENDERER) && (msg.what != END_MONITORING)) {
                return;
            }
            // Started for every message that passes the expiry check, including ones that make no
            // device call. getStatus uses its flag as the limit on retries.
            Connection connect = startConnectionTimeoutCount();
            RendererInfo info = getRendererInfo();
            // udn is null when there is no renderer. Each device case tests info first, so the
            // native calls never receive a null UDN.
            String udn = (info != null) ? info.getUdn() : null;
            switch (msg.what) {
            case START_MONITORING:
                if (info != null) {
                    // Only the first start reads the status (with retries) and starts the native
                    // monitor, with this object as the callback target. For example, two starts
                    // give a count of 2, and the first end only drops it to 1 without stopping the
                    // monitor.
                    if (mMonitoringCount == 0) {
                        LogUtil.i("stateMonitoring --->");
                        mToneStatus = getStatus(connect, udn);
                        JNI_startStateMonitoring(udn, this);
                    }
                    // A start with no renderer is not counted. The >0 check at END_MONITORING
                    // keeps the count from going negative.
                    mMonitoringCount++;
                }
                break;
            case END_MONITORING:
                if (mMonitoringCount > 0) {
                    mMonitoringCount--;
                    if (mMonitoringCount == 0) {
                        LogUtil.i("stateMonitoring <---");
                        JNI_endStateMonitoring();
                    }
                }
                break;
            case SET_RENDERER:
                // A renderer change stops any monitor and forces the count to 0, whatever starts
                // are outstanding. Later END_MONITORING messages are then absorbed by the >0
                // check.
                if (mMonitoringCount > 0) {
                    LogUtil.i("stateMonitoring <---");
                    JNI_endStateMonitoring();
                    mMonitoringCount = 0;
                }
                mToneStatus = null;
                break;
            case REQUEST_STATUS:
                // Listeners are notified even when there is no renderer or no answer, and in that
                // case they receive null.
                ToneStatus status = null;
                if (info != null) {
                    status = getStatus(connect, udn);
                    mToneStatus = status;
                }
                synchronized (mToneListeners) {
                    for (ToneListener listener : mToneListeners) {
                        listener.onNotifyStatusObtained(status);
                    }
                }
                break;
            case SUPER_DYNAMIC_BASS:
                if (info != null) {
                    JNI_setSuperDynamicBass(udn, (Boolean) msg.obj);
                }
                break;
            case BASS:
                if (info != null) {
                    JNI_setBass(udn, msg.arg1);
                }
                break;
            case TREBLE:
                if (info != null) {
                    JNI_setTreble(udn, msg.arg1);
                }
                break;
            case BALANCE:
                if (info != null) {
                    JNI_setBalance(udn, msg.arg1);
                }
                break;
            case SOURCE_DIRECT:
                if (info != null) {
                    JNI_setSourceDirect(udn, (Boolean) msg.obj);
                }
                break;
            default:
                break;
            }
            // Reached for every message that got past the expiry check. The early return above
            // never starts a count, so there is nothing to cancel there.
            cancelConnectionTimeoutCount(connect);
        }
    }

    /**
     * Retries until the device answers or the connection times out.
     */
    private ToneStatus getStatus(Connection connect, String udn) {
        // Calls the device repeatedly until it returns a status or connect.flag is false. It
        // returns null without a single attempt when connect is null or its flag is already false.
        ToneStatus status = null;
        while ((status == null) && connect != null && connect.flag) {
            status = JNI_getToneStatus(udn);
        }
        return status;
    }

    private native void JNI_startStateMonitoring(String udn, Object listener);
    private native void JNI_endStateMonitoring();
    private native ToneStatus JNI_getToneStatus(String udn);
    private native void JNI_setSuperDynamicBass(String udn, boolean value);
    private native void JNI_setBass(String udn, int value);
    private native void JNI_setTreble(String udn, int value);
    private native void JNI_setBalance(String udn, int value);
    private native void JNI_setSourceDirect(String udn, boolean value);
}
