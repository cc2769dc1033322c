/*
 * Base for tuner control across four groups: plain tuner, XM, HD Radio and Sirius. For each group,
 * subclasses implement preset, tuning, direct-frequency, preset-call, status-request and
 * preset-list methods. Only the plain and HD Radio groups add switchMode. Monitoring starts with a
 * source id, listeners live in a lock-guarded WeakList, and message codes run from 5001.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;
import com.zendanor.remoteapp.widget.WeakList;

abstract class AbsTunerManagerImpl extends AbsManagerImpl {
    protected final WeakList<TunerListener> mTunerListeners = new WeakList<TunerListener>();
    /**
     * Cached status, including one for each of the three named variants; all are null until a
     * subclass fills them.
     */
    protected AbsTunerStatus mAbsTunerStatus = null;
    protected TunerXmStatus mTunerXmStatus = null;
    protected TunerHdRadioStatus mTunerHdRadioStatus = null;
    protected TunerSiriusStatus mTunerSiriusStatus = null;

    /**
     * Message what codes in the 5000s, apart from the ranges the other managers use.
     */
    protected static final int SWITCH_MODE = 5001;
    protected static final int PRESET_CHANNEL = 5002;
    protected static final int TUNING = 5003;
    protected static final int HD_MULTI_CAST_CHANNEL = 5004;
    protected static final int PRESET_CALL = 5005;

    protected static final int START_MONITORING = 5006;
    protected static final int END_MONITORING = 5007;
    protected static final int REQUEST_TUNER_STATUS = 5008;
    protected static final int REQUEST_TUNER_XM_STATUS = 5010;
    protected static final int REQUEST_TUNER_HD_RADIO_STATUS = 5011;
    protected static final int REQUEST_TUNER_SIRIUS_STATUS = 5012;
    protected static final int SET_RENDERER = 5013;
    protected static final int FREQUENCY_DIRECT = 5014;

    AbsTunerManagerImpl(Looper looper) {
        super(looper);
    }

    /**
     * Takes a source id, which the other managers' startStateMonitoring does not.
     */
    abstract void startStateMonitoring(int sourceId);

    abstract void endStateMonitoring();

    /**
     * Adds the listener only if it is not already registered, under the list's lock.
     */
    void addListener(TunerListener listner) {
        LogUtil.IN();
        synchronized (mTunerListeners) {
            if (!mTunerListeners.contains(listner)) {
                mTunerListeners.add(listner);
            }
        }
    }

    /**
     * Ignores listeners that are not registered; the list lock orders this against addListener.
     */
    synchronized void removeListener(TunerListener listner) {
        LogUtil.IN();
        synchronized (mTunerListeners) {
            if (mTunerListeners.contains(listner)) {
                mTunerListeners.remove(listner);
            }
        }
    }

    //tuner
    abstract void switchMode(int alBand, int mode);

    abstract void presetChannel(int callkey, int mode);

    abstract void tuning(int alBand, int mode);
    
    abstract void frequencyDirect(int alBand, String direct);

    /**
     * The multicast-channel command is declared only in the plain tuner group; the XM, HD Radio
     * and Sirius groups have no counterpart.
     */
    abstract void hdMultiCastChannel(int alBand, int mode, boolean alSwitch);

    abstract void presetCall(int album, String presetNo);

    abstract void requestTunerStatus();

    /**
     * Each group has its own preset-list getter, all returning TunerPresetList.
     */
    abstract TunerPresetList getTunerPresetList();

    //tunerXM
    abstract void presetChannelXm(int callkey, int mode);

    abstract void tuningXm(int alBand, int mode);

    abstract void frequencyDirectXm(int alBand, String direct);

    abstract void presetCallXm(int album, String presetNo);

    abstract void requestTunerXmStatus();

    abstract TunerPresetList getTunerPresetXmList();

    //tunerHDRadio
    abstract void switchModeHdRadio(int alBand, int mode);

    abstract void presetChannelHdRadio(int callkey, int mode);

    abstract void tuningHdRadio(int alBand, int mode);

    abstract void frequencyDirectHdRadio(int alBand, String direct);

    abstract void presetCallHdRadio(int album, String presetNo);

    abstract void requestTunerHdRadioStatus();

    abstract TunerPresetList getTunerPresetHdRadioList();

    //tunerSirius
    abstract void presetChannelSirius(int callkey, int mode);

    abstract void tuningSirius(int alBand, int mode);

    abstract void frequencyDirectSirius(int alBand, String direct);

    abstract void presetCallSirius(int album, String presetNo);

    abstract void requestTunerSiriusStatus();

    abstract TunerPresetList getTunerPresetSiriusList();

}
