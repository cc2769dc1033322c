package com.zendanor.remoteapp;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.zendanor.remoteapp.service.DlnaManagerService;
import com.zendanor.remoteapp.settings.DemoRenderer;

/**
 * What Android does for the app and Robolectric leaves out: it runs the app's service for binding, and
 * plays the app's sound files.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    /**
     * Prepares the host as for a new process, with the demo devices not yet read; returns the app's service, created
     * as Android creates it for the first bind.
     */
    public static DlnaManagerService start() {
        DemoRenderer.unInit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        Application app = RuntimeEnvironment.getApplication();
        DlnaManagerService service = Robolectric.buildService(DlnaManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DlnaManagerService.class),
                service.onBind(new Intent(app, DlnaManagerService.class)));
        return service;
    }
}
