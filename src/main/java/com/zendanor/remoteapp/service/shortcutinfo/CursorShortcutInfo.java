package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.OperationCursor;

/**
 * Operation shortcut that opens the cursor pad. The cursor type itself is kept by RendererInfo.
 */
public class CursorShortcutInfo extends ShortcutInfo {

	public CursorShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, OperationCursor operation, int modelType, int zone, boolean enable) {
		super(deviceInformation, shortcut.getCategory(), shortcut.getDisplayName(), shortcut.getFuncName(), shortcut.getIconId(), modelType, zone, enable);

		setActionType(ACTION_CURSOR);
	}
}
