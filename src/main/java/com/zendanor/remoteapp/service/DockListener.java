package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.service.status.DockStatus;

/**
 * Callbacks of the dock control. int key 11: mode; boolean key 10: dock present.
 */
public interface DockListener {
    public void onNotify(int key, int value);
    public void onNotify(int key, boolean value);
    public void onNotify(String[] chFlags, String[] szLines);
    public void onNotifyStatusObtained(DockStatus status);
}
