/*
 * Holds the settings of the Favorites element, which this class always uses as its tag.
 * doEndElement fills the fields when that tag closes and sets each flag to true only for the value
 * 1. The getters return those fields unchanged, so before the closing they give false, 0 or null.
 */
package com.zendanor.remoteapp.service.deviceinfo;

public class NetUsbFavorites extends AbstractNetUsb {
	boolean mControl = false;
	String mFunctionName;
	int mIconId;
	String mSourcePath;
	int mControlMethod;
	int mMaxFavorites;
	boolean mIsEnableBrowseScroll;
	boolean mShortcutControl;
	boolean mIsEnableGoToPlayView;

	protected NetUsbFavorites() {
		super(ElementTag.Favorites);
	}

	@Override
	public String getFunctionName() {
		return mFunctionName;
	}

	@Override
	public String getElementTagName() {
		return ElementTag.Favorites.name();
	}

	@Override
	public ElementTag getElementTag() {
		return ElementTag.Favorites;
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		return true;
	}

	@Override
	protected void doEndElement(ElementTag tag) {

		// The tag is fixed rather than stored per instance as in NetUsb; other closing tags change
		// nothing.
		if (tag == ElementTag.Favorites) {
			mControl = getIntValue(ElementTag.Control, 0) == 1;
			mFunctionName = getValue(ElementTag.FuncName);
			mIconId = getIntValue(ElementTag.IconId, 0);
			mSourcePath = getValue(ElementTag.SourcePath);
			mControlMethod = getIntValue(ElementTag.ControlMethod, 0);
			// Stored as read, with 0 passed as the fallback, and not checked against any range.
			mMaxFavorites = getIntValue(ElementTag.MaxFavorites, 0);
			mShortcutControl = getIntValue(ElementTag.ShortcutControl, 0) == 1;
			mIsEnableBrowseScroll = getIntValue(ElementTag.BrowseScroll, 0) == 1;
			mIsEnableGoToPlayView = getIntValue(ElementTag.GoToPV, 0) == 1;
		}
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

	public int getMaxFavorites() {
		return mMaxFavorites;
	}

	public boolean isEnableBrowseScroll() {
		return mIsEnableBrowseScroll;
	}

	public boolean isShortcutControl() {
		return mShortcutControl;
	}

	public boolean isEnableGoToPlayView() {
		return mIsEnableGoToPlayView;
	}

}
