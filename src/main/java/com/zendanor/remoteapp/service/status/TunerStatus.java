/*
 * Holds one tuner reading: the constructor turns the text fields a device reports for band and
 * mode into integer codes, and it trims and keeps the DAB frequency block, station number and
 * preset text. The setters and getters expose the results, and the shared flags go to
 * AbsTunerStatus.
 */
package com.zendanor.remoteapp.service.status;

public class TunerStatus extends AbsTunerStatus
{
	private int mBand;
	private int mMode;
	private String mName;
	private String mPresetNo;
	private String mStationNumber = "";
	private String mPreset = "";
	private String mFreqblock = "";

	/**
	 * band, mode and, on the DAB paths, freqblock must be non-null, because equalsIgnoreCase and
	 * trim are called on them. The AM and FM paths ignore freqblock, so mFreqblock stays "".
	 */
	public TunerStatus(String band, String band_raw, String mode, boolean sfcon, String presetNo, String name, String freqblock) {
		super(sfcon, band_raw);

		setTypeDab(false);
		if (band.equalsIgnoreCase("FM")) {
			mBand = 1;
		} else if (band.equalsIgnoreCase("AM")) {
			mBand = 0;
		} else if (band.equalsIgnoreCase("DAB")) {
			mBand = 2;
			setTypeDab(true);
			mFreqblock = freqblock.trim();
		} else {
			mBand = 2;
			setTypeDab(true);
			mStationNumber = band.trim();
			mFreqblock = freqblock.trim();
		}

		if (mode.equalsIgnoreCase("AUTO")) {
			mMode = 0;
		} else if (mode.equalsIgnoreCase("MANUAL")) {
			mMode = 1;
		} else {
			mPreset = mode.trim();
		}
		mPresetNo = presetNo;
		mName = name;
	}

	public int getBand() {
		return mBand;
	}

	public int getMode() {
		return mMode;
	}

	public String getStationNumber() {
		return mStationNumber;
	}

	public String getPreset() {
		return mPreset;
	}

	public String getPresetNo() {
		return mPresetNo;
	}

	public String getName() {
		return mName;
	}

	public void setBand(int band) {
		mBand = band;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setStationNumber(String stationNumber) {
		mStationNumber = stationNumber;
	}

	public void setPreset(String preset) {
		mPreset = preset;
	}

	public void setPresetNo(String status) {
		mPresetNo = status;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setFreqblock(String freqblock) {
		mFreqblock = freqblock;
	}

	public String getFreqblock() {
		return mFreqblock;
	}
}
