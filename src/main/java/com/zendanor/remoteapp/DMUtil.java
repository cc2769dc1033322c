package com.zendanor.remoteapp;

import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens and the device statuses.
 */
public final class DMUtil {

    /** The store this build is published on; AboutApp and the app launchers pick their links by it. */
    private static final String APP_STORE_NAME = "GooglePlay";

    /** "HH:MM" on a 24-hour clock. */
    private static final Pattern TIME_FORMAT = Pattern.compile("([01][0-9]|2[0-3]):[0-5][0-9]");

    private DMUtil() {
    }

    /**
     * @param time a time as the device sends it, such as "07:30"; "FF:FF" (not set) and "XX:XX" (no clock) are not times
     * @return true only for a valid "HH:MM"
     */
    public static boolean checkTimeFormat(String time) {
        return time != null && TIME_FORMAT.matcher(time).matches();
    }

    /**
     * @return the name of the store this build is published on
     */
    public static String getAppStoreName() {
        return APP_STORE_NAME;
    }

    /**
     * @param zone 1-based zone number
     * @return the zone's name as the analytics events label it
     */
    public static String getZoneName(int zone) {
        return zone == 1 ? "Main Zone" : "Zone" + zone;
    }
}
