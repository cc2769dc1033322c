package com.zendanor.remoteapp.service.status;

/**
 * Net/USB state: the screen's text lines with their change flags, the play status and the mode.
 * NetworkStatus adds the parsed screen details.
 */
public class NetUsbStatus {

	/** NetworkStatus.PLAY_STATUS_*: 0 play, 1 pause, 2 stop. */
	private int mPlayStatus;

	/** 0 is the play view; other values are screens such as browse (1). */
	private int mModeStatus;

	private String[] mChFlags;

	private String[] mSzLines;

	private boolean mIsExistArt;

	private boolean mIsNetP = false;

	/**
	 * @param playStatus
	 *            0 play, 1 pause, 2 stop
	 * @param type
	 *            media type, not kept here (NetworkStatus keeps its own)
	 * @param chFlags
	 *            change flag of each line
	 * @param szLines
	 *            text lines
	 * @param isNotPlayView
	 *            true gives mode 1 (browse), false mode 0 (play view)
	 * @param isExistArt
	 *            whether cover art exists
	 */
	public NetUsbStatus(int playStatus, int type, String[] chFlags, String[] szLines,
			boolean isNotPlayView, boolean isExistArt) {
		mPlayStatus = playStatus;
		mChFlags = chFlags;
		mSzLines = szLines;
		mModeStatus = isNotPlayView ? 1 : 0;
		mIsExistArt = isExistArt;
	}

	public int getPlayStatus() {
		return mPlayStatus;
	}

	public void setPlayStatus(int playStatus) {
		mPlayStatus = playStatus;
	}

	public int getModeStatus() {
		return mModeStatus;
	}

	public void setModeStatus(int modeStatus) {
		mModeStatus = modeStatus;
	}

	public String[] getChFlags() {
		return mChFlags;
	}

	public void setChFlags(String[] chFlags) {
		mChFlags = chFlags;
	}

	public String[] getSzLines() {
		return mSzLines;
	}

	public void setSzLines(String[] szLines) {
		mSzLines = szLines;
	}

	public boolean isExistArt() {
		return mIsExistArt;
	}

	public void setExistArt(boolean isExistArt) {
		mIsExistArt = isExistArt;
	}

	public boolean isNetP() {
		return mIsNetP;
	}

	public void setNetP(boolean isNetP) {
		mIsNetP = isNetP;
	}
}
