/*
 * Draws a check mark drawable to the left of a TextView's text and keeps it in step with a checked
 * flag. The constructor reads the mark and the starting state from XML. setCheckMarkDrawable
 * widens the left padding by the mark's intrinsic width, and the setPadding override keeps that
 * extra width whenever callers change padding. A change of the flag refreshes the drawable state,
 * where state_checked is added and then passed on to the mark, so a state-list drawable can switch
 * images. onDraw places the mark vertically centred inside the reserved padding.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.zendanor.remoteapp.R;

/**
 * A checkable TextView like CheckedTextView, but with its check mark drawn at the left edge,
 * before the text. XML attributes: checkMark (drawable) and checked (boolean).
 */
public class LeftCheckedTextView extends TextView implements Checkable {

	/**
	 * Merged into the drawable state while checked; onCreateDrawableState reserves one extra slot
	 * for it.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;
	private Drawable mCheckMarkDrawable;
	/**
	 * Intrinsic width of the current mark, or 0 without one; it is both the extra left padding and
	 * the drawn width.
	 */
	private int mCheckMarkWidth;
	/** Left padding without the check mark width. */
	private int mBasePaddingLeft;

	public LeftCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read before any mark is set, so the base never includes the mark's width.
		mBasePaddingLeft = getPaddingLeft();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftCheckedTextView);
		Drawable d = a.getDrawable(R.styleable.LeftCheckedTextView_checkMark);
		if (d != null) {
			setCheckMarkDrawable(d);
		}
		// setChecked acts only on a change, so a false default does nothing, while true refreshes
		// the drawable state.
		setChecked(a.getBoolean(R.styleable.LeftCheckedTextView_checked, false));
		a.recycle();
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	/**
	 * Sets the check mark from a drawable resource; 0 removes it (and its space).
	 */
	public void setCheckMarkDrawable(int resId) {
		// A resource id of 0 passes null, which removes the mark and sets its width back to 0.
		setCheckMarkDrawable(resId != 0 ? getContext().getDrawable(resId) : null);
	}

	/**
	 * Sets the check mark drawable; null removes it.
	 */
	public void setCheckMarkDrawable(Drawable d) {
		if (mCheckMarkDrawable == d) {
			return;
		}
		if (mCheckMarkDrawable != null) {
			// The old mark loses its callback and its scheduled frames, so it can no longer
			// invalidate or animate this view.
			mCheckMarkDrawable.setCallback(null);
			unscheduleDrawable(mCheckMarkDrawable);
		}
		mCheckMarkDrawable = d;
		if (d != null) {
			d.setCallback(this);
			d.setVisible(getVisibility() == VISIBLE, false);
			d.setState(getDrawableState());
			// Keeps the view at least as tall as the mark.
			setMinHeight(d.getIntrinsicHeight());
			mCheckMarkWidth = d.getIntrinsicWidth();
		} else {
			mCheckMarkWidth = 0;
		}
		// Calls super directly so mBasePaddingLeft stays unchanged; for example, a base of 10 and
		// a mark 24 wide give a left padding of 34.
		super.setPadding(mBasePaddingLeft + mCheckMarkWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// For example, setPadding(8, ...) with a 24-wide mark gives a real left padding of 32, and
		// the mark is drawn from x = 8.
		mBasePaddingLeft = left;
		super.setPadding(left + mCheckMarkWidth, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Drawable d = mCheckMarkDrawable;
		if (d != null) {
			final int height = d.getIntrinsicHeight();
			// Vertical centring; a view 48 high and a mark 24 high give top = 12.
			final int top = (getHeight() - height) / 2;
			// The scroll offsets are added so the mark stays in place while the text scrolls.
			final int left = mBasePaddingLeft + getScrollX();
			d.setBounds(left, top + getScrollY(), left + mCheckMarkWidth, top + getScrollY() + height);
			d.draw(canvas);
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// The extra slot makes room for state_checked, which is merged below.
		final int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mCheckMarkDrawable != null) {
			mCheckMarkDrawable.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets invalidations coming from the mark, such as animation frames, reach this view.
		return who == mCheckMarkDrawable || super.verifyDrawable(who);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (mCheckMarkDrawable != null) {
			mCheckMarkDrawable.jumpToCurrentState();
		}
	}
}
