package com.zendanor.remoteapp.views;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.ElementTag;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.NetworkDialog;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that drives browsing for network and USB sources: it turns NetUsbStatus/NetworkStatus
 * notifications into a list, popups, alerts and tab buttons.
 */
public class ControlNetUsb extends CommonControlLayout implements NetUsbListener {

	/**
	 * Static, so the last accepted NetworkStatus is shared by every instance of this view, not
	 * kept per view.
	 */
	private static NetworkStatus mNetworkStatus;
	private static final List<String> sLidOffList;
	private static final List<String> sBackUnableList;
	private String[] mCurrentChFlags;
	private String[] mCurrentSzLines;
	private NetworkDialog mPopupDialog;
	private int mSelected;
	private RelativeLayoutEx mUSBBtnLayout;
	private CommonTitlebar mTitlebar = null;
	private LeftRightButtons mLeftRightButtons = null;
	private ListView mList = null;
	private HashMap<Integer, ImageButton> mTabMap = new HashMap<>();
	List<NetUsbItem> mListArray = new ArrayList<>();
	private DlnaManagerCommon mDlnaManagerCommon = null;
	private int mCurrentMode = 1;
	private boolean mCurrentNetP = false;
	private int mCurrentPlayStatus = 2;
	private boolean mIsAvReceiver = false;
	private boolean mIsTop = false;
	private boolean mIsOverLayer = false;
	private boolean mIsFirstLayer = false;
	private String mCurrentScreen = "";
	private String mCurrentScreenId = "";
	private boolean mIsScreenChanged = false;
	private int mSzLineChanged = -1;
	private int mChFlagsChanged = -1;
	private int mListMax = 0;
	private boolean mIsListMaxChanged = false;
	private boolean mIsEnableBrowseScroll = false;


