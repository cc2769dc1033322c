/*
 * A dialog that lets the user pick speaker A, speaker B or both, driven by a control object
 * obtained from the DLNA manager. refresh() must supply that manager before show(), because show()
 * uses it to create the control, which dismiss() later releases. initialize() reads the current
 * status: a speaker value of 0 hands off to an alert and closes the dialog; otherwise the three
 * rows are checked to match values 1, 2 and 3. Row taps send a toggle request through the control,
 * and the control's listener re-marks the rows through update_onNotify or raises a message alert
 * whose button closes this dialog.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.SpeakerABControl;
import com.zendanor.remoteapp.service.SpeakerABListener;
import com.zendanor.remoteapp.service.status.SpeakerABStatus;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;
import com.zendanor.remoteapp.widget.LinearLayoutEx;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;

public class SpeakerABDialog extends CommonDialog {

    private DlnaManagerCommon mDlnaManagerCommon;
    private CheckedTextView mSpeakerA = null;
    private CheckedTextView mSpeakerB = null;
    private CheckedTextView mSpeakerAplusB = null;
    /**
     * Only when true do the update methods rebuild the list rows and rerun initialize before
     * setting the check mark; initialize resets it to false on every run.
     */
    private boolean mChangeMark = false;
    private SpeakerABControl mSpeakerABControl = null;
    /**
     * Last status read from the control; each getter overwrites it with a fresh query rather than
     * reusing an earlier value.
     */
    private SpeakerABStatus mStatus = null;
    /**
     * True exactly while mSpeakerABControl holds a created control; set in show, cleared in
     * dismiss, and checked before every use of the control.
     */
    private boolean mSpeakerABCtrlAvailabled = false;

    public SpeakerABDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.IN();
        setContentView(R.layout.speakerab_dialog);
    }

    @Override
    public void show() {
        super.show();
        LogUtil.IN();

        // Creating the control only when none is held stops a repeated show() from making a second
        // control.
        if (false == mSpeakerABCtrlAvailabled) {
            mSpeakerABControl = mDlnaManagerCommon.createSpeakerABControl(onSpeakerABListener);
            mSpeakerABCtrlAvailabled = true;
        }

        initialize();
    }

    @Override
    public void dismiss() {
        LogUtil.IN();

        // Releasing the control before the base dismiss means a second dismiss, such as the close
        // button after initialize already dismissed, skips the release step.
        if (true == mSpeakerABCtrlAvailabled) {
            mSpeakerABControl.unInit();
            mSpeakerABControl = null;
            mSpeakerABCtrlAvailabled = false;
        }

        super.dismiss();
    }


    /**
     * Each status getter queries the control again, so the speaker value may be fetched several
     * times in one run. With no control or no status the value is -1, not 0, so the rows are built
     * with none checked.
     */
    protected void initialize() {
        // set change pattern mark
        mChangeMark = false;

        // Sp Status 0 : show the message alert instead of the speaker list
        if (getSpeakerABSpStatus() == 0) {
            // Message values other than 0 and 1, including -1, create no alert before show() is
            // called.
            DialogManager dialogManager = new DialogManager(getContext());
            if (getSpeakerABMsgStatus() == 0) {
                dialogManager.createAlertDialog(DialogManager.Alert.ALERT_SPEAKERAB_MSG_0, DumbDialogOnClickListener.getInstance());
            }
            else if (getSpeakerABMsgStatus() == 1) {
                dialogManager.createAlertDialog(DialogManager.Alert.ALERT_SPEAKERAB_MSG_1, DumbDialogOnClickListener.getInstance());
            }
            dialogManager.show();
            //  ダイアログ自身は閉じてdismiss
            dismiss();
            // Returning here skips the row setup, because this dialog has just been dismissed.
            return;
        }

        mSpeakerA = (CheckedTextView) findViewById(R.id.speakerab_a);
        mSpeakerA.setCheckMarkDrawable(R.drawable.button_checkbox);
        mSpeakerA.setText(R.string.wd_speaker_a);
        // Example: a speaker value of 2 leaves this row unchecked and checks only B below.
        updateSpeakerASt( (getSpeakerABSpStatus() == 1) );
        mSpeakerA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d( "Speaker A push" );
                SoundEffect.start(1);
                setChecked_SpeakerAStatus();
            }
        });

        mSpeakerB = (CheckedTextView) findViewById(R.id.speakerab_b);
        mSpeakerB.setCheckMarkDrawable(R.drawable.button_checkbox);
        mSpeakerB.setText(R.string.wd_speaker_b);
        updateSpeakerBSt( (getSpeakerABSpStatus() == 2) );
        mSpeakerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d( "Speaker B push" );
                SoundEffect.start(1);
                setChecked_SpeakerBStatus();
            }
        });

        mSpeakerAplusB = (CheckedTextView) findViewById(R.id.speakerab_aplusb);
        mSpeakerAplusB.setCheckMarkDrawable(R.drawable.button_checkbox);
        mSpeakerAplusB.setText(R.string.wd_speaker_a_plus_b);
        updateSpeakerABSt( (getSpeakerABSpStatus() == 3) );
        mSpeakerAplusB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d( "Speaker A+B push" );
                SoundEffect.start(1);
                setChecked_SpeakerABStatus();
            }
        });

        Button itemlist_close = (Button) findViewById(R.id.list_popup_close);
        itemlist_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d( "close push" );
                SoundEffect.start(1);
                dismiss();
            }
        });
    }


    /**
     * Returns false when no control is held or the control returns a null status; on true, mStatus
     * holds the value just read.
     */
    private boolean getSpeakerSettingStatus() {
        if (false == mSpeakerABCtrlAvailabled) return false;
        mStatus =  mSpeakerABControl.getSpeakerABStatus();
        if (mStatus != null) {
            LogUtil.i("Speaker A/B Sp Setting : " + mStatus.getSp() + ", Speaker A/B Msg : " + mStatus.getMsg());
            return true;
        }
        return false;
    }

    /**
     * -1 means no status; callers compare against 0 to 3, so -1 matches none of them.
     */
    private int getSpeakerABSpStatus() {
        if ( getSpeakerSettingStatus() )
            return mStatus.getSp();
        else
            return -1;
    }

    private int getSpeakerABMsgStatus() {
        if ( getSpeakerSettingStatus() )
            return mStatus.getMsg();
        else
            return -1;
    }

    /**
     * Acts as a toggle: sends false when A is the current setting (value 1) and true otherwise,
     * e.g. a value of 3 sends speakerA(true).
     */
    private void setChecked_SpeakerAStatus() {
        if (true == mSpeakerABCtrlAvailabled)
            mSpeakerABControl.speakerA( !(getSpeakerABSpStatus() == 1) );
    }

    /**
     * Same toggle rule for B, keyed on value 2.
     */
    private void setChecked_SpeakerBStatus() {
        if (true == mSpeakerABCtrlAvailabled)
            mSpeakerABControl.speakerB( !(getSpeakerABSpStatus() == 2) );
    }

    /**
     * Same toggle rule for A+B, keyed on value 3.
     */
    private void setChecked_SpeakerABStatus() {
        if (true == mSpeakerABCtrlAvailabled)
            mSpeakerABControl.speakerAB( !(getSpeakerABSpStatus() == 3) );
    }


    /**
     * The rebuild branch inflates a fresh item list into the popup list and reruns initialize,
     * which reassigns mSpeakerA, so the check mark is set on the new row.
     */
    private void updateSpeakerASt( boolean marked ) {
        if (mChangeMark) {
            RelativeLayoutEx childLayout = (RelativeLayoutEx)findViewById(R.id.list_frame);
            LinearLayoutEx Refresh = (LinearLayoutEx) childLayout.findViewById(R.id.speakerab_popup_list);
            Refresh.removeAllViews();
            getLayoutInflater().inflate(R.layout.speakerab_dialog_item_list, Refresh);
            initialize();
        }
        mSpeakerA.setChecked(marked);
    }

    private void updateSpeakerBSt( boolean marked ) {
        if (mChangeMark) {
            RelativeLayoutEx childLayout = (RelativeLayoutEx)findViewById(R.id.list_frame);
            LinearLayoutEx Refresh = (LinearLayoutEx) childLayout.findViewById(R.id.speakerab_popup_list);
            Refresh.removeAllViews();
            getLayoutInflater().inflate(R.layout.speakerab_dialog_item_list, Refresh);
            initialize();
        }
        mSpeakerB.setChecked(marked);
    }

    private void updateSpeakerABSt( boolean marked ) {
        if (mChangeMark) {
            RelativeLayoutEx childLayout = (RelativeLayoutEx)findViewById(R.id.list_frame);
            LinearLayoutEx Refresh = (LinearLayoutEx) childLayout.findViewById(R.id.speakerab_popup_list);
            Refresh.removeAllViews();
            getLayoutInflater().inflate(R.layout.speakerab_dialog_item_list, Refresh);
            initialize();
        }
        mSpeakerAplusB.setChecked(marked);
    }

    /**
     * Only key selects the row; value is logged by the caller but not used here. Example: key 2
     * checks B and unchecks A and A+B; any key outside 1 to 3 unchecks all three.
     */
    private void update_onNotify(int key, int value) {
        if (true == mSpeakerABCtrlAvailabled) {
            switch( key ) {
            case 1:
                updateSpeakerASt( true );
                updateSpeakerBSt( false );
                updateSpeakerABSt( false );
                break;
            case 2:
                updateSpeakerASt( false );
                updateSpeakerBSt( true );
                updateSpeakerABSt( false );
                break;
            case 3:
                updateSpeakerASt( false );
                updateSpeakerBSt( false );
                updateSpeakerABSt( true );
                break;
            default:
                updateSpeakerASt( false );
                updateSpeakerBSt( false );
                updateSpeakerABSt( false );
                break;
            }
        }
    }

    /**
     * Passed to createSpeakerABControl in show, so its callbacks arrive only while a control is
     * held.
     */
    private SpeakerABListener onSpeakerABListener = new SpeakerABListener() {

        @Override
        public void onNotify(int key , int value) {
            LogUtil.d("onSpeakerABListener, key : " + key + ", value : " + value);
            update_onNotify(key,value);
        }

        @Override
        public void onNotifyStatusObtained(SpeakerABStatus status) {

        }

        @Override
        public void onMsgNotify(int key, int msg) {
            LogUtil.d("onSpeakerABListener, msg : " + msg);
            onMsgChanged(key, msg);
        }
    };

    /**
     * The key is ignored; msg 0 or 1 picks the alert text. Unlike the alert in initialize, this
     * one's button closes this dialog, so it stays open until the user answers.
     */
    public void onMsgChanged( int key, int msg ) {
        DialogManager dialogManager = new DialogManager(this.getContext());
        if (msg == 0) {
            dialogManager.createAlertDialog(DialogManager.Alert.ALERT_SPEAKERAB_MSG_0, new SpeakerABDialogOnClickListener());
        }else if (msg == 1) {
            dialogManager.createAlertDialog(DialogManager.Alert.ALERT_SPEAKERAB_MSG_1, new SpeakerABDialogOnClickListener());
        }
        LogUtil.d("alart close show");
        dialogManager.show();
    }


    // Inner Class : Listener
    private class SpeakerABDialogOnClickListener implements DialogInterface.OnClickListener {
        /**
         * dismiss here is the outer dialog's, so answering the alert also releases the speaker
         * control.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // ダイアログ自身は閉じてdismiss
            dismiss();
        }
    }


    /**
     * Stores the manager used by the next show(); a control already created from an earlier
     * manager is kept until dismiss.
     */
    @Override
    public void refresh(DlnaManagerCommon dlnaManagerCommon) {
        mDlnaManagerCommon = dlnaManagerCommon;
    }

}
