/*
 * Drives a four-step alarm setup inside one container view, inflating one child CommonAlarmLayout
 * per step in ALARM_VIEW order and sliding it in, with all steps sharing a single AlarmInfo.
 * Choosing a source starts GetSourceListTask, which builds tuner-preset or favorite strings off
 * the UI thread and then moves one step right. Sending the alarm runs AlarmInfo.AlarmSettingTask,
 * whose result goes to every registered SetAlarmListener, this screen included, and a failure
 * opens a dialog. Before setLayout runs, setTitleTextView, setBackButton, setDoneButton and
 * refreshAlarmScreen must have been called, since stepping and source loading use those objects.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.DMUtil;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.SystemFavoriteList;
import com.zendanor.remoteapp.service.TunerControl;
import com.zendanor.remoteapp.service.TunerListener;
import com.zendanor.remoteapp.service.TunerPreset;
import com.zendanor.remoteapp.service.TunerPresetList;
import com.zendanor.remoteapp.service.deviceinfo.DeviceCapability;
import com.zendanor.remoteapp.service.deviceinfo.ElementTag;
import com.zendanor.remoteapp.service.shortcutinfo.AlarmShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;
import com.zendanor.remoteapp.views.SingleZoneScreen.SetAlarmListener;
import com.zendanor.remoteapp.widget.CommonAlarmLayout;
import com.zendanor.remoteapp.widget.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout management of the alarm function
 */
public class AlarmScreen extends CommonAlarmLayout implements View.OnClickListener, SetAlarmListener {
    /**
     * Function name used to look up the alarm shortcut on the renderer in refreshAlarmScreen.
     */
    public static final String ALARM       = "Alarm";
    /**
     * A tuner preset's integer frequency part below this value is shown as FM in MHz, otherwise as
     * AM in kHz.
     */
    private static final int AM_FM_THRESHOLD_VALUE = 200;
    /**
     * Separator between the parts of each tuner-preset and favorite list item.
     */
    public static final String SPACE = " ";
    /**
     * A preset channel string containing this text is labelled DAB and shown without a frequency.
     */
    private static final String DAB_PARAM_KEY = "999999";

    /**
     * Values of mSourceListType, chosen by GetSourceListTask; getSourceListTitle maps the first
     * three to titles and returns 0 for FAVORITES.
     */
    public static final int SOURCE_LIST_STATUS_SOURCE   = 0;
    public static final int SOURCE_LIST_STATUS_TUNER    = 1;
    public static final int SOURCE_LIST_STATUS_FAVORITE = 2;
    public static final int SOURCE_LIST_STATUS_FAVORITES = 3;
    /**
     * Added to mCurrentPosition by setLayout, so left moves one step back in ALARM_VIEW and right
     * one step forward.
     */
    public static final int DIRECTION_LEFT  = -1;
    public static final int DIRECTION_RIGHT = 1;

    /** each view of the alarm function **/
    public enum AlarmView {
        ALARM_SET,
        ALARM_SET_LIST,
        ALARM_TIME_SOURCE_SET,
        ALARM_SOURCE_SET_LIST
    }
    /**
     * Step order for setLayout: mCurrentPosition indexes this array, and the ends stop further
     * moves in that direction.
     */
    public static final AlarmView[] ALARM_VIEW = {
        AlarmView.ALARM_SET,
        AlarmView.ALARM_SET_LIST,
        AlarmView.ALARM_TIME_SOURCE_SET,
        AlarmView.ALARM_SOURCE_SET_LIST
    };

