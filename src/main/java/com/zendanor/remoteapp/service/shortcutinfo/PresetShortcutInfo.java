package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;

/**
 * Operation shortcut that recalls a network preset by its index.
 */
public class PresetShortcutInfo extends ShortcutInfo {

	private int mIndex;

	public PresetShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, int presetIndex, int modelType, int zone, boolean enable) {
		super(deviceInformation, shortcut.getCategory(), shortcut.getDisplayName(), shortcut.getFuncName(), shortcut.getIconId(), modelType, zone, enable);

		mIndex = presetIndex;
		setIconId(ICON_ID_117_PRESET);
		setActionType(ACTION_PRESET);
	}

	/**
	 * The preset index taken from the function name, e.g. 3 for "Preset3".
	 */
	public int getIndex() {
		return mIndex;
	}
}
