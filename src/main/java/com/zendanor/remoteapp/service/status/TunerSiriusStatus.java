/*
 * Holds one snapshot of SiriusXM tuner state: the constructor fills every field at once, and each
 * setter then replaces a single field in place, with no check or copy. Reads go through getBand,
 * getFrequency and getChannelName, and getBand ignores the stored fields and returns the fixed
 * band code.
 */
package com.zendanor.remoteapp.service.status;

/**
 * SiriusXM tuner state. The tuner manager updates each field from the device's change notices.
 */
public class TunerSiriusStatus {

	/** Band code of SiriusXM, as TunerInfo.setTunerBand shows it (0 AM, 1 FM, 2 DAB). */
	private static final int BAND_SIRIUS = 3;

	private String mChannelName;

	private String mArtistName;

	private String mTitle;

	private String mComposer;

	private String mSiriusId;

	/**
	 * Signal level is kept as an int here, while TunerXmStatus keeps its level as a String, so a
	 * value can't move between the two without converting.
	 */
	private int mSignalLevel;

	private boolean mLockStatus;

	/**
	 * Frequency and preset are Strings, stored as given with no parsing.
	 */
	private String mFrequency;

	private String mPreset;

	public TunerSiriusStatus(String channelName, String artistName, String title,
			String composer, String siriusId, int signalLevel, boolean lockStatus,
			String frequency, String preset) {
		mChannelName = channelName;
		mArtistName = artistName;
		mTitle = title;
		mComposer = composer;
		mSiriusId = siriusId;
		mSignalLevel = signalLevel;
		mLockStatus = lockStatus;
		mFrequency = frequency;
		mPreset = preset;
	}

	/** Always the SiriusXM band, 3. */
	public int getBand() {
		return BAND_SIRIUS;
	}

	public String getFrequency() {
		return mFrequency;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public void setFrequency(String frequency) {
		mFrequency = frequency;
	}

	public void setPreset(String preset) {
		mPreset = preset;
	}

	public void setChannelName(String channelName) {
		mChannelName = channelName;
	}

	public void setArtistName(String artistName) {
		mArtistName = artistName;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setSignalLevel(int signalLevel) {
		mSignalLevel = signalLevel;
	}

	public void setComposer(String composer) {
		mComposer = composer;
	}

	public void setSiriusId(String siriusId) {
		mSiriusId = siriusId;
	}

	public void setLockStatus(boolean lockStatus) {
		mLockStatus = lockStatus;
	}
}
