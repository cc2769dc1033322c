/*
 * Drives the normal tuner panel: it binds the band, tuning, preset and preset-list buttons, turns
 * their taps into TunerControl commands for the current zone, and copies tuner status reports into
 * TunerInfo. refresh creates the control, requests status and decides which controls are visible
 * from the renderer's API version and shortcut data; onPaused and uninit release the control, and
 * mIsPaused blocks clicks until the next refresh. Frequency direct entries wait in
 * mFrequencystring and are sent by a delayed timer, while the preset list is loaded by a
 * background task whose callbacks fill and show a popup dialog. Flags, the pending entry, dialogs
 * and the task survive view rearrangement through SaveStates.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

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
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * チューナーパネル（通常画面）． <br>
 */
public class TunerNomal extends BaseTuner {

    /** AM/FM閾値 */
    private static final int AM_FM_THRESHOLD_VALUE = 200;

    /** DAB判定用のパラメータキー */
    private static final String DAB_PARAM_KEY = "999999";

    /**
     * Keys under which onPreViewRearrange stores this panel's state and onPostViewRearrange reads
     * it back; each value must be saved and restored under the same key.
     */
    private static final String KEY_SAVE_FLAGASYNC = "Key_Save_TunerNomal_FlagAsync";
    private static final String KEY_SAVE_ISSHOWLIST = "Key_Save_TunerNomal_IsShowList";
    private static final String KEY_SAVE_ISPAUSE = "Key_Save_TunerNomal_IsPaused";
    private static final String KEY_SAVE_DIALOG = "Key_Save_TunerNomal_Dialog";
    private static final String KEY_SAVE_PROGRESSDIALOG = "Key_Save_TunerNomal_ProgressDialog";
    private static final String KEY_SAVE_FREQUENCY = "Key_Save_TunerNomal_Frequency";
    private static final String KEY_SAVE_PRESETSTATION_TASK = "Key_Save_TunerNomal_PresetStationTask";

    /** AsyncTaskのフラグ */
    private volatile boolean mFlagAsync = false;

    /** プリセットダイアログ表示フラグ */
    private boolean mIsShowList = false;

    /** 中断フラグ */
    private boolean mIsPaused = true;

    /* チューナーコントロール */
    private TunerControl mTunerControl;

    /** プリセットボタン */
    private ImageButton mButtonMinus;

    /** プリセットボタン */
    private ImageButton mButtonPlus;

    /** チューニングボタン（下） */
    private ImageButton mButtonDown;

    /** チューニングボタン（上） */
    private ImageButton mButtonUp;

    /** プリセット */
    private Button mButtonStation;

    /** ボタン（左） */
    private Button mButtonLeft;

    /** ボタン（右） */
    private Button mButtonRight;

    /**
     * The tuning separator, button row and label below are always shown or hidden together by
     * refresh.
     */
    private View mTunePartition;

    private View mTuneButtons;

    private View mTuneText;

    /**
     * The preset separator, button row and label below are shown or hidden together, but only on
     * the API 200+ path with shortcut data present.
     */
    private View mPresetPartition;

    private View mPresetButtons;

    private View mPresetText;

    /** ポップアップ ダイアログ */
    private PopupListDialog mDialog;

    /** プログレスダイアログ */
    private TransparentProgressDialog mProgress;

    /** デモモード */
    private boolean mIsDemo = false;

    /**
     * Task loading the preset list; kept so uninit can cancel it and so it can be handed over
     * across view rearrangement.
     */
    private PresetStationTask mPresetStationTask = null;

    /**
     * Timer for the delayed frequency-direct send; non-null only while a send is pending.
     */
    private Timer mTimer = null;

    /**
     * Pending frequency-direct entry, made of the typed digits plus the dialog's unit text;
     * cleared once the timer sends it.
     */
    private String mFrequencystring = null;

    /**
     * Band codes sent by switchMode when the left or right button is tapped; the defaults 0 and 1
     * are replaced by determineButton when the shortcut lists exactly two bands.
     */
    private int mButtonLeftListener = 0;

    private int mButtonRightListener = 1;

    public TunerNomal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TunerNomal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TunerNomal(Context context) {
        super(context);
    }

