package com.zendanor.remoteapp.service;

/**
 * Receives SSDP alive/byebye notices of renderers.
 */
public interface CommonSsdpListener {
    /**
     * @param udn   UDN of the renderer
     * @param alive true for alive, false for byebye
     */
    public void onSsdpNotify(String udn, boolean alive);
}
