/*
 * Runs the zone 1 home screen: an eight-slot shortcut grid, zone info, volume and power views, and
 * the pop-up dialogs those shortcuts open. A grid tap goes to executeShortcut, which sets the
 * shared HomeStatusHolder busy flag and dispatches on the shortcut's action type. Each branch
 * either sends a command or opens a dialog, and the flag is cleared at once or later, when
 * dismissDialog runs as that dialog closes. A long press opens a list that reassigns the slot and
 * saves the choice through SettingControl. Grid contents come from createGridAdapter, called
 * directly and from a background GridRenewTask, and dialogs and tasks survive view rearrangement
 * through SaveStates.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.DialogEnhancerAdapter;
import com.zendanor.remoteapp.adapter.FavoriteListArrayAdapter;
import com.zendanor.remoteapp.adapter.FavoriteListEditAdapter;
import com.zendanor.remoteapp.adapter.FavoriteListNormalAdapter;
import com.zendanor.remoteapp.adapter.RestorerAdapter;
import com.zendanor.remoteapp.adapter.ShortcutGridAdapter;
import com.zendanor.remoteapp.adapter.ShortcutSetupAdapter;
import com.zendanor.remoteapp.service.DeletedSourceList;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.SystemFavoriteList;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneSetupDialogEnhancer;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.PresetShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.QuickSelectShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.SurroundModeShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.SystemFavoritesShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.SystemFavoriteInfo;
import com.zendanor.remoteapp.service.status.FavoriteStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.ButtonInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.AlarmDialog;
import com.zendanor.remoteapp.widget.AmplifierDialog;
import com.zendanor.remoteapp.widget.AudioFilterDialog;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.CommonDialog.ShowSide;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.FavoriteListDialog;
import com.zendanor.remoteapp.widget.OpenAppLauncherQPlay;
import com.zendanor.remoteapp.widget.OpenAppLauncherSpotifyConnect;
import com.zendanor.remoteapp.widget.PopupListDialog;
import com.zendanor.remoteapp.widget.VariableSizeTextView;
import com.zendanor.remoteapp.widget.ZonePowerOff;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleZoneScreen extends CommonRelativeLayout implements DialogInterface.OnDismissListener {

    /**
     * Keys under which onPreViewRearrange stores, and onPostViewRearrange reads back, the slot
     * selection, the dialogs held in instance fields, the two background tasks and the locally
     * cycled MDAX value. Each key must be used for the same field on both sides.
     */
    private static final String KEY_SAVE_SHORTCUTSELECT_POS = "Key_Save_SingleZoneScreen_ShortcutSelectPos";

    private static final String KEY_SAVE_SHORTCUTSELECTED = "Key_Save_SingleZoneScreen_ShortcutSelected";

    private static final String KEY_SAVE_FAVORITE_DIALOG = "Key_Save_SingleZoneScreen_FavoriteDialog";

    private static final String KEY_SAVE_RESTORER_DIALOG = "Key_Save_SingleZoneScreen_RestorerModeList";

    private static final String KEY_SAVE_DIALOGENHANCER_DIALOG = "Key_Save_SingleZoneScreen_DialogEnhancerModeList";

    private static final String KEY_SAVE_SHORTCUTLIST_DIALOG = "Key_Save_SingleZoneScreen_ShortcutList";

    private static final String KEY_SAVE_RESTORER_TASK = "Key_Save_SingleZoneScreen_RestorerTask";

    private static final String KEY_SAVE_GRIDRENEW_TASK = "Key_Save_SingleZoneScreen_GridTask";

    private static final String KEY_SAVE_CURRENTMDAX = "Key_Save_SingleZoneScreen_CurrentMdax";

    /**
     * Grid slot count. createGridAdapter reads this many ButtonInfo entries from SettingControl,
     * so the zone 1 button settings must hold at least eight entries.
     */
    private static final int NUMBER_OF_SHORTCUT = 8;

    private DlnaManagerCommon mDlnaManagerCommon = null;

    private static final int CURSOR_INTERVAL = 250;

    /**
     * Static, so it is shared by every instance and set by whichever screen was inflated last;
     * updateShortcutGridSelected and GridRenewTaskListener act on it.
     */
    private static ButtonGrid mButtonGrid;

    private static VolumeControl mVolumeControl;

    /**
     * Dialogs kept in static fields outlive a view rearrangement without going through SaveStates;
     * onPostViewRearrange only re-binds their dismiss listeners to the new screen, and onPaused
     * dismisses and nulls them.
     */
    private static CursorDialog mCursor;

    private ZoneInfo mZoneInfo;

    private static SleepTimerDialog mSleepTimer;

    private static ToneControlDialog mToneControl;

    private static SpeakerABDialog mSpeakerAB;

    private static PopupListDialog mFavorite;

    /**
     * An instance field, unlike the static dialogs, so it is carried across rearrangement under
     * KEY_SAVE_FAVORITE_DIALOG.
     */
    private FavoriteListDialog mFavoriteDialog = null;

    private static AlarmDialog mAlarm;

    private static AmplifierDialog mAmplifier;

    private static AudioFilterDialog mAudioFilter;

    private static CommonDialog mCdPlayer;

    private static Tracker tracker;

    /**
     * Set by onPaused and cleared by refresh; grid taps, long presses and favorite-list taps are
     * ignored while it is true.
     */
    private boolean mIsPaused = false;

    private PopupListDialog mRestorerModeList;

    private PopupListDialog mDialogEnhancerModeList;

    private PopupListDialog mShortcutList;

    /**
     * At most one of each task is tracked; a new one cancels an unfinished predecessor before
     * starting.
     */
    private RestorerModeStatusTask mRestorerTask;

    private GridRenewTask mGridTask;

    /**
     * Grid slot last tapped or long-pressed. ShortcutListItemClickListener uses it as the index
     * into the button settings array, and executeShortcut sets it to -1 when called with
     * selectShortcut true.
     */
    private int mShortcutSelectPos = 0;

    private DialogManager mDialog;

    private PowerOnOffView mPowerOnOffView = null;

    private ZonePowerOff mSingleZonePowOff = null;

    /**
     * Cached from the last non-refresh createGridAdapter call. Refresh builds reuse these values,
     * possibly null, and init drops them so the next full build fetches them again.
     */
    private static DeletedSourceList sDeletedSourceList;

    private static DeletedSourceList sNetworkDeletedSourceList;

    /**
     * Local cycle position for setMdaxToRenderer; it is not read from the device, only stepped
     * here and kept across rearrangement.
     */
    private int mCurrentMdax = 0;

    /**
     * Whether the slot at mShortcutSelectPos is drawn highlighted; it is true while a dialog
     * opened from a shortcut is showing and false after dismissDialog.
     */
    private boolean mShortcutSelected = false;

    public SingleZoneScreen(Context context) {
        super(context);
    }

    public SingleZoneScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleZoneScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false at once while another function is marked as executing. Otherwise it sets the
     * busy flag and dispatches on the action type. It returns true only when the type was handled
     * and the function name is not "NONE". Example: action type 13 falls to default, the flag is
     * cleared, handled stays false and the result is false. Action type 0 named "NONE" still runs
     * executeSourceControl but returns false, so the caller plays no click sound.
     */
    public boolean executeShortcut(ShortcutInfo info, boolean selectShortcut) {
        if (HomeStatusHolder.isFunctionExecuting()) {
            return false;
        }

        // Forgets the remembered slot (-1) so no grid slot is tied to this run; the grid tap
        // listener passes false to keep the tapped slot.
        if (selectShortcut) {
            mShortcutSelected = false;
            mShortcutSelectPos = -1;
        }

        boolean handled = false;
        // While this is set, further calls return false immediately. Branches that return without
        // clearing it leave it set until a dialog's dismissal reaches dismissDialog or another
        // callback clears it.
        HomeStatusHolder.setFunctionExecuting(true);
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();

        if (renderer != null) {
            // A shortcut the demo renderer cannot run shows an alert instead and counts as
            // handled; the flag stays set until AlartDemoDialogClickListner.onClick clears it.
            if (renderer.isDemoNotSupport(info)) {
                mDialog = new DialogManager(getContext());
                mDialog.createAlertDialog(DialogManager.Alert.ALERT_DEMO, new AlartDemoDialogClickListner(getContext()));
                mDialog.show();
                return true;
            }
        }

        LogUtil.d("function :" + info.getFunctionName());
        LogUtil.d("ShortcutControl FunctionName: " + info.getFunctionName());
        LogUtil.d("                 DisplayName: " + info.getShortcutDispName());
        LogUtil.d("                     Icon ID: " + info.getIconId());
        LogUtil.d("                  ActionType: " + info.getActionType());
        LogUtil.d("                    Category: " + info.getCategory());
        LogUtil.d("                  BigImageID: " + info.getBigImageId());
        LogUtil.d("               NormalImageID: " + info.getNormalImageId());

        // Types 1 and 16 share the view-changing source path; any type without a case (13, or
        // anything below 0 or above 21) takes the default branch, which only clears the flag.
        switch (info.getActionType()) {
            case 0:
                executeSourceControl(info);
                handled = true;
                break;
            case 1:
            case 16:
                executeSourceControlChangeView(info);
                handled = true;
                break;
            case 2:
                executeSurroundControl(info);
                handled = true;
                break;
            case 3:
                callQuickSelect(info);
                handled = true;
                break;
            case 4:
                dispSleepTimer();
                handled = true;
                break;
            case 5:
                dispToneControl();
                handled = true;
                break;
            case 6:
                dispCursor();
                handled = true;
                break;
            case 7:
                callClock();
                handled = true;
                break;
            // On API version 100 renderers, types 8 and 9 step the MDAX or restorer value
            // directly; on other renderers both open the same restorer mode list.
            case 8:
                if (renderer != null && renderer.getApiVersion() == 100) {
                    setMDax();
                } else {
                    dispRestorerModeList();
                }
                handled = true;
                break;
            case 9:
                if (renderer != null && renderer.getApiVersion() == 100) {
                    setRestorer();
                } else {
                    dispRestorerModeList();
                }
                handled = true;
                break;
            case 10:
                mZoneInfo.callFavoriteStation(info);
                handled = true;
                break;
            case 11:
                // Type 11 sends nothing but still counts as handled, so the caller plays the click
                // sound.
                handled = true;
                HomeStatusHolder.setFunctionExecuting(false);
                break;
            case 12:
                // Type 12 is expected to carry a PresetShortcutInfo; any other class here would
                // throw ClassCastException on this cast.
                HomeStatusHolder.getHomeControl().netPreset(((PresetShortcutInfo)info).getIndex());
                HomeStatusHolder.setFunctionExecuting(false);
                handled = true;
                break;
            case 14:
                if (renderer != null) {
                    dispDialogAlarm();
                } else {
                    HomeStatusHolder.setFunctionExecuting(false);
                }
                handled = true;
                break;
            case 15:
                dispDialogEnhancerModeList();

                handled = true;
                break;
            case 17:
                if (renderer != null) {
                    dispDialogAmplifier();
                } else {
                    HomeStatusHolder.setFunctionExecuting(false);
                }
                handled = true;
                break;
            case 18:
                if (renderer != null) {
                    dispDialogAudioFilter();
                } else {
                    HomeStatusHolder.setFunctionExecuting(false);
                }
                handled = true;
                break;
            case 19:
                if (renderer != null) {
                    dispCdPlayer();
                } else {
                    HomeStatusHolder.setFunctionExecuting(false);
                }
                handled = true;
                break;
            case 20:
                if (renderer != null) {
                    dispSpeakerAB();
                } else {
                    HomeStatusHolder.setFunctionExecuting(false);
                }
                handled = true;
                break;
            case 21:
                // Only "QPlay" and "SpotifyConnect" launch anything, and only when the shortcut is
                // enabled. The flag is cleared straight away because no dialog of this screen
                // stays open afterwards.
                if (renderer != null) {
                    if (info.getFunctionName().equals("QPlay")) {
                        if (info.isEnable()) {
                            new OpenAppLauncherQPlay(getContext(), mDlnaManagerCommon).open();
                        }
                    } else if (info.getFunctionName().equals("SpotifyConnect")) {
                        if (info.isEnable()) {
                            new OpenAppLauncherSpotifyConnect(getContext()).open();
                        }
                    }
                    HomeStatusHolder.setFunctionExecuting(false);                    
                } else {
                    HomeStatusHolder.setFunctionExecuting(false);
                }

                handled = true;
                break;
            default: {
                HomeStatusHolder.setFunctionExecuting(false);
            }
        }

        // A "NONE" function makes the result false even though its branch ran.
        boolean isInputSourceNone = info.getFunctionName().equals("NONE");
        if ((!handled) || isInputSourceNone) {
            return false;
        }

        return true;
    }

    /**
     * Item clicks reassign the slot, and dismissal goes through LocalDismissListener so the shared
     * dialog teardown runs.
     */
    @SuppressWarnings("deprecation")
    private void setShortcutListListeners() {
        if (mShortcutList != null) {
            mShortcutList.setListItemClickListener(new ShortcutListItemClickListener());
            mShortcutList.setOnDismissListener(new LocalDismissListener());
        }
    }

    /**
     * Resets state only; the grid is not redrawn until the next showGridIconList.
     */
    public void init() {
        mShortcutSelected = false;
        sDeletedSourceList = null;
        sNetworkDeletedSourceList = null;
    }

    /**
     * Dismisses and nulls the cursor, sleep timer, tone, speaker, favorite, alarm, amplifier,
     * audio filter, CD and alert dialogs. The restorer and shortcut lists are left alone, and the
     * dialog-enhancer list is only told it is paused so refresh can bring it back.
     */
    @Override
    public void onPaused() {
        super.onPaused();
        mIsPaused = true;

        if (mCursor != null) {
            mCursor.dismiss();
            mCursor = null;
        }

        if (mSleepTimer != null) {
            mSleepTimer.dismiss();
            mSleepTimer = null;
        }

        if (mToneControl != null) {
            mToneControl.dismiss();
            mToneControl = null;
        }

        if (mSpeakerAB != null) {
            mSpeakerAB.dismiss();
            mSpeakerAB = null;
        }

        if (mFavorite != null) {
            mFavorite.dismiss();
            mFavorite = null;
        }

        if (mFavoriteDialog != null) {
            mFavoriteDialog.dismiss();
            mFavoriteDialog = null;
        }

        if (mAlarm != null) {
            mAlarm.dismiss();
            mAlarm = null;
        }

        if (mAmplifier != null) {
            mAmplifier.dismiss();
            mAmplifier = null;
        }

        if (mAudioFilter != null) {
            mAudioFilter.dismiss();
            mAudioFilter = null;
        }

        if (mCdPlayer != null) {
            mCdPlayer.dismiss();
            mCdPlayer = null;
        }

        if (mDialog != null) {
            mDialog.dismissDialog();
            mDialog = null;
        }

        if (mDialogEnhancerModeList != null) {
            mDialogEnhancerModeList.onPaused();
        }
    }

    /**
     * Looks up the child views and fixes both power views to zone 1. The click listener set here
     * is later removed and reinstalled by showGridIconList and GridRenewTaskListener around each
     * refresh.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mZoneInfo = (ZoneInfo)this.findViewById(R.id.singlezoneinfo);
        mButtonGrid = (ButtonGrid)this.findViewById(R.id.buttongrid_layout);
        mVolumeControl = (VolumeControl)this.findViewById(R.id.volumecontrol);
        mPowerOnOffView = (PowerOnOffView)this.findViewById(R.id.common_power);
        mPowerOnOffView.setZone(1);
        mPowerOnOffView.setListenerForHome();
        mSingleZonePowOff = (ZonePowerOff)this.findViewById(R.id.poweroff_screen);
        mSingleZonePowOff.setCurrentZone(1);
        mButtonGrid.setGridItemClickListener(new LocalButtonClickListener());
        mButtonGrid.setGridItemLongClickListener(new LocalButtonLongClickListener());
    }

    /**
     * Changes input only for an InputSourceShortcutInfo whose function differs, ignoring case,
     * from the zone's selected function; that path returns with the busy flag still set.
     * Re-selecting the current input, or any other shortcut class, just clears the flag.
     */
    private void executeSourceControl(ShortcutInfo info) {
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if (renderer == null) {
            LogUtil.w("RendererInfo is null.");
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        final ZoneStatus zonestatus = HomeStatusHolder.getZoneStatus(1);
        if (zonestatus == null) {
            LogUtil.w("MainZoneStatus is null");
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }
        if (info instanceof InputSourceShortcutInfo) {
            String current = zonestatus.getSelectedFunction();
            if (!info.getFunctionName().equalsIgnoreCase(current)) {
                mZoneInfo.changeInputFunction((InputSourceShortcutInfo)info);
                // "LID_OFF_TARGET" also opens the cursor dialog right after the input change is
                // requested.
                if ("LID_OFF_TARGET".equalsIgnoreCase(info.getFunctionName())) {
                    dispCursor();
                }
                return;
            }
        }
        HomeStatusHolder.setFunctionExecuting(false);
    }

    /**
     * True only for a renderer on API version 100 that is an AV receiver and a function name in
     * the list below, matched exactly and case-sensitively. Example: "USB" gives true, "usb" gives
     * false, and a null name or missing renderer gives false.
     */
    private boolean isNeedPrepareFunc(String function) {
        boolean ret = false;

        LogUtil.d("function : " + function);
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if ((renderer == null) || (renderer.getApiVersion() != 100) || !renderer.isTypeAvReceiver()
                || (function == null)) {
            LogUtil.d("ret : " + ret);
            return ret;
        }

        final List<String> functionList = new ArrayList<String>();
        functionList.add("Internet Radio");
        functionList.add("Favorites");
        functionList.add("iPod");
        functionList.add("USB");
        functionList.add("USB");
        functionList.add("USB/iPod");
        functionList.add("Flickr");
        functionList.add("Last.fm");
        functionList.add("Rhapsody");
        functionList.add("Pandora");
        functionList.add("Napster");
        functionList.add("SiriusXM");
        functionList.add("Spotify");
        ret = functionList.contains(function);

        LogUtil.d("ret : " + ret);
        return ret;
    }

    /**
     * Sends netUsbIntervalCursor before the input switch in executeSourceControlChangeView.
     */
    private void prepareFunc() {
        LogUtil.IN();
        HomeStatusHolder.getHomeControl().netUsbIntervalCursor();
    }

    /**
     * Favorites shortcuts open the favorite list, only if the renderer supports both listing and
     * calling favorites, then clear the flag. Every other shortcut marks the view as changeable,
     * runs prepareFunc when isNeedPrepareFunc allows, and changes input while leaving the flag
     * set.
     */
    private void executeSourceControlChangeView(ShortcutInfo info) {
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if (renderer == null) {
            LogUtil.w("RendererInfo is null.");
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }
        if ((info instanceof SystemFavoritesShortcutInfo) || (info instanceof SystemFavoriteInfo)) {
            if (renderer.isAvailableFavorites() && renderer.isAvailableFavoriteCall()) {
                dispFavorite();
            }
            HomeStatusHolder.setFunctionExecuting(false);
        } else {
            if (isNeedPrepareFunc(info.getFunctionName())) {
                prepareFunc();
            }
            HomeStatusHolder.setViewChangeable(true);
            mZoneInfo.changeInputFunction(info);
        }
    }

    /**
     * Only a SurroundModeShortcutInfo sends a surround command, using its function name; the flag
     * is cleared either way.
     */
    private void executeSurroundControl(ShortcutInfo info) {
        HomeControl homeControl = HomeStatusHolder.getHomeControl();
        if (info instanceof SurroundModeShortcutInfo) {
            homeControl.setSurround(info.getFunctionName());
        }
        HomeStatusHolder.setFunctionExecuting(false);
    }

    /**
     * Indexes below 1 become 0, and a shortcut that is not a QuickSelectShortcutInfo sends index 0
     * with no post flag. Example: index 3 sends 3; index 0 or -1 sends 0. setpost is true only
     * when the renderer allows setting a quick select post.
     */
    private void callQuickSelect(ShortcutInfo info) {
        HomeControl homeControl = HomeStatusHolder.getHomeControl();
        int quickselect = 0;
        boolean setpost = false;

        if (info instanceof QuickSelectShortcutInfo) {
            quickselect = (((QuickSelectShortcutInfo)info).getIndex() >= 1) ? ((QuickSelectShortcutInfo)info).getIndex() : 0;
            final RendererInfo renderer = mDlnaManagerCommon.getRenderer();
            setpost = ((renderer != null) && renderer.isEnableSetQuickSelectPost()) ? true : false;
        }
        homeControl.callQuickSelect(1, quickselect, setpost);
        HomeStatusHolder.setFunctionExecuting(false);
    }

    /**
     * When HomeControl is null nothing is sent and the flag is left as it is.
     */
    private void callClock() {
        HomeControl homeControl = HomeStatusHolder.getHomeControl();
        if (homeControl != null) {
            homeControl.callClock();
            HomeStatusHolder.setFunctionExecuting(false);
        }
    }

    /**
     * Renderers that map MDAX onto the restorer use the local counter in setMdaxToRenderer.
     * Otherwise the device's current MDAX is stepped down: 1 to 0, 2 to 1, 3 to 2, and anything
     * else, 0 included, to 3. Repeated presses starting from 0 therefore send 3, 2, 1, 0, 3 and so
     * on. A missing zone status returns before anything is sent.
     */
    private void setMDax() {
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if (renderer != null && renderer.isMdaxToRestorer()) {
            setMdaxToRenderer();
        } else {
            HomeControl homeControl = HomeStatusHolder.getHomeControl();
            if (homeControl != null) {
                int mode = 1;

                final ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(1);
                if (zoneStatus == null) {
                    LogUtil.w("MainZoneStatus is null");
                    return;
                }

                // step to the next mode
                switch (zoneStatus.getMDax()) {
                    case 1:
                        mode = 0;
                        break;
                    case 2:
                        mode = 1;
                        break;
                    case 3:
                        mode = 2;
                        break;
                    default:
                        mode = 3;
                        break;
                }
                homeControl.setMdax(mode);
                HomeStatusHolder.setFunctionExecuting(false);
            }
        }
    }

    /**
     * Same step-down as setMDax, applied to the device's restorer mode. Example: current mode 2
     * sends 1, and current mode 0 or an unexpected value sends 3.
     */
    private void setRestorer() {
        HomeControl homeControl = HomeStatusHolder.getHomeControl();
        if (homeControl != null) {
            int mode = 1;

            final ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(1);
            if (zoneStatus == null) {
                LogUtil.w("MainZoneStatus is null");
                return;
            }

            switch (zoneStatus.getRestorerMode()) {
                case 1:
                    mode = 0;
                    break;
                case 2:
                    mode = 1;
                    break;
                case 3:
                    mode = 2;
                    break;
                default:
                    mode = 3;
                    break;
            }
            homeControl.setRestorer(mode);
            HomeStatusHolder.setFunctionExecuting(false);
        }
    }

    /**
     * Uses mCurrentMdax instead of device status and stores the sent mode back, so it cycles
     * locally: starting at 0 it sends 3, then 2, 1, 0 and 3 again. The value goes out through
     * setRestorer.
     */
    private void setMdaxToRenderer() {
        HomeControl homeControl = HomeStatusHolder.getHomeControl();
        if (homeControl != null) {
            int mode = 0;

            switch (mCurrentMdax) {
                case 1:
                    mode = 0;
                    break;
                case 2:
                    mode = 1;
                    break;
                case 3:
                    mode = 2;
                    break;
                default:
                    mode = 3;
                    break;
            }

            homeControl.setRestorer(mode);
            mCurrentMdax = mode;
            HomeStatusHolder.setFunctionExecuting(false);
        }
    }

    /**
     * Unlike the other dialogs, an existing cursor dialog is reused rather than recreated; it is
     * refreshed with the current manager on each show.
     */
    private void dispCursor() {
        if (mCursor == null) {
            mCursor = new CursorDialog(getContext(), R.style.AnimDialog);
        }

        setCursorListeners();
        mCursor.refresh(mDlnaManagerCommon);
        mCursor.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
    }

    private void setCursorListeners() {
        if (mCursor != null) {
            mCursor.setOnDismissListener(this);
        }
    }

    /**
     * Any previous sleep timer is dismissed first so only one is open; its dismissal reaches this
     * screen's onDismiss, which clears the flag and the highlight.
     */
    private void dispSleepTimer() {
        if (mSleepTimer != null) {
            mSleepTimer.dismiss();
            mSleepTimer = null;
        }

        mSleepTimer = new SleepTimerDialog(getContext(), R.style.AnimDialog);
        setSleppTimerListeners();
        mSleepTimer.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
    }

    private void setSleppTimerListeners() {
        if (mSleepTimer != null) {
            mSleepTimer.setOnDismissListener(this);
        }
    }

    /**
     * Same replace-then-show pattern as dispSleepTimer, refreshed from the manager before showing.
     */
    private void dispToneControl() {
        if (mToneControl != null) {
            mToneControl.dismiss();
            mToneControl = null;
        }

        mToneControl = new ToneControlDialog(getContext(), R.style.AnimDialog);
        setToneControlListeners();
        mToneControl.refresh(mDlnaManagerCommon);
        mToneControl.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
    }

    private void setToneControlListeners() {
        if (mToneControl != null) {
            mToneControl.setOnDismissListener(this);
        }
    }

    /**
     * Same replace-then-show pattern, refreshed from the manager before showing.
     */
    private void dispSpeakerAB() {
        if (mSpeakerAB != null) {
            mSpeakerAB.dismiss();
            mSpeakerAB = null;
        }

        mSpeakerAB = new SpeakerABDialog(getContext(), R.style.AnimDialog);
        setSpeakerABListeners();
        mSpeakerAB.refresh(mDlnaManagerCommon);
        mSpeakerAB.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
    }

    private void setSpeakerABListeners() {
        if (mSpeakerAB != null) {
            mSpeakerAB.setOnDismissListener(this);
        }
    }

    /**
     * Builds the restorer popup but does not show it. RestorerModeStatusTaskListener fills and
     * shows it once the background task has read the current mode. A missing renderer or zone
     * status clears the flag and returns false.
     */
    private boolean dispRestorerModeList() {
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if (renderer == null) {
            LogUtil.w("RendererInfo is null.");
            HomeStatusHolder.setFunctionExecuting(false);
            return false;
        }

        mRestorerModeList = new PopupListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup);
        mRestorerModeList.setValiableSizeTitle(true);
        mRestorerModeList.setTitle(renderer.getRestorerModeTitleName());

        setRestorerModeListListeners();

        ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(1);
        if (zoneStatus == null) {
            LogUtil.w("MainZoneStatus is null");
            HomeStatusHolder.setFunctionExecuting(false);
            return false;
        }

        if (renderer.hasMdax()) {
            LogUtil.d("getMDax is " + zoneStatus.getMDax());
        } else {
            LogUtil.d("getRestorerMode is " + zoneStatus.getRestorerMode());
        }

        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so only the newest task
        // fills and shows the list.
        if (mRestorerTask != null) {
            if (mRestorerTask.getStatus() != AsyncTask.Status.FINISHED) {
                mRestorerTask.cancel(true);
                mRestorerTask = null;
            }
        }

        mRestorerTask = new RestorerModeStatusTask();
        mRestorerTask.setListener(new RestorerModeStatusTaskListener());
        mRestorerTask.execute();
        return true;
    }

    private void setRestorerModeListListeners() {
        if (mRestorerModeList != null) {
            mRestorerModeList.setOnDismissListener(new LocalDismissListener());
        }
    }

    /**
     * The adapter serves as item click listener and state listener. Its polling is stopped by
     * LocalDismissListener when the dialog closes.
     */
    @SuppressWarnings("deprecation")
    private boolean dispDialogEnhancerModeList() {
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if (renderer == null) {
            LogUtil.w("RendererInfo is null.");
            HomeStatusHolder.setFunctionExecuting(false);
            return false;
        }

        mDialogEnhancerModeList = new PopupListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup);
        mDialogEnhancerModeList.setValiableSizeTitle(true);
        mDialogEnhancerModeList.setTitle(renderer.getDialogEnhancerDispName());
        final List<DeviceZoneSetupDialogEnhancer.ModeInfo> modeValues = renderer.getDialogEnhancerModeList();
        final DialogEnhancerAdapter adapter = new DialogEnhancerAdapter(getContext(), modeValues);
        mDialogEnhancerModeList.setArrayAdapter(adapter);
        mDialogEnhancerModeList.setListItemClickListener(adapter);
        mDialogEnhancerModeList.setStateListener(adapter);
        setDialogEnhancerListener();
        mDialogEnhancerModeList.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
        return true;
    }

    /**
     * Assumes mDialogEnhancerModeList is already set; both callers set it or check it for null
     * first.
     */
    @SuppressWarnings("deprecation")
    private void setDialogEnhancerListener() {
        mDialogEnhancerModeList.setOnDismissListener(new LocalDismissListener());
    }

    /**
     * Replaces any open alarm dialog. onPowerChanged also closes it when zone 1 reports a nonzero
     * power mode.
     */
    private boolean dispDialogAlarm() {
        if (mAlarm != null) {
            mAlarm.dismiss();
            mAlarm = null;
        }

        mAlarm = new AlarmDialog(getContext(), R.style.AnimDialog, R.layout.alarm_dialog, mDlnaManagerCommon);
        setAlarmListeners();
        mAlarm.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
        return true;
    }

    private void setAlarmListeners() {
        if (mAlarm != null) {
            mAlarm.setOnDismissListener(this);
        }
    }

    /**
     * Replace-then-show, like the alarm dialog; dismissal reaches this screen's onDismiss.
     */
    private boolean dispDialogAmplifier() {
        if (mAmplifier != null) {
            mAmplifier.dismiss();
            mAmplifier = null;
        }

        mAmplifier = new AmplifierDialog(getContext(), R.style.AnimDialog, R.layout.amplifier_dialog, mDlnaManagerCommon);
        setDialogAmplifierListeners();
        mAmplifier.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
        return true;
    }

    private void setDialogAmplifierListeners() {
        if (mAmplifier != null) {
            mAmplifier.setOnDismissListener(this);
        }
    }

    /**
     * Replace-then-show, like the alarm dialog; dismissal reaches this screen's onDismiss.
     */
    private boolean dispDialogAudioFilter() {
        if (mAudioFilter != null) {
            mAudioFilter.dismiss();
            mAudioFilter = null;
        }

        mAudioFilter = new AudioFilterDialog(getContext(), R.style.AnimDialog, R.layout.audiofilter_dialog, mDlnaManagerCommon);
        setDialogAudioFilterListeners();
        mAudioFilter.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
        return true;
    }

    private void setDialogAudioFilterListeners() {
        if (mAudioFilter != null) {
            mAudioFilter.setOnDismissListener(this);
        }
    }

    /**
     * Inflates the CD layout into a plain CommonDialog and refreshes its ControlCd from the
     * manager. The title is set only when a renderer is present.
     */
    private boolean dispCdPlayer() {
        if (mCdPlayer != null) {
            mCdPlayer.dismiss();
            mCdPlayer = null;
        }

        mCdPlayer = new CommonDialog(getContext(), R.style.AnimDialog);

        LayoutInflater lf = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = lf.inflate(R.layout.cd_player_dialog, null, false);
        mCdPlayer.setContentView(popup);
        final ControlCd cd = (ControlCd)popup.findViewById(R.id.control_cd_player);
        cd.refreshControl(mDlnaManagerCommon);
        final VariableSizeTextView title = (VariableSizeTextView)popup.findViewById(R.id.control_cd_player_title);
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if (renderer != null) {
            title.setText(renderer.getCdPlayerDispName());
        }

        setCdPlayerListeners();
        mCdPlayer.show(ShowSide.HORIZONTAL_CENTER);
        setShortcutButtonSelected(true);
        return true;
    }

    /**
     * Looks the views up through the dialog, so it also works after a rearrangement, when
     * onPostViewRearrange calls it again. The Done button dismisses the dialog, and the dismissal
     * releases the control and then runs the shared teardown.
     */
    private void setCdPlayerListeners() {
        if (mCdPlayer != null) {
            final ControlCd cd = (ControlCd)mCdPlayer.findViewById(R.id.control_cd_player);
            if (cd != null) {
                final Button button = (Button)mCdPlayer.findViewById(R.id.control_cd_player_done);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundEffect.start(1);
                        mCdPlayer.dismiss();
                        mDlnaManagerCommon.isDlnaManagerAlive();
                    }
                });
            }
            mCdPlayer.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    LogUtil.IN();
                    cd.uninit();
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Shared teardown after a shortcut dialog closes. The busy flag is cleared first, even without
     * a manager. Then the highlight is removed, every zone's status is requested when there are
     * several, and the grid is rebuilt synchronously with fresh deleted-source lists. An
     * IllegalStateException during these steps ends it without further action.
     */
    private void dismissDialog() {
        HomeStatusHolder.setFunctionExecuting(false);
        if (mDlnaManagerCommon == null) {
            return;
        }

        setShortcutButtonSelected(false);
        try {
            final RendererInfo renderer = mDlnaManagerCommon.getRenderer();
            if (renderer != null) {
                requestZoneStatus(renderer);
                showGridIconList(renderer, false);
            }
        } catch (IllegalStateException ise) {
            return;
        }
    }

    /**
     * Renderers that allow deleting system favorites get an editable FavoriteListDialog built from
     * the system favorite list; if that list is null, nothing is shown. Other renderers get a
     * read-only list from FavoriteStatus, and a null status clears the flag and returns.
     */
    protected void dispFavorite() {
        HomeControl homeControl = HomeStatusHolder.getHomeControl();
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();

        if (renderer.isAvailableDeleteSystemFavorite()) {
            if (mFavoriteDialog != null) {
                mFavoriteDialog.dismiss();
                mFavoriteDialog = null;
            }

            mFavoriteDialog = new FavoriteListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup_two_button);
            SystemFavoriteList favoriteList = homeControl.getSystemFavoriteList();
            if (favoriteList != null) {
                FavoriteListEditAdapter favoriteAdapter = new FavoriteListEditAdapter(getContext(), favoriteList
                        .getFavoriteItemList(renderer));
                mFavoriteDialog.setArrayAdapter(favoriteAdapter);
                mFavoriteDialog.setDlnaManagerCommon(mDlnaManagerCommon);
                setFavoriteDialogListeners();
                mFavoriteDialog.show(ShowSide.HORIZONTAL_CENTER);
                setShortcutButtonSelected(true);
            }
        } else {
            if (mFavorite != null) {
                mFavorite.dismiss();
                mFavorite = null;
            }

            mFavorite = new PopupListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup);
            mFavorite.setTitle(R.string.wd_favorites);
            FavoriteStatus status = homeControl.getFavoriteStatus();
            if (status == null) {
                HomeStatusHolder.setFunctionExecuting(false);
                return;
            }

            List<FavoriteListItem> list = new ArrayList<FavoriteListItem>();
            // Each map key becomes the item's index string and each value its name; rows appear in
            // the map's iteration order.
            for (Map.Entry<Integer, String> entry : status.getFavoriteList().entrySet()) {
                list.add(new FavoriteListItem(entry.getKey().toString(), entry.getValue().toString()));
            }

            FavoriteListArrayAdapter adapter = new FavoriteListArrayAdapter(getContext(), list);
            mFavorite.setArrayAdapter(adapter);
            setFavoriteListeners();
            mFavorite.show(ShowSide.HORIZONTAL_CENTER);
            setShortcutButtonSelected(true);
        }
    }

    private void setFavoriteDialogListeners() {
        if (mFavoriteDialog != null) {
            mFavoriteDialog.setOnDismissListener(this);
            mFavoriteDialog.setListItemClickListener(new popupFavoriteListDialogClickListener());
        }
    }

    private void setFavoriteListeners() {
        if (mFavorite != null) {
            mFavorite.setOnDismissListener(this);
            mFavorite.setListItemClickListener(new popupFavoriteListClickListener());
        }
    }

    /**
     * Marks the screen resumed, refreshes a paused dialog-enhancer list, and stores the manager
     * before anything can return early. The rest needs both a renderer and a zone 1 status. It
     * sets the power-off overlay, starts a refresh build of the grid, binds the zone views to zone
     * 1 and reapplies the highlight.
     */
    @Override
    public void refresh(DlnaManagerCommon common) {
        mIsPaused = false;
        if (mDialogEnhancerModeList != null) {
            mDialogEnhancerModeList.refresh(common);
        }
        mDlnaManagerCommon = common;
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        ZoneStatus status = HomeStatusHolder.getZoneStatus(1);
        if (renderer == null) {
            LogUtil.w("RendererInfo is null.");
            return;
        }

        if (status == null) {
            LogUtil.w("ZoneStatus is null.");
            return;
        }

        int pow = HomeStatusHolder.getZoneStatus(1).getPower();
        LogUtil.d("Zone 1 pow " + pow);
        // Power value 0 hides the power-off overlay; any other value shows it.
        if (pow == 0) {
            mSingleZonePowOff.setVisibility(View.INVISIBLE);
        } else {
            mSingleZonePowOff.setVisibility(View.VISIBLE);
        }

        showGridIconList(renderer, true);
        mZoneInfo.setCurrentZone(1);
        if (mVolumeControl != null) {
            mVolumeControl.setZoneNo(1);
        }

        updateShortcutGridSelected();
    }

    public void calledFavoriteStation() {
        if (mZoneInfo != null) {
            mZoneInfo.calledFavoriteStation();
        }
    }

    /**
     * With isRefresh true, the click listener is removed so taps cannot act on the interim adapter
     * built from cached deleted-source lists. A GridRenewTask then fetches fresh lists in the
     * background and reinstalls the listener. With isRefresh false, the lists are fetched on the
     * calling thread and the highlight is cleared.
     */
    public void showGridIconList(RendererInfo renderer, boolean isRefresh) {
        if (isRefresh) {
            mButtonGrid.setGridItemClickListener(null);
        }
        
        ShortcutGridAdapter adapter = createGridAdapter(getContext(), renderer, isRefresh);
        mButtonGrid.setShortcutGridAdapter(adapter);

        if (isRefresh) {
            if (mGridTask != null) {
                if (mGridTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mGridTask.cancel(true);
                    mGridTask = null;
                }
            }
            mGridTask = new GridRenewTask(getContext(), renderer);
            mGridTask.setListener(new GridRenewTaskListener());
            mGridTask.execute();
        } else {
            setShortcutButtonSelected(false);
        }
    }

    /**
     * Maps each of the eight zone 1 button settings to the renderer's shortcut by category and
     * function name. Only non-refresh calls fetch deleted-source lists, and only those the
     * renderer supports. Refresh calls reuse the static cached values, which may be null. It is
     * static so the static GridRenewTask can call it from its background thread.
     */
    private static ShortcutGridAdapter createGridAdapter(Context context, RendererInfo renderer, boolean isRefresh) {
        ButtonInfo[] buttonInfo = SettingControl.getInstance().getButtonSettings(renderer, 1);
        ShortcutInfo[] shortcuts = new ShortcutInfo[NUMBER_OF_SHORTCUT];
        for (int i = 0; i < shortcuts.length; i++) {
            String functionName = buttonInfo[i].getFunctionName();
            int category = buttonInfo[i].getCategory();
            shortcuts[i] = renderer.getShortcutByFunctionName(1, category, functionName);
        }

        HomeControl homeControl = HomeStatusHolder.getHomeControl();
        if (!isRefresh && homeControl != null) {
            if (renderer.isAvailableGetDeletedSource(1)) {
                sDeletedSourceList = homeControl.getDeletedSourceList(1);
            }
            if (renderer.isAvailableGetDeletedNetworkSource(1)) {
                sNetworkDeletedSourceList = homeControl.getDeletedNetworkSourceList(1);
            }
        }

        DeletedSourceList.DeletedSource[] deletedSourcelist = null;
        if (sDeletedSourceList != null) {
            deletedSourcelist = sDeletedSourceList.getDeletedSourceList();
        }
        DeletedSourceList.DeletedSource[] networkDeletedSourcelist = null;
        if (sNetworkDeletedSourceList != null) {
            networkDeletedSourcelist = sNetworkDeletedSourceList.getDeletedSourceList();
        }

        ShortcutGridAdapter adapter = new ShortcutGridAdapter(context, shortcuts, true,
                deletedSourcelist, networkDeletedSourcelist);
        return adapter;
    }

    /**
     * Dismiss callback for the dialogs registered with this screen; it runs the shared teardown
     * and then checks that the manager is still alive.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.IN();
        dismissDialog();
        mDlnaManagerCommon.isDlnaManagerAlive();
    }

    /**
     * Single-zone renderers, with a count of 1 or less, request nothing. Otherwise zones 1 to the
     * count are each requested; with a count of 3, zones 1, 2 and 3.
     */
    private void requestZoneStatus(RendererInfo renderer) {
        int zonecnt = renderer.getZoneCount();
        if (zonecnt <= 1) {
            return;
        }

        for (int i = 1; i <= zonecnt; i++) {
            HomeStatusHolder.getHomeControl().requestZoneStatus(i, true);
        }
    }

    /**
     * Only zone 1 is stored and passed on to the zone info view; other zones and null statuses are
     * ignored here.
     */
    @Override
    public void onZoneStatusObtained(int zoneID, ZoneStatus status) {
        if (zoneID == 1) {
            if (status != null) {
                HomeStatusHolder.setZoneStatus(zoneID, status);
                mZoneInfo.onZoneStatusObtained(zoneID, status);
            }
        }
    }

    /**
     * For zone 1, mode 0 hides the power-off overlay. Any other mode shows it and also closes an
     * open alarm dialog. The superclass is notified in every case.
     */
    @Override
    public void onPowerChanged(int zoneID, int powerMode) {
        if (zoneID == 1) {
            if (powerMode == 0) {
                mSingleZonePowOff.setVisibility(View.INVISIBLE);
            } else {
                mSingleZonePowOff.setVisibility(View.VISIBLE);
                if (mAlarm != null) {
                    mAlarm.dismiss();
                    mAlarm = null;
                }
            }
        }

        super.onPowerChanged(zoneID, powerMode);
    }

    /**
     * Updates the checked row only while a restorer list exists and already has its adapter. The
     * adapter is cast to RestorerAdapter, the type RestorerModeStatusTaskListener installs.
     */
    @Override
    public void onRestorerModeChanged(int mode) {
        super.onRestorerModeChanged(mode);

        if (mRestorerModeList == null) {
            return;
        }

        HomeControl homeControl = HomeStatusHolder.getHomeControl();
        if (homeControl == null) {
            return;
        }

        RestorerAdapter adapter = (RestorerAdapter)mRestorerModeList.getArrayAdapter();
        if (adapter == null) {
            return;
        }

        adapter.setCurrentMode(homeControl.getRestorerMode());
    }

    /**
     * Every dialog opener passes true and dismissDialog passes false, so the highlight tracks
     * whether a shortcut dialog is open.
     */
    private void setShortcutButtonSelected(boolean selected) {
        LogUtil.d("setShortcutButtonSelected :" + selected);
        mShortcutSelected = selected;
        updateShortcutGridSelected();
    }

    /**
     * Does nothing before inflation has set the grid; with a selection it highlights
     * mShortcutSelectPos, which may be -1.
     */
    private void updateShortcutGridSelected() {
        LogUtil.d("updateShortcutGridSelected pos:" + mShortcutSelectPos + ",selected:" + mShortcutSelected);
        if (mButtonGrid == null) {
            return;
        }

        if (mShortcutSelected) {
            mButtonGrid.setSelectPosition(mShortcutSelectPos);
        } else {
            mButtonGrid.clearSelectPosition();
        }
    }

    /**
     * Uses the slot's column within the current grid width. Slots in the left half get RIGHT, the
     * rest get LEFT. Example: 4 columns, position 5, column 1, which is below 2, so RIGHT;
     * position 6, column 2, so LEFT.
     */
    private ShowSide getDialogShowSide(int position) {
        int columns = SettingControl.getShortcutGridColums(getContext());
        int pos = position % columns;
        ShowSide side = ShowSide.LEFT;
        // select left side or right side (flexible)
        if (pos < columns / 2) {
            side = ShowSide.RIGHT;
        }

        return side;
    }

    /**
     * Dialogs held in static fields are not saved here because static fields already outlive the
     * view; only instance-held state is stored.
     */
    @Override
    public void onPreViewRearrange(SaveStates states) {
        super.onPreViewRearrange(states);
        states.save(this, KEY_SAVE_SHORTCUTSELECT_POS, mShortcutSelectPos);
        states.save(this, KEY_SAVE_SHORTCUTSELECTED, mShortcutSelected);
        states.save(this, KEY_SAVE_FAVORITE_DIALOG, mFavoriteDialog);
        states.save(this, KEY_SAVE_RESTORER_DIALOG, mRestorerModeList);
        states.save(this, KEY_SAVE_DIALOGENHANCER_DIALOG, mDialogEnhancerModeList);
        states.save(this, KEY_SAVE_SHORTCUTLIST_DIALOG, mShortcutList);
        states.save(this, KEY_SAVE_RESTORER_TASK, mRestorerTask);
        states.save(this, KEY_SAVE_GRIDRENEW_TASK, mGridTask);
        states.save(this, KEY_SAVE_CURRENTMDAX, mCurrentMdax);
    }

    /**
     * Reads back the saved instance state and re-binds listeners on the static dialogs to this new
     * instance. The restored tasks get fresh listeners, so their results reach the rearranged
     * screen. The shortcut list's side is recomputed because the grid column count may have
     * changed.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onPostViewRearrange(SaveStates states) {
        super.onPostViewRearrange(states);
        mShortcutSelectPos = states.getIntValue(this, KEY_SAVE_SHORTCUTSELECT_POS, mShortcutSelectPos);
        mShortcutSelected = states.getBoolValue(this, KEY_SAVE_SHORTCUTSELECTED, mShortcutSelected);
        mFavoriteDialog = (FavoriteListDialog)states.getClassValue(this, KEY_SAVE_FAVORITE_DIALOG,
                FavoriteListDialog.class);
        if (mFavoriteDialog != null) {
            setFavoriteDialogListeners();
        }
        
        if (mCursor != null) {
            setCursorListeners();
            mCursor.setCurrentLayout();
        }
        if (mSleepTimer != null) {
            setSleppTimerListeners();
            mSleepTimer.setCurrentLayout();
        }
        if (mToneControl != null) {
            setToneControlListeners();
            mToneControl.setCurrentLayout();
        }
        if (mSpeakerAB != null) {
            setSpeakerABListeners();
            mSpeakerAB.setCurrentLayout();
        }
        if (mFavorite != null) {
            setFavoriteListeners();
            mFavorite.setCurrentLayout();
        }
        if (mAlarm != null) {
            setAlarmListeners();
            mAlarm.setCurrentLayout();
        }
        if (mAmplifier != null) {
            setDialogAmplifierListeners();
            mAmplifier.setCurrentLayout();
        }
        if (mAudioFilter != null) {
            setDialogAudioFilterListeners();
            mAudioFilter.setCurrentLayout();
        }
        if (mCdPlayer != null) {
            setCdPlayerListeners();
            mCdPlayer.setCurrentLayout();
        }
        mRestorerModeList = (PopupListDialog)states.getClassValue(this, KEY_SAVE_RESTORER_DIALOG, PopupListDialog.class);
        if (mRestorerModeList != null) {
            setRestorerModeListListeners();
            mRestorerModeList.setCurrentLayout();
        }
        mDialogEnhancerModeList = (PopupListDialog)states.getClassValue(this, KEY_SAVE_DIALOGENHANCER_DIALOG, PopupListDialog.class);
        if (mDialogEnhancerModeList != null) {
            setDialogEnhancerListener();
            mDialogEnhancerModeList.setCurrentLayout();
        }
        
        mShortcutList = (PopupListDialog)states.getClassValue(this, KEY_SAVE_SHORTCUTLIST_DIALOG, PopupListDialog.class);
        if (mShortcutList != null) {
            setShortcutListListeners();
            ShowSide side = getDialogShowSide(mShortcutSelectPos);
            mShortcutList.setShowSide(side);
        }
        
        mRestorerTask = (RestorerModeStatusTask) states.getClassValue(this, KEY_SAVE_RESTORER_TASK, RestorerModeStatusTask.class);
        if (mRestorerTask != null) {
            mRestorerTask.setListener(new RestorerModeStatusTaskListener());
        }
        mGridTask = (GridRenewTask) states.getClassValue(this, KEY_SAVE_GRIDRENEW_TASK, GridRenewTask.class);
        if (mGridTask != null) {
            mGridTask.setListener(new GridRenewTaskListener());
        }
        mCurrentMdax = states.getIntValue(this, KEY_SAVE_CURRENTMDAX, mCurrentMdax);
    }
    
    /**
     * Taps are ignored while paused, while the shortcut list shows and on deleted entries.
     * executeShortcut is called with false, so the tapped position stays as the selection.
     */
    class LocalButtonClickListener implements AdapterView.OnItemClickListener {

        /**
         * The deleted check comes before the shortcut-list check, and the position is stored
         * before executeShortcut so a dialog it opens highlights this slot.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("position=" + position);
            if (mIsPaused) {
                return;
            }
            
            final ShortcutGridAdapter adapter = (ShortcutGridAdapter) parent.getAdapter();
            if (adapter.isDeleted(position)) {
                return;
            }

            if (mShortcutList != null && mShortcutList.isShowing()) {
                return;
            }
            
            mShortcutSelectPos = position;
            
            ShortcutInfo info = (ShortcutInfo)parent.getItemAtPosition(position);
            // play sound only when the shortcut was executed
            if (executeShortcut(info, false)) {
                SoundEffect.start(1);
            }
        }
    }

    /**
     * Clears the busy flag that executeShortcut left set when it showed the demo alert; the button
     * pressed does not matter.
     */
    public static class AlartDemoDialogClickListner implements DialogInterface.OnClickListener {

        private Context mContext;

        AlartDemoDialogClickListner(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SoundEffect.start(1);
            LogUtil.d(mContext.getString(R.string.wd_sentence_28));
            HomeStatusHolder.setFunctionExecuting(false);
        }
    }

    /**
     * The shortcut list is created once and reused. Returning true consumes the long press, so no
     * item click follows it. The click sound plays even when the list is already open.
     */
    class LocalButtonLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("position=" + position);
            if (mIsPaused) {
                return false;
            }

            SoundEffect.start(1);
            if (mShortcutList == null) {
                mShortcutList = new PopupListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup_nodivider);
                mShortcutList.setTitle(R.string.wd_sentence_17);
            }

            if (!mShortcutList.isShowing()) {
                // The slot is taken only when the list opens, so a long press while it shows
                // does not move the slot the list was built for.
                mShortcutSelectPos = position;
                ShortcutInfo info = (ShortcutInfo)parent.getAdapter().getItem(mShortcutSelectPos);
                ShortcutSetupAdapter adapter = new ShortcutSetupAdapter(getContext(), mDlnaManagerCommon.getRenderer(), info);
                mShortcutList.setArrayAdapter(adapter);
                setShortcutListListeners();
                ShowSide side = getDialogShowSide(position);
                mShortcutList.show(side);
                setShortcutButtonSelected(true);
            }

            return true;
        }
    }

    /**
     * Shared dismiss handler for the restorer, dialog-enhancer and shortcut lists. For the
     * enhancer list it stops the adapter's polling and drops the reference, so refresh and
     * onPaused no longer touch it. Every dismissal then runs the shared teardown.
     */
    @SuppressWarnings("deprecation")
    private class LocalDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            LogUtil.IN();
            if (dialog == mDialogEnhancerModeList) {
                DialogEnhancerAdapter adapter = (DialogEnhancerAdapter) mDialogEnhancerModeList.getArrayAdapter();
                if (adapter != null) {
                    adapter.stopSetCheckOnCurrentPolling();
                }
                mDialogEnhancerModeList = null;
            }
            dismissDialog();
            mDlnaManagerCommon.isDlnaManagerAlive();
        }
    }

    /**
     * Writes the chosen shortcut into slot mShortcutSelectPos of the zone 1 button settings and
     * saves them. It then rebuilds the grid synchronously and closes the list, whose
     * LocalDismissListener runs the teardown, before requesting zone status. A null item changes
     * nothing and leaves the list open.
     */
    @SuppressWarnings("deprecation")
    private class ShortcutListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("onShortcutListItemClick(" + position + ")");
            SettingControl settingControl = SettingControl.getInstance();
            ShortcutInfo selectedShortcut = (ShortcutInfo)parent.getItemAtPosition(position);
            if (selectedShortcut != null) {
                RendererInfo renderer = mDlnaManagerCommon.getRenderer();
                ButtonInfo[] buttonInfo = settingControl.getButtonSettings(renderer, 1);
                buttonInfo[mShortcutSelectPos] = new ButtonInfo(selectedShortcut.getFunctionName(),
                        selectedShortcut.getShortcutDispName(), selectedShortcut.getCategory());
                settingControl.setButtonSettings(renderer, 1, buttonInfo);
                showGridIconList(renderer, false);
                mShortcutList.dismiss();
                requestZoneStatus(renderer);
            }
        }
    }

    /**
     * Rows named "Empty", in any case, are ignored. Otherwise the row's index string is parsed as
     * the favorite number: a row built from key 3 calls favorite 3, then the popup closes.
     */
    @SuppressWarnings("deprecation")
    class popupFavoriteListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("position=" + position);
            if (mIsPaused) {
                return;
            }

            FavoriteListItem listItem = (FavoriteListItem)parent.getItemAtPosition(position);
            if (!listItem.getFavoriteName().equalsIgnoreCase("Empty")) {
                int num = Integer.valueOf(listItem.getIndex());
                HomeStatusHolder.getHomeControl().callFavorite(num);
                mZoneInfo.calledFavoriteStation();
                mFavorite.dismiss();
                mFavorite = null;
            }
        }
    }

    /**
     * A visible checkbox means edit mode. A tap flips the box and mirrors it into the adapter's
     * delete list without duplicates: an unchecked row with index "2" becomes checked and "2" is
     * added, and a second tap removes it. Outside edit mode the tap calls that favorite. Rows with
     * a blank name are ignored in both modes.
     */
    @SuppressWarnings("deprecation")
    class popupFavoriteListDialogClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("position=" + position);
            if (mIsPaused) {
                return;
            }

            FavoriteListItem listItem = (FavoriteListItem)parent.getItemAtPosition(position);
            FavoriteListEditAdapter adapter = (FavoriteListEditAdapter)parent.getAdapter();
            List<String> deletelist = adapter.getDeleteList();
            View parentView = (View)view;
            FavoriteListNormalAdapter.ViewHolder holder = (FavoriteListNormalAdapter.ViewHolder)parentView.getTag();
            CheckBox checkBox = holder.getCheckBox();

            // for Edit Delete
            if (checkBox.getVisibility() == View.VISIBLE) {
                if (listItem.getFavoriteName().equalsIgnoreCase("")) {
                    return;
                }

                boolean isCheck = checkBox.isChecked();
                checkBox.setChecked(!isCheck);

                String deletePos = listItem.getIndex();
                if (isCheck == true) {
                    if (deletelist.contains(deletePos)) {
                        deletelist.remove(deletePos);
                    }
                } else {
                    if (!deletelist.contains(deletePos)) {
                        deletelist.add(deletePos);
                    }
                }
                return;
            }

            if (!listItem.getFavoriteName().equalsIgnoreCase("")) {
                int num = Integer.valueOf(listItem.getIndex());
                HomeStatusHolder.getHomeControl().callFavorite(num);
                mZoneInfo.calledFavoriteStation();
                if (mFavoriteDialog != null) {
                    mFavoriteDialog.dismiss();
                    mFavoriteDialog = null;
                }
            }
        }
    }

    public interface SetAlarmListener {
        public void setAlarmResultObtained(int result);
    }

    /**
     * Runs on the UI thread once the mode is read. It fills and shows the popup that
     * dispRestorerModeList created, so that field must already be set.
     */
    private class RestorerModeStatusTaskListener implements RestorerModeStatusTask.onListener {
        @Override
        public void onFinish(int mode) {
            RendererInfo renderer = mDlnaManagerCommon.getRenderer();

            RestorerAdapter adapter = new RestorerAdapter(getContext(), mode);
            adapter.prepare(renderer, HomeStatusHolder.getHomeControl(),  renderer.hasMdax());
            mRestorerModeList.setArrayAdapter(adapter);
            mRestorerModeList.setListItemClickListener(adapter);
            mRestorerModeList.show(ShowSide.HORIZONTAL_CENTER);
            setShortcutButtonSelected(true);
        }
    }

    /**
     * Rebuilds the grid adapter off the UI thread with a full, non-refresh build that fetches
     * fresh deleted-source lists. The listener is dropped after one delivery, so each task reports
     * at most once.
     */
    private static class GridRenewTask extends AsyncTask<Void, Void, ShortcutGridAdapter> {
        private Context mContext;
        private RendererInfo mRenderer;
        private onListener mListener;

        public GridRenewTask(Context context, RendererInfo renderer) {
            mContext = context;
            mRenderer = renderer;
        }

        public void setListener(onListener l) {
            mListener = l;
        }

        @Override
        protected ShortcutGridAdapter doInBackground(Void... params) {
            return createGridAdapter(mContext, mRenderer, false);
        }

        @Override
        protected void onPostExecute(ShortcutGridAdapter result) {
            if (mListener != null) {
                mListener.onFinish(result);
            }
            mListener = null;
        }

        interface onListener {
            void onFinish(ShortcutGridAdapter result);
        }
    }

    /**
     * Clears the task field, installs the fresh adapter, restores the tap listener that
     * showGridIconList removed, and reapplies the highlight.
     */
    private class GridRenewTaskListener implements GridRenewTask.onListener
    {
        @Override
        public void onFinish(ShortcutGridAdapter result) {
            mGridTask = null;
            mButtonGrid.setShortcutGridAdapter(result);
            mButtonGrid.setGridItemClickListener(new LocalButtonClickListener());
            updateShortcutGridSelected();
        }
    }

    /**
     * Reads the restorer mode from HomeControl on a background thread and hands it to the listener
     * on the UI thread; the parameters passed to execute are not read.
     */
    static class RestorerModeStatusTask extends AsyncTask<Integer, Integer, Integer> {
        private onListener mListener;

        public void setListener(onListener l) {
            mListener = l;
        }

        @Override
        protected void onPreExecute() {
            LogUtil.d("onPreExecute");
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            LogUtil.d("doInBackground");
            return HomeStatusHolder.getHomeControl().getRestorerMode();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogUtil.d("onProgressUpdate");
        }

        @Override
        protected void onPostExecute(Integer result) {
            LogUtil.d("onPostExecute");
            if (mListener != null) {
                mListener.onFinish(result);
            }
        }

        @Override
        protected void onCancelled() {
            LogUtil.d("onCancelled");
        }

        interface onListener {
            void onFinish(int mode);
        }
    }
}
