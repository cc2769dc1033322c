package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.adapter.NetUsbArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Net/USB browse screen. It draws the list, the tab buttons and the message panels from the
 * listInfo and favoritesNo arrays given to refreshScreen.
 */
public class ControlNetUsb extends CommonControlLayout implements NetUsbListener {

    private int mSelected;

    // USBポート切替レイアウト
    private RelativeLayoutEx mUSBBtnLayout;
    // USBポート状態Text
    private TextView mUSBPortState;

	private NetUsbControl mNetUsbControl = null;

    private CommonTitlebar mTitlebar = null;
    private LeftRightButtons mLeftRightButtons = null;
    private ListView mList = null;
    private View mListDivider = null;
    private View mSearchboxView = null;
    private EditText mSearchEdit = null;
    private Button mSearchCancel = null;
    /**
     * Keys are the tab slots used by refreshScreen: 8 and 9 are page up and page down, 2 and 3 are
     * the dummy2 and dummy3 buttons, and 5 is the USB port button.
     */
    private HashMap<Integer,ImageButton> mTabMap = new HashMap<Integer,ImageButton>();

    /**
     * In browse-scroll mode this is pre-filled with mListMax placeholder rows that are overwritten
     * by index. Otherwise it is rebuilt with add().
     */
    List<NetUsbItem> mListArray = new ArrayList<NetUsbItem>();

    private DlnaManagerCommon mDlnaManagerCommon = null;

    /**
     * Static, so one value is shared by every instance of this view.
     */
    private static NetworkStatus mNetworkStatus;
    private int mCurrentScreenShow = -1;
    private TextView mAlertText = null;

    private View mBrowsMsgView = null;
    private TextView mBrowsMsgText = null;
    private Button mBrowsMsgButton1 = null;
    private Button mBrowsMsgButton2 = null;

    // Radioメッセージ画面のView
    private View mRadioMsgView = null;
    private LeftCheckedTextView mRadioMsgCheckText1 = null;
    private LeftCheckedTextView mRadioMsgCheckText2 = null;
    private TextView mRadioMsgText = null;
    private Button mRadioMsgButtonOK = null;
    private Button mRadioMsgButtonCancel = null;

    private int mCurrentMode = 1;
	private boolean mIsAvReceiver = false;
    private boolean mIsOverLayer = false;		// オーバーレイ表示フラグ
    private boolean mCursorRequest = false;

    private String mCurrentScreen = "";
    private String mCurrentScreenId = "";

    private boolean mIsScreenChanged = false;

    private int mListMax = 0;
    private boolean mIsListMaxChanged = false;
    private boolean mIsEnableBrowseScroll = false;
    private boolean mIsFirstRefresh = false;

    private boolean mIsShowingAlertText = false;

    private CursorDialog mCursor = null;

    /**
     * 検索ワード入力フィルタ(英数字1文字まで)
     */
    private static class SearchInputFilter implements InputFilter {
        /**
         * keep is how many characters still fit under the one-character limit, after removing the
         * text being replaced. In an empty field, typing "a" gives keep 1 and is accepted. With
         * "A" in the field and no selection, typing "b" gives keep 0 and is rejected. With "A"
         * selected, "b" replaces it with keep 1.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 入力可能な残り文字数
            int keep = 1 - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            }
            if (keep >= end - start) {
                if (source.toString().matches("^[a-zA-Z0-9]$")) {
                    // Returning null accepts source unchanged; returning "" discards it.
                    return null;
                }
                return "";
            }
            // Longer input is cut to its first keep characters. Pasting "ab" into an empty field
            // keeps "a", and only if it is a letter or digit.
            CharSequence sub = source.subSequence(start, keep + start);
            if (sub.toString().matches("^[a-zA-Z0-9]$")) {
                return sub;
            }
            return "";
        }
    }

    /**
     * SearchBox キャンセルボタン リスナー
     */
    class LocalCancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.equals(mSearchCancel)) {
                mSearchEdit.setText("");
                mSearchboxView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * USBポート切替レイアウトのボタン リスナー
     */
    private class USBClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.usb_port_switch) {
                if (mNetUsbControl != null) {
                    // The port state is redrawn whatever the result; only 0 is logged as OK.
                    int result = mNetUsbControl.setChangeUsbPort();
                    LogUtil.d("USB_SWITCH [ Result : " + (result == 0 ? "OK" : "NG") + "]");
                    refreshUsbPortState();
                }
            } else if (id == R.id.usb_close) {
                animateCloseUsbLayout();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        LogUtil.IN();

        super.onFinishInflate();

        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);

