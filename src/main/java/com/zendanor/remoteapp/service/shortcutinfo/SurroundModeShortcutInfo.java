package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;

/**
 * Surround mode shortcut. Its function name is the mode name sent to the device.
 */
public class SurroundModeShortcutInfo extends ShortcutInfo {

	/**
	 * Built from a shortcut and the device's surround mode of that name. The group name only sorts
	 * the mode into the surround list, which RendererInfo builds on its own.
	 */
	public SurroundModeShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, String modeName, int modelType, int zone, String groupName, boolean enable) {
		super(deviceInformation, shortcut.getCategory(), shortcut.getDisplayName(), modeName, shortcut.getIconId(), modelType, zone, enable);

		setActionType(ACTION_SELECT_SURROUND_MODE);
	}

	/**
	 * Built from plain names for a mode the device does not describe.
	 */
	public SurroundModeShortcutInfo(DeviceInformation deviceInformation, String shortcutDispName, String functionName, int iconId, int modelType, int zone, boolean enable) {
		super(deviceInformation, CATEGORY_SURROUND_MODE, shortcutDispName, functionName, iconId, modelType, zone, enable);

		setActionType(ACTION_SELECT_SURROUND_MODE);
	}
}
