package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.service.status.ToneStatus;

/**
 * Callbacks of the tone control. boolean keys: 0 super dynamic bass, 4 source direct; int keys:
 * 1 bass, 2 treble, 3 balance.
 */
public interface ToneListener {
    public void onNotify(int key, boolean value);
    public void onNotify(int key, int value);
    public void onNotify(int key, String value);
    public void onNotifyStatusObtained(ToneStatus status);
}
