package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.FavoritesInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;
import java.util.List;
import java.util.Map;

public class ControlNetUsb extends CommonControlLayout implements NetUsbListener {

	private static final Map<String, String> sTopLayerItemMap;

	private static NetworkStatus mNetworkStatus;

	private NetUsbControl mNetUsbControl = null;
	private CommonTitlebar mTitlebar = null;
	private LeftRightButtons mLeftRightButtons = null;
	private ListView mList = null;
	private View mListDivider = null;
	private DlnaManagerCommon mDlnaManagerCommon = null;
	private TextView mAlertText = null;
	private View mBrowsMsgView = null;
	private TextView mBrowsMsgText = null;
	private Button mBrowsMsgButton1 = null;
	private Button mBrowsMsgButton2 = null;
	private View mRadioMsgView = null;
	private LeftCheckedTextView mRadioMsgCheckText1 = null;
	private LeftCheckedTextView mRadioMsgCheckText2 = null;
	private TextView mRadioMsgText = null;
	private Button mRadioMsgButtonOK = null;
	private Button mRadioMsgButtonCancel = null;
	/**
	 * Starts outside 0 and 1, so the Now Playing button stays hidden until a play status arrives.
	 */
	private int mCurrentPlayStatus = 2;
	private boolean mIsAvReceiver = false;
	private boolean mIsDemo = false;
	private String mCurrentScreenId = "";
	private boolean mIsScrollLocked = false;
	private CursorTask mCursorTask = null;
	private ScrollPositionCheckTask mScrollPositionCheckTask = null;
	private ListUpdateCheckTask mListUpdateCheckTask = null;
	private int mSelected;
	private boolean mIsShowingAlertText = false;
	private DismissPlayOnlyDialogTimerTask mDismissPlayOnlyDialogTimerTask;
	private CursorDialog mCursor = null;

	private TextView mUSBPortState;

	private class ScrollPositionCheckTaskListener implements
			ScrollPositionCheckTask.onListener {

		@Override
		public void onStart() {
			mIsScrollMonitoring = true;
		}

		@Override
		public NetworkStatus getNetworkStatus() {
			return mNetworkStatus;
		}

		@Override
		public void doMoveRight() {
			// Monitoring ends before the cursor moves right.
			mIsScrollMonitoring = false;
			moveRight();
		}

		@Override
		public void onFinish() {
			mIsScrollLocked = false;
		}

		@Override
		public void onCancel() {
			LogUtil.IN();
			cancelTOTimer();
			dismissProgress(true);
		}
	}

	private class DismissPlayOnlyDialogTimerTaskListener implements
			DismissPlayOnlyDialogTimerTask.onListener {

		@Override
		public void doRun() {
			LogUtil.d("doRun");

			// Dismissal and clearing of the dialog, timer and task references happen together in
			// the posted runnable, so a later dialog starts from a clean state.
			mTOHandler.post(new Runnable() {

				@Override
				public void run() {
					mPlayOnlyDialog.dismiss();

					mPlayOnlyDialog = null;
					mTimeOutTimer = null;
					mDismissPlayOnlyDialogTimerTask = null;
				}
			});
		}
	}

	/**
	 * Matches the -1 that getInputChFlagPosition returns when nothing is found.
	 */
	private static final int INPUT_CH_FLAG_NONE = -1;

	private void refreshContentsBrowseScreen() {
		RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		int playContents = mNetworkStatus.getPlayContents();
		FavoritesInfo favoritesInfo = null;
		NetUsbInfo usbInfo = null;
		boolean isEnableButton = true;

		switch (playContents) {
		case 8:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "Pandora") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "Pandora") : null;
			break;

