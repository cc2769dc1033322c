/*
 * Manages the client side of DlnaManagerService: bindService takes a Wi-Fi lock and a partial wake
 * lock and then binds, and the connection callback stores the service, registers this object with
 * it and tells the CommonListener. While mDlnaManager is set, the create methods build device
 * controls around the service and the renderer methods forward to it; without it they return null,
 * -2 or 0, or do nothing. The service-side callbacks post messages to a Handler, so listener calls
 * run on the thread that built this object. unbindService keeps the locks while the auto-play mode
 * is non-zero and releases them otherwise.
 */
package com.zendanor.remoteapp.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.zendanor.remoteapp.LogUtil;

import java.lang.ref.WeakReference;

public class DlnaManagerCommon {
    private Context mContext;
    private DlnaManagerService mDlnaManager = null;
    /**
     * Held weakly so the listener can be collected while this object lives; every use calls get()
     * and skips a null result.
     */
    private WeakReference<CommonListener> mListener = null;

    /**
     * Set only while bound (see setCommonSsdpListener) and read on the handler thread when an SSDP
     * message is delivered.
     */
    private CommonSsdpListener mSsdpListener = null;

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs DlnaManagerCommon; that thread must have one.
     */
    private final Handler mHandler = new EventHandler();

    // Locks taken in bindService, kept so that unbindService releases the same instances
    private WifiLock mWifiLock = null;
    private WakeLock mWakeLock = null;

    /**
     * Message what codes, matched only by EventHandler.handleMessage.
     */
    private static final int ON_RENDERER_CHANGED = 10000;
    private static final int ON_CONNECTION_TIMEOUT = 10001;
    private static final int ON_SSDP_NOTIFY = 10002;

    private static final String WIFI_LOCK_TAG = "com.zendanor.remoteapp";
    private static final String POWER_PARTIAL_WAKE_LOCK_TAG =
        "com.zendanor.remoteapp.partial_wake_lock";

    /**
     * A Message has two int arguments and one object slot, so the udn string and the alive flag
     * travel together in this holder through msg.obj.
     */
    private static class SsdpInfo {
        String udn;
        boolean alive;
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            LogUtil.IN();
            // Starting the service as well as binding means, by Android's rules, that it is not
            // destroyed just because this client later unbinds.
            mContext.startService(new Intent(mContext, DlnaManagerService.class));
            // The cast only works when the service returns a DlnaManagerBinder, which requires it
            // to run in this process.
            mDlnaManager = ((DlnaManagerService.DlnaManagerBinder) service).getService();
            mDlnaManager.setDlnaManagerCommon(DlnaManagerCommon.this);
            // The listener may already have been collected, in which case the bind notification is
            // skipped.
            CommonListener listener = mListener.get();
            if(listener != null) {
                listener.onBindService();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            LogUtil.IN();
            CommonListener listener = mListener.get();
            if(listener != null) {
                listener.onUnbindService();
            }
        }
    };

    public DlnaManagerCommon(Context context, CommonListener listener) {
        // Both arguments are required; a null throws before any field is set.
        if(listener == null || context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        mListener = new WeakReference<>(listener);
    }

    /**
     * The Wi-Fi and wake locks are acquired before binding, and released again when the bind call
     * returns false. Throws IllegalStateException once a connection has been made.
     */
    public boolean bindService() {
        if(mDlnaManager != null) {
            throw new IllegalStateException("Service is already bound.");
        }

        // Locks are taken before binding so the radio and CPU stay up while the connection is set
        // up.
        tryWifiLockAcquire();
        tryPowerLockAcquire();

        Intent in = new Intent(mContext, DlnaManagerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        boolean bound = mContext.bindService(in, mServiceConnection, Context.BIND_AUTO_CREATE);
        // No connection will come, so unbindService would never release them.
        if (!bound) {
            tryWifiLockRelease();
            tryPowerLockRelease();
        }
        return bound;
    }

    public void unbindService() {
        // Acts only after onServiceConnected has stored the service; otherwise nothing is unbound
        // or released here.
        if(mDlnaManager != null) {
            int mode = 0;
            try {
                // With the service held this returns its own mode, and a non-zero mode is what
                // isDMCPlaying reports as playing.
                mode = getDMCAutoPlayMode();
                LogUtil.d("mode: " + mode);

                // Mode 0 releases both locks; for example mode 1 leaves them held so playback can
                // continue after this client unbinds.
                if(mode == 0) {
                    tryWifiLockRelease();
                    tryPowerLockRelease();
                }
            } catch(IllegalStateException e) {
                tryWifiLockRelease();
                tryPowerLockRelease();
            } catch(NullPointerException e) {
                // Do nothing
            }

            // Android does not call onServiceDisconnected for a deliberate unbind, so the listener
            // is told directly below.
            mContext.unbindService(mServiceConnection);
            CommonListener listener = mListener.get();
            if(listener != null) {
                listener.onUnbindService();
            }
            // Cleared last so the notification above runs with the service still set; afterwards
            // every forwarding method returns its unbound default and bindService may be called
            // again.
            mDlnaManager = null;
        }
    }

    /**
     * A listener passed before the connection is ignored and must be set again after
     * onBindService.
     */
    public void setCommonSsdpListener(CommonSsdpListener listener) {
        if(mDlnaManager != null) {
            mSsdpListener = listener;
        }
    }

    /**
     * Each create method returns null when unbound; callers must check for null before using the
     * control.
     */
    public HomeControl createHomeControl(HomeListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new HomeControl(mDlnaManager, listener);
        }
    }

    public NetUsbControl createNetUsbControl(NetUsbListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new NetUsbControl(mDlnaManager, listener);
        }
    }

