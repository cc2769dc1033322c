package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.OperationFavorite;

/**
 * Operation shortcut that opens the device's (system) favorites list. RendererInfo builds it only
 * when the favorites operation allows a favorite call.
 */
public class SystemFavoritesShortcutInfo extends ShortcutInfo {

	public SystemFavoritesShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, OperationFavorite operation, int modelType, int zone, boolean enable) {
		super(deviceInformation, shortcut.getCategory(), shortcut.getDisplayName(), shortcut.getFuncName(), shortcut.getIconId(), modelType, zone, enable);

		setActionType(ACTION_SYSTEM_FAVORITE);
	}
}
