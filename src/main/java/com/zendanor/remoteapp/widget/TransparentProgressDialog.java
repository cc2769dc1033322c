package com.zendanor.remoteapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;

/**
 * 透過背景のプログレスダイアログ
 * <p>
 * A dialog without title or frame (Theme.ProgressDialog) that shows only a spinner over a
 * transparent background. The constructor does not show it.
 */
public class TransparentProgressDialog extends Dialog {

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 */
	public TransparentProgressDialog(final Context context) {
		super(context, R.style.Theme_ProgressDialog);
		LogUtil.IN();
		setContentView(new ProgressBar(context));
	}
}
