package com.zendanor.remoteapp.settings;

/**
 * One saved home screen button: the shortcut's function name, display name and category.
 */
public class ButtonInfo {

	private String mFunctionName;
	private String mShortcutDispName;
	private int mCategory;

	public ButtonInfo(String functionName, String shortcutDispName, int category) {
		mFunctionName = functionName;
		mShortcutDispName = shortcutDispName;
		mCategory = category;
	}

	public String getFunctionName() {
		return mFunctionName;
	}

	public int getCategory() {
		return mCategory;
	}
}
