/*
 * Drives a CD player through native calls. Each command method only posts a message. handleMessage
 * later runs that message on the looper thread while holding mLockObject, with a connection
 * timeout count started before it and cancelled after it. Monitoring starts are counted: the
 * native monitor starts on the first start and stops when the count drops back to zero or the
 * renderer changes. Play status arrives through onPlayStatusChanged or a status request. It is
 * cached in mPlayStatus and passed to every registered CdListener under the mCdListeners lock.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;

/**
 * CD manager of a real device. Commands are queued to the looper and run under mLockObject with
 * a connection timeout counted around each; the native layer calls onPlayStatusChanged while
 * monitoring.
 */
/* package */final class CdManagerImpl extends AbsCdManagerImpl {

    /**
     * Number of outstanding monitoring starts.
     */
    private int mMonitoringCount = 0;

    CdManagerImpl(Looper looper) {
        super(looper);
    }

    @Override
    void setRenderer(RendererInfo rendererInfo) {
        LogUtil.IN();
        super.setRenderer(rendererInfo);
        // The queued SET_RENDERER stops any native monitoring of the previous renderer and resets
        // the count; it also passes the expiry check.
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
    void requestPlayStatus() {
        LogUtil.IN();
        sendMessage(REQUEST_PLAY_STATUS, 0, 0, null);
    }

    @Override
    void play() {
        LogUtil.IN();
        sendMessage(PLAY, 0, 0, null);
    }

    @Override
    void pause() {
        LogUtil.IN();
        sendMessage(PAUSE, 0, 0, null);
    }

    @Override
    void stop() {
        LogUtil.IN();
        sendMessage(STOP, 0, 0, null);
    }

    @Override
    void skip(int skip) {
        LogUtil.IN();
        // The direction goes through unchanged in arg1: 1 forward, 0 back.
        sendMessage(SKIP, skip, 0, null);
    }

    @Override
    void repeat() {
        LogUtil.IN();
        sendMessage(REPEAT, 0, 0, null);
    }

    @Override
    void random() {
        LogUtil.IN();
        sendMessage(RANDOM, 0, 0, null);
    }

    @Override
    void openClose() {
        LogUtil.IN();
        sendMessage(OPEN_CLOSE, 0, 0, null);
    }

    @Override
    void power(int power) {
        LogUtil.IN();
        sendMessage(POWER, power, 0, null);
    }

    @Override
    void powerOnOff() {
        LogUtil.IN();
        sendMessage(POWER_ON_OFF, 0, 0, null);
    }

    /**
     * Native callback: the play status changed. Listeners get key 0.
     */
    /* package */void onPlayStatusChanged(int playStatus) {
        mPlayStatus = playStatus;
        // Listeners are called synchronously on the thread that made this call, while it holds
        // mCdListeners.
        notifyPlayStatus();
    }

    private void notifyPlayStatus() {
        synchronized (mCdListeners) {
            LogUtil.d("playStatus=" + mPlayStatus);
            for (CdListener listener : mCdListeners) {
                listener.onNotify(0, mPlayStatus);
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
            // The returned Connection must reach the cancelConnectionTimeoutCount call at the end
            // of this block.
            Connection connect = startConnectionTimeoutCount();
            RendererInfo info = getRendererInfo();
            // udn is null when no renderer is set, and every case that uses it first checks info.
            String udn = (info != null) ? info.getUdn() : null;
            switch (msg.what) {
            case START_MONITORING:
                // With no renderer the start is not counted, so its matching END_MONITORING is
                // later absorbed by the count guard.
                if (info != null) {
                    // Example: start, start, end moves the count 0 to 1 (native monitoring
                    // begins), then 1 to 2, then 2 to 1, so monitoring keeps running.
                    if (mMonitoringCount == 0) {
                        LogUtil.i("stateMonitoring --->");
                        // The status is read before monitoring begins and cached without notifying
                        // listeners.
                        mPlayStatus = JNI_getPlayStatus(udn);
                        JNI_startStateMonitoring(udn, this);
                    }
                    mMonitoringCount++;
                }
                break;
            case END_MONITORING:
                // This guard keeps the count from going negative on an unmatched end or on ends
                // arriving after a renderer change.
                if (mMonitoringCount > 0) {
                    mMonitoringCount--;
                    if (mMonitoringCount == 0) {
                        LogUtil.i("stateMonitoring <---");
                        JNI_endStateMonitoring();
                    }
                }
                break;
            case SET_RENDERER:
                // A renderer change drops all outstanding starts at once, so the next
                // START_MONITORING starts the native monitor again for the new udn.
                if (mMonitoringCount > 0) {
                    LogUtil.i("stateMonitoring <---");
                    JNI_endStateMonitoring();
                    mMonitoringCount = 0;
                }
                break;
            case REQUEST_PLAY_STATUS:
                if (info != null) {
                    mPlayStatus = JNI_getPlayStatus(udn);
                    // Unlike a native callback, this notification runs on the looper thread.
                    notifyPlayStatus();
                }
                break;
            default:
                if (info != null) {
                    commandImpl(msg, udn);
                }
                break;
            }
            cancelConnectionTimeoutCount(connect);
        }
    }

    /**
     * Maps the message code to its native call with the current udn; unknown codes do nothing.
     */
    private void commandImpl(Message msg, String udn) {
        switch (msg.what) {
        case PLAY:
            JNI_play(udn);
            break;
        case PAUSE:
            JNI_pause(udn);
            break;
        case STOP:
            JNI_stop(udn);
            break;
        case SKIP:
            JNI_skip(udn, msg.arg1);
            break;
        case REPEAT:
            JNI_repeat(udn);
            break;
        case RANDOM:
            JNI_random(udn);
            break;
        case OPEN_CLOSE:
            JNI_openClose(udn);
            break;
        case POWER:
            JNI_power(udn, msg.arg1);
            break;
        case POWER_ON_OFF:
            JNI_powerOnOff(udn);
            break;
        default:
            break;
        }
    }

    private native void JNI_startStateMonitoring(String udn, Object listener);
    private native void JNI_endStateMonitoring();
    private native int JNI_getPlayStatus(String udn);
    private native void JNI_play(String udn);
    private native void JNI_pause(String udn);
    private native void JNI_stop(String udn);
    /** @param skip 1 forward, 0 back */
    private native void JNI_skip(String udn, int skip);
    private native void JNI_repeat(String udn);
    private native void JNI_random(String udn);
    private native void JNI_openClose(String udn);
    /** @param power 0 on, 1 standby */
    private native void JNI_power(String udn, int power);
    private native void JNI_powerOnOff(String udn);
}
