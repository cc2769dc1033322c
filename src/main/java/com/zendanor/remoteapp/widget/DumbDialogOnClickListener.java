package com.zendanor.remoteapp.widget;

import android.content.DialogInterface;

/**
 * 保持状態を無視することが確かな場合に使う OnClickListener。
 *
 */
public class DumbDialogOnClickListener implements DialogInterface.OnClickListener{
	/**
	 * One shared instance; the listener holds no state.
	 */
	private static final DumbDialogOnClickListener mInstance = new DumbDialogOnClickListener();

	/**
	 * 実体の返却
	 *
	 * @return インスタンス
	 */
	public static DumbDialogOnClickListener getInstance() {
		return mInstance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// none. ignore events like the press.
	}

}
