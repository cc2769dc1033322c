package com.zendanor.remoteapp.widget;

/**
 * ContentSearchEditTextのキーイベントリスナー
 */
public interface ContentSearchEditTextListener {
	/**
	 * Called when the back key is released while the edit text has focus (before the IME).
	 */
	public void onBackKeyDown();
}
