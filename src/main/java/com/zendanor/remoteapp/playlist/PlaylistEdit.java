/*
 * Shows one stored playlist and lets the user play a song, open the sort or delete screens, or
 * search within it. init must run before refresh: it stores the playlist id and name in static
 * fields, and refresh calls toString on the name. refresh builds a new adapter, loads the playlist
 * from SettingControl and creates the player control once. Tapping a song sends a setContent
 * request and shows a progress dialog. The request ends in one of two ways: a status callback
 * starts playback or shows an error, or an 8-second timer starts playback if the request is still
 * pending. uninit, which also runs on pause, releases the player control and dismisses any open
 * dialog.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.ContentPlayerListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class PlaylistEdit extends PlaylistViewBase implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final int AUTOPLAYING_MODE_NON = 0;
    /**
     * Static, so every instance shares the id and name of the last init call.
     */
    private static int mPlaylistId = 0;
    private static String mPlaylistName = null;

    private ListView mContentListView = null;
    private PlaylistEditAdapter mPlaylistEditAdapter = null;
    private LinkedHashMap<Integer, ContentInfo> mPlaylistEdit = null;
    private ContentPlayerControl mContentPlayerControl = null;
    private DialogManager mAlert;
    private CommonAlertDialog mAleat;
    private boolean mIsSetContentRequest = false;
    /**
     * Starts true, so the timeout fallback cannot start playback until onPlaymodeChanged has
     * reported a nonzero mode.
     */
    private boolean mIsPlayngModeNon = true;


    public PlaylistEdit(Context context) {
        super(context);
    }

    public PlaylistEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaylistEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(int playlistId, String playlistName) {
        LogUtil.d("playlistId=" + playlistId + " playlistName=" + playlistName);
        mPlaylistId = playlistId;
        mPlaylistName = playlistName;
    }

    @Override
    void uninit() {
        if (mContentPlayerControl != null) {
            mContentPlayerControl.unInit();
            mContentPlayerControl = null;
        }

        if (mAleat != null) {
            mAleat.dismiss();
            mAleat = null;
        }
        if (mAlert != null) {
            mAlert.dismissDialog();
            mAlert = null;
        }
    }

    public void moveView(PlaylistScreenMode next) {
        LogUtil.d("next=" + next);
        switch (next) {
            case PLAYLIST_DELETE:
                // Any earlier confirmation dialog is dismissed first, so only one exists. The new
                // one is kept in mAleat so uninit can dismiss it.
                if (mAleat != null) {
                    mAleat.dismiss();
                    mAleat = null;
                }
                DlnaControl context = DlnaStatusHolder.getDlnaControl();
                mAleat = new CommonAlertDialog(context, R.string.wd_delete_playlist);
                mAleat.setDialogIconTitle(android.R.drawable.ic_dialog_alert, R.string.wd_delete);
                DialogInterface.OnClickListener positivelistner = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.v("positivelistner");
                        // OK deletes the playlist by its stored id and then returns to the
                        // previous screen. Cancel only logs.
                        SettingControl.getInstance().deletePlaylist(mPlaylistId);
                        showPreviousView();
                    }
                };
                DialogInterface.OnClickListener negativelistner = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.v("negativelistner");
                    }
                };
                mAleat.setPositiveListener(R.string.wd_ok, positivelistner);
                mAleat.setNegativeListener(R.string.wd_cancel, negativelistner);
                mAleat.showAlertDialog();
                break;
            case PLAYLIST_SORT:
                changeScreen(PlaylistScreenMode.PLAYLIST_SORT, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentListView = (ListView) findViewById(R.id.contentlist);
        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.playlist_item_edit_title,
                mContentListView,
                false
        );

        // The header is added with isSelectable false, so it is not clickable as an item. It still
        // takes position 0, which is why onItemClick reads items through the parent and not the
        // adapter.
        mContentListView.addHeaderView(header, null, false);

        Button buttonEdit = (Button) header.findViewById(R.id.edit);
        Button buttonDelete = (Button) header.findViewById(R.id.delete);
        buttonEdit.setOnClickListener(this);
        buttonDelete.setOnClickListener(this);
        mContentListView.setOnItemClickListener(new LocalItemClickListener());
        ((TextView) findViewById(R.id.search_edit)).setOnEditorActionListener(this);
    }

    @Override
    public void onPaused() {
        // uninit runs before the base pause handling.
        uninit();
        super.onPaused();
    }

    /**
     * Clears mAlert after dismissing it, so the next play failure creates a new DialogManager.
     */
    private DialogInterface.OnClickListener onAlertDialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mAlert != null) {
                mAlert.dismissDialog();
                mAlert = null;
            }
        }
    };

    /**
     * Time in milliseconds before a pending play request falls back to starting playback.
     */
    private static final int WAIT_TIME = 8000;
    class LocalItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("position=" + position);
            ContentPlayerControl contentPlayerControl = DlnaStatusHolder.getContentPlayerControl();
            // The repeat mode is set to 0 on every tap, including the header. It is set before the
            // null check below.
            contentPlayerControl.setRepeatMode(0);
            // getItemAtPosition gives null for a header position, so only real song taps start
            // playback.
            ContentInfo contentInfo = (ContentInfo) parent.getItemAtPosition(position);
            if (contentInfo != null){
                contentPlayerControl.stopShuffle();
                contentPlayerControl.setPlaylist(mPlaylistId);
                showProgress(DlnaStatusHolder.getDlnaControl());
                // A Handler created here posts to the thread that handled the click. The timer is
                // not cancelled if the status callback finishes the request first; in that case
                // the progress dialog is gone and the timer does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run(){
                        if(isProgressShowing()){
                            dismissProgress(true);
                            // Playback is started after the timeout only if no status callback has
                            // closed the request and the last reported play mode was nonzero. The
                            // flag is then cleared so a late callback does not start a second
                            // Playback screen.
                            if(mIsSetContentRequest && !mIsPlayngModeNon){
                                LogUtil.w("call startPlayback() cause time out");
                                startPlayback();
                                mIsSetContentRequest = false;
                            }
                        }
                    }
                },  WAIT_TIME);
                // Set before setContent so that any status callback caused by this request is
                // treated as its reply.
                mIsSetContentRequest = true;
                contentPlayerControl.setContent(contentInfo.getObjectId());
            }
        }
    }

    private void startPlayback() {
        // The extras and the request code are fixed values passed to the Playback activity, which
        // is started from the DlnaControl activity.
        Intent intent = new Intent(this.getContext(), Playback.class);
        intent.putExtra("CONTROL_TYPE", 10);
        intent.putExtra("IS_IRADIO", false);
        DlnaStatusHolder.getDlnaControl().startActivityForResult(intent, 2000);
    }

    private void refreshContentList() {
        // Rereads the playlist on each call. Its values are given to the adapter in the map's
        // insertion order, and the map is kept so a search can check whether it is empty.
        mPlaylistEdit = SettingControl.getInstance().getPlaylist(mPlaylistId);
        Collection<ContentInfo> values = mPlaylistEdit.values();
        mPlaylistEditAdapter.setPlaylistlistItems(values);
    }

    @Override
    public void refresh(DlnaManagerCommon dlna) {
        DlnaControl context = DlnaStatusHolder.getDlnaControl();
        context.refreshSubTitle(mPlaylistName.toString());

        // The control is created once and then reused until uninit clears it, so its listener is
        // registered only once.
        if (mContentPlayerControl == null) {
            mContentPlayerControl = dlna.createContentPlayerControl(onContentPlayerListener);
        }
        // Any request left over from before this refresh is dropped, so a late status does not
        // start playback.
        mIsSetContentRequest = false;

        RendererInfo renderer = dlna.getRenderer();
        boolean supportPlayer = false;
        // The player tab (button index 4) is shown only when a renderer exists and its model type
        // is nonzero. Otherwise it is hidden.
        if (renderer != null && renderer.getModelType() != 0) {
            supportPlayer = true;
        }

        int playerVisibleStateId = View.INVISIBLE;

        if (supportPlayer) {
            playerVisibleStateId  = View.VISIBLE;
        }

        context.mDlnaTab.setVisibleTabButton(4, playerVisibleStateId);

        // Each refresh replaces the adapter, so thumbnail loads and state from the old adapter do
        // not carry over.
        mPlaylistEditAdapter = new PlaylistEditAdapter(getContext());
        mPlaylistEditAdapter.setPersistThumbnailHandler(this);
        mContentListView.setAdapter(mPlaylistEditAdapter);
        refreshContentList();
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();

        switch (viewid) {
            case R.id.edit:
                SoundEffect.start(1);
                moveView(PlaylistScreenMode.PLAYLIST_SORT);
                break;
            case R.id.delete:
                SoundEffect.start(1);
                moveView(PlaylistScreenMode.PLAYLIST_DELETE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_edit) {
            // Only hardware Enter key events are handled. An editor action without a KeyEvent
            // falls through and returns false.
            if (event != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // The key-up half of Enter is consumed and does nothing. The search runs on
                    // the other action of the key.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    } else {
                        // An empty playlist skips the search, and the method returns false.
                        if (mPlaylistEdit.size() != 0) {
                            LogUtil.d("onSearchTextAction");
                            String searchStr = v.getText().toString();
                            // alphanumeric check
                            String searchRegEx = "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$";

                            // check searchString is alphanumeric characters or not
                            if (!searchStr.matches(searchRegEx)) {
                                // Input that fails the pattern shows an alert. The method then
                                // returns false, and the keyboard stays open.
                                DialogManager alert = new DialogManager(DlnaStatusHolder.getDlnaControl());
                                alert.createAlertDialog(DialogManager.Alert.ALERT_ENTER_ALPHANUMERIC, DumbDialogOnClickListener.getInstance());
                                alert.show();
                            } else {
                                InputMethodManager im = (InputMethodManager) DlnaStatusHolder.getDlnaControl()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                // The base view is given the current playlist's name and id before
                                // the search results are shown.
                                setPlaylistName(mPlaylistName);
                                setPlaylistId(mPlaylistId);
                                showSearchResult(searchStr);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTitlebarLeft() {
        // Returns false, so the title-bar left action is not handled here.
        return false;
    }

    private ContentPlayerListener onContentPlayerListener = new ContentPlayerListener() {
        @Override
        public void onStatusChanged(int status) {
            // Statuses are acted on only while a tap's request is pending, and the flag is cleared
            // before acting. Each request therefore gives at most one playback start or one error
            // dialog.
            if (mIsSetContentRequest) {
                // Status 0 closes the progress dialog and opens the Playback screen.
                if (status == 0) {
                    mIsSetContentRequest = false;
                    dismissProgress(true);
                    startPlayback();
                } else if (status == 11) {
                    mIsSetContentRequest = false;
                    dismissProgress(true);
                    if (mAlert == null) {
                        mAlert = new DialogManager(DlnaStatusHolder.getDlnaControl());
                    }
                    mAlert.createAlertDialog(DialogManager.Alert.ALERT_CAN_NOT_PLAY, onAlertDialog);
                    mAlert.show();
                }
            }
        }

        @Override
        public void onListChanged(boolean resetLoading) {}
        @Override
        public void onPositionChanged(int current, int duration) {}
        @Override
        public void notifyContentsListNull() {}

        @Override
        public void onPlaymodeChanged(int mode) {
            LogUtil.d("mode : " + mode);
            // Any mode other than AUTOPLAYING_MODE_NON makes the timeout fallback allowed to start
            // playback.
            if (mode == AUTOPLAYING_MODE_NON) {
                mIsPlayngModeNon = true;
            }else{
                mIsPlayngModeNon = false;
            }
        }

        @Override
        public void onMuteChanged(boolean mute) {
        }

        @Override
        public void onVolumeChanged(float volume) {
        }

        @Override
        public void onServerConnectionChanged(boolean connected) {
        }

        @Override
        public void onPlayingServerConnectionChanged(boolean connected) {
        }

        @Override
        public void onPlayActionsChanged(List<String> actions) {
        }

        @Override
        public void onChangeSeekAndPauseInfo(ContentInfo contentInfo) {
        }

        @Override
        public void onNotifyStatusObtained(ContentPlayerStatus status) {
        }

        @Override
        public void onPlayerCommandFinished(int status) {
        }

        @Override
        public void onSsdpNotify(String url, boolean isDeleteNotify) {
        }
    };
}
