package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.NetUsbFavorites;

/**
 * Source shortcut for the NET/USB Favorites service when it is not in the input source list. It
 * changes to the NET/USB control view, like FavoritesInfo.
 */
public class FavoritesShortcutInfo extends InputSourceShortcutInfo {

	public FavoritesShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, NetUsbFavorites netUsbFavorites, int modelType, int zone, boolean enable) {
		super(deviceInformation, shortcut, modelType, zone, enable);

		setActionType(ACTION_INPUT_SOURCE_CHANGE_VIEW);
		setControlType(CONTROL_NET_USB);
	}
}
