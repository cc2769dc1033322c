/*
 * Shows a docked player's menu as a list and drives its cursor remotely through a DockControl
 * obtained from the DLNA manager. refreshControl asks for the dock status, and the answer arrives
 * in onNotifyStatusObtained, which uses mRequestState to choose between building the screen and
 * stepping the cursor. Later screen text arrives through onNotify(chFlags, szLines), which either
 * rebuilds the list or opens Playback when the title line reports now-playing. A ten-second timer
 * bounds every progress indicator, and uninit tears down dialogs, the timer, the cursor task and
 * the dock control in one place.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.NetUsbArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.DockControl;
import com.zendanor.remoteapp.service.DockListener;
import com.zendanor.remoteapp.service.status.DockStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.views.LeftRightButtons.ButtonType;
import com.zendanor.remoteapp.views.NetUsbItem.IconType;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DialogManager.Alert;
import com.zendanor.remoteapp.settings.SaveStates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ControlDock extends CommonControlLayout implements OnClickListener, DockListener {

    private static final boolean DEBUG = false;

    // CURSOR INTERVAL
    private static final int CURSOR_INTERVAL = 250;

    // DELAY TIME
    private static final int DELAY_TIME = 10 * 1000;

    // TAB
    private static final int PAGE_DOWN = 0;
    /**
     * Keys into mTabMap; they only identify which tab was clicked, and PAGE_DOWN (0) is the third
     * key.
     */
    private static final int PAGE_UP = 1;
    private static final int HOME = 2;

    // REQUEST STATE
    private static final int REQUEST_STATE_NON = -1;
    /**
     * mRequestState holds one of these; any status reply resets it to REQUEST_STATE_NON, so a
     * reply is acted on at most once per request.
     */
    private static final int REQUEST_STATE_INIT = 0;
    private static final int REQUEST_STATE_MOVE_CURSOR = 1;

    /**
     * Created lazily in refreshControl and released and nulled in uninit; every cursor and page
     * helper checks it for null first.
     */
    private DockControl mDockControl = null;

    private ListView mList = null;

    /**
     * Filled in onNotifyStatusInit; putting the same three keys on each init overwrites the
     * entries, so the map never holds more than three buttons.
     */
    private HashMap<Integer, ImageButton> mTabMap = new HashMap<Integer, ImageButton>();

    /**
     * Non-null only while a progress timeout is pending; cancelTimer and the timeout itself both
     * set it back to null.
     */
    private Timer mTimer = null;

    /**
     * Created with the view, so the timeout runnable it posts runs on the looper of the thread
     * that built this view, not on the Timer thread.
     */
    private Handler mHandler = new Handler();

    private CursorTask mCursorTask = null;

    /**
     * True from CursorTask.onPreExecute until the task finishes or is cancelled; while set,
     * refreshScreen ignores incoming screens.
     */
    private boolean mCursorRequest = false;
    private int mCurrentMode = 2;
    private boolean mCurrentDetect = false;
    private String[] mCurrentChFlags;
    private String[] mCurrentSzLines;
    private DialogManager mDemoAlert = null;
    private DialogManager mAlert = null;
    private boolean mIsAlertDisplay = false;
    private TextView mAlertText = null;
    /**
     * One-based line index of the tapped row, compared with the dock's selected line to work out
     * how far to move.
     */
    private int mSelectItemPosition;
    private CommonTitlebar mTitlebar;
    private LeftRightButtons mLeftRightButtons;
    private boolean mIsPaused = false;
    /**
     * Gates list taps; changeCursorButtonEnabled keeps it in step with the enabled state of the
     * page tabs.
     */
    private boolean mIsEnabledControl = true;
    private boolean mIsDemo = false;
    /**
     * Starts equal to REQUEST_STATE_NON, so a reconnect before the first refreshControl sends no
     * request.
     */
    private int mRequestState = -1;

    public ControlDock(Context context) {
        super(context);
    }

    public ControlDock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlDock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPaused() {
        // Tearing down before setting the flag means callbacks that run afterwards see a null dock
        // control as well as the paused flag.
        super.onPaused();
        uninit();
        mIsPaused = true;
    }

    /**
     * Entry point when the view is shown: it clears the paused flag, checks the zone, makes the
     * dock control if needed and sends the first status request, whose reply is handled as
     * REQUEST_STATE_INIT.
     */
    @Override
    public void refreshControl(DlnaManagerCommon dlnaManager) {
        LogUtil.IN();
        mIsPaused = false;

        ZoneStatus status = HomeStatusHolder.getZoneStatus(mZoneNo);
        // Without a zone status nothing is requested, so no progress is shown and the screen stays
        // as it was.
        if (status == null) {
            LogUtil.w("ZoneStatus[" + mZoneNo + "] is null");
            return;
        }

        // Home Back
        if (dlnaManager.getRenderer().getShortcutByFunctionName(mZoneNo, 4, status.getSelectedFunction())
                .getControlType() != 8) {
            // Reached when the selected function's shortcut control type is not 8, the type this
            // view passes to Playback; the view goes back home and releases its resources.
            EventRelayListener.getHomeViewFlipper().showHome();
            uninit();
            return;
        }

        if (mDockControl == null) {
            mDockControl = dlnaManager.createDockControl(this);
        }

        // A model type of -1 or below marks demo mode; onNotifyStatusInit then shows the demo
        // dialog instead of the list.
        mIsDemo = (dlnaManager.getRenderer().getModelType() <= -1) ? true : false;

        // The state must be set before the request, because the reply callback reads it to decide
        // what to do.
        showProgressWithTimeOut();
        mRequestState = REQUEST_STATE_INIT;
        mDockControl.requestDockStatus();
    }

    @Override
    protected void onFinishInflate() {
        LogUtil.IN();
        super.onFinishInflate();
    }

    private void startPlayback() {
        LogUtil.IN();
        // Start PlaybackActivity.
        dismissProgress(true);
        // Control type 8 and the non-radio flag tell Playback what is playing; the activity is
        // started from the home activity with request code 2000.
        Intent intent = new Intent(getContext(), Playback.class);
        intent.putExtra("CONTROL_TYPE", 8);
        intent.putExtra("IS_IRADIO", false);
        HomeStatusHolder.getHome().startActivityForResult(intent, 2000);
        // The dock control is released once playback takes over, so a new refreshControl must
        // create it again.
        uninit();
    }

    // ---------------------------------------------------------------------
    // [BEGIN] UI
    // ---------------------------------------------------------------------

    private class TabClickListener implements OnClickListener {
        /**
         * Finds the clicked tab by comparing the view against each map value; the page actions
         * show progress that the next screen notification dismisses through refreshScreen.
         */
        @Override
        public void onClick(View v) {
            if (mIsPaused) {
                return;
            }
            SoundEffect.start(1);

            for (Map.Entry<Integer, ImageButton> entry : mTabMap.entrySet()) {
                if (v.equals(entry.getValue())) {
                    switch (entry.getKey()) {
                    case PAGE_DOWN:
                        pageDown();
                        showProgressWithTimeOut();
                        break;
                    case PAGE_UP:
                        pageUp();
                        showProgressWithTimeOut();
                        break;
                    case HOME:
                        EventRelayListener.getHomeViewFlipper().showHome();
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    private void refreshScreen(String[] szLines, String[] chFlags) {
    	// Screens that arrive while CursorTask is still stepping are dropped, so the list is not
    	// rebuilt for each intermediate cursor position; the timer is left running here.
    	if (mCursorRequest) {
    		return;
    	}

        List<NetUsbItem> items = new ArrayList<NetUsbItem>();
        for (int i = 1; i <= 7; i++) {
            if (!chFlags[i].equalsIgnoreCase("") || !szLines[i].equalsIgnoreCase("")) {
                LogUtil.d("szLines[" + i + "] : \"" + szLines[i] + "\"");
                IconType type = IconType.OTHER;
                // Flag "2" or "10" marks a container and "1" or "9" a playable item, each becoming
                // NONE when its text is empty; any other flag stays OTHER. For example, flag "9"
                // with text "Song" gives PLAYABLE.
                if (chFlags[i].equals("2")
                        || chFlags[i].equals("10")) {
                    type = IconType.CONTAINER;
                    if (szLines[i].equalsIgnoreCase("")) {
                        type = IconType.NONE;
                    }
                }
                if (chFlags[i].equals("1")
                        || chFlags[i].equals("9")) {
                    type = IconType.PLAYABLE;
                    if (szLines[i].equalsIgnoreCase("")) {
                        type = IconType.NONE;
                    }
                }
                items.add(new NetUsbItem(szLines[i], type, null, chFlags[i]));
            }
        }
        // Clearing the adapter first makes the list drop its old rows before the new adapter is
        // attached.
        mList.setAdapter(null);
        NetUsbArrayAdapter adapter = new NetUsbArrayAdapter(getContext(), items, true);
        mList.setAdapter(adapter);
        mTitlebar.setTitleTextStatic(szLines[0]);
        onConfigurationChanged();
        // A built screen ends the wait, so the pending timeout and the progress indicator are both
        // cleared.
        cancelTimer();
        dismissProgress(true);
    }

    private class DockListItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("position=" + position);
            if (mIsPaused) {
                return;
            }
            // Rows typed NONE, a flagged line with no text, ignore taps.
            if (((NetUsbArrayAdapter) mList.getAdapter()).getItem(position).getIconType() == IconType.NONE) {
            	return;
            }
            if (mDockControl != null && mIsEnabledControl) {
                // Cursor Move
                moveCursor(position + 1);

            }
        }
    }

    /**
     * Returns the index of the last entry, from 1 upward, whose flag contains "9" or "10", or -1
     * if none does or the array is null or empty. For ["", "2", "9", "1"] the result is 2.
     */
    private int getSelectedFlagPosition(String[] chFlags) {
        int position = -1;
        if (chFlags == null || chFlags.length == 0) {
            LogUtil.w("chFlags=null");
            return -1;
        }

        for (int j = 1; j < chFlags.length; j++) {
            String flag = chFlags[j];
            if (flag.contains("9") || flag.contains("10")) {
                LogUtil.d("getInputChFlagPosition : " + j);
                position = j;
            }
        }
        return position;
    }

    // ---------------------------------------------------------------------
    // [END] UI SETTING
    // ---------------------------------------------------------------------

    // ---------------------------------------------------------------------
    // [BEGIN] DOCK CONTROL
    // ---------------------------------------------------------------------

    private void moveCursor(int position) {
        // The move itself happens after the fresh status reply, which gives the dock's current
        // selected line to measure from.
        mSelectItemPosition = position;
        mRequestState = REQUEST_STATE_MOVE_CURSOR;
        showProgressWithTimeOut();
        mDockControl.requestDockStatus();
    }

    private void moveUp(int count) {
        if (mDockControl != null) {
            for (int i = 0; i < count; i++) {
                // Sends cursor code 3 once per step; each call goes straight to the dock control
                // with no delay between steps, unlike CursorTask.
                mDockControl.cursor(3);
            }
        }
    }

    private void moveEnter() {
        if (mDockControl != null) {
            // Code 5 is what CursorTask sends after its last step to act on the reached line.
            mDockControl.cursor(5);
        }
    }

    private void moveDown(int count) {
        if (mDockControl != null) {
            for (int i = 0; i < count; i++) {
                mDockControl.cursor(4);
            }
        }
    }

    private void moveRight() {
        if (mDockControl != null) {
            // Like the other helpers, this does nothing when the dock control has been released.
            mDockControl.cursor(2);
        }
    }

    private void moveLeft() {
        if (mDockControl != null) {
            mDockControl.cursor(1);
        }
    }

    private void pageUp() {
        LogUtil.IN();
        if (mDockControl != null) {
            // Page code 0 here and 1 in pageDown; the new screen comes back through
            // onNotify(chFlags, szLines).
            mDockControl.page(0);
        }
    }

    private void pageDown() {
        LogUtil.IN();
        if (mDockControl != null) {
            mDockControl.page(1);
        }
    }

    // ---------------------------------------------------------------------
    // [END] DOCK CONTROL
    // ---------------------------------------------------------------------

    // ---------------------------------------------------------------------
    // [BEGIN] ASYNC TASK
    // ---------------------------------------------------------------------

    private class CursorTask extends AsyncTask<Integer, Void , Void> {

        /**
         * Steps the dock cursor by a signed distance on a background thread, waiting
         * CURSOR_INTERVAL (250 ms) between steps, then sends enter on the UI thread. Progress and
         * mCursorRequest are set before it starts and cleared when it is cancelled.
         */
        @Override
        protected void onPreExecute() {
            LogUtil.IN();
            showProgressWithTimeOut();
            mCursorRequest = true;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            LogUtil.IN();

            // A local copy keeps one reference for the whole loop even if the field is cleared
            // meanwhile.
            DockControl dockControl = mDockControl;
            if (dockControl != null) {

                int diff = params[0];
                // A positive diff steps down and a negative one steps up; for diff 3 that is three
                // code-4 calls taking about 750 ms, and diff -2 gives two code-3 calls. A diff of
                // 0 sends no steps and goes straight to enter.
                if(diff != 0) {
                    // 4 moves the cursor down, 3 moves it up
                    int operation = 4;
                    if(diff < 0) {
                    	diff = -diff;
                    	operation = 3;
                    }
                	for (int i = 0 ; i < diff ; i++) {
                        dockControl.cursor(operation);
                        try {
                            Thread.sleep(CURSOR_INTERVAL);
                        } catch (InterruptedException e) {
                            // cancel(true) interrupts the sleep; the interrupt flag is restored
                            // and the loop stops, after which onCancelled runs instead of
                            // onPostExecute, so no enter is sent.
                            Thread.currentThread().interrupt();
                            return null;
                        }
                	}
                }
            } else {
                // Cancelling here routes completion to onCancelled, which clears the timer and
                // progress instead of sending enter.
                cancel(true);
                LogUtil.w("DockControl does not handle !!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LogUtil.IN();
            // Enter is sent only after every step; the progress stays up until the resulting
            // screen reaches refreshScreen or the timeout fires.
            moveEnter();
            mCursorRequest = false;
        }

        @Override
        protected void onCancelled() {
            LogUtil.IN();
            cancelTimer();
            dismissProgress(true);
            mCursorRequest = false;
        }
    }

    // ---------------------------------------------------------------------
    // [END] ASYNC TASK
    // ---------------------------------------------------------------------

    // ---------------------------------------------------------------------
    // [BEGIN] COMMON
    // ---------------------------------------------------------------------

    private void showProgressWithTimeOut() {
        // Cancelling first ensures only one timeout is ever pending, so a new wait restarts the
        // full ten seconds.
        cancelTimer();
        showProgress();
        // The timer thread is not a daemon; its task only posts work to mHandler, so the progress
        // view is touched only on the handler's thread.
        mTimer = new Timer(false);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress(true);
                        // Clearing the field lets a later cancelTimer skip a timer that has
                        // already fired.
                        mTimer = null;
                    }
                });
            }
        }, DELAY_TIME);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // ---------------------------------------------------------------------
    // [END] COMMON
    // ---------------------------------------------------------------------

    // ---------------------------------------------------------------------
    // [BEGIN] LISTENER
    // ---------------------------------------------------------------------

    @Override
    public void onNotify(int zoneNo, boolean result) {
        // Only zone value 10 is handled here; a false result ends the wait, disables paging and
        // list taps and shows the no-connection dialog, while true clears any alert.
        if (zoneNo == 10) {
            if (result == false) {
                cancelTimer();
                dismissProgress(true);
                changeCursorButtonEnabled(false);
                showAlert(Alert.ALERT_DOCK_NO_CONNECTION);
            } else {
                cancelAlert();
            }
        }
    }

    @Override
    public void onNotify(int zoneNo, int result) {
        // Only zone value 11 is handled: result 0 shows the no-connection dialog, 1 shows the
        // remote-mode text, and 2 re-enables the controls and clears alerts; other results are
        // ignored.
        if (zoneNo == 11) {
            switch (result) {
            case 0:
                cancelTimer();
                dismissProgress(true);
                changeCursorButtonEnabled(false);
                showAlert(Alert.ALERT_DOCK_NO_CONNECTION);
                break;
            case 1:
                cancelTimer();
                dismissProgress(true);
                changeCursorButtonEnabled(false);
                showAlert(Alert.ALERT_DOCK_REMOTE_MODE);
                break;
            case 2:
                cancelTimer();
                dismissProgress(true);
                changeCursorButtonEnabled(true);
                cancelAlert();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onNotify(String[] chFlags, String[] szLines) {
        // Any null entry in either array aborts the update and just ends the wait, leaving the
        // current screen as it is.
        for (String chFlag : chFlags) {
            if (chFlag == null) {
                LogUtil.w("chFlags are illegal.");
                cancelTimer();
                dismissProgress(true);
                return;
            }

            LogUtil.d("chFlag = " + chFlag);
        }

        for (String szLine : szLines) {
            if (szLine == null) {
                LogUtil.w("szLines are illegal.");
                cancelTimer();
                dismissProgress(true);
                return;
            }
            LogUtil.d("szLine = " + szLine);
        }

        mCurrentChFlags = chFlags;

        // A title containing "Now", "Playing" and "iPod" switches to Playback; every other screen
        // is shown as a list.
        if (szLines[0].contains("Now") && szLines[0].contains("Playing") && szLines[0].contains("iPod")) {
            startPlayback();
        } else {
        	refreshScreen(szLines, mCurrentChFlags);
        }
    }

    @Override
    public void onRendererConnectionChanged(boolean connection) {
        LogUtil.w("connection=" + connection);

        if(!connection) {
            uninit();
        } else {
            // After a reconnect the status is asked for again only while a request is outstanding,
            // so the reply is still handled under the saved request state.
            if (mDockControl != null && mRequestState != REQUEST_STATE_NON) {
                showProgressWithTimeOut();
                mDockControl.requestDockStatus();
            }
        }
    }

    /**
     * Nothing is carried across a rearrange; the rebuilt layout makes its own control.
     */
    @Override
    public void onPreViewRearrange(SaveStates saveStates) {
        super.onPreViewRearrange(saveStates);
        uninit();
    }

    @Override
    public void uninit() {
        LogUtil.IN();

        // The cursor task is cancelled before the dock control is released, so the task stops
        // stepping before the control goes away.
        cancelAlert();
        if (mDemoAlert != null) {
            mDemoAlert.dismissDialog();
            mDemoAlert = null;
        }

        cancelTimer();
        dismissProgress(true);
        cancelCursorTask();
        if (mDockControl != null) {
            mDockControl.unInit();
            mDockControl = null;
        }
    }

    /**
     * Dispatches the reply on the state set by whoever sent the request, then resets it; a null
     * status only removes the progress indicator.
     */
    @Override
    public void onNotifyStatusObtained(DockStatus status) {
        if (status != null) {
            if (mRequestState == REQUEST_STATE_INIT) {
            	onNotifyStatusInit(status);

            } else if (mRequestState == REQUEST_STATE_MOVE_CURSOR) {
            	onNotifyStatusMoveCursor(status);
            }
        } else {
            dismissProgress(true);
        }
        mRequestState = REQUEST_STATE_NON;
    }

    private void onNotifyStatusInit(DockStatus status) {
    	// Views and listeners are looked up and attached on every init reply, not in
    	// onFinishInflate.
    	mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);
    	mLeftRightButtons = (LeftRightButtons) findViewById(R.id.left_right_buttons);
    	mLeftRightButtons.setButtonListener(new DockTitlebarListener());
    	mLeftRightButtons.setButtonType(ButtonType.BACK, ButtonType.NONE);

        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.dock_tab);

        ImageButton pageup = (ImageButton) tabLayout.findViewById(R.id.dock_tab_pageup);
        mTabMap.put(PAGE_UP, pageup);

        ImageButton pagedown = (ImageButton) tabLayout.findViewById(R.id.dock_tab_pagedown);
        mTabMap.put(PAGE_DOWN, pagedown);

        ImageButton home = (ImageButton) tabLayout.findViewById(R.id.dock_tab_home);
        mTabMap.put(HOME, home);

        for (Map.Entry<Integer, ImageButton> button : mTabMap.entrySet()) {
            button.getValue().setOnClickListener(new TabClickListener());
        }
        // Set ListView
        mList = (ListView) findViewById(R.id.dock_list);
        mList.setOnItemClickListener(new DockListItemClickListener());

        // In demo mode only the demo dialog is shown, and its button leads home; the flag is
        // cleared so the next init reply builds the list normally.
        if (mIsDemo) {
            if (mDemoAlert != null) {
                mDemoAlert.dismissDialog();
                mDemoAlert = null;
            }
            mDemoAlert = new DialogManager(getContext());
            mDemoAlert.createAlertDialog(DialogManager.Alert.ALERT_DEMO, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventRelayListener.getHomeViewFlipper().showHome();
                    uninit();
                }
            });
            mDemoAlert.show();
            mIsDemo = false;
            return;
        }

        // Dock Connection
        if (status != null) {
            // The fetched lines and flags are kept in the fields; a null entry in either aborts
            // the init with the list unbuilt.
            mCurrentMode = status.getModeStatus();
            mCurrentDetect = status.isDectected();
            mCurrentChFlags = status.getChFlags();
            mCurrentSzLines = status.getSzLines();
            LogUtil.d("ModeStatus = " + mCurrentMode);
            LogUtil.d("Detected = "+ mCurrentDetect);
            for (String chFlag : mCurrentChFlags) {
                if (chFlag == null) {
                    LogUtil.w("chFlags are illegal.");
                    cancelTimer();
                    dismissProgress(true);
                    return;
                }
                LogUtil.d("chFlag = " + chFlag);
            }
            for (String szLine : status.getSzLines()) {
                if (szLine == null) {
                    LogUtil.w("szLines are illegal.");
                    cancelTimer();
                    dismissProgress(true);
                    return;
                }
                LogUtil.d("szLine = " + szLine);
            }

            if (mCurrentSzLines[0].contains("Now") && mCurrentSzLines[0].contains("Playing") && mCurrentSzLines[0].contains("iPod")) {
                startPlayback();
            } else {
            	// The list is built with controls enabled first, then disabled again below if the
            	// dock is not usable, so the last screen remains visible behind the alert.
            	changeCursorButtonEnabled(true);
                // Set Screen
                refreshScreen(mCurrentSzLines, mCurrentChFlags);

                // Mode 0 or no detected dock counts as no connection; mode 1 shows the remote-mode
                // text, which also hides the list.
                if ((mCurrentMode == 0) || (!mCurrentDetect) ) {
                    cancelTimer();
                    dismissProgress(true);
                    changeCursorButtonEnabled(false);
                    showAlert(Alert.ALERT_DOCK_NO_CONNECTION);
                } else if (mCurrentMode == 1) {
                    cancelTimer();
                    dismissProgress(true);
                    changeCursorButtonEnabled(false);
                    showAlert(Alert.ALERT_DOCK_REMOTE_MODE);
                }
            }
        } else {
            dismissProgress(true);
            changeCursorButtonEnabled(false);
            onConfigurationChanged();
        }
    }

    private void onNotifyStatusMoveCursor(DockStatus status) {
        // Check chFlag
        int position = getSelectedFlagPosition(status.getChFlags());
        if (position == -1) {
        	return;
        }
        // Check Diff
        int diff = mSelectItemPosition - position;
        LogUtil.d("diff=" + diff);
        // Any earlier task still running is stopped first, so two tasks never step the cursor at
        // once.
        cancelCursorTask();
        // Move Dock cursor
        mCursorTask = new CursorTask();
        mCursorTask.execute(diff);
    }

    private void cancelCursorTask() {
        if (mCursorTask != null) {
            // A finished task is left in the field; only an unfinished one is cancelled and
            // dropped.
            if (mCursorTask.getStatus() != AsyncTask.Status.FINISHED) {
                mCursorTask.cancel(true);
                mCursorTask = null;
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the left cursor command with a progress wait; every key, back or not, is
		// reported as handled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	LogUtil.d("KEYCODE_BACK");
            showProgressWithTimeOut();
			moveLeft();
		}
    	return true;
	}

    @Override
    public void onClick(View v) {
    }

    private void onConfigurationChanged() {
    }

    class DockTitlebarListener implements LeftRightButtonsListener {

        @Override
        public boolean onLeftButtonTap(ButtonType button) {
        	// Returns true when paused so the tap does nothing further.
        	if (mIsPaused) {
        		return true;
        	}
        	// With the title "iPod" or in mode 1 the back button leaves for home; otherwise it
        	// sends the left cursor command and waits for the new screen.
        	if (mTitlebar.getTitleText().getText().equals("iPod")) {
    			EventRelayListener.getHomeViewFlipper().showHome();
    			uninit();
			} else if (mCurrentMode == 1) {
    			EventRelayListener.getHomeViewFlipper().showHome();
    			uninit();
			} else {
    	        SoundEffect.start(1);
				moveLeft();
	            showProgressWithTimeOut();
			}
            return true;
        }

        @Override
        public boolean onRightButtonTap(ButtonType button) {
        	if (mIsPaused) {
        		return true;
        	}
            // No right button is set, so an unpaused tap is reported as not handled.
            return false;
        }
    };

	private void changeCursorButtonEnabled(boolean enabled) {
		for (Map.Entry<Integer, ImageButton> entry : mTabMap.entrySet()) {
            // The home tab always stays enabled, so the user can leave even when the dock cannot
            // be controlled.
            if (entry.getKey() != HOME) {
            	entry.getValue().setEnabled(enabled);
            }
        }
		mIsEnabledControl = enabled;
	}

    private void cancelAlert() {
    	// Restores the list if the remote-mode text was showing before dismissing any dialog.
    	cancelAlertText();
        if (mAlert != null) {
            mAlert.dismissDialog();
            mAlert = null;
        }
    }

    private void showAlert(Alert alert) {
    	// Remote mode is shown as inline text that replaces the list; the other alerts are modal
    	// dialogs.
    	if (alert == Alert.ALERT_DOCK_REMOTE_MODE) {
    		displayAlertText();
    	} else {
    		displayDialog(alert);
    	}
    }

    private void displayDialog(Alert alert) {
    	// Any earlier dialog is dismissed first so only one alert dialog is held in mAlert.
    	cancelAlert();
        mAlert = new DialogManager(getContext());
        mAlert.createAlertDialog(alert, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface other, int which) {
                // Confirming the alert sends the user home and releases the dock control.
                EventRelayListener.getHomeViewFlipper().showHome();
                uninit();
            }
        });
        mAlert.show();
    }

    private void displayAlertText() {
    	// The flag makes repeated remote-mode reports do nothing; mList must already be set by an
    	// init reply.
    	if (!mIsAlertDisplay) {
			mIsAlertDisplay = true;
			mList.setVisibility(View.INVISIBLE);
	        mAlertText = (TextView) findViewById(R.id.alert_remote_mode);
	        if(mAlertText != null) {
	            mAlertText.setVisibility(View.VISIBLE);
	        } else {
	            LogUtil.w("mAlertText is NULL. ");
	        }
    	}
    }

    private void cancelAlertText() {
    	// Only undoes a display made by displayAlertText, so it is harmless before the list
    	// exists.
    	if (mIsAlertDisplay) {
    		mIsAlertDisplay = false;
    		mList.setVisibility(View.VISIBLE);
	        if(mAlertText != null) {
	        	mAlertText.setVisibility(View.INVISIBLE);
	        }
    	}
    }

    // ---------------------------------------------------------------------
    // [END] LISTENER
    // ---------------------------------------------------------------------

}
