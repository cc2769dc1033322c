/*
 * Hosts the media-server browsing screens (server list, content list, playlist, search results) in
 * one container and swaps them by inflating a fresh layout each time. Earlier screen states are
 * kept on a stack for back navigation; the stack is saved through the content player control on
 * pause and reloaded the first time a screen is built. Binding starts in onResume through
 * DlnaManagerCommon. onBindService then either runs a reload check or posts mOnBindRunnuble, which
 * either builds the screen at once or first requests the zone status and builds it in
 * onZoneStatusObtained. Power off in this zone, some input changes and several results from Setup
 * or Playback all release the controls, open Home and finish.
 */
package com.zendanor.remoteapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.zendanor.remoteapp.dlnacontrol.CommonDlnaLayout;
import com.zendanor.remoteapp.dlnacontrol.CommonDlnaLayout.State;
import com.zendanor.remoteapp.dlnacontrol.DlnaContentList;
import com.zendanor.remoteapp.dlnacontrol.DlnaServerList;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.dlnacontrol.DlnaTab;
import com.zendanor.remoteapp.dlnacontrol.DlnaTabListener;
import com.zendanor.remoteapp.dlnacontrol.DlnaTitlebar;
import com.zendanor.remoteapp.dlnacontrol.DlnaTitlebar.ButtonPosition;
import com.zendanor.remoteapp.dlnacontrol.SearchList;
import com.zendanor.remoteapp.playlist.Playlist;
import com.zendanor.remoteapp.playlist.PlaylistViewBase.PlaylistScreenMode;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.ContentPlayerListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.ServerInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetworkShortcutInfo;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.views.LeftRightButtons.ButtonType;
import com.zendanor.remoteapp.views.LeftRightButtonsListener;
import com.zendanor.remoteapp.views.PowerOnOffView;
import com.zendanor.remoteapp.views.SettingButtonView;
import com.zendanor.remoteapp.views.VolumeControl;
import com.zendanor.remoteapp.views.ZoneViewFlipper.ZoneView;
import com.zendanor.remoteapp.widget.ActivityEx;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;
import java.util.Stack;

public class DlnaControl extends ActivityEx {

	/**
	 * Set by changeScreen to a name for the screen now shown; it stays empty until the first
	 * screen change.
	 */
	public static String GAmServerScreenName = "";
	/**
	 * Extra keys written by getIntentForDlnaContol and read back in onCreate.
	 */
	private static String INTENT_EXTRA_CURRENT_ZONEVIEW = "INTENT_EXTRA_CURRENT_ZONEVIEW";
	private static String INTENT_EXTRA_TOPLAYBACK = "INTENT_EXTRA_TOPLAYBACK";
	private static String INTENT_EXTRA_ZONE = "INTENT_EXTRA_ZONE";

	private static Tracker tracker;
	private DlnaManagerCommon mManagerCommon = null;
	private ContentPlayerControl mContentPlayerControl = null;
	/**
	 * The listener callbacks ignore events while this is false. Some paths force it true without a
	 * bind callback so that onPause still calls unbindService.
	 */
	private volatile boolean mIsBound = false;

	private HomeControl mHomeControl;
	private VolumeControl mVolumeControl;

	public enum ScreenMode {
		NONE,
		SERVER_LIST,
		CONTENT_LIST,
		PLAY_LIST,
		SEARCH_RESULT
	}

	public DlnaTitlebar mTitlebar = null;
	public DlnaTab mDlnaTab = null;
	private SettingButtonView mSettingButton = null;
	private PowerOnOffView mPowerOnOff = null;
	private RelativeLayoutEx mDlnaContainer = null;
	/**
	 * Holds the states of screens left behind. changeScreen pushes the outgoing screen's state
	 * unless it is restoring one, and doBackAction pops.
	 */
	private Stack<CommonDlnaLayout.State> mScreenHistory = new Stack<CommonDlnaLayout.State>();
	private CommonDlnaLayout mCurrentScreen = null;
	/**
	 * Stays NONE until the first changeScreen. initScreen builds a screen only while it is NONE,
	 * so a later rebind keeps the screen already shown.
	 */
	private ScreenMode mCurrentScreenMode = ScreenMode.NONE;
	/**
	 * Set by the startActivity overrides and cleared in onResume and onPause. While set, the back,
	 * tab and titlebar handlers report the event as handled and do nothing.
	 */
	private boolean mButtonsLocked;
	private Dialog mDialog = null;
	/**
	 * Set when Playback reports a lost server connection; initScreen consumes it once by calling
	 * autoChangeScreen.
	 */
	private boolean mIsAutoChanging = false;

	/**
	 * Set when Playback reports a lost renderer connection, or for reload_renderer mode 1 when
	 * mIsDandM is false; the next onResume then opens Setup.
	 */
	private boolean mIsStartActivity = false;
	/**
	 * True from the zone status request until its answer arrives. onZoneStatusObtained acts only
	 * while it is true, so later status notifications do not run initScreen again.
	 */
	private boolean mIsRequestStatus = false;
	/**
	 * Zero means no zone chosen yet; mOnBindRunnuble then takes the renderer's control zone.
	 */
	protected int mZone = 0;
	/**
	 * Computed in onBindService from renderer.getModelType() != 0. It is read only for
	 * reload_renderer mode 1.
	 */
	private boolean mIsDandM = false;

