/*
 * Screen that searches the current DLNA server under an object id for the entered text, lists the
 * matches, and lets the user open a container or start playing an item. refresh creates the player
 * control and a fresh cursor adapter, then startSearchContentList asks the server for every search
 * kind it supports. Server callbacks in onContentPlayerListener and the adapter's refresh-finish
 * callback cooperate through four flags, so that a search is marked finished only after the list
 * refresh that follows it completes. Choosing a playable item sends setContent and waits for a
 * status callback, with an 8-second timer as fallback, before opening Playback. unInit, run on
 * pause and on detach, stops the search and releases the player control.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.ContentPlayerListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.ServerInfo;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.views.LeftRightButtons;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;
import com.zendanor.remoteapp.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class SearchList extends CommonDlnaLayout {

	private String mCacheSubtitle;
	private String mObjectId;
	private String mSearchText;
	/**
	 * Play mode value that onPlaymodeChanged compares against; the item-click timeout forces
	 * playback only when the current mode differs from it.
	 */
	private static final int AUTOPLAYING_MODE_NON = 0;
	private boolean mIsPlayngModeNon = true;
	/**
	 * Attached to the cannot-play alert; pressing it drops the dialog and runs the search again
	 * with the current text and object id.
	 */
	private DialogInterface.OnClickListener onAlertDialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mAlert != null) {
				mAlert.dismissDialog();
				mAlert = null;
			}
			startSearchContentList();
		}
	};
	private DialogManager mAlert;
	
	
	private PinnedHeaderListView mContentListView = null;
	private TextView mPinnedHeaderView;
	private SearchListCursorAdapter mSearchListCursorAdapter = null;

	private ContentPlayerControl mContentPlayerControl = null;

	/**
	 * Search-kind codes sent to the server, rebuilt from its capabilities on each
	 * startSearchContentList.
	 */
	private ArrayList<Integer> mSearchableKinds = new ArrayList<Integer>();

	/**
	 * True from an item's setContent call until a status callback or the timeout acts on it;
	 * refresh clears it.
	 */
	private boolean mIsSetContentRequest = false;


	public SearchList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchList(Context context) {
		super(context);
	}

	@Override
	public CommonDlnaLayout.State getCurrentState() {
		// The snapshot lets the screen be rebuilt later with the same container, query and
		// subtitle.
		return new State(mObjectId, mSearchText, mCacheSubtitle);
	}

	@Override
	public void restoreState(CommonDlnaLayout.State state) {
		// States belonging to other screens are ignored; restoring writes the query back into the
		// search box and pushes the saved subtitle to DlnaControl.
		if (state instanceof State) {
			State searchListState = (State) state;
			mObjectId = searchListState.getObjectId();
			mSearchText = searchListState.getSearchText();
			LogUtil.d("Restored, objID=" + mObjectId + ", searchText=" + mSearchText);
			((EditText) mSearchboxView.findViewById(R.id.search_edit)).setText(mSearchText);
			
			mCacheSubtitle = searchListState.getSubtitle();
			DlnaStatusHolder.getDlnaControl().refreshSubTitle(mCacheSubtitle);
		}
	}

	/**
	 * Record of the three strings, always reporting SEARCH_RESULT as its screen mode.
	 */
	private static class State implements CommonDlnaLayout.State {

		private String mObjectId;
		private String mSearchText;
		private String mSubtitle;

		@Override
		public DlnaControl.ScreenMode getScreenMode() {
			return DlnaControl.ScreenMode.SEARCH_RESULT;
		}

		public State(String objectId, String searchText, String subtitle) {
			mObjectId = objectId;
			mSearchText = searchText;
			mSubtitle = subtitle;
		}

		public String getObjectId() {
			return mObjectId;
		}

		public String getSearchText() {
			return mSearchText;
		}

		public String getSubtitle() {
			return mSubtitle;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The initial container and query come from the shared DlnaStatusHolder; the subtitle is
		// the titlebar text at inflate time, later used as the prefix when a container is opened.
		mObjectId = DlnaStatusHolder.getLastObjectId();
		mSearchText = DlnaStatusHolder.getSearchText();
		LogUtil.d("objID=" + mObjectId + ", searchText=" + mSearchText);
		mCacheSubtitle = (String) DlnaStatusHolder.getDlnaControl().mTitlebar.getTitleText().getText();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		mContentListView = (PinnedHeaderListView) findViewById(R.id.searchlist);
		// Inflated against the list for its layout parameters but not attached; the list shows it
		// as the pinned section header.
		mPinnedHeaderView = (TextView) inflater.inflate(R.layout.contentlist_index, mContentListView, false);
		mContentListView.setPinnedHeaderView(mPinnedHeaderView);
		mSearchboxView = inflater.inflate(R.layout.searchbox, mContentListView, false);
		// Added as a non-selectable header, so the search box scrolls with the results.
		mContentListView.addHeaderView(mSearchboxView, null, false);
		EditText edit = (EditText) mSearchboxView.findViewById(R.id.search_edit);
		Button cancel = (Button) mSearchboxView.findViewById(R.id.search_cancel);
		edit.setText(mSearchText);
		edit.setOnEditorActionListener(mOnSearchTextAction);
		cancel.setOnClickListener(mOnCancelClick);
		mContentListView.setOnItemClickListener(new LocalItemClickListener());
	}

	@Override
	protected void onDetachedFromWindow() {
		// The search and player control are released before the view goes away; unInit nulls the
		// control, so a later refresh creates a new one.
		unInit();
		super.onDetachedFromWindow();
	}

	@Override
	public void onPaused() {
		// Pausing releases them in the same way, and refresh rebuilds them.
		unInit();
		super.onPaused();
	}

	private void unInit() {
		stopSearchContentList();
		if (mContentPlayerControl != null) {
			mContentPlayerControl.unInit();
			mContentPlayerControl = null;
		}
	}

	private void startPlayback() {
		Intent intent = new Intent(getContext(), Playback.class);
		intent.putExtra("CONTROL_TYPE", 10);
		intent.putExtra("IS_IRADIO", false);
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
		dlnaControl.startActivityForResult(intent, 2000);
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManagerCommon) {
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
		// Created only when none exists, so repeated refreshes reuse the control until unInit
		// clears it.
		if (mContentPlayerControl == null) {
			mContentPlayerControl = dlnaManagerCommon.createContentPlayerControl(onContentPlayerListener);
		}
		mIsSetContentRequest = false;
		mIsDandM = false;
		if (null != dlnaManagerCommon) {
		    RendererInfo renderer = dlnaManagerCommon.getRenderer();
		    // A renderer with a nonzero model type sets mIsDandM, which drops one title search
		    // kind in startSearchContentList.
		    if ((null != renderer) && (renderer.getModelType() != 0)) {
		        mIsDandM = true;
		    }
		}

		// Scrolling stays detached until the new adapter's first refresh finishes, when
		// onRefreshFinish attaches the adapter as scroll listener.
		mContentListView.setOnScrollListener(null);
		// Each refresh starts with a new adapter holding no cursor; rows arrive through
		// refreshAsync once the server reports results.
		mSearchListCursorAdapter = new SearchListCursorAdapter(dlnaControl, null, R.layout.contentlist_item);
		mSearchListCursorAdapter.setDisplaySectionHeader(true);
		mContentListView.setAdapter(mSearchListCursorAdapter);

		// Both titlebar slots are hidden on this screen.
		dlnaControl.mTitlebar.setButtonType(LeftRightButtons.ButtonType.NONE, LeftRightButtons.ButtonType.NONE);
		startSearchContentList();
		dlnaControl.mDlnaTab.setEnabaleTabButton(1, true);
		dlnaControl.mDlnaTab.setEnabaleTabButton(2, true);
		dlnaControl.mDlnaTab.setEnabaleTabButton(3, true);

	}

	private void startSearchContentList() {
		LogUtil.IN();
		// Any running search is stopped first, so only one search is active at a time.
		stopSearchContentList();

		showBusyDialog();

		// Example: a server searchable by artist and by title, with mIsDandM false, gives targets
		// {1, 3, 4, 5}; with mIsDandM true it gives {1, 3, 4}.
		mSearchableKinds.clear();
		ServerInfo serverInfo = mContentPlayerControl.getServer();
		if (null != serverInfo) {
			if (serverInfo.isSearchableByArtist()) {
				mSearchableKinds.add(1);
			}
			if (serverInfo.isSearchableByAlbum()) {
				mSearchableKinds.add(2);
			}
			if (serverInfo.isSearchableByTitle()) {
				mSearchableKinds.add(3);
				mSearchableKinds.add(4);
				if (!mIsDandM) {
				    mSearchableKinds.add(5);
				}
			}
		}

		int[] targets = new int[mSearchableKinds.size()];
		if (!mSearchableKinds.isEmpty()) {
			for (int i = 0; i < targets.length; i++) {
				targets[i] = mSearchableKinds.get(i);
			}
			// Flags are reset so the coming onListChanged triggers the first list refresh, and the
			// finish listener is removed until startRefreshAsync sets it again.
			mWasFirstRefreshed = false;
			mSearchListCursorAdapter.setOnRefreshFinishListener(null);
			mSearchContentFinished = false;
			mContentPlayerControl.startSearchContentList(mObjectId, "*", mSearchText, targets);
		} else { // Nothing to search
			// With no kinds to search, the finish callback runs directly and marks the list as
			// refreshed without querying the server; mSearchContentFinished keeps its old value.
			closeProgressInSearchContentList();
			mOnRefreshFinish.onRefreshFinish();
		}

	}

	/**
	 * mSearchContentFinished means no search is outstanding; mPendingSearchContentFinished holds a
	 * server finish that arrived during a refresh; mRefreshing marks an adapter refresh in
	 * progress; mWasFirstRefreshed means this search's results were shown at least once.
	 */
	private boolean mSearchContentFinished;
	private boolean mPendingSearchContentFinished;
	private boolean mRefreshing;
	private boolean mWasFirstRefreshed;
	private boolean mIsDandM = false;

	/**
	 * Always closes the progress dialog, but calls the control and resets the flags only while a
	 * search is outstanding, so repeated calls stop it once.
	 */
	private void stopSearchContentList() {
		LogUtil.IN();
		closeProgressInSearchContentList();
		if (!mSearchContentFinished) {
			LogUtil.d("really stop the search");
			mContentPlayerControl.stopSearchContentList();
			mPendingSearchContentFinished = false;
			mSearchContentFinished = true;
			mRefreshing = false;
		}
	}

	private ContentPlayerListener onContentPlayerListener = new ContentPlayerListener() {

		@Override
		public void notifyContentsListNull() {
			DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
			dlnaControl.returnToServerList();
		}

		@Override
		public void onPlaymodeChanged(int pmType) {
			if (pmType == AUTOPLAYING_MODE_NON) {
				mIsPlayngModeNon = true;
			} else {
				mIsPlayngModeNon = false;
			}
		}

		@Override
		public void onListChanged(boolean isReset) {
			LogUtil.d("changed=" + isReset);
			// Closing the progress here also dismisses any open alert, through dismissBusyDialog.
			closeProgressInSearchContentList();
			if (isReset) {
				startRefreshAsync();
			} else {
				if (mRefreshing) {
					mPendingSearchContentFinished = true; // Refreshing now, set flag for later use
				} else if (!mWasFirstRefreshed) {
					startRefreshAsync();
					mPendingSearchContentFinished = true;
				} else {
					mSearchContentFinished = true;
				}
			}
		}

		// The finish listener is set before refreshing so that onRefreshFinish updates the flags
		// once the rows are loaded.
		private void startRefreshAsync() {
			mSearchListCursorAdapter.setOnRefreshFinishListener(mOnRefreshFinish);
			mRefreshing = true;
			mSearchListCursorAdapter.refreshAsync(mObjectId, true);
		}

		@Override
		public void onSsdpNotify(String usn, boolean isRemove) {
		}

		@Override
		public void onServerConnectionChanged(boolean isConnected) {
		}

		@Override
		public void onPlayingServerConnectionChanged(boolean isConnected) {
		}

		@Override
		public void onPlayerCommandFinished(int playerCommand) {
		}

		@Override
		public void onPositionChanged(int position, int duration) {
		}

		@Override
		public void onVolumeChanged(float volume) {
		}

		@Override
		public void onMuteChanged(boolean isMute) {
		}

		@Override
		public void onPlayActionsChanged(List<String> actions) {
		}

		@Override
		public void onNotifyStatusObtained(ContentPlayerStatus status) {
		}

		@Override
		public void onStatusChanged(int status) {
			if (mIsSetContentRequest) {
				if (status == 0) {
					mIsSetContentRequest = false;
					dismissBusyDialog();
					startPlayback();
				} else if (status == 11) {
					mIsSetContentRequest = false;
					dismissBusyDialog();
					if (mAlert == null) {
						// A single alert instance is kept, and dismissBusyDialog clears it.
						mAlert = new DialogManager(DlnaStatusHolder.getDlnaControl());
					}
					mAlert.createAlertDialog(DialogManager.Alert.ALERT_CAN_NOT_PLAY, onAlertDialog);
					mAlert.show();
				}
			}
		}

		@Override
		public void onChangeSeekAndPauseInfo(ContentInfo info) {
		}
	};

	private SearchListCursorAdapter.OnRefreshFinishListener mOnRefreshFinish = new SearchListCursorAdapter.OnRefreshFinishListener() {

		@Override
		public void onRefreshFinish() {
			LogUtil.IN();
			mContentListView.setOnScrollListener(mSearchListCursorAdapter);
			if (!mWasFirstRefreshed) { // First time searcing or changed
				DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
				dlnaControl.refreshTitlebar(DlnaControl.ScreenMode.SEARCH_RESULT);
			}
			mRefreshing = false;
			mWasFirstRefreshed = true;
			if (mPendingSearchContentFinished) {
				mSearchContentFinished = true;
				mPendingSearchContentFinished = false;
			}
		}
	};

	private TextView.OnEditorActionListener mOnSearchTextAction = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only Enter key events from the search box are handled; the key-up event is consumed
			// without searching, so the search runs on key-down.
			if (v.getId() == R.id.search_edit && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				LogUtil.d("onSearchTextAction");
				String text = v.getText().toString();
				// Accepts one or more characters from the printable ASCII range, space through
				// tilde; empty text or any other character brings up the alphanumeric alert, and
				// the event is not consumed.
				if (text.matches("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$")) {
					stopSearchContentList();
					mSearchText = text;
					startSearchContentList();
					return true;
				}
				DialogManager alert = new DialogManager(DlnaStatusHolder.getDlnaControl());
				alert.createAlertDialog(DialogManager.Alert.ALERT_ENTER_ALPHANUMERIC, DumbDialogOnClickListener.getInstance());
				alert.show();
			}
			return false;
		}

	};

	private View mSearchboxView;

	private View.OnClickListener mOnCancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The search is stopped before leaving through the back action.
			stopSearchContentList();
			DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
			dlnaControl.doBackAction();
		}
	};

	private class LocalItemClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * Milliseconds the item-click fallback waits before forcing playback.
		 */
		private static final int WAIT_TIME = 8000;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.d("position=" + position);
			// Clicks made before the first results are shown are ignored.
			if (!mWasFirstRefreshed) {
				LogUtil.d("Accidental click, ignore");
				return;
			}
			stopSearchContentList();
			// The search box header is not a result, so clicking it does nothing further.
			if (!view.equals(mSearchboxView)) {
				ContentPlayerControl contentPlayerControl = DlnaStatusHolder.getContentPlayerControl();
				ContentInfo contentInfo = (ContentInfo) parent.getItemAtPosition(position);
				if(contentInfo == null){
					return;
				}
				if(!contentInfo.isEnable()){
					return;
				}
				if (contentInfo.isContainer()) {
					DlnaStatusHolder.setLastObjectId(contentInfo.getObjectId());
					DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
					dlnaControl.refreshSubTitle(mCacheSubtitle + "/" + contentInfo.getTitle());
					dlnaControl.changeScreen(DlnaControl.ScreenMode.CONTENT_LIST, true);
				} else {
					// Shuffle is stopped, and repeat mode and playlist are set to 0, before the
					// new content is set.
					contentPlayerControl.stopShuffle();
					contentPlayerControl.setRepeatMode(0);
					contentPlayerControl.setPlaylist(0);
					showBusyDialog();
					Handler handler = new Handler();
					// Fallback: if the busy dialog is still showing after WAIT_TIME and the
					// request is still pending, the dialog is dismissed and Playback opens anyway,
					// unless the play mode is AUTOPLAYING_MODE_NON.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isProgressShowing()) {
								dismissBusyDialog();

								if (mIsSetContentRequest) {
									if (!mIsPlayngModeNon) {
										LogUtil.w("call startPlayback() cause time out");
										startPlayback();
										mIsSetContentRequest = false;
									}
								}
							}
						}
					}, WAIT_TIME);
					// The flag is set before setContent so that status callbacks caused by this
					// request are acted on.
					mIsSetContentRequest = true;
					contentPlayerControl.setContent(contentInfo.getObjectId());
				}
			}
		}
	}
	
	private void closeProgressInSearchContentList() {
		dismissBusyDialog();
	}

	private void showBusyDialog() {
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
		showProgress(dlnaControl);
	}

	/**
	 * Besides the progress dialog, this also closes the cannot-play alert if it is open.
	 */
	private void dismissBusyDialog() {
		dismissProgress(true);
		if (mAlert != null) {
			mAlert.dismissDialog();
			mAlert = null;
		}
	}

	@Override
	public boolean onTitlebarLeft() {
		return false;
	}
}
