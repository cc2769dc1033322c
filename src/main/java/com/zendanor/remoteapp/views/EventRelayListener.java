/*
 * Holds the current home and zone view flippers in static fields so any code can reach them
 * without passing references around. Each getter and setter is synchronized on the class, and the
 * private constructor prevents instances.
 */
package com.zendanor.remoteapp.views;

public class EventRelayListener {

    private static HomeViewFlipper mHomeViewFlipper;
    private static ZoneViewFlipper mZoneViewFlipper;

    private EventRelayListener(){}

    public synchronized static void setHomeViewFlipper(HomeViewFlipper homeViewFlipper) {
        mHomeViewFlipper = homeViewFlipper;
    }
    public synchronized static HomeViewFlipper getHomeViewFlipper() {
        return mHomeViewFlipper;
    }

    public synchronized static void setZoneViewFlipper(ZoneViewFlipper zoneViewFlipper) {
        mZoneViewFlipper = zoneViewFlipper;
    }
    public synchronized static ZoneViewFlipper getZoneViewFlipper() {
        return mZoneViewFlipper;
    }
}
