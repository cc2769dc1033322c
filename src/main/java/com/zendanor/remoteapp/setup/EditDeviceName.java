/*
 * Lets the user rename the current renderer and waits for the device to confirm the change. A
 * confirmed entry is sent through HomeControl, a progress indicator is shown and a 7-second
 * timeout is armed; a timeout returns to the initial screen and reloads renderer info.
 * Confirmation comes through onRendererConnectionChanged: a reconnected renderer whose name equals
 * the edit text completes the edit, and a mismatch triggers a bounded re-send sequence. Timers
 * fire on background threads and post their work to the main looper. onPaused cancels the timeout,
 * hides the progress indicator and releases HomeControl.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class EditDeviceName extends Setup.SetupViewBase {

    private static final String TAG = "Setup_FriendlyNameEdit";

    private static final String KEY_SAVE_NAME_EDIT = "Key_Save_EditDeviceName_name";

    private static final int TITLEBAR_TITLE = R.string.wd_name;


    /**
     * Timeout, in milliseconds, for the device to report the new name after an edit is sent.
     */
    private static final int WAITTIME_EDIT_FRIENDLYNAME = 7000;
    private Timer mDissmissProgressTimer = null;
    // コールバック重複対応
    private boolean isRetryEditFriendlyName = false;
    /**
     * Counts mismatch retries, capped at MAX_RETRY_TIMES; only completeEdit resets it.
     */
    private int mRetryCounter = 0;

    // RenderInfo未取得対応
    private static final long INTERVAL_RETRY_RENDERERINFO = 5000;
    /**
     * The renderer-info retry timer first fires after 5 seconds and then repeats every 5 seconds
     * until cancelled.
     */
    private static final long WAITTIME_RETRY_RENDERINFO = 5000;
    private Timer mRetryGetRendererInfoTimer = null;
    private static final int MAX_RETRY_TIMES = 5;

    private EditText mNameEdit;

    /**
     * Accepts one or more printable ASCII characters, from space through tilde; an empty name
     * fails.
     */
    private static final String MATCHES_STRICT =
            "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$";

    private HomeControl mHomeControl;

    public EditDeviceName(Context context) {
        super(context);
    }

    public EditDeviceName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancelling the timeout here keeps it from moving to the initial screen after the view is
     * paused.
     */
    @Override
    public void onPaused() {
        super.onPaused();
        if (mDissmissProgressTimer != null) {
            mDissmissProgressTimer.cancel();
            mDissmissProgressTimer = null;
        }
        dismissProgress();
        if (mHomeControl != null) {
            mHomeControl.unInit();
            mHomeControl = null;
        }
    }

    @Override
    public void initialize(Object object) {


        mHomeControl = getHomeControl(this);

        mNameEdit = (EditText) findViewById(R.id.setup_item_name_edit);

        // Limits the name to 63 characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(63);
        mNameEdit.setFilters(filters);

        mNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A valid name is sent to the device; anything else shows the input-error alert
                // and sends nothing.
                if (v.getText().toString().matches(MATCHES_STRICT)) {
                    String newFriendlyName = v.getText().toString();
                    setFriendlyName(newFriendlyName);
                } else {
                    DialogManager manager = new DialogManager(getContext());
                    manager.createAlertDialog(DialogManager.Alert.ALERT_INPUT_ERROR, DumbDialogOnClickListener.getInstance());
                    manager.show();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
            });
        initializeFriendlyName();
    }

    @Override
    public void onTitlebarLeft() {
        hideIME();
        showPreviousView();
    }

    @Override
    public void onTitlebarRight() {
    }

    @Override
    public void onRendererConnectionChanged(boolean connection) {
        LogUtil.d("connection : " + connection);
        
        // 名前変更後にリコネクションが発行された時のみを処理する
        if (connection) {
        	// A reconnect without renderer info is ignored.
        	RendererInfo rendererInfo = getRendererInfo();
        	if (rendererInfo == null) {
        	    return;
        	}
        	String newFriendlyName = rendererInfo.getFriendlyName();
        	final String oldFriendlyName = mNameEdit.getText().toString();
        
            LogUtil.d("newFriendlyName: " + newFriendlyName + ", mNameEdit: " + oldFriendlyName);
            
            // A match means the rename took effect, so the progress indicator and timeout are
            // cleared and the field is reloaded.
            if (newFriendlyName.equals(oldFriendlyName)) {
                completeEdit();
            } else if (isRetryEditFriendlyName) {
                isRetryEditFriendlyName = false;
            } else if (mRetryCounter < MAX_RETRY_TIMES) {
                LogUtil.d("Retry to edit new friendly name");
                mRetryCounter++;
                isRetryEditFriendlyName = true;
                setFriendlyName(newFriendlyName);
                new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mHomeControl != null) {
                            mHomeControl.editFriendlyName(oldFriendlyName);
                        }
                    }
                }, 250);
            } else {
                LogUtil.d("showInitialScreen");
                showInitialScreen();
            }
        }
    }

    /**
     * Resets the retry count, so a later edit gets a fresh set of retries.
     */
    private void completeEdit() {
        if (mDissmissProgressTimer != null) {
            mDissmissProgressTimer.cancel();
            mDissmissProgressTimer = null;
        }
        mRetryCounter = 0;
        dismissProgress();
        initializeFriendlyName();
    }

    @Override
    public int getTitle() {
        return TITLEBAR_TITLE;
    }

    @Override
    public CharSequence getTitleVariable() {
        return null;
    }

    private void initializeFriendlyName() {
        RendererInfo rendererInfo = getRendererInfo();
        if (rendererInfo != null) {
            mNameEdit.setText(rendererInfo.getFriendlyName());
        } else {
            showInitialScreen();
        }
    }

    /**
     * Sends the name first; the timeout and progress indicator start only for a user-initiated
     * edit, not a retry.
     */
    private void setFriendlyName(String name) {
        mHomeControl.editFriendlyName(name);
        if (!isRetryEditFriendlyName) {
            setDismissProgressTimer();
            showProgress();
        }
    }
    
    /**
     * Fires on the Timer thread and posts the timeout handling to the main thread, where the UI
     * calls run.
     */
    private class DissmissProgressTask extends TimerTask {

        Handler mHander = new Handler(getContext().getMainLooper());
        @Override
        public void run() {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("Wait edit friendlyname and timeout");
                    mDissmissProgressTimer = null;
                    showInitialScreen();
                    reloadRendererInfos();
                }
            });
        }
    }

    private void setDismissProgressTimer() {
        if (mDissmissProgressTimer != null) {
            mDissmissProgressTimer.cancel();
            mDissmissProgressTimer = null;
        }
        // A daemon Timer that replaces any pending timeout, so only the latest edit's deadline is
        // active.
        mDissmissProgressTimer = new Timer(true);
        mDissmissProgressTimer.schedule(new DissmissProgressTask(), WAITTIME_EDIT_FRIENDLYNAME);
    }

    private class RetryGetRendererInfoTask extends TimerTask {

        Handler mHandler = new Handler(getContext().getMainLooper());
        private String mUDN;

        public RetryGetRendererInfoTask(String udn) {
            this.mUDN = udn;
        }

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    LogUtil.w("Equipment's RendererInfo is not ready. Retry to get RendererInfo.");
                    // Asks HomeControl again for the renderer identified by the stored UDN.
                    mHomeControl.retryGetRendererInfo(mUDN, true);
                }
            });
        }
    }

    private void setRetryGetRendererInfoTimer(String udn) {
        // Does nothing when a retry timer already exists, so repeated calls do not stack timers.
        if (mRetryGetRendererInfoTimer == null) {
            mRetryGetRendererInfoTimer = new Timer(true);
            mRetryGetRendererInfoTimer.schedule(new RetryGetRendererInfoTask(udn), WAITTIME_RETRY_RENDERINFO, INTERVAL_RETRY_RENDERERINFO);
        }
    }

    private void cancelRetryGetRendererInfoTimer() {
        if (mRetryGetRendererInfoTimer != null) {
            mRetryGetRendererInfoTimer.cancel();
            mRetryGetRendererInfoTimer = null;
        }
    }

    @Override
    public void onPreViewRearrange(SaveStates state) {
        super.onPreViewRearrange(state);
        // Saves the unsent edit text across a view rearrangement and hides the keyboard;
        // onPostViewRearrange puts the text back.
        state.save(this, KEY_SAVE_NAME_EDIT, mNameEdit.getText().toString());
        hideIME();
    }

    @Override
    public void onPostViewRearrange(SaveStates state) {
        super.onPostViewRearrange(state);
        mNameEdit.setText(state.getStringValue(this, KEY_SAVE_NAME_EDIT));
    }

	@Override
	public int getCloseBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getReturnBottonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getRightBottonVisibility() {
		return View.INVISIBLE;
	}

}
