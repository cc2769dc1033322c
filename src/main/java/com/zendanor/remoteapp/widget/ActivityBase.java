/*
 * Base activity for the app's screens. It fixes the screen orientation when settings forbid
 * rotation and records the Wi-Fi SSID on every pause. It also runs one background reload of the
 * current renderer's details at a time. executeCheckDMRDetailReloadTask cancels any running reload
 * before starting a new one. The task shows a progress dialog while it works, then closes it and
 * posts one of three caller-supplied Runnables through mHandler, chosen by the integer the reload
 * returned.
 */
package com.zendanor.remoteapp.widget;

import android.app.Dialog;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.AppPreferences;
import com.zendanor.remoteapp.settings.SettingControl;

/**
 * Activityの基底クラス
 */
public class ActivityBase extends FragmentActivity {

	/**
	 * Bound to the looper of the thread that constructs the activity, which is where the posted
	 * result Runnables run.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Only one progress dialog is kept at a time; showProgressDialog closes the previous one
	 * before replacing this field.
	 */
	private Dialog mProgressDialog;
	/**
	 * The reload task the activity currently owns, or null once it has finished normally or been
	 * cancelled through cancelCheckDMRDetailReloadTask.
	 */
	private CheckDMRDetailReloadTask mCheckDMRDetailReloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面回転が許可されていない場合は固定の向きにする
		if (!SettingControl.isEnableChangeScreenOrientation(this)) {
			this.setRequestedOrientation(SettingControl
					.getFixedScreenOrientation(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 最後に繋がったSSIDを保存しておく
		final WifiManager wifi = (WifiManager) this
				.getSystemService(WIFI_SERVICE);
		// getConnectionInfo can return null, in which case the last saved SSID is left unchanged.
		final WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			final String ssid = info.getSSID();
			AppPreferences.setLastSSID(this.getApplicationContext(), ssid);
		}
	}

	/**
	 * プログレスダイアログを表示します.
	 */
	private void showProgressDialog() {
		dissmissProgressDialog();
		mProgressDialog = new TransparentProgressDialog(this);
		mProgressDialog.show();
	}

	/**
	 * プログレスダイアログを閉じます.
	 */
	private void dissmissProgressDialog() {
		// A dialog that exists but is no longer showing is neither dismissed nor cleared here.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * プレイヤの現在の接続先DMRのデータを再取得する。
	 * 
	 * @param manager
	 *            DLNAマネージャ
	 * @param renderer
	 *            レンダラ情報
	 * @param runnableChange
	 *            アクションがCHANGEのときのRunnable
	 * @param runnableSame
	 *            アクションがSAMEのときのRunnable
	 * @param runnableError
	 *            アクションがERRORのときのRunnable
	 */
	public void executeCheckDMRDetailReloadTask(DlnaManagerCommon manager,
			RendererInfo renderer, Runnable runnableChange,
			Runnable runnableSame, Runnable runnableError) {
		LogUtil.IN();

		// Cancelling first keeps at most one reload running; when the old task's onCancelled later
		// runs, this field already points at the new task, so the new task's dialog is left open.
		cancelCheckDMRDetailReloadTask();
		mCheckDMRDetailReloadTask = new CheckDMRDetailReloadTask(manager,
				renderer, runnableChange, runnableSame, runnableError);
		mCheckDMRDetailReloadTask.execute();
	}

	/**
	 * プレイヤの現在の接続先DMRのデータを再取得するAsyncTask をキャンセルします.
	 * 
	 * @return キャンセルが成功したか
	 */
	public boolean cancelCheckDMRDetailReloadTask() {
		LogUtil.IN();
		boolean result = false;
		if (mCheckDMRDetailReloadTask != null) {
			// cancel(true) may interrupt doInBackground, and AsyncTask then calls onCancelled
			// instead of onPostExecute.
			mCheckDMRDetailReloadTask.cancel(true);
			mCheckDMRDetailReloadTask = null;
			result = true;
		}
		return result;
	}

	/**
	 * プレイヤの最新状態を取得するAsyncTask
	 */
	class CheckDMRDetailReloadTask extends AsyncTask<Void, Void, Integer> {
		DlnaManagerCommon mManager;
		RendererInfo mRenderer;
		Runnable mChangeRunnable;
		Runnable mSameRunnable;
		Runnable mErrorRunnable;

		/**
		 * コンストラクタ
		 * 
		 * @param manager
		 * @param renderer
		 * @param runnableChange
		 * @param runnableSame
		 * @param runnableError
		 */
		CheckDMRDetailReloadTask(DlnaManagerCommon manager,
				RendererInfo renderer, Runnable runnableChange,
				Runnable runnableSame, Runnable runnableError) {
			mManager = manager;
			mRenderer = renderer;
			mChangeRunnable = runnableChange;
			mSameRunnable = runnableSame;
			mErrorRunnable = runnableError;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// レンダラかマネージャが無い場合はエラー
			int ret = -1;

			// The do/while(false) lets each check break out early: ret stays -1 when the renderer
			// or manager is missing, becomes 0 when the device cannot be contacted, and otherwise
			// takes whatever reloadRendererDetail returns.
			do {
				final RendererInfo renderer = mRenderer;
				if (renderer == null) {
					break;
				}
				final DlnaManagerCommon manager = mManager;
				if (manager == null) {
					break;
				}

				ret = 0;
				final String udn = renderer.getUdn();
				// When getReloadDeviceInfo returns false the result stays 0, so the "same"
				// Runnable is the one posted.
				final boolean isConectable = renderer
						.getReloadDeviceInfo(getApplicationContext());
				if (isConectable) {
					ret = manager.reloadRendererDetail(udn);
					LogUtil.d("reloadRendererDetail ret : " + ret);
					break;
				}
			} while (false);

			return Integer.valueOf(ret);
		}

		@Override
		protected void onPostExecute(Integer result) {

			dissmissProgressDialog();
			if (this.isCancelled()) {
				LogUtil.d("cancelled");
				return;
			}

			Runnable runnable = null;
			// Example: a reload returning 1 posts mChangeRunnable, 0 posts mSameRunnable, and -1
			// or -2 posts mErrorRunnable; any other value, such as 3, posts nothing but still
			// clears the task field below.
			switch (result.intValue()) {
			case 1:
				runnable = mChangeRunnable;
				break;
			case 0:
				runnable = mSameRunnable;
				break;
			case -2:
			case -1:
				runnable = mErrorRunnable;
				break;
			default:
				break;
			}

			if (this.isCancelled()) {
				LogUtil.d("cancelled");
				return;
			}
			if (runnable != null) {
				mHandler.post(runnable);
			}

			super.onPostExecute(result);
			// Releases ownership, so cancelCheckDMRDetailReloadTask returns false until another
			// reload starts.
			mCheckDMRDetailReloadTask = null;
		}

		@Override
		protected void onCancelled() {
			LogUtil.d("onCancelled");
			// AsyncTask calls this instead of onPostExecute for a cancelled task, so the dialog
			// must also be closed here unless a newer task now owns it.
			if (mCheckDMRDetailReloadTask == null
					|| mCheckDMRDetailReloadTask == this) {
				dissmissProgressDialog();
			}
			super.onCancelled();
		}

	}
}
