package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.service.status.ContentPlayerStatus;

import java.util.List;

/**
 * listener for executing appropriate processing when any event occurs regarding
 * the content player.
 */
public interface ContentPlayerListener {
    /**
     * ID of favorite command.
     */
    int COMMAND_FAVORITES = 0;
    /**
     * ID of player command.
     */
    int COMMAND_PLAYER = 1;
    /**
     * ID of setting volume command.
     */
    int SET_VOLUME = 1001;
    /**
     * When status is changed, the listener is executed.
     *
     * @param status
     *            mode of ContentPlayer
     */
    void onStatusChanged(int status);

    /**
     * When volume is changed, the listener is executed.
     *
     * @param volume
     *            volume of ContentPlayer
     */
    void onVolumeChanged(float volume);

    /**
     * When mute is changed, the listener is executed.
     *
     * @param muted
     *            mute of ContentPlayer
     */
    void onMuteChanged(boolean muted);

    /**
     * When position is changed, the listener is executed.
     *
     * @param position
     *            position of ContentPlayer
     * @param duration
     *            position the end of ContentPlayer
     */
    void onPositionChanged(int position, int duration);

    /**
     * when server is found, the listener is executed.
     *
     * @param connected
     *            flag whether server is connected or not
     */
    void onServerConnectionChanged(boolean connected);

    /**
     * Connection state of playing server has changed
     * @param playingConnected connection state of playing server
     */
    void onPlayingServerConnectionChanged(boolean playingConnected);
    /**
     * when list is changed, the listener is executed.
     *
     * @param changed
     *            flag whether list is changed or not
     */
    void onListChanged(boolean changed);

    /**
     * when status is obtained, the listener is executed.
     *
     * @param status
     *            status of ContentPlayer
     */
    void onNotifyStatusObtained(ContentPlayerStatus status);

    /**
     * It is notified that the command sequence ended.
     *
     * @param cmdType
     *            type of the command
     */
    void onPlayerCommandFinished(int cmdType);

    /**
     * Called when the seek and pause information changes. Through ContentPlayerControl the
     * ContentInfo is passed on unchanged and unchecked as the message object, so a null value
     * arrives as null. It is delivered on the thread that created that control, and only while the
     * control still holds a listener. Messages still queued when unInit runs are dropped rather
     * than delivered.
     */
    void onChangeSeekAndPauseInfo(ContentInfo contentInfo);

    /**
     * Notify available actions changed.
     *
     * @param actions
     *             available actions
     */
    void onPlayActionsChanged(List<String> actions);

    /**
     * invoked when an "SSDP NOTIFY" message is received.
     *
     * @param udn
     *            Unique Device Name in the message
     * @param isAlive
     *            true if ssdp:alive; false if ssdp:byebye
     */
    void onSsdpNotify(String udn, boolean isAlive);

    /**
     * Notify play mode changed.
     *
     * @param mode
     *            play mode
     */
    void onPlaymodeChanged(int mode);

    /**
     * Notify contents list is Null.
     *
     */
    void notifyContentsListNull();
}
