package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.DockStatus;
import com.zendanor.remoteapp.widget.WeakList;

/**
 * Base for dock managers: keeps the last DockStatus and the listener list. Message codes run
 * 7001 to 7014.
 */
abstract class AbsDockManagerImpl extends AbsManagerImpl {
    /**
     * Message type : PLAY_PAUSE
     */
    protected static final int PLAY_PAUSE = 7001;

    /**
     * Message type : STOP
     */
    protected static final int STOP = 7002;

    /**
     * Message type : SKIP
     */
    protected static final int SKIP = 7003;

    /**
     * Message type : CURSOR
     */
    protected static final int CURSOR = 7004;

    /**
     * Message type : REPEAT
     */
    protected static final int REPEAT = 7005;

    /**
     * Message type : SHUFFLE
     */
    protected static final int SHUFFLE = 7006;

    /**
     * Message type : SWITCH_MODE
     */
    protected static final int SWITCH_MODE = 7007;

    /**
     * Message type : SWITCH_BROWSE_REMOTE
     */
    protected static final int SWITCH_BROWSE_REMOTE = 7008;

    /**
     * Message type : MENU_ON_OFF
     */
    protected static final int MENU_ON_OFF = 7009;

    /**
     * Message type : PAGE
     */
    protected static final int PAGE = 7010;

    /**
     * Message type : START_MONITORING
     */
    protected static final int START_MONITORING = 7011;

    /**
     * Message type : END_MONITORING
     */
    protected static final int END_MONITORING = 7012;

    /**
     * Message type : REQUEST_DOCK_STATUS
     */
    protected static final int REQUEST_DOCK_STATUS = 7013;

    /**
     * Message type : SET_RENDERER
     */
    protected static final int SET_RENDERER = 7014;

    //////////////////////////////////////
    // Abstract Methods
    //////////////////////////////////////

    abstract void startStateMonitoring();

    abstract void endStateMonitoring();

    abstract void requestDockStatus();

    abstract void playPause();

    abstract void stop();

    abstract void skip(int skip);

    abstract void cursor(int cursor);

    abstract void repeat(int repeat);

    abstract void shuffle(int shuffle);

    abstract void switchMode(int mode);

    abstract void switchBrowseRemote();

    abstract void menuOnOff();

    abstract void page(int page);

    //////////////////////////////////////
    // Variables
    //////////////////////////////////////

    protected DockStatus mDockStatus = null;

    protected int mMonitoringCount = 0;

    /**
     * List for DockListener
     */
    protected final WeakList<DockListener> mDockListeners = new WeakList<DockListener>();

    /**
     * Constructor
     *
     * @param looper Looper(EventHandler)
     */
    AbsDockManagerImpl(Looper looper) {
        super(looper);
    }

    /**
     * Add the listener; duplicates are ignored.
     *
     * @param listener DockListener
     */
    void addListener(DockListener listener) {
        LogUtil.IN();
        synchronized (mDockListeners) {
            if (mDockListeners.contains(listener) == false) {
                mDockListeners.add(listener);
            }
        }
    }

    /**
     * Remove the listener.
     *
     * @param listener DockListener
     */
    synchronized void removeListener(DockListener listener) {
        LogUtil.IN();
        synchronized (mDockListeners) {
            if (mDockListeners.contains(listener) == true) {
                mDockListeners.remove(listener);
            }
        }
    }
}
