/*
 * Home screen layout that ties together the left/right buttons, the zone flipper, the titlebars
 * and a help overlay, and keeps them in step with the renderer reported by DlnaManagerCommon.
 * refresh stores the service, picks and sets up the help overlay from the renderer's abilities,
 * and may launch a separate app once for models listed in the static tables. Status updates and
 * input-function changes go through setSourceControl, which sets the right-hand button type or
 * passes shortcut info to the multi-zone screen. Right-button taps either switch the home view
 * flipper directly or first run a status task whose listener shows progress. refresh must run
 * before updateStatus, the title long-click and right-button taps, because those dereference
 * mDlnaManagerCommon without a null check.
 */
package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zendanor.remoteapp.GAnalytics;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.OperationAmplifier;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetworkShortcutInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.zendanor.remoteapp.widget.OpenAppLauncherRemoteApp;

import java.util.HashMap;

/**
 * Listens for clicks only so that the zone switch button can open the multi-zone view; every other
 * click source has its own listener.
 */
public class HomeScreen extends CommonRelativeLayout implements View.OnClickListener {
	/** SaveStates key */
	private final static String KEY_SAVE_NETWORKSTATUS_TASK = "Key_Save_HomeScreen_NetworkStatusTask";
	/** SaveStates key */
	private final static String KEY_SAVE_DMRSTATUS_TASK = "Key_Save_HomeScreen_DmrStatusTask";
	/** SaveStates key */
	private final static String KEY_SAVE_HELP_VISIBLE = "Key_Save_HomeScreen_HELP_VISIBLE";
	/** DlnaManagerCommon */
	private DlnaManagerCommon mDlnaManagerCommon = null;
	/** HomeControl */
	private HomeControl mHomeControl;
	/** CommonTitlebar */
	private CommonTitlebar mTitlebarSingle = null;
	/** CommonTitlebar */
	private CommonTitlebar mTitlebarMulti = null;
	/** LeftRightButtons */
	private LeftRightButtons mLeftRightButtonsMobile = null;
	/** LeftRightButtons */
	private LeftRightButtons mLeftRightButtonsSingle = null;
	/** LeftRightButtons */
	private LeftRightButtons mLeftRightButtonsMulti = null;
	/** ZoneViewFlipper */
	private ZoneViewFlipper mZoneViewFlipper = null;
	/** Zone switch button */
	private Button mZoneSwitch;
	/** Help Screen */
	private View mHelpScr = null;
	/** Help button */
	private ImageButton mHelpButton = null;
	/** Amplifier Help button */
	private ImageButton mAmpHelpButton = null;
	/** Help visible flag */
	private int mHelpVisible = View.INVISIBLE;
	/**
	 * Last result of getAmpVolumeControlDisp, where 0 hides the amp plus, minus and mute-toggle
	 * help items and any other value shows them; it is written only in refresh, and only when an
	 * amplifier is available and audio out is not 2.
	 */
	private int mAmpVolumeControlDisp;
	/** Input Function Select */
	private ShortcutInfo mSourceSelect;
	/** Open Remote App. */
	public  static int  mOpen;
	/**
	 * App type codes returned by checkNewModeltype, where 0 means no match; the static mOpen is
	 * shared by every instance, so once refresh sets it to 1 no later refresh in the process
	 * launches an app again.
	 */
	public static final int  NEW_DENON_AVR_REMOTE     = 1;
	public static final int  NEW_MARANTZ_AVR_REMOTE   = 2;
	public static final int  NEW_DENON_SYSHIFI_REMOTE  = 3;
	public static final int  NEW_MARANTZ_SYSHIFI_REMOTE = 4;
	/**
	 * Each table maps description model names, all stored with a leading asterisk, to a single app
	 * type, and lookups are exact and case-sensitive.
	 */
	private static final HashMap<String, Integer> sNewDenonAVRMap = new HashMap<String, Integer>();
	static {
		sNewDenonAVRMap.put("*AVR-S720W", NEW_DENON_AVR_REMOTE);
		sNewDenonAVRMap.put("*AVR-S920W", NEW_DENON_AVR_REMOTE);
		sNewDenonAVRMap.put("*AVR-X1300W", NEW_DENON_AVR_REMOTE);
		sNewDenonAVRMap.put("*AVR-X2300W", NEW_DENON_AVR_REMOTE);
		sNewDenonAVRMap.put("*AVR-X3300W", NEW_DENON_AVR_REMOTE);
		sNewDenonAVRMap.put("*AVR-X4300H", NEW_DENON_AVR_REMOTE);
		sNewDenonAVRMap.put("*AVR-X6300H", NEW_DENON_AVR_REMOTE);
	}
	private static final HashMap<String, Integer> sNewMarantzAVRMap = new HashMap<String, Integer>();
	static {
		sNewMarantzAVRMap.put("*NR1607",  NEW_MARANTZ_AVR_REMOTE);
		sNewMarantzAVRMap.put("*SR5011", NEW_MARANTZ_AVR_REMOTE);
		sNewMarantzAVRMap.put("*SR6011", NEW_MARANTZ_AVR_REMOTE);
		sNewMarantzAVRMap.put("*SR7011", NEW_MARANTZ_AVR_REMOTE);
		sNewMarantzAVRMap.put("*AV7703", NEW_MARANTZ_AVR_REMOTE);
	}

