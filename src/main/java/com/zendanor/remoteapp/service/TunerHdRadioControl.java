/*
 * Does the same work as the plain tuner control, but for HD Radio. Commands go to the HD Radio
 * methods of the service through a weak reference, and construction starts TUNER_HD_RADIO
 * monitoring. Service callbacks are reposted through an internal handler and delivered to the held
 * listener on the handler's thread. Only the onNotify forms, the HD Radio status and the HD Radio
 * frequency-direct result pass through; the other status and result callbacks are ignored. unInit
 * must be called to stop monitoring and unregister.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;

import java.lang.ref.WeakReference;

public class TunerHdRadioControl implements TunerListener {
	/**
	 * Codes in the 5301 range, so they stay distinct from the other controls' codes.
	 */
	public static final int ON_BOOLEAN_VALUE_CHANGED = 5301;
	public static final int ON_INT_VALUE_CHANGED = 5302;
	public static final int ON_STRING_VALUE_CHANGED = 5303;
	public static final int ON_STATUS_OBTAINED = 5304;
	public static final int ON_RESULT_FREQ_DIRECT = 5305;

	private static final int BOOLEAN_TRUE = 1;
	private static final int BOOLEAN_FALSE = 0;

	/**
	 * Built during field initialisation, before the constructor registers with the service, and
	 * bound to the Looper of the constructing thread.
	 */
	private final Handler mHandler = new EventHandler();
	/**
	 * A collected service turns every command into a no-op, and getTunerPresetList returns null.
	 */
	private WeakReference<DlnaManagerService> mService;
	private TunerListener mTunerListener = null;

	/**
	 * Registering before starting monitoring means this object is already listed when HD Radio
	 * events begin.
	 */
	TunerHdRadioControl(DlnaManagerService service, TunerListener tunerListener) {
		mService = new WeakReference<DlnaManagerService>(service);
		mTunerListener = tunerListener;
		service.addTunerListener(this);
		service.startTunerStateMonitoring(TunerListener.TUNER_HD_RADIO);
	}

	/**
	 * Nulling the listener first makes queued messages fall through the check in handleMessage.
	 * The service steps run only if it is still reachable.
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

	public void requestTunerHdRadioStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.requestTunerHdRadioStatus();
		}
	}

	public TunerPresetList getTunerPresetList() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getTunerPresetHdRadioList();
		}
		return null;
	}

	public void switchMode(int zone, int mode) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.switchModeHdRadio(zone, mode);
		}
	}

	public void presetChannel(int zone, int num) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.presetChannelHdRadio(zone, num);
		}
	}

	public void tuning(int zone, int band) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.tuningHdRadio(zone, band);
		}
	}

	public void presetCall(int zone, String value) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.presetCallHdRadio(zone, value);
		}
	}

	/**
	 * Sends zone, num and isOn unchanged to the service's multicast-channel call rather than a
	 * tuning call.
	 */
	public void hdTuning(int zone, int num, boolean isOn) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.hdMultiCastChannel(zone, num, isOn);
		}
	}

	public void frequencyDirect(int zone, String value) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.frequencyDirectHdRadio(zone, value);
		}
	}

	/**
	 * Every callback goes through this method, so the listener is always called from the handler's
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
		// The value rides as a boxed Boolean in obj. arg2 is filler.
		sendMessage(ON_BOOLEAN_VALUE_CHANGED, type, BOOLEAN_FALSE, enable);
	}

	@Override
	public void onNotify(int type, int value) {
		// Both ints fit in the message itself, so obj stays null.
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
		sendMessage(ON_STATUS_OBTAINED, BOOLEAN_FALSE, BOOLEAN_FALSE, status);
	}

	@Override
	public void onTunerXmStatusObtained(TunerXmStatus status) {
	}

	@Override
	public void onTunerSiriusStatusObtained(TunerSiriusStatus status) {
	}

	@Override
	public void onResultFrequencyDirect(boolean result, int value, String presetName) {
	}

	@Override
	public void onResultFrequencyDirectHdRadio(boolean result, int value, String presetName) {
		// The result becomes 1 or 0 in arg1 and value goes in arg2. For a false result with value
		// 7, arg1 is 0, and the handler's comparison with BOOLEAN_TRUE yields false.
		sendMessage(ON_RESULT_FREQ_DIRECT, result ? BOOLEAN_TRUE : BOOLEAN_FALSE, value, presetName);
	}

	@Override
	public void onResultFrequencyDirectSirius(boolean result, int value, String presetName) {
	}

	@Override
	public void onResultFrequencyDirectXm(boolean result, int value, String presetName) {
	}

	private class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages queued before unInit are discarded here instead of reaching a released
			// listener.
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
				// The cast matches what onTunerHdRadioStatusObtained put in obj.
				mTunerListener.onTunerHdRadioStatusObtained((TunerHdRadioStatus)msg.obj);
				break;
			case ON_RESULT_FREQ_DIRECT:
				
				boolean result = ((BOOLEAN_TRUE == msg.arg1) ? true : false);
				mTunerListener.onResultFrequencyDirectHdRadio(result, msg.arg2, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