		case 10:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "SiriusXM") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "SiriusXM") : null;
			break;

		case 11:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "Spotify") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "Spotify") : null;
			break;

		case 9:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "Last.fm") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "Last.fm") : null;
			break;

		case 7:
			// AV receivers register one combined "iPod/USB" shortcut; other devices try "USB"
			// first, then "iPod".
			if (mIsAvReceiver) {
				usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
						4, "iPod/USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
						.getShortcutByFunctionName(mZoneNo,
								4, "iPod/USB") : null;
			} else {
				usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
						4, "USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
						.getShortcutByFunctionName(mZoneNo,
								4, "USB")
						: (renderer.getShortcutByFunctionName(mZoneNo,
								4, "iPod") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
								.getShortcutByFunctionName(mZoneNo,
										4, "iPod")
								: null;
			}
			break;

		case 14:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "USB") : null;
			break;

		case 12:
			if (mIsAvReceiver) {
				usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
						4, "iPod/USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
						.getShortcutByFunctionName(mZoneNo,
								4, "iPod/USB") : null;
			} else {
				usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
						4, "USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
						.getShortcutByFunctionName(mZoneNo,
								4, "USB")
						: (renderer.getShortcutByFunctionName(mZoneNo,
								4, "iPod") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
								.getShortcutByFunctionName(mZoneNo,
										4, "iPod")
								: null;
			}
			break;

		case 1:
			favoritesInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "Favorites") instanceof FavoritesInfo) ? (FavoritesInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "Favorites") : null;
			break;

		default:
			break;
		}

		// Favorites needs its own shortcut to allow the play view and a play status of 0 or 1.
		if (playContents == 1) {
			isEnableButton = favoritesInfo != null
					&& favoritesInfo.isEnableGoToPlayView()
					&& (mCurrentPlayStatus == 1 || mCurrentPlayStatus == 0);
		} else {
			if (usbInfo != null) {
				LogUtil.d("EnableGoToPlayView? "
						+ usbInfo.isEnableGoToPlayView());
				LogUtil.d("PlayStatus: " + mCurrentPlayStatus);

				// The button is also hidden on screens 283 and 233 even while playing.
				isEnableButton = usbInfo.isEnableGoToPlayView()
						&& ((mCurrentPlayStatus == 1 || mCurrentPlayStatus == 0))
						&& !mCurrentScreenId
								.equalsIgnoreCase("283")
						&& !mCurrentScreenId
								.equalsIgnoreCase("233");
			} else {
				// Content codes without a matching NetUsbInfo never show the button.
				isEnableButton = false;
			}
		}

		if (isEnableButton) {
			mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
					LeftRightButtons.ButtonType.NOW_PLAYING);
		} else {
			mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
					LeftRightButtons.ButtonType.NONE);
		}
	}

	private void showLastFmSearchByTagAlert(boolean finishProgress) {
		LogUtil.IN();
		mTitlebar.setTitleTextStatic(mNetworkStatus.getTitle());
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		// Marks that the list is replaced by the alert text.
		mIsShowingAlertText = true;
		mAlertText = (TextView) findViewById(R.id.alert_operation);
		if (mAlertText != null) {
			String alertMessage = getContext().getString(R.string.wd_sentence_48);
			mAlertText.setText(alertMessage);
			mAlertText.setVisibility(View.VISIBLE);
		}

		if (finishProgress) {
			dismissProgress(true);
		}
	}

	private void refreshBrowsMsgScreen(String enDisFlag, String screenId,
			String[] chFlag, String[] chInfo, boolean isScrolloutProgress) {
		LogUtil.d("refreshBrowsMsgScreen");
		String titleText = null;
		String message = "";
		String buttonText1 = null;
		String buttonText2 = null;
		boolean isEnableButton = false;
		int iEnd = 0;

		if ((enDisFlag != null) && (screenId != null) && (chFlag != null)
				&& (chInfo != null)) {
			titleText = chInfo[0];
			// browsemsg1 needs more than eight entries: lines 1 to 6 form the message and entry 7
			// the first button.
			if (enDisFlag.equalsIgnoreCase("browsemsg1")
					&& chInfo.length > 8) {
				iEnd = 6;
				buttonText1 = chInfo[7];

				// Screen 274 adds a fixed exit label as the second button.
				if (screenId.equalsIgnoreCase("274")) {
					buttonText2 = getResources().getString(R.string.wd_spotify_loginstart_exit);
				}

				isEnableButton = true;
			}

			if (enDisFlag.equalsIgnoreCase("browsemsg2")) {
				// Screen 311 uses fixed region labels and only chInfo[1] as message.
				if (screenId.equalsIgnoreCase("311")) {
					buttonText1 = "SiriusXM USA";
					buttonText2 = "SiriusXM Canada";
					iEnd = 1;
					isEnableButton = true;
				} else {
					// Other browsemsg2 screens use lines 1 to 5 as message and entries 6 and 7 as
					// buttons.
					if (chInfo.length > 8) {
						iEnd = 5;
						buttonText1 = chInfo[6];
						buttonText2 = chInfo[7];
						isEnableButton = true;
					}
				}
			}

			// Joins chInfo[1] through chInfo[iEnd]; every line, including the last, gets a
			// trailing newline. iEnd 6 takes entries 1 to 6, with button text at 7.
			for (int i = 0; i < iEnd; ++i) {
				message += chInfo[i + 1];
				if (i < iEnd)
					message += "\n";
			}
		}

		// Leaves title, text and buttons untouched when no layout matched; the progress is not
		// dismissed either.
		if (!isEnableButton) {
			return;
		}

		mTitlebar.setTitleTextStatic(titleText);

		if (mBrowsMsgView != null) {
			if (mBrowsMsgText != null) {
				mBrowsMsgText.setText(message);
			}

			BrowsMsgButtonOnClickListener listener = new BrowsMsgButtonOnClickListener(
					enDisFlag, screenId);

			if (mBrowsMsgButton1 != null) {
				mBrowsMsgButton1.setText(buttonText1);
				mBrowsMsgButton1.setOnClickListener(listener);
			}

			if (mBrowsMsgButton2 != null) {
				mBrowsMsgButton2.setText(buttonText2);
				mBrowsMsgButton2.setOnClickListener(listener);
			}
		}

		if (isScrolloutProgress) {
			dismissProgress(true);
		}
	}

	private void refreshRadioMsgScreen(String enDisFlag, String screenId,
			String[] chFlag, String[] chInfo, boolean isScrolloutProgress) {
		LogUtil.d("refreshRadioMsgScreen");
		if (!isRadioMsgShow(mNetworkStatus)) {
			return;
		}
		String titleText = chInfo[0];
		String message = "";
		if (chInfo.length < 7) {
			return;
		}

		if (chFlag.length < 3) {
			return;
		}

		String button1Text = chInfo[1];
		// A flag containing "s" marks that option as checked.
		boolean check1 = chFlag[1].contains("s");
		String button2Text = chInfo[2];
		boolean check2 = chFlag[2].contains("s");

		// Joins chInfo[3] through chInfo[7] with newlines between them but not after the last.
		for (int i = 3; i <= 7; ++i) {
			message += chInfo[i];
			if (i < 7) {
				message += "\n";
			}
		}

		mTitlebar.setTitleTextStatic(titleText);

		if (mRadioMsgView != null) {
			RadioMsgButtonOnClickListener listener = new RadioMsgButtonOnClickListener();

			if (mRadioMsgCheckText1 != null) {
				mRadioMsgCheckText1.setText(button1Text);
				mRadioMsgCheckText1.setChecked(check1);
				mRadioMsgCheckText1.setOnClickListener(listener);
			}

			if (mRadioMsgCheckText2 != null) {
				mRadioMsgCheckText2.setText(button2Text);
				mRadioMsgCheckText2.setChecked(check2);
				mRadioMsgCheckText2.setOnClickListener(listener);
			}

			if (mRadioMsgText != null) {
				mRadioMsgText.setText(message);
			}

			if (mRadioMsgButtonOK != null) {
				mRadioMsgButtonOK.setOnClickListener(listener);
			}

			if (mRadioMsgButtonCancel != null) {
				mRadioMsgButtonCancel.setOnClickListener(listener);
			}
		}

		if (isScrolloutProgress) {
			dismissProgress(true);
		}
	}

	private void moveCursor(int newPosition, boolean isFromScrollPositionTask) {
		// A negative selection means no known cursor position, so no cursor command is sent.
		if (mSelected < 0)
			return;

		LogUtil.d("Cursor Position");
		LogUtil.d("  Before = " + mSelected);
		LogUtil.d("  After  = " + newPosition);

		// Relative offset, e.g. moving from 3 to 7 sends 4.
		int moveAmount = newPosition - mSelected;

		LogUtil.d("  Diff   = " + moveAmount);

		// Cancels any running task so only one cursor movement is in flight.
		cancelCursorTask();

		mCursorTask = new CursorTask(mDlnaManagerCommon,
				isFromScrollPositionTask, 2, 30000);
		// The listener is attached before execute so no callback is missed.
		setCursorTaskListener();
		mCursorTask.execute(moveAmount);
	}

	private void setCursorTaskListener() {
		if (mCursorTask == null) {
			return;
		}
		mCursorTask.setListener(new CursorTaskListener());
	}

	private void moveEnter() {
		if (mNetUsbControl != null) {
			mNetUsbControl.cursor(5);
		}
	}

	private void cancelCursorTask() {
		// A finished task is left referenced; only a running one is cancelled and cleared.
		if (mCursorTask != null
				&& mCursorTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCursorTask.cancel(true);
			mCursorTask = null;
		}
	}

	private void setDismissPlayOnlyDialogTimerTaskListener() {
		if (mDismissPlayOnlyDialogTimerTask == null) {
			return;
		}
		mDismissPlayOnlyDialogTimerTask
				.setListener(new DismissPlayOnlyDialogTimerTaskListener());
	}

	private void setScrollPositionCheckTaskListener() {
		if (mScrollPositionCheckTask == null) {
			return;
		}
		mScrollPositionCheckTask
				.setListener(new ScrollPositionCheckTaskListener());
	}

	private void cancelScrollPositionCheckTask() {
		if (mScrollPositionCheckTask != null
				&& mScrollPositionCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
			mScrollPositionCheckTask.cancel(true);
			// The scroll lock is released here too, so a cancelled check cannot leave scrolling
			// locked.
			mIsScrollLocked = false;
			mScrollPositionCheckTask = null;
		}
	}

	private void moveLeft() {
		if (mNetUsbControl != null) {
			mNetUsbControl.cursor(1);
		}
	}

	private void moveRight() {
		if (mNetUsbControl != null) {
			mNetUsbControl.cursor(2);
		}
	}

	private void pageUp() {
		LogUtil.IN();
		if (mNetUsbControl != null) {
			mNetUsbControl.page(0);
		}
	}

	private void pageDown() {
		LogUtil.IN();
		if (mNetUsbControl != null) {
			mNetUsbControl.page(1);
		}
	}

	private void top() {
		LogUtil.IN();
		// Non-AV renderers go back to the app home screen; AV receivers get a home command
		// instead.
		if (!mDlnaManagerCommon.getRenderer().isTypeAvReceiver()) {
			EventRelayListener.getHomeViewFlipper().showHome();
		} else {
			if (mNetUsbControl != null) {
				mNetUsbControl.home();
			}
		}
	}

	private void moveReturn() {
		if (mNetUsbControl != null) {
			mNetUsbControl.cursor(6);
		}
	}

	private void TestSearchStart() {
		LogUtil.IN();
		if (mNetUsbControl != null) {
			mNetUsbControl.TextSearchStart();
		}
	}

	private int getCurrentFocus(String[] chInfo) {
		LogUtil.IN();
		return getInputChFlagPosition(chInfo, "s");
	}

	private int getInputChFlagPosition(String[] chInfo, CharSequence target) {
		int position;
		if (chInfo.length == 0 || target.length() == 0) {
			position = -1;
		} else {
			position = -1;
			// Index 0 is skipped and matching is by substring, so {"T","a","xs"} with target "s"
			// gives 2. No match gives -1, equal to INPUT_CH_FLAG_NONE.
			for (int i = 1; i < chInfo.length; ++i) {
				if (chInfo[i].contains(target)) {
					position = i;
					break;
				}
			}
		}

		LogUtil.d("Position of chFlag [" + target + "]");
		LogUtil.d("  => " + position);

		return position;
	}

	private boolean isTop(String[] chInfo) {
		RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		if (renderer == null) {
			return false;
		}
		boolean ret = false;
		int apiVersion = renderer.getApiVersion();

		// Below API 200, at 999 or without a status, any row containing a key of sTopLayerItemMap
		// marks the top layer; otherwise only the screen name "home" does.
		if (apiVersion < 200
				|| apiVersion == 999
				|| mNetworkStatus == null) {
			for (Map.Entry<String, String> entry : sTopLayerItemMap.entrySet()) {
				if (getInputChFlagPosition(chInfo, entry.getKey()) != INPUT_CH_FLAG_NONE) {
					ret = true;
					break;
				}
			}
		} else {
			ret = mNetworkStatus.getScreen().equalsIgnoreCase("home");
		}

		LogUtil.d("ret : " + ret);

		return ret;
	}

	private static final List<String> sSystemFirstLayerList;

	private boolean isFirstLayerSystem(boolean contextMenuFlag) {
		boolean ret = false;

		if (mDlnaManagerCommon.getRenderer().getApiVersion() >= 200
				&& !mIsDemo) {
			if (mNetworkStatus != null) {
				String screen = mNetworkStatus.getScreen();
				if (screen != null) {
					int ptPos = screen.lastIndexOf(".");
					int length = screen.length();

					// True only when exactly one character follows the last dot, e.g. "a.b.1" has
					// length 5 and last dot at 3, so 4 == 4 and id 1 marks a first layer. With no
					// dot the whole screen string must be one character.
					if (length - 1 == ptPos + 1) {
						int id = Integer.parseInt(screen.substring(ptPos + 1));

						if (id == 1) {
							ret = true;
						}

						LogUtil.d("isFirstLayerSystem : " + ret);
					}
				}
				String screenId = mNetworkStatus.getScreenId();
				if (!ret && screenId != null) {
					// Screen ids in sSystemFirstLayerList count as first layer even when the
					// dotted check fails.
					ret = sSystemFirstLayerList.contains(screenId);
				}
			}
		} else {
			// Below API 200 or in demo mode, the layer counts as first unless a context menu is
			// involved.
			ret = !contextMenuFlag;
		}

		return ret;
	}

	// Returns -1 when both lists match, 1 when the first differing entry holds a
	// "[x/y]" style counter, and 0 for any other difference.
	private int isChangedList(String[] chInfoB, String[] chInfoA) {
		int length;
		int changed = 0;

		if (((chInfoB == null) 
				&& (chInfoA != null)) || ((chInfoB != null) && (chInfoA == null))) {
			changed = 0;
		} else {
			if (chInfoB.length != chInfoA.length) {
				changed = 0;
			} else {
				length = chInfoB.length;
				changed = -1;
				// Case-insensitive comparison; only the first differing entry decides the result.
				for (int i = 0; i < length; i++) {
					LogUtil.d("Before[" + i + "] : " + chInfoB[i]);
					LogUtil.d("=After[" + i + "] : " + chInfoA[i]);
					if (!chInfoB[i].equalsIgnoreCase(chInfoA[i])) {
						// A "[x/y]" counter on either side counts, so a counter that appears or
						// disappears also yields 1.
						if ((chInfoB[i].contains("[") && chInfoB[i].contains("/") && chInfoB[i]
								.contains("]"))
								|| (chInfoA[i].contains("[")
										&& chInfoA[i].contains("/") && chInfoA[i]
										.contains("]"))) {
							changed = 1;
						} else {
							changed = 0;
						}
						break;
					}
				}
			}
		}

		return changed;
	}

	private void dispCursor() {
		if (mCursor == null) {
			mCursor = new CursorDialog(getContext(), R.style.AnimDialog);
			// Registered once when the dialog is created; any dismissal returns home and
			// uninitialises this view.
			mCursor.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					EventRelayListener.getHomeViewFlipper().showHome();
					uninit();
				}
			});
		}

		mCursor.refresh(mDlnaManagerCommon);

		mCursor.show();
	}

	private void dismissCursor() {
		if (mCursor != null && mCursor.isShowing()) {
			mCursor.dismiss();
			// Cleared so the next dispCursor builds a new dialog with a fresh listener.
			mCursor = null;
		}
	}

	private void refreshUsbPortState() {
		Context context = getContext();
		String usbStatus = "";

		if (mNetUsbControl != null) {
			switch (mNetUsbControl.getUsbPortStatus()) {
			case 0:
				usbStatus = context.getString(R.string.wd_front);
				break;
			case 1:
				usbStatus = context.getString(R.string.wd_rear);
				break;
			// Any other port status leaves an empty port name in the label.
			default:
				break;
			}
		}

		LogUtil.d("UsbStatus : " + usbStatus);

		mUSBPortState.setText(context.getString(R.string.wd_usb_port, usbStatus));
	}

	private void setListUpdateCheckTaskListener() {
		if (mListUpdateCheckTask == null) {
			return;
		}
		mListUpdateCheckTask.setListener(new ListUpdateCheckTaskListener());
	}

}
