/*
 * Holds one CD-R player snapshot: the constructor fills all nine fields once and only getters
 * follow, so a changed state needs a new instance.
 */
package com.zendanor.remoteapp.service.status;

/**
 * CD-R player state, as ControlCdr shows it. The arguments follow the CdRListener notice keys:
 * 0 play, 1 repeat, 2 random, 3 folder, 4 file, 5 artist, 7 song, 8 track number, 9 disc.
 */
public class CdRStatus {

	private int mPlayStatus;

	private int mRepeatStatus;

	private boolean mRandomStatus;

	private String mFolderName;

	private String mFileName;

	private String mArtistName;

	private String mSongName;

	/**
	 * The track number is kept as the text received, so a caller must parse it before doing
	 * arithmetic with it.
	 */
	private String mTrackNo;

	private int mDiscStatus;

	/**
	 * Arguments must come in notice-key order; play, repeat and disc are ints, random is a boolean
	 * and the rest are strings, so swapping two string arguments compiles but stores them under
	 * the wrong getters.
	 */
	public CdRStatus(int playStatus, int repeatStatus, boolean randomStatus,
			String folderName, String fileName, String artistName, String songName,
			String trackNo, int discStatus) {
		mPlayStatus = playStatus;
		mRepeatStatus = repeatStatus;
		mRandomStatus = randomStatus;
		mFolderName = folderName;
		mFileName = fileName;
		mArtistName = artistName;
		mSongName = songName;
		mTrackNo = trackNo;
		mDiscStatus = discStatus;
	}

	public int getPlayStatus() {
		return mPlayStatus;
	}

	public int getRepeatStatus() {
		return mRepeatStatus;
	}

	public boolean getRandomStatus() {
		return mRandomStatus;
	}

	public String getFolderName() {
		return mFolderName;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getArtistName() {
		return mArtistName;
	}

	public String getSongName() {
		return mSongName;
	}

	public String getTrackNo() {
		return mTrackNo;
	}

	public int getDiscStatus() {
		return mDiscStatus;
	}
}
