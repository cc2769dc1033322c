/*
 * Controls one networked audio renderer by pairing native calls with a message loop. Command
 * methods such as setVolume or cursor only queue a numeric message code, and handleMessage later
 * runs the matching ...Impl method while holding mLockObject, wrapping each one in a connection
 * timeout count. Query and immediate setter methods instead call native code directly on the
 * caller's thread, most of them under the same lock, and fall back to -1, 0 or null when no
 * renderer is set. The on...Changed methods update the shared per-zone cache mZoneStatusList,
 * indexed by zone - 1, and notify every registered HomeListener only when a value differs.
 * Monitoring is reference counted, setRenderer and clearStatus drop the cache and restart
 * monitoring, and pollingInputFunction waits on mFunctionCondition until onSelectedFunctionChanged
 * signals an input change.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.service.status.AudioFilterStatus;
import com.zendanor.remoteapp.service.status.FavoriteStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.PowerStatus;
import com.zendanor.remoteapp.service.status.SourceListStatus;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each Renderer manager.
 * Class that implements JNI calls while associating controlled device with message_loop for async calls.
 */
final class HomeManagerImpl extends AbsHomeImpl {

    /** カーソルIntervalコントロール間隔値(250ms) */
    private static final int CURSOR_INTERVAL = 250;

    /** ゾーンステータス取得のリトライ最大回数 */
    private static final int MAX_LOOP_COUNT = 10;

    /** DlnaManagerService handler. */
    private DlnaManagerService mDlnaManagerService = null;

    /** 監視対象ゾーン */
    private int[] mMonitoringZones;

    /** ロック用 */
    private Lock mLock = new ReentrantLock();

    /** ファンクション変更通知用 */
    private Condition mFunctionCondition = mLock.newCondition();

    /**
     * Set true by setPowerImpl only for the length of the native JNI_setPower call, then set false
     * again; setRendererImpl also clears it. setPower reads it on the caller's thread and drops
     * new requests while it is true. Because the write can come from the handler thread or from
     * the power-on worker thread, volatile makes it visible to that reader.
     */
    private volatile boolean mRequestPower = false;

    /**
     * Constructor.
     * @param looper looper for message loop of UI thread etc.
     * @param dlnaManagerService DlnaManagerService.
     */
    HomeManagerImpl(Looper looper, DlnaManagerService dlnaManagerService) {
        // Passes the looper to the base class; the codes queued by the command methods below are
        // dispatched to handleMessage on that loop.
        super(looper);
        // Kept only so that stopAutoPlaying can ask the service to stop automatic playback when no
        // zone remains on a server or network source.
        mDlnaManagerService = dlnaManagerService;
    }

    /* --- メッセージ送信メソッド（for Local Thread） ----------------------------------------- */
    /**
     * リモート状態ステータスモニタリング開始.
     */
    @Override
    void startStateMonitoring() {
        LogUtil.IN();
        // Queues code 1018; handleMessage then runs startStateMonitoringImpl, which starts native
        // monitoring only for the first of several nested start calls.
        sendMessage(1018, 0, 0, null);
    }

    /**
     * リモート状態ステータスモニタリング終了.
     */
    @Override
    void endStateMonitoring() {
        LogUtil.IN();
        // Queues code 1019. handleMessage accepts this code even while the renderer is expired, so
        // monitoring can still be wound down; each call undoes one start.
        sendMessage(1019, 0, 0, null);
    }

    /* --- メッセージハンドラ（for Callback Thread） ----------------------------------------- */

