/*
 * Simulates a dock in memory. Every command is queued and then applied on the looper to a small
 * model: a mode, a screen level (menu, song list, now playing), two selection indexes and the
 * playing song. Commands that may change the screen build a fresh DockStatus and send its flags
 * and lines to every listener. Repeat, shuffle and mode changes return early and send no screen
 * update; a mode change sends key 11 instead. Unlike the real dock, it takes no lock, checks no
 * expiry and has no renderer.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.DockStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;

import java.util.Arrays;
import java.util.Random;

/**
 * Demo dock with a docked iPod: a top menu, a song list of the demo music items under each menu
 * entry, and a "Now Playing iPod" screen. Commands are queued to the looper; screen changes go to
 * listeners as onNotify(flags, lines) (title plus 7 rows; flags "2"/"10" container, "1"/"9"
 * playable, the second of each pair marking the selected row) and mode changes as key 11.
 */
public class DockVirtualImpl extends AbsDockManagerImpl {

    private static final int KEY_MODE = 11;

    /** Mode 1: remote mode (the iPod is operated on itself); 2: browsing from the app. */
    private static final int MODE_REMOTE = 1;
    private static final int MODE_BROWSE = 2;

    /**
     * Levels are consecutive so that going back is a decrement; CURSOR_LEFT relies on this.
     */
    private static final int LEVEL_MENU = 0;
    private static final int LEVEL_SONGS = 1;
    private static final int LEVEL_NOW_PLAYING = 2;

    /** Cursor codes: 1 left, 2 right, 3 up, 4 down, 5 enter. */
    private static final int CURSOR_LEFT = 1;
    private static final int CURSOR_RIGHT = 2;
    private static final int CURSOR_UP = 3;
    private static final int CURSOR_DOWN = 4;
    private static final int CURSOR_ENTER = 5;

    private static final int ROWS = 7;
    private static final String TITLE_MENU = "iPod";
    private static final String TITLE_NOW_PLAYING = "Now Playing iPod";
    private static final String[] MENU = { "Playlists", "Artists", "Albums", "Songs" };
    private static final String ALBUM_NAME = "Album Name";
    private static final String ARTIST_NAME = "Artist Name";

    private int mMode = MODE_BROWSE;
    private int mLevel = LEVEL_MENU;
    private int mMenuIndex = 0;
    private int mSongIndex = 0;
    /**
     * -1 means no song has been started yet; once set, it stays at 0 or above.
     */
    private int mPlayingSong = -1;
    private boolean mPlaying = false;
    /**
     * Repeat is only stored and logged; shuffle only changes what a forward skip picks.
     */
    private int mRepeat = DockControl.REPEAT_OFF;
    private int mShuffle = DockControl.SHUFFLE_OFF;
    private final Random mRandomGenerator = new Random();

    DockVirtualImpl(Looper looper) {
        super(looper);
    }

    /**
     * Nothing to watch: the demo dock reports each change as it makes it.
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
    void requestDockStatus() {
        LogUtil.IN();
        sendMessage(REQUEST_DOCK_STATUS, 0, 0, null);
    }

    @Override
    void playPause() {
        LogUtil.IN();
        sendMessage(PLAY_PAUSE, 0, 0, null);
    }

    @Override
    void stop() {
        LogUtil.IN();
        sendMessage(STOP, 0, 0, null);
    }

    /**
     * @param skip 1 next song, 0 previous song
     */
    @Override
    void skip(int skip) {
        LogUtil.IN();
        sendMessage(SKIP, skip, 0, null);
    }

    @Override
    void cursor(int cursor) {
        LogUtil.IN();
        sendMessage(CURSOR, cursor, 0, null);
    }

    @Override
    void repeat(int repeat) {
        LogUtil.IN();
        sendMessage(REPEAT, repeat, 0, null);
    }

    @Override
    void shuffle(int shuffle) {
        LogUtil.IN();
        sendMessage(SHUFFLE, shuffle, 0, null);
    }

