/*
 * Static accessors for a few app settings kept in one SharedPreferences file named "application".
 * The nested interfaces pair each key with its default, each public getter or setter passes its
 * pair to a typed private helper, and the helpers open the file and read the value or write it and
 * commit.
 */
package com.zendanor.remoteapp.settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {

	public interface Effects {
		String ENABLE_BEEP_SOUND = "app.effects.enableBeepSound";
		boolean DEFAULT_ENABLE_BEEP_SOUND = false;
	}

	public interface Playback {
		String SLIDESHOW_INTERVAL = "app.playback.slideshowInterval";
		int DEFAULT_SLIDESHOW_INTERVAL = 5;
	}

	public interface Wifi {
		/**
		 * PREFIX_WIFI is a compile-time constant, so it can be used here even though it is
		 * declared below; the resulting key is "app.wifi.lastssid". Its default is null, so
		 * getLastSSID returns null until a value is saved.
		 */
		String LAST_SSID = PREFIX_WIFI + "lastssid";
		String DEFAULT_LAST_SSID = null;
	}

	private static final String PREFIX = "app.";

	private static final String PREFIX_EFFECTS = PREFIX + "effects.";
	private static final String PREFIX_PLAYBACK = PREFIX + "playback.";
	private static final String PREFIX_WIFI = PREFIX + "wifi.";

	public static final String PREFERENCE_FILE = "application";

	/**
	 * Mode 0 is Context.MODE_PRIVATE. The read and write helpers open the same file, so a value
	 * committed through setX is what getX returns.
	 */
	private static SharedPreferences getRead(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE, 0);
	}

	private static SharedPreferences getWrite(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE, 0);
	}

	private static boolean getBoolean(Context context, String key, boolean def) {
		return getRead(context).getBoolean(key, def);
	}

	/**
	 * Each setter makes its own editor and calls commit(), which writes to storage before
	 * returning, so every call is saved on its own.
	 */
	private static void setBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getWrite(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private static int getInt(Context context, String key, int def) {
		return getRead(context).getInt(key, def);
	}

	private static void setInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getWrite(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private static String getString(Context context, String key, String def) {
		return getRead(context).getString(key, def);
	}

	private static void setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getWrite(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static boolean isBeepSoundEnabled(Context context) {
		return getBoolean(context, Effects.ENABLE_BEEP_SOUND,
				Effects.DEFAULT_ENABLE_BEEP_SOUND);
	}

	public static void setBeepSoundEnabled(Context context, boolean value) {
		setBoolean(context, Effects.ENABLE_BEEP_SOUND, value);
	}

	public static int getSlideshowInterval(Context context) {
		return getInt(context, Playback.SLIDESHOW_INTERVAL,
				Playback.DEFAULT_SLIDESHOW_INTERVAL);
	}

	public static void setSlideshowInterval(Context context, int value) {
		setInt(context, Playback.SLIDESHOW_INTERVAL, value);
	}

	public static String getLastSSID(Context context) {
		return getString(context, Wifi.LAST_SSID, Wifi.DEFAULT_LAST_SSID);
	}

	public static void setLastSSID(Context context, String value) {
		setString(context, Wifi.LAST_SSID, value);
	}
}
