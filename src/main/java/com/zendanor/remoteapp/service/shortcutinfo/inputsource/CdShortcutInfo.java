/*
 * Shortcut for a CD player input source. It takes the display name from the CD operation when one
 * is given and records whether the operation offers control, along with its function-set id. Icon
 * 114, action type 1 and control type 1 are then fixed.
 */
package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.OperationCd;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

public class CdShortcutInfo extends InputSourceShortcutInfo {

	private int mOpeFuncSetId;
	private boolean mHasOperation = false;

	public CdShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, OperationCd operation, int opeFuncSetId, int type, boolean isMainZone) {

		super(deviceInformation, shortcut, source, opeFuncSetId, type, isMainZone);

		String dispName = operation.getDispName();

		// A null or empty operation name leaves the name set by the parent constructor.
		if(dispName != null && !dispName.equalsIgnoreCase("")){
			setShortcutDispName(dispName);
		}

		mHasOperation = operation.isControl();
		if (mHasOperation) {
			setActionType(1);
			// Only read when control is offered; otherwise getOpeFuncSetId returns 0, not the
			// value passed to the constructor.
			mOpeFuncSetId = operation.getOpeFuncSet();
		}
		setIconId(114);
		setActionType(1);
		setControlType(1);
	}

	public boolean hasOperation() {
		return mHasOperation;
	}

	@Override
	public int getOpeFuncSetId() {
		return mOpeFuncSetId;
	}

}
