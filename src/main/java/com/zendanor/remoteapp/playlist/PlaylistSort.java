/*
 * Shows one stored playlist as a drag-sortable list and writes the new order back to the settings
 * store when a drag ends. init records which playlist to show, onFinishInflate wires the list view
 * to the inner DragListener, and refresh builds a fresh PlaylistSortAdapter and loads the
 * playlist, so init and onFinishInflate must both have run before refresh. During a drag the
 * adapter reorders only its own rows; onStopDrag is where the ids of the changed span are
 * persisted. Header button clicks reported by the adapter open the add, server-select or delete
 * screen, or go back.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.settings.SettingControl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaylistSort extends PlaylistViewBase
		implements PlaylistSortAdapter.PlayLlistSortListener {
	/**
	 * Static, so the id and name from the latest init are shared by every instance of this screen.
	 */
	private static int mPlaylistId;
	private static String mPlaylistName;

	private SortableListView mContentListView = null;
	private PlaylistSortAdapter mPlaylistSortAdapter = null;
	private LinkedHashMap<Integer,ContentInfo> mPlaylistEdit = null;
	public PlaylistSort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlaylistSort(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaylistSort(Context context) {
		super(context);
	}

	@Override
	public void init(int playlistId, String playlistName) {
		LogUtil.d("playlistId="+playlistId+" playlistName="+playlistName);
		mPlaylistId = playlistId;
		mPlaylistName = playlistName;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentListView = (SortableListView)findViewById(R.id.contentlist);
		mContentListView.setDragListener(new DragListener());
		mContentListView.setSortable(true);
	}

	@Override
	void uninit() {

	}

	@Override
	public boolean onTitlebarLeft() {
		return false;
	}

	private void refreshContentList() {
		// The map's entry order becomes the row order, since the adapter copies the entries in
		// iteration order.
		mPlaylistEdit = SettingControl.getInstance().getPlaylist(mPlaylistId);
		Set<Map.Entry<Integer, ContentInfo>> playlistlistItems = mPlaylistEdit.entrySet();
		mPlaylistSortAdapter.setPlaylistlistItems(playlistlistItems);
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManager) {
		DlnaControl dC = DlnaStatusHolder.getDlnaControl();
		DlnaStatusHolder.getDlnaControl().refreshSubTitle(mPlaylistName.toString());
		dC.mDlnaTab.setVisibleTabButton(4, 4);

		// A new adapter is made on each refresh and refreshContentList then fills it, so the rows
		// are rebuilt from the store every time.
		mPlaylistSortAdapter =  new PlaylistSortAdapter(dC,this);
		mPlaylistSortAdapter.setPersistThumbnailHandler(this);
		mContentListView.setAdapter(mPlaylistSortAdapter);
		refreshContentList();
	}

	@Override
	public void onClick(Kind kind, View v) {

		if( kind == PlaylistSortAdapter.PlayLlistSortListener.Kind.ADD ){
			SoundEffect.start(1);
			// server select
			if(DlnaStatusHolder.getContentPlayerControl().getServer() != null) {
				changeScreen(PlaylistScreenMode.PLAYLIST_ADD, true);
			} else {
				changeScreen(PlaylistScreenMode.PLAYLIST_SERVER, true);
			}

		} else if( kind == PlaylistSortAdapter.PlayLlistSortListener.Kind.DELETE ){
			SoundEffect.start(1);
			// Delete play list
			setPlaylistName(mPlaylistName);
			setPlaylistId(mPlaylistId);
			changeScreen(PlaylistScreenMode.PLAYLIST_DELETE, true);
		} else if( kind == PlaylistSortAdapter.PlayLlistSortListener.Kind.TOP ){
			SoundEffect.start(1);
			// show top
			showPreviousView();
		}
	}

	class DragListener extends SortableListView.SimpleDragListener {

		private int mStartPosition;

		@Override
		public int onStartDrag(int position) {
			mPlaylistSortAdapter.onStartDrag(position);
			mContentListView.invalidateViews();
			mStartPosition = position;

			return position;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {

			if( positionFrom < 0 || positionTo < 0 || positionFrom == positionTo ){
				return positionFrom;
			}

			mPlaylistSortAdapter.onDuringDrag(positionFrom, positionTo);
			mContentListView.invalidateViews();

			return positionTo;
		}

		@Override
		public boolean onStopDrag(int positionFrom, int positionTo) {

			int start = mStartPosition;
			// Must be read before the adapter's onStopDrag, which resets the dragging position to
			// -1.
			int last = mPlaylistSortAdapter.getLastDraggingPosition();

			mPlaylistSortAdapter.onStopDrag();
			mContentListView.invalidateViews();

			//カレントのindex値に変換する（header分ずれる）
			int fromPosition = Math.min(start, last) - 1;
			int toPosition = Math.max(start, last) - 1;
			// Only the span between the start and end rows changes order; for example start 2 and
			// last 5 give indices 1 to 4 and cnt 4, and those four ids are sent with offset 1. A
			// drag that ends where it began gives cnt 1 and nothing is saved.
			int cnt = (toPosition - fromPosition) + 1;

			if(cnt > 1){

				List<Integer> idList = mPlaylistSortAdapter.getContentIdList();
				int[] orderList = new int[cnt];

				for(int i = 0; i < cnt; i++){
					orderList[i] = idList.get(fromPosition + i);
				}

				SettingControl.getInstance().replaceContentOrder(orderList, fromPosition);
			}

			// Passes the recorded start and the adapter's final row rather than the arguments
			// received.
			return super.onStopDrag(start, last);
		}
	}

}
