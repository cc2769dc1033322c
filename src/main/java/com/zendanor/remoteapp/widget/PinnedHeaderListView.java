package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section header of its top row pinned at the top. When the top row is
 * the last of its section, the pinned header is pushed up (and faded) by the next section.
 * The adapter must implement {@link PinnedHeaderAdapter}; positions passed to it are adapter
 * positions, so a list header view on top gives a negative one.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Adapter of a PinnedHeaderListView.
	 */
	public interface PinnedHeaderAdapter {
		/** Pinned header not shown. */
		public static final int PINNED_HEADER_GONE = 0;
		/** Pinned header shown at the top. */
		public static final int PINNED_HEADER_VISIBLE = 1;
		/** Pinned header pushed up by the next section. */
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * @return one of the PINNED_HEADER_* states for the top position
		 */
		public int getPinnedHeaderState(int position);

		/**
		 * Sets the pinned header's content for the top position. alpha is 0..255.
		 */
		public void configurePinnedHeader(View header, int position, int alpha);

		/**
		 * Shows or hides the in-row section header of an item row.
		 */
		public void configureItemHeaderVisibility(View itemView, boolean visible);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private int mHeaderViewTop;
	private int mHeaderViewAlpha = MAX_ALPHA;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the view drawn as the pinned header (it is not added as a child).
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// A fading edge would fade the pinned header too.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (adapter instanceof PinnedHeaderAdapter) ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Updates the pinned header for the top position; called from the adapter's onScroll.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}

		position -= getHeaderViewsCount();
		int top = 0;
		int alpha = MAX_ALPHA;
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mHeaderViewVisible = true;
			break;

		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			mHeaderViewVisible = (firstView != null);
			if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
				// The header's bottom follows the top row's bottom and fades out with it.
				top = firstView.getBottom() - mHeaderViewHeight;
				alpha = MAX_ALPHA * (mHeaderViewHeight + top) / mHeaderViewHeight;
			}
			break;

		default:
			mHeaderViewVisible = false;
			break;
		}

		if (mHeaderViewVisible) {
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
		}
		mHeaderViewTop = top;
		mHeaderViewAlpha = alpha;

		// The top row's own section header is hidden under the pinned copy; other rows show theirs.
		int first = getFirstVisiblePosition();
		int itemStart = getHeaderViewsCount();
		int itemEnd = getCount() - getFooterViewsCount();
		for (int i = 0; i < getChildCount(); i++) {
			int pos = first + i;
			if (pos >= itemStart && pos < itemEnd) {
				mAdapter.configureItemHeaderVisibility(getChildAt(i), !(i == 0 && mHeaderViewVisible));
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			int saveCount = canvas.save();
			canvas.translate(0, mHeaderViewTop);
			if (mHeaderViewAlpha < MAX_ALPHA) {
				canvas.saveLayerAlpha(0, 0, mHeaderViewWidth, mHeaderViewHeight, mHeaderViewAlpha);
			}
			mHeaderView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
}
