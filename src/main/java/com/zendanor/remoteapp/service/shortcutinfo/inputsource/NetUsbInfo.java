/*
 * Shortcut for network and USB style sources, including the media server, QPlay and Spotify
 * Connect tags. The three constructors each use a different parent constructor: shortcut plus
 * source, category plus source, or shortcut alone. Each then copies the same set of capabilities
 * from the NetUsb description into fields. All three then apply the same rules: action type 0 for
 * the LID_OFF_TARGET function and 1 otherwise, replaced by 21 for QPlay and Spotify Connect, and a
 * control type chosen from the element tag. The getters only return the copied values.
 */
package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.ElementTag;
import com.zendanor.remoteapp.service.deviceinfo.NetUsb;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

/**
 * <p>NET/USB/MEDIA SERVER/QPLAY/SPOTIFY CONNECT/FAVORITES</p>
 *
 */
public class NetUsbInfo extends InputSourceShortcutInfo {

	/**
	 * The element tag decides the action and control types in every constructor; a null tag takes
	 * the default branches, so the action type comes from the function name and the control type
	 * is 9.
	 */
	private ElementTag	mTag;
	/**
	 * Package-private, like mControlMethod, so classes in this package can read both directly as
	 * well as through the getters.
	 */
	String 				mSourcePath;
	int 				mControlMethod;
	private boolean 	mAddToFavorite;
	private boolean 	mFavoriteCallFromPb;
	/**
	 * getPbFuncSet returns this field's array itself, so writes to its elements are seen by this
	 * object too.
	 */
	private int[] 		mPbFuncSet;
	private int 		mPbModeSet;
	private boolean 	mShortcutControl;
	private boolean 	mIsEnableBrowseScroll;
	private boolean 	mIsEnableGoToPlayView;
	private boolean 	mIsEnableGapless;
	private boolean 	mIsEnableTextSearch;
	/**
	 * Kept as an int; isSupportLogin reports any nonzero value as true.
	 */
	private int 		mSupportLogin;
	private boolean     mIsEnableContext;
	private boolean     mIsEnablePicPlayView;
	private boolean		mIsEnableLastfmTagSearch;
	