	public void onNotifyStatusObtainedImpl(NetUsbStatus ttSt, boolean isVisibilityUpdate) {
		// A null status clears the progress indicator and the title, then stops; none of the saved
		// fields change.
		if (ttSt == null) {
			dismissProgress(true);
			// clear title name
			mTitlebar.setTitleTextStatic("");

			return;
		}

		if (ttSt instanceof NetworkStatus) {
			NetworkStatus status = (NetworkStatus)ttSt;
			if (isIllegalScridValue(status)) {
				return;
			}
			mNetworkStatus = status;
		}

		setTitleRightButton(ttSt);

		if (startToPlayBack(ttSt)) {
			return;
		}

		// Save last information
		mCurrentMode = ttSt.getModeStatus();
		mCurrentNetP = ttSt.isNetP();
		mCurrentChFlags = ttSt.getChFlags();
		mCurrentSzLines = ttSt.getSzLines();
		mCurrentPlayStatus = ttSt.getPlayStatus();


		LogUtil.d("ModeStatus : " + mCurrentMode);
		LogUtil.d("NetP       : " + mCurrentNetP);
		// Any null array or null entry in chFlags or szLines stops processing here, after the
		// status was saved but before tabs or the list are touched.
		if (mCurrentChFlags == null) {
			LogUtil.w("chFlags are NULL .");
			return;
		}
		LogUtil.d("chFlags");
		int idx2 = 0;
		for (String str : mCurrentChFlags) {
			if (str == null) {
				LogUtil.w("[" + idx2 + "] = null");
				return;
			}
			LogUtil.d("[" + idx2 + "] = " + str);
			idx2++;
		}
		if (mCurrentSzLines == null) {
			LogUtil.w("szLines are NULL .");
			return;
		}
		LogUtil.d("szLines");
		int idx3 = 0;
		for (String str : mCurrentSzLines) {
			if (str == null) {
				LogUtil.w("[" + idx3 + "] = null");
				return;
			}
			LogUtil.d("[" + idx3 + "] = " + str);
			idx3++;
		}

		// A chFlags entry "S" hands control to DLNA; the tab and list logic below is skipped.
		if (getInputChFlagPosition(mCurrentChFlags, "S") != -1) {
			startDlnaControl();
            return;
		}

		// Fixed tab set for this path: 0, 2, 3, 4, 6 and 7 are shown, and 1, 5, 8 and 9 are
		// hidden.
		mTabMap.get(0).setVisibility(View.VISIBLE);
		mTabMap.get(1).setVisibility(View.GONE);
		mTabMap.get(2).setVisibility(View.VISIBLE);
		mTabMap.get(3).setVisibility(View.VISIBLE);
		mTabMap.get(4).setVisibility(View.VISIBLE);
		mTabMap.get(5).setVisibility(View.GONE);
		mTabMap.get(6).setVisibility(View.VISIBLE);
		mTabMap.get(7).setVisibility(View.VISIBLE);
		mTabMap.get(8).setVisibility(View.GONE);
		mTabMap.get(9).setVisibility(View.GONE);

		RendererInfo info = mDlnaManagerCommon.getRenderer();
		if (info != null) {
			// Only versions 200 and above, except 999, run the screen-aware logic; 999 only shows
			// the list, and 100 shows an alert only in mode 2.
			if (info.getApiVersion() >= 200 && info.getApiVersion() != 999) {
				// save screenId
				if (mNetworkStatus != null) {
					if(!(mCurrentScreen.equalsIgnoreCase(mNetworkStatus.getScreen())))
					{
						mIsScreenChanged = true;
					}
					mCurrentScreen = mNetworkStatus.getScreen();
					mCurrentScreenId = mNetworkStatus.getScreenId();

					if (mListMax != mNetworkStatus.getListMax()) {
						mIsListMaxChanged = true;
						mListMax = mNetworkStatus.getListMax();
					}

					if(mIsScreenChanged || mIsListMaxChanged || isVisibilityUpdate)
					{
						// Browse scrolling needs at least 8 entries, which matches the "7 or
						// fewer" check in listUpdate.
						mIsEnableBrowseScroll = isEnableBrowseScroll() && ( mListMax >= 8 );
					}


					if(sLidOffList.contains(mCurrentScreenId.trim())) {
						showAlert();

					} else if (isNotSupportOnlineServiceLoginScreen(mNetworkStatus)) {
						showAlert();

					} else if (!isDisplaySpotifyAccScreen(mNetworkStatus)) {
						showAlert();

					} else if (isBrowsMsgShow(mNetworkStatus)) {
						if(mNetworkStatus.getScreenId().equals("233")){
							showAlert();
						}else {
						showBrowsMsg();
						}
					} else if(isRadioMsgShow(mNetworkStatus)) {
						showRadioMsg();

					} else {
						if (mNetworkStatus.getModeStatus() == 3) {
							createNetworkDialog(mNetworkStatus);

						} else if (mNetworkStatus.getModeStatus() == 2) {
							createNetworkDialog(mNetworkStatus);

							if (mPopupDialog == null || mPopupDialog.getPopupType() == -1) {
								showAlert();
							}

						} else {
							showList(mNetworkStatus);
						}
					}

					// While a popup exists, tabs, title buttons and refreshScreen are skipped for
					// this status.
					if (mPopupDialog != null) {
						return;
					}


					String currentFunction = "";
					if(!mCurrentScreen.equalsIgnoreCase(""))
					{
						if(mCurrentScreen.contains("."))
						{
							// The function name is the screen text before its last dot, e.g.
							// "a.b.c" gives "a.b"; text without a dot is used whole.
							currentFunction = mCurrentScreen.substring(0, mCurrentScreen.lastIndexOf("."));
						}else
						{
							currentFunction = mCurrentScreen;
						}
					}

					LogUtil.d("Current Function is " + currentFunction);

					if("LID_OFF_TARGET".equalsIgnoreCase(currentFunction))
					{
						dispCursor();
					}
					if(!currentFunction.equalsIgnoreCase(""))
					{
						if(currentFunction.equalsIgnoreCase("Internet Radio")) {
							ShortcutInfo shortcut
								= info.getShortcutByFunctionName(mZoneNo, 4, currentFunction);
							if ((shortcut != null)
								&& (shortcut instanceof NetUsbInfo)
								&& (((NetUsbInfo)shortcut).getTag() == ElementTag.InternetRadio)) {
								startvTuner(shortcut.getFunctionName());
								return;
							}
						}
						else
						{
							setTabButton(currentFunction);
							setTitleButtonLeft(mNetworkStatus);
						}
					}

					// The USB button panel is closed unless this shortcut's function is
					// "iPod/USB".
					if (!(mShortcutInfo.getFunctionName().equalsIgnoreCase("iPod/USB")) && mUSBBtnLayout.getVisibility() == View.VISIBLE) {
						animateCloseUsbLayout();
					}
				}
			} else if (info.getApiVersion() == 999) {
				showList(mNetworkStatus);
			}

			if(info.getApiVersion() == 100)
			{
				if(mCurrentMode == 2)
				{
					showAlert();
				}
			}
		}

		if (mIsAvReceiver) {
			mIsTop = isTop(mCurrentChFlags);
		} else {
			mIsOverLayer = isTop(mCurrentChFlags);
			mIsFirstLayer = isFirstLayerSystem(mCurrentNetP);
		}

		// mSelected indexes szLines too, so szLines is assumed to be at least as long as chFlags.
		mSelected = getCurrentFocus(mCurrentChFlags);

		LogUtil.d("Selected Position = " + mSelected);

		if (mSelected != -1) {
			if (mCurrentSzLines[mSelected] != null ) {
				LogUtil.d("         ItemName = " + mCurrentSzLines[mSelected]);
			}
		}

		refreshScreen(mCurrentChFlags, mCurrentSzLines, true, isVisibilityUpdate);
	}

