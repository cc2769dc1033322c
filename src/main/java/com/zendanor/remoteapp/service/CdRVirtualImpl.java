package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.CdRStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;

import java.util.Random;

/**
 * Demo CD-R player holding a data disc: the demo music items as MP3 files, four to a folder.
 * Commands are queued to the looper, change the local player state and are reported with the
 * CdRListener keys (0 play status, 1 repeat, 2 random, 3 folder, 4 file, 5 artist, 7 song,
 * 8 track number); requestCdRStatus answers with the whole state.
 */
public class CdRVirtualImpl extends AbsCdRManagerImpl {

    private static final int KEY_PLAY_STATUS = 0;
    private static final int KEY_REPEAT = 1;
    private static final int KEY_RANDOM = 2;
    private static final int KEY_FOLDER = 3;
    private static final int KEY_FILE = 4;
    private static final int KEY_ARTIST = 5;
    private static final int KEY_SONG = 7;
    private static final int KEY_TRACK_NO = 8;

    private static final int PLAY_STATUS_PLAY = 0;
    private static final int PLAY_STATUS_PAUSE = 1;
    private static final int PLAY_STATUS_STOP = 2;
    private static final int PLAY_STATUS_FF = 3;
    private static final int PLAY_STATUS_REW = 4;

    private static final int REPEAT_ONE = 0;
    private static final int REPEAT_ALL = 1;
    private static final int REPEAT_OFF = 2;

    /** Disc status 2: a data (MP3) disc with folders. */
    private static final int DISC_STATUS_DATA = 2;

    private static final int FILES_PER_FOLDER = 4;
    private static final String ARTIST_NAME = "Artist Name";
    /** How long a manual search shows before play resumes, in ms. */
    private static final int MANUAL_SEARCH_TIME = 1000;
    /** arg1 of a queued MANUAL_SEARCH that ends the search. */
    private static final int MANUAL_SEARCH_END = 2;

    private int mPlayStatus = PLAY_STATUS_STOP;
    private int mRepeat = REPEAT_OFF;
    private boolean mRandom = false;
    /** 0-based index into the demo music items. */
    private int mTrack = 0;
    /** Folder mode: skips stay within the current folder. */
    private boolean mFolderMode = false;
    private final Random mRandomGenerator = new Random();

