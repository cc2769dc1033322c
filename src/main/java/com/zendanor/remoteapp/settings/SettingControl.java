/*
 * Stores the remote app's persistent settings. These are the renderer lists, per-renderer button,
 * zone and other settings, playlists with their contents, a few app preferences and some
 * resource-driven screen flags. One instance is built by getInstance(Context), which also opens
 * the writable SQLite database kept in a static field. Every database method depends on that
 * field, so getInstance(Context) must run before getInstance() or any query. Settings rows are
 * keyed by renderer_id, looked up from renderers by UDN, plus model name. Each setter looks up the
 * existing row id inside a transaction, then updates the row when the id is nonzero and inserts
 * one otherwise. Playlist contents carry a register_order column: adding appends after the highest
 * value, and deleting renumbers the rest from 1.
 */
package com.zendanor.remoteapp.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentInfoList;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneCapability;
import com.zendanor.remoteapp.service.deviceinfo.ElementTag;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Final with a private constructor, so the only instance is the one getInstance(Context) builds.
 */
public final class SettingControl {

	/**
	 * Keys of the map that getZoneSettings returns and setZoneSettings reads. The values 1 to 4
	 * are also the zone argument of the button methods, and they line up with the zone_setup
	 * columns mainzone_disp, zone2_disp, zone3_disp and zone4_disp in that order.
	 */
	public static final int HOME_SCREEN = 0;
	public static final int MAINZONE_DISP = 1;
	public static final int ZONE2_DISP = 2;
	public static final int ZONE3_DISP = 3;
	public static final int ZONE4_DISP = 4;

	/**
	 * Values stored under the HOME_SCREEN key; a new zone_setup row starts as HOME_SINGLE.
	 */
	public static final int HOME_SINGLE = 0;
	public static final int HOME_MULTI = 1;

	/**
	 * Keys for getOtherSettings and setOtherSettings. Each maps to one others_setup column:
	 * bd_code, max_volume and amp_volume_disp.
	 */
	public static final int BD_REMOTE_CODE = 1;
	public static final int MAX_VOLUME = 2;
	public static final int AMP_VOLUME_CONTROL_DISP = 3;

	public static final int AMP_VOLUME_DISP_OFF = 0;
	public static final int AMP_VOLUME_DISP_ON = 1;

	/**
	 * Keys for getApplicationSettings and setApplicationSettings, which read and write
	 * SharedPreferences rather than the database.
	 */
	public static final int APP_BEEP_SOUND = 160000;
	public static final int APP_SLIDESHOW_INTERVAL = 160001;

	public static final int BEEP_SOUND_OFF = 0;
	public static final int BEEP_SOUND_ON = 1;

	private static final int MAX_COUNT_PLAYLIST = 100;
	private static final int MAX_COUNT_CONTENTLIST = 1000;

	/**
	 * Per-zone display values. A new zone_setup row marks the main zone DISP_ON_SELECTED and the
	 * other zones DISP_ON.
	 */
	public static final int DISP_OFF = 0;
	public static final int DISP_ON = 1;
	public static final int DISP_ON_SELECTED = 2;

	public static final int BD_REMOTE_CODE_1 = 0;
	public static final int BD_REMOTE_CODE_2 = 1;

	/**
	 * One of the two button counts that setButtonSettings accepts; the other is BUTTONS8.
	 */
	public static final int BUTTONS4 = 4;

	public static final int BUTTONS8 = 8;

	/**
	 * The same strings searchContent uses as the literal TYPE tag of its union rows and returns as
	 * section names.
	 */
	public static final String SECTION_ARTIST = "ARTIST";
	public static final String SECTION_ALBUM = "ALBUM";
	public static final String SECTION_SONG = "SONG";

	/**
	 * Set on the first getInstance(Context) call; volatile so other threads see the assigned
	 * reference.
	 */
	private static volatile SettingControl sSettingControl = null;

	/**
	 * Built by the constructor; mDb is opened from it right after construction and is shared
	 * statically by every query below.
	 */
	private static SettingDatabaseHelper sSettingDatabaseHelper = null;
	private static SQLiteDatabase mDb = null;

	private Context mContext = null;
	/**
	 * Chooses which playlists getPlaylistList shows and whether addPlaylist marks new ones as
	 * demo; only setOnDemo changes it.
	 */
	private boolean mOnDemo = false;
	/**
	 * The private "application" preferences file of the application context, used by the
	 * app-setting methods.
	 */
	private SharedPreferences mAppSettings = null;

	/**
	 * Only builds the helper and preferences; the database itself is opened by
	 * getInstance(Context) after this returns.
	 */
	private SettingControl(Context context) {
		mContext  = context;
		sSettingDatabaseHelper = new SettingDatabaseHelper(context);
		mAppSettings = context.getApplicationContext()
						.getSharedPreferences("application", Context.MODE_PRIVATE);
	}

	/**
	 * Creates the instance on the first call and opens the writable database. Later calls ignore
	 * the context and return the same instance.
	 */
	public static SettingControl getInstance(Context context) {
		if (sSettingControl == null) {
			sSettingControl = new SettingControl(context);
			mDb = sSettingDatabaseHelper.getWritableDatabase();
		}
		return sSettingControl;
	}

	/**
	 * For callers that run after getInstance(Context); with no context available it throws instead
	 * of building an instance.
	 */
	public static SettingControl getInstance() {
		if (sSettingControl == null) {
			throw new NullPointerException("SettingControl is not created.");
		}
		return sSettingControl;
	}

	/**
	 * Returns every renderers row, most recently used first (highest used_order), or null if the
	 * query gave no cursor. Values are read by fixed positions in the projection, so reordering
	 * the projection would shift every argument passed to RendererInfo.
	 */
	public RendererInfo[] getUsedRendererList() {
		Cursor c = mDb.query("renderers", new String[] { "udn", "friendly_name",
						"model_name", "inducing_id", "control_judge",
						"ip_address", "mac_address", "protocol_support",
						"is_available_seek", "is_available_pause",
						"is_available_volume",	"max_volume",
						"location", "device_info_xml", "description_model_name", "manufacturer" },
						null, null, null, null, "used_order DESC");
		if (c != null) {
			try {
				int count = c.getCount();
				RendererInfo[] info = new RendererInfo[count];

				// The loop is bounded by getCount, so an empty table yields an empty array and the
				// cursor is never read.
				c.moveToFirst();
				for (int i = 0; i < count; i++) {
					// Positions read: 0 udn, 1 friendly_name, 14 description_model_name, 15
					// manufacturer, 2 model_name, 4 control_judge as an int, 5 ip_address, 6
					// mac_address, 12 location, 13 device_info_xml.
					info[i] = new RendererInfo(
							c.getString(0),
							c.getString(1),
							c.getString(14),
							c.getString(15),
							c.getString(2),
							c.getInt(4),
							c.getString(5),
							c.getString(6),
							c.getString(12),
							c.getString(13),
							-1,
							-1,
							false,
							true);
					c.moveToNext();
				}
				return info;
			} finally {
				if (c != null) c.close();
			}
		}

		return null;
	}

