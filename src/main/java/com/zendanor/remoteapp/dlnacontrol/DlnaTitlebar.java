/*
 * Title bar view with a left and a right button slot, each shown either as an image or as a text
 * label, plus a title that follows the connected renderer's friendly name. setButtonType records a
 * slot's ButtonType and sets which of its two views is visible, and onClick reads that stored type
 * back when the slot is tapped. A tap is first offered to the LeftRightButtonsListener, and
 * executeAction runs only when there is no listener or the listener returns false. onPaused blocks
 * every tap until the next refresh, which also supplies the DlnaManagerCommon used for the title
 * and for the home action.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.views.LeftRightButtons.ButtonType;
import com.zendanor.remoteapp.views.LeftRightButtonsListener;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.zendanor.remoteapp.widget.VariableSizeTextView;

public class DlnaTitlebar extends CommonRelativeLayout implements View.OnClickListener {

	public enum ButtonPosition {
		LEFT,
		RIGHT,
	}

	private ImageView mLeftImage;
	private ImageView mRightImage;

	private TextView mLeftText;
	private TextView mRightText;

	private VariableSizeTextView mTitleText;

	private LeftRightButtonsListener mTitlebarListener = null;

	private DlnaManagerCommon mDlnaManagerCommon;

	/**
	 * Set by onPaused and cleared only by refresh, so any tap between the two is dropped.
	 */
	private boolean mIsPaused = false;

	/**
	 * Last types passed to setButtonType for each slot; onClick reads them to choose what a tap
	 * does.
	 */
	private ButtonType mCurrenButtonTypeLeft;
	private ButtonType mCurrenButtonTypeRight;

	/**
	 * When true, refresh and onRendererConnectionChanged leave the title text alone.
	 */
	private boolean mIsTitleStatic = false;

	public DlnaTitlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DlnaTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DlnaTitlebar(Context context) {
		super(context);
	}

	@Override
	public void onPaused() {
		super.onPaused();
		mIsPaused = true;
		return;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mLeftImage = (ImageView) findViewById(R.id.left_image);
		mRightImage = (ImageView) findViewById(R.id.right_image);

		mLeftText = (TextView) findViewById(R.id.left_text);
		mRightText = (TextView) findViewById(R.id.right_text);

		mTitleText = (VariableSizeTextView) findViewById(R.id.titlebar_title);

		mLeftImage.setOnClickListener(this);
		mRightImage.setOnClickListener(this);
		mLeftText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		mTitleText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A paused bar ignores every tap, including the click sound.
		if (mIsPaused) {
			return;
		}
		boolean isCallExecuteAction = false;
		ButtonType typeAction = ButtonType.NONE;
		if (v.equals(mLeftImage) || v.equals(mLeftText)) {
			SoundEffect.start(1);
			if (mTitlebarListener != null) {
				// The listener returns true when it consumed the tap, so the negation says whether
				// the built-in action still runs; for example, a listener returning false for the
				// left type lets executeAction run that type.
				isCallExecuteAction = !mTitlebarListener.onLeftButtonTap(mCurrenButtonTypeLeft);
			} else {
				isCallExecuteAction = true;
			}
			typeAction = mCurrenButtonTypeLeft;
		} else if (v.equals(mRightImage) || v.equals(mRightText)) {
			SoundEffect.start(1);
			if (mTitlebarListener != null) {
				isCallExecuteAction = !mTitlebarListener.onRightButtonTap(mCurrenButtonTypeRight);
			} else {
				isCallExecuteAction = true;
			}
			typeAction = mCurrenButtonTypeRight;
		}
		// A tap on the title view matches neither branch, so typeAction stays NONE and nothing
		// runs.
		if (isCallExecuteAction && typeAction != ButtonType.NONE) {
			executeAction(typeAction);
		}

	}

	public void setTitlebarListener(LeftRightButtonsListener listener) {
		mTitlebarListener = listener;
	}

	/**
	 * Any position other than LEFT, including null, yields the right slot's type.
	 */
	public ButtonType getButtonType(ButtonPosition position) {
		if (position == ButtonPosition.LEFT) {
			return mCurrenButtonTypeLeft;
		}
		return mCurrenButtonTypeRight;
	}

	public void setButtonType(ButtonPosition position, ButtonType typeAction) {
		ImageView target = null;
		TextView targetText = null;
		switch (position) {
		case LEFT:
			target = mLeftImage;
			targetText = mLeftText;

			mCurrenButtonTypeLeft = typeAction;
			break;

		case RIGHT:
			target = mRightImage;
			targetText = mRightText;

			mCurrenButtonTypeRight = typeAction;
			break;

		default:
			break;
		}

		// Only visibility changes here; the image and text content stay as they are, except that
		// NOW_PLAYING sets its label.
		if (target != null && targetText != null) {
			switch (typeAction) {

			case NONE:
				target.setVisibility(View.INVISIBLE);
				targetText.setVisibility(View.INVISIBLE);
				break;

			case HOME_FLIP:
			case HOME_BACK:
				target.setVisibility(View.VISIBLE);
				targetText.setVisibility(View.INVISIBLE);
				break;

			case NOW_PLAYING:
				target.setVisibility(View.INVISIBLE);

				targetText.setVisibility(View.VISIBLE);
				targetText.setText(R.string.wd_now_playing);
				break;

			case BACK:
			case SERVERS:
				target.setVisibility(View.VISIBLE);
				targetText.setVisibility(View.INVISIBLE);
				break;

			default:
				target.setVisibility(View.INVISIBLE);
				targetText.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	public void setButtonType(ButtonType typeActionLeft, ButtonType typeActionRight) {
		setButtonType(ButtonPosition.LEFT, typeActionLeft);
		setButtonType(ButtonPosition.RIGHT, typeActionRight);
	}

	/**
	 * Runs the built-in action for a type and returns true when its ordinal is one of the three
	 * handled cases (3, 2 or 5), false otherwise; ordinal 5 is accepted but does nothing.
	 */
	public boolean executeAction(ButtonType type) {
		Intent intent;
		// cases follow the ButtonType ordinals
		switch (type.ordinal()) {
		case 3:
			intent = new Intent(getContext(), Playback.class);
			intent.putExtra("CONTROL_TYPE", 10);
			intent.putExtra("IS_IRADIO", false);
			DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
			dlnaControl.startActivityForResult(intent, 2000);
			break;

		case 2:
			dlnaControl = DlnaStatusHolder.getDlnaControl();
			boolean fromNetUsb = false;
			// Without a manager or renderer the flag stays false; an AV receiver renderer calls
			// netUdbHome first and the home activity is told so through the extra_netusb_back
			// extra.
			RendererInfo renderer = (mDlnaManagerCommon != null) ? mDlnaManagerCommon.getRenderer() : null;
			if (renderer != null && renderer.isTypeAvReceiver()) {
				dlnaControl.netUdbHome();
				fromNetUsb = true;
			}
			intent = dlnaControl.getIntentToHomeActivity(getContext());
			intent.putExtra("extra_netusb_back", fromNetUsb);
			getContext().startActivity(intent);
			// The hosting DlnaControl activity is finished after the home activity is started, so
			// it is closed rather than left behind.
			dlnaControl.finish();
			break;

		case 5:
			break;

		default:
			return false;
		}

		return true;
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManagerCommon) {
		// A refresh re-enables taps that onPaused disabled.
		mIsPaused = false;
		mDlnaManagerCommon = dlnaManagerCommon;

		RendererInfo renderer = mDlnaManagerCommon.getRenderer();

		if (renderer != null && !mIsTitleStatic) {
			mTitleText.setText(renderer.getFriendlyName());
		}

	}

	@Override
	public void onRendererConnectionChanged(boolean isConnected) {
		// Reads the renderer through the manager stored by refresh, so refresh must have run
		// before a connection change arrives.
		if (isConnected && !mIsTitleStatic) {
			mTitleText.setText(mDlnaManagerCommon.getRenderer().getFriendlyName());
		}
	}

	public void setTitleStatic(boolean isStatic) {
		mIsTitleStatic = isStatic;
	}

	/**
	 * Fixes the title to this text until setTitleStatic(false) is called, so later renderer
	 * updates do not replace it.
	 */
	public void setTitleTextStatic(CharSequence text) {
		mIsTitleStatic = true;
		mTitleText.setAutoSizedText(text);
	}

	public void setTitleTextStatic(int resid) {
		mIsTitleStatic = true;
		mTitleText.setAutoSizedText(resid);
	}

	public VariableSizeTextView getTitleText() {
		return mTitleText;
	}

}
