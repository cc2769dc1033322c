/*
 * Base layout that owns at most one transparent progress dialog, replacing any earlier one when a
 * new one is shown and closing it on pause or connection timeout. A dismiss flag decides whether
 * closing the dialog also clears the HomeStatusHolder executing and view-changeable states. Both
 * the dialog and the flag are carried across a view rearrange through SaveStates.
 */
package com.zendanor.remoteapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.views.HomeStatusHolder;

/**
 * <code>RelativeLayoutEx</code>の共通処理を追加継承するための抽象クラスです．
 *
 */
public abstract class CommonRelativeLayout extends RelativeLayoutEx {

	private static final String KEY_DIALOG = "KEY_COMMONRELATIVELAYOUT_DIALOG";
	private static final String KEY_RESETFUNC = "KEY_COMMONRELATIVELAYOUT_RESETFUNC";
	private Dialog mDialog = null;
	private boolean mIsResetFunction;

	/**
	 * インスタンスを生成します．
	 * @param context Activity Context
	 */
	public CommonRelativeLayout(final Context context) {
		super(context);
	}

	/**
	 * インスタンスを生成します．
	 * @param context Activity Context
	 * @param attrs xml属性
	 */
	public CommonRelativeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * インスタンスを生成します．
	 * @param context Activity Context
	 * @param attrs xml属性
	 * @param defStyle Style
	 */
	public CommonRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Progress Dialogを表示します．
	 * @param context Activity Context
	 */
	protected void showProgress(final Context context) {

		// Closes an earlier dialog without resetting state, so only one is held at a time.
		dismissProgress(false);
		mDialog = new TransparentProgressDialog(context);
		mDialog.setCancelable(true);
		mDialog.setOnDismissListener(new DialogDismissListener());
		mDialog.show();
	}

	/**
	 * Progress Dialogを表示します．
	 */
	protected void showProgress() {

		showProgress(getContext());
	}

	/**
	 * Progress Dialogを閉じます．
	 * @param isResetFunction trueの場合，Dismiss時に<code>HomeStatusHolder</code>の実行状態をリセットします．
	 */
	protected void dismissProgress(final boolean isResetFunction) {

		if (mDialog != null && mDialog.isShowing()) {

			// Set before dismiss so the dismiss listener reads the value for this close; when no
			// dialog is showing, the flag keeps its earlier value.
			mIsResetFunction = isResetFunction;
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Progress Dialogを表示しているか返します．
	 * @return true Progress Dialogを表示している，false Progress Dialogを表示していない
	 */
	protected boolean isProgressShowing() {
		if (mDialog != null) {
			return mDialog.isShowing();
		} else {
			return false;
		}
	}

	@Override
	public void onConnectionTimeout(final int zone) {

		super.onConnectionTimeout(zone);

		// A timeout closes the dialog and also resets the HomeStatusHolder flags.
		dismissProgress(true);
	}

	@Override
	public void onPaused() {
		super.onPaused();
		dismissProgress(false);
	}

	@Override
	public void onPreViewRearrange(final SaveStates states) {
		super.onPreViewRearrange(states);
		states.save(this, KEY_DIALOG, mDialog);
		states.save(this, KEY_RESETFUNC, mIsResetFunction);
	}

	@Override
	public void onPostViewRearrange(final SaveStates states) {
		super.onPostViewRearrange(states);
		mDialog = (Dialog)states.getClassValue(false, this, KEY_DIALOG, Dialog.class);
		if (mDialog != null) {
			// A fresh listener is attached because the listener is an inner class of the layout;
			// this ties the restored dialog's dismiss to this instance's flag.
			mDialog.setOnDismissListener(new DialogDismissListener());
		}
		mIsResetFunction = states.getBoolValue(false, this, KEY_RESETFUNC, mIsResetFunction);
	}

	/**
	 * DialogがDismiss後に行う処理です．
	 *
	 */
	private class DialogDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {

			// Both flags are set false only when the close came with a reset requested.
			if (mIsResetFunction) {
				HomeStatusHolder.setFunctionExecuting(false);
				HomeStatusHolder.setViewChangeable(false);
			}
		}
	}
}
