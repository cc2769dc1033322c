package com.zendanor.remoteapp.dlnacontrol;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.views.HomeStatusHolder;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * Class that stores current status for DLNA features
 *
 */
public class DlnaStatusHolder {

	/**
	 * ContentPlayerControl
	 */
	private static WeakReference<ContentPlayerControl> mContentPlayerControl;
	/**
	 * ZoneStatus
	 */
	private static ZoneStatus mZoneStatus;
	/**
	 * function names
	 */
	private static LinkedHashMap<String, String> mFunctionNames;
	/**
	 * DlnaControl
	 */
	private static WeakReference<DlnaControl> mDlnaControl;
	/**
	 * Search Text
	 */
	private static String mSearchText;
	/**
	 * Last Object ID
	 */
	private static String mLastObjectId;

	/**
	 * Zone id stored as given; nothing in this class checks it.
	 */
	private static int mSelectedZone;

	/**
	 * Constructor
	 */
	private DlnaStatusHolder() {
	}

	/**
	 * Set Content Player Control to Status Holder
	 * @param control ContentPlayerControl
	 */
	public static void setContentPlayerControl(ContentPlayerControl control) {
		// Held weakly, so the holder does not keep the control alive. The owner must keep its own
		// strong reference.
		mContentPlayerControl = new WeakReference<ContentPlayerControl>(control);
	}

	/**
	 * Set Current Zone Status to Status Holder
	 * @param status Zone Status
	 */
	public static void setZoneStatus(ZoneStatus status) {
		mZoneStatus = status;
		// Setting the zone status also rebuilds the function-name map from it.
		setFunctions(mZoneStatus.getDefaultNames(), mZoneStatus.getRenamedFunctions());
	}

	/**
	 * Set Functions to Status Holder
	 * @param functions       Function Array
	 * @param renamedFunction Function Rename Array
	 */
	public static void setFunctions(String[] functions, String[] renamedFunction) {
		// The map is replaced on each call. Each default name maps to its renamed name, in array
		// order. For example, functions {"A","B"} and renames {"X","Y"} give A→X and B→Y.
		// renamedFunction must be at least as long as functions. A repeated name keeps the last
		// rename.
		mFunctionNames = new LinkedHashMap<String, String>();
		for (int index = 0; index < functions.length; index++) {
			mFunctionNames.put(functions[index], renamedFunction[index]);
		}
	}

	/**
	 * Set DLNA Control to Status Holder
	 * @param control DlnaControl
	 */
	public static void setDlnaControl(DlnaControl control) {
		mDlnaControl = new WeakReference<DlnaControl>(control);
	}

	/**
	 * Set Search Text
	 * @param text SearchText
	 */
	public static void setSearchText(String text) {
		mSearchText = text;
	}


	/**
	 * Set last object id
	 * @param text LastObjectId
	 */
	public static void setLastObjectId(String text) {
		mLastObjectId = text;
	}


	/**
	 * Get ContentPlayerControl
	 * @return ContentPlayerControl
	 */
	public static ContentPlayerControl getContentPlayerControl() {
		// Returns null once the control has been garbage-collected. Throws NullPointerException if
		// setContentPlayerControl was never called.
		return mContentPlayerControl.get();
	}

	public static void setSelectedZone(int zoneId)
	{
		mSelectedZone = zoneId;
	}

	public static ShortcutInfo getShortcutInfo()
	{
		return HomeStatusHolder.getShortcutInfo();
	}

	public static int getSelectedZone()
	{
		return mSelectedZone;
	}

	/**
	 * Get Zone Status
	 * @return Zone Status
	 */
	public static ZoneStatus getZoneStatus() {
		return mZoneStatus;
	}

	/**
	 * Get Function names
	 * @return LinkedHashMap<String, String> function names
	 */
	public static LinkedHashMap<String, String> getFunctions() {
		return mFunctionNames;
	}

	/**
	 * Get renamed Function names
	 * @param functionName String
	 * @return String Function Name
	 */
	public static String getRenamedFunction(String functionName) {
		// Returns null for a name not in the map. Throws NullPointerException before setFunctions
		// or setZoneStatus has run.
		return mFunctionNames.get(functionName);
	}

	/**
	 * Get DLNA Control
	 * @return DLNA Control
	 */
	public static DlnaControl getDlnaControl() {
		// Returns null once the DlnaControl has been collected. Throws NullPointerException if
		// setDlnaControl was never called.
		return mDlnaControl.get();
	}

	/**
	 * Get Search Text
	 * @return Search Text
	 */
	public static String getSearchText() {
		return mSearchText;
	}

	/**
	 * Get Last Object ID
	 * @return Object ID
	 */
	public static String getLastObjectId() {
		return mLastObjectId;
	}
}
