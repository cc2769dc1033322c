/*
 * Common base for tuner screens. It keeps the tuner info, shortcut, zone and the manager from the
 * latest refresh, and forwards notifications to the tuner info. It gives empty default handlers
 * for the touch, click, frequency-result and status callbacks, which subclasses override. It also
 * owns one progress dialog, which it hands to SaveStates before a view rearrange and takes back
 * afterwards, so the same dialog can still be dismissed.
 */
package com.zendanor.remoteapp.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.TunerListener;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.TunerShortcutInfo;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

public abstract class BaseTuner extends RelativeLayoutEx
        implements TunerListener, android.view.View.OnTouchListener, android.view.View.OnClickListener {
    private static final String KEY_SAVE_DIALOG = "Key_Save_BaseTuner_Dialog";

    protected static final int INDEX_OF_FREQUENCY = 9;
    protected TunerInfo mTunerInfo;
    protected TunerShortcutInfo mTunerShortcut;

    private Dialog mDialog = null;
    protected int mZone;
    protected DlnaManagerCommon mDlnaManagerCommon = null;

    public BaseTuner(Context context) {
        super(context);
    }

    public BaseTuner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTuner(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTunerInfo(TunerInfo tunerInfo) {
        mTunerInfo = tunerInfo;
    }

    public void setTunerShortcut(TunerShortcutInfo tunerShortcut) {
        mTunerShortcut = tunerShortcut;
    }

    public void setZone(int zone) {
        mZone = zone;
    }

    public TunerInfo getTunerInfo() {
        return mTunerInfo;
    }

    @Override
    public void refresh(DlnaManagerCommon dm) {
        // Only keeps the manager for subclasses; uninit clears it again.
        mDlnaManagerCommon = dm;
    }

    @Override
    public void onNotify(int cmd, int param) {
        // setTunerInfo must be called before any notification arrives, because every onNotify
        // overload calls straight into the tuner info.
        getTunerInfo().onNotify(cmd, param);
    }

    @Override
    public void onNotify(int cmd, boolean param) {
        getTunerInfo().onNotify(cmd, param);
    }

    @Override
    public void onNotify(int cmd, String param) {
        getTunerInfo().onNotify(cmd, param);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and the view's normal handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResultFrequencyDirect(boolean execute, int result, String message) {
    }

    @Override
    public void onResultFrequencyDirectXm(boolean execute, int result,
            String message) {
    }

    @Override
    public void onResultFrequencyDirectSirius(boolean execute, int result,
            String message) {
    }

    @Override
    public void onResultFrequencyDirectHdRadio(boolean execute, int result,
            String message) {
    }

    void uninit() {
        mDlnaManagerCommon = null;
    }

    protected void showProgress() {
        // Dismissing first keeps at most one progress dialog from this view on screen; the new one
        // can be cancelled with the back key.
        dismissProgress();
        mDialog = new TransparentProgressDialog(getContext());
        mDialog.setCancelable(true);
        mDialog.show();
    }

    protected void dismissProgress() {
        // Does nothing when no dialog was created or it is already closed; the reference is kept,
        // so a later call only checks it again.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onPreViewRearrange(SaveStates ss) {
        super.onPreViewRearrange(ss);
        // Stores the dialog, which may be null, under a key tied to this view; onPostViewRearrange
        // reads it back with the same key so the rearranged view can still dismiss it.
        ss.save(this, KEY_SAVE_DIALOG, mDialog);
    }

    @Override
    public void onPostViewRearrange(SaveStates ss) {
        super.onPostViewRearrange(ss);
        mDialog = (Dialog) ss.getClassValue(this, KEY_SAVE_DIALOG, Dialog.class);
    }

    @Override
    public void onTunerStatusObtained(AbsTunerStatus status) {
    }
    @Override
    public void onTunerXmStatusObtained(TunerXmStatus status) {
    };
    @Override
    public void onTunerSiriusStatusObtained(TunerSiriusStatus status) {
    };
    @Override
    public void onTunerHdRadioStatusObtained(TunerHdRadioStatus status) {
    };
}
