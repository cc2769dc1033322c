/*
 * Screen where the user picks a media server while adding items to a playlist. refresh binds a new
 * PlaylistServerSelectAdapter, writes a language-dependent subtitle using the name from init, and
 * starts a ServerListTask that fetches servers in the background; mFlagAsync allows only one fetch
 * at a time. Tapping a server hands it to the content player and switches to PLAYLIST_FIRST_ADD;
 * the refresh row fetches again. The adapter's Done button reaches onClick as COMPLETE, and
 * addComplete then either returns to the previous view when nothing is selected or saves the
 * selection with a PersistTask. init must run before refresh, because refresh calls toString on
 * mPlaylistName.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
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
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.ServerInfo;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.LeftRightButtons;

import java.util.ArrayList;
import java.util.Stack;

public class PlaylistServerSelect extends PlaylistViewBase implements PlaylistServerSelectAdapter.PlaylistServerListener {

	private ListView mServerListView = null;
	private TextView mSubTitlebar = null;
	private PlaylistServerSelectAdapter mServerListAdapter = null;
	/**
	 * Stays -1 until init supplies the playlist that selected contents are written to.
	 */
	private int mPlaylistId = -1;
	private String mPlaylistName = null;
	/**
	 * Set by onPaused and cleared by refresh; list clicks are ignored while it is true.
	 */
	private boolean mIsPaused = false;
    /**
     * True while a ServerListTask runs; cleared in its onPostExecute and onCancelled and when
     * onPaused cancels it. Volatile because it is read and written outside the task.
     */
    private volatile boolean mFlagAsync = false;

	private AsyncTask<ContentPlayerControl, Void, ServerInfo[]> mServerListTask = null;
    private PersistTask mPersistTask;
	private ArrayList<ContentInfo> mSelectContents = null;
	/**
	 * Within this class it is only reset to a single root entry before going back to the previous
	 * view.
	 */
	private Stack<String> mPathIdHistory = new Stack<String>();


	class LocalItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.d("position=" + position);
			if (mIsPaused) { return; }
			// Row layout matches the adapter: 0 is the title row whose Done button has its own
			// listener, 1 is the refresh row, and 2 onward are servers.
			if (position == 0) {
				LogUtil.d("Layout Button");
			} else if (position == 1) {
				LogUtil.d("ServerList refresh. (No Operation)");
				refreshServerList();
			} else {
				ContentPlayerControl player = DlnaStatusHolder.getContentPlayerControl();
				ServerInfo server = (ServerInfo) parent.getItemAtPosition(position);
				if (server != null) {
					// The last browsed object is reset to the root id so browsing the newly chosen
					// server starts at its top.
					DlnaStatusHolder.setLastObjectId(getContext().getString(R.string.contentlist_root));
					player.setServer(server);
					changeScreen(PlaylistScreenMode.PLAYLIST_FIRST_ADD, true);
				}
			}
		}
	}

    /**
     * Writes the chosen contents to the playlist off the UI thread; a result of 0 or more counts
     * as success, and on failure only the progress dialog is dismissed and the screen stays.
     */
    private class PersistTask extends AsyncTask<ContentInfo[], Void, Integer> {
        @Override
        protected void onPreExecute() {
            showProgress(DlnaStatusHolder.getDlnaControl());
        };

        @Override
        protected Integer doInBackground(ContentInfo[]... contents) {
            return SettingControl.getInstance().addContent(mPlaylistId, contents[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissProgress(true);
            if (-1 < result) {
				setPlaylistName(mPlaylistName);
                setPlaylistId(mPlaylistId);
				// Coming from the server screen, the flow moves on to editing; otherwise the path
				// history is reset to the root and the previous view is shown.
				if (getPlaylistScreenMode() == PlaylistScreenMode.PLAYLIST_SERVER) {
					changeScreen(PlaylistScreenMode.PLAYLIST_EDIT, true);

				} else {
					mPathIdHistory.clear();
					mPathIdHistory.push(getResources().getString(R.string.contentlist_root));
					showPreviousView();
				}
            }
        }
    }

    public PlaylistServerSelect(Context context) {
        super(context);
    }

    public PlaylistServerSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaylistServerSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void init(int playlistId, String playlistName){
		LogUtil.d("playlistId=" + playlistId + " playlistName=" + playlistName);
		mPlaylistId = playlistId;
		mPlaylistName = playlistName;
	}

	@Override
	public void onPaused() {
		super.onPaused();
		LogUtil.IN();
		mIsPaused = true;

		// Cancel AsyncTask
		if (mServerListTask != null) {
			// A task still pending or running is cancelled; a finished one keeps its reference.
			// The progress dialog is dismissed in both cases.
			if (mServerListTask.getStatus() != AsyncTask.Status.FINISHED) {
				mServerListTask.cancel(true);
				mServerListTask = null;
				mFlagAsync = false;
			}
		}
		dismissProgress(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LogUtil.IN();

		mSubTitlebar = (TextView)findViewById(R.id.playlist_subtitlebar);
		mServerListView = (ListView)findViewById(R.id.serverlist);
		// The list view exists only after inflation, so the click listener is attached here.
		mServerListView.setOnItemClickListener(new LocalItemClickListener());
	}

	@Override
	void uninit() {
		LogUtil.IN();
	}

	@Override
	public void onClick(Kind kind, View v) {
		switch (kind) {
		case COMPLETE:
			LogUtil.d("kind.COMPLETE");
			SoundEffect.start(1);
			addComplete();
			break;
		default:
			LogUtil.d("default");
			break;
		}
	}

	@Override
	public boolean onTitlebarLeft() {
		return false;
	}

	/**
	 * Any running content list fetch is stopped before the selection is read.
	 */
	private void addComplete() {
		ContentPlayerControl player = DlnaStatusHolder.getContentPlayerControl();
		if (player != null) {
			player.stopGetContentList();
		}
		mSelectContents = loadSelectList();

		// An empty selection writes nothing and only returns to the previous view.
		if (mSelectContents.size() <= 0) {
			mPathIdHistory.clear();
			mPathIdHistory.push(getResources().getString(R.string.contentlist_root));
			showPreviousView();
		} else {
            // Any earlier persist task not yet cancelled gets cancel(true) before a new one
            // starts.
            if ((mPersistTask != null) && (!mPersistTask.isCancelled())) {
            	mPersistTask.cancel(true);
            	mPersistTask = null;
            }

            mPersistTask = new PersistTask();
            ContentInfo[] contents = mSelectContents.toArray(new ContentInfo[0]);
            mPersistTask.execute(contents);
		}
	}

	private class ServerListTask extends AsyncTask<ContentPlayerControl, Void, ServerInfo[]> {

		@Override
		protected void onPreExecute() {
			LogUtil.IN();
			showProgress(DlnaStatusHolder.getDlnaControl());

			// Old entries are cleared at once so only the two fixed rows show while the fetch
			// runs.
			if (mServerListView.getAdapter() != null) {
				mServerListAdapter.removeAllServerInfo();
				mServerListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected ServerInfo[] doInBackground(ContentPlayerControl... params) {
			LogUtil.IN();

			ContentPlayerControl player = params[0];
			// Runs on the background thread, so the player's server query does not block the UI.
			return player.getServerList();
		}

		@Override
		protected void onPostExecute(ServerInfo[] servers) {
			LogUtil.IN();

			// An empty result leaves only the fixed rows; otherwise servers are appended to the
			// list cleared in onPreExecute.
			if (servers.length != 0) {
				mServerListAdapter.addServerInfoItem(servers);
				mServerListAdapter.notifyDataSetChanged();
			}
			mFlagAsync = false;

			dismissProgress(true);
		}

		@Override
		protected void onCancelled() {
			LogUtil.IN();
			mFlagAsync = false;
			dismissProgress(true);
		}
	}

	private void refreshServerList() {

		LogUtil.IN();

		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
		ContentPlayerControl player = DlnaStatusHolder.getContentPlayerControl();

		// Both titlebar side buttons are hidden on this screen.
		dlnaControl.mTitlebar.setButtonType(
				LeftRightButtons.ButtonType.NONE,
				LeftRightButtons.ButtonType.NONE);

        // A tap while a fetch is running is ignored rather than starting a second task.
        if (!mFlagAsync) {
        	mFlagAsync = true;
        	mServerListTask = (AsyncTask<ContentPlayerControl, Void, ServerInfo[]>) new ServerListTask().execute(player);
        }
	}

	@Override
	public void refresh(DlnaManagerCommon manager) {
		LogUtil.IN();
		mIsPaused = false;

		Resources r = getResources();
		// The language code of the current locale picks the word order: "ja" puts the quoted name
		// first, "de" places it between two strings, and any other language puts it after
		// wd_add_item_to, for example name "Road" gives that text followed by " "Road" ".
		String language = r.getConfiguration().locale.getLanguage();

		DlnaStatusHolder.getDlnaControl().refreshSubTitle(r.getString(R.string.wd_playlists));

		if(language.equals("ja")) {
			mSubTitlebar.setText("\"" + mPlaylistName.toString() + "\" " + r.getString(R.string.wd_add_item_to));
		}
		else {
			if(language.equals("de")) {
				mSubTitlebar.setText(r.getString(R.string.wd_add_item_to1) + " \"" + mPlaylistName.toString() + "\" " + r.getString(R.string.wd_add_item_to2));
			}
			else {
				mSubTitlebar.setText(r.getString(R.string.wd_add_item_to) + " \"" + mPlaylistName.toString() + "\" ");
			}
		}

		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
		// A new adapter with no cursor is built on every refresh; this view is passed as its
		// listener, which the adapter holds only weakly.
		mServerListAdapter = new PlaylistServerSelectAdapter(
				dlnaControl, null, R.layout.serverlist_item, this);
		dlnaControl.mDlnaTab.setVisibleTabButton(View.INVISIBLE, View.INVISIBLE);

		mServerListView.setAdapter(mServerListAdapter);

		refreshServerList();
	}
}
