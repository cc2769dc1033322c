package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.OperationFavorite;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

/**
 * Favorites input whose selection opens the device's (system) favorites list. RendererInfo builds
 * it only when the favorites operation allows a favorite call.
 */
public class SystemFavoriteInfo extends InputSourceShortcutInfo {

	public SystemFavoriteInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, OperationFavorite operation, int opeFuncSetId, int type, boolean isMainZone) {
		super(deviceInformation, shortcut, source, opeFuncSetId, type, isMainZone);

		setActionType(ACTION_SYSTEM_FAVORITE);
	}
}
