/*
 * Base for list adapters that load item thumbnails in the background. The constructor builds an
 * AsyncThumbnailLoader sized by the thumbnail dimension resources, and subclasses queue and cancel
 * loads through the two protected helpers. Each thumbnail the loader hands back for saving goes
 * first to persistContentInfoThumbnail, then to any handler set with setPersistThumbnailHandler.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.widget.BaseAdapter;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.AsyncThumbnailLoader;
import com.zendanor.remoteapp.dlnacontrol.AsyncThumbnailLoader.AsyncThumbnailSetter;
import com.zendanor.remoteapp.dlnacontrol.AsyncThumbnailLoader.OnPersistThumbnailHandler;

public abstract class PlaylistBaseAdapter extends BaseAdapter {

	private AsyncThumbnailLoader mThumbnailLoader;
	private OnPersistThumbnailHandler mSubPersistHandler;
	
	public PlaylistBaseAdapter(Context context) {
		init(context);
	}
	
	/**
	 * mPersistThumbnail is a field initializer, so it is already assigned when the constructor
	 * calls this.
	 */
	private void init(Context context) {
		mThumbnailLoader = new AsyncThumbnailLoader(context.getResources().getDimension(R.dimen.thumbnail_width), context.getResources().getDimension(R.dimen.thumbnail_height), mPersistThumbnail);
		
	}
	
	public void setPersistThumbnailHandler(OnPersistThumbnailHandler listener) {
		mSubPersistHandler = listener;
	}
	
	protected void getContentInfoThumbnailAsync(AsyncThumbnailSettableViewHolder holder) {
		mThumbnailLoader.getAsync(holder);
	}
	
	protected void cancelGetContentInfoThumbnailAsync() {
		mThumbnailLoader.cancelAll();
	}
	
	/**
	 * Does nothing here; subclasses override it to store the bytes themselves.
	 */
	protected void persistContentInfoThumbnail(String contentId, byte[] bmp) {

	}
	
	private OnPersistThumbnailHandler mPersistThumbnail = new OnPersistThumbnailHandler() {
		@Override
		public void persistThumbnail(String contentId, byte[] bmpData) {
			persistContentInfoThumbnail(contentId, bmpData);
			if (mSubPersistHandler != null)
				mSubPersistHandler.persistThumbnail(contentId, bmpData);
		}
	};
	
	public interface AsyncThumbnailSettableViewHolder extends AsyncThumbnailSetter {
		
	};
}
