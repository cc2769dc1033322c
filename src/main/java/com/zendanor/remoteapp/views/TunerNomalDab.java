/*
 * Tuner panel view for AM, FM and DAB that drives a renderer through a TunerControl. On refresh it
 * requests the tuner status behind a progress dialog, and onTunerStatusObtained copies band,
 * frequency and preset into TunerInfo. Band and preset buttons send commands for mZone. The
 * station button starts a background task that reads the preset list with its own TunerControl,
 * parses each entry and shows it in a popup list, where a tap issues presetCall. mFlagAsync and
 * mIsShowList block a second task, uninit cancels it, and the rearrange hooks carry flags, dialogs
 * and the running task across a view rebuild.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.TunerPresetStationsArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.TunerControl;
import com.zendanor.remoteapp.service.TunerPreset;
import com.zendanor.remoteapp.service.TunerPresetList;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.PopupListDialog;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TunerNomalDab extends BaseTuner {

    /**
     * Integer part of a preset frequency below this is shown as FM in MHz, otherwise as AM in kHz:
     * 87 gives FM, 522 gives AM.
     */
    private static final int AM_FM_THRESHOLD_VALUE = 200;

    // Save Key
    private static final String KEY_SAVE_FLAGASYNC = "Key_Save_TunerNomalDab_FlagAsync";
    private static final String KEY_SAVE_ISSHOWLIST = "Key_Save_TunerNomalDab_IsShowList";
    private static final String KEY_SAVE_ISPAUSE = "Key_Save_TunerNomalDab_IsPaused";
    private static final String KEY_SAVE_DIALOG = "Key_Save_TunerNomalDab_Dialog";
    private static final String KEY_SAVE_PROGRESSDIALOG = "Key_Save_TunerNomalDab_ProgressDialog";
    private static final String KEY_SAVE_PRESETSTATION_TASK = "Key_Save_TunerNomalDab_PresetStationTask";

    /**
     * True from the start of a preset-list task until the listener's onFinish or onCancelled
     * clears it, so repeated station clicks start no second task.
     */
    private volatile boolean mFlagAsync = false;
    /**
     * Set when the station button starts the list flow and cleared only by the task listener, so
     * further station clicks are ignored until the task ends.
     */
    private boolean mIsShowList = false;
    /**
     * Starts true so clicks do nothing until refresh runs, and onPaused sets it again.
     */
    private boolean mIsPaused = true;

    /**
     * Created on the first station click and reused afterwards; its adapter is replaced each time
     * a task finishes.
     */
    private PopupListDialog mDialog;

    private View mPresetPartition;
    private View mPresetButtons;
    private View mPresetText;

    private Button mButtonAm;
    private Button mButtonFm;
    private Button mButtonDab;
    private ImageView mButtonMinus;
    private ImageView mButtonPlus;
    private TextView mButtonStation;

    private TunerControl mTunerControl;
    private TransparentProgressDialog mProgress;

    /**
     * Most recently started task, which may already be finished; uninit cancels it only while
     * unfinished.
     */
    private PresetStationTask mPresetStationTask = null;
    /**
     * Latest status from onTunerStatusObtained, null until the first one; handed to the task to
     * decide whether the band label is blanked for DAB.
     */
    private TunerStatus mTunerStatus;

    public TunerNomalDab(Context context) {
        super(context);
    }

    public TunerNomalDab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TunerNomalDab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        LogUtil.IN();

        // Task, dialogs and control are released before the view is marked paused.
        uninit();
        mIsPaused = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mButtonAm = (Button) findViewById(R.id.button_am);
        mButtonFm = (Button) findViewById(R.id.button_fm);
        mButtonDab = (Button) findViewById(R.id.button_dab);
        // The views are cast to ImageButton but stored as ImageView, which is enough for setting
        // click listeners.
        mButtonMinus = (ImageButton) findViewById(R.id.button_minus);
        mButtonPlus = (ImageButton) findViewById(R.id.button_plus);
        mButtonStation = (Button) findViewById(R.id.button_station);

        mButtonAm.setOnClickListener(this);
        mButtonFm.setOnClickListener(this);
        mButtonDab.setOnClickListener(this);
        mButtonMinus.setOnClickListener(this);
        mButtonPlus.setOnClickListener(this);
        mButtonStation.setOnClickListener(this);

        mPresetPartition = findViewById(R.id.partition_preset);
        mPresetButtons = findViewById(R.id.layout_preset);
        mPresetText = findViewById(R.id.text_tuner_preset);
    }

    @Override
    public void refresh(DlnaManagerCommon dlnaManagerCommon) {
        super.refresh(dlnaManagerCommon);
        mIsPaused = false;

        // One control is kept across refreshes; uninit and onPreViewRearrange null it, so the next
        // refresh creates a fresh one.
        if (mTunerControl == null) {
            mTunerControl = dlnaManagerCommon.createTunerControl(this);
        }

        // Dismissed by onTunerStatusObtained when the status arrives, or by uninit.
        showProgress();
        mTunerControl.requestTunerStatus();

        // The direct-entry dialog's band buttons start hidden; nothing below shows them again.
        getTunerInfo().getTunerFreqDirectDialog().setBandButtonVisiblety(View.INVISIBLE, View.INVISIBLE);
        // Band and preset controls are adjusted only for renderer API version 200 or higher with
        // shortcut data; otherwise the layout's own visibility stays.
        if (dlnaManagerCommon.getRenderer().getApiVersion() >= 200) {

            if (mTunerShortcut != null) {

                int am = View.INVISIBLE;
                int fm = View.INVISIBLE;

                List<String> bandList = mTunerShortcut.getBandList();

                // AM and FM buttons follow the band list, matched case-insensitively; the DAB
                // button does not depend on it.
                for (String band : bandList) {
                    if (band.equalsIgnoreCase("AM")) {
                        am = View.VISIBLE;
                    } else if (band.equalsIgnoreCase("FM")) {
                        fm = View.VISIBLE;
                    }
                }

                // When band selection is unavailable all band buttons are hidden and TunerInfo is
                // forced to band 2.
                if (mTunerShortcut.isAvailableSelectBand()) {
                    mButtonAm.setVisibility(am);
                    mButtonFm.setVisibility(fm);
                    mButtonDab.setVisibility(View.VISIBLE);

                } else {
                    mButtonAm.setVisibility(View.INVISIBLE);
                    mButtonFm.setVisibility(View.INVISIBLE);
                    mButtonDab.setVisibility(View.INVISIBLE);

                    // band 2: DAB
                    getTunerInfo().setTunerBand(2);
                }

                // invisible setting +++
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
                // invisible setting ---

            } else {
                getTunerInfo().getTunerFreqDirectDialog().setBandButtonVisiblety(View.INVISIBLE, View.INVISIBLE);
            }
        }

        // TunerFreqDirectDialog
        getTunerInfo().getTunerFreqDirectDialog().setOnEnterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TunerFreqDirectDialog tunerFreqDirectDialog = getTunerInfo().getTunerFreqDirectDialog();

                String number = tunerFreqDirectDialog.getFreqString();
                int zone = mZone;

                try {
                    mTunerControl.frequencyDirect(zone, number);
                } catch (Exception e) {
                }

                tunerFreqDirectDialog.clearNumber();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks while paused, including the time before the first refresh, do nothing, not even
        // the sound effect.
        if (mIsPaused) {
            return;
        }

        super.onClick(v);

        SoundEffect.start(1);

        int zone = mZone;
        if (mTunerControl != null) {
            int id = v.getId();

            // Mode numbers are 0 for AM, 1 for FM and 2 for DAB, the same numbering as the band
            // set in refresh.
            if (id == R.id.button_am) {
                showProgress();
                mTunerControl.switchMode(zone, 0);

            } else if (id == R.id.button_fm) {
                showProgress();
                mTunerControl.switchMode(zone, 1);

            } else if (id == R.id.button_dab) {
                showProgress();
                mTunerControl.switchMode(zone, 2);

            } else if (id == R.id.button_minus) {
                // Minus sends preset direction 1 and plus sends 0.
                mTunerControl.presetChannel(zone, 1);

            } else if (id == R.id.button_plus) {
                mTunerControl.presetChannel(zone, 0);

            } else if (id == R.id.button_station) {
                if (!mIsShowList) {
                    mIsShowList = true;

                    if (mDialog == null) {
                        mDialog = new PopupListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup);
                        mDialog.setValiableSizeTitle(true);
                        mDialog.setTitle(R.string.wd_sentence_44);
                    }

                    if (!mFlagAsync) {
                        mFlagAsync = true;
                        // The task gets its own control and the status known at click time; a
                        // status arriving later does not change it.
                        mPresetStationTask = new PresetStationTask(getContext(), mDlnaManagerCommon, mTunerStatus);
                        mPresetStationTask.setListener(new PresetStationTaskListener());
                        mPresetStationTask.execute((Void) null);
                    }
                }
            }
        }
    }

    /**
     * Attached after each adapter change and after a rearrange, so taps go through this instance's
     * current mTunerControl and mZone.
     */
    private void setPresetStationDialogListeners() {
        if (mDialog == null) {
            return;
        }

        mDialog.setListItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundEffect.start(1);

                // The item's table value is the preset identifier sent to the renderer.
                PresetStationsItem presetItem = (PresetStationsItem) parent.getItemAtPosition(position);
                String preset = presetItem.getTable();

                mTunerControl.presetCall(mZone, preset);
                mDialog.dismiss();
            }
        });
    }

    @Override
    void uninit() {
        // A finished task is left referenced; only a running or pending one is cancelled, which
        // ends in the listener's onCancelled.
        if (mPresetStationTask != null && mPresetStationTask.getStatus() != AsyncTask.Status.FINISHED) {
            mPresetStationTask.cancel(true);
            mPresetStationTask = null;
        }

        dismissProgress();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // The control is released and nulled so refresh builds a new one.
        if (mTunerControl != null) {
            mTunerControl.unInit();
            mTunerControl = null;
        }
        super.uninit();
    }

    @Override
    public void onTunerStatusObtained(AbsTunerStatus status) {
        LogUtil.IN();
        // A null status or one of another type changes nothing, but the progress dialog is still
        // dismissed.
        if (status != null) {
            TunerInfo tunerInfo = getTunerInfo();

            if (status instanceof TunerStatus) {
                final TunerStatus tunerStatus = (TunerStatus) status;
                mTunerStatus = tunerStatus;

                tunerInfo.setTunerFreq(tunerStatus.getFrequency());

                tunerInfo.setTunerBand(tunerStatus.getBand());
                tunerInfo.setPresetNo(tunerStatus.getPresetNo());
                tunerInfo.setPresetName(tunerStatus.getName());
            }
        }

        dismissProgress();
    }

    @Override
    public void onRendererConnectionChanged(boolean isConnected) {
        // On reconnection the status is requested again, but only if a control exists, i.e. the
        // view has been refreshed and not uninitialised.
        if (!isConnected) {
            return;
        }

        if (mTunerControl != null) {
            showProgress();
            mTunerControl.requestTunerStatus();
        }
    }

    @Override
    public void onResultFrequencyDirect(boolean result, int zone, String number) {
        // Only failure is handled: an alert is raised through the direct-entry dialog.
        if (!result) {
            getTunerInfo().getTunerFreqDirectDialog()
                    .requestAlertDialog(DialogManager.Alert.ALERT_FREQQUENCY_DIRECT_ERROR);
        }
    }

    @Override
    public void onPreViewRearrange(SaveStates saveStates) {
        super.onPreViewRearrange(saveStates);

        // The control is released rather than saved; the next refresh recreates it.
        if (mTunerControl != null) {
            mTunerControl.unInit();
            mTunerControl = null;
        }

        saveStates.save(this, KEY_SAVE_ISPAUSE, mIsPaused);
        saveStates.save(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
        saveStates.save(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
        // Dialogs and the task are saved as objects, so a task still running keeps going and
        // reports to the restored view.
        saveStates.save(this, KEY_SAVE_DIALOG, mDialog);
        saveStates.save(this, KEY_SAVE_PROGRESSDIALOG, mProgress);
        saveStates.save(this, KEY_SAVE_PRESETSTATION_TASK, mPresetStationTask);
    }

    @Override
    public void onPostViewRearrange(SaveStates saveStates) {
        super.onPostViewRearrange(saveStates);

        mIsPaused = saveStates.getBoolValue(this, KEY_SAVE_ISPAUSE, mIsPaused);
        mIsShowList = saveStates.getBoolValue(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
        mFlagAsync = saveStates.getBoolValue(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
        // setPresetStationDialogListeners does nothing if no dialog was saved.
        mDialog = (PopupListDialog) saveStates.getClassValue(this, KEY_SAVE_DIALOG, PopupListDialog.class);
        setPresetStationDialogListeners();

        mProgress = (TransparentProgressDialog) saveStates.getClassValue(this, KEY_SAVE_PROGRESSDIALOG,
                TransparentProgressDialog.class);

        mPresetStationTask = (PresetStationTask) saveStates.getClassValue(this, KEY_SAVE_PRESETSTATION_TASK,
                PresetStationTask.class);

        // The old listener points at the previous view, so a new one is attached to route
        // callbacks here.
        if (mPresetStationTask != null) {
            mPresetStationTask.setListener(new PresetStationTaskListener());
        }
    }

    /**
     * Connects the task to this view: it shows a non-cancelable progress dialog, fills and shows
     * the station list, then resets both guard flags.
     */
    private class PresetStationTaskListener implements PresetStationTask.onListener {

        @Override
        public void onStart() {
            // A new progress dialog is made on each run and replaces any earlier mProgress.
            mProgress = new TransparentProgressDialog(getContext());
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        public void onFinish(List<PresetStationsItem> presetStationList) {
            // A null list, produced when a preset has no parameter string, shows no dialog, but
            // the progress dialog closes and the flags reset.
            if (presetStationList != null) {
                TunerPresetStationsArrayAdapter adapter = new TunerPresetStationsArrayAdapter(getContext(),
                        presetStationList);

                mDialog.setArrayAdapter(adapter);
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

            // mProgress is nulled only if it was showing; the flags are cleared in every case.
            if (mProgress != null) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                    mProgress = null;
                }
            }
            mFlagAsync = false;
            mIsShowList = false;
        }
    }

    /**
     * Static, so it keeps no reference to the view; results go only through the listener.
     */
    private static class PresetStationTask extends AsyncTask<Void, Void, List<PresetStationsItem>> {

        interface onListener {
            void onStart();

            void onFinish(List<PresetStationsItem> presetStationList);

            void onCancelled();
        }

        private Context mContext;
        private onListener mListener;
        private DlnaManagerCommon mDlnaManagerCommon;
        private TunerStatus mTunerStatus;
        private TunerControl mTunerControl;

        PresetStationTask(Context context, DlnaManagerCommon dlnaManagerCommon, TunerStatus tunerStatus) {
            mContext = context;
            mDlnaManagerCommon = dlnaManagerCommon;
            // Uses its own control with no callback target, released in onPostExecute or
            // onCancelled.
            mTunerControl = mDlnaManagerCommon.createTunerControl(null);
            mTunerStatus = tunerStatus;
        }

        public void setListener(onListener listener) {
            this.mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected List<PresetStationsItem> doInBackground(Void... params) {
            return createPresetStationItems();
        }

        /**
         * Skips presets whose table is OFF or that are marked skip. An empty parameter gives an
         * item with null band, frequency and name, and a null parameter discards the whole list.
         */
        private List<PresetStationsItem> createPresetStationItems() {
            TunerPresetList presetList = mTunerControl.getTunerPresetList();
            List<PresetStationsItem> list = new ArrayList<PresetStationsItem>();

            if (presetList != null) {
                final int N = presetList.getSize();
                for (int i = 0; i < N; i++) {
                    TunerPreset preset = presetList.getTunerPreset(i);

                    if (preset.getTable().equalsIgnoreCase("OFF")) {
                        continue;
                    }

                    if (preset.getSkip()) {
                        continue;
                    }

                    String band = null;
                    String frequency = null;
                    String name = null;

                    String param = preset.getParam();
                    if (param == null) {
                        LogUtil.w("param == null");
                        return null;
                    }

                    // Name is the first 9 characters; of the trimmed rest, the last 6 characters
                    // are a 4-digit integer part and 2 decimals. Rest "008750" gives freq 87 and
                    // decimal 50, shown as "   87.50MHz"; "052200" gives 522, shown as "
                    // 522kHz".
                    if (!param.equals("")) {
                        name = param.substring(0, 9).trim();
                        param = param.substring(9).trim();

                        String freq = param.substring(param.length() - 6, param.length() - 2);
                        String decimal = param.substring(param.length() - 2);

                        if (Integer.valueOf(freq) < AM_FM_THRESHOLD_VALUE) {
                            band = mContext.getString(R.string.wd_fm);
                            frequency = String.format("%5d.%02dMHz", Integer.valueOf(freq), Integer.valueOf(decimal));
                        } else {
                            band = mContext.getString(R.string.wd_am);
                            frequency = String.format("%7dkHz", Integer.valueOf(freq));
                        }

                        // For DAB the band label is blank, while the frequency text worked out
                        // above is kept.
                        if (mTunerStatus != null && mTunerStatus.isTypeDab()) {
                            // DAB
                            band = "";
                        }
                    }

                    list.add(new PresetStationsItem(preset.getTable(), band, frequency, name));

                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<PresetStationsItem> presetStationList) {
            // The task's control is released before the listener shows the result.
            mTunerControl.unInit();
            if (mListener != null) {
                mListener.onFinish(presetStationList);
            }
        }

        @Override
        protected void onCancelled() {
            mTunerControl.unInit();
            if (mListener != null) {
                mListener.onCancelled();
            }
        }
    }
}
