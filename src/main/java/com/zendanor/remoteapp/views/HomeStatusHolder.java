/*
 * Holds UI state that the home views share, all in static fields: weak references to the Home
 * activity and the HomeControl, a ZoneStatus per zone, the current shortcut, the selected screen
 * type, and flags that gate screen changes and function taps. The setters and getters only read or
 * write a field. The helper methods read a zone's stored status and pass its selected function to
 * a RendererInfo to get a ShortcutInfo. Zone numbers are 1-based throughout, and init() throws
 * away every stored zone status.
 */
package com.zendanor.remoteapp.views;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;

import java.lang.ref.WeakReference;

public class HomeStatusHolder {
	private static ShortcutInfo mShortcutInfo;
	/**
	 * Held weakly so that this reference alone does not keep the activity alive; getHome() returns
	 * null once it has been collected.
	 */
	private static WeakReference<Home> mHome;
	private static boolean mFunctionChangedWaiting;
	private static boolean mViewChangeable;
	private static ZoneInfo.ZoneType mSelectedScreen = ZoneInfo.ZoneType.SINGLE;
	private static WeakReference<HomeControl> mHomeControl;
	private static boolean mIsFunctionExecuting;

	/**
	 * Indexed by zone number minus one, so it holds zones 1 to 4.
	 */
	private static ZoneStatus[]	mZoneStatus = new ZoneStatus[4];

	private HomeStatusHolder() {
	}

	public static void setHome(Home home) {
		mHome = new WeakReference<Home>(home);
	}

	public static Home getHome() {
		return mHome.get();
	}

	public static void setFunctionChangedWaiting(boolean waiting) {
		mFunctionChangedWaiting = waiting;
	}

	public static boolean isFunctionChangedWaiting() {
		return mFunctionChangedWaiting;
	}

	public static void setViewChangeable(boolean changeable) {
		mViewChangeable = changeable;
	}

	public static boolean isViewChangeable() {
		return mViewChangeable;
	}

	public static void setSelectedScreen(ZoneInfo.ZoneType type) {
		mSelectedScreen = type;
	}

	public static ZoneInfo.ZoneType getSelectedScreen() {
		return mSelectedScreen;
	}

	public static void setZoneStatus(int zone, ZoneStatus status) {
		// Zone is 1-based, so zone 1 goes to slot 0; a zone outside 1 to 4 throws
		// ArrayIndexOutOfBoundsException.
		mZoneStatus[zone - 1] = status;
	}

	public static ZoneStatus getZoneStatus(int zone) {
		return mZoneStatus[zone - 1];
	}

	public static void setShortcutInfo(ShortcutInfo shortcutInfo) {
		mShortcutInfo = shortcutInfo;
	}

	public static ShortcutInfo getShortcutInfo() {
		return mShortcutInfo;
	}

	public static void setHomeControl(HomeControl homeControl) {
		mHomeControl = new WeakReference<HomeControl>(homeControl);
	}

	public static HomeControl getHomeControl() {
		// Returns null once the HomeControl has been garbage collected.
		return mHomeControl.get();
	}

	/****************************************************************************
	 *
	 * ZoneStatus/SelectedInputsourceに関連するヘルパーメソッド群
	 *
	 ***************************************************************************/

	/**
	 * Functionを排他制御するフラグを管理。
	 * falseの場合は入力実行可能。
	 * trueの場合は入力を受け付けないものとする。
	 * @param isFunctionExecuting
	 */
	public static void setFunctionExecuting(boolean isFunctionExecuting) {
		mIsFunctionExecuting = isFunctionExecuting;
	}

	/**
	 * Functionが排他制御されている場合true
	 */
	public static boolean isFunctionExecuting() {
		return mIsFunctionExecuting;
	}

	public static String getSelectedFunction(int index){
		// Null when no status has been stored for this zone yet, for example right after init().
		final ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(index);

		String function = null;
		if ( zoneStatus != null ){
			function = zoneStatus.getSelectedFunction();
		}

		return function;
	}

	public static ShortcutInfo getInputSourceShortcutInfo(int index, RendererInfo renderInfo) {

		final String function = HomeStatusHolder.getSelectedFunction(index);
		LogUtil.d("function : "+function);
		// Looks the shortcut up by function name, with the fixed second argument 4; the result is
		// null when the zone has no selected function or no renderer is given.
		final ShortcutInfo shortcutInfo =
				function != null && renderInfo != null
				? renderInfo.getShortcutByFunctionName(index,
						4,
						function)
				: null;

		return shortcutInfo;
	}

	/**
	 * ZoneStatusのSelected_InputSource/Zone_Nameから
	 * 現在選択中のRendererInfoに含まれるコントロール対象となるInputSourceを取得する。
	 * ShortcutInfo単位での複数コントロールには非対応。
	 * @param index
	 * @param renderInfo
	 */
	public static ShortcutInfo getControledShorcutInfo(int index, RendererInfo renderInfo) {

		final String function = HomeStatusHolder.getSelectedFunction(index);
		LogUtil.d("function : "+function);
		// Same null rules as getInputSourceShortcutInfo, but asks the renderer for its controlled
		// shortcut instead of matching by name.
		final ShortcutInfo shortcutInfo =
				function != null
				&& renderInfo != null
				?
				renderInfo.getControledShorcutInfo(index, function)
				: null;

		return shortcutInfo;
	}

	public static void init()
	{
		// A fresh array, so every getZoneStatus call returns null until statuses are stored again.
		mZoneStatus = new ZoneStatus[4];
	}
}
