/*
 * Downloads thumbnails for list entries and hands each bitmap back to the object that asked for
 * it. getAsync wraps a setter and puts it at the tail of a queue, dropping an earlier queued
 * request with the same object id. startPendingTask then starts a DownloadTask while fewer than
 * MAX_CONNECTION_SIZE tasks run. Each task fetches a scaled image on a background thread and, if a
 * persist handler exists, compresses it and passes the bytes on. On the main thread it delivers
 * the bitmap unless the setter has moved to another object or gained artwork, then starts the next
 * request.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zendanor.remoteapp.views.HttpClient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AsyncThumbnailLoader {
	/**
	 * With a value of 1, downloads run strictly one after another.
	 */
	private static final int MAX_CONNECTION_SIZE = 1; 
	
	private float mThumbnailWidth;
	private float mThumbnailHeight;
	/**
	 * Pending requests are taken from the head; two requests for the same object id count as equal
	 * here.
	 */
	private final LinkedList<AsyncThumbnailSetterWrapper> mTaskQueue = new LinkedList<AsyncThumbnailSetterWrapper>();
	private final List<DownloadTask> mRunningTasks = new ArrayList<DownloadTask>();
	private OnPersistThumbnailHandler mPersistHandler;
	/**
	 * The format and quality are used only when a persist handler is set, to turn the bitmap into
	 * bytes.
	 */
	private Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;
	private int mQuality = 100;
	
	public AsyncThumbnailLoader(final float width,
					   final float height,
					   final OnPersistThumbnailHandler persistHandler) {
		mThumbnailWidth = width;
		mThumbnailHeight = height;
		mPersistHandler = persistHandler;
	}
	
	public void setCompressFormat(Bitmap.CompressFormat format,
										final int quality) {
		mFormat = format;
		mQuality = quality;
	}
	
	/**
	 * Example: if setters for ids "a", "b" and then "a" again are requested while a download runs,
	 * the queue becomes [b, a], so the newest request for "a" waits behind "b".
	 */
	public void getAsync(AsyncThumbnailSetter setter) {
		AsyncThumbnailSetterWrapper wrapper = new AsyncThumbnailSetterWrapper(setter);
		
		// contains and remove match by cached object id, through the wrapper's equals.
		if (mTaskQueue.contains(wrapper)) {
			mTaskQueue.remove(wrapper);
		}
		
		// Add set last queue
		mTaskQueue.add(wrapper);
		
		startPendingTask();
	}
	
	public void cancelAll() {
		mTaskQueue.clear();
		for (DownloadTask task : mRunningTasks) {
			if (!task.isCancelled()) {
				// A cancelled AsyncTask does not reach onPostExecute, so the running list is
				// cleared here rather than in removeTask.
				task.cancel(true);
			}
		}
		mRunningTasks.clear();
	}
	
	private void startPendingTask() {
		// This is a loop so that skipped requests do not use up a free slot.
		while ((mRunningTasks.size() < MAX_CONNECTION_SIZE) && !mTaskQueue.isEmpty()) {
			AsyncThumbnailSetterWrapper wrapper = mTaskQueue.remove();
			
			// If set artwork or setter is changed, download is ignored
			if (wrapper.isSetterChanged() || wrapper.hasArtwork()) {
				continue;
			}
			
			// A new task is created each time because an AsyncTask instance can execute only once.
			DownloadTask task = new DownloadTask(wrapper);
			
			task.execute(wrapper.getArtworkUri());
			
			mRunningTasks.add(task);
		}
	}
	
	private void removeTask(DownloadTask task) {
		mRunningTasks.remove(task);
	}
	
	public interface OnPersistThumbnailHandler {
		
		public void persistThumbnail(String objectId, byte[] data);
	}

	public interface AsyncThumbnailSetter {
		
		public boolean hasArtwork();
		
		public String getArtworkUri();
		
		public String getObjectId();
		
		public void updateThumbnail(Bitmap bitmap);
	}
	
	private static final class AsyncThumbnailSetterWrapper implements AsyncThumbnailSetter {
		private AsyncThumbnailSetter mHolder;
		/**
		 * The object id is read once, at wrap time, and compared later to tell whether the setter
		 * now shows another object.
		 */
		private String mCacheObjectId;
		
		public AsyncThumbnailSetterWrapper(AsyncThumbnailSetter holder) {
			mHolder = holder;
			mCacheObjectId = holder.getObjectId();
		}
		
		public boolean isSetterChanged() {
			String id = mHolder.getObjectId();
			// True when the setter reports a different id or already has artwork; in either case
			// the download is no longer needed. The id captured at wrap time must be non-null,
			// since equals is called on it.
			return !mCacheObjectId.equals(id) || mHolder.hasArtwork();
		}
		
		public String getCachedObjectId() {
			return mCacheObjectId;
		}
		
		@Override
		public boolean hasArtwork() {
			return mHolder.hasArtwork();
		}

		@Override
		public String getArtworkUri() {
			return mHolder.getArtworkUri();
		}
		
		@Override
		public String getObjectId() {
			return mHolder.getObjectId();
		}
		
		@Override
		public void updateThumbnail(Bitmap bitmap) {
			mHolder.updateThumbnail(bitmap);
		}
		
		@Override
		public boolean equals(Object object) {
			if( object instanceof AsyncThumbnailSetterWrapper ) {
				// Only the cached id is compared, so two different setters for one object replace
				// each other in the queue.
				return this.getCachedObjectId().equals(((AsyncThumbnailSetterWrapper)object).getCachedObjectId());
			}
			return false;
		}
	}
	
	private class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		private AsyncThumbnailSetterWrapper mHolder;
		
		public DownloadTask(AsyncThumbnailSetterWrapper holder) {
			mHolder = holder;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// If set cover art, download is ignored
			if (mHolder.isSetterChanged()) {
				return null;
			}
			
			Bitmap bitmap = null;
			String uri = params[0];
			// A null or empty URI yields a null bitmap, which onPostExecute skips while still
			// freeing the slot.
			if (uri != null && !uri.equalsIgnoreCase("")) {
				bitmap = HttpClient.getThumbnailImage(uri, mThumbnailWidth, mThumbnailHeight);
				
				if (bitmap != null && mPersistHandler != null) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					
					if (bitmap.compress(mFormat, mQuality, os)) {
						// This runs on the background thread and is keyed by the id captured at
						// queue time, not the setter's current id.
						mPersistHandler.persistThumbnail(mHolder.getCachedObjectId(), os.toByteArray());
					}
				}
			}
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
            if (result != null) {
            	// If set cover art, processing is ignored
            	if (!mHolder.isSetterChanged()) {
            		mHolder.updateThumbnail(result);
            	}
            }
            
            // Removal must come before startPendingTask so that this task's slot counts as free.
            removeTask(this);
            startPendingTask();
		}
	}
}
