package com.zendanor.remoteapp.service;

/**
 * Callbacks of DlnaManagerCommon: service binding, renderer connection and timeouts.
 */
public interface CommonListener {
    /**
     * The service is bound; controls can be created from now on.
     */
    public void onBindService();

    /**
     * The service is unbound.
     */
    public void onUnbindService();

    /**
     * The renderer was connected or lost.
     */
    public void onRendererConnectionChanged(boolean connected);

    /**
     * A timeout occurred: 1 connection timeout, 2 standby timeout.
     */
    public void onConnectionTimeout(int kind);
}
