/*
 * Hosts the playlist screens inside a DLNA layout, showing one inflated PlaylistViewBase child at
 * a time. The inner PlaylistViewChanger keeps the current screen mode and a back stack of earlier
 * modes. It inflates the layout for each mode and sets the titlebar buttons and which tabs are
 * enabled. refresh() needs the changer built in onFinishInflate, and it either opens the start
 * screen or reapplies a State cached by restoreState. Detaching from the window uninitializes the
 * child, drops the changer and clears content thumbnails on a background task.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.DlnaControl.ScreenMode;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.CommonDlnaLayout;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.dlnacontrol.DlnaTitlebar.ButtonPosition;
import com.zendanor.remoteapp.playlist.PlaylistViewBase.PlaylistScreenMode;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.LeftRightButtons.ButtonType;

import java.util.ArrayList;
import java.util.Stack;

public class Playlist extends CommonDlnaLayout {
    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    private PlaylistViewChanger mChanger;
    private LayoutInflater mFactory;
    private ContentPlayerControl mContentPlayerControl;
    private DlnaManagerCommon mDlnaManagerCommon;
    private PlaylistViewBase mCurrentView;

    /**
     * Set by restoreState and read by refresh; it is never cleared, so every later refresh
     * reapplies this same snapshot instead of opening the start screen.
     */
    private State mCacheState;
    
    /**
     * Static, so shared by all instances; showView overwrites it with a label for each mode it
     * inflates, and it stays empty until the first inflation.
     */
    public static String GAPListScreenName = "";

    @Override
    public CommonDlnaLayout.State getCurrentState() {
        // Relies on mChanger, which exists only between onFinishInflate and onDetachedFromWindow.
        return mChanger.getCurrentState();
    }

    @Override
    public void restoreState(CommonDlnaLayout.State state) {
        // Snapshots of any other State type are ignored, so an earlier cached snapshot stays in
        // place.
        if (state instanceof State) {
            mCacheState = (State)state;
        }
    }

    /**
     * Snapshot of the changer's four fields, used to rebuild the playlist screen and its back
     * stack later.
     */
    private static class State implements CommonDlnaLayout.State {

        private String mPlaylistName;
        private int mPlaylistId;
        private Stack<PlaylistViewBase.PlaylistScreenMode> mStack;
        private PlaylistViewBase.PlaylistScreenMode mCurrent;

        @Override
        public ScreenMode getScreenMode() {
            return ScreenMode.PLAY_LIST;
        }

        public State(String playlistName, int playlistId, Stack<PlaylistScreenMode> stack, PlaylistScreenMode current) {
            mPlaylistName = playlistName;
            mPlaylistId = playlistId;
            // The stack is cloned so later pushes and pops on the changer's live stack cannot
            // alter the snapshot; the cast is unchecked because Stack.clone returns Object.
            mStack = (Stack<PlaylistScreenMode>)stack.clone();
            mCurrent = current;
        }

        public String getPlaylistName() {
            return mPlaylistName;
        }

        public int getPlaylistId() {
            return mPlaylistId;
        }

        public Stack<PlaylistViewBase.PlaylistScreenMode> getStack() {
            // Each call returns a fresh copy, so restoring the same State twice starts from an
            // identical stack both times.
            return (Stack<PlaylistScreenMode>)mStack.clone();
        }

        public PlaylistViewBase.PlaylistScreenMode getCurrent() {
            return mCurrent;
        }

    }

    public Playlist(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Playlist(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Playlist(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChanger = new PlaylistViewChanger();
        mFactory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Thumbnail clearing is started on a background thread before the child view and changer
        // are torn down.
        new ClearAllThumbnailsTask().execute();
        if(mCurrentView != null){
            mCurrentView.uninit();
            mCurrentView = null;
        }
        if(mChanger!=null){
            mChanger.close();
            mChanger = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Static nested class, so the task keeps no reference to this layout while it runs.
     */
    private static class ClearAllThumbnailsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any Throwable is swallowed so a failure never escapes the background thread.
                SettingControl.getInstance().clearAllContentThumbnails();
            }
            catch (Throwable ignore) {
            }
            return null;
        }
    }

    @Override
    public void refresh(DlnaManagerCommon dlnaManagerCommon) {
        mDlnaManagerCommon = dlnaManagerCommon;
        mContentPlayerControl = DlnaStatusHolder.getContentPlayerControl();
        if(mCacheState == null){
            mChanger.showNextView(PlaylistScreenMode.PLAYLIST_START, true);
        }else{
            mChanger.restoreState(mCacheState);
            // restoreState copied the snapshot's mode into mCurrent; it is kept here before
            // mCurrent may be reset.
            PlaylistScreenMode restoredMode = mChanger.mCurrent;
            if (mCurrentView == null) {
                // With no child view yet, mCurrent is reset to NONE so showView does not take its
                // same-mode branch, which pops the stack and calls updateStatus on the child;
                // instead it inflates the restored mode. Example: snapshot mode PLAYLIST_EDIT and
                // no child gives mCurrent NONE, then showView inflates playlist_edit.
                mChanger.mCurrent = PlaylistScreenMode.NONE;
            }
            mChanger.showView(restoredMode, true);
        }
        DlnaStatusHolder.getDlnaControl().refreshTitlebar(ScreenMode.PLAY_LIST);
    }

    @Override
    public boolean returnPrevious() {
        // Without a child view the back action is reported as unhandled.
        if (mCurrentView==null) {
            return false;
        }
        mCurrentView.showPreviousView();
        // Returns true only while the changer still shows a playlist screen after the child's back
        // step; NONE means the stack was exhausted and the views were removed.
        return mChanger.getCurrent() != PlaylistScreenMode.NONE;
    }

    public PlaylistScreenMode getPlaylistCurrent() {
        return mChanger.getCurrent();
    }

    @Override
    public boolean onTapTabButton(int position) {
        // Delegate to Child View first
        boolean result = (mCurrentView != null) ? mCurrentView.onTapTabButton(position) : false;
        // Tab position 2 falls back to returning to the playlist top only when the child did not
        // handle the tap.
        if (!result) {
            switch (position) {
                case 2:
                    result = doReturnPlaylistTop();
                    break;
            }
        }
        return result;
    }

    private boolean doReturnPlaylistTop() {
        boolean result = true;
        if (mChanger != null) {
            // Showing NONE clears the stack and removes the child. The next call then pushes NONE,
            // because isStackPush(NONE) is true, and resolves PLAYLIST_START to PLAYLIST_LIST
            // since mCurrent is NONE.
            mChanger.showNextView(PlaylistScreenMode.NONE, false);
            mChanger.showNextView(PlaylistScreenMode.PLAYLIST_START, true);
        }else{
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTitlebarLeft() {
    	// Assumes a child view is showing.
    	return mCurrentView.onTitlebarLeft();
    }

    /**
     * The list is static, so it is shared by every instance. setSaveList appends rather than
     * replaces, so repeated saves accumulate entries until free() drops the list.
     */
    public static class ContentsListSave{
        public static ArrayList<ContentInfo> mSelectContents = null;
        
        public void setSaveList(ArrayList<ContentInfo> contents){
            if(mSelectContents == null) mSelectContents = new ArrayList<ContentInfo>();
            mSelectContents.addAll(contents);
        }
        
        public ArrayList<ContentInfo> getSaveList(){
            // Creates the list lazily and returns the live list rather than a copy, so callers'
            // changes affect the saved contents.
            if(mSelectContents == null) mSelectContents = new ArrayList<ContentInfo>();
            return mSelectContents;            
        }
        
        public void free(){
            mSelectContents = null;
        }       
    }
    
    
    public class PlaylistViewChanger {

        private String mPlaylistName;
        private int mPlaylistId;
        private Stack<PlaylistScreenMode> mStack;
        private PlaylistScreenMode mCurrent;

        /**
         * The stack starts with a NONE entry, so backing out past the first screen pops NONE, and
         * showView then tears everything down.
         */
        private PlaylistViewChanger() {
            mPlaylistName = null;
            mPlaylistId = -1;
            mStack = new Stack<PlaylistViewBase.PlaylistScreenMode>();
            mCurrent = PlaylistScreenMode.NONE;
            mStack.push(PlaylistScreenMode.NONE);
        }

        public State getCurrentState() {
            return new State(mPlaylistName, mPlaylistId, mStack, mCurrent);
        }

        public void restoreState(State s) {
            mPlaylistName = s.getPlaylistName();
            mPlaylistId   = s.getPlaylistId();
            mStack        = s.getStack();
            mCurrent      = s.getCurrent();
        }

        void close() {
            // Only the stack is emptied; mCurrent and the playlist name and id keep their values.
            mStack.clear();
        }

        String getPlaylistName() {
            return mPlaylistName;
        }

        void setPlaylistName(String playlistName) {
            this.mPlaylistName = playlistName;
        }

        int getPlaylistId() {
            return mPlaylistId;
        }

        void setPlaylistId(int playlistId) {
            this.mPlaylistId = playlistId;
        }

        void showPreviousView() {
            // Requires a non-empty stack; the popped mode is shown with a status update.
            showView(mStack.pop(), true);
        }

        void showNextView(PlaylistScreenMode screenMode, boolean updateStatus) {
            // The current mode is pushed before switching so back returns to it; add and server
            // screens are never pushed, so back skips over them.
            if (isStackPush(mCurrent)) {
                mStack.push(mCurrent);
            }
            showView(screenMode, updateStatus);
        }

        private boolean isStackPush(PlaylistScreenMode screenMode) {
            return PlaylistScreenMode.PLAYLIST_FIRST_ADD != screenMode
                && PlaylistScreenMode.PLAYLIST_ADD != screenMode
                && PlaylistScreenMode.PLAYLIST_SERVER != screenMode;
        }

        private PlaylistScreenMode getCurrent() {
            return mCurrent;
        }

        private void showView(PlaylistScreenMode screenMode, boolean updateStatus) {
            // NONE tears down: it empties the stack, uninitializes and drops the child, and
            // removes all views.
            if (screenMode == PlaylistScreenMode.NONE) {
                mStack.clear();
                mCurrent = PlaylistScreenMode.NONE;
                if (mCurrentView != null) {
                    mCurrentView.uninit();
                    mCurrentView = null;
                }
                removeAllViews();
                return;
            }

			// START の場合はフラグとしての利用なので分岐する
            if (screenMode == PlaylistScreenMode.PLAYLIST_START) {
                // START only marks "show the start screen": it opens the list when nothing is
                // shown, otherwise it re-shows the current mode.
                if (mCurrent == PlaylistScreenMode.NONE) {
                    screenMode = PlaylistScreenMode.PLAYLIST_LIST;
                } else {
                    screenMode = mCurrent;
                }
            }

            if (mCurrent == screenMode) {
                if (updateStatus) {
                    // Reached through showNextView, this pop removes the entry that call just
                    // pushed for the same mode. Example: current LIST with stack [NONE];
                    // showNextView(START, true) pushes LIST, START resolves to LIST, and the pop
                    // restores [NONE]. With updateStatus false the pushed entry stays.
                    mStack.pop();
                    LogUtil.d("stack:drop -- " + mCurrent.toString());
                    mCurrentView.updateStatus(mDlnaManagerCommon);
                }
                updateButtonsAndTabs(screenMode);
                return;
            }

            int layoutResourceID;
            // Maps each mode to its layout and screen label; any unmapped mode throws here, before
            // the current view is touched.
            switch (screenMode) {
                case PLAYLIST_LIST:
                    layoutResourceID = R.layout.playlist_list;
                    GAPListScreenName = "MediaServer Playlists";
                    break;
                case PLAYLIST_ADD:
                case PLAYLIST_FIRST_ADD:
                    layoutResourceID = R.layout.playlist_add;
                    GAPListScreenName = "MediaServer AddToPlaylist";
                    break;
                case PLAYLIST_SERVER:
                    layoutResourceID = R.layout.playlist_server;
                    GAPListScreenName = "MediaServer Playlist ServerList";
                    break;
                case PLAYLIST_EDIT:
                    layoutResourceID = R.layout.playlist_edit;
                    GAPListScreenName = "MediaServer EditPlaylist";
                    break;
                case PLAYLIST_DELETE:
                    layoutResourceID = R.layout.playlist_delete;
                    GAPListScreenName = "MediaServer Playlist Delete";
                    break;
                case PLAYLIST_SORT:
                    layoutResourceID = R.layout.playlist_sort;
                    GAPListScreenName = "MediaServer Playlist Sort";
                    break;
                case PLAYLIST_SEARCH_RESULT:
                	layoutResourceID = R.layout.playlistsearchlist;
                	GAPListScreenName = "MediaServer Playlist Search Result";
                	break;
                default:
                    throw new IllegalArgumentException();
            }

            // Release the previous view
            removeAllViews();
            if (mCurrentView != null) {
                mCurrentView.uninit();
            }

            // Inflate View
            mCurrentView = (PlaylistViewBase)mFactory.inflate(layoutResourceID, Playlist.this, false);
            mCurrentView.setPlaylistScreenMode(screenMode);
            mCurrentView.init(mPlaylistId, mPlaylistName);
            mCurrentView.setViewChanger(this);
            addView(mCurrentView);
            if (updateStatus) {
                mCurrentView.updateStatus(mDlnaManagerCommon);
            }
            updateButtonsAndTabs(screenMode);

            // mCurrent changes only after the new view is attached and the titlebar is updated.
            mCurrent = screenMode;
        }

        private void updateButtonsAndTabs(PlaylistScreenMode screenMode) {
            ButtonType leftType = ButtonType.NONE;
            boolean middleTabEnabled;
            boolean rightTabEnabled;
            boolean leftTabEnabled;
            switch (screenMode) {
                case PLAYLIST_LIST:
                {
                	RendererInfo rInfo = mDlnaManagerCommon.getRenderer();
                	boolean mIsConnect = false;
                	// Counts as connected only when a renderer exists and its model type is
                	// non-zero; that picks HOME_BACK over SETUP for the left button.
                	if ((rInfo != null) && (rInfo.getModelType() != 0)) {
                		mIsConnect = true;
                	}
                	if (mIsConnect) {
                		leftType = ButtonType.HOME_BACK;
                	} else {
                		leftType = ButtonType.SETUP;
                	}
                	
                    leftTabEnabled   = false;
                    middleTabEnabled = false;
                    rightTabEnabled  = true;
                    break;
                }
                case PLAYLIST_ADD:
                case PLAYLIST_FIRST_ADD:
                    leftTabEnabled   = false;
                    middleTabEnabled = false;
                    rightTabEnabled  = true;
                    break;
                case PLAYLIST_SERVER:
                case PLAYLIST_DELETE:
                case PLAYLIST_SORT:
                    leftTabEnabled   = false;
                    middleTabEnabled = false;
                    rightTabEnabled  = false;
                    break;
                case PLAYLIST_EDIT:
                    leftType = ButtonType.BACK;
                    leftTabEnabled   = false;
                    middleTabEnabled = true;
                    rightTabEnabled  = true;
                    break;
                case PLAYLIST_SEARCH_RESULT:
                   	leftTabEnabled  = true;
                   	middleTabEnabled = true;
                   	rightTabEnabled = true;
                   	break;                    
                default:
                    throw new IllegalArgumentException();
            }
            DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
            dlnaControl.mTitlebar.setButtonType(ButtonPosition.LEFT, leftType);
            // List and edit screens get a full titlebar refresh; every other mode clears the right
            // button.
            if(screenMode == PlaylistScreenMode.PLAYLIST_LIST || screenMode == PlaylistScreenMode.PLAYLIST_EDIT){
            	DlnaStatusHolder.getDlnaControl().refreshTitlebar(ScreenMode.PLAY_LIST);
            }else{
            	dlnaControl.mTitlebar.setButtonType(ButtonPosition.RIGHT, ButtonType.NONE);
            }
            // Tab Status
            if (mContentPlayerControl.getServer() == null) {
                leftTabEnabled = false;
            }
            // Tab buttons are numbered 1 to 3 here, left to right, matching the three flags chosen
            // above.
            dlnaControl.mDlnaTab.setEnabaleTabButton(1, leftTabEnabled);
            dlnaControl.mDlnaTab.setEnabaleTabButton(2, middleTabEnabled);
            dlnaControl.mDlnaTab.setEnabaleTabButton(3, rightTabEnabled);
        }
    }

}
