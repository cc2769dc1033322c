/*
 * Runs the now-playing screen for content played from a media server. User taps on transport,
 * repeat, shuffle, artwork and favorite controls become calls on a content player control, and
 * that control's callbacks become button states, seek bar position, cover art and info lines.
 * Status and position callbacks are queued as tasks on a single worker thread, which decides what
 * to do and posts each view change to a main-looper handler. Info lines come from short-lived
 * net/USB controls: each is created, asked once for status, and released by its own answer.
 * onStartPlayback must run first, because it creates the controls, calls initialize (which creates
 * the worker) and queues the start-up task; unInit shuts the worker down, cancels its task and
 * releases each control.
 */
package com.zendanor.remoteapp.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.ContentPlayerListener;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.SystemFavoriteList;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.FavoriteListItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Registered as the content player control's listener in onStartPlayback. Simple callbacks update
 * fields directly, while status and position callbacks are handed to worker tasks so that the
 * listener thread never touches views.
 */
public class ContentPlayer extends ControlBase implements ContentPlayerListener{
    /**
     * Wait in milliseconds before asking for net/USB status when the current content has no
     * artwork URI and the model type is above 0. The sleep runs on the single worker thread, so
     * any status or position task queued behind it also waits these 2 seconds before it starts.
     */
    private final static int GET_NETUSB_ART_INTERVAL = 2 * 1000;

    /**
     * Created only for model types other than 0. The favorite number lookup, adding a system
     * favorite and the favorite list all go through it, so those calls assume a non-zero model
     * type.
     */
    private HomeControl mHomeControl = null;
    /**
     * Current track metadata. The start-up task, the content-changed and stop-skipped statuses and
     * backward position jumps replace it. It is written on the worker thread and read by
     * main-thread listeners and the favorite popup.
     */
    private ContentInfo mContentInfo = null;
    /**
     * One-shot net/USB query. The creators that start with releaseNetUsbControl drop any earlier
     * query first, and each query's status answer releases its own control.
     */
    private NetUsbControl mNetUsbControl = null;
    /**
     * True from a net/USB status request until its answer arrives. The PLAY branch of the status
     * task releases a leftover control only while this is false.
     */
    private boolean mRequestNetUsbStatus = false;
    private ContentPlayerControl mContentPlayerControl = null;
    /**
     * Set by statuses 6 and 11. While it is set, CONTENT_CHANGED only reloads the content and does
     * nothing else. The next PLAY status clears it and shows the skipped notice.
     */
    private boolean mIsSkipping = false;
    private ContentPlayerStatus mContentPlayerStatus;
    private boolean mIsServerConnected = false;
    /**
     * Last play status seen. The status task writes it on the worker before posting any UI work.
     * play(), kill(), onGetArtwork and the position task all branch on it.
     */
    private int mPlayerStatus = 10;
    /**
     * Gate for transport commands. Sending play, pause, stop, skip or seek sets it.
     * onPlayerCommandFinished(1) and either allControlEnabled overload clear it. While it is set,
     * further taps on those buttons are dropped without being sent.
     */
    private boolean mIsExecuteCommand = false;
    /**
     * Whether the play button may send pause. The start-up task sets it from the content's
     * seek-and-pause flag, setPlayAction sets it from the Play and Pause actions, and
     * onChangeSeekAndPauseInfo can turn it off.
     */
    private boolean mCanPause = true;
    private int mModelType;
    /**
     * Art flag taken from the latest net/USB status answer. The delayed query path resets it to
     * false before it waits.
     */
    private boolean mNetUsbHasArt = false;
    /**
     * Baseline for detecting a backward position jump in AsyncOnPositionChanged. Seek targets,
     * status positions and the stop-skipped reset also write it, so none of them is mistaken for a
     * new track.
     */
    private int mOldPosition = 0;
    /**
     * Pending skipped-notice task. Starting a new notice cancels the old one, so only one layout
     * restore follows.
     */
    private SetSkippedSong mSkipTask = null;

    /**
     * Main-looper handler that runs all view updates posted from worker tasks. unInit clears it
     * and onStartPlayback recreates it.
     */
    private Handler mHandler = null;
    /**
     * Single-thread executor, so status, position and start-up tasks run one at a time in the
     * order they arrive. It is created in initialize and shut down in unInit.
     */
    private ExecutorService mExecutorService = null;

    /**
     * Task most recently started on the worker, recorded in its run(). unInit cancels it, so
     * handler work it already posted returns early wherever that work checks isCancelled.
     */
    private SingleExeAsyncRunnable mRunningSingleTask = null;