	@Override
	public void onNotifyNetworkStatus(NetworkStatus status) {
		LogUtil.d("NetworkStatus");
		LogUtil.d("        Title : " + status.getTitle());
		LogUtil.d("       Screen : " + status.getScreen());
		LogUtil.d("     ScreenID : " + status.getScreenId());
		LogUtil.d("         Mode : " + status.getModeStatus());
		LogUtil.d("     Contents : " + status.getPlayContents());
		LogUtil.d("   PlayStatus : " + status.getPlayStatus());
		LogUtil.d("       Repeat : " + status.getRepeat());
		LogUtil.d("      Shuffle : " + status.getShuffle());
		LogUtil.d("      Thumbs : " + status.getThumbs());

		LogUtil.d("       szLine :");
		int idx1 = 0;
		for (String str : status.getSzLines()) {
			LogUtil.d("          [" + idx1 + "] = " + str);
			idx1++;
		}

		LogUtil.d("       chFlag :");
		int idx2 = 0;
		for (String str : status.getChFlags()) {
			LogUtil.d("          [" + idx2 + "] = " + str);
			idx2++;
		}

		if (isIllegalScridValue(status)) {
			return;
		}

		setTitleRightButton(status);

		if (startToPlayBack(status)) {
			return;
		}

		if (isIgnoreScreenTransition(status)) {
			showProgressWithTimeOut(30000);
			return;
		}

		boolean isPopupUpdate = false;
		// Popups and the list are rebuilt below only when isChangedList returns 0 for the old and
		// new szLines.
		if (mNetworkStatus != null && isChangedList(mNetworkStatus.getSzLines(), status.getSzLines()) == 0) {
			isPopupUpdate = true;
		}

		mNetworkStatus = status;
		mCurrentPlayStatus = status.getPlayStatus();
		mCurrentMode = status.getModeStatus();

		String currentFunction = "";

		// save screen
		if (!(mCurrentScreen.equalsIgnoreCase(status.getScreen()))) {
			mIsScreenChanged = true;
			mCurrentScreen = status.getScreen();
		}

		// save screenID
		mCurrentScreenId = status.getScreenId();


		if(mListMax != mNetworkStatus.getListMax())
		{
			mIsListMaxChanged = true;
			mListMax = mNetworkStatus.getListMax();
		}
		if(mIsListMaxChanged || mIsScreenChanged)
		{
			mIsEnableBrowseScroll = isEnableBrowseScroll() && ( mListMax >= 8 );
		}


		// Both diffs must be taken before the saved arrays are replaced, or they would compare the
		// new arrays with themselves.
		mChFlagsChanged = isChangedList(mCurrentChFlags, status.getChFlags());
		mCurrentChFlags = status.getChFlags();
		mSzLineChanged = isChangedList(mCurrentSzLines, status.getSzLines());
		mCurrentSzLines = status.getSzLines();

		if (mIsAvReceiver) {
			mIsTop = isTop(mCurrentChFlags);
		} else {
			mIsOverLayer = isTop(mCurrentChFlags);
			mIsFirstLayer = isFirstLayerSystem(mCurrentNetP);
		}

		// Fast path: with the same screen and list size and the whole list already loaded, rows
		// are patched in place and every alert and popup check is skipped.
		if(!mIsScreenChanged && !mIsListMaxChanged)
		{
			if(mIsEnableBrowseScroll && mListArray.size() == mListMax)
			{
				listUpdate(mCurrentSzLines, mCurrentChFlags);
				return;
			}
		}else
		{
			mIsEnableBrowseScroll = isEnableBrowseScroll() && ( mListMax >= 8 );
		}

		if(sLidOffList.contains(mCurrentScreenId.trim())) {
			showAlert();

		} else if (isNotSupportOnlineServiceLoginScreen(mNetworkStatus)) {
			showAlert();

		} else if (!isDisplaySpotifyAccScreen(mNetworkStatus)) {
			showAlert();

		} else if (isBrowsMsgShow(mNetworkStatus)) {
			// Screen id "233" shows an alert here in place of the browse message.
			if(mNetworkStatus.getScreenId().equals("233")){
				showAlert();
			}else {
			showBrowsMsg();
			}
		} else if(isRadioMsgShow(mNetworkStatus)) {
			showRadioMsg();

		} else {
			if (isPopupUpdate) {
				if (mNetworkStatus.getModeStatus() == 3) {
					createNetworkDialog(mNetworkStatus);

				} else if (mNetworkStatus.getModeStatus() == 2) {
					createNetworkDialog(mNetworkStatus);

					if (mPopupDialog == null || mPopupDialog.getPopupType() == -1) {
						showAlert();
					}

				} else if (mNetworkStatus.getModeStatus() == 1) {
					showList(mNetworkStatus);
				}
			}
		}

		if(mPopupDialog != null)
		{
			clearPopupBackground();
			return;
		}

		if(!mCurrentScreen.equalsIgnoreCase(""))
		{
			if(mCurrentScreen.contains("."))
			{
				currentFunction = mCurrentScreen.substring(0, mCurrentScreen.lastIndexOf("."));
			}else
			{
				currentFunction = mCurrentScreen;
			}
		}

		if(!currentFunction.equalsIgnoreCase(""))
		{
			if("LID_OFF_TARGET".equalsIgnoreCase(currentFunction))
			{
				dispCursor();
			}

			if(currentFunction.equalsIgnoreCase("Internet Radio")) {
				ShortcutInfo shortcut = mDlnaManagerCommon.getRenderer().getShortcutByFunctionName(mZoneNo,
					4,
					currentFunction);
				if ((shortcut != null) && (shortcut instanceof NetUsbInfo) && (((NetUsbInfo)shortcut).getTag() == ElementTag.InternetRadio)) {
                    startvTuner(shortcut.getFunctionName());
					return;
				}
			}
			else {
				setTabButton(currentFunction);
				setTitleButtonLeft(mNetworkStatus);
			}
		}

		screenUpdate(mCurrentChFlags, mCurrentSzLines);
		// These flags are cleared only here, so any earlier return leaves them set and the next
		// status is treated as a screen or size change.
		mIsScreenChanged = false;
		mIsListMaxChanged = false;

		if (!(mShortcutInfo.getFunctionName().equalsIgnoreCase("iPod/USB")) && mUSBBtnLayout.getVisibility() == View.VISIBLE) {
			animateCloseUsbLayout();
		}

		LogUtil.d("ScreenId : " + mNetworkStatus.getScreenId());
		LogUtil.d("Screen   : " + mNetworkStatus.getScreen());
		LogUtil.d("Current Function : " + currentFunction);
	}

