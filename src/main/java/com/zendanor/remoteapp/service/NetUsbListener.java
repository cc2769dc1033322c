package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;

/**
 * Callbacks of the Net/USB control. int keys: 0 play status, 1 mode status, 4 play contents;
 * boolean keys: 2 album art exists, 3 netP.
 */
public interface NetUsbListener {
    /**
     * onCommandFinished: favorites registered.
     */
    public static final int COMMAND_FAVORITES = 300;
    /**
     * onCommandFinished: player command done.
     */
    public static final int COMMAND_PLAYER = 302;
    /**
     * onCommandFinished: cursor command done.
     */
    public static final int COMMAND_CURSOR = 303;

    public void onNotify(String[] chFlags, String[] szLines);
    public void onNotify(int type, int value);
    public void onNotify(int type, boolean value);
    public void onNotifyStatusObtained(NetUsbStatus status);
    public void onNotifyNetworkStatus(NetworkStatus status);
    public void onCommandFinished(int command);
}
