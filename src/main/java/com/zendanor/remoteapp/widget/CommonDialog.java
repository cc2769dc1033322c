/*
 * Dialog that relays every LayoutBaseInterface callback to the LayoutBaseInterface views directly
 * under its root view, and that can size and place its own window at one of five screen positions.
 * setContentView records the layout id, and onFinishInflateEx then finds the root view by that id,
 * registers its current children and listens for children added or removed later.
 * onFinishInflateEx must therefore run before any callback that reads the root. Window placement
 * is applied by show(ShowSide) or setShowSide, and only when a side is set and the popup-window
 * setting is enabled.
 */
package com.zendanor.remoteapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;

import java.lang.ref.WeakReference;

/**
 * 共通Dialog
 *
 */
public class CommonDialog extends Dialog implements LayoutBaseInterface, ViewGroup.OnHierarchyChangeListener {

	/**
	 * Held weakly and set only by onFinishInflateEx; the hierarchy callbacks and updateStatus
	 * dereference it without a null check.
	 */
	private WeakReference<ViewGroup> mParent;
	/**
	 * Direct children of the root that implement LayoutBaseInterface; each relay method loops over
	 * this list, and deeper descendants are not included.
	 */
	private final WeakList<LayoutBaseInterface> mChild = new WeakList<LayoutBaseInterface>();
	private int mLayoutResID;
	/**
	 * Null until show(ShowSide) or setShowSide is called; while null, no window layout is applied.
	 */
	private ShowSide mShowSide;

	/**
	 * CommonDialog.show に渡す 表示位置
	 *
	 */
	public enum ShowSide {
		/** 左端 */
		LEFT,
		/** 左端の端 */
		LEFT_END,
		/** 右端 */
		RIGHT,
		/** 右端の端 */
		RIGHT_END,
		/** 中央横 */
		HORIZONTAL_CENTER
	}

	public CommonDialog(final Context context) {
		super(context);
		// Every constructor enables cancel on outside touch.
		setCanceledOnTouchOutside(true);
	}

	public CommonDialog(final Context context, final int themeResId) {
		super(context, themeResId);
		setCanceledOnTouchOutside(true);
	}

