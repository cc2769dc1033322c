/*
 * Base CursorAdapter for a list whose top section header stays pinned while scrolling. Subclasses
 * build a SectionIndexer from each new cursor in updateIndexer() and convert between list
 * positions and data positions with getUserPosition() and getRealPosition(). On every scroll,
 * onScroll() asks the PinnedHeaderListView to redraw its header, and the list calls back into
 * getPinnedHeaderState() and configurePinnedHeader(). The indexer is set only in changeCursor();
 * while it is null, the sections are one blank entry and the header stays gone.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;

public abstract class PinnedHeaderCursorAdapter extends CursorAdapter implements
AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	/**
	 * Null until changeCursor() runs. Each section lookup returns -1 while it is null.
	 */
	private SectionIndexer mIndexer;

	private boolean mDisplaySectionHeaders;

	public PinnedHeaderCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public PinnedHeaderCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public void setDisplaySectionHeader(boolean displaySectionHeader) {
		mDisplaySectionHeaders = displaySectionHeader;
	}

	public boolean isDisplaySectionHeader() {
		return mDisplaySectionHeaders;
	}

	/**
	 * Maps a section to its first data position, then to a list position. With no indexer, -1 is
	 * passed to getUserPosition().
	 */
	public int getSectionIndexHeadPosition(int sectionIndex) {
		return getUserPosition(getPositionForSection(sectionIndex));
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// Rebuilt for every cursor swap, including a null cursor. How that case is handled is up
		// to the subclass.
		mIndexer = updateIndexer(cursor);
	}

	protected abstract SectionIndexer updateIndexer(Cursor c);

	public String[] getSections() {
		if (mIndexer == null) {
			return new String[] {" "};
		} else {
			// The cast requires the indexer's sections array to be a String[]; any other array
			// type throws ClassCastException.
			return (String[]) mIndexer.getSections();
		}
	}

	protected int getPositionForSection(int sectionIndex) {
		if (mIndexer == null) {
			return -1;
		}
		return mIndexer.getPositionForSection(sectionIndex);
	}

	protected int getSectionForPosition(int position) {
		if (mIndexer == null) {
			return -1;
		}
		return mIndexer.getSectionForPosition(position);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
		}
	}

	protected abstract int getUserPosition(int currentPosition);
	protected abstract int getRealPosition(int currentPosition);

	// Returns 0: header gone, 1: header visible, 2: header pushed up
	public int getPinnedHeaderState(int position) {
		if (mIndexer == null || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}

		if (!isDisplaySectionHeader()) {
			return PINNED_HEADER_GONE;
		}
		
		// The list position is turned into a data position. A negative result, meaning a row with
		// no cursor entry, hides the header.
		position = getRealPosition(position);
		
		if (position < 0) {
			return PINNED_HEADER_GONE;
		}

		// The header should get pushed up if the top item shown
		// is the last item in a section for a particular letter.
		int section = getSectionForPosition(position);
		// Example: sections start at 0, 5 and 9. Data position 4 is in section 0, the next section
		// starts at 5, and 4 == 5 - 1 gives PUSHED_UP. Position 3 gives VISIBLE.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}


	public void configurePinnedHeader(View headerView, int position, int alpha) {
		TextView header = (TextView) headerView;
		try {
			// If the list shrank and the section index falls outside the sections array, the
			// header keeps its old text and a warning is logged.
			int section = getSectionForPosition(getRealPosition(position));
			header.setText((String) mIndexer.getSections()[section]);
		} catch(ArrayIndexOutOfBoundsException e) {
			LogUtil.w("List shrinked, current position is out of display range");
		}
	}

	/**
	 * Intentionally empty, so item headers keep their own visibility.
	 */
	public void configureItemHeaderVisibility(View headerView, boolean isVisible) {
		//do nothing
	}

	/**
	 * Scroll state changes need no work, because header updates happen in onScroll().
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//do nothing
	}
}
