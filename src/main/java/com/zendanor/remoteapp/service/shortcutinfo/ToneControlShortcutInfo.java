package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;

/**
 * Setup shortcut that opens the tone control dialog.
 */
public class ToneControlShortcutInfo extends ShortcutInfo {

	/**
	 * The zone goes into the parent's action type slot, which the parent ignores; the action type
	 * is set here.
	 */
	public ToneControlShortcutInfo(DeviceInformation deviceInformation, int category, String shortcutDispName, String functionName, int iconId, int modelType, int zone, boolean enable) {
		super(deviceInformation, category, shortcutDispName, functionName, iconId, modelType, zone, enable);

		setActionType(ACTION_TONE);
		setControlType(CONTROL_TONE);
	}
}