	/**
	 * Same mapping as the no-argument version, but capped by a SQL LIMIT of count rows, and count
	 * must be positive. The array is sized by the rows actually found, so a limit of 5 with 3
	 * saved renderers gives 3 entries; the result is null only when the query gave no cursor.
	 */
	public RendererInfo[] getUsedRendererList(int count) {

		if (count<=0) {
			throw new IllegalArgumentException();
		}

		RendererInfo[] info = null;


		Cursor c = mDb.query("renderers", new String[] { "udn", "friendly_name",
				"model_name", "inducing_id", "control_judge",
				"ip_address", "mac_address", "protocol_support",
				"is_available_seek", "is_available_pause",
				"is_available_volume",	"max_volume",
				"location", "device_info_xml", "description_model_name", "manufacturer" },
				null, null, null, null, "used_order DESC", String.valueOf(count));



		if (c != null) {
			try {
				// count is reused from here on for the real row count, which can be below the
				// requested limit.
				count = c.getCount();
				info = new RendererInfo[count];

				c.moveToFirst();
				for (int i = 0; i < count; i++) {
					info[i] = new RendererInfo(
							c.getString(0),
							c.getString(1),
							c.getString(14),
							c.getString(15),
							c.getString(2),
							c.getInt(4),
							c.getString(5),
							c.getString(6),
							c.getString(12),
							c.getString(13),
							-1,
							-1,
							false,
							true);
					c.moveToNext();
				}

			} finally {
				if (c != null) c.close();
			}
		}



		if (c != null) c.close();
		return info;
	}


	/**
	 * Reads menual_renderers in insertion order (_id), with the same column layout and
	 * RendererInfo mapping as getUsedRendererList.
	 */
	public RendererInfo[] getMenualRendererList() {
		Cursor c = mDb.query("menual_renderers", new String[] { "udn", "friendly_name",
						"model_name", "inducing_id", "control_judge",
						"ip_address", "mac_address", "protocol_support",
						"is_available_seek", "is_available_pause",
						"is_available_volume",	"max_volume",
						"location", "device_info_xml", "description_model_name", "manufacturer" },
						null, null, null, null, "_id");
		if (c != null) {
			try {
				int count = c.getCount();
				RendererInfo[] info = new RendererInfo[count];

				c.moveToFirst();
				for (int i = 0; i < count; i++) {
					info[i] = new RendererInfo(
							c.getString(0),
							c.getString(1),
							c.getString(14),
							c.getString(15),
							c.getString(2),
							c.getInt(4),
							c.getString(5),
							c.getString(6),
							c.getString(12),
							c.getString(13),
							-1,
							-1,
							false,
							true);
					c.moveToNext();
				}
				return info;
			} finally {
				if (c != null) c.close();
			}
		}

		return null;
	}

	/**
	 * Looks up a demo_renderers row by model name and returns null when none matches. Only udn and
	 * friendly_name come from the row. modelName fills both model name arguments, and the
	 * remaining arguments are fixed literals.
	 */
	public RendererInfo getDemoRenderer(String modelName) {
		if (modelName == null) {
			throw new NullPointerException();
		}

		Cursor c = mDb.query("demo_renderers", new String[] { "udn",
						"friendly_name", "max_volume", "location", "device_info_xml" },
						"model_name=?", new String[] { modelName }, null, null, null);
		if (c != null) {
			try {
				RendererInfo info = null;
				if (c.moveToFirst()) {
					c.moveToFirst();
					info = new RendererInfo(
							c.getString(0),
							c.getString(1),
							modelName,
							modelName,
							"",
							100,
							"",
							"",
							"",
							"",
							-1,
							-1,
							true,
							true);
				}
				return info;
			} finally {
				if (c != null) c.close();
			}
		}

		return null;
	}