    /**
     * Releases the control, task and dialogs first, then marks the panel paused so onClick ignores
     * taps and the next refresh shows progress again.
     */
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
        mButtonLeft = (Button) findViewById(R.id.button_am);
        mButtonRight = (Button) findViewById(R.id.button_fm);
        mButtonMinus = (ImageButton) findViewById(R.id.button_minus);
        mButtonPlus = (ImageButton) findViewById(R.id.button_plus);
        mButtonStation = (Button) findViewById(R.id.button_station);
        mButtonDown = (ImageButton) findViewById(R.id.button_down);
        mButtonUp = (ImageButton) findViewById(R.id.button_up);

        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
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
        // True when the panel was already active before this call; progress is shown only on the
        // first refresh after a pause, so repeated refreshes do not flash it.
        boolean lastPause = !mIsPaused;
        mIsPaused = false;
        String modelName = dlnaManagerCommon.getRenderer().getModelName();

        // The control is created once per active period; uninit and onPreViewRearrange null it so
        // the next refresh builds a new one.
        if(mTunerControl == null) {
            mTunerControl = dlnaManagerCommon.createTunerControl(this);
        }
        if(!lastPause) {
            showProgress();
        }
        // The status reply arrives in onTunerStatusObtained, which dismisses the progress shown
        // above.
        mTunerControl.requestTunerStatus();

        // デモモード判定
        if(dlnaManagerCommon.getRenderer().getModelType() < 0) {
            mIsDemo = true;
        } else {
            mIsDemo = false;
        }

        // API version 200 and above takes its layout from the tuner shortcut data; older renderers
        // use a fixed list of model names.
        if (dlnaManagerCommon.getRenderer().getApiVersion() >= 200) {

            if(mTunerShortcut != null) {
                // ボタン
                List<String> list = mTunerShortcut.getBandList();
                Iterator<String> it = list.iterator();
                while (it.hasNext()) {
                    String band = it.next();
                    LogUtil.e("band : " + band);
                }

                int leftVisible = View.INVISIBLE;
                int rightVisible = View.INVISIBLE;
                int tunerBand = 1;
                // With exactly two bands each button is labelled and coded by determineButton;
                // otherwise the list is scanned for AM and FM, and the last match sets tunerBand.
                // For example, ["AM", "FM", "DAB"] makes both buttons visible with tunerBand 1,
                // ["AM"] shows only the left one with tunerBand 0, and a list with neither keeps
                // tunerBand at 1.
                if(list.size() == 2){
                    mButtonLeftListener = determineButton(list.get(0),mButtonLeft);
                    mButtonRightListener = determineButton(list.get(1),mButtonRight);
                    leftVisible = View.VISIBLE;
                    rightVisible = View.VISIBLE;
                } else {
                    for (String band : list){
                        LogUtil.e("band" + band);
                        if(band.equalsIgnoreCase("AM")){
                            tunerBand = 0;
                            leftVisible = View.VISIBLE;
                        } else if (band.equalsIgnoreCase("FM")){
                            tunerBand = 1;
                            rightVisible = View.VISIBLE;
                        }
                    }
                }
                // The band buttons in the frequency-direct dialog follow the same visibility as
                // worked out above.
                getTunerInfo().getTunerFreqDirectDialog().setBandButtonVisiblety(leftVisible, rightVisible);

                // AM/FM/DABボタン
                if(mTunerShortcut.isAvailableSelectBand()){
                    mButtonLeft.setVisibility(View.VISIBLE);
                    mButtonRight.setVisibility(View.VISIBLE);
                } else {
                    mButtonLeft.setVisibility(View.INVISIBLE);
                    mButtonRight.setVisibility(View.INVISIBLE);
                    getTunerInfo().setTunerBand(tunerBand);
                }

                // チューニング上下ボタン
                if (mTunerShortcut.hasTuneUpDown()) {
                    mTunePartition.setVisibility(View.VISIBLE);
                    mTuneButtons.setVisibility(View.VISIBLE);
                    mTuneText.setVisibility(View.VISIBLE);
                } else {
                    mTunePartition.setVisibility(View.INVISIBLE);
                    mTuneButtons.setVisibility(View.INVISIBLE);
                    mTuneText.setVisibility(View.INVISIBLE);
                }

                // プリセット上下ボタン
                if (mTunerShortcut.hasPresetUpDown()) {
                    mPresetButtons.setVisibility(View.VISIBLE);
                    mPresetText.setVisibility(View.VISIBLE);
                    mPresetPartition.setVisibility(View.VISIBLE);
                } else {
                    mPresetButtons.setVisibility(View.INVISIBLE);
                    mPresetText.setVisibility(View.INVISIBLE);
                    mPresetPartition.setVisibility(View.INVISIBLE);
                }

                // プリセットコール
                if (mTunerShortcut.isAvailablePresetCall()) {
                    mButtonStation.setVisibility(View.VISIBLE);
                } else {
                    mButtonStation.setVisibility(View.INVISIBLE);
                }
            } else {
                // Without shortcut data the direct dialog's band buttons and the tuning controls
                // are hidden, and the preset controls keep their current visibility.
                getTunerInfo().getTunerFreqDirectDialog().setBandButtonVisiblety(View.INVISIBLE, View.INVISIBLE);
                mTunePartition.setVisibility(View.INVISIBLE);
                mTuneButtons.setVisibility(View.INVISIBLE);
                mTuneText.setVisibility(View.INVISIBLE);
            }

        } else {
            // Tuning up/down controls are shown only when the model name is one of these exact
            // strings; a null name hides them.
            if (modelName != null && (
                    modelName.equals("DNP-720") ||
                            modelName.equals("AVR-1912") ||
                            modelName.equals("AVR-2112") ||
                            modelName.equals("AVR-2312") ||
                            modelName.equals("AVR-3312") ||
                            modelName.equals("NR1602") ||
                            modelName.equals("SR5006") ||
                            modelName.equals("SR6006"))) {
                mTunePartition.setVisibility(View.VISIBLE);
                mTuneButtons.setVisibility(View.VISIBLE);
                mTuneText.setVisibility(View.VISIBLE);
            } else {
                mTunePartition.setVisibility(View.INVISIBLE);
                mTuneButtons.setVisibility(View.INVISIBLE);
                mTuneText.setVisibility(View.INVISIBLE);
            }
        }

