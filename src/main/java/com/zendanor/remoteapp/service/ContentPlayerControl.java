/*
 * ContentPlayerControl passes player, browse and setting requests from its caller to a
 * DlnaManagerService, and passes the service's player events back to a wrapped
 * ContentPlayerListener. Outgoing calls each read the service from a weak reference. When the
 * service has been collected they do nothing, or they return null, false or 0. Incoming callbacks
 * are packed into Messages and posted to a Handler. The Handler later calls the wrapped listener
 * on its own looper thread. Construction registers this object with the service and starts
 * monitoring; unInit undoes both and must be called before the object is dropped.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.dlnacontrol.CommonDlnaLayout;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

/**
 * class for noticing result of event when the content player of
 * <code>DlnaManagerService</code> is acting.
 *
 * @see com.zendanor.remoteapp.service.DlnaManagerService
 */

public class ContentPlayerControl implements ContentPlayerListener {
    /**
     * Each constant is a Message.what code set by sendMessage and matched in EventHandler's
     * switch. The codes must stay distinct, or the switch would route one event to another event's
     * callback.
     */
    private static final int ON_STATUS_CHANGED = 0x1FA5;
    private static final int ON_VOLUME_CHANGED = 0x1FA6;
    private static final int ON_MUTE_CHANGED = 0x1FA7;
    private static final int ON_POSITION_CHANGED = 0x1FA8;
    private static final int ON_SERVER_DETECTED_CHANGED = 0x1FA9;
    private static final int ON_LIST_CHANGED = 0x1FAA;
    private static final int ON_STATUS_OBTAINED = 0x1FAB;
    private static final int ON_COMMAND_FINISHED = 0x1FAD;
    private static final int ON_SEEKNPAUSE_CHANGED = 0x1FAE;
    private static final int ON_PLAYACTIONS_CHANGED = 0x1FAF;
    private static final int ON_SSDP_NOTIFY = 0x1FB0;
    private static final int ON_MODE_CHANGED = 0x1FB1;
    private static final int NOTIFY_CONTENTSLIST_NULL = 0x1FB2;

    /**
     * Held weakly, so this object does not keep the service alive. Every method dereferences it
     * through get() and checks the result for null before use.
     */
    private WeakReference<DlnaManagerService> mService;

    /**
     * This is another what code, declared apart from the rest. It must also stay distinct from all
     * the others.
     */
    private static final int ON_PLAYING_SERVER_DETECTED_CHANGED = 0x1FB3;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object. Construction must therefore happen on a looper thread, such as the main thread;
     * otherwise the Handler constructor throws. Listener callbacks run on that thread, in the
     * order they were posted.
     */
    private final Handler mHandler = new EventHandler();

    /**
     * The listener is stored before registration, so events posted as soon as this object is added
     * already have a target.
     */
    ContentPlayerControl(DlnaManagerService context,
            ContentPlayerListener contentPlayerListener) {
        mService = new WeakReference<DlnaManagerService>(context);
        mContentPlayerListener = contentPlayerListener;
        // The context is used directly rather than through the weak reference, so it must be
        // non-null here. Registering comes before starting monitoring, so this object is already a
        // listener when monitoring begins.
        DlnaManagerService service = context;
        service.addContentPlayerListener(this);
        service.startContentPlayerStateMonitoring();
    }