    /**
     * The seek bar and content view both start hidden. displayContentInfos makes the content view
     * visible once status lines arrive.
     */
    public ContentPlayer(Playback parent) {
        super(parent);

        mControlType = 10;
        setupHandler(parent);
        mSeekbar.setVisibility(View.INVISIBLE);
        mViewContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates a handler only when none exists and a context is given, so repeated calls keep the
     * same handler.
     */
    private void setupHandler(Context context) {
        if(mHandler == null && context != null){
            mHandler = new Handler(context.getMainLooper());
        }
    }

    /**
     * Pauses state monitoring on the player control, and onStartPlayback resumes it. Nothing is
     * paused if playback never started.
     */
    @Override
    public void onPause() {
        if(mContentPlayerControl != null) {
            mContentPlayerControl.pauseStateMonitoring();
        }
        super.onPause();
    }

    /**
     * Besides the base setup, wires the artwork tap area and creates the worker executor.
     * onStartPlayback calls this before queuing its start-up task, because submit queues nothing
     * while the executor is null.
     */
    @Override
    public void initialize(RendererInfo renderer) {
        super.initialize(renderer);

        mArtworkTapArea.setOnClickListener(new CoverArtTouchListener());
        // Artwork stays untappable until a PLAY or PAUSE status enables it.
        setArtworkClickable(false);

        // Photos always get no padding; other content gets padding only when the image is not full
        // size. An OutOfMemoryError while drawing the default art is logged instead of ending the
        // screen.
        try {
            if (mIsTypePhoto) {
                setPadding(false);
            } else {
                setPadding(!mIsFullImage);
            }
            setCoverArtImageDefault(false);
        } catch (OutOfMemoryError e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }

        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * The order of steps matters. Shutting the executor down first interrupts a task sleeping in
     * the art wait. Cancelling the recorded task then marks it, so posted handler work that checks
     * isCancelled does nothing.
     */
    protected void unInit() {
        super.unInit();

        if(mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }

        if(mRunningSingleTask != null) {
            mRunningSingleTask.cancel();
            mRunningSingleTask = null;
        }

        if (mHomeControl != null) {
            mHomeControl.unInit();
            mHomeControl = null;
        }
        releaseNetUsbControl();

        if(mContentPlayerControl != null) {
            // Play position reporting is switched off before the control is released.
            // onNotifyStatusObtained switches it back on each time a full status is obtained.
            mContentPlayerControl.requeatPlayPosition(false);
            mContentPlayerControl.unInit();
            mContentPlayerControl = null;
        }

        if(mSkipTask != null) {
            // cancel(true) interrupts the notice sleep. A cancelled AsyncTask does not call
            // onPostExecute, so no layout restore follows.
            mSkipTask.cancel(true);
            mSkipTask = null;
        }

        // With the handler cleared, setupHandler builds a fresh one on the next onStartPlayback.
        if(mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * Releases the net/USB control, so a control created in its place does not leave the old one
     * registered.
     */
    private void releaseNetUsbControl() {
        if(mNetUsbControl != null){
            mNetUsbControl.unInit();
            mNetUsbControl = null;
        }
    }

    /**
     * Creates the player control and reads its repeat and shuffle modes first, so the buttons show
     * the player's current state. If the renderer is missing it returns before initialize, so
     * there is no worker and no start-up task runs.
     */
    void onStartPlayback() {
        setupHandler(mParent.get());
        mContentPlayerControl = mManagerCommon.createContentPlayerControl(this);
        mContentPlayerControl.resumeStateMonitoring();
        int mode = mContentPlayerControl.getRepeatMode();
        setCurrentRepeatMode(mode);
        mode = mContentPlayerControl.getShuffleMode();
        setCurrentShuffleMode(mode);
        // Counts as connected when the control reports a playing server.
        // onPlayingServerConnectionChanged can change this later.
        mIsServerConnected = (mContentPlayerControl.getPlayingServer() != null)? true : false;
        final RendererInfo renderer = mManagerCommon.getRenderer();
        if(renderer == null) {
            return;
        }
        mModelType = renderer.getModelType();

        // Model type 0 refreshes the volume bar directly. Any other model gets a home control and
        // requests zone status for this zone; the favorite features later depend on that control.
        if(mModelType ==  0) {
            mVolumebar.refresh(mManagerCommon);
        } else {
            mHomeControl = mManagerCommon.createHomeControl(this);
            mHomeControl.requestZoneStatus(mZone, false);
        }

        // The right button starts empty, and setFavoriteButtonVisility picks it once a full status
        // arrives.
        mTitlebar.setRightButtonType(Titlebar.ButtonType.Non);
        mAvailablePause = renderer.isAvailablePause();
        // Must come before the submit below, because it creates the executor that the start-up
        // task is queued on.
        initialize(renderer);

        // Any dialog still showing when playback starts is dismissed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        new AsyncOnStartPlayback().submit();

        Playback parent = mParent.get();
    }

    /**
     * Sends skip(1), while rwd sends skip(0). Like every transport command, it is dropped while an
     * earlier command is still in flight.
     */
    protected void fwd() {
        if(!mIsExecuteCommand) {
            mIsExecuteCommand = true;
            mContentPlayerControl.skip(1);
        }
    }

    protected void startFwd() {
    }

    protected void startRwd() {
    }

    protected void endFwdRwd() {
    }

    /**
     * Toggles between pause and play. Pause is sent only when the last status is PLAY and both the
     * content and the renderer allow pausing; otherwise play is sent. Example: status PLAY with
     * mCanPause false sends play again rather than pause.
     */
    protected void play() {
        if (!mIsExecuteCommand) {
            mIsExecuteCommand = true;
            boolean playing = (mPlayerStatus == ContentPlayerStatus.PLAY_STATUS_PLAY) ? true : false;
            if(playing && mCanPause && mAvailablePause){
                LogUtil.d("pause()");
                mContentPlayerControl.pause();

            } else {
                LogUtil.d("play()");
                mContentPlayerControl.play();
            }
        }
    }

    protected void rwd() {
        if(!mIsExecuteCommand) {
            mIsExecuteCommand = true;
            mContentPlayerControl.skip(0);
        }

    }

    protected void stop() {
        if (!mIsExecuteCommand) {
            mIsExecuteCommand = true;
            mContentPlayerControl.stop();
        }
    }

    /**
     * Stores the target as the baseline for the next position update. Example: after a backward
     * seek from 120 to 10, an update of 11 is not read as a new track.
     */
    protected void seek(int position) {
        if (!mIsExecuteCommand) {
            mIsExecuteCommand = true;
            mOldPosition = position;
            mContentPlayerControl.seek(position);
        }
    }

    /**
     * Returns the control's favorites result. The finished callback with command 0 later tells the
     * title bar that the favorite was registered.
     */
    protected int registFavorite() {
        return mContentPlayerControl.favorites();
    }

    protected String getCurrentFuncName() {
        return "Media Server";
    }

    /**
     * Redraws cover art only while content is playing, paused, just changed or stop-skipped; in
     * any other status the current image stays.
     */
    protected void onGetArtwork() {
        if (mPlayerStatus == ContentPlayerStatus.PLAY_STATUS_PLAY || mPlayerStatus == ContentPlayerStatus.PLAY_STATUS_PAUSE || mPlayerStatus == ContentPlayerStatus.PLAY_STATUS_CONTENT_CHANGED || mPlayerStatus == ContentPlayerStatus.PLAY_STATUS_CONTENT_STOP_SKIPPED) {
            try {
                setCoverArtImage();
                if (mIsTypePhoto) {
                    setPadding(false);
                } else {
                    setPadding(!mIsFullImage);
                }
            } catch (OutOfMemoryError e) {
                LogUtil.w(e.toString() + ":" + e.getMessage());
            }
        }
    }

    /**
     * Full status answer; the start-up task requests it as its last step. Any dialog is dismissed
     * even when unbound. Then position reporting is turned on again and the status is applied to
     * art, seek bar, favorite button and controls.
     */
    public void onNotifyStatusObtained(ContentPlayerStatus status) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        if(!mIsBound) {
            return;
        }

        mContentPlayerControl.requeatPlayPosition(true);

        if(status != null) {
            LogUtil.d("status=" + status.getPlayStatus());
            mContentPlayerStatus = status;

            // With artwork available, cover art is redrawn only on the move into PLAY, which is
            // why mPlayerStatus is updated after this check. Example: previous PAUSE and new PLAY
            // redraws, but PLAY twice in a row does not.
            if( mAvailableArtwork == true ) {
                if (mContentPlayerStatus.getPlayStatus() == ContentPlayerStatus.PLAY_STATUS_PLAY && mPlayerStatus != ContentPlayerStatus.PLAY_STATUS_PLAY) {
                    try {
                        setCoverArtImage();
                        if (mIsTypePhoto) {
                            setPadding(false);
                        } else {
                            setPadding(!mIsFullImage);
                        }
                    } catch (OutOfMemoryError e) {
                        LogUtil.w(e.toString() + ":" + e.getMessage());
                    }
                }
            } else {
                // Without artwork, the default image is shown whatever the status.
                try {
                    setCoverArtImageDefault(false);
                    if (mIsTypePhoto) {
                        setPadding(false);
                    } else {
                        setPadding(!mIsFullImage);
                    }
                } catch (OutOfMemoryError e) {
                    LogUtil.w(e.toString() + ":" + e.getMessage());
                }
            }

            mPlayerStatus = mContentPlayerStatus.getPlayStatus();
            int playerStatus = status.getPlayStatus();

            // The seek bar shows the status position against the content's total time, and that
            // position becomes the baseline for backward-jump detection.
            if (mContentInfo != null && mHasSeekbar) {
                int curPos = mContentPlayerStatus.getPlayPosition();
                int totalTime = mContentInfo.getTotalTime();
                mSeekbar.setPlayPosition(curPos, totalTime);
                mOldPosition = curPos;
            }
            setFavoriteButtonVisility();

            // The gate is cleared first, then setPlayAction rebuilds the button states from the
            // action list, then artwork tappability follows the status.
            allControlEnabled(playerStatus);
            setPlayAction(mContentPlayerStatus.getPlayActions());
            setArtworkClickable(playerStatus);
        }
    }

    /**
     * Ignored while unbound. Otherwise the work is queued on the worker, behind any status task
     * still running or sleeping.
     */
    public void onPositionChanged(int curPos, int totalTime) {
        if(!mIsBound) {
            return;
        }

        new AsyncOnPositionChanged(curPos, totalTime).submit();
    }

    public void onServerConnectionChanged(boolean connection) {
    }

    /**
     * Only a lost connection is reported to the user; a regained connection just updates the flag.
     */
    public void onPlayingServerConnectionChanged(boolean connection) {
        LogUtil.w("connection=" + connection);
        mIsServerConnected = connection;
        if(mIsServerConnected == false) {
            showServerDisconnected();
        }
    }

    public void onMuteChanged(boolean muted) {
    }

    public void onVolumeChanged(float volume) {
    }

    /**
     * Ignored while unbound. Otherwise queued like position updates; the task sets mPlayerStatus
     * on the worker before posting UI changes.
     */
    public void onStatusChanged(int status) {
        if(!mIsBound) {
            return;
        }

        new AsyncOnStatusChanged(status).submit();
    }

    @Override
    public void onSsdpNotify(String macAddress, boolean notifyType) {
    }

    @Override
    public void onListChanged(boolean changed) {
    }

    /**
     * Command 0 tells the title bar that a favorite was registered. Command 1 releases the
     * transport gate so the next tap is sent. Other commands are only logged.
     */
    public void onPlayerCommandFinished(int command) {
        LogUtil.d("command=" + command);
        if(command == 0) {
            mTitlebar.onFavoritesRegisterd();
        }else if(command == 1) {
            mIsExecuteCommand = false;
        }
    }

    public void notifyContentsListNull() {
    }

    void setServerConnectionResult() {
    }

    /**
     * Needs mHomeControl, which exists only for non-zero model types.
     */
    protected void getFavoriteNumber() {
        mFavoriteNumber = mHomeControl.getAvailableSystemFavoriteNo();
    }

    /**
     * Shows nothing when there is no current title or no free favorite number. Otherwise it fills
     * the dialog with the title and number and wires the OK, select and cancel buttons.
     */
    protected void showFavoritePopup(Dialog dialog) {
        if(mContentInfo == null || mContentInfo.getTitle().equalsIgnoreCase("")){
            return;
        }

        if (mFavoriteNumber == null) {
            return;
        }

        final Dialog favoritePopup = dialog;

        final TextView song = (TextView) favoritePopup.findViewById(R.id.favorite_song);
        song.setText(mContentInfo.getTitle());

        String favNo = mParent.get().getResources().getString(R.string.wd_favorite_number, mFavoriteNumber);
        TextView favoriteText = (TextView) favoritePopup.findViewById(R.id.favorite_number);
        favoriteText.setText(favNo);

        Button btnOk = (Button) favoritePopup.findViewById(R.id.favorite_btn_ok);
        Button btnSelect = (Button) favoritePopup.findViewById(R.id.favorite_btn_select);
        Button btnCancel = (Button) favoritePopup.findViewById(R.id.favorite_btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title in the dialog was captured when the dialog opened. If the worker has
                // replaced the content since then, OK only dismisses. Example: the dialog opens on
                // track A and track B starts, so OK adds nothing.
                if(song.getText().toString().equalsIgnoreCase(mContentInfo.getTitle()))
                {
                    mHomeControl.setAddToSystemFavorite(mFavoriteNumber);
                }
                favoritePopup.dismiss();
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the list is fetched. If the home control has no list,
                // nothing more is shown.
                favoritePopup.dismiss();
                SystemFavoriteList favoriteList = mHomeControl.getSystemFavoriteList();
                if (favoriteList != null) {
                    List<FavoriteListItem> list = favoriteList.getFavoriteItemList(mManagerCommon.getRenderer());
                    showFavoriteListPopup(mHomeControl, list,  new popupFavoriteListDialogClickListener());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoritePopup.dismiss();
            }
        });

        favoritePopup.show();

    }

    /**
     * Adds the system favorite at the picked entry's index, then closes the list.
     */
    class popupFavoriteListDialogClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FavoriteListItem item = (FavoriteListItem)parent.getItemAtPosition(position);
            mHomeControl.setAddToSystemFavorite(item.getIndex());
            unInitFavoriteList();
        }
    }

