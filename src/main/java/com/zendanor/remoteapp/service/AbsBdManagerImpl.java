package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.widget.WeakList;

/**
 * Base for BD player managers: command-only, no status and no monitoring. Message codes run
 * 9001 to 9012.
 */
abstract class AbsBdManagerImpl extends AbsManagerImpl {
    /**
     * Message type : BD_COMMAND
     */
    protected static final int BD_COMMAND = 9001;

    /**
     * Message type : PLAY
     */
    protected static final int PLAY = 9002;

    /**
     * Message type : PAUSE
     */
    protected static final int PAUSE = 9003;

    /**
     * Message type : STOP
     */
    protected static final int STOP = 9004;

    /**
     * Message type : SKIP
     */
    protected static final int SKIP = 9005;

    /**
     * Message type : CURSOR
     */
    protected static final int CURSOR = 9006;

    /**
     * Message type : MENU_ON_OFF
     */
    protected static final int MENU_ON_OFF = 9007;

    /**
     * Message type : ENTER
     */
    protected static final int ENTER = 9008;

    /**
     * Message type : AUDIO
     */
    protected static final int AUDIO = 9009;

    /**
     * Message type : SUBTITLE
     */
    protected static final int SUBTITLE = 9010;

    /**
     * Message type : POWER
     */
    protected static final int POWER = 9011;

    /**
     * Message type : OPEN_CLOSE
     */
    protected static final int OPEN_CLOSE = 9012;

    //////////////////////////////////////
    // Abstract Methods
    //////////////////////////////////////

    abstract void bdCommand(BdControl.BdCommand command, boolean hold);

    abstract void play();

    abstract void pause();

    abstract void stop();

    abstract void skip(int skip);

    abstract void cursor(int cursor);

    abstract void menuOnOff();

    abstract void enter();

    abstract void audio();

    abstract void subTitle();

    abstract void power(int power);

    abstract void openClose();

    /**
     * List for BdListener
     */
    protected final WeakList<BdListener> mBdListeners = new WeakList<BdListener>();

    /**
     * Constructor
     *
     * @param looper Looper(EventHandler)
     */
    AbsBdManagerImpl(Looper looper) {
        super(looper);
    }

    /**
     * Add the listener; duplicates are ignored.
     *
     * @param listener BdListener
     */
    void addListener(BdListener listener) {
        LogUtil.IN();
        synchronized (mBdListeners) {
            if (mBdListeners.contains(listener) == false) {
                mBdListeners.add(listener);
            }
        }
    }

    /**
     * Remove the listener.
     *
     * @param listener BdListener
     */
    synchronized void removeListener(BdListener listener) {
        LogUtil.IN();
        synchronized (mBdListeners) {
            if (mBdListeners.contains(listener) == true) {
                mBdListeners.remove(listener);
            }
        }
    }
}
