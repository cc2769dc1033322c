/*
 * Switches this flipper between a home screen and a control screen for the current renderer, and
 * starts the Playback or DLNA control activity when a zone's function changes. showControlOrDlna
 * takes the renderer from the DlnaManagerCommon stored by refresh or updateStatus, resolves the
 * zone's function to a ShortcutInfo, and uses its control type to pick a route: start Playback,
 * start DLNA control, or choose a control layout and flip forward with an animation. showHome
 * flips back, releases the control screen and asks for fresh zone status. The flags in
 * HomeStatusHolder tie it together: the view-changeable flag lets a transition proceed, and the
 * transition methods clear the function-executing tap lock as they finish. showControlOrDlna and
 * the direct-control methods use the stored manager without a null check, so refresh or
 * updateStatus must have supplied it first.
 */
package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.GAnalytics;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.BdShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.CdShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.DockShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetworkShortcutInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.ViewFlipperEx;

/**
 * Home画面の切り替えを行うViewFlipper。
 */
public class HomeViewFlipper extends ViewFlipperEx {

	// Views
	private HomeScreen mHomeScreen = null;
	private ControlScreen mControlScreen = null;

	/**
	 * On the DLNA route this context is cast to Activity, so there it must be the hosting
	 * activity.
	 */
	private Context mContext = null;

	/**
	 * Set only by refresh(), which updateStatus also calls; null until then.
	 */
	private DlnaManagerCommon mDlnaManagerCommon = null;

	/**
	 * Filled in onFinishInflate; isShowHome and isShowControl compare the current child's id with
	 * these two ids.
	 */
	private int mViewIdHome = 0;

	private int mViewIdControl = 0;

	private ZoneViewFlipper mZoneViewFlipper = null;

	/**
	 * Set by onPaused and cleared only by refresh; while it is set, the control-screen animation
	 * skips its status update when it ends.
	 */
	private boolean mIsPaused = false;
	/**
	 * A one-shot flag: showControlOrDlna reads it and clears it in the layout path, forcing the
	 * NET_USB layout with playback.
	 */
	private boolean mFromFavorites = false;

	/**
	 * Key under which onPreViewRearrange records whether the control screen was showing, so
	 * onPostViewRearrange can return to it.
	 */
	private static final String KEY_SAVE_SHOW_CONTROL = "Key_Save_HomeViewFlipper_ShowControl";

	/**
	 * Milliseconds slept after each command in stopMusicServer; the sleeps block the calling
	 * thread.
	 */
	private static final int STOP_INTERVAL = 250;

	public HomeViewFlipper(Context context) {
		super(context);
		init(context);
	}

	public HomeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

	    // Home画面を登録
	    EventRelayListener.setHomeViewFlipper(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mHomeScreen = (HomeScreen)findViewById(R.id.homescreen);
		// Looked up inside the home screen, not in this flipper, so the home screen's layout must
		// contain that id.
		mZoneViewFlipper = (ZoneViewFlipper)mHomeScreen.findViewById(R.id.zoneinfo_flipper);

		mControlScreen = (ControlScreen)findViewById(R.id.controlscreen);

		mViewIdHome = mHomeScreen.getId();
		mViewIdControl = mControlScreen.getId();
	}

	@Override
	public void onPaused() {
		super.onPaused();
		mIsPaused = true;
	}

	public ZoneViewFlipper.ZoneView getCurrentZoneView() {
		return mZoneViewFlipper.getCurrentZoneView();
	}

	public boolean isShowHome() {
		return getCurrentView().getId() == mViewIdHome;
	}

	public boolean isShowControl() {
		return getCurrentView().getId() == mViewIdControl;
	}

	public void setFromFavorites(boolean b){
		mFromFavorites = b;
	}

	public void showControlOrDlna(int zone, String function, boolean playback) {
		// Passes playStop false, so stopMusicServer sends the two direct commands but no stop
		// commands.
		showControlOrDlna(zone,function,playback,false);
	}

