/*
 * Dialog with a direction pad and menu buttons that sends cursor codes through HomeControl.
 * onCreate only fetches the HomeControl; refresh builds the layout and wires every button,
 * choosing one of two layouts from the renderer's API version and cursor type, so refresh must run
 * before any button exists. Pad taps and button clicks each call HomeControl.cursor with a fixed
 * code and the current flag mMenuOnOf, which the left button toggles and onStop resets. When the
 * window gains focus, the left button's text size is fitted to the button.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.widget.CommonDialog;

public class CursorDialog extends CommonDialog implements DirectionButtonListener, View.OnClickListener {

	private HomeControl mHomeControl = null;
	private DlnaManagerCommon mDlnaManagerCommon = null;
	private DirectionButton mBtCursol;
	private Button mButtonLeft;
	private Button mButtonCenter;
	private Button mButtonCenter2;
	private Button mButtonRight;

	public CursorDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * True when no DLNA manager has been set or the renderer's API version is below 200; it picks
	 * both the layout in refresh and the buttons onClick handles.
	 */
	private boolean isFY11() {
		return mDlnaManagerCommon == null ||
				mDlnaManagerCommon.getRenderer().getApiVersion() < 200;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHomeControl = HomeStatusHolder.getHomeControl();
	}

	@Override
	public void onTapUp() {
		// Each pad callback does nothing when HomeStatusHolder gave no HomeControl.
		if (mHomeControl != null) {
			mHomeControl.cursor(3, mMenuOnOf);
		}
	}

	@Override
	public void onTapDown() {
		if (mHomeControl != null) {
			mHomeControl.cursor(4, mMenuOnOf);
		}
	}

	@Override
	public void onTapLeft() {
		if (mHomeControl != null) {
			mHomeControl.cursor(1, mMenuOnOf);
		}
	}

	@Override
	public void onTapRight() {
		if (mHomeControl != null) {
			mHomeControl.cursor(2, mMenuOnOf);
		}
	}

	@Override
	public void onTapEnter() {
		if (mHomeControl != null) {
			mHomeControl.cursor(5, mMenuOnOf);
		}
	}

	/**
	 * Flag sent with every cursor code; only the left button toggles it, and onStop sets it back
	 * to false.
	 */
	private boolean mMenuOnOf = false;

	@Override
	public void onClick(View v) {
		SoundEffect.start(1);
		if (mHomeControl != null) {
			// The older layout wires only the left and right buttons, so only those two are
			// handled here.
			if (isFY11()) {
				if (v.equals(mButtonLeft)) {
					mMenuOnOf = !mMenuOnOf;
					mHomeControl.cursor(17, mMenuOnOf);
				} else if (v.equals(mButtonRight)) {
					mHomeControl.cursor(6, mMenuOnOf);
				}
			} else {
				if (v.equals(mButtonLeft)) {
					mMenuOnOf = !mMenuOnOf;
					mHomeControl.cursor(17, mMenuOnOf);
				} else if (v.equals(mButtonCenter)) {
					mHomeControl.cursor(18, mMenuOnOf);
				} else if (v.equals(mButtonRight)) {
					mHomeControl.cursor(6, mMenuOnOf);
				} else if (v.equals(mButtonCenter2)) {
					mHomeControl.cursor(19, mMenuOnOf);
				}
			}
		}
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManager) {
		this.mDlnaManagerCommon = dlnaManager;
		if (isFY11()) {
			setContentView(R.layout.cursor);

			mButtonLeft = (Button)findViewById(R.id.button_menu);
			mButtonRight = (Button)findViewById(R.id.button_return);

			mButtonLeft.setOnClickListener(this);
			mButtonRight.setOnClickListener(this);
		} else {
			setContentView(R.layout.cursor_fy12);
			// Cursor type 2 adds a fourth button, made visible here and wired like the others;
			// other types leave it unset.
			if (mDlnaManagerCommon.getRenderer().getCursorType() != 2) {

				mButtonLeft = (Button)findViewById(R.id.button_setup);
				mButtonCenter = (Button)findViewById(R.id.button_option);
				mButtonRight = (Button)findViewById(R.id.button_back);

				mButtonLeft.setOnClickListener(this);
				mButtonCenter.setOnClickListener(this);
				mButtonRight.setOnClickListener(this);
			} else {
				mButtonLeft = (Button)findViewById(R.id.button_setup);
				mButtonCenter = (Button)findViewById(R.id.button_option);
				mButtonCenter2 = (Button)findViewById(R.id.button_instaprevue);
				mButtonRight = (Button)findViewById(R.id.button_back);

				mButtonCenter2.setVisibility(View.VISIBLE);

				mButtonLeft.setOnClickListener(this);
				mButtonCenter.setOnClickListener(this);
				mButtonCenter2.setOnClickListener(this);
				mButtonRight.setOnClickListener(this);
			}
		}

		// The pad and the close button exist in both layouts, so they are wired after the branch.
		mBtCursol = (DirectionButton) findViewById(R.id.cursor);

		mBtCursol.setDirectionButtonListener(this);

		Button mPopupDone;
		mPopupDone = (Button) findViewById(R.id.list_popup_close);
		mPopupDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundEffect.start(1);
				dismiss();
			}
		});
	}

    /**
     * Steps the paint size down from 32 to 9 until ascent plus descent is below the view height
     * and the text width is below 90% of the view width, then returns that size capped at 15 times
     * scaledDensity. Example: with scaledDensity 2 the cap is 30; if 24 is the first size that
     * fits the result is 24, and if 32 fits it is 30. If no size fits, the cap itself is returned.
     */
    private int setAutoSizedText(String text, View textView, Paint textPaint) {

        float newsizePercent = 0.9f;
    	float maxWidth = textView.getWidth() * newsizePercent;
    	int maxHeight = textView.getHeight();
    	int defHeight = 15;

		DisplayMetrics metrics;
		metrics = getContext().getResources().getDisplayMetrics();
		int textHeight = (int) (defHeight * metrics.scaledDensity);

		int i=32;

		for(; i> 8; i--) {
			textPaint.setTextSize(i);

			Paint.FontMetrics fm = textPaint.getFontMetrics();
			int fontHeight = (int)(Math.abs(fm.ascent) + fm.descent);

			int textWidth = (int)textPaint.measureText(text);

			// first size that fits, capped at the scaled default height
			if ( (maxHeight>fontHeight) && (maxWidth > textWidth ) ) {
				if (textHeight>i) {
					textHeight=i;
				}
				break;
			}
		}

		return textHeight;

	}

	@Override
    public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Width and height are read here, once the window is shown, because they are zero before
		// layout; the result is applied in pixels.
		if (hasFocus) {
			if (mButtonLeft !=null) {
				String lefttext =  (String)mButtonLeft.getText();
				Paint paint =  new Paint();
				int textHeight=setAutoSizedText(lefttext, mButtonLeft, paint);
				mButtonLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,textHeight);

			}
		}
    }

    @Override
    protected void onStop() {
    	super.onStop();
		// Leaving the screen sends code 17 with the flag false, so any toggle from the left button
		// is reset on the device too.
		mMenuOnOf = false;
		if (mHomeControl != null) {
			mHomeControl.cursor(17, mMenuOnOf);
		}
    }

}
