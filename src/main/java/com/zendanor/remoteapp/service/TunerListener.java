/*
 * Defines the callback contract between the DLNA manager service and the tuner screens, plus the
 * integer codes carried through it. Each control class implements it to receive events from the
 * service and also holds a second implementation, to which it replays those events. The onNotify
 * overloads pair a type code with a boolean, int or string value. The status and frequency-direct
 * callbacks come in one variant per tuner kind.
 */
package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;

public interface TunerListener {
	/**
	 * These KEY codes are passed as the first onNotify argument. Some share a number, such as
	 * COMPOSER_KEY and GENRE_KEY at 23 or SIRIUS_ID_KEY and CURRENT_CHANNEL_KEY at 24, so a
	 * listener cannot tell those apart by value alone.
	 */
	public static final int ALBEM_NAME_KEY = 22;
	public static final int ARTIST_NAME_KEY = 15;
	public static final int BAND_AM = 0;
	public static final int BAND_DAB = 2;
	public static final int BAND_FM = 1;
	public static final int BAND_KEY = 10;
	public static final int BAND_SIRIUS = 3;
	public static final int CHANNEL_NAME_KEY = 14;
	public static final int COMPOSER_KEY = 23;
	public static final int CURRENT_CHANNEL_KEY = 24;
	public static final int FREQBLOCK_KEY = 28;
	public static final int FREQUENCY_KEY = 11;
	public static final int GENRE_KEY = 23;
	public static final int LOCK_STATUS_KEY = 25;
	public static final int MODE_AUTO = 0;
	public static final int MODE_KEY = 12;
	public static final int MODE_MANUAL = 1;
	public static final int PRESET_KEY = 9;
	public static final int PRESET_NAME_KEY = 27;
	public static final int PRESET_NO_KEY = 26;
	public static final int PROGRAM_TYPE_KEY = 21;
	public static final int QUALITY_KEY = 20;
	public static final int SIGNAL_EXCELLENT = 4;
	public static final int SIGNAL_GOOD = 2;
	public static final int SIGNAL_LEVEL_KEY = 18;
	public static final int SIGNAL_MARGINAL = 3;
	public static final int SIGNAL_NO_SIGNAL = 0;
	public static final int SIGNAL_WEAK = 1;
	public static final int SIRIUS_ID_KEY = 24;
	public static final int STATION_NAME_SH_KEY = 19;
	public static final int STATION_NUMBER_KEY = 13;
	public static final int SUB_CHANNEL_KEY = 25;
	public static final int TITLE_KEY = 16;

	/**
	 * Tuner kinds. Each control passes its kind to startTunerStateMonitoring when it is
	 * constructed.
	 */
	public static final int TUNER = 0;
	public static final int TUNER_HD_RADIO = 2;
	public static final int TUNER_MODE_KEY = 22;
	public static final int TUNER_SIRIUS = 3;
	public static final int TUNER_XM = 1;
	public static final int XM_ID_KEY = 17;

	/**
	 * The controls pass the type through unchanged as Message.arg1.
	 */
	public void onNotify(int type, boolean value);
	public void onNotify(int type, int value);
	public void onNotify(int type, String value);
	public void onTunerStatusObtained(AbsTunerStatus status);
	public void onTunerHdRadioStatusObtained(TunerHdRadioStatus status);
	public void onTunerXmStatusObtained(TunerXmStatus status);
	public void onTunerSiriusStatusObtained(TunerSiriusStatus status);
	/**
	 * The controls forward the second argument as an int value and the third as a preset name.
	 */
	public void onResultFrequencyDirect(boolean result, int band, String preset);
	public void onResultFrequencyDirectHdRadio(boolean result, int band, String preset);
	public void onResultFrequencyDirectSirius(boolean result, int band, String preset);
	public void onResultFrequencyDirectXm(boolean result, int band, String preset);
}
