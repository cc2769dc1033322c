/*
 * Forwards zone control commands and status queries to a DlnaManagerService held through a weak
 * reference, and relays that service's HomeListener events to one client listener. The constructor
 * registers this object with the service and starts state monitoring, and unInit undoes both, so
 * each handle must be paired with an unInit call. Each forwarding method first resolves the weak
 * reference. If the service is gone, commands are dropped and getters return null or a fallback
 * constant. Incoming events are packed into a Message and unpacked in EventHandler, so the client
 * listener runs on the handler's looper thread, not the caller's thread.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.service.status.AudioFilterStatus;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.service.status.FavoriteStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.SourceListStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;

import java.lang.ref.WeakReference;

/**
 * Holds handle for controlling each zone. All controls must be accessed via
 * {@link DlnaManagerService}, hence {@link HomeControl} has a reference to
 * {@link DlnaManagerService} internally. The handle will be invalid when the
 * referenced DlnaManagerService is finished.
 */
public class HomeControl implements HomeListener {

	/**
	 * Zone power
	 */
	public static final int POWER_ON = 0;
	/**
	 * These power values are passed unchanged to the service through setPower and setAllZonePower,
	 * and come back through onPowerChanged in arg2.
	 */
	public static final int POWER_STANDBY = 1;
	public static final int POWER_OFF = 2;

	/**
	 * Audio out()
	 */
	public static final int AUDIO_OUT_DISABLE = 0;
	/**
	 * Only AUDIO_OUT_DISABLE is used in this class, as the fallback of getAudioOut when the
	 * service is gone.
	 */
	public static final int AUDIO_OUT_FIXED = 1;
	public static final int AUDIO_OUT_VARIABLE = 2;

	/**
	 * Volume finetune value
	 */
	public static final int VOLUME_FINETUNE_UP = 0;
	/**
	 * Passed as the plusMinusFlag of setFineTuneVolume, and forwarded without any check.
	 */
	public static final int VOLUME_FINETUNE_DOWN = 1;

	/**
	 * Sleep timer value
	 */
	public static final int SLEEP_TIMER_OFF = 0;
	/**
	 * Sleep timer values are sequential indexes, not the numbers in their names: SLEEP_TIMER_10 is
	 * 1 and SLEEP_TIMER_120 is 12.
	 */
	public static final int SLEEP_TIMER_10 = 1;
	public static final int SLEEP_TIMER_20 = 2;
	public static final int SLEEP_TIMER_30 = 3;
	public static final int SLEEP_TIMER_40 = 4;
	public static final int SLEEP_TIMER_50 = 5;
	public static final int SLEEP_TIMER_60 = 6;
	public static final int SLEEP_TIMER_70 = 7;
	public static final int SLEEP_TIMER_80 = 8;
	public static final int SLEEP_TIMER_90 = 9;
	public static final int SLEEP_TIMER_100 = 10;
	public static final int SLEEP_TIMER_110 = 11;
	public static final int SLEEP_TIMER_120 = 12;

	/**
	 * Restorer mode
	 */
	public static final int RESTORER_MODE1 = 2;
	/**
	 * Restorer values run backwards against their names: MODE1 is 2, MODE2 is 1 and MODE3 is 0,
	 * while OFF is 3. Compare against the constants instead of deriving a mode from its number.
	 */
	public static final int RESTORER_MODE2 = 1;
	public static final int RESTORER_MODE3 = 0;
	public static final int RESTORER_OFF = 3;

	/**
	 * Standby
	 */
	public static final int STANDBY_ON = 1;
	/**
	 * STANDBY_OFF is the fallback of getNetworkStandbyStatus, so a missing service reads the same
	 * as standby off.
	 */
	public static final int STANDBY_OFF = 0;

	/**
	 * MDAX value
	 */
	public static final int MDAX_HIGH = 0;
	/**
	 * Passed unchanged through setMdax, and reported back through onMdaxChanged in arg1.
	 */
	public static final int MDAX_MID = 1;
	public static final int MDAX_LOW = 2;
	public static final int MDAX_OFF = 3;
	
	/**
	 * Dialog Enhancer error(invalid parameter)
	 */
	public static final int DIALOGENHANCER_RESULT_ERROR = -1;
	