    public BdControl createBdControl(BdListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new BdControl(mDlnaManager, listener);
        }
    }

    public CdControl createCdControl(CdListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new CdControl(mDlnaManager, listener);
        }
    }

    public CdRControl createCdRControl(CdRListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new CdRControl(mDlnaManager, listener);
        }
    }

    public ToneControl createToneControl(ToneListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new ToneControl(mDlnaManager, listener);
        }
    }

    public SpeakerABControl createSpeakerABControl(SpeakerABListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new SpeakerABControl(mDlnaManager, listener);
        }
    }

    public TunerControl createTunerControl(TunerListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new TunerControl(mDlnaManager, listener);
        }
    }

    public TunerXmControl createTunerXmControl(TunerListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new TunerXmControl(mDlnaManager, listener);
        }
    }

    public TunerHdRadioControl createTunerHdRadioControl(TunerListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new TunerHdRadioControl(mDlnaManager, listener);
        }
    }

    public TunerSiriusControl createTunerSiriusControl(TunerListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new TunerSiriusControl(mDlnaManager, listener);
        }
    }

    /**
     * DockControl's constructor registers itself as a dock listener and starts dock monitoring on
     * the service, so the caller should call its unInit when done.
     */
    public DockControl createDockControl(DockListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new DockControl(mDlnaManager, listener);
        }
    }

    public ContentPlayerControl createContentPlayerControl(ContentPlayerListener listener) {
        if(mDlnaManager == null) {
            return null;
        } else {
            return new ContentPlayerControl(mDlnaManager, listener);
        }
    }

    /**
     * Null here means no service is bound, whatever the service itself may return for an empty
     * list.
     */
    public RendererInfo[] getRendererList() {
        if(mDlnaManager == null) {
            return null;
        } else {
            return mDlnaManager.getRendererList();
        }
    }

    public void reloadRendererList() {
        if (mDlnaManager != null) {
            mDlnaManager.reloadRendererList();
        }
    }

    public void searchDevice() {
        if (mDlnaManager != null) {
            mDlnaManager.searchDevice();
        }
    }

    public void searchDeviceDMS() {
        if (mDlnaManager != null) {
            mDlnaManager.searchDeviceDMS();
        }
    }

    public RendererInfo getRendererByIp(String ipAddress) {
        if (mDlnaManager == null) {
            return null;
        } else {
            return mDlnaManager.getRendererByIp(ipAddress);
        }
    }

    public RendererInfo getRendererByUdn(String udn) {
        if (mDlnaManager == null) {
            return null;
        } else {
            return mDlnaManager.getRendererByUdn(udn);
        }
    }


    public RendererInfo getRendererDetail(String uuid) {
        if(mDlnaManager == null) {
            return null;
        }

        return mDlnaManager.getRendererDetail(uuid);
    }

    /**
     * -2 is returned only when no service is bound; other values come from the service.
     */
    public int reloadRendererDetail(String uuid) {
        if(mDlnaManager == null) {
            return -2;
        }

        return mDlnaManager.reloadRendererDetail(uuid);
    }

    public String checkDeviceDescription(String ipAddress, String udn) {
        if (mDlnaManager == null) {
            return null;
        } else {
            return mDlnaManager.checkDeviceDescription(ipAddress, udn);
        }
    }

    public RendererInfo getRenderer() {
        if(mDlnaManager == null) {
            return null;
        } else {
            return mDlnaManager.getRenderer();
        }
    }

    /**
     * Returns 0 when unbound, the same value unbindService and isDMCPlaying treat as not playing.
     */
    public int getDMCAutoPlayMode() {
        if(mDlnaManager == null) {
            return 0;
        }

        return mDlnaManager.getDMCAutoPlayMode();
    }

    /**
     * True for any non-zero mode, for example 1 or 2.
     */
    public boolean isDMCPlaying() {
        if(getDMCAutoPlayMode() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Reports only whether a connection has stored the service and unbindService has not cleared
     * it since.
     */
    public boolean isDlnaManagerAlive() {
        LogUtil.d("mDlnaManager==" + mDlnaManager);
        if(mDlnaManager == null) {
            return false;
        }

        return true;
    }

    public void setRenderer(RendererInfo rendererInfo) {
        if (mDlnaManager != null) {
            mDlnaManager.setRenderer(rendererInfo);
        }
    }

    public void clearHomeStatus() {
        if(mDlnaManager != null) {
            mDlnaManager.clearStatus();
        }
    }

    public void removeFromRendererList(RendererInfo rendererInfo) {
        if (mDlnaManager != null) {
            mDlnaManager.removeFromRendererList(rendererInfo);
        }
    }

    public void sendDirectComand(String command) {
        if(mDlnaManager != null) {
            mDlnaManager.sendDirectCommand(command);
        }
    }
    // **********************************************************

    // **********************************************************
    // Call back
    // **********************************************************
    void onSsdpNotify(String udn, boolean alive) {
        // Events are dropped when no SSDP listener is set; the handler checks again because the
        // listener may change before delivery.
        if(mDlnaManager != null && mSsdpListener != null) {
            SsdpInfo info = new SsdpInfo();
            info.udn = udn;
            info.alive = alive;
            sendMessage(ON_SSDP_NOTIFY, 0, 0, info);
        }
    }

    void onRendererNotify(boolean connected) {
        if(mDlnaManager != null) {
            // The boolean is autoboxed into msg.obj and unboxed again by the cast in
            // handleMessage.
            sendMessage(ON_RENDERER_CHANGED, 0, 0, connected);
        }
    }

    void onConnectionTimeout(int result) {
        if(mDlnaManager != null) {
            // The result code travels in arg1 and reaches the listener unchanged.
            sendMessage(ON_CONNECTION_TIMEOUT, result, 0, null);
        }
    }
    // **********************************************************

    // **********************************************************
    // Inner Class
    // **********************************************************
    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(mListener == null) {
                return;
            }

            // The main listener is required even for SSDP messages; if it has been collected,
            // every message is dropped.
            CommonListener listener = mListener.get();
            if(listener == null) {
                return;
            }

            switch(msg.what) {
            case ON_RENDERER_CHANGED:
                listener.onRendererConnectionChanged((boolean) msg.obj);
                break;
            case ON_CONNECTION_TIMEOUT:
                listener.onConnectionTimeout(msg.arg1);
                break;
            case ON_SSDP_NOTIFY:
                if(mSsdpListener != null) {
                    SsdpInfo info = (SsdpInfo) msg.obj;
                    mSsdpListener.onSsdpNotify(info.udn, info.alive);
                }
                break;
            default:
                break;
            }
        }
    };
    // **********************************************************

    // **********************************************************
    // Message Method
    // **********************************************************
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        // obtainMessage takes a pooled Message already targeted at mHandler, and sendMessage
        // queues it for the handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
    // **********************************************************

    // **********************************************************
    // WIFI/Power Lock Method
    // **********************************************************
    private void tryWifiLockAcquire() {
        LogUtil.d("Try WifiLock Acquire");
        // Created once and reused, so release always acts on the same instance that acquire used.
        if(mWifiLock == null) {
            mWifiLock = createWifiLock(WIFI_LOCK_TAG);
        }
        WifiLock lock = mWifiLock;
        // Skipping an already-held lock matters because these locks are reference-counted by
        // default, and a second acquire would need a second release.
        if(lock != null && !lock.isHeld()) {
            lock.acquire();
        }
    }

    private void tryWifiLockRelease() {
        LogUtil.d("Try WifiLock Release");
        WifiLock lock = mWifiLock;
        if(lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    private WifiLock createWifiLock(String tag) {
        // If the system service is unavailable no lock is created, and both try methods then do
        // nothing.
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiLock lock =
            wifiManager != null ? wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, tag)
                : null;
        return lock;
    }

    private void tryPowerLockAcquire() {
        LogUtil.IN();
        if(mWakeLock == null) {
            // A partial wake lock keeps the CPU running while the screen may turn off.
            mWakeLock = createWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, POWER_PARTIAL_WAKE_LOCK_TAG
            );
        }
        WakeLock lock = mWakeLock;
        // Same held check as the Wi-Fi lock, so repeated bindService calls never stack
        // acquisitions.
        if(lock != null && !lock.isHeld()) {
            lock.acquire();
        }
    }

    private void tryPowerLockRelease() {
        LogUtil.IN();
        WakeLock lock = mWakeLock;
        if(lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    private WakeLock createWakeLock(int levelAndFlags, String tag) {
        PowerManager pManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        WakeLock lock = pManager != null ? pManager.newWakeLock(levelAndFlags, tag) :null;
        return lock;
    }
    // **********************************************************
}
