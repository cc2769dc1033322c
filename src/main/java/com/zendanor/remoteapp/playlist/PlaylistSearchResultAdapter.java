/*
 * Shows the ContentInfo results of a playlist search as list rows, with optional section headers.
 * Folder entries get a folder icon and a single title line. Other entries also show an "album -
 * artist" line and a thumbnail: stored thumbnail bytes are decoded directly, and when there are
 * none but an artwork URI exists, the base class is asked to load it in the background. Loaded
 * thumbnails come back through persistContentInfoThumbnail, which stores them on the matching
 * items so later binds can decode them. Section headers come from the arrays given to
 * setSectionCounts, which updateIndexer turns into a ContentListSectionIndexer.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.BaseContentListArrayAdapter;
import com.zendanor.remoteapp.dlnacontrol.ContentListSectionIndexer;
import com.zendanor.remoteapp.service.ContentInfo;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSearchResultAdapter extends	BaseContentListArrayAdapter {

	/**
	 * Backing rows in display order; getCount, getItem and getView read it directly,
	 * addPlaylistlistItem appends and removeAllContentInfo empties it.
	 */
	private List<ContentInfo> mPlaylistList;
	/**
	 * Kept in parallel with mSections and passed together to ContentListSectionIndexer; both are
	 * stored as the given array references.
	 */
	private int[] mRecordsInSection;
	private String[] mSections;

	private int mLayoutId;
	private LayoutInflater mInflater;

	public PlaylistSearchResultAdapter(Context context, int layoutId) {
		super(context, layoutId);
		mLayoutId = layoutId;
		mInflater = LayoutInflater.from(context);
		mPlaylistList = new ArrayList<ContentInfo>();
	}

	/**
	 * Cached in each row's tag; it carries the object id and artwork URI so that an asynchronous
	 * thumbnail result can be matched to the row now showing that item.
	 */
	static class ViewHolder implements AsyncThumbnailSettableViewHolder {
		TextView index;
		TextView album_artist;
		ImageView thumbnail;
		TextView title;
		String objectId;
		String artworkUri;
		/**
		 * True for folders and for items with stored thumbnail bytes, false for items still
		 * waiting on their artwork.
		 */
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
		public void updateThumbnail(Bitmap bitmap) {
			thumbnail.setImageBitmap(bitmap);
		}
	}

	@Override
	public int getCount() {
		LogUtil.d("PlaylistList=" + mPlaylistList.size());
		return mPlaylistList.size();
	}

	@Override
	public ContentInfo getItem(int position) {
		LogUtil.d("position=" + position);
		return mPlaylistList.get(position);
	}

	@Override
	public long getItemId(int position) {
		LogUtil.d("position=" + position);
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d("position=" + position);
		View view = null;
		ViewHolder holder = null;

		// With no rows loaded, no view is built at all.
		if (mPlaylistList.size() == 0) {
			return null;
		}
		ContentInfo listItem = getItem(position);
		if (listItem == null) {
			return null;
		}

		// A recycled view is reused only if its id is contentlist_item; otherwise a fresh row is
		// inflated and its holder stored in the tag for later reuse.
		if (convertView == null || convertView.getId() != R.id.contentlist_item) {
			view = mInflater.inflate(mLayoutId, parent, false);
			holder = new ViewHolder();
			holder.index = (TextView) view.findViewById(R.id.index);
			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.album_artist = (TextView) view
					.findViewById(R.id.album_artist);
			holder.title = (TextView) view.findViewById(R.id.title);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if (listItem.isContainer()) {
			holder.title.setText(listItem.getTitle());
			// A recycled row may still show an album/artist line from a non-folder item, so it is
			// hidden here explicitly.
			holder.album_artist.setVisibility(View.GONE);
			holder.thumbnail.setImageResource(R.drawable.select_icon_folder);
			holder.objectId = listItem.getObjectId();
			holder.artworkUri = listItem.getArtworkUri();
			holder.hasArtwork = true;
		} else {
			holder.title.setText(listItem.getTitle());
			// For example album "Blue" and artist "Ann" give "Blue - Ann".
			String albumNameStr = listItem.getAlbumName() + " - "
					+ listItem.getArtistName();
			holder.album_artist.setText(albumNameStr);
			holder.album_artist.setVisibility(View.VISIBLE);
			byte[] thumbnail = listItem.getThumbnail();
			holder.objectId = listItem.getObjectId();
			holder.artworkUri = listItem.getArtworkUri();
			holder.hasArtwork = thumbnail == null ? false : true;
			// The placeholder cover is set in both cases; when a background load runs, the
			// holder's updateThumbnail replaces it later.
			if (thumbnail == null) {
				if (!TextUtils.isEmpty(holder.artworkUri)) {
					getContentInfoThumbnailAsync(holder);
				}
				holder.thumbnail.setImageResource(R.drawable.coverart_list);
			} else {
				// Stored bytes are decoded again on every bind of this row.
				Drawable drawable = new BitmapDrawable(BitmapFactory
						.decodeByteArray(thumbnail, 0, thumbnail.length));
				holder.thumbnail.setImageDrawable(drawable);
			}
		}

		bindSectionHeader(holder, position);

		return view;
	}

	/**
	 * Pending thumbnail loads are cancelled before the list is cleared; no notifyDataSetChanged is
	 * issued here, so the caller must refresh the view.
	 */
	public void removeAllContentInfo() {
		cancelGetContentInfoThumbnailAsync();
		LogUtil.IN();
		if (mPlaylistList.size() != 0) {
			mPlaylistList.clear();
		}
	}

	public void addPlaylistlistItem(ContentInfo content) {
		LogUtil.d("content=" + content);
		mPlaylistList.add(content);
	}

	/**
	 * Following the SectionIndexer contract, the header text appears only when this position is
	 * the first position of its section; every other row and every row with headers disabled hides
	 * it.
	 */
	private void bindSectionHeader(ViewHolder holder, int position) {
		if (!isDisplaySectionHeader()) {
			holder.index.setVisibility(View.GONE);
		} else {
			int section = getSectionForPosition(position);
			if (getPositionForSection(section) == position) {
				String title = (String) getSections()[section];
				holder.index.setText(title);
				holder.index.setVisibility(View.VISIBLE);
			} else {
				holder.index.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected SectionIndexer updateIndexer() {
		// Without a non-empty section array no indexer is built, so setSectionCounts must come
		// first for sections to exist.
		if (mSections != null && mSections.length > 0) {
			return new ContentListSectionIndexer(mSections, mRecordsInSection);
		} else {
			return null;
		}
	}

	void setSectionCounts(String[] sectionList, int[] recordsList) {
		mSections = sectionList;
		mRecordsInSection = recordsList;
	}

	@Override
	protected int getRealPosition(int position) {
		// actual position in the content list (assume the items are displayed
		// one by one)
		return position;
	}

	@Override
	protected int getUserPosition(int position) {
		// user displayed position
		return position;
	}

	@Override
	protected void persistContentInfoThumbnail(String objectId, byte[] thumbnail) {
		// Every non-folder item with the same object id gets the bytes, so duplicates in the list
		// are all updated and skip the background load when next bound.
		for (ContentInfo mContents : mPlaylistList) {
			if (!mContents.isContainer()
					&& mContents.getObjectId().equals(objectId)) {
				mContents.setThumbnail(thumbnail);
			}
		}
	}
}