	/**
	 * Slideshow interval value
	 */
	public static final int SLIDESHOW_INTERVAL_5 = 5;
	/**
	 * Unlike the sleep timer, slideshow interval values equal the number in their names; for
	 * example, SLIDESHOW_INTERVAL_30 is 30.
	 */
	public static final int SLIDESHOW_INTERVAL_10 = 10;
	public static final int SLIDESHOW_INTERVAL_20 = 20;
	public static final int SLIDESHOW_INTERVAL_30 = 30;
	public static final int SLIDESHOW_INTERVAL_60 = 60;

	/**
	 * Private Message.what codes used only between the on* relay methods and EventHandler. They
	 * are distinct from the public tags in HomeListener, which are 1000 and 1001.
	 */
	private static final int ON_POWER_CHANGED = 1101;
	private static final int ON_VOLUME_CHANGED = 1102;
	private static final int ON_MUTE_CHANGED = 1103;
	private static final int ON_FUNCTION_CHANGED = 1104;
	private static final int ON_RESTORER_CHANGED = 1105;
	private static final int ON_SURROUND_CHANGED = 1106;
	private static final int ON_SLEEP_TIMER_CHANGED = 1107;
	private static final int ON_DIGITAL_OUT_CHANGED = 1108;
	private static final int ON_MDAX_CHANGED = 1109;
	private static final int ON_ZONE_NAME_CHANGED = 1110;
	private static final int ON_ZONE_STATUS_OBTAINED = 1111;
	private static final int ON_VOLUME_DISP_CHANGED = 1112;

	/**
	 * Despite its name, this code relays onCommandFinished, with the tag carried in arg1.
	 */
	private static final int ON_START_STATE_MONITORING = 1113;

	/**
	 * A weak reference lets this handle not keep the service alive. That is why every use calls
	 * get() and checks for null.
	 */
	private WeakReference<DlnaManagerService> mService;
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread that
	 * creates this HomeControl. Android throws if that thread has no Looper, so construct it on a
	 * looper thread such as the main thread.
	 */
	private final Handler mHandler = new EventHandler();
	/**
	 * Cleared by unInit. EventHandler checks it, so messages already queued before unInit are
	 * silently dropped.
	 */
	private HomeListener mHomeListener = null;

	/**
	 * The listener is stored before addHomeListener and startHomeStateMonitoring. Any event the
	 * service posts once registered therefore finds a listener, instead of being dropped by the
	 * null check in EventHandler.
	 */
	HomeControl(DlnaManagerService service, HomeListener listener) {
		mService = new WeakReference<DlnaManagerService>(service);

		mHomeListener = listener;

		service.addHomeListener(this);
		service.startHomeStateMonitoring();
	}

	/**
	 * The listener is cleared first, so queued events stop reaching the client even when the
	 * service has already been collected and nothing can be unregistered.
	 */
	public void unInit() {
		if (mHomeListener != null) {
			mHomeListener = null; // do we really need this? maybe not but just
									// in case.
		}

		DlnaManagerService service = mService.get();
		if (service != null) {
			service.endHomeStateMonitoring();
			service.removeHomeListener(this);
		}
	}

