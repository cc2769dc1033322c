package com.zendanor.remoteapp.service;

import java.lang.ref.WeakReference;

/**
 * The BD player control class. Command-only: the BD player reports no state.
 */
public class BdControl implements BdListener {

    /**
     * Keys of the BD player remote sent by bdCommand. KEY_RELEASE ends a held key.
     */
    public enum BdCommand {
        POWER_ON_OFF, OPEN_CLOSE, PURE_DIRECT, PROG_DIRECT, VIDEO_RESOLUTION, PICTURE_ADJUST,
        DISC_LAYER, INFO, SEARCH, CALL, CLEAR, ANGLE, AUDIO, SUBTITLE, REPEAT, A_B_REPEAT, RANDAM,
        HOME, TOP_MENU, POP_IP_MENU, OPTION, RETURN, ENTER,
        CURSOR_UP, CURSOR_DOWN, CURSOR_LEFT, CURSOR_RIGHT,
        COLOR_RED, COLOR_GREEN, COLOR_BLUE, COLOR_YELLOW,
        PLAY, PAUSE, STOP, FR, FF, SKIP_PREVIOUS, SKIP_NEXT,
        KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9, KEY_10,
        KEY_RELEASE
    }

    private WeakReference<DlnaManagerService> mService;

    /**
     * Registers this control with the service; undo with unInit.
     */
    BdControl(DlnaManagerService service, BdListener listener) {
        mService = new WeakReference<DlnaManagerService>(service);
        service.addBdListener(this);
    }

    /**
     * unInit the class when you don't use.
     */
    public void unInit() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.removeBdListener(this);
        }
    }

    /**
     * send a remote key.
     *
     * @param command : key
     * @param hold    : true while the finger is down
     */
    public void bdCommand(BdCommand command, boolean hold) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdCommand(command, hold);
        }
    }

    /**
     * send play command.
     */
    public void play() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdPlay();
        }
    }

    /**
     * send pause command.
     */
    public void pause() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdPause();
        }
    }

    /**
     * send stop command.
     */
    public void stop() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdStop();
        }
    }

    /**
     * send skip command.
     *
     * @param operation : 1 next, 0 previous
     */
    public void skip(int operation) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdSkip(operation);
        }
    }

    /**
     * send cursor command.
     *
     * @param cursor : 1 left, 2 right, 3 up, 4 down, 5 enter
     */
    public void cursor(int cursor) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdCursor(cursor);
        }
    }

    /**
     * menu On/Off.
     */
    public void menuOnOff() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdMenuOnOff();
        }
    }

    /**
     * switch audio.
     */
    public void audio() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdAudio();
        }
    }

    /**
     * switch subtitle.
     */
    public void subTitle() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdSubTitle();
        }
    }

    /**
     * send power command.
     *
     * @param control : 0 on, 1 standby
     */
    public void power(int control) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdPower(control);
        }
    }

    /**
     * open/close the tray.
     */
    public void openClose() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.bdOpenClose();
        }
    }
}
