package com.zendanor.remoteapp.service.status;

/**
 * Dock (iPod) state: the dock's text lines with their change flags, its mode and whether a
 * player is docked. Mode 0 means no connection and 1 remote mode (ControlDock).
 */
public class DockStatus {

	private int mModeStatus;

	private boolean mIsDetected;

	private String[] mChFlags;

	private String[] mSzLines;

	public DockStatus(int modeStatus, boolean isDetected, String[] chFlags, String[] szLines) {
		mModeStatus = modeStatus;
		mIsDetected = isDetected;
		mChFlags = chFlags;
		mSzLines = szLines;
	}

	public int getModeStatus() {
		return mModeStatus;
	}

	public void setModeStatus(int modeStatus) {
		mModeStatus = modeStatus;
	}

	/** Whether a player is docked (the name is spelled as its callers use it). */
	public boolean isDectected() {
		return mIsDetected;
	}

	public String[] getChFlags() {
		return mChFlags;
	}

	public String[] getSzLines() {
		return mSzLines;
	}

	public void setSzLines(String[] szLines) {
		mSzLines = szLines;
	}
}
