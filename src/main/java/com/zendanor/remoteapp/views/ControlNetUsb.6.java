package com.zendanor.remoteapp.views;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.FavoritesInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.NetworkDialog;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlNetUsb extends CommonControlLayout implements NetUsbListener {

    /**
     * This field is static, so all instances share the last network status.
     */
    private static NetworkStatus mNetworkStatus;
    private static final Map<String, CharSequence> sChFlagMap = new HashMap<>();
    private static final Map<String, String> sTopLayerItemMap;
    private static final List<String> sLidOffList;
    private static final List<String> sBackUnableList;
    private static final HashMap<String, String> sScreenIDFunctionMap;
    private static final List<String> sIllegalScridValueList;
    private static final Map<String, String> sPicPlayViewSupportMap;
    private static final List<String> sNetUsbFuncList;
    private static final List<String> sEraseTopAndSearchList;
    private static final List<String> sEraseSearchList;
    private NetworkDialog mPopupDialog;
    private RelativeLayoutEx mUSBBtnLayout;
    private LeftRightButtons mLeftRightButtons = null;
    private HashMap<Integer, ImageButton> mTabMap = new HashMap<>();
    private DlnaManagerCommon mDlnaManagerCommon = null;
    private int mCurrentScreenShow = -1;
    private boolean mIsAvReceiver = false;
    private boolean mIsTop = false;
    private boolean mIsOverLayer = false;
    private boolean mIsFirstLayer = false;
    /**
     * The view starts paused, so keys are ignored until it is resumed.
     */
    private boolean mIsPaused = true;
    private String mCurrentScreen = "";
    private String mCurrentScreenId = "";

    private void setTabButton(String function) {

        if (!isEnableBack(mNetworkStatus)) {
            mTabMap.get(0).setVisibility(View.VISIBLE);
            mTabMap.get(1).setVisibility(View.VISIBLE);
            mTabMap.get(2).setVisibility(View.VISIBLE);
            mTabMap.get(3).setVisibility(View.VISIBLE);
            mTabMap.get(4).setVisibility(View.VISIBLE);
            mTabMap.get(5).setVisibility(View.GONE);
            mTabMap.get(6).setVisibility(View.INVISIBLE);
            mTabMap.get(7).setVisibility(View.GONE);
            mTabMap.get(8).setVisibility(View.GONE);
            mTabMap.get(9).setVisibility(View.GONE);

        } else {
            // Layer states 1 to 3 share one layout. The initial value of -1 falls to the default
            // branch.
            switch (mCurrentScreenShow) {
                case 1:
                case 2:
                case 3:
                    mTabMap.get(0).setVisibility(View.VISIBLE);
                    mTabMap.get(1).setVisibility(View.VISIBLE);
                    mTabMap.get(2).setVisibility(View.VISIBLE);
                    mTabMap.get(3).setVisibility(View.VISIBLE);
                    mTabMap.get(4).setVisibility(View.VISIBLE);
                    mTabMap.get(5).setVisibility(View.GONE);
                    if (mIsAvReceiver) {
                        mTabMap.get(6).setVisibility(View.VISIBLE);
                    } else {
                        mTabMap.get(6).setVisibility(View.INVISIBLE);
                    }
                    mTabMap.get(7).setVisibility(View.GONE);
                    mTabMap.get(8).setVisibility(View.GONE);
                    mTabMap.get(9).setVisibility(View.GONE);
                    break;
                default:
                    // NetUsb functions and the home screen hide the middle tabs without removing
                    // them, which keeps six slots.
                    if (sNetUsbFuncList.contains(function) || mCurrentScreen.equalsIgnoreCase("home")) {
                        // netusb,net or home
                        mTabMap.get(0).setVisibility(View.VISIBLE);
                        mTabMap.get(1).setVisibility(View.VISIBLE);
                        mTabMap.get(2).setVisibility(View.INVISIBLE);
                        mTabMap.get(3).setVisibility(View.INVISIBLE);
                        mTabMap.get(4).setVisibility(View.VISIBLE);
                        mTabMap.get(5).setVisibility(View.GONE);
                        // Screen ID 208 never shows TOP, even on an AV receiver.
                        if (mCurrentScreenId.trim().equals("208")) {
                            mTabMap.get(6).setVisibility(View.INVISIBLE);
                        } else {
                            if (mIsAvReceiver) {
                                mTabMap.get(6).setVisibility(View.VISIBLE);
                            } else {
                                mTabMap.get(6).setVisibility(View.INVISIBLE);
                            }
                        }
                        mTabMap.get(7).setVisibility(View.GONE);
                        mTabMap.get(8).setVisibility(View.GONE);
                        mTabMap.get(9).setVisibility(View.GONE);

                    } else if (sLidOffList.contains(mCurrentScreenId.trim())) {
                        mTabMap.get(0).setVisibility(View.VISIBLE);
                        mTabMap.get(1).setVisibility(View.VISIBLE);
                        mTabMap.get(2).setVisibility(View.VISIBLE);
                        mTabMap.get(3).setVisibility(View.VISIBLE);
                        mTabMap.get(4).setVisibility(View.VISIBLE);
                        mTabMap.get(5).setVisibility(View.GONE);
                        mTabMap.get(6).setVisibility(View.VISIBLE);
                        mTabMap.get(7).setVisibility(View.GONE);
                        mTabMap.get(8).setVisibility(android.view.View.GONE);
                        mTabMap.get(9).setVisibility(View.GONE);

                    } else {
                        mTabMap.get(0).setVisibility(View.VISIBLE);
                        mTabMap.get(1).setVisibility(View.VISIBLE);
                        mTabMap.get(2).setVisibility(View.VISIBLE);
                        mTabMap.get(3).setVisibility(View.VISIBLE);
                        mTabMap.get(4).setVisibility(View.VISIBLE);
                        // Tab 5 starts INVISIBLE rather than GONE so that turning on the USB
                        // button does not change the count of occupied slots.
                        mTabMap.get(5).setVisibility(View.INVISIBLE);
                        mTabMap.get(6).setVisibility(View.GONE);
                        mTabMap.get(7).setVisibility(View.GONE);
                        mTabMap.get(8).setVisibility(View.GONE);
                        mTabMap.get(9).setVisibility(View.GONE);

                        // The USB button appears only for the iPod/USB function when the renderer
                        // allows changing the USB port in this zone.
                        if ((mShortcutInfo.getFunctionName().equalsIgnoreCase("iPod/USB"))
                                && (mDlnaManagerCommon.getRenderer().isAvailableChangeUsbPort(mZoneNo))) {
                            // USB port can be changed, enable USB button
                            mTabMap.get(5).setVisibility(View.VISIBLE);
                        }

                        // Each later adjustment trades one slot for another to keep the count at
                        // six. TOP hides tab 1 and shows tab 6, SEARCH swaps tab 4 for tab 7, and
                        // USB turns an INVISIBLE tab 5 VISIBLE.
                        if (!sEraseTopAndSearchList.contains(mCurrentScreenId.trim())) {
                            // enable TOP button
                            mTabMap.get(1).setVisibility(View.GONE);
                            mTabMap.get(6).setVisibility(View.VISIBLE);
                        }

                        if (!sEraseTopAndSearchList.contains(mCurrentScreenId.trim())
                                && !sEraseSearchList.contains(mCurrentScreenId.trim())) {
                            // Only status icon 27 turns on SEARCH.
                            if (mNetworkStatus.getIconId() == 27) {
                                // show SEARCH button
                                mTabMap.get(4).setVisibility(View.GONE);
                                mTabMap.get(7).setVisibility(View.VISIBLE);
                            } else {
                                // hide SEARCH button
                                mTabMap.get(4).setVisibility(View.VISIBLE);
                                mTabMap.get(7).setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }

        LogUtil.d("--- TabButtonVisility ---");
        LogUtil.d("HOME   : " + exchangeVisibility(mTabMap.get(0)));
        LogUtil.d("DUMMY1 : " + exchangeVisibility(mTabMap.get(1)));
        LogUtil.d("DUMMY2 : " + exchangeVisibility(mTabMap.get(2)));
        LogUtil.d("DUMMY3 : " + exchangeVisibility(mTabMap.get(3)));
        LogUtil.d("DUMMY4 : " + exchangeVisibility(mTabMap.get(4)));
        LogUtil.d("USB    : " + exchangeVisibility(mTabMap.get(5)));
        LogUtil.d("TOP    : " + exchangeVisibility(mTabMap.get(6)));
        LogUtil.d("SEARCH : " + exchangeVisibility(mTabMap.get(7)));
        LogUtil.d("UP     : " + exchangeVisibility(mTabMap.get(8)));
        LogUtil.d("DOWN   : " + exchangeVisibility(mTabMap.get(9)));
        LogUtil.d("-------------------------");

        int visibleCount = 0;
        // Every branch above must leave exactly six of the ten tabs not GONE, since INVISIBLE
        // still holds a slot. For example, with back disabled, tabs 0 to 4 are VISIBLE and tab 6
        // is INVISIBLE, so the count is 5 + 1 = 6.
        for (int i = 0; i < 10; i++) {
            if (mTabMap.get(i).getVisibility() != View.GONE) {
                visibleCount++;
            }
        }

        if (visibleCount != 6) {
            LogUtil.e("Miss set the visility of the TabButton!!!");
            LogUtil.e("visibleCount : " + visibleCount);
        }
    }

    /**
     * Any value other than the three visibility constants gives an empty string.
     */
    private String exchangeVisibility(View view) {
        String visibility = "";
        switch (view.getVisibility()) {
            case View.VISIBLE:
                visibility = "VISIBLE";
                break;
            case View.GONE:
                visibility = "GONE";
                break;
            case View.INVISIBLE:
                visibility = "INVISIBLE";
                break;
        }
        return visibility;
    }

    /**
     * The flag checks run in order and each match overwrites the last one, so the later flags win.
     * For example, a flag string with both the Folder and Playable marks yields PLAYABLE. A Folder
     * with empty text gets no icon.
     */
    private NetUsbItem createNetUsbItem(String text, String flagStr) {
        NetUsbItem.IconType itemType = NetUsbItem.IconType.OTHER;
        // sChFlagMap must hold every key looked up here, because String.contains throws on a null
        // argument.
        if (flagStr.contains(sChFlagMap.get("Folder"))) {
            itemType = NetUsbItem.IconType.CONTAINER;
            if (text.equalsIgnoreCase("")) {
                itemType = NetUsbItem.IconType.NONE;
            }
        }
        if (flagStr.contains(sChFlagMap.get("Photos"))) {
            itemType = NetUsbItem.IconType.PHOTO;
        }
        if (flagStr.contains(sChFlagMap.get("Playable"))) {
            itemType = NetUsbItem.IconType.PLAYABLE;
        }
        if (flagStr.contains(sChFlagMap.get("Radio Station Playable"))) {
            itemType = NetUsbItem.IconType.INTERNET_RADIO;
        }
        if (flagStr.contains(sChFlagMap.get("Now Playing Station"))) {
            itemType = NetUsbItem.IconType.INTERNET_RADIO;
        }

        ShortcutInfo shortcutInfo = null;
        // Only a shortcut whose control type is 9 or 10 makes the item a FUNCTION and stops the
        // loop. Otherwise the last shortcut looked up, possibly null, is still passed to the item.
        for (Map.Entry<String, String> entry : sTopLayerItemMap.entrySet()) {
            if (flagStr.contains(entry.getKey())) {
                shortcutInfo = mDlnaManagerCommon.getRenderer().getShortcutByFunctionName(mZoneNo, 4,
                        text);
                if ((shortcutInfo != null)
                        && ((shortcutInfo.getControlType() == 9) || (shortcutInfo.getControlType() == 10))) {
                    itemType = NetUsbItem.IconType.FUNCTION;
                    break;
                }
            }
        }

        return new NetUsbItem(text, itemType, shortcutInfo, flagStr);
    }

    /**
     * Returns null when the zone has no status. A source-type shortcut is replaced by the
     * input-source shortcut looked up with index 1.
     */
    private ShortcutInfo getShortcutFromZoneStatus() {

        ShortcutInfo netUsbInfo = null;
        final ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZoneNo);
        if (zoneStatus == null) {
            LogUtil.w("ZoneStatus[" + mZoneNo + "] is null");
            return null;
        }
        RendererInfo mRenderer = mDlnaManagerCommon.getRenderer();

        if (mRenderer != null) {
            String targetFunction = zoneStatus.getSelectedFunction();
            netUsbInfo = mRenderer.getShortcutByFunctionName(mZoneNo, 4, targetFunction);
            if (netUsbInfo.isSourceShortcut()) {
                netUsbInfo = HomeStatusHolder.getInputSourceShortcutInfo(1, mDlnaManagerCommon.getRenderer());
            }
        }

        return netUsbInfo;
    }

    /**
     * Returns null when there is no renderer, no status, or no function can be derived. The
     * screen-ID table is tried first, then the screen name.
     */
    private ShortcutInfo getShortcutFromNetworkStatus(NetworkStatus nwStatus) {
        LogUtil.IN();
        ShortcutInfo ShArray = null;
        RendererInfo mRenderer = mDlnaManagerCommon.getRenderer();
        if (mRenderer == null) {
            LogUtil.d("Renderer is null");
        } else {
            if (nwStatus != null) {
                String screenId = nwStatus.getScreenId();
                LogUtil.d("screenid : " + screenId);
                String function = sScreenIDFunctionMap.get(screenId);

                if (function == null) {
                    String screen = nwStatus.getScreen();
                    LogUtil.d("screen : " + screen);
                    if (!screen.equalsIgnoreCase("")) {
                        // Drops everything from the last dot, so "USB.1" gives "USB" and "a.b.c"
                        // gives "a.b". A name without a dot is used whole.
                        if (screen.contains(".")) {
                            function = screen.substring(0, screen.lastIndexOf("."));
                        } else {
                            function = screen;
                        }
                    }
                }

                if (function != null) {
                    LogUtil.d("function : " + function);
                    ShArray = mRenderer.getShortcutByFunctionName(mZoneNo, 4,
                            function);
                }
            }
        }

        return ShArray;

    }

    private void animateCloseUsbLayout() {
        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.move_out_lower);
        // The animation is attached before the view goes GONE so the exit transition plays.
        mUSBBtnLayout.setAnimation(animation);
        mUSBBtnLayout.setVisibility(View.GONE);
        // Restores tab 5 to fully opaque.
        mTabMap.get(5).setAlpha(255);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All keys are swallowed while paused, and this method always returns true, so no key
        // reaches the default handler.
        if (mIsPaused) {
            return true;
        }

        cancelListTasks();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            LogUtil.d("KEYCODE_BACK");

            // Screens listed in sBackUnableList ignore the back key entirely.
            if (isEnableBack(mNetworkStatus)) {
                // At the USB top layer, back first closes an open USB port panel, and only a
                // second press returns home.
                if (checkTop()) {
                    if (mUSBBtnLayout.getVisibility() == View.VISIBLE) {
                        animateCloseUsbLayout();
                    } else {
                        EventRelayListener.getHomeViewFlipper().showHome();
                    }
                    return true;
                }
                // AV receivers use mIsTop to decide whether back leaves the view. Other devices
                // use the overlay and first-layer flags instead. When the view is not left, back
                // moves one layer up and shows progress for 2000 ms.
                if (mIsAvReceiver) {
                    if (mIsTop) {
                        LogUtil.d("mIsTop true");
                        EventRelayListener.getHomeViewFlipper().showHome();
                        uninit();
                    } else {
                        LogUtil.d("mIsTop false");
                        moveLeft();
                        showProgressWithTimeOut(2000);
                    }
                } else {
                    if (mIsOverLayer || mIsFirstLayer) {
                        LogUtil.d("mIsFirstLayer true");
                        EventRelayListener.getHomeViewFlipper().showHome();
                        uninit();
                    } else {
                        LogUtil.d("mIsFirstLayer false, mIsTop false");
                        moveLeft();
                        showProgressWithTimeOut(2000);
                    }
                }
            } else {
                LogUtil.d("Back key unable");
            }
        }
        return true;
    }

    public void createNetworkDialog(NetworkStatus nwStatus) {

        // On screen 244, if Last.fm tag search is off, an alert replaces the dialog and no list or
        // progress state is touched.
        if ((mCurrentScreenId != null)
                && (mCurrentScreenId.trim().equalsIgnoreCase("244"))) {
            NetUsbInfo netUsbInfo = (NetUsbInfo) mDlnaManagerCommon.getRenderer()
                    .getShortcutByFunctionName(mZoneNo, 4, "Last.fm");

            boolean isEnableLastFM = netUsbInfo.isEnableLastfmTagSearch();
            if (!isEnableLastFM) {
                showLastFmSearchByTagAlert(true);
                return;
            }
        }

        // Pending list work, progress and the timeout timer are stopped, and any old popup is
        // dismissed, before the new dialog takes mPopupDialog.
        cancelListTasks();
        dismissProgress(true);
        cancelTOTimer();
        dismissPopupDialog();

        mPopupDialog = new NetworkDialog(getContext(), nwStatus);
        setNetworkDialogListeners();

        // setNetworkDialogListeners nulls mPopupDialog for an unknown popup type, so in that case
        // nothing is shown.
        if (mPopupDialog != null) {
            mPopupDialog.showAlertDialog();
        }

    }

    /**
     * Non-empty status lines override the default button labels. Which line feeds which button
     * depends on the popup type: types 2, 4 and 8 use lines 1 and 2, type 3 uses line 1, and type
     * 6 uses lines 6 and 7.
     */
    private void setNetworkDialogListeners() {
        if (mPopupDialog == null) {
            return;
        }

        final int popupType = mPopupDialog.getPopupType();
        // The indexed reads below assume the line array reaches index 7 for type 6 and index 3 for
        // types 103 to 106.
        final String[] strArray = mPopupDialog.getNetworkStatus().getSzLines();

        // button labels
        final Resources resources = getResources();
        final String okString = resources.getString(R.string.wd_ok);
        final String cancelString = resources.getString(R.string.wd_cancel);
        final String upperString = resources.getString(R.string.wd_cancel);

        switch (popupType) {
            case 2: {
                String positiveBtnstr = okString;

                if ((strArray[1] != null) && !strArray[1].equalsIgnoreCase("")) {
                    positiveBtnstr = strArray[1];
                }

                String negativeBtnstr = cancelString;

                if ((strArray[2] != null) && !strArray[2].equalsIgnoreCase("")) {
                    negativeBtnstr = strArray[2];
                }

                mPopupDialog.setPositiveListener(positiveBtnstr, new PopupMsgDialogOnClickListener());
                mPopupDialog.setNegativeListener(negativeBtnstr, new PopupMsgDialogOnClickListener());
                break;
            }
            case 3: {
                String strOKButton = okString;

                if ((strArray[1] != null) && !strArray[1].equalsIgnoreCase("")) {
                    strOKButton = strArray[1];
                }

                mPopupDialog.setPositiveListener(strOKButton, new PopupMsgDialogOnClickListener());
                break;
            }
            case 4: {
                String strUpsideButton = okString;

                if ((strArray[1] != null) && !strArray[1].equalsIgnoreCase("")) {
                    strUpsideButton = strArray[1];
                }

                String strDownsideButton = cancelString;
                if ((strArray[2] != null) && !strArray[2].equalsIgnoreCase("")) {
                    strDownsideButton = strArray[2];
                }

                mPopupDialog.setButtonListener(1, strUpsideButton,
                        new PopupMsgUpsideButtonOnClickListener());
                mPopupDialog.setButtonListener(2, strDownsideButton,
                        new PopupMsgDownsideButtonOnClickListener());
                break;
            }
            // next two popups don't need setting.
            case 5:
            case 7:
                break;
            case 6: {
                String strOKButton6 = okString;

                if ((strArray[6] != null)
                        && !strArray[6].equalsIgnoreCase("")) {
                    strOKButton6 = strArray[6];
                }

                String strOKButton7 = cancelString;
                if ((strArray[7] != null)
                        && !strArray[7].equalsIgnoreCase("")) {
                    strOKButton7 = strArray[7];
                }

                mPopupDialog.setButtonListener(1, strOKButton6,
                        new PopupMsgUpsideButtonOnClickListener());
                mPopupDialog.setButtonListener(2, strOKButton7,
                        new PopupMsgDownsideButtonOnClickListener());
                break;
            }
            case 8: {
                String strUpsideButton = okString;

                if ((strArray[1] != null) && !strArray[1].equalsIgnoreCase("")) {
                    strUpsideButton = strArray[1];
                }

                String strDownsideButton = cancelString;
                if ((strArray[2] != null) && !strArray[2].equalsIgnoreCase("")) {
                    strDownsideButton = strArray[2];
                }

                mPopupDialog.setButtonListener(1, strUpsideButton,
                        new PopupMsgUpsideButtonOnClickListener());
                mPopupDialog.setButtonListener(2, strDownsideButton,
                        new PopupMsgDownsideButtonOnClickListener());
                // Type 8 is the only popup with a third button. Its click handler sends cursor(1)
                // before closing.
                mPopupDialog.setButtonListener(3, upperString,
                        new PopupMsgChancelButtonOnClickListener());
                break;
            }
            case 101:
                mPopupDialog.setPositiveListener(okString, new PopupMsgDialogOnClickListener());
                mPopupDialog.setNegativeListener(cancelString, new PopupMsgDialogOnClickListener());
                break;
            case 102: {
                String strUpsideButton1 = "";
                String strDownsideButton1 = "";

                // Screen 244 offers artist and tag search. Every other screen offers artist and
                // track search.
                if ((mCurrentScreenId != null)
                        && (mCurrentScreenId.trim().equalsIgnoreCase("244"))) {
                    strUpsideButton1 = "Search by Artist";
                    strDownsideButton1 = "Search by Tag";
                } else {
                    strUpsideButton1 = "Search by artist";
                    strDownsideButton1 = "Search by track";
                }

                mPopupDialog.setButtonListener(1, strUpsideButton1,
                        new PopupMsgUpsideButtonOnClickListener());
                mPopupDialog.setButtonListener(2, strDownsideButton1,
                        new PopupMsgDownsideButtonOnClickListener());
                break;
            }
            case 103:
            case 104:
            case 105:
            case 106: {
                // For these input popups, line 1 prefills the first edit field and line 3 labels
                // the positive button. The negative button always uses the exit string.
                if ((strArray[1] != null) && !strArray[1].equalsIgnoreCase("")) {
                    mPopupDialog.setTextForEditFirst(strArray[1]);
                }

                String positiveBtnstr1 = okString;

                if ((strArray[3] != null) && !strArray[3].equalsIgnoreCase("")) {
                    positiveBtnstr1 = strArray[3];
                }

                String negativeBtnstr1 = getResources().getString(R.string.wd_spotify_loginstart_exit);

                mPopupDialog.setPositiveListener(positiveBtnstr1, new PopupMsgDialogOnClickListener());
                mPopupDialog.setNegativeListener(negativeBtnstr1, new PopupMsgDialogOnClickListener());
                break;
            }
            case 107:
                if ((strArray[1] != null) && !strArray[1].equalsIgnoreCase("")) {
                    mPopupDialog.setTextForEditFirst(strArray[1]);
                }

                mPopupDialog.setPositiveListener(okString, new PopupMsgDialogOnClickListener());
                mPopupDialog.setNegativeListener(cancelString, new PopupMsgDialogOnClickListener());
                break;

            default:
                LogUtil.d("Unknown NetAudioStatus");
                // Clearing the dialog here is what keeps an unknown popup type from being shown.
                mPopupDialog = null;
                break;
        }

    }

    /**
     * Reports whether the view is at the top layer of a USB browse. Renderers with API version
     * below 200, or exactly 999, never count as top.
     */
    private boolean checkTop() {
        boolean ret = false;

        if ((mDlnaManagerCommon == null) || (mCurrentScreen == null)) {
            return ret;
        }

        RendererInfo mRenderer = mDlnaManagerCommon.getRenderer();
        if (mRenderer == null) {
            return ret;
        }

        int apiVersion = mRenderer.getApiVersion();
        if ((apiVersion < 200) || (apiVersion == 999)) {
            return ret;
        } else {
            if (mCurrentScreen.equalsIgnoreCase("USB.1") || mCurrentScreen.equalsIgnoreCase("USB/iPod.1")
                    || mCurrentScreen.equalsIgnoreCase("USB2.1")) {
                ret = true;
            } else {
                if (mCurrentScreenId.equalsIgnoreCase("125") || mCurrentScreenId.equalsIgnoreCase("176")
                        || mCurrentScreenId.equalsIgnoreCase("258")) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }

        return ret;
    }

    private boolean isEnablePicPlayView() {
        boolean ret = false;
        RendererInfo mRenderer = mDlnaManagerCommon.getRenderer();
        String screen = mNetworkStatus.getScreen();
        String functionName = "";
        // The first map key found in the screen name picks the function. Picture view also
        // requires product category 1.
        for (Map.Entry<String, String> entry : sPicPlayViewSupportMap.entrySet()) {
            if (screen.contains(entry.getKey())) {
                functionName = entry.getValue();
                break;
            }
        }

        if ((!functionName.equalsIgnoreCase(""))
                && (mRenderer.getProductCategory() == 1)) {
            NetUsbInfo usbInfo = (NetUsbInfo) mRenderer.getShortcutByFunctionName(
                    mZoneNo, 4, functionName);
            ret = usbInfo.isEnablePicPlayView();
        }

        return ret;
    }

    /**
     * Only NetUsbInfo and FavoritesInfo carry the browse-scroll flag. Any other shortcut, or none,
     * gives false.
     */
    private boolean isEnableBrowseScroll() {
        boolean ret = false;
        ShortcutInfo shortcutInfo = getShortcutFromZoneStatus();

        if (shortcutInfo != null) {
            if (shortcutInfo instanceof NetUsbInfo) {
                NetUsbInfo netUsbInfo = (NetUsbInfo) shortcutInfo;
                ret = netUsbInfo.isEnableBrowseScroll();
            } else if (shortcutInfo instanceof FavoritesInfo) {
                FavoritesInfo favInfo = (FavoritesInfo) shortcutInfo;
                ret = favInfo.isEnableBrowseScroll();
            }
        }

        return ret;
    }

    /**
     * Besides returning the result, a match cancels pending list tasks.
     */
    private boolean isIllegalScridValue(NetworkStatus nwStatus) {
        boolean ret = false;

        if (sIllegalScridValueList.contains(nwStatus.getScreenId())) {
            LogUtil.e("isIllegalScridValue!!!");
            ret = true;
            cancelListTasks();
        }

        return ret;
    }

    /**
     * A null status leaves back enabled.
     */
    private boolean isEnableBack(NetworkStatus nwStatus) {
        boolean ret = true;
        if (nwStatus != null) {
            String screenId = nwStatus.getScreenId();
            LogUtil.d("screenId : " + screenId);
            if (sBackUnableList.contains(screenId)) {
                ret = false;
            }
        }

        LogUtil.d("enable : " + ret);
        return ret;
    }

    private void setTitleRightButton(NetUsbStatus status) {

        if (status == null) {
            return;
        }

        int playStatus = status.getPlayStatus();
        // play status 0 and 1 keep the current right button
        if (playStatus != 0 && playStatus != 1) {
            mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
                    LeftRightButtons.ButtonType.NONE);
        }
    }

    class PopupMsgChancelButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mPopupDialog != null) {
                if (mPopupDialog.getPopupType() == 8) {
                    mNetUsbControl.cursor(1);
                }
            }
            mPopupDialog.dismiss();
            mPopupDialog = null;

            // After any cancel click, progress waits up to 30000 ms for the next status.
            showProgressWithTimeOut(30000);
        }
    }
}
