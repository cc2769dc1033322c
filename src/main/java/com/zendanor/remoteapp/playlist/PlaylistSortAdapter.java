/*
 * Backs the sort screen's list: row 0 is a header with add, delete and finish buttons, and rows 1
 * onward show the playlist items held in mPlaylistSort, so list position p maps to index p - 1.
 * The drag callbacks move items inside that list and track the dragged row, which getView draws
 * invisible to leave a gap. getContentIdList exposes the resulting order of playlist keys, and
 * header clicks are turned into a Kind and passed to a weakly held listener.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaylistSortAdapter extends PlaylistBaseAdapter
		implements View.OnClickListener {
	private LayoutInflater mInflater;
	private List<ContentInfoItem> mPlaylistSort = null;
	private WeakReference<PlayLlistSortListener> mListener;
	private Button mButtonEdit;
	private Button mButtonDelete;
	private Button mButtonFinish;
	/**
	 * List position of the dragged row, header included; -1 when no drag is active.
	 */
	private int mDraggingPosition = -1;


	public PlaylistSortAdapter(Context context, PlayLlistSortListener listener) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.mPlaylistSort = new ArrayList<ContentInfoItem>();
		this.mListener = new WeakReference<PlayLlistSortListener>(listener);
	}

	static class ViewHolder implements AsyncThumbnailSettableViewHolder {
		ImageView thumbnail;
		TextView artist;
		TextView title;

		String objectId;
		String artworkUri;
		boolean hasArtwork;

		@Override
		public String getObjectId() {
			return objectId;
		}

		@Override
		public String getArtworkUri() {
			return artworkUri;
		}

		@Override
		public boolean hasArtwork() {
			return hasArtwork;
		}

		@Override
		public void updateThumbnail(final Bitmap bitmap) {
			thumbnail.setImageBitmap(bitmap);
		}
	}

	@Override
	public int getCount() {
		// One extra row for the header.
		return mPlaylistSort.size() + 1;
	}

	@Override
	public ContentInfo getItem(int position) {
		if( position == 0 ){
			return null;
		}
		return mPlaylistSort.get(position - 1).getContentInfo();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v = null;

		if(position == 0){
			// The header is inflated anew on every call and the button fields are repointed to it,
			// so onClick matches only the latest header's buttons.
			v = mInflater.inflate(R.layout.playlist_item_sort_title, null);
			mButtonEdit = (Button)v.findViewById(R.id.add);
			mButtonDelete = (Button)v.findViewById(R.id.delete);
			mButtonFinish = (Button)v.findViewById(R.id.finish);
			mButtonEdit.setOnClickListener(this);
			mButtonDelete.setOnClickListener(this);
			mButtonFinish.setOnClickListener(this);

		} else {

			ViewHolder holder = null;
			// Recycled views are reused only when they are item rows; a header view handed back
			// here is not, since it carries no ViewHolder tag.
			if (view != null && view.getId() == R.id.playlist_item_edit) {
				v = view;
				holder = (ViewHolder) view.getTag();
			} else {
				v = mInflater.inflate(R.layout.playlist_item_edit, parent, false);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				holder.artist = (TextView) v.findViewById(R.id.album_artist);
				holder.title = (TextView) v.findViewById(R.id.title);
				v.setTag(holder);
			}

			ContentInfo contentInfo = getItem(position);

			byte[] byteThumbnail = contentInfo.getThumbnail();

			// get thumbnail
			holder.objectId = contentInfo.getObjectId();
			holder.artworkUri = contentInfo.getArtworkUri();
			holder.hasArtwork = (byteThumbnail != null);

			// Without stored bytes, a placeholder is shown and an asynchronous load is started
			// from the holder's objectId and artworkUri; bytes stored by
			// persistContentInfoThumbnail are decoded on later calls instead.
			if (byteThumbnail == null) {
				getContentInfoThumbnailAsync(holder);
				holder.thumbnail.setImageResource(R.drawable.coverart_list);
			} else {
				holder.thumbnail.setImageDrawable(
						new BitmapDrawable(BitmapFactory.decodeByteArray(byteThumbnail, 0, byteThumbnail.length)));
			}

		// title
			holder.title.setText(contentInfo.getTitle());
		// アルバム名 + アーティスト名
			String strArtistAlbum = contentInfo.getAlbumName() + " - " + contentInfo.getArtistName();
			holder.artist.setText(strArtistAlbum);
			holder.artist.setVisibility(View.VISIBLE);


			// ドラッグ中のアイテム以外は表示する
			int vState = (position == mDraggingPosition) ? View.INVISIBLE : View.VISIBLE;
			v.setVisibility(vState);
		}
		return v;
	}

	void setPlaylistlistItems(Set<Map.Entry<Integer, ContentInfo>> playlistlistItems){
		// Pending thumbnail loads for the old rows are cancelled before the list is replaced.
		cancelGetContentInfoThumbnailAsync();

		if(mPlaylistSort.size() != 0){
			mPlaylistSort.clear();
		}

		for (Map.Entry<Integer, ContentInfo> entry : playlistlistItems) {
			ContentInfoItem item = new ContentInfoItem(entry.getKey(), entry.getValue());
			mPlaylistSort.add(item);
		}

		notifyDataSetChanged();
	}

	void onStartDrag(int position) {
		mDraggingPosition = position;
	}

	void onDuringDrag(int positionFrom, int positionTo) {

		// A position of 0, the header row, clamps to index 0, so hovering over the header moves
		// the item to the top.
		int from = Math.max(positionFrom-1, 0);  //header分ずれる
		int to = Math.max(positionTo-1, 0);  //header分ずれる

		if(from == to){
			return;
		}

		// Remove then insert moves one item and shifts those between; with [A,B,C,D], from 1 and
		// to 3 give [A,C,D,B]. Indices outside the list are logged and ignored.
		if (mPlaylistSort.size() > from && mPlaylistSort.size() > to) {
			ContentInfoItem value = mPlaylistSort.get(from);
			mPlaylistSort.remove(from);
			mPlaylistSort.add(to, value);

			// Converted back to a list position so getView hides the row that now holds the
			// dragged item.
			mDraggingPosition = to + 1;
		} else {
			LogUtil.e("overflow : from=" + from + " to=" + to + " size=" + mPlaylistSort.size());
		}
	}

	public int getLastDraggingPosition() {
		return mDraggingPosition;
	}

	void onStopDrag() {

		mDraggingPosition = -1;
	}

	 public List<Integer> getContentIdList() {

		// Keys in current row order, which onStopDrag slices to persist the new order.
		List<Integer> list = new ArrayList<Integer>();
		for(ContentInfoItem item: mPlaylistSort){
			list.add(item.getId());  //キーとなるPlaylistContentIdを取り出す
		}
		return list;
	}


	@Override
	public void onClick(View view) {

		PlayLlistSortListener.Kind kind;

		if( view.equals(mButtonEdit)) {
			kind = PlayLlistSortListener.Kind.ADD;
		} else if ( view.equals(mButtonDelete)) {
			kind = PlayLlistSortListener.Kind.DELETE;
		} else if ( view.equals(mButtonFinish)) {
			kind = PlayLlistSortListener.Kind.TOP;
		} else {
			return;
		}

		// The listener is held weakly; if it has been collected the click is dropped.
		PlayLlistSortListener listener = mListener.get();
		if (listener != null) {
			listener.onClick(kind, view);
		}
	}

	interface PlayLlistSortListener {

		public static enum Kind {
			ADD,	//コンテンツを追加
			DELETE,	//一覧を消去
			TOP		//上位画面に遷移
		}

		void onClick(Kind kind, View view);
	}


	@Override
	protected void persistContentInfoThumbnail(String objectId, byte[] bytes) {
		// Every item with the same objectId gets the bytes, so duplicates of one content share the
		// cached thumbnail.
		for(ContentInfoItem item: mPlaylistSort){
			if(item.mContentInfo.getObjectId().equals(objectId)){
				item.mContentInfo.setThumbnail(bytes);
			}
		}
	}

	//コンテンツ
	private static class ContentInfoItem {

		/**
		 * Key of the playlist entry in the settings map, kept with its content so reordering
		 * preserves the pairing.
		 */
		private final Integer mId;
		private final ContentInfo mContentInfo;

		ContentInfoItem(Integer id, final ContentInfo contentInfo) {
			this.mId = id;
			this.mContentInfo = contentInfo;
		}
		Integer getId(){
			return mId;
		}
		ContentInfo getContentInfo(){
			return mContentInfo;
		}

	}
}
