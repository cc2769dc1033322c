/*
 * Draws one line of text that, once started, scrolls left on a background task, and otherwise
 * shows it shortened with an ellipsis when it does not fit. setText builds a doubled copy with a
 * gap so that a pass can end where the second copy lines up with the start, and getLastX gives
 * that end offset. startMarquee runs MarqueeAsyncTask, whose background loop moves mCurrentX one
 * step per frame and posts redraws, while onDraw reads mCurrentX and the marqueeing flag to pick
 * what to draw. After the passes end or the task is cancelled, the offset goes back to zero, and
 * only a completed run tells the listener.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;

public class MarqueeView extends View {
	
	/**
	 * Set on the UI thread when a task starts and cleared when it ends; onDraw uses it to choose
	 * between the scrolling string and the ellipsized one.
	 */
	private boolean isMarqueeing = false;
	/**
	 * Number of full scroll passes per start, never below 1; mRepeatCount counts finished passes
	 * and is reset in onPreExecute.
	 */
	private int mRepeatLimit;
	private int mRepeatCount;
	/**
	 * Offset in pixels added to the left padding when drawing; the background loop lowers it
	 * toward getLastX() while scrolling, and it is zero at rest.
	 */
	private float mCurrentX;
	private Paint mTextPaint;
	private int mAscent;
	private String mText;
	/**
	 * mText, the gap and mText again, so one pass ends with the second copy exactly where the
	 * first began.
	 */
	private String mMarqueeingText;
	private String mMarqueeingSpace;
	private MarqueeAsyncTask mTask = null;
	private MarqueeViewListener mListener;
	/**
	 * Target length of one frame in milliseconds; mTextMoveSpeed is the pixel step taken per
	 * frame.
	 */
	private long mFrameTime;
	private float mTextMoveSpeed;
	
	public MarqueeView(Context context) {
		super(context);
		initMarqueeView();
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMarqueeView();
	}

	public void clearMarquee() {
		mTask.cancel(true);
		mTask = null;
	}

	public void startMarquee() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new MarqueeAsyncTask();
		mTask.execute();
	}

	private final void initMarqueeView() {
		final Resources resources = getContext().getResources();

		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(16f);
		mTextPaint.setColor(resources.getColor(R.color.text_color));
		mTextPaint.setLinearText(true);
		mRepeatCount = 0;
		setRepeatLimit(1);
		setText("");
		setPadding(0, 0, 0, (int) mTextPaint.descent());
		setBackgroundColor(Color.TRANSPARENT);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Refresh rates under 10 Hz are treated as 60 Hz. The step is the frame time divided by
		// 20, so text moves about 50 px per second at any rate: at 60 Hz the frame time is 16 ms
		// (1000/60 = 16.67, truncated) and the step is 0.833 px.
		if(display.getRefreshRate() < 10) {
			mFrameTime = 16;
			mTextMoveSpeed = 1000f / 60f / 20f;
		}else {
			mFrameTime = (long)(1000f / display.getRefreshRate());
			mTextMoveSpeed = 1000f / display.getRefreshRate() / 20f;
		}
		LogUtil.d("RefreshRate: " + display.getRefreshRate() + ", mFrameTime: " + mFrameTime + ", mTextMoveSpeed: " + mTextMoveSpeed);
	}

	/**
	 * Values below 1 fall back to 1, so every start makes at least one pass.
	 */
	public void setRepeatLimit(int repeatLimit) {
		if (repeatLimit > 0) {
			mRepeatLimit = repeatLimit;
		} else {
			mRepeatLimit = 1;
		}
	}

	/**
	 * Replaces the step derived from the refresh rate; zero or negative values are ignored and the
	 * old step is kept.
	 */
	public void setTextMoveSpeed(int textMoveSpeed) {
		if (textMoveSpeed > 0) {
			mTextMoveSpeed = textMoveSpeed;
		}
	}

	public void setText(String text) {
		mText = text;
		// Spaces are added until text plus gap is at least 100 px wider than the text alone; for
		// 300 px of text the loop stops at the first space count that reaches 400 px. An empty
		// text still gets a gap about 100 px wide.
		float width = mTextPaint.measureText(mText) + 100;
		mMarqueeingSpace = "";
		while (mTextPaint.measureText(mText + mMarqueeingSpace) < width) {
			mMarqueeingSpace += " ";
		}
		mMarqueeingText = mText + mMarqueeingSpace + mText;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int size) {
		mTextPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		mTextPaint.setTypeface(typeface);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * With EXACTLY the parent's size wins; otherwise the width is the plain text width plus
	 * horizontal padding, capped by the spec size under AT_MOST. The gap is not counted.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = specSize;
		if (specMode != MeasureSpec.EXACTLY) {
			result = (int) mTextPaint.measureText(mText) + getPaddingLeft()
					+ getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = specSize;
		// Ascent is negative and is cached here for onDraw, so the height is the text's full
		// extent plus vertical padding unless the spec is EXACTLY.
		mAscent = (int) mTextPaint.ascent();
		if (specMode != MeasureSpec.EXACTLY) {
			result = (int) (-mAscent + mTextPaint.descent()) + getPaddingTop()
					+ getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * End offset of one pass: minus the width of text plus gap, or minus the view width when the
	 * view is wider than that and text plus gap is narrower than the display. Example: 400 px of
	 * text and gap in a 600 px view on a 1080 px display gives -600.
	 */
	private int getLastX() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		final int measuredWidth = (int) mTextPaint.measureText(mText + mMarqueeingSpace);
		final int actualWidth = getMeasuredWidth();
		if (measuredWidth >= display.getWidth()) {
			return -measuredWidth;
		} else if (actualWidth > measuredWidth) {
			return -actualWidth;
		} else {
			return -measuredWidth;
		}
	}

	private int getMarqueeStartX() {
		return 0;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int x = (int) (getPaddingLeft() + mCurrentX);
		// Subtracting the negative ascent places the baseline so the tallest glyphs start at the
		// top padding.
		int y = getPaddingTop() - mAscent;
		if (isMarqueeing) {
			canvas.drawText(mMarqueeingText, x, y, mTextPaint);
		} else {
			String string = mText;
			// Each round drops two characters and adds one ellipsis, so the string shrinks by one
			// character per round.
			while (string.length() > 1 && getMeasuredWidth() < (int) mTextPaint.measureText(string)) {
				// shorten the text and end it with an ellipsis until it fits; a lone ellipsis is
				// drawn clipped
				string = string.substring(0, string.length() - 2) + "\u2026";
			}
			canvas.drawText(string, x, y, mTextPaint);
		}
	}

	public boolean isMarqueeEnable() {
		// Depends on the last measure pass, since it compares against the measured width.
		return ((int)mTextPaint.measureText(mText) > getMeasuredWidth()) ? true : false;
	}

	public void setMarqueeViewListener(MarqueeViewListener listener) {
		mListener = listener;
	}

	public boolean isMarqueeing() {
		return getMarqueeing();
	}

	private synchronized void setMarqueeing(boolean flag) {
		isMarqueeing = flag;
	}

	private synchronized boolean getMarqueeing() {
		return isMarqueeing;
	}

	private class MarqueeAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancel resets the view like a finished run but passes false, so the listener is
			// not told. A task replaced by a newer start leaves the view to that one.
			if (mTask == this || mTask == null) {
				onPostExecute(false);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			setMarqueeing(false);
			// Resets the offset and posts a redraw for the UI thread; the listener is called only
			// when the result is true.
			mCurrentX = getMarqueeStartX();
			postInvalidate();
			if (result == true) {
				mListener.onFinishMarquee();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Read once per start, so a text or size change during a run does not move the end of
			// the current pass.
			int lastX = getLastX();
			while (mRepeatCount < mRepeatLimit) {
				mCurrentX = getMarqueeStartX();
				long time = System.currentTimeMillis();
				// Each frame moves left by one step and posts a redraw until mCurrentX reaches
				// lastX.
				while (!(mCurrentX <= lastX)) {
					mCurrentX = mCurrentX - mTextMoveSpeed;
					postInvalidate();
					// The time spent since the last frame is taken off mFrameTime, and only the
					// rest is slept; a frame that already took longer sleeps not at all.
					long timeSleep = System.currentTimeMillis() - time;
					timeSleep = mFrameTime - timeSleep;
					if(timeSleep > 0) {
						try {
							Thread.sleep(timeSleep);
						} catch (InterruptedException e) {
							// cancelled by clearMarquee or a new startMarquee
							return false;
						}
					}
					time = System.currentTimeMillis();
				}
				mRepeatCount++;
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset on the UI thread before doInBackground runs, so each start gets the full
			// number of passes.
			mRepeatCount = 0;
			setMarqueeing(true);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
}