    /** manager DlnaManager */
    private DlnaManagerCommon mDlnaManagerCommon = null;
    /** current alarm mode (0: once, otherwise everyday) */
    private int mCurrentMode = 0;
    /**
     * When true, the ALARM_TIME_SOURCE_SET step shows the time layout; when false, that step goes
     * straight to the source layout.
     */
    private boolean mIsTimeSet = false;
    /**
     * Created in setSelectedSource only for the Tuner source; GetSourceListTask reads it on its
     * own thread and releases it when done.
     */
    private TunerControl mTunerControl;
    /**
     * Which list the source layout shows; reset to SOURCE when the time step is skipped and
     * changed by GetSourceListTask after a list loads.
     */
    private int mSourceListType = SOURCE_LIST_STATUS_SOURCE;
    /**
     * Filled by GetSourceListTask with strings such as "<table> <band> <name>"; null if any kept
     * preset has a null param.
     */
    private List<String> mTunerPresetItems;
    /** List of items in the favorite list */
    private List<String> mFavoriteListItems;
    // State managing the selected Alarm item
    private int mSelectedTimeId;
    /**
     * At most one source-list task at a time; while one is running, setSelectedSource ignores new
     * selections.
     */
    private GetSourceListTask mGetSourceListTask;
    /**
     * One instance passed to every child layout, so values set on one step are seen on the next;
     * uninit sets it to null.
     */
    private AlarmInfo mAlarmInfo = new AlarmInfo();
    // control variables
    private boolean mIsEnableSetLayout = true;
    /**
     * Set by setAlarm so that setAlarmResultObtained acts only on results of requests made here,
     * not on results reaching other listeners.
     */
    private boolean mIsFromThis = false;
    // it is used when set postion and init.
    private int mCurrentPosition = 0;
    // common title of each screen
    private TextView mTitleTextView;
    // layout of current screen
    private CommonAlarmLayout mCurrentLayout;
    /**
     * Receives this screen as its click listener; setButtonVisibility shows or hides it per step.
     */
    private ImageView mBackButton;
    /**
     * Only its visibility is managed here; setLayout needs it set before the first step.
     */
    private Button mDoneButton;
    // alert dialog to show informations
    private DialogManager mDialog;
    // interface for the scree transition and execution of the on/off function
    private ArrayList<SetAlarmListener> mSetAlarmListener;

    /**
     * Fields are set up through setters and onFinishInflate, not in the constructors.
     */
    public AlarmScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlarmScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmScreen(Context context) {
        super(context);
    }

    /**
     * Creates the listener list and registers this screen, so add and remove must not be called
     * before inflation finishes, or the list is still null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSetAlarmListener = new ArrayList<SetAlarmListener>();
        addSetAlarmListener(this);
    }

    /**
     * Locks the same list that AlarmSettingTask.onPostExecute locks while it copies it; a listener
     * already present is not added again.
     */
    public void addSetAlarmListener(SetAlarmListener listener) {
        synchronized(mSetAlarmListener) {
            if (!mSetAlarmListener.contains(listener)) {
                mSetAlarmListener.add(listener);
                LogUtil.d("success addSetAlarmListener size : " + mSetAlarmListener.size());
            }
        }
    }

    /**
     * Removing a listener that is not in the list does nothing.
     */
    public void removeSetAlarmListener(SetAlarmListener listener) {
        synchronized(mSetAlarmListener) {
            if (mSetAlarmListener.contains(listener)) {
                mSetAlarmListener.remove(listener);
                LogUtil.d("success removeSetAlarmListener size : " + mSetAlarmListener.size());
            }
        }
    }

