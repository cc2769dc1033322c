/*
 * Connects the DLNA manager service to one screen-side TunerListener for the plain tuner. Commands
 * go straight to the service through a weak reference. Callbacks from the service are packed into
 * Messages and replayed on the handler's thread. Construction registers this object and starts
 * TUNER monitoring, and unInit undoes both. Only the three onNotify forms, the plain status and
 * the plain frequency-direct result are forwarded; the HD Radio, XM and Sirius callbacks stop
 * here.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;

import java.lang.ref.WeakReference;

public class TunerControl implements TunerListener {
	/**
	 * Handler message codes in the 5101 range, apart from the 5301 and 5401 ranges of the HD Radio
	 * and Sirius controls.
	 */
	public static final int ON_BOOLEAN_VALUE_CHANGED = 5101;
	public static final int ON_INT_VALUE_CHANGED = 5102;
	public static final int ON_STRING_VALUE_CHANGED = 5103;
	public static final int ON_STATUS_OBTAINED = 5104;
	public static final int ON_STATUS_DAB_OBTAINED = 5105;
	public static final int ON_RESULT_FREQ_DIRECT = 5106;

	/**
	 * Booleans travel in Message.arg1 as 1 or 0, and BOOLEAN_FALSE also fills int slots that carry
	 * nothing.
	 */
	private static final int BOOLEAN_TRUE = 1;
	private static final int BOOLEAN_FALSE = 0;

	/**
	 * Field initialisers run before the constructor body, so the handler exists even if the
	 * service calls back during registration. The no-argument Handler binds to the Looper of the
	 * constructing thread, which must have one.
	 */
	private final Handler mHandler = new EventHandler();
	/**
	 * Held weakly so this control does not keep the service alive; once it is collected, every
	 * command does nothing.
	 */
	private WeakReference<DlnaManagerService> mService;
	private TunerListener mTunerListener = null;

	/**
	 * The service must be non-null, since it is used at once.
	 */
	TunerControl(DlnaManagerService service, TunerListener tunerListener) {
		mService = new WeakReference<DlnaManagerService>(service);
		mTunerListener = tunerListener;
		service.addTunerListener(this);
		service.startTunerStateMonitoring(TunerListener.TUNER);
	}

	/**
	 * The listener is cleared first so that messages still queued are dropped by the null check in
	 * handleMessage.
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

	public void requestTunerStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.requestTunerStatus();
		}
	}

	/**
	 * Returns null once the service has been collected.
	 */
	public TunerPresetList getTunerPresetList() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getTunerPresetList();
		}
		return null;
	}

	public void switchMode(int zone, int mode) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.switchMode(zone, mode);
		}
	}

	public void presetChannel(int zone, int num) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.presetChannel(zone, num);
		}
	}

	public void tuning(int zone, int band) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.tuning(zone, band);
		}
	}

	public void presetCall(int zone, String value) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.presetCall(zone, value);
		}
	}

	public void frequencyDirect(int zone, String value) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.frequencyDirect(zone, value);
		}
	}

	/**
	 * Posting rather than calling directly makes the listener run later, on the handler's thread,
	 * not on whichever thread the service used.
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
		// The boolean is boxed into obj, and arg2 is only filler.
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
		sendMessage(ON_STATUS_OBTAINED, BOOLEAN_FALSE, BOOLEAN_FALSE, status);
	}

	@Override
	public void onTunerHdRadioStatusObtained(TunerHdRadioStatus status) {
	}

	@Override
	public void onTunerXmStatusObtained(TunerXmStatus status) {
	}

	@Override
	public void onTunerSiriusStatusObtained(TunerSiriusStatus status) {
	}

	@Override
	public void onResultFrequencyDirect(boolean result, int value, String presetName) {
		// For example, a true result with value 3 and name "A" becomes arg1 1, arg2 3 and obj "A",
		// and handleMessage turns arg1 1 back into true.
		sendMessage(ON_RESULT_FREQ_DIRECT, result ? BOOLEAN_TRUE : BOOLEAN_FALSE, value, presetName);
	}

	@Override
	public void onResultFrequencyDirectHdRadio(boolean result, int value, String presetName) {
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
			// After unInit this is null and every message is discarded.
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
				mTunerListener.onTunerStatusObtained((AbsTunerStatus)msg.obj);
				break;
			case ON_RESULT_FREQ_DIRECT:
				
				boolean result = ((BOOLEAN_TRUE == msg.arg1) ? true : false);
				mTunerListener.onResultFrequencyDirect(result, msg.arg2, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
