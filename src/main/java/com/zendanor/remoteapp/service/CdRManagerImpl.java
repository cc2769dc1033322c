/*
 * Drives a CD-R player through native calls. Each command method only posts a message.
 * handleMessage later runs that message on the looper thread while holding mLockObject, with a
 * connection timeout count started before it and cancelled after it. Monitoring starts are
 * counted, so the native monitor runs from the first start until the count returns to zero or the
 * renderer changes. While monitoring, the native layer pushes int, boolean and String value
 * changes to the three on*ValueChanged methods, which pass them to every CdRListener under the
 * mCdRListeners lock. A full CdRStatus is fetched by polling the native layer and is cached in
 * mCdRStatus.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;
import com.zendanor.remoteapp.service.status.CdRStatus;

/**
 * CD-R manager of a real device. Commands are queued to the looper and run under mLockObject with
 * a connection timeout counted around each; the native layer calls the on*ValueChanged methods
 * with CdRListener keys while monitoring.
 */
/* package */final class CdRManagerImpl extends AbsCdRManagerImpl {

    /**
     * Number of outstanding monitoring starts.
     */
    private int mMonitoringCount = 0;

    CdRManagerImpl(Looper looper) {
        super(looper);
    }

    @Override
    void setRenderer(RendererInfo rendererInfo) {
        LogUtil.IN();
        super.setRenderer(rendererInfo);
        // The queued SET_RENDERER stops monitoring and clears the cached status; it also passes
        // the expiry check.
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
    void requestCdRStatus() {
        LogUtil.IN();
        sendMessage(REQUEST_CDR_STATUS, 0, 0, null);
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
        sendMessage(SKIP, skip, 0, null);
    }

    @Override
    void menualSearch(int key) {
        LogUtil.IN();
        // Queued under MANUAL_SEARCH with the direction in arg1: 1 fast forward, 0 rewind.
        sendMessage(MANUAL_SEARCH, key, 0, null);
    }

    @Override
    void enter() {
        LogUtil.IN();
        sendMessage(ENTER, 0, 0, null);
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
    void folder(int operation) {
        LogUtil.IN();
        // The operation goes through unchanged in arg1: 0 minus, 1 plus, 2 or 3 folder mode.
        sendMessage(FOLDER, operation, 0, null);
    }

    /**
     * Native callback; keys 0 play status, 1 repeat, 9 disc status.
     */
    /* package */void onIntValueChanged(int key, int value) {
        // Listeners are called synchronously on the thread that made this call, while it holds
        // mCdRListeners; the same holds for the two methods below.
        synchronized (mCdRListeners) {
            LogUtil.d("key=" + key + ", value=" + value);
            for (CdRListener listener : mCdRListeners) {
                listener.onNotify(key, value);
            }
        }
    }

    /**
     * Native callback; key 2 random.
     */
    /* package */void onBooleanValueChanged(int key, boolean value) {
        synchronized (mCdRListeners) {
            LogUtil.d("key=" + key + ", value=" + value);
            for (CdRListener listener : mCdRListeners) {
                listener.onNotify(key, value);
            }
        }
    }

    /**
     * Native callback; keys 3 folder, 4 file, 5 artist, 7 song, 8 track number.
     */
    /* package */void onStringValueChanged(int key, String value) {
        synchronized (mCdRListeners) {
            LogUtil.d("key=" + key + ", value=" + value);
            for (CdRListener listener : mCdRListeners) {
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
            // connect is passed into getStatus, whose polling loop runs only while connect.flag
            // stays set.
            Connection connect = startConnectionTimeoutCount();
            RendererInfo info = getRendererInfo();
            // udn is null when no renderer is set, and every native call is guarded by the info
            // check.
            String udn = (info != null) ? info.getUdn() : null;
            switch (msg.what) {
            case START_MONITORING:
                if (info != null) {
                    // Example: start, start, end moves the count 0 to 1 (native monitoring
                    // begins), then 1 to 2, then 2 to 1, so monitoring keeps running.
                    if (mMonitoringCount == 0) {
                        LogUtil.i("stateMonitoring --->");
                        // The full status is fetched before monitoring begins and cached without
                        // notifying listeners; it stays null if the connection flag clears first.
                        mCdRStatus = getStatus(connect, udn);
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
                // The cache is cleared even when nothing was being monitored, so no status of the
                // previous renderer survives.
                mCdRStatus = null;
                break;
            case REQUEST_CDR_STATUS:
                CdRStatus status = null;
                if (info != null) {
                    status = getStatus(connect, udn);
                    mCdRStatus = status;
                }
                // Always answered, with null when no status was obtained.
                synchronized (mCdRListeners) {
                    for (CdRListener listener : mCdRListeners) {
                        listener.onNotifyStatusObtained(status);
                    }
                }
                break;
            default:
                if (info != null) {
                    commandImpl(msg, udn);
                }
                break;
            }
            // This cancel is paired with the start above; every case reaches it through break.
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
        case MANUAL_SEARCH:
            JNI_manualSearch(udn, msg.arg1);
            break;
        case ENTER:
            JNI_enter(udn);
            break;
        case REPEAT:
            JNI_repeat(udn);
            break;
        case RANDOM:
            JNI_random(udn);
            break;
        case FOLDER:
            JNI_folder(udn, msg.arg1);
            break;
        default:
            break;
        }
    }

    /**
     * Retries until the device answers or the connection times out.
     */
    private CdRStatus getStatus(Connection connect, String udn) {
        // Example: the native call answers null, then null, then a status; the loop returns the
        // status from the third call. If connect is null, it returns null without calling the
        // native layer.
        CdRStatus status = null;
        while ((status == null) && connect != null && connect.flag) {
            // Each retry follows immediately, with no delay between calls.
            status = JNI_getCdRStatus(udn);
        }
        return status;
    }

    private native void JNI_startStateMonitoring(String udn, Object listener);
    private native void JNI_endStateMonitoring();
    private native CdRStatus JNI_getCdRStatus(String udn);
    private native void JNI_play(String udn);
    private native void JNI_pause(String udn);
    private native void JNI_stop(String udn);
    /** @param skip 1 next, 0 back */
    private native void JNI_skip(String udn, int skip);
    /** @param key 1 fast forward, 0 rewind */
    private native void JNI_manualSearch(String udn, int key);
    private native void JNI_enter(String udn);
    private native void JNI_repeat(String udn);
    private native void JNI_random(String udn);
    /** @param operation 0 minus, 1 plus, 2/3 folder mode on/off */
    private native void JNI_folder(String udn, int operation);
}
