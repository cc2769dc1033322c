/*
 * Queues each dock command as a message and runs it on the looper under mLockObject. Each message
 * counts a connection timeout from before the device is touched until after the branch ends. State
 * monitoring is counted: the first start reads the dock status and then starts native monitoring,
 * and the last end stops it. A renderer change stops monitoring whatever the count and drops the
 * cached status. The native on*Changed callbacks pass each value to every registered DockListener
 * while holding the listener set's lock.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;
import com.zendanor.remoteapp.service.status.DockStatus;

/**
 * Dock manager of a real device. Commands are queued to the looper and run under mLockObject
 * with a connection timeout counted around each; the native layer calls the on*Changed methods
 * while monitoring.
 */
/* package */final class DockManagerImpl extends AbsDockManagerImpl {

    DockManagerImpl(Looper looper) {
        super(looper);
    }

    @Override
    void setRenderer(RendererInfo rendererInfo) {
        LogUtil.IN();
        // The renderer is stored at once on the calling thread. Stopping monitoring and clearing
        // mDockStatus happen later on the looper, after any messages already queued.
        super.setRenderer(rendererInfo);
        sendMessage(SET_RENDERER, 0, 0, null);
    }

    @Override
    void startStateMonitoring() {
        LogUtil.IN();
        // Starts and ends must be paired: each start raises mMonitoringCount when a renderer is
        // set, and each end lowers it.
        sendMessage(START_MONITORING, 0, 0, null);
    }

    @Override
    void endStateMonitoring() {
        LogUtil.IN();
        sendMessage(END_MONITORING, 0, 0, null);
    }

    @Override
    void requestDockStatus() {
        LogUtil.IN();
        sendMessage(REQUEST_DOCK_STATUS, 0, 0, null);
    }

    @Override
    void playPause() {
        LogUtil.IN();
        sendMessage(PLAY_PAUSE, 0, 0, null);
    }

    @Override
    void stop() {
        LogUtil.IN();
        sendMessage(STOP, 0, 0, null);
    }

    @Override
    void skip(int skip) {
        LogUtil.IN();
        // The int argument goes to the native call unchanged in arg1, as it does for cursor,
        // repeat, shuffle, switchMode and page.
        sendMessage(SKIP, skip, 0, null);
    }

    @Override
    void cursor(int cursor) {
        LogUtil.IN();
        sendMessage(CURSOR, cursor, 0, null);
    }

    @Override
    void repeat(int repeat) {
        LogUtil.IN();
        sendMessage(REPEAT, repeat, 0, null);
    }

    @Override
    void shuffle(int shuffle) {
        LogUtil.IN();
        sendMessage(SHUFFLE, shuffle, 0, null);
    }

    @Override
    void switchMode(int mode) {
        LogUtil.IN();
        sendMessage(SWITCH_MODE, mode, 0, null);
    }

    @Override
    void switchBrowseRemote() {
        LogUtil.IN();
        sendMessage(SWITCH_BROWSE_REMOTE, 0, 0, null);
    }

    @Override
    void menuOnOff() {
        LogUtil.IN();
        sendMessage(MENU_ON_OFF, 0, 0, null);
    }

    @Override
    void page(int page) {
        LogUtil.IN();
        sendMessage(PAGE, page, 0, null);
    }

    /**
     * Native callback; key 11 mode.
     */
    /* package */void onIntValueChanged(int key, int value) {
        // Holding the lock keeps the listener set from changing during the loop; the listeners run
        // on whichever thread the native layer calls from.
        synchronized (mDockListeners) {
            LogUtil.d("key=" + key + ", value=" + value);
            for (DockListener listener : mDockListeners) {
                listener.onNotify(key, value);
            }
        }
    }

    /**
     * Native callback; key 10 dock present.
     */
    /* package */void onBooleanValueChanged(int key, boolean value) {
        synchronized (mDockListeners) {
            LogUtil.d("key=" + key + ", value=" + value);
            for (DockListener listener : mDockListeners) {
                listener.onNotify(key, value);
            }
        }
    }

    /**
     * Native callback: the browse lines and their flags changed.
     */
    /* package */void onFlagLineChanged(String[] chFlags, String[] szLines) {
        synchronized (mDockListeners) {
            for (DockListener listener : mDockListeners) {
                listener.onNotify(chFlags, szLines);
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
            // The Connection started here is also what stops the retry loop in getStatus.
            Connection connect = startConnectionTimeoutCount();
            RendererInfo info = getRendererInfo();
            // udn is null when no renderer is set, so every branch that sends a udn checks info
            // first.
            String udn = (info != null) ? info.getUdn() : null;
            switch (msg.what) {
            case START_MONITORING:
                if (info != null) {
                    // Example: two starts take the count 0→1, which reads status and starts native
                    // monitoring, and then 1→2, which only counts; two ends take it 2→1 and then
                    // 1→0, which stops native monitoring.
                    if (mMonitoringCount == 0) {
                        LogUtil.i("stateMonitoring --->");
                        mDockStatus = getStatus(connect, udn);
                        JNI_startStateMonitoring(udn, this);
                    }
                    mMonitoringCount++;
                }
                break;
            case END_MONITORING:
                // This guard keeps the count at 0 when ends outnumber starts, for example after
                // SET_RENDERER has reset it.
                if (mMonitoringCount > 0) {
                    mMonitoringCount--;
                    if (mMonitoringCount == 0) {
                        LogUtil.i("stateMonitoring <---");
                        JNI_endStateMonitoring();
                    }
                }
                break;
            case SET_RENDERER:
                // Monitoring is stopped for the old renderer, so starts for the new one count up
                // from zero.
                if (mMonitoringCount > 0) {
                    LogUtil.i("stateMonitoring <---");
                    JNI_endStateMonitoring();
                    mMonitoringCount = 0;
                }
                mDockStatus = null;
                break;
            case REQUEST_DOCK_STATUS:
                // Listeners are told even when there is no renderer or no status was read, and
                // then they receive null.
                DockStatus status = null;
                if (info != null) {
                    status = getStatus(connect, udn);
                    mDockStatus = status;
                }
                synchronized (mDockListeners) {
                    for (DockListener listener : mDockListeners) {
                        listener.onNotifyStatusObtained(status);
                    }
                }
                break;
            default:
                // Unknown message codes reach commandImpl and do nothing there.
                if (info != null) {
                    commandImpl(msg, udn);
                }
                break;
            }
            // This runs after every branch, including those that never contacted the device.
            cancelConnectionTimeoutCount(connect);
        }
    }

    private void commandImpl(Message msg, String udn) {
        switch (msg.what) {
        case PLAY_PAUSE:
            JNI_playPause(udn);
            break;
        case STOP:
            JNI_stop(udn);
            break;
        case SKIP:
            JNI_skip(udn, msg.arg1);
            break;
        case CURSOR:
            JNI_cursor(udn, msg.arg1);
            break;
        case REPEAT:
            JNI_repeat(udn, msg.arg1);
            break;
        case SHUFFLE:
            JNI_shuffle(udn, msg.arg1);
            break;
        case SWITCH_MODE:
            JNI_switchMode(udn, msg.arg1);
            break;
        case SWITCH_BROWSE_REMOTE:
            JNI_switchBrowseRemote(udn);
            break;
        case MENU_ON_OFF:
            JNI_menuOnOff(udn);
            break;
        case PAGE:
            JNI_page(udn, msg.arg1);
            break;
        default:
            break;
        }
    }

    /**
     * Retries until the device answers or the connection times out.
     */
    private DockStatus getStatus(Connection connect, String udn) {
        DockStatus status = null;
        // Calls the native read again and again while the connection's flag stays true; with a
        // null Connection no read is made and null is returned.
        while ((status == null) && connect != null && connect.flag) {
            status = JNI_getDockStatus(udn);
        }
        return status;
    }

    /**
     * Passes this instance as the listener object for the native layer.
     */
    private native void JNI_startStateMonitoring(String udn, Object listener);
    private native void JNI_endStateMonitoring();
    private native DockStatus JNI_getDockStatus(String udn);
    private native void JNI_playPause(String udn);
    private native void JNI_stop(String udn);
    private native void JNI_skip(String udn, int skip);
    private native void JNI_cursor(String udn, int cursor);
    /** @param repeat DockControl.REPEAT_* */
    private native void JNI_repeat(String udn, int repeat);
    /** @param shuffle DockControl.SHUFFLE_* */
    private native void JNI_shuffle(String udn, int shuffle);
    private native void JNI_switchMode(String udn, int mode);
    private native void JNI_switchBrowseRemote(String udn);
    private native void JNI_menuOnOff(String udn);
    /** @param page DockControl.PAGE_UP or PAGE_DOWN */
    private native void JNI_page(String udn, int page);
}
