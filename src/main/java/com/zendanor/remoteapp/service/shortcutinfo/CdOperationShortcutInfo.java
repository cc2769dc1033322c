package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;

/**
 * Operation shortcut that opens the CD player of a device whose CD operation uses set id 2.
 */
public class CdOperationShortcutInfo extends ShortcutInfo {

	public CdOperationShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, int modelType, int zone, boolean enable) {
		super(deviceInformation, shortcut.getCategory(), shortcut.getDisplayName(), shortcut.getFuncName(), shortcut.getIconId(), modelType, zone, enable);

		setActionType(ACTION_CD);
	}
}