	private static final HashMap<String, Integer> sNewDenonSysHiFiMap = new HashMap<String, Integer>();
	static {
		sNewDenonSysHiFiMap.put("*RCD-N4",   NEW_DENON_SYSHIFI_REMOTE);
		sNewDenonSysHiFiMap.put("*RCD-N9",   NEW_DENON_SYSHIFI_REMOTE);
		sNewDenonSysHiFiMap.put("*DNP-730",  NEW_DENON_SYSHIFI_REMOTE);
		sNewDenonSysHiFiMap.put("*DRA-100",  NEW_DENON_SYSHIFI_REMOTE);
		sNewDenonSysHiFiMap.put("*DNP-2500", NEW_DENON_SYSHIFI_REMOTE);
	}

	private static final HashMap<String, Integer> sNewMarantzSysHiFiMap = new HashMap<String, Integer>();
	static {
		sNewMarantzSysHiFiMap.put("*NA-11S1",  NEW_MARANTZ_SYSHIFI_REMOTE);
		sNewMarantzSysHiFiMap.put("*M-CR610",  NEW_MARANTZ_SYSHIFI_REMOTE);
		sNewMarantzSysHiFiMap.put("*M-CR510",  NEW_MARANTZ_SYSHIFI_REMOTE);
		sNewMarantzSysHiFiMap.put("*NA8005",  NEW_MARANTZ_SYSHIFI_REMOTE);
		sNewMarantzSysHiFiMap.put("*NA6005",  NEW_MARANTZ_SYSHIFI_REMOTE);
		sNewMarantzSysHiFiMap.put("*M-CR611",  NEW_MARANTZ_SYSHIFI_REMOTE);
		sNewMarantzSysHiFiMap.put("*M-CR511",  NEW_MARANTZ_SYSHIFI_REMOTE);
	}

	/**
	 * Checks the four tables in a fixed order and returns the first match, or 0 when the name is
	 * null or listed in none of them; a name given without its leading asterisk therefore returns
	 * 0.
	 */
	static int checkNewModeltype(String modelname) {
		int app_type=0;
		if(modelname != null) {
			if(sNewDenonAVRMap.containsKey(modelname)) {
				app_type = sNewDenonAVRMap.get(modelname);
			}
			else if(sNewMarantzAVRMap.containsKey(modelname)) {
				app_type = sNewMarantzAVRMap.get(modelname);
			}
			else if(sNewDenonSysHiFiMap.containsKey(modelname)) {
				app_type = sNewDenonSysHiFiMap.get(modelname);
			}
			else if(sNewMarantzSysHiFiMap.containsKey(modelname))
			{
				app_type = sNewMarantzSysHiFiMap.get(modelname);
			}
		}
		return app_type;
	}

