/*
 * Edits one alarm time (on or off, once or everyday) with a TimePicker and writes each change back
 * into the alarm status as an "HH:MM" string. refreshAlarmScreen has to run first. It sets the
 * title, picks 12- or 24-hour display from the system setting, loads the stored time into the
 * picker and only then lets the change listener write. After that, picker changes and AM/PM button
 * clicks go through onTimePickerTimeChanged. That method uses the screen's current mode and
 * selected time id to choose which of the four time fields to update.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.widget.CommonAlarmLayout;

public class AlarmTimeSetting extends CommonAlarmLayout {
    public static final int TIME_SIZE = 2;
    public static final String TIME24 = "24";
    private static final String AM = "AM";
    private static final String PM = "PM";
    private static final String COLON = ":";
    private static final String ZERO = "0";

    private TextView mTitle;
    private TimePicker mPicker;
    /**
     * Stays false until the first refreshAlarmScreen completes, so the picker changes caused by
     * loading the stored time are not written back into the status.
     */
    private boolean mIsInitialized = false;

    private TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker picker,
                int hourOfDay, int minute) {
            if (mIsInitialized) {
                onTimePickerTimeChanged(hourOfDay, minute);
            }
        }
    };

    public AlarmTimeSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Formats the time with a two-digit hour and minute (hour 7, minute 5 gives "07:05"; 13 and 30
     * give "13:30") and stores it in exactly one of the once or everyday, on or off fields.
     */
    private void onTimePickerTimeChanged(int hour, int minute) {
        AlarmStatus onStatus = mAlarmInfo.getOnceAlarmStatus();
        AlarmStatus everyStatus = mAlarmInfo.getEverydayAlarmStatus();
        StringBuffer time = new StringBuffer();
        if (hour < 10) {
            time.append(ZERO);
        }
        time.append(hour);
        time.append(COLON);
        if (minute < 10) {
            time.append(ZERO);
        }
        time.append(minute);
        if (isOnceAlarm()) {
            if (isOnTimeSetting()) {
                onStatus.setOnTime(time.toString());
            } else {
                onStatus.setOffTime(time.toString());
            }
        } else {
            if (isOnTimeSetting()) {
                everyStatus.setOnTime(time.toString());
            } else {
                everyStatus.setOffTime(time.toString());
            }
        }
    }

    private boolean isOnTimeSetting() {
        // The on time is being edited only when the selected time id is the on-time string; any
        // other id edits the off time.
        return mAlarmScreen.getSelectedTimeId() == R.string.wd_on_time;
    }

    private boolean isOnceAlarm() {
        // Mode 0 selects the once alarm; any other mode selects the everyday alarm.
        return mAlarmScreen.getCurrentMode() == 0;
    }

    @Override
    public void refreshAlarmScreen(DlnaManagerCommon dm) {
        mTitle.setText(mAlarmScreen.getSelectedTimeId());
        String hourType = android.provider.Settings.System.getString(
                getContext().getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        // A missing setting counts as 24-hour; any value other than "24", compared without case,
        // gives the 12-hour view.
        if (hourType == null || TIME24.equalsIgnoreCase(hourType)) {
            mPicker.setIs24HourView(true);
        } else {
            mPicker.setIs24HourView(false);
        }

        AlarmStatus onStatus = mAlarmInfo.getOnceAlarmStatus();
        AlarmStatus everyStatus = mAlarmInfo.getEverydayAlarmStatus();
        String[] values;
        if (isOnceAlarm()) {
            if (isOnTimeSetting()) {
                values = onStatus.getOnTime().split(COLON);
            } else {
                values = onStatus.getOffTime().split(COLON);
            }

        } else {
            if (isOnTimeSetting()) {
                values = everyStatus.getOnTime().split(COLON);
            } else {
                values = everyStatus.getOffTime().split(COLON);
            }
        }
        // Only a value with exactly one colon is parsed, so "7:45" sets 7 and 45. A part that is
        // not a number falls back to 0 on its own, and any other shape, such as an empty string,
        // shows 00:00.
        if (values.length == TIME_SIZE) {
            try {
                mPicker.setCurrentHour(Integer.parseInt(values[0]));
            } catch (NumberFormatException e) {
                mPicker.setCurrentHour(0);
            }
            try {
                mPicker.setCurrentMinute(Integer.parseInt(values[1]));
            } catch (NumberFormatException e) {
                mPicker.setCurrentMinute(0);
            }
        } else {
            mPicker.setCurrentHour(0);
            mPicker.setCurrentMinute(0);
        }

        // Set last so that the setCurrentHour and setCurrentMinute calls above do not write back
        // into the status during the first load.
        mIsInitialized  = true;
    }

    @Override
    public void uninit() {
        // Hides any soft keyboard opened from the picker's window.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPicker.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.time_setting_title);
        mPicker = (TimePicker) findViewById(R.id.time_picker);
        mPicker.setOnTimeChangedListener(mOnTimeChangedListener);

        View amPmButton = null;
        // The AM/PM button is taken to be the picker's first child if that is a Button, or else
        // the third child of that first child group; if neither is found, no click listener is
        // added.
        View times = mPicker.getChildAt(0);
        if (times instanceof Button) {
            amPmButton = times;
        } else if (times instanceof ViewGroup) {
            amPmButton = ((ViewGroup) times).getChildAt(2);
        }

        if (amPmButton != null) {
            amPmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker hour runs 0 to 23, so 9 becomes 21 and the label reads PM, while
                    // 21 becomes 9 and the label reads AM.
                    if (v instanceof Button) {
                        // Toggle AM/PM by shifting the hour by 12
                        if (mPicker.getCurrentHour() < 12) {
                            ((Button) v).setText(PM);
                            mPicker.setCurrentHour(mPicker.getCurrentHour() + 12);
                        } else {
                            ((Button) v).setText(AM);
                            mPicker.setCurrentHour(mPicker.getCurrentHour() - 12);
                        }
                    }
                    // Writes the time directly, without the mIsInitialized check, so a click is
                    // stored even before the first refresh.
                    onTimePickerTimeChanged(mPicker.getCurrentHour(), mPicker.getCurrentMinute());
                }
            });
        }
    }
}
