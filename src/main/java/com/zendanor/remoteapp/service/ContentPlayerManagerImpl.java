package com.zendanor.remoteapp.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.service.status.ContentsList;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.NotificationStatusBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Global Content Player Manager.<br>
 * (Implementation)<br>
 * <br>
 * Manage playing.<br>
 */
final class ContentPlayerManagerImpl extends AbsContentPlayerManagerImpl {
    // Pending request while auto playing
    private static final int AUTOPLAYING_STATUS_REQUEST_NON = 0;
    /**
     * Values kept in mAutoPlayingRequestStatus. While it is not NON, playImpl, pauseImpl,
     * stopImpl, seekImpl and executeSkip ignore user commands in auto mode, and autoPlayingImpl
     * uses the value to tell why the renderer stopped. setAutoPlayingRequestStatus arms a timer
     * that resets it to NON, so a renderer event that never arrives cannot block commands for
     * good.
     */
    private static final int AUTOPLAYING_STATUS_REQUEST_PLAY = 1;
    private static final int AUTOPLAYING_STATUS_REQUEST_STOP = 2;
    private static final int AUTOPLAYING_STATUS_REQUEST_SEEK = 3;
    private static final int AUTOPLAYING_STATUS_REQUEST_PAUSE = 4;
    private static final int AUTOPLAYING_STATUS_REQUEST_AUTOPLAY = 5;
    private static final int AUTOPLAYING_STATUS_REQUEST_SKIP = 6;
    private static final int AUTOPLAYING_STATUS_REQUEST_PLAYING_SKIP = 7;
    /**
     * Threshold for a previous-skip in setAutoPlayingContent: with mSkipPosition at 2 the list
     * moves back one content; at 10 the current content stays selected and is started again from
     * the beginning.
     */
    private static final int SKIP_JUDGMENT_POSITION = 3;

    /**
     * Auto play modes. NON sends user commands straight to the renderer; AUTO and SHUFFLE route
     * them through the request-status logic, and getShuffleMode reports 1 only for SHUFFLE.
     */
    private static final int AUTOPLAYING_MODE_NON = 0;
    private static final int AUTOPLAYING_MODE_AUTO = 1;
    private static final int AUTOPLAYING_MODE_SHUFFLE = 2;

    /**
     * Delay in milliseconds before message 8021 clears a pending auto play request status.
     */
    private static final int CLEAR_AUTO_PLAYING_REQUEST_STATUS_INTERVAL = 3000;

    private static final int RET_OK = 0;
    /**
     * FIRST_GET_CONTENT_COUNTS sizes the first page requested from the server (by
     * startGetContentListImpl, startSearchContentListImpl and a search task at offset 0);
     * MAX_GET_CONTENT_COUNTS sizes the later pages fetched by the background tasks.
     */
    private static final int FIRST_GET_CONTENT_COUNTS = 50;
    private static final int MAX_GET_CONTENT_COUNTS = 50;
    private static final int MAX_EVENT_CONTENT_COUNTS = 100;
    /**
     * Upper bound on repeated native calls that return null, such as reading the player status or
     * the current content; the retries have no delay between them except in the first search
     * request.
     */
    private static final int MAX_LOOP_COUNT = 10;
    /**
     * Used when a stop arrives with no request pending: with duration 240 and position 100 the
     * remaining 140 exceeds 7, so the stop counts as a user stop and auto play ends; at position
     * 236 the remaining 4 counts as the content's natural end and the next content is played.
     */
    private static final int PLAY_ENDTIME_TERM = 7;

    /**
     * Repeat modes. setAutoPlayingContent and setNextContent both branch on them: ONE keeps the
     * same id, ALL wraps from the last id to the first, OFF ends auto play after the last id.
     */
    private static final int REPEAT_OFF = 0;
    private static final int REPEAT_ONE = 1;
    private static final int REPEAT_ALL = 2;

    /**
     * Message code 0 serves two purposes: a server connect or disconnect report (obj holds a
     * Boolean, arg1 is 1 for the playing server) and a bare retry tick with null obj that
     * handleMessage uses only to replay its stacked messages.
     */
    private static final int SERVER_NOTIFY = 0;

    /**
     * Provider tables for browsed contents and for search results; mIsSearchList chooses between
     * them in every query below.
     */
    private static final Uri CONTENT_URI = ServerContentProvider.CONTENT_URI;
    private static final Uri SEARCH_CONTENT_URI = ServerContentProvider.SEARCH_CONTENT_URI;
    /**
     * Pause in milliseconds between retries of the first search page, taken on the handler thread,
     * so ten failed attempts hold it for about 20 seconds.
     */
    private static final int SEARCH_WAIT = 2000;

    /**
     * Read only by the delayed disconnect report in sendServerNotify; when true at the end of the
     * 10 second wait, the disconnection is not reported.
     */
    private boolean mIsConnectingServer = false;
    /**
     * Set by executeSkip when the skip type is 0 (previous) and consumed and reset by
     * setAutoPlayingContent, so that it chooses the earlier content instead of the next one.
     */
    private boolean mIsSkipMinus = false;

    // AutoPlaying Request
    private int mAutoPlayingRequestStatus = AUTOPLAYING_STATUS_REQUEST_NON;
    /**
     * Current AUTOPLAYING_MODE value; changed only through setAutoPlayingMode so that listeners
     * learn of each change.
     */
    private int mAutoPlayingMode = AUTOPLAYING_MODE_NON;
    /**
     * True between stateMonitoring and the native end of monitoring; stopAutoPlaying and
     * endStateMonitoringImpl check it before ending monitoring.
     */
    private boolean mIsMonitoring = false;                      /* status monitoring ON/OFF       */
    /**
     * True while photos advance by timer; changeActionsForPhoto then offers Pause, otherwise Play.
     */
    private boolean mIsPhotoSlideShow = false;                  /* PhotoSlideShow flag            */

    /**
     * Set while the renderer reports status 3 or when a gapless track change is inferred from
     * positions; autoPlayingImpl uses it on the next play event to switch mContentInfo to the
     * preloaded content.
     */
    private boolean mIsTransitioning = false;                   /* transitioning state            */
    /**
     * Set by setContentImpl so that the first setAutoPlayingContent call keeps the content the
     * user chose, instead of advancing past it; that call clears it.
     */
    private boolean mIsSettedContentIndex = false;
    /**
     * True after a search was started, false after a browse; selects SEARCH_CONTENT_URI and its
     * extra search_kind column.
     */
    private boolean mIsSearchList = false;
    /**
     * Column name passed as ORDER BY when the auto play list is read, as chosen by getSortType.
     */
    private String mSortType = "sort_title";
    /**
     * Position and duration from the latest position report, updated on the handler thread by
     * setPlayPosition; mCurrentOldPosition is the previous report, kept by onPlayPositionChanged
     * for gapless detection.
     */
    private int mCurrentPosition = 0;
    private int mCurrentOldPosition = 0;
    private int mCurrentDuration = 0;
    /**
     * Position captured when a skip starts; setAutoPlayingContent compares it with
     * SKIP_JUDGMENT_POSITION and then resets it to 0.
     */
    private int mSkipPosition = 0;
    /**
     * Parallel lists: index i of mAutoPlayingContents holds the ContentInfo for the id at index i
     * of mAutoPlayingIds. Ids are stored as Short, so lookups must cast to short before indexOf.
     */
    private List<Short> mAutoPlayingIds = new ArrayList<Short>();
    private List<ContentInfo> mAutoPlayingContents = new ArrayList<ContentInfo>();
    /**
     * The same ids as mAutoPlayingIds in shuffled order, with the content that was current when it
     * was built at index 0.
     */
    private List<Short> mShufflePlayingIds = new ArrayList<Short>();
    /**
     * Provider _id or playlist key of the content being played; setAutoPlayingContent moves it
     * along the playing list.
     */
    private int mCurrentContentId = 0;
    /**
     * Id of the content preloaded on a gapless renderer, or -1 when nothing is preloaded;
     * onPlayPositionChanged only infers a track change when it is not -1.
     */
    private int mNextContentId = -1;
    private ContentInfo mNextContentInfo = null;
    /**
     * Number of outstanding startStateMonitoring requests; native monitoring starts at the first
     * and ends when the count returns to zero and auto play is off.
     */
    private int mMonitoringCount = 0;
    /**
     * Zone sent with status, volume, mute and play-zone calls; models with a nonzero model type
     * take it from the renderer's control zone, and zone 1 is called "Main" in autoPlayingPlay.
     */
    private int mSelectedZone = 1;
    /**
     * True from setting a content until its first play event; onPlayPositionChanged then records
     * positions without inferring transitions, and autoPlayingPlay and autoPlayingImpl treat
     * failures during it as errors that end auto play.
     */
    private boolean mIsFirstSet = false;

    /**
     * REPEAT_OFF, REPEAT_ONE or REPEAT_ALL, set on the handler thread by setRepeatModeImpl.
     */
    private int mRepeatMode = REPEAT_OFF;

    /** Whether position changes are forwarded to the listeners */
    private volatile boolean mIsNeedPlayPosition = false;

    /**
     * The running page-by-page list acquisition, or null; replaced whenever a new list or search
     * starts, after the old task is cancelled.
     */
    private BaseContentInfoTask mContentInfoTask;

    /**
     * Result of JNI_setContent; only the NG value is treated as failure in autoPlayingPlay.
     */
    private static final int SET_CONTENT_RESULT_OK = 0;
    private static final int SET_CONTENT_RESULT_NG = 1;

    /**
     * Whether the renderer's server shortcut enables gapless playback, decided in setRenderer;
     * gates every use of setNextContent and the JNI_next fast path in skipImpl.
     */
    private boolean mIsSupportedGapless = false;
    /**
     * Result of the last JNI_setNextContent; skipImpl only uses the renderer's own next command
     * when this is true.
     */
    private boolean mIsLastSetNextContentSuccessful = false;
    /**
     * Play status seen at the previous position report, used with mCurrentOldPosition to detect a
     * gapless track change.
     */
    private int mCurrentOldPlayStatus;