	/**
	 * Constructor
	 *
	 * @param context
	 *            Context
	 */
	public HomeScreen(final Context context) {
		super(context);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public HomeScreen(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            defStyle
	 */
	public HomeScreen(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// Each of the three button bars is optional, so layouts that lack some of them still
		// inflate; every bar found gets its own tap listener and starts with both sides set to
		// NONE.
		super.onFinishInflate();

		// LeftRightButtons
		mLeftRightButtonsMobile = (LeftRightButtons) findViewById(R.id.left_right_buttons);
		if (mLeftRightButtonsMobile != null) {
			mLeftRightButtonsMobile.setButtonListener(new LocalLeftRightButtonsListener());
			mLeftRightButtonsMobile.setButtonType(LeftRightButtons.ButtonType.NONE, LeftRightButtons.ButtonType.NONE);
		}
		mLeftRightButtonsSingle = (LeftRightButtons) findViewById(R.id.left_right_buttons_single);
		if (mLeftRightButtonsSingle != null) {
			mLeftRightButtonsSingle.setButtonListener(new LocalLeftRightButtonsListener());
			mLeftRightButtonsSingle.setButtonType(LeftRightButtons.ButtonType.NONE, LeftRightButtons.ButtonType.NONE);
		}
		mLeftRightButtonsMulti = (LeftRightButtons) findViewById(R.id.left_right_buttons_multi);
		if (mLeftRightButtonsMulti != null) {
			mLeftRightButtonsMulti.setButtonListener(new LocalLeftRightButtonsListener());
			mLeftRightButtonsMulti.setButtonType(LeftRightButtons.ButtonType.NONE, LeftRightButtons.ButtonType.NONE);
		}

		// Flipper
		mZoneViewFlipper = (ZoneViewFlipper) findViewById(R.id.zoneinfo_flipper);
		mZoneSwitch = (Button) findViewById(R.id.zone_switch);
		mZoneSwitch.setOnClickListener(this);
		// Titlebar
		SingleZoneScreen singlescreen = mZoneViewFlipper.getSingleZoneScreen();
		// The titlebars live inside the flipper's single and multi screens; a long press on either
		// one opens Setup.
		if(singlescreen != null)
		{
			mTitlebarSingle = (CommonTitlebar) singlescreen.findViewById(R.id.common_titlebar);
		}
		MultiZoneScreen multiscreen = mZoneViewFlipper.getMultiZoneScreen();
		if(multiscreen != null)
		{
			mTitlebarMulti = (CommonTitlebar) multiscreen.findViewById(R.id.common_titlebar);
		}
		if (mTitlebarSingle != null) {
			mTitlebarSingle.setTitleLongClick(new LocalTitleLongClickListener());
		}
		if (mTitlebarMulti != null) {
			mTitlebarMulti.setTitleLongClick(new LocalTitleLongClickListener());
		}

		// Help
		mHelpButton = (ImageButton) findViewById(R.id.volumecontrol_help);
		// Both help buttons open the same overlay, mHelpScr, which refresh chooses; until the
		// first refresh the overlay is null, so a tap only records the visibility flag.
		if (mHelpButton != null) {
			// Show button is always displayed.
			mHelpButton.setVisibility(View.VISIBLE);
			mHelpButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					// Taps are ignored while HomeStatusHolder reports a function as running.
					if (!HomeStatusHolder.isFunctionExecuting()) {
						setHelpVisibility(View.VISIBLE);
					}
				}
			});
		}

