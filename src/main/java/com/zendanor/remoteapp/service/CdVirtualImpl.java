package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.settings.DemoRenderer;

import java.util.Random;

/**
 * Demo CD player whose disc holds the demo music items. Commands are queued to the looper, change
 * the local player state and are reported through onNotify(key, value): 0 play status (0 play,
 * 1 pause, 2 stop), 1 repeat (0 one, 1 all, 2 off), 2 random (1 on), 8 track number.
 */
public class CdVirtualImpl extends AbsCdManagerImpl {

    private static final int KEY_PLAY_STATUS = 0;
    private static final int KEY_REPEAT = 1;
    private static final int KEY_RANDOM = 2;
    private static final int KEY_TRACK_NO = 8;

    private static final int PLAY_STATUS_PLAY = 0;
    private static final int PLAY_STATUS_PAUSE = 1;
    private static final int PLAY_STATUS_STOP = 2;

    private static final int REPEAT_ONE = 0;
    private static final int REPEAT_ALL = 1;
    private static final int REPEAT_OFF = 2;

    /** 1-based track on the demo disc. */
    private int mTrackNo = 1;
    private int mRepeat = REPEAT_OFF;
    private boolean mRandom = false;
    private boolean mPowerOn = true;
    private boolean mTrayOpen = false;
    private final Random mRandomGenerator = new Random();

    CdVirtualImpl(Looper looper) {
        super(looper);
        mPlayStatus = PLAY_STATUS_STOP;
    }

    @Override
    void play() {
        LogUtil.IN();
        sendMessage(PLAY, 0, 0, null);
    }

    @Override
    void pause() {
        LogUtil.IN();
        sendMessage(PAUSE, 0, 0, null);
    }

    @Override
    void stop() {
        LogUtil.IN();
        sendMessage(STOP, 0, 0, null);
    }

    /**
     * @param skip 1 next track, 0 previous track
     */
    @Override
    void skip(int skip) {
        LogUtil.IN();
        sendMessage(SKIP, skip, 0, null);
    }

    @Override
    void repeat() {
        LogUtil.IN();
        sendMessage(REPEAT, 0, 0, null);
    }

    @Override
    void random() {
        LogUtil.IN();
        sendMessage(RANDOM, 0, 0, null);
    }

    @Override
    void openClose() {
        LogUtil.IN();
        sendMessage(OPEN_CLOSE, 0, 0, null);
    }

    /**
     * @param power 0 on, 1 standby
     */
    @Override
    void power(int power) {
        LogUtil.IN();
        sendMessage(POWER, power, 0, null);
    }

    @Override
    void powerOnOff() {
        LogUtil.IN();
        sendMessage(POWER_ON_OFF, 0, 0, null);
    }

    /**
     * Nothing to watch: the demo player reports each change as it makes it.
     */
    @Override
    void startStateMonitoring() {
        LogUtil.IN();
    }

    @Override
    void endStateMonitoring() {
        LogUtil.IN();
    }

    @Override
    void requestPlayStatus() {
        LogUtil.IN();
        sendMessage(REQUEST_PLAY_STATUS, 0, 0, null);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case PLAY:
            // Play on a powered player also closes an open tray.
            if (mPowerOn) {
                mTrayOpen = false;
                setPlayStatus(PLAY_STATUS_PLAY);
            }
            break;
        case PAUSE:
            if (mPlayStatus == PLAY_STATUS_PLAY) {
                setPlayStatus(PLAY_STATUS_PAUSE);
            }
            break;
        case STOP:
            setPlayStatus(PLAY_STATUS_STOP);
            break;
        case SKIP:
            if (mPowerOn && !mTrayOpen) {
                skipImpl(msg.arg1 == 1);
            }
            break;
        case REPEAT:
            // off -> one -> all -> off
            mRepeat = (mRepeat == REPEAT_OFF) ? REPEAT_ONE : (mRepeat == REPEAT_ONE) ? REPEAT_ALL : REPEAT_OFF;
            notifyListeners(KEY_REPEAT, mRepeat);
            break;
        case RANDOM:
            mRandom = !mRandom;
            notifyListeners(KEY_RANDOM, mRandom ? 1 : 0);
            break;
        case OPEN_CLOSE:
            mTrayOpen = !mTrayOpen;
            setPlayStatus(PLAY_STATUS_STOP);
            if (!mTrayOpen) {
                // The reloaded disc starts from its first track.
                mTrackNo = 1;
                notifyListeners(KEY_TRACK_NO, mTrackNo);
            }
            break;
        case POWER:
            setPower(msg.arg1 == 0);
            break;
        case POWER_ON_OFF:
            setPower(!mPowerOn);
            break;
        case REQUEST_PLAY_STATUS:
            notifyListeners(KEY_PLAY_STATUS, mPlayStatus);
            break;
        default:
            break;
        }
    }

    private void setPower(boolean on) {
        mPowerOn = on;
        if (!on) {
            setPlayStatus(PLAY_STATUS_STOP);
        }
    }

    private void setPlayStatus(int playStatus) {
        if (mPlayStatus != playStatus) {
            mPlayStatus = playStatus;
            notifyListeners(KEY_PLAY_STATUS, playStatus);
        }
    }

    /**
     * Moves within the demo disc's tracks, wrapping at both ends; with random on, the next track is
     * drawn at random.
     */
    private void skipImpl(boolean forward) {
        int trackCount = Math.max(1, DemoRenderer.getServerItemsMusic().length);
        if (mRandom && forward) {
            mTrackNo = mRandomGenerator.nextInt(trackCount) + 1;
        } else if (forward) {
            mTrackNo = (mTrackNo >= trackCount) ? 1 : mTrackNo + 1;
        } else {
            mTrackNo = (mTrackNo <= 1) ? trackCount : mTrackNo - 1;
        }
        notifyListeners(KEY_TRACK_NO, mTrackNo);
    }

    private void notifyListeners(int key, int value) {
        synchronized (mCdListeners) {
            for (CdListener listener : mCdListeners) {
                listener.onNotify(key, value);
            }
        }
    }
}
