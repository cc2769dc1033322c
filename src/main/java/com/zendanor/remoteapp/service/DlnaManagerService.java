/*
 * Runs as an Android service that starts a native DLNA control stack through the JNI_ methods,
 * keeps a cache of discovered renderers and holds the single renderer the app is connected to.
 * Clients bind, call getService() on DlnaManagerBinder and then reach per-feature manager objects
 * (home, network/USB, tone, speaker A/B, tuner, dock, CD, CD-R, BD, content player, direct
 * command) through thin forwarding methods. Each manager is a virtual variant when the renderer's
 * model type is negative and a real variant otherwise. Native presence notifications, delayed
 * disconnects and native pause/resume run on an event HandlerThread, while a second,
 * higher-priority HandlerThread fires the connection and standby timeouts that drop the current
 * renderer. AbsManagerImpl.mRendererLock guards the current renderer and the manager swaps, and
 * mRendererInfosLock guards the renderer cache.
 */
package com.zendanor.remoteapp.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.CommonDlnaLayout;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.service.status.AudioFilterStatus;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.service.status.FavoriteStatus;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.SourceListStatus;
import com.zendanor.remoteapp.service.status.SpeakerABStatus;
import com.zendanor.remoteapp.service.status.ToneStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.vtuner.ControlvTuner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * サービスです。
 */
public class DlnaManagerService extends Service {
	/**
	 * 再接続通知
	 */
	public static final int RELOAD_RENDERERDETAIL_OK_NOCHNAGED = 0;
	/**
	 * 再接続通知
	 */
	public static final int RELOAD_RENDERERDETAIL_OK_CHNAGED   = 1;

	/**
	 * Equal to 0, so results of reloadRendererDetail split by sign: 0 (unchanged) and 1 (changed)
	 * are successes, and -1 and -2 are the error codes that reloadRendererDetail returns before
	 * touching the cache or the current renderer.
	 */
	public static final int RELOAD_RENDERERDETAIL_OK_MIN       = RELOAD_RENDERERDETAIL_OK_NOCHNAGED;
	public static final int RELOAD_RENDERERDETAIL_ERROR_NODMR  = -1;
	public static final int RELOAD_RENDERERDETAIL_ERROR_NG     = -2;

	/**
	 * XMLのリトライ間隔を保持します。
	 */
	private static final long[] RELOAD_RENDERERDETAIL_RETRY_INTERVAL = { 250, 250, 250, 250 };

	/**
	 * Spotify有効
	 */
	public static final int SPOTIFY_ACC_ENTER_RESULT_ENABLE  = 1;
	/**
	 * Spotify無効
	 */
	public static final int SPOTIFY_ACC_ENTER_RESULT_DISABLE = 0;
	/**
	 * Spotify判別不能
	 */
	public static final int SPOTIFY_ACC_ENTER_RESULT_ERROR   = 2;

	/**
	 * Spotify判別不能(異常)
	 */
	public static final int SPOTIFY_ACC_ENTER_ERROR   = -1;

	/**
	 * 有効時間中
	 */
	private static final int RENDERER_NOTIFY_TRUE = 0;

	/**
	 * 無効時間中
	 */
	private static final int RENDERER_NOTIFY_FALSE = 1;

	/**
	 * 通知まで
	 */
	private static final int RENDERER_NOTIFY = 2;

	/**
	 * タイムアウトを通知します。
	 */
	private static final int CONNECTION_TIMEOUT_NOTIFY = 1;
	/**
	 * スタンバイを通知します。
	 */
	private static final int STANDBY_TIMEOUT_NOTIFY = 2;

	/**
	 * DlnaServiceを停止を通知します。
	 */
	private static final int DLNASERVICE_PAUSE = 3;
	/**
	 * DlnaServiceを再開を通知します。
	 */
	private static final int DLNASERVICE_RESUME = 4;

	/** タイムアウトを監視する間隔(msec ) */
	private static final long CONNECTION_TIMEOUT = 31000;

	/** スタンバイを待つ時間(msec) */
	private static final long STANDBY_TIMEOUT = 160000;

	/**
	 * Delay in milliseconds between pause() and the native JNI_pause(). A resume() that arrives
	 * within these 1500 ms removes the queued pause, so the native stack is not paused at all.
	 */
	private static final int DLNASERVICE_PAUSE_INTERVAL = 1500;

	/**
	 * Default address that onCreate pushes to the native layer for the "wlan0" interface. Because
	 * the field is static and public, a value written before the service is created is the one
	 * onCreate sends.
	 */
	public static String ipAddress         = "0.0.0.0";

	/**
	 * Sent together with ipAddress in the same JNI_setIpaddressInfo call.
	 */
	public static String subnetMask = "0.0.0.0";

	/**
	 * The same binder instance is returned from every onBind, and its getService() hands out this
	 * service object for direct method calls.
	 */
	private final IBinder mBinder = new DlnaManagerBinder();

	/**
	 * Receiver of renderer, presence and timeout callbacks. It stays null until
	 * setDlnaManagerCommon runs. The EventHandler notify paths and both TimerHandler timeout paths
	 * call it without a null check, so it must be set before any of those messages can be handled.
	 */
	private DlnaManagerCommon mDlnaManagerCommon = null;
	/**
	 * Bound to mServiceLooper. It carries presence notifications, the delayed disconnect message
	 * and the pause/resume requests.
	 */
	private EventHandler mEventHandler = null;
	/**
	 * Bound to mTimerLooper, so connection and standby timeouts are delivered even while the event
	 * thread is busy.
	 */
	private TimerHandler mTimerHandler = null;
	/**
	 * Looper of the event thread. It is also passed to every manager constructor, so all managers
	 * share this thread's looper.
	 */
	private Looper mServiceLooper = null;
	private Looper mTimerLooper = null;

	/**
	 * Every manager field starts null. The matching add*Listener method creates it lazily, and
	 * setRenderer may replace it. Most forwarding methods below dereference these fields without
	 * checks. A feature needs its add*Listener call first. For the home, NetUSB, content-player
	 * and direct-command managers, a setRenderer call also works.
	 */
	private AbsHomeImpl mAbsHomeImpl = null;
	private AbsNetUsbManagerImpl mAbsNetUsbManagerImpl = null;
	private AbsToneManagerImpl mAbsToneManagerImpl = null;
	private AbsCdRManagerImpl mAbsCdRManagerImpl = null;
	private AbsSpeakerABManagerImpl mAbsSpeakerABManagerImpl = null;
	private AbsContentPlayerManagerImpl mAbsContentPlayerManagerImpl = null;
	private AbsTunerManagerImpl mAbsTunerManagerImpl = null;
	private AbsDockManagerImpl mAbsDockManagerImpl = null;
	private AbsCdManagerImpl mAbsCdManagerImpl = null;
	private AbsBdManagerImpl mAbsBdManagerImpl = null;
	private AbsDirectCommandManagerImpl mAbsDirectCommandManagerImpl = null;

	/**
	 * Currently connected renderer, read and replaced under AbsManagerImpl.mRendererLock. Null
	 * means no connection.
	 */
	private RendererInfo mRendererInfo = null;
	/**
	 * Set true when a renderer is chosen or reappears, and cleared only when a delayed
	 * RENDERER_NOTIFY_FALSE is handled. It is volatile because the event thread, the timer thread
	 * and setRenderer callers all touch it, and they do not always hold the same lock.
	 */
	private volatile boolean mIsConnectingRenderer = false;
	/**
	 * Index of the last favorite called while a virtual renderer was connected. -1 means none has
	 * been recorded.
	 */
	private int mCalledFavoriteIndex = -1;
	/**
	 * Input function name last recorded for network/USB sources on a virtual renderer.
	 * setNetUsbFunction pushes it to matching zones.
	 */
	private String mNetUsbFunction = null;

	/**
	 * Cache of discovered renderers, served by getRendererList and kept up to date by presence
	 * notifications and timeouts.
	 */
	private List<RendererInfo> mRendererInfos = null;
	/**
	 * Guards mRendererInfos. Where this lock and AbsManagerImpl.mRendererLock are held together,
	 * the renderer lock is taken first.
	 */
	private Object mRendererInfosLock = new Object();