    @Override
    void switchMode(int mode) {
        LogUtil.IN();
        sendMessage(SWITCH_MODE, mode, 0, null);
    }

    @Override
    void switchBrowseRemote() {
        LogUtil.IN();
        sendMessage(SWITCH_BROWSE_REMOTE, 0, 0, null);
    }

    /**
     * The iPod's MENU key: back one level.
     */
    @Override
    void menuOnOff() {
        LogUtil.IN();
        sendMessage(MENU_ON_OFF, 0, 0, null);
    }

    /**
     * @param page 0 up, 1 down
     */
    @Override
    void page(int page) {
        LogUtil.IN();
        sendMessage(PAGE, page, 0, null);
    }

    @Override
    public void handleMessage(Message msg) {
        // The song count is read afresh for every message, and every clamp and wrap below uses it.
        int songCount = DemoRenderer.getServerItemsMusic().length;
        switch (msg.what) {
        case REQUEST_DOCK_STATUS:
            mDockStatus = buildStatus();
            synchronized (mDockListeners) {
                for (DockListener listener : mDockListeners) {
                    listener.onNotifyStatusObtained(mDockStatus);
                }
            }
            // The listeners have just received the whole status, so no screen notice follows.
            return;
        case CURSOR:
            // In remote mode the iPod ignores the app's cursor.
            if (mMode == MODE_BROWSE) {
                cursorImpl(msg.arg1, songCount);
            }
            break;
        case MENU_ON_OFF:
            // MENU moves back a level in remote mode too, while CURSOR is ignored there.
            cursorImpl(CURSOR_LEFT, songCount);
            break;
        case PAGE:
            if (mMode == MODE_BROWSE && mLevel == LEVEL_SONGS && songCount > 0) {
                // Example with 20 songs: index 5 paged down gives 12, then 19 (clamped from 19),
                // then 19 again (26 clamped); index 3 paged up gives -4, clamped to 0.
                int index = mSongIndex + (msg.arg1 == DockControl.PAGE_DOWN ? ROWS : -ROWS);
                mSongIndex = Math.max(0, Math.min(songCount - 1, index));
            }
            break;
        case PLAY_PAUSE:
            // The first play starts the selected song when the song list is shown, or else song 0;
            // later presses only toggle mPlaying and leave the level as it is.
            if (mPlayingSong < 0) {
                startSong(mLevel == LEVEL_SONGS ? mSongIndex : 0, songCount);
            } else {
                mPlaying = !mPlaying;
            }
            break;
        case STOP:
            mPlaying = false;
            // mPlayingSong is kept, so the next play/pause just sets mPlaying back to true.
            if (mLevel == LEVEL_NOW_PLAYING) {
                mLevel = LEVEL_SONGS;
            }
            break;
        case SKIP:
            if (mPlayingSong >= 0 && songCount > 0) {
                // A forward skip with shuffle picks any index, which can be the current one; a
                // backward skip never shuffles. With 10 songs, next from 9 gives 0, and previous
                // from 0 gives (0+10-1)%10 = 9; adding songCount first keeps the result from going
                // negative.
                if (msg.arg1 == 1 && mShuffle != DockControl.SHUFFLE_OFF) {
                    mPlayingSong = mRandomGenerator.nextInt(songCount);
                } else if (msg.arg1 == 1) {
                    mPlayingSong = (mPlayingSong + 1) % songCount;
                } else {
                    mPlayingSong = (mPlayingSong + songCount - 1) % songCount;
                }
            }
            break;
        case REPEAT:
            mRepeat = msg.arg1;
            LogUtil.d("repeat=" + mRepeat);
            return;
        case SHUFFLE:
            mShuffle = msg.arg1;
            LogUtil.d("shuffle=" + mShuffle);
            return;
        case SWITCH_MODE:
            setMode(msg.arg1);
            return;
        case SWITCH_BROWSE_REMOTE:
            setMode(mMode == MODE_BROWSE ? MODE_REMOTE : MODE_BROWSE);
            return;
        default:
            return;
        }
        // Reached from cursor, menu, page, play/pause, stop and skip, even when nothing changed.
        notifyScreen();
    }