	public NetUsbInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, NetUsb netUsb, int opeFuncSetId, int type, boolean isMainZone) {

		super(deviceInformation, shortcut, source, opeFuncSetId, type, isMainZone);
		mTag			  		= netUsb.getElementTag();
		mSourcePath 	  		= netUsb.getSourcePath();
		mControlMethod  		= netUsb.getControlMethod();
		mAddToFavorite 			= netUsb.isAddToFavorite();
		mFavoriteCallFromPb 	= netUsb.isFavoriteCallFromPb();
		mPbFuncSet 	   			= netUsb.getPbFuncSet();
		mPbModeSet 	    		= netUsb.getPbModeSet();
		mShortcutControl 		= netUsb.isShortcutControl();
		mIsEnablePicPlayView 	= netUsb.isEnablePicPlayView();
		mIsEnableBrowseScroll 	= netUsb.isEnableBrowseScroll();
		mIsEnableGoToPlayView 	= netUsb.isEnableGoToPlayView();
		mIsEnableLastfmTagSearch = netUsb.isEnableLastfmTagSearch();
		mIsEnableGapless       	= netUsb.isEnableGapless();
		mIsEnableTextSearch    	= netUsb.isEnableTextSearch();
		mSupportLogin	      	= netUsb.getSupportLogin();
		mIsEnableContext        = netUsb.isEnableContext();

		// Example: a QPlay tag first gets 0 or 1 from this function-name test, and the next step
		// overwrites it with 21.
		if ("LID_OFF_TARGET".equalsIgnoreCase(getFunctionName())) {
			setActionType(0);
		} else {
			setActionType(1);
		}
		if (mTag == ElementTag.QPlay || mTag == ElementTag.SpotifyConnect) {
			// QPlay and SpotifyConnect use their own action type
			setActionType(21);
		}
		// MediaServer gets 10, QPlay and Spotify Connect get 11, and every other tag, null
		// included, gets 9.
		if (mTag == ElementTag.MediaServer) {
			setControlType(10);
		} else if (mTag == ElementTag.QPlay || mTag == ElementTag.SpotifyConnect) {
			setControlType(11);
		} else {
			setControlType(9);
		}
	}

	/**
	 * Builds from a device category and a source with a list position instead of a stored
	 * shortcut; the parent parses the source's icon id as an integer.
	 */
	public NetUsbInfo(DeviceInformation deviceInformation, int deviceCategory, DeviceInputSource.Source source, NetUsb netUsb, int position, int type, boolean isMainZone) {

		super(deviceInformation, deviceCategory, source, position, type, isMainZone);
		mTag			  		= netUsb.getElementTag();
		mIsEnableLastfmTagSearch = netUsb.isEnableLastfmTagSearch();
		mSourcePath 	  		= netUsb.getSourcePath();
		mControlMethod  		= netUsb.getControlMethod();
		mAddToFavorite 			= netUsb.isAddToFavorite();
		mFavoriteCallFromPb 	= netUsb.isFavoriteCallFromPb();
		mPbFuncSet 	   			= netUsb.getPbFuncSet();
		mPbModeSet 	    		= netUsb.getPbModeSet();
		mShortcutControl 		= netUsb.isShortcutControl();
		mIsEnablePicPlayView 	= netUsb.isEnablePicPlayView();
		mIsEnableBrowseScroll 	= netUsb.isEnableBrowseScroll();
		mIsEnableGoToPlayView 	= netUsb.isEnableGoToPlayView();
		mIsEnableGapless       	= netUsb.isEnableGapless();
		mIsEnableTextSearch    	= netUsb.isEnableTextSearch();
		mSupportLogin	      	= netUsb.getSupportLogin();
		mIsEnableContext        = netUsb.isEnableContext();

		if ("LID_OFF_TARGET".equalsIgnoreCase(getFunctionName())) {
			setActionType(0);
		} else {
			setActionType(1);
		}
		if (mTag == ElementTag.QPlay || mTag == ElementTag.SpotifyConnect) {
			// QPlay and SpotifyConnect use their own action type
			setActionType(21);
		}
		if (mTag == ElementTag.MediaServer) {
			setControlType(10);
		} else if (mTag == ElementTag.QPlay || mTag == ElementTag.SpotifyConnect) {
			setControlType(11);
		} else {
			setControlType(9);
		}
	}

	/**
	 * Builds from a stored shortcut without a source, so the parent keeps no path and its default
	 * name is the shortcut's function name; the NetUsb path is still stored in mSourcePath.
	 */
	public NetUsbInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, NetUsb netUsb, int opeFuncSetId, int type, boolean isMainZone) {
		super(deviceInformation, shortcut, opeFuncSetId, type, isMainZone);
		mTag			  		= netUsb.getElementTag();
		mIsEnableLastfmTagSearch = netUsb.isEnableLastfmTagSearch();
		mSourcePath 	  		= netUsb.getSourcePath();
		mControlMethod  		= netUsb.getControlMethod();
		mAddToFavorite 			= netUsb.isAddToFavorite();
		mFavoriteCallFromPb 	= netUsb.isFavoriteCallFromPb();
		mPbFuncSet 	   			= netUsb.getPbFuncSet();
		mPbModeSet 	    		= netUsb.getPbModeSet();
		mShortcutControl 		= netUsb.isShortcutControl();
		mIsEnablePicPlayView 	= netUsb.isEnablePicPlayView();
		mIsEnableBrowseScroll 	= netUsb.isEnableBrowseScroll();
		mIsEnableGoToPlayView 	= netUsb.isEnableGoToPlayView();
		mIsEnableGapless       	= netUsb.isEnableGapless();
		mIsEnableTextSearch    	= netUsb.isEnableTextSearch();
		mSupportLogin	      	= netUsb.getSupportLogin();
		mIsEnableContext        = netUsb.isEnableContext();

		if ("LID_OFF_TARGET".equalsIgnoreCase(getFunctionName())) {
			setActionType(0);
		} else {
			setActionType(1);
		}

		if (mTag == ElementTag.QPlay || mTag == ElementTag.SpotifyConnect) {
			// QPlay and SpotifyConnect use their own action type
			setActionType(21);
		}
		if (mTag == ElementTag.MediaServer) {
			setControlType(10);
		} else if (mTag == ElementTag.QPlay || mTag == ElementTag.SpotifyConnect) {
			setControlType(11);
		} else {
			setControlType(9);
		}
	}

	public ElementTag getTag() {
		return mTag;
	}
	
	public String getSourcePath(){
		return mSourcePath;
	}

	public int getControlMethod() {
		return mControlMethod;
	}

	public boolean isAddToFavorite() {
		return mAddToFavorite;
	}

	public boolean isFavoriteCallFromPb() {
		return mFavoriteCallFromPb;
	}

	public int[] getPbFuncSet() {
		return mPbFuncSet;
	}

	public int getPbModeSet() {
		return mPbModeSet;
	}

	public boolean isShortcutControl() {
		return mShortcutControl;
	}

	public boolean isEnablePicPlayView() {
		return mIsEnablePicPlayView;
	};

	public boolean isEnableBrowseScroll() {
		return mIsEnableBrowseScroll;
	}

	public boolean isEnableGoToPlayView() {
		return mIsEnableGoToPlayView;
	}

	public boolean isEnableTextSearch() {
		return mIsEnableTextSearch;
	}

	public boolean isEnableContext() {
		return mIsEnableContext;
	}

	public boolean isEnableLastfmTagSearch() 
	{
		return mIsEnableLastfmTagSearch;
	}
	
	public boolean isEnableGapless() {
		return mIsEnableGapless;
	}

	public boolean isSupportLogin() {
		// Example: a stored value of 2 gives true, 0 gives false.
		return (mSupportLogin != 0);
	}

}
