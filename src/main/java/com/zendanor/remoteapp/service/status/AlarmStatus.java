package com.zendanor.remoteapp.service.status;

import com.zendanor.remoteapp.DMUtil;
import com.zendanor.remoteapp.LogUtil;

/**
 * Alarm settings of one unit. Times are kept as "HH:MM" strings and the volume as a float.
 */
public class AlarmStatus {

	/** Non */
	public static final int TYPE_NON = -1;

	/** FY12System */
	public static final int TYPE_FY12SYSTEM = 0;

	/** Non (Setting) */
	public static final int SETTING_NON = -1;
	/** OFF (Setting) */
	public static final int SETTING_OFF = 0;

	/** ON (Setting) */
	public static final int SETTING_ON = 1;

	/** Non (Alarm-Mode) */
	public static final int MODE_NON = -1;

	/** Once (Alarm-Mode) */
	public static final int MODE_ONCE = 0;

	/** Everyday (Alarm-Mode) */
	public static final int MODE_EVERYDAY = 1;

	/**
	 * Fallback for a time string shorter than two characters, used by getOnTime and getOffTime.
	 */
	public static final String DEFAULT_TIME = "00:00";

	/** Normal completion */
	public static final int SET_ALARM_RESULT_OK = 0;

	/** Alarmset No completion */
	public static final int SET_ALARM_RESULT_NG = 1;

	/** Clock not set */
	public static final int SET_ALARM_RESULT_NOCLOCK = 2;

	/** Same Alarmtime Error. */
	public static final int SET_ALARM_RESULT_SAMETIME = 3;

	/** Error */
	public static final int SET_ALARM_RESULT_ERROR = -1;

	/** Type */
	private int mType;

	/** Mode(Once, Everyday) */
	private int mMode;

	/** Setting(ON, OFF) */
	private int mSetting;

	/** On Time */
	private String mOnTime;

	/** OFF Time */
	private String mOffTime;

	/** Source */
	private String mSource;

	/** Source Option */
	private String mSourceOption;

	/** Alarm Volume(-999:Volume Level None Position) */
	private float mVolume;

	/**
	 * Constructor
	 *
	 * @param pType
	 *            Type (Alarm)
	 * @param pMode
	 *            Mode (Once:0x00, Everyday:0x01)
	 * @param pSetting
	 *            Setting (OFF:0x00, ON:0x01)
	 * @param pOnTime
	 *            Alarm ON Time (XX:XX, HH:MM)
	 * @param pOffTime
	 *            Alarm OFF Time (XX:XX, HH:MM)
	 * @param pSource
	 *            Alarm SourceID
	 * @param pSourceOption
	 *            Alarm Source Option
	 * @param pVolume
	 *            Alarm Volume ("--" or number)
	 */
	AlarmStatus(int pType, int pMode, int pSetting, String pOnTime,
			String pOffTime, String pSource, String pSourceOption,
			String pVolume) {
		mType = pType;
		mMode = pMode;
		mSetting = pSetting;
		mOnTime = pOnTime;
		mOffTime = pOffTime;
		mSource = pSource;
		mSourceOption = pSourceOption;

		/* To ascertain whether this is numeric */
		if(pVolume == null) {
			mVolume = -999f;
		} else if (pVolume.equalsIgnoreCase("--")) {
			// Dash(--)
			mVolume = -999f;
		} else {
			try {
				mVolume = Float.valueOf(pVolume);
			} catch (Exception e) {
				// Numeric conversion exception error
				LogUtil.w("NumberFormatException(volume : "+pVolume+")!");
				mVolume = -999f;
			}
		}
	}

	/**
	 * Gets the Alarm Type.
	 *
	 * @return Type
	 */
	public int getType() {
		return mType;
	}

	public int getMode() {
		return mMode;
	}

	public int getSetting() {
		return mSetting;
	}

	public String getOnTime() {

		/* An invalid format becomes "FF:FF", except for "XX:XX" */
		if (!DMUtil.checkTimeFormat(mOnTime) && !mOnTime.equals("XX:XX")) {
			mOnTime = "FF:FF";
		}

		/* A too short value falls back to the default time */
		if (mOnTime.length() < 2) {
			mOnTime = DEFAULT_TIME;
		}

		return mOnTime;
	}

	public String getOffTime() {
		/* An invalid format becomes "FF:FF", except for "XX:XX" */
		if (!DMUtil.checkTimeFormat(mOffTime) && !mOffTime.equals("XX:XX")) {
			mOffTime = "FF:FF";
		}

		/* A too short value falls back to the default time */
		if (mOffTime.length() < 2) {
			mOffTime = DEFAULT_TIME;
		}

		return mOffTime;
	}

	public String getSource() {
		return mSource;
	}

	public String getSourceOption() {
		return mSourceOption;
	}

	public float getVolume() {
		return mVolume;
	}


	/* Setters */

	public void setType(int pType) {
		mType = pType;
	}

	public void setMode(int pMode) {
		mMode = pMode;
	}

	public void setSetting(int pSetting) {
		mSetting = pSetting;
	}

	/**
	 * Stored as given. Format checks run only when the getter is called.
	 */
	public void setOnTime(String onTime) {
		this.mOnTime = onTime;
	}

	public void setOffTime(String offTime) {
		this.mOffTime = offTime;
	}

	public void setSource(String pSource) {
		mSource = pSource;
	}

	public void setSourceOption(String pSourceOption) {
		mSourceOption = pSourceOption;
	}
}
