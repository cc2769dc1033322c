/*
 * Stand-in for Google Analytics v2's Tracker (com.google.analytics.tracking.android), which no registry serves.
 * It sends nothing: each hit is written to the log under the tag "GAV2", with only the members that the app calls.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    private static final String TAG = "GAV2";

    public void trackEvent(String category, String action, String label, Long value) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void trackView(String screen) {
        Log.i(TAG, "view " + screen);
    }

    public void trackTiming(String category, long intervalInMilliseconds, String name, String label) {
        Log.i(TAG, "timing " + category + " " + intervalInMilliseconds + "ms " + name + "/" + label);
    }
}