    /**
     * Slide show timer: stops the current photo so that the next one is played.
     */
    private Runnable mRunAutoPlaying = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("[PHOTO]Event : PLAY_STATUS_STOP");
            // Only the stop is sent; the stop event then reaches autoPlayingImpl, whose handling
            // with no pending request plays the following photo. postDelayed schedules this in
            // autoPlayingImpl and removeCallbacks cancels it on pause, stop, skip and end of auto
            // play.
            RendererInfo rendererInfo = getRendererInfo();
            if (rendererInfo != null) {
                String udn = rendererInfo.getUdn();
                JNI_stop(udn);
            }
        }
    };

    ContentPlayerManagerImpl(Looper looper, Context context) {
        super(looper, context);

        // Keeps the context for provider queries, wake locks and the status bar notification.
        mContext = context;
    }

    /* package */void destroy() {
        // Ends auto play and sends status 8 to listeners, then cancels any running list
        // acquisition.
        stopAutoPlaying(true, false);
        cancelContentInfoTaskIfRunning();
    }

    // **************************************
    // JNI Interface
    // **************************************
    private native ServerInfo[] JNI_getServerList();

    /**
     * Returns a result code compared against SET_CONTENT_RESULT_NG; the renderer is told to load
     * objectId from the server with serverUdn.
     */
    private native int JNI_setContent(String udn, String serverUdn, String objectId);

    private native boolean JNI_play(String udn);

    private native boolean JNI_pause(String udn);

    private native boolean JNI_stop(String udn);

    private native boolean JNI_next(String udn);

    private native boolean JNI_previous(String udn);

    private native void JNI_seek(String udn, int position);

    private native VolumeStatus JNI_setVolume(String udn, int zone, String volume, boolean modelType);

    private native boolean JNI_setMute(String udn, int zone, boolean mute, boolean modelType);

    /**
     * Passes this object to the native side as listener; the on... callbacks below receive its
     * events and are also called directly by the handler-thread code in this class.
     */
    private native void JNI_startStateMonitoring(String udn, Object listener, boolean modelType);

    private native void JNI_resumeStateMonitoring();

    private native void JNI_pauseStateMonitoring();

    private native void JNI_endStateMonitoring();

    private native void JNI_addServerNotifyListener();

    private native void JNI_removeServerNotifyListener();

    private native ContentPlayerStatus JNI_getContentPlayerStatus(String udn, int zone, boolean modelType, boolean status);

    private native ContentInfo JNI_getContent(String udn, String ipAddress, boolean likeSoundTuning);

    private native ContentsList JNI_getContentList(String udn, String rootObjectId, int offset, int count, String filter);

    private native int JNI_favorites(String udn);

    /**
     * Turns the renderer's position reports, and so onPlayPositionChanged, on or off; switched on
     * with the first monitoring request and off whenever monitoring ends.
     */
    private native void JNI_requeatPlayPosition(boolean enable);

    private native void JNI_refreshDmsInfoList();

    private native ContentsList JNI_searchContentList(
        String udn, String rootObjectId, int offset, int count, String filter, String key, int searchKind);

    private native boolean JNI_setPlayZone(String udn, String zoneName);

    private native int JNI_getZoneLiteStatus(String udn, int zone);

    /**
     * Preloads the content that a gapless renderer plays after the current one; RET_OK means
     * success. JNI_setClearNextContent removes the preload.
     */
    private native int JNI_setNextContent(String udn, String serverUdn, String objectId);

    private native int JNI_setClearNextContent(String udn);

    // **************************************
    // Interface
    // **************************************

    /**
     * JNI "startStateMonitoring" method call origin.
     */
    @Override
    /* package */void startStateMonitoring() {
        LogUtil.IN();
        // Only posts a message; handleMessage runs startStateMonitoringImpl later on the handler
        // thread, so callers never wait for the renderer here. The other posting methods below
        // work the same way with their own codes.
        sendMessage(8013, 0, 0, null);
    }


    /**
     * Resume status monitoring.
     */
    @Override
    /* package */void resumeStateMonitoring() {
        LogUtil.IN();
        sendMessage(8022, 0, 0, null);
    }

    /**
     * Pause status monitoring.
     */
    @Override
    /* package */void pauseStateMonitoring() {
        LogUtil.IN();
        sendMessage(8023, 0, 0, null);
    }

    /**
     * JNI "endStateMonitoring" method call origin.
     */
    @Override
    /* package */void endStateMonitoring() {
        LogUtil.IN();
        sendMessage(8014, 0, 0, null);
    }

    /**
     * JNI "stateChanged" method call origin.
     */
    /* package */void onPlayStatusChanged(int playStatus) {
        // Stores the status, forwards it to autoPlayingImpl during auto play, hides the
        // notification icon for statuses 2, 8, 4 and 11, and notifies listeners. Code in this
        // class also calls it to announce statuses it derives itself, such as 5 after a content
        // change or 6 for a skip.
        LogUtil.IN();

        // Nothing happens until stateMonitoring has stored a player status; a null status means
        // the callback is dropped, including the listener notification.
        ContentPlayerStatus current = mContentPlayerStatus;
        if (current != null) {
        	LogUtil.d("status=" + playStatus);
            current.setPlayStatus(playStatus);

            // Posting instead of calling keeps autoPlayingImpl on the handler thread under
            // mLockObject, in the order the statuses arrived.
            if (mAutoPlayingMode != AUTOPLAYING_MODE_NON) {
                sendMessage(8017, playStatus, 0, null);
            }
            switch (playStatus) {
            case 2:
            case 8:
            case 4:
            case 11:
                dismissNotificationIcon();
                break;
            default:
                break;
            }

            //First track in Gapless
            if (mIsSupportedGapless && playStatus == 1) {
                // Marks the start of a content so the position logic records a fresh baseline
                // instead of comparing against the previous track.
                mIsFirstSet = true;
            }

            // Listeners are notified while holding the list's lock, so a listener that adds or
            // removes listeners from another thread waits until the loop ends.
            synchronized (mContentPlayerListeners) {
                for (ContentPlayerListener listener : mContentPlayerListeners) {
                    if (listener != null) {
                        listener.onStatusChanged(playStatus);
                    }
                }
            }
        }

        LogUtil.OUT();
    }

    /**
     * JNI "playActionsChanged" method call origin.
     */
    /* package */void onPlayActions(String playActionsStr) {
        ContentPlayerStatus current = mContentPlayerStatus;
        if (current != null) {
            LogUtil.d("actions=" + playActionsStr);

            // PlayActions contains "Play" ?
            if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_AUTOPLAY) {
                // The comparison uses the actions stored before this update, so it detects the
                // moment "Play" becomes available after autoPlayingPlay started a content;
                // setPlayActions must therefore come after this check.
                boolean hasPlayTag = false;
                for (String playAction : current.getPlayActions()) {
                    if (playAction.equalsIgnoreCase("Play")) {
                        hasPlayTag = true;
                        break;
                    }
                }
                
                // Posts play again when the renderer starts offering Play; contains is a substring
                // test on the raw string.
                if (!hasPlayTag && playActionsStr.contains("Play")) {
                    sendMessage(8001, 0, 0, null);
                }
            }
         	
            current.setPlayActions(playActionsStr);

            // For photos the renderer's Play, Stop and Pause actions are replaced by the single
            // action matching the slide show state before listeners see them.
            if (isPhotoContent()) {
                /* at photo contents */
                List<String> list = changeActionsForPhoto(current.getPlayActions(), mIsPhotoSlideShow);
                current.setPlayActions(list);
            }

            synchronized (mContentPlayerListeners) {
                for (ContentPlayerListener listener : mContentPlayerListeners) {
                    if (listener != null) {
                        listener.onPlayActionsChanged(current.getPlayActions());
                    }
                }
            }
        }
    }

    /**
     * JNI "volumeChanged" method call origin.
     */
    /* package */void onVolumeChanged(String volumeStr) {
        float volume;

        try {
            // Float.valueOf rejects unparsable text with NumberFormatException and null with
            // NullPointerException; both land in the catch.
            volume = Float.valueOf(volumeStr);
        } catch (Exception e) {
            // Listeners receive -999.0 for an unparsable volume instead of no notification.
            volume = -999.0F;
            LogUtil.w("NumberFormatException(volume : " + volumeStr + ")!");
        }

        ContentPlayerStatus current = mContentPlayerStatus;
        if (current != null) {
            LogUtil.d("volume=" + volume);

            current.setVolume(volume);

            synchronized (mContentPlayerListeners) {
                for (ContentPlayerListener listener : mContentPlayerListeners) {
                    if (listener != null) {
                        listener.onVolumeChanged(volume);
                    }
                }
            }
        }
    }

    /**
     * JNI "muteChanged" method call origin.
     */
    /* package */void onMuteChanged(boolean isMute) {
        ContentPlayerStatus current = mContentPlayerStatus;
        if (current != null) {
            LogUtil.d("mute=" + isMute);

            current.setMute(isMute);

            synchronized (mContentPlayerListeners) {
                for (ContentPlayerListener listener : mContentPlayerListeners) {
                    if (listener != null) {
                        listener.onMuteChanged(isMute);
                    }
                }
            }
        }
    }

    /**
     * JNI "playPositionChanged" method call origin.
     */
    /* package */void onPlayPositionChanged(int position, int totalTime) {
        ContentPlayerStatus current = mContentPlayerStatus;
        if (current != null) {
            current.setPlayPosition(position);

            // Posted so that mCurrentPosition and mCurrentDuration are written on the handler
            // thread, where skip and stop handling read them.
            sendMessage(8020, position, totalTime, null);

            // Listeners get position reports only while requeatPlayPosition(true) is in effect;
            // the stored status and the gapless logic below update regardless.
            if (mIsNeedPlayPosition) {
                synchronized (mContentPlayerListeners) {
                    for (ContentPlayerListener listener : mContentPlayerListeners) {
                        if (listener != null) {
                            listener.onPositionChanged(position, totalTime);
                        }
                    }
                }
            }
        }
        // Gapless track change detection. Example: old status 0 at position 238, new report at 1
        // with status 0 and a preloaded next id: status is forced to 3 and mIsTransitioning set;
        // at the following report, position 2 is not lower than 1 and status is 3, so status goes
        // back to 0. That 0 reaches autoPlayingImpl, which then makes the preloaded content
        // current.
        if (current == null) {
            return;
        }
        //gapless
        if (mIsFirstSet) {
        	// While a content was just set, positions and statuses are only recorded; no
        	// transition is inferred until autoPlayingImpl clears mIsFirstSet on the play event.
        	mCurrentOldPosition = position;
        	mCurrentOldPlayStatus = current.getPlayStatus();
        } else if (mCurrentOldPlayStatus == 0) {
            // A position that goes backwards during play, with a next content preloaded, is taken
            // as the renderer moving to that next content.
            if (mCurrentOldPosition > position && current.getPlayStatus() == 0
                    && mNextContentId != -1) {
                current.setPlayStatus(3);
                onPlayStatusChanged(3);
                mIsTransitioning = true;
            }
        } else if (mCurrentOldPlayStatus == 3) {
            // Once positions grow again after a forced transition, the play status is restored to
            // 0.
            if (mCurrentOldPosition <= position && current.getPlayStatus() == 3) {
                current.setPlayStatus(0);
                onPlayStatusChanged(0);
            }
        }
        // Both branches end by saving the latest values as the baseline for the next report.
        mCurrentOldPosition = position;
        mCurrentOldPlayStatus = current.getPlayStatus();
    }

    /**
     * JNI "serverNotify" method call origin.
     */
    /* package */void onServerNotify(String udn, boolean isActive) {
        // Every listener hears about every server, before the checks for the current ones.
        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    listener.onSsdpNotify(udn, isActive);
                }
            }
        }

        // A report about the browsed server posts arg1 0, one about the playing server posts arg1
        // 1; when both are the same server both messages are posted, and sendServerNotify tells
        // them apart.
        if (ServerInfo.isEquealUdn(mServerInfo, udn)) {
            LogUtil.d("Server udn=" + udn + " : connection=" + isActive);
            sendMessage(SERVER_NOTIFY, 0, 0, isActive);
        }

        if (ServerInfo.isEquealUdn(mPlayingServerInfo, udn)) {
            LogUtil.d("Playing server : udn=" + udn + " : connection=" + isActive);
            sendMessage(SERVER_NOTIFY, 1, 0, isActive);
        }
    }

    /**
     * JNI "MonitoringErrorNotify" method call origin.
     */
    /* package */void onMonitoringErrorNotify(String udn, boolean error) {
        // The error flag is not examined; any such report is handled as status 4 (no media
        // present), which in auto play ends auto play through autoPlayingImpl.
        LogUtil.d("onMonitoringErrorNotify udn:" + udn + ",error:" + error);

        //No media present
        onPlayStatusChanged(4);
    }

    /**
     * Get a list of servers.
     */
    @Override
    /* package */ServerInfo[] getServerList() {
        // Runs on the caller's thread and holds mLockObject, so it waits for any message being
        // handled and blocks new ones until the native call returns; the timeout count surrounds
        // just that call.
        synchronized (mLockObject) {
            DlnaManagerService.Connection connection = startConnectionTimeoutCount();

            ServerInfo[] serverList = JNI_getServerList();

            cancelConnectionTimeoutCount(connection);

            return serverList;
        }
    }

    @Override
    /* package */ServerInfo getServer() {
        return mServerInfo;
    }

    /**
     * Set Server and start getting ContentList form Server.<br>
     */
    @Override
    /* package */void startGetContentList(String rootObjectId, String filter) {
        LogUtil.IN();

        // Stored before the message is posted, so setPlayingContents can read the root even before
        // startGetContentListImpl runs.
        this.mRootObjectId = rootObjectId;
        cancelContentInfoTaskIfRunning();
        mIsSearchList = false;

        // A null filter becomes an empty string because the native list calls receive it as is.
        mFilter = (filter == null) ? "" : filter;

        // The root object id travels in msg.obj to startGetContentListImpl.
        sendMessage(8010, 0, 0, rootObjectId);
    }

    /**
     * Stop receiving ContentList.<br>
     */
    @Override
    /* package */void stopGetContentList() {
        LogUtil.IN();
        cancelContentInfoTaskIfRunning();
    }

    @Override
    /* package */void startSearchContentList(String rootObjectId, String filter, String key, int[] searchKinds) {
        LogUtil.IN();
        // Cancelling first keeps a browse task from writing rows after the search has begun.
        cancelContentInfoTaskIfRunning();
        mIsSearchList = true;

        mFilter = (filter == null) ? "" : filter;
        mKey = (key == null) ? "" : key;

        // The array is kept by reference; startSearchContentListImpl requests the first kind
        // itself and hands the whole array to the background task.
        mSearchKinds = searchKinds;

        sendMessage(8011, 0, 0, rootObjectId);
    }

    @Override
    /* package */void stopSearchContentList() {
        cancelContentInfoTaskIfRunning();
    }
    
    @Override
    /* package */ContentInfo getContent() {
        // Returns null without a renderer or while the connection is expired, the stored
        // mContentInfo when one is set, otherwise the renderer's current content, asked up to
        // MAX_LOOP_COUNT times. The renderer's answer is returned but not stored.
        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo == null) {
            return null;
        }

        synchronized (mLockObject) {
            // Holding mLockObject means this waits for handleMessage to finish the message in
            // progress.
            if (getExpired()) {
                return null;
            }

            if (mContentInfo != null) {
                return mContentInfo;
            }

            // The connection with DLNA.
            DlnaManagerService.Connection connection = startConnectionTimeoutCount();
            ContentInfo contentInfo = null;
            int loopCount = MAX_LOOP_COUNT;
            // Retries immediately while the native call returns null; ten nulls give a null
            // result.
            while ((contentInfo == null) && (loopCount != 0)) {
                contentInfo =
                    JNI_getContent(rendererInfo.getUdn(), rendererInfo.getIpAddress(), rendererInfo.isTypeAvReceiver());
                loopCount--;
            }
            cancelConnectionTimeoutCount(connection);

            if (contentInfo == null) {
                LogUtil.w("mContentInfo(from jni) is null");
            } else {
            	LogUtil.d("artist=" + contentInfo.getArtistName()
                    + ", album=" + contentInfo.getAlbumName()
                    + ", title=" + contentInfo.getTitle());
            }

            return contentInfo;
        }
    }
    /**
     * Requests the player status asynchronously.<br>
     */
    @Override
    public void requestContentPlayerStatus() {
        LogUtil.IN();

        // The status arrives later through onNotifyStatusObtained, sent by
        // requestContentPlayerStatusImpl.
        sendMessage(8015, 0, 0, null);
    }

    /**
     * Acquires the player status of the current renderer.<br>
     */
    @Override
    public ContentPlayerStatus getContentPlayerStatus() {
        LogUtil.IN();

        // Synchronous variant: returns the renderer's status without storing it in
        // mContentPlayerStatus and without notifying listeners; null when there is no renderer or
        // every attempt failed.
        synchronized (mLockObject) {
            DlnaManagerService.Connection connection = startConnectionTimeoutCount();

            ContentPlayerStatus contentPlayerStatus = null;
            RendererInfo rendererInfo = getRendererInfo();
            if (rendererInfo != null) {
                String udn = rendererInfo.getUdn();
                boolean modelType;
                int loopCount = MAX_LOOP_COUNT;
                // The loop also ends as soon as the connection flag is cleared, so a timed-out
                // connection returns null without the remaining retries.
                while ((contentPlayerStatus == null) && (connection.flag) && (loopCount > 0)) {
                    modelType = (rendererInfo.getModelType() != 0);
                    contentPlayerStatus = JNI_getContentPlayerStatus(udn, mSelectedZone, modelType, false);
                    loopCount--;
                }
            }

            cancelConnectionTimeoutCount(connection);

            return contentPlayerStatus;
        }
    }

    @Override
    public void requeatPlayPosition(boolean isNeedPlayPosition) {
    	LogUtil.d("GetPosition=" + isNeedPlayPosition);
        // Only the flag changes; position reports keep flowing natively while monitoring runs. The
        // field is volatile, so the write is visible to the thread delivering the callbacks.
        this.mIsNeedPlayPosition = isNeedPlayPosition;

    }

    /* package */@Override
    void setRenderer(RendererInfo rendererInfo) {
        LogUtil.IN();

        // The base class stores the renderer first, so getRendererInfo in the code below and in
        // setRendererImpl returns the new one.
        super.setRenderer(rendererInfo);
        
        // for Gapless
        mIsSupportedGapless = false;
        if (rendererInfo != null) {
            // Gapless support comes from the renderer's server shortcut; without a NetUsbInfo
            // shortcut the flag stays off.
            ShortcutInfo shortcutInfo = rendererInfo.getShortcutByFunctionName(1, 4, rendererInfo.isTypeAvReceiver() ? "Media Server" : "Music Server");
            if (shortcutInfo != null && shortcutInfo instanceof NetUsbInfo) {
                mIsSupportedGapless = ((NetUsbInfo)shortcutInfo).isEnableGapless();
            }
        }
        LogUtil.d("SupportedGapless : " + mIsSupportedGapless);
        // A preload made on the previous renderer must not enable the JNI_next fast path in
        // skipImpl.
        mIsLastSetNextContentSuccessful = false;

        // setRendererImpl runs even while the connection has expired, because handleMessage
        // exempts code 8016 from stacking.
        sendMessage(8016, 0, 0, null);
    }

    /**
     * Set playing server.<br>
     */
    /* package */@Override
    void setServer(ServerInfo serverInfo) {
        // Clears the stored server contents before the new server is recorded.
        super.initServerContent();
        this.mServerInfo = serverInfo;
    }

    /**
     * Set playlist.<br>
     */
    /* package */@Override
    void setPlaylist(int playlistId) {
        // Id 0 means no playlist: contents then come from the provider tables instead of the
        // playlist settings.
        if (playlistId == 0) {
            mIsPlaylistPlaying = false;
        } else {
            mIsPlaylistPlaying = true;
        }

        this.mPlaylistId = playlistId;
    }

    /**
     * Check if there is a content.<br>
     */
    /* package */@Override
    boolean checkContent(String objectId) {
        LogUtil.IN();

        // TODO: implement
        return true;
    }

    /**
     * Set content.<br>
     */
    /* package */@Override
    void setContent(String objectId) {
        LogUtil.IN();
        // Cancelled before posting so no list acquisition is still running when setContentImpl
        // reads the tables.
        cancelContentInfoTaskIfRunning();
        // The object id in msg.obj is looked up in the provider by setContentImpl.
        sendMessage(8008, 0, 0, objectId);
    }

    /**
     * Play back content.<br>
     */
    /* package */@Override
    void play() {
        LogUtil.IN();

        sendMessage(8001, 0, 0, null);
    }

    /**
     * Pause content.<br>
     */
    /* package */@Override
    void pause() {
        LogUtil.IN();

        sendMessage(8002, 0, 0, null);
    }

    /**
     * Stop Playback of the content.<br>
     */
    /* package */@Override
    void stop() {
        LogUtil.IN();

        sendMessage(8003, 0, 0, null);
    }

    /**
     * Skip content. ("previous" or "next")<br>
     */
    /* package */@Override
    void skip(int type) {
        LogUtil.IN();

        // Type 0 means previous, any other value next, as skipImpl and executeSkip read it.
        sendMessage(8004, type, 0, null);
    }

    /**
     * Seek to a specific position .<br>
     */
    /* package */@Override
    void seek(int positionInSecond) {
        LogUtil.IN();

        // arg1 carries the position; seekImpl passes it to the renderer in auto mode only while
        // playing or paused.
        sendMessage(8005, positionInSecond, 0, null);
    }

    /**
     * Set the volume.<br>
     */
    /* package */@Override
    void setVolume(float volume) {
        LogUtil.IN();

        // The volume travels boxed in msg.obj and is unboxed by the cast in handleMessage.
        sendMessage(8006, 0, 0, Float.valueOf(volume));
    }

    /**
     * Set mute.<br>
     */
    /* package */@Override
    void setMute(boolean isMute) {
        LogUtil.IN();

        sendMessage(8007, 0, 0, Boolean.valueOf(isMute));
    }

    /**
     * Set repeat mode.<br>
     */
    /* package */@Override
    void setRepeatMode(int repeatMode) {
        LogUtil.IN();

        sendMessage(8019, repeatMode, 0, null);
    }

    /**
     * Repeat mode acquisition.<br>
     */
    /* package */@Override
    int getRepeatMode() {
        return mRepeatMode;
    }

    @Override
    int getShuffleMode() {
        // Shuffle state is derived from the auto play mode; there is no separate shuffle flag.
        if (mAutoPlayingMode == AUTOPLAYING_MODE_SHUFFLE) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Start shuffle.<br>
     */
    /* package */@Override
    void startShuffle() {
        LogUtil.IN();

        // Cancels list acquisition before the mode change posted to startShuffleImpl.
        cancelContentInfoTaskIfRunning();
        sendMessage(8009, 0, 0, null);
    }

    /**
     * Stop shuffle.<br>
     */
    /* package */@Override
    void stopShuffle() {
        LogUtil.IN();
        // Runs directly under mLockObject instead of posting a message, so it takes effect before
        // messages already queued.
        synchronized (mLockObject) {
            boolean isShuffle = (mAutoPlayingMode == AUTOPLAYING_MODE_SHUFFLE);
            // The mode becomes AUTO unconditionally, and listeners are told through
            // setAutoPlayingMode.
            setAutoPlayingMode(AUTOPLAYING_MODE_AUTO);

            // Leaving shuffle changes which id follows the current one, so the renderer's
            // preloaded next content is replaced using mAutoPlayingIds order.
            if (mIsSupportedGapless && isShuffle) {
                // stop shuffle
                setNextContent();
            }
            mShufflePlayingIds.clear();
            mIsSkipMinus = false;
        }
    }

    /**
     * Add to favorites.<br>
     */
    /* package */@Override
    int favorites() {
        LogUtil.IN();

        // 0 is returned when there is no renderer; otherwise the native result.
        int returnCode = 0;
        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            returnCode = JNI_favorites(rendererInfo.getUdn());
        }
        // Listeners receive command-finished code 0 even when no renderer was available.
        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    listener.onPlayerCommandFinished(0);
                }
            }
        }

        return returnCode;
    }

    /**
     * Gets the content playing mode.<br>
     */
    /* package */@Override
    int getAutoPlayMode() {
        return mAutoPlayingMode;
    }

    /**
     * Update a list of servers.<br>
     */
    /* package */@Override
    void reloadDmsList() {
        LogUtil.IN();

        sendMessage(8018, 0, 0, null);
    }

    /**
     * Handle messages.
     */
    @Override
    public void handleMessage(Message msg) {
        // Runs one posted message, or, after a disconnection, the messages stacked meanwhile
        // followed by this one; everything happens under mLockObject, which also guards the
        // synchronous getters.
        synchronized (mLockObject) {
            // While the connection has expired, messages other than 8016 and 8014 are kept for
            // later and a SERVER_NOTIFY tick is scheduled one second out to try again. A bare tick
            // is not kept, but schedules the next tick itself, so retries repeat every second
            // until the connection returns.
            if (getExpired() && msg.what != 8016 && msg.what != 8014) {
                // Renderer connection has expired
                if (msg.what != SERVER_NOTIFY) {
                    // Keep the message to process it later.
                    Message stackMessage = new Message();
                    // A copy is needed because the Looper recycles msg once handleMessage returns.
                    stackMessage.copyFrom(msg);
                    mMessageStack.push(stackMessage);

                    LogUtil.i("Message push to stack only : msg.what=" + msg.what);
                }

                // retry later
                sendEmptyMessageDelayed(SERVER_NOTIFY, 1000);
                
                return;
            }

            // Connected: process the stacked messages.
            if (msg.what != SERVER_NOTIFY || msg.obj != null) {
                // The current message joins the stack after the older ones; a bare retry tick only
                // triggers replaying the stack.
                mMessageStack.push(msg);
            }

            // Iterating a java.util.Stack visits elements from bottom to top, so stacked messages
            // run oldest first and the current message last.
            for (Message tmp : mMessageStack) {
                LogUtil.i("Stack message.what=" + tmp.what);
				try{
				    // Each message gets its own connection timeout count, cancelled after its
				    // work.
				    DlnaManagerService.Connection connection = startConnectionTimeoutCount();
				    switch (tmp.what) {
				    case 8013:
				        startStateMonitoringImpl(connection);
				        break;
                    case 8022:
                        resumeStateMonitoringImpl(connection);
                        break;
                    case 8023:
                        pauseStateMonitoringImpl(connection);
                        break;
				    case 8014:
				        endStateMonitoringImpl(connection);
				        break;
				    case 8017:
				        autoPlayingImpl(connection, tmp.arg1);
				        break;
				    case 8016:
				        setRendererImpl(connection);
				        break;
				    case 8015:
				        requestContentPlayerStatusImpl(connection);
				        break;
				    case 8008:
				        // These cases cancel the timeout before their work (provider queries, list
				        // acquisition, shuffle setup), then continue to skip the cancel at the end
				        // of the loop.
				        cancelConnectionTimeoutCount(connection);
				        setContentImpl((String) tmp.obj);
				        continue;
				    case 8001:
				        playImpl(connection);
				        break;
				    case 8002:
				        pauseImpl(connection);
				        break;
				    case 8003:
				        stopImpl(connection);
				        break;
				    case 8004:
				        skipImpl(connection, tmp.arg1);
				        break;
				    case 8005:
				        seekImpl(connection, tmp.arg1);
				        break;
				    case 8006:
				        setVolumeImpl(connection, (Float) tmp.obj);
				        break;
				    case 8007:
				        setMuteImpl(connection, (Boolean) tmp.obj);
				        break;
				    case 8019:
				        setRepeatModeImpl(connection, tmp.arg1);
				        break;
				    case 8009:
				        cancelConnectionTimeoutCount(connection);
				        startShuffleImpl();
				        continue;
				    case SERVER_NOTIFY:
				        sendServerNotify(connection, (tmp.arg1 != 0), (Boolean) tmp.obj);
				        break;
				    case 8010:
				        cancelConnectionTimeoutCount(connection);
				        startGetContentListImpl((String) tmp.obj);
				        continue;
				    case 8011:
				        cancelConnectionTimeoutCount(connection);
				        startSearchContentListImpl((String) tmp.obj);
				        continue;
				    case 8018:
				        reloadDmsInfoListimpl(connection);
				        break;
				    case 8020:
				        setPlayPosition(connection, tmp.arg1, tmp.arg2);
				        break;
				    case 8021:
				        clearAutoPlayingRequestStatus();
				        break;
				    }
	
				    // Reached by the cases that break; the continue cases above cancelled already.
				    cancelConnectionTimeoutCount(connection);
				}catch(Exception e){
				    // An exception in one message is logged and the loop goes on with the next;
				    // the stack is still cleared afterwards.
				    LogUtil.w("handleMessage "+e);
				}
            }
            // Clearing after the loop means a message that failed is not retried.
            mMessageStack.clear();
        }
    }

    /**
     * Starts state monitoring on the first request; later requests only increase the count.<br>
     * Runs on the handler thread.
     * 
     * @param connection
     */
    private void startStateMonitoringImpl(DlnaManagerService.Connection connection) {
        // Monitoring is shared: only the first request starts it, later ones just count, and each
        // endStateMonitoring call takes one away.
        LogUtil.d("[IN]:mMonitoringCount=" + mMonitoringCount);

        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            // A request while no renderer is set is not counted.
            if (mMonitoringCount == 0) {
            	//所持情報設定
            	JNI_requeatPlayPosition(true);
                stateMonitoring(connection, rendererInfo);
            }
            mMonitoringCount++;
        }

        LogUtil.d("[OUT]:mMonitoringCount=" + mMonitoringCount);

    }

    /**
     * Resumes state monitoring.<br>
     */
    private void resumeStateMonitoringImpl(DlnaManagerService.Connection mConnection) {
        LogUtil.IN();
        // Pausing and resuming leave mMonitoringCount unchanged.
        JNI_resumeStateMonitoring();
    }

    /**
     * Pauses state monitoring.<br>
     */
    private void pauseStateMonitoringImpl(DlnaManagerService.Connection mConnection) {
        LogUtil.IN();
        JNI_pauseStateMonitoring();
    }

    /**
     * Decreases the monitoring count and ends state monitoring when it reaches zero<br>
     * and no auto playing is running. Runs on the handler thread.
     * 
     * @param connection
     */
    private void endStateMonitoringImpl(DlnaManagerService.Connection connection) {
        LogUtil.d("[IN]:mMonitoringCount=" + mMonitoringCount + ":PlayMode=" + mAutoPlayingMode);

        // When the count reaches zero during auto play, monitoring keeps running because auto play
        // needs the status events; stopAutoPlaying ends it later once the count is still zero.
        if (mMonitoringCount > 0) {
            mMonitoringCount--;
            if (mMonitoringCount == 0) {
                // Ends monitoring only when no auto play mode is active.
                if (mAutoPlayingMode == AUTOPLAYING_MODE_NON) {
                    JNI_removeServerNotifyListener();
                    LogUtil.i("stateMonitoring <---");


                    JNI_requeatPlayPosition(false);
                    JNI_endStateMonitoring();
                    mIsMonitoring = false;
                }
            }
        } else {
            // An end request with a count of zero still ends monitoring left running, for example
            // by auto play that has since stopped.
            if (mIsMonitoring) {
                if (mAutoPlayingMode == AUTOPLAYING_MODE_NON) {
                    LogUtil.i("stateMonitoring <---");
                    JNI_removeServerNotifyListener();
                    JNI_requeatPlayPosition(false);
                    JNI_endStateMonitoring();
                    mIsMonitoring = false;
                }
            }
        }

        LogUtil.d("[OUT]:mMonitoringCount=" + mMonitoringCount);
    }

    /**
     * Applies a renderer change on the handler thread.
     * 
     * @param connection
     */
    private void setRendererImpl(DlnaManagerService.Connection connection) {
        LogUtil.d("[IN]:mMonitoringCount=" + mMonitoringCount);

        //自動再生モードを終了する
        stopAutoPlaying(false, false);

        // The count is kept, so the same number of end requests still balances the earlier starts
        // on the new renderer.
        if (mMonitoringCount > 0) {
            // currently monitored, therefore
            // end the monitoring and start it again for the new renderer.
            JNI_removeServerNotifyListener();

            LogUtil.i("stateMonitoring <---");
            JNI_endStateMonitoring();

            RendererInfo rendererInfo = getRendererInfo();
            if (rendererInfo != null) {
                // Restarts monitoring on the new renderer, reading its status first.
                stateMonitoring(connection, rendererInfo);
            } else {
                // Without a renderer there is nothing to monitor, so the count is reset to zero.
                mMonitoringCount = 0;
            }
        }

        LogUtil.d("[OUT]:mMonitoringCount=" + mMonitoringCount);
    }

    /**
     * Reads the initial player status and starts state monitoring of the renderer.
     */
    private void stateMonitoring(DlnaManagerService.Connection connection, RendererInfo rendererInfo) {
        LogUtil.d("[IN]:mMonitoringCount=" + mMonitoringCount);

        LogUtil.i("stateMonitoring --->");

        // Zone-capable models, those with a nonzero model type, switch mSelectedZone to the
        // renderer's control zone before any zone-based call.
        final String udn = rendererInfo.getUdn();
        final boolean modelType = (rendererInfo.getModelType() != 0);
        if (modelType) {
            mSelectedZone = rendererInfo.getControlZone();
        }

        int loopCount = MAX_LOOP_COUNT;
        ContentPlayerStatus contentPlayerStatus = null;
        // Retries up to MAX_LOOP_COUNT times; if every attempt returns null, mContentPlayerStatus
        // becomes null and the callbacks above ignore events until a later status read stores one.
        while ((contentPlayerStatus == null) && (loopCount > 0)) {
            contentPlayerStatus = JNI_getContentPlayerStatus(udn, mSelectedZone, modelType, false);
            loopCount--;
        }
        mContentPlayerStatus = contentPlayerStatus;

        //モニタリング開始情報設定
        JNI_startStateMonitoring(udn, this, modelType);

        // Server notifications start together with monitoring; each path that ends monitoring
        // removes the listener again.
        JNI_addServerNotifyListener();

        // Read by stopAutoPlaying and endStateMonitoringImpl to decide whether native monitoring
        // must be ended.
        mIsMonitoring = true;

        LogUtil.d("[OUT]:mMonitoringCount=" + mMonitoringCount);
    }

    /**
     * Connections are reported to listeners at once; disconnections are reported only after a 10
     * second wait on a separate thread, and a lost playing server also ends auto play.
     */
    private void sendServerNotify(DlnaManagerService.Connection connection, boolean isPlayingServer, boolean isActive) {
        if (isActive) {
            synchronized (mContentPlayerListeners) {
            	LogUtil.d("connection=true");
                for (ContentPlayerListener listener : mContentPlayerListeners) {
                    if (listener != null) {
                        if (!isPlayingServer) {
                            listener.onServerConnectionChanged(true);
                        } else {
                            listener.onPlayingServerConnectionChanged(true);
                        }
                    }
                }
            }
        } else {
            // A new thread keeps the 10 second wait off the handler thread, which holds
            // mLockObject while it runs this method.
            new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Wait before reporting the disconnection
                        try {
                            // An interrupted sleep is logged and the report proceeds immediately.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            LogUtil.e("InterruptedException");
                        }

                        // If mIsConnectingServer became true during the wait, nothing is reported
                        // or stopped.
                        if (!mIsConnectingServer) {
                            if (isPlayingServer) {
                                // This runs on the new thread, not on the handler thread, so it
                                // takes the handler's lock.
                                synchronized (mLockObject) {
                                    stopAutoPlaying(true, false);
                                }
                            }

                            synchronized (mContentPlayerListeners) {
                            	LogUtil.d("connection=false");
                                for (ContentPlayerListener listener : mContentPlayerListeners) {
                                    if (listener != null) {
                                        if (!isPlayingServer) {
                                            listener.onServerConnectionChanged(false);
                                        } else {
                                            listener.onPlayingServerConnectionChanged(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            ).start();
        }
    }

    /**
     * Content information acquisition.<br>
     * 
     * @param objectId Object ID
     * @return Content information
     */
    private ContentInfo getContentInfo(String objectId) {
        // Finds a content by its server object id and, as side effects, sets mCurrentContentId to
        // its row id or playlist key and, in the provider case, mRootObjectId to its parent.
        // Returns null when no row matches, leaving both fields unchanged.
        ContentInfo contentInfo = null;

        // In a playlist the first entry of the map returned for objectId supplies both the key and
        // the content.
        if (mIsPlaylistPlaying) {
            // Getting the playing content from playlist.
            LinkedHashMap<Integer, ContentInfo> mCurrentPlaylist =
                mSettingControl.getPlaylistContent(mPlaylistId, objectId);
            Entry<Integer, ContentInfo> mCurrentEntry =
                mCurrentPlaylist.entrySet().iterator().next();

            // The key becomes the current id that setAutoPlayingContent and createShuffleList look
            // up in the playing lists.
            mCurrentContentId = mCurrentEntry.getKey();
            contentInfo = mCurrentEntry.getValue();
        } else {
            // Getting the content from the cursor.

            Cursor cursor = null;
            // The search table has the extra search_kind column, read at index 13 below.
            if (mIsSearchList) {
                cursor =
                    mContext.getContentResolver().query(
                        SEARCH_CONTENT_URI,
                        new String[] {
                            "_id",
                            "object_id",
                            "title",
                            "album_name",
                            "artist_name",
                            "TotalTime",
                            "track_number",
                            "artwork_uri",
                            "is_container",
                            "type",
                            "extension",
                            "root_object_id",
                            "is_enable",
                            "search_kind"
                        },
                        "object_id=?",
                        new String[] { String.valueOf(objectId) },
                        null);
            } else {
                cursor =
                    mContext.getContentResolver().query(
                        CONTENT_URI,
                        new String[] {
                            "_id",
                            "object_id",
                            "title",
                            "album_name",
                            "artist_name",
                            "TotalTime",
                            "track_number",
                            "artwork_uri",
                            "is_container",
                            "type",
                            "extension",
                            "root_object_id",
                            "is_enable"
                        },
                        "object_id=?",
                        new String[] { String.valueOf(objectId) },
                        null);
            }
            // Column indexes follow the projection order above: 0 is _id, 1 object_id, through 12
            // is_enable.
            try {
                // Integer 1 in is_container and is_enable means true, any other value false. Only
                // the first matching row is used.
                if (cursor != null && cursor.moveToFirst()) {
                    contentInfo =
                        new ContentInfo(
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getInt(5),
                            cursor.getInt(6),
                            cursor.getString(7),
                            (cursor.getInt(8) == 1) ? true : false,
                            cursor.getInt(9),
                            cursor.getString(10),
                            ((cursor.getInt(12) == 1) ? true : false));

                    // setPlayingContents queries the children of mRootObjectId, so this must run
                    // before it, as setContentImpl does.
                    mRootObjectId = cursor.getString(11);
                    mCurrentContentId = cursor.getInt(0);

                    if (mIsSearchList) {
                        contentInfo.setSearchKind(cursor.getInt(13));
                        LogUtil.d("get searchList " + contentInfo.getSearchKind());
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return contentInfo;
    }

    /**
     * Content information acquisition.<br>
     * 
     * @param contentId Content ID
     * @return Content information
     */
    private ContentInfo getContentInfo(int contentId) {
        // Finds a content by provider row id or playlist key; used to fill mAutoPlayingContents.
        // Unlike the object-id overload it leaves mCurrentContentId alone but, in the provider
        // case, still updates mRootObjectId.
        ContentInfo contentInfo = null;

        if (mIsPlaylistPlaying) {
            // Getting the playing content from playlist.
            LinkedHashMap<Integer, ContentInfo> mCurrentPlaylist =
                mSettingControl.getPlaylist(mPlaylistId);

            // Returns null when the playlist has no entry with this key.
            contentInfo = mCurrentPlaylist.get(contentId);
        } else {
            // Getting the content from the cursor.
            Cursor cursor = null;
            // The projection has no _id column here, so every index below is one lower than in the
            // object-id overload; search_kind is at 12.
            if (mIsSearchList) {
                cursor =
                    mContext.getContentResolver().query(
                        SEARCH_CONTENT_URI,
                        new String[] {
                            "object_id",
                            "title",
                            "album_name",
                            "artist_name",
                            "TotalTime",
                            "track_number",
                            "artwork_uri",
                            "is_container",
                            "type",
                            "extension",
                            "root_object_id",
                            "is_enable",
                            "search_kind"
                        },
                        "_id=" + contentId,
                        null,
                        null);
            } else {
                cursor =
                    mContext.getContentResolver().query(
                        CONTENT_URI,
                        new String[] {
                            "object_id",
                            "title",
                            "album_name",
                            "artist_name",
                            "TotalTime",
                            "track_number",
                            "artwork_uri",
                            "is_container",
                            "type",
                            "extension",
                            "root_object_id",
                            "is_enable"
                        },
                        "_id=" + contentId,
                        null,
                        null);
            }

            try {
                // Index 10 is root_object_id and 11 is_enable, so the constructor's last argument
                // reads 11.
                if (cursor != null && cursor.moveToFirst()) {
                    contentInfo =
                        new ContentInfo(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getInt(4),
                            cursor.getInt(5),
                            cursor.getString(6),
                            (cursor.getInt(7) == 1) ? true : false,
                            cursor.getInt(8),
                            cursor.getString(9),
                            ((cursor.getInt(11) == 1) ? true : false));
                    mRootObjectId = cursor.getString(10);

                    if (mIsSearchList) {
                        contentInfo.setSearchKind(cursor.getInt(12));
                        LogUtil.d("get searchList " + contentInfo.getSearchKind());
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return contentInfo;
    }

    /**
     * Reads the content from the auto play list instead of the provider, so it works only after
     * setPlayingContents filled both lists; returns null for -1 or an unknown id.
     */
    private ContentInfo getPlayContentInfo(int contentId) {
        LogUtil.d("getPlayContentInfo : " + contentId);

        ContentInfo contentInfo = null;

        // Getting the content from the auto playing list.
    	for (int i = 0; i < mAutoPlayingIds.size(); i++) {
    		// The Short element is unboxed for ==, so this compares numbers; the size check guards
    		// against the two lists getting different lengths.
    		if (mAutoPlayingIds.get(i) == contentId && i < mAutoPlayingContents.size()) {
    			contentInfo = mAutoPlayingContents.get(i);
    			break;
    		}
    	}

        LogUtil.d("getPlayContentInfo ret: " + contentInfo);

        return contentInfo;
    }

    /**
     * The content to play list acquired from the DB and set to auto play list.<br>
     * 
     * @return Acquired or not.
     */
    private boolean setPlayingContents() {
        // Rebuilds mAutoPlayingIds and mAutoPlayingContents for the current playlist or folder and
        // returns whether anything was found. An empty result leaves the old lists untouched and
        // returns false.
        boolean ret = false;

        // Playlist ids keep the map's iteration order, which for a LinkedHashMap is its insertion
        // order.
        if (mIsPlaylistPlaying) {
            // Playlist...
            LinkedHashMap<Integer, ContentInfo> playList = mSettingControl.getPlaylist(mPlaylistId);
            int playListSize = playList.size();

            if (playListSize != 0) {
                mAutoPlayingIds.clear();
                mAutoPlayingContents.clear();

                // List to create.
                int contentId;
                Iterator<Entry<Integer, ContentInfo>> it = playList.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, ContentInfo> pairs = (Map.Entry<Integer, ContentInfo>)it.next();

                    contentId = pairs.getKey().intValue();
                    // Ids are narrowed to short, the element type of the playing lists.
                    mAutoPlayingIds.add((short) contentId);

                    ContentInfo contentInfo = getContentInfo(contentId);
                    mAutoPlayingContents.add(contentInfo);
                }

                // createShuffleList puts mCurrentContentId first, so the current id must already
                // be set, as getContentInfo(String) does in setContentImpl.
                if (mShufflePlayingIds.isEmpty()) {
                    // shuffle list empty -> to create.
                    createShuffleList();
                }

                ret = true;
            }
        } else {
            // Media
            Cursor cursor = null;
            Uri uri;
            String selection = null;
            String[] selectionArgs = null;
            // Search results are read across the whole search table with no root filter; browsed
            // contents are limited to the children of mRootObjectId.
            if (mIsSearchList) {
                uri = SEARCH_CONTENT_URI;
            } else {
                uri = CONTENT_URI;
                selection = "root_object_id=?";
                selectionArgs = new String[] { String.valueOf(mRootObjectId) };
            }
            // The sort order matches what the list view was sorted by, so playback follows the
            // displayed order.
            mSortType = getSortType(mRootObjectId);

            // mSortType is a column name passed as ORDER BY.
            cursor =
                mContext.getContentResolver().query(
                    uri,
                    new String[] { "_id", "is_container" },
                    selection,
                    selectionArgs,
                    mSortType);
            if (cursor != null) {
                try {
                    int cursorCount = cursor.getCount();
                    // Example: three rows, one of them a container, give two ids and two
                    // ContentInfo entries.
                    if (cursorCount != 0) {
                        mAutoPlayingIds.clear();
                        mAutoPlayingContents.clear();
                        cursor.moveToFirst();

                        for (int i = 0; i < cursorCount; i++) {
                            // Containers (is_container not 0) are skipped, so only playable items
                            // enter the list.
                            if (cursor.getInt(1) == 0) {
                                short contentId = (short) cursor.getInt(0);
                                mAutoPlayingIds.add(contentId);

                                ContentInfo contentInfo = getContentInfo(contentId);
                                mAutoPlayingContents.add(contentInfo);
                            }
                            cursor.moveToNext();
                        }

                        ret = true;
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * Reads the player status of the renderer and notifies it to the listeners.<br>
     * Runs on the handler thread.
     */
    private void requestContentPlayerStatusImpl(DlnaManagerService.Connection mConnection) {
        // Reads the renderer's status (up to MAX_LOOP_COUNT tries, stopping early if the
        // connection flag is cleared), adapts it for photos, stores it if one was read, and hands
        // listeners a new ContentPlayerStatus built from it, or null.
        RendererInfo rendererInfo = getRendererInfo();
        ContentPlayerStatus contentPlayerStatus = null;

        if (rendererInfo != null) {
            final String udn = rendererInfo.getUdn();

            int loopCount = MAX_LOOP_COUNT;

            boolean modelType;
            while ((contentPlayerStatus == null) && (mConnection.flag) && (loopCount > 0)) {
                modelType = (rendererInfo.getModelType() != 0);
                contentPlayerStatus = JNI_getContentPlayerStatus(udn, mSelectedZone, modelType, false);
                loopCount--;
            }

            // For photos the stored play status is kept in place of the renderer's, because play
            // and pause of a slide show are emulated here rather than sent to the renderer.
            if (isPhotoContent() && contentPlayerStatus != null) {
                /* at photo contents */
                if (mContentPlayerStatus != null) {
                    // use memory state at PHOTO_CONTENT if mContentPlayerStatus exists
                    contentPlayerStatus.setPlayStatus(mContentPlayerStatus.getPlayStatus());
                }
                List<String> list =
                    changeActionsForPhoto(contentPlayerStatus.getPlayActions(), mIsPhotoSlideShow);
                contentPlayerStatus.setPlayActions(list);
            }

            // A failed read leaves the previous stored status in place.
            if (contentPlayerStatus != null) {
                mContentPlayerStatus = contentPlayerStatus;
            }
        }

        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    if (contentPlayerStatus != null) {
                        // Listeners get a new object built from the status, not the stored
                        // instance.
                        listener.onNotifyStatusObtained(
                            new ContentPlayerStatus(contentPlayerStatus));
                    } else {
                        listener.onNotifyStatusObtained(null);
                    }
                }
            }
        }
    }

    /**
     * Sets the content and starts auto playing. Runs on the handler thread.
     * 
     * @param contentId Object ID of the content
     */
    private void setContentImpl(String contentId) {
        // Switching content ends any current auto play first, without the finish event, so the old
        // lists and mode don't leak into the new session.
        stopAutoPlaying(false, false);

        // Clears a leftover transition so the next play event is not taken as a gapless change.
        mIsTransitioning = false;

        // Besides returning the content, this sets mCurrentContentId and mRootObjectId, which
        // setPlayingContents and setAutoPlayingContent rely on.
        mContentInfo = getContentInfo(contentId);

        // Outside a playlist the browsed server becomes the playing server, used by
        // autoPlayingPlay when a content has no server udn of its own.
        if (!mIsPlaylistPlaying) {
            mPlayingServerInfo = mServerInfo;
        }

        // Status 5 tells listeners the content changed; auto mode is still NON here, so nothing is
        // posted to autoPlayingImpl.
        onPlayStatusChanged(5);

        // When no playable items are found nothing is played and auto mode stays off.
        if (setPlayingContents()) {
            // Acquired Succeeded
            LogUtil.i("startAutoPlaying");

            mIsPhotoSlideShow = false;
            // Order matters: this flag makes the setAutoPlayingContent call inside autoPlayingPlay
            // keep the chosen content instead of advancing.
            mIsSettedContentIndex = true;
            setAutoPlayingMode(AUTOPLAYING_MODE_AUTO);

            // Marks a first set, so autoPlayingImpl only preloads the next content on the coming
            // play event and a failure ends auto play.
            mIsFirstSet = true;
            autoPlayingPlay();

        }

    }

    private void startShuffleImpl(){
        LogUtil.IN();
        // The mode before the switch decides whether a gapless preload must be redone.
        boolean isAutoPlay = (mAutoPlayingMode == AUTOPLAYING_MODE_AUTO);
        
        setAutoPlayingMode(AUTOPLAYING_MODE_SHUFFLE);
        // The shuffle order changes which id follows the current one, so a running auto play gets
        // its preload replaced; setNextContent builds the shuffle list if it is empty.
        if (mIsSupportedGapless && isAutoPlay) {
            // shuffle auto play
            setNextContent();
        }
    }

    /**
     * Play command. Runs on the handler thread.
     */
    private void playImpl(DlnaManagerService.Connection connection) {
        LogUtil.IN();

        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            final String udn = rendererInfo.getUdn();

            // Without auto play the command goes straight to the renderer.
            if (mAutoPlayingMode == AUTOPLAYING_MODE_NON) { // Normal mode
                JNI_play(udn);
            } else {

                // In auto mode nothing happens while an earlier request is pending or no status
                // has been read.
                if (mContentPlayerStatus != null) {
                    if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_NON) {
                        if (mContentInfo != null) {
                            // Play on a photo turns the slide show on before the status switch
                            // below.
                            if (mContentInfo.getType() == 4) {
                                /* at photo contents */
                                mIsPhotoSlideShow = true;
                            }
                        }

                        // Status 1 and 3 resume the current content on the renderer; 0, 2, 5 and 9
                        // start the current content again through autoPlayingPlay; other statuses
                        // are ignored.
                        switch (mContentPlayerStatus.getPlayStatus()) {
                        case 1:
                            // A paused slide show resumes without any renderer command: the
                            // actions are rebuilt to offer Pause and status 0 is announced, which
                            // posts to autoPlayingImpl and starts the photo timer.
                            if (mIsPhotoSlideShow) {
                                /* at photo contents */
                                List<String> list =
                                    changeActionsForPhoto(mContentPlayerStatus.getPlayActions(), mIsPhotoSlideShow);
                                mContentPlayerStatus.setPlayActions(list);

                                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_PLAY);
                                onPlayStatusChanged(0);
                                onPlayActions(mContentPlayerStatus.getPlayActionsString());
                                break;
                            }
                            // fall through
                        case 3:
                            // The request status is set only when the renderer accepted play, so a
                            // refused play leaves commands unblocked.
                            if (JNI_play(udn)) {
                                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_PLAY);
                            }
                            break;
                        case 0:
                        case 2:
                        case 5:
                        case 9:
                            // The PLAY request makes setAutoPlayingContent inside autoPlayingPlay
                            // clear it and keep the current content, so the same content restarts
                            // instead of the next one.
                            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_PLAY);
                            autoPlayingPlay();
                            break;
                        default:
                            break;
                        }
                    }
                }
            }

        }

        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    listener.onPlayerCommandFinished(1);
                }
            }
        }

        // The icon is shown after every play command, even when nothing was sent to the renderer.
        showNotificationIcon();
    }

    /**
     * Pause command. Runs on the handler thread.
     */
    private void pauseImpl(DlnaManagerService.Connection mConnection) {
        LogUtil.IN();

        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            final String udn = rendererInfo.getUdn();

            if (mAutoPlayingMode == AUTOPLAYING_MODE_NON) { // Normal mode
                JNI_pause(udn);
            } else {
                if (mContentPlayerStatus != null) {
                    // Pause in auto mode acts only while playing (status 0) with no request
                    // pending.
                    if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_NON) {
                        if (mContentPlayerStatus.getPlayStatus() == 0) {
                            // A photo slide show is paused here without a renderer command: the
                            // timer is cancelled and a paused state is announced by
                            // virtualPauseForSlideShow.
                            if (mContentInfo.getType() == 4) {
                                /* at photo contents */
                                removeCallbacks(mRunAutoPlaying);

                                mIsPhotoSlideShow = false;
                                virtualPauseForSlideShow();
                            } else {
                                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_PAUSE);

                                // The PAUSE request is cleared when the pause event reaches
                                // autoPlayingImpl, or by the clear timer.
                                JNI_pause(udn);
                            }
                        }
                    }
                }
            }

        }

        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    listener.onPlayerCommandFinished(1);
                }
            }
        }
    }

    private void virtualPauseForSlideShow() {
        // With mIsPhotoSlideShow false the actions offer Play. Announcing status 1 posts to
        // autoPlayingImpl, whose pause case clears the PAUSE request set here.
        List<String> list =
            changeActionsForPhoto(mContentPlayerStatus.getPlayActions(), mIsPhotoSlideShow);
        mContentPlayerStatus.setPlayActions(list);

        setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_PAUSE);

        onPlayStatusChanged(1);
        onPlayActions(mContentPlayerStatus.getPlayActionsString());
    }


    /**
     * Stop command. Runs on the handler thread.
     */
    private void stopImpl(DlnaManagerService.Connection mConnection) {
        LogUtil.IN();

        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            final String udn = rendererInfo.getUdn();

            if (mAutoPlayingMode == AUTOPLAYING_MODE_NON) { // Normal mode
                JNI_stop(udn);
            } else {
                if (mContentPlayerStatus != null) {
                    if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_NON) {
                        if (mContentInfo != null) {
                            // Stopping a photo only cancels the slide show timer; the renderer is
                            // not told to stop and auto mode stays on.
                            if (mContentInfo.getType() == 4) {
                                /* at photo contents */
                                removeCallbacks(mRunAutoPlaying);

                                mIsPhotoSlideShow = false;
                            } else {
                                // Statuses 2, 5 and 9 need no stop; otherwise the STOP request
                                // makes autoPlayingImpl treat the coming stop event as a user
                                // stop, so auto play does not advance.
                                switch (mContentPlayerStatus.getPlayStatus()) {
                                case 2:
                                case 5:
                                case 9:
                                    break;
                                default:
                                    setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_STOP);
                                    JNI_stop(udn);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    listener.onPlayerCommandFinished(1);
                }
            }
        }
    }

    /**
     * Skip command. Runs on the handler thread.
     */
    private void skipImpl(DlnaManagerService.Connection connection, int type) {
        LogUtil.IN();

        RendererInfo rendererInfo = getRendererInfo();

        // Without auto play, previous and next go to the renderer's own commands.
        if (mAutoPlayingMode == AUTOPLAYING_MODE_NON) {
            // Normal Mode
            if (rendererInfo != null) {
                final String udn = rendererInfo.getUdn();

                if (type == 0) {
                    JNI_previous(udn);
                } else {
                    JNI_next(udn);
                }
            }
        } else { // Auto Play , Shuffle
            // When a gapless preload succeeded, next is left to the renderer; if it refuses, the
            // skip falls back to stop, choose and set.
            if (mIsSupportedGapless && mIsLastSetNextContentSuccessful && type == 1) {
                if (!JNI_next(rendererInfo.getUdn())) {
                    //next failed !! -> stop -> set -> autoPlayingPlay
                    executeSkip(rendererInfo, type);
                }
            } else {                
                // Previous skips and renderers without a successful preload always take the stop,
                // choose and set path.
                executeSkip(rendererInfo, type);
            }
        }

        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    listener.onPlayerCommandFinished(1);
                }
            }
        }
    }

    private void executeSkip(RendererInfo rendererInfo, int type) {
        // Do nothing while a request is pending
        if (mContentPlayerStatus != null) {
            // Nothing happens while another request is pending, so repeated skip presses within
            // one transition are dropped.
            if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_NON) {
                if (mContentInfo != null) {
                    if (mContentInfo.getType() == 4) {
                        /* at photo contents */
                        removeCallbacks(mRunAutoPlaying);
                    }
                }
                if (rendererInfo != null) {
                    // The direction and current position are kept for setAutoPlayingContent, which
                    // decides between previous, restart and next.
                    mIsSkipMinus = (type == 0);

                    final String udn = rendererInfo.getUdn();

                    // While playing or paused the next content is set once the stop is reported;
                    // otherwise it is set right away.
                    switch (mContentPlayerStatus.getPlayStatus()) {
                    // While playing or paused the new content is chosen after the stop event:
                    // autoPlayingImpl sees PLAYING_SKIP, clears it and calls autoPlayingPlay.
                    case 0:     // at Play
                    case 1:     // at Pause
                        setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_PLAYING_SKIP);
                        mSkipPosition = mCurrentPosition;
                        JNI_stop(udn);
                        break;
                    default: // at other cases
                        // In other states no stop event is expected to drive the skip, so the next
                        // content is chosen right after the stop; if it changes,
                        // setAutoPlayingContent clears the SKIP request and announces status 9.
                        setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_SKIP);
                        mSkipPosition = mCurrentPosition;
                        JNI_stop(udn);
                        setAutoPlayingContent();
                        break;
                    }

                }

            }
        }
    }
    /**
     * Seek command. Runs on the handler thread.
     */
    private void seekImpl(DlnaManagerService.Connection connection, int positionInSecond) {
        LogUtil.d("second=" + positionInSecond + "sec");

        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            final String udn = rendererInfo.getUdn();

            // In auto mode seeking is allowed only while playing (0) or paused (1) with no request
            // pending.
            if (mAutoPlayingMode == AUTOPLAYING_MODE_NON) { // Normal mode
                JNI_seek(udn, positionInSecond);
            } else {
                if (mContentPlayerStatus != null) {
                    if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_NON) {
                        switch (mContentPlayerStatus.getPlayStatus()) {
                        case 0:
                        case 1:
                            JNI_seek(udn, positionInSecond);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }

        }

        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    listener.onPlayerCommandFinished(1);
                }
            }
        }
    }

    /**
     * Volume command. Runs on the handler thread.
     */
    private void setVolumeImpl(DlnaManagerService.Connection connection, float volume) {
        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            boolean modelType = (rendererInfo.getModelType() != 0);
            // Non-zone models always use zone 1.
            int zone = modelType ? mSelectedZone : 1;

            String volumeStr = Float.toString(volume);
            // Non-zone models get only the integer part of the text: 35.0 is sent as "35" and
            // -12.5 as "-12"; zone models get the full text with the selected zone.
            if (!modelType) {
                // integer part only
                String strs[] = volumeStr.split("\\.");
                volumeStr = strs[0];
            }

            JNI_setVolume(rendererInfo.getUdn(), zone, volumeStr, modelType);
        }

        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    // Volume commands finish with code 1001 instead of the code 1 used by playback
                    // commands.
                    listener.onPlayerCommandFinished(1001);
                }
            }
        }
    }

    /**
     * Mute command. Runs on the handler thread.
     * 
     * @param isMute mute ON / OFF setting.
     */
    private void setMuteImpl(DlnaManagerService.Connection mConnection, boolean isMute) {
        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            boolean modelType = (rendererInfo.getModelType() != 0);
            // Unlike the other commands, mute sends no command-finished notification.
            int zone = modelType ? mSelectedZone : 1;
            JNI_setMute(rendererInfo.getUdn(), zone, isMute, modelType);
        }
    }

    /**
     * Repeat mode command. Runs on the handler thread.
     * 
     * @param repeatMode Setting value of repeat mode.
     */
    private void setRepeatModeImpl(DlnaManagerService.Connection connection, int repeatMode) {
        LogUtil.d("RepeatMode Changed");

        LogUtil.d(" Before : " + mRepeatMode);
        LogUtil.d(" After  : " + repeatMode);

        boolean changed = (mRepeatMode != repeatMode ? true : false);

        mRepeatMode = repeatMode;
        
        // The next content depends on the repeat mode (ONE repeats the current id, ALL wraps to
        // the first), so a gapless preload is replaced when the mode changes.
        if (mIsSupportedGapless && changed) {
            setNextContent();
        }
    }

    private void setPlayPosition(DlnaManagerService.Connection connection, int position, int totalTime) {
        // Runs on the handler thread for each position report posted by onPlayPositionChanged.
        mCurrentPosition = position;
        mCurrentDuration = totalTime;
    }


    /**
     * The play content index setting in Auto-play playlist.<br>
     * <br>
     */
    private void setAutoPlayingContent() {
        // Decides which content plays next and stores it in mCurrentContentId and mContentInfo;
        // autoPlayingPlay calls it before every start. The first call after setContentImpl only
        // consumes this flag and keeps the chosen content.
        if (mIsSettedContentIndex) {
            mIsSettedContentIndex = false;
            return;
        }

        // Played by the jumped content.
        if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_STOP) {
            // A STOP or PLAY request is consumed here and the current content kept, so a user stop
            // or a play from a stopped state restarts the same content.
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            return;
        }

        // By Play frag
        if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_PLAY) {
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            return;
        }

        // Statuses 5 and 9 mean a content change was already announced, so without a SKIP request
        // no further move happens.
        if (mAutoPlayingRequestStatus != AUTOPLAYING_STATUS_REQUEST_SKIP
            && mContentPlayerStatus != null) {
            int currentPlayStatus = mContentPlayerStatus.getPlayStatus();
            if (currentPlayStatus == 5 || currentPlayStatus == 9) {
                /*
                 * A step in skipping
                 */
                return;
            }
        }

        List<Short> playingIds;
        if (mAutoPlayingMode == AUTOPLAYING_MODE_SHUFFLE) {
            // Shuffle mode
            if (mShufflePlayingIds.isEmpty()) {
                // if shuffle list empty -> to create.
                createShuffleList();
            }
            playingIds = mShufflePlayingIds;
        } else {
            playingIds = mAutoPlayingIds;
        }

        boolean isChangeContent = false;
        // The cast makes the argument box to Short; an int would box to Integer, which never
        // equals a Short element. -1 means the current id is not in the list, as with an empty
        // list.
        int contentIndex = playingIds.indexOf((short)mCurrentContentId);

        if (contentIndex == -1) {
            // Playlist is empty.
            isChangeContent = false;
            // Without a position in the list there is nothing to advance to, so auto play ends
            // with the finish event.
            stopAutoPlaying(true, false);
        } else {
            //-- future contents gets

            // case of Repeat ONE
            if (mRepeatMode == REPEAT_ONE) {
                // Repeat one keeps mCurrentContentId and only flags a change, and also drops a
                // pending previous-skip.
                isChangeContent = true;
                mIsSkipMinus = false;
            } else if (mIsSkipMinus) {
                // case of Skip minus
                if (contentIndex != 0) {
                    // case of not first of list.
                    if (mSkipPosition <= SKIP_JUDGMENT_POSITION) {
                        // near the start: go to the previous track
                        mCurrentContentId = playingIds.get(contentIndex - 1);
                        // Example with list [10, 11, 12] and current 11: a previous-skip at
                        // position 2 selects 10; at position 8 nothing changes and autoPlayingPlay
                        // restarts 11.
                        isChangeContent = true;
                    } else {
                        isChangeContent = false;
                    }
                } else {
                    // case of first of list.
                    if (mRepeatMode == REPEAT_ALL
                        || mContentInfo.getType() == 4) {
                        // Playlist starts over, or photo contents.
                        if (mSkipPosition <= SKIP_JUDGMENT_POSITION) {                            
                            // near the start: go to the last track
                            mCurrentContentId = playingIds.get(playingIds.size() - 1);
                            isChangeContent = true;
                        } else {
                            isChangeContent = false;
                        }
                    } else {
                        // At the first content without repeat-all, a previous-skip near the start
                        // flags a change but keeps the id, so the first content starts over; later
                        // it stays as is.
                        isChangeContent = (mSkipPosition > SKIP_JUDGMENT_POSITION) ? false : true;
                    }

                }
                mIsSkipMinus = false;
            } else {
                // normally
                if (contentIndex != playingIds.size() - 1) {
                    // case of not last of list.
                    mCurrentContentId = playingIds.get(contentIndex + 1);

                    // Forward example with [10, 11, 12]: current 11 moves to 12; at 12 it wraps to
                    // 10 with repeat-all or for photos.
                    isChangeContent = true;
                } else if (contentIndex == playingIds.size() - 1) {
                    // case of last of list.
                    if (mRepeatMode == REPEAT_ALL
                        || mContentInfo.getType() == 4) {
                        // Playlist starts over, or photo contents.
                        mCurrentContentId = playingIds.get(0);
                        isChangeContent = true;
                    } else {
                        // Has not been restarted from the beginning
                        isChangeContent = false;

                        RendererInfo rendererInfo = getRendererInfo();
                        if (rendererInfo != null) {
                            // At the end of the list without repeat the renderer is stopped with a
                            // STOP request, and stopAutoPlaying then clears the request, the lists
                            // and the mode and sends status 8.
                            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_STOP);
                            JNI_stop(rendererInfo.getUdn());
                        }

                        stopAutoPlaying(true, false);
                    }
                }
            }
        }
        // The captured skip position applies to one decision only.
        mSkipPosition = 0;

        if (isChangeContent) {
            // The content comes from the auto play list built by setPlayingContents, so no
            // provider query runs here.
            mContentInfo = getPlayContentInfo(mCurrentContentId);
            // A skip started outside playing and paused states announces status 9; other changes
            // announce 5. Both also reach autoPlayingImpl while auto mode is on.
            if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_SKIP) {
                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
                onPlayStatusChanged(9);
            } else {
                onPlayStatusChanged(5);
            }
        } else {
            if (mAutoPlayingRequestStatus == AUTOPLAYING_STATUS_REQUEST_SKIP) {
                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            }
        }
    }

    /***
     * To create a shuffle list.
     */
    private void createShuffleList() {
        // Builds a shuffled copy of mAutoPlayingIds that starts with the current id. Example: ids
        // [10, 11, 12, 13] with current 12 give [12, then 10, 11 and 13 in random order].
        mShufflePlayingIds.clear();

        List<Short> tempIds = new ArrayList<Short>(mAutoPlayingIds);

        // indexOf returns an int, so remove(int) removes by position rather than by value; the
        // (short) cast is needed for indexOf to match the Short elements.
        tempIds.remove(mAutoPlayingIds.indexOf((short)mCurrentContentId));
        Collections.shuffle(tempIds);

        mShufflePlayingIds.add((short)mCurrentContentId);

        for (Short shuffleId : tempIds) {
            mShufflePlayingIds.add(shuffleId);
        }
    }

    /**
     * Playlist stop auto play.<br>
     * 
     * @param isFinished Send finish event requirements.
     * @param isPlaylistIncluded Playlisted is also included in the object to stop.
     */
    public void stopAutoPlaying(boolean isFinished, boolean isPlaylistIncluded) {
        LogUtil.IN();

        // Ends auto play: stops the photo timer, resets mode and request status, empties all
        // playing lists, ends monitoring no longer requested by anyone, and forgets the playing
        // server. With isFinished, status 8 is sent even when no auto play was running.
        if (mAutoPlayingMode != AUTOPLAYING_MODE_NON) {
            // With isPlaylistIncluded true only a playlist session is stopped; with false any auto
            // play session is.
            if ((isPlaylistIncluded && mIsPlaylistPlaying) || (!isPlaylistIncluded)) {
                LogUtil.i("stopAutoPlaying");

                if (mContentInfo != null) {
                    if (mContentInfo.getType() == 4) {
                        /* at photo contents */
                        removeCallbacks(mRunAutoPlaying);
                    }
                }

                // The mode is set to NON before the status 8 below, so that status is not posted
                // to autoPlayingImpl.
                setAutoPlayingMode(AUTOPLAYING_MODE_NON);
                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
                mAutoPlayingIds.clear();
                mAutoPlayingContents.clear();
                mShufflePlayingIds.clear();

                // Completes an end of monitoring that endStateMonitoringImpl deferred because auto
                // play was running.
                if (mIsMonitoring && mMonitoringCount == 0) {
                    LogUtil.i("stateMonitoring <---");
                    JNI_requeatPlayPosition(false);
                    JNI_removeServerNotifyListener();
                    JNI_endStateMonitoring();
                    mIsMonitoring = false;
                }
                mIsSkipMinus = false;
                mIsFirstSet = false;
                mPlayingServerInfo = null;
            }
        }

        // onPlayStatusChanged hides the notification icon for status 8 and tells listeners
        // playback finished.
        if (isFinished) {
            onPlayStatusChanged(8);
        }
    }

    /**
     * Acquisition of sorting method of contents.<br>
     * 
     * @param rootObjectId Object ID of root
     * @return Sorting method of contents.
     */
    private String getSortType(String rootObjectId) {
        // Looks up the type of the root row in the current table and maps it to a sort column
        // through the overload below; with no row, titles sort the list.
        String sortType = "sort_title";
        Uri uri = mIsSearchList ? SEARCH_CONTENT_URI : CONTENT_URI;
        Cursor cursor =
            mContext.getContentResolver().query(
                uri,
                new String[] { "type" },
                "object_id=?",
                new String[] { String.valueOf(mRootObjectId) },
                null);
        // A missing cursor or an empty result keeps the "sort_title" default.
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    sortType = getSortType(cursor.getInt(0), rootObjectId);
                }
            } finally {
                cursor.close();
            }
        }

        return sortType;
    }

    /**
     * Decides the sort column from the type of the root object.<br>
     * Type 9 without type 9 children sorts by track number when the first two track numbers differ.
     * 
     * @param type Type of the root object.
     * @param rootObjectId Object ID of root.
     * @return Sorted column.
     */
    private String getSortType(int type, String rootObjectId) {
        // Type 2 sorts by track number, type 6 by _id, type 9 by the track-number rule in the
        // javadoc, anything else by title.
        String sortType = "sort_title";

        if (type == 2) {
            sortType = "track_number";
        } else if (type == 6) {
            sortType = "_id";
        } else if (type == 9) {
            int countUnderAlbum = 0;
            Uri uri;
            if (mIsSearchList) {
                uri = SEARCH_CONTENT_URI;
            } else {
                uri = CONTENT_URI;
            }
            // The "limit" text is appended to the ORDER BY argument, which works when the provider
            // passes the sort clause into SQL; a single row answers whether any type 9 child
            // exists.
            Cursor query1 =
                mContext.getContentResolver().query(
                    uri,
                    new String[] { "type" },
                    "root_object_id=? AND type=9",
                    new String[] { rootObjectId },
                    "type limit 1");
            if (query1 != null) {
                // Only zero or nonzero matters: any type 9 child keeps title order.
                countUnderAlbum = query1.getCount();
                query1.close();
            }
            if (countUnderAlbum == 0) {
                // The two lowest track numbers of the type 3 children decide the order: 1 and 2
                // differ, so track order; 0 and 0 are equal, so title order.
                Cursor query2 =
                    mContext.getContentResolver().query(
                        uri,
                        new String[] { "track_number" },
                        "root_object_id=? AND type=3",
                        new String[] { rootObjectId },
                        "track_number limit 2");
                if (query2 != null) {
                    try {
                        // With fewer than two such children the title order stays.
                        if (query2.getCount() > 1) {
                            query2.moveToFirst();
                            int trackNumberColumn = query2.getColumnIndexOrThrow("track_number");
                            int trackNumber1 = query2.getInt(trackNumberColumn);
                            if (query2.moveToNext()) {
                                int trackNumber2 = query2.getInt(trackNumberColumn);
                                if (trackNumber1 != trackNumber2) {
                                    sortType = "track_number";
                                }
                            }
                        }
                    } finally {
                        query2.close();
                    }
                }

            } else {
                sortType = "sort_title";
            }
        }

        return sortType;
    }

    /**
     * Persist content information contents list.<br>
     * 
     * @param contentsUri Content URI to store.
     * @param rootObjectId Object ID of root.
     * @param contentList
     */
    private void persistContentInfo(Uri contentsUri, String rootObjectId, ContentInfo[] contentList) {
        // Inserts one row per content under rootObjectId, reusing one ContentValues; photos (type
        // 4) and videos (type 5) are skipped unless their display setting is on.
        ContentValues initialValues = new ContentValues();

        for (ContentInfo info : contentList) {
            int type = info.getType();
            boolean isDisplay;

            if (type == 4) {
                isDisplay = mIsDisplayPhoto;
            } else if (type == 5) {
                isDisplay = mIsDisplayVideo;
            } else {
                isDisplay = true;
            }
            // Rows are inserted one at a time through the provider.
            if (isDisplay) {
                prepareContentInfoValues(initialValues, rootObjectId, info);
                mContext.getContentResolver().insert(contentsUri, initialValues);
            }
        }
    }

    /**
     * Clear ContentValues and set up contents information.<br>
     * 
     * @param values work ContentValues instances.
     * @param rootObjectId Object ID of root contents list.
     * @param contentInfo Content installed information.
     */
    private static void prepareContentInfoValues(
        ContentValues values, String rootObjectId, ContentInfo contentInfo) {
        // Clearing first keeps search_kind from a previous search item out of a non-search row,
        // since the values object is reused.
        values.clear();

        values.put("root_object_id", rootObjectId);
        values.put("object_id", contentInfo.getObjectId());
        String title = contentInfo.getTitle();
        values.put("title", title);
        // The stored sort key is what "sort_title" ordering uses in getSortType and
        // setPlayingContents.
        values.put("sort_title", buildSortTitle(title));
        values.put("album_name", contentInfo.getAlbumName());
        values.put("artist_name", contentInfo.getArtistName());
        values.put("TotalTime", contentInfo.getTotalTime());
        values.put("track_number", contentInfo.getTrackNumber());
        values.put("artwork_uri", contentInfo.getArtworkUri());
        values.put("is_container", contentInfo.isContainer());
        values.put("type", contentInfo.getType());
        values.put("extension", contentInfo.getExtension());
        values.put("is_enable", contentInfo.isEnable());

        // Only search results carry a search kind.
        if( contentInfo.getIsSearch() ){
            values.put("search_kind", contentInfo.getSearchKind() );
        }

    }

    /**
     * Title column making.<br>
     * 
     * @param title Title column.
     * @return Title column made.
     */
    private static String buildSortTitle(String title) {
        // Only titles longer than four characters lose a leading "A " or "The ",
        // case-insensitively: "The Wall" becomes "Wall" and "A Day" becomes "Day", while "The" and
        // "A Bc" are kept whole. "The " is checked before "A ".
        if (title.length() > 4) {
            String withoutArticle =
                title.substring(0, 2).equalsIgnoreCase("A ") ? title.substring(2, title.length()) : title;
            if (title.substring(0, 4).equalsIgnoreCase("THE ")) {
                title = title.substring(4, title.length());
            } else {
                title = withoutArticle;
            }
        }

        // Titles not starting with an ASCII letter get a "#" prefix, so "2nd Song" sorts as "#2ND
        // SONG". The title must be non-null.
        Pattern p = Pattern.compile("[a-zA-Z]");
        // Only the first character is tested; an empty title has no letter and becomes "#".
        Matcher m = p.matcher(title.length() == 0 ? title : title.substring(0, 1));
        if (m.find()) {
            // Locale.ENGLISH keeps the upper-casing independent of the device language.
            title = title.toUpperCase(Locale.ENGLISH);
        } else {
            title = "#" + title.toUpperCase(Locale.ENGLISH);
        }

        return title;
    }

    /**
     * DMCP List status changed notification.<br>
     * <br>
     * List Update Notification.
     * 
     * @param bBuffering Buffering state.
     */
    private void notifyListChanged(boolean bBuffering) {
        // true is sent after rows were stored (the list grew), false when acquisition ends,
        // including when the first reply is empty.
        synchronized (mContentPlayerListeners) {
        	LogUtil.d("onListChanged, " + bBuffering);

            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                	listener.onListChanged(bBuffering);
                }
            }
        }
    }

    /**
     * Cancel the content list acquisition, if it is running.<br>
     */
    private void cancelContentInfoTaskIfRunning() {
        // Cancelling with interruption sets isCancelled, which the task checks between pages and
        // before storing a page, and AsyncTask then runs onCancelled instead of onPostExecute.
        if (mContentInfoTask != null) {
            mContentInfoTask.cancel(true);
            mContentInfoTask = null;
        }
    }

    /**
     * Starts acquiring the content list from the server. Runs on the handler thread.<br>
     * 
     * @param objectId Object ID to be retrieved.
     */
    private void startGetContentListImpl(String objectId) {
        // Reads the first page of a folder on the handler thread, stores it, notifies listeners,
        // and starts a GetContentInfoTask for the rest. Rows already stored for the folder are not
        // requested again.
        if (mServerInfo == null) {
            return;
        }

        BaseContentInfoTask taskToExecute;

        // Only one acquisition runs at a time; the old task is cancelled before rows for the new
        // folder are written.
        cancelContentInfoTaskIfRunning();

        Uri contentsUri = CONTENT_URI;
        int offset = 0;
        int totalMatches = 0;

        // Contents already stored for this object are not acquired again.
        Cursor c =
            mContext.getContentResolver().query(
                contentsUri,
                new String[] { "_id" },
                "root_object_id=?",
                new String[] { String.valueOf(objectId) },
                null);
        // The count of stored rows becomes the start offset: with 120 rows already stored the
        // server is asked from 120 on.
        if (c != null) {
            try {
                offset = c.getCount();
            } finally {
                c.close();
            }
        }

        // Recomputed so the list and later auto play use the folder's order.
        mSortType = getSortType(objectId);

        String udn = mServerInfo.getUdn();
        ContentsList contentsList =
            JNI_getContentList(udn, objectId, offset, FIRST_GET_CONTENT_COUNTS, mFilter);

        // A null reply is treated like a disconnection of that server: listeners hear
        // onSsdpNotify, and if it is the browsed or playing server the delayed disconnect handling
        // runs.
        if (contentsList == null) {
            // DMS is sudden disconnection
            onServerNotify(udn, false);
            return;
        }

        ContentInfo[] list = contentsList.getContentsList();
        // An empty first page, for example when every row was already stored, ends with a true
        // then false notification and starts no task.
        if (list == null || list.length == 0) {
            // DMCP List NG END.
            notifyListChanged(true);
            notifyListChanged(false);
            return;
        }

        // The server's total lets the task stop when its offset reaches it.
        totalMatches = contentsList.getTotalMatches();
        LogUtil.d("totalMatches=" + totalMatches);

        // write contentsList.
        persistContentInfo(contentsUri, objectId, list);

        // DMCP List COMPLETE
        notifyListChanged(true);

        // The task continues right after the stored page, 50 rows later for a full first page.
        offset += list.length;

        // Later pages use MAX_GET_CONTENT_COUNTS and run in the background, so the handler thread
        // is free after the first page.
        taskToExecute = new GetContentInfoTask(udn, objectId, totalMatches, offset, MAX_GET_CONTENT_COUNTS, mFilter);

        mContentInfoTask = taskToExecute;
        taskToExecute.execute();
    }

    /**
     * Starts searching the content list on the server. Runs on the handler thread.<br>
     * 
     * @param objectId Object ID to be retrieved.
     */
    private void startSearchContentListImpl(String objectId) {
        // Runs a search for the given folder: previous search rows for it are deleted, the first
        // kind's first page is requested here with retries, and a SearchContentInfoTask continues
        // with the remaining pages and kinds.
        if (mServerInfo == null) {
            return;
        }

        BaseContentInfoTask taskToExecute;

        cancelContentInfoTaskIfRunning();

        Uri contentsUri = SEARCH_CONTENT_URI;
        int offset = 0;
        int totalMatches = 0;

        // Deleting old results means every search starts at offset 0 for this folder.
        mContext.getContentResolver().delete(contentsUri, "root_object_id=?", new String[] { String.valueOf(objectId) });

        mSortType = getSortType(objectId);

        // With no kinds to search, listeners get the end notifications and nothing is requested.
        if (mSearchKinds.length <= 0) {
            notifyListChanged(true);
            notifyListChanged(false);
            return;
        }

        String udn = mServerInfo.getUdn();

        // first
        int i = 0;

        int loopCount = MAX_LOOP_COUNT;
        ContentsList contentsList = null;
        // Each null reply sleeps SEARCH_WAIT before the next try, up to MAX_LOOP_COUNT tries, all
        // on the handler thread.
        while ((contentsList == null) && (loopCount > 0)) {
            contentsList =
                JNI_searchContentList(udn, objectId, offset, FIRST_GET_CONTENT_COUNTS, mFilter, mKey, mSearchKinds[i]);
            
            //contentsList not collect
            if(contentsList == null){
                try {
                    Thread.sleep(SEARCH_WAIT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loopCount--;
            }else{
                break;
            }
        }

        // After every try failed, listeners get notifyContentsListNull instead of list
        // notifications, and no task starts.
        if (contentsList == null) {
            LogUtil.w("contentsList == null");
            synchronized (mContentPlayerListeners) {
                for (ContentPlayerListener listener : mContentPlayerListeners) {
                    if (listener != null) {
                        listener.notifyContentsListNull();
                    }
                }
            }
            return;
        }

        ContentInfo[] list = contentsList.getContentsList();

        totalMatches = contentsList.getTotalMatches();
        LogUtil.d("totalMatches=" + totalMatches);

        // An empty first page leaves offset at 0, which makes the task skip the first kind.
        if (list != null && list.length != 0) {
            int j = 0;
            while (j < list.length) {
                // Each item is tagged with the kind it was found under, stored in the search_kind
                // column.
                list[j].setSearchKind(mSearchKinds[i]);
                j++;
            }

            // write contentsList.
            persistContentInfo(contentsUri, objectId, list);

            offset += list.length;
        }

        // DMCP List COMPLETE
        notifyListChanged(true);

        // The task receives the full kinds array and decides from the offset whether the first
        // kind still needs more pages.
        taskToExecute = new SearchContentInfoTask(
            udn, objectId, totalMatches, offset, MAX_GET_CONTENT_COUNTS, mFilter, mKey, mSearchKinds);

        mContentInfoTask = taskToExecute;
        taskToExecute.execute();
    }

    /**
     * DmsInfoList reload.<br>
     * 
     */
    private void reloadDmsInfoListimpl(DlnaManagerService.Connection connection) {
        JNI_refreshDmsInfoList();
    }

    /**
     * Computes the content to follow the current one and preloads it on a gapless renderer, or
     * clears the preload when there is none. Example with [10, 11, 12] and current 12: REPEAT_ALL
     * preloads 10, REPEAT_ONE 12, REPEAT_OFF clears.
     */
    private void setNextContent() {
        LogUtil.IN();
        List<Short> playingIds;
        // In shuffle mode the order comes from the shuffle list, built here if needed with the
        // current id first.
        if (mAutoPlayingMode == AUTOPLAYING_MODE_SHUFFLE) {
            // Shuffle mode
            if (mShufflePlayingIds.isEmpty()) {
                // Shuffle list empty -> to create.
                createShuffleList();
            }
            playingIds = mShufflePlayingIds;
        } else {
            playingIds = mAutoPlayingIds;
        }

        // The (short) cast makes indexOf match the Short elements.
        int contentIndex = playingIds.indexOf((short) mCurrentContentId);
        // -1 stays when the current id is not in the list, which leads to clearing the preload.
        short nextContentId = -1;

        if (contentIndex != -1) {
            //索引有效 计算再生id
            if (mRepeatMode == REPEAT_ONE) {
                //重复当前曲目
                nextContentId = playingIds.get(contentIndex);
            } else if (contentIndex != playingIds.size() - 1) {
                //索引不是最后一个
                nextContentId = playingIds.get(contentIndex + 1);
            } else if (mRepeatMode == REPEAT_ALL) {
                //索引是最后一个 重复再生
                nextContentId = playingIds.get(0);
            } else {
                //索引是最后一个 不重复再生
                nextContentId = -1;
            }
        }
        // Stored for onPlayPositionChanged, which only infers a track change when this is not -1,
        // and for autoPlayingImpl, which makes it current after the change.
        mNextContentId = nextContentId;

        // Returns null for -1, so the preload is cleared in that case too.
        mNextContentInfo = getPlayContentInfo(mNextContentId);

        LogUtil.d("mNextContentId : " + mNextContentId);
        LogUtil.d("mNextContentInfo : " + mNextContentInfo);
        
        String udn = getRendererInfo().getUdn();
        
        if(mNextContentId != -1 && mNextContentInfo != null){
            String objectId = mNextContentInfo.getObjectId();
              
            String serverUdn = mNextContentInfo.getServerUdn();
            // Contents without their own server udn are served by the playing server recorded in
            // setContentImpl.
            if (serverUdn == null || serverUdn.length() == 0) {
                serverUdn = mPlayingServerInfo.getUdn();
            }
            // The success flag gates the renderer-side next in skipImpl.
            boolean retBool = (JNI_setNextContent(udn,serverUdn,objectId) == RET_OK);
            mIsLastSetNextContentSuccessful = retBool;
            LogUtil.d("mIsLastSetNextContentSuccessful : " + mIsLastSetNextContentSuccessful);
        }else{
            // After clearing, skips take the stop, choose and set path.
            boolean retBool = (JNI_setClearNextContent(udn) == RET_OK) ? true : false;
            LogUtil.d("JNI_setClearNextContent ret : " + retBool);
            mIsLastSetNextContentSuccessful = false;
        }
    }
    /**
     * Handles a play status change while auto playing. Runs on the handler thread.
     */
    private void autoPlayingImpl(Object argv, int argc) {
        // Reacts to each play status reported during auto play (argc is the status, argv the
        // connection): advances photos by timer, confirms gapless track changes, interprets stops
        // according to the pending request, and recovers from errors and skips by calling
        // autoPlayingPlay.
        LogUtil.IN();
        String playStatus;

        switch (argc) {
        case 0:
            playStatus = "[PLAY_STATUS_PLAY]";
            LogUtil.i("PlayStatus : " + playStatus);

            // A photo that starts while the slide show runs schedules its own stop after the delay
            // from application setting 160001 (times 1000 for milliseconds); outside a slide show
            // the photo is shown as paused.
            if (mContentInfo != null) {
                if (mContentInfo.getType() == 4) {
                    /* at photo contents */

                    if (mIsPhotoSlideShow) {
                        int playingTime =
                            (SettingControl.getInstance().getApplicationSettings(160001) * 1000);
                        postDelayed(mRunAutoPlaying, playingTime);
                    } else {
                        virtualPauseForSlideShow();
                    }
                }
            }
            LogUtil.i("mIsFirstSet : " + mIsFirstSet + ", mIsTransitioning : " + mIsTransitioning + ", mIsSupportedGapless : " + mIsSupportedGapless);
            // On the first play after a set, the next content is only preloaded; on a play after a
            // transition, the preloaded content becomes current first.
            if ((mIsFirstSet || mIsTransitioning) && mIsSupportedGapless){
                // Listeners see status 5 for the new content and then the real status again, since
                // onPlayStatusChanged(5) overwrote it in the stored status.
                if (!mIsFirstSet) {
                    //content change
                    mCurrentContentId = mNextContentId;
                    mContentInfo = mNextContentInfo;
                    // notify the content change, then restore the current status
                    int status = mContentPlayerStatus.getPlayStatus();
                    onPlayStatusChanged(5);
                    onPlayStatusChanged(status);
                }
                // After each change the following content is preloaded, keeping one content queued
                // ahead.
                setNextContent();
            }
            // A play event ends the first-set and transition phases and clears any pending
            // request.
            mIsTransitioning = false;
            mIsFirstSet = false;
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            break;
        case 1:
            playStatus = "[PLAY_STATUS_PAUSE]";
            LogUtil.i("PlayStatus : " + playStatus);

            mIsTransitioning = false;
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            break;
        case 2:
            playStatus = "[PLAY_STATUS_STOP]";
            LogUtil.i("PlayStatus : " + playStatus);

            if (mContentInfo != null) {
                if (mContentInfo.getType() == 4) {
                    /* at photo contents */
                    removeCallbacks(mRunAutoPlaying);
                }
            }

            LogUtil.d("AutoPlayingRequestStatus = " + mAutoPlayingRequestStatus);
            // The reason for the stop comes from the pending request.
            switch (mAutoPlayingRequestStatus) {
            case AUTOPLAYING_STATUS_REQUEST_PLAY:
            case AUTOPLAYING_STATUS_REQUEST_AUTOPLAY:
                // A stop during a transition while a play was requested counts as a skipped
                // content: status 6 is announced, and its handling below plays the next content.
                if (mIsTransitioning) {
                    setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_SKIP);
                    onPlayStatusChanged(6);
                }
                break;
            // A user stop is consumed and auto play waits without advancing.
            case AUTOPLAYING_STATUS_REQUEST_STOP:
                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
                break;
            // executeSkip already chose the new content, so the stop needs no action.
            case AUTOPLAYING_STATUS_REQUEST_SKIP:
                break;
            // Clearing the request first lets setAutoPlayingContent inside autoPlayingPlay move by
            // the skip direction instead of keeping the current content.
            case AUTOPLAYING_STATUS_REQUEST_PLAYING_SKIP:
                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
                autoPlayingPlay();
                break;
            // No request pending: the renderer stopped by itself or was stopped by the photo
            // timer; PLAY_ENDTIME_TERM separates a stop well before the end from a natural end.
            default:
                // Stopped well before the end: stop auto playing, otherwise play the next content.
                if ((mCurrentDuration - mCurrentPosition) > PLAY_ENDTIME_TERM && mCurrentPosition != 0) {
                    stopAutoPlaying(true, false);
                } else {
                    // The screen-dim wake lock is held only while autoPlayingPlay runs, which
                    // includes its wait of up to 5 seconds, and the finally block releases it even
                    // if the call throws.
                    PowerManager.WakeLock wakeLock =
                        ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                            PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE, "RemoteApp");
                    wakeLock.acquire();
                    try {
                        autoPlayingPlay();
                    } finally {
                        wakeLock.release();
                    }
                }

                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
                break;
            }
            // Every stop path ends any transition phase.
            mIsTransitioning = false;
            break;
        case 4:
            playStatus = "[PLAY_STATUS_NO_MEDIA_PRESENT]";
            LogUtil.i("PlayStatus : " + playStatus);

            // No media present ends auto play and sends status 8.
            mIsTransitioning = false;
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            stopAutoPlaying(true, false);
            break;
        case 5:
            playStatus = "[PLAY_STATUS_CONTENT_CHANGED]";
            LogUtil.i("PlayStatus : " + playStatus);

            // Statuses 5 and 9 are announcements made by this class itself; they only end the
            // transition phase.
            mIsTransitioning = false;
            break;
        case 9:
            playStatus = "[PLAY_STATUS_CONTENT_STOP_SKIPPED]";
            LogUtil.i("PlayStatus : " + playStatus);

            mIsTransitioning = false;
            break;
        case 3:
            playStatus = "[PLAY_STATUS_TRANSITIONING]";
            LogUtil.i("PlayStatus : " + playStatus);

            mIsTransitioning = true;
            break;
        case 11:
            playStatus = "[PLAY_STATUS_ERROR_OCCURRED]";
            LogUtil.i("PlayStatus : " + playStatus);

            mIsTransitioning = false;
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            // An error before the content ever played ends auto play; an error later moves on to
            // the next content, since the request status is NON when setAutoPlayingContent runs.
            if (mIsFirstSet) {
                mIsFirstSet = false;
                stopAutoPlaying(true, false);
            } else {
                autoPlayingPlay();
            }
            break;
        case 6:
            playStatus = "[PLAY_STATUS_CONTENT_SKIPPED]";
            LogUtil.i("PlayStatus : " + playStatus);

            mIsTransitioning = false;
            // A skipped content, announced by autoPlayingPlay or by the stop handling above, is
            // followed by an attempt to play the next one.
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            autoPlayingPlay();
            break;
        case 8:
            playStatus = "[PLAY_STATUS_RETURN_STOP]";
            LogUtil.i("PlayStatus : " + playStatus);

            // Status 8 clears the current content and mode without emptying the lists, unlike
            // stopAutoPlaying.
            mContentInfo = null;
            mIsTransitioning = false;
            setAutoPlayingMode(AUTOPLAYING_MODE_NON);
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            break;
        case 10:
            playStatus = "[PLAY_STATUS_OK]";
            LogUtil.i("PlayStatus : " + playStatus);
            break;
        default:
            mIsTransitioning = false;
            playStatus = "[null]";
            setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
            LogUtil.d("PlayStatus : " + playStatus);
            break;
        }

        LogUtil.OUT();
    }

    /**
     * Playback processing.<br>
     */
    private void autoPlayingPlay() {
        // Chooses the content with setAutoPlayingContent, then sets it on the renderer, waits for
        // the renderer to load it and starts it. Nothing happens at all unless the zone reports
        // status 0.
        LogUtil.IN();

        boolean played = false;
        RendererInfo rendererInfo = getRendererInfo();
        
        String udn = rendererInfo.getUdn();

        // Only when the zone is available
        if (JNI_getZoneLiteStatus(udn, mSelectedZone) == 0) {
        	
        	// This may change mCurrentContentId and mContentInfo, or end auto play, which the mode
        	// check right after detects.
        	setAutoPlayingContent();
        	
            if (mAutoPlayingMode == AUTOPLAYING_MODE_NON) {
                return;
            }

            // Failing any check from here on leaves played false and goes to the failure handling
            // at the end.
            if (rendererInfo != null && mContentInfo != null) {
                int contentType = mContentInfo.getType();

                if (contentType == 4) {
                    /* at photo contents */
                    removeCallbacks(mRunAutoPlaying);
                }

                // Zone models do not play video.
                boolean isPlayable = !((rendererInfo.getModelType() != 0) && contentType == 5);

                // Zone models (nonzero model type) do not play videos (type 5); such a content
                // counts as not played and is skipped.
                if (isPlayable) {
                    String serverUdn = mContentInfo.getServerUdn();
                    String objectId = mContentInfo.getObjectId();

                    // Contents without their own server udn use the playing server recorded by
                    // setContentImpl.
                    if (serverUdn == null || serverUdn.length() == 0) {
                        serverUdn = mPlayingServerInfo.getUdn();
                    }

                    if (serverUdn != null) {
                        LogUtil.i("Zone=" + mSelectedZone
                            + ", Renderer=" + udn
                            + ", Server=" + serverUdn
                            + ", Object=" + objectId);

                        int retInt;
                        boolean isZoneSet;
                        // Renderers with an API version above 100 are first told which zone plays:
                        // zone 1 as "Main", zone 2 as "Zone2".
                        if (rendererInfo.getApiVersion() > 100) {
                            String zoneName = (mSelectedZone == 1) ? "Main" :  "Zone" + mSelectedZone;
                            isZoneSet = JNI_setPlayZone(udn, zoneName);
                            if (!isZoneSet) {
                                LogUtil.w("SetDMCPlayZone is failed");
                            }
                        } else {
                            isZoneSet = true; //default
                        }

                        // Position and duration are reset so the end-of-content check in
                        // autoPlayingImpl does not use the previous content's values.
                        if (isZoneSet) {
                            mCurrentPosition = 0;
                            mCurrentDuration = 0;
                            retInt = JNI_setContent(udn, serverUdn,objectId);
                            // Any result other than NG counts as success.
                            if (retInt != SET_CONTENT_RESULT_NG) {
                                boolean playStatusErr = true;

                                // Set before the wait so the coming play event is handled as the
                                // first play after a set, and a failure from here on counts as an
                                // error rather than a skip.
                                mIsFirstSet = true;                                
                                // wait while no media is present
                                for (int i = 0; i < 25; i++) {
                                    // Polls up to 25 times, 200 ms apart, for at most 5 seconds,
                                    // for the status to leave 4 (no media present). The handler
                                    // thread is blocked here, so the value can only change because
                                    // onPlayStatusChanged stores statuses directly instead of
                                    // posting them.
                                    if (mContentPlayerStatus.getPlayStatus() != 4) {
                                        playStatusErr = false;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                
                                // Play is sent only once media is present; a renderer that still
                                // reports no media after the wait does not get it.
                                if (!playStatusErr && JNI_play(udn)){
                                    played = true;
                                    LogUtil.i("[AutoPlay] playing content : " + mContentInfo.getTitle());
                                }
                            }
                        }
                    }
                }
            }

            // The AUTOPLAY request lets onPlayActions resend play when Play appears in the
            // actions, and autoPlayingImpl interpret a stop during a transition.
            if (played) {
                setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_AUTOPLAY); 
                showNotificationIcon();
            } else {
                // During a first set the failure is announced as status 11, which ends auto play
                // in autoPlayingImpl; otherwise status 6 with a SKIP request moves on to the next
                // content.
                if (mIsFirstSet) {
                    onPlayStatusChanged(11);
                }else{
                    //play Content Stop but, not play -> skip
                    if (mContentInfo != null) {
                        LogUtil.i("[AutoPlay] skipped content : " + mContentInfo.getTitle());
                    } else {
                        LogUtil.i("[AutoPlay] skipped content : (null)");
                    }
                    // autoPlayingImpl clears the SKIP request when it handles status 6 and then
                    // calls autoPlayingPlay again.
                    setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_SKIP);
                    onPlayStatusChanged(6);
                }
            }
        }
    }

    private boolean isPhotoContent() {
        // Type 4 marks photo contents throughout this class.
        return (mContentInfo != null) && (mContentInfo.getType() == 4);
    }

    /**
     * change action list for Photo contents.<br>
     */
    private List<String> changeActionsForPhoto(List<String> actions,
                                        boolean isPhotoShow) {
        LogUtil.IN();
        LogUtil.d("actions : " + actions);

        // A null action list stays null.
        if (actions == null) {
            return null;
        }

        // Example: ["Play", "Next", "Stop"] becomes ["Next", "Pause"] during a slide show and
        // ["Next", "Play"] otherwise.
        List<String> ret = new ArrayList<String>();

        for (String action : actions) {
            // skip
            if (action.equalsIgnoreCase("Play") || action.equalsIgnoreCase("Stop") || action.equalsIgnoreCase("Pause")) {
                continue;
            }
            ret.add(action);
        }

        // Exactly one of Play or Pause is added back, so photos never offer Stop.
        if (isPhotoShow) {
            ret.add("Pause");
        } else {
            ret.add("Play");
        }

        LogUtil.d("ret : " + ret);

        return ret;
    }

    /**
     * set status to AutoPlayingRequestStatus.<br>
     * 
     * <p>
     * AutoPlayingRequestStatus would be cleared after TIMEOUT[ms]
     */
    private void setAutoPlayingRequestStatus(int status) {
        LogUtil.d("status :" + status);
        LogUtil.d("Current AutoPlayingRequestStatus :" + mAutoPlayingRequestStatus);

        // Every non-NON status restarts the clear timer, so a request lasts at most
        // CLEAR_AUTO_PLAYING_REQUEST_STATUS_INTERVAL unless renewed; NON cancels the timer.
        mAutoPlayingRequestStatus = status;

        if (mAutoPlayingRequestStatus != AUTOPLAYING_STATUS_REQUEST_NON) {
            setAutoPlayingRequestStatusClearTimer();
        } else {
            cancelAutoPlayingRequestStatusClearTimer();
        }
    }

    /**
     * @see setAutoPlayingRequestStatus
     */
    private void clearAutoPlayingRequestStatus() {
        LogUtil.IN();
        // Runs when message 8021 fires; handleMessage dispatches it like any other command.
        setAutoPlayingRequestStatus(AUTOPLAYING_STATUS_REQUEST_NON);
    }

    /**
     * set timer to clear AutoPlayingRequestStatus.<br>
     * 
     * @see setAutoPlayingRequestStatus
     * @see clearAutoPlayingRequestStatus
     */
    private void setAutoPlayingRequestStatusClearTimer() {
        LogUtil.IN();

        // Removing the old message first keeps just one clear message pending.
        cancelAutoPlayingRequestStatusClearTimer();
        LogUtil.d("set timer CLEAR_AUTO_PLAYING_REQUEST_STATUS ");
        sendMessageDelayed(8021, 0, 0, null,
            CLEAR_AUTO_PLAYING_REQUEST_STATUS_INTERVAL);
    }

    /*
     * @see setAutoPlayingRequestStatus
     * @see clearAutoPlayingRequestStatus
     */
    private void cancelAutoPlayingRequestStatusClearTimer() {
        // hasMessages and removeMessages act on this handler's queue, where message 8021 is
        // posted.
        if (hasMessages(8021)) {
            LogUtil.d("cancel previous CLEAR_AUTO_PLAYING_REQUEST_STATUS");
            removeMessages(8021);
        }
    }

    /**
     * update uniq play mode.<br>
     * 
     * @see AUTOPLAYING_MODE_XXX
     */
    private void setAutoPlayingMode(int status) {
        LogUtil.IN();

        LogUtil.d("currentAutoPlayingMode = " + mAutoPlayingMode + ",change: " + status);

        // Listeners are notified on every call, even when the mode does not change.
        mAutoPlayingMode = status;

        synchronized (mContentPlayerListeners) {
            for (ContentPlayerListener listener : mContentPlayerListeners) {
                if (listener != null) {
                    listener.onPlaymodeChanged(mAutoPlayingMode);
                }
            }
        }
    }

    private void showNotificationIcon() {
        // Without a renderer the indicator shows "Unknown Renderer".
        NotificationStatusBar statusBar = new NotificationStatusBar(mContext);
        RendererInfo rendererInfo = getRendererInfo();

        statusBar.showDMCPlayingIndicator(
            (rendererInfo != null) ? rendererInfo.getFriendlyName() : "Unknown Renderer");
    }

    private void dismissNotificationIcon() {
        NotificationStatusBar statusBar = new NotificationStatusBar(mContext);
        statusBar.dismissDMCPlayingIndicator();
    }

    /**
     * Searches the contents kind by kind in the background.
     */
    private class SearchContentInfoTask extends BaseContentInfoTask {
        /**
         * The search kind currently being paged, used by receiveContentsFromServer to request and
         * tag results.
         */
        private int mCurrentSearchKind;
        private String mUdn;
        private int mCountGetOnce;
        private String mFilter;
        private String mKey;
        private int[] mSearchKinds;

        public SearchContentInfoTask(String udn, String rootObjectId, int totalMatches, int offset, int countGetOnce,
                String filter, String key, int[] searchKinds) {
            super(rootObjectId, totalMatches, offset);
            this.mUdn = udn;
            this.mCountGetOnce = countGetOnce;
            this.mFilter = filter;
            this.mKey = key;
            // An offset of 0 means the first kind's first page was empty, so only the following
            // kinds are searched: kinds [3, 4, 5] become [4, 5]. With a nonzero offset all kinds
            // stay and the first continues from that offset.
            if (offset == 0) {
                // nothing came for the first kind: continue with the following kinds
                this.mSearchKinds = new int[searchKinds.length - 1];
                for (int i = 0; i < this.mSearchKinds.length; i++) {
                    this.mSearchKinds[i] = searchKinds[i + 1];
                }
            } else {
                this.mSearchKinds = searchKinds;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Kinds are searched one after another; a cancellation stops the loop between kinds.
            for (int searchKind : mSearchKinds) {
                mCurrentSearchKind = searchKind;
                // Pages are fetched until doOneIteration reports no more, or the task is
                // cancelled.
                while (!isCancelled() && doOneIteration()) {
                }
                if (isCancelled()) {
                    break;
                }
                // Each following kind starts from offset 0.
                resetOffset();
            }
            // Rows stored since the last notification are reported once at the end.
            if (!isCancelled() && needsNotifyBufferedChange()) {
                notifyBufferedChange();
            }
            return null;
        }

        @Override
        protected ContentsList receiveContentsFromServer(int offset) {
            int count = mCountGetOnce;
            // The first page of a kind uses FIRST_GET_CONTENT_COUNTS, later ones mCountGetOnce.
            if (offset == 0) {
                count = FIRST_GET_CONTENT_COUNTS;
            }
            LogUtil.d("searchContentList offset=" + offset + ", count=" + count);

            int loopCount = MAX_LOOP_COUNT;
            ContentsList contentsList = null;
            // Retries immediately while the reply is null, up to MAX_LOOP_COUNT times; unlike the
            // first search request there is no pause between tries.
            while ((contentsList == null) && (loopCount > 0)) {
                contentsList = JNI_searchContentList(mUdn, mRootObjectId, offset, count, mFilter, mKey,
                    mCurrentSearchKind);
                loopCount--;
            }
            if (contentsList == null) {
                LogUtil.w("contentsList == null");
                return null;
            }

            // A reply without items is returned as is, and doOneIteration then ends this kind.
            if (contentsList.getContentsList() == null) {
                return contentsList;
            }
            for (ContentInfo info : contentsList.getContentsList()) {
                info.setSearchKind(mCurrentSearchKind);
                // A reply whose type differs from the requested kind is only logged; the item is
                // still stored under the requested kind.
                if (mCurrentSearchKind != info.getType()) {
                    LogUtil.w("unmach search kind and reply contents type kind=" + mCurrentSearchKind + " reply="
                        + info.getType());
                }
            }
            return contentsList;
        }

        @Override
        protected Uri getPersistUri() {
            return SEARCH_CONTENT_URI;
        }
    }

    /**
     * Acquires the rest of the content list in the background.
     */
    private class GetContentInfoTask extends BaseContentInfoTask {
        private String mUdn;
        private int mCountGetOnce;
        private String mFilter;

        public GetContentInfoTask(String udn, String rootObjectId, int totalMatches, int offset, int countGetOnce,
                String filter) {
            super(rootObjectId, totalMatches, offset);
            this.mUdn = udn;
            this.mCountGetOnce = countGetOnce;
            this.mFilter = filter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fetches pages until the list is exhausted or the task is cancelled, then reports any
            // rows not yet notified.
            while (!isCancelled() && doOneIteration()) {
            }
            if (!isCancelled() && needsNotifyBufferedChange()) {
                notifyBufferedChange();
            }
            return null;
        }

        @Override
        protected ContentsList receiveContentsFromServer(int offset) {
            LogUtil.d("searchContentList offset=" + offset + ", count=" + mCountGetOnce);
            // A single request without retries; a null reply ends the paging.
            return JNI_getContentList(mUdn, mRootObjectId, offset, mCountGetOnce, mFilter);
        }

        @Override
        protected Uri getPersistUri() {
            return CONTENT_URI;
        }
    }

    /**
     * Receives the contents page by page, stores them and notifies the list changes.
     */
    private abstract class BaseContentInfoTask extends AsyncTask<Void, Void, Void> {
        /**
         * Listeners are told of new rows after the first page of a list (offset 0) and whenever at
         * least 100 rows collected since the last notice; with 50-row pages that is every second
         * page.
         */
        private static final int BUFFERING_COUNT = 100;
        /**
         * 0 means the total is unknown, and paging then continues until the server returns an
         * empty page.
         */
        private int mTotalMatches = 0;
        protected String mRootObjectId;
        private int mOffset;
        /**
         * Rows stored since the last list notification; reset by notifyBufferedChange.
         */
        private int mBufferedCount;

        public BaseContentInfoTask(String rootObjectId, int totalMatches, int offset) {
            this.mRootObjectId = rootObjectId;
            this.mTotalMatches = totalMatches;
            this.mOffset = offset;
            mBufferedCount = 0;
        }

        /**
         * Receives and stores one page.
         * 
         * @return true if more pages may follow.
         */
        protected boolean doOneIteration() {
            // Stops once the offset reaches a known total: with a total of 120 and an offset of
            // 120 no further request is sent.
            if (mTotalMatches != 0 && mOffset == mTotalMatches) {
                return false;
            }

            // A null reply ends paging without a notification; doInBackground then reports only
            // rows already buffered.
            ContentsList contentsList = receiveContentsFromServer(mOffset);
            if (contentsList == null) {
                return false;
            }

            ContentInfo[] list = contentsList.getContentsList();
            // The total is refreshed from each reply, so a changing server total is followed.
            mTotalMatches = contentsList.getTotalMatches();
            LogUtil.d("totalMatches=" + mTotalMatches);

            if (list == null) {
                return false;
            }
            if (list.length == 0) {
                return false;
            }
            // A task cancelled during the request stores nothing more.
            if (isCancelled()) {
                return false;
            }

            // Rows go to the table chosen by the subclass, under the root this task was created
            // for.
            persistContentInfo(getPersistUri(), mRootObjectId, list);

            mBufferedCount += list.length;
            // Example: a task starting at offset 50 stores 50 rows (buffered 50, no notice), then
            // 50 more (buffered 100), and notifies.
            if (mOffset == 0 || mBufferedCount >= BUFFERING_COUNT) {
                notifyBufferedChange();
            }

            // The offset advances by the rows actually received, which may be fewer than
            // requested.
            mOffset += list.length;
            return true;
        }

        protected void notifyBufferedChange() {
            // publishProgress makes AsyncTask run onProgressUpdate on the main thread, which sends
            // the list-changed notice.
            publishProgress();
            mBufferedCount = 0;
        }

        protected boolean needsNotifyBufferedChange() {
            return mBufferedCount != 0;
        }

        protected void resetOffset() {
            mOffset = 0;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // A notice queued before cancellation is dropped if the task is cancelled by the time
            // it runs.
            if (!isCancelled()) {
                notifyListChanged(true);
            } else {
                LogUtil.d("ContentInfoTask is cancelled");
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The false notice tells listeners the acquisition finished; AsyncTask calls this on
            // the main thread only when the task was not cancelled.
            if (!isCancelled()) {
                notifyListChanged(false);
            } else {
                LogUtil.d("ContentInfoTask is cancelled");
            }
        }

        protected abstract Uri getPersistUri();

        protected abstract ContentsList receiveContentsFromServer(int offset);
    }

}