        // 左右ボタン
        mLeftRightButtons = (LeftRightButtons) findViewById(R.id.left_right_buttons);
        mLeftRightButtons.setButtonListener(new NetUsbTitlebarListener());
        mLeftRightButtons.setButtonType(LeftRightButtons.ButtonType.BACK, LeftRightButtons.ButtonType.NONE);

        View mIncludeTab = findViewById(R.id.netusb_tab);

        ImageButton btn;

        // タブボタンをキー番号で登録する
        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_home);
        // Keys do not follow layout order; the USB port button is key 5 and is registered last.
        mTabMap.put(0, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_dummy1);
        mTabMap.put(1, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_dummy2);
        mTabMap.put(2, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_dummy3);
        mTabMap.put(3, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_dummy4);
        mTabMap.put(4, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_top);
        mTabMap.put(6, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_search);
        mTabMap.put(7, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_pageup);
        mTabMap.put(8, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_pagedown);
        mTabMap.put(9, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_usbport);
        mTabMap.put(5, btn);

		Button button;
		// スイッチボタン
		button = (Button)findViewById(R.id.usb_port_switch);
		button.setText("Switch");
		button.setOnClickListener(new USBClickListener());
		// クローズボタン
		button = (Button)findViewById(R.id.usb_close);
		button.setText("Close");
		button.setOnClickListener(new USBClickListener());

		// USBポート切替レイアウト
		mUSBBtnLayout = (RelativeLayoutEx)findViewById(R.id.usb_port_change_layout);
		// USBポート状態Text
		mUSBPortState = (TextView)findViewById(R.id.usb_port_state);
        for (Map.Entry<Integer, ImageButton> entry : mTabMap.entrySet()) {
            btn = entry.getValue();
            btn.setOnClickListener(new TabClickListener());
        }

        mSearchboxView = findViewById(R.id.netusb_searchbox);
        mSearchEdit = (EditText) mSearchboxView.findViewById(R.id.search_edit);
        mSearchCancel = (Button) mSearchboxView.findViewById(R.id.search_cancel);

        // Limits the search word to a single letter or digit; see SearchInputFilter.
        InputFilter[] inputFilters = { new SearchInputFilter() };

        // 検索ワードをクリア
        mSearchEdit.setText("");

        // 大文字入力
        mSearchEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        mSearchEdit.setFilters(inputFilters);

        mSearchEdit.setOnEditorActionListener(new LocalEditorActionListener());
        // The soft keyboard follows focus: it is shown when the search field gains focus and
        // hidden when it loses it.
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager inputMethodManger = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    inputMethodManger.showSoftInput(view, 0);
                } else {
                    inputMethodManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        mSearchCancel.setOnClickListener(new LocalCancelClickListener());
        mSearchCancel.setEnabled(true);

        mList = (ListView) findViewById(R.id.netusb_list);
        mList.setOnItemClickListener(new NetUsbListItemClickListener());

        mList.setOnScrollListener(new LocalScrollListener());

        mListDivider = findViewById(R.id.list_divider);

        //************** Browseメッセージ用の画面要素 ******************
        mBrowsMsgView = (View) findViewById(R.id.browsemsg);
        mBrowsMsgText = (TextView) findViewById(R.id.browsemsg_text);
        mBrowsMsgButton1 = (Button) findViewById(R.id.browsemsg_button1);
        mBrowsMsgButton2 = (Button) findViewById(R.id.browsemsg_button2);

        // Radioメッセージ用の画面要素
        mRadioMsgView = (View)findViewById(R.id.radiomsg);
        mRadioMsgCheckText1 = (LeftCheckedTextView)findViewById(R.id.radiomsg_checktext1);
        mRadioMsgCheckText2 = (LeftCheckedTextView)findViewById(R.id.radiomsg_checktext2);
        mRadioMsgText = (TextView)findViewById(R.id.radiomsg_text);
        mRadioMsgButtonOK = (Button)findViewById(R.id.radiomsg_button_ok);
        mRadioMsgButtonCancel = (Button)findViewById(R.id.radiomsg_button_cancel);

        // ボタンを Invisible とする
        mIncludeTab.findViewById(R.id.netusb_tab_dummy4).setVisibility(View.INVISIBLE);
        mIncludeTab.findViewById(R.id.netusb_tab_top).setVisibility(View.INVISIBLE);
        mIncludeTab.findViewById(R.id.netusb_tab_search).setVisibility(View.INVISIBLE);
        // Page up and page down only start hidden; refreshScreen sets their visibility again.
        mIncludeTab.findViewById(R.id.netusb_tab_pageup).setVisibility(View.INVISIBLE);
        mIncludeTab.findViewById(R.id.netusb_tab_pagedown).setVisibility(View.INVISIBLE);
    }
    /**
     * DLNA再生画面を表示
     */
    private void startDlnaControl() {
        LogUtil.IN();

        // 一旦、現在のダイアログをクローズしアクティビティを終了する。
        this.uninit();

        // getContext() must be an Activity or this cast throws. uninit runs first so the current
        // dialog is closed, and this activity finishes after the DLNA screen starts.
        Activity activity = (Activity) getContext();
        Intent intent = DlnaControl.getIntentForDlnaContol(getContext(), EventRelayListener.getHomeViewFlipper().getCurrentZoneView(), mZoneNo);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 再生画面を表示
     */
    private void startPlayback() {
        LogUtil.IN();

        // Does nothing while the cursor dialog is open.
        if (mCursor != null && mCursor.isShowing()) {
            return;
        }

        // Pending list tasks are cancelled and the rows cleared before the playback activity
        // opens.
        cancelListTasks();

        mListArray.clear();
        showNon();

        // 再生画面を開く
        Intent intent = new Intent(getContext(), Playback.class);
        boolean ui = false;
        // 再生apiのバージョンが200以上の場合のみUIを変える
        if(mDlnaManagerCommon.getRenderer().getApiVersion() >= 200){
        	ui = true;
        }
        intent.putExtra("CONTROL_TYPE", 9);
        intent.putExtra("IS_IRADIO", ui);
        // Started from the home activity with request code 2000, so the result is delivered there.
        HomeStatusHolder.getHome().startActivityForResult(intent, 2000);
    }

    /**
     * vTunerの画面を表示
     */
    private void startvTuner(String menuName) {
    	LogUtil.IN();
    	uninit();
    	// Set before switching, then the vTuner control is shown for this zone.
    	HomeStatusHolder.setViewChangeable(true);
    	EventRelayListener.getHomeViewFlipper().showvTunerControlSirent(mZoneNo);
    }

    /**
     * 画面を再描画する
     */
    private void refreshScreen(String[] favoritesNo, String[] listInfo, boolean isPartialDraw, boolean isTakeOver) {
        LogUtil.IN();

        // Redraw is skipped only in mode 1 with browse scroll, when neither the screen nor
        // mListMax changed and the row count is non-zero and differs from mListMax. Rows are then
        // filled in place without a new adapter.
        boolean isDrawEnable = false;

        if(mCurrentMode == 1 && mIsEnableBrowseScroll
                && false == mIsScreenChanged && false == mIsListMaxChanged
                && 0 != mListArray.size() && mListArray.size() != mListMax){

            isDrawEnable = false;
        } else {
            isDrawEnable = true;
            // 再描画させる場合のみ全ての非同期タスクを終了する
            if (isTakeOver == false) {
                cancelListTasks();
            }
        }

        // This return comes after the cancel above, so an overlay still stops pending list tasks.
        if((false == mIsAvReceiver) && (mIsOverLayer == true)) {
        	// オーバーレイ表示ならば終了
            return;
        }

        final boolean isCursor = mCursorRequest;

        // Message panels and the screen ids 176 and 244 are handled first and return without
        // drawing the list.
        if(mCurrentScreenShow == 2 ){
        	// Browseメッセージ画面の表示
        	refreshBrowsMsgScreen(mCurrentScreen, mCurrentScreenId, favoritesNo, listInfo, isPartialDraw);
        	return;
        }

        if (mCurrentScreenId != null && mCurrentScreenId.trim().equalsIgnoreCase("176")) {
        	// iPod Operation Modeの切り替え
        	refreshScreen_changeiPodOperationMode(isPartialDraw);
            return;
        } else if (mCurrentScreenId != null && mCurrentScreenId.trim().equalsIgnoreCase("244")) {
            NetUsbInfo netUsbInfo = (NetUsbInfo) mDlnaManagerCommon.getRenderer().getShortcutByFunctionName(mZoneNo, 4,
                    "Last.fm");
            boolean isEnableTagSearch = netUsbInfo.isEnableLastfmTagSearch();
            // The Last.fm tag-search alert appears only when tag search is off and no alert text
            // is already showing.
            if (!isEnableTagSearch && !mIsShowingAlertText) {
                showLastFmSearchByTagAlert(true);
            }
            return;
        }

        // Radioメッセージ画面の表示
        if(mCurrentScreenShow == 3){
        	refreshRadioMsgScreen(mCurrentScreen, mCurrentScreenId, favoritesNo, listInfo, isPartialDraw);
        	return;
        }

        // Alert Operation以外の場合
        if(mIsShowingAlertText) {
            mList.setVisibility(View.VISIBLE);
            mListDivider.setVisibility(View.VISIBLE);
            mAlertText = (TextView)this.findViewById(R.id.alert_operation);
            if(mAlertText != null) {
                mAlertText.setVisibility(View.INVISIBLE);
            }
            mIsShowingAlertText = false;
        }

        if( mCurrentMode != 1) {
        	// モードが1でない場合は描画しない
            if (mCurrentMode != 0) {
                dismissProgress(true);
            }
            return;
        }

        if(mCurrentMode == 4 && isEnablePicPlayView()) {
            return;
        }

        // listInfo[0] is the screen title. favoritesNo must be non-null and at least as long as
        // listInfo, because both are read by the same index.
        if(listInfo == null) {
            return;
        }
        String screen = listInfo[0];

        // A "Now Playing" screen is not drawn as a list.
        if((mCurrentMode != 0) && !(screen.contains("Now") && screen.contains("Playing"))) {
            if(mSearchboxView.getVisibility() != View.GONE) {
                // View#GONEにする
                mSearchboxView.setVisibility(View.GONE);
            }

            if(isDrawEnable) {
                if (false == isTakeOver) {
                    mListArray.clear();

                    if( mIsEnableBrowseScroll ) {
                        for (int i = 0; i < mListMax; i++) {
                            mListArray.add(new NetUsbItem("Item" + i, NetUsbItem.IconType.NONE, null, ""));
                        }
                    }
                }
                // For LID_OFF_TARGET the current adapter is kept, and the title becomes "Online
                // Service" once a row is processed.
                if(!"LID_OFF_TARGET".equalsIgnoreCase(screen)) {
                    NetUsbArrayAdapter netUsbArrayAdapter = new NetUsbArrayAdapter(
                            getContext(), mListArray, true, mCurrentScreen, mCurrentScreenId);
                    mList.setAdapter(netUsbArrayAdapter);
                }
            }
            // Reset so the next call can take the in-place path.
            mIsScreenChanged = false;
            mIsListMaxChanged = false;

            // When this is null, the adapter is already set but the tabs, selection and title stay
            // unchanged.
            if(mNetworkStatus == null) {
                // mNetworkStatusがnullの場合はここでリターン。
                return;
            }

            int listPosition = mNetworkStatus.getListPosition();

            int listNoButtonVisibility = View.VISIBLE;
            int tabButtonVisibility = View.GONE;

            // 先頭は画面タイトルなのでループを1から処理する
            for (int i = 1; i < listInfo.length; i++) {
                if (favoritesNo[i].equalsIgnoreCase("") && listInfo[i].equalsIgnoreCase("")) {
                    // 空文字列はリストに表示すべきコンテンツがないのでスキップ。
                    continue;
                }

                if( mIsEnableBrowseScroll ){
                    tabButtonVisibility = View.VISIBLE;
                    listNoButtonVisibility = View.GONE;
                }

                // An entry like "[3/7]" with no favorite number is a count line. The number after
                // "/" (7 here) decides the buttons, and the loop stops, so later entries are not
                // added. A non-numeric count throws NumberFormatException.
                if (favoritesNo[i].equalsIgnoreCase("") &&  listInfo[i].contains("[") && listInfo[i].contains("/") && listInfo[i].contains("]")) {

                    String n[] = listInfo[i].split("/");
                    if (n.length > 1) {
                        String m[] = n[1].split("]");
                        if (m.length > 0) {
                            String num = m[0].trim();
                            LogUtil.d("List Number = "+num);
                            // Seven or fewer: show tabs 2 and 3 and hide page up and page down.
                            if (Integer.valueOf(num) <= 7) {
                                tabButtonVisibility = View.VISIBLE;
                                listNoButtonVisibility = View.GONE;
                            }
                        }
                    }

                    break;
                }

                if("LID_OFF_TARGET".equalsIgnoreCase(screen)) {
                    screen = "Online Service";
                }

                NetUsbItem netUsbItem = createNetUsbItem(listInfo[i], favoritesNo[i]);

                if( mIsEnableBrowseScroll ) {

                    // With listPosition 21, i 1 and mSelected 0, the row goes to index 21. Indexes
                    // outside the pre-filled list are dropped.
                    int k = listPosition+i-1;

                    if(k-mSelected>=0 && k-mSelected<mListArray.size()) {
                        mListArray.set(k-mSelected, netUsbItem);
                    }
                } else {
                    mListArray.add(netUsbItem);
                }
            }

            mTabMap.get(8).setVisibility(listNoButtonVisibility);
            mTabMap.get(9).setVisibility(listNoButtonVisibility);
            mTabMap.get(2).setVisibility(tabButtonVisibility);
            mTabMap.get(3).setVisibility(tabButtonVisibility);

            ListAdapter listAdapter = mList.getAdapter();
            if(listAdapter!=null) {
                ((BaseAdapter)listAdapter).notifyDataSetChanged();

                if( mIsEnableBrowseScroll ) {
                    // The list scrolls to listPosition - 1, and listPosition itself is sent to the
                    // device.
                    mList.setSelection(listPosition-1);
                    mNetUsbControl.setScrollPosition(listPosition);
                    mIsFirstRefresh = true;
                }
            }

            mTitlebar.setTitleTextStatic(screen);
            LogUtil.d("Dev1EnableGoToPlayView? "+mNetworkStatus.getPlayContents());
            final int playContents = mNetworkStatus.getPlayContents();
            // Only these play content values lead to refreshContentsBrowseScreen.
            if (playContents == 11
                    || playContents == 1
                    || playContents == 7
                    || playContents == 8
                    || playContents == 9
                    || playContents == 10
                    || playContents == 12
                    || playContents == 14) {
                LogUtil.d("Dev2EnableGoToPlayView? "+playContents);
                refreshContentsBrowseScreen();
            }

            // The progress is dismissed here only for a partial draw.
            if (isPartialDraw) {
                dismissProgress(true);
            }
            return;
        }
    }

    /**
     * iPod Operation Mode切り替え中の表示
     */
    private void refreshScreen_changeiPodOperationMode(final boolean isPartialDraw) {
        LogUtil.IN();
        // Alert Text "Change iPod Operation Mode..."の表示
        // リストの代わりに表示させる。

        mTitlebar.setTitleTextStatic("");
        // The alert text replaces the list. mIsShowingAlertText lets the next refreshScreen bring
        // the list back.
        final String TMP_SENTENCE1 = getContext().getString(R.string.wd_sentence_change_ipod_operation_mode);
        mList.setVisibility(View.INVISIBLE);
        mListDivider.setVisibility(View.INVISIBLE);
        mIsShowingAlertText = true;
        mAlertText = (TextView)this.findViewById(R.id.alert_operation);
        if(mAlertText != null) {
            mAlertText.setText(TMP_SENTENCE1);
            mAlertText.setVisibility(View.VISIBLE);
        }

        // iPodの操作モードを切り替える
        mNetUsbControl.toggleIPodOperationMode();
        if (isPartialDraw) {
            dismissProgress(true);
        }
    }
}
