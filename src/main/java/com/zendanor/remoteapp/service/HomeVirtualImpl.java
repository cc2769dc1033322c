/*
 * Simulates a home audio renderer for demo mode. Command setters such as setPower, setVolume or
 * setMute only queue a message with sendMessage. handleMessage later dispatches it by id to a
 * private ...Impl method, which edits in-memory state and then tells each registered HomeListener.
 * The state lives in the inherited mZoneStatusList (slot zone-1), mSleepTimer and
 * mMonitoringCount, plus a favorites list and a two-entry volume-range table; stateInitializing
 * rebuilds all of them from the current RendererInfo and runs from setRenderer, from clearStatus
 * and lazily from getZoneStatus. Queries the demo does not model return fixed values or null, and
 * network-USB navigation is forwarded to the DlnaManagerService while it is still reachable.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.service.status.AudioFilterStatus;
import com.zendanor.remoteapp.service.status.FavoriteStatus;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.SourceListStatus;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * デモモード用 HomeControl 実装クラス.
 */
public class HomeVirtualImpl extends AbsHomeImpl {

    /** メインの音量の幅[dB] MIN->MAX */
    private static final float[] VOLUME_RANGE_AVR_MAIN = {-79.5f, +18.0f};

    /** ゾーンの音量の幅[dB] MIN->MAX */
    private static final float[] VOLUME_RANGE_AVR_ZONE = {-79.0f, -10.0f};

    /** A-BRIDGEの音量幅[dB] MIN->MAX */
    private static final float[] VOLUME_RANGE_SYSTEM = {-80.0f, -20.0f};

    /** お気に入りコンテンツステータス */
    private FavoriteStatus mFavoriteStatus = null;

    /** 初期化完了フラグ */
    private boolean mIsInitialized = false;

    /** 音量の幅 */
    private float[][] mVolumeRange = new float[2][];

    /** 監視対象ゾーン配列 */
    private int[] mMonitoringZones;

    /** DlnaManagerService */
    private WeakReference<DlnaManagerService> mDlnaManagerService = null;

    /**
     * コンストラクタ.
     *
     * @param looper Looperクラスインスタンス
     * @param service DlnaManagerService
     */
    HomeVirtualImpl(Looper looper, DlnaManagerService service) {
        super(looper);
        // Holding the service through a WeakReference means this object does not keep it
        // reachable, so every later use goes through get() and a null check before calling it.
        mDlnaManagerService = new WeakReference<DlnaManagerService>(service);
    }

    /**
     * 状態監視開始
     * @see com.zendanor.remoteapp.service.AbsHomeImpl#startStateMonitoring()
     */
    @Override
    void startStateMonitoring() {

        // 監視対象追加
        if (getRendererInfo() != null) {
            // The count only rises when a renderer is set; while it is above zero, getZoneStatus
            // no longer rebuilds state lazily. Completion is still reported through
            // sendOnCommandFinished(1000) even when nothing was counted.
            mMonitoringCount++;
        }

        // 状態取得後イベント通知
        sendOnCommandFinished(1000);
    }

    /**
     * 状態監視終了
     * @see com.zendanor.remoteapp.service.AbsHomeImpl#endStateMonitoring()
     */
    @Override
    void endStateMonitoring() {

        // 監視対象削除
        if (mMonitoringCount > 0) {
            // Clamping at zero keeps unbalanced end calls from pushing the count negative, which
            // would make getZoneStatus's equality test with zero fail forever and block its lazy
            // initialization.
            mMonitoringCount--;
        }
    }

    /**
     * 状態を取得する.
     * <br/>
     * 監視が無いときは、本メソッドで状態を取得する.
     */
    private void stateInitializing() {

        LogUtil.IN();

        RendererInfo info = getRendererInfo();

        // Without a renderer nothing is rebuilt: mIsInitialized keeps its old value and any
        // earlier arrays and ranges stay in place.
        if (info != null) {

            int modelType = info.getModelType();
            int zoneCount = info.getZoneCount();

            // ZoneStatus生成
            mZoneStatusList = new ZoneStatus[zoneCount];
            // Zone numbers run 1..zoneCount while slots run 0..zoneCount-1; for zoneCount 3, slot
            // 0 holds zone 1 and slot 2 holds zone 3. A slot can be null when getZoneStatusInit
            // has no template for that model and zone.
            for (int i = 1; i <= zoneCount; i++) {
                mZoneStatusList[i - 1] = getZoneStatusInit(modelType, i);
            }

            // SleepTimerStatus生成
            mSleepTimer = getSleepTimerStatusInit(modelType);

            // FavoriteStatus生成
            mFavoriteStatus = getFavoriteStatusInit();

            // Once this is true, getZoneStatus stops calling stateInitializing; setRenderer and
            // clearStatus still rebuild unconditionally.
            mIsInitialized = true;

            // mVolumeRange[0] serves zone 1 and mVolumeRange[1] every other zone in setVolumeImpl
            // and setFineTuneVolumeImpl, and a null entry disables clamping there. Model -2 gets
            // the system range for zone 1 only, -1 gets separate main and zone ranges, and any
            // other model gets no limits at all.
            if (modelType == -2) {
                mVolumeRange[0] = VOLUME_RANGE_SYSTEM;
                mVolumeRange[1] = null;
            } else if (modelType == -1) {
                mVolumeRange[0] = VOLUME_RANGE_AVR_MAIN;
                mVolumeRange[1] = VOLUME_RANGE_AVR_ZONE;
            } else {
                mVolumeRange[0] = null;
                mVolumeRange[1] = null;
            }
        }
    }

