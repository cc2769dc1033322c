/*
 * Base for speaker A/B switching. It declares monitoring, a status request and the three speaker
 * commands for subclasses to implement, with message codes from 6000 and a listener list guarded
 * by its own lock.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.SpeakerABStatus;
import com.zendanor.remoteapp.widget.WeakList;

abstract class AbsSpeakerABManagerImpl extends AbsManagerImpl {
    /**
     * Public codes 6000 and 6001; the protected codes continue from 6002, so every value in this
     * class stays distinct.
     */
    public static final int SP = 6000;
    public static final int MSG = 6001;

    protected static final int START_MONITORING = 6002;
    protected static final int END_MONITORING = 6003;
    protected static final int REQUEST_STATUS = 6004;
    protected static final int SET_RENDERER = 6005;

    protected static final int SPEAKERA = 6006;
    protected static final int SPEAKERB = 6007;
    protected static final int SPEAKERAPLUSB = 6008;

    /**
     * Listeners are held in a WeakList. Add and remove both lock this object, skipping duplicates
     * and entries that are not registered.
     */
    protected final WeakList<SpeakerABListener> mSpeakerABListeners = new WeakList<SpeakerABListener>();
    /**
     * Null until a subclass stores a status.
     */
    protected SpeakerABStatus mSpeakerABStatus = null;
    
    protected int mMonitoringCount = 0;

    AbsSpeakerABManagerImpl(Looper looper) {
        super(looper);
    }

    abstract void startStateMonitoring();
    abstract void endStateMonitoring();
    abstract void requestSpeakerABStatus();

    void addListener(SpeakerABListener listner) {
        LogUtil.IN();
        synchronized (mSpeakerABListeners) {
            if (!mSpeakerABListeners.contains(listner)) {
                mSpeakerABListeners.add(listner);
            }
        }
    }

    synchronized void removeListener(SpeakerABListener listner) {
        LogUtil.IN();
        synchronized (mSpeakerABListeners) {
            if (mSpeakerABListeners.contains(listner)) {
                mSpeakerABListeners.remove(listner);
            }
        }
    }

    abstract void speakerA(int action);
    abstract void speakerB(int action);
    abstract void speakerAplusB(int action);

    abstract SpeakerABStatus getSpeakerABStatus();
}