	@Override
	public void onCreate() {
		// The threads and handlers are set up before JNI_start, so resume(), onRendererNotify and
		// the timeout methods always have a handler to post to.
		LogUtil.IN();

		/* HandlerThreadを設定 */
		HandlerThread thread = new HandlerThread("DlnaManagerService(Event)", Process.THREAD_PRIORITY_BACKGROUND);
		// Background priority keeps presence handling and pause/resume from competing with the UI
		// thread.
		thread.start();
		// HandlerThread.getLooper() blocks until the started thread has created its looper, which
		// is why start() must come first.
		mServiceLooper = thread.getLooper();
		// The no-argument EventHandler constructor reads mServiceLooper, so this line must follow
		// the assignment above.
		mEventHandler = new EventHandler();

		/* HandlerThreadを設定 */
		HandlerThread timer_thread = new HandlerThread("DlnaManagerService(Timer)", Process.THREAD_PRIORITY_URGENT_DISPLAY);
		// Urgent-display priority keeps timeout delivery prompt even under load.
		timer_thread.start();
		mTimerLooper = timer_thread.getLooper();
		mTimerHandler = new TimerHandler(mTimerLooper);

		// Starts the separate intent service that refreshes network information.
		NetworkInfoUpdateIntentService.startAction(this);

		// The interface address is handed to the native layer before JNI_start launches the stack,
		// using whatever the static fields hold at this point.
		JNI_setIpaddressInfo("wlan0", ipAddress, subnetMask);
		JNI_start(this);

		// Because the list exists from here on, getRendererList does not do its one-time native
		// bulk load. It returns only what notifications add.
		synchronized (mRendererInfosLock) {
			mRendererInfos = new ArrayList<RendererInfo>();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.IN();

		// Every start request, including the restart that START_STICKY allows after the process is
		// killed, queues a native resume and then puts the service in the foreground.
		resume();

		// From API 26 a foreground notification needs a notification channel, which
		// startMyOwnForeground builds. Older versions accept an empty Notification.
		if (Build.VERSION.SDK_INT >= 26) {
			startMyOwnForeground();
			LogUtil.d("start my foreground service.... >26");
		} else {
			// Notification id 1 is the value of RENDERER_NOTIFY_FALSE. Foreground ids must be
			// non-zero.
			startForeground(RENDERER_NOTIFY_FALSE, new Notification());
			LogUtil.d("start my foreground service.... <26");
		}
		// START_STICKY asks the system to recreate the service after it is killed, delivering a
		// null intent on that restart.
		return START_STICKY;
	}

	/**
	 * Registers a silent channel (IMPORTANCE_NONE) and shows an ongoing service-category
	 * notification under id 2, the value of RENDERER_NOTIFY. Registering the same channel id again
	 * on later starts does not create a second channel.
	 */
	@TargetApi(26)
	private void startMyOwnForeground(){

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String NOTIFICATION_CHANNEL_ID = "com.zendanor.remoteapp";
		String channelName = "Remote App Background Service";
		// The channel id and name are fixed, so each start reuses one channel.
		NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
		chan.setLightColor(Color.BLUE);
		chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		notificationManager.createNotificationChannel(chan);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
		Notification notification = notificationBuilder.setOngoing(true)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("App is running in background ")
				.setPriority(NotificationManager.IMPORTANCE_MIN)
				.setCategory(Notification.CATEGORY_SERVICE)
				.build();
		// Uses id 2, while the pre-26 path uses id 1.
		startForeground(RENDERER_NOTIFY, notification);
	}

	@Override
	public void onDestroy() {
		LogUtil.IN();

		// Only the real content player has resources to destroy. A virtual or missing player is
		// skipped.
		if (mAbsContentPlayerManagerImpl != null && mAbsContentPlayerManagerImpl instanceof ContentPlayerManagerImpl) {
			((ContentPlayerManagerImpl)mAbsContentPlayerManagerImpl).destroy();
		}
		// The native stack stops before the loopers quit, so the loopers are still running while
		// it shuts down.
		JNI_stop();
    DemoRenderer.unInit();

		// Quitting drops any queued pause, resume, notify or timeout messages that have not yet
		// run.
		mServiceLooper.quit();
		mTimerLooper.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.IN();
		return mBinder;
	}

	/**
	 * Returning true makes the system call onRebind, rather than onBind, when a client binds
	 * again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.IN();

		// The native stack is paused on unbind only when auto-play mode is 0. getDMCAutoPlayMode
		// also returns 0 when no content player exists, so unbinding then always queues a pause.
		if (getDMCAutoPlayMode() == 0) {
			pause();
		}

		return true;
	}


	/**
	 *  サービスを再開します。
	 */
	public void resume() {
		LogUtil.IN();
		// Cancels a pause still waiting in its 1500 ms delay, and any earlier resume, then queues
		// one resume at once. For example, pause() at t=0 and resume() at t=1000 ms leave only the
		// resume, so JNI_pause never runs.
		mEventHandler.removeMessages(DLNASERVICE_PAUSE);
		mEventHandler.removeMessages(DLNASERVICE_RESUME);

		Message message = mEventHandler.obtainMessage(DLNASERVICE_RESUME);
		mEventHandler.sendMessage(message);

	}
	/**
	 * Runs only on the event thread, when EventHandler receives DLNASERVICE_RESUME.
	 */
	private void resumeImpr() {
		JNI_resume();
	}

	/**
	 *  サービスを停止します。
	 */
	public void pause() {
		LogUtil.IN();
		// Only one pause is queued at a time: calling pause() again restarts the 1500 ms delay. A
		// pending resume is left in place and, being immediate, runs first.
		mEventHandler.removeMessages(DLNASERVICE_PAUSE);

		Message message = mEventHandler.obtainMessage(DLNASERVICE_PAUSE);
		mEventHandler.sendMessageDelayed(message, DLNASERVICE_PAUSE_INTERVAL);
	}
	/**
	 * Runs only on the event thread, when EventHandler receives DLNASERVICE_PAUSE.
	 */
	private void pauseImpr() {
		JNI_pause();
	}

	void setDlnaManagerCommon(DlnaManagerCommon dlmaManagerCommon) {
		this.mDlnaManagerCommon = dlmaManagerCommon;
	}

	/**
	 * Only a real content player has auto-play to stop. With a virtual or absent player this does
	 * nothing.
	 */
	void stopAutoPlaying() {
		if (mAbsContentPlayerManagerImpl != null && mAbsContentPlayerManagerImpl instanceof ContentPlayerManagerImpl) {
			((ContentPlayerManagerImpl)mAbsContentPlayerManagerImpl).stopAutoPlaying(true, false);
		}
	}

	void setCalledFavoriteIndex(int favoriteIndex) {
		this.mCalledFavoriteIndex = favoriteIndex;
	}
	int getCalledFavoriteIndex() {
		return this.mCalledFavoriteIndex;
	}

	String getNetUsbFunction() {
		return this.mNetUsbFunction;
	}
	/**
	 * Always stores the name first, so getNetUsbFunction returns it even when no zone is updated.
	 */
	void setNetUsbFunction(String function) {
		this.mNetUsbFunction = function;

		// Zones are updated only with a virtual home manager and a connected renderer of negative
		// model type. Otherwise nothing beyond storing happens.
		if (mAbsHomeImpl != null && mAbsHomeImpl instanceof HomeVirtualImpl) {
			if (mRendererInfo != null && mRendererInfo.getModelType() < 0) {
				int zoneCount = mRendererInfo.getZoneCount();
				// Zones are numbered from 1 to getZoneCount(). A zone whose selected function
				// resolves, through the shortcut lookup with category argument 4, to a NetUsbInfo
				// is switched to the new function. Example: with two zones and only zone 2 on such
				// a source, only zone 2 receives setInputFunction.
				for (int i = 1; i <= zoneCount; i++) {
					ZoneStatus zoneStatus = ((HomeVirtualImpl)mAbsHomeImpl).getZoneStatus(i, false);
					Object zoneF = mRendererInfo.getShortcutByFunctionName(i, 4, zoneStatus.getSelectedFunction());
					if(zoneF instanceof NetUsbInfo) {
						// This calls the manager directly, not this class's setInputFunction, so
						// it does not loop back into setNetUsbFunction.
						mAbsHomeImpl.setInputFunction(i, mNetUsbFunction);
					}
				}
			}
		}
	}

	void addHomeListener(HomeListener listener) {
		// The home manager is created under the renderer lock, so it cannot interleave with
		// setRenderer. With a renderer, a manager is created once (virtual for negative model
		// type, real otherwise), and an existing one is reused whatever its class. Without a
		// renderer, every call builds a new HomeVirtualImpl that replaces the existing manager.
		// Listeners on the previous instance are not copied over here.
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetAb = false;

			if(mRendererInfo!=null){
				if (mAbsHomeImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsHomeImpl = new HomeVirtualImpl(mServiceLooper, this);
					} else {
						mAbsHomeImpl = new HomeManagerImpl(mServiceLooper, this);
					}
					needSetAb = true;
				}
			}else{
				mAbsHomeImpl = new HomeVirtualImpl(mServiceLooper, this);
				needSetAb = true;
			}

			// needSetAb marks a freshly created manager that still needs setDlnaManagerService and
			// setRenderer. A reused manager was wired when it was created.
			if(needSetAb){
				mAbsHomeImpl.setDlnaManagerService(this);
				mAbsHomeImpl.setRenderer(mRendererInfo);
			}
			mAbsHomeImpl.addListener(listener);
		}

	}

	/**
	 * Does nothing when the home manager was never created.
	 */
	void removeHomeListener(HomeListener listener) {
		LogUtil.IN();
		if (mAbsHomeImpl != null) {
			mAbsHomeImpl.removeListener(listener);
		}
	}

	/**
	 * Same creation rule as addHomeListener, applied to the NetUSB manager.
	 */
	void addNetUsbListener(NetUsbListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsNetUsbManagerImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsNetUsbManagerImpl = new NetUsbVirtualImpl(mServiceLooper, this);
					} else {
						// Unlike the virtual variant, the real NetUSB manager is constructed with
						// only the looper. It gets the service reference through
						// setDlnaManagerService below.
						mAbsNetUsbManagerImpl = new NetUsbManagerImpl(mServiceLooper);
					}
					needSetBb = true;
				}
			}else{
				mAbsNetUsbManagerImpl = new NetUsbVirtualImpl(mServiceLooper, this);
				needSetBb = true;
			}

			if(needSetBb){
				mAbsNetUsbManagerImpl.setDlnaManagerService(this);
				mAbsNetUsbManagerImpl.setRenderer(mRendererInfo);
			}
			mAbsNetUsbManagerImpl.addListener(listener);
		}

	}

	void removeNetUsbListener(NetUsbListener listener) {
		LogUtil.IN();
		if (mAbsNetUsbManagerImpl != null) {
			mAbsNetUsbManagerImpl.removeListener(listener);
		}
	}


	/**
	 * Same creation rule as addHomeListener, applied to the BD manager. Outside this method, only
	 * setRenderer can replace it, and only once it exists.
	 */
	void addBdListener(BdListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsBdManagerImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsBdManagerImpl = new BdVirtualImpl(mServiceLooper);
					} else {
						mAbsBdManagerImpl = new BdManagerImpl(mServiceLooper);
					}
					needSetBb = true;
				}
			}else{
				mAbsBdManagerImpl = new BdVirtualImpl(mServiceLooper);
				needSetBb = true;
			}

			if(needSetBb){
				mAbsBdManagerImpl.setDlnaManagerService(this);
				mAbsBdManagerImpl.setRenderer(mRendererInfo);
			}
			mAbsBdManagerImpl.addListener(listener);
		}
	}

	void removeBdListener(BdListener listener) {
		LogUtil.IN();
		if (mAbsBdManagerImpl != null) {
			mAbsBdManagerImpl.removeListener(listener);
		}
	}


	/**
	 * Same creation rule as addHomeListener, applied to the CD manager.
	 */
	void addCdListener(CdListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsCdManagerImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsCdManagerImpl = new CdVirtualImpl(mServiceLooper);
					} else {
						mAbsCdManagerImpl = new CdManagerImpl(mServiceLooper);
					}
					needSetBb = true;
				}
			}else{
				mAbsCdManagerImpl = new CdVirtualImpl(mServiceLooper);
				needSetBb = true;
			}

			if(needSetBb){
				mAbsCdManagerImpl.setDlnaManagerService(this);
				mAbsCdManagerImpl.setRenderer(mRendererInfo);
			}
			mAbsCdManagerImpl.addListener(listener);
		}
	}

	void removeCdListener(CdListener listener) {
		LogUtil.IN();
		if (mAbsCdManagerImpl != null) {
			mAbsCdManagerImpl.removeListener(listener);
		}
	}

	/**
	 * Same creation rule as addHomeListener, applied to the CD-R manager.
	 */
	void addCdRListener(CdRListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsCdRManagerImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsCdRManagerImpl = new CdRVirtualImpl(mServiceLooper);
					} else {
						mAbsCdRManagerImpl = new CdRManagerImpl(mServiceLooper);
					}
					needSetBb = true;
				}
			}else{
				mAbsCdRManagerImpl = new CdRVirtualImpl(mServiceLooper);
				needSetBb = true;
			}

			if(needSetBb){
				mAbsCdRManagerImpl.setDlnaManagerService(this);
				mAbsCdRManagerImpl.setRenderer(mRendererInfo);
			}
			mAbsCdRManagerImpl.addListener(listener);
		}
	}

	void removeCdRListener(CdRListener listener) {
		LogUtil.IN();
		if (mAbsCdRManagerImpl != null) {
			mAbsCdRManagerImpl.removeListener(listener);
		}
	}


	/**
	 * Same creation rule as addHomeListener, applied to the tone manager.
	 */
	void addToneListener(ToneListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsToneManagerImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsToneManagerImpl = new ToneVirtualImpl(mServiceLooper);
					} else {
						mAbsToneManagerImpl = new ToneManagerImpl(mServiceLooper);
					}
					needSetBb = true;
				}
			}else{
				mAbsToneManagerImpl = new ToneVirtualImpl(mServiceLooper);
				needSetBb = true;
			}

			if(needSetBb){
				mAbsToneManagerImpl.setDlnaManagerService(this);
				mAbsToneManagerImpl.setRenderer(mRendererInfo);
			}
			mAbsToneManagerImpl.addListener(listener);
		}
	}

	void removeToneListener(ToneListener listener) {
		LogUtil.IN();
		if (mAbsToneManagerImpl != null) {
			mAbsToneManagerImpl.removeListener(listener);
		}
	}

	/**
	 * Differs from the other add methods: no manager is made without a renderer or for a negative
	 * model type. In those cases the listener is not registered anywhere, and the speaker A/B
	 * forwarding methods do nothing.
	 */
	void addSpeakerABListener(SpeakerABListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsSpeakerABManagerImpl == null) {
					if (mRendererInfo.getModelType() >= 0) {
						mAbsSpeakerABManagerImpl = new SpeakerABManagerImpl(mServiceLooper);
						needSetBb = true;
					}
				}
			}

			if(needSetBb){
				mAbsSpeakerABManagerImpl.setDlnaManagerService(this);
				mAbsSpeakerABManagerImpl.setRenderer(mRendererInfo);
			}
			if (mAbsSpeakerABManagerImpl != null) {
				mAbsSpeakerABManagerImpl.addListener(listener);
			}
		}
	}

	void removeSpeakerABListener(SpeakerABListener listener) {
		LogUtil.IN();
		if (mAbsSpeakerABManagerImpl != null) {
			mAbsSpeakerABManagerImpl.removeListener(listener);
		}
	}

	/**
	 * Same creation rule as addHomeListener, applied to the tuner manager.
	 */
	void addTunerListener(TunerListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsTunerManagerImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsTunerManagerImpl = new TunerVirtualImpl(mServiceLooper);
					} else {
						mAbsTunerManagerImpl = new TunerManagerImpl(mServiceLooper);
					}
					needSetBb = true;
				}
			}else{
				mAbsTunerManagerImpl = new TunerVirtualImpl(mServiceLooper);
				needSetBb = true;
			}

			if(needSetBb){
				mAbsTunerManagerImpl.setDlnaManagerService(this);
				mAbsTunerManagerImpl.setRenderer(mRendererInfo);
			}
			mAbsTunerManagerImpl.addListener(listener);
		}
	}

	void removeTunerListener(TunerListener listener) {
		LogUtil.IN();
		if (mAbsTunerManagerImpl != null) {
			mAbsTunerManagerImpl.removeListener(listener);
		}
	}
	/**
	 * Same creation rule as addHomeListener, applied to the dock manager.
	 */
	void addDockListener(DockListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsDockManagerImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsDockManagerImpl = new DockVirtualImpl(mServiceLooper);
					} else {
						mAbsDockManagerImpl = new DockManagerImpl(mServiceLooper);
					}
					needSetBb = true;
				}
			}else{
				mAbsDockManagerImpl = new DockVirtualImpl(mServiceLooper);
				needSetBb = true;
			}

			if(needSetBb){
				mAbsDockManagerImpl.setDlnaManagerService(this);
				mAbsDockManagerImpl.setRenderer(mRendererInfo);
			}
			mAbsDockManagerImpl.addListener(listener);
		}
	}

	void removeDockListener(DockListener listener) {
		LogUtil.IN();
		if (mAbsDockManagerImpl != null) {
			mAbsDockManagerImpl.removeListener(listener);
		}
	}
	/**
	 * Same creation rule as addHomeListener, applied to the content player. Both variants receive
	 * the application context, not this service.
	 */
	void addContentPlayerListener(ContentPlayerListener listener) {
		synchronized (AbsManagerImpl.mRendererLock) {
			LogUtil.IN();
			boolean needSetBb = false;

			if(mRendererInfo!=null){
				if (mAbsContentPlayerManagerImpl == null) {
					if (mRendererInfo.getModelType() < 0) {
						mAbsContentPlayerManagerImpl = new ContentPlayerVirtualImpl(mServiceLooper, getApplicationContext());
					} else {
						mAbsContentPlayerManagerImpl = new ContentPlayerManagerImpl(mServiceLooper, getApplicationContext());
					}
					needSetBb = true;
				}
			}else{
				mAbsContentPlayerManagerImpl = new ContentPlayerVirtualImpl(mServiceLooper, getApplicationContext());
				needSetBb = true;
			}

			if(needSetBb){
				// A new player loads its server content before being wired to this service and the
				// renderer.
				mAbsContentPlayerManagerImpl.initServerContent();
				mAbsContentPlayerManagerImpl.setDlnaManagerService(this);
				mAbsContentPlayerManagerImpl.setRenderer(mRendererInfo);
			}
			mAbsContentPlayerManagerImpl.addListener(listener);
		}
	}

	void removeContentPlayerListener(ContentPlayerListener listener) {
		LogUtil.IN();
		if (mAbsContentPlayerManagerImpl != null) {
			mAbsContentPlayerManagerImpl.removeListener(listener);
		}
	}


	/**
	 * Rendererのリストを取得します。
	 *
	 * @return Rendererのリスト
	 */
	RendererInfo[] getRendererList() {
		LogUtil.IN();
		// The native bulk load runs only when the list is null. Since onCreate and
		// reloadRendererList both leave a list in place, normally the cached entries are returned.
		synchronized (mRendererInfosLock) {
			if (mRendererInfos == null) {
				mRendererInfos = new ArrayList<RendererInfo>();
				RendererInfo[] arr = JNI_getRendererList();
				for (int i = 0,  size = arr.length; i < size; i++) {
					mRendererInfos.add(arr[i]);
				}
			}
			// Returns a new array in insertion order, so callers cannot change the cache through
			// it.
			return mRendererInfos.toArray(new RendererInfo[mRendererInfos.size()]);
		}
	}

	void reloadRendererList() {
		LogUtil.IN();
		// The native restart and the emptying of the cache happen under one lock hold, so no
		// reader sees old entries after the restart. The list then refills only through
		// onRendererNotifyImpl, so getRendererList returns an empty array until devices announce
		// themselves.
		synchronized (mRendererInfosLock) {
			JNI_restart();
			mRendererInfos = new ArrayList<RendererInfo>();
		}
	}

	/**
	 * デバイス検索をします。
	 */
	void searchDevice() {
		LogUtil.IN();
		JNI_searchDevice();
	}

	/**
	 * DMS検索をします。
	 */
	void searchDeviceDMS() {
		LogUtil.IN();
		JNI_searchDeviceDMS();
	}

	/**
	 * 指定したIPアドレスで検索を行います。
	 *
	 * @param ip 検索対象のIPアドレス
	 * @return 見つかったRendererの情報
	 */
	RendererInfo getRendererByIp(String ip) {
		// Answers straight from the native layer and neither reads nor updates the cache.
		LogUtil.IN();
		return JNI_getRendererByIp(ip);
	}

	/**
	 * 指定したUDNで検索を行います。
	 *
	 * @param udn 検索対象のUDN
	 * @return 見つかったRendererの情報
	 */
	RendererInfo getRendererByUdn(String udn) {
		LogUtil.IN();
		return JNI_getRendererByUdn(udn);
	}

	/**
	 * 指定したUDNで検索をします。xmlの情報を上書きするように取得しなおします。
	 * キャッシュの更新もxmlの情報で更新します。
	 *
	 * @param udn 検索対象のUDN
	 * @return 見つかったRendererの情報
	 */
	RendererInfo getRendererDetail(String udn) {
		LogUtil.IN();
		// The native call runs outside the list lock. A null result leaves the cache unchanged.
		RendererInfo r = JNI_getRendererDetail(udn);
		synchronized (mRendererInfosLock) {
			/* UDNからキャッシュからキー更新 */
			if (r != null) {
				if (mRendererInfos != null) {
					for (RendererInfo info : mRendererInfos) {
						if (info.getUdn().equalsIgnoreCase(r.getUdn())) {
							mRendererInfos.remove(info);
							mRendererInfos.add(r);
							// The break is required because changing the list inside a for-each
							// loop would otherwise make the next iteration throw
							// ConcurrentModificationException. Only the first entry whose UDN
							// matches, ignoring case, is replaced, and the new object moves to the
							// end of the list. A renderer missing from the cache is not added.
							break;
						}
					}
				}
			}
		}
		return r;
	}

	/**
	 * 指定したUDNで検索をします。xmlの情報を上書きするように取得しなおします。
	 * 変更があった場合は、接続中のRendererの情報も更新します。
	 *
	 * @param udn 検索対象のUDN
	 * @return RELOAD_RENDERERDETAIL_* のいずれかの値
	 */
	int reloadRendererDetail(String udn) {
		LogUtil.IN();

		// Example: state 0 returns 0 without refreshing anything, and state 1 refreshes the cache
		// entry and possibly the connected renderer before returning 1.
		int state = JNI_reloadRendererDetail(udn);
		if( (state == RELOAD_RENDERERDETAIL_ERROR_NG) || (state == RELOAD_RENDERERDETAIL_ERROR_NODMR) ){
			return state;
		}

		if (state == RELOAD_RENDERERDETAIL_OK_CHNAGED) {
			RendererInfo r  = getRendererDetail(udn);

			// Taken after getRendererDetail has released the list lock, which keeps the
			// renderer-before-list lock order.
			synchronized (AbsManagerImpl.mRendererLock) {
				if (r != null && mRendererInfo != null) {
					// Only the connected renderer is swapped, and its XML is parsed before the swap.
					// An IOException is only printed, and r then does not become current. The UDN
					// comparison here is case-sensitive, unlike the cache lookups.
					if (r.getUdn().equals(mRendererInfo.getUdn())) {
						try {
							r.doParseXmls(getApplicationContext());
							mRendererInfo = r;
							// The existing managers receive the new object without being
							// recreated. Unlike setRenderer, there is no class switch and no
							// cancelling of pending disconnects.
							setRendererToManagers(r);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return state;
	}

	/**
	 * Only managers that already exist are updated. None are created or switched to another class
	 * here.
	 */
	private void setRendererToManagers(RendererInfo renderer) {
		if (mAbsHomeImpl != null) mAbsHomeImpl.setRenderer(renderer);
		if (mAbsNetUsbManagerImpl != null) mAbsNetUsbManagerImpl.setRenderer(renderer);
		if (mAbsToneManagerImpl != null) mAbsToneManagerImpl.setRenderer(renderer);
		if (mAbsCdRManagerImpl != null) mAbsCdRManagerImpl.setRenderer(renderer);
		if (mAbsSpeakerABManagerImpl != null) mAbsSpeakerABManagerImpl.setRenderer(renderer);
		if (mAbsContentPlayerManagerImpl != null) mAbsContentPlayerManagerImpl.setRenderer(renderer);
		if (mAbsTunerManagerImpl != null) mAbsTunerManagerImpl.setRenderer(renderer);
		if (mAbsDockManagerImpl != null) mAbsDockManagerImpl.setRenderer(renderer);
		if (mAbsCdManagerImpl != null) mAbsCdManagerImpl.setRenderer(renderer);
		if (mAbsBdManagerImpl != null) mAbsBdManagerImpl.setRenderer(renderer);
		if (mAbsDirectCommandManagerImpl != null) mAbsDirectCommandManagerImpl.setRenderer(renderer);
	}

	/**
	 * デバイスの情報を確認します。
	 *
	 * @param udn 検索対象のUDN
	 * @param url 通知するURL
	 */
	String checkDeviceDescription(String udn, String url) {
		LogUtil.IN();
		// Serialized with any other code holding AbsManagerImpl.mLockObject, so only one
		// description check reaches the native layer at a time.
		synchronized (AbsManagerImpl.mLockObject) {
			return JNI_checkDeviceDescription(udn, url);
		}
	}

	RendererInfo getRenderer() {
		synchronized (AbsManagerImpl.mRendererLock) {
			return this.mRendererInfo;
		}
	}

	void setRenderer(RendererInfo renderer) {
		// Demo-mode settings are deleted before the lock is taken, on every call, including a
		// disconnect with null.
		SettingControl.getInstance(getApplicationContext()).deleteDemoModeSettings(this);

		synchronized (AbsManagerImpl.mRendererLock) {
			if( mRendererInfo != null )
				LogUtil.i("before-> " + mRendererInfo.getFriendlyName());
			else
				LogUtil.i("before-> null");
			// A parse failure is treated as a disconnect: renderer becomes null, and the managers
			// below fall back to virtual variants.
			if (renderer != null) {
				try {
					renderer.doParseXmls(getApplicationContext());
				} catch (IOException e) {
					LogUtil.e("doParseXmls error :"+e.getStackTrace());
					renderer = null;
				}
			}
			boolean needSetAb = false;


			boolean needSetContentBb = false;

			if (renderer != null) {
				LogUtil.i("after-> " + renderer.getFriendlyName());

				/* 接続で１０秒タイマーの時は削除 */
				if (mEventHandler.hasMessages(CONNECTION_TIMEOUT_NOTIFY)) {
					// CONNECTION_TIMEOUT_NOTIFY and RENDERER_NOTIFY_FALSE are both 1. Timeout
					// messages are sent through mTimerHandler, so on mEventHandler this removes a
					// pending delayed disconnect from onRendererNotifyImpl.
					mEventHandler.removeMessages(CONNECTION_TIMEOUT_NOTIFY);
				}

				/* 接続準備を開始する */
				mIsConnectingRenderer = true;
				renderer.getFriendlyName();
			} else {
				LogUtil.i("after-> null");
			}
			// The field is assigned before any manager is touched, so every block below reads the
			// new value, which is null after a parse failure.
			this.mRendererInfo = renderer;

	        /** Homeを再生成 */
			if (mAbsHomeImpl != null) {
				// The home manager always exists after this block. With a null renderer, an
				// existing one keeps its class and just receives null.
				mAbsHomeImpl.setRenderer(mRendererInfo);
			} else {
				mAbsHomeImpl = new HomeVirtualImpl(mServiceLooper, this);
				needSetAb = true;
			}
			// The class follows the model type. Example: a renderer of model type 3 with a
			// HomeVirtualImpl in place gets a new HomeManagerImpl, and model type -1 with a
			// HomeManagerImpl in place gets a new HomeVirtualImpl. Either new manager is wired
			// just below.
			if (this.mRendererInfo != null) {
				if (this.mRendererInfo.getModelType() < 0) {
					if (!(mAbsHomeImpl instanceof HomeVirtualImpl)) {
						mAbsHomeImpl = new HomeVirtualImpl(mServiceLooper, this);
						needSetAb = true;
					}
				} else {
					if (!(mAbsHomeImpl instanceof HomeManagerImpl)) {
						mAbsHomeImpl = new HomeManagerImpl(mServiceLooper, this);
						needSetAb = true;
					}
				}
			}

			if(needSetAb){
				mAbsHomeImpl.setDlnaManagerService(this);
				mAbsHomeImpl.setRenderer(mRendererInfo);
				needSetAb = false;
			}

			/** 仮想リモの場合、Homeのzo1のinputfの値を保存 */
			if(renderer!=null){
				// Must run after the home block, because setNetUsbFunction reads mAbsHomeImpl.
				// Zone 1's selected function becomes the recorded NetUSB function.
				if (mAbsHomeImpl instanceof HomeVirtualImpl) {
					ZoneStatus zoneStatus = ((HomeVirtualImpl)mAbsHomeImpl).getZoneStatus(1, false);
					String sFunction = zoneStatus.getSelectedFunction();
					setNetUsbFunction(sFunction);
				}
			}

			/** NetUsbを再生成 */
			if (mAbsNetUsbManagerImpl != null) {
		        // Same rules as the home manager, except that a real NetUSB manager also runs
		        // init() on every call with a non-virtual renderer, whether reused or new.
		        mAbsNetUsbManagerImpl.setRenderer(this.mRendererInfo);
			} else {
				mAbsNetUsbManagerImpl = new NetUsbVirtualImpl(mServiceLooper, this);
				needSetAb = true;
			}
			if (this.mRendererInfo != null) {
				if (this.mRendererInfo.getModelType() < 0) {
					if (!(mAbsNetUsbManagerImpl instanceof NetUsbVirtualImpl)) {
						mAbsNetUsbManagerImpl = new NetUsbVirtualImpl(mServiceLooper, this);
						needSetAb = true;
					}
				} else {
					if (!(mAbsNetUsbManagerImpl instanceof NetUsbManagerImpl)) {
						mAbsNetUsbManagerImpl = new NetUsbManagerImpl(mServiceLooper);
						needSetAb = true;
					}
					mAbsNetUsbManagerImpl.init();
				}
			}

			// needSetAb is shared by all the blocks. Each block resets it to false after wiring,
			// so the next block starts clear.
			if(needSetAb){
				mAbsNetUsbManagerImpl.setDlnaManagerService(this);
				mAbsNetUsbManagerImpl.setRenderer(this.mRendererInfo);
				needSetAb = false;
			}

			// The BD, CD, CD-R, tone, tuner and dock blocks run only for managers that their
			// add*Listener call already created. A null renderer replaces each with a fresh
			// virtual instance, and listeners are not copied over here.
			if(mAbsBdManagerImpl != null){
		        mAbsBdManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						if (!(mAbsBdManagerImpl instanceof BdVirtualImpl)) {
							mAbsBdManagerImpl = new BdVirtualImpl(mServiceLooper);
							needSetAb = true;
						}
					} else {
						if (!(mAbsBdManagerImpl instanceof BdManagerImpl)) {
							mAbsBdManagerImpl = new BdManagerImpl(mServiceLooper);
							needSetAb = true;
						}
					}
				}else{
					mAbsBdManagerImpl = new BdVirtualImpl(mServiceLooper);
					needSetAb = true;
				}

				if(needSetAb){
					mAbsBdManagerImpl.setDlnaManagerService(this);
					mAbsBdManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}

			if(mAbsCdManagerImpl != null){
		        mAbsCdManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						if (!(mAbsCdManagerImpl instanceof CdVirtualImpl)) {
							mAbsCdManagerImpl = new CdVirtualImpl(mServiceLooper);
							needSetAb = true;
						}
					} else {
						if (!(mAbsCdManagerImpl instanceof CdManagerImpl)) {
							mAbsCdManagerImpl = new CdManagerImpl(mServiceLooper);
							needSetAb = true;
						}
					}
				}else{
					mAbsCdManagerImpl = new CdVirtualImpl(mServiceLooper);
					needSetAb = true;
				}

				if(needSetAb){
					mAbsCdManagerImpl.setDlnaManagerService(this);
					mAbsCdManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}

			if(mAbsCdRManagerImpl != null){
		        mAbsCdRManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						if (!(mAbsCdRManagerImpl instanceof CdRVirtualImpl)) {
							mAbsCdRManagerImpl = new CdRVirtualImpl(mServiceLooper);
							needSetAb = true;
						}
					} else {
						if (!(mAbsCdRManagerImpl instanceof CdRManagerImpl)) {
							mAbsCdRManagerImpl = new CdRManagerImpl(mServiceLooper);
							needSetAb = true;
						}
					}
				}else{
					mAbsCdRManagerImpl = new CdRVirtualImpl(mServiceLooper);
					needSetAb = true;
				}

				if(needSetAb){
					mAbsCdRManagerImpl.setDlnaManagerService(this);
					mAbsCdRManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}


			if(mAbsToneManagerImpl != null){
				mAbsToneManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						if (!(mAbsToneManagerImpl instanceof ToneVirtualImpl)) {
							mAbsToneManagerImpl = new ToneVirtualImpl(mServiceLooper);
							needSetAb = true;
						}
					} else {
						if (!(mAbsToneManagerImpl instanceof ToneManagerImpl)) {
							mAbsToneManagerImpl = new ToneManagerImpl(mServiceLooper);
							needSetAb = true;
						}
					}
				}else{
					mAbsToneManagerImpl = new ToneVirtualImpl(mServiceLooper);
					needSetAb = true;
				}

				if(needSetAb){
					mAbsToneManagerImpl.setDlnaManagerService(this);
					mAbsToneManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}


			// For a negative model type, monitoring is ended and the manager is dropped, so the
			// null-guarded speaker A/B methods do nothing until addSpeakerABListener runs with a
			// real renderer.
			if(mAbsSpeakerABManagerImpl != null){
				mAbsSpeakerABManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						mAbsSpeakerABManagerImpl.endStateMonitoring();
						mAbsSpeakerABManagerImpl = null;
					}
				}
				if(needSetAb){
					mAbsSpeakerABManagerImpl.setDlnaManagerService(this);
					mAbsSpeakerABManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}


			if(mAbsTunerManagerImpl != null){
				mAbsTunerManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						if (!(mAbsTunerManagerImpl instanceof TunerVirtualImpl)) {
							mAbsTunerManagerImpl = new TunerVirtualImpl(mServiceLooper);
							needSetAb = true;
						}
					} else {
						if (!(mAbsTunerManagerImpl instanceof TunerManagerImpl)) {
							mAbsTunerManagerImpl = new TunerManagerImpl(mServiceLooper);
							needSetAb = true;
						}
					}
				}else{
					mAbsTunerManagerImpl = new TunerVirtualImpl(mServiceLooper);
					needSetAb = true;
				}

				if(needSetAb){
					mAbsTunerManagerImpl.setDlnaManagerService(this);
					mAbsTunerManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}


			if(mAbsDockManagerImpl != null){
				mAbsDockManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						if (!(mAbsDockManagerImpl instanceof DockVirtualImpl)) {
							mAbsDockManagerImpl = new DockVirtualImpl(mServiceLooper);
							needSetAb = true;
						}
					} else {
						if (!(mAbsDockManagerImpl instanceof DockManagerImpl)) {
							mAbsDockManagerImpl = new DockManagerImpl(mServiceLooper);
							needSetAb = true;
						}
					}
				}else{
					mAbsDockManagerImpl = new DockVirtualImpl(mServiceLooper);
					needSetAb = true;
				}

				if(needSetAb){
					mAbsDockManagerImpl.setDlnaManagerService(this);
					mAbsDockManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}

			// The CD and BD managers are checked again with the same rules. With a renderer, the
			// class already matches on this pass, so only setRenderer runs again. With no
			// renderer, another fresh virtual instance replaces the one just made.
			if(mAbsCdManagerImpl != null){
				mAbsCdManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						if (!(mAbsCdManagerImpl instanceof CdVirtualImpl)) {
							mAbsCdManagerImpl = new CdVirtualImpl(mServiceLooper);
							needSetAb = true;
						}
					} else {
						if (!(mAbsCdManagerImpl instanceof  CdManagerImpl)) {
							mAbsCdManagerImpl = new  CdManagerImpl(mServiceLooper);
							needSetAb = true;
						}
					}
				}else{
					mAbsCdManagerImpl = new  CdVirtualImpl(mServiceLooper);
					needSetAb = true;
				}

				if(needSetAb){
					mAbsCdManagerImpl.setDlnaManagerService(this);
					mAbsCdManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}
			
			if(mAbsBdManagerImpl != null){
				mAbsBdManagerImpl.setRenderer(this.mRendererInfo);

				if (this.mRendererInfo != null) {
					if (this.mRendererInfo.getModelType() < 0) {
						if (!(mAbsBdManagerImpl instanceof BdVirtualImpl)) {
							mAbsBdManagerImpl = new BdVirtualImpl(mServiceLooper);
							needSetAb = true;
						}
					} else {
						if (!(mAbsBdManagerImpl instanceof BdManagerImpl)) {
							mAbsBdManagerImpl = new BdManagerImpl(mServiceLooper);
							needSetAb = true;
						}
					}
				}else{
					mAbsBdManagerImpl = new BdVirtualImpl(mServiceLooper);
					needSetAb = true;
				}

				if(needSetAb){
					mAbsBdManagerImpl.setDlnaManagerService(this);
					mAbsBdManagerImpl.setRenderer(this.mRendererInfo);
					needSetAb = false;
				}
			}

			// An existing player refreshes its server content and takes the renderer, and a real
			// one also stops auto-play. An absent player is created virtual.
			if (mAbsContentPlayerManagerImpl != null) {
				mAbsContentPlayerManagerImpl.initServerContent();
				mAbsContentPlayerManagerImpl.setRenderer(this.mRendererInfo);

				if (mAbsContentPlayerManagerImpl instanceof ContentPlayerManagerImpl) {
					((ContentPlayerManagerImpl)mAbsContentPlayerManagerImpl).stopAutoPlaying(true, false);
				}
			} else {
				mAbsContentPlayerManagerImpl = new ContentPlayerVirtualImpl(mServiceLooper, getApplicationContext());
				needSetContentBb = true;
			}
			if (this.mRendererInfo != null) {
				if (this.mRendererInfo.getModelType() < 0) {
					if (!(mAbsContentPlayerManagerImpl instanceof ContentPlayerVirtualImpl)) {
						// A real player is destroyed before a virtual one replaces it, as
						// onDestroy also does. A virtual player replaced by a real one needs no
						// such step.
						if (mAbsContentPlayerManagerImpl instanceof ContentPlayerManagerImpl) {
							((ContentPlayerManagerImpl)mAbsContentPlayerManagerImpl).destroy();
						}
						mAbsContentPlayerManagerImpl = new ContentPlayerVirtualImpl(mServiceLooper, getApplicationContext());
						needSetContentBb = true;
					}
				} else {
					if (!(mAbsContentPlayerManagerImpl instanceof ContentPlayerManagerImpl)) {
						mAbsContentPlayerManagerImpl = new ContentPlayerManagerImpl(mServiceLooper, getApplicationContext());
						needSetContentBb = true;
					}
				}
			}

			// The content player uses its own flag, so the shared needSetAb is not affected.
			if(needSetContentBb){
				mAbsContentPlayerManagerImpl.setDlnaManagerService(this);
				mAbsContentPlayerManagerImpl.setRenderer(this.mRendererInfo);
				needSetContentBb = false;
			}


			// The direct command manager is created once and never switched by model type. It
			// receives every renderer, including null.
			if (mAbsDirectCommandManagerImpl == null) {
				mAbsDirectCommandManagerImpl = new DirectCommandManagerImpl(mServiceLooper);
				mAbsDirectCommandManagerImpl.setDlnaManagerService(this);
			}
			mAbsDirectCommandManagerImpl.setRenderer(this.mRendererInfo);

		}

	}

    /* ======= START OF Home API ======= */

    /**
     * リモートアプリ画面を表示している間、定期的に各種ステータス情報を取得を開始します。
     */
	void startHomeStateMonitoring() {
		// The home forwarding methods dereference mAbsHomeImpl directly. It exists once
		// addHomeListener or setRenderer has run.
		mAbsHomeImpl.startStateMonitoring();
	}

	/**
	 * リモートアプリ画面表示からバックグランドに移動される場合に各種ステータス情報を取得を終了します。
	 */
	void endHomeStateMonitoring() {
		mAbsHomeImpl.endStateMonitoring();
	}

	SourceListStatus getSourceListStatus() {
		return mAbsHomeImpl.getSourceListStatus();
	}

	public void requestZoneStatus(int index, boolean isMainZone) {
		mAbsHomeImpl.requestZoneStatus(index, isMainZone);
	}

	void requestZoneLiteStatus(int index) {
		mAbsHomeImpl.requestZoneLiteStatus(index);
	}

	int getSleepTimerStatus() {
		return mAbsHomeImpl.getSleepTimerStatus();
	}

	FavoriteStatus getFavoriteStatus() {
		return mAbsHomeImpl.getFavoriteStatus();
	}

	int getNetworkStandbyStatus() {
		return mAbsHomeImpl.getNetworkStandbyStatus();
	}

	NetworkStatus getNetworkStatus() {
		return mAbsHomeImpl.getNetworkStatus();
	}

	AlarmStatus getAlarmStatus(int index, int given_position) {
		return mAbsHomeImpl.getAlarmStatus(index, given_position);
	}

	SystemFavoriteList getSystemFavoriteList() {
		return mAbsHomeImpl.getSystemFavoriteList();
	}

	int getAudioOut() {
		return mAbsHomeImpl.getAudioOut();
	}

	DeletedSourceList getDeletedSourceList(int index) {
		return mAbsHomeImpl.getDeletedSourceList(index);
	}

	DeletedSourceList getDeletedNetworkSourceList(int index) {
		return mAbsHomeImpl.getDeletedNetworkSourceList(index);
	}

    /* ======= END OF Home API ======= */

	/* ======= START OF Home's request API ======= */

	AudioFilterStatus getAudioFilterStatus() {
		return mAbsHomeImpl.getAudioFilterStatus();
	}

	void setPower(int index, int powerStatus) {
		mAbsHomeImpl.setPower(index, powerStatus);
	}

	public void setAllZonePower(int powerStatus) {
		mAbsHomeImpl.setAllZonePower(powerStatus);
	}

	void setVolume(int index, float volume) {
		mAbsHomeImpl.setVolume(index, volume);
	}

	void setFineTuneVolume(int index, int volume) {
		mAbsHomeImpl.setFineTuneVolume(index, volume);
	}

	void setMaxVolume(String volume) {
		mAbsHomeImpl.setMaxVolume(volume);
	}

	void setMute(int index, boolean mute) {
		mAbsHomeImpl.setMute(index, mute);
	}

	void setAllZoneMute(boolean mute) {
		mAbsHomeImpl.setAllZoneMute(mute);
	}

	void setInputFunction(int index, String type) {
		// The command is sent first. The recording step below only affects later zone updates.
		mAbsHomeImpl.setInputFunction(index, type);

		synchronized (AbsManagerImpl.mRendererLock) {
			Object shortcut = null;

			// The lookup is made only for a virtual renderer. For a real renderer, shortcut stays
			// null, instanceof is false and nothing is recorded.
			if (mRendererInfo != null && mRendererInfo.getModelType() < 0) {
				shortcut = mRendererInfo.getShortcutByFunctionName(index, 4, type);
			}
			// When the chosen input is a network/USB source, setNetUsbFunction records it and
			// switches the other zones that sit on such a source.
			if (shortcut instanceof NetUsbInfo) {
				setNetUsbFunction(type);
			}
		}
	}

	void setRestorer(int restorer_on) {
		mAbsHomeImpl.setRestorer(restorer_on);
	}

	int getRestorerMode() {
		return mAbsHomeImpl.getRestorerMode();
	}

	int setDialogEnhancer(int dialogEnhancer) {
		return mAbsHomeImpl.setDialogEnhancer(dialogEnhancer);
	}

	int getDialogEnhancerStatus() {
		return mAbsHomeImpl.getDialogEnhancerStatus();
	}

	void setSurround(String surround) {
		mAbsHomeImpl.setSurround(surround);
	}

	void setSleepTimer(int sleepTimer) {
		mAbsHomeImpl.setSleepTimer(sleepTimer);
	}

	void setAllZoneSleepTimer(int sleepTimer) {
		mAbsHomeImpl.setAllZoneSleepTimer(sleepTimer);
	}

	void setClockAdjust(String adjust_time) {
		mAbsHomeImpl.setClockAdjust(adjust_time);
	}

	void setDigitalOut(boolean digitalOut) {
		mAbsHomeImpl.setDigitalOut(digitalOut);
	}

	void setMdax(int type) {
		mAbsHomeImpl.setMdax(type);
	}

	void setNetworkStandby(int networkStandby) {
		mAbsHomeImpl.setNetworkStandby(networkStandby);
	}

	void setMonitoringZone(int[] monitoringZone) {
		mAbsHomeImpl.setMonitoringZone(monitoringZone);
	}

	void setZoneStatus(int index, ZoneStatus zoneStatus) {
		mAbsHomeImpl.setZoneStatus(index, zoneStatus);
	}

	int setAlarm(int index, int given_position, int enable, String time, String func, String volume, String source, String networkId) {
		return mAbsHomeImpl.setAlarm(index, given_position, enable, time, func, volume, source, networkId);
	}

	int setAudioFilter(int mode, int setMode) {
		return mAbsHomeImpl.setAudioFilter(mode, setMode);
	}

	void setAmplifierPower(boolean powerStatus) {
		mAbsHomeImpl.setAmplifierPower(powerStatus);
	}

	public void setAmplifierMute(boolean enable) {
		mAbsHomeImpl.setAmplifierMute(enable);
	}

	void setAmplifierInput(String input) {
		mAbsHomeImpl.setAmplifierInput(input);
	}

	void setAmplifierVolume(int volume) {
		mAbsHomeImpl.setAmplifierVolume(volume);
	}

	void editFriendlyName(String name) {
		mAbsHomeImpl.editFriendlyName(name);
	}

	void editZoneName(int index, String name) {
		mAbsHomeImpl.editZoneName(index, name);
	}

	void callFavoriteStation(int index, int channel) {
		mAbsHomeImpl.callFavoriteStation(index, channel);
	}

	void callFavorite(int index) {
		synchronized (AbsManagerImpl.mRendererLock) {
			// The index is recorded only for a virtual renderer and before the manager call. With
			// a real renderer, the previous value is kept.
			if (mRendererInfo != null && mRendererInfo.getModelType() < 0) {
				mCalledFavoriteIndex = index;
			}
		}
		mAbsHomeImpl.callFavorite(index);
	}

	void callQuickSelect(int quickselect_no, int index, boolean is_memory) {
		mAbsHomeImpl.callQuickSelect(quickselect_no, index, is_memory);
	}

	void callClock() {
		mAbsHomeImpl.callClock();
	}

	/**
	 * カーソルを動かします。
	 * 
	 */
	public void cursor(int clock, boolean hold) {
		mAbsHomeImpl.cursor(clock, hold);
	}

	/* ======= END OF Home's request API ======= */

	/* ======= START OF NetUSB API ======= */

	void netUsbNetPreset(int page) {
		// These preset and NetUSB navigation calls go to the home manager, not to
		// mAbsNetUsbManagerImpl.
		mAbsHomeImpl.netPreset(page);
	}

	void netUsbNetPresetMemory(int page) {
		mAbsHomeImpl.netPresetMemory(page);
	}

	void clearStatus() {
		mAbsHomeImpl.clearStatus();
	}



	void netUsbHomeByHome() {
		mAbsHomeImpl.netUsbHome();
	}

	void netUsbLeft() {
		mAbsHomeImpl.netUsbLeft();
	}


	void netUsbIntervalCursor() {
		mAbsHomeImpl.netUsbIntervalCursor();
	}

	void startNetUsbStateMonitoring() {
		// The NetUSB forwarding methods need the manager created by addNetUsbListener or
		// setRenderer.
		mAbsNetUsbManagerImpl.startStateMonitoring();
	}

	void endNetUsbStateMonitoring() {
		mAbsNetUsbManagerImpl.endStateMonitoring();
	}

	void startBrowseScrollMonitoring(String currentPath, int position) {
		mAbsNetUsbManagerImpl.startBrowseScrollMonitoring(currentPath, position);
	}

	void endBrowseScrollMonitoring() {
		mAbsNetUsbManagerImpl.endBrowseScrollMonitoring();
	}

	void requestNetUsbStatus() {
		mAbsNetUsbManagerImpl.requestNetUsbStatus();
	}

	NetUsbStatus getNetUsbStatus() {
		return mAbsNetUsbManagerImpl.getNetUsbStatus();
	}

	int getUsbPortStatus() {
		return mAbsNetUsbManagerImpl.getUsbPortStatus();
	}

	int netUsbGetSpotifyAccEnter() {
		return mAbsNetUsbManagerImpl.getSpotifyAccEnter();
	}

	void netUsbSetvTunerPlay(String url, String tuner_ID, String mp3 ) {
		mAbsNetUsbManagerImpl.setvTunerPlay(url, tuner_ID, mp3);
	}

	void netUsbPlayPause(boolean isEnter) {
		mAbsNetUsbManagerImpl.playPause(isEnter);
	}

	void netUsbPlay(boolean isEnter) {
		mAbsNetUsbManagerImpl.play(isEnter);
	}

	void netUsbPause(boolean isEnter) {
		mAbsNetUsbManagerImpl.pause(isEnter);
	}

	void netUsbStop(boolean isEnter) {
		mAbsNetUsbManagerImpl.stop(isEnter);
	}

	void netUsbSkip(int state, boolean isEnter) {
		mAbsNetUsbManagerImpl.skip(state, isEnter);
	}

	void netUsbStartFwd() {
		mAbsNetUsbManagerImpl.startFwd();
	}

	void netUsbStartRwd() {
		mAbsNetUsbManagerImpl.startRwd();
	}

	void netUsbEndFwdRwd() {
		mAbsNetUsbManagerImpl.endFwdRwd();
	}

	void netUsbRepeat() {
		mAbsNetUsbManagerImpl.repeat();
	}

	void netUsbShuffle() {
		mAbsNetUsbManagerImpl.shuffle();
	}

	void netUsbCursor(int cursor) {
		// The one-argument form always sends a non-hold cursor, passing false.
		mAbsNetUsbManagerImpl.cursor(cursor, false);
	}

	void netUsbCursor(int cursor, boolean hold) {
		mAbsNetUsbManagerImpl.cursor(cursor, hold);
	}

	void netUsbPage(int state) {
		mAbsNetUsbManagerImpl.page(state);
	}

	int netUsbFavorites() {
		return mAbsNetUsbManagerImpl.favorites();
	}

	void netUsbHome() {
		mAbsNetUsbManagerImpl.home();
	}

	void netUsbSearchByCharacter(String character) {
		mAbsNetUsbManagerImpl.searchByCharacter(character);
	}

	void netUsbTextSearchStart() {
		mAbsNetUsbManagerImpl.TextSearchStart();
	}

	void netUsbsendPopupOkCancel( boolean ok_cancel, String popupID, String popup) {
		mAbsNetUsbManagerImpl.sendPopupOkCancel( ok_cancel, popupID, popup);
	}

	int setChangeUsbPort() {
		return mAbsNetUsbManagerImpl.setChangeUsbPort();
	}

	void stop_stop_cursor(int cursor) {
		mAbsNetUsbManagerImpl.stop_stop_cursor(cursor);
	}

	void setScrollPosition(int current_position) {
		mAbsNetUsbManagerImpl.setScrollPosition(current_position);
	}

	void setGoToPlayView(boolean goto_play_view) {
		mAbsNetUsbManagerImpl.setGoToPlayView(goto_play_view);
	}

	void netUsbsendDirectCommand( String command ) {
		mAbsNetUsbManagerImpl.sendDirectCommand( command );
	}

	int toggleIPodOperationMode() {
		return mAbsNetUsbManagerImpl.toggleIPodOperationMode();
	}

	void setVTunerHistory(Stack<ControlvTuner.StackItem> historyStack) {
		mAbsNetUsbManagerImpl.setVTunerHistory(historyStack);
	}

	Stack<ControlvTuner.StackItem> getVTunerHistory() {
		return mAbsNetUsbManagerImpl.getVTunerHistory();
	}

	/* ======= END OF NetUSB API ======= */

	/* ======= START OF CdR API ======= */
	void startCdRStateMonitoring() {
		// The CD-R manager is created only by addCdRListener. setRenderer replaces it but never
		// creates it.
		mAbsCdRManagerImpl.startStateMonitoring();
	}

	void endCdRStateMonitoring() {
		mAbsCdRManagerImpl.endStateMonitoring();
	}

	void requestCdRStatus() {
		mAbsCdRManagerImpl.requestCdRStatus();
	}
	void cdrPlay() {
		mAbsCdRManagerImpl.play();
	}

	void cdrPause() {
		mAbsCdRManagerImpl.pause();
	}

	void cdrStop() {
		mAbsCdRManagerImpl.stop();
	}

	void cdrRepeat() {
		mAbsCdRManagerImpl.repeat();
	}

	void cdrRandom() {
		mAbsCdRManagerImpl.random();
	}

	void cdrEnter() {
		mAbsCdRManagerImpl.enter();
	}

	void cdrFolder(int operation) {
		mAbsCdRManagerImpl.folder(operation);
	}

	void cdrSkip(int operation) {
		mAbsCdRManagerImpl.skip(operation);
	}

	void cdrMenualSearch(int dataNum) {
		mAbsCdRManagerImpl.menualSearch(dataNum);
	}

	/* ======= END OF CdR API ======= */


	/* ======= START OF ToneControl API ======= */

	void startToneStateMonitoring() {
		// The tone manager is created only by addToneListener.
		mAbsToneManagerImpl.startStateMonitoring();
	}

	void endToneStateMonitoring() {
		mAbsToneManagerImpl.endStateMonitoring();
	}

	ToneStatus getToneStatus() {
		return mAbsToneManagerImpl.getToneStatus();
	}

    /* ======= START OF ToneControl's request API ======= */

	void requestToneStatus() {
		mAbsToneManagerImpl.requestToneStatus();
	}

	void toneSuperDynamicBass(boolean value) {
		mAbsToneManagerImpl.superDynamicBass(value);
	}

	void toneBass(int value) {
		mAbsToneManagerImpl.bass(value);
	}

	void toneTreble(int value) {
		mAbsToneManagerImpl.treble(value);
	}

	void toneBalance(int value) {
		mAbsToneManagerImpl.balance(value);
	}

	void toneSourceDirect(boolean value) {
		mAbsToneManagerImpl.sourceDirect(value);
	}

    /* ======= END OF ToneControl's request API ======= */

	/* ======= END OF ToneControl API ======= */

	/* ======= START OF SpeakerAB API ======= */

	void startSpeakerABStateMonitoring() {
		// A demo renderer has no speaker A/B manager: then these calls do nothing and the status is null.
		if (mAbsSpeakerABManagerImpl == null) return;
		mAbsSpeakerABManagerImpl.startStateMonitoring();
	}

	void endSpeakerABStateMonitoring() {
		if (mAbsSpeakerABManagerImpl == null) return;
		mAbsSpeakerABManagerImpl.endStateMonitoring();
	}

	SpeakerABStatus getSpeakerABStatus() {
		if (mAbsSpeakerABManagerImpl == null) return null;
		return mAbsSpeakerABManagerImpl.getSpeakerABStatus();
	}


    /* ======= START OF SpeakerABControl's request API ======= */

	void requestSpeakerABStatus() {
		if (mAbsSpeakerABManagerImpl == null) return;
		mAbsSpeakerABManagerImpl.requestSpeakerABStatus();
	}

	/* 引数は使用せず、固定のスピーカー番号(A=1, B=2, A+B=3)を送る */
	void speakerABSpeakerA(boolean value) {
		if (mAbsSpeakerABManagerImpl == null) return;
		mAbsSpeakerABManagerImpl.speakerA(1);
	}

	void speakerABSpeakerB(boolean value) {
		if (mAbsSpeakerABManagerImpl == null) return;
		mAbsSpeakerABManagerImpl.speakerB(2);
	}

	void speakerABSpeakerAB(boolean value) {
		if (mAbsSpeakerABManagerImpl == null) return;
		mAbsSpeakerABManagerImpl.speakerAplusB(3);
	}


    /* ======= END OF SpeakerABControl's request API ======= */

    /* ======= END OF SpeakerAB API ======= */

	/* ======= START OF Tuner API ======= */

	void startTunerStateMonitoring(int index) {
		// The tuner manager is created only by addTunerListener. The index is passed through
		// unchanged.
		mAbsTunerManagerImpl.startStateMonitoring(index);
	}

	void endTunerStateMonitoring() {
		mAbsTunerManagerImpl.endStateMonitoring();
	}

	TunerPresetList getTunerPresetList() {
		return mAbsTunerManagerImpl.getTunerPresetList();
	}

	TunerPresetList getTunerPresetXmList() {
		return mAbsTunerManagerImpl.getTunerPresetXmList();
	}

	TunerPresetList getTunerPresetHdRadioList() {
		return mAbsTunerManagerImpl.getTunerPresetHdRadioList();
	}

	TunerPresetList getTunerPresetSiriusList() {
		return mAbsTunerManagerImpl.getTunerPresetSiriusList();
	}

    /* ======= START OF Tuner's request API ======= */

	void requestTunerStatus() {
		mAbsTunerManagerImpl.requestTunerStatus();
	}


	void requestTunerXmStatus() {
		mAbsTunerManagerImpl.requestTunerXmStatus();
	}

	void requestTunerHdRadioStatus() {
		mAbsTunerManagerImpl.requestTunerHdRadioStatus();
	}

	void requestTunerSiriusStatus() {
		mAbsTunerManagerImpl.requestTunerSiriusStatus();
	}

	void switchMode(int index, int mode) {
		mAbsTunerManagerImpl.switchMode(index, mode);
	}

	void switchModeHdRadio(int index, int mode) {
		mAbsTunerManagerImpl.switchModeHdRadio(index, mode);
	}

	void presetChannel(int index, int preset) {
		mAbsTunerManagerImpl.presetChannel(index, preset);
	}

	void presetChanneXml(int index, int preset) {
		mAbsTunerManagerImpl.presetChannelXm(index, preset);
	}

	void presetChannelHdRadio(int index, int preset) {
		mAbsTunerManagerImpl.presetChannelHdRadio(index, preset);
	}

	void presetChannelSirius(int index, int preset) {
		mAbsTunerManagerImpl.presetChannelSirius(index, preset);
	}

	void tuning(int index, int state) {
		mAbsTunerManagerImpl.tuning(index, state);
	}

	void tuningXm(int index, int state) {
		mAbsTunerManagerImpl.tuningXm(index, state);
	}

	void tuningHdRadio(int index, int state) {
		mAbsTunerManagerImpl.tuningHdRadio(index, state);
	}

	void tuningSirius(int index, int state) {
		mAbsTunerManagerImpl.tuningSirius(index, state);
	}

	void presetCall(int index, String preset) {
		mAbsTunerManagerImpl.presetCall(index, preset);
	}

	void presetCallXm(int index, String preset) {
		mAbsTunerManagerImpl.presetCallXm(index, preset);
	}

	void presetCallHdRadio(int index, String preset) {
		mAbsTunerManagerImpl.presetCallHdRadio(index, preset);
	}

	void presetCallSirius(int index, String presetName) {
		mAbsTunerManagerImpl.presetCallSirius(index, presetName);
	}

	void hdMultiCastChannel(int index, int state, boolean hold) {
		mAbsTunerManagerImpl.hdMultiCastChannel(index, state, hold);
	}

	void frequencyDirect(int index, String frequency) {
		mAbsTunerManagerImpl.frequencyDirect(index, frequency);
	}

	void frequencyDirectHdRadio(int index, String frequency) {
		mAbsTunerManagerImpl.frequencyDirectHdRadio(index, frequency);
	}

	void frequencyDirectXm(int index, String frequency) {
		mAbsTunerManagerImpl.frequencyDirectXm(index, frequency);
	}

	void frequencyDirectSirius(int index, String frequency) {
		mAbsTunerManagerImpl.frequencyDirectSirius(index, frequency);
	}

	/* ======= END OF Tuner API ======= */


	/* ======= START OF DOCK API ======= */

	/**
	 * 画面表示中に状態の定期監視を始めます。
	 */
	void startDockStateMonitoring() {
		// The dock manager is created only by addDockListener.
		mAbsDockManagerImpl.startStateMonitoring();
	}

	/**
	 * 画面表示からBackground移動時に定期監視を停止します。
	 */
	void endDockStateMonitoring() {
		mAbsDockManagerImpl.endStateMonitoring();
	}

    /* ======= START OF DOCKControl's request API ======= */
	void requestDockStatus() {
		mAbsDockManagerImpl.requestDockStatus();
	}

	void dockPlayPause() {
		mAbsDockManagerImpl.playPause();
	}

	void dockStop() {
		mAbsDockManagerImpl.stop();
	}

	void dockSkip(int operation) {
		mAbsDockManagerImpl.skip(operation);
	}

	void dockCursor(int cursor) {
		mAbsDockManagerImpl.cursor(cursor);
	}

	void dockRepeat(int play_mode) {
		mAbsDockManagerImpl.repeat(play_mode);
	}

	void dockShuffle(int play_mode) {
		mAbsDockManagerImpl.shuffle(play_mode);
	}

	void dockSwitchMode(int state) {
		mAbsDockManagerImpl.switchMode(state);
	}

	void dockSwitchBrowseRemote() {
		mAbsDockManagerImpl.switchBrowseRemote();
	}

	void dockMenuOnOff() {
		mAbsDockManagerImpl.menuOnOff();
	}

	void dockPage(int operation) {
		mAbsDockManagerImpl.page(operation);
	}

    /* ======= END OF DOCKControl's request API ======= */

    /* ======= END OF DOCK API ======= */

	/* ======= START OF CD API ======= */

	/**
	 * 画面表示中に状態の定期監視を始めます。
	 */
	void startCdStateMonitoring() {
		// The CD manager is created only by addCdListener.
		mAbsCdManagerImpl.startStateMonitoring();
	}

	/**
	 * 画面表示からBackground移動時に定期監視を停止します。
	 */
	void endCdStateMonitoring() {
		mAbsCdManagerImpl.endStateMonitoring();
	}

	/* ======= START OF CD's request API ======= */
	void cdRequestPlayStatus() {
		mAbsCdManagerImpl.requestPlayStatus();
	}

	void cdPlay() {
		mAbsCdManagerImpl.play();
	}

	void cdPause() {
		mAbsCdManagerImpl.pause();
	}

	void cdStop() {
		mAbsCdManagerImpl.stop();
	}

	void cdSkip(int operation) {
		mAbsCdManagerImpl.skip(operation);
	}

	void cdRepeat() {
		mAbsCdManagerImpl.repeat();
	}

	void cdRandom() {
		mAbsCdManagerImpl.random();
	}

	void cdPower(int control) {
		mAbsCdManagerImpl.power(control);
	}

	void cdPowerOnOff() {
		mAbsCdManagerImpl.powerOnOff();
	}

	void cdOpenClose() {
		mAbsCdManagerImpl.openClose();
	}

    /* ======= END OF CD's request API ======= */

    /* ======= END OF CD API ======= */
    
	/* ======= START OF BD API ======= */

    /* ======= START OF BD's request API ======= */
	void bdCommand(BdControl.BdCommand control, boolean hold) {
		// The BD manager is created only by addBdListener.
		mAbsBdManagerImpl.bdCommand(control, hold);
	}

	void bdPlay() {
		mAbsBdManagerImpl.play();
	}

	void bdPause() {
		mAbsBdManagerImpl.pause();
	}

	void bdStop() {
		mAbsBdManagerImpl.stop();
	}

	void bdSkip(int operation) {
		mAbsBdManagerImpl.skip(operation);
	}

	void bdCursor(int cursor) {
		mAbsBdManagerImpl.cursor(cursor);
	}

	void bdMenuOnOff() {
		mAbsBdManagerImpl.menuOnOff();
	}

	void bdEnter() {
		mAbsBdManagerImpl.enter();
	}

	void bdAudio() {
		mAbsBdManagerImpl.audio();
	}

	void bdSubTitle() {
		mAbsBdManagerImpl.subTitle();
	}
	
	void bdPower(int control) {
		mAbsBdManagerImpl.power(control);
	}

	void bdOpenClose() {
		mAbsBdManagerImpl.openClose();
	}

    /* ======= END OF BD's request API ======= */

    /* ======= END OF BD API ======= */

	/* ======= START OF ContentPlayer API ======= */

	public void saveContentPlayerHistroy(Stack<CommonDlnaLayout.State> history) {
		// The content player exists after addContentPlayerListener or setRenderer.
		mAbsContentPlayerManagerImpl.saveContentPlayerHistroy(history);
	}

	public Stack<CommonDlnaLayout.State> loadContentPlayerHistroy() {
		return mAbsContentPlayerManagerImpl.loadContentPlayerHistroy();
	}

	/**
	 * リモートアプリ画面を表示している間、定期的に各種ステータス情報を取得を開始します。
	 * 画面表示時に呼び出して下さい。
	 */
	void startContentPlayerStateMonitoring() {
		mAbsContentPlayerManagerImpl.startStateMonitoring();
	}

	/**
	 * リモートアプリ画面を表示している間、定期的に各種ステータス情報を取得を再開します。
	 * 画面表示時に呼び出して下さい。
	 */
	void resumeContentPlayerStateMonitoring() {
		mAbsContentPlayerManagerImpl.resumeStateMonitoring();
	}

	/**
	 * リモートアプリ画面を表示している間、定期的に各種ステータス情報を取得を一時停止します。
	 * 画面表示時に呼び出して下さい。
	 */
	void pauseContentPlayerStateMonitoring() {
		mAbsContentPlayerManagerImpl.pauseStateMonitoring();
	}

	/**
	 * リモートアプリ画面を非表示にし、各種ステータス情報を取得を終了します。
	 * 画面非表示時に呼び出して下さい。
	 */
	void endContentPlayerStateMonitoring() {
		mAbsContentPlayerManagerImpl.endStateMonitoring();
	}

	ServerInfo[] getServerList() {
		return mAbsContentPlayerManagerImpl.getServerList();
	}

	ServerInfo getServer() {
		return mAbsContentPlayerManagerImpl.getServer();
	}

	ServerInfo getPlayingServer() {
		return mAbsContentPlayerManagerImpl.getPlayingServer();
	}

	ContentInfo getContent() {
		return mAbsContentPlayerManagerImpl.getContent();
	}

	void requestContentPlayerStatus() {
		mAbsContentPlayerManagerImpl.requestContentPlayerStatus();
	}

	ContentPlayerStatus getContentPlayerStatus() {
		return mAbsContentPlayerManagerImpl.getContentPlayerStatus();
	}

	void requeatPlayPosition(boolean enable) {
		mAbsContentPlayerManagerImpl.requeatPlayPosition(enable);
	}

	void startGetContentList(String udn, String containerID) {
		mAbsContentPlayerManagerImpl.startGetContentList(udn, containerID);
	}

	void stopGetContentList() {
		mAbsContentPlayerManagerImpl.stopGetContentList();
	}

	void startSearchContents(String keyword, String udn, String containerID, int[] expectedMediaType) {
		mAbsContentPlayerManagerImpl.startSearchContentList(keyword, udn, containerID, expectedMediaType);
	}

	void stopSearchContentList() {
		mAbsContentPlayerManagerImpl.stopSearchContentList();
	}

	int getDMCAutoPlayMode() {
		// The null check lets onUnbind call this before any player exists. The fallback 0 then
		// leads onUnbind to pause the stack.
		if(mAbsContentPlayerManagerImpl!=null){
			return mAbsContentPlayerManagerImpl.getAutoPlayMode();
		}else{
			LogUtil.w("mAbsContentPlayerManagerImpl == null !");
			return 0;
		}
	}

	String getAvailableSystemFavoriteNo() {
		// Forwards to the home manager, not to the content player.
		return mAbsHomeImpl.getAvailableSystemFavoriteNo();
	}

	void setServer(ServerInfo server) {
		mAbsContentPlayerManagerImpl.setServer(server);
	}

	public boolean checkContent(String udn) {
		return mAbsContentPlayerManagerImpl.checkContent(udn);
	}

	void setContent(String udn) {
		mAbsContentPlayerManagerImpl.setContent(udn);
	}

	void contentPlayerPlay() {
		mAbsContentPlayerManagerImpl.play();
	}

	void contentPlayerPause() {
		mAbsContentPlayerManagerImpl.pause();
	}

	void contentPlayerStop() {
		mAbsContentPlayerManagerImpl.stop();
	}

	void contentPlayerSkip(int operation) {
		mAbsContentPlayerManagerImpl.skip(operation);
	}

	void contentPlayerSeek(int time) {
		mAbsContentPlayerManagerImpl.seek(time);
	}

	void contentPlayerSetVolume(float volume) {
		mAbsContentPlayerManagerImpl.setVolume(volume);
	}

	void contentPlayerSetMute(boolean mute) {
		mAbsContentPlayerManagerImpl.setMute(mute);
	}

	public void contentPlayerSetRepeatMode(int playmode) {
		mAbsContentPlayerManagerImpl.setRepeatMode(playmode);
	}

	public int getRepeatMode() {
		return mAbsContentPlayerManagerImpl.getRepeatMode();
	}

	public int getShuffleMode() {
		return mAbsContentPlayerManagerImpl.getShuffleMode();
	}

	void contentPlayerStartShuffle() {
		mAbsContentPlayerManagerImpl.startShuffle();
	}

	void contentPlayerStopShuffle() {
		mAbsContentPlayerManagerImpl.stopShuffle();
	}

	void contentPlayerSetPlaylist(int direction) {
		mAbsContentPlayerManagerImpl.setPlaylist(direction);
	}

	int contentPlayerFavorites() {
		return mAbsContentPlayerManagerImpl.favorites();
	}

	void reloadDmsList() {
		mAbsContentPlayerManagerImpl.reloadDmsList();
	}

	/* ======= END OF ContentPlayer API ======= */
	int setAddToSystemFavorite(String name) {
		return mAbsHomeImpl.setAddToSystemFavorite(name);
	}
	int setDeleteSystemFavorite(String favoriteNo) {
		return mAbsHomeImpl.setDeleteSystemFavorite(favoriteNo);
	}
	/* DirectCommandを送信します。 */
	void sendDirectCommand(String command) {
		// The manager is null until the first setRenderer call. Commands sent before that are
		// dropped.
		if (mAbsDirectCommandManagerImpl != null) {
			mAbsDirectCommandManagerImpl.sendDirectCommand(command);
		}
	}

	/**
	 * RenderrNotifyを実行します。
	 *
	 * @param udn RendererのUDN
	 * @param connection 接続状態
	 */
	void onRendererNotifyImpl(String udn, boolean connection) {
		// Called only from EventHandler, so notifications are processed one at a time on the event
		// thread.
		LogUtil.d("udn=" + udn + " connection=" + connection);

		RendererInfo currentRendererInfo = null;
		// The renderer lock comes first and the list lock second, matching the order used
		// elsewhere.
		synchronized (AbsManagerImpl.mRendererLock) {

			synchronized (mRendererInfosLock) {
				currentRendererInfo = mRendererInfo;
				if (this.mRendererInfos != null) {
					// Every cached entry with this UDN, ignoring case, is removed, duplicates
					// included. On connection a fresh native copy is appended, so a device that
					// reappears moves to the end of the list.
					for (Iterator<RendererInfo> it = this.mRendererInfos.iterator(); it.hasNext(); ) {
						RendererInfo r = it.next();
						if (udn.equalsIgnoreCase(r.getUdn())) {
							it.remove();
							LogUtil.d("FriendlyName=" + r.getFriendlyName() + " is removed.");
						}
					}
					if (connection) {
						// If the native layer has no entry for the UDN, the device stays out of
						// the cache.
						RendererInfo r = JNI_getRendererByUdn(udn);
						if (r != null) {
							this.mRendererInfos.add(r);
							LogUtil.d("FriendlyName=" + r.getFriendlyName() + " is added.");
						}
					}
				}
			}

			/* Activity等へのアラート */
			if (mDlnaManagerCommon != null) {
				// The listener hears every notification, including those for devices other than
				// the connected one.
				mDlnaManagerCommon.onSsdpNotify(udn, connection);
			}

			// For other devices, a disconnect also removes the device from the native stack, and a
			// connect only updates the cache.
			if (currentRendererInfo == null || !udn.equalsIgnoreCase(currentRendererInfo.getUdn())) {
				if (!connection) {
					JNI_removeDevice(udn);
				}
				return;
			}

			// A disconnect for the current renderer while mIsConnectingRenderer is false stops
			// after this line, with nothing queued.
			currentRendererInfo.setAlive(connection);

			/* 接続処理中か、デバイスの出現時のみ */
			if (mIsConnectingRenderer || connection) {
				LogUtil.d("name=" + currentRendererInfo.getFriendlyName());

	            Message message = mEventHandler.obtainMessage();
	            message.obj = Boolean.valueOf(connection);

				if (connection) {
					mIsConnectingRenderer = true;
					/* 接続で１０秒タイマーの時は削除 */
					if (mEventHandler.hasMessages(CONNECTION_TIMEOUT_NOTIFY)) {
						// The removed message is a pending RENDERER_NOTIFY_FALSE, which has the
						// same value 1. Example: a disconnect at t=0 queues a drop for t=10 s, and
						// a reconnect at t=4 s removes it, so the renderer stays.
						mEventHandler.removeMessages(CONNECTION_TIMEOUT_NOTIFY);
					}
					currentRendererInfo.setExpired(false);

					/* 最新のRenderer情報で名称とIPアドレスを更新する */
					RendererInfo r = getRendererDetail(udn);
					// getRendererDetail also refreshes the cache. The plain by-UDN lookup is the
					// fallback when the detail fetch returns null.
					if (r == null) {
						r = JNI_getRendererByUdn(udn);
					}

					// Only the name and IP address are copied into the current object. The object
					// itself is kept, so the managers keep the same reference.
					if (r != null && r.getUdn().equalsIgnoreCase(currentRendererInfo.getUdn())) {
						currentRendererInfo.setFriendlyName(r.getFriendlyName());
						currentRendererInfo.setIpAddress(r.getIpAddress());
					}

					message.what = RENDERER_NOTIFY_TRUE;
	            	mEventHandler.sendMessage(message);
				} else {
					// Marked expired at once, while the drop itself waits for the delayed message.
					currentRendererInfo.setExpired(true);
					/* 切断で１０秒タイマー前の時は追加 */
					if (!mEventHandler.hasMessages(CONNECTION_TIMEOUT_NOTIFY)) {
						message.what = RENDERER_NOTIFY_FALSE;
		            	// Repeated disconnects within the 10 000 ms window queue only one message,
		            	// and the first one's deadline stands.
		            	mEventHandler.sendMessageDelayed(message, 10000);
					}
				}
			}
		}
	}

	/**
	 * RenderrNotifyを実行します。
	 *
	 * @param udn RendererのUDN
	 * @param connection 接続状態
	 */
	void onRendererNotify(String udn, boolean connection) {
        // Only packages the arguments and posts them, so onRendererNotifyImpl runs on the event
        // thread in arrival order.
        Message message = mEventHandler.obtainMessage();

		/* イベントスレッドで処理する */
		message.what = RENDERER_NOTIFY;
		message.obj = new RendererNotify(udn, connection);
		mEventHandler.sendMessage(message);
	}

	/**
	 * 通信のタイムアウトを検出します。
	 *
	 * @return タイマータスク
	 */
    Connection startConnectionTimeoutCount() {
        // The message is obtained from mEventHandler, but sending it through mTimerHandler makes
        // the timer handler its target, so it fires on the timer thread after 31 000 ms.
        Message message = mEventHandler.obtainMessage();
        message.what = CONNECTION_TIMEOUT_NOTIFY;
        message.obj = new Connection();
        mTimerHandler.sendMessageDelayed(message, CONNECTION_TIMEOUT);
		// The returned Connection is the token. Its flag turns false when the timeout fires, and
		// cancelConnectionTimeoutCount removes only the message carrying this object, so
		// overlapping counts are independent.
		return (Connection)message.obj;
    }

	/**
	 * 通信のタイムアウトを検出を停止します。
	 */
	void cancelConnectionTimeoutCount(Connection connection) {
		// Handler.removeMessages compares obj by identity, so only this count is cancelled.
		// Passing null would remove every pending connection timeout.
		mTimerHandler.removeMessages(CONNECTION_TIMEOUT_NOTIFY, connection);
    }

	/**
	 * スタンバイタイムを検出します。
	 */
    Connection startStanbyTimeoutCount() {
        Message message = mEventHandler.obtainMessage();
        message.what = STANDBY_TIMEOUT_NOTIFY;
        message.obj = new Connection();
        // Fires after 160 000 ms. Its value 2 equals RENDERER_NOTIFY, but the message sits in the
        // timer handler's queue, so EventHandler never sees it.
        mTimerHandler.sendMessageDelayed(message, STANDBY_TIMEOUT);
		return (Connection)message.obj;
    }

	/**
	 * スタンバイタイムを検出を停止します。
	 */
	void cancelStanbyTimeoutCount(Connection connection) {
		mTimerHandler.removeMessages(STANDBY_TIMEOUT_NOTIFY, connection);
    }

	/**
	 * Marks every cached entry whose UDN matches target, ignoring case. Null entries and null UDNs
	 * are skipped.
	 */
	private void setExpireRendererInfos(String target, boolean flag) {
		synchronized (mRendererInfosLock) {
			for (RendererInfo r : mRendererInfos) {
				if (r != null) {
					String udn = r.getUdn();
					if (udn != null) {
						if (udn.equalsIgnoreCase(target)) {
							r.setExpired(flag);
						}
					}
				}
			}
		}
	}
	/**
	 * Rendererを削除します
	 */
	void removeFromRendererList(RendererInfo renderer) {
		LogUtil.IN();
		synchronized (mRendererInfosLock) {
			// List.remove removes only the first element that RendererInfo.equals matches.
			this.mRendererInfos.remove(renderer);
		}
	}

	/**
	 * DLNAに対してIPアドレスのアドレスを設定値より送信します。
	 *
	 * @param deviceName DLNaのdeviceName
	 * @param ipaddress IPアドレス
	 * @param subnetmask サブネットマスク
	 */
    public static void setIpaddressInfo(String deviceName, String ipaddress, String subnetmask) {
    	// Static, so it can be called without a service instance. It goes straight to the native
    	// layer and does not update ipAddress or subnetMask.
    	JNI_setIpaddressInfo(deviceName, ipaddress, subnetmask);
    }

    /*************************************************************************
     * ADAPTER
     ************************************************************************/


    private class EventHandler extends Handler {

        EventHandler() {
            // Binds to mServiceLooper, so the instance must be constructed after that field is
            // set, as onCreate does.
            super(mServiceLooper);
        }

        @Override
        public void handleMessage(Message msg) {
        	// Dispatches values 0 to 4. Timeout messages never reach here because their target is
        	// the timer handler.
        	if (msg.what == RENDERER_NOTIFY_TRUE) {
        		LogUtil.d("sendRendererNotify, true");
        		mDlnaManagerCommon.onRendererNotify(true);

        	} else if (msg.what == RENDERER_NOTIFY_FALSE) {
        		// The flag gates the drop, so a second delayed RENDERER_NOTIFY_FALSE after the
        		// first finds it cleared and does nothing.
        		if (mIsConnectingRenderer) {
        			mIsConnectingRenderer = false;

    				LogUtil.d("sendRendererNotify, false");
    				// The device is removed from the native stack before setRenderer(null)
    				// switches the managers to virtual, and only then is the listener told.
    				RendererInfo r = getRenderer();
	        		if (r != null) {
	        			JNI_removeDevice(r.getUdn());
	        		}
	        		setRenderer(null);
	        		mDlnaManagerCommon.onRendererNotify(false);
        		}

        	} else if (msg.what == RENDERER_NOTIFY) {
        		RendererNotify notify = ((RendererNotify)msg.obj);
        		// Moves the native callback's work onto this thread.
        		onRendererNotifyImpl(notify.udn, notify.connection);
        	} else if (msg.what == DLNASERVICE_PAUSE) {
				pauseImpr();
        	} else if (msg.what == DLNASERVICE_RESUME) {
				resumeImpr();
        	}

        }
	}

	private class TimerHandler extends Handler {

		TimerHandler(Looper looper) {
			super(looper);
		}
		
        @Override
        public void handleMessage(Message msg) {
			// Order of the timeout handling: mark the current renderer and its cache entries
			// expired, drop the connection, remove the cache entries and the native device, then
			// notify the listener with what = 1.
			if (msg.what == CONNECTION_TIMEOUT_NOTIFY) {
				LogUtil.w("Connection Timeout !");
				((Connection)msg.obj).flag = false;
				String udn = null;
				// The renderer lock is held only to read the renderer, so it is not held when
				// setExpireRendererInfos takes the list lock.
				synchronized (AbsManagerImpl.mRendererLock) {
					if (mRendererInfo != null) {
						mRendererInfo.setExpired(true);
						udn = mRendererInfo.getUdn();
					}
				}
				if (udn != null) {
					setExpireRendererInfos(udn, true);
				}
				{
					// Runs setRenderer on the timer thread. The managers switch to virtual
					// variants before the listener hears of the timeout.
					setRenderer(null);
					synchronized (mRendererInfosLock) {
						for (Iterator<RendererInfo> it = mRendererInfos.iterator(); it.hasNext(); ) {
							RendererInfo r = it.next();
							if (r != null) {
								String _udn = r.getUdn();
								if (_udn != null) {
									// With no current renderer, udn is null and
									// equalsIgnoreCase(null) is false, so nothing is removed.
									if (_udn.equalsIgnoreCase(udn)) {
										it.remove();
										LogUtil.d("FriendlyName=" + r.getFriendlyName() + " is removed.");
									}
								}
							}
						}
					}
					JNI_removeDevice(udn);
					// Passes the message code 1, which lets the listener tell a connection timeout
					// from a standby timeout (2).
					mDlnaManagerCommon.onConnectionTimeout(msg.what);
				}
			} else if (msg.what == STANDBY_TIMEOUT_NOTIFY) {
				// The standby timeout marks the renderer expired and drops the connection, but
				// keeps the cache entries and the native device.
				LogUtil.w("Standby Timeout !");
				((Connection)msg.obj).flag = false;
				String udn = null;
				synchronized (AbsManagerImpl.mRendererLock) {
					if (mRendererInfo != null) {
						mRendererInfo.setExpired(true);
						udn = mRendererInfo.getUdn();
					}
				}
				if (udn != null) {
					setExpireRendererInfos(udn, true);
				}
				{
					// Passes the message code 2.
					setRenderer(null);
					mDlnaManagerCommon.onConnectionTimeout(msg.what);
				}
			}
        }

	}

	/**
	 * Carries one notification's arguments from the posting thread to the event thread.
	 */
	private static class RendererNotify {
        String udn;
        boolean connection;
        RendererNotify(String name, boolean connection) {
        	this.udn = name;
        	this.connection = connection;
        }

	}

	static class Connection {
		/**
		 * True until the timeout fires. It is volatile so that the timer thread's write is seen by
		 * other threads holding the token.
		 */
		volatile boolean flag = true;
	}

	/**
	 * デバイスの情報を全て取得します。
	 *
	 * @return RendererInfoのリスト
	 */
	private native RendererInfo[] JNI_getRendererList();

	/**
	 * 指定したIPアドレスで検索を行います。
	 *
	 * @param ip 検索対象
	 * @return RendererInfo
	 */
	private native RendererInfo JNI_getRendererByIp(String ip);

	/**
	 * 指定したUDNで検索を行います。
	 *
	 * @param udn 検索対象
	 * @return RendererInfo
	 */
	private native RendererInfo JNI_getRendererByUdn(String udn);

	/**
	 * 指定したUDNで検索を行います。
	 *
	 * @param udn 検索対象
	 * @return RendererInfo
	 */
	private native RendererInfo JNI_getRendererDetail(String udn);


	/**
	 * 指定したUDNで検索を行います。
	 *
	 * @param udn 検索対象
	 * @return RELOAD_RENDERERDETAIL_* のいずれかの値
	 */
	private native int JNI_reloadRendererDetail(String udn);

	private native String JNI_checkDeviceDescription(String udn, String url);

	private native void JNI_resume();

	private native void JNI_pause();

	/**
	 * Receives the service object itself.
	 */
	private native int JNI_start(Object activity);

	private native void JNI_stop();

	private native void JNI_searchDevice();
	private native void JNI_searchDeviceDMS();
	/**
	 * Called only from reloadRendererList, which ignores the returned int.
	 */
	private native int JNI_restart();


	/**
	 * Static, so both onCreate and the static setIpaddressInfo can call it.
	 */
	private static native void JNI_setIpaddressInfo(String deviceName, String ipaddress, String subnetmask);
	private native void JNI_removeDevice(String deviceName);

	public class DlnaManagerBinder extends Binder {
		/**
		 * Returns the running instance. Most of its methods are package-private, so only classes
		 * in this package can call them.
		 */
		public DlnaManagerService getService() {
			LogUtil.IN();
			return DlnaManagerService.this;
		}
	}



}
