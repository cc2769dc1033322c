package com.zendanor.remoteapp;

import android.app.Application;

/**
 * The application: model type constants of the D&M devices, and the native device layer, loaded once
 * before the first native call.
 */
public class RemoteApp extends Application {

    public static final int MODEL_TYPE_MARANTZ_NETWORK_AUDIO_PLAYER = 1;
    public static final int MODEL_TYPE_MARANTZ_MINI_SYSTEM = 2;
    public static final int MODEL_TYPE_MARANTZ_AVR = 3;
    public static final int MODEL_TYPE_DENON_NETWORK_AUDIO_PLAYER = 4;
    public static final int MODEL_TYPE_DENON_MINI_SYSTEM = 5;
    public static final int MODEL_TYPE_DENON_AVR = 6;

    /** Name of the native device layer library. */
    private static final String NATIVE_LIBRARY = "remoteapp";

    @Override
    public void onCreate() {
        super.onCreate();
        System.loadLibrary(NATIVE_LIBRARY);
    }
}
