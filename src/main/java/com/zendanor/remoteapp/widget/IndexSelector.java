/*
 * Builds a strip of one-character labels from section strings and tells a listener which label's
 * index the finger is over while it presses or drags. setSections replaces the children and tags
 * each one with its position. onInterceptTouchEvent maps the raw touch point into this layout's
 * frame and hit-tests the enabled, tagged children. A hit goes through onClick to the listener.
 * The labels are transparent and not clickable, so selection follows the touch position rather
 * than taps.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IndexSelector extends LinearLayout implements View.OnClickListener {

	/**
	 * Reused on every touch event so that hit-testing does not allocate.
	 */
	private int[] mCacheLocation = new int[2];
	private Rect mCacheRect = new Rect();

	protected OnIndexClickListener mListener;

	public IndexSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexSelector(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setGravity(Gravity.CENTER);
	}

	public void setOnIndexClickListener(OnIndexClickListener listener) {
		mListener = listener;
	}

	public void setSections(String[] texts) {
		removeAllViews();
		Context context = getContext();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// One params object is shared by all labels: the long axis gets weight 1 each, so N
		// sections split the space evenly.
		if (getOrientation() == HORIZONTAL) {
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.MATCH_PARENT;
		}
		params.weight = 1;
		int index = 0;
		for (String text : texts) {
			TextView view = new TextView(context);
			// Keeps only the first character; an empty string gives an empty label.
			view.setText(text.subSequence(0, Math.min(1, text.length())));
			// The tag is the section index that onClick reports, and it marks the view for the hit
			// test.
			view.setTag(index++);
			view.setLayoutParams(params);
			view.setGravity(Gravity.CENTER);
			view.setClickable(false);
			view.setOnClickListener(this);
			view.setTextColor(Color.TRANSPARENT);
			view.setSingleLine();
			addView(view);
		}
	}

	public void setSectionEnabled(int index, boolean enabled) {
		if (index >= 0 && getChildCount() > index) {
			getChildAt(index).setEnabled(enabled);
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onIndexClick((Integer)v.getTag());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
            setPressed(true);
            getLocationOnScreen(mCacheLocation);
            // Raw screen point minus this layout's screen origin, e.g. raw X 150 with the layout
            // at 100 gives X 50, comparable with the children's hit rects.
            int X = (int) ev.getRawX() - mCacheLocation[0];
            int Y = (int) ev.getRawY() - mCacheLocation[1];
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
            	View child = getChildAt(i);
            	if (child.getTag() != null && child.isEnabled()) {
            		child.getHitRect(mCacheRect);
            		if (mCacheRect.contains(X, Y)) {
            			// Only the first matching child is reported per event.
            			onClick(child);
            			break;
            		}
            	}
            }
            break;
        default:
            // Up, cancel and any other action end the pressed look.
            setPressed(false);
            break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface OnIndexClickListener {
		public void onIndexClick(int index);
	}
}