    /**
     * 電源変更通知.
     * @param zone ゾーン
     * @param power 電源モード
     */
    void onPowerChanged(int zone, int power) {

        // zone is 1-based, so zone 1 maps to mZoneStatusList[0]. A zone outside the array, or a
        // cache that is still null, throws here; the catch below only logs it, so no listener is
        // told. Listeners fire only when the cached power differs, so a repeated report of the
        // same power is silent.
        try {
            if (mZoneStatusList[zone - 1].getPower() != power) {
                mZoneStatusList[zone - 1].setPower(power);
                // Iteration holds the mHomeListeners monitor, which every notification loop in
                // this class takes before walking the listeners.
                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", power=" + power);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onPowerChanged(zone, power);
                        }
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }

    }

    /**
     * ボリューム変更通知.
     * @param zone ゾーン
     * @param value ボリューム値(String)
     */
    void onVolumeChanged(int zone, String value) {

        // -999 remains the volume whenever the text starts with two dashes. For example "--.-"
        // gives -999, while "-35.5" parses to -35.5. Checking for two dashes lets a single minus
        // sign still parse as a negative value.
        float vol = -999;

        LogUtil.d("onVolumeChanged : zone=" + zone + ", volume=" + value);
        try {
            if (!value.startsWith("--")) {
                // Text that is neither dashed nor numeric throws NumberFormatException; the catch
                // turns it into a log line and the cache is left unchanged.
                vol = Float.parseFloat(value);
            }

            // The float comparison with != is exact. A change from -35.5 to -35.0 notifies
            // listeners, while a repeated -35.5 does not; a dashed report after another dashed
            // report is also silent, since both are -999.
            if (mZoneStatusList[zone - 1].getVolumeStatus().getVolume() != vol) {
                mZoneStatusList[zone - 1].getVolumeStatus().setVolume(vol);
                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", value=" + vol);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onVolumeChanged(zone, vol);
                        }
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }

    }

    /**
     * ボリューム表示モード変更通知.
     * @param zone ゾーン
     * @param dispMode ボリューム表示モード
     */
    void onVolumeDispChanged(int zone, int dispMode) {

        try {
            // The zone entry and its VolumeStatus are checked for null first. A missing entry is
            // skipped quietly here instead of landing in the catch, although an index outside the
            // array still throws.
            if (mZoneStatusList[zone - 1] != null &&
                   mZoneStatusList[zone - 1].getVolumeStatus() != null) {
                int display = mZoneStatusList[zone - 1].getVolumeStatus().getDisplay();
                if (display != dispMode) {
                    mZoneStatusList[zone - 1].getVolumeStatus().setVolumeDisplay(dispMode);
                    synchronized (mHomeListeners) {
                        LogUtil.d("zone=" + zone + ", value=" + dispMode);
                        for (HomeListener listener : mHomeListeners) {
                            if (listener != null) {
                                listener.onVolumeDispChanged(zone, dispMode);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }
    }

    /**
     * ミュート変更通知.
     * @param zone ゾーン
     * @param mute Mute
     */
    void onMuteChanged(int zone, boolean mute) {
        try {
            // Same compare-then-notify flow as power: the cached mute changes only when it
            // differs. A null cache or an out-of-range zone is absorbed by the catch.
            if (mZoneStatusList[zone - 1].getVolumeStatus().getMute() != mute) {
                mZoneStatusList[zone - 1].getVolumeStatus().setMute(mute);
                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", mute=" + mute);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onMuteChanged(zone, mute);
                        }
                    }
                }
           }
        } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }
    }

    /**
     * ゾーンファンクション変更通知.
     * @param zone ゾーン
     * @param command Input Commands
     */
    void onSelectedFunctionChanged(int zone, String command) {

        try {

            // The raw input command from the device is mapped to the app's function name using the
            // current renderer info, so the cache and listeners deal in function names rather than
            // device commands.
            String function = CommandExchange.getFunction(getRendererInfo(), command);
            LogUtil.d("zone=" + zone + ", function=" + function + "(" + command + ")");

            // equalsIgnoreCase means a report that differs only in letter case counts as unchanged
            // and is just logged as a warning.
            if (!mZoneStatusList[zone - 1].getSelectedFunction().equalsIgnoreCase(function)) {

                // The cache write and the signal happen under mLock. pollingInputFunction holds
                // the same lock while it reads the zone's function and awaits mFunctionCondition.
                // Calling signal without holding the lock would throw
                // IllegalMonitorStateException.
                mLock.lock();
                try {
                    mZoneStatusList[zone - 1].setSelectedFunction(function);
                    // signal wakes one waiter, which re-reads the zone's function to decide
                    // whether its awaited change has arrived. If the waiter is watching a
                    // different zone, it re-checks and waits again until its own timeout.
                    mFunctionCondition.signal();

                } finally {
                    // The lock is released before the listener loop, so listener code never runs
                    // while mLock is held.
                    mLock.unlock();
                }

                synchronized (mHomeListeners) {
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onInputFunctionSelected(zone, function);
                        }
                    }
                }

                // After a real input change, automatic playback is stopped unless some zone is
                // still on a server or network source.
                stopAutoPlaying();

            } else {
                LogUtil.w("zone=" + zone + ", function=" + function + " Not changed!");
            }

         } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }

    }

    /**
     * サラウンド変更通知.
     * @param mode SurroundMode
     */
    void onSurroundChanged(String mode) {

        // Padding is trimmed before the optional conversion and the comparison, so " X " and "X"
        // count as the same mode.
        String value = mode.trim();
        RendererInfo info = getRendererInfo();
        if (info != null) {
            int version = info.getApiVersion();

            // Only renderers reporting API version 100 send surround values that are translated
            // through CommandExchange.getSurroundMode; any other version is stored as received.
            if (version == 100) {
                value = CommandExchange.getSurroundMode(value);
            }
        }

        try {
            // Surround, restorer, MDAX and digital out are kept only on the zone 1 entry at index
            // 0, not per zone.
            if (!mZoneStatusList[0].getSurroundMode().equalsIgnoreCase(value)) {
                mZoneStatusList[0].setSurroundMode(value);
                synchronized (mHomeListeners) {
                    LogUtil.d("mode=" + value);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onSurroundChanged(value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }

    }

    /**
     * Restorer変更通知.
     * @param mode mode of restorer.
     */
    void onRestorerModeChanged(int mode) {

        try {
            // Same compare-then-notify flow as surround, also keyed on the zone 1 entry.
            if (mZoneStatusList[0].getRestorerMode() != mode) {
                mZoneStatusList[0].setRestorerMode(mode);
                synchronized (mHomeListeners) {
                    LogUtil.d("mode=" + mode);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onRestorerModeChanged(mode);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }

    }

    /**
     * MDAX変更通知.
     * @param mdax mdax (0～3以外は-1として扱う)
     */
    void onMdaxChanged(int mdax) {
        // Values 0 to 3 pass through, and anything else, such as 7 or -5, collapses to -1. All
        // unknown values therefore compare equal: an unknown report that follows another one
        // produces no second notification.
        if (mdax != 3 &&
            mdax != 2 &&
            mdax != 1 &&
            mdax != 0) {
            mdax = -1;
        }

        try {
            if (mZoneStatusList[0].getMDax() != mdax) {
                mZoneStatusList[0].setMDax(mdax);
                synchronized (mHomeListeners) {
                    LogUtil.d("mdax=" + mdax);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onMdaxChanged(mdax);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }
    }

    /**
     * Digital Out変更通知.
     * @param digitalOut digitalOut
     */
    void onDigitalOutChanged(boolean digitalOut) {
        try {
            // Digital out is cached on zone 1 only; listeners hear about it only when the boolean
            // actually flips.
            if (mZoneStatusList[0].getDigitalOut() != digitalOut) {
                mZoneStatusList[0].setDigitalOut(digitalOut);
                synchronized (mHomeListeners) {
                    LogUtil.d("digitalout=" + digitalOut);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onDigitalOutChanged(digitalOut);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }

    }

    /* --- 外部アクセスメソッド（for Caller Thread） ------------------------------------------ */
    @Override
    SourceListStatus getSourceListStatus() {

        // Caller-thread queries take mLockObject, the monitor that handleMessage holds while it
        // drains queued commands. A query therefore waits for the current batch of commands to
        // finish and never overlaps a native command run from the queue.
        synchronized (mLockObject) {
            // 期限切れの場合は無効化
            if (getExpired()) {
                return null;
            }

            RendererInfo info = getRendererInfo();
            if (info != null) {
                // startConnectionTimeoutCount returns a Connection token that is handed back to
                // cancelConnectionTimeoutCount once the native call returns. The retry loops in
                // stateMonitoring and the zone status requests stop early when that token's flag
                // is false.
                Connection connection = startConnectionTimeoutCount();
                SourceListStatus status = JNI_getSourceListStatus(info.getUdn());
                cancelConnectionTimeoutCount(connection);

                return status;
            }

            return null;
        }

    }

    /**
     * Zoneステータス取得.
     * @param zone zone
     * @param backGround true/false
     */
    @Override
    void requestZoneStatus(int zone, boolean backGround) {
        LogUtil.IN();
        // backGround travels as a Boolean in the message object. When it is true, a fresh native
        // read is made even if the zone's status is already cached.
        sendMessage(1020, zone, 0, Boolean.valueOf(backGround));
    }

    /**
     * Queues code 1021. The handler keeps polling the lightweight zone status until it gets one or
     * the connection flag drops, then reports it to listeners.
     */
    @Override
    void requestZoneLiteStatus(int zone) {
        LogUtil.IN();
        sendMessage(1021, zone, 0, null);
    }

    /**
     * Sleep待機時間取得.
     * @return Sleep待機時間 (取得できない場合は-1)
     */
    @Override
    int getSleepTimerStatus() {

        // -1 is returned both for an expired renderer and for no renderer, so a caller cannot tell
        // these two cases apart from the result alone.
        synchronized (mLockObject) {
            // 期限切れの場合は無効化
            if (getExpired()) {
                return -1;
            }

            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                int ret = JNI_getSleepTimerStatus(info.getUdn());
                cancelConnectionTimeoutCount(connection);

                return ret;
            }

            return -1;
        }

    }

    /**
     * Same locking and -1 fallbacks as getSleepTimerStatus, but asks the native side for the
     * all-zone timer.
     */
    int getAllZoneSleepTimerStatus() {

        synchronized (mLockObject) {
            // 期限切れの場合は無効化
            if (getExpired()) {
                return -1;
            }

            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                int ret = JNI_getAllZoneSleepTimerStatus(info.getUdn());
                cancelConnectionTimeoutCount(connection);

                return ret;
            }

            return -1;
        }

    }

    /**
     * List/Favorite情報の取得.
     */
    @Override
    FavoriteStatus getFavoriteStatus() {

        // Returns null when the renderer is expired or no renderer is set; the return after the
        // synchronized block covers the no-renderer path.
        synchronized (mLockObject) {
            // 期限切れの場合は無効化
            if (getExpired()) {
                return null;
            }

            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                FavoriteStatus status = JNI_getFavoriteStatus(info.getUdn());
                cancelConnectionTimeoutCount(connection);

                return status;
            }

        }

        return null;

    }

    /**
     * システムお気に入りリストの取得.
     */
    @Override
    SystemFavoriteList getSystemFavoriteList() {

        // Same shape as getFavoriteStatus: null for an expired renderer or a missing renderer,
        // otherwise the native list.
        synchronized (mLockObject) {
            // 期限切れの場合は無効化
            if (getExpired()) {
                return null;
            }

            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                SystemFavoriteList systemFavoriteList = JNI_getSystemFavoriteList(info.getUdn());
                cancelConnectionTimeoutCount(connection);

                return systemFavoriteList;
            }

        }

        return null;

    }

    /**
     * Network Standby設定の取得.
     */
    @Override
    int getNetworkStandbyStatus() {

        // No expiry check is made here. With no renderer set the result stays 0, which is
        // indistinguishable from a native 0.
        synchronized (mLockObject) {

            int result = 0;
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                result = JNI_getNetworkStandbyStatus(info.getUdn());
                cancelConnectionTimeoutCount(connection);
            }

            return result;

        }

    }

    /**
     * ネットワーク設定の取得.
     */
    @Override
    NetworkStatus getNetworkStatus() {

        // null when no renderer is set. Expiry is not consulted, so the native call is made
        // whenever renderer info exists.
        synchronized (mLockObject) {

            NetworkStatus status = null;

            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                status = JNI_getNetworkStatus(info.getUdn());
                cancelConnectionTimeoutCount(connection);
            }

            return status;
        }

    }

    /**
     * オーディオの取得.
     *
     */
    @Override
    int getAudioOut() {
        // Returns 0 when no renderer is set, otherwise the native audio output value.
        synchronized (mLockObject) {
            int audioOut = 0;
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                audioOut = JNI_getAudioOut(info.getUdn());
                cancelConnectionTimeoutCount(connection);
            }
            return audioOut;
        }
    }

    /**
     * アラームの取得.
     *
     */
    @Override
    AlarmStatus getAlarmStatus(int alarmNo, int screenType) {
        // alarmNo and screenType reach the native side unchanged; null means either no renderer or
        // no native result.
        synchronized (mLockObject) {
            AlarmStatus status = null;
            RendererInfo info = getRendererInfo();
            if (info != null) {

                Connection connection = startConnectionTimeoutCount();
                status = JNI_getAlarmStatus(info.getUdn(), alarmNo, screenType);
                cancelConnectionTimeoutCount(connection);
            }
            return status;
        }
    }

    /**
     * 音質調整の取得.
     *
     */
    @Override
    AudioFilterStatus getAudioFilterStatus() {
        synchronized (mLockObject) {
            AudioFilterStatus status = null;
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                status = JNI_getAudioFilterStatus(info.getUdn());
                cancelConnectionTimeoutCount(connection);
            }

            return status;
        }
    }

    /**
     * 削除項目リストを取得.
     * @param kind 種別
     */
    @Override
    DeletedSourceList getDeletedSourceList(int kind) {
        // Returns null when no renderer is set; kind is passed to the native side as given.
        DeletedSourceList list = null;
        RendererInfo info = getRendererInfo();
        if (info != null) {
            Connection connection = startConnectionTimeoutCount();
            list = JNI_getDeletedSource(info.getUdn(), kind);
            cancelConnectionTimeoutCount(connection);
        }
        return list;
    }

    /**
     * ネットワーク先削除リストを取得.
     * @param kind 種別
     */
    @Override
    DeletedSourceList getDeletedNetworkSourceList(int kind) {
        DeletedSourceList list = null;
        RendererInfo info = getRendererInfo();
        if (info != null) {
            Connection connection = startConnectionTimeoutCount();
            list = JNI_getDeletedNetworkSource(info.getUdn(), kind);
            cancelConnectionTimeoutCount(connection);
        }
        return list;
    }

    /**
     * システムお気に入りリストの追加ができる番号を取得.
     *
     */
    @Override
    String getAvailableSystemFavoriteNo() {
        String no = null;
        RendererInfo info = getRendererInfo();
        if (info != null) {
            Connection connection = startConnectionTimeoutCount();
            no = JNI_getAvailableSystemFavoriteNo(info.getUdn());
            cancelConnectionTimeoutCount(connection);
        }
        return no;
    }

    /**
     * ダイアログエンハンサーの取得.
     *
     */
    @Override
    int getDialogEnhancerStatus() {
        // -1 marks that no renderer was set; otherwise the native status is returned as is.
        int status = -1;
        RendererInfo info = getRendererInfo();
        if (info != null) {
            Connection connection = startConnectionTimeoutCount();
            status = JNI_getDialogEnhancerStatus(info.getUdn());
            cancelConnectionTimeoutCount(connection);
        }
        return status;
    }

    /* --- 内部プリミティブ（for Local Thread） ----------------------------------------------- */
    /**
     * 対象Rendererの設定.
     *
     * @param info renderer
     */
    @Override
    void setRenderer(RendererInfo info) {
        LogUtil.IN();

        // The base setRenderer runs before code 1022 is queued. When the message is handled,
        // setRendererImpl reads the renderer through getRendererInfo to decide whether monitoring
        // restarts.
        super.setRenderer(info);
        // 1022 is one of the two codes handleMessage processes even while the renderer is expired,
        // so a renderer switch is never held back by the expiry check.
        sendMessage(1022, 0, 0, null);
    }

    /**
     * ゾーンごとの電源の設定.
     * @param zone ゾーン
     * @param power Power
     */
    @Override
    void setPower(int zone, int power) {

        LogUtil.IN();
        // While a power command is executing, new requests are dropped rather than queued, so
        // repeated calls during that window send nothing.
        if (mRequestPower) {
            return;
        }

        // Power travels in arg2. handleMessage sends arg2 == 1, power on, to a separate worker
        // thread under the standby timeout instead of the connection timeout.
        sendMessage(1006, zone, power, null);

    }

    @Override
    void setAllZonePower(int power) {
        LogUtil.IN();
        int cmd = 1025;
        // arg1 carries the power value. The Integer object is not read by the 1025 branch of
        // handleMessage.
        sendMessage(cmd, power, 0, Integer.valueOf(0));
    }

    /**
     * ゾーンごとのボリュームの設定.
     * @param zone ゾーン
     * @param volume ボリューム
     */
    @Override
    void setVolume(int zone, float volume) {
        LogUtil.IN();
        // The volume is boxed as a Float in the message object and unboxed again by the 1011
        // branch.
        sendMessage(1011, zone, 0, Float.valueOf(volume));
    }

    /**
     * ボリュームの微調整
     * @param zone ゾーン
     * @param direction 上げ下げの指定
     */
    @Override
    void setFineTuneVolume(int zone, int direction) {
        LogUtil.IN();

        // direction travels in arg2; setFineTuneVolumeImpl accepts only 0 or 1 and rejects
        // anything else.
        sendMessage(1002, zone, direction, null);
    }

    /**
     * ボリュームの最大値の設定.
     * @param maxvolume ボリューム(String)
     */
    @Override
    void setMaxVolume(String maxvolume) {
        LogUtil.IN();
        // The maximum volume string goes unchanged to JNI_setMaxVolume through the 1026 branch.
        sendMessage(1026, 0, 0, maxvolume);
    }

    /**
     * ミュート設定/解除.
     * @param zone ゾーン
     * @param mute Mute
     */
    @Override
    void setMute(int zone, boolean mute) {
        LogUtil.IN();
        // The mute flag is boxed; the 1005 branch unboxes it for setMuteImpl, which caches
        // whatever state the device returns.
        sendMessage(1005, zone, 0, Boolean.valueOf(mute));

    }

    /**
     * 全ゾーンのミュート設定/解除.
     * @param mute ミュート
     */
    @Override
    void setAllZoneMute(boolean mute) {
        LogUtil.IN();
        // The 1024 branch uses the renderer's all-zone mute when it is available, or otherwise
        // mutes each zone in turn.
        sendMessage(1024, 0, 0, Boolean.valueOf(mute));
    }

    /**
     * ファンクションの設定
     *
     * @param zone ゾーン
     * @param function ファンクション
     */
    @Override
    void setInputFunction(int zone, String function) {
        LogUtil.IN();
        // The function name goes in the message object. setInputFunctionImpl validates the zone
        // and rejects a null function before converting it to a device command.
        sendMessage(1003, zone, 0, function);
    }

    /**
     * Restorer設定の設定.
     * @param mode Restorer mode
     */
    @Override
    void setRestorer(int mode) {
        LogUtil.IN();
        // The mode travels in arg1 to setRestorerImpl, which forwards it to native code without
        // updating the cache.
        sendMessage(1008, mode, 0, null);
    }

    /**
     * ダイアログエンハンサー設定の設定.
     * @param mode ダイアログエンハンサー
     */
    @Override
    int setDialogEnhancer(int mode) {

        LogUtil.IN();
        // Runs synchronously under mLockObject instead of through the queue; returns -1 when no
        // renderer is set.
        synchronized (mLockObject) {

            int result = -1;
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                result = JNI_setDialogEnhancer(info.getUdn(), mode);
                cancelConnectionTimeoutCount(connection);
            }

            return result;
        }
    }

    /**
     * Restorer設定の取得.
     * @return  Restorer mode (期限切れの場合は-1)
     */
    @Override
    int getRestorerMode() {

        // Returns -1 when the renderer is expired, 0 when no renderer is set, and otherwise the
        // native value.
        synchronized (mLockObject) {

            // 期限切れの場合は無効化
            if (getExpired()) {
                return -1;
            }

            int mode = 0;

            RendererInfo info = getRendererInfo();
            if (info != null) {

                Connection connection = startConnectionTimeoutCount();
                mode = JNI_getRestorer(info.getUdn());
                cancelConnectionTimeoutCount(connection);
            }

            return mode;
        }
    }

    /**
     * サラウンド設定の設定.
     * @param mode サラウンド設定モード
     */
    @Override
    void setSurround(String mode) {
        LogUtil.IN();
        // The mode is queued as given. For API version 100, setSurroundImpl converts it to a
        // device command before sending.
        sendMessage(1010, 0, 0, mode);
    }

    /**
     * Sleep待機時間設定の設定.
     * @param sleep Sleep待機時間(min)
     */
    @Override
    void setSleepTimer(int sleep) {
        LogUtil.IN();
        // Minutes travel in arg1; the handled result is broadcast only if the returned timer
        // differs from mSleepTimer.
        sendMessage(1009, sleep, 0, null);
    }

    @Override
    void setAllZoneSleepTimer(int min) {
        LogUtil.IN();
        // Uses code 1034, which shares mSleepTimer with the single-zone sleep timer.
        sendMessage(1034, min, 0, null);
    }

    /**
     * 時刻補正の設定.
     * @param time 時刻補正値
     */
    @Override
    void setClockAdjust(String time) {
        LogUtil.IN();
        // The time string is forwarded by setClockAdjustImpl; the native int result is not used.
        sendMessage(1035, 0, 0, time);
    }

    /**
     * オーディオの設定.
     * @param digitalOut digitalOut
     */
    @Override
    void setDigitalOut(boolean digitalOut) {
        LogUtil.IN();
        // The 1001 message code here is a queue code, separate from the completion code 1001 that
        // the volume handlers report.
        sendMessage(1001, 0, 0, Boolean.valueOf(digitalOut));
    }

    /**
     * オーディオの設定.
     * @param mdax mdax
     */
    @Override
    void setMdax(int mdax) {
        LogUtil.IN();
        // The mode travels in arg1. setMdaxImpl forwards it without the 0 to 3 normalization that
        // onMdaxChanged applies to incoming values.
        sendMessage(1004, mdax, 0, null);
    }

    /**
     * ネットワークスタンバイ設定.
     * @param mode standby mode
     */
    @Override
    void setNetworkStandby(int mode) {
        LogUtil.IN();

        // Synchronous under mLockObject; the native call returns nothing and nothing is reported
        // back.
        synchronized (mLockObject) {
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                JNI_setNetworkStandby(info.getUdn(), mode);
                cancelConnectionTimeoutCount(connection);
            }
        }
    }

    /**
     * モニターゾーンの設定.
     * @param  zones ゾーン情報
     */
    @Override
    void setMonitoringZone(int[] zones) {
        LogUtil.IN();
        // zones is read here on the caller's thread to log each entry, so a null array throws
        // before anything is queued.
        for (int i = 0, n = zones.length; i < n; i++) {
            LogUtil.d("    Zone = " + zones[i]);
        }
        // The array reference itself is queued, so changes a caller makes to it before code 1023
        // runs are what native code receives.
        sendMessage(1023, 0, 0, zones);
    }

    /**
     * ゾーンステータスを設定する
     * @param zone ゾーン
     * @param status ZoneStatus
     */
    @Override
    void setZoneStatus(int zone, ZoneStatus status) {
        // Writes the cache directly, bypassing the message queue; zone is 1-based, so zone 1 lands
        // at index 0.
        mZoneStatusList[zone - 1] = status;
    }

    /**
     * アラーム設定.
     * @param alarmNo アラーム番号
     * @param screenType スクリーンID
     * @param onOff アラーム設定有無
     * @param time アラーム時刻
     * @param source 入力のデバイス
     * @param preset ラジオのプリセット番号
     * @param volume ボリューム
     * @param wakeUpSound ウェイクアップサウンド
     */
    @Override
    int setAlarm(final int alarmNo, final int screenType, final int onOff, final String time,
            final String source, final String preset,
            final String volume, final String wakeUpSound) {
        LogUtil.IN();
        // Returns -1 when no renderer is set, otherwise the native result; onOff is passed as the
        // native setFlag argument.
        synchronized (mLockObject) {
            RendererInfo info = getRendererInfo();
            if (info == null) {
                return -1;
            }

            Connection connection = startConnectionTimeoutCount();
            int ret = JNI_setAlarm(info.getUdn(), alarmNo, screenType, onOff, time, source,
                    preset, volume, wakeUpSound);
            cancelConnectionTimeoutCount(connection);
            return ret;
        }
    }

    /**
     * 音質調整.
     * @param id ID（Bass or Treble or Balance などなど）
     * @param property プロパティ値
     */
    @Override
    int setAudioFilter(int id, int property) {
        LogUtil.IN();
        // Returns -1 when no renderer is set; id and property reach native code unchecked.
        synchronized (mLockObject) {
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                int result = JNI_setAudioFilter(info.getUdn(), id, property);
                cancelConnectionTimeoutCount(connection);
                return result;
            }
            return -1;
        }
    }

    /**
     * システムお気に入りリストの追加.
     * @param name 追加する名前
     */
    @Override
    int setAddToSystemFavorite(String name) {
        // After the native call, the thread sleeps CURSOR_INTERVAL, 250 ms, while still holding
        // mLockObject. The next queued command or query therefore waits at least that long. An
        // interrupt is only printed, and the result is still returned.
        synchronized (mLockObject) {
            int result = -1;
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                result = JNI_setAddToSystemFavorite(info.getUdn(), name);
                cancelConnectionTimeoutCount(connection);
                try {
                    Thread.sleep(CURSOR_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * システムお気に入りリストの削除
     * @param no 削除する番号(number)
     */
    @Override
    int setDeleteSystemFavorite(String no) {
        // Same 250 ms pause under the lock as setAddToSystemFavorite; returns -1 when no renderer
        // is set.
        synchronized (mLockObject) {
            int result = -1;
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                result = JNI_setDeleteSystemFavorite(info.getUdn(), no);
                cancelConnectionTimeoutCount(connection);
                try {
                    Thread.sleep(CURSOR_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * アンプ電源
     * 同期コマンド(処理を戻す)
     * @param amplifierPower アンプパワー
     */
    @Override
    void setAmplifierPower(boolean amplifierPower) {
        LogUtil.IN();
        // Runs synchronously under mLockObject rather than through the queue, and returns only
        // after the native call finishes.
        synchronized (mLockObject) {
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                JNI_setAmplifierPower(info.getUdn(), amplifierPower);
                cancelConnectionTimeoutCount(connection);
            }
        }
    }

    /**
     * アンプ入力切替
     * 同期コマンド(処理を戻す)
     * @param amplifierInput アンプ入力
     */
    @Override
    void setAmplifierInput(String amplifierInput) {
        LogUtil.IN();
        synchronized (mLockObject) {
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                // An input name that is not in sAmlifierSourceMap maps to null and sends nothing.
                // The timeout count is still started and cancelled around the lookup.
                Integer code = sAmlifierSourceMap.get(amplifierInput);
                if (code != null) {
                    JNI_setAmplifierInput(info.getUdn(), code.intValue());
                }
                cancelConnectionTimeoutCount(connection);
            }
        }
    }

    /**
     * アンプミュート
     * 同期コマンド(処理を戻す)
     * @param amplifierMute アンプミュート
     */
    @Override
    void setAmplifierMute(boolean amplifierMute) {
        LogUtil.IN();
        synchronized (mLockObject) {
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                JNI_setAmplifierMute(info.getUdn(), amplifierMute);
                cancelConnectionTimeoutCount(connection);
            }
        }
    }

    /**
     * アンプボリューム
     * 同期コマンド(処理を戻す)
     * @param amplifierVolume アンプボリューム
     */
    @Override
    void setAmplifierVolume(int amplifierVolume) {
        LogUtil.IN();
        synchronized (mLockObject) {
            RendererInfo info = getRendererInfo();
            if (info != null) {
                Connection connection = startConnectionTimeoutCount();
                JNI_setAmplifierVolume(info.getUdn(), amplifierVolume);
                cancelConnectionTimeoutCount(connection);
            }
        }
    }

    /**
     * Name編集.
     * @param name name
     */
    @Override
    void editFriendlyName(String name) {
        LogUtil.IN();
        // Queued as 1012; editFriendlyNameImpl sends the name together with the renderer's IP
        // address and ignores a null name.
        sendMessage(1012, 0, 0, name);
    }

    /**
     * ゾーン名編集.
     * @param zone zone
     * @param zoneName name
     */
    @Override
    void editZoneName(int zone, String zoneName) {
        LogUtil.IN();
        // Queued as 1013. editZoneNameImpl pads the name to ten characters and caches the trimmed
        // name the device returns.
        sendMessage(1013, zone, 0, zoneName);
    }

    /**
     * お気に入りステーション.
     * @param zone zone
     * @param number number
     */
    @Override
    void callFavoriteStation(int zone, int number) {
        LogUtil.IN();
        // zone travels in arg1 and number in arg2. callFavoriteStationImpl then waits up to 2 s
        // for the zone's input to change.
        sendMessage(1027, zone, number, null);
    }

    /**
     * お気に入り呼び出し.
     * @param number お気に入り番号
     */
    @Override
    void callFavorite(int number) {
        LogUtil.IN();
        // Queued as 1014; the favorite number is formatted as two digits before it is sent.
        sendMessage(1014, number, 0, null);
    }

    /**
     * QuickSelect.
     * @param zone ゾーン
     * @param no QuickSelectした番号
     * @param pushed true：押された
     */
    @Override
    void callQuickSelect(int zone, int no, boolean pushed) {
        LogUtil.IN();
        // Press goes as code 1036 to callQuickSelectPostImpl and JNI_callQuickSelectPost; release
        // goes as code 1015 to callQuickSelectImpl and JNI_callQuickSelect.
        if (pushed) {
            sendMessage(1036, zone, no, null);
        } else {
            sendMessage(1015, zone, no, null);
        }

    }

    /**
     * 時刻リクエスト.
     */
    @Override
    void callClock() {
        LogUtil.IN();
        sendMessage(1016, 0, 0, null);
    }

    /**
     * カーソル.
     * @param code カーソル操作タイプ
     * @param down 押下状態フラグ (true 押下状態, false 押下解除)
     */
    @Override
    void cursor(int code, boolean down) {
        LogUtil.IN();
        // The hold flag is boxed. cursorImpl sends code 19 to a separate native call and every
        // other code to JNI_cursor.
        sendMessage(1017, code, 0, Boolean.valueOf(down));
    }

    /**
     * NetプリセットNoの設定をする.
     */
    @Override
    void netPreset(int number) {
        LogUtil.IN();
        sendMessage(1028, number, 0, null);
    }

    /**
     * NetプリセットNoの設定のメモリをする.
     */
    @Override
    void netPresetMemory(int number) {
        LogUtil.IN();
        sendMessage(1029, number, 0, null);
    }

    /**
     * 情報をクリアする.
     */
    @Override
    void clearStatus() {
        LogUtil.IN();
        // Code 1030 ends in crearStatus, which does the same work as a renderer switch through
        // setRendererImpl.
        sendMessage(1030, 0, 0, null);
    }

    /**
     * Net/USBのホームボタン.
     */
    @Override
    void netUsbHome() {
        LogUtil.IN();
        sendMessage(1031, 0, 0, null);
    }

    /**
     * Net/USBの階層を１段戻す(Return).
     */
    @Override
    void netUsbLeft() {
        LogUtil.IN();
        sendMessage(1032, 0, 0, null);
    }

    /**
     * Net/USBの階層を１段戻す(Return) を２回繰り返した後、ホームボタン.
     */
    @Override
    void netUsbIntervalCursor() {
        LogUtil.IN();
        // Queues 1033. Its handler issues two Return commands and then Home, each followed by a
        // 250 ms pause.
        sendMessage(1033, 0, 0, null);
    }

    /**
     * Message handlers.
     */
    @Override
    public void handleMessage(Message msg) {

        // All queued work runs inside mLockObject, so it is serialized against the caller-thread
        // queries and synchronous setters that take the same monitor.
        synchronized (mLockObject) {

            // While the renderer is expired, every code except 1022 (set renderer) and 1019 (end
            // monitoring) is deferred. The message is saved on mMessageStack, and a code-0 message
            // is scheduled to check again one second later.
            if (getExpired()
                    && msg.what != 1022
                    && msg.what != 1019) {
                if (msg.what != 0) {
                    // A copy is stored because the framework reuses a Message after handleMessage
                    // returns; the copy keeps its what, args and obj until the replay.
                    Message copy = new Message();
                    copy.copyFrom(msg);
                    mMessageStack.push(copy);
                    LogUtil.i("Message push to stack only : msg.what=" + msg.what);
                }
                // Each deferral and each code-0 retry that still finds the renderer expired
                // schedules one more code-0 message. There is therefore one pending retry per
                // deferred message. Once expiry ends, the first retry to arrive replays the stack,
                // and later ones find it empty.
                sendEmptyMessageDelayed(0, 1000); // 1秒毎にチェック
                return;
            }

            // Code 0 only triggers replay and is never stored. Any other code joins the deferred
            // ones, so a single pass runs them all. This includes a 1022 or 1019 that arrives
            // during expiry, which also flushes whatever was deferred.
            if (msg.what != 0) {
                mMessageStack.push(msg);
            }

            // The whole stack is walked in one pass and cleared only after the loop. A message
            // that throws is logged, and the loop moves on to the next stored message.
            for (Message message : mMessageStack) {
                LogUtil.i("Stack message.what=" + message.what); // スタックされたメッセージを表示
                Connection connection = null;
                try {
                    // Each message gets its own connection timeout count, started before dispatch
                    // and cancelled after it, or cancelled in the catch.
                    connection = startConnectionTimeoutCount(); // 接続検出開始

                    switch (message.what) {
                        case 1018: // 状態監視開始
                            startStateMonitoringImpl(connection);
                            break;
                        case 1019: // 状態監視終了
                            endStateMonitoringImpl(connection);
                            break;
                        case 1006: // 電源設定
                            // arg2 == 1 means power on. The ordinary count is cancelled, and the
                            // power call moves to a new thread under the standby count, so this
                            // loop does not block. The worker runs outside mLockObject.
                            if (message.arg2 == 1) {
                               final int zone = message.arg1;
                               final int power = message.arg2;
                               cancelConnectionTimeoutCount(connection); // 接続検出停止
                               new Thread(new Runnable() {
                                   @Override
                                   public void run() {
                                       // This connection shadows the loop's one. It is the standby
                                       // token that setPowerImpl receives and that the finally
                                       // block cancels even when the call throws.
                                       Connection connection = startStanbyTimeoutCount(); // パワーON用タイムアウト検出開始
                                       try {
                                           setPowerImpl(connection, zone, power);
                                       } catch (Exception e) {
                                           LogUtil.w(e.toString() + ":" + e.getMessage());
                                       } finally {
                                           cancelStanbyTimeoutCount(connection); // パワーON用タイムアウト検出停止
                                       }
                                   }
                               }).start();
                               continue;

                            } else {
                               // Power off, or a value other than 1, runs inline under the
                               // ordinary count; setPowerImpl rejects anything other than 0 or 1.
                               setPowerImpl(connection, message.arg1, message.arg2);
                            }
                           break;
                        case 1025: // 全ゾーン電源設定
                            // All-zone power on runs inline on this thread under the standby
                            // count. Unlike single-zone power on, it blocks the loop until the
                            // native call returns.
                            if (message.arg1 == 1) {
                                cancelConnectionTimeoutCount(connection); // 接続検出停止
                                Connection standbyConnection = startStanbyTimeoutCount(); // パワーON用タイムアウト検出開始
                                try {
                                    setAllZonePowerImpl(standbyConnection, message.arg1);
                                } finally {
                                    // The standby count is cancelled even if setAllZonePowerImpl
                                    // throws. The exception then reaches the catch below, which
                                    // also cancels the already cancelled ordinary token.
                                    cancelStanbyTimeoutCount(standbyConnection); // パワーON用タイムアウト検出停止
                                }
                                continue;
                            } else {
                                setAllZonePowerImpl(connection, message.arg1);
                            }
                            break;
                        case 1011: // ボリューム設定
                            // The Float and Boolean casts are unboxed into the Impl parameters; a
                            // message with a null object throws here and is handled by the catch.
                            setVolumeImpl(connection, message.arg1, (Float)message.obj);
                            break;
                        case 1002: // ボリューム微調整
                            setFineTuneVolumeImpl(connection, message.arg1, message.arg2);
                            break;
                        case 1005: // ミュート設定
                            setMuteImpl(connection, message.arg1, (Boolean)message.obj);
                            break;
                        case 1024: // 全ゾーンミュート設定
                            setAllZoneMuteImpl(connection, (Boolean)message.obj);
                            break;
                        case 1003: // ファンクション設定
                            setInputFunctionImpl(connection, message.arg1, (String)message.obj);
                            break;
                        case 1008: // Restorer設定
                            setRestorerImpl(connection, message.arg1);
                            break;
                        case 1010: // サラウンド設定
                            setSurroundImpl(connection, (String)message.obj);
                            break;
                        case 1009: // Sleep設定
                            setSleepTimerImpl(connection, message.arg1);
                            break;
                        case 1034: // 全ゾーンSleep設定
                            setAllZoneSleepTimerImpl(connection, message.arg1);
                            break;
                        case 1035: // 時刻補正
                            setClockAdjustImpl(connection, (String)message.obj);
                            break;
                        case 1001: // Digital Out設定
                            setDigitalOutImpl(connection, (Boolean)message.obj);
                            break;
                        case 1004: // MDAX設定
                            setMdaxImpl(connection, message.arg1);
                            break;
                        case 1026: // 最大ボリューム設定
                            setMaxVolumeImpl(connection, (String)message.obj);
                            break;
                        case 1012: // Name編集
                            editFriendlyNameImpl(connection, (String)message.obj);
                            break;
                        case 1013: // ゾーン名編集
                            editZoneNameImpl(connection, message.arg1, (String)message.obj);
                            break;
                        case 1027: // お気に入りステーション
                            callFavoriteStationImpl(connection, message.arg1, message.arg2);
                            break;
                        case 1014: // お気に入り呼び出し
                            callFavoriteImpl(connection, message.arg1);
                            break;
                        case 1015: // QuickSelect
                            callQuickSelectImpl(connection, message.arg1, message.arg2);
                            break;
                        case 1016: // 時刻リクエスト
                            callClockImpl(connection);
                            break;
                        case 1017: // カーソル
                            cursorImpl(connection, message.arg1, (Boolean)message.obj);
                            break;
                        case 1020: // Zoneステータス取得
                            requestZoneStatusImpl(connection, message.arg1, (Boolean)message.obj);
                            break;
                        case 1021: // Zoneステータス(簡易)取得
                            // 1021 is routed to requestZoneListStatusImpl, which polls the
                            // lightweight status without a retry limit.
                            requestZoneListStatusImpl(connection, message.arg1);
                            break;
                        case 1022: // Renderer設定
                            // Both 1022 and 1030 end in setRendererImpl, so setting a renderer and
                            // clearing status do the same work.
                            setRendererImpl(connection);
                            break;
                        case 1023: // モニターゾーン設定
                            // Calls the private two-argument setMonitoringZone, not the
                            // package-level one that queued this message.
                            setMonitoringZone(connection, (int[])message.obj);
                            break;
                        case 1028: // Netプリセット
                            netPresetImpl(connection, message.arg1);
                            break;
                        case 1029: // Netプリセットメモリ
                            netPresetMemoryImpl(connection, message.arg1);
                            break;
                        case 1030: // ステータスクリア
                            crearStatus(connection);
                            break;
                        case 1031: // Net/USBホーム
                            netUsbHomeImpl(connection);
                            break;
                        case 1032: // Net/USB Return
                            netUsbLeftImpl(connection);
                            break;
                        case 1033: // Net/USB Return x2 + ホーム
                            netUsbIntervalCursorImpl(connection);
                            break;
                        case 1036: // QuickSelect(押下)
                            callQuickSelectPostImpl(connection, message.arg1, message.arg2);
                            break;
                        default:
                            // Unknown codes are ignored, although their timeout count is still
                            // started and cancelled.
                            break;
                    }

                    // Reached only by messages that did not continue above. An exception thrown
                    // before this line skips it, and the catch below cancels instead.
                    cancelConnectionTimeoutCount(connection); // 接続検出停止

                } catch (Exception e) {
                    // An exception from any Impl method is logged and its count cancelled; the
                    // remaining stored messages still run.
                    LogUtil.w("handleMessage " + e);
                    if (connection != null) {
                        cancelConnectionTimeoutCount(connection); // 接続検出停止
                    }
                }
            }

            // メッセージスタック初期化
            mMessageStack.clear();
        }
    }

    /**
     * 状態監視の開始.
     */
    private void startStateMonitoringImpl(Connection connection) {

        // Runs only from code 1018, on the handler side under mLockObject, so mMonitoringCount is
        // changed only from queued work.
        LogUtil.d("[IN]:mMonitoringCount=" + mMonitoringCount);

        RendererInfo info = getRendererInfo();
        if (info != null) {

            // リモート状態ステータスモニタリング開始
            if (mMonitoringCount == 0) {
                // Native monitoring starts only on the first start. Later starts only raise the
                // count. For example, three starts and two ends leave monitoring running with a
                // count of 1.
                stateMonitoring(connection, info);
            }

            // The count rises only when a renderer is set. A start made without a renderer needs
            // no matching end; such an end would find the count at 0 and do nothing.
            mMonitoringCount++;
        }
        // Completion code 1000 is reported whether or not native monitoring actually started.
        sendOnCommandFinished(1000);
    }

    /**
     * 状態監視の終了.
     */
    private void endStateMonitoringImpl(Connection connection) {
        LogUtil.d("[IN]:mMonitoringCount=" + mMonitoringCount);

        // Prevents underflow: ends beyond the number of starts leave the count at 0 and call
        // nothing native.
        if (mMonitoringCount > 0) {
            mMonitoringCount--;

            if (mMonitoringCount == 0) {
               LogUtil.i("stateMonitoring <---");
               // Native monitoring stops only when the last start has been matched.
               JNI_endStateMonitoring();
            }
        }

    }

    private void setMonitoringZone(Connection connection, int[] zones) {
        // Stores the list and, for renderers whose model type is above 0, picks the control zone.
        // {3} makes zone 3 the control zone. {1, 2}, any other multi-zone list, or an empty array
        // falls back to zone 1.
        mMonitoringZones = zones;

        RendererInfo info = getRendererInfo();
        if (info != null) {
            int modelType = info.getModelType();
            if (modelType > 0) {
                int zone = (zones.length == 1) ? zones[0] : 1;
                info.setControlZone(zone);
            }
        }

        // The full list goes to native code even when no renderer is set or the model type is 0.
        JNI_setMonitoringZone(mMonitoringZones);
    }

    private void setRendererImpl(Connection connection) {

        // Clears the in-flight power flag, so setPower accepts requests again after a renderer
        // switch.
        mRequestPower = false;

        // With monitoring active, native monitoring is stopped and the cache dropped. For model
        // type above 0 the cache is rebuilt by stateMonitoring; otherwise the count is reset to 0,
        // so the next start begins afresh.
        if (mMonitoringCount > 0) {
            LogUtil.i("stateMonitoring <---");
            JNI_endStateMonitoring();

            // Nulling the cache makes stateMonitoring allocate a new array sized to the current
            // renderer's zone count.
            mZoneStatusList = null;

            RendererInfo info = getRendererInfo();
            if (info != null) {
                int modelType = info.getModelType();
                if (modelType > 0) {
                    stateMonitoring(connection, info);
                } else {
                    mMonitoringCount = 0;
                }
            } else {
                mMonitoringCount = 0;
            }

        } else {
            // Without monitoring the cache is simply dropped. It stays null until monitoring
            // starts again, and the notifiers fall into their catch blocks until then.
            mZoneStatusList = null;
        }
    }

    /**
     * リモート状態モニタリングの開始.
     */
    private void stateMonitoring(Connection connection, RendererInfo info) {

        LogUtil.i("stateMonitoring --->");

        String udn                  = info.getUdn();
        int Zones                   = info.getZoneCount();
        boolean hasAvReceiver       = info.isTypeAvReceiver();
        boolean hasMdax             = info.hasMdax();
        // Pre-out level support is decided solely by comparing the model name, ignoring case.
        boolean hasPreoutLevel      = info.getModelName().equalsIgnoreCase("NA7004");
        // Any API version above 100 counts as the newer protocol for the zone status query.
        boolean hasApiVersionDiff   = info.getApiVersion() > 100;

        // 配列がなければ生成する
        if (mZoneStatusList == null) {

            // 変数を初期化
            mZoneStatusList  = new ZoneStatus[Zones];
        }

        // ゾーンのステータスを取得
        for (int zone = 1; zone <= Zones; zone++) {

            // The cache array is reused if it already exists, so a failed read below overwrites a
            // previous entry with null.
            ZoneStatus status = null;

            // リトライ中にリモートConnection checkが動いた場合は中止
            int retry = MAX_LOOP_COUNT;
            // Retries at once without sleeping, up to MAX_LOOP_COUNT (10) reads per zone. The loop
            // stops early when the connection flag drops or the renderer expires. A zone that
            // never answers stays null in the cache.
            while (status == null
                    && connection.flag
                    && !info.getExpired()
                    && retry > 0) {
                status = JNI_getZoneStatus(
                        udn, zone, hasAvReceiver, hasMdax, hasPreoutLevel, hasApiVersionDiff);
                retry--;
            }
            mZoneStatusList[zone - 1] = status;

            // コマンドをファンクションに変換
            if (mZoneStatusList[zone - 1] != null) {
                // Each stored status is converted to function names and surround text before any
                // notifier or listener reads it.
                changeCommandToFunction(mZoneStatusList[zone - 1], info);
                if (zone != 1) {
                    if (mZoneStatusList[0] != null) {
                        // Zones 2 and up take zone 1's volume display mode, so all zones show
                        // volume the same way. If zone 1 failed, they keep their own mode.
                        mZoneStatusList[zone - 1].getVolumeStatus().setVolumeDisplay(mZoneStatusList[0].getVolumeStatus().getDisplay());
                    }
                }
            }

        }

        // Native monitoring is narrowed to the renderer's current control zone just before it
        // starts, replacing any longer list given earlier.
        int controlZone = info.getControlZone();
        int[] controlArray = {controlZone};
        JNI_setMonitoringZone(controlArray);
        // This object is passed to the native side as the context argument.
        JNI_startStateMonitoring(udn,
                                 Zones,
                                 hasAvReceiver,
                                 hasMdax,
                                 hasPreoutLevel,
                                 this);

    }

    /**
     * Zoneステータスのリクエスト.
     * @param zone ゾーン
     * @param backGround true/false
     */
    private void requestZoneStatusImpl(Connection connection, int zone, boolean backGround) {

        // Zones outside 1 to 4 are rejected before any listener is notified.
        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        ZoneStatus result = null;
        RendererInfo info = getRendererInfo();

        // A native read happens when backGround forces it or the cache lacks the zone; otherwise
        // the cached entry is reported. For example, zone 3 with a two-entry cache (length 2)
        // forces a read.
        if (backGround == true
                || mZoneStatusList == null
                || mZoneStatusList.length < zone
                || mZoneStatusList[zone - 1] == null) {


            if (info != null) {
                String udn            = info.getUdn();
                String modelname    = info.getModelName();
                boolean avReceiver  = info.isTypeAvReceiver();
                boolean hasMdax     = info.hasMdax();
                boolean apiVersion2  = info.getApiVersion() > 100;
                boolean model = false;
                if (modelname != null) {
                    model = modelname.equalsIgnoreCase("NA7004");
                }

                // Up to 10 attempts, with a one-second sleep after each failure, ending early when
                // the connection flag drops. The handler thread and mLockObject are held for the
                // whole time, up to about 10 s.
                int retry = 10;
                while (connection.flag
                        && retry > 0) {

                    LogUtil.d("udn : " + udn);
                    LogUtil.d("zone : " + zoneID);
                    result = JNI_getZoneStatus(udn, zoneID, avReceiver, hasMdax, model, apiVersion2);
                    if (result != null) {
                        break;

                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    retry--;
                }

                // A freshly read result is converted for the listeners but not written back into
                // mZoneStatusList.
                if (result != null) {
                    changeCommandToFunction(result, info);
                }

            }

        } else {
            result = mZoneStatusList[zone - 1];
        }

        // When result came from the cache, this write also changes the cached entry for that zone.
        if (result != null && zone != 1 && mZoneStatusList != null && mZoneStatusList[0] != null) {
            result.getVolumeStatus().setVolumeDisplay(mZoneStatusList[0].getVolumeStatus().getDisplay());
        }

        synchronized (mHomeListeners) {
            LogUtil.d("zone=" + zone);

            for (HomeListener listener : mHomeListeners) {
                if (listener != null) {
                    if (result != null) {
                        // Each listener gets its own ZoneStatus built from result, rather than
                        // result itself.
                        listener.onZoneStatusObtained(zone, new ZoneStatus(result));
                    } else {
                        // null tells listeners that the status could not be obtained, including
                        // after an invalid renderer or exhausted retries.
                        listener.onZoneStatusObtained(zone, null);
                    }
                }
            }
        }

    }

    private void requestZoneListStatusImpl(Connection connection, int zone) {

        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        ZoneStatus result = null;
        RendererInfo info = getRendererInfo();

        if (info != null) {
            String udn = info.getUdn();
            // No retry limit and no sleep. Polling continues until a non-null lite status arrives
            // or the connection flag drops. With no renderer, listeners get null at once.
            while (result == null && connection.flag) {
                result = JNI_getZoneLiteStatus(udn, zoneID);
            }
        }

        synchronized (mHomeListeners) {
            LogUtil.d("zone=" + zone);

            for (HomeListener listener : mHomeListeners) {
                if (listener != null) {
                    if (result != null) {
                        listener.onZoneStatusObtained(zone, new ZoneStatus(result));
                    } else {
                        listener.onZoneStatusObtained(zone, null);
                    }
                }
            }
        }

    }

    /**
     * ゾーンごとの電源の設定.
     * @param zone Zone id
     * @param value 0: OFF 1: ON
     */
    private void setPowerImpl(Connection connection, int zone, int value) {
        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        // Only 0 (off) and 1 (on) are sent; anything else is logged and dropped.
        if (value != 0
                && value != 1) {
            LogUtil.w("value(power) is inaccurate.");
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // mRequestPower is true only around the native call, so setPower drops requests only
            // while this call is blocking.
            mRequestPower = true;
            PowerStatus power = JNI_setPower(udn, zoneID, value);
            mRequestPower = false;

            // A null power status leaves the cache and listeners untouched.
            if (power == null) {
                return;
            }

            // The cached value is the power the device reports for this zone, which may differ
            // from the requested value.
            int mode = power.getPower(zoneID);
            if (mZoneStatusList[zone - 1].getPower() != mode) {
                mZoneStatusList[zone - 1].setPower(mode);
                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", power=" + mode);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onPowerChanged(zone, mode);
                        }
                    }
                }
            }
        }
    }

    /**
     * No zone argument: validation covers only the 0/1 value, and the cache and listeners are not
     * updated here.
     */
    private void setAllZonePowerImpl(Connection connection, int power) {
        int value = power;
        if (value != 0
                && value != 1) {
            LogUtil.w("value(power) is inaccurate.");
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();

            if (info.isAvailableAllZonePower()) {
                // OFF指定時はスタンバイ(true)を渡す
                value = (power == 0) ? 1 : 0;
                // For power 1, value becomes 0 and false is passed; for power 0, value becomes 1
                // and true is passed.
                JNI_setAllZonePower(udn, value == 0 ? false : true);
            } else {
                // Renderers without the all-zone command get the unconverted 0/1 through the
                // per-zone variant.
                JNI_setPowerforAllZone(udn, value);
            }
        }
    }

    /**
     * ゾーンごとのボリュームの設定.
     * @param zone ゾーン
     * @param volume ボリューム(float)
     */
    private void setVolumeImpl(Connection connection, int zone, float volume) {
        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");

            // Every exit path reports completion code 1001 exactly once, including an invalid zone
            // and a null native result.
            sendOnCommandFinished(1001);
            return;
        }

        float value = 0;

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // The volume is sent as text: -30.5f becomes "-30.5" and 20f becomes "20.0".
            VolumeStatus vol = JNI_setVolume(udn, zoneID, Float.toString(volume));
            if (vol == null) {
                sendOnCommandFinished(1001);
                return;
            }

            // The volume the device returns, not the requested one, is cached and broadcast.
            value = vol.getVolume();
            if (mZoneStatusList[zone - 1].getVolumeStatus().getVolume() != value) {
                mZoneStatusList[zone - 1].getVolumeStatus().setVolume(value);
                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", volume=" + value);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onVolumeChanged(zone, value);
                        }
                    }
                }
            }

        }

        sendOnCommandFinished(1001);

    }

    /**
     * ボリュームの微調整（Detailから）.
     * @param zone ゾーン
     * @param direction 上げ下げの指定
     */
    private void setFineTuneVolumeImpl(Connection connection, int zone, int direction) {
        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");

            sendOnCommandFinished(1001);
            return;
        }

        // Direction is limited to 0 and 1; any other value reports completion 1001 without a
        // native call.
        if (direction != 0
                && direction != 1) {
            LogUtil.w("value(direction) is inaccurate.");

            sendOnCommandFinished(1001);
            return;
        }

        float value = 0;

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // The step result is handled like setVolumeImpl: the returned volume updates the
            // cache, and listeners hear it only if it changed.
            VolumeStatus vol = JNI_setFineTuneVolume(udn, zone, direction);
            if (vol == null) {
                sendOnCommandFinished(1001);
                return;
            }

            value = vol.getVolume();
            if (mZoneStatusList[zone - 1].getVolumeStatus().getVolume() != value) {
                mZoneStatusList[zone - 1].getVolumeStatus().setVolume(value);
                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", volume=" + value);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onVolumeChanged(zone, value);
                        }
                    }
                }
            }

        }

        sendOnCommandFinished(1001);

    }

    /**
     * ボリュームの最大値の設定.
     * @param volume ボリューム
     */
    void setMaxVolumeImpl(Connection connection, String volume) {

        // No zone and no cache update: the string goes straight to native code when a renderer is
        // set.
        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_setMaxVolume(udn, volume);
        }

    }


    /**
     * ミュート設定/解除.
     * @param zone ゾーン
     * @param mute Mute
     */
    private void setMuteImpl(Connection connection, int zone, boolean mute) {
        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // The mute state the device returns becomes the cached one, so a refused request
            // leaves listeners showing the real state.
            boolean mode = JNI_setMute(udn, zoneID, mute);
            if (mZoneStatusList[zone - 1].getVolumeStatus().getMute() != mode) {
                // ミュート設定/解除
                mZoneStatusList[zone - 1].getVolumeStatus().setMute(mode);
                synchronized (mHomeListeners) {
                    LogUtil.d("zone : " + zone + ", mute : " + mode);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                           listener.onMuteChanged(zone, mode);
                        }
                    }
                }
            }
        }
    }

    /**
     * 全ゾーンのミュート設定/解除.
     * @param mute Mute
     */
    private void setAllZoneMuteImpl(Connection connection, boolean mute) {

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // Renderers without all-zone mute are muted zone by zone, from 1 through getZoneCount.
            // The results are ignored, and the cache is not updated here.
            if (info.isAvailableAllZoneMute()) {
                JNI_setAllZoneMute(udn, mute);
            } else {
                int zoneNo = info.getZoneCount();
                for (int i = 1; i <= zoneNo; i++) {
                    JNI_setMute(udn, i, mute);
                }
            }
        }
    }

    /**
     * ファンクションの設定
     *
     * @param zone ゾーン
     * @param function ファンクション
     */
    private void setInputFunctionImpl(Connection connection, int zone, String function) {

        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        if (function == null) {
            LogUtil.w("function is null.");
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // The function name is converted back to the device command; incoming changes are
            // mapped the other way by CommandExchange.getFunction.
            JNI_setInputFunction(udn, zoneID, CommandExchange.getCommand(info, function));

            // Waits up to 5 s per await for the zone to report the requested function; listeners
            // hear from this path only if it never arrives.
            pollingInputFunction(info, zone, function, false, 5L);
        }

    }

    /**
     * Restorer設定の設定.
     * @param mode Restorer mode
     */
    private void setRestorerImpl(Connection connection, int mode) {

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_setRestorer(udn, mode);
        }

    }

    /**
     * サラウンド設定の設定.
     * @param mode サラウンド設定モード
     */
    private void setSurroundImpl(Connection connection, String mode) {

        RendererInfo info = getRendererInfo();
        if (info != null) {

            String value = mode;
            int version = info.getApiVersion();

            // Inverse of the conversion in onSurroundChanged: API version 100 gets a device
            // command, and other versions get the mode text unchanged.
            if (version == 100) {
                value = CommandExchange.getSurroundCommand(mode);
            }

            String udn = info.getUdn();
            JNI_setSurround(udn, value);
        }

    }

    /**
     * Sleep待機時間設定の設定.
     * @param sleep Sleep待機時間(min)
     */
    private void setSleepTimerImpl(Connection connection, int sleep) {

        RendererInfo info = getRendererInfo();
        if (info != null) {

            String udn = info.getUdn();
            int timer = JNI_setSleepTimer(udn, sleep);

            // mSleepTimer is shared with the all-zone setter, so a change is judged against
            // whichever timer was set last.
            if (mSleepTimer != timer) {
                mSleepTimer = timer;
                synchronized (mHomeListeners) {
                    LogUtil.d("timer=" + timer);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                           listener.onSleepTimerChanged(timer);
                        }
                    }
                }
            }

        }

    }

    /**
     * Same flow as setSleepTimerImpl, with the all-zone native call and the same shared
     * mSleepTimer.
     */
    private void setAllZoneSleepTimerImpl(Connection connection, int min) {

        RendererInfo info = getRendererInfo();
        if (info != null) {

            String udn = info.getUdn();
            int timer = JNI_setAllZoneSleepTimer(udn, min);

            if (mSleepTimer != timer) {
                mSleepTimer = timer;
                synchronized (mHomeListeners) {
                    LogUtil.d("timer=" + timer);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                           listener.onSleepTimerChanged(timer);
                        }
                    }
                }
            }

        }

    }

    /**
     * 時刻補正の設定.
     * @param time 時刻補正値
     */
    private void setClockAdjustImpl(Connection connection, String time) {

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // The native int result is dropped; nothing is cached or reported.
            JNI_setClockAdjust(udn, time);
        }
    }

    /**
     * オーディオの設定.
     * @param digitalOut digitalOut
     */
    private void setDigitalOutImpl(Connection connection, boolean digitalOut) {

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_setDigitalOut(udn, digitalOut);
        }
    }

    /**
     * オーディオの設定.
     * @param mdax mdax
     */
    private void setMdaxImpl(Connection connection, int mdax) {

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_setMdax(udn, mdax);
        }
    }

    /**
     * Name編集.
     * @param friendlyName 名前
     */
    private void editFriendlyNameImpl(Connection connection, String friendlyName) {

        if (friendlyName == null) {
            LogUtil.w("edit name is null.");
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            String ipAddress = info.getIpAddress();
            // The renderer's IP address is sent along with the UDN and the new name.
            JNI_editFriendlyName(udn, friendlyName, ipAddress);
        }

    }

    /**
     * ゾーン名編集.
     * @param zone ゾーン
     * @param zoneName ゾーン名
     */
    private void editZoneNameImpl(Connection connection, int zone, String zoneName) {

        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        if (zoneName == null) {
            LogUtil.w("edit name is null.");
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {

            // 10文字になるよう後ろをスペースで埋める
            String name = String.format("%-10s", zoneName);

            String udn = info.getUdn();
            // Names shorter than ten characters are padded; for example, "Den" gains seven
            // trailing spaces. Longer names pass through unshortened, because %-10s only sets a
            // minimum width.
            String zonename = JNI_editZoneName(udn, zoneID, name);
            if (zonename == null) {
                return;
            }

            // 後ろのスペースは削除
            String newName = zonename.replaceAll("\\s+$", "");

            // Trailing whitespace is stripped from the reply and compared ignoring case, so a
            // reply that differs only in case or trailing spaces triggers no notification.
            if (!mZoneStatusList[zone - 1].getName().equalsIgnoreCase(newName)) {
                mZoneStatusList[zone - 1].setName(newName);
                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", name=" + newName);
                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onZoneNameChanged(zone, newName);
                        }
                    }
                }
            }

        }
    }

    /**
     * お気に入りステーション.
     * @param zone ゾーン
     * @param number お気に入り番号
     */
    private void callFavoriteStationImpl(Connection connection, int zone, int number) {

        RendererInfo info = getRendererInfo();
        if (info != null) {

            // The zone's current function is captured before the command, so pollingInputFunction
            // can wait for it to change.
            String function = mZoneStatusList[zone - 1].getSelectedFunction();

            String udn = info.getUdn();
            String num = Integer.toString(number);
            // Zone 1 is addressed as "Main" and other zones as "Zone" plus the number; for
            // example, zone 2 gives "Zone2".
            String z = (zone == 1) ? "Main" : "Zone" + zone;
            JNI_setFavoriteStation(udn, z, num);
            // Waits up to 2 s per await for any change away from the captured function.
            pollingInputFunction(info, zone, function, true, 2L);
        }

    }

    /**
     * お気に入り呼び出し.
     * @param number お気に入り番号
     */
    private void callFavoriteImpl(Connection connection, int number) {

        RendererInfo info = getRendererInfo();
        if (info != null) {

            String function = mZoneStatusList[0].getSelectedFunction();

            String udn = info.getUdn();
            // %1$02d pads to two digits: 3 becomes "03" and 12 stays "12".
            String num = String.format("%1$02d", number);
            JNI_callFavorite(udn, num);
            // The favorite acts on zone 1, so zone 1's function is the one watched for a change.
            pollingInputFunction(info, 1, function, true, 2L);
        }
    }

    /**
     * QuickSelect.
     * @param zone ゾーン
     * @param no QuickSelectした番号
     */
    void callQuickSelectImpl(Connection connection, int zone, int no) {

        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        // Only quick select numbers 1 to 4 are sent; others are logged and dropped.
        int selectNo = no;
        if (selectNo != 1
                && selectNo != 2
                && selectNo != 3
                && selectNo != 4) {
            LogUtil.w("select is inaccurate.");
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_callQuickSelect(udn, zoneID, selectNo);
        }

    }

    /**
     * QuickSelect.
     * @param zone ゾーン
     * @param no QuickSelectした番号
     */
    void callQuickSelectPostImpl(Connection connection, int zone, int no) {

        int zoneID = zone;
        if (zoneID != 1
                && zoneID != 2
                && zoneID != 3
                && zoneID != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        int selectNo = no;
        // Same 1 to 4 check as callQuickSelectImpl, but the press variant of the native call is
        // used.
        if (selectNo != 1
                && selectNo != 2
                && selectNo != 3
                && selectNo != 4) {
            LogUtil.w("select is inaccurate.");
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_callQuickSelectPost(udn, zoneID, selectNo);
        }

    }

    /**
     * 時刻取得.
     */
    private void callClockImpl(Connection connection) {

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_callClock(udn);
        }
    }

    /**
     * カーソルControl.
     * @param code コマンドコード
     * @param isHold ホールド中か
     */
    private void cursorImpl(Connection connection, int code, boolean isHold) {

        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // Code 19 goes to JNI_instaPrevue, whose int result is dropped; every other code goes
            // to JNI_cursor with the hold flag.
            if (code == 19) {
                JNI_instaPrevue(udn);
            } else {
                JNI_cursor(udn, code, isHold);
            }
        }

    }

    /**
     * NetプリセットNoの設定をする.
     */
    private void netPresetImpl(Connection connection, int number) {
        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_netPreset(udn, number);
        }
    }

    /**
     * NetプリセットNoの設定のメモリをする.
     */
    private void netPresetMemoryImpl(Connection connection, int number) {
        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_netPresetMemory(udn, number);
        }
    }

    /**
     * ステータスの情報をクリア.
     */
    private void crearStatus(Connection connection) {
        setRendererImpl(connection);
    }

    /**
     * Net/USBのホームボタン.
     */
    private void netUsbHomeImpl(Connection connection) {
        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_netUsbHome(udn);
        }
    }

    /**
     * Net/USBの階層を１段戻す(Return).
     */
    private void netUsbLeftImpl(Connection connection) {
        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            JNI_netUsbLeft(udn);
        }
    }

    /**
     * Net/USBの階層を１段戻す(Return) を２回繰り返した後、ホームボタン.
     */
    private void netUsbIntervalCursorImpl(Connection connection) {

        LogUtil.IN();
        RendererInfo info = getRendererInfo();
        if (info != null) {
            String udn = info.getUdn();
            // Two Return commands and then Home, each followed by a 250 ms pause. The sequence
            // holds the handler and mLockObject for at least 750 ms.
            for (int i = 0; i < 2; i++) {
                JNI_netUsbLeft(udn);
                try {
                    Thread.sleep(CURSOR_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            JNI_netUsbHome(udn);
            try {
                Thread.sleep(CURSOR_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * コマンドをファンクションに変換
     */
    private void changeCommandToFunction(final ZoneStatus result, RendererInfo info) {

        // Mutates result in place. The device input command becomes a function name, and the
        // surround mode is trimmed and, for API version 100, translated, matching what the
        // notifiers do for single updates.
        String function = CommandExchange.getFunction(info, result.getSelectedFunction());
        result.setSelectedFunction(function);

        String mode = result.getSurroundMode().trim();
        if (info.getApiVersion() == 100) {
            mode = CommandExchange.getSurroundMode(mode);
        }

        result.setSurroundMode(mode);
    }

    /**
     * Wait function.
     * @param info Rendererinfo
     * @param zone zone
     * @param function function
     * @param isEqual whether function is equal
     * @param wait second to wait
     */
    private void pollingInputFunction(RendererInfo info, int zone, String function, boolean isEqual, long wait) {

        // mLock is held while checking because onSelectedFunctionChanged updates the function and
        // signals under the same lock; await releases the lock while it waits.
        mLock.lock();

        try {

            boolean signalled = true;
            // With isEqual false, the loop waits while the zone's function differs from function,
            // waiting for it to arrive. With isEqual true, it waits while the function still
            // equals function, waiting for any change. Each await lasts up to wait seconds, and a
            // timeout ends the loop.
            while ((mZoneStatusList[zone - 1].getSelectedFunction().equals(function) == isEqual) && signalled) {
                signalled = mFunctionCondition.await(wait, TimeUnit.SECONDS);
            }

            LogUtil.d("Lock wait, saved fucntion : " + mZoneStatusList[zone - 1].getSelectedFunction()
                        + ", input function : " + function + ", timeup : " + signalled);

            // isEqual is reused as the outcome and ends true only if the awaited change never
            // came. For example, if a requested function is never reported, after 5 s the zone
            // still differs and isEqual becomes true.
            isEqual = (mZoneStatusList[zone - 1].getSelectedFunction().equals(function) == isEqual) ? true : false;

        } catch (InterruptedException e) {

            // An interrupt computes the same outcome from the current cache.
            isEqual = (mZoneStatusList[zone - 1].getSelectedFunction().equals(function) == isEqual) ? true : false;

        } finally {

            // The zone's current function is read before unlocking, so the value reported below is
            // the one that decided the outcome.
            function = mZoneStatusList[zone - 1].getSelectedFunction();

            mLock.unlock();
        }

        // Listeners are told here only when the expected change did not arrive, and they get the
        // function the zone actually has; a successful change was already announced by
        // onSelectedFunctionChanged.
        if (isEqual) {

            // メッセージ送信
            synchronized (mHomeListeners) {
                LogUtil.d("zone=" + zone + ", function=" + function);
                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                       listener.onInputFunctionSelected(zone, function);
                    }
                }
            }

            stopAutoPlaying();
        }
    }

    /**
     * start check automatic playback.
     */
    private void stopAutoPlaying() {
        RendererInfo info = getRendererInfo();
        if (info != null) {
            // The SERVER and NET commands are mapped to this renderer's function names first, so
            // they compare like the cached names.
            String server = CommandExchange.getFunction(info, "SERVER");
            String netRadio = CommandExchange.getFunction(info, "NET");
            boolean isAvReceiver = info.isTypeAvReceiver();
            boolean equals = false;
            // On AV receivers, a zone on either the server or the net function keeps automatic
            // playback. On other types, only a server zone does. Null zone entries match neither.
            if (isAvReceiver) {
                for (int i = 0; i < mZoneStatusList.length; i++) {
                    if (mZoneStatusList[i] != null
                            && (mZoneStatusList[i].getSelectedFunction().equalsIgnoreCase(server)
                            || mZoneStatusList[i].getSelectedFunction().equalsIgnoreCase(netRadio))) {
                        equals = true;
                    }
                }
            } else {
                for (int i = 0; i < mZoneStatusList.length; i++) {
                    if (mZoneStatusList[i] != null
                            && mZoneStatusList[i].getSelectedFunction().equalsIgnoreCase(server)) {
                        equals = true;
                    }
                }
            }
            if (!equals) {
                // Reached only when no zone matched.
                mDlnaManagerService.stopAutoPlaying();
            }
        }
    }

    /**
     * start remote state monitoring.
     * @param udnName RendererのUDN
     */
    private native void JNI_startStateMonitoring(
        String udnName,
        int zones,
        boolean hasAvReceiver,
        boolean hasMdax,
        boolean hasPreoutLevel,
        Object context
    );

    /* ゾーンの状態ステータスを取得 */
    private native ZoneStatus JNI_getZoneStatus(
        String udnName,
        int zone,
        boolean hasAvReceiver,
        boolean hasMdax,
        boolean hasPreoutLevel,
        boolean hasApiVersionDiff
    );

    /* リモート状態の最小取得結果受け取り */
    private native ZoneStatus JNI_getZoneLiteStatus(
        String udnName,
        int zone
    );

    /* リモートの状態ステータスモニタリング終了 */
    private native void JNI_endStateMonitoring();
    /**
     * Receives either the caller's zone list from setMonitoringZone or the one-element
     * control-zone array built in stateMonitoring.
     */
    private native void JNI_setMonitoringZone(int[] zones);

    /* ゾーンごとの電源の設定 */
    private native PowerStatus JNI_setPower(String udnName, int zone, int power);

    /* ゾーン全部の電源設定 */
    private native void JNI_setAllZonePower(
        String udnName,
        boolean hasStandby
    );

    /* 全ゾーンの電源設定（ゾーンごと） */
    private native void JNI_setPowerforAllZone(
        String udnName,
        int power    // 0/1 = OFF/ON
    );
    /* ゾーンごとのボリュームの設定 */
    private native VolumeStatus JNI_setVolume(
        String udnName,
        int zone,
        String volume
    );

    /* ボリュームの微調整 */
    private native VolumeStatus JNI_setFineTuneVolume(
        String udnName,
        int zone,
        int direction
    );

    /* ボリュームの最大値の設定 */
    private native void JNI_setMaxVolume(
        String udnName,
        String volume
    );

    /* ゾーンごとのミュートの設定 */
    private native boolean JNI_setMute(
        String udnName,
        int zone,
        boolean isMute
    );

    /* ゾーン全ての ミュートの設定 */
    private native void JNI_setAllZoneMute(
        String udnName,
        boolean isMute
    );

    /* ゾーンごとの入力ファンクションの設定 */
    private native void JNI_setInputFunction(
        String udnName,
        int zone,
        String function
    );

    /* Set Restorer mode */
    private native void JNI_setRestorer(
        String udnName,
        int mode
    );

    /* Get Restorer mode */
    private native int JNI_getRestorer(
        String udnName
    );

    /* Set Surround mode */
    private native void JNI_setSurround(
        String udnName,
        String mode
    );

    /* Set sleep timer */
    private native int JNI_setSleepTimer(
        String udnName,
        int timer
    );

     /* Set all zone sleep timer */
    private native int JNI_setAllZoneSleepTimer(
        String udnName,
        int min
    );

    /* Set clock adjust */
    private native int JNI_setClockAdjust(
        String udnName,
        String time
    );

    /* Set digital out */
    private native void JNI_setDigitalOut(
        String udnName,
        boolean digitalOut
    );


    /* Set Muti D.A. transcoder mode */
    private native void JNI_setMdax(
        String udnName,
        int mode
    );

    /* Edit friendlyname */
    private native void JNI_editFriendlyName(
        String udnName,
        String name,
        String ipaddress
    );

    /* Edit zonename */
    private native String JNI_editZoneName(
        String udnName,
        int zone,
        String zoneName
    );

    /* Call favoritestation */
    private native void JNI_setFavoriteStation(
        String udnName,
        String zone,
        String number
    );

    /* Favorite station memory */
    private native void JNI_setFavoriteStationMemory(
        String udnName,
        String zone,
        String number
    );

    /* Call quickselect */
    private native void JNI_callQuickSelect(
        String udnName,
        int zoneid,
        int select    // QuickSelectNo (1 - 4)
    );
    /* Call quickselect push*/
    private native void JNI_callQuickSelectPost(
        String udnName,
        int zoneid,
        int select    // QuickSelectNo (1 - 4)
    );

    /* Call clock */
    private native void JNI_callClock(
        String udnName
    );

    /* Cursor operation */
    private native void JNI_cursor(
        String udnName,
        int type,
        boolean hold
    );
    /**
     * The preset calls take the number from arg1. The Net/USB home and Return calls take only the
     * UDN and are also combined by netUsbIntervalCursorImpl.
     */
    private native void JNI_netPreset(String udnName, int number);
    private native void JNI_netPresetMemory(String udnName, int number);
    private native void JNI_netUsbHome(String udnName);
    private native void JNI_netUsbLeft(String udnName);

    /* alarm */
    private native AlarmStatus JNI_getAlarmStatus(
        String udnName,
        int alarmNo,
        int screenType
    );

    /* Cursor operation */
    private native int JNI_instaPrevue(
        String udnName
    );

    /* Call favorite */
    private native void JNI_callFavorite(
        String udnName,
        String number
    );

    /* get Zone's main status */
    private native SourceListStatus JNI_getSourceListStatus(
        String udnName
    );

    /* get Sleep Timer Status */
    private native int JNI_getSleepTimerStatus(
        String udnName
    );

    /* get Sleep Timer Status */
    private native int JNI_getAllZoneSleepTimerStatus(
        String udnName
    );

    /* get List/Favorite info */
    private native FavoriteStatus JNI_getFavoriteStatus(
        String udnName
    );

    /* get SystemFavoriteList */
    private native SystemFavoriteList JNI_getSystemFavoriteList(
        String udnName
    );

    /* Set Network Standby To On/Off */
    private native void JNI_setNetworkStandby(
        String udnName,
        int option
    );

    /* Get Network Setting To On/Off */
    private native int JNI_getNetworkStandbyStatus(
        String udnName
    );

    /* Get Network Status */
    private native NetworkStatus JNI_getNetworkStatus(
        String udnName
    );

    /* get Audio Out */
    private native int JNI_getAudioOut(
            String udnName
    );

    /* get Audio Filter Status */
    private native AudioFilterStatus JNI_getAudioFilterStatus(
            String udnName
    );

    /* get Deleted Source pair */
    private native DeletedSourceList JNI_getDeletedSource(
            String udnName,
            int kind
    );

    /* get Deleted Source pair */
    private native DeletedSourceList JNI_getDeletedNetworkSource(
            String udnName,
            int kind
    );

    /* get AvailableSystemFavoriteNo */
    private native String JNI_getAvailableSystemFavoriteNo(
            String udnName
    );

    /* get Dialog Enhancer Status */
    private native int JNI_getDialogEnhancerStatus(
            String udnName
    );

    /* Set amplifier power*/
    private native void JNI_setAmplifierPower(
            String udnName,
            boolean amplifierPower
    );

    /* Set amplifier input*/
    private native void JNI_setAmplifierInput(
            String udnName,
            int amplifierInput
    );

    /* Set amplifier mute*/
    private native void JNI_setAmplifierMute(
            String udnName,
            boolean amplifierMute
    );

    /* Set amplifier volume*/
    private native void JNI_setAmplifierVolume(
            String udnName,
            int amplifierVolume
    );

    /* system favorite */
    private native int JNI_setAddToSystemFavorite(
        String udnName,
        String filename
    );
    /**
     * Called by setDeleteSystemFavorite with the number as a string, followed by a 250 ms pause
     * under mLockObject.
     */
    private native int JNI_setDeleteSystemFavorite(
        String udnName,
        String no
    );
    /* アラーム登録 */
    private native int JNI_setAlarm(
        String udnName,
        int alarmNo,
        int screenType,
        int setFlag,
        String time,
        String input,
        String preset,
        String volume,
        String wakeUpSound
    );

    /* 音質調整 */
    private native int JNI_setAudioFilter(
        String udnName,
        int id,
        int property
    );

    /**
     * Called synchronously by setDialogEnhancer, which returns this int to its caller, or -1 when
     * no renderer is set.
     */
    private native int JNI_setDialogEnhancer(
        String udn,
        int mode
    );
}