    /**
     * return the index of the currently shown view in ALARM_VIEW.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Start the next layout with an animation.
     * @param direction Direction of screen transition.
     * <accept values> <negative:direction to return, positive:direction to transition.>
     */
    public void setLayout(int direction) {
        // While an animation is running this flag is false, so a second tap cannot start another
        // step until onAnimationEnd sets it back.
        if (!mIsEnableSetLayout) return;

        // With direction 0 neither edge check applies, so the current step is inflated again and
        // slides in from the right.
        if (direction > 0 && mCurrentPosition == ALARM_VIEW.length - 1) return; // last edge.
        if (direction < 0 && mCurrentPosition == 0) return; // first edge.

        mIsEnableSetLayout = false;
        // Goes through the override below, which also uninits the old child layout before the new
        // one is inflated.
        removeAllViews();

        int layoutId = 0;
        int inputLayoutId = 0;
        // Mode 0 gives the once-alarm title and any other mode the everyday title; only the list
        // step uses it.
        int titleId = (mCurrentMode == 0) ? R.string.wd_once_alarm
                                          : R.string.wd_everyday_alarm;

        // get layoutId and inputLayoutId
        mCurrentPosition += direction;
        AlarmView alarmView = ALARM_VIEW[mCurrentPosition];

        switch (alarmView) {
        case ALARM_SET:
            mTitleTextView.setText(R.string.wd_alarm);
            // The first step hides back and shows done, and the list step does the opposite; the
            // later steps leave both buttons as they were.
            setButtonVisibility(View.INVISIBLE, View.VISIBLE);
            layoutId = R.layout.alarm_setting;
            inputLayoutId = R.id.alarm_setting_layout;
            break;
        case ALARM_SET_LIST:
            inputLayoutId = R.id.alarm_setting_list_layout;
            mTitleTextView.setText(titleId);
            setButtonVisibility(View.VISIBLE, View.INVISIBLE);
            layoutId = R.layout.alarm_setting_list;

            break;
        case ALARM_TIME_SOURCE_SET:
            // With the time already set, this step shows the time layout; otherwise it falls into
            // the source case with the list type reset.
            if (mIsTimeSet) {
                layoutId = R.layout.alarm_time_setting;
                inputLayoutId = R.id.alarm_time_setting_layout;
                break;
            }
            mSourceListType = SOURCE_LIST_STATUS_SOURCE;
            // no break is specified. Because proceed to set Source if time isn't set yet.
        case ALARM_SOURCE_SET_LIST:
            layoutId = R.layout.alarm_source_setting;
            inputLayoutId = R.id.alarm_source_setting_layout;
            break;
        default:
            break;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the new layout; the child is then looked up by
        // id and given the shared data before it is shown.
        View group = inflater.inflate(layoutId, this);
        mCurrentLayout = (CommonAlarmLayout) group.findViewById(inputLayoutId);
        // Kept invisible until the animation listener shows it when the slide finishes.
        mCurrentLayout.setVisibility(View.INVISIBLE);
        mCurrentLayout.setAlarmInfo(mAlarmInfo);
        mCurrentLayout.setAlarmScreen(this);
        mCurrentLayout.refresh(mDlnaManagerCommon);

        // Forward moves and direction 0 slide in from the right; backward moves slide in from the
        // left.
        if (direction >= 0) {
            animateNext();
        } else {
            animatePrevious();
        }
    }

    @Override
    public void removeAllViews() {
        // Besides removing children, uninits and drops the current layout, so no old step keeps
        // its resources after a switch.
        super.removeAllViews();
        if (mCurrentLayout != null) {
            mCurrentLayout.uninit();
            mCurrentLayout = null;
        }
    }


    /**
     * Shared by both slide animations; the end callback is the only place in this class that turns
     * setLayout back on.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            // Unlocks setLayout and shows the layout that was inflated invisible, if it has not
            // been removed meanwhile.
            mIsEnableSetLayout = true;
            if (mCurrentLayout != null) {
                mCurrentLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Animate the transition from right to left.
     */
    private void animateNext() {
        // Without a current layout nothing animates and setLayout stays locked.
        if (mCurrentLayout != null) {
            Animation right = AnimationUtils.loadAnimation(getContext(), R.anim.move_in_right);
            right.setAnimationListener(mAnimationListener);
            mCurrentLayout.setAnimation(right);
        }
    }

    /**
     * Animate the transition from left to right.
     */
    private void animatePrevious() {
        if (mCurrentLayout != null) {
            Animation left = AnimationUtils.loadAnimation(getContext(), R.anim.move_in_left);
            left.setAnimationListener(mAnimationListener);
            mCurrentLayout.setAnimation(left);
        }
    }


    /**
     * refresh by new DlnaManagerCommon.
     * refresh data to set alarm.
     * @param dlnaManagerCommon
     */
     @Override
     public void refreshAlarmScreen(DlnaManagerCommon dlnaManagerCommon) {
         // Keeps the manager for later child refreshes and tuner creation, then copies alarm
         // capabilities from the renderer's Alarm shortcut into mAlarmInfo.
         mDlnaManagerCommon = dlnaManagerCommon;
         RendererInfo info = mDlnaManagerCommon.getRenderer();
         ShortcutInfo shortcutInfo = info.getShortcutByFunctionName(
                 1, 1,
                 ALARM);
         // With no Alarm shortcut, or one that is not an AlarmShortcutInfo, mAlarmInfo keeps its
         // previous values.
         if (shortcutInfo == null) return;

         if (shortcutInfo instanceof AlarmShortcutInfo) {
             AlarmShortcutInfo info2 = (AlarmShortcutInfo)shortcutInfo;
             mAlarmInfo.setAvailableClockAdjust(info.isAvailableClockAdjust());
             mAlarmInfo.setAlarmType(info2.getAlarmType());

             // areEnableSetting?
             boolean isEnableVolumeOnce = info.isEnableAlarmVolumeSetting(ElementTag.OnceAlarm);
             // Volume and off-time enable flags are read separately for once and everyday alarms
             // and stored in the matching AlarmEnableInfo.
             boolean isEnableOffTimeOnce = info.isEnableAlarmOffTimeSetting(ElementTag.OnceAlarm);
             mAlarmInfo.setOnceAlarmEnableInfo(isEnableVolumeOnce, isEnableOffTimeOnce);
             boolean isEnableVolumeEveryday = info.isEnableAlarmVolumeSetting(ElementTag.EverydayAlarm);
             boolean isEnableOffSetEveryday = info.isEnableAlarmOffTimeSetting(ElementTag.EverydayAlarm);
             mAlarmInfo.setEverydayAlarmEnableInfo(isEnableVolumeEveryday, isEnableOffSetEveryday);
             mAlarmInfo.setAlarmSourceList(info2.getAlarmSourceList());
         }
     }


    /**
     * acquire SourceListType
     * @return type of Source List.
     */
    public int getSourceListType() {
        return mSourceListType;
    }

    /**
     * set value wheter time is already set.
     * @param isTimeSet valus of is already.
     */
    public void setIsTimeSourceSet(boolean isTimeSet) {
        mIsTimeSet = isTimeSet;
    }

    /**
     * acquire boolean when time is already set.
     * @return boolean if time is already set.
     */
    public boolean getIsTimeSourceSet() {
        return mIsTimeSet;
    }


    /**
     * set TextView of title.
     * @param titleTextView TextView of title.
     */
    public void setTitleTextView(TextView titleTextView) {
        mTitleTextView = titleTextView;
    }

    /**
     * set mode(ONCE or EVERYDAY)
     * @param mode mode(ONCE or EVERYDAY)
     */
    public void setCurrentMode(int mode) {
        this.mCurrentMode = mode;
    }

    /**
     * acquire mode
     * @return ONCE or EVERYDAY
     */
    public int getCurrentMode() {
        return mCurrentMode;
    }



    @Override
    public void onClick(View v) {
        // Back on the time/source step commits the alarm instead of stepping back; on the other
        // steps back moves one step left and the two next buttons move right.
        int id = v.getId();
        if (id == R.id.alarm_return) {
            SoundEffect.start(1);
            if (ALARM_VIEW[mCurrentPosition] == AlarmView.ALARM_TIME_SOURCE_SET) {
                if (mCurrentMode == 0) {
                    AlarmStatus alarmStatus = mAlarmInfo.getOnceAlarmStatus();
                    // A placeholder on-time of FF:FF becomes 00:00 before sending, so the time
                    // check in AlarmSettingTask can pass; this needs the mode's AlarmStatus to be
                    // set.
                    if (alarmStatus.getOnTime().equals("FF:FF")) {
                        alarmStatus.setOnTime("00:00");
                    }
                } else {
                    AlarmStatus alarmStatus = mAlarmInfo.getEverydayAlarmStatus();
                    if (alarmStatus.getOnTime().equals("FF:FF")) {
                        alarmStatus.setOnTime("00:00");
                    }
                }

                setAlarm();
            } else {
                setLayout(DIRECTION_LEFT);
            }
        } else if (id == R.id.btn_next) {
            setLayout(DIRECTION_RIGHT);
        } else if(id == R.id.source_list_btn_next) {
            setLayout(DIRECTION_RIGHT);
        }
    }


    /**
     * start setting the alarm.
     */
    public void setAlarm() {
        // The flag is set before the task starts, so the result callback can tell that this screen
        // made the request.
        mIsFromThis = true;
        mAlarmInfo.setAlarm(mCurrentMode);
    }

    /**
     * Result 2 opens the no-clock dialog; any other result clears the time flag and steps back,
     * and the flag is cleared in both cases.
     */
    @Override
    public void setAlarmResultObtained(int result) {
        if (mIsFromThis) {
            if (result == 2) {
                showNGDialog(result);
            } else {
                mIsTimeSet = false;
                setLayout(DIRECTION_LEFT);
            }
            mIsFromThis = false;
        }
    }


    // setter & getter ----------------------------------------------------------------------------
    public void setSelectedTimeId(int selectedTimeId) {
        mSelectedTimeId = selectedTimeId;
    }


    public int getSelectedTimeId() {
        return mSelectedTimeId;
    }

    /**
     * acquire the selected source.
     * set Source Information at source selection.
     * @param source The source selected.
     */
    public void setSelectedSource(String source) {
        // A task that has finished or not yet started is cancelled and dropped; only a running one
        // blocks the new selection.
        if (mGetSourceListTask != null) {
            if (mGetSourceListTask.getStatus() == AsyncTask.Status.RUNNING)  {
                return;
            }
            mGetSourceListTask.cancel(false);
            mGetSourceListTask = null;
        }

        // Mode 0 stores the source on the once status and any other mode on the everyday status.
        if(mCurrentMode == 0) {
            mAlarmInfo.getOnceAlarmStatus().setSource(source);
        } else {
            mAlarmInfo.getEverydayAlarmStatus().setSource(source);
        }

        // The tuner control is needed only to read presets, so all its callbacks are left empty;
        // other sources need no control.
        if (source.equalsIgnoreCase("Tuner")) {
            mTunerControl = mDlnaManagerCommon.createTunerControl(new TunerListener() {
                @Override
                public void onNotify(int group, int code) {}

                @Override
                public void onNotify(int group, boolean enabled) {}

                @Override
                public void onNotify(int group, String message) {}

                @Override
                public void onTunerStatusObtained(AbsTunerStatus status) {}

                @Override
                public void onTunerHdRadioStatusObtained(TunerHdRadioStatus status) {}

                @Override
                public void onTunerXmStatusObtained(TunerXmStatus status) {}

                @Override
                public void onTunerSiriusStatusObtained(TunerSiriusStatus status) {}

                @Override
                public void onResultFrequencyDirect(boolean isSuccess, int band, String freqString) {}

                @Override
                public void onResultFrequencyDirectHdRadio(boolean isSuccess, int code, String message) {}

                @Override
                public void onResultFrequencyDirectSirius(boolean isSuccess, int code, String message) {}

                @Override
                public void onResultFrequencyDirectXm(boolean isSuccess, int code, String message) {}
           });
        }
        // For sources other than Tuner, Favorite and Favorites the task loads nothing but still
        // moves one step right when it finishes.
        mGetSourceListTask = new GetSourceListTask();
        mGetSourceListTask.execute(source);
    }

    /**
     * display error message dialog.
     * @param result setAlarm() result (0 -> success 1 -> NO SOURCE 2 -> NO CLOCK).
     */
    public void showNGDialog(int result) {
        // Only result 2 builds an alert; the sound effect plays once on show and again when its
        // button is pressed.
        mDialog = new DialogManager(getContext());

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SoundEffect.start(1);
                // Clears the home screen's function-executing flag when the dialog is closed.
                HomeStatusHolder.setFunctionExecuting(false);
            }
        };

