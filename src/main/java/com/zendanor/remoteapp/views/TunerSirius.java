/*
 * A tuner panel for the Sirius source that turns button presses into commands on a
 * TunerSiriusControl and shows the status and notifications that come back in the shared TunerInfo
 * display. refresh creates the control, requests status and sets which button groups are visible,
 * and uninit releases the control again. The station button starts a background PresetStationTask,
 * which reads the preset list with its own short-lived control and hands the filtered items to a
 * popup list; picking an item sends a preset call. The pause flag, list flags, dialogs and task
 * are saved before a view rearrangement and restored after it.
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
import com.zendanor.remoteapp.adapter.TunerPresetSIRIUSStationsArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.TunerPreset;
import com.zendanor.remoteapp.service.TunerPresetList;
import com.zendanor.remoteapp.service.TunerSiriusControl;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.PopupListDialog;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TunerSirius extends BaseTuner {
    /**
     * Keys under which onPreViewRearrange saves state and onPostViewRearrange reads it back; each
     * key belongs to one field.
     */
    private static final String KEY_SAVE_PROGRESSDIALOG = "Key_Save_TunerSirius_ProgressDialog";
    private static final String KEY_SAVE_DIALOG = "Key_Save_TunerSirius_Dialog";
    private static final String KEY_SAVE_ISSHOWLIST = "Key_Save_TunerSirius_IsShowList";
    private static final String KEY_SAVE_PRESETSTATION_TASK = "Key_Save_TunerSirius_PresetStationTask";
    private static final String KEY_SAVE_FLAGASYNC = "Key_Save_TunerSirius_FlagAsync";
    private static final String KEY_SAVE_ISPAUSE = "Key_Save_TunerSirius_IsPaused";

    // Preset (-)
    private ImageButton mButtonMinus;
    // Preset (+)
    private ImageButton mButtonPlus;
    // Station
    private Button mButtonStation;
    // Channel Down
    private ImageButton mButtonDown;
    // Channel Up
    private ImageButton mButtonUp;

    /**
     * Built on the first station click and reused after that, so its title and style are set only
     * once.
     */
    private PopupListDialog mDialog         = null;
    /**
     * Created in refresh only when null, and set back to null by uninit and onPreViewRearrange, so
     * the next refresh builds a new one.
     */
    private TunerSiriusControl mTunerControl;

    /**
     * True while a preset task is running, so a second station click cannot start another; cleared
     * by the listener when the task finishes or is cancelled. It is volatile because it is saved
     * and restored across rearrangements.
     */
    private volatile boolean mFlagAsync     = false;
    /**
     * Set when the station button is handled and cleared with mFlagAsync, so repeated taps do
     * nothing while the list is being loaded.
     */
    private boolean mIsShowList             = false;
    /**
     * Starts true, so the first refresh shows a progress dialog and clicks are ignored until
     * refresh has run.
     */
    private boolean mIsPaused               = true;
    /**
     * Set in refresh from the renderer's model type; when true, the channel up and down buttons
     * show a demo alert instead of tuning.
     */
    private boolean mIsDemo                 = false;
    private PresetStationTask mPresetStationTask  = null;
    /**
     * Progress dialog for the preset task only, created in the listener's onStart.
     */
    private TransparentProgressDialog mProgress = null;
    private View mTunePartition;
    private View mTuneButtons;
    private View mTuneText;
    private View mPresetPartition;
    private View mPresetButtons;
    private View mPresetText;

    private Context mContext;
    
    public TunerSirius(Context context) {
        super(context);
        mContext = context;
    }
    
    public TunerSirius(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public TunerSirius(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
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
        mButtonMinus    = (ImageButton)findViewById(R.id.button_minus);
        mButtonPlus     = (ImageButton)findViewById(R.id.button_plus);
        mButtonStation  = (Button)findViewById(R.id.button_station);
        mButtonDown     = (ImageButton)findViewById(R.id.button_down);
        mButtonUp       = (ImageButton)findViewById(R.id.button_up);

        mButtonMinus.setOnClickListener(this);
        mButtonPlus.setOnClickListener(this);
        mButtonStation.setOnClickListener(this);
        mButtonDown.setOnClickListener(this);
        mButtonUp.setOnClickListener(this);

        mTunePartition       = (View)findViewById(R.id.partition_tune);
        mTuneButtons         = (View)findViewById(R.id.layout_tuning);
        mTuneText            = (View)findViewById(R.id.text_tuner_control);

        mPresetPartition     = (View)findViewById(R.id.partition_preset);
        mPresetButtons       = (View)findViewById(R.id.layout_preset);
        mPresetText          = (View)findViewById(R.id.text_tuner_preset);
    }

    @Override
    public void refresh(final DlnaManagerCommon dlnaManagerCommon) {
        super.refresh(dlnaManagerCommon);
        boolean isPause = mIsPaused;
        mIsPaused = false;

        if (mTunerControl == null) {
            // Initialize TunerSiriusControl
            mTunerControl = dlnaManagerCommon.createTunerSiriusControl(this);
        }

        if (isPause) {
            showProgress();
        }

        // Get TunerSirius status
        mTunerControl.requestTunerSiriusStatus();


        // A negative model type marks a demo renderer.
        mIsDemo = dlnaManagerCommon.getRenderer().getModelType() < 0 ? true:false;

        getTunerInfo().getTunerFreqDirectDialog().setBandButtonVisiblety(View.INVISIBLE, View.INVISIBLE);

        // Only renderers with API version 200 or higher change visibility here; older ones keep
        // the layout's defaults. Without a shortcut object only the tune group is hidden, and the
        // preset group and station button stay as they were.
        if (dlnaManagerCommon.getRenderer().getApiVersion() >= 200) {
            if ( mTunerShortcut != null ) {
                if ( mTunerShortcut.hasTuneUpDown() ) {
                    mTunePartition.setVisibility(View.VISIBLE);
                    mTuneButtons.setVisibility(View.VISIBLE);
                    mTuneText.setVisibility(View.VISIBLE);
                } else {
                    mTunePartition.setVisibility(View.INVISIBLE);
                    mTuneButtons.setVisibility(View.INVISIBLE);
                    mTuneText.setVisibility(View.INVISIBLE);
                }

                if( mTunerShortcut.hasPresetUpDown() ){
                    mPresetButtons.setVisibility(View.VISIBLE);
                    mPresetText.setVisibility(View.VISIBLE);
                    mPresetPartition.setVisibility(View.VISIBLE);
                } else {
                    mPresetButtons.setVisibility(View.INVISIBLE);
                    mPresetText.setVisibility(View.INVISIBLE);
                    mPresetPartition.setVisibility(View.INVISIBLE);
                }

                if( mTunerShortcut.isAvailablePresetCall() ){
                    mButtonStation.setVisibility(View.VISIBLE);
                } else {
                    mButtonStation.setVisibility(View.INVISIBLE);
                }
            } else {
                getTunerInfo().getTunerFreqDirectDialog().setBandButtonVisiblety(View.INVISIBLE, View.INVISIBLE);
                mTunePartition.setVisibility(View.INVISIBLE);
                mTuneButtons.setVisibility(View.INVISIBLE);
                mTuneText.setVisibility(View.INVISIBLE);
            }
        }

        // The listener is set again on each refresh. Any exception from frequencyDirect is
        // dropped, but the finally block always clears the typed digits.
        getTunerInfo().getTunerFreqDirectDialog().setOnEnterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TunerFreqDirectDialog dialog = getTunerInfo().getTunerFreqDirectDialog();
                String freqString = dialog.getFreqString();
                // The zone is read when Enter is pressed, not when the listener is set.
                final int zone = mZone;
                try {
                    mTunerControl.frequencyDirect(zone, freqString);
                } catch (Exception e) {
                } finally {
                    dialog.clearNumber();
                }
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

        final int zone = mZone;

        // The control is null after uninit or a rearrangement until refresh runs again.
        if (null == mTunerControl) {
            return;
        }

        switch (v.getId()) {
        // Preset minus sends 1 and preset plus sends 0; channel down and up use the same values
        // with tuning.
        case R.id.button_minus: // Preset (-)
            mTunerControl.presetChannel(zone, 1);
            break;
        case R.id.button_plus: // Preset (+)
            mTunerControl.presetChannel(zone, 0);
            break;
        case R.id.button_down: // Channel Down
            if(mIsDemo){
                DialogManager dialogManager = new DialogManager(getContext());
                dialogManager.createAlertDialog(DialogManager.Alert.ALERT_DEMO, null);
                dialogManager.show();
            } else {
                mTunerControl.tuning(zone, 1);
            }
            break;
        case R.id.button_up: // Channel Up
            if(mIsDemo){
                DialogManager dialogManager = new DialogManager(getContext());
                dialogManager.createAlertDialog(DialogManager.Alert.ALERT_DEMO, null);
                dialogManager.show();
            } else {
                mTunerControl.tuning(zone, 0);
            }
            break;
        case R.id.button_station: // Station
            // mIsShowList stops a second tap from acting while the list is loading. It is cleared
            // only by the task listener, in onFinish or onCancelled.
            if (!mIsShowList) {
                mIsShowList = true;

                if (mDialog == null) {
                    mDialog = new PopupListDialog(getContext(), R.style.AnimDialog,
                            R.layout.list_popup);
                    mDialog.setValiableSizeTitle(true);
                    mDialog.setTitle(R.string.wd_sentence_44);
                }

                if (!mFlagAsync) {
                    mFlagAsync = true;
                    // The task gets the manager, not mTunerControl, and creates its own control,
                    // so fetching the list does not use the view's control.
                    mPresetStationTask = new PresetStationTask(mDlnaManagerCommon);
                    mPresetStationTask.setListener(new PresetStationTaskListener());
                    mPresetStationTask.execute((Void) null);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Called whenever the dialog may have been created or restored; it does nothing if there is no
     * dialog yet.
     */
    private void setPresetStationDialogListeners() {
        if (mDialog == null) {
            return;
        }

        mDialog.setListItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundEffect.start(1);

                PresetStationsItem item = (PresetStationsItem) parent
                        .getItemAtPosition(position);
                // The preset's table value is both the list key and the value passed to
                // presetCall, together with the zone at the time of the tap.
                String select_preset = item.getTable();
                mTunerControl.presetCall(mZone, select_preset);
                mDialog.dismiss();
            }
        });
    }

    /**
     * Receives the task's callbacks; AsyncTask runs onPreExecute, onPostExecute and onCancelled on
     * the main thread, so it can touch dialogs directly.
     */
    private class PresetStationTaskListener implements
            PresetStationTask.onListener {

        @Override
        public void onStart() {
            // A new non-cancelable progress dialog is made on every run, replacing any earlier
            // reference.
            mProgress = new TransparentProgressDialog(mContext);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        public void onFinish(List<PresetStationsItem> result) {
            // A null result, which means some preset had a null param, shows no list. Progress is
            // still dismissed and both flags are cleared, so the user can tap again.
            if (result != null) {
                TunerPresetSIRIUSStationsArrayAdapter adapter = new TunerPresetSIRIUSStationsArrayAdapter(
                        mContext, result);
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
            // Dismisses the progress only if it is still showing, then clears both flags so a
            // later station click can start a new task.
            if ((mProgress != null) && (mProgress.isShowing())) {
                mProgress.dismiss();
                mProgress = null;
            }

            mFlagAsync = false;
            mIsShowList = false;
        }

    }

    /**
     * A static nested task, so it has no hidden link to the view; it reports only through the
     * listener, which can be swapped after a rearrangement.
     */
    private static class PresetStationTask extends
            AsyncTask<Void, Void, List<PresetStationsItem>> {

        interface onListener {

            void onStart();

            void onFinish(List<PresetStationsItem> result);

            void onCancelled();
        }

        private DlnaManagerCommon mDlnaManagerCommon;
        private TunerSiriusControl mTunerControl;
        private PresetStationTask.onListener mListener;
        /**
         * Set once the task's own control has been released, so onCancelled does not release it a
         * second time; volatile because the background thread sets it and the main thread reads
         * it.
         */
        private volatile boolean mControlReleased = false;

        PresetStationTask(DlnaManagerCommon manager) {
            mDlnaManagerCommon = manager;
            mTunerControl = mDlnaManagerCommon.createTunerSiriusControl(null);
        }

        public void setListener(PresetStationTask.onListener listener) {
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
            return createPresetStationItems();
        }

        private List<PresetStationsItem> createPresetStationItems() {
            // The control is released as soon as the list has been fetched; everything after that
            // works only on the list.
            TunerPresetList list = mTunerControl.getTunerPresetList();
            mTunerControl.unInit();
            mControlReleased = true;

            List<PresetStationsItem> mPresetStationsItems = new ArrayList<PresetStationsItem>();

            // A missing list gives an empty result, not null, so the dialog still opens, just
            // empty.
            if (list == null) {
                return mPresetStationsItems;
            }

            // Example: three presets, one with table OFF, one flagged skip and one with param "  7
            // Jazz", give a single item with channel "7" and name "Jazz". OFF is matched without
            // regard to case.
            int size = list.getSize();
            for (int i = 0; i < size; i++) {
                TunerPreset tunerPreset = list.getTunerPreset(i);

                // Skip presets whose table is OFF
                if (tunerPreset.getTable().equalsIgnoreCase("OFF")) {
                    continue;
                }

                // Skip presets flagged as skipped
                if (tunerPreset.getSkip()) {
                    continue;
                }

                String channelText = null;
                String nameText = null;
                String scrinf = tunerPreset.getParam();
                if (scrinf == null) {
                    LogUtil.w("param == null");
                    // A single null param drops the whole result, even items already collected.
                    return null;
                }
                // A non-empty param holds the channel in its first nine characters and the name
                // after them, both trimmed; for example "  12     Hits Now" gives channel "12" and
                // name "Hits Now". A non-empty param shorter than nine characters gives only a
                // channel and an empty name. An empty param leaves both texts null.
                if (!scrinf.equals("")) {
                    int split = Math.min(9, scrinf.length());
                    channelText = scrinf.substring(0 , split).trim();
                    nameText = scrinf.substring(split).trim();
                }
                // The second constructor argument is always null here; the table becomes the key
                // sent later by presetCall.
                PresetStationsItem item = new PresetStationsItem(
                        tunerPreset.getTable(), null, nameText, channelText);
                mPresetStationsItems.add(item);
            }
            return mPresetStationsItems;
        }

        @Override
        protected void onPostExecute(List<PresetStationsItem> result) {
            if (mListener != null) {
                mListener.onFinish(result);
            }
        }

        @Override
        protected void onCancelled() {
            if (!mControlReleased) {
                mTunerControl.unInit();
                mControlReleased = true;
            }
            if (mListener != null) {
                mListener.onCancelled();
            }
        }

    }

    /**
     * Uninitialize task processing of TunerSirius
     */
    @Override
    void uninit(){
        // Only an unfinished task is cancelled and dropped. cancel(true) may interrupt the
        // background thread and leads to onCancelled. A task that has finished keeps its
        // reference.
        if (mPresetStationTask != null) {
            if (mPresetStationTask.getStatus() != AsyncTask.Status.FINISHED) {
                mPresetStationTask.cancel(true);
                mPresetStationTask = null;
            }
        }
        dismissProgress();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Nulling the control makes the next refresh create a new one.
        if (mTunerControl != null) {
            mTunerControl.unInit();
            mTunerControl = null;
        }
        super.uninit();
    }

    @Override
    public void onTunerSiriusStatusObtained(TunerSiriusStatus tunerSiriusStatus) {
        TunerInfo tunerInfo = getTunerInfo();
        tunerInfo.setTunerMode(mContext.getResources().getString(R.string.subtitle_sirius));
        tunerInfo.setTunerFreq(tunerSiriusStatus.getFrequency());
        tunerInfo.setTunerBand(tunerSiriusStatus.getBand());
        tunerInfo.setTunerStationNameSh(tunerSiriusStatus.getChannelName());
        dismissProgress();
    }

    @Override
    public void onRendererConnectionChanged(boolean isConnected) {
        if ( isConnected ) {
            if (mTunerControl != null ) {
                showProgress();
                mTunerControl.requestTunerSiriusStatus();
            }
        }
    }

    /**
     * Receives a callback upon request of frequency direct.
     *
     * @param result
     *            true on success; false on failure.
     * @param code
     *            Result code.
     * @param message
     *            Detail of the failure.
     */
    @Override
    public void onResultFrequencyDirectSirius(boolean result, int code, String message) {
        // Only a failure is shown to the user, as an alert from the direct-entry dialog; success
        // needs no action here.
        if (!result) {
            getTunerInfo().getTunerFreqDirectDialog().requestAlertDialog(DialogManager.Alert.ALERT_FREQQUENCY_DIRECT_ERROR);
        }
    }

    /**
     * Receives a callback from DMR.
     *
     * @param item
     *            status item key
     * @param value
     *            status item value
     */
    @Override
    public void onNotify(int item, String value) {
        LogUtil.v("key=" + item + " val=" + value);
        boolean callSuper = true;
        switch (item) {
        // Channel name
        case 14: {
            // The channel name is handled here and not passed to super; every other item falls
            // through to the base handling.
            callSuper = false;
            if (getTunerInfo() != null) {
                getTunerInfo().setTunerStationNameSh(value);
            }
         }   break;

            default:
                break;
        }

        // Other process
        if (callSuper) {
            super.onNotify(item, value);
        }
    }

    /**
     * The control is released and not saved, so the refresh after the rearrangement creates a new
     * one. The flags, dialogs and task are saved as live objects so that a list load in progress
     * survives.
     */
    @Override
    public void onPreViewRearrange(SaveStates args) {
        super.onPreViewRearrange(args);

        if(mTunerControl != null){
            mTunerControl.unInit();
            mTunerControl = null;
        }

        args.save(this, KEY_SAVE_ISPAUSE, mIsPaused);
        args.save(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
        args.save(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
        args.save(this, KEY_SAVE_DIALOG, mDialog);
        args.save(this, KEY_SAVE_PROGRESSDIALOG, mProgress);
        args.save(this, KEY_SAVE_PRESETSTATION_TASK, mPresetStationTask);
    }

    @Override
    public void onPostViewRearrange(SaveStates args) {
        super.onPostViewRearrange(args);

        // Each boolean falls back to its current value when nothing was saved under its key.
        mIsPaused = args.getBoolValue(this, KEY_SAVE_ISPAUSE, mIsPaused);
        mIsShowList = args.getBoolValue(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
        mFlagAsync = args.getBoolValue(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
        mDialog = (PopupListDialog) args.getClassValue(this, KEY_SAVE_DIALOG, PopupListDialog.class);
        // The restored dialog gets a new item listener tied to this view; the method does nothing
        // when no dialog was restored.
        setPresetStationDialogListeners();
        mProgress = (TransparentProgressDialog) args
                .getClassValue(this, KEY_SAVE_PROGRESSDIALOG, TransparentProgressDialog.class);
        mPresetStationTask = (PresetStationTask) args.getClassValue(this,
                KEY_SAVE_PRESETSTATION_TASK, PresetStationTask.class);
        // A restored task gets a new listener, so its later callbacks update this view's fields.
        if (mPresetStationTask != null) {
            mPresetStationTask.setListener(new PresetStationTaskListener());
        }
    }
}