        TunerFreqDirectDialog tunerFreqDirectDialog = getTunerInfo().getTunerFreqDirectDialog();
        // The listener is set again on every refresh so that it always uses this panel's current
        // control and zone.
        tunerFreqDirectDialog.setOnEnterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TunerFreqDirectDialog tunerFreqDirectDialog = getTunerInfo().getTunerFreqDirectDialog();
                String inputString = tunerFreqDirectDialog.getFreqString();
                Log.i("入力周波数 = ", " " + inputString);
                if (!inputString.equals(null)) {
                    if (!inputString.equals("")) {
                        // A non-empty entry first switches to the band picked in the dialog, then
                        // schedules the delayed send; the dialog's digits are cleared in every
                        // case.
                        int zone = mZone;
                        mFrequencystring = inputString + tunerFreqDirectDialog.getHzText();
                        try {
                            if(mTunerControl != null) {
                                mTunerControl.switchMode(zone,tunerFreqDirectDialog.getBandSelect());
                                scheduleFrequencyDirect();
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                tunerFreqDirectDialog.clearNumber();
            }
        });
        // A pending entry, such as one restored after view rearrangement, is scheduled again once
        // the new control exists.
        if(mFrequencystring != null) {
            scheduleFrequencyDirect();
        }
    }

    /**
     * 周波数ダイレクトのタイマー設定
     */
    private void scheduleFrequencyDirect(){
        // Cancelling any earlier timer means only the latest entry is sent, 3000 ms after the last
        // Enter tap.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        showProgress();
        final Timer timer = new Timer();
        mTimer = timer;
        Log.i("Timer", "Start!");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; mTimer is cleared only if it still points at
                // this timer, so a newer schedule is not wiped.
                timer.cancel();
                if(mTimer == timer) {
                    mTimer = null;
                }
                TunerControl control = mTunerControl;
                // If the control was released meanwhile, mFrequencystring stays set, so the next
                // refresh schedules the send again.
                if(control != null) {
                    control.frequencyDirect(mZone, mFrequencystring);
                    Log.i("FrequencyDirect", "POST!");
                    mFrequencystring = null;
                }
                dismissProgress();
            }
        }, 3000);
    }

    /**
     * View onClickリスナー．
     */
    @Override
    public void onClick(View view) {

        // Taps are ignored while paused, which also covers the time before the first refresh after
        // construction.
        if (mIsPaused) {
            return;
        }
        super.onClick(view);

        SoundEffect.start(1);
        int zone = mZone;

        if (mTunerControl != null) {

            final int id = view.getId();
            // The left and right buttons send whatever band code determineButton assigned, not a
            // fixed AM or FM.
            if (id == R.id.button_am) {
                showProgress();
                mTunerControl.switchMode(zone, mButtonLeftListener);

            } else if (id == R.id.button_fm) {
                showProgress();
                mTunerControl.switchMode(zone, mButtonRightListener);

            } else if (id == R.id.button_minus) {
                // Minus sends preset direction 1 and plus sends 0; the down and up tuning buttons
                // use the same 1/0 pattern.
                mTunerControl.presetChannel(zone, 1);

            } else if (id == R.id.button_plus) {
                mTunerControl.presetChannel(zone, 0);

            } else if (id == R.id.button_down) {
                if (mIsDemo) {
                    DialogManager mDialogManager = new DialogManager(getContext());
                    mDialogManager.createAlertDialog(DialogManager.Alert.ALERT_DEMO, null);
                    mDialogManager.show();
                } else {
                    mTunerControl.tuning(zone, 1);
                }

            } else if (id == R.id.button_up) {
                if (mIsDemo) {
                    DialogManager mDialogManager = new DialogManager(getContext());
                    mDialogManager.createAlertDialog(DialogManager.Alert.ALERT_DEMO, null);
                    mDialogManager.show();
                } else {
                    mTunerControl.tuning(zone, 0);
                }

            } else if (id == R.id.button_station) {
                // mIsShowList blocks repeat taps while a list is loading; it and mFlagAsync are
                // reset only in the task listener's onFinish or onCancelled.
                if (mIsShowList) {
                    return;
                }
                mIsShowList = true;

                // The popup is built once and reused; each tap starts a new task so the list is
                // fetched again.
                if (mDialog == null) {
                    mDialog = new PopupListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup);
                    mDialog.setValiableSizeTitle(true);
                    mDialog.setTitle(R.string.wd_sentence_44);
                }

                if (!mFlagAsync) {
                    mFlagAsync = true;
                    mPresetStationTask = new PresetStationTask(getContext(), mDlnaManagerCommon);
                    mPresetStationTask.setListener(new PresetStationTaskListener());
                    mPresetStationTask.execute();
                }
            }
        }
    }

    /**
     * プリセットステーションダイアログ関連のリスナー設定
     */
    private void setPresetStationDialogListeners() {
        // Called after a list loads and after the dialog is restored from SaveStates, so the
        // restored dialog sends preset calls through this panel's control.
        if (mDialog == null) {
            return;
        }

        // リストのクリックリスナー
        mDialog.setListItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundEffect.start(1);
                // The preset's table value is sent as the preset-call parameter, then the popup
                // closes.
                String param = ((PresetStationsItem) parent.getItemAtPosition(position)).getTable();
                // DLNA送信：プリセットコールコマンド
                mTunerControl.presetCall(mZone, param);

                mDialog.dismiss();
            }
        });
    }

    /**
     * チューナを開放する．
     */
    @Override
    void uninit() {
        // A running task is cancelled, which leads its listener's onCancelled to dismiss the
        // progress and reset the loading flags.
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

        super.uninit();
    }

    @Override
    public void onTunerStatusObtained(AbsTunerStatus status) {
        LogUtil.d("onTunerStatusObtained");
        TunerInfo tunerInfo = getTunerInfo();
        // Non-DAB status clears the frequency block; DAB status shows it with a colon appended, so
        // "5A" becomes "5A:" and a blank block shows nothing. Both branches end by dismissing the
        // progress started by refresh or a band switch.
        if (!status.isTypeDab()) {
            TunerStatus tunerStatus = (TunerStatus)status;
            tunerInfo.setTunerFreq(tunerStatus.getFrequency());
            tunerInfo.setTunerBand(tunerStatus.getBand());
            tunerInfo.getTunerFreqDirectDialog().setBandSelect(tunerStatus.getBand());
            tunerInfo.setPresetNo(tunerStatus.getPresetNo());
            tunerInfo.setPresetName(tunerStatus.getName());
            tunerInfo.setTunerFreqblock("");
        } else {
            TunerStatus DabStatus = (TunerStatus)status;
            tunerInfo.setTunerFreq(DabStatus.getFrequency());
            String freqblock = DabStatus.getFreqblock();
            if(freqblock.trim().length() > 0) {
                tunerInfo.setTunerFreqblock(freqblock + ":");
            } else {
                tunerInfo.setTunerFreqblock("");
            }
            tunerInfo.setTunerBand(DabStatus.getBand());
            tunerInfo.getTunerFreqDirectDialog().setBandSelect(DabStatus.getBand());
            tunerInfo.setPresetNo(DabStatus.getPresetNo());
            tunerInfo.setPresetName(DabStatus.getName());
        }

        dismissProgress();
    }

    @Override
    public void onRendererConnectionChanged(boolean connected) {
        // Status is asked for again on reconnection only while a control exists, so nothing is
        // sent while paused.
        if(connected && mTunerControl != null) {
            showProgress();
            mTunerControl.requestTunerStatus();
        }
    }

    @Override
    public void onResultFrequencyDirect(boolean bResult, int result, String message) {
        // Only a failed frequency-direct result is shown, as an alert raised through the direct
        // dialog.
        if(!bResult) {
            TunerFreqDirectDialog tunerFreqDirectDialog = getTunerInfo().getTunerFreqDirectDialog();
            tunerFreqDirectDialog.requestAlertDialog(DialogManager.Alert.ALERT_FREQQUENCY_DIRECT_ERROR);
        }
    }

    /*
     * ボタン判定処理
     */
    private int determineButton(String method, Button button){
        // Labels the button and returns its band code: AM gives 0 and FM gives 1, ignoring case,
        // and any other text, such as "DAB", gives 2.
        if(method.equalsIgnoreCase("AM")){
            button.setText(R.string.wd_am);
            return 0;
        } else if(method.equalsIgnoreCase("FM")){
            button.setText(R.string.wd_fm);
            return 1;
        } else {
            button.setText(R.string.wd_dab);
            return 2;
        }
    }

    @Override
    public void onPreViewRearrange(SaveStates saveStates) {
        super.onPreViewRearrange(saveStates);

        // The control is released before saving, because refresh will create a new one after
        // rearrangement.
        if (mTunerControl != null) {
            mTunerControl.unInit();
            mTunerControl = null;
        }

        saveStates.save(this, KEY_SAVE_ISPAUSE, mIsPaused);
        saveStates.save(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
        saveStates.save(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
        // A pending frequency-direct send is cancelled and its entry saved, so refresh can
        // reschedule it with the full delay.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            saveStates.save(this, KEY_SAVE_FREQUENCY, mFrequencystring);
            mFrequencystring = null;
        }

        saveStates.save(this, KEY_SAVE_DIALOG, mDialog);
        saveStates.save(this, KEY_SAVE_PROGRESSDIALOG, mProgress);
        saveStates.save(this, KEY_SAVE_PRESETSTATION_TASK, mPresetStationTask);
    }

    @Override
    public void onPostViewRearrange(SaveStates saveStates) {
        super.onPostViewRearrange(saveStates);

        // Restores the flags with their current values as defaults, then the dialog; the dialog
        // must be restored before setPresetStationDialogListeners, which returns early on null.
        mIsPaused = saveStates.getBoolValue(this, KEY_SAVE_ISPAUSE, mIsPaused);
        mIsShowList = saveStates.getBoolValue(this, KEY_SAVE_ISSHOWLIST, mIsShowList);
        mFlagAsync = saveStates.getBoolValue(this, KEY_SAVE_FLAGASYNC, mFlagAsync);
        mFrequencystring = saveStates.getStringValue(this, KEY_SAVE_FREQUENCY);
        mDialog = (PopupListDialog) saveStates.getClassValue(this, KEY_SAVE_DIALOG,
                PopupListDialog.class);
        setPresetStationDialogListeners();
        mProgress = (TransparentProgressDialog) saveStates.getClassValue(this, KEY_SAVE_PROGRESSDIALOG,
                TransparentProgressDialog.class);
        mPresetStationTask = (PresetStationTask) saveStates.getClassValue(this, KEY_SAVE_PRESETSTATION_TASK,
                PresetStationTask.class);
        // A restored task gets a listener bound to this panel, so its callbacks update this
        // instance.
        if (mPresetStationTask != null) {
            mPresetStationTask.setListener(new PresetStationTaskListener());
        }
    }

    /**
     * Static so it holds no reference to the panel; results come back only through the listener,
     * which can be swapped after rearrangement.
     */
    private static class PresetStationTask extends AsyncTask<Void, Void, List<PresetStationsItem>> {
        private Context mContext;

        private TunerControl mTunerControl;

        private DlnaManagerCommon mDlnaManagerCommon;

        interface onListener {

            void onStart();

            void onFinish(List<PresetStationsItem> list);

            void onCancelled();
        }

        private onListener mListener;

        PresetStationTask(Context context, DlnaManagerCommon dlnaManagerCommon) {
            mContext = context;
            mDlnaManagerCommon = dlnaManagerCommon;
            // The task builds its own control with a null listener, separate from the panel's
            // control.
            mTunerControl = mDlnaManagerCommon.createTunerControl(null);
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
            return createPresetStationItems();
        }

        /**
         * プリセットステーションの一覧を作成する
         *
         * @return struct PresetStationsItem データ表示
         */
        private List<PresetStationsItem> createPresetStationItems() {
            // The list is fetched in the background and the task's control is released right
            // after, whether or not a list came back.
            TunerPresetList presetlist = mTunerControl.getTunerPresetList();
            mTunerControl.unInit();
            List<PresetStationsItem> list = new ArrayList<PresetStationsItem>();

            if (presetlist != null) {
                int size = presetlist.getSize();
                for (int i = 0; i < size; i++) {
                    TunerPreset presetData = presetlist.getTunerPreset(i);

                    // OFF プリセットは表示しない
                    // スキップのも表示しない
                    if (presetData.getTable().equalsIgnoreCase("OFF") || presetData.getSkip())
                        continue;

                    // プリセットデータを取り出す
                    String param = presetData.getParam();
                    // One preset without a parameter makes the whole load return null, in which
                    // case onFinish skips the dialog but still resets the flags.
                    if (param == null) {
                        LogUtil.w("param == null");
                        return null;
                    }
                    String name = presetData.getName();
                    String band = null;
                    String frequency = null;

                    // An empty parameter leaves band and frequency null, and the preset is still
                    // listed with its name.
                    if (!param.equals("")) {

                        // After dropping the first 9 characters and trimming, the last six
                        // characters are split into a four-digit part and a two-digit part. For
                        // example, an ending of "008950" gives 89, under 200, so "   89.50MHz"; an
                        // ending of "059400" gives 594, so "    594kHz".
                        param = param.substring(9).trim();
                        String fStr = param.substring(param.length() - 6, param.length() - 2);
                        String valueStr = param.substring(param.length() - 2);

                        // DAB用
                        if (param.contains(DAB_PARAM_KEY)) {
                            band = mContext.getString(R.string.wd_dab);
                            frequency = "";

                            // AM/FM判定閾値未満か？
                        } else if (Integer.valueOf(fStr) < AM_FM_THRESHOLD_VALUE) {
                            band = mContext.getString(R.string.wd_fm);
                            frequency = String.format("%5d.%02dMHz", Integer.valueOf(fStr), Integer
                                    .valueOf(valueStr));

                        } else {
                            band = mContext.getString(R.string.wd_am);
                            frequency = String.format("%7dkHz", Integer.valueOf(fStr));
                        }
                    }

                    // The table value stored here is what the item click later sends as the
                    // preset-call parameter.
                    list.add(new PresetStationsItem(presetData.getTable(), band, frequency, name));
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<PresetStationsItem> result) {
            if (mListener != null) {
                mListener.onFinish(result);
            }
        }

        @Override
        protected void onCancelled() {
            if (mListener != null) {
                mListener.onCancelled();
            }
        }
    }

    /**
     * Inner class, so its callbacks update the panel's own progress dialog, popup and loading
     * flags.
     */
    private class PresetStationTaskListener implements PresetStationTask.onListener {

        @Override
        public void onStart() {
            // The progress cannot be cancelled by the user; it ends only in onFinish or
            // onCancelled.
            mProgress = new TransparentProgressDialog(getContext());
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        public void onFinish(List<PresetStationsItem> list) {
            // A fresh adapter is set on each load, and the popup opens from the right side.
            if (list != null) {
                TunerPresetStationsArrayAdapter adapter = new TunerPresetStationsArrayAdapter(getContext(), list);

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
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
                mProgress = null;
            }
            mFlagAsync = false;
            mIsShowList = false;
        }
    }
}
