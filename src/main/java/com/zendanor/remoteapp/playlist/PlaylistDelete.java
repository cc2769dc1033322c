/*
 * Shows the entries of one saved playlist with check marks and deletes the checked ones. init
 * records the playlist id and name, and refresh builds a PlaylistDeleteAdapter over the playlist
 * map read from SettingControl. Row taps keep the list view's check state and the adapter's
 * selection in step, with row 1 acting as select-all. A TOP click maps the adapter's selection
 * flags back to playlist keys and runs DeleteTask, which deletes them off the main thread and then
 * returns to the previous view.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.settings.SettingControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class PlaylistDelete extends PlaylistViewBase implements PlaylistDeleteAdapter.PlayLlistDeleteListener {
	private DeleteTask mDeleteTask;
	private ListView mContentListView = null;
	private PlaylistDeleteAdapter mPlaylistDeleteAdapter = null;
	/**
	 * Static, so the id and name set by init are shared by every instance.
	 */
	private static int mPlaylistId;
	private static String mPlaylistName;
	/**
	 * Keyed by playlist entry id; its iteration order is the order given to the adapter, which
	 * lets selection flag i be matched to the i-th key.
	 */
	private LinkedHashMap<Integer,ContentInfo> mPlaylistDelete = null;
	List<Boolean> mDeleteSelect = new ArrayList<Boolean>();
	
	public PlaylistDelete(Context context) {
		super(context);
	}

	public PlaylistDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaylistDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init(int playlistId, String playlistName) {
		LogUtil.d("playlistId=" + playlistId + " playlistName=" + playlistName);
		
		mPlaylistId = playlistId;
		mPlaylistName = playlistName;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentListView = (ListView) findViewById(R.id.contentlist);
		mContentListView.setOnItemClickListener(new LocalItemClickListener());
	}

	private void refreshContentList() {
		mPlaylistDelete = SettingControl.getInstance().getPlaylist(mPlaylistId);
		Collection<ContentInfo> col = mPlaylistDelete.values();		
		mPlaylistDeleteAdapter.setPlaylistlistItems(col);

 	}
	
	@Override
	public void refresh(DlnaManagerCommon manager) {		
		DlnaControl activity = DlnaStatusHolder.getDlnaControl();
		activity.refreshSubTitle(mPlaylistName.toString());
		
		activity.mDlnaTab.setVisibleTabButton(View.INVISIBLE, View.INVISIBLE);
        
		mPlaylistDeleteAdapter = new PlaylistDeleteAdapter(activity, this);
		mPlaylistDeleteAdapter.setPersistThumbnailHandler(this);
		mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mContentListView.setAdapter(mPlaylistDeleteAdapter);
		refreshContentList();
	}

	class LocalItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int listOrigin = mPlaylistDeleteAdapter.getListOrigin();
			boolean checked;
			int contentinfoCount = mPlaylistDelete.size();
			switch(position) {
			case 0:
				break;
			case 1:
				// toggle "select all" and apply it to every item
				checked = !mPlaylistDeleteAdapter.isItemChecked(position);
				mContentListView.setItemChecked(position, checked);
				for (int i = 0; i < contentinfoCount; i++) {
					mContentListView.setItemChecked(i + listOrigin, checked);
				}
				mPlaylistDeleteAdapter.setAllItemChecked(checked);
				break;
			default:
				checked = !mPlaylistDeleteAdapter.isItemChecked(position);
				mContentListView.setItemChecked(position, checked);
				mPlaylistDeleteAdapter.setCheckedPosition(position, checked);
				// After a single toggle, the select-all row is brought in line; for example,
				// clearing one item when all were checked clears row 1.
				checked = mPlaylistDeleteAdapter.isAllSelected();
				if (mPlaylistDeleteAdapter.isItemChecked(1) != checked) {
					mContentListView.setItemChecked(1, checked);
					mPlaylistDeleteAdapter.setCheckedPosition(1, checked);
				}
				break;
			}
		}
	}

	@Override
	void uninit() {
		
	}

	private class DeleteTask extends AsyncTask<int[], Void, Void> {
		@Override
		protected void onPreExecute() {
			showProgress(DlnaStatusHolder.getDlnaControl());
		}
		@Override
		protected Void doInBackground(int[]... params) {

			// Runs off the main thread; params[0] holds the ids of the checked entries.
			SettingControl.getInstance().deleteContent(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Void res) {

			// Runs on the main thread once the delete returns: hides the progress shown in
			// onPreExecute and leaves this view.
			dismissProgress(true);
			showPreviousView();
		}
	}

	@Override
	public void onClick(Kind k, View v) {
		switch(k) {
		case TOP:
			
			SoundEffect.start(1);
			List<Integer> res = new ArrayList<Integer>();
			Set<Integer> intdex = mPlaylistDelete.keySet();
			Integer[] intdexarry = new Integer[intdex.size()];
			intdex.toArray(intdexarry);
			
			List<Boolean> delSelectList = mPlaylistDeleteAdapter.getDelSelectList();
			
			// Flag i belongs to the i-th key, so the selection list must hold at least as many
			// entries as the map has keys.
			for(int i=0; i <intdexarry.length; i++) {
				if(delSelectList.get(i)) 
					res.add(intdexarry[i]);
			}
			
			int[] resInt = new int[res.size()];
			for (int i =0; i< resInt.length; i++) {
				resInt[i]=res.get(i);
			}
			
			// An earlier delete task is cancelled, with interruption, before a new task replaces
			// it.
			if (mDeleteTask != null && !mDeleteTask.isCancelled()) {
				mDeleteTask.cancel(true);
				mDeleteTask = null;
			}
			mDeleteTask = new DeleteTask();
			mDeleteTask.execute(resInt);
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onTitlebarLeft() {
		return false;
	}
}
