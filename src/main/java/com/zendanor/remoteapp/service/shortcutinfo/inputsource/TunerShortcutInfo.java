/*
 * Shortcut for a tuner input source that reads the tuner operation once, at construction. It picks
 * an icon by tuner type and copies the band list, the preset limit and the available tuning
 * actions. A null operation is allowed: every capability then keeps its Java default and the
 * standard tuner icon is used. Action type 1 and control type 3 are set in all cases.
 */
package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.OperationTuner;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

import java.util.List;

public class TunerShortcutInfo extends InputSourceShortcutInfo {

	/**
	 * Tuner type codes are compared with operation.getTunerType(); only HD radio and Sirius change
	 * the icon.
	 */
	public static final int TUNER_TYPE_TUNER	 = 0;
	public static final int TUNER_TYPE_HD_RADIO  = 1;
	public static final int TUNER_TYPE_SIRIUS 	 = 2;
	public static final int TUNER_TYPE_DAB		 = 3;

	private int 		mTunerType;
	private int 		mMaxPresetNum;
	/**
	 * Holds the list reference taken from the operation, and getBandList returns that same
	 * reference; it stays null when no operation was given.
	 */
	private List<String> mBandList = null;
	private boolean 	mIsAvailableSelectBand;
	private boolean 	mHasPresetUpDown;
	private boolean 	mIsAvailablePresetCall;
	private boolean 	mHasTuneUpDown;
	private boolean 	mHasMulticastChUpDown;
	private boolean 	mIsAvailableFreqDirect;
	private boolean 	mIsAvailableAddToFavorite;
	private boolean 	mIsFavoriteCallFromPb;

	public TunerShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, OperationTuner operation, int opeFuncSetId, int type, boolean isMainZone) {
		super(deviceInformation, shortcut, source, opeFuncSetId, type, isMainZone);

		// Icon 19 covers TUNER_TYPE_TUNER, DAB, any other type and a missing operation; HD radio
		// gets 20 and Sirius 21.
		int iconId = 19;
		if (operation != null) {
			// mTunerType stays 0 (TUNER_TYPE_TUNER) when the operation is null, so getTunerType
			// cannot tell a missing operation from a plain tuner.
			mTunerType 	   = operation.getTunerType();
			if (mTunerType == TUNER_TYPE_HD_RADIO) {
				iconId = 20;
			} else if (mTunerType == TUNER_TYPE_SIRIUS) {
				iconId = 21;
			}
			mMaxPresetNum  = operation.getMaxPresets();
			mBandList      			  = operation.getBandList();
			mIsAvailableSelectBand    = operation.isSelectBand();
			// Filled from isGetPresetList, so hasPresetUpDown reports the operation's preset-list
			// capability.
			mHasPresetUpDown  		  = operation.isGetPresetList();
			mIsAvailablePresetCall    = operation.isPresetCall();
			mHasTuneUpDown     		  = operation.isTuneUpDown();
			mHasMulticastChUpDown     = operation.isMulticastChUpDown();
			mIsAvailableFreqDirect 	  = operation.isFreqDirect();
			mIsAvailableAddToFavorite = operation.isAddToFavorite();
			mIsFavoriteCallFromPb 	  = operation.isFavoriteCallFromPb();
		}
		setIconId(iconId);
		setActionType(1);
		setControlType(3);
	}

	public int getTunerType() {
		return mTunerType;
	}

	public int getMaxPresetsNum() {
		return mMaxPresetNum;
	}

	public List<String> getBandList() {
		return mBandList;
	}

	public boolean isAvailableSelectBand() {
		return mIsAvailableSelectBand;
	}

	public boolean hasPresetUpDown() {
		return mHasPresetUpDown;
	}

	public boolean isAvailablePresetCall() {
		return mIsAvailablePresetCall;
	}

	public boolean hasTuneUpDown() {
		return mHasTuneUpDown;
	}

	public boolean hasMulticastChUpDown() {
		return mHasMulticastChUpDown;
	}

	public boolean isAvailableFreqDirect() {
		return mIsAvailableFreqDirect;
	}

	public boolean isAvailableAddToFavorite() {
		return mIsAvailableAddToFavorite;
	}

	public boolean isFavoriteCallFromPb() {
		return mIsFavoriteCallFromPb;
	}
}
