/*
 * Abstract base for a content player manager: it keeps the listener registry, turns the current
 * renderer into a demo flag and photo/video display flags, and stores a saved navigation history
 * stack, while playback, browsing, search and monitoring are left to subclasses. setRenderer runs
 * the superclass logic first and then updates SettingControl and the flags. initServerContent
 * needs mContext to be assigned by a subclass first, because the constructor here leaves it null.
 */
package com.zendanor.remoteapp.service;

import android.content.Context;
import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.dlnacontrol.CommonDlnaLayout;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.WeakList;

import java.util.Stack;

abstract class AbsContentPlayerManagerImpl extends AbsManagerImpl {
    /**
     * Message codes sit in the 8000 range, apart from the 2000 and 3000 ranges used by the CD and
     * CD-R managers.
     */
    protected static final int PLAY = 8001;
    protected static final int PAUSE = 8002;
    protected static final int STOP = 8003;
    protected static final int SKIP = 8004;
    protected static final int SEEK = 8005;
    protected static final int VOLUME = 8006;
    protected static final int MUTE = 8007;
    protected static final int SET_CONTENT = 8008;
    protected static final int START_SHUFFLE = 8009;
    protected static final int START_GET_CONTENT_LIST = 8010;
    protected static final int START_SEARCH_CONTENT_LIST = 8011;
    protected static final int FAVORITES = 8012;
    protected static final int START_MONITORING = 8013;
    protected static final int END_MONITORING = 8014;
    protected static final int REQUEST_STATUS = 8015;
    protected static final int SET_RENDERER = 8016;
    protected static final int AUTO_PLAYING = 8017;
    protected static final int RELOAD_DMSLIST = 8018;
    protected static final int REPEAT_MODE = 8019;
    protected static final int PLAY_POSITION = 8020;
    protected static final int CLEAR_AUTO_PLAYING_REQUEST_STATUS = 8021;
    protected static final int RESUME_MONITORING = 8022;
    protected static final int PAUSE_MONITORING = 8023;

    abstract void stop();

    abstract int favorites();

    abstract void endStateMonitoring();

    abstract void play();

    abstract void pause();

    abstract void skip(int skip);

    abstract void seek(int target);

    abstract void setMute(boolean mute);

    abstract void setVolume(float volume);

    abstract void setContent(String contentId);

    abstract void startShuffle();

    abstract void stopShuffle();

    abstract void setRepeatMode(int repeat);

    abstract void setPlaylist(int playlistId);

    abstract void setServer(ServerInfo server);

    abstract void startGetContentList(String objectId, String sort);

    abstract void stopGetContentList();

    abstract void startSearchContentList(String objectId, String keyword, String field,
            int[] ranges);

    abstract void stopSearchContentList();

    abstract void startStateMonitoring();

    abstract void requestContentPlayerStatus();

    abstract void reloadDmsList();

    abstract ServerInfo[] getServerList();

    abstract void requeatPlayPosition(boolean autoplay);

    abstract void resumeStateMonitoring();

    abstract void pauseStateMonitoring();

    abstract int getAutoPlayMode();

    abstract int getRepeatMode();

    abstract int getShuffleMode();

    abstract boolean checkContent(String content);

    abstract ContentPlayerStatus getContentPlayerStatus();

    abstract ServerInfo getServer();

    abstract ContentInfo getContent();

    /**
     * Weak list of listeners; add and remove lock on the list itself.
     */
    protected final WeakList<ContentPlayerListener> mContentPlayerListeners = new WeakList<ContentPlayerListener>();

    protected SettingControl mSettingControl = null;
    protected ServerInfo mServerInfo = null;
    protected ServerInfo mPlayingServerInfo = null;
    protected ContentInfo mContentInfo = null;
    protected String mRootObjectId = null;
    protected ContentPlayerStatus mContentPlayerStatus = null;
    protected Context mContext = null;
    protected String mFilter = null;
    protected String mKey = null;
    protected int[] mSearchKinds = null;
    protected int mPlaylistId = 0;
    protected boolean mIsPlaylistPlaying = false;
    /**
     * These two flags change only in setRenderer, and only when the renderer is not null.
     */
    protected boolean mIsDisplayPhoto = false;
    protected boolean mIsDisplayVideo = false;

