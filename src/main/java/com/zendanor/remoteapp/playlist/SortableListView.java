package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging. A long press on a row that has an item
 * starts the drag; a copy of the row follows the finger, and the DragListener is told when the
 * drag starts, each time it passes over another row, and when it ends.
 */
public class SortableListView extends ListView {

	/** Alpha of the row image that follows the finger. */
	private static final int DRAG_IMAGE_ALPHA = 160;

	private boolean mSortable = false;
	private DragListener mDragListener = null;
	private final GestureDetector mGestureDetector;
	private final Paint mDragPaint = new Paint();

	private int mStartPosition = INVALID_POSITION;
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap = null;
	private int mDragY;
	private int mDragOffsetY;

	/**
	 * Receives the steps of a drag. Positions are list positions.
	 */
	public interface DragListener {
		/**
		 * A drag starts on a row.
		 * @return the row being dragged, or a negative value to refuse the drag
		 */
		public int onStartDrag(int position);

		/**
		 * The dragged row passes over another row.
		 * @return the row being dragged from now on
		 */
		public int onDuringDrag(int positionFrom, int positionTo);

		/**
		 * The drag ends.
		 * @return true if the order changed
		 */
		public boolean onStopDrag(int positionFrom, int positionTo);
	}

	/**
	 * DragListener that moves the drag to each row passed over; override what is needed.
	 */
	public static class SimpleDragListener implements DragListener {
		@Override
		public int onStartDrag(int position) {
			return position;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {
			return positionTo;
		}

		@Override
		public boolean onStopDrag(int positionFrom, int positionTo) {
			return positionFrom != positionTo;
		}
	}

	public SortableListView(Context context) {
		this(context, null);
	}

	public SortableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SortableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragPaint.setAlpha(DRAG_IMAGE_ALPHA);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag(e);
			}
		});
	}

	/**
	 * Sets the listener told about drags.
	 */
	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	/**
	 * Enables or disables reordering by drag.
	 */
	public void setSortable(boolean sortable) {
		mSortable = sortable;
		if (!sortable) {
			endDrag();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mSortable || mDragListener == null) {
			return super.dispatchTouchEvent(ev);
		}
		if (mDragBitmap == null) {
			mGestureDetector.onTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}

		mDragY = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			moveDrag();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mDragPaint);
		}
	}

	private void startDrag(MotionEvent e) {
		final int position = pointToPosition((int) e.getX(), (int) e.getY());
		if (position == INVALID_POSITION || getItemAtPosition(position) == null) {
			return;
		}
		final View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return;
		}
		final int dragPosition = mDragListener.onStartDrag(position);
		if (dragPosition < 0) {
			return;
		}

		final Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(),
				Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		mDragBitmap = bitmap;
		mStartPosition = position;
		mDragPosition = dragPosition;
		mDragY = (int) e.getY();
		mDragOffsetY = mDragY - row.getTop();

		// The list itself stops tracking this touch: no click, no scroll.
		final MotionEvent cancel = MotionEvent.obtain(e);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		invalidate();
	}

	private void moveDrag() {
		// Near the top or bottom edge the list scrolls, faster the closer the finger is.
		final int edge = getHeight() / 6;
		if (mDragY < edge) {
			smoothScrollBy(-(edge - mDragY) / 4 - 1, 0);
		} else if (mDragY > getHeight() - edge) {
			smoothScrollBy((mDragY - getHeight() + edge) / 4 + 1, 0);
		}

		final int target = pointToPosition(getWidth() / 2, mDragY);
		if (target != INVALID_POSITION && target != mDragPosition) {
			mDragPosition = mDragListener.onDuringDrag(mDragPosition, target);
		}
	}

	private void endDrag() {
		if (mDragBitmap == null) {
			return;
		}
		mDragBitmap.recycle();
		mDragBitmap = null;
		if (mDragListener != null) {
			mDragListener.onStopDrag(mStartPosition, mDragPosition);
		}
		mStartPosition = INVALID_POSITION;
		mDragPosition = INVALID_POSITION;
		invalidate();
	}
}
