/*
 * Runs a DLNA browse screen: a list of server items with a search box as its header row, a pinned
 * section header and an index selector. The folder path is kept as a stack of BrowseHistoryItem
 * (object id plus scroll position), with a parallel list of subtitles. Each folder load runs
 * startGetContentList, then onListChanged, then an async adapter refresh, then mOnRefreshFinish,
 * which restores the scroll position and clears the pending flags. Picking a playable item sets it
 * on the player and opens Playback once onStatusChanged reports 0 or the timeout runs. refresh
 * must run before any browsing, since it creates the player control and the adapter.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.views.LeftRightButtons;
import com.zendanor.remoteapp.widget.ContentSearchEditText;
import com.zendanor.remoteapp.widget.ContentSearchEditTextListener;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;
import com.zendanor.remoteapp.widget.IndexSelector;
import com.zendanor.remoteapp.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * コンテンツリスト画面を制御するクラスです。
 */
public class DlnaContentList extends CommonDlnaLayout
		implements ContentSearchEditTextListener {

	/**
	 * True while the adapter's async refresh runs; onListChanged then defers marking the request
	 * finished until mOnRefreshFinish does it.
	 */
	private boolean mRefreshing;
	private String mRootObjectId;
	/**
	 * Non-null while a listing request is outstanding; stopGetContentList only cancels on the
	 * player when this is set.
	 */
	private String mContentGettingObjectId;
	/**
	 * Reset by startGetContentList and set by mOnRefreshFinish; while false, item clicks are
	 * ignored and startRefreshAsync does not save the scroll position.
	 */
	private boolean mWasFirstRefreshed;
	/**
	 * Tells mOnRefreshFinish to clear mContentGettingObjectId once the running refresh ends.
	 */
	private boolean mPendingGetContentFinished;
	private TextView mPinnedHeaderView;
	/**
	 * Kept in step with onPlaymodeChanged; the timeout only starts playback when the mode is not
	 * AUTOPLAYING_MODE_NON.
	 */
	private boolean mIsPlayngModeNon = true;
	private static final int AUTOPLAYING_MODE_NON = 0;
	private DialogManager mAlert;
	/**
	 * Last status from onStatusChanged, read by the timeout to decide whether to open playback
	 * anyway.
	 */
	private int mContentPlayerStatus;
	private IndexSelector mIndexSelector;
	private View mSearchboxView;
	private View mSeViewboxMargin;
	/**
	 * True while the search field is being edited; isVisibleIndexSelector hides the index selector
	 * during that time.
	 */
	private boolean mIsEditing = false;
	private Handler mHandler = new Handler();
	// Timeout handler for a content set request
	private Runnable mRunnable = new Runnable() {
		// Runs WAIT_TIME after an item's setContent if no status arrived first; it acts only if
		// the busy dialog is still up. Statuses 0 and 3 still open Playback when an autoplay mode
		// is set.
		public void run() {
			if(isProgressShowing()) {
				dismissBusyDialog();
				if(mIsSetContentRequest && !mIsPlayngModeNon) {
					if (mContentPlayerStatus == 0 ||
						mContentPlayerStatus == 3) {
						LogUtil.w("call startPlayback() cause time out");
						startPlayback();
					}
					mIsSetContentRequest = false;
				}
			}
		}
	};

	/**
	 * After the can't-play alert is answered, reloads the listing of the folder on top of the
	 * stack.
	 */
	private DialogInterface.OnClickListener onAlertDialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mAlert != null) {
				mAlert.dismissDialog();
				mAlert = null;
			}
			startGetContentList(mBrowseHistory.peek());
		}
	};

	private PinnedHeaderListView mContentListView = null;
	private ContentListCursorAdapter mContentListCursorAdapter = null;
	private ContentPlayerControl mContentPlayerControl = null;

	/**
	 * onFinishInflate seeds this with the root, and returnPrevious never pops the root entry, so
	 * the many peek() calls rely on at least one entry.
	 */
	private Stack<BrowseHistoryItem> mBrowseHistory = new Stack<BrowseHistoryItem>();
	/**
	 * True from setContent until a matching status or the timeout; onStatusChanged ignores
	 * statuses while this is false.
	 */
	private boolean mIsSetContentRequest = false;
	/**
	 * Set by any touch on the list or an index click; mOnRefreshFinish then restores the saved
	 * position instead of jumping to the first section. An item click clears it.
	 */
	private boolean mWasTapped = false;
	/**
	 * Row id of the top visible item when the position was saved, used by restoreListPosition to
	 * find that row again.
	 */
	private Long mTopVisibleItemId;

	/**
	 * Position and offset are arguments to setSelectionFromTop. DEFAULT_POSITION is 1 because the
	 * search box header fills list position 0.
	 */
	private static class BrowseHistoryItem {
		public static final int DEFAULT_POSITION = 1;
		public static final int DEFAULT_OFFSET = 0;

		public String mObjectId;
		public int    mPosition;
		public int    mOffset;

		public BrowseHistoryItem(String objectId, int position, int offset) {
			this.mObjectId = objectId;
			this.mPosition = position;
			this.mOffset   = offset;
		}

		public BrowseHistoryItem(String objectId) {
			this(objectId, DEFAULT_POSITION, DEFAULT_OFFSET);
		}
	}

	/**
	 * Snapshot for getCurrentState; it holds the live stack and subtitle list, not copies, so
	 * later navigation also changes a saved snapshot.
	 */
	private static class State implements CommonDlnaLayout.State {

		private String mRootObjectId;
		private Stack<BrowseHistoryItem> mBrowseHistory;
		private ArrayList<String> mSubtitleHistory;

		@Override
		public DlnaControl.ScreenMode getScreenMode() { return DlnaControl.ScreenMode.CONTENT_LIST; }

		public State(String rootObjectId, Stack<BrowseHistoryItem> browseHistory, ArrayList<String> subtitleHistory) {
			mRootObjectId  = rootObjectId;
			mBrowseHistory = browseHistory;
			mSubtitleHistory = subtitleHistory;
		}

		public String getRootObjectId() { return mRootObjectId; }
		public Stack<BrowseHistoryItem> getObjectIdHistory() { return mBrowseHistory; }
		public ArrayList<String> getSubtitleHistory() { return mSubtitleHistory; }
	}

	@Override
	public CommonDlnaLayout.State getCurrentState() {
		return new State(mRootObjectId, mBrowseHistory, mSubtitleHistory);
	}
	@Override
	public void restoreState(CommonDlnaLayout.State tempState) {
		// States of other screen types are ignored and the current fields are kept.
		if(tempState instanceof State) {
			State state = (State)tempState;
			mRootObjectId = state.getRootObjectId();
			mBrowseHistory = state.getObjectIdHistory();
			mSubtitleHistory = state.getSubtitleHistory();
		}
	}

	public DlnaContentList(Context context) {
		super(context);
	}

	public DlnaContentList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DlnaContentList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The server root id comes from a string resource; returnTop and the tab enabling compare
	 * against it.
	 */
	private String getServerRootObjectId() {
		return getContext().getString(R.string.contentlist_root);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The search action stores the current folder here before switching screens, so coming
		// back resumes in that folder; a null value falls back to the server root below.
		mRootObjectId = DlnaStatusHolder.getLastObjectId();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		mContentListView = (PinnedHeaderListView)findViewById(R.id.contentlist);
		mIndexSelector = (IndexSelector)findViewById(R.id.index_selector);
		mIndexSelector.setOnIndexClickListener(mOnIndexClick);
		mIndexSelector.setVisibility(View.GONE);

		// The search box is added as a non-selectable header, so adapter positions are shifted by
		// getHeaderViewsCount when scrolling to sections.
		mPinnedHeaderView = (TextView)inflater.inflate(R.layout.contentlist_index , mContentListView, false);
		mContentListView.setPinnedHeaderView(mPinnedHeaderView);
		mSearchboxView = inflater.inflate(R.layout.searchbox , mContentListView, false);
		mContentListView.addHeaderView(mSearchboxView, null, false);

		ContentSearchEditText editText 		= (ContentSearchEditText)mSearchboxView.findViewById(R.id.search_edit);
		Button searchButton 				= (Button)mSearchboxView.findViewById(R.id.search_cancel);

		mSeViewboxMargin = mSearchboxView.findViewById(R.id.selector_size);

		editText.setText("");
		editText.setOnEditorActionListener(mOnSearchTextAction);
		editText.setOnClickListener(mSearchEditClickAction);
		// A finger lift on the field enters editing mode and hides the index selector and its
		// margin; returning false lets the EditText still take focus and the cursor.
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.getId() == R.id.search_edit) {
					if(event.getAction() == MotionEvent.ACTION_UP) {
						mIsEditing = true;
						mIndexSelector.setVisibility(View.GONE);
						mSeViewboxMargin.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});
		editText.setContentSearchEditTextListener(this);
		// The cancel button hides the keyboard, leaves editing mode and lets the sort and depth
		// rules decide the selector's visibility again.
		searchButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				EditText serachText = (EditText)mSearchboxView.findViewById(R.id.search_edit);
				((InputMethodManager)getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(serachText.getWindowToken(), 0);
				mIsEditing = false;
				setVisibilityIndexSelector();
			}
		});

		mContentListView.setOnItemClickListener(new LocalItemClickListener());
		// Returns false so the list still scrolls and clicks; the flag only records that the user
		// has interacted.
		mContentListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mWasTapped = true;
				return false;
			}
		});

		if(mRootObjectId == null) {
			mRootObjectId = getServerRootObjectId();
		}
		// The root entry must be pushed before clearListPosition, which writes to the stack top.
		// The subtitle list then starts with the title bar's current text.
		mBrowseHistory.push(new BrowseHistoryItem(mRootObjectId));
		clearListPosition();
		clearSubtitleHistory((String)DlnaStatusHolder.getDlnaControl().mTitlebar.getTitleText().getText());
	}

	@Override protected void onDetachedFromWindow() {
		this.unInit();
		super.onDetachedFromWindow();
	}

	@Override
	public void onPaused() {
		this.unInit();
		super.onPaused();
	}

	/**
	 * Cancels any listing, releases the player control (refresh creates a new one) and removes a
	 * pending timeout so it cannot open Playback later.
	 */
	private void unInit() {
		stopGetContentList();
		if (mContentPlayerControl != null) {
			mContentPlayerControl.unInit();
			mContentPlayerControl = null;
		}
		mHandler.removeCallbacks(mRunnable);
	}

	private void startPlayback() {
		// Saves the scroll position first, so the list can be restored when the screen is shown
		// again.
		saveListPosition();
		Intent intent = new Intent(getContext(), Playback.class);
		intent.putExtra( "CONTROL_TYPE", 10);
		intent.putExtra("IS_IRADIO", false);
		DlnaStatusHolder.getDlnaControl().startActivityForResult(intent, 2000);
	}

	private ContentPlayerListener onContentPlayerListener = new ContentPlayerListener() {

		@Override public void onPositionChanged(int minutes, int seconds) {}
		@Override public void onSsdpNotify(String serial, boolean died) {}
		@Override public void onPlayerCommandFinished(int command) {}
		@Override public void onServerConnectionChanged(boolean connect) {}

		@Override
		public void onStatusChanged(int status) {
			LogUtil.d("status : " + status);
			mContentPlayerStatus = status;
			if (mIsSetContentRequest) {

				if (status == 0) {
					mIsSetContentRequest = false;

					dismissBusyDialog();

					if (mContentPlayerControl != null) {
						mContentPlayerControl.setRepeatMode(0);
					}
					startPlayback();

					mHandler.removeCallbacks(mRunnable);

				} else if (status == 11) {
					mIsSetContentRequest = false;

					dismissBusyDialog();
			        // An existing alert object is reused rather than replaced.
			        if (mAlert == null) {
			           mAlert = new DialogManager(DlnaStatusHolder.getDlnaControl());
			        }
			        mAlert.createAlertDialog(DialogManager.Alert.ALERT_CAN_NOT_PLAY, onAlertDialog);
					mAlert.show();

					mHandler.removeCallbacks(mRunnable);
				}
			}
		}
		@Override
		public void onPlaymodeChanged(int mode) {
			if (mode == AUTOPLAYING_MODE_NON) {
				mIsPlayngModeNon = true;
			} else {
				mIsPlayngModeNon = false;
			}
		}
		@Override public void onPlayActionsChanged(List<String> playActions) {}
		@Override public void onNotifyStatusObtained(ContentPlayerStatus status) {}
		@Override
		public void onVolumeChanged(float volume) {}
		@Override
		public void onMuteChanged(boolean mute) {}
		@Override public void notifyContentsListNull() {}
		@Override public void onChangeSeekAndPauseInfo(ContentInfo contentInfo) {}
		@Override public void onPlayingServerConnectionChanged(boolean connect) {}

		@Override
		public void onListChanged(boolean found) {

			LogUtil.d("changed=" + found);
			closeProgressInGetContentList();
			if (found) {
				startRefreshAsync();
			} else {
				if (mRefreshing) {
					mPendingGetContentFinished = true;
				} else {
					if (!mWasFirstRefreshed) {
						startRefreshAsync();
						mPendingGetContentFinished = true;
					} else {
						mContentGettingObjectId = null;
					}
				}
			}

			setVisibilityIndexSelector();
			setVisibilityDisplaySectionHeader();
		}

		// startGetContentList detaches mOnRefreshFinish, so it is attached again here before
		// refreshing the folder on top of the stack.
		private void startRefreshAsync() {
		  if (mWasFirstRefreshed) {
			  saveListPosition();
			}
			mContentListCursorAdapter.setOnRefreshFinishListener(mOnRefreshFinish);
			mRefreshing = true;
			mContentListCursorAdapter.refreshAsync((mBrowseHistory.peek()).mObjectId, true);
		}
	};

	private ContentListCursorAdapter.OnRefreshFinishListener mOnRefreshFinish = new ContentListCursorAdapter.OnRefreshFinishListener() {
		@Override
		public void onRefreshFinish() {
			mContentListView.setOnScrollListener(mContentListCursorAdapter);
			mIndexSelector.setSections(mContentListCursorAdapter.getSections());
			if (!mWasFirstRefreshed) {
				DlnaStatusHolder.getDlnaControl().refreshTitlebar(DlnaControl.ScreenMode.CONTENT_LIST);
			}
			if (mWasTapped) {
				restoreListPosition();
			} else {
				mContentListView.setSelectionFromTop(mContentListCursorAdapter.getSectionIndexHeadPosition(0)
						+ mContentListView.getHeaderViewsCount(), 0);
			}

			mRefreshing = false;
			mWasFirstRefreshed = true;
			if (mPendingGetContentFinished) {
				mContentGettingObjectId = null;
				mPendingGetContentFinished = false;
			}
		}
	};

	private IndexSelector.OnIndexClickListener mOnIndexClick = new IndexSelector.OnIndexClickListener() {
		@Override
		public void onIndexClick(int clickedIndex) {
			LogUtil.d("clicked: " + mContentListCursorAdapter.getSections()[clickedIndex]);
			mWasTapped = true;
			mContentListView.setSelectionFromTop(mContentListCursorAdapter.getSectionIndexHeadPosition(clickedIndex)
					+ mContentListView.getHeaderViewsCount(), 0);
		}
	};

	private View.OnClickListener mSearchEditClickAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
	        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
	        .showSoftInput((EditText)mSearchboxView.findViewById(R.id.search_edit), InputMethodManager.SHOW_IMPLICIT);
		}
	};

	@Override
	public boolean onTitlebarLeft() {
		return false;
	}

	private TextView.OnEditorActionListener mOnSearchTextAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if (view.getId() == R.id.search_edit &&
				event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

				if(event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}

				LogUtil.d("onSearchTextAction");
				mIsEditing = false;

				final String str = view.getText().toString();
				if (!str.matches("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$")) {
					DialogManager alert = new DialogManager(DlnaStatusHolder.getDlnaControl());
					alert.createAlertDialog(DialogManager.Alert.ALERT_ENTER_ALPHANUMERIC, DumbDialogOnClickListener.getInstance());
					alert.show();

				} else {
				stopGetContentList();
				LogUtil.d("ContentList search.");
				clearListPosition();

				// The folder and text are stored before changing screen, so the search screen and
				// a later onFinishInflate can read them.
				DlnaStatusHolder.setLastObjectId(mBrowseHistory.peek().mObjectId);
				DlnaStatusHolder.setSearchText(str);
				DlnaStatusHolder.getDlnaControl().changeScreen(DlnaControl.ScreenMode.SEARCH_RESULT, true);

				setVisibilityIndexSelector();
				setVisibilityDisplaySectionHeader();
				return true;
				}
			}
			return false;
		}
	};

	@Override
	public boolean returnTop() {
		stopGetContentList();

		boolean isTop = getServerRootObjectId().equals(mRootObjectId);
		if (isTop) {
			mBrowseHistory.clear();
			mBrowseHistory.push(new BrowseHistoryItem(mRootObjectId));
			clearListPosition();
			clearSubtitleHistory(mSubtitleHistory.get(0));
			startGetContentList(mBrowseHistory.peek());
		}
		return isTop;
	}

	@Override
	public boolean returnPrevious() {
		stopGetContentList();

		LogUtil.d("objectId="+mBrowseHistory.peek().mObjectId);
		boolean isRoot = (!mBrowseHistory.isEmpty() && mBrowseHistory.peek().mObjectId.equals(mRootObjectId));
		if (!isRoot) {
			removeLastSubtitle();
			mBrowseHistory.pop();
			startGetContentList(mBrowseHistory.peek());
		}
		return !isRoot;
	}

	class LocalItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Milliseconds before mRunnable runs after an item's setContent.
		 */
		private static final int WAIT_TIME = 8 * 1000;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.d("position="+position);
			if (!mWasFirstRefreshed) {
				LogUtil.w("Accidental click, ignore");
				return;
			}
			stopGetContentList();

			ContentPlayerControl contentPlayerControl = DlnaStatusHolder.getContentPlayerControl();

			if(view.equals(mSearchboxView)) {
				// ignore
			} else {
				ContentInfo data = (ContentInfo)parent.getItemAtPosition(position);
				if(data != null) {
					if (!data.isEnable()) {
						mWasTapped = false;
						return;
					}
					if(data.isContainer()) {
						refreshContentList(data.getObjectId());
					}
					else {
						contentPlayerControl.stopShuffle();
						contentPlayerControl.setRepeatMode(0);
						contentPlayerControl.setPlaylist(0);

						showBusyDialog();
						mHandler.postDelayed(mRunnable, WAIT_TIME);

						mIsSetContentRequest = true;
						contentPlayerControl.setContent(data.getObjectId());
					}
					mWasTapped = false;
				}
			}
		}
	}

	/**
	 * Entry i is the subtitle for browse stack entry i; a null subtitle leaves the list empty.
	 */
	private void clearSubtitleHistory(String subtitle) {
		mSubtitleHistory.clear();
		if (subtitle != null) {
			mSubtitleHistory.add(subtitle);
		}
	}

	private void appendSubtitle(String subtitle) {
		mSubtitleHistory.add(subtitle);
	}

	private void removeLastSubtitle() {
		mSubtitleHistory.remove(mSubtitleHistory.size() - 1);
	}

	private ArrayList<String> mSubtitleHistory = new ArrayList<String>();
	private StringBuilder mSb = new StringBuilder();
	/**
	 * Shows the last subtitle, or an empty string when the list is empty.
	 */
	private void refreshSubtitle(DlnaControl dlnaControl) {
		mSb.setLength(0);
		int last = mSubtitleHistory.size();
		if(last != 0) {
			mSb.append(mSubtitleHistory.get(last - 1));
		}

		dlnaControl.refreshSubTitle(mSb.toString());
	}

	private void refreshContentList(final String objectId) {

		// The parent's scroll position is saved before the push, so returnPrevious can restore it;
		// the new entry starts at the defaults.
		saveListPosition();

		mBrowseHistory.push(new BrowseHistoryItem(objectId));
		clearListPosition();

		// The title is looked up in the current adapter, which still holds the parent folder's
		// items.
		appendSubtitle(mContentListCursorAdapter.getContentInfoByObjectId(objectId).getTitle());
		startGetContentList(mBrowseHistory.peek());

		mIsEditing = false;
	}

	private void startGetContentList(BrowseHistoryItem state) {
		// Cancels any earlier request, marks the folder as not yet refreshed and detaches
		// mOnRefreshFinish until onListChanged attaches it again. It then asks for the listing
		// behind a busy dialog and hides both title bar buttons. Tab 1 is enabled only below the
		// server root.
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

		stopGetContentList();
		mContentGettingObjectId = state.mObjectId;

		mWasFirstRefreshed = false;
		mContentListCursorAdapter.setOnRefreshFinishListener(null);
		mContentPlayerControl.startGetContentList(state.mObjectId, "*");

		showBusyDialog();

		dlnaControl.mTitlebar.setButtonType(LeftRightButtons.ButtonType.NONE, LeftRightButtons.ButtonType.NONE);
		refreshSubtitle(dlnaControl);
		dlnaControl.mDlnaTab.setEnabaleTabButton(1, !getServerRootObjectId().equals(state.mObjectId));
		dlnaControl.mDlnaTab.setEnabaleTabButton(2, true);
		dlnaControl.mDlnaTab.setEnabaleTabButton(3, true);

	}

	private void stopGetContentList() {
		// The busy dialog is always closed; the player is only told to stop when a request is
		// outstanding.
		closeProgressInGetContentList();
		if (mContentGettingObjectId != null) {
			mContentPlayerControl.stopGetContentList();
			mContentGettingObjectId = null;
		}
	}

	private void closeProgressInGetContentList() {
		dismissBusyDialog();
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManagerCommon) {
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

		if (mContentPlayerControl == null) {
			mContentPlayerControl = dlnaManagerCommon.createContentPlayerControl(onContentPlayerListener);
		}
		mIsSetContentRequest = false;

		mContentListView.setOnScrollListener(null);
		mContentListCursorAdapter = new ContentListCursorAdapter(dlnaControl, null, R.layout.contentlist_item);
		mContentListCursorAdapter.setDisplaySectionHeader(true);
		mContentListView.setAdapter(mContentListCursorAdapter);
		startGetContentList(mBrowseHistory.peek());
	}

	private void showBusyDialog() {
		showProgress(DlnaStatusHolder.getDlnaControl());
	}

	/**
	 * Also closes any open alert, so every path that ends the busy state clears it.
	 */
	private void dismissBusyDialog() {
		dismissProgress(true);
		if(mAlert != null) {
			mAlert.dismissDialog();
			mAlert = null;
		}
	}

	/**
	 * Stores the first visible position and its top child's pixel offset, which is negative when
	 * the row is partly scrolled off. The row id is kept so the row can be found after a refresh.
	 */
	private void saveListPosition() {
		int position = mContentListView.getFirstVisiblePosition();
		(mBrowseHistory.peek()).mPosition = position;
		(mBrowseHistory.peek()).mOffset = mContentListView.getChildAt(0).getTop();
		mTopVisibleItemId = mContentListView.getItemIdAtPosition(position);

	}

	/**
	 * Resets the stack top to the first content row and forgets the saved row id.
	 */
	private void clearListPosition() {
		(mBrowseHistory.peek()).mPosition = BrowseHistoryItem.DEFAULT_POSITION;
		(mBrowseHistory.peek()).mOffset = BrowseHistoryItem.DEFAULT_OFFSET;
		mTopVisibleItemId = null;
	}

	// Finds the previously top visible item again and scrolls back to it
	private void restoreListPosition() {
		// Scans forward from the saved position for the saved row id, since rows may shift down
		// after a refresh. For example, a row saved at 5 and now at 7 gives 7; if it is not found,
		// the saved position is used unchanged.
		if (mTopVisibleItemId != null) {
			int max = mContentListView.getCount();
			int start = (mBrowseHistory.peek()).mPosition;
			for (int p = start; p < max; p++) {
				if (mContentListView.getItemIdAtPosition(p) == mTopVisibleItemId.longValue()) {
					(mBrowseHistory.peek()).mPosition = p;
					break;
				}
			}
		}
		mContentListView.setSelectionFromTop((mBrowseHistory.peek()).mPosition, (mBrowseHistory.peek()).mOffset);
	}

	@Override
	public void onBackKeyDown() {
		LogUtil.IN();
		mIsEditing = false;
		setVisibilityIndexSelector();
		setVisibilityDisplaySectionHeader();
	}

	/**
	 * The margin view is shown and hidden together with the index selector.
	 */
	private void setVisibilityIndexSelector() {
		if (isVisibleIndexSelector(mContentListCursorAdapter.getSortType(),
									(mBrowseHistory.size()))) {
			mSeViewboxMargin.setVisibility(View.VISIBLE);
			mIndexSelector.setVisibility(View.VISIBLE);
		} else {
			mIndexSelector.setVisibility(View.GONE);
			mSeViewboxMargin.setVisibility(View.GONE);
		}
	}

	private void setVisibilityDisplaySectionHeader() {
		if(isVisibleDisplayHeader(mContentListCursorAdapter.getSortType(),
				(mBrowseHistory.size()))) {
			mContentListCursorAdapter.setDisplaySectionHeader(true);
		} else {
			mContentListCursorAdapter.setDisplaySectionHeader(false);
		}
	}

	/**
	 * True when the sort is neither _ID nor track_number, the stack is at least three deep (for
	 * example root, A, B) and the search field is not being edited.
	 */
	private boolean isVisibleIndexSelector(String sortType, int historySize) {
		return !sortType.equals(MediaStore.MediaColumns._ID)
				&& !sortType.equals("track_number")
				&& (mBrowseHistory.size() >= 3)
				&& !mIsEditing;
	}

	/**
	 * The same rule as the index selector, but editing does not hide the section headers.
	 */
	private boolean isVisibleDisplayHeader(String sortType, int historySize) {
		return !sortType.equals(MediaStore.MediaColumns._ID)
				&& !sortType.equals("track_number")
				&& (mBrowseHistory.size() >= 3);
	}
}
