/*
 * Drives the home screen of a remote control app. It binds to a DLNA manager service, takes the
 * selected renderer, creates a HomeControl and asks it for every zone's status. Replies are
 * counted down, and only the last reply of a round refreshes the views, places any pending
 * favorite call and may switch to a control view. Each status-change callback first updates the
 * shared ZoneStatus in HomeStatusHolder and then delegates to the superclass. A lost connection, a
 * missing renderer or a null zone status sends the user to Setup with request code 1000. Returned
 * results and intent extras set one-shot flags that the next bind or status round consumes.
 */
package com.zendanor.remoteapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.AppPreferences;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.CommonTitlebar;
import com.zendanor.remoteapp.views.ControlScreen;
import com.zendanor.remoteapp.views.HomeScreen;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.views.HomeViewFlipper;
import com.zendanor.remoteapp.views.ZoneViewFlipper;
import com.zendanor.remoteapp.vtuner.ControlvTuner;
import com.zendanor.remoteapp.widget.ActivityEx;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onResume binds the service and onPause releases control and unbinds. Binding continues
 * asynchronously through onBindService and the runnables posted from it.
 */
public class Home extends ActivityEx {

	private DlnaManagerCommon mManagerCommon = null;
	private HomeControl mHomeControl = null;
	private RendererInfo mRendererInfo = null;
	private DialogManager mDialogManager = null;
	private Dialog mDialog = null;
	/**
	 * Volatile because the Timer thread in goToDeviceListView reads it. It is set true at the end
	 * of the bind runnable and in the early-exit branches of onBindService, and cleared by
	 * onUnbindService.
	 */
	private volatile boolean mIsBound = false;
	/**
	 * True only while control is handed to Setup. If the bind runnable sees it set, it treats the
	 * bind as an exit.
	 */
	private boolean mIsRestart = false;
	/**
	 * One-shot flag, consumed once a full round of zone statuses has arrived.
	 */
	private boolean mIsAutoChanging = false;
	private boolean mIsNetUsbBack = false;
	private boolean mIsToDeviceList = false;
	/**
	 * Zone status replies still expected in the current round. requestZoneStatus sets it to the
	 * zone count, and each processed reply decrements it. At zero, further replies only reach the
	 * superclass.
	 */
	private int mZoneStatusWaitingCount = 0;
	private boolean mIsForeground = false;
	private boolean mIsGotoFavoriteList = false;

	/**
	 * Set in onPause so the next bind runs the renderer detail reload check instead of binding
	 * directly. onCreate and onActivityResult clear it.
	 */
	private boolean mNeedReloadCheck = false;

	Handler mHandler = new Handler();

	/**
	 * Maps zone number to its selected function for the current round. requestZoneStatus clears it
	 * and each reply fills it.
	 */
	private Map<Integer, String> mFunctionList = new HashMap<Integer, String>();

	private ZoneViewFlipper.ZoneView mInitZone = ZoneViewFlipper.ZoneView.ZONE_VIEW_NON;

	private HomeViewFlipper mHomeViewFlipper;
	private ZoneViewFlipper mZoneViewFlipper;
	private HomeScreen mHomeScreen;
	private ControlScreen mControlScreen;

	public static final String INTENT_EXTRA_INIT_ZONE = "extra_init_zone";
	public static final String INTENT_EXTRA_POWEROFF_NETSTANDBY = "extra_power_netstandby";
	public static final String INTENT_EXTRA_NETUSB_BACK = "extra_netusb_back";

	/**
	 * Favorite index taken from a "fav_call" extra. It is called once all zone statuses arrive,
	 * and unInitControl resets it.
	 */
	private  int mFavCallIndex = INVALID_FAV_INDEX;
	private static final int INVALID_FAV_INDEX = -1;
	private TransparentProgressDialog mProgressDialog = null;

