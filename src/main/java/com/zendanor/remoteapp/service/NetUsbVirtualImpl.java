/*
 * Simulates a network browser and player without a real device, using fixed per-page flag and line
 * tables that DemoRenderer supplies and a virtual cursor over pages indexed by mIndex (0 home, 1
 * and 2 lists, 3 reached by paging forward from 2, 4 the play view). Cursor, page, home,
 * text-search and stop calls are queued with sendMessage under codes 2004, 2005, 2009, 2029 and
 * 2002, and are applied later in handleMessage. Each page or row change rebuilds the flag and line
 * arrays in sendFlagsLinesChangedNotify and pushes them to every registered NetUsbListener while
 * holding the listener list's lock. setRenderer must run before any command, because it loads the
 * tables that every later lookup by mIndex reads.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;

import java.util.ArrayList;
import java.util.List;

public class NetUsbVirtualImpl extends AbsNetUsbManagerImpl {

    private DlnaManagerService mDlnaManagerService = null;
    /**
     * Flag strings per page, indexed by mIndex; entry i belongs to row i of the matching entry in
     * mNetUsbLines.
     */
    private List<String[]> mNetUsbFlags = new ArrayList<>();
    private List<String[]> mNetUsbLines = new ArrayList<>();
    /**
     * Current page: 0 to 3 are list pages, 4 is the play view.
     */
    private int mIndex;
    /**
     * Highlighted row; 8 has a special meaning in sendFlagsLinesChangedNotify, where it leaves
     * existing selection markers alone.
     */
    private int mCursorItem;
    /**
     * Upper bound for moving down, set per page (3 home, 5 for page 1, 7 or 8 for page 2).
     */
    private int mCursorItemCounts;
    /**
     * One-shot request set by cursorRight on row 3; the next refresh sends the "Server" line set
     * and clears it.
     */
    private boolean mIsServer = false;
    /**
     * Last value sent through onNotify(3, ...), so sendNetPNotify can skip repeats.
     */
    private boolean mNetP = false;
    private boolean mIsInitialized = false;
    /**
     * Page to return to when leaving the play view.
     */
    private int mPreviewIndex;
    private static final int ITEM_MIN = 0;
    private static String[] mTitles = {
            "NETWORK",
            "Favorites",
            "Internet Radio",
            "Internet Radio"
    };

    NetUsbVirtualImpl(Looper looper, DlnaManagerService dlnaManagerService) {
        super(looper);
        mDlnaManagerService = dlnaManagerService;
    }

    @Override
    void startStateMonitoring() {
        RendererInfo rInfo = getRendererInfo();
        if (rInfo != null) {
            // The base-class counter is raised only once a renderer is set.
            mMonitoringCount ++;
        }
    }

    @Override
    void endStateMonitoring() {
        mMonitoringCount --;
    }

    @Override
    void endBrowseScrollMonitoring() {
    }

    /**
     * The tables must be loaded before the home status is built, since the status reads entry 0 of
     * both. Resets to the home page with three rows and the cursor on row 0.
     */
    private void stateInitializing() {
        mNetUsbFlags = DemoRenderer.getNetUsbFlags();
        mNetUsbLines = DemoRenderer.getNetUsbLines();

        mNetworkStatus = new NetworkStatus(
            1,
            "home",
            "",
            0,
            "NETWORK",
            2,
            0,
            mNetUsbFlags.get(0),
            mNetUsbLines.get(0),
            3,
            1,
            -1,
            -1,
            "",
            "",
            "",
            false,
            "",
            "",
            "",
            0,
            -1);

        mIndex = 0;
        mCursorItem = 0;
        mCursorItemCounts = 3;
        mIsInitialized= true;
    }

    /**
     * Compares the incoming status with the stored one before replacing it, so the order matters:
     * lines, then flags, are compared case-insensitively, and one onNotify(flags, lines) is sent
     * if either differs. Example: stored lines of length 4 against new lines of length 5 count as
     * changed at the length check, and the element loop is skipped. Play-status and mode changes
     * are reported as onNotify(0, ...) and onNotify(1, ...). The new status is stored and sent
     * through onNotifyNetworkStatus even when nothing changed or no status was stored yet.
     */
    void onNetworkStatus(NetworkStatus status) {
        synchronized (mNetUsbListeners) {
            if (status != null) {
                LogUtil.d("Type=" + status.getModeStatus()
                        + ", PlayStatus=" + status.getPlayStatus()
                        + ", Contents=" + status.getPlayContents()
                        + ", Title=" + status.getTitle());
                if (mNetworkStatus != null) {
                    boolean isChanged = false;
                    String[] srcSzLines = mNetworkStatus.getSzLines();
                    String[] dstSzLines = status.getSzLines();
                    if (srcSzLines.length != dstSzLines.length) {
                        isChanged = true;
                    }
                    if (!isChanged) {
                        for (int i = 0; i < srcSzLines.length; i++) {
                            if (!srcSzLines[i].equalsIgnoreCase(dstSzLines[i])) {
                                isChanged = true;
                                break;
                            }
                        }
                    }
                    if (!isChanged) {
                        srcSzLines = mNetworkStatus.getChFlags();
                        dstSzLines = status.getChFlags();
                        if (srcSzLines.length != dstSzLines.length) {
                            isChanged = true;
                        }
                        if (!isChanged) {
                            for (int i = 0; i < srcSzLines.length; i++) {
                                if (!srcSzLines[i].equalsIgnoreCase(dstSzLines[i])) {
                                    isChanged = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isChanged) {
                        for (NetUsbListener listener : mNetUsbListeners) {
                            listener.onNotify(status.getChFlags(), status.getSzLines());
                        }
                    }
                    if (mNetworkStatus.getPlayStatus() != status.getPlayStatus()) {
                        for (NetUsbListener listener : mNetUsbListeners) {
                            listener.onNotify(0,
                                    status.getPlayStatus());
                        }
                    }
                    if (mNetworkStatus.getModeStatus() != status.getModeStatus()) {
                        for (NetUsbListener listener : mNetUsbListeners) {
                            listener.onNotify(1,
                                    status.getModeStatus());
                        }
                    }
                }
            }
            mNetworkStatus = status;
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onNotifyNetworkStatus(status);
            }
        }
    }

    @Override
    void requestNetUsbStatus() {
        // Refreshes the stored status from the current function name first, so listeners get the
        // page that function maps to.
        createNetworkStatus();
        synchronized (mNetUsbListeners) {
            for (NetUsbListener listener : mNetUsbListeners) {
                // Null entries in the listener list are skipped here.
                if (listener != null) {
                    listener.onNotifyStatusObtained(mNetworkStatus);
                }
            }
        }
    }

    @Override
    void init() {
    }

    @Override
    void setRenderer(RendererInfo renderer) {
        super.setRenderer(renderer);
        // Every renderer change sends the simulation back to the home page.
        stateInitializing();
    }

    @Override
    void startBrowseScrollMonitoring(String listID, int scrollRange) {
    }

    @Override
    void setScrollPosition(int currentPos) {
    }

    @Override
    void sendPopupOkCancel(boolean isOk, String listId, String selectedPosition) {
        LogUtil.IN();
    }

    @Override
    void searchByCharacter(String selectedPosition) {
        LogUtil.IN();
    }

    @Override
    void play(boolean isSelectedPlay) {
    }

    /**
     * This and the other player commands below report COMMAND_PLAYER completion at once on the
     * caller's thread, without changing any state; only stop is queued.
     */
    @Override
    void setvTunerPlay(String presetOrListID, String listID, String selectPosition) {
        LogUtil.IN();

        synchronized (mNetUsbListeners) {
            LogUtil.d("onCommandFinished(COMMAND_PLAYER)");
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onCommandFinished(NetUsbListener.COMMAND_PLAYER);
            }
        }
    }

    @Override
    void playPause(boolean isPause) {
        LogUtil.IN();

        synchronized (mNetUsbListeners) {
            LogUtil.d("onCommandFinished(COMMAND_PLAYER)");
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onCommandFinished(NetUsbListener.COMMAND_PLAYER);
            }
        }
    }

    @Override
    void pause(boolean isPause) {
    }

    @Override
    void stop(boolean isOff) {
        LogUtil.IN();
        // isOff travels boxed in msg.obj, and handleMessage casts it back to Boolean.
        sendMessage(2002, 0, 0, isOff);
    }

    @Override
    void skip(int numOfSkip, boolean isForward) {
        LogUtil.IN();

        synchronized (mNetUsbListeners) {
            LogUtil.d("onCommandFinished(COMMAND_PLAYER)");
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onCommandFinished(NetUsbListener.COMMAND_PLAYER);
            }
        }
    }

    @Override
    void startFwd() {
    }

    @Override
    void startRwd() {
    }

    @Override
    void endFwdRwd() {
    }

    @Override
    void repeat() {
        LogUtil.IN();

        synchronized (mNetUsbListeners) {
            LogUtil.d("onCommandFinished(COMMAND_PLAYER)");
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onCommandFinished(NetUsbListener.COMMAND_PLAYER);
            }
        }
    }

    @Override
    void shuffle() {
        LogUtil.IN();

        synchronized (mNetUsbListeners) {
            LogUtil.d("onCommandFinished(COMMAND_PLAYER)");
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onCommandFinished(NetUsbListener.COMMAND_PLAYER);
            }
        }
    }

    @Override
    void cursor(int cursorCommand, boolean isDeviceCheckBypass) {
        LogUtil.IN();
        // Only the command code is passed on, in arg1; isDeviceCheckBypass does not reach the
        // handler.
        sendMessage(2004, cursorCommand, 0, null);
    }

    @Override
    void page(int numOfPage) {
        LogUtil.IN();
        sendMessage(2005, numOfPage, 0, null);
    }

    @Override
    int favorites() {
        LogUtil.IN();

        synchronized (mNetUsbListeners) {
            LogUtil.d("onCommandFinished(COMMAND_FAVORITES)");
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onCommandFinished(NetUsbListener.COMMAND_FAVORITES);
            }
        }
        // Favorites always reports COMMAND_FAVORITES completion and returns 0.
        return 0;
    }

    @Override
    void home() {
        LogUtil.IN();
        sendMessage(2009, 0, 0, null);
    }

    @Override
    void TextSearchStart() {
        LogUtil.IN();
        sendMessage(2029, 0, 0, null);
    }

    @Override
    void stop_stop_cursor(int cursorCommand) {
    }

    @Override
    int getSpotifyAccEnter() {
        LogUtil.IN();
        return -1;
    }

    @Override
    void sendDirectCommand(String direct) {
    }

    @Override
    int setChangeUsbPort() {
        return -1;
    }

    @Override
    void setGoToPlayView(boolean isGoToPlayView) {
    }

    @Override
    int toggleIPodOperationMode() {
        return 0;
    }

    @Override
    int getUsbPortStatus() {
        return -1;
    }

    /**
     * Runs the queued command for each code; any other code does nothing. Every message, unknown
     * codes included, then reports COMMAND_CURSOR to all listeners; a stop therefore reports
     * COMMAND_PLAYER from stopImpl first and COMMAND_CURSOR afterwards.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2004:
                cursorImpl(msg.arg1);
                break;

            case 2005:
                pageImpl(msg.arg1);
                break;

            case 2009:
                homeImpl();
                break;

            case 2029:
                TextSearchStartImpl();
                break;

            case 2002:
                stopImpl((Boolean) msg.obj);
                break;

            default:
                break;
        }

        synchronized (mNetUsbListeners) {
            LogUtil.d("onCommandFinished(COMMAND_CURSOR)");
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onCommandFinished(NetUsbListener.COMMAND_CURSOR);
            }
        }
    }

    /**
     * Up moves only while the row is above 1, and stops at 1. Down moves only off row 7 and below
     * mCursorItemCounts, and stops at the lower of the two. Example: with 5 rows, row 4 becomes 5.
     */
    private void cursorUpDown(boolean up, int n) {
        if (up) {
            // Rows 0 and 1 never move up. Example: row 3 with n = 5 gives max(1, -2) = 1.
            if (mCursorItem > ITEM_MIN + 1) {
                mCursorItem = Math.max(ITEM_MIN + 1, mCursorItem - n);
            }
        } else {
            // Example: with mCursorItemCounts 8, row 6 moving down 3 gives min(7, 9) = 7.
            if (mCursorItem != 7 && mCursorItem < mCursorItemCounts) {
                mCursorItem = Math.min(Math.min(mCursorItemCounts, 7), mCursorItem + n);
            }
        }
    }

    /**
     * On the home page, rows 0 and 1 first set the function name through the DLNA service. Then
     * one of three cases applies: from page 1 or 2 it enters the play view (mode 0) and remembers
     * the page; from any other page except the play view, row 1 or 2 opens that page with 5 or 8
     * rows and puts the cursor on row 1; otherwise row 3 requests the Server line set. Example:
     * home page, row 2, gives mIndex 2, 8 rows, cursor 1, and then a NetP notice.
     */
    private void cursorRight() {
        if (mIndex == 0) {
            switch (mCursorItem) {
                case 0:
                    mDlnaManagerService.setNetUsbFunction("Internet Radio");
                    break;
                case 1:
                    mDlnaManagerService.setNetUsbFunction("Media Server");
                    break;
                default:
                    break;
            }
        }
        if (mIndex == 1 || mIndex == 2) {
            mPreviewIndex = mIndex;
            mIndex = 4;
            sendModeStatusChangedNotify(0);
        } else if (mIndex != 4 && (mCursorItem == 1 || mCursorItem == 2)) {
            mIndex = mCursorItem;
            if (mCursorItem == 1) {
                mCursorItemCounts = 5;
            } else if (mCursorItem == 2) {
                mCursorItemCounts = 8;
            }
            mCursorItem = 1;
        } else if (mCursorItem == 3) {
            mIsServer = true;
        }
        // Pages 1 to 3 report NetP as true only for an AV receiver; sendNetPNotify drops the
        // notice if the value is unchanged.
        if (mIndex == 1 || mIndex == 2 || mIndex == 3) {
            if (getRendererInfo().isTypeAvReceiver()) {
                sendNetPNotify(true);
            } else {
                sendNetPNotify(false);
            }
        }

        sendFlagsLinesChangedNotify();
    }

    /**
     * Leaving the play view restores the remembered page and selecting mode (1). On other pages,
     * an AV receiver goes back to home, and any other renderer stays on the current page. The
     * cursor and row count are then reset for the resulting page, and the screen is refreshed.
     */
    private void cursorLeft() {
        RendererInfo rInfo = getRendererInfo();
        // Return from play mode to selecting mode
        if (mIndex == 4) {
            mNetworkStatus.setModeStatus(1);
            sendModeStatusChangedNotify(1);
            mIndex = mPreviewIndex;
            if (rInfo.isTypeAvReceiver()) {
                sendNetPNotify(true);
            } else {
                sendNetPNotify(false);
            }
        } else if (rInfo.isTypeAvReceiver()) {
            mIndex = 0;
        }
        mCursorItem = ITEM_MIN;
        switch (mIndex) {
            case 0:
                mCursorItemCounts = 3;
                break;
            case 1:
                mCursorItemCounts = 5;
                break;
            case 2:
                mCursorItemCounts = 7;
                break;
            case 3:
                // Page 3 puts the cursor on 8, so the refresh keeps the selection markers that the
                // flag table already has.
                mCursorItem = 8;
                mCursorItemCounts = 8;
                break;
            default:
                break;
        }

        sendFlagsLinesChangedNotify();
    }

    /**
     * Codes 3 and 4 move one row and refresh. Code 2 enters, and 1 and 6 go back. Codes 7 to 11
     * move up 1 to 5 rows and then enter, and 12 to 16 move down 1 to 5 rows and then enter.
     * Example: code 13 on row 1 of a 5-row page moves to row 3 and then enters. cursorRight and
     * cursorLeft refresh by themselves, so the combined cases need no extra refresh. Unknown codes
     * change nothing.
     */
    private void cursorImpl(int cursorCommand) {
        switch (cursorCommand) {
            case 3:
                cursorUpDown(true, 1);
                sendFlagsLinesChangedNotify();
                break;
            case 4:
                cursorUpDown(false, 1);
                sendFlagsLinesChangedNotify();
                break;
            case 2:
                cursorRight();
                break;
            case 1:
            case 6:
                cursorLeft();
                break;
            case 7:
                cursorUpDown(true, 1);
                cursorRight();
                break;
            case 8:
                cursorUpDown(true, 2);
                cursorRight();
                break;
            case 9:
                cursorUpDown(true, 3);
                cursorRight();
                break;
            case 10:
                cursorUpDown(true, 4);
                cursorRight();
                break;
            case 11:
                cursorUpDown(true, 5);
                cursorRight();
                break;
            case 12:
                cursorUpDown(false, 1);
                cursorRight();
                break;
            case 13:
                cursorUpDown(false, 2);
                cursorRight();
                break;
            case 14:
                cursorUpDown(false, 3);
                cursorRight();
                break;
            case 15:
                cursorUpDown(false, 4);
                cursorRight();
                break;
            case 16:
                cursorUpDown(false, 5);
                cursorRight();
                break;
            default:
                return;
        }
    }

    /**
     * Paging only switches between pages 2 and 3: forward (1) from 2 puts the cursor on the last
     * row bound, and back (0) from 3 returns to row 0. Other pages and values are ignored, as is
     * any call before a renderer is set.
     */
    private void pageImpl(int numOfPage) {
        RendererInfo rInfo = getRendererInfo();
        if (rInfo != null) {
            if (mIndex == 2 && numOfPage == 1) {
                mIndex = 3;
                mCursorItem = mCursorItemCounts;
                sendFlagsLinesChangedNotify();
            } else if (mIndex == 3 && numOfPage == 0) {
                mIndex = 2;
                mCursorItem = ITEM_MIN;
                sendFlagsLinesChangedNotify();
            }
        }
    }

    /**
     * Does nothing while already home. Otherwise it rebuilds the same home status as
     * stateInitializing and refreshes.
     */
    private void homeImpl() {
        RendererInfo rInfo = getRendererInfo();
        if (rInfo != null) {
            if (mIndex != 0) {
                mNetworkStatus = new NetworkStatus(
                        1,
                        "home",
                        "",
                        0,
                        "NETWORK",
                        2,
                        0,
                        mNetUsbFlags.get(0),
                        mNetUsbLines.get(0),
                        3,
                        1,
                        -1,
                        -1,
                        "",
                        "",
                        "",
                        false,
                        "",
                        "",
                        "",
                        0,
                        -1);
                mIndex = 0;
                mCursorItem = ITEM_MIN;
                mCursorItemCounts = 3;
                sendFlagsLinesChangedNotify();
            }
        }
    }

    /**
     * Has the same effect as homeImpl: a non-home page is reset to the home status.
     */
    private void TextSearchStartImpl() {
        RendererInfo rInfo = getRendererInfo();
        if (rInfo != null) {
            if (mIndex != 0) {
                mNetworkStatus = new NetworkStatus(
                        1,
                        "home",
                        "",
                        0,
                        "NETWORK",
                        2,
                        0,
                        mNetUsbFlags.get(0),
                        mNetUsbLines.get(0),
                        3,
                        1,
                        -1,
                        -1,
                        "",
                        "",
                        "",
                        false,
                        "",
                        "",
                        "",
                        0,
                        -1);
                mIndex = 0;
                mCursorItem = ITEM_MIN;
                mCursorItemCounts = 3;
                sendFlagsLinesChangedNotify();
            }
        }
    }

    /**
     * Leaves the play view through cursorLeft before reporting completion; on other pages it only
     * reports COMMAND_PLAYER.
     */
    private void stopImpl(boolean isOff) {
        if (mIndex == 4) {
            cursorLeft();
        }

        synchronized (mNetUsbListeners) {
            LogUtil.d("onCommandFinished(COMMAND_PLAYER)");
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onCommandFinished(NetUsbListener.COMMAND_PLAYER);
            }
        }
    }

    private void sendNetPNotify(boolean isNetP) {
        // Example: two calls with true in a row send one onNotify(3, true).
        if (mNetP != isNetP) {
            mNetP = isNetP;
            synchronized (mNetUsbListeners) {
                LogUtil.d("onNetPChanged, netP : " + isNetP);
                for (NetUsbListener listener : mNetUsbListeners) {
                    listener.onNotify(3, isNetP);
                }
            }
        }
    }

    private void sendModeStatusChangedNotify(int modeStatus) {
        // The stored status is updated before the notice, so listeners that read it back see the
        // new mode.
        mNetworkStatus.setModeStatus(modeStatus);
        synchronized (mNetUsbListeners) {
            LogUtil.d("onModeStatusChanged, mode : " + modeStatus);
            for (NetUsbListener listener : mNetUsbListeners) {
                listener.onNotify(1, modeStatus);
            }
        }
    }

    /**
     * For list pages, it builds flags with an empty entry 0, so entry i + 1 matches row i. It
     * builds lines with the page title as entry 0, and sends both to listeners. For the play view,
     * it instead rebuilds the whole status from table 4 and the row that was highlighted on the
     * previous page.
     */
    private void sendFlagsLinesChangedNotify() {
        String[] flag = mNetUsbFlags.get(mIndex);
        String[] flags = new String[flag.length + 1];
        flags[0] = "";
        String[] line;
        String mode;

        if (mIndex != 4) {
            // The loop is bounded by the page's line count, so the flag table for the page needs
            // at least that many entries.
            int physicalCount = mNetUsbLines.get(mIndex).length;

            for (int i = 0; i < physicalCount; i++) {
                mode = flag[i];
                int select = mode.indexOf("s");
                // The cursor row gets an "s" inserted after its first character, and other rows
                // lose theirs unless the cursor is 8. Example: "xy" on the cursor row becomes
                // "xsy", and "xsy" on another row becomes "xy". A flag on the cursor row must be
                // non-empty for charAt(0).
                if (select == -1 && mCursorItem == i) {
                    mode = mode.charAt(0) + "s" + mode.substring(1, mode.length());
                } else if (select != -1 && mCursorItem != i && mCursorItem != 8) {
                    mode = mode.substring(0, select) + mode.substring(select + 1, mode.length());
                }
                flags[i + 1] = mode;
            }
            // The Server set is ten lines, "Server" followed by nine empty strings. It is sent to
            // listeners but not stored in mNetworkStatus.
            if (mIsServer) {
                line = new String[10];
                mode = "Server";
                line[0] = mode;
                line[1] = "";
                line[2] = "";
                line[3] = "";
                line[4] = "";
                line[5] = "";
                line[6] = "";
                line[7] = "";
                line[8] = "";
                line[9] = "";
                mIsServer = false;
            } else {
                line = mNetUsbLines.get(mIndex);
                mode = mTitles[mIndex];
                String[] lines = new String[line.length + 1];
                lines[0] = mode;
                for (int i = 0; i < line.length; i++) {
                    lines[i + 1] = line[i];
                }
                if (mIndex == 4) {
                    line[1] = mNetUsbLines.get(mPreviewIndex)[mCursorItem];
                }
                line = lines;

                // Only the table-based branch stores the new flags and lines in the status that
                // later comparisons and queries read.
                mNetworkStatus.setChFlags(flags);
                mNetworkStatus.setSzLines(line);
            }

            synchronized (mNetUsbListeners) {
                for (NetUsbListener listener : mNetUsbListeners) {
                    listener.onNotify(flags, line);
                }
            }
        } else {
            // The play status takes its title and labels from entries 0, 2, 3 and 4 of table 4,
            // and puts the text of the row chosen on the previous page in one field.
            mNetworkStatus = new NetworkStatus(
                    0,
                    mNetUsbLines.get(4)[0],
                    "",
                    0,
                    mNetUsbLines.get(4)[0],
                    0,
                    2,
                    new String[0],
                    new String[0],
                    0, 0,
                    -1,
                    -1,
                    mNetUsbLines.get(mPreviewIndex)[mCursorItem],
                    mNetUsbLines.get(4)[2],
                    mNetUsbLines.get(4)[3],
                    true,
                    mNetUsbLines.get(4)[4],
                    "",
                    "",
                    0,
                    -1);
            // mNetworkStatus already holds this same object, so the diff checks in onNetworkStatus
            // find no change and listeners get it through onNotifyNetworkStatus.
            onNetworkStatus(mNetworkStatus);
        }
    }

    /**
     * Acts only when a function name is set and the stored status is in selecting mode (1); in the
     * play view the current status is kept. It sets mNetP directly without notifying listeners. It
     * then maps NETWORK, Favorites, Internet Radio and Media or Music Server to pages 0, 1, 2 and
     * 3. An unrecognised name leaves everything as it was.
     */
    private void createNetworkStatus() {
        String current = mDlnaManagerService.getNetUsbFunction();
        if (current != null && mNetworkStatus.getModeStatus() == 1) {
            RendererInfo rInfo = getRendererInfo();
            if (rInfo.isTypeAvReceiver()) {
                mNetP = true;
            } else {
                mNetP = false;
            }
            if (current.equals("NETWORK")) {
                mNetworkStatus = new NetworkStatus(
                        1,
                        "home",
                        "",
                        0,
                        "NETWORK",
                        2,
                        0,
                        mNetUsbFlags.get(0),
                        mNetUsbLines.get(0),
                        3,
                        1,
                        -1,
                        -1,
                        "",
                        "",
                        "",
                        false,
                        "",
                        "",
                        "",
                        0,
                        -1);
                mIndex = 0;
                mCursorItem = ITEM_MIN;
                mCursorItemCounts = 3;
            } else if (current.equals("Favorites")) {
                mNetworkStatus = new NetworkStatus(
                        1,
                        "Favorites",
                        "",
                        0,
                        "Favorites", 2,
                        0,
                        mNetUsbFlags.get(1),
                        mNetUsbLines.get(1),
                        5,
                        1,
                        -1,
                        -1,
                        "",
                        "",
                        "",
                        false,
                        "",
                        "",
                        "",
                        0,
                        -1);
                mIndex = 1;
                mCursorItem = ITEM_MIN;
                mCursorItemCounts = 5;
            } else if (current.equals("Internet Radio")) {
                mNetworkStatus = new NetworkStatus(
                        1,
                        "Internet Radio",
                        "",
                        0,
                        "Internet Radio",
                        2,
                        0,
                        mNetUsbFlags.get(2),
                        mNetUsbLines.get(2),
                        mNetUsbLines.get(2).length + mNetUsbLines.get(3).length,
                        1,
                        -1,
                        -1,
                        "",
                        "",
                        "",
                        false,
                        "",
                        "",
                        "",
                        0,
                        -1);
                mIndex = 2;
                mCursorItem = ITEM_MIN;
                mCursorItemCounts = 7;
            } else if (current.equals("Media Server") || current.equals("Music Server")) {
                // This page uses the tables at entry 4 but sets mIndex to 3, with zero rows.
                mNetworkStatus = new NetworkStatus(
                        1,
                        "MediaServer",
                        "",
                        0,
                        "Media Server",
                        2,
                        0,
                        mNetUsbFlags.get(4),
                        mNetUsbLines.get(4),
                        0,
                        0,
                        -1,
                        -1,
                        "",
                        "",
                        "",
                        true,
                        "",
                        "",
                        "",
                        0,
                        -1);
                mIndex = 3;
                mCursorItem = ITEM_MIN;
                mCursorItemCounts = 0;
            }
        }
    }

    @Override
    NetUsbStatus getNetUsbStatus() {
        // The result is the stored status object itself, so a later command that replaces
        // mNetworkStatus does not change what was returned here.
        createNetworkStatus();
        return mNetworkStatus;
    }
}
