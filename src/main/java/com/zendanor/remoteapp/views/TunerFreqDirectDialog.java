/*
 * Shows a keypad dialog for typing a tuner frequency and choosing AM or FM. The digit, dot and
 * clear keys edit the text view, and addNumerical limits the shape of the input. The Enter key
 * only forwards the click to the listener set through setOnEnterClickListener. Band choice and
 * AM/FM button visibility are kept in fields, so they can be set before onCreate and are applied
 * there once isCreated is true. Band 0 shows kHz, band 1 shows MHz, and any other band clears the
 * unit text.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;

public class TunerFreqDirectDialog extends CommonDialog  implements View.OnClickListener{
	
	public static final int BAND_NONE = -1;

	/**
	 * The declared ranges meet without overlap: FM goes up to 499.99 and AM starts at 500.
	 */
	public static final float AM_MIN_FREQ = 500;
	public static final float AM_MAX_FREQ = 9999.99f;

	public static final float FM_MIN_FREQ = 0;
	public static final float FM_MAX_FREQ = 499.99f;


	private DialogManager mDialogManager;
	private TextView mFreqEditText;
	private TextView mFreqHz;
	private int mSelectedBand  = BAND_NONE;

	/**
	 * Held here until onCreate can apply them to the buttons.
	 */
	private int mVisibleAM = View.VISIBLE;
	private int mVisibleFM = View.VISIBLE;

	private android.view.View.OnClickListener mEnterListener;

	/**
	 * Used for alerts from requestAlertDialog; pressing any alert button closes the alert through
	 * the manager.
	 */
	private DialogInterface.OnClickListener mDialogClkListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			if (mDialogManager != null) {
				mDialogManager.dismissDialog();
			}
		}
	};

	/**
	 * Set in onCreate; until then, the band and visibility setters only store their values.
	 */
	private boolean isCreated = false;

	public TunerFreqDirectDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuner_freq_direct);
		isCreated = true;

		mDialogManager = new DialogManager(getContext());

		mFreqEditText = (TextView)findViewById(R.id.freq_editview);
		mFreqHz = (TextView)findViewById(R.id.freq_hz);

		// [CLOSE]ボタン
		Button button = (Button)findViewById(R.id.list_popup_close);
		button.setClickable(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				SoundEffect.start(1);
				dismiss();
			}
		});

		((Button)findViewById(R.id.button_enter)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_0)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_1)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_2)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_3)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_4)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_5)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_6)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_7)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_8)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_9)).setOnClickListener(this);
		((Button)findViewById(R.id.button_AM)).setOnClickListener(this);
		((Button)findViewById(R.id.button_FM)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_clear)).setOnClickListener(this);
		((Button)findViewById(R.id.button_number_dot)).setOnClickListener(this);

		// Applies the values set before creation, visibility first and then the band.
		setBandButtonVisiblety(mVisibleAM,mVisibleFM);

		setBandSelect(mSelectedBand);
	}

	@Override
	public void onClick(View v) {
		SoundEffect.start(1);
		int id = v.getId();
		if (id == R.id.button_enter) {
			if (mEnterListener != null) {
				mEnterListener.onClick(v);
			}
		} else if (id == R.id.button_number_0) {
			addNumerical("0");
		} else if (id == R.id.button_number_1) {
			addNumerical("1");
		} else if (id == R.id.button_number_2) {
			addNumerical("2");
		} else if (id == R.id.button_number_3) {
			addNumerical("3");
		} else if (id == R.id.button_number_4) {
			addNumerical("4");
		} else if (id == R.id.button_number_5) {
			addNumerical("5");
		} else if (id == R.id.button_number_6) {
			addNumerical("6");
		} else if (id == R.id.button_number_7) {
			addNumerical("7");
		} else if (id == R.id.button_number_8) {
			addNumerical("8");
		} else if (id == R.id.button_number_9) {
			addNumerical("9");
		} else if (id == R.id.button_AM) {
			setBandSelect(0);
		} else if (id == R.id.button_FM) {
			setBandSelect(1);
		} else if (id == R.id.button_number_clear) {
			clearNumber();
		} else if (id == R.id.button_number_dot) {
			addNumerical(".");
		}

	}

	/**
	 * Limits input to four whole digits, one dot and two decimals. A dot on empty input becomes
	 * "0.", and a second dot is dropped. Once a dot is present, a digit is refused if there are
	 * already two decimals, so "87.50" refuses "1". Without a dot, a fifth digit is refused but a
	 * dot is still accepted, so "1234" becomes "1234.".
	 */
	private void addNumerical(String value){
		String inputStr = (String)mFreqEditText.getText();
		String resultStr = mFreqEditText.getText() + value;

		if(value.equals(".")){
			if(inputStr.length() == 0) {
				value = "0" + value;
			} else if(inputStr.indexOf(".") != -1)
					return;
		} else if(inputStr.indexOf(".") != -1){
			String chkStr[] = inputStr.split("\\.");
			if(chkStr.length >= 2) {
				if(chkStr[1].length() >= 2)
					return;
			}
		}else {
			if(inputStr.length() >= 4)
				return;
		}
		mFreqEditText.setText(mFreqEditText.getText() + value);
	}

	public void setOnEnterClickListener(android.view.View.OnClickListener l){
		mEnterListener = l;
	}

	public void setBandSelect(int select) {
		mSelectedBand = select;
		if(isCreated) {
			if(0 == mSelectedBand) {
				((Button)findViewById(R.id.button_AM)).setSelected(true);
				((Button)findViewById(R.id.button_FM)).setSelected(false);
				setHzText("kHz");
			} else if (1 == mSelectedBand){
				((Button)findViewById(R.id.button_AM)).setSelected(false);
				((Button)findViewById(R.id.button_FM)).setSelected(true);
				setHzText("MHz");
			} else {
				setHzText("");
			}
		}
	}

	/**
	 * If either button is INVISIBLE, both become INVISIBLE, so one band button never shows alone;
	 * other values, GONE included, are kept as given.
	 */
	public void setBandButtonVisiblety(int visi_am, int visi_fm){
		mVisibleAM = visi_am;
		mVisibleFM = visi_fm;
		if(visi_am == View.INVISIBLE || visi_fm == View.INVISIBLE) {
			mVisibleAM = View.INVISIBLE;
			mVisibleFM = View.INVISIBLE;
		}
		if(isCreated) {
			((Button)findViewById(R.id.button_AM)).setVisibility(mVisibleAM);
			((Button)findViewById(R.id.button_FM)).setVisibility(mVisibleFM);
		}
	}

	public int getBandSelect() {
		return mSelectedBand;
	}

	/**
	 * Needs onCreate to have run; clearNumber, by contrast, checks for the view first.
	 */
	public void setFreqString(String inputFreq) {
		mFreqEditText.setText(inputFreq);
	}

	public String getFreqString() {
		return (String)mFreqEditText.getText();
	}

	public void setHzText(String setHz) {
		mFreqHz.setText(setHz);
	}

	public String getHzText() {
		return (String)mFreqHz.getText();
	}

	/**
	 * Needs onCreate to have run, because that is where mDialogManager is created.
	 */
	public void requestAlertDialog(DialogManager.Alert alert){
		mDialogManager.createAlertDialog(alert, mDialogClkListener);
		mDialogManager.show();
	}

	public void clearNumber() {
		if(mFreqEditText != null) {
			mFreqEditText.setText("");
		}
	}

	/**
	 * Can empty the entry before showing, then shows through the base class at the given side.
	 */
	public void show(boolean number_clear ,ShowSide side) {
		if(number_clear) {
			clearNumber();
		}
		super.show(side);
	}
}
