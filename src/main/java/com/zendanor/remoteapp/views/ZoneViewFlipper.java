/*
 * Flips between a single-zone screen and a multi-zone screen, and keeps the home-control
 * monitoring in step with whichever is displayed. showSingle and showMulti refresh the target
 * screen, record the selection in HomeStatusHolder and animate the switch. They set the
 * function-executing flag, which onAnimationEnd clears, then set the monitored zones and request
 * zone statuses. refresh supplies the DlnaManagerCommon and creates the HomeControl once. onPaused
 * and onPreViewRearrange release that HomeControl, and the next refresh creates it again. The
 * chosen view is saved and restored across view rearrangement. onFinishInflate must run before any
 * show method, because it looks up both screens and their ids.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.HomeListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.ScrollViewEx;
import com.zendanor.remoteapp.widget.ViewFlipperEx;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ZoneViewFlipper extends ViewFlipperEx implements Animation.AnimationListener {
    /**
     * Only SINGLE and MULTI are ever stored as the current view; setCurrentZoneView ignores NON
     * and setCurrentDisplayZone returns on it.
     */
    public enum ZoneView {
        ZONE_VIEW_MULTI,
        ZONE_VIEW_SINGLE,
        ZONE_VIEW_NON,
    };

    /**
     * Key under which the current zone view is saved across view rearrangement.
     */
    private static final String KEY_SAVE_ZONE = "Key_Save_ZoneViewFlipper_Zone";

    /**
     * flushscroll waits this value shifted left once (1000 ms), then this plus
     * SCROLLBAR_LIGHTING_TIME (1500 ms), so indicators appear about 2500 ms after the call.
     */
    private static final int SCROLLBAR_INTERVAL_TIME = 500;
    private static final int SCROLLBAR_LIGHTING_TIME = 1000;

    /**
     * Created in refresh and set to null by onPaused and onPreViewRearrange; setMonitoringZone and
     * showSingleSirent skip monitoring while it is null.
     */
    private HomeControl mHomeControl;

    private DlnaManagerCommon mDlnaManagerCommon = null;

    private SingleZoneScreen mSingleZoneScreen = null;

    private MultiZoneScreen mMultiZoneScreen = null;

    private ScrollViewEx mFlushScrollView = null;

    private int mViewIdSingle = 0;
    private int mViewIdMulti = 0;

    private SettingControl mSettingControl = null;

    /**
     * The screen meant to be shown, which can differ from the child actually displayed;
     * isShowSingle and isShowMulti check the displayed child instead. showCurrentHome and the
     * rearrange restore rely on this value.
     */
    private ZoneView mCurrentZoneView = ZoneView.ZONE_VIEW_SINGLE;

    private static Tracker tracker = null;

    public ZoneViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public ZoneViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mSettingControl = SettingControl.getInstance(context);
    }

    /**
     * Releases the HomeControl before the superclass pause; the next refresh creates a new one.
     */
    @Override
    public void onPaused() {
        if(mHomeControl != null){
            mHomeControl.unInit();
            mHomeControl = null;
        }

        super.onPaused();
    }

    /**
     * Needs onFinishInflate to have run, since it uses the single-zone screen found there.
     */
    public void initCurrentView(){
        mCurrentZoneView = ZoneView.ZONE_VIEW_SINGLE;

        mSingleZoneScreen.init();
    }

    public void setCurrentZoneView(ZoneView zoneView){
        switch (zoneView) {
        case ZONE_VIEW_SINGLE:
        case ZONE_VIEW_MULTI:
            mCurrentZoneView = zoneView ;
            break;
        default:
            break;
        }
    }

    public ZoneView getCurrentZoneView(){
        return mCurrentZoneView;
    }

    /**
     * Jumps straight to the child whose id matches the target screen. mCurrentZoneView is updated
     * even when no child matches, in which case the displayed child is unchanged.
     */
    public void setCurrentDisplayZone(ZoneView zoneView){

        LogUtil.d("setCurrentDisplayZone :"+zoneView);

        int targetId;

        switch (zoneView) {
        case ZONE_VIEW_SINGLE:
            targetId = mViewIdSingle;
            break;
        case ZONE_VIEW_MULTI:
            targetId = mViewIdMulti;
            break;
        default:
            return ;
        }

        for (int index = 0; index < this.getChildCount(); index++) {
            View view = this.getChildAt(index);
            if (view != null) {
                if (view.getId() == targetId) {
                    this.setDisplayedChild(index);
                }
            }
        }

        setCurrentZoneView(zoneView);
    }

    /**
     * Caches the two screens' ids, which the isShow methods compare against the displayed child.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mSingleZoneScreen = (SingleZoneScreen) findViewById(R.id.singlezonelayout);

        mMultiZoneScreen = (MultiZoneScreen) findViewById(R.id.multizonelayout);

        mFlushScrollView = (ScrollViewEx) findViewById(R.id.multizone_scroll);

        mViewIdSingle = mSingleZoneScreen.getId();
        mViewIdMulti = mMultiZoneScreen.getId();
    }

    public boolean isShowSingle(){
        return this.getCurrentView().getId() == mViewIdSingle;
    }

    public boolean isShowMulti(){
        return this.getCurrentView().getId() == mViewIdMulti;
    }

	/**
	 * Returns true only when a switch to the single screen was started; when it is already shown,
	 * only the monitoring is reapplied. The flag set here stays true until the in-animation's
	 * listener, onAnimationEnd, clears it.
	 */
	public boolean showSingle() {

		LogUtil.d("showSingle");
        HomeStatusHolder.setSelectedScreen(ZoneInfo.ZoneType.SINGLE);

        mSingleZoneScreen.updateStatus(mDlnaManagerCommon);

        mCurrentZoneView = ZoneView.ZONE_VIEW_SINGLE;

		if (!isShowSingle()) {

			HomeStatusHolder.setFunctionExecuting(true);

			// アニメーションの準備
			Context c = getContext();
			Animation inAnimation = AnimationUtils.loadAnimation(c, R.anim.move_in_right);
			inAnimation.setAnimationListener(this);
			setInAnimation(inAnimation);
			setOutAnimation(AnimationUtils.loadAnimation(c,R.anim.move_out_left));

			// 画面切り替え
			this.showPrevious();

			// Called after showPrevious so that isShowSingle sees the new child and monitoring
			// drops to zone 1.
			setMonitoringZone();

			if (mDlnaManagerCommon == null) {
			    return true;
			}

			try {
    			RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        		if (renderer != null) {
        			// Only renderers with more than one zone get a fresh zone-1 status request. A
        			// missing renderer or an IllegalStateException still returns true, because the
        			// switch has already happened.
        			if( renderer.getZoneCount() > 1){
        				requestZoneStatus(1);
        			}
        		} else {
            		return true;
        		}
			}
			catch(IllegalStateException e){
			    return true;
			}

			return true;
		}
		else{
            setMonitoringZone();
		}

        return false;
	}


    // アニメーションなしでシングルゾーン画面に戻す
    public boolean showSingleSirent() {
        int[] zones;

        HomeStatusHolder.setSelectedScreen(ZoneInfo.ZoneType.SINGLE);

        mSingleZoneScreen.updateStatus(mDlnaManagerCommon);

        mCurrentZoneView = ZoneView.ZONE_VIEW_SINGLE;

        if (!isShowSingle()) {

            HomeStatusHolder.setFunctionExecuting(false);

            setInAnimation(null);
            setOutAnimation(null);

            // 画面切り替え
            this.showPrevious();

            zones = new int[] {
                1
            };
            if (mHomeControl != null) {
                mHomeControl.setMonitoringZone(zones);
            }

            return true;
        }

        return false;
    }


	/**
	 * Returns false without changing anything when there is no manager or renderer, or when
	 * checkMultiScreenShowable refuses. Otherwise it refreshes the multi screen, and if the multi
	 * screen is not shown it animates to it, plays sound effect 1, updates monitoring, schedules
	 * the scroll-indicator flash and requests the status of zones 1 to the renderer's zone count.
	 */
	public boolean showMulti() {
        LogUtil.d("showMulti");

        RendererInfo renderer = null;

        if (mDlnaManagerCommon == null) {
            return false;
        }
        renderer = mDlnaManagerCommon.getRenderer();
        if (renderer == null) {
            return false;
        }

        if (!checkMultiScreenShowable(renderer)) {
        	return false;
        }

        HomeStatusHolder.setSelectedScreen(ZoneInfo.ZoneType.MULTI);

        mMultiZoneScreen.updateStatus(mDlnaManagerCommon);

        mCurrentZoneView = ZoneView.ZONE_VIEW_MULTI;

        if (!isShowMulti()) {

			HomeStatusHolder.setFunctionExecuting(true);

            // アニメーションの準備
            Context c = getContext();
            Animation inAnimation = AnimationUtils.loadAnimation(c,
                    R.anim.move_in_left);
            inAnimation.setAnimationListener(this);
            setInAnimation(inAnimation);
            setOutAnimation(AnimationUtils.loadAnimation(c,
                    R.anim.move_out_right));

            // 画面切り替え
            SoundEffect.start(1);
            this.showNext();

            setMonitoringZone();

            flushscroll();

            requestZoneStatus(renderer.getZoneCount());

            return true;
        }
        else{
            setMonitoringZone();
        }

        return false;
    }

    public void showGridIconList() {
        if (mDlnaManagerCommon != null) {
            RendererInfo renderer = mDlnaManagerCommon.getRenderer();
            if (renderer != null && mSingleZoneScreen != null) {

                mSingleZoneScreen.showGridIconList(renderer, false);

            }
        }
    }


    /**
     * Uses the HomeControl held by HomeStatusHolder, not mHomeControl. A count of 3 requests zones
     * 1, 2 and 3; a count below 1 requests nothing.
     */
    private void requestZoneStatus(int zoneCount) {
        for (int zoneNo = 1; zoneNo <= zoneCount; zoneNo++) {
            HomeStatusHolder.getHomeControl().requestZoneStatus(zoneNo, true);
        }
    }

    /**
     * The single screen monitors zone 1 only. Otherwise zone 1 plus any of zones 2 to 4 with a
     * non-zero setting are monitored, in ascending order; for example, settings {2:1, 3:0, 4:1}
     * give {1, 2, 4}.
     */
    public void setMonitoringZone() {

        if (mHomeControl == null) {
            return;
        }

        RendererInfo renderer = mDlnaManagerCommon.getRenderer();

        if (renderer == null) {
            return;
        }

        int zones[];

        if (this.isShowSingle()) {

            zones = new int[] {
                1
            };
            mHomeControl.setMonitoringZone(zones);

        } else {
            // メインゾーンと有効なゾーン2～4を監視対象にする
            HashMap<Integer, Integer> zoneEnables = null;
            zoneEnables = mSettingControl.getZoneSettings(mDlnaManagerCommon.getRenderer());

            LinkedList<Integer> list = new LinkedList<Integer>();

            list.add(1);

            if (zoneEnables.containsKey(2) && zoneEnables.get(2) != 0) {
                list.add(2);
            }

            if (zoneEnables.containsKey(3) && zoneEnables.get(3) != 0) {
                list.add(3);
            }

            if (zoneEnables.containsKey(4) && zoneEnables.get(4) != 0) {
                list.add(4);
            }

            zones = new int[list.size()];

            for (int i = 0; i < zones.length; i++) {
                zones[i] = list.get(i);
            }

            mHomeControl.setMonitoringZone(zones);
        }
    }

    /**
     * Re-applies the remembered screen. The multi case falls back to showSingle when multi is not
     * showable. Unlike showMulti, it neither refreshes the multi screen's status nor requests zone
     * statuses, and it sets no animations or executing flag.
     */
    public void showCurrentHome() {
        LogUtil.d("showCurrentHome");
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if (renderer == null) {
            return;
        }

        if (mCurrentZoneView == ZoneView.ZONE_VIEW_SINGLE) {
            showSingle();
        } else {
            if (!checkMultiScreenShowable(renderer)) {
                showSingle();
                return;
            }

            HomeStatusHolder.setSelectedScreen(ZoneInfo.ZoneType.MULTI);

            mCurrentZoneView = ZoneView.ZONE_VIEW_MULTI;
            if (!isShowMulti()) {
                // 画面切り替え
                this.showNext();
            }

            setMonitoringZone();
        }
    }

    /**
     * Needs more than one zone and at least two enabled entries among keys 1 to 4; other keys are
     * ignored. For example, {1:1, 2:0, 3:1} counts 2 and returns true, while {1:1, 5:1} counts 1
     * and returns false.
     */
    public boolean checkMultiScreenShowable(RendererInfo renderer) {

        if( renderer.getZoneCount() <= 1 ){
            return false;
        }
        // ゾーン1～4のうち有効なものが2つ以上あればマルチ画面を表示できる
        HashMap<Integer, Integer> zoneEnables = null;
        zoneEnables = mSettingControl.getZoneSettings(renderer);

        int ValidZones = 0;
        for(Map.Entry<Integer,Integer> zone:zoneEnables.entrySet()){
           int zoneNo = zone.getKey();
           boolean enabled = zone.getValue() != 0;

           if( zoneNo != 1 && zoneNo != 2
                   && zoneNo != 3 && zoneNo != 4 )
           {
               continue;
           }

           if(enabled){
               ValidZones++;
           }
        }
        if(ValidZones < 2){
            return false;
        }

        return true;
    }

    public void setDlnaManagerCommon(DlnaManagerCommon dlnaManagerCommon) {
        mDlnaManagerCommon = dlnaManagerCommon;
    }

    /**
     * Always replaces the stored manager, but creates a HomeControl only when none is held, so
     * repeated refreshes reuse the same one.
     */
    @Override
    public void refresh(DlnaManagerCommon common) {

       mDlnaManagerCommon = common;

       if(mHomeControl == null){
           mHomeControl = mDlnaManagerCommon.createHomeControl(new LocalHomeListener());
       }
    }

    /**
     * Every callback is empty; the listener only satisfies createHomeControl, and status events
     * are ignored here.
     */
    class LocalHomeListener implements HomeListener {

        @Override
        public void onZoneNameChanged(int zoneNo, String zoneName) {

        }
        @Override
        public void onZoneStatusObtained(int zoneNo, ZoneStatus status) {

        }
        @Override
        public void onPowerChanged(int zoneNo, int input) {

        }
        @Override
        public void onMuteChanged(int zoneNo, boolean input) {

        }
        @Override
        public void onSleepTimerChanged(int input) {

        }
        @Override
        public void onInputFunctionSelected(int zoneNo, String input) {

        }
        @Override
        public void onDigitalOutChanged(boolean input) {

        }
        @Override
        public void onSurroundChanged(String input) {

        }
        @Override
        public void onVolumeChanged(int zoneNo, float volume) {

        }
        @Override
        public void onVolumeDispChanged(int zoneNo, int input) {

        }
        @Override
        public void onMdaxChanged(int mdax) {

        }
        @Override
        public void onRestorerModeChanged(int mode) {

        }
        @Override
        public void onCommandFinished(int command) {

        }
    };

    /**
     * The listener is attached only to the in-animations of showSingle and showMulti, so the flag
     * those methods set is cleared once per animated switch.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        LogUtil.d("onAnimationEnd");
        // アニメーション終了後は通常の画面上のイベント処理に戻す。
        HomeStatusHolder.setFunctionExecuting(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        LogUtil.d("onAnimationRepeat");


    }

    @Override
    public void onAnimationStart(Animation animation) {
        LogUtil.d("onAnimationStart");
    }

    public SingleZoneScreen getSingleZoneScreen(){
        return mSingleZoneScreen;
    }

    public MultiZoneScreen getMultiZoneScreen(){
        return mMultiZoneScreen;
    }

    public void calledFavoriteStation(){

        if (mSingleZoneScreen != null) {
            mSingleZoneScreen.calledFavoriteStation();
        }

    }

    /**
     * Returns false when there is no single-zone screen; otherwise it returns that screen's
     * result.
     */
    public boolean executeShortcut(ShortcutInfo info){

        boolean result = false;

        if (mSingleZoneScreen != null) {
            result = mSingleZoneScreen.executeShortcut(info, true);
        }
        return result;
    }

   // 一定時間後にマルチ画面のスクロールバーを表示させる
   public void flushscroll(){

       // doInBackground sleeps off the UI thread, then publishProgress runs onProgressUpdate on
       // the UI thread to awaken the multi scroll view's indicators. If the second sleep is
       // interrupted, publishProgress is skipped and no indicators appear.
       AsyncTask<Void, Void, Void> exe = new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {
               try {
                Thread.sleep(SCROLLBAR_INTERVAL_TIME << 1);
               } catch (InterruptedException e) {
                e.printStackTrace();
            }
               try {
                Thread.sleep(SCROLLBAR_LIGHTING_TIME + SCROLLBAR_INTERVAL_TIME);
                publishProgress();
               } catch (InterruptedException e) {
                e.printStackTrace();
            }
                return null;
        }

            @Override
        protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                mFlushScrollView.awakenScrollIndicators();
            }
       };

       exe.execute();
   }


    /**
     * Saves the current zone view before the views are rearranged and releases the HomeControl;
     * onPostViewRearrange restores the view choice, and the next refresh recreates the control.
     */
    @Override
    public void onPreViewRearrange(SaveStates states) {

		LogUtil.d("onPreViewRearrange");

        super.onPreViewRearrange(states);

		states.save(this, KEY_SAVE_ZONE, mCurrentZoneView);

        if (mHomeControl != null) {
            mHomeControl.unInit();
            mHomeControl = null;
        }
    }

    @Override
    public void onPostViewRearrange(SaveStates states) {

		LogUtil.d("onPostViewRearrange");

        super.onPostViewRearrange(states);

        // A missing saved value leaves mCurrentZoneView as it is.
        ZoneView value = (ZoneView)states.getClassValue(this, KEY_SAVE_ZONE, ZoneView.class);

        if( value != null ){
            mCurrentZoneView = value;
        }
    }

    @Override
    public void doChangeOrientataion() {
        LogUtil.d("doChangeOrientataion");
    }

    /**
     * Delegates to the single-zone screen only when it exists.
     */
    public void dispFavorite() {

        if (mSingleZoneScreen != null) {
            mSingleZoneScreen.dispFavorite();
        }
    }

}