	private void listUpdate(String[] szLine, String[] chFlags)
	{
		// Row 0 is never copied into the list; patching starts at row 1.
		for(int i = 1; i < szLine.length; i++)
		{
			// Rows whose flag and text are both empty are skipped.
			if(chFlags[i].equalsIgnoreCase("") && szLine[i].equalsIgnoreCase(""))
			{
				continue;
			}else
			{
				// list count line of the form "[x/y]"
				if(chFlags[i].equalsIgnoreCase("") &&szLine[i].contains("[") && szLine[i].contains("/") && szLine[i].contains("]")) {
					// A flagless row holding "[x/y]" is the count line; y is taken, e.g. "[3/5]"
					// gives "5". Text that is not a number makes Integer.valueOf throw
					// NumberFormatException.
					String [] array = szLine[i].split("/");
					if(array.length > 1)
					{
						array = array[1].split("]");

						if(array.length > 0)
						{
							String listNumber = array[0].trim();
							LogUtil.d("List Number = " + listNumber);

							if(Integer.valueOf(listNumber).intValue() <= 7)
							{
								mTabMap.get(2).setVisibility(View.VISIBLE);
								mTabMap.get(3).setVisibility(View.VISIBLE);
								mTabMap.get(8).setVisibility(View.GONE);
								mTabMap.get(9).setVisibility(View.GONE);
							}
						}
					}
					// Rows after the count line are not processed.
					break;
				}

				NetUsbItem item = createNetUsbItem(szLine[i], chFlags[i]);

				// Screen row i maps to list slot listPosition + i - 1, stored at index one lower,
				// e.g. listPosition 9 and i 1 write index 8.
				int listName = mNetworkStatus.getListPosition() + i -1;

				// Slots beyond the current list size are dropped, not appended.
				if(listName <= mListArray.size())
				{
					mListArray.set(listName-1, item);
				}
			}
		}

		((BaseAdapter)mList.getAdapter()).notifyDataSetChanged();
		return;
	}

	private void setTitleButtonLeft(NetworkStatus status) {
		// BACK is used unless the screen id is listed in sBackUnableList; a null status keeps
		// BACK.
		LeftRightButtons.ButtonType type = LeftRightButtons.ButtonType.BACK;

		if (status != null) {
			String screenId = status.getScreenId();
			if (sBackUnableList.contains(screenId)) {
				type = LeftRightButtons.ButtonType.NONE;
			}
		}

		mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.LEFT, type);
	}

}