    CdRVirtualImpl(Looper looper) {
        super(looper);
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
     * @param skip 1 next file, 0 previous file
     */
    @Override
    void skip(int skip) {
        LogUtil.IN();
        sendMessage(SKIP, skip, 0, null);
    }

    /**
     * @param key 1 fast forward, 0 rewind
     */
    @Override
    void menualSearch(int key) {
        LogUtil.IN();
        sendMessage(MANUAL_SEARCH, key, 0, null);
    }

    @Override
    void enter() {
        LogUtil.IN();
        sendMessage(ENTER, 0, 0, null);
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

    /**
     * @param operation 0 folder minus, 1 folder plus, 2 folder mode on, 3 folder mode off
     */
    @Override
    void folder(int operation) {
        LogUtil.IN();
        if (operation == 0) {
            sendMessage(FOLDER_MINUS, 0, 0, null);
        } else if (operation == 1) {
            sendMessage(FOLDER_PLUS, 0, 0, null);
        } else {
            sendMessage(FOLDER, operation, 0, null);
        }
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
    void requestCdRStatus() {
        LogUtil.IN();
        sendMessage(REQUEST_CDR_STATUS, 0, 0, null);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case PLAY:
        case ENTER:
            setPlayStatus(PLAY_STATUS_PLAY);
            notifyTrack();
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
            skipImpl(msg.arg1 == 1);
            break;
        case MANUAL_SEARCH:
            if (msg.arg1 == MANUAL_SEARCH_END) {
                // Back to the status held before the search, unless another command changed it.
                if (mPlayStatus == PLAY_STATUS_FF || mPlayStatus == PLAY_STATUS_REW) {
                    setPlayStatus(msg.arg2);
                }
            } else if (mPlayStatus == PLAY_STATUS_PLAY || mPlayStatus == PLAY_STATUS_PAUSE) {
                int resume = mPlayStatus;
                setPlayStatus(msg.arg1 == 1 ? PLAY_STATUS_FF : PLAY_STATUS_REW);
                sendMessageDelayed(MANUAL_SEARCH, MANUAL_SEARCH_END, resume, null, MANUAL_SEARCH_TIME);
            }
            break;
        case REPEAT:
            // off -> one -> all -> off
            mRepeat = (mRepeat == REPEAT_OFF) ? REPEAT_ONE : (mRepeat == REPEAT_ONE) ? REPEAT_ALL : REPEAT_OFF;
            notifyListeners(KEY_REPEAT, mRepeat);
            break;
        case RANDOM:
            mRandom = !mRandom;
            synchronized (mCdRListeners) {
                for (CdRListener listener : mCdRListeners) {
                    listener.onNotify(KEY_RANDOM, mRandom);
                }
            }
            break;
        case FOLDER_MINUS:
        case FOLDER_PLUS:
            changeFolder(msg.what == FOLDER_PLUS);
            break;
        case FOLDER:
            mFolderMode = (msg.arg1 == 2);
            notifyListeners(KEY_FOLDER, getFolderName(mTrack));
            break;
        case REQUEST_CDR_STATUS:
            mCdRStatus = new CdRStatus(mPlayStatus, mRepeat, mRandom, getFolderName(mTrack),
                    getFileName(mTrack), ARTIST_NAME, getSongName(mTrack),
                    String.valueOf(mTrack + 1), DISC_STATUS_DATA);
            synchronized (mCdRListeners) {
                for (CdRListener listener : mCdRListeners) {
                    listener.onNotifyStatusObtained(mCdRStatus);
                }
            }
            break;
        default:
            break;
        }
    }

    private int getTrackCount() {
        return Math.max(1, DemoRenderer.getServerItemsMusic().length);
    }

    private String getSongName(int track) {
        String[] songs = DemoRenderer.getServerItemsMusic();
        return (track < songs.length) ? songs[track] : "";
    }

    private String getFileName(int track) {
        String song = getSongName(track);
        return song.equals("") ? "" : song + ".mp3";
    }

    private String getFolderName(int track) {
        return String.format("Folder %02d", track / FILES_PER_FOLDER + 1);
    }

    /**
     * Forward with random on draws a file; otherwise steps and wraps over the disc, or over the
     * current folder in folder mode.
     */
    private void skipImpl(boolean forward) {
        int first = 0;
        int last = getTrackCount() - 1;
        if (mFolderMode) {
            first = mTrack / FILES_PER_FOLDER * FILES_PER_FOLDER;
            last = Math.min(last, first + FILES_PER_FOLDER - 1);
        }
        int oldFolder = mTrack / FILES_PER_FOLDER;
        if (mRandom && forward) {
            mTrack = first + mRandomGenerator.nextInt(last - first + 1);
        } else if (forward) {
            mTrack = (mTrack >= last) ? first : mTrack + 1;
        } else {
            mTrack = (mTrack <= first) ? last : mTrack - 1;
        }
        if (mTrack / FILES_PER_FOLDER != oldFolder) {
            notifyListeners(KEY_FOLDER, getFolderName(mTrack));
        }
        notifyTrack();
    }

    /**
     * Moves to the first file of the next or previous folder, wrapping at both ends.
     */
    private void changeFolder(boolean plus) {
        int folderCount = (getTrackCount() + FILES_PER_FOLDER - 1) / FILES_PER_FOLDER;
        int folder = mTrack / FILES_PER_FOLDER + (plus ? 1 : -1);
        folder = (folder + folderCount) % folderCount;
        mTrack = folder * FILES_PER_FOLDER;
        notifyListeners(KEY_FOLDER, getFolderName(mTrack));
        notifyTrack();
    }

    private void notifyTrack() {
        notifyListeners(KEY_SONG, getSongName(mTrack));
        notifyListeners(KEY_ARTIST, ARTIST_NAME);
        notifyListeners(KEY_FILE, getFileName(mTrack));
        notifyListeners(KEY_TRACK_NO, String.valueOf(mTrack + 1));
    }

    private void setPlayStatus(int playStatus) {
        if (mPlayStatus != playStatus) {
            mPlayStatus = playStatus;
            notifyListeners(KEY_PLAY_STATUS, playStatus);
        }
    }

    private void notifyListeners(int key, int value) {
        synchronized (mCdRListeners) {
            for (CdRListener listener : mCdRListeners) {
                listener.onNotify(key, value);
            }
        }
    }

    private void notifyListeners(int key, String value) {
        synchronized (mCdRListeners) {
            for (CdRListener listener : mCdRListeners) {
                listener.onNotify(key, value);
            }
        }
    }
}
