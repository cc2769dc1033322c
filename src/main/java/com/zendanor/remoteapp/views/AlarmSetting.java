/*
 * Shows the once and everyday alarms side by side, with their time range, source, volume and an
 * ON/OFF switch, and lets the user open an alarm's settings or toggle it on or off.
 * refreshAlarmScreen pulls every value from mAlarmInfo, sets which rows are visible and re-syncs
 * the switch flags, and only then are toggles accepted. A toggle flips the local flag and the
 * AlarmStatus setting at once, then calls setAlarm. setAlarmResultObtained later shows the new
 * state on the button or undoes the flip. Registration as a set-alarm listener happens in
 * setAlarmScreen and is undone in uninit.
 */
package com.zendanor.remoteapp.views;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.widget.CommonAlarmLayout;

public class AlarmSetting extends CommonAlarmLayout implements
        SingleZoneScreen.SetAlarmListener {

    /** View */
    private ImageView mOnceSetArrow;
    private Button    mOnceEnable;
    private ImageView mEverySetArrow;
    private Button    mEveryEnable;
    private TextView  mOnceTime;
    private TextView  mEveryTime;
    private TextView  mOnceResource;
    private TextView  mEveryResource;
    private TextView  mOnceVolume;
    private TextView  mEveryVolume;
    private TextView  mNoClockSetting;
    private View      mOnceTitleLine;
    private TextView  mOnceTitle;
    private TextView  mEveryTitle;
    private View      mEveryTitleLineup;
    private View      mEveryTitleLinedown;
    private View      mOnceContent;
    private View      mEverydayContent;
    
    /**
     * Alarm targeted by the pending toggle: 0 for once, 1 for everyday. It is set at the click and
     * read when the result arrives.
     */
    private int       mMode;
    /**
     * Stays false until the first refreshAlarmScreen has loaded the switch flags from the alarm
     * status, so earlier enable clicks only play the sound.
     */
    private boolean   mIsInitialized = false;
    /**
     * Local copies of each alarm's setting (1 means on). They are flipped at a click and reloaded
     * on every refresh.
     */
    private boolean   mIsOnceEnable = false;
    private boolean   mIsEveryEnable = false;
    
    /** Define */
    private static final String ON  = "ON";
    private static final String OFF = "OFF";
    private static final String PRESET = "Preset";
    /**
     * Leading zero that getAMPMString pads single-digit hours with.
     */
    private static final String ZERO = "0";
    private static final String AM = " AM";
    private static final String PM = " PM";
    private static final String HYPHEN = " - ";
    private static final String COLON = " : ";
    private static final int TIME_12 = 12;
    
    /**
     * Enable button whose request is still pending. It is null when none is outstanding.
     */
    private View      mView;

    public AlarmSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registering here is what routes setAlarm results to setAlarmResultObtained. uninit removes
     * the registration.
     */
    @Override
    public void setAlarmScreen(AlarmScreen alarmScreen) {
        super.setAlarmScreen(alarmScreen);
        alarmScreen.addSetAlarmListener(this);
    }

    @Override
    public void setAlarmResultObtained(int result) {
        // Result 0 means the request succeeded, and the pressed button then shows the flag flipped
        // at the click. Without a pending switch mView is null, and setEnableButton does nothing
        // because null is not an instance of Button. Any other result undoes the flip.
        if (result == 0) {
            
            if (mMode == 0)
                setEnableButton(mView, mIsOnceEnable);
            else
                setEnableButton(mView, mIsEveryEnable);
        } else if (mView != null) {
            if (mMode == 0) {
                mIsOnceEnable = !mIsOnceEnable;
                mAlarmInfo.getOnceAlarmStatus().setSetting(mIsOnceEnable ? 1 : 0);
            } else {
                mIsEveryEnable = !mIsEveryEnable;
                mAlarmInfo.getEverydayAlarmStatus().setSetting(mIsEveryEnable ? 1 : 0);
            }
        }
        mView = null;
        // Result 2 also opens the NG dialog, after the flag has already been restored.
        if (result == 2) {
            mAlarmScreen.showNGDialog(result);
        }
            
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    	
        // Extract the information of layout
        mOnceSetArrow       = (ImageView) findViewById(R.id.btn_once_time);
        mOnceEnable         = (Button)    findViewById(R.id.once_alarm_enable);
        mEverySetArrow      = (ImageView) findViewById(R.id.btn_everyday_time);
        mEveryEnable        = (Button)    findViewById(R.id.everyday_alarm_enable);
        mOnceTime           = (TextView)  findViewById(R.id.once_time);
        mEveryTime          = (TextView)  findViewById(R.id.everyday_time);
        mOnceResource       = (TextView)  findViewById(R.id.once_source_title);
        mEveryResource      = (TextView)  findViewById(R.id.everyday_source_title);
        mOnceVolume         = (TextView)  findViewById(R.id.once_volume_title);
        mEveryVolume        = (TextView)  findViewById(R.id.everyday_volume_title);
        mOnceTitleLine      = (View)      findViewById(R.id.once_title_line);
        mOnceTitle          = (TextView)  findViewById(R.id.once_title);
        mEveryTitle         = (TextView)  findViewById(R.id.everyday_title);
        mEveryTitleLineup   = (View)      findViewById(R.id.everyday_title_up_line);
        mEveryTitleLinedown = (View)      findViewById(R.id.everyday_title_down_line);
        mNoClockSetting     = (TextView)  findViewById(R.id.text_NoClockSetting);
        
        mOnceContent        = (View)      findViewById(R.id.once_content);
        mEverydayContent    = (View)      findViewById(R.id.everyday_content);

        // Only the two arrows and the two enable buttons react to clicks. The text rows do not.
        mOnceSetArrow.setOnClickListener(mOnClickListener);
        mOnceEnable.setOnClickListener(mOnClickListener);
        mEverySetArrow.setOnClickListener(mOnClickListener);
        mEveryEnable.setOnClickListener(mOnClickListener);
        
    }
    
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Selecting an arrow records which alarm (0 once, 1 everyday) the next screen
                // works on before switching the alarm screen to layout 1.
                case R.id.btn_once_time:
                    SoundEffect.start(1);
                    mAlarmScreen.setCurrentMode(0);
                    mAlarmScreen.setLayout(1);
                    break;
                case R.id.btn_everyday_time:
                    SoundEffect.start(1);
                    mAlarmScreen.setCurrentMode(1);
                    mAlarmScreen.setLayout(1);
                    break;
                case R.id.once_alarm_enable:
                case R.id.everyday_alarm_enable:
                    SoundEffect.start(1);
                    // Until the first refresh, the flags may not match the device, so a toggle
                    // here could send the wrong state.
                    if (!mIsInitialized) {
                        return;
                    }
                    if (R.id.once_alarm_enable == v.getId()) {
                        AlarmStatus alarmStatus = mAlarmInfo.getOnceAlarmStatus();
                        // The flip is applied before the request, so setAlarm sends the new value.
                        // A failing result flips it back.
                        mIsOnceEnable = !mIsOnceEnable;
                        alarmStatus.setSetting(mIsOnceEnable ? 1 : 0);
                    } else {
                        AlarmStatus alarmStatus = mAlarmInfo.getEverydayAlarmStatus();
                        mIsEveryEnable = !mIsEveryEnable;
                        alarmStatus.setSetting(mIsEveryEnable ? 1 : 0);
                    }

                    // mMode and mView must be set before setAlarm, because setAlarmResultObtained
                    // relies on them to update or revert the right switch.
                    mMode = R.id.once_alarm_enable == v.getId() ? 0 : 1;
                    mView = v;
              
                    mAlarmInfo.setAlarm(mMode);
                    break;
                default:
                    // Do nothing
                    break;
            }
        }
    };

    @Override
    public void refreshAlarmScreen(DlnaManagerCommon dlnaManagerCommon) {
        // One buffer builds the source and volume labels. It is emptied before each new label.
        StringBuffer buffer = new StringBuffer();
        
        AlarmScreen.AlarmEnableInfo onceEnableInfo = mAlarmInfo.getOnceAlarmEnableInfo();
        AlarmScreen.AlarmEnableInfo everyEnableInfo = mAlarmInfo.getEverydayAlarmEnableInfo();
        
        AlarmStatus onceAlarmStatus = mAlarmInfo.getOnceAlarmStatus();
        AlarmStatus everydayAlarmStatus = mAlarmInfo.getEverydayAlarmStatus();
        displayTime(onceAlarmStatus, everydayAlarmStatus, onceEnableInfo, everyEnableInfo);

        String values = onceAlarmStatus.getSource();

        buffer.append(values);
        
        // Tuner with a non-empty option gets "Preset" and the option, e.g. source "Tuner", option
        // "3" gives "Tuner Preset 3". Favorite or Favorites with an option gives e.g. "Favorites
        // 2". Any other source shows alone.
        if (values.equalsIgnoreCase("Tuner") && !onceAlarmStatus.getSourceOption().equalsIgnoreCase("")) {
            buffer.append(" ");
            buffer.append(PRESET);
            buffer.append(" ");
            buffer.append(onceAlarmStatus.getSourceOption());
        } else if (values.equalsIgnoreCase("Favorite") ||
                values.equalsIgnoreCase("Favorites")) {
            if (!onceAlarmStatus.getSourceOption().equalsIgnoreCase("")) {
                buffer.append(" ");
                buffer.append(onceAlarmStatus.getSourceOption());
            }
        }
        mOnceResource
                .setText(buffer.toString());
        buffer.delete(0, buffer.length());

        values = everydayAlarmStatus.getSource();
        buffer.append(values);

        if (values.equalsIgnoreCase("Tuner") && !everydayAlarmStatus.getSourceOption().equalsIgnoreCase("")) {
            buffer.append(" ");
            buffer.append(PRESET);
            buffer.append(" ");
            buffer.append(everydayAlarmStatus.getSourceOption());
        } else if (values.equalsIgnoreCase("Favorite") ||
                values.equalsIgnoreCase("Favorites")) {
            if (!everydayAlarmStatus.getSourceOption().equalsIgnoreCase("")) {
                buffer.append(" ");
                buffer.append(everydayAlarmStatus.getSourceOption());
            }
        }
        mEveryResource
                .setText(buffer.toString());
        
        // The volume row appears only if this alarm supports volume, reading e.g. "<volume word> :
        // 15".
        if (onceEnableInfo.isEnableVolume()) {
            buffer.delete(0, buffer.length());
            buffer.append(getContext().getResources().
                getString(R.string.wd_volume));
            buffer.append(COLON);
            buffer.append(mAlarmInfo.getOnceVolume());
            mOnceVolume.setText(buffer.toString()); 
            mOnceVolume.setVisibility(View.VISIBLE);
        } else {
            mOnceVolume.setVisibility(View.GONE);
        }
        
        if (everyEnableInfo.isEnableVolume()) {
            buffer.delete(0, buffer.length());
            buffer.append(getContext().getResources().
                getString(R.string.wd_volume));
            buffer.append(COLON);
            buffer.append(mAlarmInfo.getEverydayVolume());
            mEveryVolume.setText(buffer.toString()); 
            mEveryVolume.setVisibility(View.VISIBLE);
        } else {
            mEveryVolume.setVisibility(View.GONE);
        }
        
        // Everything is made visible first, so a row hidden by an earlier refresh reappears once
        // its condition no longer holds.
        mEverydayContent.setVisibility(View.VISIBLE);
        mOnceContent.setVisibility(View.VISIBLE);
        mNoClockSetting.setVisibility(View.GONE);
        mOnceTitle.setVisibility(View.VISIBLE);
        mOnceTitleLine.setVisibility(View.VISIBLE);
        mEveryTitle.setVisibility(View.VISIBLE);
        mEveryTitleLineup.setVisibility(View.VISIBLE);
        mEveryTitleLinedown.setVisibility(View.VISIBLE);
        mOnceEnable.setVisibility(View.VISIBLE);
        mOnceResource.setVisibility(View.VISIBLE);
        mEveryEnable.setVisibility(View.VISIBLE);
        mEveryResource.setVisibility(View.VISIBLE);
        // XX:XX as the on time of either alarm hides both alarms' contents and titles and shows
        // the no-clock message instead. The everyday FF:FF check below still runs in that case.
        if (onceAlarmStatus.getOnTime().equals("XX:XX") || everydayAlarmStatus.getOnTime().equals("XX:XX")) {
            mEverydayContent.setVisibility(View.GONE);
            mOnceContent.setVisibility(View.GONE);
            mNoClockSetting.setVisibility(View.VISIBLE);
            mOnceTitle.setVisibility(View.GONE);
            mOnceTitleLine.setVisibility(View.GONE);
            mEveryTitle.setVisibility(View.GONE);
            mEveryTitleLineup.setVisibility(View.GONE);
            mEveryTitleLinedown.setVisibility(View.GONE);

        } else if (onceAlarmStatus.getOnTime().equals("FF:FF")) {
            // A once on time of FF:FF keeps the title and time row, which displayTime fills with
            // the no-alarm text, but hides volume, switch and source.
            LogUtil.d(onceAlarmStatus.getOnTime());
            mOnceVolume.setVisibility(View.GONE);
            mOnceEnable.setVisibility(View.GONE);
            mOnceResource.setVisibility(View.GONE);
        }
        
        // Checked on its own, so the everyday alarm hides its rows whatever the once alarm shows.
        if (everydayAlarmStatus.getOnTime().equals("FF:FF")) {
            LogUtil.d(everydayAlarmStatus.getOnTime());
            mEveryVolume.setVisibility(View.GONE);
            mEveryEnable.setVisibility(View.GONE);
            mEveryResource.setVisibility(View.GONE);
        }

        // The flags are reloaded from the device values, and any earlier local flip is dropped.
        mIsOnceEnable = onceAlarmStatus.getSetting() == 1 ? true : false;
        setEnableButton(mOnceEnable, mIsOnceEnable);
        mIsEveryEnable = everydayAlarmStatus.getSetting() == 1 ? true : false;
        setEnableButton(mEveryEnable, mIsEveryEnable);
        mIsInitialized = true;
        
    }

    /**
     * Anything other than a Button, including null, is ignored. This lets setAlarmResultObtained
     * pass mView without checking it.
     */
    private void setEnableButton(View v, boolean isEnable) {
        if (v instanceof Button) {
            Button button = (Button)v;
            if (isEnable) {
                button.setText(ON);
                button.setBackgroundResource(R.drawable.button_zone_s);
            } else {
                button.setText(OFF);
                button.setBackgroundResource(R.drawable.button_zone);
            }
        }
    }
    
    /** The part of Display Time */
    private void displayTime(AlarmStatus onceStatus, AlarmStatus everydayStatus,
            AlarmScreen.AlarmEnableInfo onceInfo, AlarmScreen.AlarmEnableInfo everydayInfo) {

        ContentResolver resolver = getContext().getContentResolver();
        StringBuffer buffer = new StringBuffer();
        
        // TIME_12_24 holds the system clock preference. Any non-null value other than "24" selects
        // the 12-hour branch, while null or "24" keeps the raw 24-hour strings.
        String timeFormat = Settings.System.getString(resolver, Settings.System.TIME_12_24);

        String onceOnTimeStr = onceStatus.getOnTime();
        String onceOffTimeStr = onceStatus.getOffTime();
        String everydayOnTimeStr = everydayStatus.getOnTime();
        String everydayOffTimeStr = everydayStatus.getOffTime();
        
        // Only the on time is replaced by the no-alarm text. The off time keeps its raw value.
        if (onceStatus.getOnTime().equals("FF:FF")) {
            onceOnTimeStr = 
                    getContext().getResources().getString(R.string.wd_no_alarm);
        }
        
        if (everydayStatus.getOnTime().equals("FF:FF")) {
            everydayOnTimeStr = getContext().getResources().getString(R.string.wd_no_alarm);
        }
        
        if(timeFormat != null && !"24".equalsIgnoreCase(timeFormat)) {
            buffer.delete(0, buffer.length());
            buffer.append(getAMPMString(onceOnTimeStr));
            
            // The off time is added only where the alarm supports it, e.g. "07:00 AM - 08:30 AM".
            if (onceInfo.isEnableOffTime()) {
            	buffer.append(HYPHEN);
            	buffer.append(getAMPMString(onceOffTimeStr));
            }
            // The 12-hour text is longer than the 24-hour text (size 30 below), so it gets the
            // smaller size 23.
            mOnceTime.setTextSize(23);
            mOnceTime.setText(buffer.toString());
            
            buffer.delete(0, buffer.length());
            buffer.append(getAMPMString(everydayOnTimeStr));
            
            if (everydayInfo.isEnableOffTime()) {
            	buffer.append(HYPHEN);
            	buffer.append(getAMPMString(everydayOffTimeStr));
            }
            mEveryTime.setTextSize(23);
            mEveryTime.setText(buffer.toString());
        } else {
            buffer.append(onceOnTimeStr);
            if (onceInfo.isEnableOffTime()) {
            	buffer.append(HYPHEN);
            	buffer.append(onceOffTimeStr);
            }
            mOnceTime.setTextSize(30);
            mOnceTime.setText(buffer.toString());
            buffer.delete(0, buffer.length());
            buffer.append(everydayOnTimeStr);
            
            if (everydayInfo.isEnableOffTime()) {
            	buffer.append(HYPHEN);
            	buffer.append(everydayOffTimeStr);
            }
            mEveryTime.setTextSize(30);
            mEveryTime.setText(buffer.toString());
        }
    }
    
    /** Covert to 12-hour system time */
    private String getAMPMString(String timeStr) {
        // Reads the hour from the first two characters and copies the rest (from index 2 on)
        // unchanged, then adds " AM" or " PM".
        StringBuffer buffer = new StringBuffer();
        
        try {
            
            String hour = timeStr.substring(0, 2);
            int timeHour = Integer.parseInt(hour);
            // Judge the AM or PM
            if (timeHour == 0) {
                // Hour 0 becomes 12 AM, e.g. "00:15" gives "12:15 AM".
                buffer.append(timeHour + TIME_12);
                buffer.append(timeStr.substring(2));
                buffer.append(AM);
            } else if (timeHour == TIME_12) {
                // Noon keeps 12 and is PM, e.g. "12:40" gives "12:40 PM".
                buffer.append(timeHour);
                buffer.append(timeStr.substring(2));
                buffer.append(PM);
            } else if (timeHour > TIME_12) {
                
                // Hours 13 to 21 lose 12 and get a leading zero, e.g. "14:30" gives "02:30 PM".
                // Hours 22 and 23 give "10" and "11" with no padding.
                if (timeHour < 22) {
                    buffer.append(ZERO);
                }
                buffer.append(timeHour - TIME_12);
                buffer.append(timeStr.substring(2));
                buffer.append(PM);
            } else {
                
                // Hours 1 to 9 are padded, e.g. "07:05" gives "07:05 AM". Hours 10 and 11 stay as
                // they are.
                if (timeHour < 10) {
                    buffer.append(ZERO);
                }
                buffer.append(timeHour);
                buffer.append(timeStr.substring(2));
                buffer.append(AM);
            }
        } catch (NumberFormatException e){
            
            // An hour that is not a number, such as "XX" from an unset clock, yields the no-alarm
            // text in place of a time.
            return getContext().getResources().getString(R.string.wd_no_alarm);
        }
        return buffer.toString();
    }
    
    @Override
    public void uninit() {
        mAlarmScreen.removeSetAlarmListener(this);
    }
    
}
