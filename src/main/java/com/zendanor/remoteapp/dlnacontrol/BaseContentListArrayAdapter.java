/*
 * Base ArrayAdapter of ContentInfo that adds section headers pinned over a PinnedHeaderListView,
 * plus asynchronous thumbnail loading. Subclasses supply the SectionIndexer through updateIndexer,
 * which is rebuilt on each notifyDataSetChanged. They also supply the mapping between list
 * positions and data positions through getRealPosition and getUserPosition. onScroll passes the
 * first visible position to the list's configureHeaderView. Thumbnail requests go to a single
 * AsyncThumbnailLoader. The bytes it persists go first to persistContentInfoThumbnail and then to
 * an optional extra handler.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.AsyncThumbnailLoader.AsyncThumbnailSetter;
import com.zendanor.remoteapp.dlnacontrol.AsyncThumbnailLoader.OnPersistThumbnailHandler;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.widget.PinnedHeaderListView;
import com.zendanor.remoteapp.widget.PinnedHeaderListView.PinnedHeaderAdapter;

public abstract class BaseContentListArrayAdapter extends ArrayAdapter<ContentInfo>
																implements OnScrollListener, PinnedHeaderAdapter {
	
	private AsyncThumbnailLoader mThumbnailLoader;
	/**
	 * An extra handler set from outside; it is read at callback time, so it may be set after
	 * construction.
	 */
	private OnPersistThumbnailHandler mSubPersistThumbnail;

	private boolean mDisplaySectionHeaders;
	
	/**
	 * Null until the first successful updateIndexer call; until then the section helpers report -1
	 * or a single blank section.
	 */
	private SectionIndexer mIndexer;
	
	public BaseContentListArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		// mPersistThumbnail is already assigned here, since field initializers run after super()
		// and before the rest of the constructor.
		initThumbnailLoader(context);
	}
	
	public void setDisplaySectionHeader(boolean display) {
		mDisplaySectionHeaders = display;
	}
	
	public boolean isDisplaySectionHeader() {
		return mDisplaySectionHeaders;
	}
	
	/**
	 * Maps a section to its first data position and then to a list position. With no indexer, the
	 * -1 from getPositionForSection is passed to getUserPosition unchanged.
	 */
	public int getSectionIndexHeadPosition(int sectionIndex) {
		int position = getPositionForSection(sectionIndex);
		return getUserPosition(position);
	}
	
	@Override
	public void notifyDataSetChanged() {
		try {
			// An exception from updateIndexer is swallowed and the previous indexer stays, so the
			// list is still refreshed below.
			mIndexer = updateIndexer();
		} catch (Exception e) {}

        super.notifyDataSetChanged();
	}
	
	protected abstract SectionIndexer updateIndexer();
	
	public String[] getSections() {
        if (mIndexer == null) {
            // A single blank section keeps the section array non-empty when there is no indexer.
            return new String[] { " " };
        } else {
        	return (String[])mIndexer.getSections();
        }
	}
	
	protected int getPositionForSection(int section) {
		if (mIndexer == null) {
			return -1;
		}
		
    	return mIndexer.getPositionForSection(section);
	}
	
	protected int getSectionForPosition(int position) {
		if (mIndexer == null) {
			return -1;
		}

		return mIndexer.getSectionForPosition(position);
	}
	
	/**
	 * Map between list positions (user) and data positions (real). A negative real position means
	 * the row has no data item, and getPinnedHeaderState then hides the header.
	 */
	protected abstract int getRealPosition(int userPosition);
	protected abstract int getUserPosition(int realPosition);
	
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
        	((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    /**
	 * Computes the state of the pinned header: 0 when gone, 1 when fully
	 * visible, 2 when partially pushed up out of the view.
	 */
    @Override
	public int getPinnedHeaderState(int position) {
		// Position 0 never shows a pinned header.
		if (mIndexer == null || position == 0) {
			// No mIndexer, no headers
			return PINNED_HEADER_GONE;
		}
			
		int realPosition = getRealPosition(position);
		if (realPosition < 0) {
			return PINNED_HEADER_GONE;
		}
		
		int section = getSectionForPosition(realPosition);
		int nextSectionPosition = getPositionForSection(section + 1);
		// Example: with sections starting at real positions 0 and 5, position 4 is in section 0,
		// the next section starts at 5, and 4 == 5 - 1, so the header is pushed up. If the indexer
		// returns -1 for the next section, the header stays fully visible.
		if (nextSectionPosition != -1
				&& realPosition == (nextSectionPosition - 1)) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}
    
	/**
	 * Configures the pinned headers to match the visible list items.
	 */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
		// This reads mIndexer without a null check, so it relies on an indexer being present;
		// alpha is not used.
		TextView textView = (TextView) header;
		int realPosition = getRealPosition(position);
		int section = getSectionForPosition(realPosition);
		String title = (String)mIndexer.getSections()[section];
		textView.setText(title);
    }
    
    @Override
    public void configureItemHeaderVisibility(View header, boolean visible) {
    }
	
	private void initThumbnailLoader(final Context context) {
        // getDimension gives pixel sizes from resources, which the loader passes on when fetching
        // each thumbnail.
        mThumbnailLoader = new AsyncThumbnailLoader(
        		context.getResources().getDimension(R.dimen.thumbnail_width),
				context.getResources().getDimension(R.dimen.thumbnail_height),
        		mPersistThumbnail);
	}
	
	public void setPersistThumbnailHandler(OnPersistThumbnailHandler handler) {
		mSubPersistThumbnail = handler;
	}
	
	/**
	 * Called from the loader's background thread, so both persistContentInfoThumbnail and the
	 * extra handler run off the main thread.
	 */
	private OnPersistThumbnailHandler mPersistThumbnail = new OnPersistThumbnailHandler() {
		
		@Override
		public void persistThumbnail(String objectId, byte[] data) {
        	persistContentInfoThumbnail(objectId, data);
        	if (mSubPersistThumbnail != null) {
            	mSubPersistThumbnail.persistThumbnail(objectId, data);
        	}
		}
	};
	
	/**
	 * An empty hook; subclasses may override it to store thumbnail bytes under the object id.
	 */
	protected void persistContentInfoThumbnail(String objectId, byte[] data) {
	}
	
	/**
	 * Requests are queued by object id; a newer request for an id still waiting in the queue
	 * replaces the older one.
	 */
	protected void getContentInfoThumbnailAsync(AsyncThumbnailSettableViewHolder holder) {
		mThumbnailLoader.getAsync(holder);
	}
	
	/**
	 * Drops all queued requests and cancels any download that is running.
	 */
	protected void cancelGetContentInfoThumbnailAsync() {
		mThumbnailLoader.cancelAll();
	}
	
	/**
	 * Lets view holders be passed to getContentInfoThumbnailAsync as thumbnail setters.
	 */
	public interface AsyncThumbnailSettableViewHolder extends AsyncThumbnailSetter {
    }
}
