/*
 * A view for adding items to a playlist. The user browses a DLNA server's content tree, picks
 * items, and saves them into the playlist set by init. refresh builds a ContentPlayerControl wired
 * to onContentPlayerListener, then startGetContentList asks for the children of the object on top
 * of mBrowseHistory. Each onListChanged makes the adapter reload asynchronously, and
 * mOnRefreshFinish then sets the titlebar, the tab and the scroll position and closes the
 * progress. Tapping a container pushes a history level and back pops one. The complete button
 * hands the selection to PersistTask, which writes it through SettingControl off the UI thread.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.dlnacontrol.DlnaTitlebar;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.ContentPlayerListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.LeftRightButtons;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 *
 * コンテントリストを表示し、項目を追加するビュー
 */
public class PlaylistAdd extends PlaylistViewBase implements
		PlaylistAddAdapter.PlayLlistAddListener {

	private static final boolean DEBUG = false;

	/** サーバ未接続時、プログレスを閉じるまでの遅延時間 */
	private static final long PROGRESS_CLOSE_DELEAYED_TIME = 500;

	/** プレイリスト名表示用TextView */
	private TextView mSubTitlebar;

	/** コンテントを一覧表示するリスト */
	private ListView mContentListView;

	/**
	 * Item id of the first visible row, recorded by saveListPosition. restoreListPosition searches
	 * for it, and null means the stored position and offset are used as they are.
	 */
	private Long mTopVisibleItemId;

	private PlaylistAddAdapter mPlaylistAddAdapter;

	private DlnaManagerCommon mDlnaManagerCommon;

	/**
	 * Created in refresh and released in uninit. startGetContentList and putContentInfo use it
	 * without a null check, so refresh must run first.
	 */
	private ContentPlayerControl mContentPlayerControl;

	/**
	 * These are static, so every PlaylistAdd instance shares them. PersistTask and refresh read
	 * the values that init stored.
	 */
	private static int mPlaylistId;
	private static String mPlaylistName;
	private PersistTask mPersistTask;

	private static final int MAX_SELECT = 1000;
	/**
	 * Slots left in the playlist. For example, a playlist already holding 940 entries leaves 1000
	 * - 940 = 60.
	 */
	private int mCanBeSelect;
	private ArrayList<ContentInfo> mSelectContents;

	/**
	 * ContentGetting
	 */
	private Stack<BrowseHistoryItem> mBrowseHistory = new Stack<BrowseHistoryItem>();
	/**
	 * Reset to false for each new request and set true once the adapter's first refresh finishes.
	 * Before that, the titlebar and tab are set; after it, later refreshes save the scroll
	 * position first.
	 */
	private boolean mWasFirstRefreshed;
	/**
	 * Non-null while a browse request is outstanding, so stopGetContentList stops it only once.
	 */
	private String mContentGettingObjectId;

	/**
	 * Set by onPaused and cleared by refresh. onClick ignores the complete button while it is set.
	 */
	private boolean mIsPaused = false;

	/**
	 * Only one alert at a time: any open one is dismissed before a new one is created.
	 */
	CommonAlertDialog mAleat = null;

	/**
	 *
	 * @param playlistId
	 *            プレイリストID
	 * @param playlistName
	 *            プレイリスト名
	 */
	@Override
	public void init(int playlistId, String playlistName) {
		LogUtil.d("playlistId=" + playlistId + " playlistName="
				+ playlistName);
		mPlaylistId = playlistId;
		mPlaylistName = playlistName;
		mCanBeSelect = MAX_SELECT
				- SettingControl.getInstance().getPlaylist(mPlaylistId).size();
		// Picks up any selection the base class holds. onTapTabButton and onTitlebarLeft store it
		// through saveSelectList before switching to the server screen.
		mSelectContents = loadSelectList();
	}

	public PlaylistAdd(Context context) {
		super(context);
	}

	public PlaylistAdd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaylistAdd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onPaused() {
		super.onPaused();
		LogUtil.IN();
		// Releases the player control, the alert and the progress before marking the view paused.
		this.uninit();
		mIsPaused = true;
	}
	
	@Override
	public void onClick(Kind kind, View view) {
		
		if (mIsPaused) {
			return;
		}

		switch (kind) {
		case COMPLETE:// 完了ボタン
			SoundEffect.start(1);
			addComplete();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mSubTitlebar = (TextView) findViewById(R.id.playlist_subtitlebar);
		mContentListView = (ListView) findViewById(R.id.contentlist);
		// Root is pushed once here. clearListPosition and later peeks need a non-empty stack.
		mContentListView.setOnItemClickListener(new LocalItemClickListener());
		/** ルートを履歴に積む */
		mBrowseHistory.push(new BrowseHistoryItem(getResources().getString(
				R.string.contentlist_root)));
		this.clearListPosition();
	}

	@Override
	void uninit() {
		// Nulled after release, so a second uninit (onPaused then onDetachedFromWindow) does not
		// unInit twice.
		if (mContentPlayerControl != null) {
			mContentPlayerControl.unInit();
			mContentPlayerControl = null;
		}

		if (null != mAleat) {
			mAleat.dismiss();
			mAleat = null;
		}
		dismissProgress(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		this.uninit();
		super.onDetachedFromWindow();
	}

	class LocalItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// Row 0 is a header and row 1 is "select all". Real content starts at the adapter's
			// getListOrigin.
			if (pos == 0) {
				// 先頭のヘッダーは何もしない
			} else if (pos == 1) {// header "すべて選択"
				SoundEffect.start(1);
				int start = mPlaylistAddAdapter.getListOrigin();
				int end = mContentListView.getCount();
				for (int i = start; i < end; i++) {
					// Select-all passes all=true, so containers are skipped, and errCheck=false,
					// so unsupported items are skipped silently. The loop stops at the first
					// false, which means the slot limit was hit and its alert shown.
					if (putContentInfo(parent, i, true, false) == false) {
						break;
					}
				}
			} else {
				SoundEffect.start(1);
				putContentInfo(parent, pos, false, true);
			}
		}

	}

	/**
	 * アイテムを選ぶ
	 *
	 * @param pos
	 * @return true:成功 false:選択不可（枚数オーバー等）
	 */
	private boolean putContentInfo(AdapterView<?> parent, int pos,
			boolean all, boolean errCheck) {
		ContentInfo info = (ContentInfo) parent.getItemAtPosition(pos);
		// Disabled items return true, so a select-all pass just moves past them.
		if (info != null && true != info.isEnable()) {
			return true;
		}
		if (info != null) {
			if (info.isContainer()) {
				// A single tap on a container opens it: progress is shown and a history level is
				// pushed. Select-all leaves containers alone.
				if (!all) {
					DlnaControl dlnaControl = DlnaStatusHolder
							.getDlnaControl();
					/** プログレス表示 */
					showProgress(dlnaControl);
					refreshContentList(info.getObjectId());
				}
				return true;
			}
			if (null == mSelectContents) {
				mSelectContents = new ArrayList<ContentInfo>();
			}

			// Only items whose getType() is 3 can be added. Others raise wd_playlist_add_error on
			// a single tap.
			if (3 != info.getType()) {
				if (errCheck == false) {
					return true;
				}
				if (null != mAleat) {
					mAleat.dismiss();
					mAleat = null;
				}
				DlnaControl dlnaControl = DlnaStatusHolder
						.getDlnaControl();
				mAleat = new CommonAlertDialog(dlnaControl,
						R.string.wd_playlist_add_error, R.string.wd_ok);
				mAleat.showAlertDialog();
				return false;
			}

			// Accepts while the selection is below the slot count. With mCanBeSelect 60 and 60
			// already chosen, the next item shows wd_sentence_14 and returns false.
			if (mCanBeSelect > mSelectContents.size()) {
				// Position 1 is the select-all row, so it is never recorded as a selected
				// position.
				if (1 != pos) {
					mPlaylistAddAdapter
							.addSelectedPositionList(pos);
				}

				mPlaylistAddAdapter.notifyDataSetChanged();
				// Records which server the item came from, taken from the current server's UDN.
				info.setServerUdn(mContentPlayerControl
						.getServer().getUdn());
				// There is no check for an item already in the list, so each tap adds another
				// entry and uses one more slot.
				mSelectContents.add(info);
				return true;
			}

			if (null != mAleat) {
				mAleat.dismiss();
				mAleat = null;
			}
			DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
			mAleat = new CommonAlertDialog(dlnaControl, R.string.wd_sentence_14,
					R.string.wd_ok);
			mAleat.showAlertDialog();
			return false;
		}
		// A null item at this position also returns false, which ends a select-all loop.
		return false;
	}

	/**
	 * 選択完了押下.
	 */
	private void addComplete() {
		if (mContentPlayerControl != null) {
			// Stops any browse still in progress before leaving or saving.
			mContentPlayerControl.stopGetContentList();
		}

		// 選択したものは、SQLにlistする。上限1000個
		if (null == mSelectContents) {
			mSelectContents = new ArrayList<ContentInfo>();
		}
		// With nothing selected, history is reset to root and the screen is left without writing
		// anything.
		if (mSelectContents.size() <= 0) {
			mBrowseHistory.clear();
			mBrowseHistory.push(new BrowseHistoryItem(getResources().getString(
					R.string.contentlist_root)));
			this.clearListPosition();
			showPreviousView();
		} else {
			// Cancels a previous save that is still pending before starting another.
			if (null != mPersistTask && !mPersistTask.isCancelled()) {
				mPersistTask.cancel(true);
				mPersistTask = null;
			}
			mPersistTask = new PersistTask();
			// The list is copied to an array, so the task works on the selection as it stood at
			// this moment.
			mPersistTask.execute(mSelectContents
					.toArray(new ContentInfo[0]));
		}
	}

	@Override
	public boolean returnTop() {
		// Because the stack is empty, refreshContentList skips saveListPosition (which peeks) and
		// just pushes root.
		mBrowseHistory.clear();
		refreshContentList(getResources().getString(R.string.contentlist_root));
		return true;
	}

	/**
	 * mPlaylistIdの初期化。
	 */
	public void initmPlaylistId() {
		mPlaylistId = -1;
	}

	/**
	 * コンテントリストの要素が押された際に新規要素に入り、そのコンテントのobjectIdでコンテントリストを更新する。
	 *
	 * @param objectId
	 *            コンテントリストの要素のobjectId（検索対象）
	 */
	private void refreshContentList(String objectId) {
		// Saves where the current level was scrolled before pushing the new one, so going back can
		// return there.
		if (mBrowseHistory.size() != 0) {
			saveListPosition();
		}
		mBrowseHistory.push(new BrowseHistoryItem(objectId));
		clearListPosition();

		startGetContentList(mBrowseHistory.peek());
	}

	@Override
	protected void showPreviousView() {
		// Below root, a level is popped and reloaded. At root, or with empty history, the base
		// class leaves the screen.
		if (!mBrowseHistory.isEmpty()
				&& !mBrowseHistory.peek().mObjectId.equals(getContext()
						.getString(R.string.contentlist_root))) {
			mBrowseHistory.pop();
			startGetContentList(mBrowseHistory.peek());
		}

		else {
			super.showPreviousView();
		}
	}

	private void startGetContentList(BrowseHistoryItem historyItem) {
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

		/** プログレス表示 */
		showProgress(dlnaControl);
		/** 選択位置リストクリア */
		if (mPlaylistAddAdapter != null) {
			// Selection markers are positions in the old list, so they are dropped.
			// mSelectContents itself is kept across folders.
			mPlaylistAddAdapter.clearSelectedPositionList();
		}
		/** 選択したコンテントリストを取得開始。 */
		if (mContentPlayerControl.getServer() != null) {
			mContentGettingObjectId = historyItem.mObjectId;
			mWasFirstRefreshed = false;
			mContentPlayerControl
					.startGetContentList(historyItem.mObjectId, "*");

			// While loading, the left titlebar button is NONE. mOnRefreshFinish sets the final
			// button type.
			setBackButton(DlnaStatusHolder.getDlnaControl(), true);
		} else {
			closeProgressDelayed(PROGRESS_CLOSE_DELEAYED_TIME);
		}
	}

	private void stopGetContentList() {
		if (mContentGettingObjectId != null) {
			mContentPlayerControl.stopGetContentList();
			mContentGettingObjectId = null;
		}
	}

	private void closeProgressDelayed(long delayMillis) {
		// A new Handler binds to the calling thread's looper, so the close runs back on that
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closeProgressInGetContentList();
			}

		}, delayMillis);
	}

	private void closeProgressInGetContentList() {
		dismissProgress(true);
	}

	private ContentPlayerListener onContentPlayerListener = new ContentPlayerListener() {

		@Override
		public void onPositionChanged(int current, int max) {
		}

		@Override
		public void onChangeSeekAndPauseInfo(ContentInfo contentInfo) {
		}

		@Override
		public void onStatusChanged(int status) {
		}

		@Override
		public void onVolumeChanged(float newVolume) {
		}

		@Override
		public void onMuteChanged(boolean newMute) {
		}

		@Override
		public void onPlaymodeChanged(int newPlaymode) {
		}

		@Override
		public void onPlayActionsChanged(List<String> playActions) {
		}

		@Override
		public void onPlayingServerConnectionChanged(boolean isConnected) {
		}

		@Override
		public void onNotifyStatusObtained(ContentPlayerStatus status) {
		}

		@Override
		public void onPlayerCommandFinished(int command) {
		}

		@Override
		public void onServerConnectionChanged(boolean isConnected) {
		}

		@Override
		public void onSsdpNotify(String uuid, boolean isAlive) {
		}

		@Override
		public void onListChanged(boolean isNewPlayable) {
			/**
			 * リストチェンジ通知によりコンテントリストを更新する。
			 */
			if (isNewPlayable) {
				// On later arrivals for the same request, the scroll position is saved first, so
				// the list does not jump as items stream in.
				if (mWasFirstRefreshed) {
					saveListPosition();
				}
				mPlaylistAddAdapter.setOnRefreshFinishListener(mOnRefreshFinish);
				// The adapter reloads the object on top of history and calls mOnRefreshFinish when
				// done.
				mPlaylistAddAdapter.refreshAsync(mBrowseHistory.peek().mObjectId,
						true);
			}

			else {
				// false ends the request: the outstanding browse is stopped and its id cleared.
				onFinishedGetContent();
			}
		}

		@Override
		public void notifyContentsListNull() {
		}
	};

	private void onFinishedGetContent() {
		stopGetContentList();
	}

	/**
	 * リスト更新完了時に、タイトルバー・タブとリスト位置を整える。
	 */
	private PlaylistAddAdapter.OnRefreshFinishListener mOnRefreshFinish = new PlaylistAddAdapter.OnRefreshFinishListener() {

		@Override
		public void onRefreshFinish() {
			// The adapter becomes the scroll listener only once data is present. refresh sets it
			// to null before installing a new adapter.
			mContentListView.setOnScrollListener(mPlaylistAddAdapter);

			// The titlebar button and the top tab are set only on the first refresh of each
			// request.
			if (!mWasFirstRefreshed) {
				DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

				setBackButton(dlnaControl, false);

				setTopTab(dlnaControl);
			}

			restoreListPosition();

			mWasFirstRefreshed = true;
			// Progress opened by startGetContentList is closed here, after the position is
			// restored.
			closeProgressInGetContentList();
		}
	};

	@Override
	public void refresh(DlnaManagerCommon manager) {
		mIsPaused = false;

		Resources res = getResources();
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
		dlnaControl.refreshSubTitle(res.getString(R.string.wd_playlists));

		// Word order depends on the locale. Japanese puts the name first, German wraps it between
		// two strings, and others put the string first.
		String lang = res.getConfiguration().locale.getLanguage();
		if (lang.equals("ja")) {
			mSubTitlebar.setText("\"" + mPlaylistName.toString() + "\"" + res.getString(R.string.wd_add_item_to));
		} else if (lang.equals("de")) {
			mSubTitlebar.setText(res.getString(R.string.wd_add_item_to1) + " \"" + mPlaylistName.toString() + "\"" + res.getString(R.string.wd_add_item_to2));
		} else {
			mSubTitlebar.setText(res.getString(R.string.wd_add_item_to) + "\"" + mPlaylistName.toString() + "\"");
		}

		mDlnaManagerCommon = manager;

		DlnaControl dc = DlnaStatusHolder.getDlnaControl();

		// The previous control is released, so only one control and listener stay registered.
		if (mContentPlayerControl != null) {
			mContentPlayerControl.unInit();
		}
		mContentPlayerControl = mDlnaManagerCommon
				.createContentPlayerControl(onContentPlayerListener);

		// Tab
		dc.mDlnaTab.setVisibleTabButton(4, 4);

		// Scrolling is detached before the adapter is replaced and reattached in mOnRefreshFinish.
		mContentListView.setOnScrollListener(null);

		mPlaylistAddAdapter = new PlaylistAddAdapter(dc, null,
				R.layout.playlist_item_add, this);
		mPlaylistAddAdapter.setDisplaySectionHeader(true);
		mContentListView.setAdapter(mPlaylistAddAdapter);

		/** プログレス表示 */
		startGetContentList(mBrowseHistory.peek());
	}

	@Override
	public boolean onTapTabButton(int tabButtonId) {
		boolean result = true;
		switch (tabButtonId) {
		/** トップへ */
		case 1:
			returnTop();
			break;

		/** プレイリストサーバ */
		case 3:
			stopGetContentList();

			// The selection is stored before switching, so init can restore it through
			// loadSelectList.
			saveSelectList(mSelectContents);

			changeScreen(PlaylistScreenMode.PLAYLIST_SERVER, true);
			break;

		/** それ以外の押下では何もしない */
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * タイトルバーボタン（BACK or NONE）を制御する。
	 */
	private void setBackButton(DlnaControl dlnaControl, boolean wasLoading) {
		// wasLoading hides the left button while a request runs. Otherwise it is SERVERS at root
		// and BACK below root.
		if (wasLoading) {
			dlnaControl.setSettingButtonVisibility(View.INVISIBLE);
			dlnaControl.mTitlebar.setButtonType(DlnaTitlebar.ButtonPosition.LEFT,
					LeftRightButtons.ButtonType.NONE);
		} else {
			if (mBrowseHistory
					.peek()
					.mObjectId
					.equals(getContext().getString(R.string.contentlist_root))) {
				dlnaControl.setSettingButtonVisibility(View.INVISIBLE);
				dlnaControl.mTitlebar.setButtonType(DlnaTitlebar.ButtonPosition.LEFT,
						LeftRightButtons.ButtonType.SERVERS);
			} else {
				dlnaControl.setSettingButtonVisibility(View.INVISIBLE);
				dlnaControl.mTitlebar.setButtonType(DlnaTitlebar.ButtonPosition.LEFT,
						LeftRightButtons.ButtonType.BACK);
			}
		}
	}

	/**
	 * トップタブの有効・無効を制御する。
	 */
	private void setTopTab(DlnaControl dlnaControl) {
		// The top tab is disabled at root, since it would only reload the same level.
		if (mBrowseHistory.peek().mObjectId.equals(getContext().getString(
				R.string.contentlist_root))) {
			dlnaControl.mDlnaTab.setEnabaleTabButton(1, false);
		} else {
			dlnaControl.mDlnaTab.setEnabaleTabButton(1, true);
		}
	}

	/**
	 * 現在の先頭に表示されているアイテムの位置をmBrowseHistory内に記録する。
	 */
	private void saveListPosition() {
		int listPos = this.mContentListView.getFirstVisiblePosition();
		this.mBrowseHistory.peek().mPosition = listPos;
		// Top pixel of the first child, negative when it is partly scrolled off. For example, -20
		// restores the row 20 px above the list top.
		this.mBrowseHistory.peek().mOffset = this.mContentListView.getChildAt(
				0 /* first view */).getTop();
		this.mTopVisibleItemId = Long.valueOf(this.mContentListView
				.getItemIdAtPosition(listPos));
	}

	/**
	 * 現在の履歴のリスト位置を初期化する。
	 */
	private void clearListPosition() {
		// Peeks, so history must hold at least one level.
		this.mBrowseHistory.peek().mPosition = BrowseHistoryItem.DEFAULT_POSITION;
		this.mBrowseHistory.peek().mOffset = BrowseHistoryItem.DEFAULT_OFFSET;
		this.mTopVisibleItemId = null;
	}

	/**
	 * 記録した先頭アイテムを探し、その位置までリストを戻す。
	 */
	private void restoreListPosition() {
		// Searches forward from the stored position for the stored id. If the saved row at 5 has
		// moved to 7, the list returns to 7 with the same offset. If it is not found, the stored
		// position is used.
		if (this.mTopVisibleItemId != null) {
			int end = this.mContentListView.getCount();
			for (int pos = this.mBrowseHistory.peek().mPosition; pos < end; pos++) {
				if (this.mContentListView.getItemIdAtPosition(pos) == this.mTopVisibleItemId
						.longValue()) {
					this.mBrowseHistory.peek().mPosition = pos;
					break;
				}
			}
		}
		this.mContentListView.setSelectionFromTop(
				this.mBrowseHistory.peek().mPosition,
				this.mBrowseHistory.peek().mOffset);
	}

	/**
	 * 選択したコンテントをプレイリストへ保存するタスク
	 */
	private class PersistTask extends AsyncTask<ContentInfo[], Void, Integer> {

		@Override
		protected void onPreExecute() {
			// 保存中...表示
			DlnaControl dc = DlnaStatusHolder.getDlnaControl();
			showProgress(dc);
		}

		@Override
		protected Integer doInBackground(ContentInfo[]... params) {
			int ret;

			try {
				// A SQLiteDiskIOException or any other Throwable becomes -1, which onPostExecute
				// shows as a fatal error.
				ret = SettingControl.getInstance().addContent(mPlaylistId,
						params[0]);
			} catch (SQLiteDiskIOException e) {
				ret = -1;
			} catch (Throwable e) {
				ret = -1;
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissProgress(true);

			// Any result of 0 or more is success. The first-add mode moves on to the edit screen,
			// while the other modes reset history to root and go back.
			if (-1 < result) {
				setPlaylistName(mPlaylistName);
				setPlaylistId(mPlaylistId);
				if (getPlaylistScreenMode() == PlaylistScreenMode.PLAYLIST_FIRST_ADD) {
					changeScreen(PlaylistScreenMode.PLAYLIST_EDIT, true);
				} else {
					mBrowseHistory.clear();
					mBrowseHistory.push(new BrowseHistoryItem(getResources()
							.getString(R.string.contentlist_root)));
					PlaylistAdd.this.clearListPosition();
					showPreviousView();
				}
			} else {
				showAlertDialog(DialogManager.Alert.ALERT_FATAL_ERROR,
						DumbDialogOnClickListener.getInstance());
			}
		}

	}

	/**
	 * ブラウズ履歴の1階層分の情報
	 */
	private static class BrowseHistoryItem {
		/**
		 * mPosition and mOffset are the arguments later given to setSelectionFromTop for this
		 * level.
		 */
		public static final int DEFAULT_POSITION = 0;
		public static final int DEFAULT_OFFSET = 0;

		public String mObjectId;
		public int mPosition;
		public int mOffset;

		public BrowseHistoryItem(String objectId, int position, int offset) {
			this.mObjectId = objectId;
			this.mPosition = position;
			this.mOffset = offset;
		}

		public BrowseHistoryItem(String objectId) {
			this(objectId, DEFAULT_POSITION, DEFAULT_OFFSET);
		}
	}

	@Override
	public boolean onTitlebarLeft() {
		LogUtil.IN();
		// Does the same as tab button 3: stops browsing, keeps the selection and shows the server
		// screen.
		stopGetContentList();

		saveSelectList(mSelectContents);

		changeScreen(PlaylistScreenMode.PLAYLIST_SERVER, true);
		return true;
	}

}
