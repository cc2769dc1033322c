package com.zendanor.remoteapp.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlNetUsb extends CommonControlLayout implements NetUsbListener
{
    private static NetworkStatus mNetworkStatus;
    private static final List<String> sLidOffList;
    private String[] mCurrentSzLines;
    private DismissProgressTimerTask mDismissProgressTimerTask;
    private NetUsbControl mNetUsbControl = null;
    private ListView mList = null;
    private View mSearchboxView = null;
    private EditText mSearchEdit = null;
    private Button mSearchCancel = null;
    private DlnaManagerCommon mDlnaManagerCommon = null;
    private Handler mTOHandler = new Handler();
    private Timer mTimeOutTimer = null;
    private Button mBrowsMsgButton1 = null;
    private Button mBrowsMsgButton2 = null;
    /**
     * Modes 2 (edit) and 4 (full screen) change what the left button does. 1 is the starting
     * value.
     */
    private int mCurrentMode = 1;
    private boolean mIsAvReceiver = false;
    private boolean mIsTop = false;
    private boolean mIsOverLayer = false;
    private boolean mIsFirstLayer = false;
    /**
     * Starts true, so the scroll and title-bar handlers ignore events until it is cleared.
     */
    private boolean mIsPaused = true;
    private String mCurrentScreen = "";
    private String mCurrentScreenId = "";
    private int mListMax = 0;
    private boolean mIsEnableBrowseScroll = false;
    private boolean mIsScrollLocked = false;
    private boolean mIsScrollMonitoring = false;
    private boolean mIsFirstRefresh = false;
    private CursorTask mCursorTask = null;
    private ListUpdateCheckTask mListUpdateCheckTask = null;

    private class ListUpdateCheckTaskListener implements ListUpdateCheckTask.onListener
    {
        @Override
        public void onStart()
        {
            if (mNetUsbControl != null && !mIsScrollMonitoring) {
                mNetUsbControl.startBrowseScrollMonitoring(mCurrentScreen, mListMax);
                mIsScrollMonitoring = true;
            }
        }

        @Override
        public boolean doCheckUpdated(int num)
        {
            ListAdapter adapter = mList.getAdapter();
            boolean isUpdated = true;

            if (adapter != null) {
                NetUsbItem item = (NetUsbItem)adapter.getItem(num);
                // A row with icon type NONE counts as not yet filled. The receiver is asked to
                // scroll to its 1-origin row (index 7 sends 8), and the row is reported as not
                // updated.
                if (item != null && item.getIconType() == NetUsbItem.IconType.NONE) {
                    // While scroll is locked, no request is sent and the row counts as updated, so
                    // the task does not wait on it.
                    if (mNetUsbControl != null && !mIsScrollLocked) {
                        mNetUsbControl.setScrollPosition(num + 1);
                        isUpdated = false;
                    }
                }
            }
            return isUpdated;
        }

        @Override
        public void doSetScrollPosition(int position)
        {
            if (mNetUsbControl != null) {
                mNetUsbControl.setScrollPosition(position);
            }
        }

        @Override
        public NetworkStatus doGetNetworkStatus()
        {
            return mNetworkStatus;
        }

        @Override
        public void onFinish()
        {
            if (mNetUsbControl != null) {
                mNetUsbControl.endBrowseScrollMonitoring();
            }
            mIsScrollMonitoring = false;
            mListUpdateCheckTask = null;
        }
    }

    class LocalScrollListener implements AbsListView.OnScrollListener
    {
        private int mFirstVisibleItem = 0;
        private int mVisibleItemCount = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount)
        {
            LogUtil.d("firstVisibleItem : " + firstVisibleItem);
            LogUtil.d("visibleItemCount : " + visibleItemCount);

            // Kept because onScrollStateChanged gets no positions. The IDLE case uses the last
            // values seen here.
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;

            if(mIsEnableBrowseScroll) {
                // 他のクラスに遷移した場合は制御しない
                if (mIsPaused) {
                    return;
                }

                // The first scroll callback after a refresh starts one check for the rows in view.
                // The flag is cleared only when the task is started, so while monitoring is
                // already on it is tried again on the next callback.
                if (mIsFirstRefresh) {
                    if (!mIsScrollMonitoring) {
                        cancelListUpdateCheckTask();

                        mListUpdateCheckTask = new ListUpdateCheckTask(firstVisibleItem,
                                visibleItemCount);
                        setListUpdateCheckTaskListener();
                        mListUpdateCheckTask.execute();

                        mIsFirstRefresh = false;
                    }
                    return;
                }

                // Receiver positions are 1-origin: first visible index 0 is sent as 1.
                int num = firstVisibleItem + 1;
                if (!mIsScrollLocked && mNetUsbControl != null) {
                    mNetUsbControl.setScrollPosition(num);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            if(mIsEnableBrowseScroll) {
                // スクロールロック中や、他のクラスに遷移した場合は制御しない
                if (mIsScrollLocked || mIsPaused) {
                    return;
                }

                switch (scrollState) {
                // Touch or fling starts monitoring for the current screen with mListMax rows. Any
                // running check is dropped while the list moves.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    cancelListUpdateCheckTask();

                    if (mNetUsbControl != null && !mIsScrollMonitoring) {
                        mNetUsbControl.startBrowseScrollMonitoring(mCurrentScreen, mListMax);
                        mIsScrollMonitoring = true;
                    }
                    break;

                // Once the list stops, the rows in view are checked until all are filled.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    cancelListUpdateCheckTask();

                    mListUpdateCheckTask = new ListUpdateCheckTask(mFirstVisibleItem,
                            mVisibleItemCount);
                    setListUpdateCheckTaskListener();
                    mListUpdateCheckTask.execute();
                    break;

                default:
                    break;
                }
            }
        }
    }

    static class ListUpdateCheckTask extends AsyncTask<Void, Void, Void>
    {
        private int mFirstVisibleItem;
        private int mVisibleItemCount;
        private onListener mListener = null;

        interface onListener
        {
            void onStart();

            boolean doCheckUpdated(int i);

            void doSetScrollPosition(int position);

            NetworkStatus doGetNetworkStatus();

            void onFinish();
        }

        ListUpdateCheckTask(int firstVisibleItem, int visibleItemCount)
        {
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;
        }

        public void setListener(onListener listener)
        {
            mListener = listener;
        }

        @Override
        protected void onPreExecute()
        {
            if(mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            LogUtil.IN();

            // Rows are checked in order. After a cancel, the remaining rows are skipped at once
            // and setFirstVisiblePosition returns without sending anything.
            for (int i = 0; i < mVisibleItemCount; i++) {
                if (!isCancelled()) {
                    if (!isUpdated(mFirstVisibleItem + i)) {
                        waitUpdate(mFirstVisibleItem + i);
                    }
                }
            }
            setFirstVisiblePosition();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if(mListener != null) {
                mListener.onFinish();
            }
        }

        private boolean isUpdated(int num)
        {
            // A cancelled task, or one without a listener, treats every row as updated.
            return (!isCancelled() && mListener != null) ? mListener.doCheckUpdated(num) : true;
        }

        private void waitUpdate(int num)
        {
            // Polls every 250 ms with no time limit. Only a cancel or the row turning into a
            // filled entry ends the wait, so callers cancel the old task before starting a new
            // one.
            while (true) {
                if (isCancelled() || isUpdated(num)) {
                    break;
                }
                try {
                    LogUtil.d("wait listUpdate");
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void setFirstVisiblePosition()
        {
            if (!isCancelled() && mListener != null) {
                int position = mFirstVisibleItem + 1; // 列順を1オリジンとする
                mListener.doSetScrollPosition(position);
            }

            // Waits, polling every 250 ms, until the receiver reports a list position equal to the
            // 1-origin first row (first visible index 0 waits for 1). If the position never
            // matches, only a cancel ends the loop.
            while (true) {
                if (isCancelled()) {
                    break;
                }

                NetworkStatus networkStatus = null;
                if (mListener != null) {
                    networkStatus = mListener.doGetNetworkStatus();
                }

                if (networkStatus != null &&
                        networkStatus.getListPosition() == (mFirstVisibleItem + 1) ) {
                    break;
                }
                try {
                    LogUtil.d("wait scrolling");
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class NetUsbTitlebarListener implements LeftRightButtonsListener
    {
        @Override
        public boolean onLeftButtonTap(LeftRightButtons.ButtonType type)
        {
            if (mIsPaused) {
                return true;
            }
            cancelListTasks();
            SoundEffect.start(1);

            // Edit mode (2) on an API 100 AV receiver goes straight back to the top screen.
            if (mDlnaManagerCommon.getRenderer().getApiVersion() == 100) {
                if (mDlnaManagerCommon.getRenderer().isTypeAvReceiver()) {
                    if (mCurrentMode == 2) {
                        LogUtil.d("Return from edit");
                        // 初期画面へ遷移
                        top();
                        showProgressWithTimeOut(2000);
                        return true;
                    }
                }
            }
            // Screens in sLidOffList, matched on the trimmed id, also return to top instead of
            // moving up one level.
            if (mCurrentScreenId != null
                    && sLidOffList.contains(mCurrentScreenId.trim())) {
                LogUtil.d("Return from Lid off screen : " + mCurrentScreenId);
                // 初期画面へ遷移
                top();
                showProgressWithTimeOut(2000);
                return true;
            }
            if(mNetworkStatus != null && mNetworkStatus.getScreen().trim().equalsIgnoreCase("Pandora.1")){
                LogUtil.d("Return from Pandra.1");
                // 初期画面へ遷移
                top();
                showProgressWithTimeOut(2000);
                return true;
            	
            }
            // On the top screen the left button leaves to the home view.
            if (checkTop()) {
                LogUtil.d("Return from top");
                EventRelayListener.getHomeViewFlipper().showHome();
                return true;
            }
            if (mCurrentMode == 4) {
                // Full screen mode

                if (mNetUsbControl != null) {
                    // Full screen mode sends cursor(1) twice, 250 ms apart, blocking the calling
                    // thread during the pause.
                    mNetUsbControl.cursor(1);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mNetUsbControl.cursor(1);
                }

                // まず1つ上の画面へ移ってから遷移するのでプログレス表示
                showProgressWithTimeOut(2000);

            } else {
                if (mIsAvReceiver && mIsTop) {// AVアンプ && Top画面の場合HOMEに戻る
                    EventRelayListener.getHomeViewFlipper().showHome();
                } else if ((mIsAvReceiver) || // AVアンプの場合通常の動作
                        (!mIsAvReceiver && !(mIsOverLayer || mIsFirstLayer))) {
                    // EXIT以外はカーソルを左へ
                    moveLeft();

                    showProgressWithTimeOut(2000);
                } else {
                    EventRelayListener.getHomeViewFlipper().showHome();
                }
            }
            return true;
        }

        @Override
        public boolean onRightButtonTap(LeftRightButtons.ButtonType type)
        {
            LogUtil.d("Type: " + mNetworkStatus.getPlayContents());

            int playContents = mNetworkStatus.getPlayContents();

            // Only the play contents values listed below open the play view. For any other value
            // the tap is consumed and nothing happens.
            if (type == LeftRightButtons.ButtonType.NOW_PLAYING) {
                // RightButton押下
                if ((playContents == 11) ||
                        (playContents == 1) ||
                        (playContents == 7) ||
                        (playContents == 8) ||
                        (playContents == 9) ||
                        (playContents == 10) ||
                        (playContents == 12) ||
                        (playContents == 14)) {
                    mNetUsbControl.setGoToPlayView();
                }
            }
            return true;
        }
    }

    class BrowsMsgButtonOnClickListener implements View.OnClickListener
    {
        private final String mScreen;
        private final String mScreenId;

        BrowsMsgButtonOnClickListener(String screen, String screenId)
        {
            mScreen = screen;
            mScreenId = screenId;
        }

        @Override
        public void onClick(View v)
        {
            // One listener instance serves both buttons, and the view reference decides which
            // handler runs.
            if (v == mBrowsMsgButton1) {
                onClickBotton1(v);
            } else if (v == mBrowsMsgButton2) {
                onClickBotton2(v);
            }
        }

        private void selectButton(int num)
        {
            LogUtil.d("index : " + num);
            if (num < 0) {
                return;
            }

            int currentSelect = -1;
            String[] chFlg = mNetworkStatus.getChFlags();
            if (chFlg != null) {
                currentSelect = getCurrentFocus(chFlg);
                LogUtil.d("currentSelect :" + currentSelect);

                if (currentSelect >= 0) {
                    // Moves relative to the current focus. Target index 5 is row 6, so with focus
                    // on row 3 this sends moveCursor(3). A negative focus means none was found,
                    // and nothing is sent.
                    moveCursor(num + 1 - currentSelect); // 列順を1オリジンとする
                }
            }
        }

        private void selectCurrentButton()
        {
            moveCursor(0); // 現在のカーソルを選択
        }

        private void moveCursor(int cursorVal)
        {
            // Only one CursorTask runs at a time. The previous one is cancelled before the new one
            // starts.
            cancelCursorTask();

            mCursorTask = new CursorTask(mDlnaManagerCommon, false, 5, 30000);
            setCursorTaskListener();
            mCursorTask.execute(cursorVal);
        }

        private void onClickBotton1(View v)
        {
            LogUtil.IN();

            String link = null;

            if (mNetUsbControl != null || mNetworkStatus != null) {
                if (mScreen.equalsIgnoreCase("browsemsg1")) {
                    selectCurrentButton();

                } else if (mScreen.equalsIgnoreCase("browsemsg2")) {
                    if (mScreenId.equalsIgnoreCase("311")) {
                        // For screen id 311 the link is in line 2 for button 1 and line 3 for
                        // button 2. Text before the first "http" is dropped, and a line without it
                        // opens nothing.
                        link = mCurrentSzLines[2];
                        int start = link.indexOf("http");
                        link = start >= 0 ? link.substring(start) : null;
                        if (link != null) {
                            selectCurrentButton();

                            // The current button is selected on the receiver before the link opens
                            // in a viewer activity.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            getContext().startActivity(intent);
                        }
                    } else {
                        selectButton(5); // 0から数えて5番目を選択
                    }

                }
            }
        }

        private void onClickBotton2(View v)
        {
            LogUtil.IN();

            String link = null;

            if (mNetUsbControl != null) {
                if (mScreen.equalsIgnoreCase("browsemsg1")) {
                    curLeftOrShowHome();
                } else if (mScreenId.equalsIgnoreCase("311")) {
                    link = mCurrentSzLines[3];
                    int start = link.indexOf("http");
                    link = start >= 0 ? link.substring(start) : null;
                    if (link != null) {
                        selectCurrentButton();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        getContext().startActivity(intent);
                    }
                } else {
                    selectButton(6); // 0から数えて6番目を選択
                }
            }
        }
    }

    private class USBClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.usb_port_switch) {
                // USB切替ボタン
                if (mNetUsbControl != null) {
                    int ret = mNetUsbControl.setChangeUsbPort();
                    LogUtil.d("USB_SWITCH [ Result : " + (ret == 0 ? "OK" : "NG") + "]");
                    // The port state is refreshed whatever the switch result was.
                    refreshUsbPortState();
                }
            } else if (id == R.id.usb_close) {
                // 閉じるボタン
                animateCloseUsbLayout();
            }

        }
    }

    class LocalEditorActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean result = false;
            if (v.getId() == R.id.search_edit) {
                // ENTER down runs the search. ENTER up is only consumed so the key is not handled
                // a second time.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        result = true;
                    } else {
                        LogUtil.d("onSearchTextAction");
                        String strInput = v.getText().toString();
                        // Exactly one letter or digit is accepted: "a" or "7" searches, while ""
                        // or "ab" shows the alert.
                        Pattern patternCharacter =
                                Pattern.compile("^[a-zA-Z0-9]$");
                        Matcher matcherCharacter = patternCharacter.matcher(strInput);
                        if (matcherCharacter.matches()) {
                            LogUtil.d("Net/USB search. : input = " + strInput);
                            mNetUsbControl.searchByCharacter(strInput);
                            showProgressWithTimeOut(2000);
                            mSearchboxView.setVisibility(View.GONE);
                            // The list gives up focus while the search result loads.
                            mList.setFocusable(false);
                            mList.setFocusableInTouchMode(false);
                            result = true;
                        } else {
                            // show dialog
                            DialogManager alertDialog = new DialogManager(getContext());
                            alertDialog.createAlertDialog(DialogManager.Alert.ALERT_ENTER_ALPHANUMERIC,
                                    DumbDialogOnClickListener.getInstance());
                            alertDialog.show();
                            setFocusable(false);
                            setFocusableInTouchMode(false);
                        }
                    }
                }
            }

            return result;
        }
    }

    class LocalCancelClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (v.equals(mSearchCancel)) {
                mSearchEdit.setText("");
                mSearchboxView.setVisibility(View.GONE);
            }
        }
    }

    private static class DemoAlertDialogClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface arg0, int arg1)
        {
            // nop
        }
    }

    private class DismissProgressTimerTaskListener
            implements DismissProgressTimerTask.onListener
    {
        @Override
        public void doRun()
        {
            LogUtil.d("doRun");
            // TimerTask runs on the Timer thread. Posting to mTOHandler moves the dismiss and the
            // field reset to the thread that built this view, where the handler was created.
            mTOHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    dismissProgress(true);
                    // Clearing both fields marks that no timeout is pending.
                    mTimeOutTimer = null;
                    mDismissProgressTimerTask = null;
                }
            });
        }
    }

    private static class DismissProgressTimerTask extends TimerTask
    {
        private onListener mListener = null;

        interface onListener
        {
            void doRun();
        }

        void setListener(onListener listener)
        {
            mListener = listener;
        }

        @Override
        public void run()
        {
            if (mListener != null) {
                mListener.doRun();
            }
        }
    }


}