	/**
	 * Set true in onPause and cleared in onCreate and onActivityResult. The reload check therefore
	 * runs only on a bind after a pause that no returned activity result followed.
	 */
	private boolean mNeedReloadCheck = false;

	private Handler mHandler = new Handler();
	/**
	 * Comes from the intent extra. onResume consumes it once and opens Playback instead of
	 * binding.
	 */
	private boolean mIsStartPlayback = false;
	/**
	 * Passed to Home as "extra_init_zone"; it is reset to ZONE_VIEW_SINGLE before leaving when the
	 * renderer was reloaded.
	 */
	private ZoneView mCurrentZone = ZoneView.ZONE_VIEW_SINGLE;

	/**
	 * Runs when the reload check reports a changed renderer detail. mIsBound is set true so that a
	 * later onPause still unbinds the service before this activity finishes.
	 */
	private Runnable mOnDMRDetailChangeRunnuble = new Runnable() {
		@Override
		public void run() {
			LogUtil.d("mOnDMRDetailChangeRunnuble");
			mIsBound = true;
			unInitControl();
			mCurrentZone = ZoneView.ZONE_VIEW_SINGLE;
			DlnaControl.this.startActivity(getIntentToHomeActivity(DlnaControl.this));
			DlnaControl.this.finish();

		}
	};

	/**
	 * The main step after binding. onBindService has already returned early when getRenderer() was
	 * null.
	 */
	private Runnable mOnBindRunnuble = new Runnable() {
		@Override
		public void run() {
			LogUtil.d("mOnBindRunnuble");
			RendererInfo renderer = mManagerCommon.getRenderer();
			// A zone taken from the intent extra takes precedence; only zone 0 falls back to the
			// renderer's control zone.
			if (mZone == 0) {
				setCurrentZone(renderer.getControlZone());
			}
			DlnaStatusHolder.setSelectedZone(mZone);
			mVolumeControl.setZoneNo(mZone);
			// For a nonzero model type, initScreen is deferred until onZoneStatusObtained answers
			// the request below. The progress dialog stays up until initScreen, returnToServerList
			// or onPause dismisses it.
			if (renderer.getModelType() != 0) {
				mHomeControl = mManagerCommon.createHomeControl(DlnaControl.this);
				// Any dialog still showing is dismissed first, so the reference is not overwritten
				// while a dialog is on screen.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
				mDialog = new TransparentProgressDialog(DlnaControl.this);
				mDialog.setCancelable(true);
				mDialog.show();
				mHomeControl.requestZoneStatus(mZone, false);
				mIsRequestStatus = true;
			} else {
				initScreen();
			}
			mIsBound = true;
		}
	};

	/**
	 * Only status, server connection and notified status events do anything; the other callbacks
	 * are empty.
	 */
	private ContentPlayerListener onContentPlayerListener = new ContentPlayerListener() {

		@Override
		public void onStatusChanged(int status) {

			if (!mIsBound) {
				return;
			}
			// Status 0 or 1 shows the NOW_PLAYING right button, but only when the auto play mode
			// is nonzero. With mode 0 the button is left as it was. Any other status clears it.
			if (status == 0 || status == 1) {
				if (mManagerCommon.getDMCAutoPlayMode() != 0) {
					mTitlebar.setButtonType(ButtonPosition.RIGHT, ButtonType.NOW_PLAYING);
				}
			} else {
				mTitlebar.setButtonType(ButtonPosition.RIGHT, ButtonType.NONE);
			}
		}

		@Override
		public void onServerConnectionChanged(boolean isConnect) {
			// A lost server connection returns to the server list through autoChangeScreen, which
			// leaves the server list and some playlist modes alone.
			if (!isConnect) {
				autoChangeScreen();
			}

		}

		@Override
		public void onPlayerCommandFinished(int arg0) {

		}

		@Override
		public void onPlaymodeChanged(int arg0) {

		}

		// Applies the same button rule as onStatusChanged, using the play status carried in the
		// notification; a null status is ignored.
		@Override
		public void onNotifyStatusObtained(ContentPlayerStatus status) {
			if (!mIsBound) {
				return;
			}
			if (status != null) {
				int playStatus = status.getPlayStatus();
				if (playStatus == 0 || playStatus == 1) {
					if (mManagerCommon.getDMCAutoPlayMode() != 0) {
						mTitlebar.setButtonType(ButtonPosition.RIGHT, ButtonType.NOW_PLAYING);
					}
				} else {
					mTitlebar.setButtonType(ButtonPosition.RIGHT, ButtonType.NONE);
				}
			}
		}

		@Override
		public void onPlayingServerConnectionChanged(boolean arg0) {

		}

		@Override
		public void notifyContentsListNull() {

		}

		@Override
		public void onListChanged(boolean arg0) {

		}

		@Override
		public void onVolumeChanged(float arg0) {

		}

		@Override
		public void onPositionChanged(int arg0, int arg1) {

		}

		@Override
		public void onSsdpNotify(String ip, boolean updated) {

		}

		@Override
		public void onMuteChanged(boolean mute) {

		}

		@Override
		public void onPlayActionsChanged(List<String> arg0) {

		}

		@Override
		public void onChangeSeekAndPauseInfo(ContentInfo contentInfo) {

		}
	};