    protected HomeControl getHomeControl() {
        return mHomeControl;
    }

    /**
     * Calling up a favorite first stops automatic playback on the player control.
     */
    protected void onPrepareCallFavorite(FavoriteListItem item) {
        stopAutoPlaying();
    }

    /**
     * Auto playing is stopped only when the last status was STOP. In any other status the player
     * keeps going when the screen closes.
     */
    @Override
    protected void kill() {
        if(mContentPlayerControl != null && mPlayerStatus == ContentPlayerStatus.PLAY_STATUS_STOP) {
            mContentPlayerControl.stopAutoPlaying();
        }
        super.kill();
    }

    public void stopAutoPlaying() {
        if(mContentPlayerControl != null) {
            mContentPlayerControl.stopAutoPlaying();
        }
    }

    /**
     * Starts with every transport button disabled, which also clears the command gate, and then
     * enables only the controls whose action name appears, compared case-insensitively. The list
     * must not be null.
     */
    private void setPlayAction(List<String> list) {
        // Bit 0b01 records a Play action and 0b10 a Pause action. Only whether either was seen
        // matters below.
        int play_type = 0b00;
        allControlEnabled(false);
        mCanPause = false;
        mControlPlay.setSelected(false);
        mSeekbar.setEnabledSlider(false);

        for(String str : list) {
            if(str.equalsIgnoreCase("Play")){
                play_type = play_type | 0b01;
                mCanPause = false;
                mControlPlay.setEnabled(true);
                mControlPlay.setSelected(false);
            } else if(str.equalsIgnoreCase("Pause")){
                play_type = play_type | 0b10;
                mCanPause = true;
                mControlPlay.setEnabled(true);
                mControlPlay.setSelected(true);
            } else if(str.equalsIgnoreCase("Stop")){
                mControlStop.setEnabled(true);
            } else if(str.equalsIgnoreCase("Next")){
                mControlFwd.setEnabled(true);
            } else if(str.equalsIgnoreCase("Previous")){
                mControlRwd.setEnabled(true);
            } else if(str.equalsIgnoreCase("Seek")){
            } else if(str.equalsIgnoreCase("X_DLNA_SeekTime")){
                mSeekbar.setEnabledSlider(false);
            }
        }

        // With neither Play nor Pause listed, the play button is shown selected but disabled.
        if(play_type == 0b00 && mCanPause == false){
            mControlPlay.setEnabled(false);
            mControlPlay.setSelected(true);
        }

        // Photos have no stop button, and next and previous stay enabled whatever the list says.
        if(mIsTypePhoto){
            setControlStopVisibility(View.GONE);
            mControlFwd.setEnabled(true);
            mControlRwd.setEnabled(true);
        }
    }

    /**
     * PLAY and PAUSE make the artwork tappable and STOP makes it untappable. Any other status
     * leaves it as it was.
     */
    private void setArtworkClickable(int playerStatus) {
        switch (playerStatus) {
            case ContentPlayerStatus.PLAY_STATUS_PLAY:
            case ContentPlayerStatus.PLAY_STATUS_PAUSE:
                setArtworkClickable(true);
                break;
            case ContentPlayerStatus.PLAY_STATUS_STOP:
                setArtworkClickable(false);
                break;
            default:
                break;
        }
    }

    private static final class MyTextUtils {
        /**
         * Treats null and empty strings as equal. Examples: null against empty is true either way
         * round, abc against ABC is true, and abc against null is false.
         */
        public static boolean equalsIgnoreCase(String str1, String str2) {
            if (TextUtils.isEmpty(str1)) {
                return TextUtils.isEmpty(str2);
            } else {
                return str1.equalsIgnoreCase(str2);
            }
        }
    }

    /**
     * Lays out the info area from net/USB status lines; nothing happens while unbound. With a seek
     * bar the layout follows mIsFullImage, and without one it follows the user setting for the
     * playback image size.
     */
    private void displayContentInfos(String[] szLines) {
        LogUtil.IN();
        if (mIsBound == false) {
            return;
        }
        boolean displaySmallImage = (!mHasSeekbar) ? SettingControl.isEnableChangeSizeOfPlaybackImage(mParent.get())
                                               : mIsFullImage;
        if (displaySmallImage == false) {
            setVisibleSeekbarAndContentInfoLines(mHasSeekbar);
            mContentInfoLines.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            // The info line is element 5, then a space and element 3, each left out when empty.
            // Example: A and B give A B, but an empty 5 with B gives B with a leading space. A
            // null array gives an empty line; a non-null array needs at least six elements.
            if (szLines != null && !szLines[5].isEmpty()) {
                sb.append(szLines[5]);
            }
            if (szLines != null && !szLines[3].isEmpty()) {
                sb.append(" ");
                sb.append(szLines[3]);
            }
            String line = sb.toString();
            setContentInfoLine(mContentInfo, line);
            RendererInfo renderer = mManagerCommon.getRenderer();
            if(renderer != null) {
                // Renderers with API version 200 or above get the media server title; lower
                // versions get the now-playing title.
                int titleString = (renderer.getApiVersion() >= 200 ?
                        R.string.wd_media_server : R.string.wd_now_playing);
                mTitlebar.setTitleLine(titleString);
                setPadding(true);
            }
        } else {
            // The small-image layout asks for the seek bar and info lines to be hidden and puts
            // the content itself on the title bar.
            setVisibleSeekbarAndContentInfoLines(false);
            mTitlebar.setTitleLine(mContentInfo);
            setPadding(false);
        }
        // The content view, hidden since construction, becomes visible on the first call that gets
        // past the bound check.
        mViewContent.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between full and small image. It reacts only to the tap area, and only when content
     * is loaded and a seek bar exists.
     */
    private class CoverArtTouchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            LogUtil.IN();
            if(mIsBound == false) {
                return;
            }

            if(v.equals(mArtworkTapArea) && mContentInfo != null && mHasSeekbar) {
                // Leaving full image brings the seek bar and info lines back, and a posted
                // one-shot net/USB query refills the info line.
                if(mIsFullImage) {
                    setVisibleSeekbarAndContentInfoLines(true);
                    mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                releaseNetUsbControl();
                                mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                        @Override
                                        public void onNotifyStatusObtained(NetUsbStatus status) {
                                            // This answer only rewrites the info line and releases
                                            // the control. It leaves mNetUsbHasArt and
                                            // mRequestNetUsbStatus unchanged.
                                            if (status != null) {
                                                String[] szLines = status.getSzLines();
                                                StringBuilder sb = new StringBuilder();
                                                if (!szLines[5].isEmpty()) {
                                                    sb.append(szLines[5]);
                                                }
                                                if (!szLines[3].isEmpty()) {
                                                    sb.append(" ");
                                                    sb.append(szLines[3]);
                                                }
                                                String line = sb.toString();
                                                setContentInfoLine(mContentInfo, line);
                                                if(mNetUsbControl != null) {
                                                    mNetUsbControl.unInit();
                                                    mNetUsbControl = null;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNotify(String[] szLines, String[] szStatus) {
                                        }

                                        @Override
                                        public void onNotify(int command, int status) {
                                        }

                                        @Override
                                        public void onNotify(int command, boolean status) {
                                        }

                                        @Override
                                        public void onNotifyNetworkStatus(NetworkStatus status) {
                                        }

                                        @Override
                                        public void onCommandFinished(int command) {
                                        }
                                    });
                                mNetUsbControl.requestNetUsbStatus();
                                mRequestNetUsbStatus = true;
                            }
                        });

                    RendererInfo renderer = mManagerCommon.getRenderer();
                    if(renderer != null) {
                        int titleString = (renderer.getApiVersion() >= 200 ?
                                R.string.wd_media_server : R.string.wd_now_playing);
                        mTitlebar.setTitleLine(titleString);
                        setPadding(true);
                        LogUtil.v("zoom out ");
                    }
                } else {
                    // Entering full image hides the seek bar and info lines, and the title bar
                    // shows the content instead.
                    setVisibleSeekbarAndContentInfoLines(false);
                    mTitlebar.setTitleLine(mContentInfo);
                    setPadding(false);
                    LogUtil.v("zoom in ");
                }
                try {
                    setCoverArtImage();
                } catch (OutOfMemoryError e) {
                    LogUtil.w(e.toString() + ":" + e.getMessage());
                }

