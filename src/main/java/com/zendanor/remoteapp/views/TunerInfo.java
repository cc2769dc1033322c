/*
 * Shows the receiver's tuner state (band, frequency with unit, frequency block, station name,
 * preset number and name) and a button that opens a frequency-direct dialog. Values arrive through
 * the TunerListener callbacks as integer keys, and onNotify routes them to setters that write text
 * and switch the frequency, unit and block views between visible and invisible. The mBandName
 * field, written by setTunerBand, decides how setTunerFreqblock treats an empty block. The setters
 * rely on views looked up in onFinishInflate, so they must be called after inflation. Around a
 * view rearrange, onPreViewRearrange stores view texts, the band name and the dialog in
 * SaveStates, and onPostViewRearrange reads them back under the same keys.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.TunerListener;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;

public class TunerInfo extends CommonRelativeLayout
		implements
			View.OnClickListener,
			TunerListener {

	/**
	 * Keys shared by onPreViewRearrange and onPostViewRearrange; a value survives a rearrange only
	 * if both methods use the same key for it.
	 */
	private static final String KEY_SAVE_FREQ_VALUE = "Key_Save_TunerInfo_Freq_Value";
	private static final String KEY_SAVE_FREQblock_VALUE = "Key_Save_TunerInfo_Freqblock_Value";
	private static final String KEY_SAVE_FREQHz_VALUE = "Key_Save_TunerInfo_FreqHz_Value";
	private static final String KEY_SAVE_TUNERMODE_VALUE = "Key_Save_TunerInfo_TunerMode_Value";
	private static final String KEY_SAVE_STATIONNAME_VALUE = "Key_Save_TunerInfo_StationName_Value";
	private static final String KEY_SAVE_PRESETNO_VALUE = "Key_Save_TunerInfo_PresetNo_Value";
	private static final String KEY_SAVE_PRESETNAME_VALUE = "Key_Save_TunerInfo_PresetName_Value";
	private static final String KEY_SAVE_BANDNAME = "Key_Save_TunerInfo_BandName";
	private static final String KEY_SAVE_FEQDIRECT_DIALOG = "Key_Save_TunerInfo_FreqDirectDialog";
	private static final String KEY_SAVE_FEQDIRECT_VISIBLE = "Key_Save_TunerInfo_FreqDirectVisible";

	private TextView mTunerFreq;
	private TextView mTunerFreqMhzKhz;
	private TextView mTunerMode;
	private TextView mTunerFreqblock;
	private TextView mTunerStationNameSh;
	private TextView mTunerPresetNo;
	private TextView mTunerPresetName;
	/**
	 * Band label chosen by setTunerBand from string resources, or empty for an unknown band code;
	 * setTunerFreqblock compares it with the literals "DAB" and "DA".
	 */
	private String mBandName;
	private TunerFreqDirectDialog mTFDDialog;
	private Button mButtonFreqDirect;

	/**
	 * Remembered visibility for the frequency-direct button, so it can be applied to a button
	 * found at inflation or supplied later; it starts hidden.
	 */
	private int mFreqDirectVisible = View.INVISIBLE;

	public TunerInfo(Context context) {
		super(context);
	}

	public TunerInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TunerInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Child views are looked up here, so setters that run before this find null fields; the dialog
	 * built here may later be swapped for the instance restored in onPostViewRearrange.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTunerFreq = (TextView) findViewById(R.id.tunerfreq);
		mTunerFreqMhzKhz = (TextView) findViewById(R.id.tunerfreq_mhz_khz);
		mTunerMode = (TextView) findViewById(R.id.tunermode);
		mTunerStationNameSh = (TextView) findViewById(R.id.tuner_station_name_sh);
		mTunerPresetNo = (TextView) findViewById(R.id.tuner_preset_no);
		mTunerPresetName = (TextView) findViewById(R.id.tuner_preset_name);
		mTunerFreqblock = (TextView) findViewById(R.id.tunerfreqblock);
		mButtonFreqDirect = (Button) findViewById(R.id.button_freq_direct);
		if (mButtonFreqDirect != null) {
			mButtonFreqDirect.setOnClickListener(this);
			// Applies any visibility already set through setFreqDirectEnabled before inflation
			// finished.
			mButtonFreqDirect.setVisibility(mFreqDirectVisible);
		}
		mTFDDialog = new TunerFreqDirectDialog(getContext(), R.style.AnimDialogBgDim);
	}
	
	/**
	 * Lets a button outside this layout act as the frequency-direct button, wiring this view as
	 * its click listener and applying the remembered visibility.
	 */
	public void setButtonFreqDirect(Button btn) {
		mButtonFreqDirect = btn;
		if (mButtonFreqDirect != null) {
			mButtonFreqDirect.setOnClickListener(this);
			mButtonFreqDirect.setVisibility(mFreqDirectVisible);
		}
	}
	
	public TunerFreqDirectDialog getTunerFreqDirectDialog() {
		return mTFDDialog;
	}

	@Override
	public void onClick(View v) {
		// The sound plays for every click, before the id is checked.
		SoundEffect.start(1);

		 if (v.getId() == R.id.button_freq_direct) {
			 mTFDDialog.show(true, CommonDialog.ShowSide.RIGHT);
		 }
	}
	
	/**
	 * A blank or whitespace-only frequency also clears the unit and block texts, so no stale "MHz"
	 * or block label stays next to an empty frequency; the frequency text itself is written in
	 * both cases.
	 */
	public void setTunerFreq(String freq){
		if (mTunerFreq != null) {
			if(freq.trim().length() == 0){
				mTunerFreqMhzKhz.setText("");
				mTunerFreqblock.setText("");
			}
			mTunerFreq.setText(freq);
		}
	}
	
	public void setTunerStationNameSh(String freq){
		if (mTunerStationNameSh != null) {
			mTunerStationNameSh.setText(freq);
		}
	}
	
	public void setPresetNo(String preset_no){
		if (mTunerPresetNo != null) {
			mTunerPresetNo.setText(preset_no);
		}
	}
	
	public void setPresetName(String preset_name){
		if (mTunerPresetName != null) {
			mTunerPresetName.setText(preset_name);
		}
	}
	
	public String getBandName(){
		return mBandName;
	}
	
	/**
	 * Joins frequency and unit with a space; for example "87.50" and "MHz" give "87.50 MHz".
	 */
	public String getFrequency(){
		StringBuffer freqInfo = new StringBuffer();
		if(mTunerFreq != null){
			freqInfo.append(mTunerFreq.getText().toString());
			freqInfo.append(" ");
		}
		if(mTunerFreqMhzKhz != null){
			freqInfo.append(mTunerFreqMhzKhz.getText().toString());
		}
		return freqInfo.toString();
	}
	
	/**
	 * Returns the block text only when both the frequency and block views exist, otherwise an
	 * empty string.
	 */
	public String getFreqblock(){
		StringBuffer freqInfo = new StringBuffer();
		if(mTunerFreq != null && mTunerFreqblock != null){
			freqInfo.append(mTunerFreqblock.getText().toString());
		}
		return freqInfo.toString();
	}
	
	/**
	 * A non-blank block shows the block, frequency and unit views and forces the unit to "MHz". A
	 * blank block hides the block view only when the band name is exactly "DAB" or "DA"; for any
	 * other band the visibility is left unchanged. The block text is written in every case.
	 */
	public void setTunerFreqblock(String freqblock){
		if(mTunerFreqblock != null){
			if(freqblock.trim().length() > 0){
				mTunerFreqblock.setVisibility(View.VISIBLE);
				mTunerFreq.setVisibility(View.VISIBLE);
				mTunerFreqMhzKhz.setVisibility(View.VISIBLE);
				mTunerFreqMhzKhz.setText("MHz");
			}else{
				if("DAB".equals(mBandName) || "DA".equals(mBandName)){
					mTunerFreqblock.setVisibility(View.INVISIBLE);
					mTunerFreq.setVisibility(View.VISIBLE);
					mTunerFreqMhzKhz.setVisibility(View.VISIBLE);
				}
			}
			mTunerFreqblock.setText(freqblock);
		}
	}

	/**
	 * Codes map as 0 to AM with "kHz", 1 to FM with "MHz", 2 to DAB with "MHz", and 3 to Sirius
	 * with no unit; for example, 1 shows "MHz" and makes the frequency, unit and block views
	 * visible. Any other code leaves the band name empty and hides all three views.
	 */
	public void setTunerBand(int bandInt) {
		mBandName = "";
		int visibility = View.INVISIBLE;
		// Clearing the unit first is what leaves code 3 and unknown codes with a blank unit.
		mTunerFreqMhzKhz.setText("");
		if (mTunerMode != null) { 
			switch (bandInt) {
			case 0:
				mBandName = getContext().getString(R.string.wd_am);
				visibility = View.VISIBLE;
				mTunerFreqMhzKhz.setText("kHz");
				break;
			case 1:
				mBandName = getContext().getString(R.string.wd_fm);
				visibility = View.VISIBLE;
				mTunerFreqMhzKhz.setText("MHz");
				break;
			case 2:
				mBandName = getContext().getString(R.string.wd_dab);
				visibility = View.VISIBLE;
				mTunerFreqMhzKhz.setText("MHz");
				break;
			case 3:
				mBandName = getContext().getString(R.string.subtitle_sirius);
				visibility = View.VISIBLE;
				break;
			default:
				break;
			}
			
			mTunerFreqMhzKhz.setVisibility(visibility);
			mTunerFreq.setVisibility(visibility);
			mTunerFreqblock.setVisibility(visibility);
			mTunerMode.setText(mBandName);
		}
	}
	
	/**
	 * Mode text is shown first. When the frequency is blank or its view is missing, the three
	 * views are made visible and the unit text is not touched.
	 */
	public void setTunerMode(String mode){

		mTunerMode.setText(mode);
		int visibility = View.VISIBLE;
		// True when there is no frequency to label, which skips the unit selection below.
		boolean targetFreq = (mTunerFreq == null || mTunerFreq.getText().toString().trim().length() == 0);
		if(!targetFreq){
			// Modes are matched ignoring case, so "fm" with frequency "90.1" gets "MHz"; a mode
			// other than AM, FM, DAB or DA hides the views and clears the unit.
			if(mode.equalsIgnoreCase("AM")){
				visibility = View.VISIBLE;
				mTunerFreqMhzKhz.setText("kHz");
			}else if(mode.equalsIgnoreCase("FM")){
				visibility = View.VISIBLE;
				mTunerFreqMhzKhz.setText("MHz");
			}else if(mode.equalsIgnoreCase("DAB") || mode.equalsIgnoreCase("DA")){
				visibility = View.VISIBLE;
				mTunerFreqMhzKhz.setText("MHz");
			}else{
				visibility = View.INVISIBLE;
				mTunerFreqMhzKhz.setText("");
			}
		}
		
		mTunerFreqMhzKhz.setVisibility(visibility);
		mTunerFreq.setVisibility(visibility);
		mTunerFreqblock.setVisibility(visibility);
	}

	// --------------------------------------
	// TunerListener
	// --------------------------------------

	@Override
	public void refresh(DlnaManagerCommon dmc) {
	}

	@Override
	public void onNotify(int key, int val) {
		LogUtil.v("key=" + key + " val=" + val);

		// Key 10 carries the band code handled by setTunerBand; other integer keys are only
		// logged.
		switch (key) {
		case 10:
			setTunerBand(val);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int key, String val) {
		LogUtil.v("key=" + key + " val=" + val);

		// String keys map as 11 to frequency, 28 to block, 26 to preset number, 27 to preset name
		// and 19 to station name; other keys are ignored.
		switch (key) {
		case 11:
			setTunerFreq(val);
			break;
		case 28:
			// A non-blank block gets a trailing colon, so "5A" is shown as "5A:"; a blank value is
			// passed on unchanged so setTunerFreqblock still sees it as empty.
			if (val.trim().length() > 0) {
				setTunerFreqblock(val + ":");
			} else {
				setTunerFreqblock(val);
			}
			break;
		case 26:
			setPresetNo(val);
			break;
		case 27:
			setPresetName(val);
			break;
		case 19:
			setTunerStationNameSh(val);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int key, boolean val) {
		LogUtil.v("key=" + key + " val=" + val);
	}

	@Override
	public void onTunerStatusObtained(AbsTunerStatus ats) {
	}

	@Override
	public void onResultFrequencyDirect(boolean result, int code, String message) {
	}

	@Override
	public void onTunerXmStatusObtained(TunerXmStatus status) {
	}

	@Override
	public void onResultFrequencyDirectXm(boolean result, int code, String message) {
	}

	@Override
	public void onTunerHdRadioStatusObtained(TunerHdRadioStatus hrs) {
	}

	@Override
	public void onResultFrequencyDirectHdRadio(boolean result, int code,
			String message) {
	}

	@Override
	public void onResultFrequencyDirectSirius(boolean result, int code, String message) {
	}

	@Override
	public void onTunerSiriusStatusObtained(TunerSiriusStatus status) {
	}

	/**
	 * The value is stored even when no button exists yet, so onFinishInflate or
	 * setButtonFreqDirect can apply it later.
	 */
	public void setFreqDirectEnabled(int visibility) {
		mFreqDirectVisible = visibility;
		if (mButtonFreqDirect != null) {
			mButtonFreqDirect.setVisibility(mFreqDirectVisible);
		}
	}
	@Override
	public void onPreViewRearrange(SaveStates outState) {
		super.onPreViewRearrange(outState);

		// View contents are saved under the keys that onPostViewRearrange reads back, together
		// with the band name and the dialog.
		outState.save(this, KEY_SAVE_FREQ_VALUE, mTunerFreq);
		outState.save(this, KEY_SAVE_FREQblock_VALUE, mTunerFreqblock);
		outState.save(this, KEY_SAVE_FREQHz_VALUE, mTunerFreqMhzKhz);
		outState.save(this, KEY_SAVE_TUNERMODE_VALUE, mTunerMode);
		outState.save(this, KEY_SAVE_STATIONNAME_VALUE, mTunerStationNameSh);
		outState.save(this, KEY_SAVE_PRESETNO_VALUE, mTunerPresetNo);
		outState.save(this, KEY_SAVE_PRESETNAME_VALUE, mTunerPresetName);
		outState.save(this, KEY_SAVE_BANDNAME, mBandName);
		outState.save(this, KEY_SAVE_FEQDIRECT_DIALOG, mTFDDialog);
	}

	@Override
	public void onPostViewRearrange(SaveStates inState) {
		super.onPostViewRearrange(inState);

		inState.restoreView(this, KEY_SAVE_FREQ_VALUE, mTunerFreq);
		inState.restoreView(this, KEY_SAVE_FREQblock_VALUE, mTunerFreqblock);
		inState.restoreView(this, KEY_SAVE_FREQHz_VALUE, mTunerFreqMhzKhz);
		inState.restoreView(this, KEY_SAVE_TUNERMODE_VALUE, mTunerMode);
		inState.restoreView(this, KEY_SAVE_STATIONNAME_VALUE, mTunerStationNameSh);
		inState.restoreView(this, KEY_SAVE_PRESETNO_VALUE, mTunerPresetNo);
		inState.restoreView(this, KEY_SAVE_PRESETNAME_VALUE, mTunerPresetName);

		// Band name and dialog are read back as values rather than as views, and the dialog field
		// is replaced by the restored instance.
		mBandName = inState.getStringValue(this, KEY_SAVE_BANDNAME);
		mTFDDialog = (TunerFreqDirectDialog) inState.getClassValue(this, KEY_SAVE_FEQDIRECT_DIALOG,
				TunerFreqDirectDialog.class);
	}
}
