/*
 * Switches power for one zone or for all zones on a background thread and reports start and finish
 * to an optional listener. The constructor creates a HomeControl from the manager. onPreExecute
 * marks a function as executing, doInBackground sends the power command, and onPostExecute or
 * onCancelled releases the HomeControl and clears the executing and view-changeable flags in
 * HomeStatusHolder. The power value is the first execute argument.
 */
package com.zendanor.remoteapp.widget;

import android.os.AsyncTask;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.views.HomeStatusHolder;

public class PowerAsyncTask extends AsyncTask<Integer, Void, Void> {

    private DlnaManagerCommon mManager;
    private HomeControl mHomeControl;
    private int mZone;
    private onListener mListener = null;

    public interface onListener {
        void onStart();
        void onFinish();
    }

    public PowerAsyncTask(DlnaManagerCommon manager, int zone) {
        super();
        mManager = manager;
        mZone = zone;
        // The manager must not be null here, because it is dereferenced at once.
        mHomeControl = mManager.createHomeControl(null);
    }

    /**
     * This must be called before execute, or onStart is not reported.
     */
    public void setListener(onListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        HomeStatusHolder.setFunctionExecuting(true);
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    protected Void doInBackground(Integer... event) {
        boolean needWait = false;
        // Only a value of 1 can trigger the wait. For example, execute(1) on a renderer with API
        // 200 and standby status 0 sleeps 2000 ms after sending the command.
        if (event[0] == 1 && mManager != null) {
            // 電源ON時、API 200 以降かつネットワークスタンバイ状態が 0 の場合は処理後に待機する
            RendererInfo renderer = mManager.getRenderer();
            if (renderer != null && renderer.getApiVersion() >= 200) {
                if (mHomeControl.getNetworkStandbyStatus() == 0) {
                    needWait = true;
                }
            }
        }
        
        // Zone 0 selects all zones; any other number is passed on as the zone.
        if (mZone == 0) {
            // ALL
            mHomeControl.setAllZonePower(event[0]);
        } else {
            // other zones
            mHomeControl.setPower(mZone, event[0]);
        }

        if (needWait) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mHomeControl != null){
            mHomeControl.unInit();
            mHomeControl = null;
        }
        if (mListener != null) {
            mListener.onFinish();
        }
        HomeStatusHolder.setFunctionExecuting(false);
        HomeStatusHolder.setViewChangeable(false);
        mManager = null;
    }

    @Override
    protected void onCancelled() {
        // This mirrors onPostExecute, so cleanup and onFinish happen whether the task completes or
        // is cancelled.
        if (mHomeControl != null){
            mHomeControl.unInit();
            mHomeControl = null;
        }
        if (mListener != null) {
            mListener.onFinish();
        }
        HomeStatusHolder.setFunctionExecuting(false);
        HomeStatusHolder.setViewChangeable(false);
        mManager = null;
    }
}
