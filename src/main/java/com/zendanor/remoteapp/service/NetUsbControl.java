package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.vtuner.ControlvTuner;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * The Net/USB control class. Callbacks are re-posted to the thread that created the control;
 * the listener may be null (command-only use).
 */
public class NetUsbControl implements NetUsbListener {

    private WeakReference<DlnaManagerService> mService;
    private final Handler mHandler = new EventHandler();
    private NetUsbListener mNetUsbListener = null;

    private static final int ON_FLAG_LINE_CHANGED = 2101;
    private static final int ON_INT_VALUE_CHANGED = 2102;
    private static final int ON_BOOLEAN_VALUE_CHANGED = 2103;
    private static final int ON_STATUS_OBTAINED = 2104;
    private static final int ON_NETWORK_STATUS = 2105;
    private static final int ON_COMMAND_FINISHED = 2106;

    /**
     * Registers this control with the service and starts Net/USB monitoring; undo with unInit.
     */
    NetUsbControl(DlnaManagerService service, NetUsbListener listener) {
        mService = new WeakReference<DlnaManagerService>(service);
        mNetUsbListener = listener;
        service.addNetUsbListener(this);
        service.startNetUsbStateMonitoring();
    }

    /**
     * unInit the class when you don't use.
     */
    public void unInit() {
        mNetUsbListener = null;
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.endNetUsbStateMonitoring();
            manager.removeNetUsbListener(this);
        }
    }

    /**
     * Request for Net/USB status; answered by onNotifyStatusObtained.
     */
    public void requestNetUsbStatus() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.requestNetUsbStatus();
        }
    }

    /**
     * send play command.
     *
     * @param isEnter : send even when the device is not in play view
     */
    public void play(boolean isEnter) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbPlay(isEnter);
        }
    }

    /**
     * send pause command.
     */
    public void pause(boolean isEnter) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbPause(isEnter);
        }
    }

    /**
     * send stop command.
     */
    public void stop(boolean isEnter) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbStop(isEnter);
        }
    }

    /**
     * send play/pause command.
     */
    public void playPause(boolean isEnter) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbPlayPause(isEnter);
        }
    }

    /**
     * send skip command.
     *
     * @param state : 1 forward, 0 back
     */
    public void skip(int state, boolean isEnter) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbSkip(state, isEnter);
        }
    }

    /**
     * start fast forward.
     */
    public void startFwd() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbStartFwd();
        }
    }

    /**
     * start rewind.
     */
    public void startRwd() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbStartRwd();
        }
    }

    /**
     * end fast forward / rewind.
     */
    public void endFwdRwd() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbEndFwdRwd();
        }
    }

    /**
     * send repeat command.
     */
    public void repeat() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbRepeat();
        }
    }

    /**
     * send shuffle command.
     */
    public void shuffle() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbShuffle();
        }
    }

    /**
     * send cursor command.
     *
     * @param cursor : cursor key
     * @see Cursor
     */
    public void cursor(int cursor) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbCursor(cursor);
        }
    }

    /**
     * send cursor command.
     *
     * @param cursor : cursor key
     * @param hold   : key held
     */
    public void cursor(int cursor, boolean hold) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbCursor(cursor, hold);
        }
    }

    /**
     * send cursor command even when the device is not in browse view.
     */
    public void directCursor(int cursor) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbCursor(cursor, true);
        }
    }

    /**
     * send cursor command after stopping.
     */
    public void stop_stop_cursor(int cursor) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.stop_stop_cursor(cursor);
        }
    }

    /**
     * scroll up/down a page.
     *
     * @param state : 0 up, 1 down
     */
    public void page(int state) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbPage(state);
        }
    }

    /**
     * register the playing content to favorites.
     *
     * @return result of the service, 0 when the service is gone
     */
    public int favorites() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            return manager.netUsbFavorites();
        }
        return 0;
    }

    /**
     * send home command.
     */
    public void home() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbHome();
        }
    }

    /**
     * search the list by a character.
     */
    public void searchByCharacter(String character) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbSearchByCharacter(character);
        }
    }

    /**
     * start text search.
     */
    public void TextSearchStart() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbTextSearchStart();
        }
    }

    /**
     * answer the popup shown by the device.
     *
     * @param ok   : true OK, false cancel
     * @param id   : popup id or first input
     * @param text : input text
     */
    public void sendPopupOkCancel(boolean ok, String id, String text) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbsendPopupOkCancel(ok, id, text);
        }
    }

    /**
     * change the USB port.
     *
     * @return result of the service, 0 when the service is gone
     */
    public int setChangeUsbPort() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            return manager.setChangeUsbPort();
        }
        return 0;
    }

    /**
     * set the scroll position of the browse list.
     */
    public void setScrollPosition(int position) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.setScrollPosition(position);
        }
    }

    /**
     * request the device to go to play view.
     */
    public void setGoToPlayView() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.setGoToPlayView(true);
        }
    }

    /**
     * start monitoring the browse list while scrolling.
     *
     * @param screen  : current screen
     * @param listMax : list size
     */
    public void startBrowseScrollMonitoring(String screen, int listMax) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.startBrowseScrollMonitoring(screen, listMax);
        }
    }

    /**
     * end monitoring the browse list.
     */
    public void endBrowseScrollMonitoring() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.endBrowseScrollMonitoring();
        }
    }

    /**
     * toggle the iPod operation mode.
     */
    public int toggleIPodOperationMode() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            return manager.toggleIPodOperationMode();
        }
        return 0;
    }

    /**
     * @return Spotify account entry result (1 entered), 0 when the service is gone
     */
    public int getSpotifyAccEnter() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            return manager.netUsbGetSpotifyAccEnter();
        }
        return 0;
    }

    /**
     * @return USB port status, 0 when the service is gone
     */
    public int getUsbPortStatus() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            return manager.getUsbPortStatus();
        }
        return 0;
    }

    /**
     * play a vTuner station.
     */
    public void setvTunerPlay(String name, String url, String mimeType) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.netUsbSetvTunerPlay(name, url, mimeType);
        }
    }

    /**
     * keep the vTuner browse history in the service.
     */
    public void setVTunerHistory(Stack<ControlvTuner.StackItem> history) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.setVTunerHistory(history);
        }
    }

    /**
     * @return the vTuner browse history kept in the service, or null
     */
    public Stack<ControlvTuner.StackItem> getVTunerHistory() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            return manager.getVTunerHistory();
        }
        return null;
    }

    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    // ****************************************************************************************
    // Listener
    // ****************************************************************************************
    @Override
    public void onNotify(String[] chFlags, String[] szLines) {
        sendMessage(ON_FLAG_LINE_CHANGED, 0, 0, new String[][] {chFlags, szLines});
    }

    @Override
    public void onNotify(int type, int value) {
        sendMessage(ON_INT_VALUE_CHANGED, type, value, null);
    }

    @Override
    public void onNotify(int type, boolean value) {
        sendMessage(ON_BOOLEAN_VALUE_CHANGED, type, 0, value);
    }

    @Override
    public void onNotifyStatusObtained(NetUsbStatus status) {
        sendMessage(ON_STATUS_OBTAINED, 0, 0, status);
    }

    @Override
    public void onNotifyNetworkStatus(NetworkStatus status) {
        sendMessage(ON_NETWORK_STATUS, 0, 0, status);
    }

    @Override
    public void onCommandFinished(int command) {
        sendMessage(ON_COMMAND_FINISHED, command, 0, null);
    }

    // ****************************************************************************************
    // Event Handler
    // ****************************************************************************************
    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mNetUsbListener == null) {
                return;
            }
            switch (msg.what) {
            case ON_FLAG_LINE_CHANGED:
                String[][] tmp = (String[][]) msg.obj;
                mNetUsbListener.onNotify(tmp[0], tmp[1]);
                break;
            case ON_INT_VALUE_CHANGED:
                mNetUsbListener.onNotify(msg.arg1, msg.arg2);
                break;
            case ON_BOOLEAN_VALUE_CHANGED:
                mNetUsbListener.onNotify(msg.arg1, (boolean) msg.obj);
                break;
            case ON_STATUS_OBTAINED:
                mNetUsbListener.onNotifyStatusObtained((NetUsbStatus) msg.obj);
                break;
            case ON_NETWORK_STATUS:
                mNetUsbListener.onNotifyNetworkStatus((NetworkStatus) msg.obj);
                break;
            case ON_COMMAND_FINISHED:
                mNetUsbListener.onCommandFinished(msg.arg1);
                break;
            default:
                break;
            }
        }
    }
}
