package com.zendanor.remoteapp.views;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.NetworkDialog;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ControlNetUsb extends CommonControlLayout implements
		NetUsbListener {

	private static NetworkStatus mNetworkStatus = null;
	private static final List<String> sLidOffList;
	private static final HashMap<String, String> sOnlineServiceLoginMap;
	private static final List<String> sBackgroundClearPopupList;
	private static final List<String> sUnableListSelectScreenIDList;
	private static final List<String> sSpotifyAccEnterCheckScreenList;

	private String[] mCurrentChFlags;
	private String[] mCurrentSzLines;
	private DismissPlayOnlyDialogTimerTask mDismissPlayOnlyDialogTimerTask;
	private DismissProgressTimerTask mDismissProgressTimerTask;
	private NetworkDialog mPopupDialog;
	private int mSelected;
	private NetUsbControl mNetUsbControl = null;
	private CommonTitlebar mTitlebar = null;
	private LeftRightButtons mLeftRightButtons = null;
	private ListView mList = null;
	private View mListDivider = null;
	private HashMap<Integer, ImageButton> mTabMap = new HashMap<>();
	private DlnaManagerCommon mDlnaManagerCommon = null;
	private Timer mTimeOutTimer = null;
	private int mCurrentScreenShow = -1;
	private TextView mAlertText = null;
	private DialogManager mDemoAlert = null;
	private View mBrowsMsgView = null;
	private View mRadioMsgView = null;
	private int mCurrentMode = 1;
	private boolean mCurrentNetP = false;
	private int mCurrentPlayStatus = 2;
	private boolean mIsAvReceiver = false;
	private boolean mIsTop = false;
	private boolean mIsOverLayer = false;
	private boolean mIsFirstLayer = false;
	private boolean mIsDemo = false;
	private boolean mCursorRequest = false;
	private String mCurrentScreenId = "";
	private int mSzLineChanged = -1;
	private int mChFlagsChanged = -1;
	private boolean mIsScrollMonitoring = false;
	private ListUpdateCheckTask mListUpdateCheckTask = null;
	private Dialog mPlayOnlyDialog = null;

	private class DismissProgressTimerTaskListener implements
			DismissProgressTimerTask.onListener {

		@Override
		public void doRun() {
			LogUtil.d("doRun");
			// doRun is called on the Timer thread, so the dismissal and the field resets are
			// posted to mTOHandler instead of being done here.
			mTOHandler.post(new Runnable() {

				@Override
				public void run() {
					dismissProgress(true);
					mTimeOutTimer = null;
					mDismissProgressTimerTask = null;
				}

			});
		}

	};

	/**
	 * Its listener can be swapped or set to null, so an older task that still fires can be made to
	 * do nothing.
	 */
	private static class DismissProgressTimerTask extends TimerTask {

		interface onListener {
			void doRun();
		}

		private onListener mListener;

		void setListener(onListener listener) {
			mListener = listener;
		}

		@Override
		public void run() {
			if (mListener != null) {
				mListener.doRun();
			}
		}
	}


	@Override
	public void onNotify(int type, boolean netP) {
		LogUtil.d("onNotify [ "
				+ ((type == 3) ? "netP"
						: "Cover Art") + "]");
		LogUtil.d("= " + netP);
		if (type == 3) {
			mCurrentNetP = netP;
			if (!mIsAvReceiver) {
				mIsFirstLayer = isFirstLayerSystem(mCurrentNetP);
			}
		}
	}

	@Override
	public void onNotify(String[] chFlags, String[] szLines) {
		LogUtil.IN();

		LogUtil.d("chFlags");
		// A single null entry in either array aborts the update and dismisses progress, leaving
		// the stored arrays unchanged. Empty arrays pass these checks.
		for (int i = 0; i < chFlags.length; i++) {
			if (chFlags[i] == null) {
				LogUtil.w("[" + i + "] = " + "null");
				dismissProgress(true);
				return;
			}
			LogUtil.d("[" + i + "] = " + chFlags[i]);
		}
		LogUtil.w("szLines");
		for (int i = 0; i < szLines.length; i++) {
			if (szLines[i] == null) {
				LogUtil.w("[" + i + "] = " + "null");
				dismissProgress(true);
				return;
			}
			LogUtil.d("[" + i + "] = " + szLines[i]);
		}

		// While the shared static status is set outside demo mode, list updates are dropped
		// without being stored, so the next accepted update is diffed against older arrays.
		if (mNetworkStatus != null && !mIsDemo) {
			return;
		}
		// The change result has to be taken before the current array is overwritten. screenUpdate
		// reads -1 as "unchanged".
		mChFlagsChanged = isChangedList(mCurrentChFlags, chFlags);
		mCurrentChFlags = chFlags;

		mSzLineChanged = isChangedList(mCurrentSzLines, szLines);
		mCurrentSzLines = szLines;
		screenUpdate(mCurrentChFlags, mCurrentSzLines);
	}

	private void screenUpdate(String[] chFlags, String[] szLines) {
		LogUtil.IN();

		LogUtil.d("chFlags");
		for (int i = 0; i < chFlags.length; i++) {
			if (chFlags[i] == null) {
				LogUtil.w("[" + i + "] = " + "null");
				return;
			}
			LogUtil.d("[" + i + "] = " + chFlags[i]);
		}
		LogUtil.d("szLines");
		for (int i = 0; i < szLines.length; i++) {
			if (szLines[i] == null) {
				LogUtil.w("[" + i + "] = " + "null");
				return;
			}
			LogUtil.d("[" + i + "] = " + szLines[i]);
		}
		if (mIsAvReceiver) {
			mIsTop = isTop(chFlags);
		} else {
			mIsOverLayer = isTop(chFlags);
			mIsFirstLayer = isFirstLayerSystem(mCurrentNetP);
		}

		mSelected = getCurrentFocus(chFlags);
		// for DLNA
		if (szLines[0].contains("Server")
				&& (getInputChFlagPosition(chFlags, "S") != -1)) {
			this.startDlnaControl();
		} else if (!mIsAvReceiver && mIsOverLayer && !mIsFirstLayer) {
			// ignore update
			mTitlebar.setTitleTextStatic("");
		} else {
			// The screen redraws only if either array changed. Both markers are reset to -1 so
			// repeated identical data does not redraw.
			if (mSzLineChanged != -1 || mChFlagsChanged != -1) {
				refreshScreen(chFlags, szLines, true, false);
				mSzLineChanged = -1;
				mChFlagsChanged = -1;
			}
		}
	}

	@Override
	public void onNotify(int type, int playStatus) {
		LogUtil.d("onNotify [ "
				+ ((type == 1) ? "Mode Status"
						: "Play Status") + "]");
		LogUtil.d("= " + playStatus);

		if (mNetworkStatus != null) {
			return;
		}

		if (type == 0) {
			// Any play status other than 0 or 1 clears the right button. The status is stored
			// either way.
			if (playStatus != 0
					&& playStatus != 1) {
				mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
						LeftRightButtons.ButtonType.NONE);
			}

			mCurrentPlayStatus = playStatus;
		}
		if (type == 1) {
			switch(playStatus) {
				case 0:
					dismissPopupDialog();
					// The mode is stored before startPlayback runs.
					mCurrentMode = playStatus;

					startPlayback();
					break;
				case 1:
					// mNetworkStatus is always null here because of the early return, so list
					// selection stays enabled.
					showList(mNetworkStatus);
					dismissPopupDialog();
					mCurrentMode = playStatus;

					refreshScreen(mCurrentChFlags, mCurrentSzLines, true, false);
					break;
				case 2:
					if (mNetworkStatus == null)
					{
						dismissProgress(true);
						showAlert();
					}
					break;
				case 4:
					if (isEnablePicPlayView()) {
						dismissPopupDialog();
						mCurrentMode = playStatus;

						startPlayback();
					}
					break;
			}
			// Every type 1 value is stored as the mode, including 2, unlisted values and 4 when
			// the picture view is disabled.
			mCurrentMode = playStatus;
		}
	}

	@Override
	public void onCommandFinished(int commandId) {
		LogUtil.IN();
		// Only commands 302 and 303 have an effect; other ids are ignored.
		switch (commandId) {
			case 302:
				startPlayback();
				break;
			case 303:
				mCursorRequest = false;
				break;
		}
	}

	@Override
	public void onRendererConnectionChanged(boolean connection) {
		LogUtil.w("connection : " + connection);
		if (!connection) {
			uninit();
		}
	}

	private void cancelListUpdateCheckTask() {
		if (mListUpdateCheckTask == null) {
			return;
		}
		// Only an unfinished task is cancelled and released. A finished task stays referenced, and
		// scroll monitoring is left running in that case.
		if (mListUpdateCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
			mListUpdateCheckTask.cancel(true);
			mListUpdateCheckTask = null;

			if (mNetUsbControl != null && mIsScrollMonitoring) {
				mNetUsbControl.endBrowseScrollMonitoring();
				mIsScrollMonitoring = false;
			}
		}
	}

	private void showProgressWithTimeOut(int timeout) {

		LogUtil.d("showProgressWithTimeOut");
		cancelTOTimer();
		showProgress();
		// A cancelled Timer cannot schedule again, so each timeout gets a fresh non-daemon Timer.
		mTimeOutTimer = new Timer(false);

		// This detaches the old task's listener so it cannot dismiss the progress shown for this
		// new timeout.
		if (mDismissProgressTimerTask != null) {
			mDismissProgressTimerTask.setListener(null);
		}
		mDismissProgressTimerTask = new DismissProgressTimerTask();
		setDismissProgressTimerTaskListener();
		mTimeOutTimer.schedule(mDismissProgressTimerTask, timeout);
	}

	private void setDismissProgressTimerTaskListener() {
		if (mDismissProgressTimerTask == null) {
			return;
		}
		mDismissProgressTimerTask.setListener(new DismissProgressTimerTaskListener());
	}

	/**
	 * The task references are cleared only when a timer exists, because cancelling the timer drops
	 * every task scheduled on it.
	 */
	private void cancelTOTimer() {
		if (mTimeOutTimer != null) {
			LogUtil.d("cancelTOTimer");
			mTimeOutTimer.cancel();
			mTimeOutTimer = null;
			mDismissProgressTimerTask = null;
			mDismissPlayOnlyDialogTimerTask = null;
		}
	}

	/**
	 * The pending timeout is cancelled first, so it cannot fire again after an explicit dismissal.
	 */
	@Override
	protected void dismissProgress(boolean immediately) {
		cancelTOTimer();
		super.dismissProgress(immediately);
	}

	private void dismissPopupDialog() {
		if (mPopupDialog != null) {
			int type = mPopupDialog.getPopupType();
			String scridId = mPopupDialog.getPopupScridId();
			mPopupDialog.dismiss();
			mPopupDialog = null;

			// The popup is released before this check. Only type 7 with one of these screen ids
			// returns to home, and only on a non-AV receiver.
			if (type == 7) {
				String[] valid = {
						 "320", "321", "322", "323", "324", "325",
						 "326", "327", "328", "329", "330", "331",
						 "332", "333", "334", "335", "336", "340",
						 "341", "342", "343", "344", "345", "346",
						 "347", "348", "349", "350", "351", "352",
						 "353", "354", "355", "356", "357", "358",
						 "359", "360", "361", "362"
				};
				if (Arrays.asList(valid).contains(scridId)) {
					// return home screen
					if (!mIsAvReceiver) {
						EventRelayListener.getHomeViewFlipper().showHome();
					EventRelayListener.getHomeViewFlipper().dispFavorite();
					}
				}
			}
		}
	}

	/**
	 * Setting -1 makes the next show method redraw instead of returning early. mTabMap must hold
	 * keys 0 to 9, or get() returns null and the call throws.
	 */
	private void showNon() {
		LogUtil.d("showNon");
		mCurrentScreenShow = -1;
		mTitlebar.setTitleTextStatic("");
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mBrowsMsgView.setVisibility(View.INVISIBLE);
		mRadioMsgView.setVisibility(View.INVISIBLE);
		if (mAlertText != null) {
			mAlertText.setVisibility(View.INVISIBLE);
		}
		mTabMap.get(0).setVisibility(View.VISIBLE);
		mTabMap.get(1).setVisibility(View.GONE);
		mTabMap.get(2).setVisibility(View.GONE);
		mTabMap.get(3).setVisibility(View.GONE);
		mTabMap.get(4).setVisibility(View.INVISIBLE);
		mTabMap.get(6).setVisibility(View.INVISIBLE);
		mTabMap.get(7).setVisibility(View.INVISIBLE);
		mTabMap.get(8).setVisibility(View.INVISIBLE);
		mTabMap.get(9).setVisibility(View.INVISIBLE);
		mTabMap.get(5).setVisibility(View.GONE);
	}

	/**
	 * Screen states are -1 none, 0 list, 1 alert, 2 browse message and 3 radio message. Tasks,
	 * progress and the popup are cleared before the early return, so a repeated call still cancels
	 * them.
	 */
	private void showAlert() {
		LogUtil.d("showAlert");

		cancelListTasks();
		this.dismissProgress(true);
		dismissPopupDialog();
		if (mCurrentScreenShow == 1) {
			return;
		}
		mCurrentScreenShow = 1;
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mBrowsMsgView.setVisibility(View.INVISIBLE);
		mRadioMsgView.setVisibility(View.INVISIBLE);
		if (mNetworkStatus != null) {
			mTitlebar.setTitleTextStatic(mNetworkStatus.getTitle());
		}
		mAlertText = (TextView) findViewById(R.id.alert_operation);
		if (mDlnaManagerCommon != null) {
			RendererInfo rendererInfo = mDlnaManagerCommon.getRenderer();
			String scridId = (mNetworkStatus != null) ? mNetworkStatus.getScreenId() : null;
			if (rendererInfo != null) {
				int apiVersion = rendererInfo.getApiVersion();
				// Alert text is chosen only for API versions of 200 and above, excluding 999.
				if (apiVersion >= 200
						&& apiVersion != 999) {
					if (sLidOffList.contains(mCurrentScreenId.trim())
							|| isOnlineServiceLoginScreen(mNetworkStatus)) {
						mAlertText.setText(R.string.sign_in_alert);
					} else if ("233".equals(scridId)) {
						// A screen id of "233" can only come from a non-null mNetworkStatus. Its
						// szLines must have at least two entries.
						String[] szLines = mNetworkStatus.getSzLines();
						mAlertText.setText(szLines[1]);
						mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
								LeftRightButtons.ButtonType.NONE);
					}
				}
			}
		}
		if (mAlertText != null) {
			mAlertText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This is true only in mode status 3 for one of three screen names, compared without case.
	 */
	private boolean isBrowsMsgShow(NetworkStatus notifyObject) {
		boolean isBrowseMsg = false;
		if (notifyObject != null) {
			if (notifyObject.getModeStatus() == 3) {
				String screen = notifyObject.getScreen();
				if (screen != null) {
					if (screen.equalsIgnoreCase("browsemsg1")) {
						isBrowseMsg = true;
					}
					if (screen.equalsIgnoreCase("browsemsg2")) {
						isBrowseMsg = true;
					}
					if (screen.equalsIgnoreCase("browsemsgreadonly")) {
						isBrowseMsg = true;
					}
				}
			}
		}
		return isBrowseMsg;
	}

	private void showBrowsMsg() {
		LogUtil.d("showBrowsMsg");
		dismissPopupDialog();
		if (mCurrentScreenShow == 2) {
			return;
		}
		mCurrentScreenShow = 2;
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mBrowsMsgView.setVisibility(View.VISIBLE);
		mRadioMsgView.setVisibility(View.INVISIBLE);
		if (mAlertText != null) {
			mAlertText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The enabled state is updated even when the list is already showing.
	 */
	private void showList(NetworkStatus notifyObject) {
		LogUtil.d("showList");
		dismissPopupDialog();
		mList.setEnabled(isEnableListSelect(notifyObject));
		if (mCurrentScreenShow == 0) {
			return;
		}
		mBrowsMsgView.setVisibility(View.INVISIBLE);
		mRadioMsgView.setVisibility(View.INVISIBLE);
		mList.setVisibility(View.VISIBLE);
		mListDivider.setVisibility(View.VISIBLE);
		mCurrentScreenShow = 0;
		if (mAlertText != null) {
			mAlertText.setVisibility(View.INVISIBLE);
		}
	}

	private void showRadioMsg() {
		LogUtil.d("showRadioMsg");
		dismissPopupDialog();
		if (mCurrentScreenShow == 3) {
			return;
		}
		mCurrentScreenShow = 3;
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mBrowsMsgView.setVisibility(View.INVISIBLE);
		mRadioMsgView.setVisibility(View.VISIBLE);
		if (mAlertText != null) {
			mAlertText.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isRadioMsgShow(NetworkStatus notifyObject) {
		boolean isRadioMsgShow = false;
		if ((notifyObject != null)
				&& (notifyObject.getModeStatus() == 3)) {
			// The constant goes first so a null screen gives false instead of throwing.
			if ("radiomsg"
					.equalsIgnoreCase(notifyObject.getScreen())) {
				isRadioMsgShow = true;
			}
		}
		LogUtil.d("isRadioMsgShow : " + isRadioMsgShow);
		return isRadioMsgShow;
	}

	private boolean isEnableListSelect(NetworkStatus notifyObject) {
		boolean isEnable = true;
		if (notifyObject != null) {
			String scridId = notifyObject.getScreenId();
			LogUtil.d("screenId : " + scridId);
			if (sUnableListSelectScreenIDList.contains(scridId)) {
				isEnable = false;
			}
		}
		LogUtil.d("isEnableListSelect : " + isEnable);
		return isEnable;
	}

	/**
	 * This clears the background only while a popup is open and the screen id is in the clear
	 * list.
	 */
	private void clearPopupBackground() {
		if (mPopupDialog == null) {
			return;
		}
		LogUtil.d("clearPopupBackground");
		boolean flag = false;
		if (mNetworkStatus != null) {
			String scridId = mNetworkStatus.getScreenId();
			flag = sBackgroundClearPopupList.contains(scridId);
		}
		if (flag) {
			showNon();
		}
	}

	@Override
	public void onNotifyStatusObtained(NetUsbStatus status) {
		onNotifyStatusObtainedImpl(status, false);
	}

	private void cancelListTasks() {
		LogUtil.IN();
		cancelListUpdateCheckTask();
		cancelScrollPositionCheckTask();
		// The monitoring flag is reset whether or not monitoring was ended.
		if (mNetUsbControl != null && mIsScrollMonitoring) {
			mNetUsbControl.endBrowseScrollMonitoring();
		}
		mIsScrollMonitoring = false;
	}

	/**
	 * Timers and tasks are stopped before the control is released. The progress is dismissed last.
	 */
	@Override
	public void uninit() {
		LogUtil.IN();
		cancelTOTimer();
		cancelCursorTask();
		cancelListTasks();
		dismissCursor();
		if (mDemoAlert != null) {
			mDemoAlert.dismissDialog();
			mDemoAlert = null;
		}
		if (mNetUsbControl != null) {
			mNetUsbControl.unInit();
			mNetUsbControl = null;
		}
		// This assumes the volumecontrol view exists in this layout.
		VolumeControl volume = (VolumeControl) findViewById(R.id.volumecontrol);
		volume.onPaused();

		if (mPlayOnlyDialog != null) {
			mPlayOnlyDialog.dismiss();
			mPlayOnlyDialog = null;
		}
		dismissProgress(true);
	}

	/**
	 * A map entry with a null value accepts any screen. A non-null value must equal getScreen()
	 * exactly.
	 */
	private boolean isOnlineServiceLoginScreenValid(NetworkStatus notifyObject) {
		boolean isLogin = false;
		if (notifyObject != null) {
			String scridId = notifyObject.getScreenId();
			String screen = notifyObject.getScreen();
			if (sOnlineServiceLoginMap.containsKey(scridId)) {
				String screenID = sOnlineServiceLoginMap.get(scridId);
				isLogin = true;
				if (screenID != null) {
					isLogin = screenID.equals(screen);
				}
			}
		}
		LogUtil.d("isOnlineServiceLoginScreenValid : " + isLogin);
		return isLogin;
	}

	private boolean isOnlineServiceLoginScreen(NetworkStatus notifyObject) {
		if (notifyObject != null) {
			String scridId = notifyObject.getScreenId();
			if (sOnlineServiceLoginMap.containsKey(scridId)) {
				return true;
			}
		}
		return false;
	}

	private boolean isOnlineServiceLoginScreenEnable(NetworkStatus notifyObject) {

		boolean isSupportLogin = false;
		ShortcutInfo info = getShortcutFromNetworkStatus(notifyObject);

		// For Spotify, matched without case, support depends on the account-enter check. Other
		// services use the NetUsbInfo login flag.
		if (info != null && info instanceof NetUsbInfo) {

			String functionName = info.getFunctionName();

			if ("Spotify".equalsIgnoreCase(functionName)) {
				isSupportLogin = isDisplaySpotifyAccScreen(notifyObject);
			} else {
				isSupportLogin = ((NetUsbInfo)info).isSupportLogin();
			}
		}

		LogUtil.d("function : " + (info != null ? info.getFunctionName() : null)
				+ " ,SupportLogin : " + isSupportLogin);
		return isSupportLogin;
	}

	/**
	 * A login screen is unsupported when its screen does not match or login is not enabled.
	 * Screens that are not login screens always give false.
	 */
	private boolean isNotSupportOnlineServiceLoginScreen(
			NetworkStatus notifyObject) {
		boolean isNotSupport = false;
		if (isOnlineServiceLoginScreen(notifyObject)) {
			if (!isOnlineServiceLoginScreenValid(notifyObject)
					|| !isOnlineServiceLoginScreenEnable(notifyObject)) {
				isNotSupport = true;
			}
		}
		LogUtil.d("isNotSupportOnlineServiceLoginScreen : " + isNotSupport);
		return isNotSupport;
	}

	private boolean isDisplaySpotifyAccScreen(NetworkStatus notifyObject) {
		boolean isDisplay = true;
		if (notifyObject != null) {
			String scridId = notifyObject.getScreenId();

			if (sSpotifyAccEnterCheckScreenList.contains(scridId)) {
				// For listed screens mNetUsbControl must be non-null. Display needs an
				// account-enter value of exactly 1.
				if (mNetUsbControl.getSpotifyAccEnter() != 1) {
					isDisplay = false;
				}
			}
		}
		LogUtil.d("isDisplaySpotifyAccScreen : " + isDisplay);
		return isDisplay;
	}

}
