package com.zendanor.remoteapp;

import android.content.Context;
import android.os.SystemClock;

import com.google.analytics.tracking.android.Tracker;

/**
 * The app's analytics: screen views, events and the time from choosing a device to its Home screen.
 */
public final class GAnalytics {

    /** Set from the choice of a device until Home has reported the time it took. */
    public static boolean GATimeTrack = false;

    private static Tracker sTracker;
    private static long sStartTime;
    private static String sModelName;
    private static String sMacAddress;

    private GAnalytics() {
    }

    /**
     * @return the tracker that the screens send their events to
     */
    public static synchronized Tracker getTracker() {
        if (sTracker == null) {
            sTracker = new Tracker();
        }
        return sTracker;
    }

    public static void startTimeTrack() {
        GATimeTrack = true;
    }

    public static void stopTimeTrack() {
        GATimeTrack = false;
    }

    /** Marks the start of the timing: a tap on a device in the list. */
    public static void GAsetTime() {
        sStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * @return milliseconds since {@link #GAsetTime()}
     */
    public static long GAgetTime() {
        return SystemClock.elapsedRealtime() - sStartTime;
    }

    public static void trackTiming(Context context, String category, long time, String name, String label) {
        LogUtil.d(category + " " + time + "ms " + name);
        getTracker().trackTiming(category, time, name, label);
    }

    public static void setGAmodelName(String modelName) {
        sModelName = modelName;
    }

    public static String getGAmodelName() {
        return sModelName;
    }

    public static void setGAMacAddress(String macAddress) {
        sMacAddress = macAddress;
    }

    public static String getGAMacAddress() {
        return sMacAddress;
    }

    /** Records a view of the Home screen. */
    public static void HomeScreenTrack() {
        getTracker().trackView("Home");
    }
}
