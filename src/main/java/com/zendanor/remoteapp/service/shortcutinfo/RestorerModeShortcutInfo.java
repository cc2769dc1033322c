/*
 * Shortcut for a restorer mode, holding the mode string read from the first zone's setup info at
 * the index given by the icon id. Two static tables translate mode strings to integers. The first
 * is used by both lookups, and the second only by getModeNoIntSetValue when isMDax is true.
 * Unknown mode strings map to -1.
 */
package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;

import java.util.HashMap;

public class RestorerModeShortcutInfo extends ShortcutInfo {

	public static final String RESTORER_MODE_OFF = "OFF";
	public static final String RESTORER_MODE_MODE1 = "MODE1";
	public static final String RESTORER_MODE_MODE2 = "MODE2";
	public static final String RESTORER_MODE_MODE3 = "MODE3";

	private String mMode;

	private static HashMap<String, Integer> sModeNoIntMap = null;
	private static HashMap<String, Integer> sMDaxModeNoIntSetValueMap = null;

	static {
		// The two tables order modes differently: MODE1 is 2 here but 0 in the MDax table, while
		// OFF is 3 in both.
		sModeNoIntMap =  new HashMap<String, Integer>();
	 	sModeNoIntMap.put(RESTORER_MODE_OFF, 3);
	 	sModeNoIntMap.put(RESTORER_MODE_MODE1, 2);
	 	sModeNoIntMap.put(RESTORER_MODE_MODE2, 1);
	 	sModeNoIntMap.put(RESTORER_MODE_MODE3, 0);

		sMDaxModeNoIntSetValueMap = new HashMap<String, Integer>();
		sMDaxModeNoIntSetValueMap.put(RESTORER_MODE_OFF, 3);
	 	sMDaxModeNoIntSetValueMap.put(RESTORER_MODE_MODE1, 0);
	 	sMDaxModeNoIntSetValueMap.put(RESTORER_MODE_MODE2, 1);
	 	sMDaxModeNoIntSetValueMap.put(RESTORER_MODE_MODE3, 2);
	}
	
	public RestorerModeShortcutInfo(DeviceInformation deviceInformation, int deviceCategory, String functionName, String displayName, int iconId, int position, int opeFuncSetId, boolean isMainZone) {
		super(deviceInformation, deviceCategory, functionName, displayName, iconId, position, opeFuncSetId, isMainZone);

		// The icon id doubles as the index into the restorer mode list of zone capability 0, and
		// the entry found there is cast to String.
		mMode = (String) deviceInformation.getDeviceZoneCapability(0).getSetupInfo().getRestorerModeNo().get(iconId);

		// Action type 9 for a RESTORER function (any letter case) or brand code 0, otherwise 8.
		if (getFunctionName().equalsIgnoreCase("RESTORER") || deviceInformation.getBrandCode() == 0) {
			setActionType(9);
		} else {
			setActionType(8);
		}
	}

	public String getRestorerModeNo() {
		return mMode;
	}

	public  static int getModeNoIntValue(String modeNo, boolean isMDax){
		int mdaxVer = -1;

		// A null or unlisted mode fails containsKey, since no null key is stored, and the method
		// returns -1.
		if (sModeNoIntMap.containsKey(modeNo)){
			mdaxVer = sModeNoIntMap.get(modeNo);
		}

		return mdaxVer;
	}

	public  static int getModeNoIntSetValue(String modeNo, boolean isMDax){
		int mdaxVer = -1;
		HashMap<String, Integer> sModeNoIntMapTmp = sModeNoIntMap;

		// Example: "MODE3" gives 0 with isMDax false and 2 with isMDax true.
		if (isMDax){
			sModeNoIntMapTmp = sMDaxModeNoIntSetValueMap;
		}

		if (sModeNoIntMapTmp.containsKey(modeNo)){
			mdaxVer = sModeNoIntMapTmp.get(modeNo);
		}

		return mdaxVer;
	}
}
