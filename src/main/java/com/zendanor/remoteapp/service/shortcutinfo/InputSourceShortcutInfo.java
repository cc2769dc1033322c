/*
 * Shortcut entry for one input source of a device, built from a source description, a stored
 * shortcut, or both. Every constructor sets action type 0, and each one decides which value
 * becomes the default name and whether a source path is kept; the names, icon and position go to
 * the parent. getSourceListName later picks the label for the source list. It checks, in order, a
 * special function name, a name given through setRenamedFunction, the default name and finally the
 * parent's display name. The subclasses shown here replace action type, icon and control type
 * after calling one of these constructors.
 */
package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;

public class InputSourceShortcutInfo extends ShortcutInfo {

	private int mOpeFuncSetId;
	/**
	 * Empty strings, not null, mean "not set" here, and getSourceListName treats null and empty
	 * alike.
	 */
	private String mRenamedFunction = "";
	private String mDefaultName = "";
	private boolean mHasSourceSelectTimeOut = true;
	private String mPath;
	/**
	 * Read by both isDeletedFunction and getIsDeletedFunction; false until setIsDeletedFunction is
	 * called.
	 */
	private boolean mIsDeletedFunction = false;


	public InputSourceShortcutInfo(DeviceInformation deviceInformation, int deviceCategory, DeviceInputSource.Source source, int position, int type, boolean isMainZone) {

		// The icon id arrives as text from the source and is parsed here, so a non-numeric value
		// throws NumberFormatException before any field of this class is set.
		super(deviceInformation, deviceCategory,
				source.getDefaultName(), source.getFuncName(), Integer.parseInt(source.getIconId()), position, type, source.getGroupNo(), isMainZone);

		setActionType(0);
		setDefaultName(source.getDefaultName());
	}

	public InputSourceShortcutInfo(DeviceInformation deviceInformation, int deviceCategory, String funcName, String displayName, int iconId, int position, int opeFuncSetId, boolean isMainZone) {

		super(deviceInformation, deviceCategory,
				funcName, displayName, iconId, position, opeFuncSetId, isMainZone);

		// The path stays null for this form; only the constructor taking both a shortcut and a
		// source records one.
		mPath = null;
		setActionType(0);
		setDefaultName(funcName);
	}

	public InputSourceShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, int opeFuncSetId, int type, boolean isMainZone) {

		// The function name fills both name arguments of the parent, and the default name below is
		// the function name too.
		super(deviceInformation, shortcut.getCategory(),
				shortcut.getFuncName(), shortcut.getFuncName(), shortcut.getIconId(), opeFuncSetId, type, isMainZone);

		setActionType(0);
		setDefaultName(shortcut.getFuncName());
	}

	public InputSourceShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, int opeFuncSetId, int type, boolean isMainZone) {

		super(deviceInformation, shortcut.getCategory(),
				shortcut.getDisplayName(), shortcut.getFuncName(), shortcut.getIconId(), opeFuncSetId, type, source.getGroupNo(), isMainZone);

		mPath = source.getSourcePath();
		setActionType(0);
		setDefaultName(source.getDefaultName());
	}


	public String getPath() {
		return mPath;
	}

	public int getOpeFuncSetId() {
		return mOpeFuncSetId;
	}

	protected void setDefaultName(String defaultName) {
		mDefaultName = defaultName;
	}

	public String getDefaultName() {
		return mDefaultName;
	}

	public String getSourceListName() {
		
	
		// Example: with a renamed name of "" and a default name of "Blu-ray", the second branch is
		// skipped and "Blu-ray" is returned; with both empty the parent's display name is used.
		if ("LID_OFF_TARGET".equalsIgnoreCase(getFunctionName())) {
			return getShortcutDispName();
		} else if (!(mRenamedFunction == null || mRenamedFunction.equalsIgnoreCase(""))) {
			return mRenamedFunction;
		} else if (!(mDefaultName == null || mDefaultName.equalsIgnoreCase(""))) {
			return mDefaultName;
		}
		return getShortcutDispName();
	}

	public boolean isDeletedFunction() {
		return mIsDeletedFunction;
	}

	public boolean hasSouceSelectTimeOut() {
		// Clearing is one-way: once this function and model match, the flag stays false for every
		// later call. A null function name throws NullPointerException here.
		if (getFunctionName().equalsIgnoreCase("M-XPort")
				&& (getModelType() == RendererInfo.MODEL_TYPE_MARANTZ_NETWORK_AUDIO_PLAYER
						|| getModelType() == RendererInfo.MODEL_TYPE_MARANTZ_MINI_SYSTEM)) {
			mHasSourceSelectTimeOut = false;
		}

		return mHasSourceSelectTimeOut;
	}

	public void setRenamedFunction(String renamedFunction) {
		mRenamedFunction = renamedFunction;
	}

	public void setIsDeletedFunction(boolean flag) {
		mIsDeletedFunction = flag;
	}

	public boolean getIsDeletedFunction() {
		return mIsDeletedFunction;
	}

}
