/*
 * Builds the application-settings screen of the setup flow: two arrow rows that open other setup
 * views, and a checkable app-sounds row whose starting state comes from stored preferences. Clicks
 * on arrow rows go to showNextView by their tag. Clicks on the sound row push the new on/off value
 * to SettingControl and SoundEffect, then toggle the row. After each size change, the slideshow
 * row's text is shrunk to fit, capped at the sound row's current text size.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.settings.AppPreferences;
import com.zendanor.remoteapp.settings.SettingControl;

public class AppSettings extends Setup.SetupViewBase implements View.OnClickListener {
	private static final int TITLEBAR_TITLE = R.string.wd_app_settings;

	private View mSlideShowText;
	private CheckedTextView mBeepSound;

	public AppSettings(Context context) {
		super(context);
	}

	public AppSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(Object params) {
		// Kept in a field so onSizeChanged can resize its text; the about row below is not stored.
		mSlideShowText = SettingsUtil.setTextArrowView(this, this,
				R.id.settings_appsettings_slideshow_interval,
				R.string.wd_slideshow_interval,
				Setup.SetupViews.VIEW_S14_SLIDESHOW_INTERVAL_SETTINGS);
		mBeepSound = SettingsUtil.setCheckedTextView(this, this,
				R.id.settings_appsettings_app_sounds,
				R.string.wd_app_sounds);
		// Only read once here; afterwards onClick changes the checkmark by toggling rather than by
		// re-reading preferences.
		mBeepSound.setChecked(AppPreferences.isBeepSoundEnabled(getContext()));

		SettingsUtil.setTextArrowView(this, this,
				R.id.settings_appsettings_about, R.string.wd_about,
				Setup.SetupViews.VIEW_S15_ABOUT_THIS_APPLICATION);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The null check skips resizing while initialize has not yet set the row.
		if (mSlideShowText != null) {
			// The sound row's size is the cap, so the slideshow row never ends up larger than it.
			int nowTextSize = (int) mBeepSound.getTextSize();
			int newTextSize = setAutoSizedText(mSlideShowText, nowTextSize);
			((TextView) mSlideShowText).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					newTextSize);
		}
	}

	/**
	 * Tries pixel sizes from 100 down to 9 and stops at the first whose line height is below the
	 * view height and whose text width is below 90% of the view width. Returns the smaller of that
	 * size and nowTextSize. Example: fit found at 30 with nowTextSize 24 returns 24; a fit at 20
	 * returns 20. If nothing fits, or view is null, nowTextSize comes back unchanged.
	 */
	private int setAutoSizedText(View view, int nowTextSize) {
		if (view != null) {
			final float REFERENCE_WIDTH = 0.9f;
			final int MINIMUM_TEXT_SIZE = 8;

			// Measured sizes come from the last layout pass; while they are zero nothing fits and
			// nowTextSize is returned.
			float viewWidth = (float) view.getMeasuredWidth();
			float referenceWidth = viewWidth * REFERENCE_WIDTH;
			int viewHeight = view.getMeasuredHeight();

			Paint paint = new Paint();
			for (int i = 100; i > MINIMUM_TEXT_SIZE; i--) {
				paint.setTextSize(i);
				Paint.FontMetrics metrics = paint.getFontMetrics();
				// Paint ascent is negative, so its absolute value plus descent gives the line
				// height.
				int textHeight = (int) (Math.abs(metrics.ascent) + metrics.descent);

				int textWidth = (int) paint.measureText(((TextView) view)
						.getText().toString());

				if (viewHeight > textHeight && referenceWidth > textWidth) {
					return (i > nowTextSize) ? nowTextSize : i;
				}
			}
		}

		return nowTextSize;
	}

	@Override
	public void onClick(View v) {
		// Clicks arriving while the view is paused are ignored.
		if (isPaused()) {
			return;
		}

		Object tag = v.getTag();
		if (tag != null && tag instanceof Setup.SetupViews) {
			showNextView((Setup.SetupViews) tag);
		} else if (v.equals(mBeepSound)) {
			// The row still shows its old state here, so checked means sound is being turned off
			// (0) and unchecked means on (1); the toggle at the end brings the checkmark in line.
			int onoff = 1;
			if (mBeepSound.isChecked()) {
				onoff = 0;
			}
			SettingControl.getInstance().setApplicationSettings(
					160000, onoff);
			SoundEffect.setSetting(onoff);
			// Plays a sound after the new setting is applied, only if none is already playing.
			if (! SoundEffect.isPlaying()) {
				SoundEffect.start(1);
			}
			mBeepSound.toggle();
		}
	}

	@Override
	public int getReturnBottonVisibility() {
		return isScreen2Pain() ? View.INVISIBLE : View.VISIBLE;
	}

	@Override
	public void onTitlebarLeft() {
		showPreviousView();
	}

	@Override
	public int getTitle() {
		return TITLEBAR_TITLE;
	}

	@Override
	public int getRightBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getCloseBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public CharSequence getTitleVariable() {
		return null;
	}

	@Override
	public void onTitlebarRight() {
		//not used;
	}
}
