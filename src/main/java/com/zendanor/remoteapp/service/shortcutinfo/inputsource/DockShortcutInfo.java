/*
 * Builds the dock input entry from a shortcut, its source and the dock operation, then points it
 * at the dock control view. The operation's non-empty display name replaces the shortcut's, and
 * its layout set is kept only when the operation reports control.
 */
package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.OperationDock;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

/**
 * Dock input entry. It changes to the dock control view.
 */
public class DockShortcutInfo extends InputSourceShortcutInfo {

	/**
	 * Stays 0 unless the operation reports control, so getOpeFuncSetId then returns 0.
	 */
	private int mOpeFuncSetId;
	private boolean mHasOperation = false;

	public DockShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, OperationDock operation, int opeFuncSetId, int type, boolean isMainZone) {

		super(deviceInformation, shortcut, source, opeFuncSetId, type, isMainZone);

		String dispName = operation.getDispName();

		// A non-empty operation display name replaces the shortcut's.
		if (dispName != null && !dispName.equalsIgnoreCase("")) {
			setShortcutDispName(dispName);
		}

		// One flag drives both hasOperation and whether the layout set is read.
		mHasOperation = operation.isControl();
		if (mHasOperation) {
			mOpeFuncSetId = operation.getOpeFuncSet();
		}
		// The dock icon replaces whatever icon the shortcut gave.
		setIconId(ICON_ID_115_DOCK_OPERATION);
		setActionType(ACTION_INPUT_SOURCE_CHANGE_VIEW);
		setControlType(CONTROL_DOCK);
	}

	public boolean hasOperation() {
		return mHasOperation;
	}

	@Override
	public int getOpeFuncSetId() {
		return mOpeFuncSetId;
	}

}
