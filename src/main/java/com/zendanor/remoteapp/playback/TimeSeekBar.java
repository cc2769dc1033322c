/*
 * Compound layout with a slider, an elapsed-time label and a remaining-time label for the current
 * track. initialize must be called once the child views exist and before any other method, because
 * the others use the views it looks up. While the user drags, and for one second after release,
 * position updates from playback are dropped so they cannot move the thumb. On release, the chosen
 * position is sent to the weakly held ControlBase. Before and after a view rearrange, visibility,
 * max, position and enabled state are saved to and restored from SaveStates.
 */
package com.zendanor.remoteapp.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.OrientationChangeInterface;

import java.lang.ref.WeakReference;

public class TimeSeekBar extends LinearLayout implements OrientationChangeInterface {

    /**
     * Message code of the delayed "drag finished" message. It only shares its value with the delay
     * below.
     */
    private static final int EVENT_ONSTOPTRACKING_DELAY = 1000;
    private static final int ONSTOPTRACKING_DELAY_TIME = 1000;

    /**
     * True from the start of a drag until one second after it ends. While it is true,
     * setPlayPosition ignores updates.
     */
    private boolean mSeekbarActive = false;
    
    private SeekBar mSlider;
    private TextView mCurrentTime;
    private TextView mCountDownTime;
    /**
     * Weak, so the seek bar does not keep the playback control alive.
     */
    private WeakReference<ControlBase> mControl;
    private int mMax = 0;
    private final Handler mHandler = new SeekHandler();
    
    private static final String KEY_SAVE_VISIBILITY = "Key_Save_TimeSeekBar_Visibility";
    private static final String KEY_SAVE_MAX = "Key_Save_TimeSeekBar_Max";
    private static final String KEY_SAVE_CURRENT = "Key_Save_TimeSeekBar_Current";
    private static final String KEY_SAVE_ENABLE = "Key_Save_TimeSeekBar_Enable";
    
    public TimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TimeSeekBar(Context context) {
        super(context);
    }

    public void initialize() {
        mCurrentTime = (TextView) findViewById(R.id.playback_seekbar_currenttime);
        mCountDownTime = (TextView) findViewById(R.id.playback_seekbar_maxtime);
        mSlider = (SeekBar) findViewById(R.id.playback_seekbar_slider);
        mSlider.setOnSeekBarChangeListener(new TimeSeekBarListener());
        mSlider.setProgressDrawable(getResources().getDrawable(R.drawable.seek_drawable));
    }
    
    public void setEnabledSlider(boolean enabled) {
        mSlider.setEnabled(enabled);
    }
    
    public boolean getEnableSlider() {
        return mSlider.isEnabled();
    }
    
    public void setPlaybackView(ControlBase playback) {
        mControl = new WeakReference<ControlBase>(playback);
    }

    /**
     * <pre>
     * Function for Set Time  information from UI
     * @param current  Now Time
     * @param maxTime  TOTAL Time of Music
     * </pre>
     */
    private void setTimeString(int current, int maxTime) {
        // Times are in whole seconds. For current 75 and max 200, the labels read "01:15" and
        // "-02:05".
        int currentMin = current / 60;
        int currentSec = current % 60;
        int countDown = maxTime - current;
        int counDownMin = countDown / 60;
        int countDownSec = countDown % 60;
        mCurrentTime.setText(String.format("%02d", currentMin) + ":" + String.format("%02d", currentSec));
        // Signs are stripped from each part, so when current passes max (75 against 60) the label
        // reads "-00:15".
        mCountDownTime.setText("-" + String.format("%02d", (counDownMin < 0 ? -counDownMin : counDownMin)) + ":" + String.format("%02d", (countDownSec < 0 ? -countDownSec : countDownSec)));
    }
    
    public void setPlayPosition(int current, int max) {
        // A negative max is only logged and is still applied.
        if (max < 0) {
            LogUtil.w("setPlayPosition : Max time is illegal");
        }
        if (mSeekbarActive) {
            LogUtil.d("setPlayPosition is droped.");
            return;
        }
        mMax = max;
        // Max is set before progress so the progress is judged against the new range.
        mSlider.setMax(mMax);
        mSlider.setProgress(current);
        setTimeString(current, mMax);
    }
    
    public int getCurrentPosition() {
        return mSlider.getProgress();
    }
    
    
    @Override
    public void doChangeOrientataion() {
        return ;
    }

    @Override
    public void onPreViewRearrange(SaveStates states) {
        states.save(this, KEY_SAVE_VISIBILITY, getVisibility());
        states.save(this, KEY_SAVE_MAX, mMax);
        states.save(this, KEY_SAVE_CURRENT, getCurrentPosition());
        states.save(this, KEY_SAVE_ENABLE, getEnableSlider());
        // The listener is detached after saving, so the slider changes during the rearrange do not
        // trigger seeks or label updates.
        mSlider.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onPostViewRearrange(SaveStates states) {
        setVisibility(states.getIntValue(this, KEY_SAVE_VISIBILITY, getVisibility()));
        int max = states.getIntValue(this, KEY_SAVE_MAX, mMax);
        // Restoring goes through setPlayPosition, so it is dropped if a drag is still marked
        // active.
        setPlayPosition(states.getIntValue(this, KEY_SAVE_CURRENT, getCurrentPosition()), max);
        setEnabledSlider(states.getBoolValue(this, KEY_SAVE_ENABLE, getEnableSlider()));
    }

    private class TimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar seekbar) {
            int progress = seekbar.getProgress();
            LogUtil.d("progress=" + String.valueOf(progress));
            // Removes a pending end-of-drag message so an earlier release cannot clear the flag
            // during this drag.
            mHandler.removeMessages(EVENT_ONSTOPTRACKING_DELAY);
            mSeekbarActive = true;
        }

        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            progress = seekbar.getProgress();
            // The labels follow every progress change, including those set by setPlayPosition.
            setTimeString(progress, mMax);
        }

        public void onStopTrackingTouch(SeekBar seekbar) {
            int progress = seekbar.getProgress();
            LogUtil.d("progress=" + String.valueOf(progress));
            setTimeString(progress, mMax);
            if (mControl != null) {
                ControlBase control = mControl.get();
                if (control != null) {
                    control.seek(progress);
                }
            }
            // The flag stays set for 1000 ms after the seek, so a position report that predates
            // the seek cannot pull the thumb back.
            mHandler.sendEmptyMessageDelayed(EVENT_ONSTOPTRACKING_DELAY, ONSTOPTRACKING_DELAY_TIME);
        }
    }
    
    /**
     * Created when the field is initialized, so messages run on the thread that built the view.
     */
    private class SeekHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_ONSTOPTRACKING_DELAY: {
                    mSeekbarActive = false;
                    break;
                }
            }
        }
    }
}
