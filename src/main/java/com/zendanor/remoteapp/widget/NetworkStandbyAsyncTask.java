/*
 * Switches a zone's power, but first asks the device in the background for its network standby
 * status and, when the reply is 0, lets the user choose whether to enable standby before powering.
 * This task runs the query, and onPostExecute either starts PowerAsyncTask directly or shows a
 * confirmation dialog. The dialog's answer either starts NetworkStandbyStatusSetTask followed by
 * PowerAsyncTask, or PowerAsyncTask alone. All stages share one HomeControl, released after each
 * stage and recreated when needed, and report progress through one onListener.
 */
package com.zendanor.remoteapp.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;

/**
 * ネットワークスタンバイ状態を確認してから電源処理を行う
 *
 */
public class NetworkStandbyAsyncTask extends AsyncTask<Integer, Void, Integer> {
	private Activity mAct = null;
	private onListener mListener = null;
	private DlnaManagerCommon mManager;
	private HomeControl mHomeControl;
	private int mPower;
	private int mZone;
	private DialogManager mDialog;
	private PowerAsyncTask mPowerTask;
	private NetworkStandbyStatusSetTask mSetTask;

	/**
	 * Creates the HomeControl the query needs; it is released when this task finishes or is
	 * cancelled.
	 */
	public NetworkStandbyAsyncTask(Activity aActivity, DlnaManagerCommon aManager, int aZone){
		mAct = aActivity;
		mManager = aManager;
		mZone = aZone;
		mHomeControl = mManager.createHomeControl(null);
	}

	public void setListener(onListener listener){
		mListener = listener;
	}

	/**
	 * Stops whichever stage is still running, including this task, and closes the confirmation
	 * dialog if it is shown; finished tasks are left alone.
	 */
	public void cansel(){
		if(mPowerTask != null){
			if(mPowerTask.getStatus() != Status.FINISHED){
				mPowerTask.cancel(true);
			}
		}
		if(mSetTask != null){
			if(mSetTask.getStatus() != Status.FINISHED){
				mSetTask.cancel(true);
			}
		}
		if(getStatus() != Status.FINISHED){
			this.cancel(true);
		}
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog = null;
		}
	}

	@Override
	protected void onPreExecute(){
		if(mListener != null){mListener.onStart();}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// A zero power value skips the device query and returns 1, so onPostExecute goes straight
		// to the power task.
		mPower = params[0];
		return ((mPower != 0) ?
				mHomeControl.getNetworkStandbyStatus() : 1);
	}

	@Override
	protected void onPostExecute(Integer result){
		if (mHomeControl != null) {
			mHomeControl.unInit();
			mHomeControl = null;
		}
		// Only a reply of 0 for a non-zero power value asks the user; onFinish ends the progress
		// state before the dialog appears.
		if (result == 0 && mPower != 0) {
			if(mListener != null){mListener.onFinish();}
			// メッセージダイアログ表示.
			mDialog = new DialogManager(mAct);
			mDialog.createConfirmDialog(DialogManager.Confirm.CONFIRM_NETWORK_STANDBY, 
					new LocalClickListener());
			mDialog.show();
		} else {
			if(mListener != null){mListener.onPowerOff(true);}
			mPowerTask = new PowerAsyncTask(mManager, mZone);
			mPowerTask.setListener(new PowerAsyncTaskOnListener());
			mPowerTask.execute(mPower);
		}
	}

	@Override
	protected void onCancelled(){
		if (mHomeControl != null) {
			mHomeControl.unInit();
			mHomeControl = null;
		}
	}

	// =========================================================================
	// Callbacks
	// =========================================================================
	public interface onListener {
		void onStart();
		void onFinish();
		void onPowerOff(boolean aTab);
	}

	private class LocalClickListener implements DialogInterface.OnClickListener {			
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SoundEffect.start(1);

			// Yes enables standby (value 1) and then powers with the saved value; No powers at
			// once with value 1 and reports onPowerOff(false).
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// 「はい」の場合処理
				// 本体をネットワークスタンバイ状態に変更する	
				mSetTask = new NetworkStandbyStatusSetTask();
				mSetTask.execute(1);	
			} else {
				// 「いいえ」の場合、そのまま電源処理を実行
				if(mListener != null){mListener.onPowerOff(false);}
				mPowerTask = new PowerAsyncTask(mManager, mZone);
				mPowerTask.setListener(new PowerAsyncTaskOnListener());
				mPowerTask.execute(1);
			}
		}
	} 
	
	private class NetworkStandbyStatusSetTask extends AsyncTask<Integer, String, Void> {

		@Override
		protected void onPreExecute() {
			// The query stage nulled the shared HomeControl, so a new one is created before the
			// background call uses it.
			if (mHomeControl == null) {
				mHomeControl = mManager.createHomeControl(null);
			}
			if(mListener != null){mListener.onStart();}
		}

		@Override
		protected Void doInBackground(Integer... params) {
			LogUtil.d("NetworkStandbyStatusSetTask doInBackground");

			mHomeControl.setNetworkStandby(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			if(mHomeControl != null){mHomeControl.unInit();mHomeControl = null;}
			// 電源処理を実行
			if(mListener != null){mListener.onPowerOff(true);}
			mPowerTask = new PowerAsyncTask(mManager, mZone);
			mPowerTask.setListener(new PowerAsyncTaskOnListener());
			mPowerTask.execute(mPower);
		}

		@Override
		protected void onCancelled(){
			if(mHomeControl != null){mHomeControl.unInit();mHomeControl = null;}
			if(mListener != null){mListener.onFinish();}
		}
	}
	
	/**
	 * Forwards the power task's start and finish to this task's listener.
	 */
	private class PowerAsyncTaskOnListener implements PowerAsyncTask.onListener {

		@Override
		public void onStart() {
			if(mListener != null){mListener.onStart();}
		}

		@Override
		public void onFinish() {
			if(mListener != null){mListener.onFinish();}			
		}
	}
}
