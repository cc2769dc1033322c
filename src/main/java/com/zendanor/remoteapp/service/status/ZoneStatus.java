/*
 * Holds the state of one zone: name, power, input functions, selected function, volume, surround
 * mode, digital-out flag and two mode codes limited to 0..3. The main constructor normalises raw
 * values: it strips trailing whitespace from the name, fills in display names for inputs that have
 * no rename, turns the digital-out int into a boolean, and maps out-of-range mode codes to -1. The
 * copy constructor clones the strings and arrays, while a static helper supplies a fallback zone
 * name.
 */
package com.zendanor.remoteapp.service.status;

import java.lang.reflect.Array;

public class ZoneStatus {
	private String mName;
	private int mPower;
	private String mSelectedFunction;
	private boolean mDigitalOut;
	private VolumeStatus mVolumeStatus;
	private String mSurroundMode;
	private int mRestorerMode;
	private String[] mFunctionNames;
	private String[] mRenamedFunctions;
	private boolean[] mIsDeletedStatuses;
	private int mMDax;

	private static String DEFAULT_MAINZONE_NAME = "MAIN ZONE";
	private static String DEFAULT_ZONE_NAME = "ZONE";

	public ZoneStatus(String name, int power, String[] functionNames,
			String[] renamedFunctions, boolean[] deletedStatuses,
			String selectedFunction, VolumeStatus volume, int restorerMode,
			String surroundMode, int digitalOut, int mDax) {

		if (name != null) {
			mName = name.replaceAll("\\s+$", ""); // strip trailing whitespace
		}

		mPower = power;
		// The three function arrays are set only when both name arrays are present. If either one
		// is null, all three stay null, even when deletedStatuses was passed.
		if (functionNames != null && renamedFunctions != null) {
			String[][] mListFunctions = getComplementedFuntions(functionNames,
					renamedFunctions);
			mFunctionNames = mListFunctions[0];
			mRenamedFunctions = mListFunctions[1];
			mIsDeletedStatuses = deletedStatuses;
		}
		mSelectedFunction = selectedFunction;
		mVolumeStatus = volume;
			mSurroundMode = surroundMode;
		
		// 0 means digital out is on; any other value, such as 1 or -1, means off.
		if(digitalOut == 0) {
			mDigitalOut = true;
		} else {
			mDigitalOut = false;
		}
		
		// Only 0 through 3 are kept; anything else, for example 7, becomes -1. The mDax check
		// below follows the same rule.
		if (restorerMode == 3
				|| restorerMode == 2
				|| restorerMode == 1
				|| restorerMode == 0) {
			mRestorerMode = restorerMode;
		} else {
			mRestorerMode = -1;
		}
		if (mDax == 3
				|| mDax == 2
				|| mDax == 1
				|| mDax == 0) {
			mMDax = mDax;
		} else {
			mMDax = -1;
		}
	}

	/**
	 * Strings and arrays are copied, but VolumeStatus is shared by reference, so a change through
	 * one object shows in the other. Name, selected function and both function arrays must be
	 * non-null.
	 */
	public ZoneStatus(ZoneStatus objToCopy) {
		mName = new String(objToCopy.getName());
		mPower = objToCopy.getPower();

		String[] sourceNames = objToCopy.getDefaultNames();
		mFunctionNames = new String[sourceNames.length];
		int i = 0;
		for (i = 0; i < sourceNames.length; i++) {
			mFunctionNames[i] = new String(sourceNames[i]);
		}

		String[] sourceRenamed = objToCopy.getRenamedFunctions();
		mRenamedFunctions = new String[sourceRenamed.length];
		for (i = 0; i < sourceRenamed.length; i++) {
			mRenamedFunctions[i] = new String(sourceRenamed[i]);
		}

		boolean[] sourceFlags = objToCopy.getDeletedStatuses();
		if (sourceFlags != null) {
			mIsDeletedStatuses = new boolean[sourceFlags.length];
			for (i = 0; i < sourceFlags.length; i++) {
				mIsDeletedStatuses[i] = sourceFlags[i];
			}
		}
		mSelectedFunction = new String(objToCopy.getSelectedFunction());
		mVolumeStatus = objToCopy.getVolumeStatus();

		mRestorerMode = objToCopy.getRestorerMode();
		mSurroundMode = objToCopy.getSurroundMode();
		mDigitalOut = objToCopy.getDigitalOut();
		mMDax = objToCopy.getMDax();
	}

	public String getName() {
		return mName;
	}

	public int getPower() {
		return mPower;
	}

	public String[] getDefaultNames() {
		return mFunctionNames;
	}
	
	public String[] getRenamedFunctions() {
		return mRenamedFunctions;
	}

	public boolean[] getDeletedStatuses() {
		return mIsDeletedStatuses;
	}

	public String getSelectedFunction() {
		return mSelectedFunction;
	}

	public VolumeStatus getVolumeStatus() {
		return mVolumeStatus;
	}

	public int getRestorerMode() {
		return mRestorerMode;
	}

	public String getSurroundMode() {
		return mSurroundMode;
	}

	public boolean getDigitalOut() {
		return mDigitalOut;
	}

	public int getMDax() {
		return mMDax;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setPower(int power) {
		mPower = power;
	}

	public void setSelectedFunction(String selectedFunction) {
		mSelectedFunction = selectedFunction;
	}

	public void setRestorerMode(int restorerMode) {
		mRestorerMode = restorerMode;
	}

	public void setSurroundMode(String surroundMode) {
		mSurroundMode = surroundMode;
	}

	public void setDigitalOut(boolean digitalOut) {
		mDigitalOut = digitalOut;
	}

	public void setMDax(int mDax) {
		mMDax = mDax;
	}

	/**
	 * Stores the given arrays as they are, without the blank-rename fill-in that the constructor
	 * applies.
	 */
	public void setFunctionStatus(String[] defaultNames, String[] renamedFunctions,  boolean[] deletedStatuses) {
		mFunctionNames = defaultNames;
		mRenamedFunctions = renamedFunctions;
		mIsDeletedStatuses = deletedStatuses;
	}
	
	/**
	 * Builds a String[2][names.length]: row 0 holds the names as given, and row 1 holds the
	 * trimmed rename, or the trimmed name when the rename is blank and the name is not "SOURCE".
	 * For example, names {"CD ", "SOURCE"} with renames {" ", ""} give row 1 {"CD", ""}.
	 * renamedFunctions must be at least as long as names, and no element may be null.
	 */
	private String[][] getComplementedFuntions(String[] names,
			String[] renamedFunctions) {
		String[][] functions = (String[][]) Array.newInstance(String.class, new int[] {2, names.length});
		for (int i = 0; i < names.length; i++) {
			functions[0][i] = names[i];
			String function = names[i].trim();
			if (function.equalsIgnoreCase("SOURCE") == false
					&& renamedFunctions[i].trim().equalsIgnoreCase("")) {
				functions[1][i] = names[i].trim();
			} else {
				functions[1][i] = renamedFunctions[i].trim();
			}
		}
		return functions;
	}

	/**
	 * Returns defaultZoneName unless it is null or empty; then zone 1 gives "MAIN ZONE" and any
	 * other id gives "ZONE" plus the id, for example 2 gives "ZONE2".
	 */
	public static String getNonEmptyZoneName(int zoneId, String defaultZoneName) {
		if (defaultZoneName == null || defaultZoneName.length() == 0) {
			if (zoneId == 1)
				return DEFAULT_MAINZONE_NAME;
			return DEFAULT_ZONE_NAME + zoneId;
		}
		return defaultZoneName;
	}
}