    /**
     * ゾーンステータス取得.
     * @param zone ゾーン
     * @param isForceUpdate 状態監視未設定状態地の強制更新フラグ
     */
    ZoneStatus getZoneStatus(int zone, boolean isForceUpdate) {

        // Lazy rebuild happens only on first use while nothing is monitored; once monitoring is
        // counted, the list is returned as last built, even if stateInitializing never ran.
        if (mIsInitialized == false && mMonitoringCount == 0) {
            stateInitializing();
        }

        // zone is 1-based, and the stored entry itself is returned, whereas requestZoneStatus
        // hands listeners new ZoneStatus instances built from it.
        return mZoneStatusList[zone-1];
    }

    /**
     * ゾーンステータスを要求する.
     * 
     * @param zone ゾーン
     */
    @Override
    void requestZoneStatus(int zone, boolean isForceUpdate) {

        // Only zones 1 to 4 pass; a rejected zone is logged and produces no callback.
        if (zone != 1 && zone != 2 && zone != 3 && zone != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        // Each non-null listener gets its own new ZoneStatus built from the stored entry,
        // delivered directly on the calling thread while the listener list is locked.
        synchronized (mHomeListeners) {
            for (HomeListener listener : mHomeListeners) {
                if (listener != null) {
                    listener.onZoneStatusObtained(zone, new ZoneStatus(mZoneStatusList[zone -1]));
                }
            }
        }
    }

    /**
     * ゾーンライトステータスを要求する.
     *
     * @param zone ゾーン
     */
    @Override
    void requestZoneLiteStatus(int zone) {

        // Behaves exactly like requestZoneStatus, delivering a new ZoneStatus built from the full
        // stored entry.
        if (zone != 1 && zone != 2 && zone != 3 && zone != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        synchronized (mHomeListeners) {
            for (HomeListener listener : mHomeListeners) {
                if (listener != null) {
                    listener.onZoneStatusObtained(zone, new ZoneStatus(mZoneStatusList[zone -1]));
                }
            }
        }
    }

    /**
     * スリープタイマーステータスを取得する.
     * @see com.zendanor.remoteapp.service.AbsHomeImpl#getSleepTimerStatus()
     */
    @Override
    int getSleepTimerStatus() {

        // status * 10 する.
        return mSleepTimer * 10;
    }

    /**
     * お気に入りコンテンツステータスを取得する.
     * 
     * @see com.zendanor.remoteapp.service.AbsHomeImpl#getFavoriteStatus()
     */
    @Override
    FavoriteStatus getFavoriteStatus() {
        // Null until stateInitializing has run with a renderer set.
        return mFavoriteStatus;
    }

    /**
     * Each call rebuilds zone status, sleep timer, favorites and volume ranges, replacing whatever
     * state earlier commands left behind.
     */
    @Override
    void setRenderer(RendererInfo info) {
        super.setRenderer(info);
        stateInitializing();
    }

    // 以降はハンドラ経由で利用される

    /**
     * パワー変更
     * 
     * @param power パワー
     */
    @Override
    void setPower(int zone, int power) {

        LogUtil.IN();

        // Queued rather than applied here: handleMessage id 1006 calls setPowerImpl with zone in
        // arg1 and power in arg2, so state changes and listener callbacks happen only when the
        // message is handled.
        sendMessage(1006, zone, power, null);
    }

    /**
     * 全ゾーンパワー変更
     *
     * @param power パワー
     */
    @Override
    void setAllZonePower(int power) {

        LogUtil.IN();

        // power travels in arg1 and reaches setAllZonePowerImpl through id 1025.
        sendMessage(1025, power, 0, null);
    }

    /*
     * ボリューム変更
     * 
     * @param volume ボリューム
     */
    @Override
    void setVolume(int zone, float volume) {

        LogUtil.IN();

        // The float is boxed into obj and handleMessage casts it back with (Float), so each id and
        // its payload type must stay paired.
        sendMessage(1011, zone, 0, volume);
    }

    /**
     * 微調整後ボリューム変更
     * 
     * @param direction 微調整方向
     */
    @Override
    void setFineTuneVolume(int zone, int direction) {

        LogUtil.IN();

        // direction 0 raises by 0.5 dB and any other value lowers; the clamping rules are in
        // setFineTuneVolumeImpl.
        sendMessage(1002, zone, direction, null);
    }

    /*
     * 最大ボリューム変更
     * 
     * @param maxVolume 最大ボリューム
     */
    @Override
    void setMaxVolume(String maxVolume) {

        LogUtil.IN();

        // Id 1026 reaches setMaxVolumeImpl, whose body changes nothing.
        sendMessage(1026, 0, 0, maxVolume);
    }

    /**
     * ミュートON/OFF変更
     * 
     * @param isMute ミュートON/OFF
     */
    @Override
    void setMute(int zone, boolean isMute) {

        LogUtil.IN();

        // The boolean is boxed into obj and read back with a (Boolean) cast in handleMessage.
        sendMessage(1005, zone, 0, isMute);
    }

    /**
     * 全ゾーンミュート指定
     * 
     * @param isMute ミュート指定
     */
    @Override
    void setAllZoneMute(boolean isMute) {

        LogUtil.IN();

        // Handled by setAllZoneMuteImpl, which sets and announces every zone regardless of its
        // current mute.
        sendMessage(1024, 0, 0, isMute);
    }

    /**
     * 入力機能変更
     * 
     * @param function 入力機能
     */
    @Override
    void setInputFunction(int zone, String function) {

        LogUtil.IN();

        // The function name rides in obj; setInputFunctionImpl rejects a null name before
        // comparing.
        sendMessage(1003, zone, 0, function);
    }

    /**
     * レストアモード変更
     * 
     * @param mode レストアモード
     */
    @Override
    void setRestorer(int mode) {

        LogUtil.IN();

        // mode travels in arg1; only the main-zone entry stores it.
        sendMessage(1008, mode, 0, null);
    }

    /**
     * サラウンドモード変更
     * 
     * @param mode サラウンドモード
     */
    @Override
    void setSurround(String mode) {

        LogUtil.IN();

        // The surround mode string goes in obj; setSurroundImpl applies it to the main zone only.
        sendMessage(1010, 0, 0, mode);
    }

    /**
     * スリープタイマー変更
     * 
     * @param timer タイマー
     */
    @Override
    void setSleepTimer(int timer) {

        LogUtil.IN();

        // The raw timer goes in arg1; listeners later receive ten times this value.
        sendMessage(1009, timer, 0, null);
    }

    /**
     * digitalOut変更
     * 
     * @param digitalOut digitalOut
     */
    @Override
    void setDigitalOut(boolean digitalOut) {

        LogUtil.IN();

        // Boxed into obj like the mute flag; applied to the main-zone entry only.
        sendMessage(1001, 0, 0, digitalOut);
    }

    /**
     * M-DAX変更
     * 
     * @param mdax M-DAX
     */
    @Override
    void setMdax(int mdax) {

        LogUtil.IN();

        // mdax travels in arg1 and is stored on the main-zone entry.
        sendMessage(1004, mdax, 0, null);
    }

    /**
     * 監視対象ゾーン設定
     * 
     * @param monitoringZones 監視対象ゾーン配列
     */
    @Override
    void setMonitoringZone(int[] monitoringZones) {
        // The array is kept as given; within this class only this method writes the field.
        mMonitoringZones = monitoringZones;

        RendererInfo info = getRendererInfo();
        // デモ用モデル種別の場合、監視ゾーンが1つならそのゾーンを、それ以外はメインを操作対象にする
        if (info != null && info.getModelType() < 0) {
            // For {3} the control zone becomes 3; for {1, 2}, or for an empty array, it becomes 1.
            if (monitoringZones.length == 1) {
                info.setControlZone(monitoringZones[0]);
            } else {
                info.setControlZone(1);
            }
        }
    }

    /**
     * お気に入りステーション選択
     * 
     * @param zone ゾーン
     * @param station ステーション
     */
    @Override
    void callFavoriteStation(int zone, int station) {

        LogUtil.IN();

        // Id 1027 reaches callFavoriteStationImpl, whose body is empty, so no state or listener
        // changes.
        sendMessage(1027, zone, station, null);
    }

    /**
     * お気に入り選択
     * 
     * @param favorite お気に入りID
     */
    @Override
    void callFavorite(int favorite) {

        LogUtil.IN();

        // Id 1014 reaches callFavoriteImpl, which ignores the number and switches the main zone to
        // IRADIO.
        sendMessage(1014, favorite, 0, null);
    }

    @Override
    void callQuickSelect(int zone, int quickSelect, boolean isMemory) {

        LogUtil.IN();
    }

    @Override
    void callClock() {

        LogUtil.IN();
    }

    @Override
    void cursor(int cursor, boolean isPressed) {

        LogUtil.IN();
    }

    /**
     * ラジオプリセット選択
     * 
     * @param preset ラジオプリセット
     */
    @Override
    void netPreset(int preset) {

        LogUtil.IN();
    }

    /**
     * ラジオプリセットメモリ
     * 
     * @param preset ラジオプリセット
     */
    @Override
    void netPresetMemory(int preset) {

        LogUtil.IN();
    }

    /**
     * パワーONに伴う、各ゾーンステータス初期化
     * 
     */
    @Override
    void clearStatus() {

        LogUtil.IN();

        // Rebuilds every zone from the renderer's templates, so earlier power, volume, mute and
        // input changes are discarded.
        stateInitializing();
    }

    /**
     * ステータス取得インターバルカーソル
     */
    @Override
    void netUsbIntervalCursor() {

        LogUtil.IN();

        // 未使用（実装なし）
    }

    /**
     * NetUsbホーム
     * 
     */
    @Override
    void netUsbHome() {

        LogUtil.IN();

        // get() returns null once the service is no longer reachable, and the call is then skipped
        // without notice.
        if (mDlnaManagerService != null) {

            DlnaManagerService service = mDlnaManagerService.get();

            if (service != null) {
                service.netUsbHome();
            }
        }
    }

    /**
     * NetUsbレフト
     * 
     */
    @Override
    void netUsbLeft() {

        LogUtil.IN();

        // Same delegation as netUsbHome: forwarded only while the weakly held service is still
        // reachable.
        if (mDlnaManagerService != null) {

            DlnaManagerService service = mDlnaManagerService.get();

            if (service != null) {
                service.netUsbLeft();
            }
        }
    }

    /**
     * イベントメッセージ処理.
     * 
     * @param message イベントメッセージ
     */
    @Override
    public void handleMessage(Message message) {

        // message.what holds the id given to sendMessage; arg1, arg2 and obj carry the values in
        // the same order the setters passed them.
        int packetId = message.what;

        // Ids without a case fall to default and are ignored.
        switch (packetId) {
        case 1006:
            setPowerImpl(message.arg1, message.arg2);
            break;
        case 1025:
            setAllZonePowerImpl(message.arg1);
            break;
        case 1011:
            // Precondition: obj must hold a Float, as setVolume stores there; the Boolean casts
            // for ids 1005, 1024 and 1001 likewise rely on their setters.
            setVolumeImpl(message.arg1, (Float) message.obj);
            break;
        case 1002:
            setFineTuneVolumeImpl(message.arg1, message.arg2);
            break;
        case 1026:
            setMaxVolumeImpl((String) message.obj);
            break;
        case 1005:
            setMuteImpl(message.arg1, (Boolean) message.obj);
            break;
        case 1024:
            setAllZoneMuteImpl((Boolean) message.obj);
            break;
        case 1003:
            setInputFunctionImpl(message.arg1, (String) message.obj);
            break;
        case 1008:
            setRestorerImpl(message.arg1);
            break;
        case 1010:
            setSurroundImpl((String) message.obj);
            break;
        case 1001:
            setDigitalOutImpl((Boolean) message.obj);
            break;
        case 1004:
            setMdaxImpl(message.arg1);
            break;
        case 1009:
            setSleepTimerImpl(message.arg1);
            break;
        case 1034:
            setAllZoneSleepTimerImpl(message.arg1);
            break;
        case 1014:
            callFavoriteImpl(message.arg1);
            break;

        case 1027:
            callFavoriteStationImpl(message.arg1, message.arg2);
            break;

        default:
            break;
        }
    }

    /**
     * パワー変更処理
     * 
     * @param power パワー
     */
    private void setPowerImpl(int zone, int power) {

        // Unlike the volume paths, rejected zones here produce no sendOnCommandFinished call.
        if (zone != 1 && zone != 2 && zone != 3 && zone != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        if (getRendererInfo() == null) {
            return;
        }

        // Only a real change updates the entry and notifies; setting the current power again
        // produces no callback.
        if (mZoneStatusList[zone-1].getPower() != power) {
            mZoneStatusList[zone-1].setPower(power);

            synchronized (mHomeListeners) {
                LogUtil.d("zone=" + zone + ", volume=" + power);

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        listener.onPowerChanged(zone, power);
                    }
                }
            }
        }
    }

    /**
     * 全ゾーンパワー変更処理
     * 
     * @param power パワー
     */
    private void setAllZonePowerImpl(int power) {
        RendererInfo info = getRendererInfo();

        if (info == null) {
            return;
        }

        int zoneCount = info.getZoneCount();

        // Iterates the renderer's zone count, numbering zones from 1; each zone whose power
        // differs is updated and announced on its own, so powering three zones where zone 2 is
        // already on yields callbacks for zones 1 and 3 only.
        for (int i = 1; i <= zoneCount; i++) {

            if (mZoneStatusList[i-1].getPower() != power) {
                mZoneStatusList[i-1].setPower(power);

                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + i + ", volume=" + power);

                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onPowerChanged(i, power);
                        }
                    }
                }
            }
        }
    }

    /**
     * ボリューム変更処理
     * 
     * @param volume ボリューム
     */
    private void setVolumeImpl(int zone, float volume) {

        // Invalid zones still call sendOnCommandFinished(1001), as do the null-renderer and normal
        // paths, so every path through this method reports completion.
        if (zone != 1 && zone != 2 && zone != 3 && zone != 4) {
            LogUtil.w("zone is inaccurate.");
            sendOnCommandFinished(1001);
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {

            float[] range = null;
            // Zone 1 uses mVolumeRange[0]; zones 2 to 4 share mVolumeRange[1].
            if (zone == 1) {
                range = mVolumeRange[0];
            } else {
                range = mVolumeRange[1];
            }

            if (range != null) {
                // Zone 1 treats a value equal to the minimum as below it, while other zones use a
                // strict test. AV receivers map such values to -999.0; other types clamp to the
                // minimum. Example: zone 1 with range {-79.5, 18.0} and volume -79.5 becomes
                // -999.0 on an AV receiver and stays -79.5 otherwise, while 20.0 becomes 18.0.
                if (zone == 1) {
                    if (volume <= range[0]) {
                        if (info.isTypeAvReceiver() == true) {
                            volume = -999.0f;
                        } else {
                            volume = range[0];
                        }
                    } else if (volume > range[1]) {
                        volume = range[1];
                    }
                } else {
                    // Example with range {-79.0, -10.0}: -79.0 is kept, -80.0 becomes -999.0 on an
                    // AV receiver or -79.0 otherwise, and -5.0 becomes -10.0.
                    if (volume < range[0]) {
                        if (info.isTypeAvReceiver() == true) {
                            volume = -999.0f;
                        } else {
                            volume = range[0];
                        }
                    } else if (volume > range[1]) {
                        volume = range[1];
                    }
                }
            }

            // Exact float comparison after clamping: listeners are told only when the stored value
            // actually changes.
            if (mZoneStatusList[zone-1].getVolumeStatus().getVolume() != volume) {

                mZoneStatusList[zone-1].getVolumeStatus().setVolume(volume);

                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", volume=" + volume);

                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onVolumeChanged(zone, volume);
                        }
                    }
                }
            }
        }

        sendOnCommandFinished(1001);
    }

    /**
     * ボリューム変更(微調整時)処理
     * 
     * @param direction 微調整方向
     */
    private void setFineTuneVolumeImpl(int zone, int direction) {

        if (zone != 1 && zone != 2 && zone != 3 && zone != 4) {
            LogUtil.w("zone is inaccurate.");
            sendOnCommandFinished(1001);
            return;
        }

        RendererInfo info = getRendererInfo();
        if (info != null) {

            // Starts from the stored value, which may already be -999.0 from an earlier step below
            // the range.
            float volume = mZoneStatusList[zone-1].getVolumeStatus().getVolume();

            // 微調整
            if (direction == 0) {
                volume += 0.5f;
            } else {
                volume -= 0.5f;
            }

            float[] range = null;
            if (zone == 1) {
                range = mVolumeRange[0];
            } else {
                range = mVolumeRange[1];
            }

            if (range != null) {
                // 微調整後の値が下限より小さい場合
                if (volume < range[0]) {
                    // From -999.0 a step up gives -998.5, which is below the minimum with
                    // direction 0, so it lands on range[0], for example -79.5 for zone 1 of model
                    // -1. A step down from -79.0 in zone 2 gives -79.5 and becomes -999.0 on an AV
                    // receiver. A direction other than 0 or 1 lowers the value but clamps to
                    // range[0].
                    if (direction == 1
                            && info.isTypeAvReceiver() == true) {
                        // ダウンかつAVアンプの場合、最小値(-999)にする
                        volume = -999.0f;
                    } else {
                        // レンジの最小値
                        volume = range[0];
                    }

                    // 微調整後の値が上限より大きい場合
                } else if (volume > range[1]) {
                    // レンジの最大値
                    volume = range[1];
                }
            }

            // Unlike setVolumeImpl, the value is stored and announced even when clamping left it
            // unchanged, so repeated presses at a limit still call onVolumeChanged.
            mZoneStatusList[zone-1].getVolumeStatus().setVolume(volume);

            synchronized (mHomeListeners) {
                LogUtil.d("zone=" + zone + ", volume=" + volume);

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        listener.onVolumeChanged(zone, volume);
                    }
                }
            }
        }

        sendOnCommandFinished(1001);
    }

    /**
     * 最大ボリューム変更
     * 
     * @param maxVolume 最大ボリューム
     */
    void setMaxVolumeImpl(String maxVolume) {
        // 実装なし
    }

    /**
     * ミュート変更
     * 
     * @param isMute ミュートON/OFF
     */
    private void setMuteImpl(int zone, boolean isMute) {

        if (zone != 1 && zone != 2 && zone != 3 && zone != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        RendererInfo info = getRendererInfo();

        if (info == null) {
            return;
        }

        // Mute is announced only when it differs from the stored flag.
        if (mZoneStatusList[zone-1].getVolumeStatus().getMute() != isMute) {
            mZoneStatusList[zone-1].getVolumeStatus().setMute(isMute);

            synchronized (mHomeListeners) {
                LogUtil.d("zone=" + zone + ", mute=" + isMute);

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        listener.onMuteChanged(zone, isMute);
                    }
                }
            }
        }
    }

    /**
     * 全ゾーンミュート変更
     * 
     * @param isMute ミュートON/OFF
     */
    private void setAllZoneMuteImpl(boolean isMute) {

        RendererInfo info = getRendererInfo();

        if (info == null) {
            return;
        }

        // Walks the whole array rather than the renderer's zone count, and sets and announces each
        // zone's mute, with its 1-based number, whether or not it changed.
        for (int i = 0; i < mZoneStatusList.length; i++) {
            mZoneStatusList[i].getVolumeStatus().setMute(isMute);

            synchronized (mHomeListeners) {

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        listener.onMuteChanged((i + 1), isMute);
                    }
                }
            }
        }
    }

    /**
     * 入力機能変更
     * 
     * @param function 入力機能
     */
    private void setInputFunctionImpl(int zone, String function) {

        if (zone != 1 && zone != 2 && zone != 3 && zone != 4) {
            LogUtil.w("zone is inaccurate.");
            return;
        }

        // Rejecting null here means this path never stores a null selected function.
        if (function == null) {
            LogUtil.w("function is null.");
            return;
        }

        if (getRendererInfo() == null) {
            return;
        }

        // The slot may be null when getZoneStatusInit had no template. The comparison ignores
        // case, so "cd" against a stored "CD" counts as unchanged and is not announced.
        if (mZoneStatusList[zone-1] != null) {
            if (mZoneStatusList[zone - 1].getSelectedFunction().equalsIgnoreCase(function) == false) {
                mZoneStatusList[zone - 1].setSelectedFunction(function);

                synchronized (mHomeListeners) {
                    LogUtil.d("zone=" + zone + ", function=" + function);

                    for (HomeListener listener : mHomeListeners) {
                        if (listener != null) {
                            listener.onInputFunctionSelected(zone, function);
                        }
                    }
                }
            }
        } else {
            LogUtil.d("mZoneStatusList[zone - 1] = null");
        }
    }

    /**
     * レストアモード変更
     * 
     * @param mode レストアモード
     */
    private void setRestorerImpl(int mode) {
        if (getRendererInfo() == null) {
            return;
        }

        // Restorer mode, surround, digital out and M-DAX live only on the main-zone entry at slot
        // 0, and their listener callbacks carry no zone number.
        if (mZoneStatusList[0].getRestorerMode() != mode) {
            mZoneStatusList[0].setRestorerMode(mode);

            synchronized (mHomeListeners) {
                LogUtil.d("restorer=" + mode);

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        listener.onRestorerModeChanged(mode);
                    }
                }
            }
        }
    }

    /**
     * サラウンドモード変更
     * 
     * @param mode サラウンドモード
     */
    private void setSurroundImpl(String mode) {
        if (getRendererInfo() == null) {
            return;
        }

        // The main zone starts as "STEREO" for model -1 and as an empty string for models -2 and
        // -3, so on those the first non-empty mode is always announced.
        if (mZoneStatusList[0].getSurroundMode().equalsIgnoreCase(mode) == false) {
            mZoneStatusList[0].setSurroundMode(mode);

            synchronized (mHomeListeners) {
                LogUtil.d("mode=" + mode);

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        listener.onSurroundChanged(mode);
                    }
                }
            }
        }
    }

    /**
     * スリープタイマー変更
     * 
     * @param timer スリープタイマー
     */
    private void setSleepTimerImpl(int timer) {
        if (getRendererInfo() == null) {
            return;
        }

        // mSleepTimer keeps the raw value and listeners get ten times it, matching
        // getSleepTimerStatus; a timer of 3 is announced as 30.
        if (mSleepTimer != timer) {
            mSleepTimer = timer;

            synchronized (mHomeListeners) {
                LogUtil.d("timer=" + timer);

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        // 10倍值通知
                        listener.onSleepTimerChanged(timer * 10);
                    }
                }
            }
        }
    }

    /**
     * 全ゾーンスリープタイマー変更
     * 
     * @param timer スリープタイマー
     */
    private void setAllZoneSleepTimerImpl(int timer) {
        if (getRendererInfo() == null) {
            return;
        }

        // Uses the same single mSleepTimer as setSleepTimerImpl with identical logic, so the
        // all-zone command has the same effect as the plain one.
        if (mSleepTimer != timer) {
            mSleepTimer = timer;

            synchronized (mHomeListeners) {
                LogUtil.d("timer=" + timer);

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        // 10倍值通知
                        listener.onSleepTimerChanged(timer * 10);
                    }
                }
            }
        }
    }

    /**
     * digitalOut変更
     * 
     * @param digitalOut digitalOut
     */
    private void setDigitalOutImpl(boolean digitalOut) {
        if (getRendererInfo() == null) {
            return;
        }

        // Announced only on change, with no zone argument in the callback.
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
    }

    /**
     * M-DAX変更
     * 
     * @param mdax M-DAX
     */
    private void setMdaxImpl(int mdax) {
        if (getRendererInfo() == null) {
            return;
        }

        // Compared and stored on slot 0; model -1 main zones start at 3 or -1 depending on
        // hasMdax.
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
    }

    /**
     * お気に入り選択
     * 
     * @param favorite お気に入りID
     */
    private void callFavoriteImpl(int favorite) {
        if (getRendererInfo() == null) {
            return;
        }

        // お気に入りIDは使わず、メインゾーンの入力をIRADIOに切り替える
        if (mZoneStatusList[0].getSelectedFunction().equalsIgnoreCase("IRADIO") == false) {
            mZoneStatusList[0].setSelectedFunction("IRADIO");

            synchronized (mHomeListeners) {
                LogUtil.d("zone=1, function=IRADIO");

                for (HomeListener listener : mHomeListeners) {
                    if (listener != null) {
                        listener.onInputFunctionSelected(1, "IRADIO");
                    }
                }
            }
        }
    }

    /**
     * ゾーンステータスを初期化する.
     * 
     * @param modelType アンプ種別
     * @param zone ゾーン
     * @return ゾーンステータス
     */
    private ZoneStatus getZoneStatusInit(int modelType, int zone) {

        ZoneStatus zoneStatus = null;

        RendererInfo info = getRendererInfo();
        if (info != null) {

            // Every zone, whatever its number, takes its input names from the renderer's zone-1
            // input source list, with all check flags false.
            List<InputSourceShortcutInfo> list = info.getInputSourceList(1);
            int size = list.size();
            String[] defaultNameArray = new String[size];
            String[] shortcutDispNameArray = new String[size];
            boolean[] checkedArray = new boolean[size];

            for (int i = 0; i < size; i++) {
                InputSourceShortcutInfo shortcutInfo = list.get(i);
                defaultNameArray[i] = shortcutInfo.getDefaultName();
                shortcutDispNameArray[i] = shortcutInfo.getShortcutDispName();
                checkedArray[i] = false;
            }

            // Model -1 has templates for zones 1 to 3 only; models -2 and -3 give a "Main Zone"
            // entry for any zone number; other model types, and model -1 zones beyond 3, return
            // null.
            switch (modelType) {
            case -1:

                switch (zone) {
                case 1:

                    // Exactly one of restorerMode and mdax ends up 3 and the other -1, depending
                    // on hasMdax; getRestorerMode picks whichever is non-negative, so a fresh
                    // model -1 main zone reports 3 either way.
                    int restorerMode = -1; // 復旧モード対象外
                    int mdax = -1; // Mdax対象外

                    // Mdax
                    if (info.hasMdax() == true) {
                        mdax = 3;
                    } else {
                        restorerMode = 3;
                    }

                    zoneStatus = new ZoneStatus("Main Zone", 0, defaultNameArray,
                            shortcutDispNameArray, checkedArray, "Blu-ray",
                            new VolumeStatus(0, "--", false), restorerMode, "STEREO", -1, mdax);

                    break;

                case 2:

                    zoneStatus = new ZoneStatus("Zone2", 0, defaultNameArray, shortcutDispNameArray,
                            checkedArray, "Blu-ray", new VolumeStatus(0, "--", false), -1, "", -1,
                            -1);

                    break;

                case 3:

                    zoneStatus = new ZoneStatus("Zone3", 0, defaultNameArray, shortcutDispNameArray,
                            checkedArray, "Blu-ray", new VolumeStatus(0, "--", false), -1, "", -1,
                            -1);

                    break;
                default:
                }
                break;
            case -2:

                // The starting volume string "-80.0" equals the lower bound of
                // VOLUME_RANGE_SYSTEM, the range stateInitializing selects for model -2.
                zoneStatus = new ZoneStatus("Main Zone", 0, defaultNameArray,
                        shortcutDispNameArray, checkedArray, "CD", new VolumeStatus(1, "-80.0",
                                false), -1, "", -1, -1);
                break;

            case -3:

                zoneStatus = new ZoneStatus("Main Zone", 0, defaultNameArray,
                        shortcutDispNameArray, checkedArray, "Internet Radio", new VolumeStatus(1,
                                "0", false), -1, "", -1, -1);
                break;
            default:
            }
        }
        return zoneStatus;
    }

    /**
     * スリープタイマーを初期化する.
     * 
     * @param modelType AVアンプ種別
     * @return タイマー値
     */
    private int getSleepTimerStatusInit(int modelType) {
        // Every model starts with a sleep timer of 0, whatever modelType is passed.
        return 0;
    }

    /**
     * お気に入りコンテンツステータスを初期化する.
     * 
     * @return お気に入りコンテンツステータス
     */
    private FavoriteStatus getFavoriteStatusInit() {

        String[] favorites = DemoRenderer.getFavorites();

        int[] numbers = new int[favorites.length];

        // 番号は1始まり
        for (int i = 0; i < numbers.length; i++) {
            // Numbers follow list order; three favorites get {1, 2, 3}, and an empty list yields
            // empty arrays.
            numbers[i] = i + 1;
        }

        return new FavoriteStatus(numbers, favorites);
    }

    private void callFavoriteStationImpl(int zone, int station) {
    }

    /**
     * NetworkStatus の取得.
     * 
     * @return NetworkStatusクラスインスタンス
     */
    @Override
    NetworkStatus getNetworkStatus() {

        NetworkStatus netStatus = null;

        if (mDlnaManagerService != null) {

            DlnaManagerService service = mDlnaManagerService.get();

            if (service != null) {

                NetUsbStatus status = service.getNetUsbStatus();

                // Only a NetUsbStatus that is a NetworkStatus is returned; a missing service or
                // another status kind yields null.
                if (status != null && status instanceof NetworkStatus) {
                    netStatus = (NetworkStatus) status;
                }
            }
        }

        return netStatus;
    }
    
    /**
     * NetworkStandby 値の取得.
     * 
     * @return NetworkStandby 値
     */
    @Override
    int getNetworkStandbyStatus() {
        // Fixed for demo mode; setNetworkStandby below does not change it.
        return 1;
    }
    
    /**
     * RestorerMode 値の取得.
     * 
     * @return RestorerMode 値
     */
    @Override
    int getRestorerMode() {
        // An M-DAX device keeps its level in the M-DAX field; a restorer device has none there.
        return (mZoneStatusList[0].getMDax() >= 0) ? mZoneStatusList[0].getMDax() : mZoneStatusList[0].getRestorerMode();
    }

    /**
     * 
     * ADD_AUDIO_OUT値の取得.
     * 
     * @return ADD_AUDIO_OUT値
     */
    @Override
    int getAudioOut() {
        // Fixed at 0, with no stored field behind it.
        return 0;
    }

    /**
     * Source List Status の取得.
     * 
     * @return SourceListStatus クラスインスタンス
     */
    @Override
    SourceListStatus getSourceListStatus() {
        // No source list is held here, and the deleted-source, alarm, audio filter and system
        // favorite getters below likewise return null, so callers must handle null.
        return null;
    }

    /**
     * 削除済Sourceの取得
     * 
     * @param type 種別
     * @return DeletedSourceList
     */
    @Override
    DeletedSourceList getDeletedSourceList(int type) {
        return null;
    }

    /**
     * 削除済ネットワークソースの取得
     * 
     * @param type 種別
     * @return DeletedSourceList
     */
    @Override
    DeletedSourceList getDeletedNetworkSourceList(int type) {
        return null;
    }

    /**
     * Alarm Status の取得
     * 
     * @param zoneNum zoneNum
     * @param alarmNum alarmNum
     * @return AlarmStatus クラスインスタンス
     */
    @Override
    AlarmStatus getAlarmStatus(int zoneNum, int alarmNum) {
        return null;
    }

    /**
     * AudioFilterの取得.
     * 
     * @return AudioFilterStatus クラスインスタンス
     */
    @Override
    AudioFilterStatus getAudioFilterStatus() {
        return null;
    }

    /**
     * DialogEnhancerの値を取得する.
     * 
     * @return DialogEnhancerの値
     */
    @Override
    int getDialogEnhancerStatus() {
        // Fixed at -1; setDialogEnhancer does not store a value it could return.
        return -1;
    }

    /**
     * System Favorite List の取得
     * 
     * @return SystemFavoriteList クラスインスタンス
     */
    @Override
    SystemFavoriteList getSystemFavoriteList() {
        return null;
    }

    /**
     * 空きシステムファボリットナンバーの取得
     * 
     * @return システムファボリットナンバー
     */
    @Override
    String getAvailableSystemFavoriteNo() {
        return null;
    }

    /**
     * お気に入りコンテンツを設定 - System Favorite に追加, お気に入り
     * 
     * @param path パス
     * @return システムファボリットナンバー
     */
    @Override
    int setAddToSystemFavorite(String path) {
        // Returns 0 without recording the path anywhere.
        return 0;
    }

    /**
     * 音声フィルタの設定
     * 
     * @param audioFilter 音声フィルタ
     * @param targetValue 値
     * @return 0:成功
     */
    @Override
    int setAudioFilter(int audioFilter, int targetValue) {
        // Returns -1, not the 0 success value named in the doc, and changes no state.
        return -1;
    }

    /**
     * Amplifierの入力を設定する.
     * 
     * @param source 入力
     */
    @Override
    void setAmplifierInput(String source) {
    }

    /**
     * Amplifierのパワーを設定する.
     * 
     * @param power ON/OFF
     */
    @Override
    void setAmplifierPower(boolean power) {
    }

    /**
     * Amplifierのボリュームを設定する.
     * 
     * @param volume ボリューム
     */
    @Override
    void setAmplifierVolume(int volume) {
    }

    /**
     * Amplifierのミュートを設定する.
     * 
     * @param mute ミュート
     */
    @Override
    void setAmplifierMute(boolean mute) {
    }

    /**
     * アラームの設定をする
     * 
     * @return 0
     */
    @Override
    int setAlarm(int zoneNum, int alarmNo, int enable, String volume, String playType, String presetNo,
            String loop, String timer) {
        // Returns 0 without storing any of the alarm arguments.
        return 0;
    }

    /**
     * 削除済システムファボリットを変更.
     * 
     * @param favlist システムファボリットリスト
     * @return システムファボリットナンバー
     */
    @Override
    int setDeleteSystemFavorite(String favlist) {
        // Returns 0 and leaves the favorites unchanged.
        return 0;
    }

    /**
     * 全ゾーンスリープタイマーの値を設定する.
     * 
     * @param timer スリープタイマー
     */
    @Override
    void setAllZoneSleepTimer(int timer) {

        LogUtil.IN();

        // Id 1034 reaches setAllZoneSleepTimerImpl with the timer in arg1.
        sendMessage(1034, timer, 0, null);
    }

    /**
     * Dialog Enhancerの値を設定する.
     * 
     * @return Dialog Enhancerの値
     */
    @Override
    int setDialogEnhancer(int value) {
        // Returns -1 and keeps no value, consistent with getDialogEnhancerStatus.
        return -1;
    }

    /**
     * ClockAdjust (未対応).
     * 
     * @param timer
     */
    @Override
    void setClockAdjust(String timer) {
    }

    /**
     * Set NetworkStandby.
     * @param networkStandby NetworkStandbyの値
     */
    @Override
    void setNetworkStandby(int networkStandby) {
    }

    /**
     * Set ZoneStatus.
     * @param zone zone
     * @param zoneStatus ZoneStatus
     */
    @Override
    void setZoneStatus(int zone, ZoneStatus zoneStatus) {
    }

    @Override
    void editZoneName(int zone, String name) {
        // 未対応
    }

    @Override
    void editFriendlyName(String name) {
        // 未対応
    }

}
