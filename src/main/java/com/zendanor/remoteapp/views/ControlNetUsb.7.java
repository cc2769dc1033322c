package com.zendanor.remoteapp.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;
import com.zendanor.remoteapp.widget.NetworkDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class ControlNetUsb extends CommonControlLayout implements NetUsbListener{
	/**
	 * Static, so this status is shared by every instance of this view.
	 */
	private static NetworkStatus mNetworkStatus;

	private String[] mCurrentChFlags;
	private String[] mCurrentSzLines;

	private NetworkDialog mPopupDialog;

	private NetUsbControl mNetUsbControl = null;

	private HashMap<Integer, ImageButton> mTabMap = new HashMap<Integer, ImageButton>();

	List<NetUsbItem> mListArray = new ArrayList<NetUsbItem>();

	private DlnaManagerCommon mDlnaManagerCommon = null;


	private LeftCheckedTextView mRadioMsgCheckText1 = null;
	private LeftCheckedTextView mRadioMsgCheckText2 = null;
	private Button mRadioMsgButtonOK = null;
	private Button mRadioMsgButtonCancel = null;

	private int mCurrentMode = 1;
	private boolean mCurrentNetP = false;

	private int mCurrentPlayStatus = 2;

	private boolean mIsAvReceiver = false;

	private boolean mIsPaused = true;
	private boolean mCursorRequest = false;

	private String mCurrentScreen = "";
	private String mCurrentScreenId = "";

	private int mListMax = 0;
	private int mSelected;

	private boolean mIsEnableBrowseScroll = false;
	private boolean mIsScrollLocked = false;
	private boolean mIsScrollMonitoring = false;

	private CursorTask mCursorTask = null;
	private ScrollPositionCheckTask mScrollPositionCheckTask = null;
	private ListUpdateCheckTask mListUpdateCheckTask = null;

	private DismissProgressTimerTask mDismissProgressTimerTask;

	private DismissPlayOnlyDialogTimerTask mDismissPlayOnlyDialogTimerTask;

	private Dialog mPlayOnlyDialog = null;

	private static class DismissProgressTimerTask extends TimerTask {
		private onListener mListener;
		void setListener(onListener listener) {
			this.mListener = listener;
		}

		@Override
		public void run() {
			// Without a listener the timer fires and does nothing.
			if(mListener != null) {
				mListener.doRun();
			}
		}

		interface onListener {
			public void doRun();
		}
	}

	private static class DismissPlayOnlyDialogTimerTask extends TimerTask {
		private onListener mListener;
		void setListener(onListener listener) {
			this.mListener = listener;
		}

		@Override
		public void run() {
			if(mListener != null) {
				mListener.doRun();
			}
		}
		interface onListener {
			public void doRun();
		}
	}

	private boolean startToPlayBack(NetUsbStatus statusNetUsb){
		LogUtil.IN();
		boolean ret = true;
		if(statusNetUsb != null){
			int mode = statusNetUsb.getModeStatus();
			// Playback starts only in mode 0, or in mode 4 when the picture play view is enabled
			if(mode != 0 && (mode != 4 || isEnablePicPlayView() == false)){
				ret = false;
			}
		}else{
			ret = false;
		}
		if(ret){
			dismissPopupDialog();
			startPlayback();
		}
		LogUtil.d("startToPlayBack : "+ret);
		return ret;
	}

	/**
	 * Moves the cursor left on an AV receiver, otherwise shows the home screen.
	 */
	private void curLeftOrShowHome(){
		LogUtil.IN();
		// On an AV receiver this sends cursor(1). Otherwise the home view is shown.
		if(mIsAvReceiver){
			mNetUsbControl.cursor(1);
		}
		else{
			EventRelayListener.getHomeViewFlipper().showHome();
		}
	}

	private class RadioMsgButtonOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (mNetUsbControl == null)
			{
				return;
			}
			boolean showProgress = false;
			// Choosing an already checked option sends nothing and shows no progress.
			if(v == mRadioMsgCheckText1){
				if(!mRadioMsgCheckText1.isChecked()){
					mNetUsbControl.cursor(3);
					showProgress = true;
				}
			}else if(v == mRadioMsgCheckText2){
				if(!mRadioMsgCheckText2.isChecked()){
					mNetUsbControl.cursor(4);
					showProgress = true;
				}
			}else if(v == mRadioMsgButtonOK){
				mNetUsbControl.cursor(5);
				showProgress = true;
			}else if(v == mRadioMsgButtonCancel){
				curLeftOrShowHome();
				showProgress = true;
			}
			if(showProgress){
				showProgressWithTimeOut(30000);
			}
		}
	}

	/**
	 * Allows at most one character, which must be a letter or a digit.
	 */
	private static class SearchInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Allows at most one character in the field: keep is how many source characters still
			// fit once the replaced range is removed. Example: dest "a" with nothing selected
			// gives 1 - (1 - 0) = 0, so the input is rejected; with "a" selected (dstart 0, dend
			// 1) it gives 1 - (1 - 1) = 1.
			int keep = 1 - (dest.length() - (dend - dstart));
			if(keep <= 0){
				return "";
			}
			// The whole source fits, so returning null accepts it unchanged, but only if the
			// source is a single ASCII letter or digit.
			if(keep >= end - start){
				if(source.toString().matches("^[a-zA-Z0-9]$")){
					return null;
				}
				return "";
			}
			// The source is longer than the room left, so it is cut to keep characters (example:
			// source "ab" with keep 1 becomes "a") and that part is checked the same way.
			CharSequence part = source.subSequence(start, keep + start);
			if(part.toString().matches("^[a-zA-Z0-9]$")){
				return part;
			}
			return "";
		}
	}

	class PopupMsgDialogOnClickListener implements android.content.DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			int dialogType = mPopupDialog.getPopupType();
			boolean showProsess = true;
			boolean reshowDialog = false;
			switch(which){
			case Dialog.BUTTON_POSITIVE:
				// OK
				switch(dialogType){
				case 101:
					String str = mPopupDialog.getEditText(1);
					if(mNetUsbControl != null){
						// An empty entry is sent as a cancel, and no progress is shown because no
						// reply is awaited.
						if(str != null && !str.equalsIgnoreCase("")){
							mNetUsbControl.sendPopupOkCancel(true, str, null);
						}else{
							mNetUsbControl.sendPopupOkCancel(false, null, null);
							showProsess = false;
						}
					}
					break;
				case 2:
					if(mNetUsbControl != null){
						// Sends cursor(1), then cursor(5), with a 250 ms pause between the two
						// commands.
						mNetUsbControl.cursor(1);
						try {
							Thread.sleep(250L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mNetUsbControl.cursor(5);
					}
					break;
				case 3:
					if(mNetUsbControl != null){
						mNetUsbControl.cursor(5);
					}
					// On screen id "279", OK also calls showNon after the cursor(5) command.
					if(mCurrentScreenId.equalsIgnoreCase("279"))
					{
						showNon();
					}
					break;
				case 103:
				case 104:
				case 105:
				case 106:
					// both input fields are required, otherwise the dialog is shown again
					String eT0 = mPopupDialog.getEditText(1);
					String eT1 = mPopupDialog.getEditText(2);
					if(mNetUsbControl != null){
						// Both fields must be non-empty to send. Otherwise nothing is sent and the
						// dialog is built again after the current one is dismissed.
						if(eT0 != null && !eT0.isEmpty() && eT1 != null && !eT1.isEmpty()){
							mNetUsbControl.sendPopupOkCancel(true, eT0, eT1);
						}else{
							showProsess = false;
							reshowDialog = true;
						}
					}
					break;
				case 107:
					// check input, only apply numbers alphabets
					String text = mPopupDialog.getEditText(1);
					// Type 107 accepts 1 to 30 characters, each an ASCII letter or digit. Any byte
					// outside those ranges, including the bytes of multi-byte characters, fails
					// the check.
					boolean ok = (text != null);

					int len = text.length();
					if (len > 30 || len < 1)
						ok = false;

					if (ok) {
						for (byte b : text.getBytes()) {
							if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')) {
							}
							else {
								ok = false;
								break;
							}
						}
					}

					// On bad input nothing is sent and no progress is shown. The alert's
					// ClickListenerAction opens the network dialog again so the user can retry.
					if (!ok) {
						DialogManager manager = new DialogManager(getContext());
						manager.createAlertDialog(DialogManager.Alert.ALERT_INPUT_ERROR, new ClickListenerAction());
						manager.show();
						showProsess = false;
						break;
					}

					if(mNetUsbControl != null){
						if(text != null && !text.equalsIgnoreCase("")){
							mNetUsbControl.sendPopupOkCancel(true, text, null);
						}else{
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
					}
					break;

				default:
					break;
				}
				break;
			case Dialog.BUTTON_NEGATIVE:
				// CANCEL
				switch(dialogType){
				case 101:
				case 103:
				case 104:
				case 105:
				case 106:
				case 107:
					if(mNetUsbControl != null){
						mNetUsbControl.sendPopupOkCancel(false, null, null);
						showProsess = false;
					}
					break;
				case 2:
					if(mNetUsbControl != null){
						mNetUsbControl.cursor(2);
						try {
							Thread.sleep(250L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mNetUsbControl.cursor(5);
					}
					break;

				default:
					break;
				}
				break;
			case Dialog.BUTTON_NEUTRAL:
				break;
			default:
				break;
			}
			// dismiss
			mPopupDialog.dismiss();
			mPopupDialog = null;
			if(showProsess){
				// 30000 ms gives a 30 second progress timeout.
				showProgressWithTimeOut(30000);
			}
			if(reshowDialog){
				createNetworkDialog(mNetworkStatus);
			}
		}
	}

	class PopupMsgUpsideButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mPopupDialog != null){
				int dialog = mPopupDialog.getPopupType();
				// Type 102 is the two-button search. This button sends the keyword with "Artist",
				// and an empty keyword is sent as a cancel.
				if(dialog == 102){
					String text = mPopupDialog.getEditText(1);
					if (mNetUsbControl != null)
					{
						if(text != null && !text.equalsIgnoreCase("")){
							mNetUsbControl.sendPopupOkCancel(true, text, "Artist");
						}else{
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
					}
				}else{
					if (mNetUsbControl != null && mNetworkStatus != null) {
						String[] chflags = mNetworkStatus.getChFlags();
						// Indexes 7 and 2 are read, so the flags array must have at least eight
						// entries. A flag containing "s" adds a cursor(3) before the final
						// cursor(5).
						if(chflags != null && chflags[7] != null){
							if(chflags[7].contains("s")){
								mNetUsbControl.cursor(3);
								try {
									Thread.sleep(250L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(dialog == 8
									&& chflags != null && chflags[2] != null && chflags[2].contains("s")){
								mNetUsbControl.cursor(3);
								try {
									Thread.sleep(250L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						mNetUsbControl.cursor(5);
						try {
							Thread.sleep(250L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				mPopupDialog.dismiss();
				mPopupDialog = null;
				showProgressWithTimeOut(30000);
			}
		}
	}

	class PopupMsgDownsideButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mPopupDialog != null){
				if(mPopupDialog.getPopupType() == 102){
					String keyword = mPopupDialog.getEditText(1);
					// The lower search button sends "Track", or "Tag" when the trimmed screen id
					// is "244".
					String subCat = "Track";
					if(mCurrentScreenId != null && mCurrentScreenId.trim().equalsIgnoreCase("244")){
						subCat = "Tag";
					}
					if (mNetUsbControl != null)
					{
						if(keyword != null && !keyword.equalsIgnoreCase("")){
							mNetUsbControl.sendPopupOkCancel(true, keyword, subCat);
						}else{
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
					}
				}else{
					if (mNetUsbControl != null && mNetworkStatus != null) {
						String[] chflags = mNetworkStatus.getChFlags();
						// This mirrors the upper button with flags 6 and 1 and cursor(4).
						if(chflags != null && chflags[6] != null){
							if(chflags[6].contains("s")){
								mNetUsbControl.cursor(4);
								try {
									Thread.sleep(250L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(mPopupDialog.getPopupType() == 8
									&& chflags != null && chflags[1] != null && chflags[1].contains("s")){
								mNetUsbControl.cursor(4);
								try {
									Thread.sleep(250L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						mNetUsbControl.cursor(5);
						try {
							Thread.sleep(250L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				mPopupDialog.dismiss();
				mPopupDialog = null;
				showProgressWithTimeOut(30000);
			}
		}
	}

	class PopupMsgChancelButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mPopupDialog != null){
				int dialog = mPopupDialog.getPopupType();
				// Only type 8 sends cursor(1) before the dialog is closed.
				if(dialog == 8){
					mNetUsbControl.cursor(1);
				}
				mPopupDialog.dismiss();
				mPopupDialog = null;
				showProgressWithTimeOut(30000);
			}
		}
	}

	@Override
	public void onPreViewRearrange(SaveStates savedStates) {
		final String KEY_MBOX = "Key_Save_";
		// The control is released and cleared before state is saved, so the rebuilt view creates
		// its own. Each key here must match the one read in onPostViewRearrange character for
		// character.
		super.onPreViewRearrange(savedStates);
		if (mNetUsbControl != null) {
			mNetUsbControl.unInit();
			mNetUsbControl = null;
		}
		mTabMap.clear();

		savedStates.save(this,KEY_MBOX + "ControlNetUsb_DlnaManager", mDlnaManagerCommon);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_isPaused", mIsPaused);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_CursorRequest", mCursorRequest);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_IsEnableBrowseScroll", mIsEnableBrowseScroll);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_IsScrollLocked", mIsScrollLocked);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_IsScrollMonitoring", mIsScrollMonitoring);

		savedStates.save(this,KEY_MBOX + "ControlNetUsb_NetUsbItemList", mListArray);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_NetworkStatus", mNetworkStatus);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_NetworkDialog", mPopupDialog);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_`PlayOnlyDialog", mPlayOnlyDialog);

		savedStates.save(this,KEY_MBOX + "ControlNetUsb_DismissProcressTimerTask", mDismissProgressTimerTask);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_DismissPlayOnlyDialogTimerTask", mDismissPlayOnlyDialogTimerTask);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_ListUpdateCheckTask", mListUpdateCheckTask);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_CursorTask", mCursorTask);

		savedStates.save(this,KEY_MBOX + "ControlNetUsb_ScrollPositionCheckTask", mScrollPositionCheckTask);
	}

	@Override
	public void onPostViewRearrange(SaveStates savedStates) {
		final String KEY_MBOX = "Key_Save_";
		super.onPostViewRearrange(savedStates);
		// mIsPaused is restored first because it decides whether a new control is created.
		mIsPaused = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_isPaused", mIsPaused);

		mDlnaManagerCommon = (DlnaManagerCommon) savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_DlnaManager",DlnaManagerCommon.class);
		if (mDlnaManagerCommon != null && !mIsPaused ) {
			mNetUsbControl = mDlnaManagerCommon.createNetUsbControl(this);
		}

		mCursorRequest = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_CursorRequest", mCursorRequest);
		mIsEnableBrowseScroll = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_IsEnableBrowseScroll", mIsEnableBrowseScroll);
		mIsScrollLocked = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_IsScrollLocked", mIsScrollLocked);
		mIsScrollMonitoring = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_IsScrollMonitoring", mIsScrollMonitoring);

		mPopupDialog = (NetworkDialog)savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_NetworkDialog",NetworkDialog.class);

		setNetworkDialogListeners();

		mPlayOnlyDialog = (Dialog)savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_`PlayOnlyDialog",Dialog.class);

		mListArray = (List<NetUsbItem>)savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_NetUsbItemList",List.class);
		mNetworkStatus = (NetworkStatus)savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_NetworkStatus",NetworkStatus.class);
		// The cached screen fields and the focused index are all derived from the restored status.
		// Without a saved status they keep their current values.
		if(mNetworkStatus != null){
			mCurrentChFlags = mNetworkStatus.getChFlags();
			mCurrentSzLines = mNetworkStatus.getSzLines();
			mListMax = mNetworkStatus.getListMax();
			mCurrentScreen = mNetworkStatus.getScreen();
			mCurrentScreenId =	mNetworkStatus.getScreenId();
			mCurrentNetP = mNetworkStatus.isNetP();
			mCurrentPlayStatus = mNetworkStatus.getPlayStatus();
			mCurrentMode = mNetworkStatus.getModeStatus();

			mSelected = getCurrentFocus(mCurrentChFlags);
		}

		// This must run after the status block because it uses the restored screen and list size.
		if(mIsScrollMonitoring){
			mNetUsbControl.startBrowseScrollMonitoring(mCurrentScreen, mListMax);
		}

		mDismissProgressTimerTask = (DismissProgressTimerTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_DismissProcressTimerTask", DismissProgressTimerTask.class);
		// Restored tasks do nothing until their listener is reattached. Each setter runs right
		// after its task is read back.
		setDismissProgressTimerTaskListener();

		mDismissPlayOnlyDialogTimerTask = (DismissPlayOnlyDialogTimerTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_DismissPlayOnlyDialogTimerTask", DismissPlayOnlyDialogTimerTask.class);
		setDismissPlayOnlyDialogTimerTaskListener();

		mListUpdateCheckTask = (ListUpdateCheckTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_ListUpdateCheckTask", ListUpdateCheckTask.class);
		setListUpdateCheckTaskListener();

		mCursorTask = (CursorTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_CursorTask", CursorTask.class);
		setCursorTaskListener();

		mScrollPositionCheckTask = (ScrollPositionCheckTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_ScrollPositionCheckTask", ScrollPositionCheckTask.class);
		setScrollPositionCheckTaskListener();
	}

	private boolean isIgnoreScreenTransition(NetworkStatus status){
		// Never ignores a screen transition.
		return false;
	}

	class ClickListenerAction implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			createNetworkDialog(mNetworkStatus);
		}
	}
}