    /** コンテントプレイヤーのヒストリー */
    protected Stack<CommonDlnaLayout.State> mContentPlayerHistory = null;

    AbsContentPlayerManagerImpl(Looper looper, Context context) {
        super(looper);

        // Only the SettingControl singleton is taken from the context; the context itself is not
        // kept in mContext.
        mSettingControl = SettingControl.getInstance(context);
    }

    /**
     * The contains check runs under the list lock, so a listener added twice is held only once.
     */
    void addListener(ContentPlayerListener listener) {
        LogUtil.IN();

        synchronized (mContentPlayerListeners) {
            if (mContentPlayerListeners.contains(listener) == false) {
                mContentPlayerListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    synchronized void removeListener(ContentPlayerListener listener) {
        LogUtil.IN();

        synchronized (mContentPlayerListeners) {
            if (mContentPlayerListeners.contains(listener) == true) {
                mContentPlayerListeners.remove(listener);
            }
        }
    }

    @Override
    void setRenderer(RendererInfo rendererInfo) {
        // The superclass handles the renderer first; the flags below are derived afterwards.
        super.setRenderer(rendererInfo);

        // A null renderer switches demo mode on and leaves both display flags as they were.
        if (rendererInfo == null) {
            mSettingControl.setOnDemo(true);
        } else {
            // A negative model type means demo mode. For example, -1 gives true, while 0 or 3
            // gives false.
            mSettingControl.setOnDemo(rendererInfo.getModelType() < 0);

            // Any non-zero model type, negative ones included, takes photo support from the
            // renderer and always allows video. Model type 0 allows both.
            if (rendererInfo.getModelType() != 0) {
                if (rendererInfo.isAvailablePlayPhoto()) {
                    mIsDisplayPhoto = true;
                } else {
                    mIsDisplayPhoto = false;
                }
                mIsDisplayVideo = true;
            } else {
                mIsDisplayPhoto = true;
                mIsDisplayVideo = true;
            }
        }
    }

    /**
     * コンテントプロバイダーのデータを初期化する
     */
    void initServerContent() {
        // A null selection deletes every row in both the browse table and the search table; the
        // saved history is then dropped as well.
        mContext.getContentResolver().delete(ServerContentProvider.CONTENT_URI, null, null);
        mContext.getContentResolver()
                .delete(ServerContentProvider.SEARCH_CONTENT_URI, null, null);
        initContentPlayerHistroy();
    }

    /**
     * コンテントプレイヤーのヒストリーを保存する
     */
    public void saveContentPlayerHistroy(Stack<CommonDlnaLayout.State> items) {
        if (items != null) {
            // The clone is a shallow copy, so later pushes or pops on the caller's stack leave the
            // saved one alone, although both stacks share the same State objects. A null argument
            // keeps the previous history.
            mContentPlayerHistory = (Stack<CommonDlnaLayout.State>)items.clone();
        }
    }

    /**
     * コンテントプレイヤーのヒストリーをロードする
     */
    public Stack<CommonDlnaLayout.State> loadContentPlayerHistroy() {
        // Returns the stored stack itself, not a copy. It is null until something is saved, and
        // null again after initContentPlayerHistroy.
        return mContentPlayerHistory;
    }

    /**
     * コンテントプレイヤーのヒストリーを初期化する
     */
    public void initContentPlayerHistroy() {
        mContentPlayerHistory = null;
    }

    /**
     * Get playing server info.
     *
     * @return server info
     */
    ServerInfo getPlayingServer() {
        // This class never assigns mPlayingServerInfo, so the result is null unless a subclass
        // sets it.
        return mPlayingServerInfo;
    }
}
