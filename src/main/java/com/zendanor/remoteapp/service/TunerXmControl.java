/*
 * Connects XM tuner traffic between DlnaManagerService and one TunerListener: commands go out to
 * the service, and events come back to the listener. Construction registers this object with the
 * service and starts tuner state monitoring. unInit undoes both and stops the relay. Each incoming
 * callback is packed into a Message and posted to EventHandler, so the wrapped listener runs on
 * the thread whose Looper created this object, after the service call has returned. Only the
 * generic notify callbacks, XM status and XM direct-frequency results are relayed; the other tuner
 * callbacks are empty.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;

import java.lang.ref.WeakReference;

public class TunerXmControl implements TunerListener {

	/**
	 * Message codes for EventHandler. Each code selects which listener callback is replayed and
	 * how arg1, arg2 and obj are read.
	 */
	public static final int ON_BOOLEAN_VALUE_CHANGED = 5201;
	public static final int ON_INT_VALUE_CHANGED = 5202;
	public static final int ON_STRING_VALUE_CHANGED = 5203;

	public static final int ON_STATUS_OBTAINED = 5204;
	public static final int ON_RESULT_FREQ_DIRECT = 5205;
	
	/**
	 * BOOLEAN_FALSE (0) fills Message int slots that carry nothing, and a success flag is sent as
	 * BOOLEAN_TRUE (1) or BOOLEAN_FALSE.
	 */
	private static final int BOOLEAN_FALSE = 0;
	private static final int BOOLEAN_TRUE = BOOLEAN_FALSE + 1;
	/**
	 * Built during field initialisation, so it binds to the Looper of the thread that constructs
	 * this object. That thread must have a Looper, or the Handler constructor throws.
	 */
	private final Handler mHandler = new EventHandler();

	/**
	 * Held weakly so this object does not keep the service alive. Once the service has been
	 * collected, every request method below does nothing.
	 */
	private WeakReference<DlnaManagerService> mService;
	private TunerListener mTunerListener = null;
	
	TunerXmControl(DlnaManagerService service, TunerListener listener) {
		mService = new WeakReference<DlnaManagerService>(service);
		mTunerListener = listener;
		service.addTunerListener(this);
		service.startTunerStateMonitoring(1);
	}
	
	/**
	 * Clearing the listener first makes EventHandler discard messages still queued. The service
	 * then stops monitoring and stops calling back into this object.
	 */
	public void unInit() {
		if (mTunerListener != null) {
			mTunerListener = null;
		}
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.endTunerStateMonitoring();
			service.removeTunerListener(this);
		}
	}
	
	/**
	 * TunerXM のステータス情報の取得を行う。
	 */
	public void requestTunerXmStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.requestTunerXmStatus();
		}
	}
	
	/**
	 * Returns null when the service has already been collected.
	 */
	public TunerPresetList getTunerPresetList() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getTunerPresetXmList();
		}
		return null;
	}
	
	public void presetChannel(int mode, int channel) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.presetChanneXml(mode, channel);
		}
	}
	
	public void tuning(int trendMode, int direction) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.tuningXm(trendMode, direction);
		}
	}
	
	public void presetCall(int preset, String selService) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.presetCallXm(preset, selService);
		}
	}
	
	public void frequencyDirect(int mode, String frequency){
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.frequencyDirectXm(mode, frequency);
		}
	}
	
	/**
	 * Queues the callback data and returns at once; the listener runs later, when the Handler's
	 * Looper processes the message.
	 */
	private void sendMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onNotify(int elementId, boolean false_true) {
		// Message has no boolean slot, so the flag travels in obj as a Boolean and arg2 is unused.
		sendMessage(ON_BOOLEAN_VALUE_CHANGED, elementId, BOOLEAN_FALSE, Boolean.valueOf(false_true));
	}

	@Override
	public void onNotify(int elementId, int value) {
		sendMessage(ON_INT_VALUE_CHANGED, elementId, value, null);
	}

	@Override
	public void onNotify(int elementId, String value) {
		sendMessage(ON_STRING_VALUE_CHANGED, elementId, BOOLEAN_FALSE, value);
	}
	

	@Override
	public void onTunerXmStatusObtained(TunerXmStatus status) {
		sendMessage(ON_STATUS_OBTAINED, BOOLEAN_FALSE, BOOLEAN_FALSE, status);
	}

	@Override
	public void onResultFrequencyDirectXm(boolean isSuccess, int mode,	String frequency) {
		// Success is encoded as 1 or 0 in arg1 so that mode fits in arg2 and the frequency string
		// in obj.
		int result = ( isSuccess ? BOOLEAN_TRUE : BOOLEAN_FALSE);
		sendMessage(ON_RESULT_FREQ_DIRECT, result, mode, frequency);
	}

	
	private class EventHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// After unInit the listener is null, so messages posted before that call are dropped
			// here rather than delivered.
			if(mTunerListener == null){
				return;
			}

			switch (msg.what) {
			case ON_BOOLEAN_VALUE_CHANGED:
				mTunerListener.onNotify(msg.arg1, ((Boolean)msg.obj).booleanValue());
				break;
			case ON_INT_VALUE_CHANGED:
				mTunerListener.onNotify(msg.arg1, msg.arg2);
				break;
			case ON_STRING_VALUE_CHANGED:
				mTunerListener.onNotify(msg.arg1, ( String )msg.obj);
				break;
			case ON_STATUS_OBTAINED:
				mTunerListener.onTunerXmStatusObtained((TunerXmStatus)msg.obj);
				break;
			case ON_RESULT_FREQ_DIRECT:
				mTunerListener.onResultFrequencyDirectXm( (msg.arg1 == BOOLEAN_TRUE)? true:false, msg.arg2, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * These callbacks are empty, so status and direct-frequency results for the other tuner types
	 * never reach the listener.
	 */
	@Override
	public void onTunerStatusObtained(AbsTunerStatus status) {
		//not implemented
	}

	@Override
	public void onTunerSiriusStatusObtained(TunerSiriusStatus status) {
		//not implemented		
	}

	@Override
	public void onResultFrequencyDirect(boolean isSuccess, int mode, String frequency) {
		//not implemented		
	}

	@Override
	public void onResultFrequencyDirectSirius(boolean isSuccess, int mode, String frequency) {
		//not implemented		
	}

	@Override
	public void onResultFrequencyDirectHdRadio(boolean isSuccess, int mode, String frequency) {
		//not implemented		
	}

	@Override
	public void onTunerHdRadioStatusObtained(TunerHdRadioStatus status) {
		//not implemented		
	}

}
