package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.OperationAmplifier;

/**
 * Operation shortcut that opens the amplifier dialog.
 */
public class AmplifierShortcutInfo extends ShortcutInfo {

	/**
	 * A non-empty display name of the amplifier operation replaces the shortcut's.
	 */
	public AmplifierShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, OperationAmplifier operation, int modelType, int zone, boolean enable) {
		super(deviceInformation, shortcut.getCategory(), shortcut.getDisplayName(), shortcut.getFuncName(), shortcut.getIconId(), modelType, zone, enable);

		String dispName = operation.getDispName();
		if (dispName != null && !dispName.equalsIgnoreCase("")) {
			setShortcutDispName(dispName);
		}
		setActionType(ACTION_AMPLIFIER);
	}
}