    private void cursorImpl(int cursor, int songCount) {
        switch (cursor) {
        case CURSOR_UP:
        case CURSOR_DOWN:
            int step = (cursor == CURSOR_DOWN) ? 1 : -1;
            if (mLevel == LEVEL_MENU) {
                // The index is clamped, not wrapped: down on "Songs" (index 3) stays at 3.
                mMenuIndex = Math.max(0, Math.min(MENU.length - 1, mMenuIndex + step));
            } else if (mLevel == LEVEL_SONGS && songCount > 0) {
                mSongIndex = Math.max(0, Math.min(songCount - 1, mSongIndex + step));
            }
            break;
        case CURSOR_RIGHT:
        case CURSOR_ENTER:
            // Every menu entry opens the same demo song list, starting at its top; with no songs
            // the menu stays shown.
            if (mLevel == LEVEL_MENU && songCount > 0) {
                mLevel = LEVEL_SONGS;
                mSongIndex = 0;
            } else if (mLevel == LEVEL_SONGS) {
                startSong(mSongIndex, songCount);
            }
            break;
        case CURSOR_LEFT:
            // Back goes from now playing to the song list, and from the song list to the menu; on
            // the menu it does nothing.
            if (mLevel > LEVEL_MENU) {
                mLevel--;
            }
            break;
        default:
            break;
        }
    }

    private void startSong(int index, int songCount) {
        // An index past the list leaves everything unchanged, for example play/pause with no
        // songs.
        if (index < songCount) {
            mPlayingSong = index;
            mPlaying = true;
            mLevel = LEVEL_NOW_PLAYING;
        }
    }

    private void setMode(int mode) {
        mMode = mode;
        // Updates the cached status before the listeners hear key 11, so the cache shows the new
        // mode.
        if (mDockStatus != null) {
            mDockStatus.setModeStatus(mode);
        }
        synchronized (mDockListeners) {
            for (DockListener listener : mDockListeners) {
                listener.onNotify(KEY_MODE, mode);
            }
        }
    }

    private void notifyScreen() {
        mDockStatus = buildStatus();
        synchronized (mDockListeners) {
            for (DockListener listener : mDockListeners) {
                // Every listener receives the same two arrays.
                listener.onNotify(mDockStatus.getChFlags(), mDockStatus.getSzLines());
            }
        }
    }

    /**
     * Lists show the 7-row page holding the selection. The now-playing lines follow
     * playback.Titlebar: album at 3, artist at 4, song at 6.
     */
    private DockStatus buildStatus() {
        String[] songs = DemoRenderer.getServerItemsMusic();
        String[] flags = new String[ROWS + 1];
        String[] lines = new String[ROWS + 1];
        Arrays.fill(flags, "");
        Arrays.fill(lines, "");
        if (mLevel == LEVEL_NOW_PLAYING) {
            lines[0] = TITLE_NOW_PLAYING;
            lines[3] = ALBUM_NAME;
            lines[4] = ARTIST_NAME;
            // Guards against the song list having shrunk since the song started.
            lines[6] = (mPlayingSong < songs.length) ? songs[mPlayingSong] : "";
        } else {
            boolean menu = (mLevel == LEVEL_MENU);
            String[] items = menu ? MENU : songs;
            int selected = menu ? mMenuIndex : mSongIndex;
            int top = selected / ROWS * ROWS;
            lines[0] = menu ? TITLE_MENU : MENU[mMenuIndex];
            // Rows past the end of the list keep the empty line and flag set above.
            for (int i = 0; i < ROWS && top + i < items.length; i++) {
                boolean isSelected = (top + i == selected);
                lines[i + 1] = items[top + i];
                if (menu) {
                    flags[i + 1] = isSelected ? "10" : "2";
                } else {
                    flags[i + 1] = isSelected ? "9" : "1";
                }
            }
        }
        // The dock is always reported as present, with the current mode.
        return new DockStatus(mMode, true, flags, lines);
    }
}
