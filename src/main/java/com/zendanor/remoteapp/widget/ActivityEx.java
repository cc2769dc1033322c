/*
 * Base activity that relays device-status events to the layouts on screen. setContentView searches
 * the window content depth-first for the first view implementing LayoutBaseInterface and listens
 * to that container's hierarchy changes. It keeps a list of the container's direct children that
 * also implement the interface, and most interface callbacks are forwarded to each listed child in
 * turn. A renderer disconnect or connection timeout can first show a single error alert, in which
 * case children hear of the disconnect only after the user clicks it. Orientation changes run as
 * pre-rearrange, rearrange and post-rearrange steps that share one SaveStates.
 */
package com.zendanor.remoteapp.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zendanor.remoteapp.GAnalytics;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.DlnaManagerService;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;

import java.lang.ref.WeakReference;

/**
 * 子レイアウトへ各種通知を伝える Activity の基底クラス
 */
public class ActivityEx extends ActivityBase implements
		LayoutBaseInterface,
		ViewGroup.OnHierarchyChangeListener {

	private static final boolean MENU_NEEDED = false;
	private static final int MENU_ID1 = Menu.FIRST;
	private static final int MENU_ID2 = Menu.FIRST + 1;

	/**
	 * Direct children of the container that implement LayoutBaseInterface; onFinishInflateEx
	 * rebuilds this list and the hierarchy-change callbacks keep it current.
	 */
	private final WeakList<LayoutBaseInterface> mChild = new WeakList<LayoutBaseInterface>();
	/**
	 * The container found by getChild, held through a weak reference, so each reader checks or
	 * compares the result of get() rather than assuming it is present.
	 */
	private WeakReference<ViewGroup> mParent;
	/**
	 * Non-null while a connection alert is open; that is what stops a second alert from being
	 * created.
	 */
	protected DialogManager mTimeoutDialog;
	/**
	 * When false, disconnects and timeouts skip the alert and notify the children at once.
	 */
	private boolean mIsNeedConnectionError = true;
	/**
	 * Set through setFlagOnPaused; while true, onRendererConnectionChanged ignores every
	 * notification.
	 */
	private boolean mIsPause = false;

	@Override
	public void setContentView(int layoutResID) {

		super.setContentView(layoutResID);

		// 子を保持するViewGroupを取得する
		ViewGroup parent = (ViewGroup) getWindow().getDecorView();
		// The decor view's first child is the starting point of the search. The layout must
		// contain a ViewGroup implementing LayoutBaseInterface, because the result is used below
		// without a null check.
		parent = (ViewGroup) parent.getChildAt(0);
		parent = getChild(parent);
		parent.setOnHierarchyChangeListener(this);
		mParent = new WeakReference<ViewGroup>(parent);

		// Builds the child list now that mParent has been set.
		onFinishInflateEx();
	}

	/**
	 * スーパークラスの setContentView のみを呼び出す
	 * 
	 * @param layoutResID
	 *            リソースID
	 */
	public void setContentViewDumy(int layoutResID) {
		// Skips the container lookup and listener setup, so mParent and the child list stay as
		// they were.
		super.setContentView(layoutResID);
	}

	/**
	 * {@link LayoutBaseInterface} を保持しているViewGroupを取得
	 * 
	 * @param group
	 *            該当するグループ
	 * @return 見つからない場合は null
	 */
	private ViewGroup getChild(ViewGroup group) {

		ViewGroup ret = null;
		final int childCnt = group.getChildCount();
		// Depth-first in child order: the first LayoutBaseInterface view wins and its own
		// descendants are not searched, while a plain ViewGroup is searched fully before its later
		// siblings. Example: with children A, a plain ViewGroup holding a match M, and B, itself a
		// match, M is returned, not B.
		for (int loop = 0; loop < childCnt; loop++) {
			final View v = group.getChildAt(loop);
			if (v == null) {
				continue;
			}
			if (v instanceof LayoutBaseInterface) {
				// The cast requires every LayoutBaseInterface found here to be a ViewGroup.
				ret = (ViewGroup) v;
				break;
			} else if (v instanceof ViewGroup) {
				ret = getChild((ViewGroup) v);
				if (ret != null) {
					break;
				}
			}
		} // for

		return ret;
	}

	// 汎用的なメソッド
	@Override
	public void onChildViewAdded(View parent, View child) {
		// Only direct children of the tracked container are recorded; changes deeper in the tree
		// are ignored, and a cleared weak reference never matches.
		if (parent.equals(mParent.get())) {
			if (child instanceof LayoutBaseInterface) {
				mChild.add((LayoutBaseInterface) child);
			}
		}
	}

	// 汎用的なメソッド
	@Override
	public void onChildViewRemoved(View parent, View child) {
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
		// Clearing first means a repeat call rebuilds the list instead of adding duplicate
		// entries.
		mChild.clear();
		ViewGroup vg = mParent.get();
		if (vg == null) {
			return;
		}
		// 配下全てにACTIVITYの処理を伝える為、ここでリストアップしている
		final int childCnt = vg.getChildCount();
		for (int i = 0; i < childCnt; i++) {
			final View v = vg.getChildAt(i);
			if (v instanceof LayoutBaseInterface) {
				mChild.add((LayoutBaseInterface) v);
			}
		}
		// Registering here as well keeps additions and removals tracked when this method is called
		// on its own.
		vg.setOnHierarchyChangeListener(this);
	}

	// 以下からはLAYOUT INTERFACEです

	@Override
	public void refresh(DlnaManagerCommon manager) {
	}

	@Override
	public void updateStatus(DlnaManagerCommon manager) {

		// The container is itself a LayoutBaseInterface, so it receives refresh while each listed
		// child receives updateStatus.
		final LayoutBaseInterface layout = (LayoutBaseInterface) mParent.get();
		if (layout != null) {
			layout.refresh(manager);
		}

		for (LayoutBaseInterface child : mChild) {
			child.updateStatus(manager);
		}
	}

	// ACTIVITYのメニューを使うとき
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * @param item
	 *            選択されたアイテム
	 * @return ここは基本的に使わない
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * アプリを終了する
	 */
	public void quitApplication() {
		// Moves the task to the background, finishes this activity, then stops DlnaManagerService
		// through the application context.
		moveTaskToBack(true);// HOME
		finish();
		final Intent intent = new Intent(
				getApplicationContext(), DlnaManagerService.class);
		getApplicationContext().stopService(intent);
	}

	@Override
	public void onDigitalOutChanged(boolean isOn) {
		for (LayoutBaseInterface child : mChild) {
			child.onDigitalOutChanged(isOn);
		}
	}

	@Override
	public void onInputFunctionSelected(int zone, String func) {
		for (LayoutBaseInterface child : mChild) {
			child.onInputFunctionSelected(zone, func);
		}
	}

	@Override
	public void onMdaxChanged(int level) {
		for (LayoutBaseInterface child : mChild) {
			child.onMdaxChanged(level);
		}
	}

	@Override
	public void onMuteChanged(int zone, boolean isOn) {
		for (LayoutBaseInterface child : mChild) {
			child.onMuteChanged(zone, isOn);
		}
	}

	@Override
	public void onPowerChanged(int zone, int powerStatus) {
		for (LayoutBaseInterface child : mChild) {
			child.onPowerChanged(zone, powerStatus);
		}
	}

	@Override
	public void onRestorerModeChanged(int mode) {
		for (LayoutBaseInterface child : mChild) {
			child.onRestorerModeChanged(mode);
		}
	}

	@Override
	public void onSleepTimerChanged(int time) {
		for (LayoutBaseInterface child : mChild) {
			child.onSleepTimerChanged(time);
		}
	}

	@Override
	public void onSurroundChanged(String surround) {
		for (LayoutBaseInterface child : mChild) {
			child.onSurroundChanged(surround);
		}
	}

	@Override
	public void onVolumeChanged(int zone, float rate) {
		for (LayoutBaseInterface child : mChild) {
			child.onVolumeChanged(zone, rate);
		}
	}

	@Override
	public void onZoneNameChanged(int zone, String name) {
		for (LayoutBaseInterface child : mChild) {
			child.onZoneNameChanged(zone, name);
		}
	}

	@Override
	public void onZoneStatusObtained(int zone, ZoneStatus zoneStatus) {
		for (LayoutBaseInterface child : mChild) {
			child.onZoneStatusObtained(zone, zoneStatus);
		}
	}

	/**
	 * @param flag
	 *            一時停止状態か
	 */
	public void setFlagOnPaused(boolean flag) {
		mIsPause = flag;
	}

	/**
	 * @param isNeed
	 *            切断・タイムアウト時にエラーダイアログを出すか
	 */
	public void setNeedConnectionError(boolean isNeed) {
		mIsNeedConnectionError = isNeed;
	}

	/**
	 * @param connection
	 *            接続中か
	 */
	@Override
	public final void onRendererConnectionChanged(boolean connection) {
		LogUtil.d(getClass().getName() + " connection=" + connection);

		// While paused, connection changes are dropped outright; nothing is queued for later
		// delivery.
		if (mIsPause) {
			return;
		}

		// A reconnect is forwarded straight away; a disconnect goes through the alert when
		// mIsNeedConnectionError is set.
		if (connection == true) {
			onConnectionChanged(connection);
		} else {
			if (mIsNeedConnectionError == true) {
				// ダイアログの二重表示を防ぐ
				if (mTimeoutDialog == null) {
					// If an alert is already open, this disconnect is not forwarded separately;
					// children learn of it when that alert is clicked.
					mTimeoutDialog = new DialogManager(this);
					mTimeoutDialog.createAlertDialog(
							DialogManager.Alert.ALERT_CONNECTION
							,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Clearing the field on click lets the next disconnect open a
									// fresh alert, and only now are the children told the
									// connection is lost.
									mTimeoutDialog
											.dismissDialog();
									mTimeoutDialog = null;
									onConnectionChanged(false);
								}
							});
					mTimeoutDialog.show();
					// 接続エラーの時はGA用の情報を取得する
					GAnalytics.getGAmodelName();
					GAnalytics.getGAMacAddress();
				}
			} else {
				onConnectionChanged(false);
			}
		}
	}

	/**
	 * @param connection
	 *            接続中か
	 */
	public void onConnectionChanged(boolean connection) {
		// Reached directly for reconnects and from the alert click for disconnects; it passes the
		// state on to every listed child.
		for (LayoutBaseInterface child : mChild) {
			child.onRendererConnectionChanged(connection);
		}
	}

	/**
	 * 接続タイムアウト発生時に呼ばれる <br/>
	 * エラーダイアログを表示し、子供にも通知する <br/>
	 * 
	 * @param type
	 *            接続タイムアウトの種別
	 */
	@Override
	public void onConnectionTimeout(int type) {
		LogUtil.d(getClass().getName() + " onConnectionTimeout:kind="
				+ type);

		if (mIsNeedConnectionError == true) {
			// ダイアログの二重表示を防ぐ
			if (mTimeoutDialog == null) {
				mTimeoutDialog = new DialogManager(this);
				DialogManager.Alert id = DialogManager.Alert.ALERT_CONNECTION;
				// Example: type 2 selects ALERT_NOT_REDAY, while type 1 or any other value keeps
				// ALERT_CONNECTION.
				if (type == 1) {
					id = DialogManager.Alert.ALERT_CONNECTION;
				} else if (type == 2) {
					id = DialogManager.Alert.ALERT_NOT_REDAY;
				}
				mTimeoutDialog.createAlertDialog(
						id,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								mTimeoutDialog
										.dismissDialog();
								mTimeoutDialog = null;
								onConnectionChanged(false);
							}
						});
				mTimeoutDialog.show();
			}
		} else {
			onConnectionChanged(false);
		}

		// Children receive the timeout whether or not an alert was shown, and this method does not
		// check mIsPause.
		for (LayoutBaseInterface child : mChild) {
			child.onConnectionTimeout(type);
		}
	}

	@Override
	public void onPaused() {
		// Closing the alert here means a later disconnect will open a new one.
		if (mTimeoutDialog != null) {
			mTimeoutDialog.dismissDialog();
			mTimeoutDialog = null;
		}

		for (LayoutBaseInterface child : mChild) {
			child.onPaused();
		}
	}

	@Override
	public void onVolumeDispChanged(int zone, int dispNo) {
		for (LayoutBaseInterface child : mChild) {
			child.onVolumeDispChanged(zone, dispNo);
		}
	}

	/**
	 * @param errCode
	 *            エラーコード
	 */
	@Override
	public void onCommandFinished(int errCode) {
		for (LayoutBaseInterface child : mChild) {
			child.onCommandFinished(errCode);
		}
	}

	/**
	 * レイアウト再配置の前に子へ通知する.
	 * 
	 * @param states
	 *            レイアウト再配置時のステータスをもったオブジェクト
	 */
	@Override
	public void onPreViewRearrange(SaveStates states) {
		for (LayoutBaseInterface child : mChild) {
			child.onPreViewRearrange(states);
		}
	}

	/**
	 * レイアウト再配置の後に子へ通知する.
	 * 
	 * @param states
	 *            レイアウト再配置時のステータスをもったオブジェクト
	 */
	@Override
	public void onPostViewRearrange(SaveStates states) {
		for (LayoutBaseInterface child : mChild) {
			child.onPostViewRearrange(states);
		}
	}

	@Override
	public void doChangeOrientataion() {
		for (LayoutBaseInterface child : mChild) {
			child.doChangeOrientataion();
		}
	}

	/**
	 * 向き変更の最上位メソッド
	 */
	protected void changeOrientation() {
		// The same SaveStates instance goes to both the pre- and post-rearrange notifications, so
		// children can store state before the rearrange and read it back afterwards.
		final SaveStates save = new SaveStates();
		onPreViewRearrange(save);
		doChangeOrientataion();
		onPostViewRearrange(save);
	}

	/**
	 * 非実装メソッド
	 */
	@Override
	public void onBindService() {
	}

	/**
	 * 非実装メソッド
	 */
	@Override
	public void onUnbindService() {
	}

}
