/*
 * Tuner panel for an XM-style source that turns button presses into TunerXmControl calls for the
 * current zone and shows a popup list of preset stations for direct recall. refresh creates the
 * control, decides which control groups are visible from the renderer API version and the tuner
 * shortcut capabilities, and wires the frequency-entry dialog. onClick sends preset and tuning
 * steps, or starts a PresetStationTask whose listener shows a progress dialog, fills the popup and
 * clears the busy flags. mIsPaused gates every click, while mFlagAsync and mIsShowList stop
 * overlapping list loads. These flags, the dialogs and the task are saved before a view rearrange
 * and restored afterwards, with listeners attached again.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.TunerPresetXMStationsArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.TunerPreset;
import com.zendanor.remoteapp.service.TunerPresetList;
import com.zendanor.remoteapp.service.TunerXmControl;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.PopupListDialog;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TunerXm extends BaseTuner {
	/**
	 * Splits the parsed frequency into bands: for a tail of "009870", f1 is 98 (below 200), so the
	 * entry shows as FM "   98.70MHz". For "153000", f1 is 1530, so it shows as AM "   1530kHz"
	 * and f2 is not used.
	 */
	private static final int AM_FM_THRESHOLD_VALUE = 200;

	/**
	 * Keys under which onPreViewRearrange stores state in SaveStates and onPostViewRearrange reads
	 * it back.
	 */
	private static final String KEY_SAVE_ISPAUSE = "Key_Save_TunerSirius_IsPaused";
	private static final String KEY_SAVE_ISSHOWLIST = "Key_Save_TunerSirius_IsShowList";
	private static final String KEY_SAVE_FLAGASYNC = "Key_Save_TunerSirius_FlagAsync";
	private static final String KEY_SAVE_DIALOG = "Key_Save_TunerSirius_Dialog";
	private static final String KEY_SAVE_PROGRESSDIALOG = "Key_Save_TunerSirius_ProgressDialog";
	private static final String KEY_SAVE_PRESETSTATION_TASK = "Key_Save_TunerSirius_PresetStationTask";

	private ImageButton mButtonMinus;
	private ImageButton mButtonPlus;
	private ImageButton mButtonDown;
	private ImageButton mButtonUp;
	private Button mButtonStation;

	/**
	 * True while a PresetStationTask is loading, so a second station press cannot start another
	 * load; the listener's onFinish and onCancelled clear it.
	 */
	private volatile boolean mFlagAsync = false;

	private View mTunePartition;
	private View mTuneButtons;
	private View mTuneText;

	private View mPresetPartition;
	private View mPresetButtons;
	private View mPresetText;

	private PopupListDialog mDialog;
	private TunerXmControl mTunerControl;

	private boolean mIsShowList  = false;
	/**
	 * Starts true, so clicks are ignored until the first refresh sets it false; onPaused sets it
	 * true again.
	 */
	private boolean mIsPaused = true;

	private TransparentProgressDialog mProgress;
	/**
	 * Held so onPaused can cancel a load that is still running.
	 */
	private PresetStationTask mPresetStationTask = null;

	public TunerXm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TunerXm(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }


	public TunerXm(Context context) {
		super(context);
	}

	@Override
	public void onPaused() {
		super.onPaused();
	  	LogUtil.IN();

		// Set before the cleanup below, so button presses are ignored from here on.
		mIsPaused = true;	
		
	  	// cancel(true) makes the task's onCancelled run, which notifies the listener so the flags
	  	// and progress dialog are reset.
	  	if ((mPresetStationTask != null) && (mPresetStationTask.getStatus() != AsyncTask.Status.FINISHED)) {	
	  		mPresetStationTask.cancel(true);
	  		mPresetStationTask = null;
	  	}

	  	if (mDialog != null && mDialog.isShowing())
	  		mDialog.dismiss();		
	}


	@Override
 	protected void onFinishInflate() {
		super.onFinishInflate();
		mButtonMinus = (ImageButton) findViewById(R.id.button_minus);
		mButtonPlus = (ImageButton) findViewById(R.id.button_plus);
		mButtonStation = (Button) findViewById(R.id.button_station);
		mButtonDown = (ImageButton) findViewById(R.id.button_down);
		mButtonUp = (ImageButton) findViewById(R.id.button_up);
		// All five buttons send their clicks to this view's onClick, which tells them apart by
		// view id.
		mButtonMinus.setOnClickListener(this);
		mButtonPlus.setOnClickListener(this);
		mButtonStation.setOnClickListener(this);
		mButtonDown.setOnClickListener(this);
		mButtonUp.setOnClickListener(this);

		mTunePartition = findViewById(R.id.partition_tune);
		mTuneButtons = findViewById(R.id.layout_tuning);
		mTuneText = findViewById(R.id.text_tuner_control);

		mPresetPartition = findViewById(R.id.partition_preset);
		mPresetButtons = findViewById(R.id.layout_preset);
		mPresetText = findViewById(R.id.text_tuner_preset);
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManagerCommon) {
		super.refresh(dlnaManagerCommon);
		
		mIsPaused = false;

		// Created once and reused; uninit and onPreViewRearrange null it so that a later refresh
		// makes a new one.
		if(mTunerControl == null){
			mTunerControl = dlnaManagerCommon.createTunerXmControl(this);
		}

		//band
		getTunerInfo().getTunerFreqDirectDialog().setBandButtonVisiblety(View.INVISIBLE, View.INVISIBLE);

		// Visibility is only changed for API version 200 and above; older renderers keep the
		// layout's own visibility.
		if(dlnaManagerCommon.getRenderer().getApiVersion() >= 200){
			if(mTunerShortcut != null){
				if (mTunerShortcut.hasTuneUpDown()) {
					mTunePartition.setVisibility(View.VISIBLE);
					mTuneButtons.setVisibility(View.VISIBLE);
					mTuneText.setVisibility(View.VISIBLE);
				} else {
					mTunePartition.setVisibility(View.INVISIBLE);
					mTuneButtons.setVisibility(View.INVISIBLE);
					mTuneText.setVisibility(View.INVISIBLE);
				}
				if (mTunerShortcut.hasPresetUpDown()) {
					mPresetButtons.setVisibility(View.VISIBLE);
					mPresetText.setVisibility(View.VISIBLE);
					mPresetPartition.setVisibility(View.VISIBLE);
				} else {
					mPresetButtons.setVisibility(View.INVISIBLE);
					mPresetText.setVisibility(View.INVISIBLE);
					mPresetPartition.setVisibility(View.INVISIBLE);
				}
				if (mTunerShortcut.isAvailablePresetCall()) {
					mButtonStation.setVisibility(View.VISIBLE);
				} else {
					mButtonStation.setVisibility(View.INVISIBLE);
				}
			}else{
				// With no shortcut info only the tune group is hidden; the preset group and
				// station button stay as they were.
				getTunerInfo().getTunerFreqDirectDialog().setBandButtonVisiblety(View.INVISIBLE, View.INVISIBLE);
				mTunePartition.setVisibility(View.INVISIBLE);
				mTuneButtons.setVisibility(View.INVISIBLE);
				mTuneText.setVisibility(View.INVISIBLE);
			}
		}
		
		//Frequency
		getTunerInfo().getTunerFreqDirectDialog().setOnEnterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TunerFreqDirectDialog freqDialog = getTunerInfo().getTunerFreqDirectDialog();
				String inputText = freqDialog.getFreqString();
				int zone = mZone;
				
				try {
					mTunerControl.frequencyDirect(zone, inputText);

				} catch (Exception e) {
				}

				freqDialog.clearNumber();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Returns before the base handler and the click sound, so a paused panel does nothing at
		// all.
		if (mIsPaused)
			return;
		
		super.onClick(view);
		SoundEffect.start(1);
	  	int zone = mZone;

	  	// Null until the first refresh, and again after uninit or a view rearrange.
	  	if (mTunerControl == null)
	  		return;

	  	int viewId = view.getId();

	  	// Minus and down send 1, while plus and up send 0, to presetChannel and tuning.
	  	if (viewId == R.id.button_minus) {
			mTunerControl.presetChannel(zone, 1);

		} else if (viewId == R.id.button_plus) {
			mTunerControl.presetChannel(zone, 0);

		} else if (viewId == R.id.button_down) {
			mTunerControl.tuning(zone, 1);

		} else if (viewId == R.id.button_up) {
			mTunerControl.tuning(zone, 0);

		} else if (viewId == R.id.button_station) {
			// mIsShowList stays true until the listener's onFinish or onCancelled, so repeated
			// presses during a load are dropped.
			if(!mIsShowList) {
				mIsShowList = true;

				// The popup is built only once and reused for every later list.
				if (mDialog == null) {
					mDialog = new PopupListDialog(this.getContext(), R.style.AnimDialog, R.layout.list_popup);
					mDialog.setTitle(R.string.wd_select_one);
				}

				if(!mFlagAsync){
					mFlagAsync = true;
					mPresetStationTask = new PresetStationTask(mDlnaManagerCommon);
					mPresetStationTask.setListener(new PresetStationTaskListener());
					mPresetStationTask.execute(new Void[]{null});
				}
			}
		}
	}

    /**
     * The task invokes these callbacks from onPreExecute, onPostExecute and onCancelled, so they
     * run on the UI thread and may touch views and dialogs.
     */
    private class PresetStationTaskListener implements PresetStationTask.onListener {

		@Override
		public void onStart() {
			//progress
			mProgress = new TransparentProgressDialog(getContext());
			mProgress.setCancelable(true);
			mProgress.show();
		}


		@Override
		public void onFinish(List<PresetStationsItem> items) {
			// A null list comes from a preset with a null param; no popup is shown then, but the
			// progress dialog is still dismissed and the flags are cleared.
			if (items != null) {
				// set up list
				TunerPresetXMStationsArrayAdapter adapter = new TunerPresetXMStationsArrayAdapter(getContext(), items);
				mDialog.setArrayAdapter(adapter);
				// add listener
				setPresetStationDialogListeners();
				// show list
				mDialog.show(CommonDialog.ShowSide.RIGHT);
			}

			mProgress.dismiss();

			mFlagAsync = false;
			mIsShowList = false;
		}


		@Override
		public void onCancelled() {
			LogUtil.IN();

			if(mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
				mProgress = null;
			}

			mFlagAsync = false;
			mIsShowList = false;
		}
    }

    /**
     * Called after a new adapter is set and after a view rearrange, so item clicks reach this
     * instance. The chosen item's table value is passed to presetCall for the current zone.
     */
    private void setPresetStationDialogListeners() {
		if (mDialog == null) {
			return;
		}

		mDialog.setListItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	SoundEffect.start(1);

            	//Preset
            	String table = ((PresetStationsItem)parent.getItemAtPosition(position)).getTable();
            	mTunerControl.presetCall(mZone, table);

            	mDialog.dismiss();
            }
		});
	}

	/**
	 * Static, so it holds no reference to the view; results reach the view only through the
	 * listener, which can be swapped after a rearrange. It builds its own TunerXmControl with a
	 * null listener.
	 */
	private static class PresetStationTask extends AsyncTask<Void, Void, List<PresetStationsItem>> {
		interface onListener {
			void onStart();
			void onCancelled();
			void onFinish(List<PresetStationsItem> items);
		}

		private DlnaManagerCommon mDlnaManagerCommon;
		private TunerXmControl mTunerControl;
		private onListener mListener;

		PresetStationTask(DlnaManagerCommon dlnaManagerCommon) {
			mDlnaManagerCommon = dlnaManagerCommon;
			mTunerControl = mDlnaManagerCommon.createTunerXmControl(null);
		}

		public void setListener(onListener listener) {
			mListener = listener;
		}
		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onStart();
			}
		}

		@Override
		protected List<PresetStationsItem> doInBackground(Void... params) {
	    	List<PresetStationsItem> items = createPresetStationItems();
			return items;
		}

		private List<PresetStationsItem> createPresetStationItems() {
	    	// The list is fetched in one call, and the task's control is released right away,
	    	// before parsing starts.
	    	TunerPresetList list = mTunerControl.getTunerPresetList();
	    	mTunerControl.unInit();

	    	List<PresetStationsItem> items = new ArrayList<PresetStationsItem>();
	    	if (list != null) {
	    		int size = list.getSize();
	    		for (int i = 0; i < size; i++) {
	    			TunerPreset preset = list.getTunerPreset(i);

	    			// Presets whose table is "OFF", or that are flagged to skip, are left out of
	    			// the list.
	    			if (preset.getTable().equalsIgnoreCase("OFF") || preset.getSkip())
	    				continue;

	    			// first 9 chars: station letters, last 6 digits: frequency
	    			String param = preset.getParam();
	    			// A single null param discards the whole list, and onFinish then gets null.
	    			if (param == null) {
	    				LogUtil.w("param == null");
	    				return null;
	    			}
					String letters, freq;
					// A non-empty param must hold at least 9 characters, followed by at least 6
					// more after trimming, and those 6 must be digits. Otherwise substring or
					// Integer.valueOf throws. The last 6 characters split into a 4-digit f1 and a
					// 2-digit f2.
					if (!param.equals("")) {
						letters = param.substring(0, 9).trim();
						param = param.substring(9).trim();
						String f1 = param.substring(param.length() - 6, param.length() - 2);
						String f2 = param.substring(param.length() - 2);

						// FM
						if (Integer.valueOf(f1) < AM_FM_THRESHOLD_VALUE) {
							freq = String.format("%5d.%02dMHz", Integer.valueOf(f1), Integer.valueOf(f2));
						}

						// AM
						else {
							freq = String.format("%7dkHz", Integer.valueOf(f1));
						}
					} else {
						// An empty param still produces an item, with no letters and no frequency.
						letters = null;
						freq = null;
					}

	    			items.add(new PresetStationsItem(preset.getTable(), null, freq, letters));
	    		}
	    	}
			return items;
		}

		@Override
		protected void onPostExecute(List<PresetStationsItem> items) {
			if (mListener != null) {
				mListener.onFinish(items);
			}
		}
		@Override
		protected void onCancelled() {
			if (mListener != null) {
				mListener.onCancelled();
			}
		}
	}

	@Override
	void uninit() {
		// The control is released before the base class cleanup.
		if (mTunerControl != null) {
			mTunerControl.unInit();
			mTunerControl = null;
		}

		super.uninit();
	}

	@Override
	public void onRendererConnectionChanged(boolean isConnected) {
		// No action is taken on either connection state.
		if (isConnected) {
		}
	}

	@Override
	public void onResultFrequencyDirectXm(boolean isSuccess, int zone, String freq) {
		// Only a failure is reported, through an alert raised on the frequency-entry dialog.
		if(!isSuccess){
			getTunerInfo().getTunerFreqDirectDialog().requestAlertDialog(DialogManager.Alert.ALERT_FREQQUENCY_DIRECT_ERROR);
		}
	}

	/**
	 * These status callbacks are received but ignored by this panel.
	 */
	@Override
	public void onTunerStatusObtained(AbsTunerStatus status) {
	}
	
	@Override
	public void onTunerSiriusStatusObtained(TunerSiriusStatus status) {
	}
	
	@Override
	public void onTunerHdRadioStatusObtained(TunerHdRadioStatus status) {
	}
	
	@Override
	public void onTunerXmStatusObtained(TunerXmStatus status) {
	}

	@Override
	public void onPreViewRearrange(SaveStates states) {
		super.onPreViewRearrange(states);

		// The control is released, so the next refresh creates one bound to the new view instance.
		if (mTunerControl != null) {
			mTunerControl.unInit();
			mTunerControl = null;
		}

		states.save(this, KEY_SAVE_ISPAUSE, mIsPaused);
		states.save(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
		states.save(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
		// The dialog, progress dialog and task objects are stored as they are, so a load still
		// running continues across the rearrange.
		states.save(this, KEY_SAVE_DIALOG, mDialog);
		states.save(this, KEY_SAVE_PROGRESSDIALOG, mProgress);
		states.save(this, KEY_SAVE_PRESETSTATION_TASK, mPresetStationTask);
	}

	@Override
	public void onPostViewRearrange(SaveStates states) {
		super.onPostViewRearrange(states);

    	// For the booleans, the current field value is the default when nothing was saved.
    	mIsPaused = states.getBoolValue(this, KEY_SAVE_ISPAUSE, mIsPaused);
    	mIsShowList = states.getBoolValue(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
    	mFlagAsync = states.getBoolValue(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
    	mDialog = (PopupListDialog) states.getClassValue(this, KEY_SAVE_DIALOG, PopupListDialog.class);
        // Listeners are attached again so item clicks and task callbacks reach this instance
        // rather than the old one.
        setPresetStationDialogListeners();
    	mProgress = (TransparentProgressDialog) states.getClassValue(this, KEY_SAVE_PROGRESSDIALOG, TransparentProgressDialog.class);
    	mPresetStationTask = (PresetStationTask) states.getClassValue(this, KEY_SAVE_PRESETSTATION_TASK, PresetStationTask.class);
    	if (mPresetStationTask != null) {
    		mPresetStationTask.setListener(new PresetStationTaskListener());
    	}
    }
	
}