	/**
	 * Returns null when the service is gone, so callers must handle null as well as any status the
	 * service returns.
	 */
	public SourceListStatus getSourceListStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getSourceListStatus();
		}
		return null;
	}

	/**
	 * Fire-and-forget: nothing is returned here, and the call silently does nothing when the
	 * service is gone.
	 */
	public void requestZoneStatus(int zone, boolean requestSrcListStatus) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.requestZoneStatus(zone, requestSrcListStatus);
		}
	}

	public void requestZoneLiteStatus(int zone) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.requestZoneLiteStatus(zone);
		}
	}

	/**
	 * The fallback SLEEP_TIMER_OFF cannot be told apart from a timer that is really off.
	 */
	public int getSleepTimerStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getSleepTimerStatus();
		}
		return SLEEP_TIMER_OFF;
	}

	public FavoriteStatus getFavoriteStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getFavoriteStatus();
		}
		return null;
	}

	public SystemFavoriteList getSystemFavoriteList() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getSystemFavoriteList();
		}
		return null;
	}

	public int getNetworkStandbyStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getNetworkStandbyStatus();
		}
		return STANDBY_OFF;
	}

	public NetworkStatus getNetworkStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getNetworkStatus();
		}
		return null;
	}

	public DeletedSourceList getDeletedSourceList(int zone) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getDeletedSourceList(zone);
		}
		return null;
	}

	public DeletedSourceList getDeletedNetworkSourceList(int zone) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getDeletedNetworkSourceList(zone);
		}
		return null;
	}

	public AlarmStatus getAlarmStatus(int zone, int alarmNo) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getAlarmStatus(zone, alarmNo);
		}
		return null;
	}

	/**
	 * A missing service reads as AUDIO_OUT_DISABLE, which is 0.
	 */
	public int getAudioOut() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getAudioOut();
		}
		return AUDIO_OUT_DISABLE;
	}

	/**
	 * Forwards to the service's contentPlayerStop.
	 */
	public void stopDMCPlayer() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.contentPlayerStop();
		}
	}

	public String getAvailableSystemFavoriteNo() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getAvailableSystemFavoriteNo();
		}
		return null;
	}

	public AudioFilterStatus getAudioFilterStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getAudioFilterStatus();
		}
		return null;
	}

	public void setPower(int zone, int power) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setPower(zone, power);
		}
	}

	public void setAllZonePower(int power) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setAllZonePower(power);
		}
	}

	public void setVolume(int zone, float vol) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setVolume(zone, vol);
		}
	}

	public void setFineTuneVolume(int zone, int plusMinusFlag) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setFineTuneVolume(zone, plusMinusFlag);
		}
	}

	public void setMaxVolume(String propValue) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setMaxVolume(propValue);
		}
	}

	public void setMute(int zone, boolean mute) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setMute(zone, mute);
		}
	}

	public void setAllZoneMute(boolean mute) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setAllZoneMute(mute);
		}
	}

	public void setInputFunction(int zone, String functionName) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setInputFunction(zone, functionName);
		}
	}

	public void setRestorer(int mode) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setRestorer(mode);
		}
	}

	/**
	 * The fallback is RESTORER_MODE3, which is 0, and not RESTORER_OFF, which is 3.
	 */
	public int getRestorerMode() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getRestorerMode();
		}
		return RESTORER_MODE3;
	}
	
	/**
	 * Returns the service's result. When the service is gone it returns
	 * DIALOGENHANCER_RESULT_ERROR, which is -1.
	 */
	public int setDialogEnhancer(int mode) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.setDialogEnhancer(mode);
		}
		return DIALOGENHANCER_RESULT_ERROR;
	}

	/**
	 * Uses the same -1 error value as setDialogEnhancer, so a missing service looks like an
	 * invalid-parameter result.
	 */
	public int getDialogEnhancerStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.getDialogEnhancerStatus();
		}
		return DIALOGENHANCER_RESULT_ERROR;
	}

	public void setSurround(String surround) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setSurround(surround);
		}
	}

	public void setSleepTimer(int sleepTimer) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setSleepTimer(sleepTimer);
		}
	}

	public void setAllZoneSleepTimer(int sleepTimer) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setAllZoneSleepTimer(sleepTimer);
		}
	}

	public void setClockAdjust(String dateTime ) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setClockAdjust(dateTime);
		}
	}

	public void setDigitalOut(boolean isFixedValue) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setDigitalOut(isFixedValue);
		}
	}

	public void setMdax(int level) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setMdax(level);
		}
	}

	/**
	 * All string fields go to the service as given, with no parsing here. The result is -1 when
	 * the service is gone.
	 */
	public int setAlarm(int alarmNo, int zone, int mode, String period,
			String number, String volume, String daySetup, String hourSetup) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.setAlarm(alarmNo, zone, mode, period, number, volume,
					daySetup, hourSetup);
		}
		return -1;
	}

	/**
	 * Returns the service's result, or -1 when the service is gone; setAddToSystemFavorite and
	 * setDeleteSystemFavorite follow the same rule.
	 */
	public int setAudioFilter(int zone, int eqValue) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.setAudioFilter(zone, eqValue);
		}
		return -1;
	}

	public void setNetworkStandby(int value) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setNetworkStandby(value);
		}
	}

	public void setMonitoringZone(int[] zones) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setMonitoringZone(zones);
		}
	}

	public void setZoneStatus(int zone, ZoneStatus status) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setZoneStatus(zone, status);
		}
	}

	public int setAddToSystemFavorite(String name) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.setAddToSystemFavorite(name);
		}
		return -1;
	}

	public int setDeleteSystemFavorite( String num ) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			return service.setDeleteSystemFavorite( num );
		}
		return -1;
	}

	public void setAmplifierPower(boolean isOn) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setAmplifierPower(isOn);
		}
	}

	public void setAmplifierMute(boolean isMuted) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setAmplifierMute(isMuted);
		}
	}

	public void setAmplifierInput(String functionId) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setAmplifierInput(functionId);
		}
	}

	public void setAmplifierVolume(int vol) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.setAmplifierVolume(vol);
		}
	}

	public void editFriendlyName(String newName) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.editFriendlyName(newName);
		}
	}

	public void editZoneName(int zone, String newName) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.editZoneName(zone, newName);
		}
	}

	public void callFavoriteStation(int zone, int stationNo) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.callFavoriteStation(zone, stationNo);
		}
	}

	public void callFavorite(int stationNo) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.callFavorite(stationNo);
		}
	}

	public void callQuickSelect(int zone, int stationNo, boolean isHomeApp) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.callQuickSelect(zone, stationNo, isHomeApp);
		}
	}
	
	public void callClock() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.callClock();
		}
	}

	public void cursor(int direction, boolean immediately) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.cursor(direction, immediately);
		}
	}

	/**
	 * Maps to the service's netUsbNetPreset, and netPresetMemory maps likewise to
	 * netUsbNetPresetMemory.
	 */
	public void netPreset(int presetNo) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.netUsbNetPreset(presetNo);
		}
	}

	public void netPresetMemory(int presetNo) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.netUsbNetPresetMemory(presetNo);
		}
	}

	public void clearStatus() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.clearStatus();
		}
	}

	/**
	 * Calls the service's netUsbHomeByHome variant, not a method named netUsbHome.
	 */
	public void netUsbHome() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.netUsbHomeByHome();
		}
	}

	public void netUsbLeft() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.netUsbLeft();
		}
	}

	/**
	 * Always passes false to the service's netUsbStop.
	 */
	public void netUsbStop() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.netUsbStop( false);
		}
	}

	public void netUsbIntervalCursor() {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.netUsbIntervalCursor();
		}
	}

	public void netUsbSendDirectCommand(String cmd) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			service.netUsbsendDirectCommand( cmd );
		}
	}

	/**
	 * The same null check as the other getters, written as a conditional expression.
	 */
	public ContentPlayerStatus getContentPlayerStatus() {
		DlnaManagerService service = mService.get();
		return service != null ? service.getContentPlayerStatus() : null;
	}

	/**
	 * obtainMessage reuses a pooled Message bound to mHandler. sendMessage queues it, so delivery
	 * is always asynchronous, even when called on the handler's own thread.
	 */
	private void sendMessage(int what, int arg1, int arg2, Object obj) {
		Message m = mHandler.obtainMessage();
		m.what = what;
		m.arg1 = arg1;
		m.arg2 = arg2;
		m.obj = obj;
		mHandler.sendMessage(m);
	}

	@Override
	public void onZoneStatusObtained(int zone, ZoneStatus information) {
		// The status object rides in obj, and arg2 is unused.
		sendMessage(ON_ZONE_STATUS_OBTAINED, zone, 0, information);
	}

	@Override
	public void onPowerChanged(int zone, int value) {
		sendMessage(ON_POWER_CHANGED, zone, value, null);
	}

	@Override
	public void onVolumeChanged(int zone, float value) {
		// The float is boxed into obj because arg1 and arg2 are ints; a volume of 12.5 put into
		// arg2 would arrive as 12. EventHandler unboxes it as Float.
		sendMessage(ON_VOLUME_CHANGED, zone, 0, Float.valueOf(value));
	}

	@Override
	public void onMuteChanged(int zone, boolean isMuted) {
		// The boolean is boxed as a Boolean and must be unboxed with the same type in
		// EventHandler.
		sendMessage(ON_MUTE_CHANGED, zone, 0, Boolean.valueOf(isMuted));
	}

	@Override
	public void onInputFunctionSelected(int zone, String functionId) {
		sendMessage(ON_FUNCTION_CHANGED, zone, 0, functionId);
	}

	@Override
	public void onRestorerModeChanged(int restorerMode) {
		// Only the mode is sent, in arg1; this event carries no zone.
		sendMessage(ON_RESTORER_CHANGED, restorerMode, 0, null);
	}

	@Override
	public void onSurroundChanged(String surround) {
		// The surround event has no zone, so both int args are 0 and the string is in obj.
		sendMessage(ON_SURROUND_CHANGED, 0, 0, surround);
	}

	@Override
	public void onSleepTimerChanged(int sleepTimer) {
		sendMessage(ON_SLEEP_TIMER_CHANGED, sleepTimer, 0, null);
	}

	@Override
	public void onDigitalOutChanged(boolean fixed) {
		sendMessage(ON_DIGITAL_OUT_CHANGED, 0, 0, Boolean.valueOf(fixed));
	}

	@Override
	public void onMdaxChanged(int level) {
		sendMessage(ON_MDAX_CHANGED, level, 0, null);
	}

	@Override
	public void onZoneNameChanged(int zone, String newName) {
		sendMessage(ON_ZONE_NAME_CHANGED, zone, 0, newName);
	}

	@Override
	public void onVolumeDispChanged(int zone, int disp) {
		// Both values are ints, so they fit in arg1 and arg2 without boxing.
		sendMessage(ON_VOLUME_DISP_CHANGED, zone, disp, null);
	}

	@Override
	public void onCommandFinished(int tag) {
		// The tag is passed through unchanged in arg1.
		sendMessage( ON_START_STATE_MONITORING, tag, 0, null );
	}

	/**
	 * Reloads the renderer list first, then calls onRendererNotify with the given id and limit.
	 * Does nothing if the service is gone.
	 */
	public void retryGetRendererInfo (String id , boolean limit) {
		DlnaManagerService service = mService.get();
		if (service != null) {
			// Re-load renderer
			service.reloadRendererList();
			service.onRendererNotify( id, limit );
		}
	}

	/**
	 * A non-static inner class, so it reads the outer instance's mHomeListener each time a message
	 * is handled.
	 */
	private class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A null listener means unInit has run, so the event is discarded.
			if (mHomeListener == null) {
				return;
			}

			// Each case casts obj to the exact type its on* method packed, so change both sides
			// together. An unknown what value falls through and is ignored.
			switch (msg.what) {
			case ON_ZONE_STATUS_OBTAINED:
				mHomeListener.onZoneStatusObtained(msg.arg1,
						(ZoneStatus) msg.obj);
				break;
			case ON_POWER_CHANGED:
				mHomeListener.onPowerChanged(msg.arg1, msg.arg2);
				break;
			case ON_VOLUME_CHANGED:
				mHomeListener.onVolumeChanged(msg.arg1, ((Float) msg.obj)
						.floatValue());
				break;
			case ON_MUTE_CHANGED:
				mHomeListener.onMuteChanged(msg.arg1, ((Boolean) msg.obj)
						.booleanValue());
				break;
			case ON_FUNCTION_CHANGED:
				mHomeListener.onInputFunctionSelected(msg.arg1,
						(String) msg.obj);
				break;
			case ON_RESTORER_CHANGED:
				mHomeListener.onRestorerModeChanged(msg.arg1);
				break;
			case ON_SURROUND_CHANGED:
				mHomeListener.onSurroundChanged((String) msg.obj);
				break;
			case ON_SLEEP_TIMER_CHANGED:
				mHomeListener.onSleepTimerChanged(msg.arg1);
				break;
			case ON_DIGITAL_OUT_CHANGED:
				mHomeListener.onDigitalOutChanged(((Boolean) msg.obj)
						.booleanValue());
				break;
			case ON_MDAX_CHANGED:
				mHomeListener.onMdaxChanged(msg.arg1);
				break;
			case ON_ZONE_NAME_CHANGED:
				mHomeListener.onZoneNameChanged(msg.arg1, (String) msg.obj);
				break;
			case ON_VOLUME_DISP_CHANGED:
				mHomeListener.onVolumeDispChanged( msg.arg1,  msg.arg2 );
				break;
			case ON_START_STATE_MONITORING:
				mHomeListener.onCommandFinished( msg.arg1 );
				break;
			}
		}
	}
}
