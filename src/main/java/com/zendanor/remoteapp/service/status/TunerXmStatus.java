/*
 * Holds one snapshot of XM tuner state: the constructor sets all five fields, and each setter
 * replaces one of them as given, with no check or copy.
 */
package com.zendanor.remoteapp.service.status;

/**
 * XM tuner state. The tuner manager updates each field from the device's change notices.
 */
public class TunerXmStatus {

	private String mChannelName;

	private String mArtistName;

	private String mTitle;

	private String mXmId;

	/**
	 * Signal level is stored as a String and passed through unparsed.
	 */
	private String mSignalLevel;

	public TunerXmStatus(String channelName, String artistName, String title,
			String xmId, String signalLevel) {
		mChannelName = channelName;
		mArtistName = artistName;
		mTitle = title;
		mXmId = xmId;
		mSignalLevel = signalLevel;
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

	public void setXmId(String xmId) {
		mXmId = xmId;
	}

	public void setSignalLevel(String signalLevel) {
		mSignalLevel = signalLevel;
	}
}
