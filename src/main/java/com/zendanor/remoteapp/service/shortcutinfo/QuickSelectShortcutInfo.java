package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.QuickSelect;

/**
 * Quick select shortcut. It calls the quick select whose number the device gives.
 */
public class QuickSelectShortcutInfo extends ShortcutInfo {

	private int mIndex;

	/**
	 * A non-empty display name of the quick select replaces the shortcut's.
	 */
	public QuickSelectShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, QuickSelect.QuickSelectInfo selectInfo, int modelType, int zone, boolean enable) {
		super(deviceInformation, shortcut.getCategory(), shortcut.getDisplayName(), shortcut.getFuncName(), shortcut.getIconId(), modelType, zone, enable);

		mIndex = selectInfo.getNo();
		String dispName = selectInfo.getDispName();
		if (dispName != null && !dispName.equalsIgnoreCase("")) {
			setShortcutDispName(dispName);
		}
		setIconId(ICON_ID_111_QUICK_SELECT);
		setActionType(ACTION_QUICK_SELECT);
	}

	/**
	 * The quick select number (No) from the device information.
	 */
	public int getIndex() {
		return mIndex;
	}
}
