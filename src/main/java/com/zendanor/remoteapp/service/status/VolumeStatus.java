/*
 * Wraps a zone's volume reading: the display style flag, the level parsed from the device's text
 * into a float, and the mute flag. The copy constructor duplicates all three values into a new
 * object.
 */
package com.zendanor.remoteapp.service.status;

import com.zendanor.remoteapp.LogUtil;

public class VolumeStatus {

	private int mDisplay;
	private float mVolume;
	private boolean mMute;
	public static final int DISPLAY_ABSOLUTE = 1;
	public static final int DISPLAY_RELATIVE = 0;
	/** The special volume datum indicating "--". */
	public static final float VOLUME_HYPHEN = -999f;
	public static final int VOLUME_HYPHEN_HIFI = -100;
	public VolumeStatus(int volumeDisplay, String volume, boolean mute) {
		mDisplay = volumeDisplay;
		// volume must be non-null, since this check runs before the try block. The literal "--"
		// maps to VOLUME_HYPHEN.
		if (volume.equalsIgnoreCase("--")) {
			mVolume = VOLUME_HYPHEN;
		} else { 
			try {
				mVolume = Float.valueOf(volume);
			}
			catch (Exception e){
				LogUtil.w("NumberFormatException" + "(volume : " + volume
						+ ")!");
				mVolume = VOLUME_HYPHEN;
			}

		}
		mMute = mute;
	}
	
	public VolumeStatus(VolumeStatus volumeStatus){
		mDisplay = volumeStatus.getDisplay();
		mVolume = volumeStatus.getVolume();
		mMute = volumeStatus.getMute();
	}

	public int getDisplay() {
		return mDisplay;
	}

	public float getVolume() {
		return mVolume;
	}

	public boolean getMute() {
		return mMute;
	}

	public void setVolumeDisplay(int display) {
		mDisplay = display;
	}

	public void setVolume(float volume) {
		mVolume = volume;
	}

	public void setMute(boolean mute) {
		mMute = mute;
	}
}
