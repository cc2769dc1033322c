/*
 * Shortcut for a disc player input source that adds a disc operation description on top of the
 * shortcut and source. The operation may supply a display name. When it reports control, it also
 * supplies a function-set id that getOpeFuncSetId returns instead of the parent's value. The icon
 * is chosen from the function and display names, then action type 1 and control type 2 are set.
 */
package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.OperationBd;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

public class BdShortcutInfo extends InputSourceShortcutInfo {

	public static final int OPE_FUNC_SET_BD_TYPE_0 = 0;
	public static final int OPE_FUNC_SET_BD_TYPE_1 = 1;

	/**
	 * Hides the parent's field of the same name; stays 0 unless the operation reports control.
	 */
	private int mOpeFuncSetId;
	private boolean mHasOperation = false;

	public BdShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, OperationBd operation, int opeFuncSetId, int type, boolean isMainZone) {

		super(deviceInformation, shortcut, source, opeFuncSetId, type, isMainZone);
		
		String dispName = operation.getDispName();
		
		// A DVD function keeps the name the parent already set, and other functions take the
		// operation's name.
		if(dispName != null && !dispName.equalsIgnoreCase("")) {
	    	if (getFunctionName().equalsIgnoreCase("DVD")) {
				setShortcutDispName(getShortcutDispName());
	    	} else {
	    		setShortcutDispName(dispName);
	    	}			
		}
		mHasOperation = operation.isControl();
		if (mHasOperation) {
			setActionType(1);
			mOpeFuncSetId = operation.getOpeFuncSet();
		}
		if (getFunctionName().equalsIgnoreCase("DVD")) {
			setIconId(58);
		} else if ("BLU-RAY/DVD".equalsIgnoreCase(dispName)) {
			setIconId(38);
		} else {
			setIconId(113);
		}
		setActionType(1);
		setControlType(2);
	}

	public boolean hasOperation() {
		return mHasOperation;
	}

	@Override
	public int getOpeFuncSetId() {
		return mOpeFuncSetId;
	}

}
