/*
 * An HD Radio tuner screen that turns button presses into TunerHdRadioControl commands for the
 * current zone. It also keeps a TunerHdRadioStatus model in sync with the renderer and shows a
 * popup list of preset stations. onFinishInflate binds the views. refresh creates the control,
 * asks for status and sets which controls are visible from the renderer's API version and tuner
 * shortcut. Status and notify callbacks then push frequency, band and a display station name into
 * TunerInfo. The preset list is built by a background task. The mIsShowList and mFlagAsync flags
 * stop a second list load while one is running, and that state is carried across view
 * rearrangement through SaveStates.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.TunerPresetHDRadioStationsArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.TunerHdRadioControl;
import com.zendanor.remoteapp.service.TunerPreset;
import com.zendanor.remoteapp.service.TunerPresetList;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.PopupListDialog;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TunerHdRadio extends BaseTuner {

    /**
     * In a preset's frequency digits, a whole part below this value is shown as FM in MHz, and
     * anything else as AM in kHz. For example, 87 gives FM and 1530 gives AM.
     */
    private static final int AM_FM_THRESHOLD_VALUE = 200;

    /**
     * These keys store this view's flags, dialogs and running task in SaveStates, so they can be
     * restored onto the new instance after a view rearrangement.
     */
    private static final String KEY_SAVE_DIALOG = "Key_Save_TunerHdRadio_Dialog";
    private static final String KEY_SAVE_ISPAUSE = "Key_Save_TunerHdRadio_IsPaused";
    private static final String KEY_SAVE_FLAGASYNC = "Key_Save_TunerHdRadio_FlagAsync";
    private static final String KEY_SAVE_ISSHOWLIST = "Key_Save_TunerHdRadio_IsShowList";
    private static final String KEY_SAVE_PROGRESSDIALOG = "Key_Save_TunerHdRadio_ProgressDialog";
    private static final String KEY_SAVE_PRESETSTATION_TASK = "Key_Save_TunerHdRadio_PresetStationTask";

    private TunerHdRadioControl mTunerControl;
    private TunerHdRadioStatus mHdRadioStatus;

    private Button mButtonAm, mButtonFm;
    private ImageButton mButtonMinus, mButtonPlus, mButtonDown, mButtonUp;
    private Button mButtonStation;
    private TextView mTextTuning;

    private PopupListDialog mDialog;
    private TransparentProgressDialog mProgress;
    /**
     * This is true from the moment the station button starts a preset task until the listener sees
     * it finish or be cancelled. While it is set, a second task is never started.
     */
    private volatile boolean mFlagAsync = false;

    private View mTunePartition, mTuneButtons;
    private View mPresetPartition, mPresetButtons, mPresetText;

    /**
     * mIsShowList is set when the station button is handled and cleared by the task listener.
     * mIsPaused makes onClick ignore input, and it makes the next refresh show a progress dialog.
     * mIsDemo is set when the renderer reports a negative model type.
     */
    private boolean mIsShowList = false;
    private boolean mIsPaused = false;
    private boolean mIsDemo = false;

    private PresetStationTask mPresetStationTask = null;

    public TunerHdRadio(Context context) {
        super(context);
    }

    public TunerHdRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TunerHdRadio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        LogUtil.IN();
        uninit();
        mIsPaused = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mButtonAm = (Button) this.findViewById(R.id.button_am);
        mButtonFm = (Button) this.findViewById(R.id.button_fm);
        mButtonMinus = (ImageButton) findViewById(R.id.button_minus);
        mButtonPlus = (ImageButton) findViewById(R.id.button_plus);
        mButtonStation = (Button) findViewById(R.id.button_station);
        mButtonDown = (ImageButton) findViewById(R.id.button_down);
        mButtonUp = (ImageButton) findViewById(R.id.button_up);
        mTextTuning = (TextView) this.findViewById(R.id.text_multicast_ch);

        mButtonAm.setOnClickListener(this);
        mButtonFm.setOnClickListener(this);
        mButtonMinus.setOnClickListener(this);
        mButtonPlus.setOnClickListener(this);
        mButtonStation.setOnClickListener(this);
        mButtonDown.setOnClickListener(this);
        mButtonUp.setOnClickListener(this);

        mTunePartition = findViewById(R.id.partition_tune);
        mTuneButtons = findViewById(R.id.layout_tuning);
        mPresetPartition = findViewById(R.id.partition_preset);
        mPresetButtons = findViewById(R.id.layout_preset);
        mPresetText = findViewById(R.id.text_tuner_preset);
    }

    @Override
    public void refresh(DlnaManagerCommon dmc) {
        super.refresh(dmc);

        // isInit is false only when refresh follows onPaused. In that case a progress dialog is
        // shown, and it stays up until onTunerHdRadioStatusObtained dismisses it.
        boolean isInit = !mIsPaused;
        mIsPaused = false;

        // The control is null on the first refresh and after uninit or onPreViewRearrange, which
        // both release it and null the field.
        if(mTunerControl == null) {
            mTunerControl = dmc.createTunerHdRadioControl(this);
        }

        if(!isInit) {
            showProgress();
        }
        mTunerControl.requestTunerHdRadioStatus();

        // A negative model type makes the down and up tuning buttons show the demo alert instead
        // of sending commands.
        mIsDemo = dmc.getRenderer().getModelType() < 0;

        // On API version 200 and above, visibility follows mTunerShortcut. For example, if the
        // band list holds only "FM", the direct-entry dialog shows the FM band button and hides
        // the AM one.
        if (dmc.getRenderer().getApiVersion() >= 200) {
            if (mTunerShortcut != null) {
                int visibilityAM = View.INVISIBLE;
                int visibilityFM = View.INVISIBLE;
                for (String band : mTunerShortcut.getBandList()) {
                    if (band.equalsIgnoreCase("AM")) {
                        visibilityAM = View.VISIBLE;
                    } else if (band.equalsIgnoreCase("FM")) {
                        visibilityFM = View.VISIBLE;
                    }
                }
                TunerFreqDirectDialog dialog = getTunerInfo().getTunerFreqDirectDialog();
                dialog.setBandButtonVisiblety(visibilityAM, visibilityFM);

                if (mTunerShortcut.isAvailableSelectBand()) {
                    mButtonAm.setVisibility(View.VISIBLE);
                    mButtonFm.setVisibility(View.VISIBLE);
                } else {
                    mButtonAm.setVisibility(View.INVISIBLE);
                    mButtonFm.setVisibility(View.INVISIBLE);
                }

                if (mTunerShortcut.hasTuneUpDown() || mTunerShortcut.hasMulticastChUpDown()) {
                    mTunePartition.setVisibility(View.VISIBLE);
                    mTuneButtons.setVisibility(View.VISIBLE);
                    mTextTuning.setText(R.string.wd_hd_multicast_channel);
                } else {
                    mTunePartition.setVisibility(View.INVISIBLE);
                    mTuneButtons.setVisibility(View.INVISIBLE);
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
            } else {
                // When there is no shortcut, the band buttons in the direct-entry dialog and the
                // tuning controls are hidden.
                TunerFreqDirectDialog dialog = getTunerInfo().getTunerFreqDirectDialog();
                dialog.setBandButtonVisiblety(View.INVISIBLE, View.INVISIBLE);
                mTunePartition.setVisibility(View.INVISIBLE);
                mTuneButtons.setVisibility(View.INVISIBLE);
            }
        } else {
            // Below API version 200, only the label above the tuning buttons changes, depending on
            // whether multicast channel up and down is supported.
            if (mTunerShortcut.hasMulticastChUpDown()) {
                mTextTuning.setText(R.string.wd_hd_multicast_channel);
            } else {
                mTextTuning.setText(R.string.wd_tune);
            }
        }

        // The enter listener is set again on each refresh. It first switches band, using the same
        // mode numbers as the AM (0) and FM (1) buttons, then sends the typed digits with the
        // dialog's Hz suffix. Any exception is swallowed, and the typed number is cleared either
        // way.
        getTunerInfo().getTunerFreqDirectDialog().setOnEnterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TunerFreqDirectDialog dialog = getTunerInfo().getTunerFreqDirectDialog();
                String inputNumber = dialog.getFreqString();
                int zone = mZone;

                try {
                    if (dialog.getBandSelect() == 0) {
                        mTunerControl.switchMode(zone, 0);
                    } else if (dialog.getBandSelect() == 1) {
                        mTunerControl.switchMode(zone, 1);
                    }
                    mTunerControl.frequencyDirect(zone, inputNumber + dialog.getHzText());
                } catch (Exception e) {
                    // do-nothing
                }
                dialog.clearNumber();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mIsPaused) {
            return;
        }

        super.onClick(v);
        SoundEffect.start(1);
        int zone = mZone;

        if (mTunerControl != null) {
            int viewId = v.getId();

            if (viewId == R.id.button_am) {
                mTunerControl.switchMode(zone, 0);
            } else if (viewId == R.id.button_fm) {
                mTunerControl.switchMode(zone, 1);
            } else if (viewId == R.id.button_minus) {
                mTunerControl.presetChannel(zone, 1);
            } else if (viewId == R.id.button_plus) {
                mTunerControl.presetChannel(zone, 0);
            } else if (viewId == R.id.button_down) {
                if (mIsDemo) {
                    DialogManager dialogManager = new DialogManager(getContext());
                    dialogManager.createAlertDialog(DialogManager.Alert.ALERT_DEMO, null);
                    dialogManager.show();
                } else {
                    mTunerControl.hdTuning(zone, 1, mTunerShortcut.hasMulticastChUpDown());
                }
            } else if (viewId == R.id.button_up) {
                if (mIsDemo) {
                    DialogManager dialogManager = new DialogManager(getContext());
                    dialogManager.createAlertDialog(DialogManager.Alert.ALERT_DEMO, null);
                    dialogManager.show();
                } else {
                    mTunerControl.hdTuning(zone, 0, mTunerShortcut.hasMulticastChUpDown());
                }
            } else if (viewId == R.id.button_station) {
                // The popup is created lazily the first time. The two flags make repeated taps
                // start at most one preset task until its listener clears them.
                if (!mIsShowList) {
                    mIsShowList = true;
                    if (mDialog == null) {
                        mDialog = new PopupListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup);
                        mDialog.setValiableSizeTitle(true);
                        mDialog.setTitle(R.string.wd_sentence_44);
                    }
                    if (!mFlagAsync) {
                        mFlagAsync = true;
                        mPresetStationTask = new PresetStationTask(getContext(), mDlnaManagerCommon);
                        mPresetStationTask.setListener(new PresetStationTaskListener());
                        mPresetStationTask.execute((Void) null);
                    }
                }
            }
        }
    }

    /**
     * Each list item click recalls the chosen preset by its table id, then closes the popup. This
     * is called again after a restore, so the click goes to this instance's control.
     */
    private void setPresetStationDialogListeners() {
        if (mDialog == null) {
            return;
        }
        mDialog.setListItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundEffect.start(1);
                PresetStationsItem item = (PresetStationsItem) parent.getItemAtPosition(position);
                String table = item.getTable();
                mTunerControl.presetCall(mZone, table);
                mDialog.dismiss();
            }
        });
    }

    @Override
    void uninit() {
        // A task is cancelled only if it has not finished. Its own listener then resets the async
        // flags through onCancelled.
        if (mPresetStationTask != null && mPresetStationTask.getStatus() != AsyncTask.Status.FINISHED) {
            mPresetStationTask.cancel(true);
            mPresetStationTask = null;
        }
        dismissProgress();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mTunerControl != null) {
            mTunerControl.unInit();
            mTunerControl = null;
        }
        // The base class is cleaned up last, after this view has released its own control and
        // dialogs.
        super.uninit();
    }

    @Override
    public void onTunerHdRadioStatusObtained(TunerHdRadioStatus status) {
        this.mHdRadioStatus = status;

        TunerInfo tunerInfo = getTunerInfo();

        tunerInfo.setTunerFreq(status.getFrequency());
        tunerInfo.setTunerBand(status.getBand());
        tunerInfo.setTunerStationNameSh(getCurrentDisplayStationName());
        tunerInfo.getTunerFreqDirectDialog().setBandSelect(status.getBand());

        dismissProgress();
    }

    //Result of a frequency direct request
    @Override
    public void onResultFrequencyDirectHdRadio(boolean isSuccessed, int errorCode, String errorMessage) {
        // On failure, only an alert is shown in the direct-entry dialog. The error code and
        // message are not used here.
        if (!isSuccessed) {
            TunerFreqDirectDialog dialog = getTunerInfo().getTunerFreqDirectDialog();
            dialog.requestAlertDialog(DialogManager.Alert.ALERT_FREQQUENCY_DIRECT_ERROR);
        }
    }

    @Override
    public void onNotify(int intKey, int intVal) {
        LogUtil.v("key=" + intKey + " :val=" + intVal);
        if (mHdRadioStatus == null) {
            return;
        }

        switch (intKey) {
        //Band
        case 10:
            mHdRadioStatus.setBand(intVal);
            break;

        //Mode
        case 22:
            mHdRadioStatus.setTunerMode(intVal);
            break;
        //Sub Channel
        case 25:
            mHdRadioStatus.setSubChannel(intVal);
            break;
        default:
            break;
        }
        super.onNotify(intKey, intVal);
    }

    @Override
    public void onNotify(int strKey, String strVal) {
        LogUtil.v("key=" + strKey + " :val=" + strVal);
        if (mHdRadioStatus == null) {
            return;
        }

        // The station name (19) and current channel (24) are not passed to the base class. Both
        // feed the combined display name, which is rebuilt and set on TunerInfo instead.
        boolean isContinue = true;

        if (strKey == 9) {
            mHdRadioStatus.setProgramType(strVal);
        } else if (strKey == 11) {
            mHdRadioStatus.setFrequency(strVal);
        } else if (strKey == 15) {
            mHdRadioStatus.setArtistName(strVal);
        } else if (strKey == 16) {    //Title
            mHdRadioStatus.setTitle(strVal);
        } else if (strKey == 19) {
            mHdRadioStatus.setStationNameSh(strVal);
            isContinue = false;
        } else if (strKey == 20) {
            mHdRadioStatus.setQuality(strVal);
        } else if (strKey == 22) {
            mHdRadioStatus.setAlbumName(strVal);
        } else if (strKey == 23) {
            mHdRadioStatus.setGenre(strVal);
        } else if (strKey == 24) {        //CurrentChannel
            mHdRadioStatus.setCurrentChannel(strVal);
            isContinue = false;
        }

        if (isContinue) {
            super.onNotify(strKey, strVal);
        } else {
            String stationNameSh = getCurrentDisplayStationName();
            mTunerInfo.setTunerStationNameSh(stationNameSh);
        }
    }

    /**
     * On API version 200 and above, a non-empty name gets a space, the wd_hd string and, unless
     * the channel is null or "0", the channel. For example, name "ABC" with channel "2" becomes
     * "ABC", a space, the HD text, then "2". An empty name, or an older API, returns the raw name.
     */
    private String getCurrentDisplayStationName() {
        if (mHdRadioStatus == null) {
            return "";
        }

        boolean isHdText = false;

        if (mDlnaManagerCommon != null) {
            RendererInfo info = mDlnaManagerCommon.getRenderer();
            if (info != null && info.getApiVersion() >= 200) {
                isHdText = true;
            }
        }

        String stationName = mHdRadioStatus.getStationNameSh();
        if (isHdText && !stationName.equals("")) {
            String channel = " " + getContext().getString(R.string.wd_hd);
            String currentChannel = mHdRadioStatus.getCurrentChannel();
            if (currentChannel != null && !currentChannel.equals("0")) {
                channel += currentChannel;
            }
            stationName += channel;
        }

        LogUtil.d("display station name :" + stationName);
        return stationName;
    }

    @Override
    public void onPreViewRearrange(SaveStates states) {
        super.onPreViewRearrange(states);

        if (mTunerControl != null) {
            mTunerControl.unInit();
            mTunerControl = null;
        }

        states.save(this, KEY_SAVE_ISPAUSE, mIsPaused);
        states.save(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
        states.save(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
        states.save(this, KEY_SAVE_DIALOG, mDialog);
        states.save(this, KEY_SAVE_PROGRESSDIALOG, mProgress);
        states.save(this, KEY_SAVE_PRESETSTATION_TASK, mPresetStationTask);
    }

    @Override
    public void onPostViewRearrange(SaveStates states) {
        super.onPostViewRearrange(states);

        mIsPaused = states.getBoolValue(this, KEY_SAVE_ISPAUSE, mIsPaused);
        mIsShowList = states.getBoolValue(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
        mFlagAsync = states.getBoolValue(this, KEY_SAVE_FLAGASYNC, mFlagAsync);

        // The restored dialog's click listener still belongs to the old view, so it is set again
        // for this instance.
        mDialog = (PopupListDialog) states.getClassValue(this, KEY_SAVE_DIALOG, PopupListDialog.class);
        setPresetStationDialogListeners();

        mProgress = (TransparentProgressDialog) states.getClassValue(this, KEY_SAVE_PROGRESSDIALOG, TransparentProgressDialog.class);
        // The restored task gets a new listener, so its finish or cancel callbacks update this
        // instance's dialogs and flags.
        mPresetStationTask = (PresetStationTask) states.getClassValue(this, KEY_SAVE_PRESETSTATION_TASK, PresetStationTask.class);
        if (mPresetStationTask != null) {
            mPresetStationTask.setListener(new PresetStationTaskListener());
        }
    }

    /**
     * Receives the preset task's callbacks, which AsyncTask delivers on the UI thread. It shows
     * and hides progress, fills the popup and clears the guard flags.
     */
    private class PresetStationTaskListener implements PresetStationTask.onListener {

        @Override
        public void onStart() {
            // The progress dialog can't be cancelled, so the user can't dismiss it while the list
            // is loading.
            mProgress = new TransparentProgressDialog(getContext());
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        public void onFinish(List<PresetStationsItem> presetStationsItems) {
            // A null list means a preset had a null param. In that case no popup is shown, but
            // progress is still dismissed and both flags are cleared, so the station button works
            // again.
            if (presetStationsItems != null) {
                TunerPresetHDRadioStationsArrayAdapter arrayAdapter = new TunerPresetHDRadioStationsArrayAdapter(getContext(), presetStationsItems);
                mDialog.setArrayAdapter(arrayAdapter);
                setPresetStationDialogListeners();
                mDialog.show(CommonDialog.ShowSide.RIGHT);
            }
            mProgress.dismiss();
            mFlagAsync = false;
            mIsShowList = false;
        }

        @Override
        public void onCancelled() {
            LogUtil.IN();

            // Progress is dismissed only if it is showing. The flags are reset in any case, so a
            // later tap can start a new task.
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
                mProgress = null;
            }
            mFlagAsync = false;
            mIsShowList = false;
        }
    }

    /**
     * Builds the preset station list off the UI thread. It uses its own control, created with a
     * null argument, which it releases once the list has been read.
     */
    private static class PresetStationTask extends AsyncTask<Void, Void, List<PresetStationsItem>> {

        private Context mContext;
        private TunerHdRadioControl mTunerControl;
        private DlnaManagerCommon mDlnaManagerCommon;

        private onListener mListener;

        /**
         * The constructor runs on the UI thread from onClick, so the control is created there, and
         * only the list request happens in the background.
         */
        PresetStationTask(Context context, DlnaManagerCommon dmc) {
            mContext = context;
            mDlnaManagerCommon = dmc;
            mTunerControl = mDlnaManagerCommon.createTunerHdRadioControl(null);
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
        protected List<PresetStationsItem> doInBackground(Void... items) {
            return createPresetStationItems();
        }

        private List<PresetStationsItem> createPresetStationItems() {
            // The preset list is fetched in the background, and the control is released right
            // after the read, before any parsing.
            TunerPresetList list = mTunerControl.getTunerPresetList();
            mTunerControl.unInit();
            List<PresetStationsItem> presetStationsItems = new ArrayList<PresetStationsItem>();
            if (list == null) {
                return presetStationsItems;
            }
            int size = list.getSize();
            for (int i = 0; i < size; i++) {
                TunerPreset preset = list.getTunerPreset(i);
                // Presets whose table is "OFF", or that are marked to skip, are left out of the
                // list.
                if (preset.getTable().equalsIgnoreCase("OFF") || preset.getSkip()) {
                    continue;
                }
                String band;
                String frequency;
                String station_name;

                String param = preset.getParam();
                // A null param aborts the whole list and returns null. An empty param still adds
                // an item, carrying only the table id.
                if (param == null) {
                    LogUtil.w("param == null");
                    return null;
                } else if (!param.equals("")) {
                    // First 9 characters hold the station name, the rest the frequency digits
                    station_name = param.substring(0, 9).trim();
                    // The param must have at least 9 characters for the name split, and the
                    // remaining digits must number at least 6 after trimming, or substring throws.
                    String fre = param.substring(9).trim();

                    // From the last six digits, valK is the first four and valM the last two. For
                    // example, "008750" gives valK "0087" and valM "50".
                    String valK = fre.substring(fre.length() - 6, fre.length() - 2);
                    String valM = fre.substring(fre.length() - 2);

                    // Continuing the example, 87 is below 200, so the item shows FM with
                    // "%5d.%02dMHz" as "   87.50MHz". With "153000", valK is 1530, so it shows AM
                    // as "   1530kHz" and valM is ignored.
                    if (Integer.valueOf(valK) < AM_FM_THRESHOLD_VALUE) {
                        band = mContext.getString(R.string.wd_fm);
                        frequency = String.format("%5d.%02dMHz", Integer.valueOf(valK), Integer.valueOf(valM));
                    } else {
                        band = mContext.getString(R.string.wd_am);
                        frequency = String.format("%7dkHz", Integer.valueOf(valK));
                    }
                } else {
                    station_name = null;
                    band = null;
                    frequency = null;
                }
                // The table id is kept so that a click on the item can pass it to presetCall.
                presetStationsItems.add(new PresetStationsItem(preset.getTable(), band, frequency, station_name));
            }
            return presetStationsItems;
        }

        @Override
        protected void onPostExecute(List<PresetStationsItem> presetStationsItems) {
            if (mListener != null) {
                mListener.onFinish(presetStationsItems);
            }
        }

        @Override
        protected void onCancelled() {
            if (mListener != null) {
                mListener.onCancelled();
            }
        }

        /**
         * Callbacks that connect the task to the view. Each one is invoked on the UI thread by the
         * matching AsyncTask method.
         */
        interface onListener {
            public void onStart();

            public void onFinish(List<PresetStationsItem> presetStationsItems);

            public void onCancelled();
        }
    }
}
