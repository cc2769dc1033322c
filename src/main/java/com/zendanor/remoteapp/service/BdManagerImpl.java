/*
 * Drives a real BD player through native calls. The command methods only pack their arguments into
 * a message: hold becomes arg1 1 or 0, numeric values go in arg1, and the BdCommand goes in obj.
 * handleMessage later looks up the current renderer's UDN and calls the matching JNI method with
 * it.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;

/**
 * BD player manager of a real device: command-only. Commands are queued to the looper and run
 * under mLockObject with a connection timeout counted around each.
 */
/* package */final class BdManagerImpl extends AbsBdManagerImpl {

    BdManagerImpl(Looper looper) {
        super(looper);
    }

    @Override
    void bdCommand(BdControl.BdCommand command, boolean hold) {
        LogUtil.IN();
        // hold is encoded as arg1 1 or 0, and handleMessage decodes it by comparing with 1. The
        // enum constant itself travels as obj.
        sendMessage(BD_COMMAND, hold ? 1 : 0, 0, command);
    }

    @Override
    void play() {
        LogUtil.IN();
        sendMessage(PLAY, 0, 0, null);
    }

    @Override
    void pause() {
        LogUtil.IN();
        sendMessage(PAUSE, 0, 0, null);
    }

    @Override
    void stop() {
        LogUtil.IN();
        sendMessage(STOP, 0, 0, null);
    }

    @Override
    void skip(int skip) {
        LogUtil.IN();
        sendMessage(SKIP, skip, 0, null);
    }

    @Override
    void cursor(int cursor) {
        LogUtil.IN();
        sendMessage(CURSOR, cursor, 0, null);
    }

    @Override
    void menuOnOff() {
        LogUtil.IN();
        sendMessage(MENU_ON_OFF, 0, 0, null);
    }

    @Override
    void enter() {
        LogUtil.IN();
        sendMessage(ENTER, 0, 0, null);
    }

    @Override
    void audio() {
        LogUtil.IN();
        sendMessage(AUDIO, 0, 0, null);
    }

    @Override
    void subTitle() {
        LogUtil.IN();
        sendMessage(SUBTITLE, 0, 0, null);
    }

    @Override
    void power(int power) {
        LogUtil.IN();
        sendMessage(POWER, power, 0, null);
    }

    @Override
    void openClose() {
        LogUtil.IN();
        sendMessage(OPEN_CLOSE, 0, 0, null);
    }

    @Override
    public void handleMessage(Message msg) {
        // Holding mLockObject serializes these native calls with any other code that takes the
        // same lock.
        synchronized (mLockObject) {
            // An expired manager drops the message without reaching native code.
            if (getExpired()) {
                return;
            }
            RendererInfo info = getRendererInfo();
            // With no renderer selected there is no UDN to address, so the command is discarded
            // and no timeout count is started.
            if (info == null) {
                return;
            }
            String udn = info.getUdn();
            // The returned Connection token must be handed back to cancelConnectionTimeoutCount
            // once the native call returns.
            Connection connect = startConnectionTimeoutCount();
            switch (msg.what) {
            case BD_COMMAND:
                // Only the constant's name crosses to native code. For example, CURSOR_UP is sent
                // as the string "CURSOR_UP", and arg1 of 1 becomes hold true.
                JNI_bdCommand(udn, ((BdControl.BdCommand) msg.obj).name(), msg.arg1 == 1);
                break;
            case PLAY:
                JNI_play(udn);
                break;
            case PAUSE:
                JNI_pause(udn);
                break;
            case STOP:
                JNI_stop(udn);
                break;
            case SKIP:
                JNI_skip(udn, msg.arg1);
                break;
            case CURSOR:
                JNI_cursor(udn, msg.arg1);
                break;
            case MENU_ON_OFF:
                JNI_menuOnOff(udn);
                break;
            case ENTER:
                JNI_enter(udn);
                break;
            case AUDIO:
                JNI_audio(udn);
                break;
            case SUBTITLE:
                JNI_subTitle(udn);
                break;
            case POWER:
                JNI_power(udn, msg.arg1);
                break;
            case OPEN_CLOSE:
                JNI_openClose(udn);
                break;
            // An unknown code still falls through to the cancel below, so the started count is
            // ended.
            default:
                break;
            }
            // Reached after every case, including default, so each count started above is
            // cancelled when the native call returns normally.
            cancelConnectionTimeoutCount(connect);
        }
    }

    /**
     * @param command BdControl.BdCommand name of the remote key
     * @param hold    true while the key is held; KEY_RELEASE ends it
     */
    private native void JNI_bdCommand(String udn, String command, boolean hold);
    private native void JNI_play(String udn);
    private native void JNI_pause(String udn);
    private native void JNI_stop(String udn);
    /** @param skip 1 next, 0 previous */
    private native void JNI_skip(String udn, int skip);
    /** @param cursor 1 left, 2 right, 3 up, 4 down, 5 enter */
    private native void JNI_cursor(String udn, int cursor);
    private native void JNI_menuOnOff(String udn);
    private native void JNI_enter(String udn);
    private native void JNI_audio(String udn);
    private native void JNI_subTitle(String udn);
    /** @param power 0 on, 1 standby */
    private native void JNI_power(String udn, int power);
    private native void JNI_openClose(String udn);
}
