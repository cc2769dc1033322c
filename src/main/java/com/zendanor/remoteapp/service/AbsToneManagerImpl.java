/*
 * Base for tone managers. It declares the message codes 4001 to 4009, the abstract monitoring,
 * status and tone-setting operations, and a weakly held listener list. Registration and removal
 * both lock the list object, so concurrent add and remove calls cannot interleave inside the
 * contains check.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.ToneStatus;
import com.zendanor.remoteapp.widget.WeakList;

/**
 * Base for tone managers: keeps the last ToneStatus and the listener list. Message codes run
 * 4001 to 4009.
 */
abstract class AbsToneManagerImpl extends AbsManagerImpl {
    /**
     * These codes are distinct from the BD range (9001 to 9012) and the dock range (7001 to 7014),
     * so the what values of different managers do not collide.
     */
    protected static final int START_MONITORING = 4001;
    protected static final int END_MONITORING = 4002;
    protected static final int REQUEST_STATUS = 4003;
    protected static final int SET_RENDERER = 4004;
    protected static final int SUPER_DYNAMIC_BASS = 4005;
    protected static final int BASS = 4006;
    protected static final int TREBLE = 4007;
    protected static final int BALANCE = 4008;
    protected static final int SOURCE_DIRECT = 4009;

    /**
     * Every access in this class synchronizes on this list object itself.
     */
    protected final WeakList<ToneListener> mToneListeners = new WeakList<ToneListener>();
    protected ToneStatus mToneStatus = null;

    /**
     * Counter field for monitoring requests, starting at zero.
     */
    protected int mMonitoringCount = 0;

    AbsToneManagerImpl(Looper looper) {
        super(looper);
    }

    abstract void startStateMonitoring();
    abstract void endStateMonitoring();
    abstract void requestToneStatus();
    abstract ToneStatus getToneStatus();

    abstract void superDynamicBass(boolean value);
    abstract void bass(int value);
    abstract void treble(int value);
    abstract void balance(int value);
    abstract void sourceDirect(boolean value);

    /**
     * Duplicates are ignored.
     */
    void addListener(ToneListener listener) {
        LogUtil.IN();
        synchronized (mToneListeners) {
            if (!mToneListeners.contains(listener)) {
                mToneListeners.add(listener);
            }
        }
    }

    /**
     * Removing an absent listener does nothing.
     */
    synchronized void removeListener(ToneListener listener) {
        LogUtil.IN();
        synchronized (mToneListeners) {
            if (mToneListeners.contains(listener)) {
                mToneListeners.remove(listener);
            }
        }
    }
}
