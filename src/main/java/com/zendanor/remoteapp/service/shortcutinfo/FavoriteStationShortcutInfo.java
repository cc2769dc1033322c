package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.FavoriteStation;

/**
 * Operation shortcut that calls one of the device's favorite stations by its number.
 */
public class FavoriteStationShortcutInfo extends ShortcutInfo {

	private int mNo;

	/**
	 * A non-empty display name of the station replaces the shortcut's.
	 */
	public FavoriteStationShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, FavoriteStation.FavoriteStationInfo stationInfo, int modelType, int zone, boolean enable) {
		super(deviceInformation, shortcut.getCategory(), shortcut.getDisplayName(), shortcut.getFuncName(), shortcut.getIconId(), modelType, zone, enable);

		mNo = stationInfo.getNo();
		String dispName = stationInfo.getDispName();
		if (dispName != null && !dispName.equalsIgnoreCase("")) {
			setShortcutDispName(dispName);
		}
		setActionType(ACTION_FAVORITE_STATION);
	}

	/**
	 * The station number sent with the favorite station call.
	 */
	public int getNo() {
		return mNo;
	}
}
