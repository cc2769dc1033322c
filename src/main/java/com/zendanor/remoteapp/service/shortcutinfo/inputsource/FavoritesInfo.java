/*
 * Shortcut for a favorites list source that copies three capabilities from the favorites
 * description once, at construction: the maximum number of favorites, and whether browse scrolling
 * and jumping to the play view are allowed. Action type 1 and control type 9 are set after the
 * parent constructor, replacing the parent's action type 0.
 */
package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.NetUsbFavorites;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

/**
 * Favorites
 */
public class FavoritesInfo extends InputSourceShortcutInfo {

	private int mMaxFavoritesNum;
	private boolean mIsEnableBrowseScroll;
	private boolean mIsEnableGoToPlayView;

	public FavoritesInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, NetUsbFavorites netUsbFavorites, int opeFuncSetId, int type, boolean isMainZone) {
		super(deviceInformation, shortcut, source, opeFuncSetId, type, isMainZone);
		
		// These are primitive copies, so later changes to the favorites description do not reach
		// this object.
		mMaxFavoritesNum      		= netUsbFavorites.getMaxFavorites();
		mIsEnableBrowseScroll 		= netUsbFavorites.isEnableBrowseScroll();
		mIsEnableGoToPlayView 		= netUsbFavorites.isEnableGoToPlayView();
		
		setActionType(1);
		setControlType(9);
	}

	public int getMaxFavoritesNum() {
		return mMaxFavoritesNum;
	}
	
	public boolean isEnableBrowseScroll() {
		return mIsEnableBrowseScroll;
	}
	
	public boolean isEnableGoToPlayView() {
		return mIsEnableGoToPlayView;
	}
}
