/*
 * Shows one receiver zone as a panel: its name, power state and selected input, plus either sound
 * mode and direct-call controls (SINGLE) or mute, volume and a source-control button (MULTI), with
 * the type taken from a layout attribute. Device events arrive through the overridden callbacks,
 * update cached state such as mZoneStatus and mPowerStatus, and redraw the widgets through the
 * refresh helpers. Taps go through onClick, which takes the HomeStatusHolder function-executing
 * lock. Each branch then passes that lock on to a popup, an AsyncTask or a view-flipper switch,
 * which releases it later, or releases it at once. refresh must bind a DlnaManagerCommon before
 * any tap is wired, and onPreViewRearrange and onPostViewRearrange carry popups, tasks and pending
 * flags across a view rebuild through SaveStates.
 */
package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.ShortcutDirectAdapter;
import com.zendanor.remoteapp.adapter.ShortcutListAdapter;
import com.zendanor.remoteapp.adapter.ShortcutListGroupAdapter;
import com.zendanor.remoteapp.adapter.ShortcutListMultiAdapter;
import com.zendanor.remoteapp.adapter.SurroundListAdapter;
import com.zendanor.remoteapp.service.DeletedSourceList;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.FavoriteStationShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetworkShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.TunerShortcutInfo;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.SourceListStatus;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.NetworkDialog;
import com.zendanor.remoteapp.widget.NetworkStandbyAsyncTask;
import com.zendanor.remoteapp.widget.OpenAppLauncherQPlay;
import com.zendanor.remoteapp.widget.OpenAppLauncherSpotifyConnect;
import com.zendanor.remoteapp.widget.PopupListDialog;
import com.zendanor.remoteapp.widget.PowerAsyncTask;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ZoneInfo extends CommonRelativeLayout implements View.OnClickListener,
        VolumeControlMulti.SetVolumeListenerMulti {
    /**
     * Keys under which onPreViewRearrange saves, and onPostViewRearrange reads back, this panel's
     * popups, background tasks and pending flags; both calls pass this, so each panel instance
     * keeps its own entries.
     */
    private static final String KEY_SAVE_SOUNDMODE_DIALOG = "Key_Save_ZoneInfo_SoundModeDialog";
    private static final String KEY_SAVE_DIRECTCALL_DIALOG = "Key_Save_ZoneInfo_DirectCallSelectDialog";
    private static final String KEY_SAVE_NEXT_SHORTCUT = "Key_Save_ZoneInfo_NextShortcutInfo";
    private static final String KEY_SAVE_FAVORITESTATION_REQUESTED = "Key_Save_ZoneInfo_IsFavoriteStationRequested";
    private static final String KEY_SAVE_DLNAMANAGER = "Key_Save_ZoneInfo_DlnaMangerCommon";
    private static final String KEY_SAVE_POWERASYNC_TASK = "Key_Save_ZoneInfo_PowerAsyncTask";
    private static final String KEY_SAVE_NETWORKSTANDBY_TASK = "Key_Save_ZoneInfo_NetworkStandbyAsyncTask";
    private static final String KEY_SAVE_DMRSTATUS_TASK = "Key_Save_ZoneInfo_DmrStatusTask";
    private static final String KEY_SAVE_NETWORKSTATUS_TASK = "Key_Save_ZoneInfo_NetworkStatusTask";
    private static final String KEY_SAVE_SOURCESELECT_DIALOG = "Key_Save_ZoneInfo_SoureceSelectDialog";
    private static final String KEY_SAVE_DIALOGMANAGER = "Key_Save_ZoneInfo_DialogManager";
    private static final String KEY_SAVE_SOURCESELECTLIST_TASK = "Key_Save_ZoneInfo_SourceSelectListTask";
    private static final String KEY_SAVE_FAVORITECHECK_TASK = "Key_Save_ZoneInfo_FavoriteCheckTask";

    /**
     * Use value in a deleted-source table that marks an entry as still usable. checkDeletedSource
     * removes a shortcut only for an entry whose use differs from it, and the network pass keeps
     * NETWORK as long as at least one entry has it.
     */
    private static final int DELETEDSOURCE_USE_OK = 1;

    private static final boolean DEBUG = true;

    /**
     * Zone type
     *
     */
    public static enum ZoneType {
        /**
         * Set once in refrectAttr. SINGLE panels carry the surround text and direct-call button
         * and always read zone 1 status, while MULTI panels carry mute, volume and the
         * source-control button for the zone given to setCurrentZone.
         */
        SINGLE, MULTI,
    }

    interface OnSelectedZoneChanged {
        void onSelectedZoneChanged();
    }

    /**
     * Stays null with the one-argument constructor or when the attribute matches neither type
     * string; every SINGLE and MULTI branch in this class is then skipped.
     */
    private ZoneType mZoneType;

    /**
     * Zone this panel controls, 1 by default. Zone 1 serves as the main zone throughout: its input
     * backs SOURCE shortcuts, and its status supplies default names, renames and deleted flags.
     */
    private int mZone = 1;

    private RelativeLayout mSourceButton;
    private ImageView mSourceImage;
    private TextView mSourceName;
    private TextView mZoneName;
    private ImageButton mMuteButton;
    private VolumeDisplay mVolumeDisplay;
    private VolumeControlMulti mVolumeControl;
    private RelativeLayout mSourceSelectArea;
    private Button mSourceControl;

    private ImageView mPowerButton;
    /**
     * Last power value seen; 0 means ON and any other value standby, per the comments in onClick.
     * onClick toggles from it, and isEnableSourceControl requires 0.
     */
    private int mPowerStatus;

    private TextView mSurroundText;
    private long mMuteValue;
    private long mPowerValue;

    private DlnaManagerCommon mDlnaManagerCommon;
    private ZoneStatus mZoneStatus;

    /**
     * Shortcut handed in through setSourceSelect. When it is a source shortcut this zone follows
     * the main zone, so the source-control tap and isEnableSourceControl look at zone 1 instead of
     * this shortcut.
     */
    private ShortcutInfo mSourceSelect;

    /**
     * Source popup, built anew each time a source list finishes loading. refreshSourceStatus also
     * pushes the current selection into its adapter while it exists.
     */
    private PopupListDialog mFuncSelect;
    private PopupListDialog mSurroundSelect;
    private DirectCallSelectDialog mDirectCallSelectDialog;
    private View mDirectCall;
    private DialogManager mDialog;

    private PowerAsyncTask mPowerTask;
    private NetworkStandbyAsyncTask mNetworkStandbyAsyncTask;
    private NetworkStatusTask mNetworkStatusTask;
    private DmrStatusTask mDmrStatusTask;

    /**
     * Static, so one cursor dialog is shared by every ZoneInfo panel. onPaused dismisses and
     * clears it, and onPostViewRearrange gives it a new dismiss handler that releases the function
     * lock.
     */
    private static CursorDialog mCursor;

    private static Tracker tracker;

    /**
     * Set by onPaused and cleared only by refresh. While it is set, taps and popup item clicks are
     * ignored, and a source list that finishes loading is discarded.
     */
    private boolean isPaused = false;

    /**
     * At most one source list load is tracked; dispFuncSelectList cancels the previous one before
     * starting the next.
     */
    private SourceListAsyncTask mSourceSelectListTask = null;

    /**
     * Cleared by refresh when a SINGLE panel's renderer reports a single zone, which makes
     * refreshZoneName blank the name instead of showing it.
     */
    private boolean mIsNeedZoneName = true;
    /**
     * Input requested by the last changeInputFunction that waits for the device.
     * continueAfterEvent stores it instead of the device lookup when the function names match,
     * then clears it.
     */
    private ShortcutInfo mNextShortcutInfo;
    /**
     * Set by calledFavoriteStation. It routes the next confirmed input change through the favorite
     * branch of continueAfterEvent, also on a MULTI zone-1 panel, and is cleared there or when the
     * favorite check finishes.
     */
    private boolean mIsFavoriteStationRequested = false;

    /**
     * Non-null while a favorite check is pending. continueAfterEvent starts a check only when this
     * is null and leaves progress up while it exists, and FavoriteCheckTaskListener.onFinish
     * clears it.
     */
    private FavoriteCheckTask mFavoriteCheckTask = null;
    private FavoriteErrorPopupTask mFavoriteErrorPopupTask = null;

    /**
     * Set through onInputsourceExist when a source list load met at least one input other than
     * NONE. refreshSourceStatus then skips copying rename and deleted flags from zone 1 status.
     */
    private boolean mIsRenamed = false;

    /**
     * Reads no attributes, so a panel built this way has no zone type.
     */
    public ZoneInfo(Context context) {
        super(context);
    }

    public ZoneInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        refrectAttr(context, attrs);
    }

    public ZoneInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refrectAttr(context, attrs);
    }

    /* Initialize */
    private void refrectAttr(Context context, AttributeSet attrs) {
        // Takes the first attribute of the ZoneInfo styleable as a string. The typed array is
        // recycled right away, because only that copied string is compared afterwards with the
        // single and multi type strings from resources.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZoneInfo);
        String zone = a.getString(0);
        a.recycle();
        Resources r = getResources();

        if (zone.equals(r.getString(R.string.zonetype_single))) {
            mZoneType = ZoneType.SINGLE;

        } else if (zone.equals(r.getString(R.string.zonetype_multi))) {
            mZoneType = ZoneType.MULTI;
        }
    }

    /**
     * Looks up child views once inflation is done. MULTI-only views (source control, mute, volume
     * display and control) and SINGLE-only views (surround text, direct call) are fetched only for
     * their own type, so the other type's fields stay null, and later code checks mZoneType or
     * null before using them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LogUtil.IN();
        mPowerButton = (ImageView)findViewById(R.id.zoneheader_power);
        if (mPowerButton != null) {
            // Starts selected, the look refreshPowerStatus gives to ON (0), until a real power
            // value arrives.
            mPowerButton.setSelected(true);
        }

        if (mZoneType == ZoneType.MULTI) {
            mSourceControl = (Button) findViewById(R.id.multizone_source_control);
            mMuteButton = (ImageButton) findViewById(R.id.volumecontrol_mute);
            // Sends the inverse of the button's current selected state for this zone. The button
            // itself changes only when the device answers through onMuteChanged, and this handler
            // does not take the function lock that onClick uses.
            mMuteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundEffect.start(1);

                    boolean isMute = mMuteButton.isSelected();
                    if (isMute) {
                        mMuteValue = 1;
                    } else {
                        mMuteValue = 0;
                    }

                    HomeStatusHolder.getHomeControl().setMute(mZone, !isMute);
                }
            });
        }

        mZoneName = (TextView) findViewById(R.id.zoneheader_name);
        mSourceImage = (ImageView) findViewById(R.id.source_icon);
        mSourceButton = (RelativeLayout) findViewById(R.id.source_icon_button);
        mSourceSelectArea = (RelativeLayout) findViewById(R.id.source_select_area);
        mSourceName = (TextView) findViewById(R.id.source_text);

        if (mZoneType == ZoneType.MULTI) {
            mVolumeDisplay = (VolumeDisplay) findViewById(R.id.volumedisplay);
        }

        if (mZoneType == ZoneType.SINGLE) {
            mSurroundText = (TextView) findViewById(R.id.surround_text);
            mDirectCall = (View) findViewById(R.id.direct_call);
            if (mDirectCall != null) {
                // Stays hidden until refresh learns whether the renderer supports direct
                // shortcuts.
                mDirectCall.setVisibility(INVISIBLE);
            }
        }

        if (mZoneType == ZoneType.MULTI) {
            mVolumeControl = (VolumeControlMulti) findViewById(R.id.volumecontrol_multi);
            // Registers this panel for onSetVolume, which forwards the slider position to the
            // volume display.
            mVolumeControl.setSetVolumeListener(this);
        }
    }

    @Override
    public void onMuteChanged(int zoneNo, boolean isMute) {
        super.onMuteChanged(zoneNo, isMute);

        // Only MULTI panels have a mute button, and only events for this panel's zone change it.
        if (mZoneType == ZoneType.MULTI && zoneNo == mZone) {
            mMuteButton.setSelected(isMute);
        }
    }

    /**
     * Stops or dismisses everything this panel started, so no result reaches the widgets after a
     * pause. Running status and favorite tasks are cancelled, and their onCancelled handlers reset
     * the function lock and view-changeable flag. Open popups are dismissed and progress is
     * removed. The power task, network-standby task, dialog manager and cursor are also dropped;
     * the other task fields keep their references until replaced.
     */
    @Override
    public void onPaused() {
        super.onPaused();

        LogUtil.IN();

        isPaused = true;

        // Only a task that has not finished is cancelled and dropped, so the next power tap starts
        // a fresh one.
        if (mPowerTask != null && mPowerTask.getStatus() != AsyncTask.Status.FINISHED) {
            mPowerTask.cancel(true);
            mPowerTask = null;
        }

        if (mFuncSelect != null && mFuncSelect.isShowing()) {
            mFuncSelect.dismiss();
        }

        if (mSurroundSelect != null && mSurroundSelect.isShowing()) {
            mSurroundSelect.dismiss();
        }

        closeDirectCallList();

        if (mNetworkStandbyAsyncTask != null) {
            mNetworkStandbyAsyncTask.cansel();
            mNetworkStandbyAsyncTask = null;
        }

        if (mNetworkStatusTask != null && mNetworkStatusTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNetworkStatusTask.cancel(true);
        }

        if (mDmrStatusTask != null && mDmrStatusTask.getStatus() != AsyncTask.Status.FINISHED) {
            mDmrStatusTask.cancel(true);
        }

        if (mFavoriteCheckTask != null && mFavoriteCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
            mFavoriteCheckTask.cancel(true);
        }

        // Removes the demo alert that changeInputFunction may have shown.
        if (mDialog != null) {
            mDialog.dismissDialog();
            mDialog = null;
        }

        if (mCursor != null) {
            mCursor.dismiss();
            mCursor = null;
        }

        dismissProgress(true);

    }

    /**
     * Handles every tap wired in refresh. Taps are dropped while paused or while any function
     * holds the HomeStatusHolder lock; otherwise the lock is taken. Each branch then passes it on
     * to a task, popup or screen switch that releases it later, or releases it itself on an early
     * return and for views without an action.
     */
    @Override
    public void onClick(View v) {
        LogUtil.IN();

        LogUtil.d("clicked zzzzz");

        if (isPaused) {
            return;
        }

        // HomeStatusHolder is reached statically, so this flag is the same for every panel, and
        // one running function blocks taps on all zones.
        if (HomeStatusHolder.isFunctionExecuting()) {
            return;
        }

        HomeStatusHolder.setFunctionExecuting(true);

        final int RESID = v.getId();

        if (RESID == R.id.zoneheader_power) {
            // Power Button Tapped
            LogUtil.d("Power button tap");
            SoundEffect.start(1);

            int powerStatus;

            // Toggle: a current 0 (ON) asks for 1 (STANDBY), and any other current value asks for
            // 0 (ON).
            if (mPowerStatus == 0) {
                // 0 (ON) -> 1 (STANDBY)
                mPowerValue = 0;

                powerStatus = 1;

            } else {
                // 1 (STANDBY) -> 0 (ON)
                mPowerValue = 1;

                powerStatus = 0;
            }

            // Without a renderer neither power task can be built, so the lock is released and
            // nothing is sent.
            RendererInfo renderer = mDlnaManagerCommon.getRenderer();
            if (renderer == null) {
                HomeStatusHolder.setFunctionExecuting(false);
                return;
            }


            /*
             * 0:ON 1:STANDBY
             * Network standby is used when the last powered-on zone goes to standby.
             */
            boolean isAutoStandbyEnable = false;
            final int APIVERSION_FOR_NETWORKSTANDBY = 200;

            // Only going to standby on a renderer with API version 200 or higher can use network
            // standby. Zones 1 through getZoneCount that report power 0 are counted, and zones
            // without status are skipped. Example: three zones with 1 and 2 on counts 2, so the
            // plain power task runs; with only this zone on the count is 1, and network standby is
            // used.
            if (powerStatus != 0
                    && renderer.getApiVersion() >= APIVERSION_FOR_NETWORKSTANDBY) {

                final int zoneMax = renderer.getZoneCount();

                int powerOnZoneCount = 0;
                final int ONE_ZONE = 1;

                for (int i = ONE_ZONE; i <= zoneMax; i++) {

                    ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(i);

                    if (zoneStatus != null) {
                        if (zoneStatus.getPower() == 0) {
                            powerOnZoneCount++;
                        }
                    }
                }

                if (powerOnZoneCount == ONE_ZONE) {
                    isAutoStandbyEnable = true;
                }
            }

            if (isAutoStandbyEnable) {
                // Network standby needs the hosting Activity, so the context is cast. Its listener
                // sends the user to the device list when the power-off result is false.
                mNetworkStandbyAsyncTask = new NetworkStandbyAsyncTask((Activity)getContext(), mDlnaManagerCommon, mZone);
                mNetworkStandbyAsyncTask.setListener(new NetworkStandbyAsyncTaskListener());
                mNetworkStandbyAsyncTask.execute(powerStatus);

            } else {
                // Used for every other case, including switching a zone on.
                mPowerTask = new PowerAsyncTask(mDlnaManagerCommon, mZone);
                mPowerTask.setListener(new PowerAsyncTaskListener());
                mPowerTask.execute(powerStatus);
            }

        } else if (RESID == R.id.source_icon_button) {
            SoundEffect.start(1);
            LogUtil.d("Source icon or Source text tap");

            dispFuncSelectList();

        } else if (RESID == R.id.source_select_area) {
            LogUtil.d("Source select area tap");
            SoundEffect.start(1);

            dispFuncSelectList();

        } else if (RESID == R.id.surround_text) {
            LogUtil.d("Surround button tap");
            SoundEffect.start(1);

            dispSurroundSelectList();

        } else if (RESID == R.id.direct_call) {
            LogUtil.d("DirectCall button tap");
            SoundEffect.start(1);

            dispDirectCallList();

        } else if (RESID == R.id.zoneheader_name) {
            LogUtil.d("Zone name tap");

            // The zone name has no action; the lock taken above is simply released.
            HomeStatusHolder.setFunctionExecuting(false);

        } else if (RESID == R.id.multizone_source_control) {
            LogUtil.d("Source ctl tap");
            SoundEffect.start(1);

            // mSourceSelect is set through setSourceSelect. Without it the tap does nothing and
            // the lock is released.
            if (mSourceSelect != null) {
                HomeViewFlipper homeViewflipper =
                        EventRelayListener.getHomeViewFlipper();

                HomeStatusHolder.setViewChangeable(true);

                // A source shortcut means this zone plays zone 1's input, so zone 1's controlled
                // shortcut is used instead. Without a renderer or such a shortcut the tap ends and
                // the lock is released.
                ShortcutInfo sourceSelect = mSourceSelect;
                if (sourceSelect.isSourceShortcut()) {
                    LogUtil.d("Zone:" + mZone + " is SOURCE");

                    RendererInfo renderer = mDlnaManagerCommon.getRenderer();
                    if (renderer != null) {
                        sourceSelect = HomeStatusHolder.getControledShorcutInfo(1, renderer);
                    } else {
                        sourceSelect = null;
                    }

                    if (sourceSelect == null) {
                        LogUtil.d("Can not get main zone source");
                        HomeStatusHolder.setFunctionExecuting(false);
                        return;
                    }
                }

                final String NET_FUNC_NAME = sourceSelect.getFunctionName();

                RendererInfo renderer = mDlnaManagerCommon.getRenderer();

                // Network shortcuts open the media-server screen with playback when the DMC is
                // already playing. Otherwise renderers above API 100 first query the network
                // status in NetworkStatusTask to choose the screen, and older renderers open the
                // function's control directly.
                if (sourceSelect instanceof NetworkShortcutInfo) {
                    if (mDlnaManagerCommon.isDMCPlaying()) {
                        homeViewflipper.showControlOrDlna(mZone, "Media Server", true);

                    } else {

                        if (renderer.getApiVersion() > 100) {
                            mNetworkStatusTask = new NetworkStatusTask(mZone, mDlnaManagerCommon);
                            mNetworkStatusTask.setListener(new NetworkStatusTaskListener());
                            mNetworkStatusTask.execute(sourceSelect);

                        } else {
                            homeViewflipper.showControlOrDlna(mZone, NET_FUNC_NAME, false);
                        }

                    }
                } else if (sourceSelect.getControlType() == 10) {
                    /** DMR Source
                     */
                    mDmrStatusTask = new DmrStatusTask(mDlnaManagerCommon, mZone, true);
                    // DMR check with playback requested; DmrStatusTask may turn it off after
                    // reading the content player status.
                    mDmrStatusTask.setListener(new DmrStatusTaskListener());
                    mDmrStatusTask.execute(sourceSelect);

                } else if ("Internet Radio".equalsIgnoreCase(NET_FUNC_NAME)) {

                    // Internet Radio source that is not a NetworkShortcutInfo
                    if (renderer.getApiVersion() > 100) {
                        // Same status query as for network shortcuts: doInBackground's radio
                        // branch decides playback from the play status.
                        mNetworkStatusTask = new NetworkStatusTask(mZone, mDlnaManagerCommon);
                        mNetworkStatusTask.setListener(new NetworkStatusTaskListener());
                        mNetworkStatusTask.execute(sourceSelect);

                    } else {
                        homeViewflipper.showControlOrDlna(mZone, NET_FUNC_NAME, false);
                    }

                } else {
                    // Any other input opens its control screen directly without a status query.
                    homeViewflipper.showControlOrDlna(mZone, NET_FUNC_NAME, false);
                }

            } else {
                HomeStatusHolder.setFunctionExecuting(false);
            }
        } else {
            HomeStatusHolder.setFunctionExecuting(false);
        }
    }

    /*****************************************************************
     *
     * for Favorites Control Area
     *
     *****************************************************************/
    public void callFavoriteStation(ShortcutInfo info) {

        // Records the zone's current input shortcut in HomeStatusHolder, then asks the device to
        // call favorite number getNo() on this zone. calledFavoriteStation arms continueAfterEvent
        // to compare functions once the device reports the change. Without a home control, a
        // renderer or a FavoriteStationShortcutInfo nothing is sent. The lock is released at the
        // end, but the return for missing zone status comes before that line.
        final HomeControl HC =  HomeStatusHolder.getHomeControl();

        if (HC != null) {
            RendererInfo renderer =
                    mDlnaManagerCommon.getRenderer();

            if (renderer != null) {
                if (info instanceof FavoriteStationShortcutInfo) {

                    FavoriteStationShortcutInfo favoriteInfo =
                            (FavoriteStationShortcutInfo) info;

                    ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZone);
                    if (zoneStatus == null) {
                        LogUtil.w("ZoneStatus[" + mZone + "] is null");
                        return;
                    }
                    String selectedFunction = zoneStatus.getSelectedFunction();

                    // The stored shortcut is the "before" value that continueAfterEvent compares
                    // with the function the device reports afterwards.
                    ShortcutInfo shortcut = renderer.getShortcutByFunctionName(mZone,
                            4, selectedFunction);

                    HomeStatusHolder.setShortcutInfo(shortcut);

                    // call favorite station
                    HC.callFavoriteStation(mZone, favoriteInfo.getNo());

                    calledFavoriteStation();

                }
            }
        }

        HomeStatusHolder.setFunctionExecuting(false);
    }

    /**
     * Public so a favorite call sent from elsewhere can arm the same follow-up. The flag routes
     * the next confirmed input change of this zone through the favorite branch of
     * continueAfterEvent, and the progress indicator covers the wait.
     */
    public void calledFavoriteStation() {

        mIsFavoriteStationRequested = true;
        showProgress();
    }

    /*****************************************************************
     *
     * for Source Select Area
     *
     *****************************************************************/

    private void dispFuncSelectList() {
        // Starts an async load of this zone's source list; the popup itself is built in
        // SourceListAsyncTaskListener.onFinish. A missing zone status or renderer releases the
        // lock and stops.
        if (mZoneStatus == null) {
            LogUtil.w("ZoneStatus is null.");

            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        if (mFuncSelect != null) {
            mFuncSelect.dismiss();
        }

        RendererInfo renderer =
                mDlnaManagerCommon.getRenderer();

        if (renderer == null) {
            LogUtil.w("RendererInfo is null.");

            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        // Any earlier load is cancelled first, so only the newest list can open a popup.
        if (mSourceSelectListTask != null) {
            mSourceSelectListTask.cancel(true);
        }

        mSourceSelectListTask = new SourceListAsyncTask(getContext(), renderer, mZoneType, mZone);
        mSourceSelectListTask.setListener(new SourceListAsyncTaskListener());
        mSourceSelectListTask.execute();
    }

    /**
     * Called both for a newly built popup and for one restored in onPostViewRearrange, so a
     * restored popup's handlers act on this panel's fields.
     */
    private void setSourceSelectDialogListeners() {
        if (mFuncSelect == null) return;

        mFuncSelect.setOnDismissListener(new LocalDismissListener());
        mFuncSelect.setListItemClickListener(new LocalFuncItemClickListener());
    }

    /**
     * Builds the shared cursor dialog on first use, with a dismiss handler that releases the
     * function lock. The dialog is then refreshed with the current manager and shown, and the lock
     * taken for the source choice stays held until the cursor closes.
     */
    private void dispCursor() {

        if (mCursor == null) {
            mCursor = new CursorDialog(getContext(), R.style.AnimDialog);
            mCursor.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    HomeStatusHolder.setFunctionExecuting(false);
                }
            });
        }

        mCursor.refresh(mDlnaManagerCommon);
        mCursor.show();
    }

    /**
     * Acts on a chosen input in a fixed order. Shortcuts the renderer marks as unsupported in demo
     * get an alert, and nothing is sent. Choosing the already selected function opens its screen
     * without a command. On an AV receiver, a switch between shortcuts whose control types are
     * both 9 or 10 is sent and opens the new screen at once. One named function without a
     * source-select timeout is sent and releases the lock at once. Every other choice is sent, and
     * the panel waits for onInputFunctionSelected.
     */
    public void changeInputFunction(ShortcutInfo info) {
        LogUtil.d("function=" + info.getFunctionName());

        RendererInfo renderer =
                mDlnaManagerCommon.getRenderer();

        if (renderer == null) {
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        /*
         * Display AlartDialog in order to prevent from demonstrating
         */
        if (renderer.isDemoNotSupport(info)){
            // The alert uses the SingleZoneScreen demo click listener, and the function is not
            // sent.
            mDialog = new DialogManager(getContext());
            mDialog.createAlertDialog(DialogManager.Alert.ALERT_DEMO,
                    new SingleZoneScreen.AlartDemoDialogClickListner(getContext()));
            mDialog.show();
            return;
        }

        // The zone's current function is needed to tell a re-selection from a change; missing
        // status ends the call.
        ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZone);
        if (zoneStatus == null) {
            LogUtil.w("ZoneStatus[" + mZone + "] is null");
            return;
        }
        String selectedFunction = zoneStatus.getSelectedFunction();
        ShortcutInfo selectedInfo =
                renderer.getShortcutByFunctionName(mZone, 4, selectedFunction);

        // Main zone input, used on MULTI panels when the chosen entry is a source shortcut that
        // follows zone 1.
        ShortcutInfo mainSource =
                HomeStatusHolder.getInputSourceShortcutInfo(1, renderer);


        // Same Function Name
        if (info.getFunctionName().equalsIgnoreCase(selectedFunction)) {

            // SINGLE panels store the choice, then DMR sources (type 10) check the player state
            // before opening. Direct-jump functions open at once, and anything else only releases
            // the lock.
            if (mZoneType == ZoneType.SINGLE) {
                HomeStatusHolder.setShortcutInfo(info);

                HomeStatusHolder.setViewChangeable(true);

                if (info.getControlType() == 10) {
                    /** DMR Source (Not mediaserver)
                     */
                    mDmrStatusTask = new DmrStatusTask(mDlnaManagerCommon, mZone, false);
                    mDmrStatusTask.setListener(new DmrStatusTaskListener());
                    mDmrStatusTask.execute(selectedInfo);

                } else {

                    if (renderer.isDirectJumpFunction(info)) {
                        HomeViewFlipper homeViewFlipper =
                                EventRelayListener.getHomeViewFlipper();

                        homeViewFlipper.showControlOrDlna(mZone, info.getFunctionName(), false);
                    } else {
                        HomeStatusHolder.setFunctionExecuting(false);
                    }
                }
            } else if (mZoneType == ZoneType.MULTI) {
                // MULTI panels judge a source shortcut by the main zone's input: type 10 runs the
                // DMR check, and type 9 opens the control screen. The chosen shortcut is stored
                // after the switch in every case.
                ShortcutInfo dmrInfo;
                if (info.isSourceShortcut()) {
                    dmrInfo = mainSource;
                } else {
                    dmrInfo = info;
                }
                switch (dmrInfo.getControlType()) {
                case 10:
                    mDmrStatusTask = new DmrStatusTask(mDlnaManagerCommon, mZone, false);
                    mDmrStatusTask.setListener(new DmrStatusTaskListener());
                    mDmrStatusTask.execute(selectedInfo);
                    break;
                case 9:
                    HomeViewFlipper homeViewFlipper =
                            EventRelayListener.getHomeViewFlipper();

                    homeViewFlipper.showControlOrDlna(mZone, dmrInfo.getFunctionName(), false);
                    break;
                }
                HomeStatusHolder.setShortcutInfo(info);
            }

        } else if (renderer.isTypeAvReceiver() &&
                (((selectedInfo.getControlType() == 9) || (selectedInfo.getControlType() == 10))
                        &&
                ((info.getControlType() == 9) || (info.getControlType() == 10)))) {

            // change input function
            HomeStatusHolder.getHomeControl().setInputFunction(mZone, info.getFunctionName());

            // The new shortcut is stored before the screen switch, so the flipper and later
            // comparisons see it.
            HomeStatusHolder.setShortcutInfo(info);

            // LID_OFF_TARGET is handled by the cursor dialog that the item click listener shows,
            // so view switching is turned off for it.
            if("LID_OFF_TARGET".equalsIgnoreCase(info.getFunctionName())) {
                HomeStatusHolder.setViewChangeable(false);

            } else {
                HomeStatusHolder.setViewChangeable(true);
            }

            HomeViewFlipper homeViewFlipper =
                    EventRelayListener.getHomeViewFlipper();

            homeViewFlipper.showControlOrDlna(mZone, info.getFunctionName(), false);
        }

        // M-XPort without source select timeout: switch without waiting
        else if ((info.getFunctionName().equalsIgnoreCase("M-XPort")) &&
                        !((InputSourceShortcutInfo) info).hasSouceSelectTimeOut() ) {
            // Sent without progress or waiting; the lock is released immediately.
            HomeStatusHolder.getHomeControl().setInputFunction(mZone, info.getFunctionName());
            HomeStatusHolder.setFunctionExecuting(false);

        } else {
            // Progress and mNextShortcutInfo stay until the device confirms the change through
            // onInputFunctionSelected, which clears the waiting flag and continues in
            // continueAfterEvent.
            showProgress();

            mNextShortcutInfo = info;

            /*
             * wait for the function change to complete
             */
            HomeStatusHolder.setFunctionChangedWaiting(true);

            // change input function
            HomeStatusHolder.getHomeControl().setInputFunction(mZone, info.getFunctionName());
        }
    }

    /**
     * Caches a status only for this panel's zone and redraws every widget from it. Null reports
     * are ignored, so the earlier cache stays in place.
     */
    @Override
    public void onZoneStatusObtained(int zoneNo, ZoneStatus zoneStatus) {
        if (zoneStatus == null) {
            return;
        }

        if (mZone == zoneNo) {
            // Zone Status Obtained.
            mZoneStatus = zoneStatus;
            refreshZone(); // Refresh zone
        }
    }

    /**
     * Runs after this zone's input change is confirmed and decides which screen to show. A MULTI
     * zone-1 panel skips the decision unless a favorite was requested. Otherwise the shortcut
     * stored earlier is compared with the one now selected, and a source shortcut is mapped to the
     * main zone's input. An open control screen is kept or left for home, the new shortcut is
     * stored, and the favorite or direct-jump path runs. Progress is dismissed at the end unless a
     * favorite check is still running.
     */
    private void continueAfterEvent(int zoneNo) {

        if (mDlnaManagerCommon == null) {
            return;
        }

        RendererInfo renderer =
                mDlnaManagerCommon.getRenderer();

        if (renderer == null) {
            return;
        }

        /*
         * for Multizone Start Up
         */
        boolean isNeedNextProcess = true;
        // Example: zone 1 on a MULTI panel with no favorite pending skips straight to the final
        // cleanup.
        if ((mZone == 1) && (mZoneType == ZoneType.MULTI) && !mIsFavoriteStationRequested) {
            isNeedNextProcess = false;
        }

        if (isNeedNextProcess) {
            ShortcutInfo beforeShortcutInfo = HomeStatusHolder.getShortcutInfo();
            // Replaced by the text null for the log line; the comparison below then fails unless
            // the device's function is literally that text.
            String beforeFunctionName = beforeShortcutInfo.getFunctionName();
            if (beforeFunctionName == null) {
                beforeFunctionName = "null";
            }

            ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZone);
            if (zoneStatus == null) {
                LogUtil.w("ZoneStatus[" + mZone + "] is null");
                return;
            }
            String currentFunction = zoneStatus.getSelectedFunction();

            ShortcutInfo currentShortcutInfo =
                    renderer.getShortcutByFunctionName(mZone, 4, currentFunction);

            LogUtil.d("Zone=" + mZone + " Before:" + beforeFunctionName + " -> After:" + currentFunction + "(" + currentShortcutInfo.getFunctionName() + ")");

            // Example: before NETWORK, now network reported in lower case, gives equal, so an open
            // control screen stays, and no direct jump happens.
            boolean isEqualFunction = (currentFunction != null) && currentFunction.equalsIgnoreCase(beforeFunctionName);

            ShortcutInfo mainZone =
                    HomeStatusHolder.getInputSourceShortcutInfo(1, renderer);
            LogUtil.d("MainZone =" + currentFunction);

            // A zone following zone 1 is treated as playing zone 1's input for every check below.
            if (currentShortcutInfo.isSourceShortcut()) {
                currentFunction = mainZone.getFunctionName();
                currentShortcutInfo = mainZone;
            }

            HomeViewFlipper homeViewFlipper =
                    EventRelayListener.getHomeViewFlipper();

            // True only for an AV receiver switching between shortcuts whose control types are
            // both 9 or 10; changeInputFunction already opened the new screen for that case.
            boolean isAVReceiverChangeFunction =
                    (renderer.isTypeAvReceiver() &&
                            (((beforeShortcutInfo.getControlType() == 9) || (beforeShortcutInfo.getControlType() == 10))
                                    &&
                                    ((currentShortcutInfo.getControlType() == 9) || (currentShortcutInfo.getControlType() == 10))));

            // With a control screen already open, the panel only returns home if the function
            // really changed; the favorite request ends here, and progress is dismissed.
            if (homeViewFlipper.isShowControl() && !isAVReceiverChangeFunction) {

                LogUtil.d("isShowControl : true");
                LogUtil.d("isEqualFunction : " + isEqualFunction);
                if (!isEqualFunction) {
                    homeViewFlipper.showHome();
                }

                mIsFavoriteStationRequested = false;

                dismissProgress(false);

                return;
            }

            // The requested shortcut wins when its name matches the device's current one, so the
            // exact entry the user picked is kept. Any other change came from elsewhere, and the
            // device lookup is stored.
            if ((mNextShortcutInfo != null) &&
                    mNextShortcutInfo.getFunctionName().equals(currentShortcutInfo.getFunctionName())) {
                HomeStatusHolder.setShortcutInfo(mNextShortcutInfo);
                mNextShortcutInfo = null;
            } else {
                // change function by remote device.
                HomeStatusHolder.setShortcutInfo(currentShortcutInfo);
            }
            // Tuner favorites open the tuner control at once. Network and net/USB favorites on API
            // 100 renderers also open at once, and non-AV type-10 shortcuts are marked as coming
            // from favorites. Newer renderers start FavoriteCheckTask and return early, so its
            // progress stays up. Other shortcut types, or an already running check, fall through
            // to the cleanup.
            if (mIsFavoriteStationRequested) {
                // Tuner
                if (currentShortcutInfo instanceof TunerShortcutInfo) {
                    HomeStatusHolder.setViewChangeable(true);
                    homeViewFlipper.showControlOrDlna(mZone, currentFunction, false);

                } else if ((currentShortcutInfo instanceof NetworkShortcutInfo)
                        || (currentShortcutInfo instanceof NetUsbInfo)) {

                    if (renderer.getApiVersion() == 100) {

                        if (!renderer.isTypeAvReceiver() && currentShortcutInfo.getControlType() == 10) {
                            homeViewFlipper.setFromFavorites(true);
                        }

                        HomeStatusHolder.setViewChangeable(true);
                        homeViewFlipper.showControlOrDlna(mZone, currentFunction, false);

                    } else {
                        if (mFavoriteCheckTask == null) {
                            mFavoriteCheckTask = new FavoriteCheckTask(mDlnaManagerCommon, mZone);
                            mFavoriteCheckTask.setListener(new FavoriteCheckTaskListener());
                            mFavoriteCheckTask.execute();

                            mIsFavoriteStationRequested = false;
                            return;
                        }
                    }
                }
            } else {
                // Direct Jump Only.
                boolean isDirectJump = renderer.isDirectJumpFunction(currentShortcutInfo);

                // The control screen opens only for a direct-jump function that actually changed
                // while home is showing; in every other case the lock is released, and view
                // switching is turned off.
                if (homeViewFlipper.isShowControl() || !isDirectJump || isEqualFunction) {
                    HomeStatusHolder.setFunctionExecuting(false);
                    HomeStatusHolder.setViewChangeable(false);
                } else {
                    // Direct Jump
                    homeViewFlipper.showControlOrDlna(mZone, currentFunction, false);
                }
            }
        }

        // Cleared on every path that reaches this point. A FavoriteCheckTask that is still running
        // keeps the progress up; its listener removes it.
        mIsFavoriteStationRequested = false;

        if (mFavoriteCheckTask == null) {
            dismissProgress(false);
        }
    }

    /*****************************************************************
     *
     * for Surround Select
     *
     *****************************************************************/

    private void dispSurroundSelectList() {
        // Available only on SINGLE panels of AV receivers with a renderer; other cases release the
        // lock. Any previous popup is dismissed, a new one is filled from the renderer's surround
        // map, and listeners are attached before show so its onShow handler runs.
        RendererInfo renderer =
                mDlnaManagerCommon.getRenderer();

        if (renderer == null) {
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        if (!renderer.isTypeAvReceiver()) {
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        if (mZoneType != ZoneType.SINGLE) {
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        if (mSurroundSelect != null) {
            mSurroundSelect.dismiss();
        }

        mSurroundSelect = new PopupListDialog(getContext(),
                R.style.AnimDialog, R.layout.list_popup_nodivider_surround);

        mSurroundSelect.setValiableSizeTitle(true);
        mSurroundSelect.setTitle(R.string.wd_sound_mode);

        SurroundListAdapter adapter = new SurroundListAdapter(getContext(), renderer.getSurroundMap());


        mSurroundSelect.setArrayAdapter(adapter);


        mSurroundSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Listeners are attached before show, because the onShow handler sets the checked row.
        setSoundModeDialogListeners();
        mSurroundSelect.show(CommonDialog.ShowSide.LEFT);

        // Select SoundMode Text..
        setSoundModeTextSelected();

        // Init according to current surround mode
        setSoundModeStatus();
    }

    /**
     * The onShow handler checks the row whose text equals the surround label, so the current mode
     * is highlighted each time the popup appears. The touch listener sets ignoreTouchEvent, which
     * the click listener reads.
     */
    private void setSoundModeDialogListeners() {
        if (mSurroundSelect == null) return;

        mSurroundSelect.setOnDismissListener(new LocalDismissListener());
        mSurroundSelect.setListItemClickListener(new LocalSurroundItemClickListener());
        mSurroundSelect.setListItemOnTouchListener(new LocalSurroundItemOnTouchListener());
        mSurroundSelect.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (mSurroundSelect == null) return;

                SurroundListAdapter sla =
                        (SurroundListAdapter) mSurroundSelect.getArrayAdapter();

                if (sla != null) {
                    int position =
                            sla.getPosition(mSurroundText.getText().toString());

                    mSurroundSelect.setItemChecked(position, true);
                }

            }
        });
    }


    /*****************************************************************
     *
     * for DirectCall
     *
     *****************************************************************/
    private void dispDirectCallList() {
        // SINGLE panels only. An earlier direct-call popup is closed, and a new one is built from
        // the renderer's direct shortcuts. The direct-call icon stays selected while it is open.
        LogUtil.IN();

        RendererInfo renderer =
                mDlnaManagerCommon.getRenderer();


        if (renderer == null) {
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        if (mZoneType != ZoneType.SINGLE) {
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        closeDirectCallList(); // if opened before.

        mDirectCallSelectDialog = new DirectCallSelectDialog(getContext(), R.style.AnimDialog, renderer);

        setDirectCallDialogListeners();
        mDirectCallSelectDialog.show(CommonDialog.ShowSide.LEFT);

        setDirectCallIconSelected();
    }

    /**
     * Item clicks run the shortcut, and the shared dismiss listener reads isExecuteShortcut to
     * decide whether to release the lock.
     */
    private void setDirectCallDialogListeners() {
        if (mDirectCallSelectDialog == null) return;

        mDirectCallSelectDialog.setListItemClickListener(new LocalDirectCallItemClickListener());
        mDirectCallSelectDialog.setOnDismissListener(new LocalDismissListener());
    }

    /**
     * Only dismisses; LocalDismissListener clears the field when the dismissal reaches it.
     */
    private void closeDirectCallList() {
        LogUtil.IN();

        if (mDirectCallSelectDialog != null) {
            mDirectCallSelectDialog.dismiss();
        }
    }

    /*****************************************************************
     *
     * Change zone name in TextView
     *
     *****************************************************************/
    @Override
    public void onZoneNameChanged(int zoneNo, String newZoneName) {
        // Only names for this panel's zone are applied; refreshZoneName still blanks them when
        // mIsNeedZoneName is false.
        LogUtil.IN();

        super.onZoneNameChanged(zoneNo, newZoneName);

        if (mZone == zoneNo) {
            refreshZoneName(newZoneName);
        }
    }

    /*****************************************************************
    *
    * Change power status
    *
    *****************************************************************/

    @Override
    public void onPowerChanged(int zoneNo, int newPower) {
        // Power events for other zones are ignored; this zone's value also decides the
        // source-control visibility in refreshPowerStatus.
        LogUtil.IN();

        super.onPowerChanged(zoneNo, newPower);

        if (mZone == zoneNo) {
            refreshPowerStatus(newPower);
        }
    }

    /*****************************************************************
     *
     * Change source status
     *
     *****************************************************************/
    @Override
    public void onInputFunctionSelected(int zoneNo,String afterFunction) {
        // For this panel's zone, the source widgets are redrawn, the shared waiting flag is
        // cleared, and continueAfterEvent picks the next screen. A change on zone 1 redraws this
        // panel only when it follows zone 1's source, or when zone 1 switched to the literal
        // below, because isEnableSourceControl depends on both.
        LogUtil.d("zone=" + zoneNo + ", function=" + afterFunction + " : mZone=" + mZone + ", mZoneType=" + mZoneType);

        super.onInputFunctionSelected(zoneNo,afterFunction);

        /*
         * refresh zone setting !
         */
        if (mZone == zoneNo) {
            refreshSourceStatus(afterFunction);

            /*
             * function change completed
             */
            // Either zone view may have started the waiting state in changeInputFunction, so it
            // is cleared here.
            HomeStatusHolder.setFunctionChangedWaiting(false);

            continueAfterEvent(zoneNo);
        } else if (zoneNo == 1) {
            // This panel shows zone 1's input, so its icon and source-control button must follow
            // zone 1.
            if ((mSourceSelect != null) && mSourceSelect.isSourceShortcut()) {
                LogUtil.d("\"Zone : " + mZone + " \" is SOURCE");
                refreshZone();
            }

            if (afterFunction.equalsIgnoreCase("AirPlay")) {
                refreshZone();
            }
        }
    }

    /*****************************************************************
    *
    * Change surround status
    *
    *****************************************************************/
    @Override
    public void onSurroundChanged(String soundMode) {
        // Not filtered by zone; refreshSurroundStatus ignores MULTI panels, which have no surround
        // text.
        LogUtil.d("mode=" + soundMode);

        super.onSurroundChanged(soundMode);

        refreshSurroundStatus(soundMode);
    }

    /*****************************************************************
    *
    * Change zone info status
    *
    *****************************************************************/

    private void refreshZone() {
        // Redraws from mZoneStatus in a fixed order: name, with getNonEmptyZoneName supplying a
        // name when the stored one is empty, then power, source and sound mode. Power must come
        // before the source-control check, because isEnableSourceControl reads mPowerStatus.
        if (mZoneStatus == null) {
            LogUtil.w("ZoneStatus is null.");
            return;
        }

        refreshZoneName(ZoneStatus.getNonEmptyZoneName(mZone, mZoneStatus.getName()));

        refreshPowerStatus(mZoneStatus.getPower());

        refreshSourceStatus(mZoneStatus.getSelectedFunction());

        refreshSurroundStatus(mZoneStatus.getSurroundMode());

        // MULTI panels also take mute selection from HomeStatusHolder's copy of the status, and
        // show mute and source control only when the renderer and isEnableSourceControl allow
        // them.
        if (mZoneType == ZoneType.MULTI) {
            ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZone);

            if (zoneStatus == null) {
                LogUtil.w("ZoneStatus[" + mZone + "] is null");
                return;
            }
            VolumeStatus volumeStatus = zoneStatus.getVolumeStatus();

            mMuteButton.setSelected(volumeStatus.getMute());

            if (mDlnaManagerCommon != null) {
                RendererInfo renderer = mDlnaManagerCommon.getRenderer();

                if ((renderer != null)
                        && renderer.isAvailableMute(mZone)) {

                    mMuteButton.setVisibility(View.VISIBLE);
                } else {
                    mMuteButton.setVisibility(View.INVISIBLE);
                }

                if (isEnableSourceControl()) {
                    mSourceControl.setVisibility(View.VISIBLE);
                } else {
                    mSourceControl.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Set zone no to make it identifiable which one
     *
     * @param zoneNo
     */
    public void setCurrentZone(int zoneNo) {
        // Call before refresh, since refresh reads status for mZone on MULTI panels; the zone is
        // also passed to the volume display and control.
        mZone = zoneNo;
        if (mZoneType == ZoneType.MULTI) {
            mVolumeDisplay.setZoneNo(zoneNo);

            mVolumeControl.setZoneNo(zoneNo);
        }
    }

    /**
     * Get current zone
     *
     * @return
     */
    public int getCurrentZone() {
        return mZone;
    }

    /**
     * Names are hidden, not removed, on single-zone renderers, so a later change of
     * mIsNeedZoneName takes effect at the next refresh.
     */
    private void refreshZoneName(String zoneName) {
        if (mIsNeedZoneName) {
            mZoneName.setText(zoneName);

        } else {
            mZoneName.setText("");
        }
    }

    /**
     * Stores the power value and mirrors it. For 0 (ON), the icon is selected and source control
     * depends on isEnableSourceControl; for any other value, the icon is unselected and source
     * control hidden. mSourceControl is null on SINGLE panels, hence the null checks.
     */
    private void refreshPowerStatus(int status) {
        mPowerStatus = status;
        if (mPowerStatus != 0) {
            if (mPowerButton != null) {
                mPowerButton.setSelected(false);
            }

            if (mSourceControl != null) {
                mSourceControl.setVisibility(View.INVISIBLE);
            }

        } else {
            if (mPowerButton != null) {
                mPowerButton.setSelected(true);
            }

            if (mSourceControl != null) {
                if (isEnableSourceControl()) {
                    mSourceControl.setVisibility(View.VISIBLE);
                } else {
                    mSourceControl.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Shows the given function's name and icon for this zone. Input sources use their source list
     * name, after rename and deleted flags may have been copied from zone 1 status; other
     * shortcuts use their display name. The icon comes from the main zone's input for SOURCE, big
     * on SINGLE and normal on MULTI, and an open source popup is told the new selection.
     */
    private void refreshSourceStatus(String function) {
        LogUtil.d("Zone=" + mZone + " function=" + function);

        RendererInfo renderer = null;
        if (mDlnaManagerCommon != null) {
            renderer = mDlnaManagerCommon.getRenderer();
        }

        if (renderer == null) {
            return;
        }

        ShortcutInfo shortcutInfo =
                renderer.getShortcutByFunctionName(mZone, 4, function);

        if (shortcutInfo instanceof InputSourceShortcutInfo) {

            ZoneStatus mainZoneStatus = HomeStatusHolder.getZoneStatus(1);
            if (mainZoneStatus == null) {
                LogUtil.w("MainZoneStatus is null");
                return;
            }

            // The three arrays are parallel: the same index gives a default name, its rename and
            // its deleted flag.
            String[] DefaultName = mainZoneStatus.getDefaultNames();
            String[] RenameFunction = mainZoneStatus.getRenamedFunctions();
            boolean[] isDeletedFunc = mainZoneStatus.getDeletedStatuses();

            // Same lookup as above; the flags are written onto the returned shortcut object
            // itself.
            ShortcutInfo selectedInfo =
                    renderer.getShortcutByFunctionName(mZone, 4, function);

            if (selectedInfo instanceof InputSourceShortcutInfo) {
                InputSourceShortcutInfo selectedinputInfo = (InputSourceShortcutInfo)selectedInfo;

                // apply the zone status rename only if the source list has not provided it
                if (!mIsRenamed) {
                    // Example: default names CD and TUNER with the shortcut's default name tuner
                    // match index 1, so index 1's deleted flag and rename are applied, and the
                    // loop stops.
                    for (int i = 0; i < DefaultName.length; i++) {
                        if (selectedinputInfo.getDefaultName().equalsIgnoreCase(DefaultName[i])) {
                            selectedinputInfo.setIsDeletedFunction(isDeletedFunc[i]);
                            selectedinputInfo.setRenamedFunction(RenameFunction[i]);
                            break;
                        }
                    }
                }
            }
            mSourceName.setText(((InputSourceShortcutInfo) shortcutInfo).getSourceListName());
        } else {
            mSourceName.setText(shortcutInfo.getShortcutDispName());
        }

        ShortcutInfo inputInfo =
                HomeStatusHolder.getInputSourceShortcutInfo(1, renderer);
        // SOURCE means the zone follows zone 1, so zone 1's input supplies the icon; any other
        // function supplies its own.
        if (!shortcutInfo.getFunctionName().equalsIgnoreCase("SOURCE")) {
            inputInfo = shortcutInfo;
        }

        int resId = 0;

        if (mZoneType == ZoneType.SINGLE) {
            resId = inputInfo.getBigImageId();

        } else {
            resId = inputInfo.getNormalImageId();
        }

        mSourceImage.setImageResource(resId);

        // All three adapter types take the selection the same way; another adapter type is left
        // unchanged.
        if (mFuncSelect != null) {
            ListAdapter listAdapter = mFuncSelect.getArrayAdapter();

            if (listAdapter != null && (listAdapter instanceof ShortcutListAdapter)) {
                ShortcutListAdapter shortcutListAdapter = (ShortcutListAdapter)listAdapter;

                shortcutListAdapter.setSelectedShortcutInfo(shortcutInfo);
                shortcutListAdapter.notifyDataSetChanged();
            } else if (listAdapter != null && (listAdapter instanceof ShortcutListGroupAdapter)) {
                ShortcutListGroupAdapter shortcutGroupListAdapter = (ShortcutListGroupAdapter)listAdapter;

                shortcutGroupListAdapter.setSelectedShortcutInfo(shortcutInfo);
                shortcutGroupListAdapter.notifyDataSetChanged();
            } else if (listAdapter != null && (listAdapter instanceof ShortcutListMultiAdapter)) {
                ShortcutListMultiAdapter shortcutMultiListAdapter = (ShortcutListMultiAdapter)listAdapter;

                shortcutMultiListAdapter.setSelectedShortcutInfo(shortcutInfo);
                shortcutMultiListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * SINGLE panels only. The label changes only when a renderer is bound, and an open popup's
     * current-mode text is updated from it.
     */
    private void refreshSurroundStatus(String soundMode) {
        if (mZoneType != ZoneType.SINGLE) {
            return;
        }

        if (mDlnaManagerCommon != null) {

            if (mDlnaManagerCommon.getRenderer() != null) {
                mSurroundText.setText(soundMode);
            }
        }


        if (mSurroundSelect != null && mSurroundSelect.isShowing()) {
            setSoundModeStatus();
        }
    }

    /**
     * Binds the panel to a manager and ends a pause. SINGLE widgets are configured from renderer
     * capabilities, and zone status is loaded: zone 1 for SINGLE panels, mZone for MULTI panels.
     * The panel redraws when status exists and becomes the click listener of every tappable child.
     * Apart from mute, click handlers are only set here, so taps do nothing before the first
     * refresh.
     */
    @Override
    public void refresh(DlnaManagerCommon dlnaManagerCommon) {
        isPaused = false;
        mDlnaManagerCommon = dlnaManagerCommon;

        if (mZoneType == ZoneType.SINGLE) {
            RendererInfo renderer = mDlnaManagerCommon.getRenderer();

            if (renderer != null) {
                int zoneCount = renderer.getZoneCount();

                // Example: one zone hides the zone name, two or more show it.
                if (zoneCount > 1) {
                    mIsNeedZoneName = true;
                } else {
                    mIsNeedZoneName = false;
                    mZoneName.setText("");
                }

                if (renderer.isAvailableSurroundMode()) {
                    mSurroundText.setVisibility(View.VISIBLE);
                } else {
                    mSurroundText.setVisibility(View.INVISIBLE);
                }

                // Direct Call
                if (mDirectCall != null) {
                    // The direct-call button gets its click handler only when the renderer
                    // supports direct shortcuts.
                    if (renderer.isAvailableShortcutDirect()) {
                        mDirectCall.setOnClickListener(this);
                        mDirectCall.setVisibility(View.VISIBLE);

                    } else {
                        mDirectCall.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        if (mZoneType == ZoneType.SINGLE) {
            mZoneStatus = HomeStatusHolder.getZoneStatus(1); // Single zone always set main zone status.
        } else {
            mZoneStatus = HomeStatusHolder.getZoneStatus(mZone);
        }

        if (mZoneStatus != null) {
            refreshZone();
        }

        // Taps on the panel itself also reach onClick, where an id without a branch only releases
        // the lock.
        setOnClickListener(this);

        if (mPowerButton != null) {
            mPowerButton.setOnClickListener(this);
        }

        if (mZoneType == ZoneType.MULTI) {
            mSourceControl.setOnClickListener(this);
        }

        mSourceSelectArea.setOnClickListener(this);
        mZoneName.setOnClickListener(this);
        mSourceButton.setOnClickListener(this);

        if (mZoneType == ZoneType.SINGLE) {
            mSurroundText.setOnClickListener(this);
        }
    }

    @Override
    public void onConnectionTimeout(int id) {
        super.onConnectionTimeout(id);

        // Only timeout id 2 is handled: progress is removed, and the lock and view-changeable flag
        // are reset so the user can choose again.
        if (id == 2) {
            dismissProgress(true);
            /*
             * Returning to the Source Select Screen even if timeout
             */
            HomeStatusHolder.setFunctionExecuting(false);
            HomeStatusHolder.setViewChangeable(false);
        }
    }

    /**
     * Stores the shortcut used by the source-control tap and updates the button. LID_OFF_TARGET
     * always hides it; otherwise isEnableSourceControl decides. SINGLE panels have no button, so
     * only the field is stored.
     */
    public void setSourceSelect(ShortcutInfo sourceInfo) {
        mSourceSelect = sourceInfo;

        if (mSourceControl == null) {
            return;
        }
        if ((mSourceSelect != null)
                && "LID_OFF_TARGET".equalsIgnoreCase(mSourceSelect.getFunctionName())) {
            mSourceControl.setVisibility(View.INVISIBLE);
                return;
        }

        if (isEnableSourceControl()) {
            mSourceControl.setVisibility(View.VISIBLE);
        } else {
            mSourceControl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only with a stored shortcut while the zone is ON (0). For a source shortcut, zone 1
     * needs a controlled shortcut, and its selected function must appear in this zone's input list
     * without being the excluded literal. For other shortcuts, only that literal on zone 1
     * disables the button.
     */
    boolean isEnableSourceControl() {
        boolean enable = false;

        if (mSourceSelect != null
                && mPowerStatus == 0) {
            if (mSourceSelect.isSourceShortcut()) {
                RendererInfo renderer =
                        mDlnaManagerCommon.getRenderer();

                ShortcutInfo mainZone
                        = HomeStatusHolder.getControledShorcutInfo(1, renderer);

                String mainSelectedFunction =
                        HomeStatusHolder.getSelectedFunction(1);

                // Example: zone 1 on a function missing from this zone's input list leaves this
                // flag false, so the button hides.
                boolean isEnableAirPlay = false;
                List<InputSourceShortcutInfo> sourceShortcut = renderer.getInputSourceList(mZone);
                for (InputSourceShortcutInfo inputSourceShortcutInfo : sourceShortcut) {
                    String functionName = inputSourceShortcutInfo.getFunctionName();
                    if (functionName.equalsIgnoreCase(mainSelectedFunction)) {
                        isEnableAirPlay = true;
                        if ("AirPlay".equalsIgnoreCase(mainSelectedFunction)) {
                            isEnableAirPlay = false;
                        }
                        break;
                    }
                }

                if (mainZone != null && isEnableAirPlay) {
                    enable = true;
                }
            } else {
                if (!"AirPlay".equalsIgnoreCase(HomeStatusHolder.getSelectedFunction(1))){
                    enable = true;
                }
            }
        }
        return enable;
    }

    /**
     * Forwards the slider position so the volume display can redraw.
     */
    @Override
    public void onSetVolume(float position) {
        mVolumeDisplay.requestRefreshVolumeStatus(position);
    }

    /**
     * Reads the cached status, so refresh or onZoneStatusObtained must have stored one.
     */
    public int getPower() {
        return mZoneStatus.getPower();
    }

    /**
     * Covers only the power command's run time with progress; the power icon changes later through
     * onPowerChanged.
     */
    private class PowerAsyncTaskListener implements PowerAsyncTask.onListener {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public void onFinish() {
            dismissProgress(true);

        }

    }

    private class NetworkStatusTaskListener implements NetworkStatusTask.onListener {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public void onFinish() {
            dismissProgress(true);
        }
    }

    /**
     * Reads the network status in the background to pick the screen a network or radio source
     * should open, then opens it with playback on or off in onPostExecute. Being static, it
     * reaches the panel only through its listener, which onPostViewRearrange replaces after a
     * rebuild. Cancelling resets the function lock and view-changeable flag.
     */
    public static class NetworkStatusTask extends AsyncTask<ShortcutInfo, Void, String> {
        private int mZone;
        private boolean mPlayback = false;
        private onListener mListener = null;
        private DlnaManagerCommon mDlnaManagerCommon;

        interface onListener {
            void onStart();
            void onFinish();
        }

        NetworkStatusTask(int zone, DlnaManagerCommon dlnaManagerCommon) {
            mZone = zone;
            mDlnaManagerCommon = dlnaManagerCommon;
        }

        void setListener(onListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onStart();
            }
        }

        /**
         * With no status, the shortcut's own function opens without playback. For network
         * shortcuts, the screen and mode choose between the shortcut itself, the media server,
         * Internet Radio and NETWORK. For an Internet Radio shortcut, play status 0 or 1 turns
         * playback on.
         */
        @Override
        protected String doInBackground(ShortcutInfo... infos) {
            ShortcutInfo info = infos[0];
            String netFuncName = infos[0].getFunctionName();
            String musicServerFuncName = mDlnaManagerCommon.getRenderer().getMediaServerFuncName();

            NetworkStatus status = HomeStatusHolder.getHomeControl().getNetworkStatus();
            if (status != null) {
                if (info instanceof NetworkShortcutInfo) {
                    String screen = status.getScreen();
                    int playContents = status.getPlayContents();

                    String targetFuncName = null;
                    // In mode 0, the shortcut opens itself unless play contents is 3 or the screen
                    // starts with MediaServer; in those cases the media server opens, and playback
                    // follows the DMC auto-play mode.
                    if (status.getModeStatus() == 0) {
                        if (playContents != 3
                                && !screen.startsWith("MediaServer")) {
                            return netFuncName;
                        }

                        // Any non-zero auto-play mode means playback on.
                        mPlayback = (mDlnaManagerCommon.getDMCAutoPlayMode() != 0) ? true : false;
                        targetFuncName = musicServerFuncName;

                    } else {
                        // In other modes, the screen prefix decides. Anything that is neither
                        // radio nor media server opens NETWORK, unless zone 1 is on Music Server,
                        // which sends it to the media server too.
                        if (screen.startsWith("Internet Radio")) {
                            return "Internet Radio";

                        } else if (screen.startsWith("MediaServer")) {
                            targetFuncName = musicServerFuncName;
                        } else {
                            targetFuncName = "NETWORK";

                            if (!HomeStatusHolder.getSelectedFunction(1).equalsIgnoreCase("Music Server")) {

                                return targetFuncName;
                            }

                            targetFuncName = musicServerFuncName;
                        }
                    }
                    netFuncName = targetFuncName;
                } else if ("Internet Radio".equalsIgnoreCase(netFuncName)) {
                    int playStatus = status.getPlayStatus();

                    switch (playStatus) {
                    case 0:
                    case 1:
                        mPlayback = true;
                        break;
                    default:
                        mPlayback = false;
                        break;
                    }
                }
            }

            return netFuncName;
        }

        /**
         * The listener goes first, so progress is removed before the flipper switches screens.
         */
        @Override
        protected void onPostExecute(String func) {
            if (mListener != null) {
                mListener.onFinish();
            }

            EventRelayListener.getHomeViewFlipper().showControlOrDlna(mZone, func, mPlayback);
        }

        /**
         * No screen opens after a cancel, so the lock and view-changeable flag are reset here.
         */
        @Override
        protected void onCancelled() {
            if (mListener != null) {
                mListener.onFinish();
            }

            HomeStatusHolder.setFunctionExecuting(false);
            HomeStatusHolder.setViewChangeable(false);
        }
    }

    private class DmrStatusTaskListener implements DmrStatusTask.onListener {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public void onFinish() {
            dismissProgress(true);
        }
    }

    /**
     * Checks the content player before opening a DMR source. The caller's playback flag stays
     * unless play status is 2 or 4, which turns it off, or the DMC is not playing, which turns it
     * off and also sets mPlayStop. Example: requested true, status 1 with the DMC playing, gives
     * playback true and stop false.
     */
    public static class DmrStatusTask extends AsyncTask<ShortcutInfo, Void, String> {
        private DlnaManagerCommon mDlnaManagerCommon = null;
        private onListener mListener = null;
        private int mZone = 1;

        private boolean mPlayback = false;
        private boolean mPlayStop = false;

        interface onListener {
            void onStart();
            void onFinish();
        }

        /**
         * isPlayback is the caller's preference: onClick passes true, and changeInputFunction
         * passes false.
         */
        DmrStatusTask(DlnaManagerCommon dlnaManagerCommon, int zone, boolean isPlayback) {
            mDlnaManagerCommon = dlnaManagerCommon;
            mZone = zone;
            mPlayback = isPlayback;
        }

        void setListener(onListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected String doInBackground(ShortcutInfo... infos) {

            String func = infos[0].getFunctionName();

            ContentPlayerStatus status = HomeStatusHolder.getHomeControl().getContentPlayerStatus();

            if (status != null) {
                int playStatus = status.getPlayStatus();
                LogUtil.d("playStatus : " + playStatus);

                if ( (playStatus == 2) ||
                        (playStatus == 4) ) {
                    mPlayback = false;

                } else {
                    if (mDlnaManagerCommon.isDMCPlaying() == false) {
                        mPlayStop = true;
                        mPlayback = false;
                    }
                }
            }

            return func;
        }

        /**
         * The function name is passed through unchanged; only the two flags come from the
         * background check.
         */
        @Override
        protected void onPostExecute(String func) {
            if (mListener != null) {
                mListener.onFinish();
            }

            EventRelayListener.getHomeViewFlipper().showControlOrDlna(mZone, func, mPlayback, mPlayStop);
        }

        @Override
        protected void onCancelled() {
            if (mListener != null) {
                mListener.onFinish();
            }

            HomeStatusHolder.setFunctionExecuting(false);
            HomeStatusHolder.setViewChangeable(false);
        }
    }

    private class NetworkStandbyAsyncTaskListener implements NetworkStandbyAsyncTask.onListener {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public void onFinish() {

            dismissProgress(true);
        }

        /**
         * A true result leaves the view as it is, and a false one returns to the device list.
         */
        @Override
        public void onPowerOff(boolean result) {

            if (result) {
                return;
            }

            HomeViewFlipper homeViewFlipper =
                    EventRelayListener.getHomeViewFlipper();

            homeViewFlipper.goToDeviceListView();
        }

    }

    /**
     * Builds the source popup's list off the UI thread. MULTI zones with a controllable net/USB
     * function or a tuner first get the favorite station shortcuts. The renderer's inputs for the
     * zone are then renamed and filtered with the source list status, and entries marked unusable
     * in the deleted-source tables are removed. onPostExecute hands the list, and whether
     * favorites were added, to the listener.
     */
    public static class SourceListAsyncTask extends AsyncTask<Void, Void, List<ShortcutInfo>>{

        /**
         * onInputsourceExist is called from doInBackground, once for each input other than NONE in
         * the status branch.
         */
        interface onListener {
            void onStart();
            void onInputsourceExist(boolean isExist);
            void onFinish(RendererInfo renderer, List<ShortcutInfo> list, boolean hasFavorite);
        }

        private int mZone;

        private Context mContext = null;
        private HomeControl mControl = null;
        private ZoneType mZoneType;
        private RendererInfo mRendererInfo = null;
        private boolean mHasFavoriteStation = false;

        private onListener mListener = null;

        public SourceListAsyncTask(Context context, RendererInfo renderer, ZoneType zoneType, int zone) {
            mContext = context;
            mControl = HomeStatusHolder.getHomeControl();
            mRendererInfo = renderer;
            mZoneType = zoneType;
            mZone = zone;
        }

        public void setListener(onListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected List<ShortcutInfo> doInBackground(Void... params) {
            List<InputSourceShortcutInfo> targetList = null;

            SourceListStatus status = mControl.getSourceListStatus();

            String defaultName[] = null;
            String renameFunctions[] = null;
            boolean isDeletedFuncs[] = null;
            List<ShortcutInfo> sourceList = new ArrayList<ShortcutInfo>();

            // Without a source list status, the else branch below uses only the renderer's own
            // deleted flags, and no favorites are added.
            if (status != null) {
                if (mZoneType == ZoneType.MULTI) {
                    boolean isFavorite = false;
                    // Stops at the first qualifying shortcut. When getNetUsbIsControl holds for
                    // the zone, the first entry already qualifies, whatever its type.
                    List<ShortcutInfo> shortcutInfoList =
                            mRendererInfo.getShortcutList(mZone, 4);
                    Iterator<ShortcutInfo> it =
                            shortcutInfoList.iterator();
                    while (it.hasNext()) {
                        ShortcutInfo info = it.next();
                        if (mRendererInfo.getNetUsbIsControl(mZone)
                                || info instanceof TunerShortcutInfo) {
                            isFavorite = true;
                            break;
                        }
                    }

                    // Only FavoriteStationShortcutInfo entries from the second shortcut list are
                    // added, and they come before every input source.
                    if (isFavorite) {
                        List<ShortcutInfo> quickShortcutInfoList =
                                mRendererInfo.getShortcutList(mZone, 2);
                        for (ShortcutInfo info : quickShortcutInfoList) {
                            if (info instanceof FavoriteStationShortcutInfo ) {
                                sourceList.add(info);
                                mHasFavoriteStation = true;
                            }
                        }

                    }
                } // end of Multizone mode

                defaultName = status.getDefaultNames();
                renameFunctions = status.getRenamedFunctions();
                isDeletedFuncs = status.getDeletedStatuses();

                LogUtil.d("From ZoneStatus ...");
                for (int i = 0; i < defaultName.length; i++) {
                    LogUtil.d("No." + i);
                    LogUtil.d("      DefaultName : " + defaultName[i]);
                    LogUtil.d("   RenameFunction : " + renameFunctions[i]);
                    LogUtil.d("   DeletedStatuse : " + isDeletedFuncs[i]);
                }


                targetList = mRendererInfo.getInputSourceList(mZone);
                for (InputSourceShortcutInfo inputSourceShortcutInfo : targetList) {
                    // NONE entries are skipped entirely and never reach the list.
                    if(inputSourceShortcutInfo.getFunctionName().equalsIgnoreCase("NONE")) {
                        continue;
                    }
                    String functionName = inputSourceShortcutInfo.getFunctionName();
                    LogUtil.d("FunctionName : " + functionName);

                    LogUtil.d("=>From RendererInfo ...");
                    LogUtil.d("        DefaultName : " + inputSourceShortcutInfo.getDefaultName());

                    if (mListener != null) {
                        mListener.onInputsourceExist(true);
                    }

                    // Matches the function name case-insensitively against the default names and
                    // applies that index's deleted flag and rename. For LID_OFF_TARGET, every
                    // index checked before a match resets the rename to the localized name from
                    // exchangeDispName.
                    for (int i = 0; i < defaultName.length; i++) {


                        if (functionName.equalsIgnoreCase(defaultName[i])) {
                            inputSourceShortcutInfo.setIsDeletedFunction(isDeletedFuncs[i]);
                            inputSourceShortcutInfo.setRenamedFunction(renameFunctions[i]);

                            LogUtil.d("=>From ZoneStatus ...");
                            LogUtil.d("        DefaultName : " + defaultName[i]);
                            LogUtil.d("     RenameFunction : " + renameFunctions[i]);
                            LogUtil.d("     DeletedStatuse : " + isDeletedFuncs[i]);

                            break;
                        }else if("LID_OFF_TARGET".equalsIgnoreCase(inputSourceShortcutInfo.getFunctionName())){
                            inputSourceShortcutInfo.setRenamedFunction(inputSourceShortcutInfo.exchangeDispName(mContext));
                        }
                    }

                    // Deleted entries are dropped, except SOURCE on zones other than 1, which
                    // stays selectable.
                    if (!inputSourceShortcutInfo.getIsDeletedFunction()) {
                        sourceList.add(inputSourceShortcutInfo);

                    } else {
                        // sub zones keep SOURCE in the list even when it is marked deleted
                        if ((mZone != 1) && "SOURCE".equalsIgnoreCase(inputSourceShortcutInfo.getFunctionName())) {
                            LogUtil.d("deletedstatus but add : " + inputSourceShortcutInfo.getFunctionName());

                            sourceList.add(inputSourceShortcutInfo);
                        }
                    }
                }
            } else {
                /*  For models where SourceListStatus could not be obtained.
                 */
                targetList = mRendererInfo.getInputSourceList(mZone);
                // Only the renderer's own deleted flag filters here.
                for (InputSourceShortcutInfo inputSourceShortcutInfo : targetList) {
                    if (!inputSourceShortcutInfo.getIsDeletedFunction()) {
                        sourceList.add(inputSourceShortcutInfo);
                    }
                }
            }

            // Entries marked unusable in the zone's deleted-source table are removed when the
            // renderer supports that query and the table is not empty.
            if (mRendererInfo.isAvailableGetDeletedSource(mZone)) {
                DeletedSourceList deletedSourceList =
                        mControl.getDeletedSourceList(mZone);

                if ((deletedSourceList != null) && (deletedSourceList.getSize() != 0)) {
                    DeletedSourceList.DeletedSource[] sourceTable = deletedSourceList.getDeletedSourceList();
                    sourceList = checkDeletedSource(sourceList, sourceTable);
                }
            }

            if (mRendererInfo.isAvailableGetDeletedNetworkSource(mZone)) {

                DeletedSourceList deletedSourceList =
                        mControl.getDeletedNetworkSourceList(mZone);

                if ((deletedSourceList != null)
                        && (deletedSourceList.getSize() != 0)) {

                    DeletedSourceList.DeletedSource[] sourceTable =
                            deletedSourceList.getDeletedSourceList();

                    sourceList = checkDeletedSource(sourceList, sourceTable);

                    // NETWORK is removed only when no network source is in use
                    boolean use = false;
                    // Example: a table with at least one entry whose use is 1 keeps every NETWORK
                    // entry; a table with none removes them all.
                    for (DeletedSourceList.DeletedSource ds : sourceTable) {
                        if (ds.getUse() == DELETEDSOURCE_USE_OK) {
                            use = true;
                            break;
                        }
                    }

                    if (!use) {
                        Iterator<ShortcutInfo> i = sourceList.iterator();
                        while (i.hasNext()) {
                            ShortcutInfo shortcutInfo = i.next();
                            String name = shortcutInfo.getFunctionName();
                            if (name.equalsIgnoreCase("NETWORK")) {
                                LogUtil.e("remove NETWORK");
                                i.remove();
                            }
                        }
                    }

                }
            }

            return sourceList;

        }

        /**
         * Removes shortcuts from the given list in place and returns that same list. A shortcut
         * goes when some entry whose use is not 1 matches its display name with the entry's name,
         * or its function name with the entry's function name. The first such entry ends the scan
         * for that shortcut.
         */
        private List<ShortcutInfo> checkDeletedSource(List<ShortcutInfo> list, DeletedSourceList.DeletedSource[] sourceTable) {
            String functionName;
            String dispFunctionName;
            String isDeletedFunc;
            String renameName;

            Iterator<ShortcutInfo> i = list.iterator();

            while (i.hasNext()) {
                ShortcutInfo shortcutInfo = i.next();
                functionName = shortcutInfo.getFunctionName();
                dispFunctionName = shortcutInfo.getShortcutDispName();


                for (DeletedSourceList.DeletedSource ds : sourceTable) {
                    isDeletedFunc = ds.getName();
                    renameName = ds.getFuncName();

                    if (dispFunctionName.equalsIgnoreCase(isDeletedFunc) &&
                            ds.getUse() != DELETEDSOURCE_USE_OK) {
                        i.remove();
                        LogUtil.d(dispFunctionName + " : " + "removed");
                        break;
                    } else if (functionName.equalsIgnoreCase(renameName) &&
                            ds.getUse() != DELETEDSOURCE_USE_OK){
                        i.remove();
                        LogUtil.d(functionName + " : " + "removed");
                        break;
                    }
                }
            }

            return list;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Group number -1 means no group. The listener checks only the first list entry to choose
         * the grouped layout for SINGLE panels.
         */
        private static boolean isExistGroup(ShortcutInfo shortcutInfo) {
            if (shortcutInfo.getGroupNo() == -1) {
                return false;

            } else {
                return true;
            }
        }

        @Override
        protected void onPostExecute(List<ShortcutInfo> list) {
            if (mListener != null) {
                mListener.onFinish(mRendererInfo, list, mHasFavoriteStation);
            }
        }
    }

    private class SourceListAsyncTaskListener implements SourceListAsyncTask.onListener{

        @Override
        public void onStart() {
            showProgress();
        }

        /**
         * Remembers that the list load handled input renames, so refreshSourceStatus does not
         * reapply zone 1's.
         */
        @Override
        public void onInputsourceExist(boolean isExist) {
            mIsRenamed = isExist;
        }

        /**
         * Builds and shows the source popup once the list is ready. If the panel was paused
         * meanwhile, only the lock is released. The source label is refreshed from the current
         * function, and the layout, title and adapter are chosen; progress is then dismissed and
         * the popup shown on the right.
         */
        @Override
        public void onFinish(RendererInfo renderer, List<ShortcutInfo> list, boolean hasFavorite) {
            if (isPaused) {
                HomeStatusHolder.setFunctionExecuting(false);
                return;
            }

            ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZone);
            if (zoneStatus == null) {
                LogUtil.w("ZoneStatus[" + mZone + "] is null");
                HomeStatusHolder.setFunctionExecuting(false);
                return;
            }
            String selectedFunction = zoneStatus.getSelectedFunction();

            ShortcutInfo shortcutInfo =
                    renderer.getShortcutByFunctionName(mZone,
                            4, selectedFunction);

            if (shortcutInfo instanceof InputSourceShortcutInfo) {
                mSourceName.setText(((InputSourceShortcutInfo) shortcutInfo).getSourceListName());
            }

            // No-divider layout for SINGLE lists whose first entry has a group and for MULTI lists
            // with favorites; the plain popup layout for everything else.
            int titleLayout = (((mZoneType == ZoneType.SINGLE) && SourceListAsyncTask.isExistGroup(list.get(0)))
                    || ((mZoneType == ZoneType.MULTI) && hasFavorite)) ? R.layout.list_popup_nodivider : R.layout.list_popup;

            mFuncSelect = new PopupListDialog(getContext(),
                    R.style.AnimDialog, titleLayout);

            mFuncSelect.setValiableSizeTitle(true);
            StringBuilder sb = new StringBuilder();
            sb.append(getResources().getString(R.string.wd_sentence_18));

            // MULTI titles add the quoted zone name, so the user can tell which zone the list
            // changes.
            if (mZoneType == ZoneType.MULTI) {
                sb.append("\"" + ZoneStatus.getNonEmptyZoneName(mZone, zoneStatus.getName()) + "\"");
            }
            mFuncSelect.setTitle(sb.toString());


            // The adapter choice mirrors the layout choice above: multi adapter with favorites,
            // group adapter for grouped SINGLE lists, plain adapter otherwise.
            if ((mZoneType == ZoneType.MULTI) && hasFavorite) {
                ShortcutListMultiAdapter adapter =
                        new ShortcutListMultiAdapter(getContext(), list, shortcutInfo, renderer);
                mFuncSelect.setArrayAdapter(adapter);
            } else if ((mZoneType == ZoneType.SINGLE) && SourceListAsyncTask.isExistGroup(list.get(0))) {
                ShortcutListGroupAdapter adapter =
                        new ShortcutListGroupAdapter(getContext(), list, shortcutInfo, renderer);

                mFuncSelect.setArrayAdapter(adapter);

            } else {
                ShortcutListAdapter adapter =
                        new ShortcutListAdapter(getContext(), list, shortcutInfo, renderer);
                mFuncSelect.setArrayAdapter(adapter);
            }

            setSourceSelectDialogListeners();

            dismissProgress(true);
            mFuncSelect.show(CommonDialog.ShowSide.RIGHT);

            // Select Source Select Icon...
            setSourceIconSelected();
        }

    }

    /**
     * Marks the source button selected exactly while the source popup is showing; called after
     * show, after a restore and after any dismissal.
     */
    private void setSourceIconSelected() {
        boolean select = false;

        if (mFuncSelect != null && mFuncSelect.isShowing()) {
            select = true;
        }

        if (mSourceButton != null) {
            mSourceButton.setSelected(select);
        }
    }

    /**
     * Copies the surround label into the popup's current-mode text, when its layout has one.
     */
    private void setSoundModeStatus() {
        if (mSurroundSelect != null) {
            TextView selectedSoundMode =
                    (TextView)mSurroundSelect.findViewById(R.id.current_sound_mode_text);

            if (selectedSoundMode != null && mSurroundText != null) {
                    selectedSoundMode.setText(mSurroundText.getText().toString());
            }
        }
    }

    /**
     * Keeps the surround label selected exactly while the sound mode popup is showing.
     */
    private void setSoundModeTextSelected() {
        boolean select = false;

        if (mSurroundSelect != null && mSurroundSelect.isShowing()) {
            select = true;
        }

        if (mSurroundText != null) {
            mSurroundText.setSelected(select);
        }
    }

    /**
     * Keeps the direct-call button selected exactly while its popup is showing.
     */
    private void setDirectCallIconSelected() {
        boolean select = false;

        if (mDirectCallSelectDialog != null && mDirectCallSelectDialog.isShowing()) {
            select = true;
        }

        if (mDirectCall != null) {
            mDirectCall.setSelected(select);
        }
    }


    /**
     * Shared by all three popups. Selection highlights are recomputed, SINGLE panels show the home
     * grid, and on renderers with more than one zone, status is requested for every zone. An
     * IllegalStateException from those requests is swallowed.
     */
    private class LocalDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            LogUtil.IN();

            mDlnaManagerCommon.isDlnaManagerAlive();

            // The direct-call popup keeps the lock as it is when one of its items already ran a
            // shortcut, and its field is cleared. Every other popup releases the lock here.
            if (dialog == mDirectCallSelectDialog) {
                if (!mDirectCallSelectDialog.isExecuteShortcut()) {
                    HomeStatusHolder.setFunctionExecuting(false);
                }

                mDirectCallSelectDialog = null;
            } else {
                HomeStatusHolder.setFunctionExecuting(false);
            }

            // Select Source List destroy
            setSourceIconSelected();
            // Select SoundMode Text..
            setSoundModeTextSelected();
            // Select DirectCall Text
            setDirectCallIconSelected();

            if (mDlnaManagerCommon == null) {
                return;
            }

            if (mZoneType == ZoneType.SINGLE) {
                HomeStatusHolder.getHome().showGridIconList();
            }

            /*
             * Always request the status of all zones.
             */
            try {
                RendererInfo renderer =
                        mDlnaManagerCommon.getRenderer();

                if (renderer != null) {
                    int loopMax = renderer.getZoneCount();

                    // A single-zone renderer gets no status requests here.
                    if (loopMax > 1) {

                        for (int i = 1; i <= loopMax; i++) {
                            HomeStatusHolder.getHomeControl().requestZoneStatus(i, true);
                        }
                    }
                }
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }

    private class LocalSurroundItemOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eventAction = event.getAction();

            switch (eventAction) {
            case MotionEvent.ACTION_DOWN: {
                // Distance from the touch to the row's bottom edge. Example: row height 60 with a
                // touch at y 57 gives 3, which is ignored; y 50 gives 10, which is allowed.
                int buttomLeveY = v.getHeight() - (int)(event.getY());

                // ignore touches at the very bottom edge of the item
                if (buttomLeveY < 5) {
                    ignoreTouchEvent = true;
                    return true;
                }

                ignoreTouchEvent = false;

                break;
            }

            // A release always clears the flag, so only the press that set it is affected.
            case MotionEvent.ACTION_UP:
                ignoreTouchEvent = false;
                break;
            }

            return false;
        }
    }

    /**
     * Shared between the surround touch and click listeners; set by a press near a row's bottom
     * edge.
     */
    private boolean ignoreTouchEvent = false;

    /**
     * Sends the clicked mode string to the device and leaves the popup open. The label changes
     * only when onSurroundChanged reports back.
     */
    private class LocalSurroundItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            LogUtil.d("position=" + position);

            if (isPaused) {
                return;
            }

            if (ignoreTouchEvent) {
                return;
            }

            String value = (String)parent.getItemAtPosition(position);

            HomeStatusHolder.getHomeControl().setSurround(value);
         }
    }

    /**
     * Dismisses the source popup, then dispatches on action type. Type 10 calls a favorite
     * station, and type 21 opens one of two named external apps when the entry is enabled. Type 16
     * executes the shortcut directly on SINGLE panels. Every other entry changes the input
     * function: view switching is off for LID_OFF_TARGET and on for types 0 and 1, and
     * LID_OFF_TARGET gets the cursor dialog afterwards.
     */
    class LocalFuncItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            LogUtil.d("position=" + position);

            if (isPaused) {
                return;
            }

            // The popup is dismissed before any action, so its dismiss handling runs whichever
            // branch follows.
            mFuncSelect.dismiss();

            ShortcutInfo info = (ShortcutInfo)parent.getItemAtPosition(position);

            int shortCutType = info.getActionType();

            if (shortCutType == 10) {
                // Favorite Station info
                callFavoriteStation(info);

            } else if (shortCutType == 21) {
                /** for Android app launch (QPlay & SpotifyConnect)
                 */
                if (info.getFunctionName().equals("QPlay")) {
                    // Disabled app entries do nothing beyond the dismissal above.
                    if (!info.isEnable()) {
                        return;
                    }

                    OpenAppLauncherQPlay oa = new OpenAppLauncherQPlay(getContext(), mDlnaManagerCommon);
                    oa.open();

                } else if (info.getFunctionName().equals("SpotifyConnect")) {
                    if (!info.isEnable()) {
                        return;
                    }

                    OpenAppLauncherSpotifyConnect oa = new OpenAppLauncherSpotifyConnect(getContext());
                    oa.open();
                }

            } else {
                /**
                 * Set viewchange when user push the LidOff_target.
                 */
                if("LID_OFF_TARGET".equalsIgnoreCase(info.getFunctionName())) {
                    HomeStatusHolder.setViewChangeable(false);
                } else if (shortCutType == 16) {
                    // Only SINGLE panels run the shortcut; the method returns here without
                    // changing the input.
                    if (mZoneType == ZoneType.SINGLE) {
                        HomeViewFlipper homeViewFlipper =
                                EventRelayListener.getHomeViewFlipper();

                        if (homeViewFlipper != null) {
                            homeViewFlipper.executeShortcut(info);
                        }
                    }
                    return;
                } else if (shortCutType == 0
                        || shortCutType == 1) {
                    HomeStatusHolder.setViewChangeable(true);
                }

                /*
                 * change input function
                 */
                changeInputFunction(info);

                /**
                 * Show Cursor for LidOff
                 */
                if ("LID_OFF_TARGET".equalsIgnoreCase(info.getFunctionName())) {
                    // Shown after the input command, so the cursor dialog holds the lock until it
                    // is closed.
                    dispCursor();
                }
            }
        }

    }

    /**
     * Null or disabled entries leave the popup open. Otherwise the popup is dismissed and, when a
     * flipper exists, marked as having run a shortcut, the flag LocalDismissListener reads. The
     * lock is released here, and the shortcut runs.
     */
    private class LocalDirectCallItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            LogUtil.d("position=" + position);
            if (isPaused) {
                return;
            }

            final ShortcutInfo HOLDER = (ShortcutInfo)parent.getItemAtPosition(position);
            if (HOLDER == null) {
                return;
            }
            if (HOLDER.isEnable() == false) {
                LogUtil.d("Shortcut is not Enable : " + HOLDER.getFunctionName());
                return;
            }


            mDirectCallSelectDialog.dismiss();

            HomeViewFlipper homeViewFlipper =
                    EventRelayListener.getHomeViewFlipper();

            if (homeViewFlipper != null) {
                mDirectCallSelectDialog.setExecuteShortcut(true);
                HomeStatusHolder.setFunctionExecuting(false);

                homeViewFlipper.executeShortcut(HOLDER);
            }
        }
    }


    /**
     * Popup listing the renderer's direct shortcuts under the direct-call title. mExecuteShortcut
     * lets LocalDismissListener tell an item run from a plain dismissal.
     */
    private static class DirectCallSelectDialog extends PopupListDialog{
        private boolean mExecuteShortcut = false;

        public DirectCallSelectDialog(Context context, int theme, RendererInfo renderer) {
            super(context, theme, R.layout.list_popup_nodivider);

            setValiableSizeTitle(true);
            setTitle(R.string.wd_directcall_title);

            setArrayAdapter(new ShortcutDirectAdapter(getContext(), renderer));
        }

        public void setExecuteShortcut(boolean flag) {
            mExecuteShortcut = flag;
        }

        public boolean isExecuteShortcut() {
            return mExecuteShortcut;
        }

    }

    /**
     * Saves every popup, task and pending flag so the rebuilt panel can adopt them;
     * onPostViewRearrange reads the same keys back.
     */
    @Override
    public void onPreViewRearrange(SaveStates saveStates) {
        super.onPreViewRearrange(saveStates);

        saveStates.save(this, KEY_SAVE_SOURCESELECT_DIALOG, mFuncSelect);
        saveStates.save(this, KEY_SAVE_SOUNDMODE_DIALOG, mSurroundSelect);
        saveStates.save(this, KEY_SAVE_DIRECTCALL_DIALOG, mDirectCallSelectDialog);
        saveStates.save(this, KEY_SAVE_DIALOGMANAGER, mDialog);
        saveStates.save(this, KEY_SAVE_NEXT_SHORTCUT, mNextShortcutInfo);
        saveStates.save(this, KEY_SAVE_FAVORITESTATION_REQUESTED, mIsFavoriteStationRequested);
        saveStates.save(this, KEY_SAVE_DLNAMANAGER, mDlnaManagerCommon);
        saveStates.save(this, KEY_SAVE_POWERASYNC_TASK, mPowerTask);
        saveStates.save(this, KEY_SAVE_NETWORKSTANDBY_TASK, mNetworkStandbyAsyncTask);
        saveStates.save(this, KEY_SAVE_SOURCESELECTLIST_TASK, mSourceSelectListTask);
        saveStates.save(this, KEY_SAVE_NETWORKSTATUS_TASK, mNetworkStatusTask);
        saveStates.save(this, KEY_SAVE_DMRSTATUS_TASK, mDmrStatusTask);
        saveStates.save(this, KEY_SAVE_FAVORITECHECK_TASK, mFavoriteCheckTask);

    }

    /**
     * Adopts what onPreViewRearrange saved. Restored popups get this panel's listeners, their
     * current layout and their selection highlights. Restored tasks get new listeners, so their
     * progress and completion callbacks act on this panel. The shared cursor dialog gets a new
     * dismiss handler that releases the lock.
     */
    @Override
    public void onPostViewRearrange(SaveStates saveStates) {
        super.onPostViewRearrange(saveStates);

        mFuncSelect =
                (PopupListDialog)saveStates.getClassValue(this, KEY_SAVE_SOURCESELECT_DIALOG, PopupListDialog.class);

        if (mFuncSelect != null){
            setSourceSelectDialogListeners();

            mFuncSelect.setCurrentLayout();

            setSourceIconSelected();
        }

        mSurroundSelect =
                (PopupListDialog)saveStates.getClassValue(this, KEY_SAVE_SOUNDMODE_DIALOG, PopupListDialog.class);

        if (mSurroundSelect != null) {
            setSoundModeDialogListeners();

            mSurroundSelect.setCurrentLayout();

            setSoundModeTextSelected();
        }

        mDirectCallSelectDialog =
                (DirectCallSelectDialog)saveStates.getClassValue(this, KEY_SAVE_DIRECTCALL_DIALOG, DirectCallSelectDialog.class);

        if (mDirectCallSelectDialog != null) {
            setDirectCallDialogListeners();

            mDirectCallSelectDialog.setCurrentLayout();

            setDirectCallIconSelected();
        }

        mDialog =
                (DialogManager)saveStates.getClassValue(this, KEY_SAVE_DIALOGMANAGER, DialogManager.class);

        mNextShortcutInfo = (ShortcutInfo) saveStates.getClassValue(this, KEY_SAVE_NEXT_SHORTCUT, ShortcutInfo.class);
        // The current value is the default when nothing was saved under the key.
        mIsFavoriteStationRequested = saveStates.getBoolValue(this, KEY_SAVE_FAVORITESTATION_REQUESTED, mIsFavoriteStationRequested);

        mDlnaManagerCommon = (DlnaManagerCommon)saveStates.getClassValue(this, KEY_SAVE_DLNAMANAGER, DlnaManagerCommon.class);

        // Each restored task gets a fresh listener of the matching type before it reports again.
        mPowerTask = (PowerAsyncTask)saveStates.getClassValue(this, KEY_SAVE_POWERASYNC_TASK, PowerAsyncTask.class);
        if (mPowerTask != null) {
            mPowerTask.setListener(new PowerAsyncTaskListener());
        }

        mNetworkStandbyAsyncTask = (NetworkStandbyAsyncTask) saveStates.getClassValue(this, KEY_SAVE_NETWORKSTANDBY_TASK, NetworkStandbyAsyncTask.class);
        if (mNetworkStandbyAsyncTask != null) {
            mNetworkStandbyAsyncTask.setListener(new NetworkStandbyAsyncTaskListener());
        }

        mSourceSelectListTask = (SourceListAsyncTask) saveStates.getClassValue(this, KEY_SAVE_SOURCESELECTLIST_TASK, SourceListAsyncTask.class);
        if (mSourceSelectListTask != null) {
            mSourceSelectListTask.setListener(new SourceListAsyncTaskListener());
        }

        mNetworkStatusTask = (NetworkStatusTask) saveStates.getClassValue(this, KEY_SAVE_NETWORKSTATUS_TASK, NetworkStatusTask.class);
        if (mNetworkStatusTask != null) {
            mNetworkStatusTask.setListener(new NetworkStatusTaskListener());
        }

        mDmrStatusTask = (DmrStatusTask) saveStates.getClassValue(this, KEY_SAVE_DMRSTATUS_TASK, DmrStatusTask.class);
        if (mDmrStatusTask != null) {
            mDmrStatusTask.setListener(new DmrStatusTaskListener());
        }

        mFavoriteCheckTask = (FavoriteCheckTask) saveStates.getClassValue(this, KEY_SAVE_FAVORITECHECK_TASK, FavoriteCheckTask.class);
        if (mFavoriteCheckTask != null) {
            mFavoriteCheckTask.setListener(new FavoriteCheckTaskListener());
        }

        if (mCursor != null) {
            mCursor.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    HomeStatusHolder.setFunctionExecuting(false);
                }
            });
        }
    }

    /**
     * Polls whether a requested network favorite has left the home screen and is running, with no
     * initial wait. It checks every 500 ms for at most 46 rounds, about 23 seconds, and returns a
     * Result ordinal. TRUE opens the control screen for the last function seen. FAVORITEERROR
     * gives the last network status to the listener for an error popup. FALSE resets the lock and
     * view-changeable flag.
     */
    private static class FavoriteCheckTask extends AsyncTask<Void, Void, Integer> {
        private int MAX_CHECKCOUNT = 46;
        private int INTERVAL_1 = 0;
        private int INTERVAL_2 = 500;

        private int mZone = 1;
        private onListener mListener = null;
        private String mFunction = null;
        private boolean mToPreview = false;
        private NetworkStatus mNetworkStatus = null;

        private DlnaManagerCommon mDlnaManagerCommon;

        interface onListener {
            void onStart();
            void onFinish(NetworkStatus status);
        }

        /**
         * Crosses from doInBackground to onPostExecute as its ordinal and is turned back with
         * values().
         */
        private enum Result {
            FALSE, TRUE, FAVORITEERROR
        };

        public FavoriteCheckTask(DlnaManagerCommon dlnaManagerCommon, int zone) {
            mDlnaManagerCommon = dlnaManagerCommon;
            mZone = zone;
        }

        public void setListener(onListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onStart();
            }
        }

        /**
         * Each round rereads the zone's selected function, and any function that is neither
         * network nor net/USB ends the check as FALSE. A round without a network status only
         * waits.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            Result result = Result.FALSE;

            LogUtil.d("doInBackground");

            RendererInfo renderer = mDlnaManagerCommon.getRenderer();

            if (renderer == null) {
                LogUtil.d("Renderer is null");
                return result.ordinal();
            }

            try {
                LogUtil.d("sleep ...");
                Thread.sleep(INTERVAL_1);
                LogUtil.d("sleep end");
            } catch (InterruptedException e) {
                return result.ordinal();
            }

            for (int n = 0; n < MAX_CHECKCOUNT; n++) {
                ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZone);
                if (zoneStatus == null) {
                    LogUtil.w("ZoneStatus[" + mZone + "] is null");
                    return Result.FALSE.ordinal();
                }
                mFunction = zoneStatus.getSelectedFunction();

                ShortcutInfo info = renderer.getShortcutByFunctionName(mZone,
                        4, mFunction);

                boolean isNetShortcutInfo = (info instanceof NetworkShortcutInfo);

                boolean isNetUsbInfo = (info instanceof NetUsbInfo);

                if (!isNetShortcutInfo && !isNetUsbInfo) {
                    // Can not get NetworkStatus(Stop status).
                    return Result.FALSE.ordinal();
                }

                NetworkStatus status =
                        HomeStatusHolder.getHomeControl().getNetworkStatus();

                mNetworkStatus = status;
                if (status != null) {
                    int playStatus = status.getPlayStatus();
                    int playContents = status.getPlayContents();
                    String scrid = status.getScreen();
                    String scridValue = status.getScreenId();

                    LogUtil.d("NetworkStatus scrid        : " + scrid);
                    LogUtil.d("NetworkStatus playStatus   : " + playStatus);
                    LogUtil.d("NetworkStatus playContents : " + playContents);
                    LogUtil.d("NetworkStatus scridValue   : " + scridValue);
                    // The screen counts as home when it is home or play contents is -1, but a
                    // popup_nobutton screen never does.
                    boolean isNowHome =
                            scrid.equalsIgnoreCase("home")
                                    || playContents == -1;

                    if (scrid
                            .equalsIgnoreCase("popup_nobutton")) {
                        isNowHome = false;
                    }

                    // Network shortcuts showing media-server content switch the function to Media
                    // Server, so TRUE opens that screen instead.
                    if (isNetShortcutInfo
                    && (playContents == 3
                    || scrid.startsWith("MediaServer"))) {
                        mFunction = "Media Server";
                        info = renderer.getShortcutByFunctionName(mZone,
                                4, mFunction);
                    }

                    if (!isNowHome) {

                        // screen ids of favorite errors shown as a popup
                        String errList[] = { "320", "321", "322", "323",
                                "324", "325", "326", "327", "328", "329", "330", "331", "332", "333", "334", "335",
                                "336", "340", "341", "342", "343", "344", "345", "346", "347", "348", "349", "350",
                                "351", "352", "353", "354", "355", "356", "357", "358", "359", "360", "361","362" };
                        List<String> list = Arrays.asList(errList);

                        // An error popup whose id is in the list ends the check as FAVORITEERROR,
                        // and mNetworkStatus keeps that status for the popup task.
                        if (scrid.equalsIgnoreCase("popup_nobutton") && list.contains(scridValue)) {
                            LogUtil.d("NetworkStatus scridValue        : " + scridValue);
                            return Result.FAVORITEERROR.ordinal();
                        }


                        // Away from home, a shortcut whose control type is neither 9 nor 10 counts
                        // as started at once; types 9 and 10 also need play status 0 or 1 in mode
                        // 0.
                        if (info.getControlType() != 10
                        && info.getControlType() != 9) {
                            EventRelayListener.getHomeViewFlipper().setFromFavorites(true);

                            return Result.TRUE.ordinal();
                        }

                        LogUtil.d("Now Not Network & CONTROL_CONTENT_PLAYER");
                        // CONTENT PLAYER
                        switch (playStatus) {
                            case 0:
                                // fall through
                            case 1:
                                if (status.getModeStatus() == 0) {
                                    EventRelayListener.getHomeViewFlipper().setFromFavorites(true);
                                    return Result.TRUE.ordinal();
                                }
                                break;
                            default:
                                break;
                        }

                    } // if (!isNowHome)
                } // if (status != null)

                try {
                    Thread.sleep(INTERVAL_2);
                } catch (InterruptedException e) {
                    return Result.FALSE.ordinal();
                }
            }

            // Running out of rounds still returns TRUE, so the control screen opens after the full
            // wait.
            return Result.TRUE.ordinal();
        }

        @Override
        protected void onPostExecute(Integer resultValue) {
            LogUtil.d("onPostExecute :" + resultValue);

            // Only TRUE opens a screen, and only FAVORITEERROR passes a status on, which starts
            // the error popup in the listener.
            final Result RESULT = Result.values()[resultValue.intValue()];
            NetworkStatus status = null;
            switch (RESULT) {
                case TRUE:
                    HomeStatusHolder.setViewChangeable(true);
                    EventRelayListener.getHomeViewFlipper().showControlOrDlna(mZone,
                        mFunction, mToPreview);
                    break;
                case FAVORITEERROR:
                    status = mNetworkStatus;
                    break;
                default:
                    HomeStatusHolder.setFunctionExecuting(false);
                    HomeStatusHolder.setViewChangeable(false);
                    break;
            }

            if (mListener != null) {
                mListener.onFinish(status);
            }
        }

        /**
         * Passing a null status means no error popup starts; the lock and view-changeable flag are
         * reset here.
         */
        @Override
        protected void onCancelled() {
            LogUtil.d("onCancelled :");

            if (mListener != null) {
                mListener.onFinish(null);
            }

            HomeStatusHolder.setFunctionExecuting(false);
            HomeStatusHolder.setViewChangeable(false);
        }
    }

    private class FavoriteCheckTaskListener implements FavoriteCheckTask.onListener {
        @Override
        public void onStart() {
            showProgress();
        }

        /**
         * Dismisses progress and clears the favorite request and the task field on every result,
         * so continueAfterEvent can start a new check. A non-null status starts a
         * FavoriteErrorPopupTask for it.
         */
        @Override
        public void onFinish(NetworkStatus status) {
            dismissProgress(true);

            if (status != null) {

                if (mFavoriteErrorPopupTask != null) {
                    mFavoriteErrorPopupTask = null;
                }

                mFavoriteErrorPopupTask = new FavoriteErrorPopupTask(getContext(), mDlnaManagerCommon, mZone, status);
                mFavoriteErrorPopupTask.execute();
            }

            mIsFavoriteStationRequested = false;
            mFavoriteCheckTask = null;
        }
    }

    /**
     * Shows a network error popup for a failed favorite in onPreExecute, then polls every 500 ms,
     * at most 46 times, until the screen id differs from the failing one. A change or the end of
     * polling dismisses the popup and shows the favorites. A missing renderer, popup or zone
     * status, or an interruption, resets the lock and view-changeable flag instead.
     */
    private static class FavoriteErrorPopupTask extends
            AsyncTask<Void, Void, Boolean> {
        private int MAX_CHECKCOUNT = 46;
        private int INTERVAL = 500;

        private Context mContext;
        private DlnaManagerCommon mDlnaManagerCommon;
        private int mZone = 1;
        private NetworkDialog mNetworkDialog = null;
        private NetworkStatus mNetworkStatus;

        public FavoriteErrorPopupTask(Context context, DlnaManagerCommon dlnaManagerCommon, int zone, NetworkStatus status) {
            mContext = context;
            mDlnaManagerCommon = dlnaManagerCommon;
            mZone = zone;
            mNetworkStatus = status;
        }

        @Override
        protected void onPreExecute() {
            // Popup Display

            if (mNetworkStatus != null) {
                createNetworkDialog(mNetworkStatus);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LogUtil.d("doInBackground");

            RendererInfo renderer = mDlnaManagerCommon.getRenderer();

            if (renderer == null) {
                LogUtil.d("Renderer is null");
                return false;
            }

            NetworkStatus status;

            // createNetworkDialog leaves the dialog null for popup types other than 7, and then
            // nothing is polled.
            if (mNetworkDialog == null) {
                LogUtil.d("Dialog is null");
                return false;
            }

            // Polling NetworkStatus
            for (int n = 0; n < MAX_CHECKCOUNT; n++) {
                ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZone);
                if (zoneStatus == null) {
                    LogUtil.w("ZoneStatus[" + mZone + "] is null");
                    return false;
                }
                String function = zoneStatus.getSelectedFunction();

                ShortcutInfo info = renderer.getShortcutByFunctionName(mZone,
                        4, function);

                boolean isNetShortcutInfo = (info instanceof NetworkShortcutInfo);

                boolean isNetUsbInfo = (info instanceof NetUsbInfo);

                // Non-network functions skip the status read but still wait and count toward the
                // limit.
                if (isNetShortcutInfo || isNetUsbInfo) {
                    status = HomeStatusHolder.getHomeControl()
                            .getNetworkStatus();

                    if (status != null) {
                        String scridValue = status.getScreenId();

                        String scrid = mNetworkStatus.getScreenId();

                        LogUtil.d("NetworkStatus scridValue   : " + scridValue);

                        // Any change from the screen id that caused the error counts as the popup
                        // being answered.
                        if (!scridValue.equals(scrid)) {
                            return true;
                        }
                    }
                }

                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e) {
                    return false;
                }
            }

            // Finished polling
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LogUtil.d("onPostExecute :" + result);

            // The error popup is closed only on success; a failure keeps it and just resets the
            // flags.
            if (result && mNetworkDialog != null) {
                mNetworkDialog.dismiss();

                HomeStatusHolder.setViewChangeable(true);

                EventRelayListener.getHomeViewFlipper().dispFavorite();
            } else {

                HomeStatusHolder.setFunctionExecuting(false);
                HomeStatusHolder.setViewChangeable(false);
            }

        }

        /**
         * An existing dialog only gets its message refreshed. A new dialog is shown only for popup
         * type 7 and dropped for any other type.
         */
        public void createNetworkDialog(NetworkStatus networkStatus) {
            if (mNetworkDialog != null) {
                mNetworkDialog.refreshMessage(networkStatus);
            } else {
                mNetworkDialog = new NetworkDialog(mContext, networkStatus);
                int popupType = mNetworkDialog.getPopupType();

                switch (popupType) {
                case 7:
                    break;
                default:
                    // only this popup type is handled here
                    LogUtil.d("Unknown NetAudioStatus");
                    mNetworkDialog = null;
                    return;

                }

                if (mNetworkDialog != null){
                    mNetworkDialog.showAlertDialog();
                }
            }
        }
    }
}
