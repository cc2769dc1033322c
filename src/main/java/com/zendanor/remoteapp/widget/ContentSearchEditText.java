package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * キーイベントハンドラを拡張したEditText
 */
public class ContentSearchEditText extends EditText {

	/** Listener */
	private ContentSearchEditTextListener mListener;

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 */
	public ContentSearchEditText(final Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle Style
	 */
	public ContentSearchEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public ContentSearchEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ContentSearchEditTextListenerのセット
	 *
	 * @param listener ContentSearchEditTextListner
	 */
	public void setContentSearchEditTextListener(final ContentSearchEditTextListener listener) {
		mListener = listener;
	}

	/**
	 * onKeyPreIme sees the back key before the input method consumes it to close the keyboard.
	 */
	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {

		// Fires on key up, not down. The event always goes on to super, so it is not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
			mListener.onBackKeyDown();
		}

		return super.onKeyPreIme(keyCode, event);
	}
}