	/**
	 * Returns eight ButtonInfo entries for one zone (1 to 4) of the renderer. With a saved
	 * button_setup row, each buttonN name and categoryN value is resolved through
	 * getShortcutByFunctionName; without one, the renderer's default shortcut list is used.
	 */
	public ButtonInfo[] getButtonSettings(RendererInfo info, int zone) {
		if (info == null) {
			throw new NullPointerException();
		}
		if (((zone != MAINZONE_DISP) && (zone != ZONE2_DISP) && (zone != ZONE3_DISP))
				&& (zone != ZONE4_DISP)) {
			throw new IllegalArgumentException();
		}

		ButtonInfo[] buttons = new ButtonInfo[8];
		String udn = info.getUdn();
		String modelName = info.getModelName();

		int rendererId = getRendererId(udn);
		int buttonId = getButtonSetupId(rendererId, modelName, zone);

		// 0 from getButtonSetupId means no saved row exists for this renderer_id, zone and model
		// name.
		if (buttonId != 0) {
			// The row is selected by id and by zone again; if nothing matches, moveToFirst fails
			// and all eight array slots stay null.
			String selection = "_id" + "=" + String.valueOf(buttonId);
			Cursor c = mDb.query("button_setup", new String[] { "button1",
							"button2", "button3", "button4", "button5", "button6",
							"button7", "button8", "category1", "category2", "category3", "category4",
							"category5", "category6", "category7", "category8" }, selection + " AND "
									+ "zone" + "=" + zone, null, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						for (int i = 0; i < buttons.length; i++) {
							// Columns 0 to 7 hold the button names and 8 to 15 the categories, so
							// index i + 8 is button i's category; for example, i = 2 pairs button3
							// with category3.
							String buttonName = c.getString(i);
							ShortcutInfo button = info
									.getShortcutByFunctionName(zone, c.getInt(i
											+ buttons.length), buttonName);
							buttons[i] = new ButtonInfo(button.getFunctionName(),
									button.getShortcutDispName(), button.getCategory());
						}
					}

				} finally {
					if (c != null) c.close();
				}
			}
		} else {
			// 未設定の場合はデフォルトのショートカットを使用する
			List<ShortcutInfo> buttonTemp = info.getShortcutListDefault();
			// Reads eight entries by index, so the default list must hold at least eight elements;
			// a null entry becomes the not-selected shortcut.
			for (int i = 0; i < buttons.length; i++) {
				ShortcutInfo button = buttonTemp.get(i);
				if (button == null) {
					button = ShortcutInfo.getNotSelectShortcut();
				}
				buttons[i] = new ButtonInfo(button.getFunctionName(),
						button.getShortcutDispName(), button.getCategory());
			}
		}

		return buttons;
	}

	/**
	 * Builds a map holding the HOME_SCREEN value plus one entry per zone the renderer has, from
	 * zone_setup or from defaults when no row is saved. Zones beyond getZoneCount are left out,
	 * and the count must not exceed four, the length of zoneArray.
	 */
	public HashMap<Integer, Integer> getZoneSettings(RendererInfo info) {
		if (info == null) {
			throw new NullPointerException();
		}

		int rendererId = getRendererId(info.getUdn());
		String modelName = info.getModelName();
		int zoneCount = info.getZoneCount();

		int[] zoneArray = { MAINZONE_DISP, ZONE2_DISP, ZONE3_DISP, ZONE4_DISP };
		HashMap<Integer, Integer> settings = new HashMap<>();

		int zoneSetupId = getZoneSetupId(rendererId, modelName);
		if (zoneSetupId != 0) {
			// The row is re-read by renderer_id and model name rather than by zoneSetupId; both
			// identify the row that was found above.
			Cursor c = mDb.query("zone_setup", new String[] {
							"home_screen", "mainzone_disp", "zone2_disp",
							"zone3_disp", "zone4_disp" },
							"renderer_id" + "=" + rendererId
							+ " AND " + "renderer_model_name" + "=?",
							new String[] { String.valueOf(modelName) }, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						settings.put(HOME_SCREEN, c.getInt(0));
						for (int i = 0; i < zoneCount; i++) {
							int zoneId = zoneArray[i];
							// Column i + 1 follows home_screen, so zone index 0 reads
							// mainzone_disp and index 3 reads zone4_disp.
							settings.put(zoneId, c.getInt(i + 1));
						}
					}
				} finally {
					if (c != null) c.close();
				}
			}
		} else {
			// Defaults are a single home screen, the main zone shown and selected, and every other
			// existing zone shown. With a zone count of 2 the map is {0: HOME_SINGLE, 1:
			// DISP_ON_SELECTED, 2: DISP_ON}.
			settings.put(HOME_SCREEN, HOME_SINGLE);
			settings.put(MAINZONE_DISP, DISP_ON_SELECTED);
			for (int i = 1; i < zoneCount; i++) {
				int zoneId = zoneArray[i];
				settings.put(zoneId, DISP_ON);
			}
		}

		return settings;
	}

	/**
	 * Returns one others_setup value for key, or a default when no row is saved. BD_REMOTE_CODE
	 * needs a renderer with a BD remote code and AMP_VOLUME_CONTROL_DISP one with an amplifier;
	 * otherwise it throws IllegalArgumentException, as it does for any unknown key.
	 */
	public int getOtherSettings(RendererInfo info, int key) {
		if (info == null) {
			throw new NullPointerException();
		}

		String columnName = null;
		int defaultValue = 0;

		switch (key) {
		case BD_REMOTE_CODE:
			if (!info.hasBdRemoteCode()) {
				throw new IllegalArgumentException();
			}
			columnName = "bd_code";
			defaultValue = BD_REMOTE_CODE_1;
			break;

		case MAX_VOLUME:
			columnName = "max_volume";

			// The default max volume is the Value of the VolumeParam whose Relative name equals
			// getMaxVolumeDefault, ignoring case. If the list exists but no entry matches, the
			// default stays 0; with no list it is 255.
			List<DeviceZoneCapability.VolumeParam> defaultMaxvolumelist = info.getMaxVolumeSettingMap();
			if ( defaultMaxvolumelist != null  )
			{
				for ( int i=0; i<defaultMaxvolumelist.size(); i++ )
				{
					DeviceZoneCapability.VolumeParam volumeParam = defaultMaxvolumelist.get(i);
					String name = volumeParam.getValue(ElementTag.Relative);
					if ( info.getMaxVolumeDefault().equalsIgnoreCase(name) == true )
					{
						defaultValue = volumeParam.getIntValue(ElementTag.Value,255);
						break;
					}
				}
			}
			else
			{
				defaultValue = 255;
			}
			break;

		case AMP_VOLUME_CONTROL_DISP:
			if (!info.isAvailableAmplifier()) {
				throw new IllegalArgumentException();
			}
			columnName = "amp_volume_disp";
			defaultValue = AMP_VOLUME_DISP_ON;
			break;
		default:
			throw new IllegalArgumentException();
		}

		// This lookup matches on both renderer_id and model name, the same key setOtherSettings
		// uses for its row.
		String selection = "renderer_id" + "=" + getRendererId(info.getUdn())
				+ " AND " + "renderer_model_name" + "=?";
		Cursor c = mDb.query("others_setup", new String[] { columnName }, selection,
				new String[] { String.valueOf(info.getModelName()) },
				null, null, null);
		if (c != null) {
			try {
				// A saved row overrides the default computed above.
				if (c.moveToFirst()) {
					defaultValue = c.getInt(0);
				}
			} finally {
				if (c != null) c.close();
			}
		}

		return defaultValue;
	}

	/**
	 * Inserts the renderer or, when its UDN is already in renderers, updates that row. Either way
	 * the row gets a used_order one above the highest of all other rows, so getUsedRendererList
	 * lists it first.
	 */
	public void addRenderer(RendererInfo info) {
		if (info == null) {
			throw new NullPointerException();
		}

		Cursor c = null;
		long id;
		try {
			// id stays -1 for a new UDN, which later selects insert over update and also leaves
			// the MAX query unfiltered.
			String selection = "SELECT _id FROM renderers WHERE udn=?";
			c = mDb.rawQuery(selection, new String[] { String.valueOf(info.getUdn()) });
			if ((c != null) && (c.moveToFirst()))
				id = c.getLong(0);
			else
				id = -1L;
		} finally {
			if (c != null) c.close();
		}

		c = null;

		ContentValues values = new ContentValues();
		values.put("udn", info.getUdn());
		values.put("friendly_name", info.getFriendlyName());
		values.put("model_name", info.getOriginalModelName());
		values.put("inducing_id", info.getInducing());
		values.put("control_judge", info.getControlJudge());
		values.put("ip_address", info.getIpAddress());
		values.put("mac_address", info.getMacAddress());
		values.put("protocol_support", info.getProtocolSupprot());
		values.put("is_available_seek", info.isAvailableSeek());
		values.put("is_available_pause", info.isAvailablePause());
		values.put("is_available_volume", info.isAvailableVolume(1));
		values.put("location", info.getLocation());
		values.put("device_info_xml", info.getDeviceInfo());
		values.put("description_model_name", info.getDescriptionModelName());
		values.put("manufacturer", info.getManufacturer());


		// The MAX read and the write share one transaction, so the order value comes from the same
		// table state it is written into.
		mDb.beginTransaction();
		try {
			String selection = "";
			if (id >= 0L) {
				// Leaving out the renderer's own row stops a renderer that is already first from
				// climbing. If it holds 7 and the others top out at 3, it gets 4.
				selection = " WHERE _id!=" + id;
			}

			String sql = "SELECT MAX(used_order) FROM renderers" + selection;

			c = mDb.rawQuery(sql, null);
			// With no cursor or row, used_order is not put into values at all.
			if ((c != null) && (c.moveToFirst())) {
				values.put("used_order", c.getInt(0) + 1);
			}

			if (id < 0L) {
				mDb.insert("renderers", null, values);
			} else {
				mDb.update("renderers", values, "_id=" + id, null);
			}

			mDb.setTransactionSuccessful();
			if (c != null) {
				c.close();
				c = null;
			}
		} finally {
			mDb.endTransaction();
			if (c != null) c.close();
		}
	}



	/**
	 * Saves one zone's button names and categories as button1..buttonN and category1..categoryN,
	 * recording 4 or 8 in button_count. Updating an eight-button row with four buttons leaves
	 * columns 5 to 8 as they were.
	 */
	public void setButtonSettings(RendererInfo info, int zone, ButtonInfo[] buttons) {
		if ((info == null) || (buttons == null)) {
			throw new NullPointerException();
		}
		if ((((zone != MAINZONE_DISP) && (zone != ZONE2_DISP)) && (zone != ZONE3_DISP))
				&& (zone != ZONE4_DISP)) {
			throw new IllegalArgumentException();
		}
		if ((buttons.length != 4)
				&& (buttons.length != 8)) {
			throw new IllegalArgumentException();
		}

		mDb.beginTransaction();
		try {
			ContentValues values = null;
			// getRendererId gives 0 for a UDN not in renderers, so such settings are stored under
			// renderer_id 0 plus the model name.
			int rendererId = getRendererId(info.getUdn());
			String modelName = info.getModelName();

			int buttonSetupId = getButtonSetupId(rendererId, modelName, zone);

			values = new ContentValues();
			values.put("renderer_id", rendererId);
			values.put("renderer_model_name", modelName);
			values.put("zone", zone);
			values.put("button_count", buttons.length);
			for (int i = 0; i < buttons.length; i++) {
				String buttonName = buttons[i].getFunctionName();
				int category = buttons[i].getCategory();
				values.put("button" + (i + 1), buttonName);
				values.put("category" + (i + 1), category);
			}
			if (buttonSetupId == 0) {
				mDb.insert("button_setup", null, values);
			} else {
				mDb.update("button_setup", values, "_id=" + buttonSetupId, null);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}

	}

	/**
	 * Writes zone_setup from a map keyed by HOME_SCREEN and the zone constants. On update, keys
	 * missing from the map keep their saved values; on insert they get defaults. A first save of
	 * only {ZONE2_DISP: DISP_OFF} stores HOME_SINGLE, main zone DISP_ON_SELECTED, zone2 DISP_OFF,
	 * and zones 3 and 4 DISP_ON.
	 */
	public void setZoneSettings(RendererInfo info, HashMap<Integer, Integer> settings) {
		if (info == null) {
			throw new NullPointerException();
		}
		if (settings == null) {
			throw new NullPointerException();
		}

		mDb.beginTransaction();
		try {
			ContentValues values = null;
			int rendererId = getRendererId(info.getUdn());
			String modelName = info.getModelName();

			int zoneSetupId = getZoneSetupId(rendererId, modelName);

			values = new ContentValues();
			values.put("renderer_id", rendererId);
			values.put("renderer_model_name", modelName);
			if (settings.containsKey(HOME_SCREEN)) {
				values.put("home_screen", settings.get(HOME_SCREEN));
			} else if (zoneSetupId == 0) {
				values.put("home_screen", HOME_SINGLE);
			}
			if (settings.containsKey(MAINZONE_DISP)) {
				values.put("mainzone_disp", settings.get(MAINZONE_DISP));
			} else if ((zoneSetupId == 0) && (!settings.containsValue(DISP_ON_SELECTED))) {
				values.put("mainzone_disp", DISP_ON_SELECTED);
			}
			if (settings.containsKey(ZONE2_DISP)) {
				values.put("zone2_disp", settings.get(ZONE2_DISP));
			} else if (zoneSetupId == 0) {
				values.put("zone2_disp", DISP_ON);
			}
			if (settings.containsKey(ZONE3_DISP)) {
				values.put("zone3_disp", settings.get(ZONE3_DISP));
			} else if (zoneSetupId == 0) {
				values.put("zone3_disp", DISP_ON);
			}
			if (settings.containsKey(ZONE4_DISP)) {
				values.put("zone4_disp", settings.get(ZONE4_DISP));
			} else if (zoneSetupId == 0) {
				values.put("zone4_disp", DISP_ON);
			}
			if (zoneSetupId != 0) {
				mDb.update("zone_setup", values, "_id=" + zoneSetupId, null);
			} else {
				mDb.insert("zone_setup", null, values);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Same insert-or-update pattern as setZoneSettings, for others_setup. Missing keys keep their
	 * saved values on update and get BD_REMOTE_CODE_1, 255 and AMP_VOLUME_DISP_ON on insert.
	 */
	public void setOtherSettings(RendererInfo info, Map<Integer, Integer> settings) {
		if (info == null) {
			throw new NullPointerException();
		}
		if (settings == null) {
			throw new NullPointerException();
		}



		mDb.beginTransaction();
		try {
			ContentValues values = null;
			int rendererId = getRendererId(info.getUdn());
			String modelName = info.getModelName();

			int othersSetupId = getOthersSetupId(rendererId, modelName);

			values = new ContentValues();
			values.put("renderer_id", rendererId);
			values.put("renderer_model_name", modelName);
			if (settings.containsKey(BD_REMOTE_CODE)) {
				values.put("bd_code", settings.get(BD_REMOTE_CODE));
			} else if (othersSetupId == 0) {
				values.put("bd_code", BD_REMOTE_CODE_1);
			}
			if (settings.containsKey(MAX_VOLUME)) {
				values.put("max_volume", settings.get(MAX_VOLUME));
			} else if (othersSetupId == 0) {
				values.put("max_volume", 255);
			}
			if (settings.containsKey(AMP_VOLUME_CONTROL_DISP)) {
				values.put("amp_volume_disp",
						settings.get(AMP_VOLUME_CONTROL_DISP));
			} else if (othersSetupId == 0) {
				values.put("amp_volume_disp",
						AMP_VOLUME_DISP_ON);
			}
			if (othersSetupId != 0) {
				mDb.update("others_setup", values, "_id=" + othersSetupId,
						null);
			} else {
				mDb.insert("others_setup", null, values);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Inserts or updates the menual_renderers row for the UDN with the same columns addRenderer
	 * writes, minus used_order. The id lookup and the write share one transaction.
	 */
	public void registerMenualRenderer(RendererInfo info) {
		if (info == null) {
			throw new NullPointerException();
		}

		mDb.beginTransaction();
		try {
			int menualRendererId = getMenualRendererId(info.getUdn());

			ContentValues values = new ContentValues();
			values.put("udn", info.getUdn());
			values.put("friendly_name", info.getFriendlyName());
			values.put("model_name", info.getOriginalModelName());
			values.put("inducing_id", info.getInducing());
			values.put("control_judge", info.getControlJudge());
			values.put("ip_address", info.getIpAddress());
			values.put("mac_address", info.getMacAddress());
			values.put("protocol_support", info.getProtocolSupprot());
			values.put("is_available_seek", info.isAvailableSeek());
			values.put("is_available_pause", info.isAvailablePause());
			values.put("is_available_volume", info.isAvailableVolume(1));
			values.put("location", info.getLocation());
			values.put("device_info_xml", info.getDeviceInfo());
			values.put("description_model_name", info.getDescriptionModelName());
			values.put("manufacturer", info.getManufacturer());

			if (menualRendererId == 0) {
				mDb.insert("menual_renderers", null, values);
			} else {
				mDb.update("menual_renderers", values, "_id=" + menualRendererId,
						null);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Removes every menual_renderers row with this UDN; rows in the setup tables are not touched.
	 */
	public void deleteMenualRenderer(RendererInfo info) {
		if (info == null) {
			throw new NullPointerException();
		}

		mDb.delete("menual_renderers",
				"udn" + "=?", new String[] { String.valueOf(info.getUdn()) });
	}

	/**
	 * Returns the playlists of the current mode, demo or not, keyed by _id in case-insensitive
	 * title order, which the LinkedHashMap keeps for iteration. Null only when the query gave no
	 * cursor.
	 */
	public LinkedHashMap<Integer, String> getPlaylistList() {
		String selection = mOnDemo ? "is_demo=1" : "is_demo=0";

		Cursor c = mDb.query("playlists", new String[] { "_id", "title" }, selection,
						null, null, null, "title COLLATE NOCASE");
		if (c != null) {
			try {
				LinkedHashMap<Integer, String> playlistList = new LinkedHashMap<>();
				int count = c.getCount();
				c.moveToFirst();
				for (int i = 0; i < count; i++) {
					playlistList.put(c.getInt(0), c
							.getString(1));
					c.moveToNext();
				}
				return playlistList;
			} finally {
				if (c != null) c.close();
			}
		}

		return null;
	}

	/**
	 * Returns the playlist's contents keyed by row _id in register_order, which the LinkedHashMap
	 * preserves. Every entry is built with the same fixed flags, and the thumbnail bytes and
	 * server UDN are set afterwards.
	 */
	public LinkedHashMap<Integer, ContentInfo> getPlaylist(int playlistId) {
		String selection = "playlist_id=" + playlistId;
		Cursor c = mDb.query(
				"contents",
				new String[] { "_id", "object_id", "title", "album_name",
						"artist_name", "total_time", "track_number",
						"artwork_uri", "extension", "thumbnail", "server_udn" }, selection,
				null, null, null, "register_order");
		if (c != null) {
			try {
				LinkedHashMap<Integer, ContentInfo> contentList = new LinkedHashMap<>();

				int count = c.getCount();
				c.moveToFirst();
				for (int i = 0; i < count; i++) {
					// Positions: 1 object_id, 2 title, 3 album_name, 4 artist_name, 5 total_time,
					// 6 track_number, 7 artwork_uri, 8 extension; 9 thumbnail and 10 server_udn
					// are set below, and 0, the row id, becomes the map key.
					ContentInfo info = new ContentInfo(c
							.getString(1), c
							.getString(2), c
							.getString(3), c
							.getString(4),
							c.getInt(5),
							c.getInt(6), c
							.getString(7), false, 3,
							c.getString(8), true
					);
					info.setThumbnail(c.getBlob(9));
					info.setServerUdn(c.getString(10));
					contentList.put(c.getInt(0),
							info);
					c.moveToNext();
				}
				return contentList;
			} finally {
				if (c != null) c.close();
			}
		}


		return null;
	}

	/**
	 * Finds a content row by playlist and object id and returns a one-entry map of the first
	 * match, or null when nothing matches. There is no ORDER BY, so SQLite decides which duplicate
	 * comes first.
	 */
	public LinkedHashMap<Integer, ContentInfo> getPlaylistContent(int playlistId, String objectId) {
		String selection = "playlist_id=" + playlistId + " AND object_id=?";
		Cursor c = mDb.query(
				"contents",
				new String[] { "_id", "object_id", "title", "album_name",
						"artist_name", "total_time", "track_number",
						"artwork_uri", "extension", "thumbnail", "server_udn" }, selection,
				new String[] { String.valueOf(objectId) }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					LinkedHashMap<Integer, ContentInfo> contentList = new LinkedHashMap<>();

					ContentInfo info = new ContentInfo(c
							.getString(1), c
							.getString(2), c
							.getString(3), c
							.getString(4),
							c.getInt(5),
							c.getInt(6), c
							.getString(7), false, 3,
							c.getString(8), true
					);
					info.setThumbnail(c.getBlob(9));
					info.setServerUdn(c.getString(10));
					contentList.put(c.getInt(0),
							info);
					return contentList;
				}
			} finally {
				if (c != null) c.close();
			}
		}
		if (c != null) c.close();


		return null;
	}

	/**
	 * Creates a playlist titled name and returns its new row id, or -1 once 100 playlists exist.
	 * The count covers demo and regular playlists together, since getPlaylistCount has no is_demo
	 * filter.
	 */
	public int addPlaylist(String name) {
		if (name == null) {
			throw new NullPointerException();
		}

		int listCount = getPlaylistCount();
		if (listCount >= 100) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put("title", name);
		// Only demo playlists set is_demo; regular ones leave the column out of the insert.
		if (mOnDemo) {
			values.put("is_demo", Integer.valueOf(1));
		}
		// The long row id is narrowed to int; insert itself returns -1 when the row cannot be
		// added.
		int playlistId = (int)mDb.insert("playlists", null, values);

		return playlistId;
	}

	/**
	 * Deletes the playlist's contents before the playlist row, in one transaction so that neither
	 * delete is committed without the other.
	 */
	public void deletePlaylist(int playlistId) {
		mDb.beginTransaction();
		try {
			mDb.delete(
					"contents",
					"playlist_id=" + playlistId, null);
			mDb.delete("playlists", "_id="
					+ playlistId, null);
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Appends content to the playlist after its current highest register_order. It returns 0 on
	 * success, -1 when the total would pass 1000 entries, and -2 when the MAX query gives no row.
	 * For example, 990 existing plus 10 new is allowed (exactly 1000), but 990 plus 11 is refused;
	 * content must not be null.
	 */
	public int addContent(int playlistId, ContentInfo[] content) {
		int listCount = getContentlistCount(playlistId);
		if (listCount + content.length > 1000) {
			return -1;
		}

		Cursor c = mDb.query(
				"contents",
				new String[] { "MAX(register_order)" },
				"playlist_id=" + playlistId, null, null, null,
				null);
		// An aggregate query returns one row even for an empty playlist, so moveToFirst succeeds
		// whenever a cursor comes back.
		if ((c != null) && (c.moveToFirst())) {
			int registerOrder = 0;
			try {
				registerOrder = c.getInt(0);
			} finally {
				if (c != null) c.close();
			}
			ContentValues values = new ContentValues();
			mDb.beginTransaction();
			try {
				for (int i = 0; i < content.length; i++) {
					// values is reused for each row, so clear drops the previous row's columns,
					// including a thumbnail the current item does not have.
					values.clear();
					values.put("playlist_id", Integer.valueOf(playlistId));
					values.put("object_id", content[i].getObjectId());
					values.put("title", content[i].getTitle());
					values.put("album_name", content[i].getAlbumName());
					values
							.put("artist_name", content[i]
									.getArtistName());
					values.put("total_time",
							Integer.valueOf(content[i].getTotalTime()));
					values.put("track_number",
							Integer.valueOf(content[i].getTrackNumber()));
					values.put("artwork_uri", content[i].getArtworkUri());
					byte[] thumbnail = content[i].getThumbnail();
					if (thumbnail != null) {
						values.put("thumbnail", thumbnail);
					}
					values.put("extension", content[i].getExtension());
					values.put("server_udn", content[i].getServerUdn());
					// Orders continue from the old maximum: with a highest order of 4, three new
					// items get 5, 6 and 7 in array order.
					values.put("register_order", Integer
							.valueOf(registerOrder + i + 1));
					mDb.insert("contents", null, values);
				}
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
			return 0;
		}
		if (c != null) c.close();


		return -2;
	}

	/**
	 * Deletes the given content ids, then renumbers the remaining rows of their playlist 1, 2,
	 * 3... in register_order. The playlist comes from the first id alone and the delete is limited
	 * to it, so ids in other playlists stay. Nothing happens for an empty array or when the first
	 * id has no row.
	 */
	public void deleteContent(int[] contentIds) {
		if (contentIds.length <= 0) {
			return;
		}

		Cursor c = mDb.query(
				"contents",
				new String[] { "playlist_id"
				},
				"_id=" + contentIds[0],	null, null, null, null);
		if (c == null) {
			return;
		}
		int playlistId = 0;
		try {
			if (c.moveToFirst()) {
				playlistId = c.getInt(0);
			} else {
				return;
			}
		} finally {
			c.close();
		}
		mDb.beginTransaction();
		try {
			StringBuilder whereClause = new StringBuilder();
			whereClause.append("playlist_id");
			whereClause.append("=");
			whereClause.append(playlistId);
			whereClause.append(" AND ");
			whereClause.append("_id");
			whereClause.append(" IN (");
			whereClause.append(contentIds[0]);
			for (int i = 1; i < contentIds.length; i++) {
				whereClause.append(",");
				whereClause.append(contentIds[i]);
			}
			whereClause.append(")");
			mDb.delete("contents", whereClause.toString(), null);

			c = mDb.query("contents",
							new String[] { "_id"
							},
							"playlist_id=" + playlistId, null, null, null,
							"register_order");
			if (c != null) {
				try {
					ContentValues values = new ContentValues();
					int order = 0;
					// moveToNext from the position before the first row visits every row. For
					// example, orders 1, 2, 3, 4 with the second row deleted become 1, 2, 3.
					while (c.moveToNext()) {
						values.clear();
						order++;
						values.put("register_order", Integer
								.valueOf(order));
						mDb.update("contents", values, "_id=" + c.getInt(0),
								null);
					}
					// Success is marked only here, so the delete is committed together with the
					// renumbering.
					mDb.setTransactionSuccessful();
				} finally {
					if (c != null) c.close();
				}
			}
			if (c != null) c.close();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Searches one playlist for keyword inside artist names, album names and titles, and returns
	 * the matched rows with per-section counts. The row query is a UNION ALL of three subqueries,
	 * each prefixed with a literal TYPE column: artists grouped by artist_name, albums grouped by
	 * album_name, then individual songs. A parallel count query returns one row per section in the
	 * same order.
	 */
	public ContentInfoList searchContent(int playlistId, String keyword) {
		if (keyword == null) {
			throw new NullPointerException();
		}

		String columnNames = "_id" + "," + "title" + "," + "album_name"
				+ "," + "artist_name" + "," + "total_time"
				+ "," + "track_number" + "," + "artwork_uri"
				+ "," + "extension" + "," + "thumbnail"
				+ "," + "server_udn" + "," + "object_id";


		String col_section_artist = "SELECT 'ARTIST' AS TYPE ," + columnNames;
		String col_section_album = "SELECT 'ALBUM' AS TYPE," + columnNames;
		String col_section_song = "SELECT 'SONG' AS TYPE," + columnNames;

		String from_cols_select = " FROM (SELECT "	+ columnNames;


		// Each part closes a parenthesized subquery, so its own GROUP BY and ORDER BY apply before
		// UNION ALL joins the parts.
		String sql_Col_order_artist = " FROM contents WHERE playlist_id="+ playlistId + " AND artist_name LIKE ? GROUP BY artist_name ORDER BY artist_name COLLATE NOCASE) UNION ALL ";
		String sql_Col_order_album = " FROM contents WHERE playlist_id=" + playlistId + " AND album_name LIKE ? GROUP BY album_name ORDER BY album_name COLLATE NOCASE) UNION ALL ";
		String sql_Col_order_song = " FROM contents WHERE playlist_id=" + playlistId + " AND title LIKE ? ORDER BY title COLLATE NOCASE)";


		// Counts the rows each subquery yields, so ARTIST and ALBUM count distinct names rather
		// than tracks.
		String sql_getCount = "SELECT 'ARTIST' AS TYPE,"
				+ "COUNT(_id)"
				+ " FROM (SELECT _id"
				+ " FROM contents"
				+ " WHERE playlist_id="	+ playlistId
				+ " AND artist_name LIKE ?"
				+ " GROUP BY artist_name"
				+ " ORDER BY artist_name COLLATE NOCASE) UNION ALL "
				+ "SELECT 'ALBUM' AS TYPE,"
				+ "COUNT(_id)"
				+ " FROM (SELECT _id"
				+ " FROM contents"
				+ " WHERE playlist_id="	+ playlistId
				+ " AND album_name LIKE ?"
				+ " GROUP BY album_name"
				+ " ORDER BY album_name COLLATE NOCASE) UNION ALL "
				+ "SELECT 'SONG' AS TYPE,"
				+ "COUNT(_id)"
				+ " FROM (SELECT _id"
				+ " FROM contents"
				+ " WHERE playlist_id="	+ playlistId
				+ " AND title LIKE ?"
				+ " ORDER BY title COLLATE NOCASE)";


		// The final SQL is the artist, album and song blocks in that order, which is also the
		// order of the three ? placeholders that likeArgs fills.
		String udn_sql= col_section_artist  + from_cols_select +  sql_Col_order_artist   +  col_section_album  + from_cols_select +  sql_Col_order_album   +   col_section_song  + from_cols_select  + sql_Col_order_song;

		// アーティスト・アルバム・曲名の各LIKE条件に同じキーワードを渡す
		String likeKeyword = "%" + keyword + "%";
		String[] likeArgs = { likeKeyword, likeKeyword, likeKeyword };

		Cursor c_contents = mDb.rawQuery(udn_sql, likeArgs);
		Cursor countCursor = mDb.rawQuery(sql_getCount, likeArgs);

		try {
			ContentInfo[] contentlist = null;

			if (c_contents != null) {
				int count = c_contents.getCount();
				contentlist = new ContentInfo[count];
				c_contents.moveToFirst();

				for (int i = 0; i < count; i++) {
					ContentInfo info;
					// Column 0 is the TYPE tag, which shifts every other column by one relative to
					// the contents projection: 1 _id, 2 title, 3 album_name, 4 artist_name, up to
					// 11 object_id. An artist row takes the artist name (4) as its title.
					if (c_contents.getString(0).equalsIgnoreCase("ARTIST")){
						info = new ContentInfo(
								c_contents.getString(11),
								c_contents.getString(4),
								"",
								"",
								0,
								0,
								"",
								true,
								1,
								"",
								true
						);
					}else if (c_contents.getString(0).equalsIgnoreCase("ALBUM")) {
						// An album row takes the album name (3) as its title and leaves the other
						// detail fields empty.
						info = new ContentInfo(
								c_contents.getString(11),
								c_contents.getString(3),
								"",
								"",
								0,
								0,
								"",
								true,
								2,
								"",
								true
						);
					} else {
						// Song rows carry full track details, including thumbnail (9) and server
						// UDN (10).
						info = new ContentInfo(
								c_contents.getString(11),
								c_contents.getString(2),
								c_contents.getString(3),
								c_contents.getString(4),
								c_contents.getInt(5),
								c_contents.getInt(6),
								c_contents.getString(7),
								false, 3,
								c_contents.getString(8),
								true
						);
						info.setThumbnail(c_contents.getBlob(9));
						info.setServerUdn(c_contents.getString(10));
					}
					contentlist[i] = info;
					c_contents.moveToNext();
				}
			}


			String[] sections = null;
			int[] counts = null;
			int count = 0;
			int sectionCount = 0;
			if (countCursor != null) {
				count = countCursor.getCount();
				sections = new String[count];
				counts = new int[count];

				countCursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					// A section whose count is 0 leaves a null slot, and the loop below compacts
					// the rest. Counts ARTIST 2, ALBUM 0, SONG 5 become sections [ARTIST, SONG]
					// and counts [2, 5].
					if (countCursor.getInt(1) != 0) {
						sections[i] = countCursor.getString(0);
						counts[i] = countCursor.getInt(1);
						sectionCount++;
					}
					countCursor.moveToNext();
				}
			}
			// When countCursor is null, count stays 0 and the compaction loop never touches the
			// null arrays.
			int j = 0;
			String[] tempSections = new String[sectionCount];
			int[] tempCounts = new int[sectionCount];
			for (int i = 0; i < count; i++) {
				if (sections[i] != null) {
					tempSections[j] = sections[i];
					tempCounts[j] = counts[i];
					j++;
				}
			}

			return new ContentInfoList("", contentlist, tempSections,
					tempCounts);
		} finally {
			if (c_contents != null) c_contents.close();
			if (countCursor != null) countCursor.close();
		}
	}

	/**
	 * Returns the songs of one artist whose title contains keyword, in register_order, with no
	 * section data. Here object_id is column 10 and the other columns follow the projection order.
	 */
	public ContentInfoList searchContentByArtist(int playlistId, String keyword, String artistName) {
		if (keyword == null) {
			throw new NullPointerException();
		}

		Cursor c = mDb.query("contents", new String[] {
				"_id",
				"title",
				"album_name",
				"artist_name",
				"total_time",
				"track_number",
				"artwork_uri",
				"extension",
				"thumbnail",
				"server_udn",
				"object_id"
				}, "playlist_id=" + playlistId
				+ " AND artist_name=?"
				+ " AND title LIKE ?",
				new String[] { String.valueOf(artistName), "%" + keyword + "%" },
				null, null, "register_order");



		try {
			ContentInfo[] contentlist = null;

			if (c != null) {
				int count = c.getCount();
				contentlist = new ContentInfo[count];

				c.moveToFirst();
				for (int i = 0; i < count; i++) {

					ContentInfo info = new ContentInfo(
							c.getString(10),
							c.getString(1),
							c.getString(2),
							c.getString(3),
							c.getInt(4),
							c.getInt(5),
							c.getString(6),
							false, 3,
							c.getString(7),
							true
					);

					info.setThumbnail(c.getBlob(8));
					info.setServerUdn(c.getString(9));

					contentlist[i] = info;
					c.moveToNext();
				}

			}
			return new ContentInfoList("", contentlist, null,
					null);
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Same as searchContentByArtist but filtered by album name and ordered by track_number.
	 */
	public ContentInfoList searchContentByAlbum(int playlistId, String keyword, String albumName) {
		if (keyword == null) {
			throw new NullPointerException();
		}

		Cursor c = mDb.query("contents", new String[] {
				"_id",
				"title",
				"album_name",
				"artist_name",
				"total_time",
				"track_number",
				"artwork_uri",
				"extension",
				"thumbnail",
				"server_udn",
				"object_id"
		}, "playlist_id=" + playlistId
				+ " AND album_name=?"
				+ " AND title LIKE ?",
				new String[] { String.valueOf(albumName), "%" + keyword + "%" },
				null, null, "track_number");



		try {
			ContentInfo[] contentlist = null;
			if (c != null) {
				int count = c.getCount();
				contentlist = new ContentInfo[count];

				c.moveToFirst();
				for (int i = 0; i < count; i++) {

					ContentInfo info = new ContentInfo(
							c.getString(10),
							c.getString(1),
							c.getString(2),
							c.getString(3),
							c.getInt(4),
							c.getInt(5),
							c.getString(6),
							false, 3,
							c.getString(7),
							true
					);
					info.setThumbnail(c.getBlob(8));
					info.setServerUdn(c.getString(9));
					contentlist[i] = info;
					c.moveToNext();
				}

			}

			return new ContentInfoList("", contentlist, null,
					null);
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Gives the listed ids consecutive register_order values from baseOrder + 1, in array order,
	 * in one transaction. For example, baseOrder 3 and ids [9, 4] set id 9 to 4 and id 4 to 5. The
	 * ids are not restricted to one playlist here.
	 */
	public void replaceContentOrder(int[] contentIds, int baseOrder) {
		ContentValues values = new ContentValues();
		mDb.beginTransaction();
		try {
			for (int i = 0; i < contentIds.length; i++) {
				values.clear();
				baseOrder++;
				values.put("register_order", Integer.valueOf(baseOrder));
				mDb.update("contents", values, "_id=" + contentIds[i], null);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Sets the thumbnail of every row in the playlist with this object id.
	 */
	public void updateContentThumbnail(int playlistId, String objectId, byte[] thumbnail) {
		ContentValues values = new ContentValues();
		values.put("thumbnail", thumbnail);
		updateContentThumbnailInternal(values, "playlist_id=" + playlistId
				+ " AND object_id=?", new String[] { String.valueOf(objectId) });
	}

	/**
	 * Nulls the thumbnail of every content row in the playlist.
	 */
	public void clearContentThumbnails(int playlistId) {
		ContentValues values = new ContentValues();
		values.putNull("thumbnail");
		updateContentThumbnailInternal(values, "playlist_id=" + playlistId,
				null);
	}

	public void clearAllContentThumbnails() {
		ContentValues values = new ContentValues();
		values.putNull("thumbnail");
		// A null selection matches every row of contents, across all playlists.
		updateContentThumbnailInternal(values, null, null);
	}

	/**
	 * Runs the one update inside a transaction for the three thumbnail methods above.
	 */
	private void updateContentThumbnailInternal(ContentValues values, String selection, String[] selectionArgs) {
		mDb.beginTransaction();
		try {
			mDb.update("contents", values, selection, selectionArgs);
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Removes the button, zone and other settings saved for each demo renderer's model name,
	 * whatever their renderer_id.
	 */
	public void deleteDemoModeSettings(Context context) {
		RendererInfo[] list = DemoRenderer.getDemoRendererList(context);
		for (int i = 0; i < list.length; i++) {
			String[] modelNameArgs = { String.valueOf(list[i].getModelName()) };
			mDb.delete("button_setup", "renderer_model_name=?", modelNameArgs);
			mDb.delete("zone_setup", "renderer_model_name=?", modelNameArgs);
			mDb.delete("others_setup", "renderer_model_name=?", modelNameArgs);
		}
	}

	/**
	 * getPlaylistList and addPlaylist read this flag on each call, so a change affects only later
	 * calls.
	 */
	public void setOnDemo(boolean onDemo) {
		mOnDemo = onDemo;
	}

	/**
	 * Counts all playlist rows, demo or not, for addPlaylist's limit of 100.
	 */
	private int getPlaylistCount() {
		Cursor c = mDb.query("playlists", new String[] { "_id"
		}, null, null, null, null, null);
		try {
			int count = 0;
			if (c != null) {
				count = c.getCount();
			}
			return count;
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Counts the content rows of one playlist, for addContent's limit of 1000 entries.
	 */
	private int getContentlistCount(int playlistId) {
		Cursor c = mDb.query(
				"contents",
				new String[] { "_id"

				}, "playlist_id=" + playlistId,
				null, null, null, null);
		int count = 0;
		try {
			if (c != null) {
				count = c.getCount();
			}
			return count;
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Returns the renderers _id for the UDN, or 0 when none is found; the settings methods then
	 * store and read under that 0.
	 */
	private int getRendererId(String udn) {
		int rendererId = 0;
		Cursor c = mDb.query("renderers", new String[] { "_id" }, "udn=?",
				new String[] { String.valueOf(udn) }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					rendererId = c.getInt(0);
				}
			} finally {
				if (c != null) c.close();
			}
		}
		return rendererId;
	}

	/**
	 * 0 when the UDN is not registered, which registerMenualRenderer reads as insert.
	 */
	private int getMenualRendererId(String udn) {
		int menualRendererId = 0;
		Cursor c = mDb.query("menual_renderers", new String[] { "_id"
		}, "udn=?", new String[] { String.valueOf(udn) }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					menualRendererId = c.getInt(0);
				}
			} finally {
				if (c != null) c.close();
			}
		}
		return menualRendererId;
	}

	/**
	 * Returns 0 when no row matches; setButtonSettings treats that as insert and getButtonSettings
	 * as use defaults.
	 */
	private int getButtonSetupId(int rendererId, String modelName, int zone) {
		int buttonId = 0;
		Cursor c = mDb.query("button_setup", new String[] { "_id" },
				"renderer_id" + "=" + rendererId + " AND "
						+ "zone" + "=" + zone + " AND "
						+ "renderer_model_name" + "=?",
				new String[] { String.valueOf(modelName) }, null, null,
				null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					buttonId = c.getInt(0);
				}
			} finally {
				if (c != null) c.close();
			}
		}
		return buttonId;
	}

	/**
	 * Returns 0 when no row matches, selecting insert in setZoneSettings and defaults in
	 * getZoneSettings.
	 */
	private int getZoneSetupId(int rendererId, String modelName) {
		int zoneId = 0;
		Cursor c = mDb.query("zone_setup", new String[] { "_id"
		}, "renderer_id" + "=" + rendererId + " AND "
				+ "renderer_model_name" + "=?",
				new String[] { String.valueOf(modelName) }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					zoneId = c.getInt(0);
				}
			} finally {
				if (c != null) c.close();
			}
		}
		return zoneId;
	}

	/**
	 * Returns 0 when no row matches, selecting insert with defaults in setOtherSettings.
	 */
	private int getOthersSetupId(int rendererId, String modelName) {
		int othersId = 0;
		Cursor c = mDb.query("others_setup", new String[] { "_id"
		}, "renderer_id" + "=" + rendererId + " AND "
				+ "renderer_model_name" + "=?",
				new String[] { String.valueOf(modelName) }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					othersId = c.getInt(0);
				}
			} finally {
				if (c != null) c.close();
			}
		}
		return othersId;
	}

	/**
	 * Reads an app preference by key. The beep flag is stored as a boolean and mapped to
	 * BEEP_SOUND_ON or BEEP_SOUND_OFF, defaulting to off, and the slideshow interval defaults to
	 * 5. Any other key throws.
	 */
	public int getApplicationSettings(int key) {
		int value = 0;
		switch (key) {
		case APP_BEEP_SOUND: {
			value = mAppSettings.getBoolean("app.effects.enableBeepSound", false)
					? BEEP_SOUND_ON : BEEP_SOUND_OFF;
			break;
		}
		case APP_SLIDESHOW_INTERVAL:
			value = mAppSettings.getInt("app.playback.slideshowInterval", 5);
			break;

		default:
			throw new IllegalArgumentException();
		}
		return value;
	}

	/**
	 * Writes with commit, which saves before returning; its result is not checked. Beep values
	 * other than the two constants throw before anything is written, while any interval value is
	 * stored as given.
	 */
	public void setApplicationSettings(int key, int value) {
		switch (key) {
		case APP_BEEP_SOUND:
			switch (value) {
			case BEEP_SOUND_OFF:
			case BEEP_SOUND_ON: {
				boolean isEnableBeepSound = (value == BEEP_SOUND_ON);
				mAppSettings.edit()
						.putBoolean("app.effects.enableBeepSound", isEnableBeepSound)
						.commit();
				break;
			}

			default: {
				throw new IllegalArgumentException();
			}
			}
			break;
		case APP_SLIDESHOW_INTERVAL: {
			mAppSettings.edit()
					.putInt("app.playback.slideshowInterval", value)
					.commit();
			break;
		}
		default: {
			throw new IllegalArgumentException();
		}
		}
	}

	//-----------------------------------------------------------------------------------------
	// 画面の回転を許可するか
	public boolean isEnableChangeScreenOrientation() {
		// Allowed only when the resource flag is true and the device API level is at least the
		// configured minimum; for example, a minimum of 11 on API 10 forces false.
		boolean isChange = isBoolResourceTrue(R.bool.enable_change_screenorientation);

		if (Build.VERSION.SDK_INT < getEnableScreenChangeMinApiLevel()) {
			isChange = false;
		}
		LogUtil.d("isEnableChangeScreenOrientation valueName:" + getValueName());
		LogUtil.d("isEnableChangeScreenOrientation :" + isChange);
		return isChange;
	}

	//static版
	public static boolean isEnableChangeScreenOrientation(Context context){
		//インスタンスを取得
		SettingControl instance =getInstance(context);
		// getInstance(Context) creates the instance and opens the database if this is the first
		// call.
		if (instance != null) {
			return instance.isEnableChangeScreenOrientation();
		}else {
			return false;
		}
	}

	//画面の回転を許可する最小API Levelを取得する
	private int getEnableScreenChangeMinApiLevel(){
		// The HONEYCOMB default is used only when mContext is null; otherwise the resource value
		// is read.
		int apiLevel = getIntResourceValue(R.integer.enable_change_screenorientation_min_sdk, Build.VERSION_CODES.HONEYCOMB);

		LogUtil.d("getEnableScreenChangeMinApiLevel valueName:" + getValueName());
		LogUtil.d("getEnableScreenChangeMinApiLevel :" + apiLevel);

		return apiLevel;

	}

	//画面の回転を許可しないときに固定を許可する場合に固定する向きを取得する
	public int getFixedScreenOrientation(){
		// Landscape when the resource flag is set, portrait otherwise, including when mContext is
		// null.
		if (isBoolResourceTrue(R.bool.fixed_screenorientation_landscape)){
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}else {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}
	//static版
	public static int getFixedScreenOrientation(Context context){
		int orientation =ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		//インスタンスを取得
		SettingControl instance =getInstance(context);
		if (instance != null) {
			return instance.getFixedScreenOrientation();
		}
		return orientation;
	}
	//-----------------------------------------------------------------------------------------
	/**
	 *  設定画面のペイン数を取得する
	 */
	public int getSettingScreenPain(){
		// The default of 1 applies only when there is no context.
		int pain = getIntResourceValue(R.integer.setting_screen_pain, 1);
		LogUtil.d("getSettingScreenPain :" + pain);
		return pain;
	}
	//設定画面が2ペイン構成かをチェック
	public boolean isSettingScreen2Pain(){
		boolean isSettingScreen2Pain = false;
		if (mContext != null) {
			// True only when the resource value is exactly 2.
			isSettingScreen2Pain = getSettingScreenPain() == 2;
		}
		LogUtil.d("isSettingScreen2Pain valueName:" + getValueName());
		LogUtil.d("isSettingScreen2Pain :" + isSettingScreen2Pain);
		return isSettingScreen2Pain;
	}

	//static版
	public static boolean isSettingScreen2Pain(Context context){
		//インスタンスを取得
		SettingControl instance =getInstance(context);
		if (instance != null) {
			 return  instance.isSettingScreen2Pain();
		}
		return false;
	}
	//-----------------------------------------------------------------------------------------
	/**
	 * ポップアップウィンドウを表示するか
	 */
	public boolean isEnablePopupWindow(){
		boolean enablePopupWindow = isBoolResourceTrue(R.bool.enable_popupwindow);
		LogUtil.d("isEnablePopupWindow valueName:" + getValueName());
		LogUtil.d("isEnablePopupWindow :" + enablePopupWindow);
		return enablePopupWindow;
	}

	//static版
	public static boolean isEnablePopupWindow(Context context){
		//インスタンスを取得
		SettingControl instance =getInstance(context);
		if (instance != null) {
			 return  instance.isEnablePopupWindow();
		}
		return false;
	}
//----------------------------------------------------------------------------------------------
	/**
	* アンプボリュームのヘルプボタンを表示するか
	*/
	public boolean isShowAmpVolumeHelpButton(){
		boolean showAmpVolumeHelpButton = isBoolResourceTrue(R.bool.show_ampvolume_helpbutton);
		LogUtil.d("isShowAmpVolumeHelpButton valueName:" + getValueName());
		LogUtil.d("isShowAmpVolumeHelpButton :" + showAmpVolumeHelpButton);
		return showAmpVolumeHelpButton;
	}

	//static版
	public static boolean isShowAmpVolumeHelpButton(Context context){
		//インスタンスを取得
		SettingControl instance =getInstance(context);
		if (instance != null) {
			return  instance.isShowAmpVolumeHelpButton();
		}
		return false;
	}

	//----------------------------------------------------------------------------------------------
	/**
	 *  シングルホーム画面のショートカットグリッドの列数を取得する
	 */
	public int getShortcutGridColums(){
		// The default of 4 columns applies only when there is no context.
		int geridColums = getIntResourceValue(R.integer.singlehome_shortcut_columns, 4);
		LogUtil.d("getShortcutGridColums valueName:" + getValueName());
		LogUtil.d("getShortcutGridColums :" + geridColums);
		return  geridColums;
	}

	//static版
	public static int getShortcutGridColums(Context context){
		//インスタンスを取得
		SettingControl instance =getInstance(context);
		if (instance != null) {
			return  instance.getShortcutGridColums();
		}else {
			return 0;
		}
	}
	//----------------------------------------------------------------------------------------------
	/**
	 * 再生画面のジャケ写のサイズが変えられるようにする
	 */
	public boolean isEnableChangePlaybackImageSize(){
		boolean enableChangeSize = isBoolResourceTrue(R.bool.enable_change_playbackimagesize);
		LogUtil.d("isEnableChangeSizeOfPlaybackImage valueName:" + getValueName());
		LogUtil.d("isEnableChangeSizeOfPlaybackImage :" + enableChangeSize);
		return  enableChangeSize;
	}

	//static版
	public static boolean isEnableChangeSizeOfPlaybackImage(Context context){
		//インスタンスを取得
		SettingControl instance =getInstance(context);
		if (instance != null) {
			return  instance.isEnableChangePlaybackImageSize();
		}
		return false;
	}

	//---------------------------- 各種util関数-----------------------------------------------------
	/**
	 * Bool型のリソースを取得
	 */
	private boolean isBoolResourceTrue(int resid) {
		// Without a context every flag reads as false.
		boolean value = false;
		if (mContext != null) {
			value = mContext.getResources().getBoolean(resid);
		}
		return value;
	}

	/**
	 * integer型のリソースを取得
	 */
	private int getIntResourceValue(int resid, int defaultvalue) {
		// The default is returned only when mContext is null; with a context, a missing resource
		// id makes getInteger throw instead.
		int value = defaultvalue;
		if (mContext != null) {
			value = mContext.getResources().getInteger(resid);
		}
		return value;
	}

	//string型のリソースを取得
	private String getValueName() {
		String valueName = "";
		if (mContext != null) {
			// Used only in the log messages of the screen-flag methods.
			valueName = mContext.getString(R.string.screensettingvalue_name);
		}
		return valueName;
	}
}
