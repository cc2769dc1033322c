/*
 * Plays two short sound effects through MediaPlayer instances held in static fields.
 * setFlickEffect and setClickEffect must register the players before start can play them. start
 * chooses one by id under sSyncObject, and each player's completion listener clears that choice
 * again under the same lock.
 */
package com.zendanor.remoteapp;

import android.media.MediaPlayer;

import com.zendanor.remoteapp.settings.SettingControl;

public class SoundEffect {
    
    
    /**
     * Ids accepted by start; any other value makes start return without touching sCurrent.
     */
    public static final int FLICK = 0;
    public static final int CLICK = 1;
    
    private static Object sSyncObject = new Object();
    
    /**
     * Player last chosen by start, reset to null when it completes, which is what isPlaying
     * reports.
     */
    private static MediaPlayer sCurrent;
    private static MediaPlayer sFlick;
    private static MediaPlayer sClick;
    
    private SoundEffect() {
    }
    
    /**
     * The listener clears sCurrent only if it still points at this player, so a later switch to
     * the other effect is not undone.
     */
    static void setFlickEffect(MediaPlayer mp) {
        sFlick = mp;
        sFlick.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                synchronized (sSyncObject) {
                    if (sCurrent == mediaPlayer) {
                        sCurrent = null;
                    }
                }
            }
        });
    }
    
    static void setClickEffect(MediaPlayer mp) {
        sClick = mp;
        sClick.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                synchronized (sSyncObject) {
                    if (sCurrent == mediaPlayer) {
                        sCurrent = null;
                    }
                }
            }
        });
    }
    
    public static void setSetting(int on) {
        SettingControl set = SettingControl.getInstance();
        // A stored 0 makes start return at once, so every effect is silenced.
        set.setApplicationSettings(160000, on);
    }
    
    public static void start(int id) {
        synchronized (sSyncObject) {
            SettingControl set = SettingControl.getInstance();
            if (set.getApplicationSettings(160000) == 0) {
                return;
            }
            switch (id) {
            case FLICK:
                sCurrent = sFlick;
                break;
            case CLICK:
                sCurrent = sClick;
                break;
            default:
                return;
            }
            // A player already sounding is not restarted, so repeated calls during playback are
            // ignored.
            if (sCurrent != null && !sCurrent.isPlaying()) {
                sCurrent.start();
            }
        }
    }
    
    public static boolean isPlaying() {
        return (sCurrent != null);
    }
}