        DialogInterface.OnClickListener backListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setLayout(DIRECTION_LEFT);

                SoundEffect.start(1);
                HomeStatusHolder.setFunctionExecuting(false);
            }
        };
        if (result == 2) {

            // If the time was set, the button also steps back and the time flag is cleared at
            // once; otherwise the button only closes the dialog.
            if (mIsTimeSet) {
                mDialog.createAlertDialog(DialogManager.Alert.ALERT_SET_ALARM_NOCLOCK, backListener);
                mIsTimeSet = false;
            } else {
                mDialog.createAlertDialog(DialogManager.Alert.ALERT_SET_ALARM_NOCLOCK, okListener);
            }
        }

        mDialog.show();

        SoundEffect.start(1);
    }

    public List<String> getFavoriteListItems() {
        return mFavoriteListItems;
    }


    public List<String> getTunerPresetItems() {
        return mTunerPresetItems;
    }

    /**
     * Set DoneButton
     * @param button DoneButton.
     */
    public void setDoneButton(Button button) {
        mDoneButton = button;
    }

    /**
     * initialize back key.
     * @param button back key.
     */
    public void setBackButton(ImageView button) {
        mBackButton = button;
        mBackButton.setOnClickListener(this);
    }

    /**
     * set visiblity for back key and done key.
     * @param backKeyVisibility visibility for back key.
     * @param doneKeyVisibility visibility for done key.
     */
    private void setButtonVisibility(int backKeyVisibility, int doneKeyVisibility) {
        // Both buttons must have been set, or this fails on the first or second step.
        mBackButton.setVisibility(backKeyVisibility);
        mDoneButton.setVisibility(doneKeyVisibility);
    }

    /**
     * return the resource of string that is set as title.
     * @return int that represents the title string.
     */
    public int getSourceListTitle() {
        // Unknown types, including FAVORITES, give 0.
        int textId = 0;
        switch (mSourceListType) {
        case SOURCE_LIST_STATUS_SOURCE:
            textId = R.string.wd_select_source;
            break;
        case SOURCE_LIST_STATUS_TUNER:
            textId = R.string.wd_select_preset;
            break;
        case SOURCE_LIST_STATUS_FAVORITE:
            textId = R.string.wd_sentence_44;
            break;
        default:
            break;
        }
        return textId;
    }


    @Override
    public void uninit() {
        // Releases the tuner control, current layout, list task and alarm info. After this,
        // mAlarmInfo is null, so this screen must not be used again. A list task still running
        // reads the tuner control on its own thread and releases it itself.
        removeSetAlarmListener(this);
        if (mTunerControl != null && mGetSourceListTask == null) {
            mTunerControl.unInit();
            mTunerControl = null;
        }
        if (mCurrentLayout != null) {
            mCurrentLayout.uninit();
            mCurrentLayout = null;
        }
        // cancel(true) may interrupt a running task, and a cancelled AsyncTask does not run
        // onPostExecute, so no step change happens after teardown.
        if (mGetSourceListTask != null) {
            mGetSourceListTask.cancel(true);
            mGetSourceListTask = null;
        }
        // After this, mAlarmInfo is null and the screen must not be stepped or used to send an
        // alarm again.
        if (mAlarmInfo != null) {
            mAlarmInfo.uninit();
            mAlarmInfo = null;
        }
    }


    /**
     * task to get the source list.
     */
    public class GetSourceListTask extends AsyncTask<String, Void, Void> {

        /**
         * Runs off the UI thread and writes the list fields and mSourceListType that the next step
         * reads after onPostExecute.
         */
        @Override
        protected Void doInBackground(String... params) {
            if (params[0].equalsIgnoreCase("Tuner")) {
                // The control is null when none was created, in which case nothing loads and the
                // list type stays as it was.
                if (mTunerControl == null) return null;

                TunerPresetList list = mTunerControl.getTunerPresetList();
                if (list != null) {
                    List<String> items = new ArrayList<String>();
                    int size = list.getSize();
                    for (int i = 0; i < size; i++) {
                        // Presets whose table is OFF and presets flagged to skip are left out of
                        // the list.
                        TunerPreset preset = list.getTunerPreset(i);
                        // Skip the presets that have a table of OFF
                        if (preset.getTable().equalsIgnoreCase("OFF"))
                            continue;
                        if (preset.getSkip())
                            continue;
                        String param = preset.getParam();
                        // One null param drops the whole list: items becomes null and the loop
                        // stops.
                        if (param == null) {
                            items = null;
                            break;
                        }
                        String broadCastFrequency = null;
                        String presetName = null;
                        // With an empty param, neither the band nor the name is set.
                        if(!param.equals("")){
                            // The first 9 characters hold the name and the rest the channel, so
                            // param must be longer than 9 and the channel at least 6 characters
                            // long.
                            presetName = param.substring(0, 9).trim();
                            String channel = param.substring(9).trim();
                            // The last six channel characters hold four integer and two fractional
                            // digits; these must be digits or Integer.valueOf throws.
                            String channelFrequency = channel.substring(channel.length()-6, channel.length()-2);
                            String channelFrequencySub = channel.substring(channel.length()-2);
                            // Example: a channel ending 008750 gives 87 and 50; 87 is below 200,
                            // so it is FM and shown as 87.50MHz.
                            int channelFrequencyInt = Integer.valueOf(channelFrequency);
                            int channelFrequencyInt2 = Integer.valueOf(channelFrequencySub);
                            // The format width equals the digit count, so the number is printed
                            // without padding.
                            int length = String.valueOf(channelFrequencyInt).length();
                            String frequencyText;

                            // DAB is checked first, so a DAB channel gets no frequency text even
                            // though its digits were parsed above.
                            if (channel.contains(DAB_PARAM_KEY)) {
                                broadCastFrequency = getContext().getString(R.string.wd_dab);
                                frequencyText = "";
                            } else if (channelFrequencyInt < AM_FM_THRESHOLD_VALUE) {
                                broadCastFrequency = getContext().getString(R.string.wd_fm);
                                frequencyText = String.format("%" + length + "d.%02dMHz",
                                        channelFrequencyInt, channelFrequencyInt2);
                            } else {
                                // Example: a channel ending 053100 gives 531, which is at least
                                // 200, so it is AM and shown as 531kHz, with the last two digits
                                // ignored.
                                broadCastFrequency = getContext().getString(R.string.wd_am);
                                frequencyText = String.format("%" + length + "dkHz",
                                        channelFrequencyInt);
                            }
                            // fall back to the frequency when the preset has no name
                            if (presetName.length() <= 0) {
                                presetName = frequencyText;
                            }

                        }

                        // The table, band and name are joined with single spaces, for example
                        // "<table> FM 87.50MHz" for an unnamed FM preset.
                        StringBuffer buff = new StringBuffer();
                        buff.append(preset.getTable()).append(SPACE).append(broadCastFrequency)
                                .append(SPACE).append(presetName);
                        items.add(buff.toString());
                    }
                    mTunerPresetItems = items;

                    // Set only when a preset list came back, so the title and list step switch to
                    // tuner presets.
                    mSourceListType = SOURCE_LIST_STATUS_TUNER;
                }
                // The task releases the control itself, which is why uninit leaves it alone while
                // the task exists.
                mTunerControl.unInit();
                mTunerControl = null;
            } else if (params[0].equalsIgnoreCase("Favorite")
                    || params[0].equalsIgnoreCase("Favorites")) {
                // Both Favorite spellings load the same system favorite list from the shared home
                // control.
                HomeControl homeControl = HomeStatusHolder.getHomeControl();
                SystemFavoriteList list = homeControl.getSystemFavoriteList();
                if (list != null) {
                    List<String> items = new ArrayList<String>();
                    SystemFavoriteList.Favorite[] favorites = list.getFavoriteList();
                    for (SystemFavoriteList.Favorite f : favorites) {
                        StringBuffer buff = new StringBuffer();
                        // Each entry is shown as its number, a space, then its name.
                        buff.append(f.getNo()).append(SPACE).append(f.getItemName());
                        items.add(buff.toString());
                    }
                    mFavoriteListItems = items;

                    // Both spellings set FAVORITE, so getSourceListTitle gives the same title for
                    // either.
                    mSourceListType = SOURCE_LIST_STATUS_FAVORITE;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Moves from the source step to the source list step once the list is ready; the task
            // is then dropped so a new selection can start another.
            setLayout(DIRECTION_RIGHT);
            mGetSourceListTask = null;
        }

    }

    /**
     * inner class to manage Once On/off Information and Everyday On/Off Information
     */
    public class AlarmInfo {
        /** SOURCE has FAVORITE */
        public static final String SOURCE_FAVORITE  = "Favorite";
        /** SOURCE has FAVORITES */
        public static final String SOURCE_FAVORITES = "Favorites";
        /** SOURCE has Tuner  */
        public static final String SOURCE_TUNER     = "Tuner";

        /**
         * Once and everyday settings are kept apart, and the mode passed to setAlarm chooses which
         * set is sent.
         */
        private AlarmStatus mOnceStatus;
        private AlarmStatus mEverydayStatus;
        private String mOnceVolume;
        private String mEverydayVolume;
        private AlarmEnableInfo mOnceEnable = new AlarmEnableInfo();
        private AlarmEnableInfo mEverydayEnable = new AlarmEnableInfo();
        private int mAlarmType;
        private boolean mClockAdjustEnable;

        private List<DeviceCapability.SourceInfo> mSourceList;

        /**
         * At most one request at a time; a running one makes setAlarm ignore new calls.
         */
        private AlarmSettingTask mAlarmSettingTask;

        /**
         * Sends the chosen mode's settings through the home control and passes the int result to
         * every registered listener.
         */
        public class AlarmSettingTask extends AsyncTask<Integer, Void, Integer> {
            @Override
            protected Integer doInBackground(Integer... params) {
                HomeControl homeControl = HomeStatusHolder.getHomeControl();
                // Stays -1 if the chosen mode's on-time fails the format check, so no request is
                // sent.
                int result = -1;
                // check format of time.
                if( params[0] == 0 &&
                        DMUtil.checkTimeFormat(mOnceStatus.getOnTime())) {

                    // The mode is passed to the home control along with the once status's fields
                    // and volume.
                    result = homeControl.setAlarm(
                            mOnceStatus.getType(), params[0],
                            mOnceStatus.getSetting(),
                            mOnceStatus.getOnTime(),
                            mOnceStatus.getOffTime(),
                            mOnceStatus.getSource(),
                            mOnceStatus.getSourceOption(), mOnceVolume);
                } else {
                    // check Everyday time format.
                    if (params[0] != 0
                            && DMUtil.checkTimeFormat(mEverydayStatus.getOnTime())) {

                        // Any nonzero mode sends the everyday status's fields and volume.
                        result = homeControl.setAlarm(
                                mEverydayStatus.getType(), params[0],
                                mEverydayStatus.getSetting(),
                                mEverydayStatus.getOnTime(),
                                mEverydayStatus.getOffTime(),
                                mEverydayStatus.getSource(),
                                mEverydayStatus.getSourceOption(), mEverydayVolume);
                    }
                }
                try {
                    // Waits 250 ms after the request before the result goes to the listeners.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The list is copied under the lock and the copy is iterated, so a listener that
                // removes itself during the callback does not disturb the loop.
                ArrayList<SetAlarmListener> array;
                synchronized (mSetAlarmListener) {
                    if (mSetAlarmListener != null) {
                        array = (ArrayList<SetAlarmListener>) mSetAlarmListener.clone();
                        for (SetAlarmListener listener : array) {
                            if (listener != null) {
                                listener.setAlarmResultObtained(result);
                            }
                        }
                        array.clear();
                    }
                    // Cleared under the same lock once all listeners are notified, so the next
                    // setAlarm starts a new task.
                    mAlarmSettingTask = null;
                }
            }
        }

        /**
         * A task that has finished or not started is cancelled and replaced; a running one makes
         * this call do nothing.
         */
        public void setAlarm(int mode) {
            if (mAlarmSettingTask != null) {
                if (mAlarmSettingTask.getStatus() == AsyncTask.Status.RUNNING)  {
                    return;
                }
                mAlarmSettingTask.cancel(false);
                mAlarmSettingTask = null;
            }

            mAlarmSettingTask = new AlarmSettingTask();
            mAlarmSettingTask.execute(mode);
        }

        /**
         * cancel(true) may interrupt the request thread, and onPostExecute does not run, so
         * listeners get no result.
         */
        public void uninit() {
            if (mAlarmSettingTask != null) {
                mAlarmSettingTask.cancel(true);
                mAlarmSettingTask = null;
            }
        }

        /**
         * Flags copied from the renderer by refreshAlarmScreen, saying whether volume and off-time
         * can be set for a once alarm.
         */
        public AlarmEnableInfo getOnceAlarmEnableInfo() { return mOnceEnable; }
        public void setOnceAlarmEnableInfo(boolean isEnableVolume, boolean isEnableOffTime) {
            mOnceEnable.setIsEnableVolume(isEnableVolume);
            mOnceEnable.setIsEnableOffTime(isEnableOffTime);
        }

        public AlarmEnableInfo getEverydayAlarmEnableInfo() { return mEverydayEnable; }
        public void setEverydayAlarmEnableInfo(boolean isEnableVolume, boolean isEnableOffTime) {
            mEverydayEnable.setIsEnableVolume(isEnableVolume);
            mEverydayEnable.setIsEnableOffTime(isEnableOffTime);
        }

        public String getOnceVolume() { return mOnceVolume; }
        public void setOnceVolume(String volume) { mOnceVolume = volume; }

        public String getEverydayVolume() { return mEverydayVolume; }
        public void setEverydayVolume(String volume) { mEverydayVolume = volume; }

        public AlarmStatus getOnceAlarmStatus() { return mOnceStatus; }
        public void setOnceAlarmStatus(AlarmStatus status) { mOnceStatus = status; }

        public AlarmStatus getEverydayAlarmStatus() { return mEverydayStatus; }
        public void setEverydayAlarmStatus(AlarmStatus status) { mEverydayStatus = status; }

        public int getAlarmType() { return mAlarmType; }
        public void setAlarmType(int type) { mAlarmType = type; }

        public boolean getAvailableClockAdjust() { return mClockAdjustEnable; }
        public void setAvailableClockAdjust(boolean adjust) { mClockAdjustEnable = adjust; }

        public void setAlarmSourceList(List<DeviceCapability.SourceInfo> sourceList) {
            mSourceList = sourceList;
        }

        public List<DeviceCapability.SourceInfo> getAlarmSourceList() {
            return mSourceList;
        }
    }

    /**
     * Inner class to manage On/Off enable.
     */
    public class AlarmEnableInfo {
        /**
         * Both flags start false and stay false until refreshAlarmScreen finds an
         * AlarmShortcutInfo.
         */
        private boolean mIsEnableVolme = false;
        private boolean mIsEnableOffTime = false;

        public boolean isEnableVolume() { return mIsEnableVolme; }
        public boolean isEnableOffTime() { return mIsEnableOffTime; }

        public void setIsEnableVolume(boolean isEnable) { mIsEnableVolme = isEnable; }
        public void setIsEnableOffTime(boolean isEnable) { mIsEnableOffTime = isEnable; }

    }
}
