/*
 * A custom layout that mirrors a disc player's state, reached through a CdRControl, and sends
 * button presses back to it. refreshControl creates the control, asks for a full status and
 * attaches the click listeners. The full status lands in onNotifyStatusObtained, which fills the
 * cached fields and redraws everything; the onNotify overloads then update one field at a time.
 * The cached fields are saved to and restored from SaveStates around a view rearrangement. A
 * delayed AsyncTask can show the folder name for a few seconds, and while it runs
 * mIsClickedFolderBtn stops song-info refreshes from overwriting that text.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.CdRControl;
import com.zendanor.remoteapp.service.CdRListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.CdRStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonControlLayout;

public class ControlCdr extends CommonControlLayout implements View.OnClickListener, CdRListener {

    private static final String  EMPTY = "";
    /**
     * Suffix added to the raw track number for display, so track "5" is shown as "5 Tr".
     */
    private static final String  TR    = " Tr";

    private ImageView   mStop;
    private ImageView   mSkipForward;
    private ImageView   mSkipBackward;
    private ImageView   mRepeat;
    private ImageView   mRandom;
    private ImageView   mPlayAndPause;
    private ImageView   mFastForward;
    private ImageView   mRewind;
    private TextView mEnter;
    private ImageView   mFolder;
    private ImageView   mFolderPlus;
    private ImageView   mFolderMinus;
    private TextView mSongname;
    private TextView mArtistname;
    private ImageView   mDispPlay;
    private ImageView   mDispRepeat;
    private ImageView   mDispShuffle;
    /**
     * Null until refreshControl creates it from the manager, and set back to null by uninit and
     * onPreViewRearrange, so every use checks for null first.
     */
    private CdRControl  mCdrControl       = null;
    /**
     * Starts at -1, which refreshPlayState maps to no drawable, so the play icon stays hidden
     * until a status arrives.
     */
    private int         mPlayStatus       = -1;
    /**
     * Toggled only by the folder button to choose between folder(2) and folder(3); device
     * notifications never change it.
     */
    private boolean     mFolderOn         = false;
    /**
     * Starts true, so onClick ignores presses until refreshControl clears it; onPaused sets it
     * again.
     */
    private boolean     mIsPaused         = true;
    private String      mSongNameString   = null;
    private String      mArtistNameString = null;
    private String      mFolderNameString = null;
    private String      mFileNameString   = null;
    /**
     * Raw track number as received; mTrackNoDisplay holds the same value with TR appended.
     */
    private String      mTrackNo          = EMPTY;
    private String      mTrackNoDisplay   = EMPTY;
    /**
     * Selects the branch in refreshLayout and decides whether refreshSongInformations writes
     * anything.
     */
    private int         mDiscStatus       = 0;
    /**
     * Starts at 2, the value refreshRepeatState uses to hide the repeat icon.
     */
    private int         mRepeatStatus     = 2;
    private boolean     mRandomStatus     = false;
    /**
     * True between the folder-name task's onStart and its finish or cancel;
     * refreshSongInformations returns early while it is set.
     */
    private boolean     mIsClickedFolderBtn = false;
    /**
     * Milliseconds that RefreshSongInfoTask sleeps before restoring the song text.
     */
    private static final int DISPLAY_CHANGE_INTERVAL = 5000;
    private RefreshSongInfoTask mRefreshSongInfoTask;

    public ControlCdr(Context context) {
        super(context);
    }

    public ControlCdr(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlCdr(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        uninit();
        mIsPaused = true;
        if(mRefreshSongInfoTask != null){
            mRefreshSongInfoTask.cancel(true);
            mRefreshSongInfoTask = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDispPlay = (ImageView) findViewById(R.id.disp_play);
        mDispRepeat = (ImageView) findViewById(R.id.disp_pepeat);
        mDispShuffle = (ImageView) findViewById(R.id.disp_shuffle);
        mStop = (ImageView) findViewById(R.id.stop);
        mSkipForward = (ImageView) findViewById(R.id.skip_forward);
        mSkipBackward = (ImageView) findViewById(R.id.skip_backward);
        mRepeat = (ImageView) findViewById(R.id.repeat);
        mRandom = (ImageView) findViewById(R.id.random);
        mPlayAndPause = (ImageView) findViewById(R.id.playpause);
        mFastForward = (ImageView) findViewById(R.id.fastforward);
        mRewind = (ImageView) findViewById(R.id.rewind);
        mEnter = (TextView) findViewById(R.id.enter);
        mFolder = (ImageView) findViewById(R.id.folder);
        mFolderPlus = (ImageView) findViewById(R.id.folder_plus);
        mFolderMinus = (ImageView) findViewById(R.id.folder_minus);
        mSongname = (TextView) findViewById(R.id.text_songname);
        mArtistname = (TextView) findViewById(R.id.text_artistname);

    }

    @Override
    public void onClick(View v) {
        // Presses between onPaused and the next refreshControl do nothing, not even the sound
        // effect.
        if (mIsPaused) {
            return;
        }

        SoundEffect.start(1);

        if (mCdrControl != null) {
            final int viewId = v.getId();
            if (viewId == R.id.stop) {
                mCdrControl.stop();
            } else if (viewId == R.id.skip_forward) {
                mCdrControl.skip(1);
            } else if (viewId == R.id.skip_backward) {
                mCdrControl.skip(0);
            } else if (viewId == R.id.repeat) {
                mCdrControl.repeat();
            } else if (viewId == R.id.random) {
                mCdrControl.random();
            } else if (viewId == R.id.playpause) {
                // Value 0 is the state that refreshPlayState draws with dispicon_play, and then
                // the button sends pause; any other value, including -1 before a status arrives,
                // sends play.
                if (mPlayStatus == 0) {
                    mCdrControl.pause();
                } else {
                    mCdrControl.play();
                }
            } else if (viewId == R.id.fastforward) {
                mCdrControl.menualSearch(1);
            } else if (viewId == R.id.rewind) {
                mCdrControl.menualSearch(0);
            } else if (viewId == R.id.enter) {
                mCdrControl.enter();
            } else if (viewId == R.id.folder) {
                // The argument alternates between 2 and 3 on each press, based only on the local
                // flag and not on what the device reports.
                if (mFolderOn == false) {
                    mFolderOn = true;
                    mCdrControl.folder(2);
                } else {
                    mFolderOn = false;
                    mCdrControl.folder(3);
                }
            } else if (viewId == R.id.folder_plus) {
                mCdrControl.folder(1);
            } else if (viewId == R.id.folder_minus) {
                mCdrControl.folder(0);
            }

        }
    }

    @Override
    public void refreshControl(DlnaManagerCommon manager) {
        // Holds the opposite of mIsPaused, so it is true when the view was already active before
        // this call.
        final boolean wasPaused = !mIsPaused;
        mIsPaused = false;

        // The control is created once and reused on later calls until uninit or a view
        // rearrangement drops it.
        if (mCdrControl == null) {
            mCdrControl = manager.createCdRControl(this);
        }

        // The progress indicator is shown only when coming back from the paused state;
        // onNotifyStatusObtained dismisses it when the status answer arrives.
        if (!wasPaused) {
            showProgress();
        }

        mCdrControl.requestCdRStatus();

        // Listeners are attached on every call; attaching the same listener again just replaces
        // it.
        mStop.setOnClickListener(this);
        mSkipForward.setOnClickListener(this);
        mSkipBackward.setOnClickListener(this);
        mRepeat.setOnClickListener(this);
        mRandom.setOnClickListener(this);
        mPlayAndPause.setOnClickListener(this);
        mFastForward.setOnClickListener(this);
        mRewind.setOnClickListener(this);
        mEnter.setOnClickListener(this);
        mFolder.setOnClickListener(this);
        mFolderPlus.setOnClickListener(this);
        mFolderMinus.setOnClickListener(this);
    }

    private void refreshLayout() {

        String dispSongName = EMPTY;

        switch (mDiscStatus) {
            case 0:
            case 1:
            case 3:
                // Visibility is changed only when the view is currently visible.
                if (mEnter.getVisibility() == View.VISIBLE) {
                    mEnter.setVisibility(View.INVISIBLE);
                }
                if (mFolder.getVisibility() == View.VISIBLE) {
                    mFolder.setVisibility(View.INVISIBLE);
                }
                if (mFolderPlus.getVisibility() == View.VISIBLE) {
                    mFolderPlus.setVisibility(View.INVISIBLE);
                }
                if (mFolderMinus.getVisibility() == View.VISIBLE) {
                    mFolderMinus.setVisibility(View.INVISIBLE);
                }

                switch (mDiscStatus) {
                    case 0:
                        dispSongName = getContext().getResources().getString(R.string.wd_no_disc);
                        break;
                    case 3:
                        dispSongName = getContext().getResources().getString(R.string.wd_cd_loading);
                        break;
                    case 1:
                        // With disc status 1 and mTrackNo "12", the song line becomes "12 Tr".
                        mTrackNoDisplay = new StringBuffer().append(mTrackNo).append(TR).toString();
                        dispSongName = mTrackNoDisplay;
                        break;
                }
                // Also hides the artist line and, for status 3, asks for the status again.
                refreshByDiscStatus(dispSongName);
                break;
            case 2:
                // Status 2 writes no text here; refreshPlayState and refreshSongInformations fill
                // the song and artist lines.
                mEnter.setVisibility(View.VISIBLE);
                mFolder.setVisibility(View.VISIBLE);
                mFolderPlus.setVisibility(View.VISIBLE);
                mFolderMinus.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int key, int value) {
        // Key 0 carries the play state, key 1 the repeat state and key 9 the disc status, which
        // also redraws the layout; other keys are ignored.
        switch (key) {
            case 0:
                refreshPlayState(value);
                break;
            case 1:
                refreshRepeatState(value);
                break;
            case 9:
                mDiscStatus = value;
                refreshLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int key, boolean value) {
        // Key 2 carries the random flag; other keys are ignored.
        switch (key) {
            case 2:
                refreshRandomState(value);
                break;

            default:
                break;
        }
    }

    @Override
    public void onNotify(int key, String value) {
        // Stores the text, and every case except an empty track number then falls through to
        // refreshSongInformations with the current play status.
        switch (key) {
            case 7:
                mSongNameString = value;
                break;
            case 5:
                mArtistNameString = value;
                break;
            case 3:
                mFolderNameString = value;
                // Any running task is detached before it is cancelled, so its onCancelled does not
                // clear the flag the new task sets. execute runs onPreExecute before it returns,
                // so the flag is already true when refreshSongInformations is called below, and
                // the folder name stays on screen for the full interval.
                if(mPlayStatus == 0 && mDiscStatus == 2){
                    if(mRefreshSongInfoTask != null){
                        mRefreshSongInfoTask.setListener(null);
                        mRefreshSongInfoTask.cancel(true);
                        mRefreshSongInfoTask = null;
                    }
                    mRefreshSongInfoTask = new RefreshSongInfoTask();
                    mRefreshSongInfoTask.setListener(new RefreshSongInfoTaskListener());
                    mRefreshSongInfoTask.execute(DISPLAY_CHANGE_INTERVAL);
                }

                break;
            case 4:
                mFileNameString = value;
                break;
            case 8:
                mTrackNo = value;
                // An empty track number returns early and leaves the current text alone.
                if (mTrackNo.equalsIgnoreCase(EMPTY)) {
                    return;
                }
                mTrackNoDisplay = new StringBuffer().append(mTrackNo).append(TR).toString();
                refreshByDiscStatus(mTrackNoDisplay);
                break;
            default:
                break;
        }

        refreshSongInformations(mPlayStatus);
    }

    @Override
    public void onNotifyStatusObtained(CdRStatus status) {
        if (status != null) {
            mSongNameString = status.getSongName();
            mArtistNameString = status.getArtistName();
            mFileNameString = status.getFileName();
            mFolderNameString = status.getFolderName();
            mTrackNo = status.getTrackNo();
            mDiscStatus = status.getDiscStatus();
            mPlayStatus = status.getPlayStatus();
            mRepeatStatus = status.getRepeatStatus();
            mRandomStatus = status.getRandomStatus();

            refreshAll();
        }

        dismissProgress(true);
    }

    private void refreshAll() {
        // The layout runs first so that visibility for the disc status is set before the play
        // state writes text.
        refreshLayout();
        refreshPlayState(mPlayStatus);
        refreshRepeatState(mRepeatStatus);
        refreshRandomState(mRandomStatus);
    }

    private void refreshPlayState(int state) {
        // 0, 1, 3 and 4 map to the play, pause, fast-forward and rewind icons, -1 hides the icon,
        // and every other value, such as 2, shows the stop icon.
        mPlayStatus = state;

        int resid = 0;

        switch (mPlayStatus) {
            case -1:
                break;
            case 0:
                resid = R.drawable.dispicon_play;
                break;
            case 1:
                resid = R.drawable.dispicon_pause;
                break;
            case 3:
                resid = R.drawable.dispicon_ff;
                break;
            case 4:
                resid = R.drawable.dispicon_rew;
                break;
            default:
                resid = R.drawable.dispicon_stop;
                break;
        }

        if (resid != 0) {
            mDispPlay.setImageResource(resid);
            mDispPlay.setVisibility(View.VISIBLE);
        } else {
            mDispPlay.setVisibility(View.INVISIBLE);
        }

        // For disc status 1, the track text is rebuilt on every play-state change.
        if (mDiscStatus == 1) {
            mTrackNoDisplay = new StringBuffer().append(mTrackNo).append(" Tr").toString();
            refreshByDiscStatus(mTrackNoDisplay);
        }

        refreshSongInformations(mPlayStatus);
    }

    private void refreshRepeatState(int state) {
        // Values outside 0 to 3 leave the repeat icon as it was.
        mRepeatStatus = state;

        switch (mRepeatStatus) {
            case 0:
                mDispRepeat.setImageResource(R.drawable.dispicon_repeat_1);
                mDispRepeat.setVisibility(View.VISIBLE);
                break;
            case 1:
                mDispRepeat.setImageResource(R.drawable.dispicon_repeat_all);
                mDispRepeat.setVisibility(View.VISIBLE);
                break;
            case 2:
                mDispRepeat.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mDispRepeat.setImageResource(R.drawable.dispicon_repeat_f);
                mDispRepeat.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void refreshRandomState(boolean state) {
        mRandomStatus = state;

        if (mRandomStatus) {
            mDispShuffle.setVisibility(View.VISIBLE);
        } else {
            mDispShuffle.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshByDiscStatus(String display) {

        mSongname.setText(display);

        if (mArtistname.getVisibility() == View.VISIBLE) {
            mArtistname.setVisibility(View.INVISIBLE);
        }

        if (mDiscStatus == 3 && mCdrControl != null) {
            mCdrControl.requestCdRStatus();
        }
    }

    private void refreshSongInformations(int playStatus) {
        // The condition reads the field mPlayStatus, and every caller passes that same field as
        // playStatus. Text is written only for play status 2 on disc status 1, or for any play
        // status on disc statuses other than 0, 1 and 3.
        if (mIsClickedFolderBtn) {
            return;
        }

        if ((mDiscStatus == 1 && mPlayStatus != 2) || mDiscStatus == 0 || mDiscStatus == 3) {
            return;
        }

        if (mArtistname.getVisibility() == View.INVISIBLE) {
            mArtistname.setVisibility(View.VISIBLE);
        }

        if (playStatus == 2) {
            if (mDiscStatus == 1) {
                // classify as audio cd
                mArtistname.setText("");
                // For example, track "7" shows "7 Tr", while "100", "-1" or "abc" all clear the
                // song line; the displayed value is mTrackNoDisplay, not the parsed number.
                try {
                    Integer.parseInt(mTrackNo);
                    if ((Integer.parseInt(mTrackNo) < 0) || (Integer.parseInt(mTrackNo) > 99)) {
                        mSongname.setText("");
                    } else {
                        mSongname.setText(mTrackNoDisplay);
                    }
                } catch (NumberFormatException nfe) {
                    mSongname.setText("");
                }
            } else {
                // For play status 2 on a disc status other than 1, the file name goes on the song
                // line and the folder name on the artist line.
                mSongname.setText(mFileNameString);
                mArtistname.setText(mFolderNameString);
            }
        } else {
            mSongname.setText(mSongNameString);
            mArtistname.setText(mArtistNameString);
        }
    }

    @Override
    public void uninit() {
        dismissProgress(true);

        if (mCdrControl != null) {
            mCdrControl.unInit();
            mCdrControl = null;
        }
    }

    @Override
    public void onRendererConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            uninit();
        } else if (mCdrControl != null) {
            showProgress();
            mCdrControl.requestCdRStatus();
        }
    }

    /**
     * Each key is saved together with this view, which SaveStates receives as the first argument.
     */
    private static final String KEY_SAVE_PLAYSTATUS      = "Key_Save_ControlCdr_PlayStatus";
    private static final String KEY_SAVE_SONGNAME        = "Key_Save_ControlCdr_SongName";
    private static final String KEY_SAVE_ARTISTNAME      = "Key_Save_ControlCdr_ArtistName";
    private static final String KEY_SAVE_FOLDERNAME      = "Key_Save_ControlCdr_FolderName";
    private static final String KEY_SAVE_FILENAME        = "Key_Save_ControlCdr_FileName";
    private static final String KEY_SAVE_TRACKNO         = "Key_Save_ControlCdr_TrackNo";
    private static final String KEY_SAVE_TRACKNODISPLAY  = "Key_Save_ControlCdr_TrackNoDisplay";
    private static final String KEY_SAVE_FOLDERON        = "Key_Save_ControlCdr_FolderOn";
    private static final String KEY_SAVE_ISCLICKEDFOLDERBTN = "Key_Save_ControlCdr_IsClickedFolderBt";
    private static final String KEY_SAVE_PAUSED          = "Key_Save_ControlCdr_IsPaused";
    private static final String KEY_SAVE_REFRESHSONGINFO_TASK  = "Key_Save_ControlCdr_RefreshSongInfoTask";

    @Override
    public void onPreViewRearrange(SaveStates saveStates) {
        super.onPreViewRearrange(saveStates);

        if (mCdrControl != null) {
            mCdrControl.unInit();
            mCdrControl = null;
        }

        saveStates.save(this, KEY_SAVE_PLAYSTATUS, mPlayStatus);
        saveStates.save(this, KEY_SAVE_SONGNAME, mSongNameString);
        saveStates.save(this, KEY_SAVE_ARTISTNAME, mArtistNameString);
        saveStates.save(this, KEY_SAVE_FOLDERNAME, mFolderNameString);
        saveStates.save(this, KEY_SAVE_FILENAME, mFileNameString);
        saveStates.save(this, KEY_SAVE_TRACKNO, mTrackNo);
        saveStates.save(this, KEY_SAVE_TRACKNODISPLAY, mTrackNoDisplay);
        saveStates.save(this, KEY_SAVE_FOLDERON, mFolderOn);
        saveStates.save(this, KEY_SAVE_ISCLICKEDFOLDERBTN, mIsClickedFolderBtn);
        saveStates.save(this, KEY_SAVE_PAUSED, mIsPaused);
        saveStates.save(this, KEY_SAVE_REFRESHSONGINFO_TASK, mRefreshSongInfoTask);
    }

    @Override
    public void onPostViewRearrange(SaveStates saveStates) {
        super.onPostViewRearrange(saveStates);

        mPlayStatus = saveStates.getIntValue(this, KEY_SAVE_PLAYSTATUS, mPlayStatus);
        mSongNameString = saveStates.getStringValue(this, KEY_SAVE_SONGNAME);
        mArtistNameString = saveStates.getStringValue(this, KEY_SAVE_ARTISTNAME);
        mFolderNameString = saveStates.getStringValue(this, KEY_SAVE_FOLDERNAME);
        mFileNameString = saveStates.getStringValue(this, KEY_SAVE_FILENAME);
        mTrackNo = saveStates.getStringValue(this, KEY_SAVE_TRACKNO);
        mTrackNoDisplay = saveStates.getStringValue(this, KEY_SAVE_TRACKNODISPLAY);
        mFolderOn = saveStates.getBoolValue(this, KEY_SAVE_FOLDERON, mFolderOn);
        mIsClickedFolderBtn = saveStates.getBoolValue(this, KEY_SAVE_ISCLICKEDFOLDERBTN, mIsClickedFolderBtn);
        mIsPaused = saveStates.getBoolValue(this, KEY_SAVE_PAUSED, mIsPaused);
        mRefreshSongInfoTask = (RefreshSongInfoTask) saveStates.getClassValue(this, KEY_SAVE_REFRESHSONGINFO_TASK, RefreshSongInfoTask.class);
        if(mRefreshSongInfoTask != null){
            mRefreshSongInfoTask.setListener(new RefreshSongInfoTaskListener());
        }

        refreshAll();
    }

    /**
     * Sleeps in the background for the given milliseconds and reports start, finish or cancel to
     * its listener. A null listener makes all three callbacks do nothing.
     */
    private static class RefreshSongInfoTask extends AsyncTask<Integer, Void, Void>{
        private onListner mListener = null;

        interface onListner{
             void onStart();
             void onFinish();
             void onCancelled();
        }

        public void setListener(onListner listener){
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if(mListener != null){
                mListener.onStart();
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // params[0] is the delay in milliseconds; cancel(true) interrupts the sleep, and
                // then onCancelled runs instead of onPostExecute.
                Thread.sleep(params[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs only when the task was not cancelled, after the full delay.
            if(mListener != null){
                mListener.onFinish();
            }
        }

        @Override
        protected void onCancelled() {
            // Runs after a cancel, so a detached task (listener set to null) leaves the display
            // and the flag alone.
            if(mListener != null){
                mListener.onCancelled();
            }
        }

    }

    /**
     * onStart blanks the song line, shows the folder name on the artist line and blocks song-info
     * refreshes. onFinish restores the cached song and artist and unblocks them. onCancelled only
     * unblocks, so the folder text stays until the next refresh writes over it.
     */
    private class RefreshSongInfoTaskListener implements RefreshSongInfoTask.onListner{
        @Override
        public void onStart() {
            mIsClickedFolderBtn = true;
            mSongname.setText(EMPTY);
            mArtistname.setText(mFolderNameString);
        }

        @Override
        public void onFinish() {
            mSongname.setText(mSongNameString);
            mArtistname.setText(mArtistNameString);
            mIsClickedFolderBtn = false;
        }

        @Override
        public void onCancelled() {
            mIsClickedFolderBtn = false;
        }

    }
}