	@Override
	public void onPowerChanged(int zone, int power) {
		// The check runs before the base class handles the event, so this activity may already be
		// finishing when super runs.
		checkPower(zone, power);
		super.onPowerChanged(zone, power);
	}

	/**
	 * Returns false after leaving for Home, and only when the event is for mZone and power is 2 or
	 * 1. For example, mZone=1, zone=1 and power=2 stop playback, release the controls, open Home
	 * and return false. zone=2 leaves everything as is and returns true.
	 */
	private boolean checkPower(int zone, int power) {
		LogUtil.d("checkPower zone:" + zone + ", powre:" + power);
		boolean isOn = true;
		if ((zone == mZone) && (power == 2 || power == 1)) {
			if (mContentPlayerControl != null) {
				mContentPlayerControl.stop();
			}
			unInitControl();
			startActivity(getIntentToHomeActivity(this));
			this.finish();
			isOn = false;
		}
		LogUtil.d("checkPower ret:" + isOn);
		return isOn;
	}

	@Override
	public void onBindService() {
		LogUtil.IN();

		// The player control is created and registered with DlnaStatusHolder before the renderer
		// is inspected, so screens built later can reach it.
		mContentPlayerControl = mManagerCommon.createContentPlayerControl(onContentPlayerListener);
		DlnaStatusHolder.setDlnaControl(this);
		DlnaStatusHolder.setContentPlayerControl(mContentPlayerControl);

		RendererInfo renderer = mManagerCommon.getRenderer();

		if (renderer != null && renderer.getModelType() != 0) {
			mIsDandM = true;
		} else {
			mIsDandM = false;
		}

		mTitlebar.refresh(mManagerCommon);
		mTitlebar.setButtonType(ButtonType.NONE, ButtonType.NONE);

		// Without a renderer the Setup screen opens with request 1000. mIsBound is forced true so
		// that onPause still unbinds the service.
		if (renderer == null) {
			unInitControl();
			Intent intent = new Intent(this, Setup.class);
			startActivityForResult(intent, 1000);
			mIsBound = true;
			return;
		}
		// After a pause, the reload task decides between mOnDMRDetailChangeRunnuble and
		// mOnBindRunnuble, and both of its other outcomes use mOnBindRunnuble. Otherwise
		// mOnBindRunnuble is posted, so it runs after this callback returns.
		if (mNeedReloadCheck) {
			executeCheckDMRDetailReloadTask(mManagerCommon, mManagerCommon.getRenderer(), mOnDMRDetailChangeRunnuble, mOnBindRunnuble,
					mOnBindRunnuble);
			mNeedReloadCheck = false;
		} else {

			mHandler.post(mOnBindRunnuble);
		}

	}

	@Override
	public void onZoneStatusObtained(int zone, ZoneStatus status) {
		if (zone == mZone) {
			// Only the answer to this activity's own request is used; the flag is cleared at once,
			// so the block runs once per request.
			if (status != null && mIsRequestStatus) {
				mIsRequestStatus = false;
				DlnaStatusHolder.setZoneStatus(status);
				String selectedFunction = status.getSelectedFunction();
				if (!checkPower(zone, status.getPower())) {
					LogUtil.d("Power is not ON");
					return;
				}

				RendererInfo renderer = mManagerCommon.getRenderer();
				if (renderer != null) {
					// Looks up the shortcut for the selected function with argument 4. The
					// activity stays only if the shortcut has control type 10, is a
					// NetworkShortcutInfo or is a source shortcut; otherwise it leaves for Home.
					ShortcutInfo shortcutInfo = renderer.getShortcutByFunctionName(zone, 4, selectedFunction);
					if (shortcutInfo.getControlType() != 10
							&& !(shortcutInfo instanceof NetworkShortcutInfo) && !shortcutInfo.isSourceShortcut()) {
						unInitControl();
						startActivity(getIntentToHomeActivity(this));
						this.finish();
						return;
					}
				}

				initScreen();
			}
		}
		// The two early returns above skip this base call; all other paths reach it.
		super.onZoneStatusObtained(zone, status);
	}

	/**
	 * Builds the first screen, then handles a pending auto change, then refreshes the status.
	 * mOnBindRunnuble calls it directly or onZoneStatusObtained calls it later.
	 */
	private void initScreen() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