	public CommonDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		// Kept so onFinishInflateEx can look up the root view with findViewById using this same
		// id.
		mLayoutResID = layoutResID;
	}

	@Override
	public void onChildViewAdded(final View parent, final View child) {
		// 最初から存在する View は onFinishInflateEx で登録済み、ここではあとから増えた子 View を登録する
		if (parent.equals(mParent.get())) {
			if (child instanceof LayoutBaseInterface) {
				mChild.add((LayoutBaseInterface)child);
			}
		}
	}

	@Override
	public void onChildViewRemoved(final View parent, final View child) {
		if (parent.equals(mParent.get())) {
			if (child instanceof LayoutBaseInterface) {
				if (mChild.contains(child)) {
					mChild.remove(child);
				}
			}
		}
	}

	@Override
	public void onFinishInflateEx() {
		// Looks up a view whose id equals the layout resource id, so the root view in the layout
		// must carry that id or the cast and the calls that follow fail.
		ViewGroup parent = (ViewGroup)findViewById(mLayoutResID);
		parent.setOnHierarchyChangeListener(this);
		mParent = new WeakReference<ViewGroup>(parent);

		// ここで子 View をすべて登録
		mChild.clear();
		for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
			final View child = parent.getChildAt(i);
			if (child instanceof LayoutBaseInterface) {
				mChild.add((LayoutBaseInterface)child);
			}
		}
		parent.setOnHierarchyChangeListener(this);
	}

	@Override
	public void onBindService() {
		// none.
	}

	@Override
	public void onUnbindService() {
		// none.
	}

	@Override
	public void updateStatus(final DlnaManagerCommon dlnaService) {
		// The root must implement LayoutBaseInterface for this cast; the root gets refresh, while
		// the registered children get updateStatus.
		LayoutBaseInterface parent = (LayoutBaseInterface)mParent.get();
		if (parent != null) {
			parent.refresh(dlnaService);
		}

		for (final LayoutBaseInterface child : mChild) {
			child.updateStatus(dlnaService);
		}
	}

	@Override
	public void refresh(final DlnaManagerCommon dlnaService) {
		// none.
	}

	@Override
	public void onDigitalOutChanged(final boolean digitalOut) {
		for (final LayoutBaseInterface child : mChild) {
			child.onDigitalOutChanged(digitalOut);
		}
	}

	@Override
	public void onInputFunctionSelected(final int zone, final String inputFunction) {
		for (final LayoutBaseInterface child : mChild) {
			child.onInputFunctionSelected(zone, inputFunction);
		}
	}

	@Override
	public void onMdaxChanged(final int mdax) {
		for (final LayoutBaseInterface child : mChild) {
			child.onMdaxChanged(mdax);
		}
	}

	@Override
	public void onMuteChanged(final int zone, final boolean isMute) {
		for (final LayoutBaseInterface child : mChild) {
			child.onMuteChanged(zone, isMute);
		}
	}

	@Override
	public void onPowerChanged(final int zone, final int power) {
		for (final LayoutBaseInterface child : mChild) {
			child.onPowerChanged(zone, power);
		}
	}

	@Override
	public void onRestorerModeChanged(final int restorerMode) {
		for (final LayoutBaseInterface child : mChild) {
			child.onRestorerModeChanged(restorerMode);
		}
	}

	@Override
	public void onSleepTimerChanged(final int sleepTimer) {
		for (final LayoutBaseInterface child : mChild) {
			child.onSleepTimerChanged(sleepTimer);
		}
	}

	@Override
	public void onSurroundChanged(final String surround) {
		for (final LayoutBaseInterface child : mChild) {
			child.onSurroundChanged(surround);
		}
	}

	@Override
	public void onVolumeChanged(final int zone, final float volume) {
		for (final LayoutBaseInterface child : mChild) {
			child.onVolumeChanged(zone, volume);
		}
	}

	@Override
	public void onZoneNameChanged(final int zone, final String zoneName) {
		for (final LayoutBaseInterface child : mChild) {
			child.onZoneNameChanged(zone, zoneName);
		}
	}

	@Override
	public void onRendererConnectionChanged(final boolean connected) {
		for (final LayoutBaseInterface child : mChild) {
			child.onRendererConnectionChanged(connected);
		}
	}

	@Override
	public void onZoneStatusObtained(final int zone, final ZoneStatus status) {
		for (final LayoutBaseInterface child : mChild) {
			child.onZoneStatusObtained(zone, status);
		}
	}

	@Override
	public void onConnectionTimeout(final int resultCode) {
		for (final LayoutBaseInterface child : mChild) {
			child.onConnectionTimeout(resultCode);
		}
	}

	@Override
	public void onPaused() {
		for (final LayoutBaseInterface child : mChild) {
			child.onPaused();
		}
	}

	@Override
	public void onVolumeDispChanged(final int zone, final int changedVolDisp) {
		for (final LayoutBaseInterface child : mChild) {
			child.onVolumeDispChanged(zone, changedVolDisp);
		}
	}

	@Override
	public void onCommandFinished(int commandId) {
		for (final LayoutBaseInterface child : mChild) {
			child.onCommandFinished(commandId);
		}
	}

	@Override
	public void onPreViewRearrange(SaveStates states) {
		for (final LayoutBaseInterface child : mChild) {
			child.onPreViewRearrange(states);
		}
	}

	@Override
	public void onPostViewRearrange(SaveStates states) {
		LogUtil.e("onPostViewRearrange");
		for (final LayoutBaseInterface child : mChild) {
			child.onPostViewRearrange(states);
		}
	}

	@Override
	public void doChangeOrientataion() {
		for (final LayoutBaseInterface child : mChild) {
			child.doChangeOrientataion();
		}
	}

	/**
	 * 表示位置を指定して表示
	 *
	 * @param showSide 表示位置
	 */
	public void show(final ShowSide showSide) {
		LogUtil.d("show :" + showSide);
		// The side is stored and the window layout applied before show(), so the window opens at
		// its final position.
		mShowSide = showSide;
		setCurrentLayout();

		show();
	}

	public void setShowSide(final ShowSide showSide){
		mShowSide = showSide;
		// When the dialog is hidden, the new side is only stored and takes effect the next time
		// setCurrentLayout runs, as it does in show(ShowSide).
		if (isShowing()) {
			setCurrentLayout();
		}
	}

	private void setWindowLayout(ShowSide showSide){
		//ディスプレイのwidth,height取得
		WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// height becomes the shorter screen side, and each case sets the width to half of it; for
		// a 1920x1080 display the width is 540, and LEFT and RIGHT shift x by -270 and 270.
		if(height > width){
			height = width;
		}

		//レイアウトパラメータを取得
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		//ポジション、サイズ再配置
		switch(showSide){
		case HORIZONTAL_CENTER:
			lp.width = height/2;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		case LEFT:
			lp.width = height/2;
			lp.x = - lp.width/2;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		case RIGHT:
			lp.width = height/2;
			lp.x = lp.width/2;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		case LEFT_END:
			lp.width = height/2;
			lp.gravity = Gravity.LEFT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		case RIGHT_END:
			lp.width = height/2;
			lp.gravity = Gravity.RIGHT;
			// RIGHT_END alone fills the full height; all other sides wrap their content.
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			break;
		}

		getWindow().setAttributes(lp);
	}

	public void setCurrentLayout(){
		if(isNeedSetWindowLayout()){
			setWindowLayout(mShowSide);
		}
	}

	private boolean isNeedSetWindowLayout(){
		// False when no side is set; otherwise the app's popup-window setting decides.
		return mShowSide != null ? SettingControl.isEnablePopupWindow(getContext()) : false;
	}
}
