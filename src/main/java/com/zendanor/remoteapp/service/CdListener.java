package com.zendanor.remoteapp.service;

/**
 * Callback of the CD control.
 */
public interface CdListener {
    public void onNotify(int key, int value);
}
