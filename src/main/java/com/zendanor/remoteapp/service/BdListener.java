package com.zendanor.remoteapp.service;

/**
 * Marker for BD control users; the BD control is command-only and reports nothing.
 */
public interface BdListener {
}