		if (mCurrentScreenMode == ScreenMode.NONE) {
			// A non-null saved history replaces the in-memory stack. Its top entry is the screen
			// that was current at the last onPause, so it is popped and restored instead of being
			// left in history.
			Stack<State> history = mContentPlayerControl.loadContentPlayerHistroy();
			if (history != null) {
				mScreenHistory = history;
			}
			if (mScreenHistory.isEmpty()) {
				changeScreen(ScreenMode.SERVER_LIST, false);
			} else {
				State state = mScreenHistory.pop();
				changeScreen(state.getScreenMode(), true, state);
			}
		}

		if (mIsAutoChanging) {
			autoChangeScreen();
			mIsAutoChanging = false;
		}
		updateStatus(mManagerCommon);

	}

	@Override
	public void onUnbindService() {
		LogUtil.IN();
		mIsBound = false;
	}

	/**
	 * A lost connection sends the user to Setup. A reconnection repeats the zone status request
	 * only if the earlier one is still unanswered.
	 */
	@Override
	public void onConnectionChanged(boolean isConnected) {
		LogUtil.d("connection=" + isConnected);
		if (!isConnected) {
			unInitControl();
			Intent intent = new Intent(this, Setup.class);
			startActivityForResult(intent, 1000);
		} else {
			if (mIsRequestStatus && mHomeControl != null) {
				mHomeControl.requestZoneStatus(DlnaStatusHolder.getSelectedZone(), false);
			}
		}
	}

	/**
	 * Requests the player status only while bound, then sets the titlebar, tabs and buttons for
	 * the screen about to show. PLAY_LIST changes only the power button's visibility. SERVER_LIST
	 * with a nonzero model type shows HOME_BACK on the left and hides the setting button; without
	 * one it shows the setting button and no left button. Every other mode shows BACK and hides
	 * the setting button.
	 */
	public void refreshTitlebar(ScreenMode nextMode) {
		if (mIsBound) {
			mContentPlayerControl.requestContentPlayerStatus();
		}
		RendererInfo renderer = mManagerCommon.getRenderer();
		boolean isDandM = false;
		if (renderer != null && renderer.getModelType() != 0) {
			isDandM = true;
		}
		setPowrOnOffVisibility(isDandM ? View.VISIBLE : View.INVISIBLE);
		switch (nextMode) {
		case SERVER_LIST:
			if (isDandM)
			{
				setSettingButtonVisibility(View.INVISIBLE);
				mTitlebar.setButtonType(ButtonPosition.LEFT, ButtonType.HOME_BACK);
				mDlnaTab.setVisibleTabButton(View.INVISIBLE, View.VISIBLE);
			} else {
				setSettingButtonVisibility(View.VISIBLE);
				mTitlebar.setButtonType(ButtonPosition.LEFT, ButtonType.NONE);
				mDlnaTab.setVisibleTabButton(View.INVISIBLE, View.INVISIBLE);
			}
			break;

		case PLAY_LIST:
			break;
		default:
			if (isDandM)
			{
				mDlnaTab.setVisibleTabButton(View.INVISIBLE, View.VISIBLE);
			} else {
				mDlnaTab.setVisibleTabButton(View.INVISIBLE, View.INVISIBLE);
			}
			setSettingButtonVisibility(View.INVISIBLE);
			mTitlebar.setButtonType(ButtonPosition.LEFT, ButtonType.BACK);
			break;
		}
	}

	public void setSettingButtonVisibility(int visibility) {
		if (mSettingButton != null) {
			mSettingButton.setVisibility(visibility);
		}
	}

	private void setPowrOnOffVisibility(int visibility) {
		if (mPowerOnOff != null) {
			mPowerOnOff.setVisibility(visibility);
		}
	}

	public void refreshSubTitle(String subTitle) {
		mTitlebar.setTitleTextStatic(subTitle);
	}

	/**
	 * The progress dialog is dismissed before switching, since the switch replaces the screen it
	 * was shown over.
	 */
	public void returnToServerList() {
		LogUtil.IN();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		doReturnToServerList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews looks up its views.
		setContentView();

		LogUtil.IN();
		mManagerCommon = new DlnaManagerCommon(getApplicationContext(), this);

		initViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(INTENT_EXTRA_CURRENT_ZONEVIEW)) {
				mCurrentZone = (ZoneView) bundle.get(INTENT_EXTRA_CURRENT_ZONEVIEW);
			}
			if (bundle.containsKey(INTENT_EXTRA_ZONE)) {
				// getIntentForDlnaContol omits this extra for zone 0, so mZone stays 0 and the
				// bind step picks the renderer's control zone.
				setCurrentZone(bundle.getInt(INTENT_EXTRA_ZONE));
			}
			if (bundle.containsKey(INTENT_EXTRA_TOPLAYBACK)) {
				mIsStartPlayback = bundle.getBoolean(INTENT_EXTRA_TOPLAYBACK);
			}
		}
		// A fresh start binds without the reload check.
		mNeedReloadCheck = false;
	}

	/**
	 * Wherever they are used, the setting and power views are null-checked, but the titlebar, tab,
	 * container and volume control are not.
	 */
	private void initViews() {

		mTitlebar = (DlnaTitlebar) findViewById(R.id.dlna_titlebar);
		mDlnaTab = (DlnaTab) findViewById(R.id.dlna_tab);
		mSettingButton = (SettingButtonView) findViewById(R.id.setting_button);
		mPowerOnOff = (PowerOnOffView) findViewById(R.id.common_power);

		mDlnaContainer = (RelativeLayoutEx) findViewById(R.id.dlna_container);
		if (mPowerOnOff != null) {
			mPowerOnOff.setPowerStatus(true, 0);
			PowerOnOffListener onOffListener;
			onOffListener = new PowerOnOffListener();
			mPowerOnOff.setListener(onOffListener);
		}

		mTitlebar.setTitlebarListener(new LocalTitlebarListener());
		mDlnaTab.setDlnaTabListener(new LocalTabListener());


		mVolumeControl = (VolumeControl) findViewById(R.id.volumecontrol);
	}

	private void setContentView() {
		setContentView(R.layout.dlna);
	}

	/**
	 * Sends the zone to every part that acts per zone: the power button, the shared status holder
	 * and the volume control.
	 */
	private void setCurrentZone(int zone) {
		mZone = zone;
		if (mPowerOnOff != null) {
			mPowerOnOff.setZone(mZone);
		}
		DlnaStatusHolder.setSelectedZone(mZone);
		if (mVolumeControl != null) {
			mVolumeControl.setZoneNo(mZone);

		}
	}

	/**
	 * Lets the current screen step back inside itself first. If it cannot, the previous screen's
	 * state is popped and restored, and because a state is passed, nothing is pushed in exchange.
	 * Returns false when there is nothing left to go back to.
	 */
	public boolean doBackAction() {
		boolean ret = false;
		if (mButtonsLocked) {
			return true;
		}

		if (mCurrentScreen != null) {
			ret = mCurrentScreen.returnPrevious();
			if (!ret && !mScreenHistory.isEmpty()) {
				State state = mScreenHistory.pop();
				changeScreen(state.getScreenMode(), true, state);
				ret = true;
			}
		}
		return ret;
	}


	
	/**
	 * If the current screen cannot return to its own top, history is trimmed to its bottom entry
	 * and a new content list opens at the root object. For example, [SERVER_LIST, CONTENT_LIST a,
	 * CONTENT_LIST b] becomes [SERVER_LIST], so back then leads to the server list. mCurrentScreen
	 * is cleared first so changeScreen pushes nothing.
	 */
	private boolean doReturnToTop() {
		if (mButtonsLocked) {
			return true;
		}

		if (mCurrentScreen != null ? !mCurrentScreen.returnTop() : true) {
			while (1 < mScreenHistory.size()) {
				mScreenHistory.pop();
			}
			mCurrentScreen.onPaused();
			mCurrentScreen = null;

			DlnaStatusHolder.setLastObjectId(getString(R.string.contentlist_root));
			ServerInfo server = mContentPlayerControl.getServer();
			if (server != null) {
				refreshSubTitle(server.getFriendlyName());
			}

			changeScreen(ScreenMode.CONTENT_LIST, true);
		}
		return false;
	}

	/**
	 * Clearing the history and the current screen before switching leaves the new server list with
	 * an empty back stack.
	 */
	private boolean doReturnToServerList() {
		if (mButtonsLocked) {
			return true;
		}
		mScreenHistory.clear();
		mCurrentScreen.onPaused();
		mCurrentScreen = null;
		changeScreen(ScreenMode.SERVER_LIST, true);

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.IN();
		boolean ret = false;
		// The back key follows the left titlebar button: HOME_BACK runs that button's action
		// unless locked, BACK steps back, and NONE swallows the key. Any other type, and any other
		// key, goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ButtonType type = mTitlebar.getButtonType(ButtonPosition.LEFT);
			switch (type) {
			case HOME_BACK:
				if (mButtonsLocked) {
					ret = true;
					break;
				}
				mTitlebar.executeAction(type);
				ret = true;
				break;
			case BACK:
				ret = doBackAction();
				break;
			case NONE:
				ret = true;
				break;
			default:
				break;
			}
		}
		if (ret) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.IN();

		// Returning from a started activity ends the lock set when it was launched.
		if (mButtonsLocked) {
			unlockButtons();
		}

		// Playback opens instead of binding; binding happens on the resume after Playback returns.
		if (mIsStartPlayback) {
			mIsStartPlayback = false;
			startPlayback();
			return;
		}

		if (!mIsBound) {
			mManagerCommon.bindService();
		}

		// Opens Setup here because the flag was set while handling an activity result.
		if (mIsStartActivity) {
			mIsStartActivity = false;
			Intent intent = new Intent(this, Setup.class);
			startActivityForResult(intent, 1000);
		}

		if (mContentPlayerControl != null) {
			mContentPlayerControl.resumeStateMonitoring();
		}

	}

	@Override
	public void onPause() {

		LogUtil.IN();

		// The saved history includes the current screen, except a playlist, so that initScreen can
		// pop it back on the next start.
		onPaused();
		boolean isPushed = false;
		if (mCurrentScreen != null) {
			// The current screen is pushed only for saving and taken off again afterwards.
			State nowState = mCurrentScreen.getCurrentState();
			if (nowState != null && nowState.getScreenMode() != ScreenMode.PLAY_LIST) {
				mScreenHistory.push(mCurrentScreen.getCurrentState());
				isPushed = true;
			}
			mContentPlayerControl.saveContentPlayerHistroy(mScreenHistory);
			if (isPushed) {
				mScreenHistory.pop();
			}
		}
		if (mContentPlayerControl != null) {
			mContentPlayerControl.pauseStateMonitoring();
		}
		// The next bind must run the reload check.
		this.mNeedReloadCheck = true;
		// A cancelled reload task means the service was bound, so the flag is set to let the
		// unbind below run.
		if (this.cancelCheckDMRDetailReloadTask()) {
			mIsBound = true;
		}
		unInitControl();

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

		if (mIsBound) {
			mIsBound = false;
			mManagerCommon.unbindService();
		}

		if (mButtonsLocked) {
			unlockButtons();
		}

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
		super.onConfigurationChanged(newConfig);

		mDlnaTab.onConfigurationChanged();
		changeOrientation();

		// Rebinds if the service is not bound when the configuration changes.
		if (!mIsBound) {
			mManagerCommon.bindService();
		}
	}

	/**
	 * Opens a screen with no state to restore, so the outgoing screen is pushed onto history.
	 */
	public void changeScreen(ScreenMode nextMode, boolean isFirst) {
		LogUtil.d("ScreenMode=" + nextMode);
		changeScreen(nextMode, isFirst, null);
	}

	private void changeScreen(ScreenMode nextMode, boolean isFirst, State state) {
		if (mCurrentScreen != null) {
			mCurrentScreen.onPaused();
			// A restored state always comes from history, so pushing the outgoing screen here
			// would add an entry the user already went back from.
			if (state == null) {
				mScreenHistory.push(mCurrentScreen.getCurrentState());
			}
		}

		// The old view is removed before the new one is inflated. It is inflated without attaching
		// to the container so that addView adds it exactly once.
		mDlnaContainer.removeAllViews();
		CommonDlnaLayout nextScreen = null;
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch (nextMode) {
		case SERVER_LIST:
			nextScreen = (DlnaServerList) inflater.inflate(R.layout.dlna_serverlist, mDlnaContainer, false);
			mCurrentScreenMode = ScreenMode.SERVER_LIST;
			mDlnaContainer.addView(nextScreen);
			GAmServerScreenName = "MediaServerList";

			break;
		case PLAY_LIST:
			nextScreen = (Playlist) inflater.inflate(R.layout.playlist, mDlnaContainer, false);
			mCurrentScreenMode = ScreenMode.PLAY_LIST;
			mDlnaContainer.addView(nextScreen);
			GAmServerScreenName = "MediaServer Playlists";
			break;
		case CONTENT_LIST:
			nextScreen = (DlnaContentList) inflater.inflate(R.layout.dlna_contentlist, mDlnaContainer, false);
			mCurrentScreenMode = ScreenMode.CONTENT_LIST;
			mDlnaContainer.addView(nextScreen);
			GAmServerScreenName = "MediaServer";
			break;
		case SEARCH_RESULT:
			nextScreen = (SearchList) inflater.inflate(R.layout.searchlist, mDlnaContainer, false);
			mCurrentScreenMode = ScreenMode.SEARCH_RESULT;
			mDlnaContainer.addView(nextScreen);
			GAmServerScreenName = "MediaServer Search Result";
			break;
		// NONE inflates nothing and leaves the container empty.
		default:
			break;
		}

		if (nextScreen != null) {
			mCurrentScreen = nextScreen;
			if (state != null) {
				mCurrentScreen.restoreState(state);
			}
		}

		if (isFirst) {
			updateStatus(mManagerCommon);
		}

	}

	/**
	 * Releases whichever controls exist; it is called before each exit to Home or Setup and in
	 * onPause.
	 */
	private void unInitControl() {
		if (mHomeControl != null) {
			mHomeControl.unInit();
		}
		if (mContentPlayerControl != null) {
			mContentPlayerControl.unInit();
		}
	}

	/**
	 * Switches to the server list from any other screen. On a playlist it does so only while the
	 * playlist mode is NONE, PLAYLIST_ADD or PLAYLIST_FIRST_ADD; other modes keep the playlist on
	 * screen.
	 */
	private void autoChangeScreen() {
		if (mCurrentScreenMode != ScreenMode.NONE && mCurrentScreenMode != ScreenMode.SERVER_LIST) {

			if (mCurrentScreenMode == ScreenMode.PLAY_LIST) {
				PlaylistScreenMode psMode = ((Playlist) mCurrentScreen).getPlaylistCurrent();
				if (psMode != PlaylistScreenMode.NONE && psMode != PlaylistScreenMode.PLAYLIST_ADD && psMode != PlaylistScreenMode.PLAYLIST_FIRST_ADD) {
					return;
				}
			}

			changeScreen(ScreenMode.SERVER_LIST, true);
		}
	}

	/**
	 * For this zone only, an AV receiver leaves for Home unless the function maps to control type
	 * 10 or to a network shortcut. Unlike onZoneStatusObtained, a source shortcut does not keep
	 * the screen here. Any other renderer type always leaves.
	 */
	@Override
	public void onInputFunctionSelected(int zone, String functionName) {
		RendererInfo renderer = mManagerCommon.getRenderer();
		if (renderer != null) {
			if (zone == this.mZone) {
				boolean doFinish = false;
				if (renderer.isTypeAvReceiver()) {
					ShortcutInfo shortcutInfo = renderer.getShortcutByFunctionName(zone, 4, functionName);
					if ((shortcutInfo.getControlType() != 10) && !(shortcutInfo instanceof NetworkShortcutInfo)) {
						doFinish = true;
					}
				} else {
					doFinish = true;
				}

				if (doFinish) {
					unInitControl();
					startActivity(getIntentToHomeActivity(this));
					this.finish();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtil.d("requestCode : " + requestCode + " resultCode : " + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// A returned result means the following bind skips the reload check.
		mNeedReloadCheck = false;

		if (requestCode == 1000) { // Setting

			if (resultCode == Activity.RESULT_OK) {
				// Only a device_changed value of 1 leaves for Home; any other value keeps this
				// screen.
				if (data.hasExtra("device_changed")) {
					if (data.getExtras().getInt("device_changed") == 1) {
						unInitControl();
						startActivity(getIntentToHomeActivity(this));
						this.finish();
					}
				}
			}
		} else if (requestCode == 2000) { // Playback
			if (resultCode == Activity.RESULT_OK) {

				// Only the first extra found, in the order below, is handled. A false
				// renderer_connection opens Setup on resume, and a false server_connection returns
				// to the server list on the next initScreen.
				if (data.hasExtra("renderer_connection")) {
					if (!(data.getExtras().getBoolean("renderer_connection"))) {
						mIsStartActivity = true;
					}
				} else if (data.hasExtra("server_connection")) {
					if (!(data.getExtras().getBoolean("server_connection"))) {
						mIsAutoChanging = true;
					}
				} else if (data.hasExtra("fucntion_changed")) {
					if (data.getExtras().getBoolean("fucntion_changed")) {
						unInitControl();
						Intent intent = getIntentToHomeActivity(this);
						intent.putExtra("fucntion_changed", true);
						startActivity(intent);
						this.finish();
					}
				} else if (data.hasExtra("fav_call")) { // FAV_CALL
					String tag = data.getExtras().getString("fav_call");
					if (tag != null) {
						unInitControl();
						Intent intent = getIntentToHomeActivity(this);
						intent.putExtra("fav_call", tag);
						startActivity(intent);
						this.finish();
					}
				} else if (data.hasExtra("reload_renderer")) { // RELOAD_RENDERER
					int modeId = data.getExtras().getInt("reload_renderer");
					LogUtil.d("Playback.RELOAD_RENDERER : " + modeId);
					switch (modeId) {
					case 0:
						unInitControl();
						mCurrentZone = ZoneView.ZONE_VIEW_SINGLE;
						startActivity(getIntentToHomeActivity(this));
						this.finish();
						break;

					// Mode 1 with mIsDandM opens Home and then Setup. Without it, the server list
					// is shown and Setup opens on the next resume.
					case 1:
						if (mIsDandM) {
							unInitControl();
							mCurrentZone = ZoneView.ZONE_VIEW_SINGLE;
							startActivity(getIntentToHomeActivity(this));
							this.finish();
							Intent intent = new Intent(this, Setup.class);
							startActivityForResult(intent, 1000);
						} else {
							changeScreen(ScreenMode.SERVER_LIST, false);
							mIsStartActivity = true;
						}
						break;
					default:
						break;
					}
				}

			} else if (resultCode == 3000) {
				unInitControl();
				// Defaults to true when the result carries no such extra.
				boolean netstandby = data.getBooleanExtra("poweroff_netstandby", true);
				Intent intent = getIntentToHomeActivity(this);
				intent.putExtra("extra_power_netstandby", netstandby);
				startActivity(intent);
				this.finish();

			}
		}
	}

	/**
	 * Called from both startActivity overrides, so every launch from here locks input until
	 * onResume or onPause.
	 */
	public void lockButtonsUntilTransition() {
		mButtonsLocked = true;
	}

	public void unlockButtons() {
		mButtonsLocked = false;
	}

	public boolean areButtonsLocked() {
		return mButtonsLocked;
	}

	/**
	 * Starts an Activity for which a result is NOT expected
	 * 
	 * @param intent the Intent describing the Activity
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Locking after the launch makes taps swallowed until this activity pauses or resumes.
		lockButtonsUntilTransition();
	}

	/**
	 * Starts an Activity for which a result is expected
	 * 
	 * @param intent the Intent describing the Activity
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		lockButtonsUntilTransition();
	}

	/**
	 * Zone 0 is left out of the intent, so the started activity takes the renderer's control zone
	 * after binding.
	 */
	public static Intent getIntentForDlnaContol(Context context, ZoneView type, int zone, boolean toPlayback) {
		Intent intent = new Intent(context, DlnaControl.class);
		intent.putExtra(INTENT_EXTRA_CURRENT_ZONEVIEW, type);
		if (zone != 0) {
			intent.putExtra(INTENT_EXTRA_ZONE, zone);
		}
		intent.putExtra(INTENT_EXTRA_TOPLAYBACK, toPlayback);
		return intent;
	}

	public static Intent getIntentForDlnaContol(Context context, ZoneView type, int zone) {
		return getIntentForDlnaContol(context, type, zone, false);
	}

	/**
	 * Carries mCurrentZone so that Home can open on the same zone view.
	 */
	public Intent getIntentToHomeActivity(Context context) {
		Intent intent = new Intent(context, Home.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_init_zone", mCurrentZone);
		return intent;
	}

	public void netUdbHome() {
		if (mHomeControl != null) {
			mHomeControl.netUsbHome();
		}
	}

	private void startPlayback() {
		Intent intent = new Intent(this, Playback.class);
		intent.putExtra("CONTROL_TYPE", 10);
		intent.putExtra("IS_IRADIO", false);
		// Request code 2000 routes the result to the Playback branch of onActivityResult.
		startActivityForResult(intent, 2000);
	}

	@Override
	public void doChangeOrientataion() {
		// Only logs the start time and the elapsed time.
		long sTime = System.currentTimeMillis();
		LogUtil.d("doChangeOrientataion : " + sTime);
		LogUtil.d("doChangeOrientataion : " + (System.currentTimeMillis() - sTime));
	}

	/**
	 * A confirmed power off opens Home with netstandby set to false; a cancelled one does nothing.
	 */
	private class PowerOnOffListener implements PowerOnOffView.OnListener {
		@Override
		public void onPowerOff(boolean isCancel) {

			if (isCancel) {
				return;
			}
			Intent intent = getIntentToHomeActivity(DlnaControl.this);
			intent.putExtra("extra_power_netstandby", false);
			DlnaControl.this.startActivity(intent);
			DlnaControl.this.finish();
		}

	}

	@Override
	public void onPreViewRearrange(SaveStates arg0) {

	}

	@Override
	public void onPostViewRearrange(SaveStates arg0) {

	}

	/**
	 * The current screen handles a tab first. Otherwise id 3 shows the server list, 2 the
	 * playlist, 4 Home and 1 the top of the server contents, with locking honored for 2 and 4. The
	 * playlist case returns false even after switching.
	 */
	class LocalTabListener implements DlnaTabListener {

		@Override
		public boolean onTapTabButton(int tabButtonId) {
			if (mCurrentScreen == null) {
				LogUtil.w("tabButtonId=" + tabButtonId + " mCurrentScreen is NULL ");
				return false;
			}
			boolean ret = mCurrentScreen.onTapTabButton(tabButtonId);
			if (!ret) {
				switch (tabButtonId) {
				case 3: // server list
					ret = doReturnToServerList();
					break;
				case 2: // playlist
					if (mButtonsLocked) {
						ret = true;
						break;
					}

					changeScreen(ScreenMode.PLAY_LIST, true);
					break;

				case 4: // home
					if (mButtonsLocked) {
						ret = true;
						break;
					}
					Intent intent = getIntentToHomeActivity(DlnaControl.this);
					DlnaControl.this.startActivity(intent);
					DlnaControl.this.finish();
					ret = true;
					break;
				case 1: // top of the server contents
					ret = doReturnToTop();
					break;
				default:
					break;
				}
			}

			return ret;
		}
	}

	class LocalTitlebarListener implements LeftRightButtonsListener {
		@Override
		public boolean onRightButtonTap(ButtonType buttonType) {
			LogUtil.IN();
			// Does nothing beyond reporting the lock state.
			return mButtonsLocked;
		}

		@Override
		public boolean onLeftButtonTap(ButtonType buttonType) {
			LogUtil.IN();
			boolean ret = false;
			switch (buttonType) {
			case BACK:
				ret = doBackAction();
				break;
			// SERVERS is forwarded only to a playlist in PLAYLIST_ADD or PLAYLIST_FIRST_ADD mode;
			// in any other case the tap returns false.
			case SERVERS:
				if (mCurrentScreen instanceof Playlist) {
					PlaylistScreenMode psMode = ((Playlist) mCurrentScreen).getPlaylistCurrent();
					if (psMode == PlaylistScreenMode.PLAYLIST_ADD || psMode == PlaylistScreenMode.PLAYLIST_FIRST_ADD) {
						ret = mCurrentScreen.onTitlebarLeft();
					}
				}
				break;
			default:
				break;
			}
			return ret;
		}
	}

}
