/*
 * Shows a tone-control dialog for the current renderer, with a bass boost toggle, bass, treble and
 * balance steppers, and a source direct toggle. refresh must supply the DlnaManagerCommon before
 * show, because show uses it to create the ToneControl with onToneListener and then binds every
 * view through initialize; dismiss releases the control. Button presses never change the display
 * directly: they read the current ToneStatus and send a new value to the ToneControl. The screen
 * changes only when the listener reports a key and the matching update method reads the status
 * again. Turning source direct on hides the steppers and locks the boost toggle until it is turned
 * off.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.ToneControl;
import com.zendanor.remoteapp.service.ToneListener;
import com.zendanor.remoteapp.service.status.ToneStatus;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.LinearLayoutEx;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;

public class ToneControlDialog extends CommonDialog {

	public static final String MODEL_RCDN7 = "RCD-N7";
	public static final String MODEL_MCR603 = "M-CR603";

	private CheckedTextView mDynBassBoost = null;
	private LinearLayout mBassLayout = null;
	private TextView mBassParam = null;

	private ImageButton bass_minus = null;
	private ImageButton bass_plus = null;

	private LinearLayout mTrebleLayout = null;
	private TextView mTrebleParam = null;

	private ImageButton treble_minus = null;
	private ImageButton treble_plus = null;

	private LinearLayout mBalanceLayout = null;
	private TextView mBaranceParam = null;

	private ImageButton balance_left = null;
	private ImageButton balance_right = null;

	private CheckedTextView mSrcDirect = null;

	/**
	 * Set when source direct replaces the boost check mark with the setup_shape drawable; the next
	 * boost update sees it and rebuilds the rows from the layout. initialize clears it.
	 */
	private boolean mChangeMark = false;

	private ToneControl	mToneControl = null;
	private ToneStatus mStatus = null;
	private DlnaManagerCommon mDlnaManagerCommon;
	/**
	 * True between show and dismiss, while mToneControl holds a live control; status reads and
	 * commands check it first.
	 */
	private boolean mToneCtrlAvailabled = false;

	/**
	 * The value passed to each onNotify is not used, because each update reads the full status
	 * again. String notifications are only logged, and onNotifyStatusObtained does nothing.
	 */
	private ToneListener onToneListener = new ToneListener() {

		@Override
		public void onNotify(int key, boolean value) {
			LogUtil.d("onToneListener, key : " + key + ", value : " + value);
			update_onNotify(key, value);
		}

		@Override
		public void onNotify(int key, int value) {
			LogUtil.d("onToneListener, key : " + key + ", value : " + value);
			update_onNotify(key, value);
		}

		@Override
		public void onNotify(int key, String value) {
			LogUtil.d("onToneListener, key : " + key + ", value : " + value);
		}

		@Override
		public void onNotifyStatusObtained(ToneStatus status) {
			return;
		}
	};

	public ToneControlDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.IN();
		setContentView(R.layout.h07_tone_control);
	}

	@Override
	public void show() {
		super.show();
		LogUtil.IN();
		// The control is created only once per show/dismiss cycle, so a second show without a
		// dismiss keeps the same ToneControl.
		if(!mToneCtrlAvailabled){
			mToneControl = mDlnaManagerCommon.createToneControl(onToneListener);
			mToneCtrlAvailabled = true;
		}
		// Runs after super.show, which creates the dialog and its content view, so findViewById
		// can find the rows.
		initialize();
	}

	@Override
	public void dismiss() {
		LogUtil.IN();
		// Releases the control before the window closes. After this, every getter falls back to
		// false or 0 until the next show.
		if(true == mToneCtrlAvailabled){
			mToneControl.unInit();
			mToneControl = null;
			mToneCtrlAvailabled = false;
		}
		super.dismiss();
	}

	/**
	 * Binds each row's views and listeners and shows the current status. It runs on each show and
	 * again when updateDynBassBoostSt rebuilds the list, so every field here is reassigned to the
	 * new views. mChangeMark is cleared first so that the boost update inside cannot rebuild the
	 * list again.
	 */
	protected void initialize() {

		TextView tone_control_text;

		mChangeMark = false;

		/* Dynamic bass boost */
		mDynBassBoost = (CheckedTextView)findViewById(R.id.tonecontrol_dyn_bass_boost);
        mDynBassBoost.setCheckMarkDrawable(R.drawable.button_checkbox);

        RendererInfo renderer = mDlnaManagerCommon.getRenderer();

        // Exact, case-sensitive matches on the renderer's name pick the super dynamic bass or
        // dynamic bass boost string; any other name keeps the label from the layout.
        if (renderer.getBassBoostName().equals("SDB")
        		|| renderer.getBassBoostName().equals("S.D.B")
        		|| renderer.getBassBoostName().equals("SuperDynamicBass")
        		|| renderer.getBassBoostName().equals("Super Dynamic Bass")) {
        	mDynBassBoost.setText(R.string.wd_super_dynamic_bass);
		} else if (renderer.getBassBoostName().equals("DBB")
				|| renderer.getBassBoostName().equals("D.B.B")
				|| renderer.getBassBoostName().equals("DynamicBassBoost")
				|| renderer.getBassBoostName().equals("Dynamic Bass Boost")) {
			mDynBassBoost.setText(R.string.wd_dynamic_bass_boost);
		}

        updateDynBassBoostSt(getDynBassBoostStatus());
		mDynBassBoost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("Dynamic bass boost push");
				SoundEffect.start(1);
				setChecked_DynBassBoostStatus();
			}
		});

		/* Bass */
		mBassLayout = (LinearLayout)findViewById(R.id.tonecontrol_bass);

		tone_control_text = (TextView)mBassLayout.findViewById(R.id.contents_text);
		tone_control_text.setText(R.string.wd_bass);

		mBassParam = (TextView)mBassLayout.findViewById(R.id.parameter_text);
		updateBassSt();


		bass_minus = (ImageButton)mBassLayout.findViewById(R.id.btn_minus);
		bass_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("Bass Minus push");
				SoundEffect.start(1);
				setBassStatus(false);
			}
		});

		bass_plus = (ImageButton)mBassLayout.findViewById(R.id.btn_plus);
		bass_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("Bass puls push");
				SoundEffect.start(1);
				setBassStatus(true);
			}
		});


		/* Treble */
		mTrebleLayout = (LinearLayout)findViewById(R.id.tonecontrol_treble);

		tone_control_text = (TextView)mTrebleLayout.findViewById(R.id.contents_text);
		tone_control_text.setText(R.string.wd_treble);

		mTrebleParam = (TextView)mTrebleLayout.findViewById(R.id.parameter_text);
		updateTrebleSt();

		treble_minus = (ImageButton)mTrebleLayout.findViewById(R.id.btn_minus);
		treble_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("treble Minus push");
				SoundEffect.start(1);
				setTrebleStatus(false);
			}
		});

		treble_plus = (ImageButton)mTrebleLayout.findViewById(R.id.btn_plus);
		treble_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("treble puls push");
				SoundEffect.start(1);
				setTrebleStatus(true);
			}
		});

		/* Balance */
		mBalanceLayout = (LinearLayout)findViewById(R.id.tonecontrol_barance);

		tone_control_text = (TextView)mBalanceLayout.findViewById(R.id.contents_text);
		tone_control_text.setText(R.string.wd_balance);

		mBaranceParam = (TextView)mBalanceLayout.findViewById(R.id.parameter_text);
		updateBalanceSt();

		balance_left = (ImageButton)mBalanceLayout.findViewById(R.id.btn_left);
		balance_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("barance left push");
				SoundEffect.start(1);
				setBalanceStatus(false);
			}
		});

		balance_right = (ImageButton)mBalanceLayout.findViewById(R.id.btn_right);
		balance_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("barance right push");
				SoundEffect.start(1);
				setBalanceStatus(true);
			}
		});


		/* Source direct */
		mSrcDirect = (CheckedTextView)findViewById(R.id.tonecontrol_src_direct);
		mSrcDirect.setCheckMarkDrawable(R.drawable.button_checkbox);

		// As with bass boost, only the two listed spellings replace the layout's label.
		if (renderer.getSourceDirectName().equals("Source Direct")
				|| renderer.getSourceDirectName().equals("SourceDirect")) {
			mSrcDirect.setText(R.string.wd_source_direct);
		}

		updateSrcDirectSt(getSourceDirectStatus());
		mSrcDirect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("Source direct push");
				SoundEffect.start(1);
				setChecked_SrcDirectStatus();
			}
		});

		/* close button */
		Button button = (Button)findViewById(R.id.list_popup_close);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
				LogUtil.d("close push");
				SoundEffect.start(1);
				dismiss();
			}
		});
	}

	/**
	 * Fetches a fresh ToneStatus into mStatus on every call, so each getter costs one request to
	 * the control. Returns false when the control is not live or gives null; callers read mStatus
	 * only after a true result.
	 */
	private boolean getToneStatus(){
		boolean isGetToneStatus = false;

		if(!mToneCtrlAvailabled){
			return isGetToneStatus;
		}

		mStatus = mToneControl.getToneStatus();

		if (mStatus != null){
			LogUtil.i(
					"SuperDynamicBass : " + mStatus.getSuperDynamicBass() +
					", Bass : " + mStatus.getBass() +
					", Treble : " + mStatus.getTreble() +
					", balance : " + mStatus.getBalance() +
					", SourceDirect : " + mStatus.getSourceDirect());
			isGetToneStatus = true;
		}

		return isGetToneStatus;
	}

	/**
	 * This getter and the four below return the live value, or false or 0 when no status can be
	 * read, so a missing control shows as off, 0 dB and center.
	 */
	private boolean getDynBassBoostStatus() {


		if (getToneStatus()) {

			return mStatus.getSuperDynamicBass();
		}
		else {
			return false;
		}
	}

	private int getBassStatus() {
		if (getToneStatus()) {

			return mStatus.getBass();
		}
		else {
			return 0;
		}
	}

	private int getTrebleStatus() {
		if (getToneStatus()) {

			return mStatus.getTreble();
		}
		else {
			return 0;
		}
	}

	private int getBalanceStatus() {
		if (getToneStatus()) {

			return mStatus.getBalance();
		}
		else {
			return 0;
		}
	}

	private boolean getSourceDirectStatus() {
		if (getToneStatus()) {

			return mStatus.getSourceDirect();
		}
		else {
			return false;
		}
	}

	/**
	 * Toggles from the state just read from the device, not from the checkbox; the checkbox
	 * changes only when notification key 0 arrives.
	 */
	private void setChecked_DynBassBoostStatus() {
				
		if (true == mToneCtrlAvailabled) {
			mToneControl.superDynamicBass(!getDynBassBoostStatus());
		}
	}

	/**
	 * Steps bass by 2 within -10..10. From 8, plus gives 10 and is sent; from 10, plus gives 12,
	 * fails checkValue and nothing is sent. The label changes only when notification key 1
	 * arrives.
	 */
	private void setBassStatus(boolean plus) {
		int input_value = 0;
		if (getToneStatus()) {

			input_value = mStatus.getBass();

			if (plus) {
				input_value += 2;
			}else {
				input_value -= 2;
			}
		}else {
			return;
		}
		
		if(checkValue(input_value, -10, 10)){
			mToneControl.bass(input_value);
		}
	}

	/**
	 * Same rule as bass: a step of 2 within -10..10, with the label refreshed by notification key
	 * 2.
	 */
	private void setTrebleStatus(boolean plus) {
		int input_value = 0;
		if (getToneStatus()) {

			input_value = mStatus.getTreble();

			if (plus) {
				input_value += 2;
			}else {
				input_value -= 2;
			}
		}else {
			return;
		}
		
		if(checkValue(input_value, -10, 10)){
			mToneControl.treble(input_value);
		}
	}

	/**
	 * Balance moves one step at a time within -6..6, and plus is toward the right, so from -1 plus
	 * gives 0, which is shown as center.
	 */
	private void setBalanceStatus(boolean plus) {
		int input_value = 0;
		if (getToneStatus()) {

			input_value = mStatus.getBalance();

			if (plus) {
				input_value += 1;
			}else {
				input_value -= 1;
			}
		}else {
			return;
		}
		
		if(checkValue(input_value, -6, 6)){
			mToneControl.balance(input_value);
		}
	}

	private void setChecked_SrcDirectStatus() {
		
		if (true == mToneCtrlAvailabled) {
			mToneControl.sourceDirect(!getSourceDirectStatus());
		}
	}
	
	/**
	 * Both bounds are inclusive: 10 passes for -10..10, and 11 fails.
	 */
	boolean checkValue(int inputValue, int perfectMinValue, int perfectMaxValue){
		
		boolean inRange = false;
		LogUtil.i("inputValue : " + inputValue + ", Min : " + perfectMinValue + " MAX :" + perfectMaxValue);
		
		if(perfectMinValue <= inputValue &&
				inputValue <= perfectMaxValue){
			inRange = true;
		}
		return inRange;
	}

	/**
	 * If source direct had replaced the check mark, this rebuilds the list from
	 * tone_control_item_list and reruns initialize, which rebinds mDynBassBoost, so the setChecked
	 * below applies to the new view.
	 */
	private void updateDynBassBoostSt(boolean check) {

		if (true == mChangeMark) {
			LinearLayoutEx layout_popup = (LinearLayoutEx) ((RelativeLayoutEx) findViewById(R.id.list_frame)).findViewById(R.id.tone_popup_list);
			layout_popup.removeAllViews();            
			getLayoutInflater().inflate(R.layout.tone_control_item_list, layout_popup);

			initialize();
		}

		mDynBassBoost.setChecked(check);
	}

	private void updateBassSt() {
		StringBuffer sBuf = new StringBuffer();
		// Positive values get a plus sign, negatives keep the minus from the int, and 0 shows
		// bare: 4 gives "+4" followed by the wd_db string, and -4 gives "-4".
		if (getBassStatus() > 0) {
			sBuf.append("+");
		}
		sBuf.append(getBassStatus())
			.append((String)getContext().getString(R.string.wd_db));

		mBassParam.setText(sBuf.toString());
	}

	private void updateTrebleSt() {
		StringBuffer sBuf = new StringBuffer();
		if (getTrebleStatus() > 0) {
			sBuf.append("+");
		}
		sBuf.append(getTrebleStatus())
			.append((String)getContext().getString(R.string.wd_db));

		mTrebleParam.setText(sBuf.toString());
	}

	private void updateBalanceSt() {
		int value = getBalanceStatus();

		StringBuffer sBuf = new StringBuffer();

		// Left is negative and right is positive, shown as the side label followed by the size: -3
		// gives the wd_l string then 3, and 0 gives the wd_center string alone.
		if (value < 0) {
			sBuf.append((String)getContext().getString(R.string.wd_l));
			sBuf.append(Math.abs(value));
		}
		else if (value > 0) {
			sBuf.append((String)getContext().getString(R.string.wd_r));
			sBuf.append(Math.abs(value));
		}
		else {
			sBuf.append((String)getContext().getString(R.string.wd_center));
		}

		mBaranceParam.setText(sBuf.toString());
	}

	private void updateSrcDirectSt(boolean check) {
		mSrcDirect.setChecked(check);

		updateOperation(check);
	}

	/**
	 * With source direct on, every stepper button and value becomes INVISIBLE but keeps its space,
	 * and the boost toggle stops taking clicks and gets the setup_shape mark. With it off, they
	 * become VISIBLE again and the boost row is refreshed, which rebuilds the list if mChangeMark
	 * was set.
	 */
	private void updateOperation(boolean check) {
		int visibility = View.VISIBLE;
		if (true == check) {
			visibility = View.INVISIBLE;
		}

		mDynBassBoost.setClickable(!check);

		if (true == check) {
			mDynBassBoost.setCheckMarkDrawable(R.drawable.setup_shape);
			mChangeMark = true;
		}
		else {
			updateDynBassBoostSt(getDynBassBoostStatus());
		}

		bass_minus.setVisibility(visibility);
		bass_plus.setVisibility(visibility);
		mBassParam.setVisibility(visibility);

		treble_minus.setVisibility(visibility);
		treble_plus.setVisibility(visibility);
		mTrebleParam.setVisibility(visibility);

		balance_left.setVisibility(visibility);
		balance_right.setVisibility(visibility);
		mBaranceParam.setVisibility(visibility);
	}
	
	/**
	 * Only boolean keys 0 (boost) and 4 (source direct) are handled; other keys are ignored.
	 */
	private void update_onNotify(int key, boolean value){
		if(true == mToneCtrlAvailabled){
			switch(key){
			case 0:
				updateDynBassBoostSt(getDynBassBoostStatus());
				break;

			case 4:
				updateSrcDirectSt(getSourceDirectStatus());
				break;
			}
		}
	}
	
	/**
	 * Keys 1, 2 and 3 refresh bass, treble and balance. With no live control, the getters give 0,
	 * so the labels show 0 and center.
	 */
	private void update_onNotify(int key, int value){
		switch(key){
		case 1:
			updateBassSt();
			break;
			
		case 2:
			updateTrebleSt();
			break;
			
		case 3:
			updateBalanceSt();
			break;
		}
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManagerCommon) {
		mDlnaManagerCommon = dlnaManagerCommon;
	}

	/**
	 * Tries sizes from 100 down to 9 and takes the first one whose ascent plus descent is below
	 * the view height and whose text width is below 90% of the view width, capped at textSize_max.
	 * If 40 is the first fit and the cap is 30, it returns 30. If no size fits or v is null, it
	 * returns the cap. A default Paint does the measuring, not the view's own paint.
	 */
	private int setAutoSizedText(View v, int textSize_max) {
		if (v != null) {
			float target_width_f = (float) v.getMeasuredWidth() * (float) 0.9;
			int target_height = v.getMeasuredHeight();
			TextView tv = (TextView) v;

			for (int textSize = 100; textSize > 8; textSize--) {
				Paint p = new Paint();
				p.setTextSize(textSize);
				Paint.FontMetrics metrics = p.getFontMetrics();
				int h = (int) (Math.abs(metrics.ascent) + metrics.descent);

				int w = (int) p.measureText(tv.getText().toString());

				if (target_height > h && target_width_f > w) {
					if (textSize <= textSize_max) {
						return textSize;
					} else {
						return textSize_max;
					}
				}
			}
		}
		return textSize_max;
	}

	/**
	 * Sizes the balance label once the window has focus, because measured sizes are 0 before
	 * layout. The source direct text size, in pixels, is the ceiling, and the result is applied in
	 * pixels as well.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			View v = mBalanceLayout.findViewById(R.id.contents_text);
			if (v != null) {
				int textSize_max = (int) mSrcDirect.getTextSize();
				int textSize = setAutoSizedText(v, textSize_max);
				TextView tv = (TextView) v;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}

}
