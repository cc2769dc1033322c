/*
 * Simulates a BD player in memory for demo use. Each command method posts a message. handleMessage
 * first translates a generic BD_COMMAND key into one of the specific codes, or handles RETURN
 * itself. A single switch then updates the power, tray, menu and play fields, with standby
 * blocking most changes.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;

/**
 * Demo BD player. Commands are queued to the looper and change the local power, tray, play and
 * menu state. BdListener declares no callbacks (the BD control reports nothing), so the new
 * state is only logged.
 */
public class BdVirtualImpl extends AbsBdManagerImpl {

    /**
     * The play status is logged as a plain integer: 0 is play, 1 is pause, 2 is stop.
     */
    private static final int PLAY_STATUS_PLAY = 0;
    private static final int PLAY_STATUS_PAUSE = 1;
    private static final int PLAY_STATUS_STOP = 2;

    private boolean mPowerOn = true;
    private boolean mTrayOpen = false;
    private boolean mMenuOn = false;
    private int mPlayStatus = PLAY_STATUS_STOP;

    BdVirtualImpl(Looper looper) {
        super(looper);
    }

    @Override
    void bdCommand(BdControl.BdCommand command, boolean hold) {
        LogUtil.IN();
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

    /**
     * @param power 0 on, 1 standby
     */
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
        // Local copies let a BD_COMMAND be rewritten into another code and argument without
        // touching msg.
        int what = msg.what;
        int arg = msg.arg1;
        if (what == BD_COMMAND) {
            // A held key acts once, on its press; KEY_RELEASE and the other keys change nothing here.
            BdControl.BdCommand command = (BdControl.BdCommand) msg.obj;
            LogUtil.d("bdCommand " + command + (msg.arg1 == 1 ? " (hold)" : ""));
            switch (command) {
            case PLAY: what = PLAY; break;
            case PAUSE: what = PAUSE; break;
            case STOP: what = STOP; break;
            // POWER_ON_OFF acts as a toggle. While the player is on, arg becomes 1, so the POWER
            // case below turns it off; while it is off, arg becomes 0.
            case POWER_ON_OFF: what = POWER; arg = mPowerOn ? 1 : 0; break;
            case OPEN_CLOSE: what = OPEN_CLOSE; break;
            case TOP_MENU:
            case POP_IP_MENU: what = MENU_ON_OFF; break;
            // RETURN clears the menu here. what stays BD_COMMAND, so the second switch hits
            // default and changes nothing else.
            case RETURN: mMenuOn = false; break;
            default: break;
            }
        }
        switch (what) {
        case PLAY:
            // Play is ignored in standby. When the player is on, play also closes the tray and the
            // menu.
            if (mPowerOn) {
                mTrayOpen = false;
                mMenuOn = false;
                mPlayStatus = PLAY_STATUS_PLAY;
            }
            break;
        case PAUSE:
            // Pause only acts on a playing disc, so pausing from stop leaves the status at stop.
            if (mPlayStatus == PLAY_STATUS_PLAY) {
                mPlayStatus = PLAY_STATUS_PAUSE;
            }
            break;
        case STOP:
            mPlayStatus = PLAY_STATUS_STOP;
            break;
        case MENU_ON_OFF:
            // In standby this forces the menu off instead of toggling it. For example, with power
            // off and the menu off, the menu stays off.
            mMenuOn = mPowerOn && !mMenuOn;
            break;
        case POWER:
            // Any arg other than 0 counts as standby, so 2 also powers off. Power-off resets the
            // play status and menu but leaves the tray as it is.
            mPowerOn = (arg == 0);
            if (!mPowerOn) {
                mPlayStatus = PLAY_STATUS_STOP;
                mMenuOn = false;
            }
            break;
        case OPEN_CLOSE:
            if (mPowerOn) {
                // Toggling the tray stops playback whether it opens or closes.
                mTrayOpen = !mTrayOpen;
                mPlayStatus = PLAY_STATUS_STOP;
            }
            break;
        default:
            // Skip, cursor, enter, audio and subtitle act inside the disc's menus and titles.
            break;
        }
        // Logged after every message, including ones that changed nothing.
        LogUtil.d("power=" + mPowerOn + ", tray open=" + mTrayOpen + ", menu=" + mMenuOn
                + ", play status=" + mPlayStatus);
    }
}