	@Override
	public void onBindService() {
		LogUtil.IN();

		// The activity may have left the foreground before the bind completed. In that case the
		// service is released at once and nothing else runs.
		if (!mIsForeground) {
			mManagerCommon.unbindService();
			return;
		}

		RendererInfo renderer = mManagerCommon.getRenderer();
		CommonTitlebar title = (CommonTitlebar) mHomeScreen.findViewById(R.id.common_titlebar);
		if (null != title) {
			title.refresh(mManagerCommon);
		}

		// With no renderer, or a non-negative model type, the Wi-Fi state decides the path. Wi-Fi
		// that is neither enabling nor enabled releases control and shows the startup confirm
		// dialog. mIsBound is set so that onPause still unbinds.
		if ((null == renderer) || (0 <= renderer.getModelType())) {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			int state = wifi.getWifiState();
			if ((WifiManager.WIFI_STATE_ENABLING != state) && (WifiManager.WIFI_STATE_ENABLED != state)) {

				unInitControl();
				if (null == mDialogManager) {
					mDialogManager = new DialogManager(this);
				}

				mDialogManager.createConfirmDialog(DialogManager.Confirm.CONFIRM_STARTUP, onConfirmDialog);
				mDialogManager.show();
				mIsBound = true;
				return;
			} else {

				// A changed SSID reloads the renderer list and opens Setup. With an unchanged
				// SSID, model type 0 stops here, while a null renderer falls through to the normal
				// bind.
				if(isSSIDChanged(AppPreferences.getLastSSID(getApplicationContext()))){
					mIsBound = true;
					mManagerCommon.reloadRendererList();
					startActivity(new Intent(getApplicationContext(), Setup.class));
					return;
				} else {
					if ((null != renderer)&&(0 == renderer.getModelType())) {
						mIsBound = true;
						return;
					}
				}
			}
		}

		// After a pause, the reload check runs in place of a direct bind. It receives
		// mOnDMRDetailChangeRunnuble for the changed case and mOnBindRunnuble for its other two
		// callbacks.
		if (mNeedReloadCheck) {
			executeCheckDMRDetailReloadTask(mManagerCommon, mManagerCommon.getRenderer(),
					mOnDMRDetailChangeRunnuble, mOnBindRunnuble, mOnBindRunnuble);
			mNeedReloadCheck = false;
			return;
		}

		if (mIsToDeviceList) {
			mHomeViewFlipper.goToDeviceListView();
			mIsToDeviceList = false;
		}

		// Posted rather than called, so the bind work runs on the main looper after this callback
		// returns.
		mHandler.post(mOnBindRunnuble);
	}

