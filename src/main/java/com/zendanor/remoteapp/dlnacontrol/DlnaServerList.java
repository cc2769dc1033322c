/*
 * Shows the list of DLNA media servers, with a Refresh row on top, and lets the user pick one.
 * refresh() receives the manager and creates a player control bound to onContentPlayerListener. It
 * then installs a fresh adapter, sets the tab buttons and subtitle, starts a ServerListTask to
 * fetch the server array off the UI thread, and starts a separate background device search. SSDP
 * notifications and taps on the Refresh row start the task again, and mFlagAsync keeps a second
 * task from starting while one is pending. onPaused cancels an unfinished task, releases the
 * control and ignores taps until the next refresh().
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.ContentPlayerListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.ServerInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

public class DlnaServerList extends CommonDlnaLayout {

	private DlnaManagerCommon mManagerCommon = null;
	private ContentPlayerControl mContentPlayerControl = null;

	private ListView mServerListView = null;
	private View mRefreshItemView;
	private ServerListAdapter mServerListAdapter = null;

	/**
	 * True from the moment refreshServerList launches a task until onPostExecute runs, onPaused
	 * cancels that task, or the current task's onCancelled runs.
	 */
	private volatile boolean mFlagAsync = false;

	/**
	 * Set by onPaused and cleared by refresh; while true, list taps are ignored.
	 */
	private boolean mIsPaused = false;

	private AsyncTask<ContentPlayerControl, Void, ServerInfo[]> mServerListTask = null;
	private static Tracker tracker;
	/**
	 * Constructor
	 * @param context Context
	 */
	public DlnaServerList(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * @param context Context
	 * @param attrs attrs
	 */
	public DlnaServerList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * @param context Context
	 * @param attrs attrs
	 * @param defStyle style definition file
	 */
	public DlnaServerList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * One shared State for every instance; since it only reports SERVER_LIST, restoreState has
	 * nothing to restore.
	 */
	private final static State sServerListState = new State() {
		@Override
		public DlnaControl.ScreenMode getScreenMode() {
			return DlnaControl.ScreenMode.SERVER_LIST;
		}
	};

	@Override
	public State getCurrentState() {
		return sServerListState;
	}

	@Override
	public void restoreState(State state) {
		// nop.
	}

	@Override
	public boolean onTitlebarLeft() {
		// not possible.
		return false;
	}

	@Override
	public void onPaused() {
		super.onPaused();
		LogUtil.IN();

		mIsPaused = true;

		// Only an unfinished task is cancelled. The reference and flag are cleared here, so
		// onCancelled sees mServerListTask != this and leaves the flag alone, and the next refresh
		// can start a new task.
		if (mServerListTask != null) {
			if (mServerListTask.getStatus() != AsyncTask.Status.FINISHED) {
				mServerListTask.cancel(true);
				mServerListTask = null;
				mFlagAsync = false;
			}
		}

		if (mContentPlayerControl != null) {
			mContentPlayerControl.unInit();
			mContentPlayerControl = null;
		}

		mManagerCommon = null;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mServerListView = (ListView) findViewById(R.id.serverlist);

		// Prepare refresh button.
		mRefreshItemView = LayoutInflater.from(getContext()).inflate(R.layout.serverlist_item, mServerListView, false);
		TextView view = (TextView) mRefreshItemView.findViewById(R.id.servername);
		view.setText(R.string.wd_refresh);
		mServerListView.addHeaderView(mRefreshItemView, null, true);


		// Set on item click listener.
		mServerListView.setOnItemClickListener(new LocalItemClickListener());
	}

	/**
	 * Does nothing while a task is pending. The reload flag only reaches the task's log message.
	 */
	private void refreshServerList(boolean reload) {
		if (!mFlagAsync) {
			mFlagAsync = true;
			mServerListTask = new ServerListTask(reload).execute(mContentPlayerControl);
		}
	}

	@Override
	public void refresh(DlnaManagerCommon managerCommon) {
		LogUtil.IN();
		mManagerCommon = managerCommon;

		// A new control is needed after every onPaused, which unInits and drops the previous one.
		mContentPlayerControl = mManagerCommon.createContentPlayerControl(onContentPlayerListener);
		mIsPaused = false;
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

		// Prepare list.
		mServerListAdapter = new ServerListAdapter(getContext(), R.layout.serverlist_item);
		mServerListView.setAdapter(mServerListAdapter);

		// On this screen Top is disabled, while Playlists and Servers stay enabled.
		dlnaControl.mDlnaTab.setEnabaleTabButton(DlnaTab.TAB_BUTTON_TOP,				false);
		dlnaControl.mDlnaTab.setEnabaleTabButton(DlnaTab.TAB_BUTTON_PLAYLISTS,	true);
		dlnaControl.mDlnaTab.setEnabaleTabButton(DlnaTab.TAB_BUTTON_SERVERS,	true);

		int selectServerTitleId = R.string.wd_select_media_server ;
		ShortcutInfo info =  DlnaStatusHolder.getShortcutInfo();
		// Picks the subtitle. With no shortcut it is the media-server title. A shortcut whose
		// function name is not "Media Server" (case-insensitive) gives the music-server title, so
		// "media server" still gives the media-server title.
		if (null != info)
		{
			if(!info.getFunctionName().equalsIgnoreCase("Media Server"))
			{
				selectServerTitleId = R.string.wd_select_music_server;
			}
			dlnaControl.refreshSubTitle(getContext().getString(selectServerTitleId));
		}
		else
		{
			dlnaControl.refreshSubTitle(getContext().getString(R.string.wd_select_media_server));
		}

		TextView view = (TextView) mRefreshItemView.findViewById(R.id.servername);
		view.setText(R.string.wd_refresh);

		// Runs apart from the device search started below; each SSDP notification later triggers
		// another fetch through onSsdpNotify.
		refreshServerList(false);
		dlnaControl.refreshTitlebar(DlnaControl.ScreenMode.SERVER_LIST);

		// Copied to a final local because the anonymous task needs it; the search call runs off
		// the UI thread.
		final DlnaManagerCommon searchManager = mManagerCommon;
		new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				searchManager.searchDeviceDMS();
				return null;
			}

		}.execute();


	}

	/**
	 * The UI-thread steps clear the adapter and show or dismiss progress, and the background step
	 * asks the control passed to execute for its server array.
	 */
	private class ServerListTask extends AsyncTask<ContentPlayerControl, Void, ServerInfo[]> {

		private boolean mReload;

		ServerListTask(boolean reload) {
			mReload = reload;
		}

		@Override
		protected void onPreExecute() {
			LogUtil.IN();
			DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

			showProgress(dlnaControl);

			// Empties the list before the fetch, so only the progress indicator shows while it
			// runs.
			if (mServerListView.getAdapter() != null) {
				mServerListAdapter.removeAllServerInfo();
			}
			mServerListAdapter.notifyDataSetChanged();
		}

		@Override
		protected ServerInfo[] doInBackground(ContentPlayerControl... params) {

			ContentPlayerControl player = params[0];
			LogUtil.d("ssdp - background calling" +mReload);
			ServerInfo[] serverList = player.getServerList();
			LogUtil.d("ssdp - background calling else case");

			return serverList;
		}

		@Override
		protected void onPostExecute(ServerInfo[] serverList) {
			// Old rows are cleared again before the fetched array is added, and an empty array
			// leaves the list empty.
			if (mServerListView.getAdapter() != null) {
				mServerListAdapter.removeAllServerInfo();
			}
			if (serverList.length != 0) {
				mServerListAdapter.addServerInfoItem(serverList);
			}
			mServerListAdapter.notifyDataSetChanged();
			mFlagAsync = false;

			// Finish
			dismissProgress(true);
		}

		@Override
		protected void onCancelled() {
			LogUtil.IN();
			// The flag is cleared only by the task that is still current, so a cancelled task
			// cannot clear a flag set by its replacement.
			if (mServerListTask == this) {
				mFlagAsync = false;
			}
			dismissProgress(true);
		}

	}

	/**
	 * Sends each command string in order, waiting at least 250 ms before each one while holding
	 * the task's own monitor. With three commands that adds about 750 ms.
	 */
	private class ResetRepeatRandomAsyncTask extends AsyncTask<String, Void, Void> {
		private ContentPlayerControl contentPlayerControl;

		public ResetRepeatRandomAsyncTask(ContentPlayerControl contentPlayerControl) {
			this.contentPlayerControl = contentPlayerControl;
		}

		@Override
		protected Void doInBackground(String... commands) {
			for (String command : commands) {
				synchronized(this) {
					try {
						long startTime = System.currentTimeMillis();
						// The clock is read again after each wait of at most 100 ms, so an early
						// wakeup cannot shorten the 250 ms delay. An interrupt is logged and the
						// command is still sent.
						for (long current = System.currentTimeMillis(); current - startTime < 250; current = System.currentTimeMillis()) {
							this.wait(100);
						}
					} catch (InterruptedException e) {
						LogUtil.e(e.getMessage());
						e.printStackTrace();
					}
					contentPlayerControl.sendDirectCommand(command);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Releases the control reference once all commands have been sent.
			contentPlayerControl = null;
		}
	}

	class LocalItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			LogUtil.d("position=" + position);

			// Taps between onPaused and the next refresh do nothing.
			if (mIsPaused) {
				return;
			}

			// The Refresh row is matched by view identity and forces a fetch, subject to the
			// pending-task guard.
			if (v.equals(mRefreshItemView)) {
				LogUtil.d("ServerList refresh. (No Operation)");
				refreshServerList(true);
			} else {
				DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
				ContentPlayerControl cpControl = DlnaStatusHolder.getContentPlayerControl();
				ServerInfo serverInfo = (ServerInfo) parent.getItemAtPosition(position);

				// Null here means the header or a missing item, so nothing happens.
				if (serverInfo != null) {
					// Browsing restarts at the root object id, and the server is set on the shared
					// control from DlnaStatusHolder, not on this screen's own control.
					DlnaStatusHolder.setLastObjectId(getContext().getString(R.string.contentlist_root));
					cpControl.setServer(serverInfo);

					dlnaControl.refreshSubTitle(serverInfo.getFriendlyName());
					dlnaControl.changeScreen(DlnaControl.ScreenMode.CONTENT_LIST, true);
				}
			}
		}
	}

	/**
	 * Only onSsdpNotify acts. Any notify type or alive flag starts a fetch, which mFlagAsync may
	 * skip.
	 */
	private ContentPlayerListener onContentPlayerListener = new ContentPlayerListener() {

		@Override
		public void onStatusChanged(int status) {
		}

		@Override
		public void onListChanged(boolean isChanged) {
		}

		@Override
		public void onMuteChanged(boolean mute) {
		}

		@Override
		public void onVolumeChanged(float volume) {
		}

		@Override
		public void onPlayingServerConnectionChanged(boolean isConnected) {
		}

		@Override
		public void onPositionChanged(int position, int duration) {
		}

		@Override
		public void onSsdpNotify(String notifyType, boolean isServerAlive) {
			LogUtil.d("ssdp - refresh false calling");
			refreshServerList(false);
		}

		@Override
		public void onPlaymodeChanged(int playmode) {
		}

		@Override
		public void notifyContentsListNull() {
		}

		@Override
		public void onChangeSeekAndPauseInfo(ContentInfo infoList) {
		}

		@Override
		public void onServerConnectionChanged(boolean isConnected) {
		}

		@Override
		public void onPlayActionsChanged(List<String> playActions) {
		}

		@Override
		public void onNotifyStatusObtained(ContentPlayerStatus status) {
		}

		@Override
		public void onPlayerCommandFinished(int command) {

		}
	};
}
