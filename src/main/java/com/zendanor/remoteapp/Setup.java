/*
 * Runs the settings screens of the remote app on top of a DLNA service that DlnaManagerCommon
 * binds in onCreate and again in onResume when unbound. Each bind callback starts a
 * SetupScreenCreateTask. The task shows a progress dialog, picks a renderer in the background if
 * none is set, and then opens the requested view or the start view through ViewChanger.
 * ViewChanger keeps a back stack of view/parameter pairs and swaps a new SettingsFragment into
 * R.id.setup_content for each SetupViews value. Screens subclass SetupViewBase, which reaches the
 * changer and the manager through weak references. Navigating back to VIEW_NONE calls unInit,
 * which sets the result extras and finishes the activity.
 */
package com.zendanor.remoteapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendanor.remoteapp.service.CommonSsdpListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.HomeListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.setup.Settings;
import com.zendanor.remoteapp.setup.Titlebar;
import com.zendanor.remoteapp.setup.fragment.SettingsFragment;
import com.zendanor.remoteapp.views.HomeScreen;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.views.NotificationStatusBar;
import com.zendanor.remoteapp.widget.ActivityEx;
import com.zendanor.remoteapp.widget.LinearLayoutEx;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;
import com.google.analytics.tracking.android.Tracker;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class Setup extends ActivityEx {
	/**
	 * Created and bound in onCreate and replaced by refresh; handed to every new fragment and to
	 * the left pain view.
	 */
	private DlnaManagerCommon mDlnaManagerCommon = null;

	public static final int SETUP_REQUEST = 1000;

	public static final int SETUP_DEVICELIST_REQUEST = 1001;

	/**
	 * unInit stores one extra keyed DEVICE_CHANGED or DEVICE_NOT_CHANGED, whose int value is
	 * DANDM_DEVICE or OTHERS_DEVICE.
	 */
	public static final String DEVICE_CHANGED = "device_changed";
	public static final String DEVICE_NOT_CHANGED = "device_not_changed";
	public static final int DANDM_DEVICE = 1;
	public static final int OTHERS_DEVICE = 2;

	/**
	 * Read in onCreate: EXTRA_REQ_VIEW carries a serialized SetupViews, and EXTRA_REQ_PARAM
	 * carries one of the EXTRA_REQ_* ints.
	 */
	public static final String EXTRA_REQ_VIEW = "req_view";
	public static final String EXTRA_REQ_PARAM = "req_param";
	public static final int EXTRA_REQ_NON = 0;
	public static final int EXTRA_REQ_DEMO_MODE_START = 1000;
	public static final int EXTRA_REQ_NETWORK_STANDBY_OFF = 1001;

	/**
	 * Volatile because doInBackground reads it on a worker thread while the bind callbacks and
	 * onPause write it on the main thread.
	 */
	private volatile boolean mIsBound = false;
	/**
	 * Set to true on resume and cleared by every showView, so the first screen shown after a
	 * resume is never animated.
	 */
	private boolean mIsFirstShowing = true;
	/**
	 * True only between onResume and onPause; onBindService unbinds at once if the bind completes
	 * while this is false.
	 */
	private boolean mIsForeground = false;
	private SettingsFragment mCurrentContent = null;
	private Settings mLeftPainView = null;
	private Titlebar mLeftPainTitlebar = null;
	/**
	 * Selection handed to the left pain view on each initialize; onCreate overrides it with the
	 * requested view, and getSetupedButton overrides it later.
	 */
	private SetupViews mLeftPainSetuped = SetupViews.VIEW_S07_DEVICE_LIST;
	private SetupViews mRequestView;
	private int mExtraRequestParam;
	private SetupScreenCreateTask mTask;
	private Dialog mDialog;
	/**
	 * Renderer captured at bind time; unInit compares its UDN with the final renderer to pick the
	 * result key.
	 */
	private RendererInfo mInitRendererInfo;
	/**
	 * Static, so it is shared by all instances: the last view shown, which showNewView uses to
	 * skip re-showing the same view.
	 */
	private static SetupViews viewOld;

	private ViewChanger mViewChanger = new ViewChanger();
	

	enum ViewAnime {
		NONE, ENTER, EXIT,
	}

	/**
	 * Back stack of screens. mCurrentViewInfo is never in the stack itself; going forward pushes
	 * it, going back pops an entry and shows it. The bottom entry is the VIEW_NONE sentinel, so
	 * going back from the first real screen reaches VIEW_NONE and ends setup through unInit.
	 */
	public class ViewChanger {
		private class ChangeViewInfo {
			SetupViews mView;
			Object mParam;

			ChangeViewInfo(SetupViews view, Object param) {
				mView = view;
				mParam = param;
			}
		}

		private final ChangeViewInfo mNonViewInfo = new ChangeViewInfo(
				SetupViews.VIEW_NONE, null);

		private Stack<ChangeViewInfo> mStack = new Stack<ChangeViewInfo>();
		private ChangeViewInfo mCurrentViewInfo = mNonViewInfo;

		private ViewChanger() {
			// Seeds the sentinel so that going back from the first real screen has an entry to
			// pop.
			mStack.push(mNonViewInfo);
		}

		void close() {
			// The sentinel is also removed; after this, showPreviousView does nothing until
			// something is pushed again.
			mStack.clear();
		}

		SetupViews getCurrent() {
			return mCurrentViewInfo.mView;
		}

		/**
		 * Example: the stack is [NONE] and the current view is S02. showNextView(S03) gives
		 * [NONE,S02] with S03 current. Back pops S02 and shows it with EXIT. Back again pops NONE
		 * and ends setup.
		 */
		void showPreviousView() {
			if (mStack.empty() == false) {
				ChangeViewInfo viewInfo = mStack.pop();
				showView(viewInfo, ViewAnime.EXIT);
			}
		}

		void showCurrentView() {
			showNextView(getCurrent(), null, ViewAnime.NONE);
		}

		void showNextView(SetupViews nextView) {
			showNextView(nextView, null);
		}

		void showNextView(SetupViews nextView, Object param) {
			showNextView(nextView, param, ViewAnime.ENTER);
		}

		void showNextView(SetupViews nextView, Object param, ViewAnime anime) {
			mStack.push(mCurrentViewInfo);
			ChangeViewInfo viewInfo = new ChangeViewInfo(nextView, param);
			showView(viewInfo, anime);
		}

		void pushStack(SetupViews nextView) {
			pushStack(nextView, null);
		}

		/**
		 * Changes the current entry without showing anything, which plants a back target under the
		 * next view. Example: pushStack(S02) from NONE leaves [NONE] with S02 current;
		 * showNextView(X) then gives [NONE,S02], so back from X returns to S02.
		 */
		void pushStack(SetupViews nextView, Object param) {			
			if( mCurrentViewInfo.mView != SetupViews.VIEW_NONE){
				mStack.push(mCurrentViewInfo);
			}
			ChangeViewInfo viewInfo = new ChangeViewInfo(nextView, param);
			mCurrentViewInfo = viewInfo;
		}

		private void showView(ChangeViewInfo viewInfo, ViewAnime anime) {
			SetupViews nextView = SetupViews.VIEW_NONE;
			Object param = null;
			if (viewInfo != null) {
				nextView = viewInfo.mView;
				param = viewInfo.mParam;
			}

			LogUtil.d("view : " + nextView + " / param : " + param);

			// The outgoing view is paused first, which closes its progress dialog and makes its
			// navigation calls no-ops.
			if (getCurrentView() != null) {
				getCurrentView().onPaused();
			}

			// VIEW_NONE resets the changer and hands control to unInit, which finishes the
			// activity when a renderer is selected.
			if (nextView == SetupViews.VIEW_NONE) {
				mStack.clear();
				mCurrentViewInfo = mNonViewInfo;
				unInit();
				return;
			}

			// VIEW_START_SETUP is resolved here. On the first show it becomes S02 when
			// isSettingScreen2Pain is false. When that is true it becomes the device list, or demo
			// mode if demo mode was requested. Otherwise it re-shows the current view.
			if (nextView == SetupViews.VIEW_START_SETUP) {
				if (mCurrentViewInfo.mView == SetupViews.VIEW_NONE) {
					nextView = SetupViews.VIEW_S02_SETTINGS;
					if (SettingControl.isSettingScreen2Pain(Setup.this)) {
						nextView = SetupViews.VIEW_S07_DEVICE_LIST;
						if (mRequestView == SetupViews.VIEW_S12_DEMO_MODE) {
							nextView = mRequestView;
						}
					}
				} else {
					nextView = mCurrentViewInfo.mView;
				}

			}

			// Drops the top entry when the target equals the current view, so re-showing a view
			// does not leave a duplicate back entry.
			if (mCurrentViewInfo.mView == nextView) {
				mStack.pop();
			}

			int layout;
			FragmentTransaction fragmentTransaction = null;
			// Maps each view to its layout and its Google Analytics screen name in the static
			// GAScreenName. VIEW_START_SETUP is already resolved and VIEW_NONE has already
			// returned; any other unmapped value throws.
			switch (nextView) {
			case VIEW_S02_SETTINGS:
				layout = R.layout.s02_settings;				
				Setup.GAScreenName  = "Settings";
				break;
			case VIEW_S03_APP_SETTINGS:
				layout = R.layout.s03_app_settings;
				Setup.GAScreenName  = "App Settings";
				break;
			case VIEW_S04_DEVICE_SETUP_DETECTED:
				layout = R.layout.s04_device_setup_detected;
				Setup.GAScreenName  = "Device Setup Detected";
				break;
				
			case VIEW_S04_DEVICE_SETUP_MANUALADDED:
				layout = R.layout.s04_device_setup_maualadded;
				Setup.GAScreenName  = "ManualIP";
				break;
				
			case VIEW_S04_DEVICE_SETUP_DELETEONLY:
				layout = R.layout.s04_device_setup_maualadelete;
				Setup.GAScreenName  = "Device Setup delete only";
				break;	
				
				
			case VIEW_S05_BUTTON_SETUP:
				layout = R.layout.s05_button_setup;
				Setup.GAScreenName  = "Device/Shortcut";
				break;
				
				
			case VIEW_S07_DEVICE_LIST:
				layout = R.layout.s07_device_list;
				Setup.GAScreenName  = "DeviceList";
				break;
			case VIEW_S08_EDIT_DEVICE_NAME:
				layout = R.layout.s08_edit_device_name;
				Setup.GAScreenName  = "Device/Name";
				break;
				
				
			case VIEW_S09_ADD_DEVICES:
				layout = R.layout.s09_add_devices;
				Setup.GAScreenName  = "Add Devices";
				break;
				
			case VIEW_S12_DEMO_MODE:
				layout = R.layout.s12_demo_mode;
				Setup.GAScreenName  = "DemoMode";
				break;
				
			case VIEW_S13_BD_REMOTE_MODE:
				layout = R.layout.s13_bd_remote_mode;
				Setup.GAScreenName  = "Device/Blu-rayRemoteMode";
				break;
				
			case VIEW_S15_ABOUT_THIS_APPLICATION:
				layout = R.layout.s15_about_this_application;
				Setup.GAScreenName  = "App/About";
				break;

			case VIEW_S14_SLIDESHOW_INTERVAL_SETTINGS:
				layout = R.layout.s14_slideshow_interval_settings;
				Setup.GAScreenName  = "App/SlideshowInterval";
				break;	
				
			case VIEW_S16_LEGAL:
				layout = R.layout.s16_legal;
				Setup.GAScreenName  = "Legal";
				break;
			case VIEW_S17_ZONE_SETTINGS:
				layout = R.layout.s17_zone_settings;
				Setup.GAScreenName  = "Device/Zone";
				break;
				
			case VIEW_S18_MAX_VOLUME_SETTINGS:
				layout = R.layout.s18_max_volume_settings;
				Setup.GAScreenName  = "Device/MaxVolume";
				break;
				
							
			default:
				throw new IllegalArgumentException();
			}

			if (Setup.viewOld == null || Setup.viewOld != nextView){
				Setup.viewOld = nextView;
				
			}
			
			// The left pain is reinitialized before the fragment is built, so it is bound to the
			// current mViewChanger.
			updateLeftPain();			

			FragmentManager fm = getSupportFragmentManager();
			fragmentTransaction = fm.beginTransaction();

			// A new fragment is built for every show. The layout id travels in the "layout"
			// argument, and the manager and param are given before commit.
			SettingsFragment fragment = new SettingsFragment();
			Bundle b = new Bundle();
			b.putInt("layout", layout);
			fragment.setArguments(b);
			fragment.setDlnaManagerCommon(mDlnaManagerCommon);
			fragment.initialize(this, param);

			// ENTER selects move_in_right/move_out_left and EXIT selects
			// move_in_left/move_out_right; isNecessaryAnime has already excluded NONE.
			if (isNecessaryAnime(anime)) {
				boolean isAnime = true;
				boolean isEnter = true;
				switch (anime) {
				case ENTER:
					isEnter = false;
					break;
				case EXIT:
					isEnter = true;
					break;
				default:
					isAnime = false;
				}

				if (isAnime) {
					fragmentTransaction.setCustomAnimations(
							isEnter ? R.anim.move_in_left : R.anim.move_in_right,
							isEnter ? R.anim.move_out_right : R.anim.move_out_left);
				}
			}

			fragmentTransaction.replace(R.id.setup_content, fragment);
			fragmentTransaction.commit();
			
			mIsFirstShowing = false;
			mCurrentContent = fragment;

			// Recorded after commit with the resolved view, so VIEW_START_SETUP is never stored as
			// current.
			mCurrentViewInfo = new ChangeViewInfo(nextView, param);
		}

		public void showInitialScreen() {            
			Setup.this.showInitialScreen();
		}
	}

	/**
	 * Started by onBindService, showInitialScreen and unInit; any earlier task is cancelled first.
	 */
	private class SetupScreenCreateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Replaces any dialog still on screen, so only one progress dialog is tracked at a
			// time.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}

			mDialog = new TransparentProgressDialog(Setup.this);
			mDialog.setCancelable(true);
			mDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread: when bound and no renderer is set yet, setRenderer picks
			// one.
			if (mIsBound) {
				RendererInfo info = mDlnaManagerCommon.getRenderer();
				if (info == null) {
					setRenderer();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Shows nothing if onPause unbound meanwhile.
			if (mIsBound) {
				if (mRequestView != null) {
					// For either of these two params, S02 is planted beneath the requested view so
					// back returns to it. Any other param leaves only the sentinel below, so back
					// from the requested view ends setup.
					if ( mExtraRequestParam == EXTRA_REQ_DEMO_MODE_START ){
						mViewChanger.pushStack(SetupViews.VIEW_S02_SETTINGS);
					} else if ( mExtraRequestParam == EXTRA_REQ_NETWORK_STANDBY_OFF ){
						mViewChanger.pushStack(SetupViews.VIEW_S02_SETTINGS);

					}
					mViewChanger.showNextView(mRequestView);
				} else {
					mViewChanger.showNextView(SetupViews.VIEW_START_SETUP);
				}
			}
			
			if (mDialog.isShowing() == true) {
				mDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			if (mDialog.isShowing() == true) {
				mDialog.dismiss();
			}
		}
	}

	/**
	 * Enum constants are Serializable, which lets onCreate read one back from EXTRA_REQ_VIEW.
	 * VIEW_START_SETUP is resolved in showView, and VIEW_NONE ends setup.
	 */
	public enum SetupViews {
		VIEW_START_SETUP,
		VIEW_S02_SETTINGS,
		VIEW_S03_APP_SETTINGS,
		VIEW_S04_DEVICE_SETUP_DETECTED,
		VIEW_S04_DEVICE_SETUP_MANUALADDED,
		VIEW_S04_DEVICE_SETUP_DELETEONLY,
		VIEW_S05_BUTTON_SETUP,
		VIEW_S07_DEVICE_LIST,
		VIEW_S08_EDIT_DEVICE_NAME,
		VIEW_S09_ADD_DEVICES,
		VIEW_S12_DEMO_MODE,
		VIEW_S13_BD_REMOTE_MODE,
		
		VIEW_S14_SLIDESHOW_INTERVAL_SETTINGS,
		VIEW_S15_ABOUT_THIS_APPLICATION,
		VIEW_S16_LEGAL,
		
		VIEW_S17_ZONE_SETTINGS, 
		VIEW_S18_MAX_VOLUME_SETTINGS, 
		VIEW_NONE,
	}

	/**
	 * Static value, set by setRendererInfo from the selected renderer and passed to GAnalytics.
	 */
	private static String mMacAddress = "";
	private static Tracker tracker ;
	public static String  GAScreenName = "";
	
	/**
	 * Base for screen views. It holds weak references to the changer and manager; most accessors
	 * return null, -1 or an empty array, or do nothing, when a reference is cleared. Navigation
	 * calls are ignored while paused.
	 */
	public static abstract class SetupViewBase extends LinearLayoutEx {
		protected Timer mDismissNotificationTimer;
		private static final long DISMISS_NOTIFICATION_TIME = 10 * 1000;
		private boolean mIsPaused = false;
		/**
		 * Read once at construction; in edit mode the SettingControl lookup is skipped and the
		 * value stays false.
		 */
		private boolean mIsScreen2Pain = false;
		private boolean mIsInitialized = false;
		private WeakReference<ViewChanger> mViewChanger;
		private WeakReference<DlnaManagerCommon> mDlnaManagerCommon;
		private Dialog mDialog;
		protected Titlebar mTitlebar;

		public SetupViewBase(Context context) {
			super(context);
			if (isInEditMode() == false) {
				mIsScreen2Pain = SettingControl.isSettingScreen2Pain(context);
			}
		}

		public SetupViewBase(Context context, AttributeSet attrs) {
			super(context, attrs);
			if (isInEditMode() == false) {
				mIsScreen2Pain = SettingControl.isSettingScreen2Pain(context);
			}
		}

		/**
		 * Navigation stays blocked from here until the next initialize clears mIsPaused.
		 */
		@Override
		public void onPaused() {
			super.onPaused();
			dismissProgress();
			mIsPaused = true;
		}

		public void setDlnaManagerCommon(DlnaManagerCommon dcm) {
			mDlnaManagerCommon = new WeakReference<DlnaManagerCommon>(dcm);
		}

		/**
		 * Order matters: paused is cleared and the changer stored before the subclass hook runs;
		 * the optional titlebar is bound afterwards, and mIsInitialized is set last.
		 */
		public void initialize(ViewChanger viewChanger, Object param) {
			mIsPaused = false;
			mViewChanger = new WeakReference<ViewChanger>(viewChanger);
			initialize(param);

			mTitlebar = (Titlebar) findViewById(R.id.setup_titlebar);
			if (mTitlebar != null) {
				mTitlebar.initialize();
				mTitlebar.setSetupView(this);
			}

			mIsInitialized = true;
		}

		/**
		 * Receives the param passed with showNextView, or mLeftPainSetuped for the left pain view.
		 */
		public abstract void initialize(Object param);

		protected boolean isPaused() {
			return mIsPaused;
		}

		protected boolean isScreen2Pain() {
			return mIsScreen2Pain;
		}

		protected boolean isInitialized() {
			return mIsInitialized;
		}

		protected void hideIME() {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}

		protected void setSsdpListener(CommonSsdpListener listener) {
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				dcm.setCommonSsdpListener(listener);
			}
		}

		protected RendererInfo getRendererInfo() {
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				return dcm.getRenderer();
			}
			return null;
		}

		protected RendererInfo getRendererByIp(String ipAddress) {
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				return dcm.getRendererByIp(ipAddress);
			}
			return null;
		}

		protected RendererInfo getRendereDetail(String udn) {
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				return dcm.getRendererDetail(udn);
			}
			return null;
		}

		protected int reloadRendererDetail(String udn) {
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				return dcm.reloadRendererDetail(udn);
			}
			// -1 signals that the manager is gone; RendererDetailTask counts any value of 0 or
			// less as done.
			return -1;
		}

		/**
		 * Selects the renderer on the manager and reads its MAC address back, resets
		 * HomeScreen.mOpen to 0, then passes model name and MAC to GAnalytics and starts time
		 * tracking.
		 */
		protected void setRendererInfo(RendererInfo info) {
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				dcm.setRenderer(info);
				mMacAddress =dcm.getRenderer().getMacAddress();
			}
			
			String renModel =info.getModelName();
			String renFriendlyName =info.getFriendlyName();

			RendererInfo[] renderers = getRendererInfos();
			int deviceCount = renderers.length;
			HomeScreen.mOpen = 0;
			GAnalytics.setGAmodelName(renModel);		
			GAnalytics.setGAMacAddress(mMacAddress);
			GAnalytics.startTimeTrack();
		}

		/**
		 * Never returns null: an empty array stands for a missing manager or a missing list.
		 */
		protected RendererInfo[] getRendererInfos() {
			RendererInfo[] info = null;
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				info = dcm.getRendererList();
			}

			if (info == null) {
				info = new RendererInfo[0];
			}
			return info;
		}

		protected void reloadRendererInfos() {
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				dcm.reloadRendererList();
			}
		}

		protected void searchDevice() {
			DlnaManagerCommon dcm = mDlnaManagerCommon.get();
			if (dcm != null) {
				dcm.searchDevice();
			}
		}

		protected HomeControl getHomeControl(HomeListener listener) {
			return mDlnaManagerCommon.get().createHomeControl(listener);
		}

		protected void showProgress() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}

			mDialog = new TransparentProgressDialog(getContext());
			mDialog.setCancelable(true);
			mDialog.show();
		}

		protected void dismissProgress() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		/**
		 * The timer is armed before the indicator is shown, so the indicator is dismissed after
		 * DISMISS_NOTIFICATION_TIME (10 s).
		 */
		protected void showStatusBarIndicator() {
			LogUtil.IN();
			createStatusBarIndicatorTimer();
			NotificationStatusBar statusBar = new NotificationStatusBar(getContext());
			statusBar.showDeviceSearchIndicator();
		}

		/**
		 * When the timeout fires, this runs on the Timer's own thread. Clearing the field lets the
		 * next show create a fresh timer.
		 */
		protected void dismissStatusBarIndicator() {
			LogUtil.IN();
			NotificationStatusBar statusBar = new NotificationStatusBar(getContext());
			statusBar.dismissDeviceSearchIndicator();

			mDismissNotificationTimer.cancel();
			mDismissNotificationTimer = null;
		}

		protected void createStatusBarIndicatorTimer() {
			// A timer already running is kept, so repeated shows within 10 s do not extend the
			// timeout.
			if (mDismissNotificationTimer != null) {
				return;
			}
			mDismissNotificationTimer = new Timer();
			mDismissNotificationTimer.schedule(new TimerTask(){
				@Override
				public void run(){
					dismissStatusBarIndicator();
				}
			}, DISMISS_NOTIFICATION_TIME);
		}

		/**
		 * Clears the back stack and shows viewId without animation. showNextView then pushes the
		 * previous current view, so the stack holds only that entry. Nothing happens when viewId
		 * equals the static viewOld.
		 */
		public void showNewView(SetupViews viewId) {
			if (mIsPaused == false) {
				ViewChanger viewChanger = mViewChanger.get();
				if (viewChanger != null) {
									
						if (viewOld != viewId){
							
							viewChanger.close();
							viewChanger.showNextView(viewId, null,	ViewAnime.NONE);
							viewOld = viewId;
						}
					
				}
			}
		}
		
		public void showNextView(SetupViews viewId) {
			showNextView(viewId, null);
		}

		public void showNextView(SetupViews viewId, Object param) {
			if (mIsPaused == false) {
				ViewChanger viewChanger = mViewChanger.get();
				if (viewChanger != null) {
					viewChanger.showNextView(viewId, param);
				}
			}
		}

		public void showPreviousView() {
			if (mIsPaused == false) {
				ViewChanger viewChanger = mViewChanger.get();
				if (viewChanger != null) {
					viewChanger.showPreviousView();
				}
			}
		}

		public abstract int getTitle();

		public abstract CharSequence getTitleVariable();

		/**
		 * onKeyDown compares this with View.VISIBLE to decide whether the back key goes to
		 * onTitlebarLeft.
		 */
		public abstract int getReturnBottonVisibility();

		public abstract int getCloseBottonVisibility();

		public abstract int getRightBottonVisibility();

		public int getRightButtonImage() {
			return R.drawable.close_button;
		}

		public abstract void onTitlebarLeft();

		public abstract void onTitlebarRight();

		/**
		 * Restarts the whole flow through the activity's showInitialScreen via the changer this
		 * view holds.
		 */
		protected void showInitialScreen() {
			LogUtil.IN();
			mViewChanger.get().showInitialScreen();
		}

		/**
		 * Executed with one RendererInfo. It fetches details in the background, then selects the
		 * renderer, stores it in SettingControl and resets HomeStatusHolder. Finally it moves to
		 * mNext or runs mRannable.
		 */
		public class RendererDetailTask extends AsyncTask<RendererInfo, Void, RendererInfo> {
			SetupViews mNext;
			Runnable mRannable;

			public RendererDetailTask(SetupViews next, Runnable rannable) {
				mNext = next;
				mRannable = rannable;
			}

			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected RendererInfo doInBackground(RendererInfo... params) {
				// Cases: with details present and no reload flag, the input is returned. With the
				// flag set, a reload result of 0 or less returns the input, while a positive
				// result forces a fresh fetch. Without details, the result is fetched, and a null
				// fetch falls back to the input.
				boolean isDone = false;
				RendererInfo rendererInfo = params[0];
				if (rendererInfo == null) {
					return null;
				}

				//reload info
				if (rendererInfo.hasDatail()) {
					isDone = true;
					if (rendererInfo.getReloadDeviceInfo(getContext())) {
						int err = reloadRendererDetail(rendererInfo.getUdn());
						if (err == 0 || err < 0) {
							isDone = true;
						} else {
							isDone = false;
						}
					}
				}

				if (isDone == false) {
					RendererInfo info = getRendereDetail(rendererInfo.getUdn());
					if (info == null) {
						return rendererInfo;
					}
					return info;
				}

				return rendererInfo;
			}

			@Override
			protected void onPostExecute(RendererInfo result) {
				dismissProgress();
				if (result != null) {
					setRendererInfo(result);
					SettingControl settingControl = SettingControl.getInstance();
					settingControl.addRenderer(result);
					HomeStatusHolder.init();										
					
					// Example: with mNext set to S04 detected, brand code 2 runs mRannable (or
					// nothing when it is null), while brand 0 or 1 navigates to S04 detected.
					if (mNext == SetupViews.VIEW_S04_DEVICE_SETUP_DETECTED
							&& result.getBrandCode() != 0 && result.getBrandCode() != 1) {
						if (mRannable != null) {
							mRannable.run();
						}
					} else {
							showNextView(mNext);
												
					}
				}
			}

			@Override
			protected void onCancelled() {
				// A cancelled lookup only closes the dialog; no renderer is selected.
				dismissProgress();
			}
		}

	}

	/**
	 * Service callback. A bind that finishes after onPause is undone at once; otherwise any
	 * running task is cancelled, the initial renderer is recorded and screen creation starts.
	 */
	public void onBindService() {
		LogUtil.IN();

		if (mIsForeground == false) {
			mDlnaManagerCommon.unbindService();
			return;
		}

		if (mTask != null) {
			mTask.cancel(true);
		}

		mIsBound = true;
		mInitRendererInfo = mDlnaManagerCommon.getRenderer();

		mTask = new SetupScreenCreateTask();
		mTask.execute();
	}

	public void onUnbindService() {
		LogUtil.IN();
		mIsBound = false;
	}

	/**
	 * Home status callbacks are not used by the setup screens and are left empty.
	 */
	public void onPowerChanged(int zoneId, int status) {
	}

	public void onVolumeChanged(int zoneId, float status) {
	}

	public void onMuteChanged(int zoneId, boolean status) {
	}

	public void onInputFunctionSelected(int zoneId, String status) {
	}

	public void onSleepTimerChanged(int status) {
	}

	public void onMdaxChanged(int status) {
	}

	public void onZoneNameChanged(int zoneId, String status) {
	}

	public void onRestorerModeChanged(int status) {
	}

	public void onDigitalOutChanged(boolean status) {
	}

	public void onSurroundChanged(String status) {
	}

	public void onCommandFinished(int status) {
	}

	@Override
	public void onZoneStatusObtained(int zoneId, ZoneStatus status) {
	}

	/**
	 * Returns its argument unchanged.
	 */
	public RendererInfo getCurrentRendererInfo(RendererInfo info) {
		return info;
	}

	/**
	 * The current view is told first. On a disconnect, setup restarts from the initial screen
	 * unless the user is on add devices, edit name, demo mode, about, legal or no view.
	 */
	public void onConnectionChanged(boolean isConnected) {
		if (getCurrentView() != null) {
			getCurrentView().onRendererConnectionChanged(isConnected);
		}

		if (isConnected == false) {
			SetupViews current = mViewChanger.getCurrent();
			if ((current != SetupViews.VIEW_S09_ADD_DEVICES)
					&& (current != SetupViews.VIEW_S08_EDIT_DEVICE_NAME)
					&& (current != SetupViews.VIEW_S12_DEMO_MODE)
					&& (current != SetupViews.VIEW_S15_ABOUT_THIS_APPLICATION)
					&& (current != SetupViews.VIEW_S16_LEGAL)
					&& (current != SetupViews.VIEW_NONE)) {
				showInitialScreen();
			}
		}
	}

	/**
	 * Replaces the changer with a fresh one (sentinel only, current NONE), so the new task's
	 * VIEW_START_SETUP resolves as a first show; views still hold weak references to the old
	 * changer.
	 */
	protected void showInitialScreen() {
		LogUtil.IN();
		if (mViewChanger != null) {
			mViewChanger.close();
			mViewChanger = null;

			mViewChanger = new ViewChanger();
		}
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new SetupScreenCreateTask();
		mTask.execute();
	}

	/**
	 * Views are built and extras read before binding, because the bind callback uses mRequestView
	 * to choose the first screen. An extra of the wrong type is caught and treated as no request.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.IN();
		setNeedConnectionError(false);
		initViews();

		Intent intent = getIntent();
		try {
			mRequestView = (SetupViews) intent.getSerializableExtra(EXTRA_REQ_VIEW);
		} catch (Exception e) {
			mRequestView = null;
		}
		mExtraRequestParam = intent.getIntExtra(EXTRA_REQ_PARAM, EXTRA_REQ_NON);


		if (mRequestView != null) {
			LogUtil.d("Setup request = " + mRequestView.toString());
			mLeftPainSetuped = mRequestView;
		}

		mDlnaManagerCommon = new DlnaManagerCommon(getApplicationContext(), this);
		mDlnaManagerCommon.bindService();

		updateVersionInfo();
	}

	private static final boolean VERSION_INFO_NEEDED = false;
	private void updateVersionInfo() {
	}

	/**
	 * Called again by doChangeOrientataion, so the layout and left pain are rebuilt for the new
	 * orientation.
	 */
	private void initViews() {
		setContentView(R.layout.setup);

		initLeftPain();
		updateVersionInfo();
	}

	private void initLeftPain() {
		// The left pain exists only when isSettingScreen2Pain is true; otherwise both fields stay
		// null and updateLeftPain returns early.
		if (SettingControl.isSettingScreen2Pain(this)) {
			mLeftPainView = (Settings) findViewById(R.id.setup_content_left);
			mLeftPainTitlebar = (Titlebar) mLeftPainView.findViewById(R.id.setup_titlebar);
			mLeftPainTitlebar.initialize();
		}
	}

	private void updateLeftPain() {
		if (mLeftPainView == null || mLeftPainTitlebar == null) {
			return;
		}

		// Keeps the pain's current selection across reinitialization instead of reverting to the
		// stored one.
		if (mLeftPainView.isInitialized() == true) {
			mLeftPainSetuped = mLeftPainView.getSetupedButton();
		}

		mLeftPainView.setDlnaManagerCommon(mDlnaManagerCommon);
		mLeftPainView.initialize(mViewChanger, mLeftPainSetuped);

		mLeftPainTitlebar.setSetupView(mLeftPainView);
	}

	private SetupViewBase getCurrentView() {
		return (mCurrentContent != null) ? mCurrentContent.getBaseView() : null;
	}


	

	/**
	 * Animates only when isSettingScreen2Pain is true, anime is not NONE and this is not the first
	 * show since create or resume. Example: the first ENTER after onResume is not animated, and
	 * the next one is.
	 */
	private boolean isNecessaryAnime(ViewAnime anime) {
		boolean ret = false;
		ret = SettingControl.isSettingScreen2Pain(getApplicationContext());

		if (ret == false) {
			return false;
		}

		if (anime == ViewAnime.NONE) {
			return false;
		}

		if (mIsFirstShowing == true) {
			ret = false;
		}

		return ret;
	}

	public void onResume() {
		super.onResume();
		LogUtil.IN();
		mIsFirstShowing = true;
		// Rebinds if onPause unbound; the bind callback then rebuilds the screen.
		if (mIsBound == false) {
			mDlnaManagerCommon.bindService();
		}		
		mIsForeground = true;		
	}

	/**
	 * The request extras are cleared so that a later rebind opens the start view rather than the
	 * original request. Unbinding, cancelling the task and closing the dialog stop work while not
	 * in the foreground.
	 */
	public void onPause() {
		LogUtil.IN();
		onPaused();

		SetupViewBase view = getCurrentView();
		if (view != null) {
			view.onPaused();
		}
		mExtraRequestParam = EXTRA_REQ_NON;
		mRequestView = null;
		if (mIsBound == true) {
			mIsBound = false;
			mDlnaManagerCommon.unbindService();
		}
		
			
		if (mTask != null) {
			mTask.cancel(true);
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		mIsForeground = false;
		super.onPause();
	}
	
	

	public void onDestroy() {
		LogUtil.IN();
		super.onDestroy();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		changeOrientation();
		// Rebinds if the service is not bound.
		if (mIsBound == false) {
			mDlnaManagerCommon.bindService();
		}
	}


	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.IN();
	
		// The back key goes first to a view showing its return button; otherwise, with a left pain
		// present, the current view is paused and the pain handles it. Returning false leaves the
		// key to default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getCurrentView() != null && getCurrentView().getReturnBottonVisibility() == View.VISIBLE) {
				getCurrentView().onTitlebarLeft();
				return true;
			} else if (mLeftPainView != null) {
				if (getCurrentView() != null) {
					getCurrentView().onPaused();
				}
				mLeftPainView.onTitlebarLeft();
				return true;
			}
		}
		
		
		return false;
		
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.IN();
		return false;
	}

	@Override
	public void refresh(DlnaManagerCommon dcm) {
		// Only fragments and pain initializations after this call receive the new manager.
		mDlnaManagerCommon = dcm;
	}

	/**
	 * Called from showView after the current view has been reset to VIEW_NONE. With no renderer
	 * selected the activity is not finished.
	 */
	private void unInit() {
		if (mIsBound == false) {
			return;
		}

		RendererInfo info = mDlnaManagerCommon.getRenderer();
		if (info == null) {
			SetupViews current = mViewChanger.getCurrent();
			if ((current != SetupViews.VIEW_S09_ADD_DEVICES)
					&& (current != SetupViews.VIEW_S12_DEMO_MODE)
					&& (current != SetupViews.VIEW_S15_ABOUT_THIS_APPLICATION)
					&& (current != SetupViews.VIEW_S16_LEGAL)
					&& (current != SetupViews.VIEW_NONE)) {

				mViewChanger.close();
				mViewChanger = null;

				mViewChanger = new ViewChanger();

				if (mTask != null) {
					mTask.cancel(true);
				}
				mTask = new SetupScreenCreateTask();
				mTask.execute();
			}
			return;
		}

		mDlnaManagerCommon.clearHomeStatus();

		Intent intent = new Intent();
		RendererInfo currentInfo = mDlnaManagerCommon.getRenderer();
		String exType = null;
		int result = DANDM_DEVICE;

		// Example: same UDN ignoring case gives DEVICE_NOT_CHANGED; a null initial renderer or a
		// different UDN gives DEVICE_CHANGED.
		if (mInitRendererInfo != null && currentInfo != null &&
				mInitRendererInfo.getUdn().equalsIgnoreCase(currentInfo.getUdn())) {
			exType = DEVICE_NOT_CHANGED;
		} else {
			exType = DEVICE_CHANGED;
		}

		int code = currentInfo.getModelType();
		// For an int this holds only when code is 0: model type 0 gives OTHERS_DEVICE, and every
		// other value keeps DANDM_DEVICE.
		if (code <= 0 && code > -1) {
			result = OTHERS_DEVICE;
		}

		intent.putExtra(exType, result);

		setResult(RESULT_OK, intent);

		// References are dropped before finish so nothing later navigates through the closed
		// changer.
		mCurrentContent = null;
		mViewChanger.close();
		mViewChanger = null;
		finish();
	}

	/**
	 * Runs on the task's worker thread. The choice goes in three tiers: a demo renderer when no
	 * live renderer exists, else a recently used live renderer, else the highest-priority
	 * renderer.
	 */
	private void setRenderer() {
		RendererInfo[] rendererList = mDlnaManagerCommon.getRendererList();

		int nNormal = 0;
		boolean bUsed = false;
		int index = 0;
		int demoIndex = 0;

		if (rendererList != null) {
			for (RendererInfo item : rendererList) {
				// bUsed ends true if at least one renderer is not expired.
				if (item.getExpired() == false) {
					bUsed = true;
				}
			}
		}

		if (rendererList == null || rendererList.length == 0 || bUsed == false) {
			// init Demo rendere
			RendererInfo[] demoRenderers = DemoRenderer.getDemoRendererList(this);
			// Starting at -4 means a priority above -4 is needed to move the index. Example:
			// priorities [1,3,3] pick index 1, since ties keep the first. With none above -4,
			// index 0 is used.
			int demoNormal = -4;
			for (int i = 0; i < demoRenderers.length; i++) {
				int priority = demoRenderers[i].getPriority();
				if (demoNormal < priority) {
					demoNormal = priority;
					demoIndex = i;
				}
			}

			mDlnaManagerCommon.setRenderer(demoRenderers[demoIndex]);
			return;

		} else {
			RendererInfo[] recentryUsedRenderers = SettingControl.getInstance(getApplicationContext())
					.getUsedRendererList(1);

			bUsed = false;
			if (recentryUsedRenderers != null && recentryUsedRenderers.length != 0) {
				for (int i = 0; i < rendererList.length; i++) {
					if (rendererList[i] != null&& rendererList[i].getExpired() == true) {
						continue;
					}

					String udn = rendererList[i].getUdn();
					// Compares UDNs ignoring case; the outer loop goes on after a match, so a
					// later matching renderer replaces an earlier one.
					for (index = 0; index < recentryUsedRenderers.length; index++) {
						if (udn.compareToIgnoreCase(recentryUsedRenderers[index].getUdn()) == 0) {
							mDlnaManagerCommon.setRenderer(rendererList[i]);
							bUsed = true;
							break;
						}
					}
				}
			}

			if (bUsed == false) {
				index = 0;
				// Picks the highest priority above 0 and stops at the first priority 6. Example:
				// [2,5,6,4] picks index 2; with none above 0, index 0 is used.
				for (int i = 0; i < rendererList.length; i++) {
					int priority = rendererList[i].getPriority();
					if (nNormal < priority) {
						if (priority == 6) {
							index = i;
							break;
						}
						index = i;
						nNormal = priority;
					}
				}
				
				mDlnaManagerCommon.setRenderer(rendererList[index]);
			}
		}
	}    
	
	
	public void onPreViewRearrange(SaveStates saveStates) {
		super.onPreViewRearrange(saveStates);
		// The left pain selection is saved before views are rearranged, so updateLeftPain can
		// restore it.
		if (mLeftPainView != null) {
			mLeftPainSetuped = mLeftPainView.getSetupedButton();
		}
		if (mCurrentContent != null) {
			mCurrentContent.onPreViewRearrange(saveStates);
		}
	}

	@Override
	public void onPostViewRearrange(SaveStates saveStates) {
		super.onPostViewRearrange(saveStates);
		if (mCurrentContent != null) {
			mCurrentContent.onPostViewRearrange(saveStates);
		}
	}

	@Override
	public void doChangeOrientataion() {
		long start = System.currentTimeMillis();
		
		// The layout is rebuilt, then the current view is re-shown only when bound;
		// showCurrentView leaves the back stack as it was.
		initViews();
		if (mIsBound) {
			mViewChanger.showCurrentView();
		}
	}
}
