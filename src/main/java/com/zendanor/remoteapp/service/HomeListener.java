/*
 * Receives events for any zone. HomeControl implements it to get events from the service, and a
 * client passes one to HomeControl to get them on the handler thread.
 */
package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.service.status.ZoneStatus;

/**
 * Plugged into {@link HomeControl} to get event callback for any zone.
 */
public interface HomeListener {
	/**
	 * Public tag values. In the shown code, tags pass through onCommandFinished without being
	 * interpreted.
	 */
	public static final int START_STATE_MONITORING = 1000;
	public static final int SET_VOLUME = 1001;

	public void onPowerChanged(int zone, int power);
	public void onMuteChanged(int zone, boolean mute);
	public void onVolumeChanged(int zone, float volume);
	public void onVolumeDispChanged(int zone, int volumeDisp);
	public void onSurroundChanged(String surround);
	public void onInputFunctionSelected(int zone, String functionId);
	public void onMdaxChanged(int level);
	public void onRestorerModeChanged(int mode);
	public void onSleepTimerChanged(int sleepTimer);
	public void onDigitalOutChanged(boolean fixed);
	public void onZoneNameChanged(int zone, String name);
	public void onZoneStatusObtained(int zone, ZoneStatus information);

	/**
	 * The tag reaches the client unchanged, carried in Message.arg1.
	 */
	public void onCommandFinished(int tag);
}
