/*
 * Adapts a cursor of content rows into a list for choosing items to add to a playlist, with two
 * fixed rows ahead of the data: row 0 is a title bar whose Done button reports COMPLETE to a
 * weakly held listener, and row 1 is an "add all songs" row. getUserPosition and getRealPosition
 * shift every index by LIST_VIEW_ORIGIN, so cursor row 0 appears at list position 2. refreshAsync
 * queues a background query for the children of the current path id, and the result arrives as a
 * message to mHandler, which swaps in the new cursor and then tells the refresh listener. getView
 * fills each data row through the four-argument bindView, which draws a cached or asynchronously
 * loaded thumbnail and highlights titles whose positions were added to the selection list.
 */
package com.zendanor.remoteapp.playlist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.AsyncContentListQueryHandler;
import com.zendanor.remoteapp.dlnacontrol.BaseContentListCursorAdapter;
import com.zendanor.remoteapp.dlnacontrol.ContentListSectionIndexer;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ServerContentProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddAdapter extends BaseContentListCursorAdapter {
	
	private static final boolean DEBUG = false;
	private Context mContext;
	private int mLayoutId;
	private LayoutInflater mInflater;
	private AsyncContentListQueryHandler mAsyncContentListQueryHandler;
	/**
	 * Each instance keeps its own pending-query flag. It is set after startQuery and cleared
	 * when a query-complete message arrives or the pending query is cancelled.
	 */
	private boolean tokenQuery = false;
	/**
	 * Number of fixed rows before the first cursor row; a list position minus this gives the
	 * cursor row, so list position 2 maps to cursor row 0.
	 */
	private static final int LIST_VIEW_ORIGIN = 2;
	private String mPathId = null;
    private OnRefreshFinishListener mOnRefreshFinishListener;	
    /**
     * Holds list positions, not cursor rows, whose titles bindView draws as selected; duplicates
     * do no harm because the lookup stops at the first match.
     */
    private List<Integer> selectedPositionList = new ArrayList<Integer>();
	private List<ContentInfo> mContentInfoList;

	private Resources res;
	/**
	 * Held weakly, so the adapter does not keep the listener alive; once it is collected, a tap on
	 * Done does nothing.
	 */
	private WeakReference<PlayLlistAddListener> mListener;
	
	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructed the
	 * adapter. The pending flag is cleared before the cursor swap so that a later non-forced
	 * refresh is no longer dropped; a null cursor keeps the old data, but the listener is still
	 * told the refresh finished.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == AsyncContentListQueryHandler.RESULT_QUERY_COMPLETE) {
				tokenQuery = false;
				Cursor cursor = (Cursor)msg.obj;
				if (cursor != null) {
					changeCursor(cursor);
				}
				if (mOnRefreshFinishListener != null)
					mOnRefreshFinishListener.onRefreshFinish();
			}
		}
	};
	
	public int getListOrigin() {
		return LIST_VIEW_ORIGIN;
	}
	
	@Override
	protected int getUserPosition(int realPosition) {
		return realPosition + LIST_VIEW_ORIGIN;
	}
	
	@Override
	protected int getRealPosition(int userPosition) {
		return userPosition - LIST_VIEW_ORIGIN;
	}
	
	public PlaylistAddAdapter(Context context, Cursor cursor, int layoutId, PlayLlistAddListener listener) {
		super(context, cursor, true);
		mContext = context;
		mLayoutId = layoutId;
		mInflater = LayoutInflater.from(mContext);
		res = context.getResources();
		mContentInfoList = new ArrayList<ContentInfo>();
		mListener = new WeakReference<PlayLlistAddListener>(listener);
	}
	
	@Override
	public int getCount() {
		int count = super.getCount();
		// The two fixed rows show even with an empty cursor; otherwise, for example, 5 cursor rows
		// give 7 list rows.
		if (count == 0)
			return LIST_VIEW_ORIGIN;
		else
			return getUserPosition(count);
	}

	@Override
	public ContentInfo getItem(int userPosition) {
		int realPosition = getRealPosition(userPosition);
		
		// Positions 0 and 1 are the fixed rows and have no ContentInfo behind them, so they give
		// null here and 0 from getItemId.
		if (realPosition < 0)
			return null;
		Cursor cursor = (Cursor) super.getItem(realPosition);
		return cursor != null ? getContentInfoByCursorId(cursor) : null;
	}

	@Override
	public long getItemId(int userPosition) {
		int realPosition = getRealPosition(userPosition);
		if (realPosition < 0)
			return 0;
		return super.getItemId(realPosition);
	}

	@Override
	public View getView(final int userPosition, View convertView, ViewGroup parent) {
		
		// The title row is inflated anew on every call and never reuses convertView, so its Done
		// listener is always attached to a fresh button.
		if (userPosition == 0) {
			convertView = mInflater.inflate(R.layout.playlist_item_add_title, parent, false);
			Button btnDone = (Button) convertView.findViewById(R.id.done);			
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PlayLlistAddListener listener = mListener .get();
					if (listener != null) {
						listener.onClick(PlayLlistAddListener.Kind.COMPLETE, arg0);
					}
					
				}
			});
		} else {
			Cursor cursor = getCursor();
			 // A recycled view is reused only when its id matches contentlist_item; any other view
			 // gets a freshly inflated row with a new ViewHolder tag.
			 if(convertView == null || convertView.getId() != R.id.contentlist_item) {
			 	convertView = newView(mContext, cursor, parent);
			 }
			
			 ViewHolder holder = (ViewHolder) convertView.getTag();
			 int realPosition = getRealPosition(userPosition);
			 
			 // Recycled rows keep the enabled and selected state of their previous item, so both
			 // are reset before the row is filled.
			 holder.title.setEnabled(true);
			 holder.album_artist.setEnabled(true);
			 
			 holder.title.setSelected(false);
			 
			 if (userPosition == 1) {
				
				// The add-all row has no content behind it, so the holder's object id, artwork URI
				// and image left over from an earlier item are cleared.
				holder.objectId = null;
				holder.artworkUri = null;
				holder.hasArtwork = false;
				holder.thumbnail.setImageDrawable(null);
				holder.title.setText(R.string.wd_add_all_songs);
				holder.album_artist.setVisibility(View.GONE);
				holder.imageadd.setVisibility(View.VISIBLE);

			 } else {
				if (cursor.moveToPosition(realPosition)) {
					bindView(convertView, mContext, cursor, userPosition);
				} else {
					// Reached when the cursor has fewer rows than getCount implies; the message
					// gives the list position, not the cursor row.
					throw new IllegalStateException("couldn't move cursor to position " + userPosition);
				}
			 }
		}
		return convertView;
	}	

	/**
	 * Fills a row from the ContentInfo matching the cursor's current row; userPosition is the list
	 * position and is used only for the selection highlight.
	 */
	public void bindView(View view, Context context, Cursor cursor, int userPosition) {
		
		ViewHolder holder = (ViewHolder)view.getTag();
		ContentInfo contentInfo = getContentInfoByCursorId(cursor);
		// With no ContentInfo, the row keeps whatever it showed before, apart from the enabled and
		// selected resets done in getView.
		if (contentInfo == null) {
	        LogUtil.w("contentInfo="+contentInfo);
	        return;
		}

		String artworkUri = contentInfo.getArtworkUri();
		holder.objectId = contentInfo.getObjectId();
		holder.artworkUri = artworkUri;
		holder.hasArtwork = false;

		boolean bmpSet = false;
		// A thumbnail is tried only when the item has an artwork URI: a cached bitmap is shown at
		// once and marks the holder as having artwork, otherwise a background load is queued for
		// this holder.
		if (!TextUtils.isEmpty(artworkUri)) {
			// Set thumbnail if it is cached
			Bitmap thumb = getContentInfoThumbnailByObjectId(contentInfo.getObjectId());
			if (thumb != null) {
				holder.thumbnail.setImageBitmap(thumb);
				bmpSet = true;
				holder.hasArtwork = true;
			} else {				
				getContentInfoThumbnailAsync(holder);
			}
		}
		
		// Without a cached bitmap, a placeholder is shown: the folder icon for containers and the
		// cover-art icon otherwise. A queued load replaces it later through updateThumbnail.
		if (!bmpSet) {
		    int resid = contentInfo.isContainer() ? R.drawable.select_icon_folder : R.drawable.coverart_list;
		    holder.thumbnail.setImageResource(resid);
		 }
		
		if (true == contentInfo.isContainer()) {
			holder.title.setText(contentInfo.getTitle());
			holder.album_artist.setVisibility(View.GONE);
			holder.imageadd.setVisibility(View.GONE);
			
		} else {
			holder.title.setText(contentInfo.getTitle());
			// Matching is by list position, so position 2 here means the first cursor row.
			if (selectedPositionList != null && !selectedPositionList.isEmpty()) {
				for (Integer check : selectedPositionList) {
					if (check == userPosition) {
						holder.title.setSelected(true);
						break;
					}
				}
			}
			String album_artist = contentInfo.getAlbumName() +" - " + contentInfo.getArtistName(); 
			holder.album_artist.setText(album_artist);
			holder.album_artist.setVisibility(View.VISIBLE);
			holder.imageadd.setVisibility(View.VISIBLE);
		}
		
        
        // Disabled items still show, but their title and album line are drawn in the disabled
        // state.
        boolean enabled = contentInfo.isEnable();
        holder.title.setEnabled(enabled);
        holder.album_artist.setEnabled(enabled);
      
	}

	/**
	 * Inflates the configured row layout and tags it with a ViewHolder; getView then reads that
	 * tag, so every data row must come from here.
	 */
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(mLayoutId, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
        holder.title = (TextView)view.findViewById(R.id.title);
        holder.album_artist = (TextView)view.findViewById(R.id.album_artist);
        holder.imageadd = (ImageView)view.findViewById(R.id.add);
        
        view.setTag(holder);
		return view;
    }	
	
	/**
	 * Carries a row's views plus the object id and artwork URI of the item bound to it, read
	 * through the getters by the thumbnail loader; hasArtwork turns true only when a cached bitmap
	 * was set.
	 */
	static class ViewHolder implements AsyncThumbnailSettableViewHolder {
		ImageView thumbnail;
		ImageView imageadd;
		TextView title;
		TextView album_artist;
		String objectId;
		String artworkUri;
		boolean hasArtwork;
		
		@Override
		public String getObjectId() {
			return this.objectId;
		}

		@Override
		public String getArtworkUri() {
			return this.artworkUri;
		}

		@Override
		public boolean hasArtwork() {
			return this.hasArtwork;
		}

		@Override
		public void updateThumbnail(Bitmap bitmap) {
			this.thumbnail.setImageBitmap(bitmap);
		}	
	}

	public void addSelectedPositionList(int position) {
		selectedPositionList.add(position);
	}

	public void clearSelectedPositionList() {
		selectedPositionList.clear();
	}
	
	/**
	 * Deletes every row the provider removes for a null selection, then forces a refresh with the
	 * stored path id.
	 */
	public void removeAllContentInfo(){
		// delete content all
    	Uri uri = ServerContentProvider.CONTENT_URI;
    	ContentResolver resolver = mContext.getContentResolver();
    	resolver.delete(uri, null, null);
    	this.refreshAsync(true);
    	
	}
	/**
	 * Appends the items in array order; a null array throws.
	 */
	public void addContentInfoItem(ContentInfo[] contentInfo) {
		for (int i = 0; i < contentInfo.length; i++) {
			mContentInfoList.add(contentInfo[i]);
		}
	}
	
	/**
	 * Stores the path id first, because the query reads it; the id stays set for later refreshes,
	 * such as the forced one after removeAllContentInfo.
	 */
	public void refreshAsync(String pathId, boolean force) {
    	mPathId = pathId;
    	refreshAsync(force);
	}
	
	/**
	 * Synchronized so that the pending flag and the handler are checked and changed together. A
	 * non-forced call while a query is pending is dropped; a forced one first cancels thumbnail
	 * loads and the pending query. The handler is created on the first call, and with no path id
	 * set nothing is queried.
	 */
	private synchronized void refreshAsync(boolean force) {
    	if (force) cancelGetContentInfoThumbnailAsync();
    	
		if (mAsyncContentListQueryHandler == null) {
			mAsyncContentListQueryHandler = new AsyncContentListQueryHandler(mContext.getContentResolver());
		
		} else if (tokenQuery) {
			if (force) {
				mAsyncContentListQueryHandler.cancelOperation(AsyncContentListQueryHandler.TOKEN_QUERY);
				tokenQuery = false;
			} else return;
		}
		if(mPathId == null) {
			return;
		}  
		
    	Uri uri = ServerContentProvider.CONTENT_URI;
    	String sortOrder = "sort_title";
    	// The parent item's type picks the sort column and URI; types other than 2, 6 and 9, or a
    	// parent that cannot be found, keep sort_title on CONTENT_URI.
    	ContentInfo contentinfo = this.getContentInfoByObjectId(mPathId);
    	if (contentinfo != null) {

    		switch(contentinfo.getType()) {
    		case 2:
    			sortOrder = "track_number";
    			uri = SERVER_CONTENT_INFO_URI;
    			break;
    		case 6:
    			sortOrder = "_id";
    			uri = SERVER_CONTENT_INFO_URI;
    			break;
			case 9:
				sortOrder = getSortType(ServerContentProvider.CONTENT_URI, 9, mPathId);
				break;
    		}
    	}
    	
    	if (uri == null) {
			uri = SERVER_CONTENT_INFO_URI.buildUpon()
				.appendQueryParameter("index_extras", "true")
				.build();
		}
		
        // Only _id is projected, and the rows are the children of the path id, both containers and
        // items; the pending flag is set once the query is queued.
        mAsyncContentListQueryHandler.startQuery(
  	        AsyncContentListQueryHandler.TOKEN_QUERY, 
  	        mHandler, uri, new String[]{"_id"}, 
  	        "root_object_id=? and (" +
  	        "is_container == 1 or " + 
  	        "is_container == 0)" , new String[]{mPathId}, sortOrder);
  	    tokenQuery = true;
	}

	public void setOnRefreshFinishListener(OnRefreshFinishListener listener) {
		mOnRefreshFinishListener = listener;
	}

	public interface OnRefreshFinishListener {
		public void onRefreshFinish();
	}
	
	interface PlayLlistAddListener {
		public enum Kind {
			COMPLETE
		}

		public void onClick(Kind k, View v);
	}
	
	/**
	 * Builds the section index from the section names and per-section counts that the cursor
	 * carries in its extras; cursors without them get no indexer.
	 */
	@Override
	protected SectionIndexer updateIndexer(Cursor cursor) {
		
		if (cursor == null) 
			return null;
		
		
		Bundle bundle = cursor.getExtras();
		if (bundle.containsKey("extra_section_name")) {
			String[] sectionNames = bundle.getStringArray("extra_section_name");
			int[] counts = bundle.getIntArray("extra_index_count");
			return new ContentListSectionIndexer(sectionNames, counts);
		}
		
		return null;
		
	}
	
	/**
	 * Left empty because getView binds through the four-argument overload, which also needs the
	 * list position.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}
}