    /**
     * This is a no-op if the service has already been collected. The same applies to
     * pauseStateMonitoring.
     */
    public void resumeStateMonitoring() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.resumeContentPlayerStateMonitoring();
        }
    }

    public void pauseStateMonitoring() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.pauseContentPlayerStateMonitoring();
        }
    }

    /**
     * The listener is cleared first. Messages still queued in mHandler, or posted by late
     * callbacks, then hit the null check in handleMessage and are dropped instead of reaching a
     * listener that has been released.
     */
    public void unInit() {
        if (mContentPlayerListener != null) {
            mContentPlayerListener = null;
        }
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.endContentPlayerStateMonitoring();
            service.removeContentPlayerListener(this);
        }
    }

    /**
     * The stack reference is handed to the service as is. If the service is gone, the history is
     * not saved.
     */
    public void saveContentPlayerHistroy(
            Stack<CommonDlnaLayout.State> contentPlayerHistroy) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.saveContentPlayerHistroy(contentPlayerHistroy);
        }
    }

    /**
     * Returns null when the service is gone, so callers must be ready for a missing history as
     * well as an empty one.
     */
    public Stack<CommonDlnaLayout.State> loadContentPlayerHistroy() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            Stack<CommonDlnaLayout.State> contentPlayerHistroy = service
                    .loadContentPlayerHistroy();
            return contentPlayerHistroy;
        }
        return null;
    }

    /**
     * These getters return null both when the service is gone and when the service itself returns
     * null. Callers cannot tell these cases apart.
     */
    public ServerInfo[] getServerList() {
        DlnaManagerService service = mService.get();
        return (service != null) ? service.getServerList() : null;
    }

    public ServerInfo getServer() {
        DlnaManagerService service = mService.get();
        return (service != null) ? service.getServer() : null;
    }

    public ServerInfo getPlayingServer() {
        DlnaManagerService service = mService.get();
        return (service != null) ? service.getPlayingServer() : null;
    }

    /**
     * objectID and sortCriteria are forwarded without checks. A collected service makes this call,
     * and stopGetContentList, do nothing.
     */
    public void startGetContentList(String objectID, String sortCriteria) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.startGetContentList(objectID, sortCriteria);
        }
    }

    public void stopGetContentList() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.stopGetContentList();
        }
    }

    /**
     * Start getting list of searched contents.
     *
     * @param objectID
     *            objectID
     * @param searchCriteria
     *            searchCriteria
     * @param filter
     *            filter
     * @param flag
     *            flag
     */
    public void startSearchContentList(String objectID,
            String searchCriteria, String filter, int[] flag) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.startSearchContents(objectID, searchCriteria, filter, flag);
        }
    }

    /**
     * Stop getting list of searched contents.
     */
    public void stopSearchContentList() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.stopSearchContentList();
        }
    }

    public ContentInfo getContent() {
        DlnaManagerService service = mService.get();
        return (service != null) ? service.getContent() : null;
    }

    /**
     * Requests to get status information of ContentPlayer.
     */
    public void requestContentPlayerStatus() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.requestContentPlayerStatus();
        }
    }

    /**
     * The isMute flag is forwarded as is to the service method of the same name.
     */
    public void requeatPlayPosition(boolean isMute) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.requeatPlayPosition(isMute);
        }
    }

    public void setServer(ServerInfo server) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.setServer(server);
        }
    }

    /**
     * Returns false when the service is gone, which looks the same as the service rejecting the
     * object ID.
     */
    public boolean checkContent(String objectID) {
        DlnaManagerService service = mService.get();
        return (service != null) ? service.checkContent(objectID) : false;
    }

    public void setContent(String objectID) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.setContent(objectID);
        }
    }

    public void play() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerPlay();
        }
    }

    public void pause() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerPause();
        }
    }

    public void stop() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerStop();
        }
    }

    /**
     * The location and position values are passed through without range checks; any limits are the
     * service's concern.
     */
    public void skip(int location) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerSkip(location);
        }
    }

    public void seek(int position) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerSeek(position);
        }
    }

    public void stopAutoPlaying() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.stopAutoPlaying();
        }
    }

    public void setVolume(float volume) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerSetVolume(volume);
        }
    }

    public void setMute(boolean isMute) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerSetMute(isMute);
        }
    }

    public void setRepeatMode(int repeatMode) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerSetRepeatMode(repeatMode);
        }
    }

    /**
     * Falls back to 0 when the service is gone. getShuffleMode does the same, so 0 can mean either
     * a real mode or no service.
     */
    public int getRepeatMode(){
        DlnaManagerService service = mService.get();
        return (service != null) ? service.getRepeatMode() : 0;
    }

    public int getShuffleMode(){
        DlnaManagerService service = mService.get();
        return (service != null) ? service.getShuffleMode() : 0;
    }

    public void startShuffle(){
        DlnaManagerService service = mService.get();
        if(service != null){
            service.contentPlayerStartShuffle();
        }
    }

    public void stopShuffle(){
        DlnaManagerService service = mService.get();
        if(service != null){
            service.contentPlayerStopShuffle();
        }
    }

    /**
     * Forwards the raw command string to the service's netUsbsendDirectCommand.
     */
    public void sendDirectCommand(String command) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.netUsbsendDirectCommand(command);
        }
    }

    public void setPlaylist(int slot) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.contentPlayerSetPlaylist(slot);
        }
    }

    /**
     * Returns 0 when the service is gone, which looks the same as a 0 result from the service.
     */
    public int favorites() {
        DlnaManagerService service = mService.get();
        return (service != null) ? service.contentPlayerFavorites() : 0;
    }

    public void reloadDmsList() {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.reloadDmsList();
        }
    }

    /**
     * Runs on mHandler's looper thread. If the listener is null, every message is discarded. Each
     * cast below must match the boxed type that the matching callback put into obj; a mismatch
     * throws ClassCastException here, not at the point of sending.
     */
    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mContentPlayerListener != null) {
                switch (msg.what) {
                    case ON_STATUS_CHANGED:
                        // The int status travels in arg1, so no boxing or cast is needed.
                        mContentPlayerListener.onStatusChanged(msg.arg1);
                        break;
                    case ON_VOLUME_CHANGED:
                        mContentPlayerListener.onVolumeChanged((Float) msg.obj);
                        break;
                    case ON_MUTE_CHANGED:
                        mContentPlayerListener.onMuteChanged((Boolean) msg.obj);
                        break;
                    case ON_POSITION_CHANGED:
                        // Position comes back from arg1 and duration from the boxed Integer in
                        // obj. For example, onPositionChanged(30, 240) posts arg1=30 and obj=240,
                        // and the listener here receives (30, 240).
                        mContentPlayerListener
                                .onPositionChanged(msg.arg1, (Integer) msg.obj);
                        break;
                    case ON_SERVER_DETECTED_CHANGED:
                        mContentPlayerListener
                                .onServerConnectionChanged((Boolean) msg.obj);
                        break;
                    case ON_LIST_CHANGED:
                        mContentPlayerListener.onListChanged((Boolean) msg.obj);
                        break;
                    case ON_STATUS_OBTAINED:
                        mContentPlayerListener
                                .onNotifyStatusObtained((ContentPlayerStatus) msg.obj);
                        break;
                    case ON_COMMAND_FINISHED:
                        mContentPlayerListener
                                .onPlayerCommandFinished(msg.arg1);
                        break;
                    case ON_SEEKNPAUSE_CHANGED:
                        mContentPlayerListener
                                .onChangeSeekAndPauseInfo((ContentInfo) msg.obj);
                        break;
                    case ON_PLAYING_SERVER_DETECTED_CHANGED:
                        mContentPlayerListener
                                .onPlayingServerConnectionChanged((Boolean) msg.obj);
                        break;
                    case ON_PLAYACTIONS_CHANGED:
                        // This is an unchecked cast. The list is the same reference passed to
                        // onPlayActionsChanged, because sendMessage only assigns it to obj.
                        mContentPlayerListener
                                .onPlayActionsChanged((List<String>) msg.obj);
                        break;
                    case ON_SSDP_NOTIFY:
                        // SsdpInfo is split back into the two arguments that onSsdpNotify packed
                        // into it.
                        SsdpInfo ssdp = (SsdpInfo) msg.obj;
                        mContentPlayerListener.onSsdpNotify(ssdp.udn,
                                ssdp.alive);
                        break;
                    case ON_MODE_CHANGED:
                        mContentPlayerListener.onPlaymodeChanged(msg.arg1);
                        break;
                    case NOTIFY_CONTENTSLIST_NULL:
                        mContentPlayerListener.notifyContentsListNull();
                        break;
                    // Unknown codes are ignored.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * obtainMessage takes a Message from the global pool, and sendMessage enqueues it. This method
     * returns at once from any thread, and the listener runs later on the Handler's thread. Every
     * caller passes 0 for arg2, and EventHandler never reads it.
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        final Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * When status is changed, the listener is executed.
     *
     * @param status
     *            status
     */
    @Override
    public void onStatusChanged(int status) {
        // The status goes in arg1 with a null obj, matching the arg1 read in EventHandler.
        sendMessage(ON_STATUS_CHANGED, status, 0, null);
    }

    /**
     * When volume is changed, the listener is executed.
     *
     * @param volume
     *            volume
     */
    @Override
    public void onVolumeChanged(float volume) {
        // The float autoboxes to Float, which is the type that EventHandler casts obj to.
        sendMessage(ON_VOLUME_CHANGED, 0, 0, volume);
    }

    /**
     * When mute is changed, the listener is executed.
     *
     * @param isMute
     *            isMute
     */
    @Override
    public void onMuteChanged(boolean isMute) {
        // The boolean autoboxes to Boolean, matching the cast in EventHandler. The same holds for
        // the other boolean callbacks below.
        sendMessage(ON_MUTE_CHANGED, 0, 0, isMute);
    }

    /**
     * When position is changed, the listener is executed.
     *
     * @param position
     *            position
     * @param duration
     *            duration
     */
    @Override
    public void onPositionChanged(int position, int duration) {
        // Message has only two int slots, and arg2 is not read. Duration is therefore boxed into
        // obj as an Integer.
        sendMessage(ON_POSITION_CHANGED, position, 0, duration);
    }

    /**
     * when server is detected, the listener is executed.
     *
     * @param isConnected
     *            isConnected
     */
    @Override
    public void onServerConnectionChanged(boolean isConnected) {
        sendMessage(ON_SERVER_DETECTED_CHANGED, 0, 0, isConnected);
    }

    /**
     * when playing server is detected, the listener is executed.
     *
     * @param isPlayingConnected
     *            isPlayingConnected
     */
    @Override
    public void onPlayingServerConnectionChanged(boolean isPlayingConnected) {
        sendMessage(ON_PLAYING_SERVER_DETECTED_CHANGED, 0, 0,
                isPlayingConnected);
    }

    /**
     * when list is changed, the listener is executed.
     *
     * @param isGettingList
     *            isGettingList
     */
    @Override
    public void onListChanged(boolean isGettingList) {
        sendMessage(ON_LIST_CHANGED, 0, 0, isGettingList);
    }

    /**
     * when status is obtained, the listener is executed.
     *
     * @param status
     *            status
     */
    @Override
    public void onNotifyStatusObtained(ContentPlayerStatus status) {
        sendMessage(ON_STATUS_OBTAINED, 0, 0, status);
    }

    /**
     * It is notified that the command sequence ended.
     *
     * @param result
     *            result
     */
    @Override
    public void onPlayerCommandFinished(int result) {
        // The result goes in arg1, with no payload in obj.
        sendMessage(ON_COMMAND_FINISHED, result, 0, null);
    }

    @Override
    public void onChangeSeekAndPauseInfo(ContentInfo contentInfo) {
        sendMessage(ON_SEEKNPAUSE_CHANGED, 0, 0, contentInfo);
    }

    @Override
    public void onPlayActionsChanged(List<String> actions){
        sendMessage(ON_PLAYACTIONS_CHANGED, 0, 0, actions);
    }

    @Override
    public void onSsdpNotify(String udn, boolean alive) {
        // A Message has a single obj slot, so the String and the boolean are bundled into one
        // SsdpInfo.
        SsdpInfo ssdp = new SsdpInfo();
        ssdp.udn = udn;
        ssdp.alive = alive;
        sendMessage(ON_SSDP_NOTIFY, 0, 0, ssdp);
    }

    @Override
    public void onPlaymodeChanged(int playmode){
        // The play mode travels in arg1.
        sendMessage(ON_MODE_CHANGED, playmode, 0, null);
    }

    @Override
    public void notifyContentsListNull() {
        // Only the what code is sent; the listener call takes no arguments.
        sendMessage(NOTIFY_CONTENTSLIST_NULL, 0, 0, null);
    }

    /**
     * This is a static nested holder, so it keeps no reference to the enclosing
     * ContentPlayerControl while it waits in the message queue.
     */
    private static class SsdpInfo {
        String udn;
        boolean alive;
    }
    /**
     * listener for executing appropriate processing when any event occurs
     * regarding the content player.
     */
    private ContentPlayerListener mContentPlayerListener = null;
}
