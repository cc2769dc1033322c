package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.CdRStatus;
import com.zendanor.remoteapp.widget.WeakList;

/**
 * Base for CD-R managers: keeps the last CdRStatus (null until assigned) and the listener list.
 * Message codes run 3000 to 3019. Unlike the CD base, STOP is first here at 3000, so the two sets
 * of codes must not be mixed.
 */
abstract class AbsCdRManagerImpl extends AbsManagerImpl {
    /**
     * Message type : STOP
     */
    protected static final int STOP = 3000;

    /**
     * Message type : PLAY
     */
    protected static final int PLAY = 3001;

    /**
     * Message type : PAUSE
     */
    protected static final int PAUSE = 3002;

    /**
     * Message type : REW
     */
    protected static final int REW = 3003;

    /**
     * Message type : FF
     */
    protected static final int FF = 3004;

    /**
     * Message type : BACK
     */
    protected static final int BACK = 3005;

    /**
     * Message type : NEXT
     */
    protected static final int NEXT = 3006;

    /**
     * Message type : REPEAT
     */
    protected static final int REPEAT = 3007;

    /**
     * Message type : RANDOM
     */
    protected static final int RANDOM = 3008;

    /**
     * Message type : RESERVED
     */
    protected static final int RESERVED = 3009;

    /**
     * Message type : FOLDER
     */
    protected static final int FOLDER = 3010;

    /**
     * Message type : FOLDER_MINUS
     */
    protected static final int FOLDER_MINUS = 3011;

    /**
     * Message type : FOLDER_PLUS
     */
    protected static final int FOLDER_PLUS = 3012;

    /**
     * Message type : ENTER
     */
    protected static final int ENTER = 3013;

    /**
     * Message type : SKIP
     */
    protected static final int SKIP = 3014;

    /**
     * Message type : MANUAL_SEARCH
     */
    protected static final int MANUAL_SEARCH = 3015;

    /**
     * Message type : START_MONITORING
     */
    protected static final int START_MONITORING = 3016;

    /**
     * Message type : END_MONITORING
     */
    protected static final int END_MONITORING = 3017;

    /**
     * Message type : REQUEST_CDR_STATUS
     */
    protected static final int REQUEST_CDR_STATUS = 3018;

    /**
     * Message type : SET_RENDERER
     */
    protected static final int SET_RENDERER = 3019;

    //////////////////////////////////////
    // Abstract Methods
    //////////////////////////////////////

    abstract void play();

    abstract void pause();

    abstract void stop();

    abstract void skip(int skip);

    abstract void menualSearch(int key);

    abstract void enter();

    abstract void repeat();

    abstract void random();

    abstract void folder(int operation);

    abstract void startStateMonitoring();

    abstract void endStateMonitoring();

    abstract void requestCdRStatus();

    //////////////////////////////////////
    // Variables
    //////////////////////////////////////

    protected CdRStatus mCdRStatus = null;

    /**
     * List for CdRListener
     */
    protected final WeakList<CdRListener> mCdRListeners = new WeakList<CdRListener>();

    //////////////////////////////////////
    // Constructor
    //////////////////////////////////////

    /**
     * Constructor
     *
     * @param looper Looper(EventHandler)
     */
    AbsCdRManagerImpl(Looper looper) {
        super(looper);
    }

    //////////////////////////////////////
    // Add / Remove
    //////////////////////////////////////

    /**
     * Add the listener.
     *
     * @param listener CdRListener
     */
    void addListener(CdRListener listener) {
        LogUtil.IN();

        // Locking the list makes the contains check and the add one step, so concurrent adds of
        // the same listener register it once.
        synchronized (mCdRListeners) {
            // A duplicate add is ignored, so each listener gets one callback per event.
            if (mCdRListeners.contains(listener) == false) {
                mCdRListeners.add(listener);
            }
        }
    }

    /**
     * Remove the listener.
     *
     * @param listener CdRListener
     */
    synchronized void removeListener(CdRListener listener) {
        LogUtil.IN();

        synchronized (mCdRListeners) {
            // Removing a listener that is not registered does nothing.
            if (mCdRListeners.contains(listener) == true) {
                mCdRListeners.remove(listener);
            }
        }
    }

}
