package com.zendanor.remoteapp.service.status;

import com.zendanor.remoteapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Player state. Every public accessor is synchronized on this object, so reads and writes from
 * different threads see whole values.
 */
public class ContentPlayerStatus {

	/** Play Status */
	/** Play */
	public static final int PLAY_STATUS_PLAY = 0x00;

	/** Pause */
	public static final int PLAY_STATUS_PAUSE = 0x01;

	/** Stop */
	public static final int PLAY_STATUS_STOP = 0x02;

	/** Transitioning */
	public static final int PLAY_STATUS_TRANSITIONING = 0x03;

	/** No Media Present */
	public static final int PLAY_STATUS_NO_MEDIA_PRESENT = 0x04;

	/** Content Changed */
	public static final int PLAY_STATUS_CONTENT_CHANGED = 0x05;

	/** Content Skipped */
	public static final int PLAY_STATUS_CONTENT_SKIPPED = 0x06;

	/** UPnP List Changed */
	public static final int LIST_CHANGED = 0x07;

	/** Return Stop */
	public static final int PLAY_STATUS_RETURN_STOP = 0x08;

	/** Stop Skipped */
	public static final int PLAY_STATUS_CONTENT_STOP_SKIPPED = 0x09;

	/** Play Status OK */
	public static final int PLAY_STATUS_OK = 0x0A;

	/** Play Status Error */
	public static final int PLAY_STATUS_ERROR_OCCURRED = 0x0B;

	/** Play Actions */
	public static final String PLAY_ACTION_PLAY = "Play";

	public static final String PLAY_ACTION_PAUSE = "Pause";

	public static final String PLAY_ACTION_STOP = "Stop";

	public static final String PLAY_ACTION_PREVIOUS = "Previous";

	public static final String PLAY_ACTION_NEXT = "Next";

	public static final String PLAY_ACTION_SEEK = "Seek";

	public static final String PLAY_ACTION_SEEKTIME = "X_DLNA_SeekTime";

	/**
	 * Status values are 0x00 to 0x0B above. A new object starts as play, volume 0, unmuted,
	 * position 0, with no actions.
	 */
	private int mPlayStatus = PLAY_STATUS_PLAY;

	private float mVolumeStatus = 0.0f;

	private boolean mMuteStatus = false;

	private int mPlayPositionStatus = 0;

	private List<String> mActions = new ArrayList<String>();

	/**
	 * Constructor
	 *
	 * @param playStatus
	 *            Media Play Status.
	 * @param pVolume
	 *            Volume ("--" or number)
	 * @param pMute
	 *            Mute Status
	 * @param pPosition
	 *            Play Position
	 * @param action
	 *            Media Actions
	 */
	public ContentPlayerStatus(int playStatus, String pVolume, boolean pMute , int pPosition,String action) {
		mPlayStatus = playStatus;

		/* To ascertain whether this is numeric */
		if (pVolume.equalsIgnoreCase("--")) {
			// Dash(--)
			mVolumeStatus = -999f;
		} else {
			try {
				mVolumeStatus = Float.valueOf(pVolume);
			} catch (Exception e) {
			   	// Numeric conversion exception error
			   	LogUtil.w("NumberFormatException(volume : "+pVolume+")!");
			   	mVolumeStatus = -999f;
			}
		}

		mMuteStatus = pMute;
		mPlayPositionStatus = pPosition;
		setActions(mActions, action);
	}


	/**
	 * Copies the values and the action strings into this object's own list. Later changes to
	 * supply's list do not reach this copy.
	 */
	public ContentPlayerStatus(ContentPlayerStatus supply) {
		mPlayStatus = supply.getPlayStatus();			//play status
		mVolumeStatus = supply.getVolume();				//volume status
		mMuteStatus = supply.getMute();				//mute status
		mPlayPositionStatus = supply.getPlayPosition(); //position status
		synchronized (supply) {
			for(String item : supply.getPlayActions())    //play action
			{
				mActions.add(item);
			}
		}

	}

	/**
	 * Get Play Status
	 *
	 * @return (PlayStatus)
	 */
	synchronized public int getPlayStatus() {
		return mPlayStatus;
	}

	synchronized public float getVolume() {
		return mVolumeStatus;
	}

	synchronized public boolean getMute() {
		return mMuteStatus;
	}

	synchronized public int getPlayPosition() {
		return mPlayPositionStatus;
	}

	/**
	 * Get Play Action
	 *
	 * @return (Action)
	 */
	synchronized public List<String> getPlayActions() {
		// Returns the live list, not a copy. A caller that changes it changes this status.
		return mActions;
	}

	synchronized public String getPlayActionsString() {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < mActions.size(); i++) {
			stringBuilder.append(mActions.get(i));
			if (i != mActions.size() - 1) {
				stringBuilder.append(",");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Set Play Status
	 *
	 * @param playStatus
	 *            Media Play Status.
	 */
	synchronized public void setPlayStatus(int playStatus) {
		mPlayStatus = playStatus;
	}

	synchronized public void setVolume(float volume) {

		mVolumeStatus = volume;

	}

	synchronized public void setMute(boolean mute) {

		mMuteStatus = mute;

	}

	synchronized public void setPlayPosition(int pPositoin) {
		mPlayPositionStatus = pPositoin;

	}

	/**
	 * Set Play Action
	 *
	 * @param action
	 *            Media Actions
	 */
	synchronized public void setPlayActions(String action) {
		setActions(mActions, action);
	}

	synchronized public void setPlayActions(List<String> actionList) {
		// If actionList is this object's own list, clear() empties it before the loop and no
		// actions remain.
		mActions.clear();
		for (String item : actionList) {
			mActions.add(item);
		}
	}

	/**
	 * Replaces the list contents. "Play, Pause" gives ["Play", "Pause"], and null or "" gives an
	 * empty list. Trailing commas add no entries, but "a,,b" keeps an empty middle entry.
	 */
	private void setActions(List<String> list, String str) {

		String[] actions;

		list.clear();

		if ((str == null) || (str.length() == 0)) {
			actions = null;
		} else {
			actions = str.split(",");
		}

		if (actions != null)
		{
			for (String action : actions) {
				list.add(action.trim());
			}
		}
	}
}
