package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.widget.WeakList;

/**
 * Base for CD managers: keeps the play status and the listener list, and leaves each command to
 * the subclass. Message codes here run 2001 to 2013, apart from the 3000s and 8000s used by the
 * CD-R and content player bases.
 */
abstract class AbsCdManagerImpl extends AbsManagerImpl {
    /**
     * Message type : PLAY
     */
    protected static final int PLAY = 2001;

    /**
     * Message type : PAUSE
     */
    protected static final int PAUSE = 2002;

    /**
     * Message type : STOP
     */
    protected static final int STOP = 2003;

    /**
     * Message type : SKIP
     */
    protected static final int SKIP = 2004;

    /**
     * Message type : REPEAT
     */
    protected static final int REPEAT = 2005;

    /**
     * Message type : RANDOM
     */
    protected static final int RANDOM = 2006;

    /**
     * Message type : POWER
     */
    protected static final int POWER = 2007;

    /**
     * Message type : POWER_ON_OFF
     */
    protected static final int POWER_ON_OFF = 2008;

    /**
     * Message type : OPEN_CLOSE
     */
    protected static final int OPEN_CLOSE = 2009;

    /**
     * Message type : START_MONITORING
     */
    protected static final int START_MONITORING = 2010;

    /**
     * Message type : END_MONITORING
     */
    protected static final int END_MONITORING = 2011;

    /**
     * Message type : REQUEST_PLAY_STATUS
     */
    protected static final int REQUEST_PLAY_STATUS = 2012;

    /**
     * Message type : SET_RENDERER
     */
    protected static final int SET_RENDERER = 2013;

    //////////////////////////////////////
    // Abstract Methods
    //////////////////////////////////////

    abstract void play();

    abstract void pause();

    abstract void stop();

    abstract void skip(int skip);

    abstract void repeat();

    abstract void random();

    abstract void openClose();

    abstract void power(int power);

    abstract void powerOnOff();

    abstract void startStateMonitoring();

    abstract void endStateMonitoring();

    abstract void requestPlayStatus();

    //////////////////////////////////////
    // Variables
    //////////////////////////////////////

    /**
     * Play status
     */
    protected int mPlayStatus;

    /**
     * List for CdListener
     */
    protected final WeakList<CdListener> mCdListeners = new WeakList<CdListener>();

    //////////////////////////////////////
    // Constructor
    //////////////////////////////////////

    /**
     * Constructor
     *
     * @param looper Looper(EventHandler)
     */
    AbsCdManagerImpl(Looper looper) {
        super(looper);
    }

    //////////////////////////////////////
    // Add / Remove
    //////////////////////////////////////

    /**
     * Add the listener.
     *
     * @param listener CdListener
     */
    void addListener(CdListener listener) {
        LogUtil.IN();

        // Locking the list makes the contains check and the add one step, so two threads adding
        // the same listener still register it only once.
        synchronized (mCdListeners) {
            // A listener already in the list is ignored, so repeated adds never duplicate
            // callbacks.
            if (mCdListeners.contains(listener) == false) {
                mCdListeners.add(listener);
            }
        }
    }

    /**
     * Remove the listener.
     *
     * @param listener CdListener
     */
    synchronized void removeListener(CdListener listener) {
        LogUtil.IN();

        synchronized (mCdListeners) {
            // Removing a listener that was never added does nothing.
            if (mCdListeners.contains(listener) == true) {
                mCdListeners.remove(listener);
            }
        }
    }

}
