/*
 * Lays out one MarqueeView per content entry and scrolls them one at a time in rotation.
 * startMarquee waits a second and then, on the UI thread, queues every child whose marquee is
 * enabled and starts the first. Each view reports its finish through onFinishMarquee, which picks
 * the next view in the queue. Clearing the content stops the current view and empties the queue.
 * The save and restore hooks move the children of a previous instance into this one across a
 * rearrange.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zendanor.remoteapp.playback.MarqueeContentInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.views.MarqueeView;
import com.zendanor.remoteapp.views.MarqueeViewListener;

import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class MarqueeLinearLayout extends LinearLayout implements MarqueeViewListener, OrientationChangeInterface {
	private static final String KEY_SAVE_PREVIOUS = "Key_Save_MarqueeLinearLayout_Previous";
	private static final int SCROLL_INTERVAL = 1000;
	private static final int WAITING_TIME_BEFORE_STARTING_MARQUEE = 1000;

	/**
	 * Non-null only while the delayed start is pending, so repeated startMarquee calls schedule it
	 * once.
	 */
	private Timer mTimer = null;
	private MarqueeView mCurrentMarqueeView = null;
	/**
	 * Rotation queue: the front view is taken and put back at the end when it becomes current.
	 */
	private Stack<MarqueeView> mViewStack;

	public MarqueeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MarqueeLinearLayout(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		mViewStack = new Stack<MarqueeView>();
	}

	/**
	 * Stops and forgets the current view; the new views are appended after any existing children.
	 */
	public void setContentInfo(List<MarqueeContentInfo> info) {
		if (mCurrentMarqueeView != null && mCurrentMarqueeView.isMarqueeing()) {
			mCurrentMarqueeView.clearMarquee();
		}
		mCurrentMarqueeView = null;
		mViewStack.clear();

		for (MarqueeContentInfo content : info) {
			MarqueeView view = createMarqueeView(content.text, content.size, content.isBold);
			if (content.isBold) {
				view.setTypeface(Typeface.DEFAULT_BOLD);
			}
			addView(view);
		}
	}

	private MarqueeView createMarqueeView(String text, int textSize, boolean setBold) {
		MarqueeView view = new MarqueeView(getContext());
		view.setText(text);
		view.setTextSize(textSize);
		view.setRepeatLimit(1);
		if (setBold) {
			view.setTypeface(Typeface.DEFAULT_BOLD);
		}

		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);

		// Lets this layout hear when the view's marquee ends.
		view.setMarqueeViewListener(this);

		return view;
	}

	public void addView(View view) {
		super.addView(view);
	}

	public void removeAllViews() {
		super.removeAllViews();
		// Children are gone, so the rotation state is reset to match.
		if (mCurrentMarqueeView != null && mCurrentMarqueeView.isMarqueeing()) {
			mCurrentMarqueeView.clearMarquee();
		}
		mCurrentMarqueeView = null;
		mViewStack.clear();
	}

	public boolean isMarqueeing() {
        return mCurrentMarqueeView != null && mCurrentMarqueeView.isMarqueeing();
    }

	public void startMarquee() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The children are read and started on the UI thread, not the timer's.
					post(new Runnable() {
						@Override
						public void run() {
							// Create View Stack
							mViewStack.clear();
							int count = getChildCount();
							for (int i = 0; i < count; ++i) {
								View v = getChildAt(i);
								if (v instanceof MarqueeView) {
									MarqueeView mv = (MarqueeView)v;
									if (mv.isMarqueeEnable()) {
										mViewStack.add(mv);
									}
								}
							}

							startFirstMarquee();
							// Cleared after use so that a later startMarquee schedules a fresh
							// start.
							mTimer.cancel();
							mTimer = null;
						}
					});
				}
			}, WAITING_TIME_BEFORE_STARTING_MARQUEE);
		}
	}

	@Override
	public void onFinishMarquee() {
		// Ignored when no view is current, e.g. after the content was cleared.
		if (mCurrentMarqueeView != null) {
			mCurrentMarqueeView = null;
			startFirstMarquee();
		}
	}

	private boolean startFirstMarquee() {
		// Returns false while a view is still scrolling; otherwise true, even if the queue is
		// empty.
		if (mCurrentMarqueeView != null && mCurrentMarqueeView.isMarqueeing()) {
			return false;
		}

		// Example: queue [A, B, C] makes A current and leaves [B, C, A]; the next finish picks B.
		// Disabled views are dropped from the queue.
		while (!mViewStack.isEmpty()) {
			MarqueeView view = mViewStack.get(0);
			mViewStack.remove(0);
			if (view.isMarqueeEnable()) {
				mCurrentMarqueeView = view;
				mViewStack.add(mCurrentMarqueeView);
				break;
			}
		}
		// Each view starts SCROLL_INTERVAL (1000 ms) after being chosen; the start itself runs on
		// the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				post(new Runnable() {
					@Override
					public void run() {
						if (mCurrentMarqueeView != null) {
							mCurrentMarqueeView.startMarquee();
						}
					}
				});
			}
		}, SCROLL_INTERVAL);

		return true;
	}

	public void onPreViewRearrange(SaveStates saveStates) {
		// Stores this instance itself so the replacement layout can take over its children.
		saveStates.save(this, KEY_SAVE_PREVIOUS, this);
	}

	public void onPostViewRearrange(SaveStates saveStates) {
		MarqueeLinearLayout prev = (MarqueeLinearLayout) saveStates.getClassValue(this, KEY_SAVE_PREVIOUS, MarqueeLinearLayout.class);
		if (prev != null) {
			// Each child is removed before being added, because a view can have only one parent,
			// and reports its finished marquee to this layout from then on.
			while (prev.getChildCount() != 0) {
				View child = prev.getChildAt(0);
				prev.removeView(child);
				if (child != null) {
					if (child instanceof MarqueeView) {
						((MarqueeView) child).setMarqueeViewListener(this);
					}
					addView(child);
				}
			}

			// Restarts the rotation only if the old layout was scrolling, after the usual
			// one-second wait.
			if (prev.isMarqueeing()) {
				startMarquee();
			}
			// Carries over the old layout's visibility as well.
			setVisibility(prev.getVisibility());
		}
	}

	@Override
	public void doChangeOrientataion() {
	}
}
