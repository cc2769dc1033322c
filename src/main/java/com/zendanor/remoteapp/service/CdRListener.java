package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.service.status.CdRStatus;

/**
 * Callbacks of the CD-R control. int keys: 0 play status, 1 repeat, 9 disc status; boolean key:
 * 2 random; String keys: 3 folder, 4 file, 5 artist, 7 song, 8 track number.
 */
public interface CdRListener {
    public void onNotify(int key, int value);
    public void onNotify(int key, boolean value);
    public void onNotify(int key, String value);
    public void onNotifyStatusObtained(CdRStatus status);
}
