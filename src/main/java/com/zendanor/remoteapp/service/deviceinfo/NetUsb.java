/*
 * Holds the settings of one network/USB source element and fills them from its children when that
 * element's own closing tag arrives. The constructor fixes which ElementTag this instance answers
 * to. doEndElement copies each child value into a field, and turns most values into booleans by
 * comparing them with 1. The getters only return those fields, so they show the device data only
 * after doEndElement has run for mTag; before that they return Java defaults and getPbFuncSet
 * returns null. The PbFuncSet string is split into one int per character, so the forward and
 * rewind checks can look up each playback function by position.
 */
package com.zendanor.remoteapp.service.deviceinfo;

public class NetUsb extends AbstractNetUsb {
	private static final boolean DEBUG = false;
	/**
	 * Tag given at construction; doEndElement parses only when this exact tag closes.
	 */
	ElementTag mTag;
	boolean mControl = false;
	String mFunctionName;
	int mIconId;
	String mSourcePath;
	int mControlMethod;
	private boolean mAddToFavorite;
	private boolean mFavoriteCallFromPb;
	/**
	 * One entry per PbFuncSet character, indexed by the PBFUNCSET_ constants; null until
	 * doEndElement has run for mTag.
	 */
	private int[] mPbFuncSet;
	private boolean mIsEnableBrowseScroll;
	private boolean mIsEnablePicPlayView;
	private boolean mIsEnableGoToPlayView;
	private boolean mIsEnableTextSearch;
	private boolean mIsEnableLastfmTagSearch;
	private boolean mIsEnableGapless;
	private int mSupportLogin;
	private int mPbModeSet;
	private boolean mShortcutControl;
	private boolean mChangeUsbPort;
	private boolean mIsAvailableDeleteSource;
	private boolean mIsEnableContext;

	//PBFUNCSET
	public static final int PBFUNCSET_PAUSE			= 0;
	public static final int PBFUNCSET_NEXT			= 1;
	public static final int PBFUNCSET_BACK 			= 2;
	public static final int PBFUNCSET_PLAY			= 3;
	public static final int PBFUNCSET_STOP			= 4;
	public static final int PBFUNCSET_FWD			= 5;
	public static final int PBFUNCSET_RWD			= 6;
	/**
	 * Array size used only when PbFuncSet is missing or empty; a present string may be shorter or
	 * longer than this.
	 */
	private static final int PBFUNCSET_LENGTH		= 7;

	protected NetUsb(ElementTag tag) {
		super(tag);
		mTag = tag;
	}

	@Override
	public String getFunctionName() {
		return mFunctionName;
	}

	@Override
	public String getElementTagName() {
		return mTag.name();
	}
	@Override
	public ElementTag getElementTag() {
		return mTag;
	}

	@Override
	protected void doEndElement(ElementTag tag) {
		// Only the closing of mTag itself triggers the reads; other closing tags leave every field
		// untouched.
		if (tag == mTag) {
			// A flag becomes true only for the exact value 1, with 0 passed as the fallback, so
			// any other value, such as 2, reads as false.
			mControl = getIntValue(ElementTag.Control, 0) == 1;
			mFunctionName = getValue(ElementTag.FuncName);
			mIconId = getIntValue(ElementTag.IconId, 0);
			mSourcePath = getValue(ElementTag.SourcePath);
			mControlMethod = getIntValue(ElementTag.ControlMethod, 0);
			mAddToFavorite = getIntValue(ElementTag.AddToFavorite, 0) == 1;
			mFavoriteCallFromPb = getIntValue(ElementTag.FavoriteCallFromPb, 0) == 1;
			// Browse Enable/Disable
			mIsEnablePicPlayView = getIntValue(ElementTag.PicPlayView, 0) == 1;
			mIsEnableBrowseScroll = getIntValue(ElementTag.BrowseScroll, 0) == 1;
			mIsEnableGoToPlayView = getIntValue(ElementTag.GoToPV, 0) == 1;
			// The SearchType value feeds the tag-search flag, so only SearchType 1 enables it.
			mIsEnableLastfmTagSearch = getIntValue(ElementTag.SearchType, 0) == 1;
			mIsEnableGapless = getIntValue(ElementTag.GaplessPb, 0) == 1;
			mIsEnableTextSearch = getIntValue(ElementTag.TextSearch, 0) == 1;
			mIsAvailableDeleteSource = getIntValue(ElementTag.DeleteSource, 0) == 1;

			// Kept as a raw int rather than a flag, so values other than 0 and 1 reach callers
			// unchanged.
			mSupportLogin = getIntValue(ElementTag.SupportLogin, 0);

			// Context
			mIsEnableContext = getIntValue(ElementTag.Context, 0) == 1;

			// One digit per playback function
			String pbFuncSetStr = getValue(ElementTag.PbFuncSet);
			// A missing or empty PbFuncSet gives PBFUNCSET_LENGTH zeros, so every playback
			// function reads as unavailable and all seven indices exist.
			if (pbFuncSetStr == null || pbFuncSetStr.length() == 0) {
				mPbFuncSet = new int[PBFUNCSET_LENGTH];
				for (int i=0; i<mPbFuncSet.length; i++) {
					mPbFuncSet[i] = 0;
				}
			}
			else {
				// Each character becomes one entry: "1100011" gives [1,1,0,0,0,1,1], so FWD (index
				// 5) and RWD (index 6) are both 1. A non-digit character makes Integer.valueOf
				// throw NumberFormatException.
				mPbFuncSet = new int[pbFuncSetStr.length()];
				for (int i=0; i<pbFuncSetStr.length(); i++) {
					mPbFuncSet[i] = Integer.valueOf(pbFuncSetStr.substring(i,i+1));
				}
			}
			mPbModeSet = getIntValue(ElementTag.PbModeSet, 0);
			mShortcutControl = getIntValue(ElementTag.ShortcutControl, 0) == 1;
			mChangeUsbPort = getIntValue(ElementTag.ChangeUsbPort, 0) == 1;
		}
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		return true;
	}


	public boolean isControl() {
		return mControl;
	}
	public int getIconId() {
		return mIconId;
	}
	public String getSourcePath() {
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
	public boolean isChangeUsbPort() {
		return mChangeUsbPort;
	}

	public boolean isEnablePicPlayView() {
		return mIsEnablePicPlayView;
	}

	public boolean isEnableBrowseScroll() {
		return mIsEnableBrowseScroll;
	}

	public int getSupportLogin() {
		return mSupportLogin;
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

	public boolean isEnableLastfmTagSearch() {
		return mIsEnableLastfmTagSearch;
	}


	/**
	 * The length check makes a short PbFuncSet such as "11" return false instead of reading past
	 * the array; it needs mPbFuncSet to have been set by doEndElement.
	 */
	public boolean isAvailablePbFuncFwd() {
		return (mPbFuncSet.length > PBFUNCSET_FWD && mPbFuncSet[PBFUNCSET_FWD] == 1);
	}

	public boolean isAvailablePbFuncRwd() {
		return (mPbFuncSet.length > PBFUNCSET_RWD && mPbFuncSet[PBFUNCSET_RWD] == 1);
	}

	public boolean isEnableGapless() {
		return mIsEnableGapless;
	}

	public boolean isAvailableDeleteSource() {
		return mIsAvailableDeleteSource;
	}
}
