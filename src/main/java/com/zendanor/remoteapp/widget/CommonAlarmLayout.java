/*
 * Base layout for alarm screens that loads alarm settings from the device into a shared AlarmInfo
 * before subclasses redraw. refresh runs only when the manager has a renderer. It first requests
 * the one-time and every-day alarm status, then hands over to refreshAlarmScreen. The AlarmInfo
 * and AlarmScreen come from outside through setters, and without an AlarmInfo the status request
 * does nothing.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.views.AlarmScreen;
import com.zendanor.remoteapp.views.HomeStatusHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class CommonAlarmLayout extends CommonRelativeLayout {

    protected AlarmScreen.AlarmInfo mAlarmInfo;
    protected AlarmScreen mAlarmScreen;

    public CommonAlarmLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonAlarmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonAlarmLayout(Context context) {
        super(context);
    }

    public void setAlarmInfo(AlarmScreen.AlarmInfo alarmInfo) {
        mAlarmInfo = alarmInfo;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public final void refresh(DlnaManagerCommon mgr) {
        if (mgr.getRenderer() != null) {
            requestAlarmStatus();
            refreshAlarmScreen(mgr);
        }
    }

    public abstract void refreshAlarmScreen(DlnaManagerCommon mgr);

    public abstract void uninit();

    /**
     * Blocks the calling thread with a 250 ms pause between consecutive device calls: 250 ms in
     * total normally, 1 s when the clock is adjusted.
     */
    public void requestAlarmStatus() {
        if (mAlarmInfo != null) {
            AlarmStatus onceStatus = null;
            AlarmStatus everydayStatus = null;
            HomeControl control = HomeStatusHolder.getHomeControl();
            int alarmType = mAlarmInfo.getAlarmType();
            // The second argument picks the alarm: 0 for the one-time status, 1 for the every-day
            // status.
            onceStatus = control.getAlarmStatus(alarmType, 0);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            everydayStatus = control.getAlarmStatus(alarmType, 1);
            if (mAlarmInfo.getAvailableClockAdjust()) {
                LogUtil.d("Alarm:onceStatus.getOnTime().equals(XX:XX)" + (onceStatus != null ? onceStatus.getOnTime() : null));
                // When clock adjustment is supported and either status reports the on-time XX:XX,
                // the phone's current time is sent as HHmmss, and both statuses are requested
                // again. For example, 14:05:09 becomes 140509.
                if ((onceStatus != null && onceStatus.getOnTime().equals("XX:XX"))
                        || (everydayStatus != null && everydayStatus.getOnTime().equals("XX:XX"))) {
                    LogUtil.d("Alarm:onceStatus.getOnTime().equals(XX:XX)" + (onceStatus != null ? onceStatus.getOnTime() : null));
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                    String getTime = sdf.format(date);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    control.setClockAdjust(getTime);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    onceStatus = control.getAlarmStatus(alarmType, 0);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    everydayStatus = control.getAlarmStatus(alarmType, 1);
                }
            }
            // A null status leaves the earlier value in AlarmInfo as it was.
            if (onceStatus != null) {
                mAlarmInfo.setOnceAlarmStatus(onceStatus);
                float vol = onceStatus.getVolume();
                String volStr = "";
                // A volume of -999.0 is stored as an empty string.
                if (vol == -999.0F) {
                    volStr = "";
                } else {
                    volStr = String.valueOf(onceStatus.getVolume());
                }
                // The decimal part is cut from the float text, so -20.0 becomes -20 and 12.5
                // becomes 12; an empty string splits to one element and stays empty.
                String[] volary = volStr.split("\\.");
                if (volary.length > 1) {
                    volStr = volary[0];
                }
                mAlarmInfo.setOnceVolume(volStr);
            }

            if (everydayStatus != null) {
                mAlarmInfo.setEverydayAlarmStatus(everydayStatus);
                float vol = everydayStatus.getVolume();
                String volStr = "";
                if (vol == -999.0F) {
                    volStr = "";
                } else {
                    volStr = String.valueOf(everydayStatus.getVolume());
                }
                String[] volary = volStr.split("\\.");
                if (volary.length > 1) {
                    volStr = volary[0];
                }
                mAlarmInfo.setEverydayVolume(volStr);
            }
        }
    }


    public void setAlarmScreen(AlarmScreen alarmScreen) {
        mAlarmScreen = alarmScreen;
    }
}
