package com.zendanor.remoteapp.service.status;

/**
 * Base of the AM/FM/DAB tuner state (TunerStatus). The frequency text is kept as given.
 */
public abstract class AbsTunerStatus {

	private String mFrequency;

	/** True for a DAB status; TunerStatus sets it from the band. */
	private boolean mIsTypeDab = false;

	/**
	 * @param sfcon
	 *            not kept: no caller reads it
	 * @param frequency
	 *            frequency text, e.g. "90.00"
	 */
	protected AbsTunerStatus(boolean sfcon, String frequency) {
		mFrequency = frequency;
	}

	public String getFrequency() {
		return mFrequency;
	}

	public void setFrequency(String frequency) {
		mFrequency = frequency;
	}

	public boolean isTypeDab() {
		return mIsTypeDab;
	}

	public void setTypeDab(boolean isTypeDab) {
		mIsTypeDab = isTypeDab;
	}
}
