/*
 * Base for home-amplifier control, built on the Handler base in AbsManagerImpl. It declares the
 * zone, volume, source, favorite, alarm and system commands that a concrete subclass must
 * implement. It also keeps the listener list that subclasses notify through sendOnCommandFinished,
 * using the 1001 to 1036 message codes declared here. The static source map turns displayed input
 * names into small integer identifiers.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.service.status.AudioFilterStatus;
import com.zendanor.remoteapp.service.status.FavoriteStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.SourceListStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsHomeImpl extends AbsManagerImpl {
	/**
	 * Public volume action codes 0 to 4. They are plain ints, so nothing in this class rejects
	 * other values; any range check belongs to whoever consumes them.
	 */
	public static final int VOLUME_UP = 0;
	public static final int VOLUME_DOWN = 1;
	public static final int VOLUME_LONG_UP = 2;
	public static final int VOLUME_LONG_DOWN = 3;
	public static final int VOLUME_LONG_END = 4;

	/**
	 * Input identifiers 0 to 13, one per entry in sAmlifierSourceMap; being private, they are
	 * reachable from outside only through that map.
	 */
	private static final int CD = 0;
	private static final int LINE1 = 1;
	private static final int LINE2 = 2;
	private static final int RECORDER1 = 3;
	private static final int RECORDER2 = 4;
	private static final int PHONO = 5;
	private static final int BALANCED = 6;
	private static final int TUNER = 7;
	private static final int AUX = 8;
	private static final int DVD = 9;
	private static final int NETWORK = 10;
	private static final int OPTICAL = 11;
	private static final int COAXIAL = 12;
	private static final int USB_DAC = 13;

	protected static final Map<String, Integer> sAmlifierSourceMap = new HashMap<String, Integer>();
	
	/**
	 * Registered listeners; every access synchronizes on this list, which orders registration
	 * against dispatch.
	 */
	protected final List<HomeListener> mHomeListeners = new ArrayList<HomeListener>();
	/**
	 * Stays null until a subclass assigns it, so readers must check for null first.
	 */
	protected ZoneStatus[] mZoneStatusList = null;
	protected int mSleepTimer = 0;
	protected boolean mIsMenuOn = false;
	
	/**
	 * Starts at zero and is changed only by subclasses; nothing in this class reads it.
	 */
	protected int mMonitoringCount = 0;
	

	/**
	 * Message what codes for this Handler, numbered in the 1000s and kept apart from the 2000s,
	 * 5000s and 6000s used by the other managers; a new command needs a fresh value.
	 */
	protected static final int SET_DIGITAL_OUT = 1001;
	protected static final int SET_FINE_TUNE_VOLUME = 1002;
	protected static final int SET_INPUT_FUNCTION = 1003;
	protected static final int SET_MDAX = 1004;
	protected static final int SET_MUTE = 1005;
	protected static final int SET_POWER = 1006;
	
	protected static final int SET_RESTORER = 1008;
	protected static final int SET_SLEEP_TIMER = 1009;
	protected static final int SET_SURROUND = 1010;
	protected static final int SET_VOLUME = 1011;

	protected static final int EDIT_FRIENDLY_NAME = 1012;
	protected static final int EDIT_ZONE_NAME = 1013;
	protected static final int CALL_FAVORITE = 1014;
	protected static final int CALL_QUICK_SELECT = 1015;
	protected static final int CALL_CLOCK = 1016;
	protected static final int CURSOR = 1017;
	
	protected static final int START_MONITORING = 1018;
	protected static final int END_MONITORING = 1019;
	
	protected static final int REQUEST_ZONE_STATUS = 1020;
	protected static final int REQUEST_ZONE_LITE_STATUS = 1021;
	protected static final int SET_RENDERER = 1022;
	protected static final int SET_MONITORING_ZONE = 1023;
	protected static final int SET_ALL_MUTE = 1024;
	protected static final int SET_ALL_POWER = 1025;
	protected static final int SET_MAX_VOLUME = 1026;
	protected static final int CALL_FAVORITE_STATION = 1027;
	protected static final int NET_PRESET = 1028;
	protected static final int NET_PRESET_MEMORY = 1029;
	protected static final int CLEAR_STATUS = 1030;
	
	protected static final int NETUSB_HOME = 1031;
	protected static final int NETUSB_LEFT = 1032;
	protected static final int NETUSB_INTERVAL_CURSOR = 1033;

	protected static final int SET_AllZoneSLEEP_TIMER = 1034;
	protected static final int SET_CLOCK_ADJUST = 1035;
	protected static final int CALL_QUICK_SELECT_POST = 1036;
	
	static {
		// Fourteen names map to the fourteen identifiers; the order of these put calls has no
		// effect because HashMap keeps no insertion order.
		sAmlifierSourceMap.put("CD", CD);
		sAmlifierSourceMap.put("NETWORK", NETWORK);
		sAmlifierSourceMap.put("LINE 1", LINE1);
		sAmlifierSourceMap.put("LINE 2", LINE2);
		sAmlifierSourceMap.put("RECORDER 1", RECORDER1);
		sAmlifierSourceMap.put("RECORDER 2", RECORDER2);
		sAmlifierSourceMap.put("PHONO", PHONO);
		sAmlifierSourceMap.put("BALANCED", BALANCED);
		sAmlifierSourceMap.put("TUNER", TUNER);
		sAmlifierSourceMap.put("AUX", AUX);
		sAmlifierSourceMap.put("DVD", DVD);
		
		sAmlifierSourceMap.put("OPTICAL", OPTICAL);
		sAmlifierSourceMap.put("COAXIAL", COAXIAL);
		sAmlifierSourceMap.put("USB-DAC", USB_DAC);
	}

	AbsHomeImpl(Looper looper) {
		super(looper);
	}

	abstract void startStateMonitoring();
	abstract void endStateMonitoring();
	
	abstract void requestZoneStatus(int zone, boolean isShowBuffering);	
	abstract void requestZoneLiteStatus(int zone);
	abstract void setSleepTimer(int time);
	abstract int getSleepTimerStatus();
	
	abstract void setRestorer(int restorer);
	abstract int getRestorerMode();
	abstract void setMdax(int mdax);
	abstract void setInputFunction(int zone, String source);
	abstract void setVolume(int zone, float volume);
	abstract void setFineTuneVolume(int zone, int volume);
	abstract void setMute(int zone, boolean muteOn);
	abstract void setPower(int zone, int on);
	
	/**
	 * Adds the listener only if no equal one is registered, so registering twice leaves one entry
	 * and each command is reported once. A null argument is stored like any other value, and
	 * dispatch skips it.
	 */
	void addListener(HomeListener listner) {
		LogUtil.IN();
		synchronized (mHomeListeners) {
			if (!mHomeListeners.contains(listner)) {
				mHomeListeners.add(listner);
			}
		}
	}
	
	/**
	 * Does nothing for a listener that is not registered; ArrayList.remove(Object) drops the first
	 * equal entry, and addListener keeps at most one.
	 */
	synchronized void removeListener(HomeListener listner) {
		LogUtil.IN();
		synchronized (mHomeListeners) {
			if (mHomeListeners.contains(listner)) {
				mHomeListeners.remove(listner);
			}
		}
	}
	
	/**
	 * Calls onCommandFinished with cmdType on each non-null listener in registration order, on the
	 * calling thread and while holding the list lock. Other threads calling addListener or
	 * removeListener wait until every callback returns. A listener that registers or unregisters
	 * from inside the callback on the same thread re-enters the lock and changes the list
	 * mid-iteration, which the ArrayList iterator reports with ConcurrentModificationException.
	 */
	protected void sendOnCommandFinished(int cmdType) {
		synchronized (mHomeListeners) {
			for (HomeListener listner : mHomeListeners) {
				if (listner != null) {
					listner.onCommandFinished(cmdType);
				}
			}
		}
	}

	abstract SourceListStatus getSourceListStatus();
	abstract void setDigitalOut(boolean digitalOutOn);
	abstract int getAudioOut();
	
	abstract AudioFilterStatus getAudioFilterStatus();
	abstract int setAudioFilter(int bass, int treble);
	
	abstract void setZoneStatus(int zone, ZoneStatus zoneStatus);
	abstract void editFriendlyName(String friendlyName);
	abstract void editZoneName(int zone, String zoneName);
	
	abstract FavoriteStatus getFavoriteStatus();
	abstract void callFavorite(int favNum);
	abstract void callFavoriteStation(int favNum, int count);
	abstract void netPreset(int presetNo);
	abstract void netPresetMemory(int presetNo);
	abstract void callQuickSelect(int num, int zone, boolean b);
	abstract void callClock();
	abstract void cursor(int cursorNum, boolean param);
	
	abstract void setAmplifierPower(boolean powerOn);
	abstract void setAmplifierInput(String sourceKey);
	abstract void setAmplifierMute(boolean muteOn);
	abstract void setAmplifierVolume(int process);
	
	abstract void setMonitoringZone(int[] resultZoneNum);
	
	abstract void setAllZonePower(int on);
	abstract void setAllZoneMute(boolean muteOn);
	abstract void setMaxVolume(String value);
	
	abstract void clearStatus();

	abstract String getAvailableSystemFavoriteNo();
	abstract SystemFavoriteList getSystemFavoriteList();
	abstract int setAddToSystemFavorite(String favName);
	abstract int setDeleteSystemFavorite(String favNo);
	
	abstract int getDialogEnhancerStatus();
	abstract int setDialogEnhancer(int mode);
	
	abstract void setSurround(String value);
	abstract NetworkStatus getNetworkStatus();
	abstract DeletedSourceList getDeletedSourceList(int zone);
	abstract DeletedSourceList getDeletedNetworkSourceList(int zone);
	
	abstract AlarmStatus getAlarmStatus(int no, int zone);
	abstract int setAlarm(int mode, int no, int zone,
			String urlCode, String source, String volume, String targetZoneName, String repalyAlarm);

	abstract void netUsbHome();
	abstract void netUsbLeft();
	abstract void netUsbIntervalCursor();
	
	abstract void setNetworkStandby(int mode);
	abstract int getNetworkStandbyStatus();
	
	abstract void setAllZoneSleepTimer(int time);
	
	abstract void setClockAdjust(String clockAdjust);
	
}