		// Amp Help
		mAmpHelpButton = (ImageButton) findViewById(R.id.volumecontrol_amp_help);
		if (mAmpHelpButton != null) {
			// Show button is always displayed.
			mAmpHelpButton.setVisibility(View.VISIBLE);
			mAmpHelpButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					if (!HomeStatusHolder.isFunctionExecuting()) {
						setHelpVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	/**
	 * Controlボタン切り替え
	 *
	 * @param info
	 *            ShortcutInfo
	 * @param enable
	 *            true:有効 false:無効
	 */
	public void enableNowPlayingControlButton(final ShortcutInfo info, final boolean enable) {
		// Only the right button of the single-zone and mobile bars is changed here; it becomes
		// NONE when info is null, when there is no manager or renderer, or when enable is false.
		LogUtil.d("enable=" + enable);
		if ((info == null) || (mDlnaManagerCommon == null) || (mDlnaManagerCommon.getRenderer() == null) || !enable) {
			setLeftRightButtonsType(ZoneInfo.ZoneType.SINGLE, LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NONE);
		} else {
			int ctrl_type = 0;
			ctrl_type = info.getControlType();
			// Calling equalsIgnoreCase on the constant means a null function name falls through to
			// the control-type check instead of throwing; types 8, 9 and 10 get NOW_PLAYING and
			// every other type gets SOURCE_CONTROL.
			if( "LID_OFF_TARGET".equalsIgnoreCase( info.getFunctionName())) {
				// CD ドアオープン状態でホームにもどってきた場合の対応
				setLeftRightButtonsType(ZoneInfo.ZoneType.SINGLE, LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NONE);
			} else if(ctrl_type == 10 ||
					  ctrl_type == 9 ||
					  ctrl_type == 8 ){
				setLeftRightButtonsType(ZoneInfo.ZoneType.SINGLE, LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NOW_PLAYING);
			} else {
				setLeftRightButtonsType(ZoneInfo.ZoneType.SINGLE, LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.SOURCE_CONTROL);
			}
		}
	}

	/**
	 * 複数ゾーン画面を表示する
	 */
	public void showMulti() {
		// Sets the multi bar to BACK on the left and NONE on the right, hides help and flips, then
		// replays each zone's selected function so that the source icons shown on the buttons are
		// current.
		if (mZoneViewFlipper != null) {
			setLeftRightButtonsType(ZoneInfo.ZoneType.MULTI, LeftRightButtons.ButtonPosition.LEFT, LeftRightButtons.ButtonType.BACK);
			setLeftRightButtonsType(ZoneInfo.ZoneType.MULTI, LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NONE);
			setHelpVisibility(View.INVISIBLE);
			mZoneViewFlipper.showMulti();
			// ボタンの上に表示されている機器（入力ソースのアイコン）の情報更新.
			if(mDlnaManagerCommon != null) {
				RendererInfo rinfo = mDlnaManagerCommon.getRenderer();
				if (rinfo != null) {
					int zone_id = 0;
					// zone_id is increased before use, so zones are visited from 1 to
					// getZoneCount(); a count of 2 visits zones 1 and 2, and a count of 0 visits
					// none.
					while( zone_id < rinfo.getZoneCount() ) {
						zone_id++;
						ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone_id);
						if( zoneStatus != null ) {
							setSourceControl(zone_id, zoneStatus.getSelectedFunction());
						}
					}
				}
				else {
					LogUtil.e("Renderer null !!");
				}
			}
		}
	}

	/**
	 * 単一ゾーン画面を表示する
	 */
	public void showSingle() {
		// Button types are not reset here; the branch setSourceControl takes depends on
		// HomeStatusHolder.getSelectedScreen(), not on which of these two methods called it.
		if (mZoneViewFlipper != null) {
			mZoneViewFlipper.showSingle();
			// ボタンの上に表示されている機器（入力ソースのアイコン）の情報更新.
			if(mDlnaManagerCommon != null) {
				RendererInfo rinfo = mDlnaManagerCommon.getRenderer();
				if (rinfo != null) {
					int zone_id = 0;
					while( zone_id < rinfo.getZoneCount() ) {
						zone_id++;
						ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone_id);
						if( zoneStatus != null ) {
							setSourceControl(zone_id, zoneStatus.getSelectedFunction());
						}
					}
				}
				else {
					LogUtil.e("Renderer null !!");
				}
			}
		}
	}

