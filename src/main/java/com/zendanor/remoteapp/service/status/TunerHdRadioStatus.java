/*
 * Holds one snapshot of HD radio tuner state: band, station and track text, sub-channel, frequency
 * and a mode. The constructor trims each non-null string and turns the boolean mode into an int.
 * The getters return the fields as stored, and the setters overwrite them without trimming or
 * range checks.
 */
package com.zendanor.remoteapp.service.status;

public class TunerHdRadioStatus {

	/**
	 * Sub-channel codes run from 0 for analog to 1 through 8 for the multicast channels; nothing
	 * in this class checks the stored sub-channel against them.
	 */
	public static final int SUB_CHANNEL_ANALOG		 = 0;

	public static final int SUB_CHANNEL_MULTI_CAST_1 = 1;

	public static final int SUB_CHANNEL_MULTI_CAST_2 = 2;

	public static final int SUB_CHANNEL_MULTI_CAST_3 = 3;

	public static final int SUB_CHANNEL_MULTI_CAST_4 = 4;

	public static final int SUB_CHANNEL_MULTI_CAST_5 = 5;

	public static final int SUB_CHANNEL_MULTI_CAST_6 = 6;

	public static final int SUB_CHANNEL_MULTI_CAST_7 = 7;

	public static final int SUB_CHANNEL_MULTI_CAST_8 = 8;

	/** Band */
	private int mBand;

	private String mStationNameSh;

	private String mTitle;

	private String mArtistName;

	private String mQuality;

	private String mProgramType;

	private String mAlbumName;

	private String mGenre;

	private String mCurrentChannel;

	private int mSubChannel;

	private String mFrequency;

	private int mMode;

	public TunerHdRadioStatus(int pBand, String pStationNameSh,
			String pTitle, String pArtistName, String pQuality,
			String pProgramType, String pAlbumName, String pGenre,
			String pCurrentChannel, int pSubChannel, String pFrequency,
			boolean pMode) {

		mBand = pBand;

		// A null argument leaves its field null, so the matching getter can return null. A
		// non-null argument is trimmed, for example " KXYZ " is stored as "KXYZ".
		if(pStationNameSh != null) {
			mStationNameSh = pStationNameSh.trim();
		}

		if (pTitle != null) {
			mTitle = pTitle.trim();
		}

		if (pArtistName != null) {
			mArtistName = pArtistName.trim();
		}

		if (pQuality != null) {
			mQuality = pQuality.trim();
		}

		if (pProgramType != null) {
			mProgramType = pProgramType.trim();
		}

		if (pAlbumName != null) {
			mAlbumName = pAlbumName.trim();
		}

		if (pGenre != null) {
			mGenre = pGenre.trim();
		}

		if (pCurrentChannel != null) {
			mCurrentChannel = pCurrentChannel.trim();
		}

		mSubChannel = pSubChannel;

		if (pFrequency != null) {
			mFrequency = pFrequency.trim();
		}

		// The mapping is inverted: true gives 0 and false gives 1. A caller passing true therefore
		// reads getTunerMode() == 0.
		if (pMode == true) {
			mMode = 0;
		} else {
			mMode = 1;
		}
	}

	public int getBand() {
		return mBand;
	}

	public String getStationNameSh() {
		return mStationNameSh;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getArtistName() {
		return mArtistName;
	}

	public String getQuality() {
		return mQuality;
	}

	public String getProgramType() {
		return mProgramType;
	}

	public String getAlbumName() {
		return mAlbumName;
	}

	public String getGenre() {
		return mGenre;
	}

	public String getCurrentChannel() {
		return mCurrentChannel;
	}

	public int getSubChannel() {
		return mSubChannel;
	}

	public String getFrequency() {
		return mFrequency;
	}

	public int getTunerMode() {
		return mMode;
	}

	public void setBand(int mBand) {
		this.mBand = mBand;
	}

	/**
	 * Unlike the constructor, the setters store strings untrimmed, so surrounding spaces are kept.
	 */
	public void setStationNameSh(String mStationNameSh) {
		this.mStationNameSh = mStationNameSh;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setArtistName(String mArtistName) {
		this.mArtistName = mArtistName;
	}

	public void setQuality(String mQuality) {
		this.mQuality = mQuality;
	}

	public void setProgramType(String mProgramType) {
		this.mProgramType = mProgramType;
	}

	public void setAlbumName(String mAlbumName) {
		this.mAlbumName = mAlbumName;
	}

	public void setGenre(String mGenre) {
		this.mGenre = mGenre;
	}

	public void setCurrentChannel(String mCurrentChannel) {
		this.mCurrentChannel = mCurrentChannel;
	}

	public void setSubChannel(int mSubChannel) {
		this.mSubChannel = mSubChannel;
	}

	public void setFrequency(String mFrequency) {
		this.mFrequency = mFrequency;
	}

	/**
	 * Accepts any int, not only the 0 or 1 that the constructor produces.
	 */
	public void setTunerMode(int mMode) {
		this.mMode = mMode;
	}
}
