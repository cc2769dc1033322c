package com.zendanor.remoteapp.views;

import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;

/**
 * One row of the Net/USB list: its text, icon type, CH flags and, for a top-layer function row,
 * the shortcut it selects.
 */
public class NetUsbItem {

	/**
	 * Icon type of a row. NONE is a row not yet filled (no icon).
	 */
	public static enum IconType {
		NONE,
		OTHER,
		CONTAINER,
		PHOTO,
		PLAYABLE,
		INTERNET_RADIO,
		FUNCTION
	}

	private String mText;
	IconType mType;
	private ShortcutInfo mShortcutInfo;
	private String mChFlag;

	/**
	 * @param text         表示文字列
	 * @param type         アイコン種別
	 * @param shortcutInfo 機能行のショートカット (null 可)
	 * @param chFlag       CHフラグ文字列 (null は "" とする)
	 */
	public NetUsbItem(String text, IconType type, ShortcutInfo shortcutInfo, String chFlag) {
		mText = text;
		mType = type;
		mShortcutInfo = shortcutInfo;
		mChFlag = (chFlag != null) ? chFlag : "";
	}

	public String getText() {
		return mText;
	}

	public IconType getIconType() {
		return mType;
	}

	public ShortcutInfo getShortcutInfo() {
		return mShortcutInfo;
	}

	public String getChFlag() {
		return mChFlag;
	}

	/**
	 * True for a row with no text, which cannot be selected.
	 */
	public boolean isEmpty() {
		return mText == null || mText.length() == 0;
	}

	/**
	 * True for a track or a radio station, which starts playing when selected.
	 */
	public boolean isPlayable() {
		return mType == IconType.PLAYABLE || mType == IconType.INTERNET_RADIO;
	}
}
