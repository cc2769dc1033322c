/*
 * Relays between the service and a Sirius tuner screen. Commands go to the Sirius methods of the
 * service through a weak reference, and unlike the other two controls it has no mode switch.
 * Construction registers this object and starts TUNER_SIRIUS monitoring. Service callbacks are
 * turned into Messages and handed to the held listener on the handler's thread. Only the onNotify
 * forms, the Sirius status and the Sirius frequency-direct result get through.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;

import java.lang.ref.WeakReference;

public class TunerSiriusControl implements TunerListener {
	/**
	 * Codes in the 5401 range, which keeps them apart from the other controls' handler codes.
	 */
	public static final int ON_BOOLEAN_VALUE_CHANGED = 5401;
	public static final int ON_INT_VALUE_CHANGED = 5402;
	public static final int ON_STRING_VALUE_CHANGED = 5403;
	public static final int ON_STATUS_OBTAINED = 5404;
	public static final int ON_RESULT_FREQ_DIRECT = 5405;
	private static final int BOOLEAN_TRUE = 1;
	private static final int BOOLEAN_FALSE = 0;

	/**
	 * Created before the constructor body runs and bound to the constructing thread's Looper, so
	 * callbacks during registration can already be queued.
	 */
	private final Handler mHandler = new EventHandler();
	/**
	 * If the service has been collected, each command does nothing.
	 */
	private WeakReference<DlnaManagerService> mService;
	private TunerListener mTunerListener = null;

	/**
	 * The service is dereferenced immediately, so it cannot be null.
	 */
	TunerSiriusControl(DlnaManagerService service, TunerListener tunerListener) {
		mService = new WeakReference<DlnaManagerService>(service);
		mTunerListener = tunerListener;
		service.addTunerListener(this);
		service.startTunerStateMonitoring(TunerListener.TUNER_SIRIUS);
	}

	/**
	 * The listener is cleared before unregistering so that messages already queued are dropped
	 * rather than delivered.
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

	public void requestTunerSiriusStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.requestTunerSiriusStatus();
		}
	}

	/**
	 * Returns null when the service is no longer reachable.
	 */
	public TunerPresetList getTunerPresetList() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getTunerPresetSiriusList();
		}
		return null;
	}

	public void presetChannel(int zone, int num) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.presetChannelSirius(zone, num);
		}
	}

	public void tuning(int zone, int band) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.tuningSirius(zone, band);
		}
	}

	public void presetCall(int zone, String value) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.presetCallSirius(zone, value);
		}
	}

	public void frequencyDirect(int zone, String value) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.frequencyDirectSirius(zone, value);
		}
	}

	/**
	 * Defers delivery to the handler's thread instead of running the listener on the caller's
	 * thread.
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
	public void onNotify(int type, boolean enable) {
		// The value is boxed into obj and unboxed again in handleMessage.
		sendMessage(ON_BOOLEAN_VALUE_CHANGED, type, BOOLEAN_FALSE, enable);
	}

	@Override
	public void onNotify(int type, int value) {
		sendMessage(ON_INT_VALUE_CHANGED, type, value, null);
	}

	@Override
	public void onNotify(int type, String value) {
		sendMessage(ON_STRING_VALUE_CHANGED, type, BOOLEAN_FALSE, value);
	}

	@Override
	public void onTunerStatusObtained(AbsTunerStatus status) {
	}

	@Override
	public void onTunerHdRadioStatusObtained(TunerHdRadioStatus status) {
	}

	@Override
	public void onTunerXmStatusObtained(TunerXmStatus status) {
	}

	@Override
	public void onTunerSiriusStatusObtained(TunerSiriusStatus status) {
		sendMessage(ON_STATUS_OBTAINED, BOOLEAN_FALSE, BOOLEAN_FALSE, status);
	}

	@Override
	public void onResultFrequencyDirect(boolean result, int value, String presetName) {
	}

	@Override
	public void onResultFrequencyDirectHdRadio(boolean result, int value, String presetName) {
	}

	@Override
	public void onResultFrequencyDirectSirius(boolean result, int value, String presetName) {
		// A true result with value 5 and name "B" becomes arg1 1, arg2 5 and obj "B", and the
		// handler rebuilds true by comparing arg1 with BOOLEAN_TRUE.
		sendMessage(ON_RESULT_FREQ_DIRECT, result ? BOOLEAN_TRUE : BOOLEAN_FALSE, value, presetName);
	}

	@Override
	public void onResultFrequencyDirectXm(boolean result, int value, String presetName) {
	}

	private class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Set to null by unInit; anything still queued after that is skipped.
			if (mTunerListener == null) {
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
				mTunerListener.onNotify(msg.arg1, (String)msg.obj);
				break;
			case ON_STATUS_OBTAINED:
				// The cast relies on onTunerSiriusStatusObtained being the only sender of
				// ON_STATUS_OBTAINED here.
				mTunerListener.onTunerSiriusStatusObtained((TunerSiriusStatus)msg.obj);
				break;
			case ON_RESULT_FREQ_DIRECT:
				
				boolean result = ((BOOLEAN_TRUE == msg.arg1) ? true : false);
				mTunerListener.onResultFrequencyDirectSirius(result, msg.arg2, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