	/**
	 * Shows a progress dialog, then after 3000 ms on the Timer's own thread opens Setup's device
	 * list with request parameter 1001. If still bound, it also drops the current renderer from
	 * the list and clears it.
	 */
	public void goToDeviceListView(){
		LogUtil.d("goToDeviceListView");
		showProgressDialog();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling ends the Timer thread after this single run.
				timer.cancel();
				dismissProgressDialog();
				Intent intent = new Intent(Home.this, Setup.class);
				intent.putExtra("req_view",
						Setup.SetupViews.VIEW_S07_DEVICE_LIST);
				intent.putExtra("req_param",
						1001);

				// The activity start is skipped while finishing, but the renderer cleanup below
				// still runs.
				if(!isFinishing()){
					startActivity(intent);
				}

				HomeStatusHolder.setFunctionExecuting(false);
				if (!mIsBound) {
					return;
				}
				RendererInfo render = mManagerCommon.getRenderer();
				mManagerCommon.removeFromRendererList(render);
				mManagerCommon.setRenderer(null);
			}
		}, 3000);
	}

	@Override
	public void onUnbindService() {
		LogUtil.IN();
		mIsBound = false;
	}

	@Override
	public void onConnectionChanged(boolean isConnected) {
		super.onConnectionChanged(isConnected);
		LogUtil.d("connection="+isConnected);

		// On disconnect: return to the home view, release control and open Setup with code 1000.
		// On reconnect: replace the progress dialog and start a new round of zone status requests.
		if (!isConnected) {
			if (!mHomeViewFlipper.isShowHome()) {
				mHomeViewFlipper.showHome();
			}
			mIsRestart = true;
			unInitControl();
			Intent intent = new Intent(Home.this, Setup.class);
			startActivityForResult(intent, 1000);
			mIsRestart = false;

		} else {
			// The dialog is nulled only if it was showing; in both cases a new one replaces it
			// below.
			if (null != mDialog) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			mDialog = new TransparentProgressDialog(Home.this);
			mDialog.setCancelable(true);
			mDialog.show();
			requestZoneStatus();
		}
	}

	@Override
	public void onPowerChanged(int zone, int mode) {
		// Unknown zones are logged and stop here, so the superclass is not notified. The same
		// pattern holds for the other per-zone callbacks.
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone);
		if (null == zoneStatus) {
			LogUtil.w("ZoneStatus[" + zone + "] is null");
			return;
		}
		zoneStatus.setPower(mode);
		if (mControlScreen != null){
			// Power mode 1 or 2 on the zone shown in the control screen returns to the home view.
			if ((mControlScreen.getZoneNo() == zone) && ((mode == 2) || (mode == 1))) {
				mHomeViewFlipper.showHome();
			}
		}
		// Only zone 1 refreshes its source control on a power change.
		if (zone == 1) {
			mHomeScreen.setSourceControl(zone, zoneStatus.getSelectedFunction());
		}
		super.onPowerChanged(zone, mode);
	}

	@Override
	public void onZoneNameChanged(int zone, String name) {
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone);
		if (null == zoneStatus) {
			LogUtil.w("ZoneStatus[" + zone + "] is null");
			return;
		}
		zoneStatus.setName(name);

		super.onZoneNameChanged(zone, name);
	}

	@Override
	public void onVolumeChanged(int zone, float volume) {
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone);
		if (null == zoneStatus) {
			LogUtil.w("ZoneStatus[" + zone + "] is null");
			return;
		}
		zoneStatus.getVolumeStatus().setVolume(volume);

		super.onVolumeChanged(zone, volume);
	}

	@Override
	public void onVolumeDispChanged(int zone, int mode) {
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone);
		if (null == zoneStatus) {
			LogUtil.w("ZoneStatus[" + zone + "] is null");
			return;
		}
		zoneStatus.getVolumeStatus().setVolumeDisplay(mode);

		super.onVolumeDispChanged(zone, mode);
	}

	@Override
	public void onMuteChanged(int zone, boolean mute) {
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone);
		if (null == zoneStatus) {
			LogUtil.w("ZoneStatus[" + zone + "] is null");
			return;
		}
		zoneStatus.getVolumeStatus().setMute(mute);

		super.onMuteChanged(zone, mute);
	}

	@Override
	public void onRestorerModeChanged(int mode) {
		// Restorer, surround, digital out and MDAX state is stored on zone 1 only.
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(1);
		if (null == zoneStatus) {
			LogUtil.w("MainZoneStatus is null");
			return;
		}
		zoneStatus.setRestorerMode(mode);

		super.onRestorerModeChanged(mode);
	}

	@Override
	public void onSurroundChanged(String mode) {
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(1);
		if (null == zoneStatus) {
			LogUtil.w("MainZoneStatus is null");
			return;
		}
		zoneStatus.setSurroundMode(mode);

		super.onSurroundChanged(mode);
	}

	@Override
	public void onDigitalOutChanged(boolean mode) {
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(1);
		if (null == zoneStatus) {
			LogUtil.w("MainZoneStatus is null");
			return;
		}
		zoneStatus.setDigitalOut(mode);

		super.onDigitalOutChanged(mode);
	}

	@Override
	public void onMdaxChanged(int mode) {
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(1);
		if (null == zoneStatus) {
			LogUtil.w("MainZoneStatus is null");
			return;
		}
		zoneStatus.setMDax(mode);

		super.onMdaxChanged(mode);
	}

	@Override
	public void onInputFunctionSelected(int zone, String function) {
		LogUtil.d("zone=" + zone + ", function=" + function);
		ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone);
		if (null == zoneStatus) {
			LogUtil.w("ZoneStatus[" + zone + "] is null");
			return;
		}
		zoneStatus.setSelectedFunction(function);
		HomeStatusHolder.setZoneStatus(zone, zoneStatus);

		super.onInputFunctionSelected(zone, function);
	}

	@Override
	public void onZoneStatusObtained(int zone, ZoneStatus zoneStatus) {
		LogUtil.d("zone=" + zone);


		// A null reply restarts from Setup. Otherwise the reply is compared with the held status,
		// and a function change takes precedence. Power is compared only when the function is
		// unchanged. Example: held function A, power 1; reply function B, power 2. Only
		// onInputFunctionSelected fires, and the new power arrives when the reply is stored below.
		if (null == zoneStatus) {
			restartFromSetup();
			return;
		}
		else{
			ZoneStatus status = HomeStatusHolder.getZoneStatus(zone);
			if (null != status) {
				String preFunction = status.getSelectedFunction();
				String nextFunction = zoneStatus.getSelectedFunction();

				if ((null != preFunction) && (null != nextFunction) && (!preFunction.equals(nextFunction))) {
					onInputFunctionSelected(zone, nextFunction);
				} else {
					int prePower = status.getPower();
					int nextPower = zoneStatus.getPower();
					if (prePower != nextPower) {
						onPowerChanged(zone, zoneStatus.getPower());
					}
				}
			}

			if(status!=null){
				// A reply with an empty or missing selected function is replaced by the previously
				// held status, so a blank function never overwrites a known one.
				String selectedFunction = zoneStatus.getSelectedFunction();
				if(selectedFunction == null || "".equalsIgnoreCase(selectedFunction)){
					LogUtil.w("illegal zoneStatus!");
					zoneStatus = status;
				}
			}
		}

		super.onZoneStatusObtained(zone, zoneStatus);
		// A reply with no round outstanding goes only to the superclass.
		if (0 == mZoneStatusWaitingCount) {
			return;
		}

		if (null == zoneStatus) {
			return;
		}

		if (null != mHomeControl) {
			mHomeControl.setZoneStatus(zone, zoneStatus);
		}
		HomeStatusHolder.setZoneStatus(zone, zoneStatus);

		String function = zoneStatus.getSelectedFunction();
		if (1 == zone) {
			String mainFunc = function;
			// Main zone only: the shortcut matching its function is published through
			// HomeStatusHolder.
			HomeStatusHolder.setShortcutInfo(mRendererInfo.getShortcutByFunctionName(zone, 4, mainFunc));
		}
		mFunctionList.put(zone, function);

		// Only the last reply of a round continues. With two zones, the first reply takes the
		// count from 2 to 1 and returns; the second takes it from 1 to 0 and proceeds.
		mZoneStatusWaitingCount--;

		if (0 != mZoneStatusWaitingCount) {
			return;
		}

		// A pending favorite is called only after every zone has reported, then cleared.
		if (INVALID_FAV_INDEX != mFavCallIndex) {
			mHomeControl.callFavorite(mFavCallIndex);
			mHomeViewFlipper.calledFavoriteStation();
			mFavCallIndex = INVALID_FAV_INDEX;
		}

		// Uses the renderer's control zone while the multi-zone view is shown, otherwise zone 1.
		int targetZone = (true == mZoneViewFlipper.isShowMulti())?
				mRendererInfo.getControlZone() : 1;

		ZoneStatus mainZoneStatus = HomeStatusHolder.getZoneStatus(1);
		if (null == mainZoneStatus) {
			LogUtil.w("MainZoneStatus is null");
			return;
		}
		String mainFunc = mainZoneStatus.getSelectedFunction();

		if (mIsBound) {

			mHomeViewFlipper.updateStatus(mManagerCommon);

			// Each collected zone gets its source control refreshed. If the target zone's power is
			// 1 or 2, the home view is shown. A zone with no held status ends the method here,
			// skipping the monitoring, auto-change and dialog steps below.
			for (Map.Entry<Integer, String> entry : mFunctionList.entrySet()) {
				int key = entry.getKey().intValue();
				ZoneStatus zone2 = HomeStatusHolder.getZoneStatus(key);
				mHomeScreen.setSourceControl(key, entry.getValue());
				if(zone2==null)return;
				if (key == targetZone) {
					int zonePower = zone2.getPower();
					if ((zonePower == 1) || (zonePower == 2)) {
						mHomeViewFlipper.showHome();
					}
				}
			}
		}

		// While a control view is shown, monitoring is narrowed to the target zone.
		if (mHomeViewFlipper.isShowControl()) {
			int[] zoneArray = new int[] { targetZone };
			HomeControl homeControl = HomeStatusHolder.getHomeControl();
			homeControl.setMonitoringZone(zoneArray);
		}

		// Auto-change wins over the net/USB return; each flag is cleared after use. View changes
		// are enabled first so the flipper may switch.
		if (mIsAutoChanging || mIsNetUsbBack) {
			LogUtil.d("AutoChanging : TargetZone="+ targetZone);
			HomeStatusHolder.setViewChangeable(true);
			if (mIsAutoChanging) {
				mHomeViewFlipper.showControlOrDlna(targetZone, mainFunc,
						false);
				mIsAutoChanging = false;
			} else if (mIsNetUsbBack) {
				mHomeViewFlipper.showNetUsbControlDirect(targetZone);
				mIsNetUsbBack = false;
			}
		}
		// The progress dialog from the bind runnable or reconnect closes once the round completes.
		if ( mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();

		LogUtil.IN();

		// The function-changed and net/USB-back extras are exclusive; the first one present is
		// used.
		mIsAutoChanging = false;
		mIsNetUsbBack = false;
		Intent intent = getIntent();
		if (intent.hasExtra("fucntion_changed")) {
			Bundle extras = intent.getExtras();
			mIsAutoChanging = extras.getBoolean("fucntion_changed");
		} else if (intent.hasExtra(INTENT_EXTRA_NETUSB_BACK)) {
			Bundle extras = intent.getExtras();
			mIsNetUsbBack = extras.getBoolean(INTENT_EXTRA_NETUSB_BACK);
		}

		if (intent.hasExtra("fav_call")) {
			Bundle extras = intent.getExtras();
			String callIndex = extras.getString("fav_call");
			if (null!=callIndex){
				// Integer.valueOf throws NumberFormatException on a non-numeric string.
				mFavCallIndex = Integer.valueOf(callIndex);
			}
		}

		mManagerCommon = new DlnaManagerCommon(getApplicationContext(), this);
		getViewsInstance();
		// Initial dialog object built with the application context. Later rounds replace it with
		// activity-context dialogs.
		mDialog = new TransparentProgressDialog(getApplicationContext());
		HomeStatusHolder.setHome(this);

		// Callers get RESULT_CANCELED unless something sets another result.
		setResult(RESULT_CANCELED);

		if (intent.hasExtra(INTENT_EXTRA_INIT_ZONE)) {
			Bundle extras = intent.getExtras();
			mInitZone = (ZoneViewFlipper.ZoneView) extras.getSerializable(INTENT_EXTRA_INIT_ZONE);
			if (ZoneViewFlipper.ZoneView.ZONE_VIEW_NON != mInitZone) {
				mZoneViewFlipper.setCurrentDisplayZone(mInitZone);
			}
		}

		if (intent.hasExtra(INTENT_EXTRA_POWEROFF_NETSTANDBY)) {
			// An explicit false requests the device list on the next bind. A missing value
			// defaults to true and changes nothing.
			if (!intent.getBooleanExtra(INTENT_EXTRA_POWEROFF_NETSTANDBY, true)) {
				mIsToDeviceList = true;
			}
		}

		if (mIsNetUsbBack) {
			mHomeViewFlipper.showNetUsbControlDirectPreparation();
		}

		// A fresh start binds normally instead of running the reload check.
		mNeedReloadCheck = false;
	}

	private void setContentView() {
		setContentView(R.layout.home);
	}

	/**
	 * Does not call super, so the default restoration of saved view state is skipped.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
	}

	@Override
	public void onResume() {
		LogUtil.d("onResume");
		super.onResume();

		LogUtil.IN();

		HomeStatusHolder.setFunctionExecuting(false);

		// The bind result arrives later through onBindService, which checks mIsForeground.
		if (false == mIsBound) {
			mManagerCommon.bindService();
		}

		setFlagOnPaused(false);
		mIsForeground = true;
	}

	@Override
	public void onPause() {
		LogUtil.IN();

		onPaused();
		unInitControl();
		// The next bind will run the reload check. If a pending reload task was cancelled,
		// mIsBound is forced true so that the unbind below runs.
		mNeedReloadCheck = true;
		if (cancelCheckDMRDetailReloadTask()) {
			mIsBound = true;
		}
		dismissProgressDialog();

		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		
		// Unbinds only when bound; onUnbindService then clears the flag.
		if(mIsBound)
			mManagerCommon.unbindService();
		
		mIsForeground=false;
		HomeStatusHolder.setFunctionExecuting(false);
		super.onPause();
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroy() {
		LogUtil.IN();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		long timeStart = System.currentTimeMillis();
		LogUtil.e("onConfigurationChanged : " + timeStart);
		super.onConfigurationChanged(newConfig);
		// The time spent on the orientation change is logged.
		changeOrientation();
		long timeSpent = System.currentTimeMillis() - timeStart;
		LogUtil.e("onConfigurationChanged : " + timeSpent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("RequestCode="+requestCode+" ResultCode="+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity cancels the reload check, so the next bind takes the normal path.
		mNeedReloadCheck = false;

		// Setup result: the zone view is reset. A "device_changed" value of 2 opens DlnaControl
		// for the current zone and finishes this activity.
		if (1000 == requestCode) {
			mZoneViewFlipper.initCurrentView();
			if ((RESULT_OK == resultCode) && (data.hasExtra("device_changed"))) {
				Bundle extras = data.getExtras();
				int FLAG_CHANGE_ZONE = 2;
				if (extras.getInt("device_changed") == FLAG_CHANGE_ZONE) {
					unInitControl();
					startActivity(DlnaControl
							.getIntentForDlnaContol(this, mZoneViewFlipper
									.getCurrentZoneView(), 0));

					finish();
					return;
				}
			}
		} else if (1001 == requestCode) {
			// Same as for 1000, except the zone view is reset only when the value is not 2.
			if ((RESULT_OK == resultCode) && (data.hasExtra("device_changed"))) {
				Bundle extras = data.getExtras();
				int FLAG_CHANGE_ZONE = 2;
				if (extras.getInt("device_changed") == FLAG_CHANGE_ZONE) {
					unInitControl();
					startActivity(DlnaControl
							.getIntentForDlnaContol(this, mZoneViewFlipper
									.getCurrentZoneView(), 0));

					finish();
					return;
				} else {
					mZoneViewFlipper.initCurrentView();
				}
				return;
			}
		} else if (2000 == requestCode) {
			// Playback-style result: the branches are exclusive and the first match wins. The
			// order is function changed (auto-change), result code 3000 (device list when net
			// standby is false), favorite call, renderer reload, and favorite list. Reload value 0
			// only resets the view; value 1 also restarts from Setup.
			if (RESULT_OK == resultCode && data != null && data.hasExtra("fucntion_changed")) {
				Bundle extras = data.getExtras();
				boolean wasChanged = extras.getBoolean("fucntion_changed");
				if (wasChanged) {
					mIsAutoChanging = true;
				}
			}
			else if(3000 == resultCode){
				mIsAutoChanging = false;
				if(data != null && !data.getBooleanExtra("poweroff_netstandby", true)) {
					mIsToDeviceList = true;
				}
			}
			else if ((null != data) && (data.hasExtra("fav_call")))
			{
				Bundle extras = data.getExtras();
				String callIndex = extras.getString("fav_call");
				if (null!=callIndex){
					mFavCallIndex = Integer.valueOf(callIndex);
					mHomeViewFlipper.showHome();
				}

			} else if ((null != data) && (data.hasExtra("reload_renderer"))) {
				Bundle extras = data.getExtras();
				int reloadSetting = extras.getInt("reload_renderer");
				LogUtil.d("Playback.RELOAD_RENDERER="+reloadSetting);
				switch (reloadSetting) {
				case 0: {
					mZoneViewFlipper.initCurrentView();
					if (mHomeViewFlipper.isShowControl()) {
						mHomeViewFlipper.showHome();
					}
					break;
				}
				case 1: {
					mZoneViewFlipper.initCurrentView();
					if (mHomeViewFlipper.isShowControl()) {
						mHomeViewFlipper.showHome();
					}
					restartFromSetup();
					break;
				}
				}
			} else if (RESULT_OK == resultCode && data != null
					&& data.hasExtra("goto_favoritelist")) {
				if (data.getBooleanExtra("goto_favoritelist", false)) {
					mHomeViewFlipper.showHome();
					mIsGotoFavoriteList = true;
				}
			}
			if(mHomeViewFlipper.isShowControl()){
				// A vTuner control being shown is told it came back from playback.
				if(mControlScreen.getChildAt(0).getId() == R.id.control_vtuner){
					((ControlvTuner) mControlScreen.getChildAt(0)).setPlaybackFlag(true);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.IN();

		boolean ret = false;
		// Back in a control view is consumed. Net/USB, dock and vTuner controls handle it
		// themselves; any other control returns to the home view. Back on the home view falls
		// through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HomeStatusHolder.setFunctionExecuting(false);
			if (mHomeViewFlipper.isShowControl()) {
				if ((mControlScreen.getChildAt(0).getId() == R.id.control_netusb)
						|| (mControlScreen.getChildAt(0).getId() == R.id.control_dock)
						|| (mControlScreen.getChildAt(0).getId() == R.id.control_vtuner)) {
					mControlScreen.getChildAt(0).onKeyDown(keyCode, event);
				} else {
					mHomeViewFlipper.showHome();
				}
				ret = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu is forwarded to the shown control, which decides whether it is consumed.
			if (mHomeViewFlipper.isShowControl()) {
				ret = mControlScreen.getChildAt(0).onKeyDown(keyCode, event);
			}
		}

		if (ret) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Also called after a view rearrangement, so the fields point at the newly inflated views.
	 */
	private void getViewsInstance() {
		mHomeViewFlipper = (HomeViewFlipper) findViewById(R.id.home_flipper);
		mHomeScreen = (HomeScreen) findViewById(R.id.homescreen);
		mZoneViewFlipper = (ZoneViewFlipper) mHomeScreen.findViewById(R.id.zoneinfo_flipper);
		mControlScreen = (ControlScreen) findViewById(R.id.controlscreen);
	}

	/**
	 * Drops any pending favorite and releases HomeControl. The next bind runnable creates a fresh
	 * one.
	 */
	private void unInitControl() {
		setFlagOnPaused(true);
		mFavCallIndex = INVALID_FAV_INDEX;

		if(mHomeControl != null){
			LogUtil.d("HOME control uninit.");
			mHomeControl.unInit();
			mHomeControl = null;
		}

	}

	/**
	 * Zones are numbered 1 to the renderer's zone count. With no renderer, nothing is requested
	 * and the count is left as it was.
	 */
	private void requestZoneStatus() {
		if (null == mRendererInfo) {
			return;
		}

		mFunctionList.clear();
		mZoneStatusWaitingCount = mRendererInfo.getZoneCount();
		if (null != mHomeControl) {
			for (int zone = 1; zone <= mZoneStatusWaitingCount; zone++) {
				mHomeControl.requestZoneStatus(zone, true);
			}
		}
	}

	private void restartFromSetup() {
		mIsRestart = true;
		unInitControl();
		Intent intent = new Intent(Home.this, Setup.class);
		startActivityForResult(intent, 1000);
		mIsRestart = false;
	}

	/**
	 * Runs when the renderer detail changed. If away from the home view, it resets the zone view
	 * and goes home; if already home in the multi-zone view, it switches to single. Either way it
	 * then binds.
	 */
	private Runnable mOnDMRDetailChangeRunnuble = new Runnable() {

		@Override
		public void run() {
			LogUtil.d("mOnDMRDetailChangeRunnuble");
			if (!mHomeViewFlipper.isShowHome()) {
				mZoneViewFlipper.initCurrentView();
				mHomeViewFlipper.showHome();
			} else if (mZoneViewFlipper.isShowMulti()) {
				mZoneViewFlipper.showSingle();
			}
			mHandler.post(mOnBindRunnuble);

		}

	};

	/**
	 * Unless restarting, replaces the progress dialog and takes the current renderer. It creates
	 * HomeControl once and shares it through HomeStatusHolder, then starts a status round and
	 * applies sound setting 160000. A missing renderer, or a restart in progress, sends the user
	 * to Setup with code 1000. mIsBound ends true on every path.
	 */
	private Runnable mOnBindRunnuble = new Runnable() {

		@Override
		public void run() {
			LogUtil.d("mOnBindRunnuble");
			boolean isExit = false;
			if (mIsRestart) {
				isExit = true;
			} else {
				if (null != mDialog) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
				}
				mDialog = new TransparentProgressDialog(Home.this);
				mDialog.setCancelable(true);
				mDialog.show();
				mRendererInfo = mManagerCommon.getRenderer();

				if(mHomeControl==null){
					mHomeControl = mManagerCommon.createHomeControl(Home.this);
					HomeStatusHolder.setHomeControl(mHomeControl);
				}

				mZoneStatusWaitingCount = 0;

				if (null == mRendererInfo) {
					isExit = true;
					LogUtil.w("RendererInfo is null.");
				} else {
					requestZoneStatus();
				}
				SoundEffect.setSetting(SettingControl.getInstance()
						.getApplicationSettings(160000));
			}

			if(isExit){
				mIsRestart = true;
				unInitControl();
				Intent intent = new Intent(Home.this, Setup.class);
				startActivityForResult(intent,	1000);
				mIsRestart = false;
			}

			// A favorite list requested by a returning activity is displayed here, once.
			if (mIsGotoFavoriteList) {
				mZoneViewFlipper.dispFavorite();
				mIsGotoFavoriteList = false;
			}

			mIsBound = true;

		}

	};
	/**
	 * Ignored until the bind has completed.
	 */
	public void showGridIconList() {
		if(mIsBound)
			mZoneViewFlipper.showGridIconList();
		else
			LogUtil.w("mIsBound : false");
	}

	/**
	 * With no stored SSID, the current SSID is stored and reported as unchanged. A null current
	 * SSID counts as changed. Otherwise the two are compared exactly: stored "A" against current
	 * "B" gives true. The stored value is not updated when they differ.
	 */
	private boolean isSSIDChanged(String lastSSID){

		Context context = getApplicationContext();

		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String currentSSID = info.getSSID();

		boolean isSSIDChanged = false;

		if(lastSSID==null){
			AppPreferences.setLastSSID(context,currentSSID);
		} else {
			if(currentSSID==null){
				isSSIDChanged = true;
			} else {
				if(lastSSID.contentEquals(currentSSID)){
					isSSIDChanged = false;
				} else {
					isSSIDChanged = true;
				}
			}
		}

		return isSSIDChanged;
	}



  ////////// Progress Dialog //////////
	protected void showProgressDialog(){
		// Any existing progress dialog is replaced, so at most one is held.
		dismissProgressDialog();
		mProgressDialog = new TransparentProgressDialog(this);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog(){
		// Safe to call repeatedly; it does nothing when no dialog is held.
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}


  ///////////////////////////////////////////////
	// Dialog Process
  ///////////////////////////////////////////////

	private android.content.DialogInterface.OnClickListener onConfirmDialog =
		new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positive picks the demo renderer with the highest priority and opens Setup's
				// demo mode view. The strict comparison keeps the earliest on ties, so priorities
				// [1, 3, 3] select index 1. If every priority is at most -4, index 0 is used.
				// Negative finishes the activity.
				unInitControl();
				if (DialogInterface.BUTTON_POSITIVE == which) {
					RendererInfo[] renderes = DemoRenderer.getDemoRendererList(Home.this);
					int priority = -4;
					int set = 0;
					for (int i = 0; i < renderes.length; i++) {
						int nowpriority = renderes[i].getPriority();
						if (priority < nowpriority) {
							priority = nowpriority;
							set = i;
						}
					}

					mManagerCommon.setRenderer(renderes[set]);
					Intent intent = new Intent(Home.this, Setup.class);
					intent.putExtra("req_view",
							Setup.SetupViews.VIEW_S12_DEMO_MODE);
					startActivityForResult(intent,
							1000);
				} else if (DialogInterface.BUTTON_NEGATIVE == which) {
					finish();
				}
			}
		};

		@Override
		public void onPreViewRearrange(SaveStates states){
			LogUtil.d("onPreViewRearrange");
			super.onPreViewRearrange(states);
		}

		@Override
		public void onPostViewRearrange(SaveStates states) {
			LogUtil.d("onPostViewRearrange");

			getViewsInstance();
			super.onPostViewRearrange(states);

			if(mIsBound && mZoneStatusWaitingCount==0){
				mHomeViewFlipper.updateStatus(mManagerCommon);
				requestZoneStatus();
			}
		}

		@Override
		public void doChangeOrientataion(){
			long lTime = System.currentTimeMillis();
			LogUtil.d("doChangeOrientataion start: "+lTime);

			setContentView();
			long timeSpent = System.currentTimeMillis() - lTime;
			LogUtil.d("doChangeOrientataion end: "+timeSpent);
		}
}
