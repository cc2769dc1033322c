/*
 * Runs a dialog for setting, watching and cancelling a device's sleep timer through the home
 * control service. Binding the service fills a minute chooser, picks single-zone or main/all-zone
 * buttons, and asks for the remaining time on a background task. Sending a command locks the
 * buttons until a shared unlock timer fires. A second shared timer polls the remaining time each
 * minute while a countdown runs. Both timers are static PollingTimer instances, so their start
 * times outlive one dialog instance and let a new one resume them in phase.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.CommonListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.HomeListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SleepTimerDialog extends CommonDialog implements View.OnClickListener {
    /**
     * One minute, the countdown polling period, since the device reports remaining time in whole
     * minutes.
     */
    private static final long POLLING_INTERVAL_MSEC = 60000;

    /*
     * button control
     */
    private final static long BUTTON_UNLOCK_MSEC = 6000;
    /**
     * Shorter lock used when the renderer's API version is 200 or higher; the 6000 ms value above
     * applies otherwise.
     */
    private final static long FY12_BUTTON_UNLOCK_MSEC = 250;
    /**
     * Static, so the start time survives dialog re-creation and a resumed poll stays aligned to
     * the original minute boundaries.
     */
    private static PollingTimer sCountdownTimer = new CyclicPollingTimer()
            .setInterval(POLLING_INTERVAL_MSEC);
    /**
     * Guards against repeated commands: its task re-enables the buttons, and isButtonLocked is
     * true only while it is scheduled. Its interval is set on each bind.
     */
    private static PollingTimer sButtonUnlockTimer = new UndelayedPollingTimer();

    private DlnaManagerCommon mManagerCommon;
    private HomeControl mHomeControl;
    private TransparentProgressDialog mBusyDisplay;
    private SimpleCursorAdapter mAdapter;
    /**
     * Rows pair an _id with a label; onClick maps the checked id back to a row position with id
     * minus one.
     */
    private MatrixCursor mCursor;
    private boolean mCountdownFinished;
    /**
     * CursorAdapter needs a column named _id, and the ListView's checked item ids come from it.
     */
    private static final String[] CURSOR_COLUMNS = new String[] { "_id",
            "_display_name" };

    public SleepTimerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_timer);

        mManagerCommon = new DlnaManagerCommon(getContext(),
                onCommonListener);

        Button c = (Button) findViewById(R.id.list_popup_close);
        c.setClickable(true);
        c.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.list_popup_title);
        title.setText(R.string.setup_sleep_timer);

        /*
         * set button listener
         */
        findViewById(R.id.sleep_timer_set_button).setOnClickListener(this);
        findViewById(R.id.sleep_timer_MainZone_button).setOnClickListener(this);
        findViewById(R.id.sleep_timer_AllZone_button).setOnClickListener(this);
        findViewById(R.id.sleep_timer_cancel_button).setOnClickListener(this);

        /*
         * The adapter starts with an empty cursor; the item list
         * replaces it once the service is bound.
         */
        if (mCursor == null) {
            mCursor = new MatrixCursor(CURSOR_COLUMNS, 0);
        }

        // Maps only the label column to text1; the _id column becomes the row id that
        // getCheckedItemIds later returns.
        mAdapter = new SimpleCursorAdapter(getContext(),
                R.layout.home_sleeptimer_item, mCursor,
                new String[] { "_display_name" },
                new int[] { android.R.id.text1 });
        ListView chooserList = (ListView) findViewById(R.id.sleep_timer_chooser_list);
        chooserList.setAdapter(mAdapter);
        chooserList.setScrollingCacheEnabled(false);

        // Starts on the first row so a checked id exists before the user taps anything.
        selectOffState(chooserList);

        chooserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                 // Plays the click sound only; the checked row is read later through
                 // getCheckedItemIds when a command button is pressed.
                 SoundEffect.start(1);
            }
        });

        // The handler is bound to the thread running onCreate, so timer tasks posted through it
        // run where views may be touched.
        Handler h = new Handler();
        sCountdownTimer.prepareToUse(h, mPollingTask);
        sButtonUnlockTimer.prepareToUse(h, mButtonUnlockTask);
    }

    /**
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        // A busy display left from an earlier start is dismissed before a new one replaces it.
        if (mBusyDisplay != null) {
            mBusyDisplay.dismiss();
            mBusyDisplay = null;
        }

        mBusyDisplay = new TransparentProgressDialog(getContext());
        mBusyDisplay.setCancelable(false);

        // The rest of the setup waits for onBindService, which creates mHomeControl and the real
        // item list.
        mManagerCommon.bindService();

        // A lock suspended by onStop still holds its start time, so the buttons stay disabled and
        // the lock resumes for only the time left, e.g. a 6000 ms lock stopped after 2500 ms
        // resumes with 3500 ms.
        if (sButtonUnlockTimer.isSuspended()) {
            setCommandButtonsEnabled(false);
            sButtonUnlockTimer.start(true);
        }
    }

    @Override
    protected void onStop() {
        // Suspends rather than clears the lock so onStart can resume it.
        if (sButtonUnlockTimer.isRunning())
            sButtonUnlockTimer.stop(true);

        mBusyDisplay.dismiss();
        if (mHomeControl != null) {
            mHomeControl.unInit();
            mHomeControl = null;
        }
        mManagerCommon.unbindService();
        super.onStop();
    }

    @Override
    public void refresh(DlnaManagerCommon managerCommon) {
        super.refresh(managerCommon);
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        SoundEffect.start(1);
        int id = v.getId();

        if (id == R.id.list_popup_close) {
            dismiss();

        } else if ((id == R.id.sleep_timer_set_button)
                || (id == R.id.sleep_timer_MainZone_button)) {
            ListView chooserList = (ListView) findViewById(R.id.sleep_timer_chooser_list);
            long[] checkedItem = chooserList.getCheckedItemIds();
            if (checkedItem == null || checkedItem.length == 0) {
                return;
            }
            if (mHomeControl == null) {
                return;
            }
            if (isButtonLocked()) {
                /*
                 * running sleep timer command.
                 */
                return;
            }

            // The last checked id picks the row; an id of 3 gives position 2. A false result from
            // moveToPosition means no command is sent.
            if (mCursor.moveToPosition(((int) checkedItem[checkedItem.length - 1]) - 1)) {

                /* セルの値を取得する。 */
                int minute = mCursor
                        .getInt(mCursor.getColumnIndex(CURSOR_COLUMNS[0]));
                LogUtil.d(" Hirose"+ "    start sleep timer" + minute);
                if (minute != 0) {
                    mBusyDisplay.show();
                    mHomeControl.setSleepTimer(minute);
                    // The buttons stay disabled until mButtonUnlockTask runs, one unlock interval
                    // later.
                    setCommandButtonsEnabled(false);
                    // A fresh start, not a resume, so the lock's start time is recorded anew.
                    sButtonUnlockTimer.start(false);
                    LogUtil.d("start sleep timer");
                }
            }

        } else if (id == R.id.sleep_timer_AllZone_button) {
            ListView chooserList = (ListView) findViewById(R.id.sleep_timer_chooser_list);
            long[] checkedItem = chooserList.getCheckedItemIds();
            if (checkedItem == null || checkedItem.length == 0) {
                return;
            }
            if (mHomeControl == null) {
                return;
            }
            if (isButtonLocked()) {
                /*
                 * running sleep timer command.
                 */
                return;
            }

            // Same row lookup as the single-zone path: checked id minus one gives the cursor
            // position.
            if (mCursor.moveToPosition(((int) checkedItem[checkedItem.length - 1]) - 1)) {

                /* セルの値を取得する。 */
                int minute = mCursor
                        .getInt(mCursor.getColumnIndex(CURSOR_COLUMNS[0]));

                if (minute != 0) {
                    mBusyDisplay.show();
                    mHomeControl.setAllZoneSleepTimer(minute);
                    // Disables the main-zone, all-zone and cancel buttons, the set shown for
                    // renderers with an all-zone timer.
                    setCommandAllZoneButtonsEnabled(false);
                    sButtonUnlockTimer.start(false);
                    LogUtil.d("start AllZone sleep timer");
                }
            }

        } else if (id == R.id.sleep_timer_cancel_button) {
            // After a countdown has reached zero the device is not asked again; cancel only
            // returns the view to the chooser.
            if (mCountdownFinished) {
                mCountdownFinished = false;
                updateView(0);
            } else if (mHomeControl != null && !isButtonLocked()) {
                mBusyDisplay.show();

                RendererInfo renderer = mManagerCommon.getRenderer();
                // A minute value of 0 turns the timer off, sent as an all-zone command when the
                // renderer supports it.
                if (renderer != null && renderer.hasAllZoneSleepTimer()) {
                    mHomeControl.setAllZoneSleepTimer(0);
                } else {
                    mHomeControl.setSleepTimer(0);
                }
                setCommandButtonsEnabled(false);
                sButtonUnlockTimer.start(false);
                LogUtil.d("stop sleep timer");
            }
        }
    }

    /**
     * A command counts as pending while the unlock timer holds a Timer, from start until the
     * unlock task stops it.
     */
    private static boolean isButtonLocked() {
        return sButtonUnlockTimer.isRunning();
    }

    /**
     * On binding, sets up the buttons and creates the sleep timer item list.
     */
    private CommonListener onCommonListener = new CommonListener() {

        @Override
        public void onBindService() {
            LogUtil.IN();
            // Must run before the status query below, which returns null while mHomeControl is
            // null.
            mHomeControl = mManagerCommon.createHomeControl(onHomeListener);

            // An API version of 200 or more selects the 250 ms unlock interval; otherwise 6000 ms
            // is used.
            boolean isFY12 = mManagerCommon.getRenderer() != null
                    && mManagerCommon.getRenderer().getApiVersion() >= 200;
            LogUtil.d("isFY12 : " + isFY12);
            if (isFY12) {
                sButtonUnlockTimer.setInterval(FY12_BUTTON_UNLOCK_MSEC);
            } else {
                sButtonUnlockTimer.setInterval(BUTTON_UNLOCK_MSEC);
            }

            RendererInfo renderer = mManagerCommon.getRenderer();
            // Renderers with an all-zone timer get separate main-zone and all-zone buttons in
            // place of the single set button.
            if (renderer != null && renderer.hasAllZoneSleepTimer()) {
                findViewById(R.id.sleep_timer_MainZone_button).setVisibility(View.VISIBLE);
                findViewById(R.id.sleep_timer_AllZone_button).setVisibility(View.VISIBLE);
                findViewById(R.id.sleep_timer_set_button).setVisibility(View.GONE);
            } else {
                findViewById(R.id.sleep_timer_MainZone_button).setVisibility(View.GONE);
                findViewById(R.id.sleep_timer_AllZone_button).setVisibility(View.GONE);
                findViewById(R.id.sleep_timer_set_button).setVisibility(View.VISIBLE);
            }

            Resources res = getContext().getResources();
            String[] items = res.getStringArray(R.array.sleep_timer_chooser_items);

            // AV receivers get twelve rows, other renderers nine; the string array must hold at
            // least that many items or the index access throws.
            if(renderer != null && renderer.isTypeAvReceiver()){
                /* Set List */
                MatrixCursor cursor;
                cursor = new MatrixCursor(CURSOR_COLUMNS, 12);
                cursor.addRow(new Object[] { 1, items[0]});
                cursor.addRow(new Object[] { 2, items[1]});
                cursor.addRow(new Object[] { 3, items[2]});
                cursor.addRow(new Object[] { 4, items[3]});
                cursor.addRow(new Object[] { 5, items[4]});
                cursor.addRow(new Object[] { 6, items[5]});
                cursor.addRow(new Object[] { 7, items[6]});
                cursor.addRow(new Object[] { 8, items[7]});
                cursor.addRow(new Object[] { 9, items[8]});
                cursor.addRow(new Object[] { 10, items[9]});
                cursor.addRow(new Object[] { 11, items[10]});
                cursor.addRow(new Object[] { 12, items[11]});
                mCursor = cursor;
            }else{
                /* Set List */
                MatrixCursor cursor;
                cursor = new MatrixCursor(CURSOR_COLUMNS, 9);
                cursor.addRow(new Object[] { 1, items[0]});
                cursor.addRow(new Object[] { 2, items[1]});
                cursor.addRow(new Object[] { 3, items[2]});
                cursor.addRow(new Object[] { 4, items[3]});
                cursor.addRow(new Object[] { 5, items[4]});
                cursor.addRow(new Object[] { 6, items[5]});
                cursor.addRow(new Object[] { 7, items[6]});
                cursor.addRow(new Object[] { 8, items[7]});
                cursor.addRow(new Object[] { 9, items[8]});
                mCursor = cursor;

            }
            // changeCursor also closes the cursor it replaces, so the empty cursor from onCreate
            // is released here.
            mAdapter.changeCursor(mCursor);
            mAdapter.notifyDataSetChanged();

            if (mHomeControl != null) {
                // The status query runs off the UI thread; onPreExecute and onPostExecute run on
                // it, so the busy display and views are touched only there.
                new AsyncTask<Void, Void, Integer>() {

                    @Override
                    protected void onPreExecute() {
                        mBusyDisplay.show();
                    }

                    @Override
                    protected Integer doInBackground(Void... params) {
                        return querySleepTimerStatus();
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        if (result != null) {
                            int remaining = result.intValue();
                            updateView(remaining);
                            // A non-zero remaining time resumes polling in phase with its last
                            // recorded start, or after a full minute if none was recorded.
                            if (remaining != 0) {
                                sCountdownTimer.start(true);
                            }
                            mBusyDisplay.hide();
                        }
                    }

                }.execute();
            }
        }

        @Override
        public void onUnbindService() {
            LogUtil.IN();

            // Suspends the countdown and keeps its start time, so the next bind resumes it on the
            // same minute cycle.
            if (sCountdownTimer.isRunning()) {
                sCountdownTimer.stop(true);
            }

            if (mHomeControl != null) {
                mHomeControl.unInit();
                mHomeControl = null;
            }
        }

        @Override
        public void onRendererConnectionChanged(boolean connected) {
        }

        @Override
        public void onConnectionTimeout(int action) {
        }

    };

    /**
     * listen 'home' service.
     */
    private HomeListener onHomeListener = new HomeListener() {

        @Override
        public void onSleepTimerChanged(int minute) {
            LogUtil.d("minute=" + minute);
            // Any positive value restarts polling from now, so later polls fall one minute after
            // this change.
            if (minute > 0) {
                sCountdownTimer.start(false);
            } else {
                sCountdownTimer.stop(false);
            }

            // A reported change clears the finished flag, so a new value of 0 shows the chooser
            // again.
            mCountdownFinished = false;
            updateView(minute);
        }

        @Override
        public void onSurroundChanged(String sur) {

        }

        @Override
        public void onZoneNameChanged(int zone, String title) {

        }

        @Override
        public void onZoneStatusObtained(int zone, ZoneStatus zoneStatus) {

        }

        @Override
        public void onVolumeChanged(int zone, float volume) {

        }

        @Override
        public void onVolumeDispChanged(int zone, int mode) {

        }

        @Override
        public void onPowerChanged(int zone, int power) {

        }

        @Override
        public void onMuteChanged(int zone, boolean mute) {

        }

        @Override
        public void onRestorerModeChanged(int mode) {

        }

        @Override
        public void onDigitalOutChanged(boolean digitalOut) {

        }

        @Override
        public void onMdaxChanged(int mdax) {

        }

        @Override
        public void onInputFunctionSelected(int fnc, String name) {

        }

        @Override
        public void onCommandFinished(int command) {
        }

    };

    /**
     * Shows the chooser, or the countdown of the remaining minutes.
     */
    private void updateView(int remaining) {
        View chooser = findViewById(R.id.sleep_timer_chooser);
        View cowntdown = findViewById(R.id.sleep_timer_cowntdown);

        // The chooser shows for negative values or a plain zero; a zero reached by polling
        // (finished flag set) keeps the countdown visible until cancel is pressed.
        if ((remaining == 0 && !mCountdownFinished)
                || remaining < 0) {
            /*
             * Displays chooser and hides countdown.
             */
            chooser.setVisibility(View.VISIBLE);
            cowntdown.setVisibility(View.GONE);

            selectOffState((ListView) chooser
                    .findViewById(R.id.sleep_timer_chooser_list));

        } else {
            /*
             * Displays cowntdown and hides chooser.
             */
            TextView text = (TextView) findViewById(R.id.sleep_timer_countdown_text);
            // The quantity string picks its plural form from remaining; for 5 it is formatted with
            // 5.
            text.setText(getContext().getResources().getQuantityString(
                    R.plurals.sleep_timer_countdown_count, remaining,
                    remaining));

            chooser.setVisibility(View.GONE);
            cowntdown.setVisibility(View.VISIBLE);

            /* Model type -2 shows the demo mode indicator. */
            boolean demoMode = mManagerCommon.getRenderer() != null
                    && mManagerCommon.getRenderer().getModelType() == -2;
            // In demo mode the countdown text is disabled, and the indicator below it is shown.
            findViewById(R.id.sleep_timer_countdown_text)
                    .setEnabled(!demoMode);
            findViewById(R.id.sleep_timer_demo_mode_indicator).setVisibility(
                    demoMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * sleep timer command buttons enabled set.
     */
    private void setCommandButtonsEnabled(boolean enabled) {
        LogUtil.d("enabled=" + enabled);
        // Covers the single-zone layout; the all-zone layout uses setCommandAllZoneButtonsEnabled
        // instead.
        findViewById(R.id.sleep_timer_set_button).setEnabled(enabled);
        findViewById(R.id.sleep_timer_cancel_button).setEnabled(enabled);
    }

    // for AllZoneSleepTimer button enable/disable
    private void setCommandAllZoneButtonsEnabled(boolean enabled) {
        LogUtil.d("enabled=" + enabled);
        findViewById(R.id.sleep_timer_MainZone_button).setEnabled(enabled);
        findViewById(R.id.sleep_timer_AllZone_button).setEnabled(enabled);
        findViewById(R.id.sleep_timer_cancel_button).setEnabled(enabled);
    }

    /** Selects OFF item in the chooser. */
    private void selectOffState(ListView chooser) {
        // Checks and scrolls to position 0, the row with _id 1.
        chooser.setItemChecked(0, true);
        chooser.setSelection(0);
    }

    /**
     * Asks the device for the remaining sleep time, off the UI thread; null once the dialog is
     * unbound.
     */
    private Integer querySleepTimerStatus() {
        // Read into a local once so a null assigned by onStop or onUnbindService on the UI thread
        // cannot slip in between the check and the call.
        HomeControl homeControl = mHomeControl;
        if (homeControl != null) {
            return homeControl.getSleepTimerStatus();
        } else {
            return null;
        }
    }

    /**
     * Posted through the handler once a minute by sCountdownTimer; each run starts its own
     * background query.
     */
    private final Runnable mPollingTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("Polling sleep timer...");

            if (mHomeControl != null) {
                new AsyncTask<Void, Void, Integer>() {

                    @Override
                    protected Integer doInBackground(Void... params) {
                        return querySleepTimerStatus();
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        // The dialog may have been unbound while the query ran.
                        if (result == null || mHomeControl == null) {
                            return;
                        }
                        int remaining = result.intValue();
                        if (remaining == 0) {
                            // A zero seen by polling means the countdown ran out, not that it was
                            // cancelled, so updateView keeps the countdown in view.
                            mCountdownFinished = true;
                        }
                        LogUtil.d("Server sleeps after " + remaining + " min.");
                        updateView(remaining);
                    }

                }.execute();
            }
        }
    };

    /**
     * call when unlock button.
     */
    private final Runnable mButtonUnlockTask = new Runnable() {

        @Override
        public void run() {
            LogUtil.IN();

            // Stopping here, with the start time cleared, makes the repeating schedule fire just
            // once per lock and clears the suspended state.
            sButtonUnlockTimer.stop(false);
            RendererInfo renderer = mManagerCommon.getRenderer();
            // Re-enables whichever button set onBindService made visible for this renderer.
            if (renderer != null && renderer.hasAllZoneSleepTimer()) {
                setCommandAllZoneButtonsEnabled(true);
            } else {
                setCommandButtonsEnabled(true);
            }
        	
    		if (mBusyDisplay != null) {
    			mBusyDisplay.hide();
    		}
        }
    };

    /**
     * Used for the button lock; resuming waits only for what is left of the interval. With 6000 ms
     * and 7000 ms already elapsed, max gives 0 and the task fires at once.
     */
    private static class UndelayedPollingTimer extends PollingTimer {

        private UndelayedPollingTimer() {
            super();
        }

        @Override
        protected long getInitialDelayOnResume(long elapsedMsec) {
            return Math.max(0, mInterval - elapsedMsec);
        }

    }

    /**
     * Used for countdown polling; resuming keeps the original cycle. With 60000 ms and 150000 ms
     * elapsed, the delay is 60000 minus 30000, or 30000. An exact multiple such as 120000 gives a
     * full 60000, never 0.
     */
    private static class CyclicPollingTimer extends PollingTimer {

        private CyclicPollingTimer() {
            super();
        }

        @Override
        protected long getInitialDelayOnResume(long elapsedMsec) {
            return mInterval - elapsedMsec % mInterval;
        }

    }

    /**
     * Timer that runs a {@link Runnable} command periodically.
     *
     */
    private static abstract class PollingTimer {

        /**
         * Set by a fresh start and cleared by a full stop; a suspending stop keeps it, so it is
         * the reference point for resumed delays.
         */
        protected Calendar mStarted;
        protected long mInterval;

        /**
         * Non-null exactly while scheduled; isRunning is based on it.
         */
        private Timer mTimer;
        private Handler mHandler;
        private Runnable mRunnable;

        /**
         * Must be called before start, since the scheduled task posts mRunnable through mHandler.
         */
        public void prepareToUse(Handler h, Runnable r) {
            mHandler = h;
            mRunnable = r;
        }

        /**
         * Returns this so construction and configuration can be chained, as with the countdown
         * timer field.
         */
        public PollingTimer setInterval(long interval) {
            mInterval = interval;
            return this;
        }

        /**
         * A resume with a stored start time lets the subclass compute the first delay; otherwise
         * the first run waits one full interval. Any previous Timer is cancelled first, so only
         * one schedule exists per instance.
         */
        public void start(boolean resume) {
            long initialDelay = getDefaultInitialDelay();
            if (resume && mStarted != null) {
                Calendar now = Calendar.getInstance();
                initialDelay = getInitialDelayOnResume(now.getTimeInMillis()
                        - mStarted.getTimeInMillis());
            }

            if (mTimer != null)
                mTimer.cancel();

            // A daemon Timer, so its thread does not keep the process alive; its task only posts
            // the runnable to the handler's thread.
            mTimer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(mRunnable);
                }
            };
            // Fixed-delay repetition: each later run comes one interval after the previous one
            // actually ran.
            mTimer.schedule(task, initialDelay, mInterval);

            // A resume keeps the old start time so repeated resumes stay in phase with the first
            // start.
            if (!resume)
                mStarted = Calendar.getInstance();
        }

        /**
         * Passing true suspends: the Timer is dropped but the start time is kept for a later
         * resume.
         */
        public void stop(boolean suspend) {
            if (mTimer != null)
                mTimer.cancel();
            mTimer = null;

            if (!suspend)
                mStarted = null;
        }

        public boolean isRunning() {
            return mTimer != null;
        }

        /**
         * True while the start time is kept, whether the timer is running or suspended.
         */
        public boolean isSuspended() {
            return mStarted != null;
        }

        protected long getDefaultInitialDelay() {
            return mInterval;
        }

        /**
         * Receives the milliseconds since the recorded start and returns the first delay for a
         * resumed schedule.
         */
        protected abstract long getInitialDelayOnResume(long elapsedMsec);

    }

}
