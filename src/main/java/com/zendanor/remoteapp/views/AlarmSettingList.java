/*
 * Edits one alarm, chosen by the alarm screen's current mode: rows for on time, off time and
 * source open layout 1 of the alarm screen, and a seek bar sets the volume. refreshAlarmScreen
 * picks the once or everyday enable info to show or hide the off-time row, and to show either the
 * volume bar or a message that volume is disabled. It then loads the bar's range from the renderer
 * and its position from the stored volume. A custom touch listener lets the bar be dragged only
 * from near its thumb. Releasing the bar stores the value and calls setAlarm.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.widget.CommonAlarmLayout;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;

public class AlarmSettingList extends CommonAlarmLayout implements
        SingleZoneScreen.SetAlarmListener {

    /** Define the View */
    private RelativeLayoutEx mOnTimeLayout;
    private RelativeLayoutEx mOffTimeLayout;
    private RelativeLayoutEx mSourceLayout;
    private RelativeLayoutEx mVolumeLayout;
    private SeekBar          mSeekBar;
    private TextView         mVolume;
    private TextView         mVolumeMsg;

    public AlarmSettingList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAlarmResultObtained(int result) {
        // Only result 2 opens the NG dialog. Other results change nothing on this screen.
        if (result == 2) {
            mAlarmScreen.showNGDialog(result);
        }
    }

    @Override
    public void setAlarmScreen(AlarmScreen alarmScreen) {
        super.setAlarmScreen(alarmScreen);
        alarmScreen.addSetAlarmListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mOnTimeLayout = (RelativeLayoutEx) findViewById(R.id.on_time_layout);
        mOffTimeLayout = (RelativeLayoutEx) findViewById(R.id.off_time_layout);
        mSourceLayout = (RelativeLayoutEx) findViewById(R.id.source_layout);
        mVolumeLayout = (RelativeLayoutEx) findViewById(R.id.volumn_layout);
        mOnTimeLayout.setOnClickListener(mOnClickListener);
        mOffTimeLayout.setOnClickListener(mOnClickListener);
        mSourceLayout.setOnClickListener(mOnClickListener);
        mVolume = (TextView) mVolumeLayout.findViewById(R.id.volume_range);
        mSeekBar = (SeekBar) mVolumeLayout.findViewById(R.id.volume_seekbar);

        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSeekBar.setProgressDrawable(getResources().getDrawable(
                R.drawable.volumecontrolbar));
        // The touch listener runs before the SeekBar's own handling, so returning true there keeps
        // the bar from moving.
        mSeekBar.setOnTouchListener(new SeekBarOnTouchListener());

        mVolumeMsg = (TextView) findViewById(R.id.volume_disable_msg);
    }

    /**
     * Turns the touch x into a volume value and lets the event through only when it lands near the
     * current progress or belongs to a drag that began there. A tap elsewhere on the track is
     * consumed and does not jump the volume.
     */
    private class SeekBarOnTouchListener implements View.OnTouchListener {

        /**
         * Half-width of the accepted zone in volume steps, exclusive: with progress 30, touches
         * mapping to 26 through 34 count as the thumb.
         */
        static final int TOUCH_RANGE = 5;
        boolean mIsTouchThumb = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isConsume = false;
            if (mSeekBar != null) {
                // SeekBar width
                int width = mSeekBar.getWidth() - mSeekBar.getPaddingLeft()
                        - mSeekBar.getPaddingRight();
                int maxVolume = mSeekBar.getMax();
                int currentVolume = mSeekBar.getProgress();
                // Scales x across the padded track width, e.g. paddingLeft 10, width 200, max 60,
                // x 110 gives (100/200)*60 = 30.
                int touchVolume = (int) (((event.getX() - mSeekBar
                        .getPaddingLeft()) / width) * maxVolume);

                if (touchVolume < (currentVolume + TOUCH_RANGE)
                        && touchVolume > (currentVolume - TOUCH_RANGE)) {
                    if (MotionEvent.ACTION_DOWN == event.getAction()) {
                        mIsTouchThumb = true;
                    }
                } else {
                    isConsume = true;
                }
                // Once a drag started on the thumb, every later event passes through, even if the
                // finger moves out of range.
                if (mIsTouchThumb) {
                    isConsume = false;
                }
                // The flag is cleared after this event's decision, so the ACTION_UP of a drag
                // still reaches the SeekBar.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    mIsTouchThumb = false;
                }
            }
            return isConsume;
        }
    };
    
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.on_time_layout:
                // Both time rows set the time-source flag and record which time string was chosen,
                // while the source row clears the flag. All three then switch to layout 1.
                mAlarmScreen.setIsTimeSourceSet(true);
                mAlarmScreen.setSelectedTimeId(R.string.wd_on_time);
                mAlarmScreen.setLayout(1);
                break;
            case R.id.off_time_layout:
                mAlarmScreen.setIsTimeSourceSet(true);
                mAlarmScreen.setSelectedTimeId(R.string.wd_off_time);
                mAlarmScreen.setLayout(1);
                break;
            case R.id.source_layout:
                mAlarmScreen.setIsTimeSourceSet(false);
                mAlarmScreen.setLayout(1);
                break;
                default:
                    // Do nothing
                    break;
            }
        }
    };
    
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // The label follows the bar live, while the value is stored only when the touch ends.
            mVolume.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The volume is sent once per drag, at release, into the volume of the alarm being
            // edited (0 once, otherwise everyday).
            int mode = mAlarmScreen.getCurrentMode();

            if (mode == 0) {
                mAlarmInfo.setOnceVolume(String.valueOf(seekBar.getProgress()));
            } else {
                mAlarmInfo.setEverydayVolume(String.valueOf(seekBar
                        .getProgress()));
            }
            mAlarmInfo.setAlarm(mode);
        }
    };

    @Override
    public void refreshAlarmScreen(DlnaManagerCommon dlnaManagerCommon) {

        RendererInfo rendererInfo = dlnaManagerCommon.getRenderer();

        int mode = mAlarmScreen.getCurrentMode();

        AlarmScreen.AlarmEnableInfo alarmEnableInfo;
        boolean timeOff;
        boolean volume;
        int offTime;
        int volVisibility;
        int volMsg;

        AlarmScreen.AlarmEnableInfo onceEnableInfo = mAlarmInfo.getOnceAlarmEnableInfo();
        AlarmScreen.AlarmEnableInfo everydayEnableInfo = mAlarmInfo.getEverydayAlarmEnableInfo();
        
        if (mode == 0){
            alarmEnableInfo = onceEnableInfo;
        } else {
            alarmEnableInfo = everydayEnableInfo;
        }
        
        // The current mode chooses whose enable info is used: 0 for once, anything else for
        // everyday.
        timeOff = alarmEnableInfo.isEnableOffTime();
        volume = alarmEnableInfo.isEnableVolume();

        offTime = timeOff ? View.VISIBLE : View.GONE;
        volVisibility = volume ? View.VISIBLE : View.GONE;
        // The volume bar and the volume-disabled message always have opposite visibility.
        volMsg = volVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;

        mOffTimeLayout.setVisibility(offTime);
        mVolumeLayout.setVisibility(volVisibility);
        mVolumeMsg.setVisibility(volMsg);

        if (volMsg == View.GONE) {
            // The max is set before the progress because SeekBar clamps progress to its max, so a
            // stale max could cut the stored volume.
            mSeekBar.setMax(rendererInfo.getMaxVolume());

            if (mode == 0) {
                String vol = mAlarmInfo.getOnceVolume();
                int volume_number;
                // The stored volume is a string. A non-numeric value makes Integer.valueOf throw a
                // NumberFormatException here.
                volume_number = Integer.valueOf(vol);

                mVolume.setText(vol);
                mSeekBar.setProgress(volume_number);
            } else {
                String vol = mAlarmInfo.getEverydayVolume();
                int volume_number;
                volume_number = Integer.valueOf(vol);

                mVolume.setText(vol);
                mSeekBar.setProgress(volume_number);
            }
        }
    }

    @Override
    public void uninit() {
        // Undoes the listener registration made in setAlarmScreen.
        mAlarmScreen.removeSetAlarmListener(this);
    }

}
