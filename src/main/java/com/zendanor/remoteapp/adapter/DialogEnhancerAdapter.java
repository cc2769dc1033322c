/*
 * Lists dialog enhancer modes and keeps a check on the device's current mode by polling it. Each
 * poll is a Runnable posted on the main looper, which starts a background task that reads the mode
 * through HomeControl. The task's result updates mCurrentMode, redraws the list and posts the next
 * poll 500 ms later, so the loop runs until stopSetCheckOnCurrentPolling removes the pending
 * runnable and cancels the task. Showing the dialog or refreshing starts polling at once, pausing
 * stops it, and tapping a different mode sends that mode and restarts polling after 2000 ms.
 */
package com.zendanor.remoteapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneSetupDialogEnhancer;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.widget.PopupListDialog;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogEnhancerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, PopupListDialog.StateListener {
    /**
     * Delay in milliseconds between a finished read and the next read.
     */
    private static final int GET_DIALOGENHANCER_POLLING_INTERVAL = 500;
    /**
     * Delay in milliseconds before the first read after a new mode is sent, so that read comes two
     * seconds after the send.
     */
    private static final int AFTER_SET_INTERVAL                  = 2000;

    private Context                                       mContext;
    private LayoutInflater                                mLayoutInflater;
    private List<DeviceZoneSetupDialogEnhancer.ModeInfo> mDialogEnhancerInfoList = new ArrayList<DeviceZoneSetupDialogEnhancer.ModeInfo>();
    /**
     * Stays -1 until the first read, so no row is checked. A read made without HomeControl also
     * returns -1 and clears every check.
     */
    private int                                           mCurrentMode = -1;

    private Handler                                       mHandler;
    private Dialog                                        mTransparentDialog;
    SetCheckOnCurrentModeTask                             mSetCheckOnCurrentModeTask = null;

    public DialogEnhancerAdapter(Context context, List<DeviceZoneSetupDialogEnhancer.ModeInfo> objects) {
        mContext         = context;
        mLayoutInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogEnhancerInfoList   = objects;
        // Bound to the main looper, so the polling runnable, and the task it starts, are launched
        // on the UI thread.
        mHandler = new Handler(mContext.getMainLooper());
    }

    @Override
    public int getCount() {
        return mDialogEnhancerInfoList.size();
    }

    @Override
    public DeviceZoneSetupDialogEnhancer.ModeInfo getItem(int position) {
        return mDialogEnhancerInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();

        } else {
            convertView = mLayoutInflater.inflate(R.layout.h05_restorer_listrow, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTextView  = (TextView) convertView.findViewById(R.id.mode_name);
            viewHolder.mImageView = (CheckedTextView) convertView.findViewById(R.id.check_mark);
            viewHolder.mImageView.setCheckMarkDrawable(R.drawable.button_checkbox);

            convertView.setTag(viewHolder);
        }

        DeviceZoneSetupDialogEnhancer.ModeInfo modeInfo = getItem(position);
        viewHolder.mTextView.setText(modeInfo.getName());

        if (modeInfo.getValueInt() == mCurrentMode) {
            viewHolder.mImageView.setChecked(true);

        } else {
            viewHolder.mImageView.setChecked(false);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView      mTextView;
        CheckedTextView mImageView;
    }

    /**
     * Stopping first leaves at most one pending runnable, one task and one progress dialog. The
     * dialog shown here stays until the next onPostExecute or stop.
     */
    public void startSetCheckOnCurrentPolling(int delay) {
        LogUtil.d("startSetCheckOnCurrentPolling delay : " + delay);
        stopSetCheckOnCurrentPolling();

        showTransparantProgressDialog();
        executeSetCheckOnCurrentMode(delay);
    }

    public void stopSetCheckOnCurrentPolling() {
        LogUtil.IN();
        cancelSetCheckOnCurrentModeTask();
        cancelSetCheckOnCurrentModeRunnable();

        dismissTransparantProgressDialog();
    }

    /**
     * Reads the current dialog enhancer mode in the background and schedules the next poll.
     */
    class SetCheckOnCurrentModeTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            LogUtil.IN();
            int currentLevel = -1;

            HomeControl dmcHomeControl = HomeStatusHolder.getHomeControl();

            if (dmcHomeControl != null) {
                currentLevel = dmcHomeControl.getDialogEnhancerStatus();
            }

            return currentLevel;
        }

        @Override
        protected void onPostExecute(Integer currentLevel) {
            LogUtil.d("onPostExecute : " + currentLevel);
            mCurrentMode = currentLevel;

            dismissTransparantProgressDialog();
            notifyDataSetChanged();

            mSetCheckOnCurrentModeTask = null;

            executeSetCheckOnCurrentMode(GET_DIALOGENHANCER_POLLING_INTERVAL);
        }

        @Override
        protected void onCancelled() {
            LogUtil.IN();

            // cancelSetCheckOnCurrentModeTask clears the field right after calling cancel, so this
            // callback acts only for a task that is cancelled while it is still recorded. In every
            // other case it leaves the newer state alone.
            if (mSetCheckOnCurrentModeTask != this) {
                return;
            }

            dismissTransparantProgressDialog();

            mSetCheckOnCurrentModeTask = null;
        }

    }

    /**
     * Does nothing while a task is still recorded, so a runnable that fires during a slow read
     * does not start a second task.
     */
    private void setCheckOnCurrentMode() {
        if (mSetCheckOnCurrentModeTask == null) {
            mSetCheckOnCurrentModeTask = new SetCheckOnCurrentModeTask();
            mSetCheckOnCurrentModeTask.execute();
        }
    }

    private Runnable mSetCheckOnCurrentModeRunnable = new Runnable() {
        public void run() {
            setCheckOnCurrentMode();
        }
    };

    private void executeSetCheckOnCurrentMode(int delay) {
        // Removing the runnable first keeps at most one poll queued.
        cancelSetCheckOnCurrentModeRunnable();

        if (mHandler != null) {
            mHandler.postDelayed(mSetCheckOnCurrentModeRunnable, delay);
        }
    }

    private void cancelSetCheckOnCurrentModeTask() {
        if (mSetCheckOnCurrentModeTask != null) {
            LogUtil.d("SetCheckOnCurrentModeTask cancel");
            mSetCheckOnCurrentModeTask.cancel(true);
            mSetCheckOnCurrentModeTask = null;
        }
    }

    private void cancelSetCheckOnCurrentModeRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mSetCheckOnCurrentModeRunnable);
        }
    }

    private void showTransparantProgressDialog() {
        // Dismissing any earlier dialog first keeps only one dialog on screen.
        dismissTransparantProgressDialog();
        mTransparentDialog = new TransparentProgressDialog(mContext);
        mTransparentDialog.show();
    }

    private void dismissTransparantProgressDialog() {
        if (mTransparentDialog != null) {
            mTransparentDialog.dismiss();
            mTransparentDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.IN();
        DeviceZoneSetupDialogEnhancer.ModeInfo modeInfo = (DeviceZoneSetupDialogEnhancer.ModeInfo) parent.getItemAtPosition(position);

        int mode = modeInfo.getValueInt();
        // Tapping the mode that is already checked sends nothing and leaves polling running.
        if (mCurrentMode==mode) {
            return;
        }

        // Polling is stopped before the send and restarted after it with a 2000 ms delay. That
        // restart dismisses the dialog shown below and opens a new one that stays until the first
        // read. Without HomeControl nothing is sent, but polling still restarts.
        stopSetCheckOnCurrentPolling();

        HomeControl dmcHomeControl = HomeStatusHolder.getHomeControl();
        if (dmcHomeControl != null) {
            showTransparantProgressDialog();
            dmcHomeControl.setDialogEnhancer(mode);
        }

        startSetCheckOnCurrentPolling(AFTER_SET_INTERVAL);
    }

    /**
     * The manager argument is not used; a refresh just restarts polling with no delay.
     */
    @Override
    public void refresh(final DlnaManagerCommon dlnaManager) {
        LogUtil.IN();
        startSetCheckOnCurrentPolling(0);
    }

    @Override
    public void onPaused() {
        LogUtil.IN();
        stopSetCheckOnCurrentPolling();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        startSetCheckOnCurrentPolling(0);
    }
}