                // The flag flips after the new layout and art are applied. Example: a tap while it
                // is true shows the seek bar, sets padding and redraws art, and only then does the
                // flag become false.
                mIsFullImage = !mIsFullImage;
            }
        }
    }
    /**
     * Enables or disables the four transport buttons together. Either way the command gate is
     * cleared.
     */
    private void allControlEnabled(boolean isOn) {
        if(isOn) {
            mControlPlay.setEnabled(true);
            mControlStop.setEnabled(true);
            mControlRwd.setEnabled(true);
            mControlFwd.setEnabled(true);
        } else {
            mControlPlay.setEnabled(false);
            mControlStop.setEnabled(false);
            mControlRwd.setEnabled(false);
            mControlFwd.setEnabled(false);
        }
        mIsExecuteCommand = false;
    }

    /**
     * Only clears the command gate. Each status task that reaches its end posts this, so a new
     * status lets the next tap through.
     */
    private void allControlEnabled(int playerStatus) {
        mIsExecuteCommand = false;
    }

    /**
     * Picks the title bar's right button from the renderer's shortcut for this zone. API 100 shows
     * none, and API 200 uses the Media Server shortcut. Other versions prefer Music Server, which
     * needs non-photo content and renderer support for system favorites, and otherwise fall back
     * to Media Server for non-photo content. The renderer must not be null.
     */
    private void setFavoriteButtonVisility() {

        final RendererInfo renderer = mManagerCommon.getRenderer();

        if (renderer.getApiVersion() == 100) {
            mTitlebar.setRightButtonType(Titlebar.ButtonType.Non);
        } else if(renderer.getApiVersion() == 200) {
            ShortcutInfo currentShortcut = renderer.getShortcutByFunctionName(mZone, 4, "Media Server");
            Titlebar.ButtonType btn = Titlebar.ButtonType.Non;
            if (currentShortcut != null && currentShortcut instanceof NetUsbInfo) {
                btn = getNetUsbRightButtunType((NetUsbInfo) currentShortcut);
            }
            mTitlebar.setRightButtonType(btn);
        } else {
            ShortcutInfo mcS = renderer.getShortcutByFunctionName(mZone, 4, "Media Server");
            ShortcutInfo mmS = renderer.getShortcutByFunctionName(mZone, 4, "Music Server");
            Titlebar.ButtonType btn = Titlebar.ButtonType.Non;
            // If Music Server is a NetUsbInfo but photo content or missing favorite support blocks
            // it, Media Server is not tried and no button is shown.
            if (mmS != null && mmS instanceof NetUsbInfo) {
                boolean isAddToSystemFavorite = renderer.isAvailableAddToSystemFavorite();
                if(!mIsTypePhoto && isAddToSystemFavorite) {
                    btn = getNetUsbRightButtunType((NetUsbInfo)mmS);
                }
            } else if (mcS != null && mcS instanceof NetUsbInfo) {
                if(!mIsTypePhoto) {
                    btn = getNetUsbRightButtunType((NetUsbInfo)mcS);
                }
            }
            mTitlebar.setRightButtonType(btn);
        }

    }

    /**
     * Cycles 0 to 1 to 2 and back to 0; any other stored value goes to 1. The new mode is shown
     * first, then sent to the player.
     */
    protected void repeat() {
        int nextRepeatMode;
        if(mCurrentRepeatMode == 0){
            nextRepeatMode = 1;
        } else if(mCurrentRepeatMode == 1){
            nextRepeatMode = 2;
        } else if(mCurrentRepeatMode == 2){
            nextRepeatMode = 0;
        } else {
            nextRepeatMode = 1;
        }
        setCurrentRepeatMode(nextRepeatMode);
        mContentPlayerControl.setRepeatMode(mCurrentRepeatMode);
    }

    /**
     * A value outside 0 to 2 is still stored but leaves the button image unchanged.
     */
    private void setCurrentRepeatMode(int repeatMode){
        mCurrentRepeatMode = repeatMode;
        int buttonImage = -1;
        if(mCurrentRepeatMode == 0) {
            buttonImage = R.drawable.controller_repeat_off;
        } else if(mCurrentRepeatMode == 1){
            buttonImage = R.drawable.controller_repeat_one;
        } else if(mCurrentRepeatMode == 2){
            buttonImage = R.drawable.controller_repeat_all;
        }
        if(buttonImage != -1){
            setControlRepeatImage(buttonImage);
        }
    }

    /**
     * Toggles between 0 and 1, starting or stopping shuffle on the player. Any other stored value
     * makes the tap do nothing.
     */
    protected void shuffle() {
        if(mCurrentShuffleMode == 0){
            setCurrentShuffleMode(1);
            mContentPlayerControl.startShuffle();
        } else if(mCurrentShuffleMode == 1){
            setCurrentShuffleMode(0);
            mContentPlayerControl.stopShuffle();
        }
    }

    /**
     * Values other than 0 and 1 are stored without changing the image.
     */
    private void setCurrentShuffleMode(int shuffleMode){
        mCurrentShuffleMode = shuffleMode;
        int buttonImage = -1;
        if(mCurrentShuffleMode == 0){
            buttonImage = R.drawable.controller_shuffle_off;
        } else if(mCurrentShuffleMode == 1){
            buttonImage = R.drawable.controller_shuffle_on;
        }
        if(buttonImage != -1) {
            setControlShuffleImage(buttonImage);
        }
    }

    /**
     * Content that cannot seek or pause turns off pausing, the slider and the play button's
     * selected look. Content that can does not re-enable anything here.
     */
    @Override
    public void onChangeSeekAndPauseInfo(ContentInfo conent) {
        if(conent != null) {
            if(conent.getSeekAndPause() == false) {
                mCanPause = false;
                mSeekbar.setEnabledSlider(false);
                mControlPlay.setSelected(false);
            }
        }
    }

    @Override
    public void onPlaymodeChanged(int repeatMode) {
    }

    /**
     * Keeps the stored status carrying the latest actions, then rebuilds the buttons from them.
     */
    @Override
    public void onPlayActionsChanged(List<String> playActions) {
        if(mContentPlayerStatus != null) {
            mContentPlayerStatus.setPlayActions(playActions);
        }
        setPlayAction(playActions);
    }

    /**
     * Worker task for one status change. It records the status, then, depending on the status,
     * posts cover art, info-line queries, the skipped notice or a screen exit to the handler. Last
     * it posts the gate reset, which an early return on cancel or interrupt also skips.
     */
    private class AsyncOnStatusChanged extends SingleExeAsyncRunnable {
        private int status;

        public AsyncOnStatusChanged(int statChange) {
            super();
            status = statChange;
        }

        @Override
        public void onRun() {
            // Written before anything is posted, so later tasks and UI code see the new status.
            mPlayerStatus = status;

            if(isCancelled()) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setArtworkClickable(status);
                }
            });

            switch (status) {
                case ContentPlayerStatus.PLAY_STATUS_PLAY:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_PLAY: " + status);

                    // Art is redrawn on every PLAY here, unlike onNotifyStatusObtained, which
                    // redraws only on the move into PLAY.
                    if( mAvailableArtwork == true ) {
                        if(isCancelled()) return;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("set Art Image");
                                try {
                                    setCoverArtImage();
                                    if (mIsTypePhoto) {
                                        setPadding(false);
                                    } else {
                                        setPadding(!mIsFullImage);
                                    }
                                } catch (OutOfMemoryError e) {
                                    LogUtil.w(e.toString() + ":" + e.getMessage());
                                }
                            }
                        });
                    }

                    // A leftover control with no request pending is released. One with a request
                    // pending is left to release itself when its answer comes.
                    if(!mRequestNetUsbStatus) {
                        if(mNetUsbControl != null) {
                            mNetUsbControl.unInit();
                            mNetUsbControl = null;
                        }

                    }

                    // First PLAY after a skip: the flag is cleared, the info line is refreshed and
                    // the skipped notice is shown.
                    if (mIsSkipping == true) {
                        mIsSkipping = false;
                        if(mContentInfo != null){
                            if (mContentInfo.getArtworkUri() != null && !TextUtils.isEmpty(mContentInfo.getArtworkUri())) {
                                if(isCancelled()) return;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        releaseNetUsbControl();
                                        // One-shot query: mode status 0 counts as play mode. The
                                        // art flag is stored and the pending flag cleared, and
                                        // content info and lines are redrawn only in play mode.
                                        // The control releases itself after any non-null answer.
                                        mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                                @Override
                                                public void onNotifyStatusObtained(NetUsbStatus status) {
                                                    if (status != null) {
                                                        boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                        mNetUsbHasArt = status.isExistArt();
                                                        String szLines[] = status.getSzLines();
                                                        LogUtil.d("ContentPlayer");
                                                        LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                        LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                        mRequestNetUsbStatus = false;
                                                        if (isPlayMode == true) {
                                                            setContentInfo(mContentInfo, mNetUsbHasArt);
                                                            displayContentInfos(szLines);
                                                        }
                                                        if(mNetUsbControl != null) {
                                                            mNetUsbControl.unInit();
                                                            mNetUsbControl = null;
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onNotify(String[] szLines, String[] szStatus) {
                                                }

                                                @Override
                                                public void onNotify(int command, int status) {
                                                }

                                                @Override
                                                public void onNotify(int command, boolean status) {
                                                }

                                                @Override
                                                public void onNotifyNetworkStatus(NetworkStatus status) {
                                                }

                                                @Override
                                                public void onCommandFinished(int command) {
                                                }
                                            });
                                        mNetUsbControl.requestNetUsbStatus();
                                        mRequestNetUsbStatus = true;

                                    }
                                });
                            } else if(mModelType > 0) {
                                // Without an artwork URI on a non-zero model, the worker waits
                                // GET_NETUSB_ART_INTERVAL and then queries, but only if no control
                                // existed before the wait. An interrupt during the wait ends the
                                // task.
                                if (mNetUsbControl == null) {
                                    mNetUsbHasArt = false;
                                    try {
                                        Thread.sleep(GET_NETUSB_ART_INTERVAL);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    if(isCancelled()) return;
                                    mHandler.post(new Runnable(){
                                            @Override
                                            public void run() {
                                                // Unlike the other creators, this one does not
                                                // release first; it is reached only when no control
                                                // existed before the wait.
                                                mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                                        @Override
                                                        public void onNotifyStatusObtained(NetUsbStatus status) {
                                                            if (status != null) {
                                                                boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                                mNetUsbHasArt = status.isExistArt();
                                                                String szLines[] = status.getSzLines();
                                                                LogUtil.d("ContentPlayer");
                                                                LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                                LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                                mRequestNetUsbStatus = false;
                                                                if (isPlayMode == true) {
                                                                    setContentInfo(mContentInfo, mNetUsbHasArt);
                                                                    displayContentInfos(szLines);
                                                                }
                                                                if (mNetUsbControl != null) {
                                                                    mNetUsbControl.unInit();
                                                                    mNetUsbControl = null;
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onNotify(String[] szLines, String[] szStatus) {
                                                        }

                                                        @Override
                                                        public void onNotify(int command, int status) {
                                                        }

                                                        @Override
                                                        public void onNotify(int command, boolean status) {
                                                        }

                                                        @Override
                                                        public void onNotifyNetworkStatus(NetworkStatus status) {
                                                        }

                                                        @Override
                                                        public void onCommandFinished(int command) {
                                                        }
                                                    });
                                                mNetUsbControl.requestNetUsbStatus();
                                                mRequestNetUsbStatus = true;
                                            }
                                        });
                                }
                            }
                        }

                        if(isCancelled()) return;
                        mHandler.post(new Runnable(){
                            public void run() {
                                // Any earlier notice task is cancelled so its restore does not
                                // land on top of this one. The notice text replaces the title for
                                // 2000 ms, then displayContentInfos restores the layout.
                                if(mSkipTask != null) {
                                    mSkipTask.cancel(true);
                                    mSkipTask = null;
                                }
                                mSkipTask = new SetSkippedSong();
                                mSkipTask.setShowText(R.string.wd_skipped);
                                mSkipTask.execute(2000);
                            }
                        });

                    } else {
                        if(isCancelled()) return;
                        // Ordinary PLAY: a fresh query replaces any control still waiting for its
                        // answer.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("execute Content StatusChanged is PLAY_STATUS_Play");
                                // Checked again when the handler runs, so a task cancelled after
                                // posting starts no query.
                                if(isCancelled()) return;
                                releaseNetUsbControl();
                                mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                        @Override
                                        public void onNotifyStatusObtained(NetUsbStatus status) {
                                            if (status != null) {
                                                boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                mNetUsbHasArt = status.isExistArt();
                                                String szLines[] = status.getSzLines();
                                                LogUtil.d("ContentPlayer");
                                                LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                mRequestNetUsbStatus = false;
                                                if (isPlayMode == true) {
                                                    setContentInfo(mContentInfo, mNetUsbHasArt);
                                                    displayContentInfos(szLines);
                                                }
                                                if (mNetUsbControl != null) {
                                                    mNetUsbControl.unInit();
                                                    mNetUsbControl = null;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNotify(String[] szLines, String[] szStatus) {
                                        }

                                        @Override
                                        public void onNotify(int command, int status) {
                                        }

                                        @Override
                                        public void onNotify(int command, boolean status) {
                                        }

                                        @Override
                                        public void onNotifyNetworkStatus(NetworkStatus status) {
                                        }

                                        @Override
                                        public void onCommandFinished(int command) {
                                        }
                                    });
                                mNetUsbControl.requestNetUsbStatus();
                                mRequestNetUsbStatus = true;
                            }
                        });
                    }
                    break;
                case ContentPlayerStatus.PLAY_STATUS_PAUSE:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_PAUSE: " + status);
                    break;
                case ContentPlayerStatus.PLAY_STATUS_STOP:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_STOP: " + status);
                    if(isCancelled()) return;
                    // On STOP the visible text is cleared: the title line in the full-image
                    // layout, the info line otherwise. Default art returns with the usual padding
                    // rule.
                    mHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                LogUtil.d("execute Content StatusChanged is PLAY_STATUS_STOP: " + status);
                                if (mIsFullImage == true) {
                                    mTitlebar.setTitleLine("");
                                } else {
                                    setContentInfoLine("");
                                }

                                setCoverArtImageDefault(false);
                                if (mIsTypePhoto) {
                                    setPadding(false);
                                } else {
                                    setPadding(!mIsFullImage);
                                }
                            }
                        });
                    break;
                case ContentPlayerStatus.PLAY_STATUS_TRANSITIONING:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_TRANSITIONING: " + status);
                    if (mIsSkipping == true) {
                    }

                    break;
                case ContentPlayerStatus.PLAY_STATUS_NO_MEDIA_PRESENT:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_NO_MEDIA_PRESENT: " + status);
                    // No media present and return-stop both end the screen, handing RESULT_OK with
                    // an empty intent to the parent activity before kill().
                    Intent intent = new Intent();
                    mParent.get().setResult(Activity.RESULT_OK, intent);
                    kill();
                    break;
                case ContentPlayerStatus.PLAY_STATUS_CONTENT_CHANGED:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_CONTENT_CHANGED: " + status);
                    // The new content is read from the control. While a skip is under way, that is
                    // the only effect: the queries and art below are skipped, but the gate reset
                    // after the switch still runs.
                    mContentInfo = mContentPlayerControl.getContent();

                    if (mIsSkipping == true) {
                        break;
                    } else if(mContentInfo != null) {
                        if (mContentInfo.getArtworkUri() != null && !TextUtils.isEmpty(mContentInfo.getArtworkUri())) {
                            if(isCancelled()) return;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    releaseNetUsbControl();
                                    mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                            @Override
                                            public void onNotifyStatusObtained(NetUsbStatus status) {
                                                if (status != null) {
                                                    boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                    mNetUsbHasArt = status.isExistArt();
                                                    String szLines[] = status.getSzLines();
                                                    LogUtil.d("ContentPlayer");
                                                    LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                    LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                    mRequestNetUsbStatus = false;
                                                    if (isPlayMode == true) {
                                                        // This answer passes false rather than the art flag
                                                        // to setContentInfo.
                                                        setContentInfo(mContentInfo, false);
                                                        displayContentInfos(szLines);
                                                    }
                                                    if (mNetUsbControl != null) {
                                                        mNetUsbControl.unInit();
                                                        mNetUsbControl = null;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onNotify(String[] szLines, String[] szStatus) {
                                            }

                                            @Override
                                            public void onNotify(int command, int status) {
                                            }

                                            @Override
                                            public void onNotify(int command, boolean status) {
                                            }

                                            @Override
                                            public void onNotifyNetworkStatus(NetworkStatus status) {
                                            }

                                            @Override
                                            public void onCommandFinished(int command) {
                                            }
                                        });
                                    mNetUsbControl.requestNetUsbStatus();
                                    mRequestNetUsbStatus = true;


                                }
                            });
                        } else if(mModelType > 0) {
                            // Same delayed path as for PLAY: the query is taken only if no control
                            // existed, after a 2 second wait.
                            if(mNetUsbControl == null) {
                                mNetUsbHasArt = false;
                                try {
                                    Thread.sleep(GET_NETUSB_ART_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                if(isCancelled()) return;
                                mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(isCancelled()) return;
                                            mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                                    @Override
                                                    public void onNotifyStatusObtained(NetUsbStatus status) {
                                                        if (status != null) {
                                                            boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                            mNetUsbHasArt = status.isExistArt();
                                                            String szLines[] = status.getSzLines();
                                                            LogUtil.d("ContentPlayer");
                                                            LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                            LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                            mRequestNetUsbStatus = false;
                                                            if (isPlayMode == true) {
                                                                setContentInfo(mContentInfo, mNetUsbHasArt);
                                                                displayContentInfos(szLines);
                                                            }
                                                            if (mNetUsbControl != null) {
                                                                mNetUsbControl.unInit();
                                                                mNetUsbControl = null;
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onNotify(String[] szLines, String[] szStatus) {
                                                    }

                                                    @Override
                                                    public void onNotify(int command, int status) {
                                                    }

                                                    @Override
                                                    public void onNotify(int command, boolean status) {
                                                    }

                                                    @Override
                                                    public void onNotifyNetworkStatus(NetworkStatus status) {
                                                    }

                                                    @Override
                                                    public void onCommandFinished(int command) {
                                                    }
                                                });
                                            mNetUsbControl.requestNetUsbStatus();
                                            mRequestNetUsbStatus = true;
                                        }
                                    });
                            }
                        }
                    }

                    // In every case that does not break out above, this request is posted. The
                    // branch above may already have posted one, which is released before this one
                    // is created.
                    if(isCancelled()) return;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            releaseNetUsbControl();
                            mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                    @Override
                                    public void onNotifyStatusObtained(NetUsbStatus status) {
                                        if (status != null) {
                                            boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                            mNetUsbHasArt = status.isExistArt();
                                            String szLines[] = status.getSzLines();
                                            LogUtil.d("ContentPlayer");
                                            LogUtil.d(": .isPlayMode=" + isPlayMode);
                                            LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                            mRequestNetUsbStatus = false;
                                            if (isPlayMode == true) {
                                                setContentInfo(mContentInfo, mNetUsbHasArt);
                                                displayContentInfos(szLines);
                                            }
                                            if(mNetUsbControl != null) {
                                                mNetUsbControl.unInit();
                                                mNetUsbControl = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNotify(String[] szLines, String[] szStatus) {
                                    }

                                    @Override
                                    public void onNotify(int command, int status) {
                                    }

                                    @Override
                                    public void onNotify(int command, boolean status) {
                                    }

                                    @Override
                                    public void onNotifyNetworkStatus(NetworkStatus status) {
                                    }

                                    @Override
                                    public void onCommandFinished(int command) {
                                    }
                                });
                            mNetUsbControl.requestNetUsbStatus();
                            mRequestNetUsbStatus = true;
                        }
                    });

                    // Posted after the query, so the handler runs the query creation and then the
                    // art redraw, in that order.
                    if (mAvailableArtwork == true) {
                        mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setCoverArtImage();
                                        if (mIsTypePhoto) {
                                            setPadding(false);
                                        } else {
                                            setPadding(!mIsFullImage);
                                        }
                                    } catch (OutOfMemoryError e) {
                                        LogUtil.w(e.toString() + ":" + e.getMessage());
                                    }
                                }
                            });
                    }
                    break;
                case ContentPlayerStatus.LIST_CHANGED:
                    LogUtil.d("Content StatusChanged is LIST_CHANGED: " + status);
                    break;

                case ContentPlayerStatus.PLAY_STATUS_RETURN_STOP:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_RETURN_STOP: " + status);
                    Intent retrunIntent = new Intent();

                    mParent.get().setResult(Activity.RESULT_OK, retrunIntent);

                    kill();

                    break;
                case ContentPlayerStatus.PLAY_STATUS_CONTENT_STOP_SKIPPED:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_CONTENT_STOP_SKIPPED: " + status);

                    // Stop-skipped reloads the content like CONTENT_CHANGED but without looking at
                    // the skipping flag.
                    mContentInfo = mContentPlayerControl.getContent();
                    if(mContentInfo != null) {
                        if (mContentInfo.getArtworkUri() != null && !TextUtils.isEmpty(mContentInfo.getArtworkUri())) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    releaseNetUsbControl();
                                    mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                            @Override
                                            public void onNotifyStatusObtained(NetUsbStatus status) {
                                                if (status != null) {
                                                    boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                    mNetUsbHasArt = status.isExistArt();
                                                    String szLines[] = status.getSzLines();
                                                    LogUtil.d("ContentPlayer");
                                                    LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                    LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                    mRequestNetUsbStatus = false;
                                                    if (isPlayMode == true) {
                                                        // Like CONTENT_CHANGED, this answer passes false
                                                        // rather than the art flag to setContentInfo.
                                                        setContentInfo(mContentInfo, false);
                                                        displayContentInfos(szLines);
                                                    }

                                                    if(mNetUsbControl != null) {
                                                        mNetUsbControl.unInit();
                                                        mNetUsbControl = null;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onNotify(String[] szLines, String[] szStatus) {
                                            }

                                            @Override
                                            public void onNotify(int command, int status) {
                                            }

                                            @Override
                                            public void onNotify(int command, boolean status) {
                                            }

                                            @Override
                                            public void onNotifyNetworkStatus(NetworkStatus status) {
                                            }

                                            @Override
                                            public void onCommandFinished(int command) {
                                            }
                                        });
                                    mNetUsbControl.requestNetUsbStatus();
                                    mRequestNetUsbStatus = true;

                                }
                            });
                        } else if(mModelType > 0) {
                            if(mNetUsbControl == null) {
                                mNetUsbHasArt = false;
                                try {
                                    Thread.sleep(GET_NETUSB_ART_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                if(isCancelled()) return;
                                mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                                    @Override
                                                    public void onNotifyStatusObtained(NetUsbStatus status) {
                                                        if (status != null) {
                                                            boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                            mNetUsbHasArt = status.isExistArt();
                                                            String szLines[] = status.getSzLines();
                                                            LogUtil.d("ContentPlayer");
                                                            LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                            LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                            mRequestNetUsbStatus = false;
                                                            if (isPlayMode == true) {
                                                                setContentInfo(mContentInfo, mNetUsbHasArt);
                                                                displayContentInfos(szLines);
                                                            }
                                                            if(mNetUsbControl != null) {
                                                                mNetUsbControl.unInit();
                                                                mNetUsbControl = null;
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onNotify(String[] szLines, String[] szStatus) {
                                                    }

                                                    @Override
                                                    public void onNotify(int command, int status) {
                                                    }

                                                    @Override
                                                    public void onNotify(int command, boolean status) {
                                                    }

                                                    @Override
                                                    public void onNotifyNetworkStatus(NetworkStatus status) {
                                                    }

                                                    @Override
                                                    public void onCommandFinished(int command) {
                                                    }
                                                });
                                            mNetUsbControl.requestNetUsbStatus();
                                            mRequestNetUsbStatus = true;
                                        }
                                    });
                            }
                        }
                    }

                    if (mAvailableArtwork == true) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setCoverArtImage();
                                    if (mIsTypePhoto) {
                                        setPadding(false);
                                    } else {
                                        setPadding(!mIsFullImage);
                                    }
                                } catch (OutOfMemoryError e) {
                                    LogUtil.w(e.toString() + ":" + e.getMessage());
                                }
                            }
                        });
                    }

                    // The final query replaces any earlier one that is still waiting, then the
                    // seek bar and baseline are reset for the new item.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            releaseNetUsbControl();
                            mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                    @Override
                                    public void onNotifyStatusObtained(NetUsbStatus status) {
                                        if (status != null) {
                                            boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                            mNetUsbHasArt = status.isExistArt();
                                            String szLines[] = status.getSzLines();
                                            LogUtil.d("ContentPlayer");
                                            LogUtil.d(": .isPlayMode=" + isPlayMode);
                                            LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                            mRequestNetUsbStatus = false;
                                            if (isPlayMode == true) {
                                                setContentInfo(mContentInfo, false);
                                                displayContentInfos(szLines);
                                            }

                                            if(mNetUsbControl != null) {
                                                mNetUsbControl.unInit();
                                                mNetUsbControl = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNotify(String[] szLines, String[] szStatus) {
                                    }

                                    @Override
                                    public void onNotify(int command, int status) {
                                    }

                                    @Override
                                    public void onNotify(int command, boolean status) {
                                    }

                                    @Override
                                    public void onNotifyNetworkStatus(NetworkStatus status) {
                                    }

                                    @Override
                                    public void onCommandFinished(int command) {
                                    }
                                });
                            mNetUsbControl.requestNetUsbStatus();
                            mRequestNetUsbStatus = true;
                            // Resetting to 0 keeps the first report of the new item from reading
                            // as a backward jump. Example: the old position was 200 and the next
                            // report is 5, which is not below 0.
                            if(mContentInfo != null) {
                                mSeekbar.setPlayPosition(0, mContentInfo.getTotalTime());
                            }
                            mOldPosition = 0;
                        }
                    });
                    break;
                // Statuses 6 and 11 only raise the skipping flag, and the next PLAY status acts on
                // it.
                case 6:
                case 11:
                    LogUtil.d("Content StatusChanged is PLAY_STATUS_CONTENT_SKIPPED: " + status);
                    mIsSkipping = true;
                    break;
                // Unknown statuses are logged and still followed by the gate reset.
                default:
                    LogUtil.w("Content StatusChanged is unknown status: " + status);
                    break;
            }

            // Posted last, so it runs after every UI change this task queued.
            mHandler.post(new Runnable(){
                @Override
                public void run() {
                    allControlEnabled(status);
                }
            });
        }
    }

    /**
     * Worker task for one position report. It updates the seek bar and, when playback went
     * backwards, checks whether the control now holds a different item.
     */
    private class AsyncOnPositionChanged extends SingleExeAsyncRunnable {
        private int position;
        private int duration;

        public AsyncOnPositionChanged(int curPos, int totalDur) {
            super();

            position = curPos;
            duration = totalDur;
        }

        @Override
        public void onRun() {
            LogUtil.IN();

            // Without content or a seek bar nothing happens, and mOldPosition is not updated
            // either.
            if(mContentInfo != null && mHasSeekbar) {
                if(isCancelled()) return;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSeekbar.setPlayPosition(position, duration);
                    }
                });
                // A lower position than the last one while not stopped triggers a content check.
                // Example: old 180 and new 3 checks, but old 3 and new 4 does not.
                if(mPlayerStatus != ContentPlayerStatus.PLAY_STATUS_STOP) {
                    if(position < mOldPosition) {
                        ContentInfo info = mContentPlayerControl.getContent();
                        if(info != null) {
                            // The item counts as changed if the object id, title or artwork URI
                            // differ, ignoring case and treating null as empty. Only then is the
                            // new content adopted and refreshed.
                            if (!MyTextUtils.equalsIgnoreCase(info.getObjectId(), mContentInfo.getObjectId())
                                || !MyTextUtils.equalsIgnoreCase(info.getTitle(), mContentInfo.getTitle())
                                || !MyTextUtils.equalsIgnoreCase(info.getArtworkUri(), mContentInfo.getArtworkUri())) {

                                mContentInfo = info;
                                if (mContentInfo.getArtworkUri() != null && !TextUtils.isEmpty(mContentInfo.getArtworkUri())) {
                                    if(isCancelled()) return;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            releaseNetUsbControl();
                                            mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                                    @Override
                                                    public void onNotifyStatusObtained(NetUsbStatus status) {
                                                        if (status != null) {
                                                            boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                            mNetUsbHasArt = status.isExistArt();
                                                            String szLines[] = status.getSzLines();
                                                            LogUtil.d("ContentPlayer");
                                                            LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                            LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                            mRequestNetUsbStatus = false;
                                                            if (isPlayMode == true) {
                                                                setContentInfo(mContentInfo, mNetUsbHasArt);
                                                                displayContentInfos(szLines);
                                                            }

                                                            if(mNetUsbControl != null) {
                                                                mNetUsbControl.unInit();
                                                                mNetUsbControl = null;
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onNotify(String[] szLines, String[] szStatus) {
                                                    }

                                                    @Override
                                                    public void onNotify(int command, int status) {
                                                    }

                                                    @Override
                                                    public void onNotify(int command, boolean status) {
                                                    }

                                                    @Override
                                                    public void onNotifyNetworkStatus(NetworkStatus status) {
                                                    }

                                                    @Override
                                                    public void onCommandFinished(int command) {
                                                    }
                                                });
                                            mNetUsbControl.requestNetUsbStatus();
                                            mRequestNetUsbStatus = true;
                                        }
                                    });
                                } else if(mModelType > 0) {
                                    if(mNetUsbControl == null) {
                                        mNetUsbHasArt = false;
                                        try {
                                            Thread.sleep(GET_NETUSB_ART_INTERVAL);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            return;
                                        }

                                        if(isCancelled()) return;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(isCancelled()) return;
                                                mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                                        @Override
                                                        public void onNotifyStatusObtained(NetUsbStatus status) {
                                                            if (status != null) {
                                                                boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                                mNetUsbHasArt = status.isExistArt();
                                                                String szLines[] = status.getSzLines();
                                                                LogUtil.d("ContentPlayer");
                                                                LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                                LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                                mRequestNetUsbStatus = false;
                                                                if (isPlayMode == true) {
                                                                    setContentInfo(mContentInfo, mNetUsbHasArt);
                                                                    displayContentInfos(szLines);
                                                                }
                                                                if (mNetUsbControl != null) {
                                                                    mNetUsbControl.unInit();
                                                                    mNetUsbControl = null;
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onNotify(String[] szLines, String[] szStatus) {
                                                        }

                                                        @Override
                                                        public void onNotify(int command, int status) {
                                                        }

                                                        @Override
                                                        public void onNotify(int command, boolean status) {
                                                        }

                                                        @Override
                                                        public void onNotifyNetworkStatus(NetworkStatus status) {
                                                        }

                                                        @Override
                                                        public void onCommandFinished(int command) {
                                                        }
                                                    });
                                                mNetUsbControl.requestNetUsbStatus();
                                                mRequestNetUsbStatus = true;
                                            }
                                        });
                                    }
                                }

                                // A second query follows the branch above, releasing that one if
                                // it has not answered yet.
                                if(isCancelled()) return;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        releaseNetUsbControl();
                                        mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                                @Override
                                                public void onNotifyStatusObtained(NetUsbStatus status) {
                                                    if (status != null) {
                                                        boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                        mNetUsbHasArt = status.isExistArt();
                                                        String szLines[] = status.getSzLines();
                                                        LogUtil.d("ContentPlayer");
                                                        LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                        LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                        mRequestNetUsbStatus = false;
                                                        if (isPlayMode == true) {
                                                            setContentInfo(mContentInfo, mNetUsbHasArt);
                                                            displayContentInfos(szLines);
                                                        }

                                                        if(mNetUsbControl != null) {
                                                            mNetUsbControl.unInit();
                                                            mNetUsbControl = null;
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onNotify(String[] szLines, String[] szStatus) {
                                                }

                                                @Override
                                                public void onNotify(int command, int status) {
                                                }

                                                @Override
                                                public void onNotify(int command, boolean status) {
                                                }

                                                @Override
                                                public void onNotifyNetworkStatus(NetworkStatus status) {
                                                }

                                                @Override
                                                public void onCommandFinished(int command) {
                                                }
                                            });
                                        mNetUsbControl.requestNetUsbStatus();
                                        mRequestNetUsbStatus = true;
                                    }
                                });
                            }
                        }
                    }
                }
                // Stored last, so the comparison above used the previous report.
                mOldPosition = position;
            }
        }
    }

    /**
     * Base for worker tasks. submit queues the task on the executor, cancel marks it and
     * interrupts it, and subclasses poll isCancelled between steps and inside posted runnables.
     */
    private abstract class SingleExeAsyncRunnable implements Runnable {
        private Future<?> mFuture = null;
        private boolean mCancelled = false;

        /**
         * Queues nothing and returns null when the executor is missing, before initialize or after
         * unInit.
         */
        public Future<?> submit() {
            if(mExecutorService != null) {
                mFuture = mExecutorService.submit(this);
            }
            return mFuture;
        }

        protected boolean isCancelled() {
            return mCancelled;
        }

        /**
         * The flag is set even when the task was never queued. Future.cancel(true) interrupts a
         * running task, and the art wait turns that interrupt into an early return.
         */
        public void cancel() {
            mCancelled = true;
            if(mFuture != null) {
                mFuture.cancel(true);
            }
        }

        /**
         * Records itself as the running task before doing any work, so unInit can cancel whichever
         * task reached the worker last.
         */
        @Override
        public void run() {
            mRunningSingleTask = this;
            onRun();
        }

        abstract void onRun();
    }

    /**
     * Start-up task: loads the current content, fetches its info lines and sets repeat and shuffle
     * visibility. Finally it asks the control for a full status, which arrives in
     * onNotifyStatusObtained.
     */
    private class AsyncOnStartPlayback extends SingleExeAsyncRunnable {
        @Override
        void onRun() {
            if(isCancelled()) return;

            final RendererInfo renderer = mManagerCommon.getRenderer();
            if(renderer == null) {
                return;
            }
            mContentInfo = mContentPlayerControl.getContent();
            if(mContentInfo != null) {
                // Pause capability starts from the content's seek-and-pause flag, and
                // setPlayAction can change it later.
                mCanPause = mContentInfo.getSeekAndPause();
                if (mContentInfo.getArtworkUri() != null && !TextUtils.isEmpty(mContentInfo.getArtworkUri())) {
                    if(isCancelled()) return;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                    @Override
                                    public void onNotifyStatusObtained(NetUsbStatus status) {
                                        if (status != null) {
                                            boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                            mNetUsbHasArt = status.isExistArt();
                                            String szLines[] = status.getSzLines();
                                            LogUtil.d("ContentPlayer");
                                            LogUtil.d(": .isPlayMode=" + isPlayMode);
                                            LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                            mRequestNetUsbStatus = false;
                                            if (isPlayMode == true) {
                                                setContentInfo(mContentInfo, mNetUsbHasArt);
                                                displayContentInfos(szLines);
                                            }

                                            if(mNetUsbControl != null) {
                                                mNetUsbControl.unInit();
                                                mNetUsbControl = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNotify(String[] szLines, String[] szStatus) {
                                    }

                                    @Override
                                    public void onNotify(int command, int status) {
                                    }

                                    @Override
                                    public void onNotify(int command, boolean status) {
                                    }

                                    @Override
                                    public void onNotifyNetworkStatus(NetworkStatus status) {
                                    }

                                    @Override
                                    public void onCommandFinished(int command) {
                                    }
                                });
                            mNetUsbControl.requestNetUsbStatus();
                            mRequestNetUsbStatus = true;
                        }
                    });
                } else if(mModelType > 0) {
                    if(mNetUsbControl == null) {
                        mNetUsbHasArt = false;
                        try {
                            Thread.sleep(GET_NETUSB_ART_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }

                        if(isCancelled()) return;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isCancelled()) return;
                                mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                                        @Override
                                        public void onNotifyStatusObtained(NetUsbStatus status) {
                                            if (status != null) {
                                                boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                                mNetUsbHasArt = status.isExistArt();
                                                String szLines[] = status.getSzLines();
                                                LogUtil.d("ContentPlayer");
                                                LogUtil.d(": .isPlayMode=" + isPlayMode);
                                                LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                                mRequestNetUsbStatus = false;
                                                if (isPlayMode == true) {
                                                    setContentInfo(mContentInfo, mNetUsbHasArt);
                                                    displayContentInfos(szLines);
                                                }

                                                if(mNetUsbControl != null) {
                                                    mNetUsbControl.unInit();
                                                    mNetUsbControl = null;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNotify(String[] szLines, String[] szStatus) {
                                        }

                                        @Override
                                        public void onNotify(int command, int status) {
                                        }

                                        @Override
                                        public void onNotify(int command, boolean status) {
                                        }

                                        @Override
                                        public void onNotifyNetworkStatus(NetworkStatus status) {
                                        }

                                        @Override
                                        public void onCommandFinished(int command) {
                                        }
                                    });
                                mNetUsbControl.requestNetUsbStatus();
                                mRequestNetUsbStatus = true;
                            }
                        });
                    }
                }
            }

            if(isCancelled()) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.IN();
                    // The control may have been released by unInit between posting and running.
                    if(mContentPlayerControl == null) return;

                    int repeatVisibility = View.VISIBLE;
                    int shuffleVisibility = View.VISIBLE;

                    // On API 200 and above with a NetUsbInfo shortcut, the playback mode set
                    // decides: 1 shows both buttons, 2 only repeat, 3 only shuffle, anything else
                    // neither. Lower APIs keep both visible.
                    if (renderer.getApiVersion() >= 200) {
                        ShortcutInfo currentShortcut = renderer.getShortcutByFunctionName(mZone, 4, "Media Server");
                        if (currentShortcut instanceof NetUsbInfo) {
                            NetUsbInfo currentNetUsbInfo = (NetUsbInfo) currentShortcut;
                            int mode = currentNetUsbInfo.getPbModeSet();

                            repeatVisibility = mode == 1 || mode == 2 ?
                                    			View.VISIBLE : View.GONE;
                            shuffleVisibility = mode == 1 || mode == 3 ?
                                    			View.VISIBLE : View.GONE;
                        }
                    }

                    // Photos never show repeat or shuffle, whatever the mode set.
                    if(mIsTypePhoto){
                        repeatVisibility = View.GONE;
                        shuffleVisibility = View.GONE;
                    }

                    mControlRepeat.setVisibility(repeatVisibility);
                    mControlShuffle.setVisibility(shuffleVisibility);

                    // Replaces the query from the content branch above if it has not answered yet.
                    releaseNetUsbControl();
                    mNetUsbControl = mManagerCommon.createNetUsbControl(new NetUsbListener() {
                            @Override
                            public void onNotifyStatusObtained(NetUsbStatus status) {
                                if (status != null) {
                                    boolean isPlayMode = (status.getModeStatus() == 0) ? true : false;
                                    mNetUsbHasArt = status.isExistArt();
                                    String szLines[] = status.getSzLines();
                                    LogUtil.d("ContentPlayer");
                                    LogUtil.d(": .isPlayMode=" + isPlayMode);
                                    LogUtil.d(": .isExistArt=" + mNetUsbHasArt);
                                    mRequestNetUsbStatus = false;
                                    if (isPlayMode == true) {
                                        setContentInfo(mContentInfo, mNetUsbHasArt);
                                        displayContentInfos(szLines);
                                    }
                                    if(mNetUsbControl != null) {
                                        mNetUsbControl.unInit();
                                        mNetUsbControl = null;
                                    }
                                }
                            }

                            @Override
                            public void onNotify(String[] szLines, String[] szStatus) {
                            }

                            @Override
                            public void onNotify(int command, int status) {
                            }

                            @Override
                            public void onNotify(int command, boolean status) {
                            }

                            @Override
                            public void onNotifyNetworkStatus(NetworkStatus status) {
                            }

                            @Override
                            public void onCommandFinished(int command) {
                            }
                        });
                    mNetUsbControl.requestNetUsbStatus();
                    mRequestNetUsbStatus = true;

                    // Requested last, so the full status arrives after visibility is set and the
                    // info query is started.
                    mContentPlayerControl.requestContentPlayerStatus();
                }
            });
        }
    }

    /**
     * Shows a text on the title bar for a number of milliseconds, then restores the info layout.
     */
    private class SetSkippedSong extends AsyncTask<Integer, Integer, Integer> {
        private String mStr = "";

        /**
         * Looks the string up at once. If the activity is gone, the text stays empty.
         */
        public void setShowText(int resId) {
            Playback playback = mParent.get();
            if(playback != null) {
                mStr = playback.getString(resId);
            }
        }

        /**
         * Runs on the main thread before the wait and puts the notice text on the title bar.
         */
        @Override
        protected void onPreExecute() {
            mTitlebar.setTitleLine(mStr);
        }

        /**
         * Sleeps for the first parameter. An interrupt from cancel(true) is caught and the task
         * just ends.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                Thread.sleep(params[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Restores through displayContentInfos with no lines, so the info line is built from an
         * empty string. Clearing the field lets the next notice start without cancelling anything.
         */
        @Override
        protected void onPostExecute(Integer result) {
            displayContentInfos(null);
            mSkipTask = null;
        }
    }
}
