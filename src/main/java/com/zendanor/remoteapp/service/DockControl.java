package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.DockStatus;

import java.lang.ref.WeakReference;

/**
 * The dock control class.
 *
 */
public class DockControl implements DockListener {

    /**
     * REPEAT_OFF() repeat setting (OFF).
     */
    public static final int REPEAT_OFF = 0;
    /**
     * REPEAT_ONE() repeat setting (repeat one track).
     */
    public static final int REPEAT_ONE = 1;
    /**
     * REPEAT_ALL() repeat setting (repeat all tracks).
     */
    public static final int REPEAT_ALL = 2;

    /**
     * PAGE_UP() (used for page) for scrolling up a page.
     */
    public static final int PAGE_UP = 0;
    /**
     * PAGE_DOWN() (used for page) for scrolling down a page.
     */
    public static final int PAGE_DOWN = 1;

    /**
     * SHUFFLE_OFF() shuffle setting (OFF).
     */
    public static final int SHUFFLE_OFF = 0;
    /**
     * SHUFFLE_SONGS() shuffle setting (shuffle songs).
     */
    public static final int SHUFFLE_SONGS = 1;
    /**
     * SHUFFLE_ALBUMS() shuffle setting (shuffle albums).
     */
    public static final int SHUFFLE_ALBUMS = 2;

    /**
     * Held weakly, so every command is silently dropped once the service has been collected.
     */
    private WeakReference<DlnaManagerService> mService;
    /**
     * Service callbacks are posted here and reach mDockListener on the thread that created this
     * control, which must have a Looper.
     */
    private final Handler mHandler = new EventHandler();
    private DockListener mDockListener = null;

    private static final int ON_INT_VALUE_CHANGED = 6101;
    private static final int ON_BOOLEAN_VALUE_CHANGED = 6102;
    private static final int ON_FLAG_LINE_CHANGED = 6103;
    private static final int ON_STATUS_OBTAINED = 6104;

    /**
     * Registers this control with the service and starts dock monitoring. unInit must be called to
     * undo both, or the service keeps notifying this object.
     */
    DockControl(DlnaManagerService service, DockListener listener) {
        mService = new WeakReference<DlnaManagerService>(service);
        mDockListener = listener;
        service.addDockListener(this);
        service.startDockStateMonitoring();
    }

    /**
     * unInit the class when you don't use.
     */
    public void unInit() {
        // Always leaves mDockListener null, so messages still queued when unInit runs are dropped
        // by handleMessage.
        mDockListener = mDockListener != null ? null : null;
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.endDockStateMonitoring();
            manager.removeDockListener(this);
        }
    }

    /**
     * Request for dock status info.
     */
    public void requestDockStatus() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.requestDockStatus();
        }
    }

    /**
     * send play/pause command.
     */
    public void playPause() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockPlayPause();
        }
    }

    /**
     * send stop command.
     */
    public void stop() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockStop();
        }
    }

    /**
     * send skip command.
     *
     * @param skipnumber
     *            : number of tracks to skip
     */
    public void skip(final int skipnumber) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockSkip(skipnumber);
        }
    }

    /**
     * send cursor command.
     *
     * @param direction                  : cursor direction
     */
    public void cursor(final int direction) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockCursor(direction);
        }
    }

    /**
     * send repeat command.
     *
     * @param repeat                     : Repeat setting.
     * @see #REPEAT_OFF
     * @see #REPEAT_ONE
     * @see #REPEAT_ALL
     */
    public void repeat(final int repeat) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockRepeat(repeat);
        }
    }

    /**
     * send shuffle command.
     *
     * @param shuffle                    : Shuffle setting.
     * @see #SHUFFLE_OFF
     * @see #SHUFFLE_SONGS
     * @see #SHUFFLE_ALBUMS
     */
    public void shuffle(final int shuffle) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockShuffle(shuffle);
        }
    }

    /**
     * send switchmode command.
     *
     * @param mode                       : mode to switch to
     */
    public void switchMode(final int mode) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockSwitchMode(mode);
        }
    }

    /**
     * switch mode between browse and remote.
     */
    public void switchBrowseRemote() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockSwitchBrowseRemote();
        }
    }

    /**
     * menu On/Off.
     */
    public void menuOnOff() {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockMenuOnOff();
        }
    }

    /**
     * scroll up/down a page.
     *
     * @param page                       : page direction
     * @see #PAGE_UP
     * @see #PAGE_DOWN
     */
    public void page(final int page) {
        DlnaManagerService manager = mService.get();
        if (manager != null) {
            manager.dockPage(page);
        }
    }

    private void sendMessage(final int what, final int arg1, final int arg2, final Object obj) {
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
    public void onNotify(final int param, final int value) {
        // The parameter id travels in arg1 and the int value in arg2.
        sendMessage(ON_INT_VALUE_CHANGED, param, value, null);
    }

    @Override
    public void onNotify(final int param, final boolean value) {
        // The boolean is boxed into obj and unboxed in handleMessage.
        sendMessage(ON_BOOLEAN_VALUE_CHANGED, param, 0, value);
    }

    @Override
    public void onNotify(final String[] path, final String[] line) {
        // Both arrays are packed into one obj as {path, line} because a message carries only one
        // object.
        sendMessage(ON_FLAG_LINE_CHANGED, 0, 0, new String[][] {path, line});
    }

    @Override
    public void onNotifyStatusObtained(final DockStatus status) {
        sendMessage(ON_STATUS_OBTAINED, 0, 0, status);
    }
    // ****************************************************************************************
    // Event Handler
    // ****************************************************************************************
    private class EventHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            // Checked at delivery rather than at posting, so anything queued before unInit is
            // discarded.
            if (mDockListener == null) {
                return;
            }
            switch (msg.what) {
            case ON_INT_VALUE_CHANGED:
                mDockListener.onNotify(msg.arg1, msg.arg2);
                break;
            case ON_BOOLEAN_VALUE_CHANGED:
                mDockListener.onNotify(msg.arg1, (boolean) msg.obj);
                break;
            case ON_STATUS_OBTAINED:
                mDockListener.onNotifyStatusObtained((DockStatus) msg.obj);
                break;
            case ON_FLAG_LINE_CHANGED:
                // Index 0 is path and index 1 is line, matching the packing in onNotify.
                String[][] tmp = (String[][]) msg.obj;
                mDockListener.onNotify(tmp[0], tmp[1]);
                break;
            default:
                break;
            }
        }
    }
}