	@Override
	public void refresh(final DlnaManagerCommon service) {
		mDlnaManagerCommon = service;
		// The service must be non-null, since getRenderer is called on it straight away.
		RendererInfo rinfo = mDlnaManagerCommon.getRenderer();

		// A HomeControl is created only on the first refresh and then reused for the life of this
		// view.
		if( mHomeControl== null) {
			mHomeControl = mDlnaManagerCommon.createHomeControl(mHomeControl);
		}

		if (rinfo != null) {
			int visible = View.INVISIBLE;
			if ((mHelpButton != null)) {

				// The help button shows either when zone 1's amplifier volume is hidden and audio
				// out is not 1, or when the setting that shows the amp volume help button is off;
				// in every other case it is hidden.
				if( (rinfo.isAmplifierVolumeVisible( 1 )== false &&
						   mHomeControl.getAudioOut()!= 1)
					|| (SettingControl.isShowAmpVolumeHelpButton(getContext())== false) ) {
					visible = View.VISIBLE;
				} else {
					visible = View.INVISIBLE;
				}
				mHelpButton.setVisibility(visible);
			}

			/* AMP Help画面を表示するかの判定 */
			OperationAmplifier.Volume amp = rinfo.getAmplifierVolume();
			// The standard overlay is used when zone 1 volume is available or no amplifier volume
			// is reported, provided audio out is not 1; otherwise the overlay is chosen by volume
			// design, where 2 gives the standard one and 0 or any unknown value gives the hifi
			// one.
			if( ((rinfo.isAvailableVolume( 1 ))|| (amp== null))
					&& (mHomeControl.getAudioOut()!= 1))
			{
				mHelpScr = findViewById(R.id.help_ovl);
			}
			else
			{
				// ボリュームデザイン別にヘルプ画面を選択する
				switch( (amp != null) ? amp.getVolumeDesign() : 0)
				{
				case 0:
				default:
					mHelpScr = findViewById(R.id.help_ovl_hifi);
					break;
				// Design 1 leaves mHelpScr as it was, which is the overlay from an earlier refresh
				// or the standard overlay on the first refresh.
				case 1:
					if (mHelpScr == null) {
						mHelpScr = findViewById(R.id.help_ovl);
					}
					break;
				case 2:
					mHelpScr = findViewById(R.id.help_ovl);
					break;
				}
			}

			// mHelpScr must be set by this point; a tap on the overlay plays sound effect 1 and
			// hides it, and each refresh replaces the listener.
			mHelpScr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					SoundEffect.start(1);
					setHelpVisibility(View.INVISIBLE);
				}
			});

			// Applies the stored visibility to the overlay just chosen, which is how a help screen
			// opened before a rearrange, or before the first refresh, appears.
			refreshHelp();

			// Zone Switch
			View zone_sw = mHelpScr.findViewById(R.id.help_zone_switch);
			View zone_title = mHelpScr.findViewById(R.id.help_zoneheader_name);
			// Zone switch help appears only when there are two or more zones; with one zone the
			// switch and the zone header help are hidden.
			visible = rinfo.getZoneCount() > 1 ? View.VISIBLE : View.INVISIBLE;
			zone_sw.setVisibility(visible);
			zone_title.setVisibility(visible);

			// Single Volume
			View single_vol = mHelpScr.findViewById(R.id.help_volumecontrol_single);
			// Single-volume help shows when zone 1 volume is available, or when amplifier volume
			// info exists and its getControl() is true.
			visible = rinfo.isAvailableVolume(1)
					|| ((amp!= null) && amp.getControl()) ? View.VISIBLE : View.INVISIBLE;
			single_vol.setVisibility(visible);

			// Surround Mode
			View surround = mHelpScr.findViewById(R.id.help_surround_text);
			visible = rinfo.isAvailableSurroundMode() ? View.VISIBLE : View.INVISIBLE;
			surround.setVisibility(visible);

			// Mute
			View mute = mHelpScr.findViewById(R.id.help_volumecontrol_mute);
			if(mHomeControl!= null)
			{
				// Mute help is hidden when audio out is 2 and shown for any other value.
				visible = ( mHomeControl.getAudioOut()== 2) ? View.INVISIBLE : View.VISIBLE;
				if (mute != null) {
					mute.setVisibility(visible);
				}
			}

			// Amp Volume
			View plus = mHelpScr.findViewById(R.id.help_volumecontrol_plus);
			View minus = mHelpScr.findViewById(R.id.help_volumecontrol_minus);
			View mute_toggle = mHelpScr.findViewById(R.id.help_volumecontrol_mute_toggle);

			// When the amplifier is not available or audio out is 2, these three items are not
			// touched and keep whatever visibility the layout or an earlier refresh gave them.
			if( (rinfo != null) && (rinfo.isAvailableAmplifier()) && (mHomeControl!= null) &&
				   (mHomeControl.getAudioOut()!= 2))
			{
				mAmpVolumeControlDisp = getAmpVolumeControlDisp();
				visible = (mAmpVolumeControlDisp == 0)? View.INVISIBLE : View.VISIBLE;
				if (plus != null) {
					plus.setVisibility(visible);
				}
				if (minus != null) {
					minus.setVisibility(visible);
				}
				if (mute_toggle != null) {
					mute_toggle.setVisibility(visible);
				}
			}

			// Direct
			View dcall = mHelpScr.findViewById(R.id.help_directcall_text);
			if(dcall!= null)
			{
				// Direct-call help follows the renderer's shortcut-direct support.
				dcall.setVisibility( rinfo.isAvailableShortcutDirect() ? View.VISIBLE : View.INVISIBLE);
			}
		}

		/* GA's Timing Track : Get device list time. */
		if( GAnalytics.GATimeTrack )
		{
			LogUtil.d("GA : elapsedTracking" );
			long elapsedDeviceGetList = GAnalytics.GAgetTime();
			String modelname = GAnalytics.getGAmodelName();
			String macAddress = GAnalytics.getGAMacAddress();
			GAnalytics.trackTiming( this.getContext(), "Time/DeviceSelect", elapsedDeviceGetList, modelname, macAddress );
		}
		GAnalytics.stopTimeTrack();

		if(rinfo != null) {
			String descNewModelName = rinfo.getDescriptionModelName();
			String friendlyName = rinfo.getFriendlyName();
			int app_type = checkNewModeltype(descNewModelName);
			// An app is launched only when the renderer API version is at least 300, SDK_INT is
			// above 14, the model is in a table, and no launch has happened yet; for example, API
			// 300 on SDK 15 with a listed model launches once and sets mOpen to 1, and every later
			// refresh skips the launch.
			if ((rinfo.getApiVersion() >= 300) && (Build.VERSION.SDK_INT > 14) ) {
				if((app_type != 0) && (mOpen== 0)) {
					OpenAppLauncherRemoteApp openapplication = new OpenAppLauncherRemoteApp(this.getContext(),app_type, friendlyName);
					openapplication.openNewApp();
					mOpen = 1;
				}
			}
		}
	}

	/**
	 * アンプ音量コントロール表示/非表示取得
	 *
	 * @return 表示/非表示フラグ
	 */
	private int getAmpVolumeControlDisp() {
		// Defaults to 1 (shown) when there is no renderer; otherwise it returns other setting 3
		// that SettingControl stores for that renderer.
		int ret = 1; // 0=非表示, 1=表示

		RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		if (null != renderer)
		{
			ret = SettingControl.getInstance().getOtherSettings(renderer, 3);
		}
		return ret;
	}

	@Override
	public void updateStatus(final DlnaManagerCommon service) {
		super.updateStatus(service);
		// Passes the manager saved by refresh, not the service argument, so refresh must have run
		// first.
		mZoneViewFlipper.setDlnaManagerCommon(mDlnaManagerCommon);
		mZoneViewFlipper.showCurrentHome();
		if (mZoneViewFlipper.isShowMulti()) {
			setLeftRightButtonsType(ZoneInfo.ZoneType.MULTI, LeftRightButtons.ButtonPosition.LEFT, LeftRightButtons.ButtonType.BACK);
		}
		// The zone switch is shown only when the flipper says a multi-zone screen can be shown for
		// the current renderer.
		boolean multiscreen = mZoneViewFlipper.checkMultiScreenShowable(mDlnaManagerCommon.getRenderer());
		if (!multiscreen) {
			mZoneSwitch.setVisibility(INVISIBLE);
		} else {
			mZoneSwitch.setVisibility(VISIBLE);
		}
		int zone_id = 0;
		// The renderer is dereferenced on every loop check without a null test; zones are visited
		// 1-based, as in showMulti.
		while( zone_id < mDlnaManagerCommon.getRenderer().getZoneCount() ) {
			zone_id++;

			ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone_id);
			if( zoneStatus != null ) {
				// ボタンの上に表示されている機器（入力ソースのアイコン）の情報更新(Rotate Screen).
				setSourceControl(zone_id, zoneStatus.getSelectedFunction());
			}
		}
	}

	@Override
	public void onPaused() {
		super.onPaused();
		// Only tasks that have not finished are cancelled, with interruption allowed; finished
		// tasks are left alone, so onPreViewRearrange can still save them.
		if ((null != mNetworkStatusTask) && (AsyncTask.Status.FINISHED != mNetworkStatusTask.getStatus())) {
			mNetworkStatusTask.cancel(true);
		}
		if ((null != mDmrStatusTask) && (AsyncTask.Status.FINISHED != mDmrStatusTask.getStatus())) {
			mDmrStatusTask.cancel(true);
		}
	}

	/**
	 * Common titlebar long click listener
	 *
	 */
	class LocalTitleLongClickListener implements OnLongClickListener {
		/**
		 * A negative model type is treated as control-point mode and opens the demo-mode view; any
		 * other type opens the device list, both through request code 1001. The function-executing
		 * flag is cleared, and returning false leaves the long click unconsumed.
		 */
		@Override
		public boolean onLongClick(final View view) {
			// Setupへ遷移
			Intent intent = new Intent(getContext(), Setup.class);

			boolean isControlPointMode = (mDlnaManagerCommon.getRenderer().getModelType() < 0);
			if (!isControlPointMode) {
				intent.putExtra("req_view", Setup.SetupViews.VIEW_S07_DEVICE_LIST);
			} else {
				intent.putExtra("req_view", Setup.SetupViews.VIEW_S12_DEMO_MODE);
			}
			((Activity) getContext()).startActivityForResult(intent, 1001);

			HomeStatusHolder.setFunctionExecuting(false);

			return false;
		}
	}

	@Override
	public void onClick(final View view) {
		// Only the zone switch is handled; clicks from any other view are ignored.
		if (view.equals(mZoneSwitch)) {
			showMulti();
		}
	}

	@Override
	public void onInputFunctionSelected(final int zoneId, final String function) {
		LogUtil.d("zone=" + zoneId + ", function=" + function);
		// The buttons are updated before the parent class is told about the new function.
		setSourceControl(zoneId, function);
		// CommonRelativeLayout.#onInputFunctionSelected を呼び出す
		super.onInputFunctionSelected(zoneId, function);
	}

	public void setSourceControl(int zoneId, final String function) {

		// In single-zone mode only zone 1 matters, and the call returns without change when zone 1
		// has no status. The right button is enabled only when a shortcut is found and getPower()
		// returns 0. mSourceSelect is kept for the next right-button tap.
		if (HomeStatusHolder.getSelectedScreen() == ZoneInfo.ZoneType.SINGLE) {
			if( zoneId!= 1 ) {
				return;
			}
			ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zoneId);
			int power = -1;
			if(zoneStatus != null)
			{
				power= zoneStatus.getPower();
			}
			else
			{
				return;
			}

			mSourceSelect = getControledShorcutInfo(zoneId, function);

			if (mSourceSelect != null && power== 0)
				{

				enableNowPlayingControlButton(mSourceSelect, true);
			} else {
				enableNowPlayingControlButton(mSourceSelect, false);
			}
		} else {
			// In multi-zone mode the shortcut, which may be null, goes to the multi screen, and
			// the right button is always set to NONE.
			mZoneViewFlipper.getMultiZoneScreen().setSourceControl(zoneId, getControledShorcutInfo(zoneId, function));
			// 現時点ではMultiZone画面のControlボタンタップは未サポートのため Noneに設定
			setLeftRightButtonsType(ZoneInfo.ZoneType.MULTI, LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NONE);
		}
	}

	/**
	 * Returns null when there is no manager or renderer; otherwise it returns whatever the
	 * renderer maps for this zone and function name.
	 */
	private ShortcutInfo getControledShorcutInfo(int zoneId, final String function) {
		if( (mDlnaManagerCommon != null) &&
			(mDlnaManagerCommon.getRenderer() != null) ) {

			return mDlnaManagerCommon.getRenderer().getControledShorcutInfo( zoneId, function);
		}
		return null;
	}


	/**
	 * ホーム画面が非表示になる時の処理を通知する。
	 */
	public void homeInvisibled() {
		// Hiding the home screen also clears the help flag, so the overlay does not come back on
		// the next refresh.
		setHelpVisibility(View.INVISIBLE);
	}

	/**
	 * LeftRightButtonsのボタン種別を設定する
	 *
	 * @param type
	 *            ZoneInfo.ZoneType
	 * @param position
	 *            LeftRightButtons.ButtonPosition
	 * @param buttontype
	 *            LeftRightButtons.ButtonType
	 */
	private void setLeftRightButtonsType(ZoneInfo.ZoneType type, LeftRightButtons.ButtonPosition position, LeftRightButtons.ButtonType buttontype) {
		// The mobile bar follows every change whatever the zone type, while the single and multi
		// bars change only for their own type.
		if (mLeftRightButtonsMobile != null) {
			mLeftRightButtonsMobile.setButtonType(position, buttontype);
		}
		if (type == ZoneInfo.ZoneType.SINGLE && mLeftRightButtonsSingle != null) {
			mLeftRightButtonsSingle.setButtonType(position, buttontype);
		}
		if (type == ZoneInfo.ZoneType.MULTI && mLeftRightButtonsMulti != null) {
			mLeftRightButtonsMulti.setButtonType(position, buttontype);
		}
	}

	private void setHelpVisibility(final int visible) {
		// The flag is stored before being applied, so it survives while no overlay exists yet and
		// is what onPreViewRearrange saves.
		mHelpVisible = visible;
		refreshHelp();
	}

	private void refreshHelp() {
		if (mHelpScr != null) {
			mHelpScr.setVisibility(mHelpVisible);
		}
	}

	/**
	 * LeftRightButtonsのタップ時に通知を受け取るクラス
	 *
	 */
	private class LocalLeftRightButtonsListener implements LeftRightButtonsListener {
		@Override
		public boolean onLeftButtonTap(LeftRightButtons.ButtonType type) {
			boolean isTapOn = false;
			// A tap is handled only when it is BACK while the multi view is showing; it returns to
			// the single view and reports the tap as consumed.
			if (mZoneViewFlipper.isShowMulti() && (type == LeftRightButtons.ButtonType.BACK)) {
				showSingle();
				isTapOn = true;
			}
			return isTapOn;
		}

		@Override
		public boolean onRightButtonTap(LeftRightButtons.ButtonType type) {
			boolean isTapOn = false;
			// A tap is handled only in the single view with SOURCE_CONTROL or NOW_PLAYING; those
			// types are set only when setSourceControl found a shortcut, and mSourceSelect is read
			// here without a null check. Every branch targets zone 1.
			if (!mZoneViewFlipper.isShowMulti()
					&& ((type == LeftRightButtons.ButtonType.SOURCE_CONTROL) || (type == LeftRightButtons.ButtonType.NOW_PLAYING))) {
				HomeViewFlipper homeViewFlipper = EventRelayListener.getHomeViewFlipper();
				HomeStatusHolder.setViewChangeable(true);
				String funcname = mSourceSelect.getFunctionName();
				RendererInfo rinfo = mDlnaManagerCommon.getRenderer();
				// Network shortcuts go to the media server function when DMC playback is running,
				// through NetworkStatusTask when the API version is above 100, and straight to the
				// shortcut's own function otherwise.
				if (mSourceSelect instanceof NetworkShortcutInfo) {
					if (mDlnaManagerCommon.isDMCPlaying()) {
						homeViewFlipper.showControlOrDlna(1, rinfo.getMediaServerFuncName(), true);
					} else if ((rinfo.getApiVersion() > 100)){
						mNetworkStatusTask = new ZoneInfo.NetworkStatusTask(1, mDlnaManagerCommon);
						mNetworkStatusTask.setListener(new NetworkStatusTaskListener());
						mNetworkStatusTask.execute(mSourceSelect);
					} else {
						homeViewFlipper.showControlOrDlna(1, funcname, false);
					}
				} else if (mSourceSelect.getControlType() == 10) {
					mDmrStatusTask = new ZoneInfo.DmrStatusTask(mDlnaManagerCommon, 1, true);
					mDmrStatusTask.setListener(new DmrStatusTaskListener());
					mDmrStatusTask.execute(mSourceSelect);
				} else if ("Internet Radio".equalsIgnoreCase(funcname)) {
					// Internet Radio uses the task only above API version 100; at exactly 100 it
					// switches the view directly.
					if (rinfo.getApiVersion() > 100) {
						mNetworkStatusTask = new ZoneInfo.NetworkStatusTask(1, mDlnaManagerCommon);
						mNetworkStatusTask.setListener(new NetworkStatusTaskListener());
						mNetworkStatusTask.execute(mSourceSelect);
					} else {
						homeViewFlipper.showControlOrDlna(1, funcname, false);
					}
				} else {
					homeViewFlipper.showControlOrDlna(1, funcname, false);
				}
				isTapOn = true;
			}
			return isTapOn;
		}
	}

	@Override
	public void onPreViewRearrange(final SaveStates states) {
		super.onPreViewRearrange(states);

		// Task references, which may be null, are saved together with the help flag so that they
		// can be restored once the view is rearranged.
		states.save(this, KEY_SAVE_NETWORKSTATUS_TASK, mNetworkStatusTask);
		states.save(this, KEY_SAVE_DMRSTATUS_TASK, mDmrStatusTask);

		states.save(this, KEY_SAVE_HELP_VISIBLE, Integer.valueOf(mHelpVisible));
	}

	@Override
	public void onPostViewRearrange(final SaveStates states) {
		super.onPostViewRearrange(states);

		/** NETWORKSTATUS_TASK */
		mNetworkStatusTask = (ZoneInfo.NetworkStatusTask) states.getClassValue(this, KEY_SAVE_NETWORKSTATUS_TASK, ZoneInfo.NetworkStatusTask.class);
		if (mNetworkStatusTask != null) {
			mNetworkStatusTask.setListener(new NetworkStatusTaskListener());
		}
		mDmrStatusTask = (ZoneInfo.DmrStatusTask) states.getClassValue(this, KEY_SAVE_DMRSTATUS_TASK, ZoneInfo.DmrStatusTask.class);
		if (mDmrStatusTask != null) {
			mDmrStatusTask.setListener(new DmrStatusTaskListener());
		}

		// When nothing was saved, the current flag is kept; it is applied at the next refresh.
		mHelpVisible = states.getIntValue(this, KEY_SAVE_HELP_VISIBLE, mHelpVisible);
	}

	/** NetworkStatusTask */
	private ZoneInfo.NetworkStatusTask mNetworkStatusTask;

	/**
	 * NetworkStatusTask 実行時に通知を受け取るクラス
	 *
	 */
	private class NetworkStatusTaskListener implements ZoneInfo.NetworkStatusTask.onListener {
		/**
		 * Progress is shown while the task runs, and onFinish calls dismissProgress(true) to
		 * remove it; DmrStatusTaskListener behaves the same way.
		 */
		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public void onFinish() {
			dismissProgress(true);
		}
	}

	/** DmrStatusTask */
	private ZoneInfo.DmrStatusTask mDmrStatusTask;

	/**
	 * DmrStatusTask 実行時に通知を受け取るクラス
	 *
	 */
	private class DmrStatusTaskListener implements ZoneInfo.DmrStatusTask.onListener {
		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public void onFinish() {
			dismissProgress(true);
		}
	}
}