	/**
	 * FunctionChangedによる、Control/Dlna画面への遷移処理。
	 * @param zone
	 * @param function
	 * @param playback
	 * @param playStop
	 */
	public void showControlOrDlna(int zone, String function, boolean playback, boolean playStop) {

		LogUtil.d("Zone     ="+zone);
		LogUtil.d("Function ="+function);
		LogUtil.d("Playback ="+playback);
		LogUtil.d("playstop ="+playStop);
		// Uses the manager stored by refresh; this line throws if refresh has not run yet.
		final RendererInfo renderInfo = mDlnaManagerCommon.getRenderer();

		if(renderInfo == null) {
			HomeStatusHolder.setFunctionExecuting(false); // Functionタップ制御解除
			HomeStatusHolder.setViewChangeable(false);
			return;
		}

		// アイコンの状態により、コントロールタイプ判定を行う
		final ShortcutInfo item = renderInfo.getShortcutByFunctionName(zone, 4, function);
		// Zero stands for "no shortcut found"; the check below then ends without a transition and
		// releases the tap lock.
		final int controlType = item != null ? item.getControlType() : 0;

		// 更新不要な場合は画面遷移を変更しない
		if (controlType == 0 || HomeStatusHolder.isViewChangeable() == false) {
			HomeStatusHolder.setFunctionExecuting(false); // Functionタップ制御解除
			HomeStatusHolder.setViewChangeable(false);
			return;
		}
		// For this function only the view-changeable flag is reset; the function-executing flag
		// keeps its value.
		if ("LID_OFF_TARGET".equalsIgnoreCase(function)) {
			HomeStatusHolder.setViewChangeable(false);
			return;
		}
		// Reset before any transition starts, so a later function change cannot trigger a second
		// one until the flag is set again.
		HomeStatusHolder.setViewChangeable(false);

		mHomeScreen.homeInvisibled();

		// モニター対象に指定
		final HomeControl control = HomeStatusHolder.getHomeControl();
		control.setMonitoringZone(new int[] { zone });
		final boolean isDMRControl = controlType == 10;
		// Routing example: playback true with control type 3 starts Playback; control type 10, or
		// a function of "Internet Radio", skips Playback and goes to the else branch.
		final boolean isIRadioControl = "Internet Radio".equalsIgnoreCase(function);
		// Playback指定の有無で分岐する
		if (playback && isDMRControl == false && isIRadioControl == false) {
			// プレイベースの起動を行う
			final Intent playbackSt = new Intent(mContext, Playback.class);
			playbackSt.putExtra("CONTROL_TYPE", controlType);
			// True only when the function equals "IRADIO", ignoring case; a function of "Internet
			// Radio" never reaches this branch because of the check above.
			playbackSt.putExtra("IS_IRADIO", function.equalsIgnoreCase("IRADIO"));
			HomeStatusHolder.getHome().startActivityForResult(playbackSt, 2000);
			HomeStatusHolder.setFunctionExecuting(false); // Functionタップ制御解除
		} else {
			// The DLNA route is taken only for control type 10 when the tap did not come from
			// favorites; from favorites, type 10 falls through to the layout path, which forces
			// NET_USB.
			if (controlType == 10 && !mFromFavorites) {
				if(mDlnaManagerCommon.getRenderer().isAlive()){
					if(!playback && !mDlnaManagerCommon.isDMCPlaying()){
						// プレイのみが操作で、SA再生中の場合は
						// 停止コマンドを投げる必要あり
						stopMusicServer(playStop);
					}
					
					final Intent cc = DlnaControl.getIntentForDlnaContol(
							mContext,
							mZoneViewFlipper.getCurrentZoneView(),
							zone,
							playback);
					// The home activity finishes as soon as the DLNA control activity starts.
					final Activity act = (Activity) mContext;
					act.startActivity(cc);
					act.finish();
					HomeStatusHolder.setFunctionExecuting(false); // Functionタップ制御解除
				}else{
					// メディアサーバーが死んでいる場合、以降の動作に進まないようにする。
					final DialogManager dialog = new DialogManager(mContext);
					// The tap lock is released only when the user dismisses this dialog, so taps
					// stay blocked while it is showing.
					dialog.createAlertDialog(DialogManager.Alert.ALERT_IPADDRESS_MEDIASERVER_ERROR,new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							HomeStatusHolder.setFunctionExecuting(false); // Functionタップ制御解除
						}
					});
					dialog.show();
				}
			} else {
				// item is non-null here, because a null item gives control type 0, which returned
				// earlier, and getLayoutType dereferences it.
				ControlScreen.ControlLayoutType layoutType = getLayoutType(item);
				/*Favoritesからの場合、強制的にNET/USBに変換する*/
				if(mFromFavorites){
					layoutType = ControlScreen.ControlLayoutType.NET_USB;
					mFromFavorites = false;
					playback = true;
				}
				LogUtil.d("Home -> Control (" + layoutType + ")");

				if (layoutType == ControlScreen.ControlLayoutType.NONE) {
					HomeStatusHolder.setFunctionExecuting(false); // Functionタップ制御解除
					return;
				}

				// The layout is chosen before the flip so that it is already in place as it slides
				// in.
				mControlScreen.selectLayout(zone, layoutType, item, playback);

				final Animation in = AnimationUtils.loadAnimation(mContext, R.anim.swap_in_right);
				in.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// A pause during the animation skips this update; the next refresh clears
						// the paused flag.
						if (mIsPaused == false) {
							mControlScreen.updateStatus(mDlnaManagerCommon);
						}
						HomeStatusHolder.setFunctionExecuting(false); // Functionタップ制御解除
					}
				});
				setInAnimation(in);
				final Animation out = AnimationUtils.loadAnimation(mContext, R.anim.swap_out_left);
				setOutAnimation(out);

				// Moves forward one child, from the home screen to the control screen, so the
				// layout must put home before control.
				showNext();
			}
		}
	}
	/**
	 * ネットワーク機器の再生を停止する。
	 * @param playStop
	 */
	private void stopMusicServer(boolean playStop) {
		LogUtil.d("stopMusicServer : "+playStop);
		// Nothing is sent when the renderer's model type is zero or below.
		if(mDlnaManagerCommon.getRenderer().getModelType() > 0){
			// NS9J, NS9M を順に送信する
			final String []funcArray = new String [] {"NS9J","NS9M"};
			// Each command is followed by a 250 ms sleep: 2 × 250 = 500 ms blocked here, and
			// another 500 ms for the two stops when playStop is set.
			for (String command : funcArray) {
				HomeStatusHolder.getHomeControl().netUsbSendDirectCommand(command);
				try {
					Thread.sleep(STOP_INTERVAL);
				} catch (InterruptedException e) {
					// An interruption is only printed; the loop goes on to the next command.
					e.printStackTrace();
				}
			}
			// playStop指定時のみ停止命令を送る
			if(playStop==false){
				return;
			}
			for(int i = 0; i<2 ; i++){
				HomeStatusHolder.getHomeControl().netUsbStop();
				try {
					Thread.sleep(STOP_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			/* ↑を投げた後カーソルを左に移動する。
			 */
			HomeStatusHolder.getHomeControl().netUsbLeft();

		}
	}

	public boolean showHome() {
		return showHome(true);
	}

	public boolean showHome(boolean withAnimation) {

	    // 既にHomeの場合は何もしない
	    if (isShowHome()) {
	      return false;
	    }

		LogUtil.d("Control -> Home");
		GAnalytics.HomeScreenTrack();
		// Restores the zone flipper's monitoring, replacing the single zone set on entering
		// control.
		mZoneViewFlipper.setMonitoringZone();

		// When false, no animation or listener is installed here, so this method does not itself
		// release the tap lock.
		if (withAnimation) {
			// Home画面遷移のためのアニメーションを設定
			final Animation in = AnimationUtils.loadAnimation(mContext, R.anim.swap_in_right);
			in.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					HomeStatusHolder.setFunctionExecuting(false); // Functionタップ制御解除
				}
			});
			setInAnimation(in);
			final Animation out = AnimationUtils.loadAnimation(mContext, R.anim.swap_out_left);
			setOutAnimation(out);
		}

		showPrevious();

		// The control screen is paused and its views cleared only after flipping away from it.
		mControlScreen.onPaused(); // Paused処理
		mControlScreen.clearViews(); // レイアウトの解放
		// Without a manager the flip still counts, but no zone status is requested.
		if(mDlnaManagerCommon == null){
			return true;
		}

		// Zoneが複数ある場合、全Zone分のステータスをリクエストする
		final RendererInfo renderInfo;
		final HomeControl homeControl ;
		final int zoneCount;
		try{
			renderInfo = mDlnaManagerCommon.getRenderer();
			homeControl = HomeStatusHolder.getHomeControl();

			if( renderInfo != null && homeControl != null ){
				zoneCount = renderInfo.getZoneCount();
				// With a single zone nothing is requested; with a zone count of 3, zones 1, 2 and
				// 3 are each requested.
				if ( zoneCount > 1 ){
					for (int i = 1; i <= zoneCount; i++) {
						homeControl.requestZoneStatus(i, true);
					}
				}
				HomeStatusHolder.getHome().showGridIconList();
			}
		} catch(IllegalStateException e){
			return true;
		}

		return true;
	}

	/**
	 * ShortcutInfoのコントロールタイプから対応するレイアウトを判定する。
	 * 判定できなかった場合は、このFunctionに操作は無いものとしてNONEを返す。
	 * @param item
	 * @return 対応するレイアウト
	 */
	private ControlScreen.ControlLayoutType getLayoutType(ShortcutInfo item) {
		ControlScreen.ControlLayoutType layoutType = ControlScreen.ControlLayoutType.NONE;

		final RendererInfo renderInfo = mDlnaManagerCommon.getRenderer();

		if(renderInfo == null) {
			return layoutType;
		}

		// Maps control types to layouts: 1 is CD (AVR or SYSTEM by set id), 2 is BD (BD or
		// BD_TYPE2), 3 to 6 are TUNER, 8 is DOCK (set id 0 only) and 9 is NET_USB. The CD, BD and
		// Dock cases also need the matching subclass and hasOperation(); otherwise the result
		// stays NONE. item must be non-null.
		switch(item.getControlType()){
		case 1:
			if(item instanceof CdShortcutInfo){
				final CdShortcutInfo cd = (CdShortcutInfo) item;
				if(cd.hasOperation()){
					if(cd.getOpeFuncSetId()==0){// setId = 0:AVR , = 1:System
						layoutType = ControlScreen.ControlLayoutType.CD_AVR;
					} else if(cd.getOpeFuncSetId()==1){
						layoutType = ControlScreen.ControlLayoutType.CD_SYSTEM;
					}
				}
			}
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			layoutType = ControlScreen.ControlLayoutType.TUNER;
			break;
		case 8:
			if(item instanceof DockShortcutInfo){
				final DockShortcutInfo dock = (DockShortcutInfo) item;
				if(dock.hasOperation()){
					if(dock.getOpeFuncSetId()==0){
						layoutType = ControlScreen.ControlLayoutType.DOCK;
					}
				}
			}
			break;
		case 2:
			if(item instanceof BdShortcutInfo){
				final BdShortcutInfo bd = (BdShortcutInfo) item;
				if(bd.hasOperation()){
					if(bd.getOpeFuncSetId()==0){
						layoutType = ControlScreen.ControlLayoutType.BD;
					} else if(bd.getOpeFuncSetId()==1){
						layoutType = ControlScreen.ControlLayoutType.BD_TYPE2;
					}
				}
			}
			break;
		case 9:
			layoutType = ControlScreen.ControlLayoutType.NET_USB;
			break;
		default:
			// このゾーンで未対応のFunctionについては、NONEを返してコントロールに遷移させない
			layoutType = ControlScreen.ControlLayoutType.NONE;
			break;
		}
		return layoutType;
	}

	@Override
	public void refresh(DlnaManagerCommon manager) {
		// Stores the manager that later transitions read, and clears the paused state so
		// animation-end updates run again.
		mDlnaManagerCommon = manager;

		mIsPaused = false;
	}

	@Override
	public void updateStatus(DlnaManagerCommon manager) {
		final RendererInfo renderInfo = manager.getRenderer();
		if(renderInfo == null) {
		    return;
		}
		refresh(manager);

		// 表示中の画面から先に更新
		if (isShowControl()) {
			mControlScreen.updateStatus(manager);
			mHomeScreen.updateStatus(manager);
		} else{
			mHomeScreen.updateStatus(manager);
			mControlScreen.updateStatus(manager);
		}

		// コントロール画面上のゾーンに対して、モニター対象を方向付け
		if (isShowControl()) {
			// The renderer was checked non-null above; monitoring is narrowed to the zone the
			// control screen shows.
			final int controlZone = manager.getRenderer().getControlZone();
			HomeStatusHolder.getHomeControl().setMonitoringZone(new int[] { controlZone });
		}
	}

	/**
	 * NetUSBダイレクトコントロール用
	 * レイアウト切り替え準備実行
	 * must be called by UI Thread
	 */
	public void showNetUsbControlDirectPreparation(){
		// Finds the first ControlScreen child by type; if there is none, the displayed child stays
		// the same, but the empty NET/USB layout is still selected.
		for(int i=0; i<getChildCount(); i++){
			if(getChildAt(i) instanceof ControlScreen){
				setDisplayedChild(i);
				break;
			}
		}
		mControlScreen.selectEmptyNetUsbLayout();
	}

	/**
	 * NetUSBダイレクトコントロール用
	 * レイアウト切り替え実行
	 * @param index
	 */
	public void showNetUsbControlDirect(int index) {
		LogUtil.d("Zone     ="+index);

		final RendererInfo renderInfo = mDlnaManagerCommon.getRenderer();

		boolean isAbleToDirectControl = false;

		if ( renderInfo != null ){
			final ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(index);

			if ( zoneStatus != null ){
				// ターゲットとなるZone + 入力関数からShortcutInfoを取得
				final ShortcutInfo shortcutInfo = renderInfo.getShortcutByFunctionName
						(index, 4, zoneStatus.getSelectedFunction());

				// Only network or NET/USB shortcuts allow direct control; a null lookup result
				// fails both instanceof checks.
				if(shortcutInfo instanceof NetworkShortcutInfo || shortcutInfo instanceof NetUsbInfo){
					isAbleToDirectControl = true;

					HomeStatusHolder.setViewChangeable(false);

					mHomeScreen.homeInvisibled();

					// モニター対象に指定
					final HomeControl control = HomeStatusHolder.getHomeControl();
					control.setMonitoringZone(new int[] { index });

					final ControlScreen.ControlLayoutType layoutType = getLayoutType(shortcutInfo);
					LogUtil.d("Home -> Control (" + layoutType + ")");

					// A NONE layout cancels direct control, and the code below falls back to the
					// home screen.
					if (layoutType != ControlScreen.ControlLayoutType.NONE) {
						mControlScreen.selectLayout(index, layoutType, shortcutInfo,false);
						mControlScreen.updateStatus(mDlnaManagerCommon);
					} else {
						isAbleToDirectControl = false;
					}
				}
			}

		}
		// On any failure the home child is displayed again, which undoes the switch made by
		// showNetUsbControlDirectPreparation.
		if (!isAbleToDirectControl) {
			for(int i=0; i<getChildCount(); i++){
				if(getChildAt(i) instanceof HomeScreen){
					setDisplayedChild(i);
					break;
				}
			}
		}
		// Functionタップ制御を解除
		HomeStatusHolder.setFunctionExecuting(false);
		// 画面遷移を抑止しておく。
		HomeStatusHolder.setViewChangeable(false);
	}

	/**
	 * Internet Radioのコントロールレイアウトを画面遷移なしで選択する
	 */
	public void showvTunerControlSirent(int index){
		// Selects the layout without changing the displayed child or animating. The lookup always
		// uses "Internet Radio" rather than the zone's selected function; the zone only needs a
		// stored status.
		final RendererInfo renderInfo = mDlnaManagerCommon.getRenderer();

		if ( renderInfo != null ){
			final ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(index);

			if ( zoneStatus != null ){
				// ターゲットとなるZone + 入力関数からShortcutInfoを取得
				final ShortcutInfo shortcutInfo = renderInfo.getShortcutByFunctionName
						(index, 4, "Internet Radio");

				if(shortcutInfo!=null){
					// モニター対象に指定
					final HomeControl control = HomeStatusHolder.getHomeControl();
					control.setMonitoringZone(new int[] { index });

					final ControlScreen.ControlLayoutType layoutType = getLayoutType(shortcutInfo);
					LogUtil.d("Home -> Control (" + layoutType + ")");

					if (layoutType != ControlScreen.ControlLayoutType.NONE) {
						mControlScreen.selectLayout(index, layoutType, shortcutInfo,false);
						mControlScreen.updateStatus(mDlnaManagerCommon);
					}
				}
			}
		}
	}

	public void calledFavoriteStation(){
		if(mZoneViewFlipper!=null){
			mZoneViewFlipper.calledFavoriteStation();
		}
	}

	public boolean executeShortcut(ShortcutInfo shortcutInfo){
		// Returns false before inflation, when the zone flipper is not yet set.
		return mZoneViewFlipper!=null ? mZoneViewFlipper.executeShortcut(shortcutInfo) : false;
	}

	/**
	 * Home画面に戻り、デバイス一覧画面へ遷移する
	 */
	public void goToDeviceListView(){
		// showHome's result is ignored, so the device list opens even when home was already
		// showing.
		this.showHome();
		HomeStatusHolder.getHome().goToDeviceListView();
	}

	@Override
	public void onPreViewRearrange(SaveStates outStates) {
      LogUtil.d( "onPreViewRearrange" );
	    super.onPreViewRearrange(outStates);
	    outStates.save(this, KEY_SAVE_SHOW_CONTROL, isShowControl());
	}

	@Override
	public void onPostViewRearrange(SaveStates inStates) {
      LogUtil.d( "onPostViewRearrange" );
		super.onPostViewRearrange(inStates);
        // コントロール表示時にコントロールへ戻す
        if (inStates.getBoolValue(this, KEY_SAVE_SHOW_CONTROL, false)) {
          // Moves forward one child, which reaches the control screen when home is the one
          // displayed after the rearrangement.
          showNext();
        }
	}

	/**
	 * Favoriteの表示を行う。
	 */
	public void dispFavorite() {
		// Null until onFinishInflate has run, in which case nothing is shown.
		if(mZoneViewFlipper != null) {
			mZoneViewFlipper.dispFavorite();
		}
	}
}
