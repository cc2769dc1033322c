/*
 * Holds one networked renderer's identity and addresses from discovery, plus capability flags and
 * shortcut lists derived from a parsed DeviceInformation. The constructor stores discovery data
 * and, for detailed entries with web API version 200 or above, the device-information XML and a
 * first model type. doParseXmls, called directly or through getReloadDeviceInfo, parses that XML
 * (or bundled XML for versions 100 and 999) into devInfo. It then runs initialize, which copies
 * flags into fields and builds per-zone shortcut lists by category. Getters that read devInfo
 * directly need that parse first. Public zone arguments are mostly 1-based, while the constants
 * and internal lists are 0-based.
 */
package com.zendanor.remoteapp.service;

import android.content.Context;
import android.util.SparseArray;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.RemoteApp;
import com.zendanor.remoteapp.service.deviceinfo.AbstractNetUsb;
import com.zendanor.remoteapp.service.deviceinfo.AbstractOperation;
import com.zendanor.remoteapp.service.deviceinfo.AudioFilter;
import com.zendanor.remoteapp.service.deviceinfo.DeviceCapability;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.deviceinfo.DeviceSurroundMode;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneCapability;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneNetUsbInfo;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneOperationInfo;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneSetupDialogEnhancer;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneSetupInfo;
import com.zendanor.remoteapp.service.deviceinfo.ElementTag;
import com.zendanor.remoteapp.service.deviceinfo.FavoriteStation;
import com.zendanor.remoteapp.service.deviceinfo.NetUsb;
import com.zendanor.remoteapp.service.deviceinfo.NetUsbFavorites;
import com.zendanor.remoteapp.service.deviceinfo.OperationAmplifier;
import com.zendanor.remoteapp.service.deviceinfo.OperationBd;
import com.zendanor.remoteapp.service.deviceinfo.OperationCd;
import com.zendanor.remoteapp.service.deviceinfo.OperationCursor;
import com.zendanor.remoteapp.service.deviceinfo.OperationDock;
import com.zendanor.remoteapp.service.deviceinfo.OperationFavorite;
import com.zendanor.remoteapp.service.deviceinfo.OperationTuner;
import com.zendanor.remoteapp.service.deviceinfo.QuickSelect;
import com.zendanor.remoteapp.service.deviceinfo.SpeakerAB;
import com.zendanor.remoteapp.service.deviceinfo.StaticDeviceXML;
import com.zendanor.remoteapp.service.shortcutinfo.AlarmShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.AmplifierShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.AudioFilterShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.CdOperationShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.CursorShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.DialogEnhancerShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.FavoriteStationShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.FavoritesShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.PresetShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.QuickSelectShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.RestorerModeShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.SleepTimerShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.SpeakerABShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.SurroundModeShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.SystemFavoritesShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ToneControlShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.BdShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.CdShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.DockShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.FavoritesInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetworkShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.SystemFavoriteInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.TunerShortcutInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A mutable per-device record. The constructor fills the discovery fields, and initialize fills
 * the capability fields. Afterwards a few package-private setters change the alive state, IP
 * address, expiry and control zone. Most boolean and list fields keep their Java defaults (false,
 * 0, null) until a successful parse has run initialize.
 */
public class RendererInfo {
    /**
     * getBrandCodeByMacAddress compares these with startsWith against the lower-cased MAC address.
     * They therefore only match an address written as plain hex digits without separators. The
     * first prefix maps to brand code 0 and the second to brand code 1.
     */
    public static final String MACADDRESS_PREFIX_DENON = "0005cd";
    public static final String MACADDRESS_PREFIX_MARANTZ = "000678";
    
    /**
     * These are 0-based zone indexes, used with devInfo.getDeviceZoneCapability and the per-zone
     * lists. The public zone-taking getters expect 1-based numbers instead, so code passes
     * ZONE_NUMBER_MAIN_ZONE + 1 when it means the main zone.
     */
    public static final int ZONE_NUMBER_MAIN_ZONE = 0;
    public static final int ZONE_NUMBER_ZONE_2 = 1;
    public static final int ZONE_NUMBER_ZONE_3 = 2;
    public static final int ZONE_NUMBER_ZONE_4 = 3;
    public static final int ZONE_NUMBER_RESERVED = 4;

    /**
     * Product categories as reported in discovery or device information. isTypeAvReceiver tests
     * for category 1 only. isDirectJumpFunction treats categories 1 and 101 as receivers for CD
     * shortcuts.
     */
    public static final int PRODUCT_CATEGORY_AVR = 1;
    public static final int PRODUCT_CATEGORY_SYSTEM = 2;
    public static final int PRODUCT_CATEGORY_ACCESSORIES = 3;
    public static final int PRODUCT_CATEGORY_TUNER = 4;
    public static final int PRODUCT_CATEGORY_DISC = 5;
    public static final int PRODUCT_CATEGORY_IPOD_SPEAKER = 6;
    public static final int PRODUCT_CATEGORY_RESERVED = 7;
    /**
     * Internal categories used only to build sModelMap keys. Each demo value is the base value
     * plus 100: AVR 1 becomes 101, SYSTEM 2 becomes 102 and AUDIO 100 becomes 200. createModelType
     * produces these when the API version is 999.
     */
    private static final int PRODUCT_CATEGORY_AUDIO = 100;
    private static final int PRODUCT_CATEGORY_AVR_DEMO = 101;
    private static final int PRODUCT_CATEGORY_SYSTEM_DEMO = 102;
    private static final int PRODUCT_CATEGORY_AUDIO_DEMO = 200;

    /**
     * Demo model types are negative, which is what isDemoNotSupport tests with mModelType < 0.
     * createModelType stores MODEL_TYPE_THIRD_PARTY (0) for any brand and category pair that has
     * no sModelMap entry.
     */
    public static final int MODEL_TYPE_DEMO_AVR = -1;
    public static final int MODEL_TYPE_DEMO_MINI_SYSTEM = -2;
    public static final int MODEL_TYPE_DEMO_NETWORK_AUDIO_PLAYER = -3;
    public static final int MODEL_TYPE_THIRD_PARTY = 0;

    /**
     * Region codes kept in mInducing. getInducing folds INDUCING_E2A (3) into INDUCING_CHI (5)
     * before returning. parseDelivery maps three-letter suffixes onto the same numbers.
     */
    public static final int INDUCING_USA = 1;
    public static final int INDUCING_EU2 = 2;
    public static final int INDUCING_E2A = 3;
    public static final int INDUCING_JPN = 4;
    public static final int INDUCING_CHI = 5;

    /**
     * Has the same value as INDUCING_EU2, so a comparison against either name matches the same
     * region code 2.
     */
    public static final int INDUCING_EUR  = INDUCING_EU2;

    public static final int PRIORITY_HIGH = 6;

    /**
     * createModelType multiplies the brand code by 1000 when building its key, so brand 1 with
     * category 2 gives key 1002. The constructor stores BRAND_CODE_OTHER (-1) for a detailed
     * version-100 device. getBrandCodeByMacAddress also returns -1 when no prefix matches.
     */
    public static final int BRAND_CODE_DENON = 0;
    public static final int BRAND_CODE_MARANTZ = 1;
    public static final int BRAND_CODE_MC_INTOSH = 2;
    public static final int BRAND_CODE_D_AND_M_PRO = 3;
    public static final int BRAND_CODE_RESERVED = 4;
    public static final int BRAND_CODE_OTHER = -1;

    public static final int PARTY_MODE_VER_NON_SUPPORT = 0;
    public static final int PARTY_MODE_VER_BEFORE_13 = 1;
    public static final int PARTY_MODE_VER_AFTER_13 = 2;
    
    public static final int DEVICE_COLOR_COLOR0 = 0;
    public static final int DEVICE_COLOR_COLOR1 = 1;
    
    public static final int CLOCK_ADJUST_TYPE_12 = 0;
    public static final int CLOCK_ADJUST_TYPE_24 = 1;

    public static final int CONTROL_NON_COMPLIANT = 0;
    public static final int CONTROL_11MODEL_COMPLIANT = 1;
    public static final int CONTROL_12MODEL_COMPLIANT = 2;

    /**
     * Description model names for which isSupportedCheckWithFY10FY11DescriptionModelName reports
     * unsupported. Matching is exact and case-sensitive, so an entry that begins with an asterisk
     * only matches a name that carries the asterisk too.
     */
    private static final HashSet<String> sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES = new HashSet<String>();
    
    /* FY10 / FY11 Device ModelName */
    static {
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("AVR-991");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("AVR-1912");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("AVR-2112");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("AVR-2312");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("AVR-3311");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("AVR-3312");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("AVR-4311");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("AVR-A100");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("*AV7005");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("NR1602");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("SR5006");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("SR6006");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("*SR7005");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("DNP-720");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("RCD-N7");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("M-CR603");
        sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.add("NA7004");
    }
    
    /* FY10 / FY11 Flag */
    private static final boolean SUPPORT_FY10_FY11 = false;


    private static final boolean SUPPORT_SPECIFIC_MANUFACTURER = false;

    /**
     * Lower-case substrings checked by isSupportedCheckWithManufacturer. A manufacturer containing
     * any of them, compared case-insensitively, makes that check return false. Empty entries are
     * skipped.
     */
    private static final ArrayList<String> sNOT_SUPPORT_MANUFACTURERS = new ArrayList<String>();
    
    static{
        
        /* SONOS */
        sNOT_SUPPORT_MANUFACTURERS.add("sonos");

    }

    /**
     * Public, non-final copies of the RemoteApp values, taken when this class initializes.
     * sModelMap stores the values these fields held at that moment, so reassigning one of them
     * later does not change what createModelType produces.
     */
    public static int MODEL_TYPE_MARANTZ_NETWORK_AUDIO_PLAYER = RemoteApp.MODEL_TYPE_MARANTZ_NETWORK_AUDIO_PLAYER;
    public static int MODEL_TYPE_MARANTZ_MINI_SYSTEM = RemoteApp.MODEL_TYPE_MARANTZ_MINI_SYSTEM;
    public static int MODEL_TYPE_MARANTZ_AVR = RemoteApp.MODEL_TYPE_MARANTZ_AVR;
    public static int MODEL_TYPE_DENON_NETWORK_AUDIO_PLAYER = RemoteApp.MODEL_TYPE_DENON_NETWORK_AUDIO_PLAYER;
    public static int MODEL_TYPE_DENON_MINI_SYSTEM = RemoteApp.MODEL_TYPE_DENON_MINI_SYSTEM;
    public static int MODEL_TYPE_DENON_AVR = RemoteApp.MODEL_TYPE_DENON_AVR;
    /**
     * Maps brand code * 1000 + adjusted category to a model type. For example, brand 0 with
     * category 1 gives key 1, brand 1 with category 100 gives key 1100, and brand 1 with the demo
     * audio category 200 gives key 1200.
     */
    private static final Map<Integer, Integer> sModelMap = new HashMap<Integer, Integer>();
    static {
        sModelMap.put(BRAND_CODE_DENON * 1000 + PRODUCT_CATEGORY_AVR, MODEL_TYPE_DENON_AVR);
        sModelMap.put(BRAND_CODE_DENON * 1000 + PRODUCT_CATEGORY_SYSTEM, MODEL_TYPE_DENON_MINI_SYSTEM);
        sModelMap.put(BRAND_CODE_DENON * 1000 + PRODUCT_CATEGORY_AUDIO, MODEL_TYPE_DENON_NETWORK_AUDIO_PLAYER);
        // Literal keys for brand code 1: 1001 is brand 1 with category 1, 1002 is brand 1 with
        // category 2, and 1100 is brand 1 with category 100.
        sModelMap.put(1001, MODEL_TYPE_MARANTZ_AVR);
        sModelMap.put(1002, MODEL_TYPE_MARANTZ_MINI_SYSTEM);
        sModelMap.put(1100, MODEL_TYPE_MARANTZ_NETWORK_AUDIO_PLAYER);
        // Demo keys. With API version 999, createModelType adds 100 to the category, so an AVR (1)
        // lands on 101. A system without main-zone volume first becomes 100 and then lands on 200.
        // Both map to negative demo model types.
        sModelMap.put(BRAND_CODE_DENON * 1000 + PRODUCT_CATEGORY_AVR_DEMO, MODEL_TYPE_DEMO_AVR);
        sModelMap.put(BRAND_CODE_DENON * 1000 + PRODUCT_CATEGORY_SYSTEM_DEMO, MODEL_TYPE_DEMO_MINI_SYSTEM);
        sModelMap.put(BRAND_CODE_DENON * 1000 + PRODUCT_CATEGORY_AUDIO_DEMO, MODEL_TYPE_DEMO_NETWORK_AUDIO_PLAYER);
        sModelMap.put(1101, MODEL_TYPE_DEMO_AVR);
        sModelMap.put(1102, MODEL_TYPE_DEMO_MINI_SYSTEM);
        sModelMap.put(1200, MODEL_TYPE_DEMO_NETWORK_AUDIO_PLAYER);
    }

    /**
     * Lookup from model name to product category for brand 0. It includes demo names that map to
     * the internal demo categories 101, 102 and 200.
     */
    private static final Map<String, Integer> sDenonMap = new HashMap<String, Integer>();
    static {
        sDenonMap.put("AVR-3311", PRODUCT_CATEGORY_AVR);// AVR-3311
        sDenonMap.put("AVR-4311", PRODUCT_CATEGORY_AVR);// AVR-4311
        sDenonMap.put("AVR-991", PRODUCT_CATEGORY_AVR);// AVR-991
        sDenonMap.put("AVR-A100", PRODUCT_CATEGORY_AVR);// AVR-A100
        sDenonMap.put("AVR-1912", PRODUCT_CATEGORY_AVR);// AVR-1912
        sDenonMap.put("AVR-2112", PRODUCT_CATEGORY_AVR);// AVR-2112
        sDenonMap.put("AVR-2312", PRODUCT_CATEGORY_AVR);// AVR-2312
        sDenonMap.put("AVR-3312", PRODUCT_CATEGORY_AVR);// AVR-3312
        sDenonMap.put("RCD-N7", PRODUCT_CATEGORY_SYSTEM);// RCD-N7
        sDenonMap.put("DNP-720", PRODUCT_CATEGORY_AUDIO);// DNP-720
        sDenonMap.put("AV Receiver DENON", PRODUCT_CATEGORY_AVR_DEMO);// AV Receiver
        sDenonMap.put("Mini System DENON", PRODUCT_CATEGORY_SYSTEM_DEMO);// Mini System
        sDenonMap.put("Network Audio Player DENON", PRODUCT_CATEGORY_AUDIO_DEMO);// Network Audio Player
    }

    /**
     * The same kind of lookup as sDenonMap, for brand 1 model names. Names are HashMap keys, so
     * they match exactly and case-sensitively.
     */
    private static final Map<String, Integer> sMarantzMap = new HashMap<String, Integer>();
    static {
        sMarantzMap.put("AV7005", PRODUCT_CATEGORY_AVR);
        sMarantzMap.put("NR1602", PRODUCT_CATEGORY_AVR);
        sMarantzMap.put("SR7005", PRODUCT_CATEGORY_AVR);
        sMarantzMap.put("SR6006", PRODUCT_CATEGORY_AVR);
        sMarantzMap.put("SR5006", PRODUCT_CATEGORY_AVR);
        sMarantzMap.put("M-CR603", PRODUCT_CATEGORY_SYSTEM);
        sMarantzMap.put("NA7004", PRODUCT_CATEGORY_AUDIO);
        sMarantzMap.put("AV Receiver Marantz", PRODUCT_CATEGORY_AVR_DEMO);
        sMarantzMap.put("Mini System Marantz", PRODUCT_CATEGORY_SYSTEM_DEMO);
        sMarantzMap.put("Network Audio Player Marantz", PRODUCT_CATEGORY_AUDIO_DEMO);
    }

    private boolean mIsAlive;
    private String mUdn;
    private String mFriendlyName;
    private String mDescriptionModelName;
    private String mManufacturer;
    private String mOriginalModelName;
    private int mInducing;
    private String mModelName;
    private int mApiVersion;
    private String mIpAddress;
    private String mMacAddress;
    /**
     * One of the MODEL_TYPE values, computed by createModelType. Every ShortcutInfo that
     * initialize builds receives it, and negative values mark demo devices.
     */
    private int mModelType;
    private String mLocation;
    private int mBrandCode;
    private int mProductCategory;
    /**
     * The constructor sets this from the API version after the version-100 rewrite, so a detailed
     * version-100 device reports 0 here.
     */
    private int mControlJudge;
    private int mZoneCount;
    private String mProtocolSupport;
    boolean mIsAvailablePhoto = false;
    private float mVolumeStep;
    private boolean mIsAvailableSeek;
    private boolean mIsAvailablePause;
    boolean mHasSleepTimer = false;
    boolean mHasAllZoneSleepTimer = false;

    private String mWakeUpTimer;
    /**
     * Per-zone flags indexed by 0-based zone and sized to mZoneCount in initialize. The field is
     * null until then, which makes isAvailableVolume return false for every zone.
     * mIsAvailableMuteControl and mIsAvailableChangeUsbPort follow the same rule.
     */
    private boolean[] mIsAvailableVolume = null;
    private boolean mIsExpired = false;
    private int mPriority = 0;

    boolean mIsSetToRestorer = false;

    private String mDeviceInfoXml;
    private boolean mHasDetail;
    

    private boolean mHasBdRemoteCode;
    private boolean mHasNetPreset;

    private int mMaxFavoriteStationNum;
    
    private List<DeviceCapability.SourceInfo> mAlarmSourceList;
    private int mAlarmType;
    private int mCursorType;

    private String mSurroundTitleName;
    private String mRestorerModeTitleName;

    /**
     * initialize replaces this with the main zone's restorer map, so the empty map created here is
     * only visible before a parse.
     */
    private Map<String, String> mRestorerModeMap = new HashMap<String, String>();


    
    /* InputSource */
    
    private List<List<DeviceInputSource.Source>> mInputSourceList = new ArrayList<List<DeviceInputSource.Source>>();

    private boolean mIsAvailableNetLink;

    private boolean mIsAvailableClockAdjust;

    private int mClockAdjustType;

    private boolean mIsAvailableWakeUpTimer;


    private boolean mIsAvailablePartyMode;

    private int mPartyModeVer;

    private boolean mIsAvailableBatteryMode;

    private boolean mIsAvailableDeviceColor;

    private int mDeviceColor;
    
   // Language
    ArrayList<String> mLanguageList = null;

   
    /* Multi Zone */
    private boolean mIsAvailableAllZonePower;

    private boolean mIsAvailableAllZoneMute;
    
    private boolean mIsAvailableFavorites;

    private boolean mIsAvailableFavoriteCall;

    private boolean mIsAvailableAddToSystemFavorite;

    private boolean mIsAvailableDeleteSystemFavorite;

    private boolean mIsAvailableFavoriteStation;
    
    private boolean mIsAvailableMaxVolumeSetting;
    
    private List<DeviceZoneCapability.VolumeParam> mMaxVolumeSettingMap = null;
    
    private String mMaxVolumeDefault;
    
    private int mMaxValue;

    private boolean mIsAvailableChangeToneControl;

    private int mMaxQuickSelectNum;
    private boolean mSetQuickSelectPOST;
    
    private boolean mIsAvailablevTuner;

    private boolean mIsAvailablePowerControl;

    private boolean[] mIsAvailableMuteControl = null;

    /**
     * Starts at 1 and changes only through setControlZone. Nothing in this class converts it, so
     * whether it is 0- or 1-based depends on the callers.
     */
    private int mControlZone = 1;

    /**
     * Surround groups keyed by group name. The LinkedHashMap keeps insertion order, but initialize
     * replaces it with whatever map the main zone capability returns.
     */
    private Map<String, List<DeviceSurroundMode.ModeInfo>> mSurroundModeGroupMap = new LinkedHashMap<String, List<DeviceSurroundMode.ModeInfo>>();

    /**
     * For each zone, every shortcut built for that zone in any category, plus the input-source
     * entries that refactShortcutMap creates. The category lists below hold the same objects split
     * by category. createShortcutListDefault searches this list for zone 0.
     */
    private List<ArrayList<ShortcutInfo>> mSetupListPattern = new ArrayList<ArrayList<ShortcutInfo>>();
    private List<ArrayList<ShortcutInfo>> mShortcutSetup = new ArrayList<ArrayList<ShortcutInfo>>();
    private List<ArrayList<ShortcutInfo>> mShortcutOperation = new ArrayList<ArrayList<ShortcutInfo>>();
    private List<ArrayList<ShortcutInfo>> mShortcutQuickSelect = new ArrayList<ArrayList<ShortcutInfo>>();
    /**
     * Per-zone input-source shortcuts. createShortcutInfo fills these lists first.
     * refactShortcutMap then replaces them with lists in the device's source order, and
     * sortShortcutLists may reorder them again.
     */
    private List<ArrayList<InputSourceShortcutInfo>> mShortcutSource = new ArrayList<ArrayList<InputSourceShortcutInfo>>();
    private List<ArrayList<ShortcutInfo>> mShortcutSourceShortcut = new ArrayList<ArrayList<ShortcutInfo>>();
    /**
     * A single list shared by all zones, because createShortcutInfo only adds surround shortcuts
     * for the main zone. getShortcutList returns it for category 5 whatever zone is asked for.
     */
    private List<ShortcutInfo> mShortcutSurround = new ArrayList<ShortcutInfo>();

    /**
     * Default shortcuts for the main zone. createShortcutListDefault pads them with not-select
     * placeholders up to at least eight entries.
     */
    private List<ShortcutInfo> mDefaultShortcut = new ArrayList<ShortcutInfo>();
    
    /**
     * Parsed device information. It is null until doParseXmls runs and is set back to null when
     * the device XML is rejected. Getters that read it directly, such as
     * isAvailableGetDeletedSource or getBassBoostName, throw NullPointerException if called before
     * a parse.
     */
    private DeviceInformation devInfo;
    
    /**
     * Per-zone NetUsb control flags indexed by 0-based zone. setNetUsbIsControl grows the list on
     * demand, and getNetUsbIsControl reads it with a 1-based zone.
     */
    private List<Boolean> netUsbControls = new ArrayList<Boolean>();

    public RendererInfo() {
    }

    /**
     * Stores discovery data; model-related fields are set only when hasDetail is true. Version 100
     * is then rewritten to 0 with BRAND_CODE_OTHER. Version 200 or above keeps the model name,
     * region USA and the device XML, and gets a first model type when brand and category are both
     * known. Versions 101 to 199 and entries without detail leave mModelName null and mModelType
     * 0.
     */
    public RendererInfo(String udn, String friendlyName,
            String descriptionModelName, String manufacturer, String originalModelName, int apiVersion, 
            String ipAddress, String macAddress, String location, String deviceInfoXml, int brandCode, int productCategory, boolean isAlive, boolean hasDetail) {
        mUdn = udn;
        mFriendlyName = friendlyName;
        mDescriptionModelName = descriptionModelName;
        mManufacturer = manufacturer;
        mApiVersion = apiVersion;
        mIsAlive = isAlive;
        mHasDetail = hasDetail;
        mBrandCode = brandCode;
        
        if(mHasDetail){
            // After this rewrite to 0, doParseXmls later matches none of its version branches and
            // loads nothing for this device.
            if(mApiVersion == 100){
                LogUtil.i("FY10/FY11 devices are not supported in this version.");
                mApiVersion = (0);
                mBrandCode = (BRAND_CODE_OTHER);
            }else if(mApiVersion >= 200){
                mOriginalModelName = originalModelName;
                mModelName = originalModelName;
                mInducing = INDUCING_USA;
                mIsAvailablevTuner = true;
                
                mDeviceInfoXml = deviceInfoXml;
                // -1 marks an unknown category here. createModelType runs before initialize has
                // filled mIsAvailableVolume, so a system category is mapped as audio at this
                // point. For example, brand 1 with category 2 gets key 1100 for now. initialize
                // computes the type again once the volume flags exist.
                if(brandCode != RendererInfo.BRAND_CODE_OTHER && productCategory != -1){
                    mBrandCode = brandCode;
                    mProductCategory = productCategory;
                    createModelType();
                }
            }
        }
        
        mIpAddress = ipAddress;
        mMacAddress = macAddress;
        mLocation = location;
        LogUtil.d(mFriendlyName + ", udn : " + mUdn);

        LogUtil.d("    DescriptionModelName : " + mDescriptionModelName + ", manufacturer : " + mManufacturer);
        LogUtil.d("    model : " + mModelName + ", modelType :" + mModelType + ", inducing : " + mInducing);
        LogUtil.d("    ipAddress : " + mIpAddress + ", macAddress : " + mMacAddress + ", SSPD : " + mIsAlive);
        LogUtil.d("    location : " + mLocation);
        LogUtil.d("    WEB API : " + mApiVersion + ", BrandCode : " + mBrandCode + ", Category : " + mProductCategory  + ", ModelType : " + mModelType);

        // Taken after the version-100 rewrite, so it equals the adjusted API version.
        mControlJudge = mApiVersion;

        mProtocolSupport = "";
        // Seek and pause are set as available for every renderer, and no code in this class clears
        // them.
        mIsAvailableSeek = true;
        mIsAvailablePause = true;
    }

    /**
     * Check if the renderer is supported. - DescriptionModelName -Manufacturer
     * 
     * @return true : supported
     */
    public boolean isSupported() {
        // Uses &= rather than && so that both checks run, and both log their verdict, even when
        // the first one already fails.
        boolean res = true;
        
        /* Check DescriptionModelName */
        res &= isSupportedCheckWithFY10FY11DescriptionModelName();
        
        /* Check Manufacturer */
        res &= isSupportedCheckWithManufacturer();
        return res;
    }
    
    /**
     * Check if this renderer is supported with FY10/FY11 DescriptionModelName.
     * 
     * @return true : supported
     */
    public boolean isSupportedCheckWithFY10FY11DescriptionModelName(){
        boolean result = true;
        // Reports unsupported only when the name is non-null and appears exactly in the set. A
        // null name counts as supported.
        if(mDescriptionModelName == null || !sFY10_FY11_DEVICEDESCRIPTION_MODELNAMES.contains(mDescriptionModelName)){
            result = true;
        }else{
            result = false;
        }
        LogUtil.d("DescriptionModelName : " + mDescriptionModelName + " / supported : " + result);
        return result;
    }

    
    /**
     * Check if this renderer is supported with manufacturer.
     * 
     * @return true : supported
     */
    private boolean isSupportedCheckWithManufacturer(){
        boolean result = true;
        // toLowerCase is called on this value inside the loop, so getManufacturer must not return
        // null while the list holds a non-empty entry.
        String manufacturer = getManufacturer();
        for (String check : sNOT_SUPPORT_MANUFACTURERS) {
            // Every string contains the empty string, so without this skip an empty entry would
            // mark every renderer unsupported.
            if(check.isEmpty()){continue;}
            // result reflects the current entry, and the loop stops at the first match. The method
            // therefore returns false as soon as any entry is found and true otherwise.
            result = !(manufacturer.toLowerCase().contains(check.toLowerCase()));
            if(!result){
                break;
            }
        }
        LogUtil.d(mFriendlyName + "  Manufacturer : " + manufacturer + " / supported : " + result);
        return result;
    }
    
  public boolean hasDatail() {
  return mHasDetail;
  }

    /**
     * Turns the last three characters of a model string into a region code: EUR and EU2 give 2,
     * USA gives 1, JPN gives 4, CHI gives 5, and anything else gives 0. For example, "MODEL-X EUR"
     * ends in "EUR" and yields 2. A string shorter than three characters makes substring throw.
     */
    private int parseDelivery(String originalModelName) {
        int id = 0;
        String str = originalModelName.substring(originalModelName.length() - 3);
        str = str.trim();
        if (str.equals("EUR")) {
            id = 2;
        } else if (str.equals("USA")) {
            id = 1;
        } else if (str.equals("JPN")) {
            id = 4;
        } else if (str.equals("CHI")) {
            id = 5;
        } else if (str.equals("EU2")) {
            id = 2;
        }
        return id;
    }


    
    /* Getter/Setter */

    public String getUdn() {
        return mUdn;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }
    
    public boolean isAlive() {
        return mIsAlive;
    }
    
    /**
     * Package-private, so only code in this package can change the alive state. Each change is
     * logged together with the friendly name.
     */
    void setAlive(boolean alive) {
        LogUtil.i("FriendlyName : " + mFriendlyName + ", SSDP : " +alive);
        mIsAlive = alive;
    }

    public int getModelType() {
        return mModelType;
    }

    /**
     * Returns true only for a demo device (negative model type) combined with a network, quick
     * select, favorites, system favorites or preset shortcut, or a function named USB or Clock,
     * compared case-insensitively. For non-demo devices it returns false for every shortcut. info
     * must be non-null.
     */
    public boolean isDemoNotSupport(ShortcutInfo info){
        if (mModelType < 0
                && (info instanceof NetworkShortcutInfo
                        || info instanceof QuickSelectShortcutInfo
                        || info instanceof FavoritesShortcutInfo
                        || info instanceof SystemFavoritesShortcutInfo
                        || info instanceof PresetShortcutInfo
                        || info.getFunctionName().equalsIgnoreCase("USB")
                        || info.getFunctionName().equalsIgnoreCase("Clock")
                        ) 
                ){
            return true;
        }
        return false;
    }

    /**
     * Derives mModelType from the brand code and category. A system (2) whose main zone has no
     * volume control is treated as audio (100), and API version 999 adds 100. The key is then
     * brand * 1000 + category. Example: brand 1, category 2, volume present, version 999 gives
     * 1000 + 102 = 1102, a demo mini system.
     */
    private void createModelType() {
        int category = mProductCategory;
        if(category == RendererInfo.PRODUCT_CATEGORY_SYSTEM){
            // isAvailableVolume takes a 1-based zone, hence ZONE_NUMBER_MAIN_ZONE + 1. While
            // mIsAvailableVolume is still null this test is always true.
            if (!isAvailableVolume(RendererInfo.ZONE_NUMBER_MAIN_ZONE + 1)) {
                category = RendererInfo.PRODUCT_CATEGORY_AUDIO;
            }
        }
        if (mApiVersion == 999) {
            category += 100;
        }
        int code = mBrandCode * 1000 + category;
        // Only the brand and category combinations registered in the static block have an
        // entry; any other key gives MODEL_TYPE_THIRD_PARTY.
        Integer modelType = sModelMap.get(code);
        mModelType = (modelType != null) ? modelType : MODEL_TYPE_THIRD_PARTY;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getDescriptionModelName() {
        return mDescriptionModelName;
    }

    public String getManufacturer() {
        return mManufacturer;
    }
    
    public String getModelName() {
        return mModelName;
    }

    public String getOriginalModelName() {
        return mOriginalModelName;
    }

    /**
     * Normalises mInducing in place and returns it: 3 becomes 5, and 1, 4 and 5 stay as they are.
     * INDUCING_EUR equals INDUCING_EU2, so the tuner test leaves 2 unchanged whatever the
     * category. Values outside 1 to 5, such as the default 0, are returned untouched.
     */
    public int getInducing() {
        switch (mInducing) {
            case INDUCING_USA:
                mInducing = INDUCING_USA;
                break;
            case INDUCING_EU2:
                mInducing = (mProductCategory == PRODUCT_CATEGORY_TUNER) ? INDUCING_EUR
                        : INDUCING_EU2;
                break;
            case INDUCING_E2A:
                // fall through
            case INDUCING_CHI:
                mInducing = INDUCING_CHI;
                break;
            case INDUCING_JPN:
                mInducing = INDUCING_JPN;
                break;
        }

        return mInducing;
    }

    /**
     * Parses device information on first use. A parse IOException is logged and parsing is
     * retried on the next call. Returns false
     * when devInfo is still null afterwards.
     */
    public boolean getReloadDeviceInfo(Context context){
        boolean result;
        // Parses only while devInfo is null. A parse that succeeded earlier is not repeated, and a
        // rejected one left devInfo null, so this call tries again.
        if(devInfo == null){
            try {
                doParseXmls(context);
            } catch (IOException e) {
                LogUtil.e("doParseXmls error :" + e.getStackTrace());
            }
        }
        if(devInfo != null){
            result = devInfo.getReloadDeviceInfo();
        }else{
            LogUtil.e("getReloadDeviceInfo : DevInfo null : this : " + this);
            result = false;
        }

        return result;
    }

    public int getControlJudge() {
        return mControlJudge;
    }
    public int getZoneCount() {
        return mZoneCount;
    }

    
    public String getDeviceInfo() {
      return mDeviceInfoXml;
  }
    
    public boolean getExpired() {
        return mIsExpired;
    }

    public boolean hasBdRemoteCode() {
        return mHasBdRemoteCode;
    }

    public boolean hasNetPreset() {
        return mHasNetPreset;
    }

    public String getIpAddress() {
        return mIpAddress;
    }
    
    public String getProtocolSupprot() {
        return mProtocolSupport;
    }


    public boolean isAvailableSeek() {
        return mIsAvailableSeek;
    }


    public boolean isAvailablePause() {
        return mIsAvailablePause;
    }

    public boolean isAvailableVolume(int zone) {
        // zone is 1-based. A zone beyond mZoneCount fails the length test and gives false. A zone
        // of 0 gives index -1, which passes the test and throws ArrayIndexOutOfBoundsException, so
        // zone must be at least 1.
        if (mIsAvailableVolume != null && mIsAvailableVolume.length > (zone - 1)) {
            return mIsAvailableVolume[zone - 1];
        } else {
            return false;
        }
    }
    
    public boolean isTypeAvReceiver() {
        // Tests category 1 only. getMediaServerFuncName and the version-210 favorites path in
        // createShortcutInfo both depend on this result.
        return (mProductCategory == 1);
    }

    public boolean hasMdax(){
        // mModelName must be non-null. Three model names match case-insensitively. Any other model
        // qualifies only when the API version is above 100 and the brand code is 1.
        if(mModelName.equalsIgnoreCase("SR6006")
                || mModelName.equalsIgnoreCase("SR5006")
                || mModelName.equalsIgnoreCase("NR1602")){
            return true;
        }else{
            return ((mApiVersion > 100) && (mBrandCode == 1));
        }
    }
    
    public void setFriendlyName(String name){
        mFriendlyName = name;
    }
    
    void setIpAddress(String ipAddress){
        mIpAddress = ipAddress;
    }
    
    void setExpired(boolean expired){
        mIsExpired = expired;
    }

    public int getApiVersion(){
        return mApiVersion;
    }
    
    public boolean isMdaxToRestorer(){
        // Matches two model names case-insensitively; getModelName must not return null.
        return (getModelName().equalsIgnoreCase("AV7005") || getModelName().equalsIgnoreCase("SR7005"));
    }
    
    public float getVolumeStep() {
        return mVolumeStep;
    }

    public boolean isAvailablePlayPhoto() {
        return mIsAvailablePhoto;
    }

    public boolean hasSleepTimer() {
        return mHasSleepTimer;
    }

    public boolean hasAllZoneSleepTimer() {
        return mHasAllZoneSleepTimer;
    }
    
    OperationAmplifier.Volume mAmpVolume;
    OperationAmplifier.InputSource mAmpInputSource; 
    OperationAmplifier.Mute mAmpMute; 
    boolean mIsAvailableAmplifier = false; 

    boolean mIsAvailableAmpPower = false;

    int mAmpPowerType;

    String mAmpDispName;

    public OperationAmplifier.Volume getAmplifierVolume(){
        return mAmpVolume;
    }
    
    public OperationAmplifier.InputSource getAmplifierInputSource(){
        return mAmpInputSource;
    }
    
    public OperationAmplifier.Mute getAmplifierMute(){
        return mAmpMute;
    }
    
    public boolean isAvailableAmplifier(){
        return mIsAvailableAmplifier;
    }

    
    public boolean isAmplifierVolumeVisible(int zoneNumber){
        // The amplifier volume control shows only for a zone without its own volume control, and
        // only when initialize found an enabled amplifier operation.
        return !isAvailableVolume(zoneNumber) && isAvailableAmplifier();
    }
    
    public boolean isAvailableAmplifierPower(){
        return mIsAvailableAmpPower;
    }
    
    public int getAmplifierPowerType(){
        return mAmpPowerType;
    }
    
    public String getAmplifierDispName(){
        return mAmpDispName;
    }

    boolean mIsAvailableFilter = false;
    boolean mIsAvailableNoiseShaper = false;
    boolean mIsAvailableDCFilter = false;
    boolean mIsAvailableGetStatusFilter = false;
    boolean mIsAvailableGetStatusNoiseShaper = false;
    boolean mIsAvailableGetStatusDCFilter = false;
    public boolean isAvailableFilter(){
        return mIsAvailableFilter;
    }

    public boolean isAvailableNoiseShaper(){
        return mIsAvailableNoiseShaper;
    }
    
    public boolean isAvailableDCFilter(){
        return mIsAvailableDCFilter;
    }
    
    public boolean isAvailableGetStatusFilter(){
        return mIsAvailableGetStatusFilter;
    }
    
    public boolean isAvailableGetStatusNoiseShaper(){
        return mIsAvailableGetStatusNoiseShaper;
    }
    
    public boolean isAvailableGetStatusDCFilter(){
        return mIsAvailableGetStatusDCFilter;
    }
    
    List<AudioFilter.Filter> mFilterList;
    public List<AudioFilter.Filter> getFilterList(){
        return mFilterList;
    }
    
    boolean mIsAvailableSpeakerAB = false;
    boolean mIsAvailableGetStatusSpeakerAB = false;
    public boolean isAvailableSpeakerAB(){
        return mIsAvailableSpeakerAB;
    }

    public boolean isAvailableGetStatusSpeakerAB(){
        return mIsAvailableGetStatusSpeakerAB;
    }
    
    List<SpeakerAB.Sp> mSpList;
    public List<SpeakerAB.Sp> getSpList(){
        return mSpList;
    }
    
    void setControlZone(int zone){
        mControlZone = zone;
    }
    
    public int getControlZone(){
        return mControlZone;
    }
    
    public String getMacAddress(){
        return mMacAddress;
    }

    public boolean isAvailableGetDeletedSource(int zone) {
        // Converts the 1-based zone to the 0-based index that getDeviceZoneCapability expects.
        // devInfo must already be parsed, which also holds for the network variant below.
        return devInfo.getDeviceZoneCapability(zone -1 ).isAvailableGetDeletedSource();
    }

    public boolean isAvailableGetDeletedNetworkSource(int zone) {
        return devInfo.getDeviceZoneCapability(zone - 1).isAvailableGetDeletedNetworkSource();
    }

    public boolean getIsAvailableNetLink() {
        return mIsAvailableNetLink;
    }


    public boolean isAvailableClockAdjust() {
        return mIsAvailableClockAdjust;
    }

    public int getClockAdjustType() {
        return mClockAdjustType;
    }

    public boolean isAvailableWakeUpTimer() {
        return mIsAvailableWakeUpTimer;
    }

    public boolean isEnableAlarmOffTimeSetting(ElementTag tag){
        boolean result = false;
        // Reads the device-wide capability rather than a zone's, and needs devInfo to be parsed.
        result = devInfo.getDeviceCapability().isEnableOffTimeSetting(tag);
        return result;
    }

    public boolean isEnableAlarmVolumeSetting(ElementTag tag){
        boolean result = false;

        result = devInfo.getDeviceCapability().isEnableVolumeSetting(tag);

        return result;
    }
    
    public String getWakeUpTimerTime() {
        return mWakeUpTimer;
    }

    public boolean isAvailablePartyMode() {
        return mIsAvailablePartyMode;
    }

    public int getPartyModeVer() {
        return mPartyModeVer;
    }

    public boolean isAvailableBatteryMode() {
        return mIsAvailableBatteryMode;
    }
    
    public boolean isAvailableDeviceColor() {
        return mIsAvailableDeviceColor;
    }
    
    
    public int getDeviceColor(){
        return mDeviceColor;
    }
    
    public ArrayList<String> getLanguage() {
        return mLanguageList;
    }

    public boolean isAvailableAllZonePower() {
        return mIsAvailableAllZonePower;
    }
    
    public boolean isAvailableAllZoneMute() {
        return mIsAvailableAllZoneMute;
    }

    public boolean isAvailableFavorites() {
        return mIsAvailableFavorites;
    }
    
    public boolean isAvailableFavoriteCall() {
        return mIsAvailableFavoriteCall;
    }

    public boolean isAvailableAddToSystemFavorite() {
        return mIsAvailableAddToSystemFavorite;
    }

    public boolean isAvailableDeleteSystemFavorite() {
        return mIsAvailableDeleteSystemFavorite;
    }
    
    public boolean isAvailableFavoriteStation() {
        return mIsAvailableFavoriteStation;
    }
    
    public int getMaxFavoritesStationNum(){
        return mMaxFavoriteStationNum;
    }
    
    public boolean isAvailableSetMaxVolume(){
        return mIsAvailableMaxVolumeSetting;
    }
    
    public List<DeviceZoneCapability.VolumeParam> getMaxVolumeSettingMap(){
        return mMaxVolumeSettingMap;
    }
    
    public String getMaxVolumeDefault(){
        return mMaxVolumeDefault;
    }
    
    public int getMaxVolume(){
        return mMaxValue;
    }
    
    public boolean isAvailableChangeToneControl(){
        return mIsAvailableChangeToneControl;
    }

    public String getBassBoostName(){
        String bassBoostName = null;
        // Reads only the main zone's setup info. A missing capability or setup info gives null
        // rather than an exception. The display-name and mode-list getters below use the same
        // null-tolerant chain, but all of them still need devInfo to be non-null.
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if (devCap != null) {
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if (setup != null) {
                bassBoostName = setup.getBassBoostName();
            }
        }
        return bassBoostName;
    }
    
    public String getSourceDirectName(){
        String sourceDirectName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if (devCap != null) {
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if (setup != null) {
                sourceDirectName = setup.getSourceDirectName();
            }
        }
        return sourceDirectName;
    }

    public int getMaxQuickSelectNum(){
        return mMaxQuickSelectNum;
    }
    
    public boolean isEnableSetQuickSelectPost(){
        return mSetQuickSelectPOST;
    }
    
    public boolean isAvailablevTuner(){
        return mIsAvailablevTuner;
    }

    public boolean isAvailablePower() {
        return mIsAvailablePowerControl;
    }

    public boolean isAvailableMute(int zone) {
        // Uses the same 1-based indexing and the same guards as isAvailableVolume.
        if(mIsAvailableMuteControl != null && mIsAvailableMuteControl.length > zone-1){
            return mIsAvailableMuteControl[zone-1];
        }else {
            return false;
        }
    }

    
    /**
     * CD shortcuts count as direct-jump for every category except 1 and 101. BD shortcuts never
     * do, and every other shortcut type does.
     */
    public boolean isDirectJumpFunction(ShortcutInfo info){
        boolean result = false;

        if(info instanceof CdShortcutInfo ){
            if(mProductCategory == 1 || mProductCategory == 101){
                result = false;
            }else{
                result = true;
            }
        }else if(info instanceof BdShortcutInfo ){
            result = false;
        }else{
            result = true;
        }
        return result;
    }
    
    public String getInputFunction(ShortcutInfo info){
        String function = null;
        function = info.getFunctionName();
        return function;
    }
    
    public Map<String, List<DeviceSurroundMode.ModeInfo>> getSurroundMap() {
        return mSurroundModeGroupMap;
    }
 
    public List<ShortcutInfo> getShortcutList(int index){
       List<ShortcutInfo> list = null;
       // Returns the zone's full setup pattern with all categories mixed. index is a 1-based zone,
       // and a value outside 1 to mZoneCount throws IndexOutOfBoundsException.
       list = mSetupListPattern.get(index-1);
       return list;
    }

    /**
     * category selects the list: 1 setup, 2 operation, 3 quick select, 4 source shortcuts, 5
     * surround. Any other category gives null, and so does an outer list that is still empty
     * because nothing was parsed. Category 5 ignores index because the surround list is shared by
     * all zones.
     */
    public List<ShortcutInfo> getShortcutList(int index, int category){
       List<ShortcutInfo> list = null;
       switch(category){
       case 1:
           if(!mShortcutSetup.isEmpty()){
               list = mShortcutSetup.get(index-1);
           }
           break;
       case 2:
           if(!mShortcutOperation.isEmpty()){
               list = mShortcutOperation.get(index-1);
           }
           break;
       case 3:
           if(!mShortcutQuickSelect.isEmpty()){
               list = mShortcutQuickSelect.get(index-1);
           }
           break;
       case 4:
           if(!mShortcutSourceShortcut.isEmpty()){
               list = mShortcutSourceShortcut.get(index-1);
           }
           break;
       case 5:
           if(!mShortcutSurround.isEmpty()){
               list = mShortcutSurround;
           }
           break;
       }
       return list;
    }
    
    public List<InputSourceShortcutInfo> getInputSourceList(int index){
        List<InputSourceShortcutInfo> list = null;
        // index is a 1-based zone. After refactShortcutMap, the returned list follows the device's
        // source order.
        list = mShortcutSource.get(index-1);
        return list;
    }

    public ShortcutInfo getShortcutByFunctionName(int zone, int category, String funcName){
        ShortcutInfo info = null;
        ShortcutInfo resinfo = null;
        // Category 0 means no selection and returns before funcName is read, so funcName may be
        // null only in that case. The two special names checked next map to fixed shortcuts
        // whatever the category.
        if(category == 0){
            info =  ShortcutInfo.getNotSelectShortcut();
            resinfo = info;
        }else if(funcName.equalsIgnoreCase("SOURCE")){
            info = ShortcutInfo.getSourceShortcut();  
            resinfo = info;
        }else if(funcName.equalsIgnoreCase("AirPlay")){
            info = ShortcutInfo.getAirPlayShortcut();
            resinfo = info;
        }else{
                // The shortcut's stored category must match as well, so a shortcut with a matching
                // function name but a different category is skipped.
                List<ShortcutInfo> list = getShortcutList(zone, category);
                if(list != null){
                    for(ShortcutInfo shortcut : list){
                        if(shortcut.getFunctionName().equalsIgnoreCase(funcName)
                                && shortcut.getCategory() == category){
                                info = shortcut;
                                break;
                        }
                    }
                    
                }
                // For category 4 the input-source list is searched as a fallback. The loop has no
                // break, so when several entries share the name, the last one wins.
                if(info == null && category == 4 && !mShortcutSource.isEmpty()){
                    List<InputSourceShortcutInfo> sourceList = getInputSourceList(zone);
                    for (InputSourceShortcutInfo sourceInfo : sourceList) {
                        if(sourceInfo.getFunctionName().equalsIgnoreCase(funcName)){
                                info = sourceInfo;
                            }
                    }
                }
            resinfo = info;
            // A miss in the lookup falls back to the not-select placeholder rather than null.
            if(resinfo == null){
                resinfo = ShortcutInfo.getNotSelectShortcut();
            }
        }
        return resinfo;
    }
    
    /**
     * Looks up a category-4 shortcut by function name and keeps it only if it can act as a
     * controllable source. One of the listed specialised types is kept unless its function name is
     * exactly one of the two names checked below. Any other type is kept only if it reports
     * isSourceShortcut. Otherwise the method returns null.
     */
    public ShortcutInfo getControledShorcutInfo(int zone, String funcName){
        ShortcutInfo info = getShortcutByFunctionName(zone, 4, funcName);
        if(!(info instanceof FavoritesShortcutInfo)
                && !(info instanceof BdShortcutInfo)
                && !(info instanceof CdShortcutInfo)
                && !(info instanceof DockShortcutInfo)
                && !(info instanceof FavoritesInfo)
                && !(info instanceof NetUsbInfo)
                && !(info instanceof NetworkShortcutInfo)
                && !(info instanceof TunerShortcutInfo)
                ){
            // This branch also receives the not-select placeholder for unknown names, which
            // survives only if it reports isSourceShortcut.
            if(info == null || !info.isSourceShortcut()){
                info = null;
           }
        }else if(info.getFunctionName().equals("QPlay")
                || info.getFunctionName().equals("SpotifyConnect")){
            info = null;
        }
        return info;
    }

    public List<ShortcutInfo> getShortcutListDefault(){
        return mDefaultShortcut;
    }
    
    public String getLocation() {
        return mLocation;
    }

    public String getSurroundModeTitleName() {
        return mSurroundTitleName;
    }

    public String getRestorerModeTitleName(){
        return mRestorerModeTitleName;
    }
    
    public Map<String, String> getRestorerMap(){
        return mRestorerModeMap;
    }
    public List<DeviceZoneSetupInfo.ModeInfo> getRestorerModeList(){
        List<DeviceZoneSetupInfo.ModeInfo> list = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                list = setup.getRestorerModeList();
            }
        }
        return list;
    }
    
    public List<DeviceZoneSetupDialogEnhancer.ModeInfo> getDialogEnhancerModeList(){
        List<DeviceZoneSetupDialogEnhancer.ModeInfo> list = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                list = setup.getDialogEnhancerModeList();
            }
        }
        return list;
    }
    
    
    public String getDialogEnhancerDispName(){
        String dispName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                dispName = setup.getDialogEnhancerDispName();
            }
        }
        return dispName;
    }

    public int getBrandCode() {
        return mBrandCode;
    }

    public int getBrandCodeByMacAddress() {
        // Returns -1 when the address is null or starts with neither prefix. The address is
        // lower-cased first, so upper-case hex digits also match.
        int brandCode = -1;
        String macAddress = "";
        if (mMacAddress != null) {
            macAddress = mMacAddress.toLowerCase();
            if (macAddress.startsWith(MACADDRESS_PREFIX_DENON)) {
                brandCode = 0;
            } else if (macAddress.startsWith(MACADDRESS_PREFIX_MARANTZ)) {
                brandCode = 1;
            }
        }
        return brandCode;
    }

    public static int getAppBrandCode(Context context) {
        // Decided by the running app's package name: 0 only for the one exact name checked here,
        // and 1 for every other package.
        int res = 0;
        if (!context.getPackageName().equals("com.zendanor.denonremoteapp")) {
            res = 1;
        }
        return res;
    }

    public int getProductCategory() {
        return mProductCategory;
    }
    

    public boolean isAvailableSurroundMode(){
        return mIsAvailableSurroundMode;
    }

    private boolean mIsAvailableSurroundMode;

    public boolean isAvailableChangeUsbPort(int zone){
        // Takes a 1-based zone and handles bounds the same way as isAvailableVolume. The flags
        // come from each zone's NetUsb capability.
        if(mIsAvailableChangeUsbPort != null && mIsAvailableChangeUsbPort.length > zone-1){
            return mIsAvailableChangeUsbPort[zone-1];
        }else{
            return false;
        }
     }
    
    private boolean[] mIsAvailableChangeUsbPort;

    public boolean isAvailablePbFuncFwd(int zone,String func){
      // Asks the zone's NetUsb capability about the given function name. devInfo must be parsed
      // and the zone must exist.
      return devInfo.getDeviceZoneCapability(zone-1).getNetUsb().isAvailablePbFuncFwd(func);
    }

    public boolean isAvailablePbFuncRwd(int zone,String func){
      return devInfo.getDeviceZoneCapability(zone-1).getNetUsb().isAvailablePbFuncRwd(func);
    }
        
    public String getCdPlayerDispName(){
        String dispName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneOperationInfo operation = devCap.getOperation();
            if(operation != null){
                // Looks the CD operation up by the ElementTag name string and casts the result. A
                // null result leaves the display name null.
                OperationCd cd = (OperationCd)operation.getCdOperation(ElementTag.CdOperation.toString());
                if(cd != null){
                    dispName = cd.getDispName();
                }
            }
        }
        return dispName;
    }

    public String getSpeakerABDispName(){
        String dispName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                dispName = setup.getSpeakerABDispName();
            }
        }
        return dispName;
    }
    public String getSpListDispName(){
        String dispName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                dispName = setup.getSpListDispName();
            }
        }
        return dispName;
    }
    public String getAudioFilterDispName(){
        String dispName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                dispName = setup.getAudioFilterDispName();
            }
        }
        return dispName;
    }
    

    public String getAudioFilterListDispName(){
        String dispName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                dispName = setup.getAudioFilterListDispName();
            }
        }
        return dispName;
    }
    
    
    public String getNoiseShaperDispName(){
        String dispName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                dispName = setup.getNoiseShaperDispName();
            }
        }
        return dispName;
    }

    public String getDCFilterDispName(){
        String dispName = null;
        DeviceZoneCapability devCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        if(devCap != null){
            DeviceZoneSetupInfo setup = devCap.getSetupInfo();
            if(setup != null){
                dispName = setup.getDCFilterDispName();
            }
        }
        return dispName;
    }

    public List<DeviceCapability.SourceInfo> getAlarmSourceList() {
        return mAlarmSourceList;
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public int getCursorType(){
        return mCursorType;
    }

    public String getMediaServerFuncName(){
        // Receivers (category 1) call the server function Media Server; every other category calls
        // it Music Server.
        return isTypeAvReceiver() ? "Media Server" : "Music Server";
    }
    
    public int[] getShortcutDirectCategoryArrary(){
        int[] category = null; 
                // Builds a new array on each call, holding the setup, operation and quick select
                // categories. getShortcutDirectList walks them in this order.
                category = new int[]{1
                        , 2
                        , 3};
        return category;
    }
    
    /**
     * Builds a category-to-list map of the main zone's enabled shortcuts for each direct category.
     * A category whose list is missing, empty or has no enabled shortcut gets no key. When no
     * category qualifies, the method returns null rather than an empty map.
     */
    public SparseArray<List<ShortcutInfo>> getShortcutDirectList(){
        SparseArray<List<ShortcutInfo>> directShortcutMap = null;
        int[] category = getShortcutDirectCategoryArrary();
        if(category == null || category.length == 0){
            return null;
        }
        
        directShortcutMap = new SparseArray<List<ShortcutInfo>>();
        for(int i=0 ; i<category.length ; i++){
            int cate = category[i];

            // getShortcutList takes a 1-based zone, hence the + 1.
            List<ShortcutInfo> shortcutList = getShortcutList(RendererInfo.ZONE_NUMBER_MAIN_ZONE + 1, cate);
            if(shortcutList != null && shortcutList.size() != 0){
                List<ShortcutInfo> shortcutListEnable = new ArrayList<ShortcutInfo>();
                for(int j=0 ; j<shortcutList.size() ; j++){
                    ShortcutInfo shortcut = shortcutList.get(j);
                    if(shortcut != null){
                        if(shortcut.isEnable()){
                            shortcutListEnable.add(shortcut);
                        }
                    }
                }
                if(shortcutListEnable.size() > 0){
                    directShortcutMap.put(cate, shortcutListEnable);
                }
            }
        }
        
        if(directShortcutMap.size() == 0){
            return null;
        }
        return directShortcutMap;
    }

    public boolean isAvailableShortcutDirect() {
        return false;
    }
    
    public boolean getNetUsbIsControl(int zone){
        // zone is 1-based here, while setNetUsbIsControl stores by 0-based zone, so zone 1 reads
        // the value stored for zone 0. A zone whose index was never reached throws
        // IndexOutOfBoundsException.
        return netUsbControls.get(zone - 1);
    }

    /**
     * zone is 0-based. The list is first padded with false up to index zone. For example, setting
     * zone 2 on an empty list adds three entries and then overwrites the last one.
     */
    private void setNetUsbIsControl(int zone, boolean isControl) {
        while (netUsbControls.size() <= zone) {
            netUsbControls.add(false);
        }
        netUsbControls.set(zone, isControl);
    }

    /**
     * Copies the parsed devInfo into fields and rebuilds the shortcut lists, in a fixed order.
     * Per-zone flag arrays are sized before the zone loop fills them, and each outer list gets one
     * empty list per zone before createShortcutList adds to it. createModelType runs after the
     * volume flags exist. createShortcutListDefault needs the main zone's setup pattern.
     * refactShortcutMap needs the built source lists and mInputSourceList.
     */
    private void initialize(){
           mModelName  = devInfo.getModelName();
           mInducing  = devInfo.getInducing();
           mZoneCount  = devInfo.getZoneCount();
           mHasSleepTimer  = devInfo.hasSleepTimer();
           mHasAllZoneSleepTimer  = devInfo.hasAllZoneSleepTimer();
           mProductCategory = devInfo.getProductCategory();
           // Photo playback is available for category 1 or for any API version of 200 or above.
           mIsAvailablePhoto = mProductCategory == 1;
           if(!mIsAvailablePhoto){
               if(getApiVersion() >= 200){
                   mIsAvailablePhoto = true;
               }
           }

           mBrandCode  = devInfo.getBrandCode();

           mAlarmSourceList = devInfo.getAlarmSourceList();
           mAlarmType = devInfo.getAlarmType();
           
           DeviceCapability devCap = devInfo.getDeviceCapability();
           // The main zone capability supplies every single-valued setting below. It and its setup
           // info are dereferenced without checks, so both must be non-null.
           DeviceZoneCapability devZoneCap = devInfo.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);

           mIsAvailableAllZonePower = devCap.isAvailableAllZonePower();
           mIsAvailableAllZoneMute = devCap.isAvailableAllZoneMute();

           mIsAvailableFavorites = devCap.isAvailableFavorites();
           mIsAvailableFavoriteCall = devCap.isAvailableFavoriteCall();
           mIsAvailableAddToSystemFavorite = devCap.isAvailableAddToSystemFavorites();
           mIsAvailableDeleteSystemFavorite = devCap.isAvailableDeleteSystemFavorite();
           
           mIsAvailableFavoriteStation = devCap.isAvailableFavoriteStation();
           mMaxFavoriteStationNum = devCap.getMaxFavoritesStationNum();
           
           // The per-zone flag arrays are sized to the zone count that devInfo reports; the zone
           // loop below fills them.
           mIsAvailableMuteControl = new boolean[mZoneCount];
           mIsAvailableVolume = new boolean[mZoneCount];
           mIsAvailableChangeUsbPort = new boolean[mZoneCount];

           mIsAvailableClockAdjust = devCap.isAvailableClockAdjust();

           mHasBdRemoteCode  = devZoneCap.hasBdRemoteCode();
           mIsAvailableChangeToneControl = devZoneCap.isAvailableChangeToneControl();

           mIsAvailablePowerControl  = devZoneCap.isAvailablePower();
           


           mRestorerModeMap = devZoneCap.getSetupInfo().getRestorerModeMap();
           

           
           /* FilterControl */
           mIsAvailableFilter = devZoneCap.getSetupInfo().isAvailableFilterControl();
           mIsAvailableNoiseShaper = devZoneCap.getSetupInfo().isAvailableNoiseShaper();
           mIsAvailableDCFilter = devZoneCap.getSetupInfo().isAvailableDCFilter();
           mIsAvailableGetStatusFilter = devZoneCap.getSetupInfo().getFilterControlGetStatus() == 1;
           mIsAvailableGetStatusNoiseShaper = devZoneCap.getSetupInfo().getNoiseShaperGetStatus() == 1;
           mIsAvailableGetStatusDCFilter = devZoneCap.getSetupInfo().getDCFilterGetStatus() == 1;
           mFilterList = devZoneCap.getSetupInfo().getFilterList();
           
           /* SpeakerAB */
           mIsAvailableSpeakerAB = devZoneCap.getSetupInfo().isAvailableSpeakerABControl();
           mIsAvailableGetStatusSpeakerAB = devZoneCap.getSetupInfo().getSpeakerABGetStatus() == 1;
           mSpList = devZoneCap.getSetupInfo().getSpList();


           
           mMaxValue = devZoneCap.getMaxValue();
           mVolumeStep = devZoneCap.getVolumeStep();
           
           mIsAvailableMaxVolumeSetting = devZoneCap.isAvailableSetMaxVolume();
           // The volume-parameter list and default are read only when the max-volume setting is
           // available. Otherwise the list is set to null and the earlier default is left in
           // place.
           if(mIsAvailableMaxVolumeSetting){
               mMaxVolumeSettingMap = devZoneCap.getVolumeParamList();
               mMaxVolumeDefault = devZoneCap.getMaxVolumeDefault();
           }else{
               mMaxVolumeSettingMap = null;
           }
           
           // getOperation() and getQuickSelect() are dereferenced here without the null check that
           // createShortcutInfo applies in case 3.
           mMaxQuickSelectNum = devZoneCap.getOperation().getQuickSelect().getMaxQuickSelectNum();
           mSetQuickSelectPOST = devZoneCap.getOperation().getQuickSelect().isEnableSetQuickSelectPost();

           mIsAvailableSurroundMode = devZoneCap.isAvailableSurroundMode();
           mSurroundTitleName = devZoneCap.getSurroundModeName();
           mRestorerModeTitleName = devZoneCap.getRestorerModeTitleName();
           mSurroundModeGroupMap = devZoneCap.getSurroundModeGroupMap();
           
           // The amplifier fields are set only when the operation exists and is an
           // OperationAmplifier. Otherwise they keep their earlier values, which are the false and
           // null defaults on a first run.
           AbstractOperation abstractOperation = devZoneCap.getOperation().getOperation("Amplifier");
           if(abstractOperation != null && abstractOperation instanceof OperationAmplifier){
               OperationAmplifier operationAmplifier = (OperationAmplifier)abstractOperation;
               mIsAvailableAmplifier = operationAmplifier.isControl();
               mAmpVolume = operationAmplifier.getVolume(); 
               mAmpInputSource = operationAmplifier.getInputSource(); 
               mAmpMute = operationAmplifier.getMute(); 
               mIsAvailableAmpPower = operationAmplifier.isPowerControl();
               mAmpPowerType = operationAmplifier.getPowerType();
               mAmpDispName = operationAmplifier.getDispName();
           }
           
           // The outer lists are cleared before refilling so that each zone index lines up with a
           // fresh inner list again. mShortcutSurround and mDefaultShortcut are not cleared here.
           mSetupListPattern.clear();
           mShortcutSetup.clear();
           mShortcutOperation.clear();
           mShortcutQuickSelect.clear();
           mShortcutSource.clear();
           mShortcutSourceShortcut.clear();
           
           netUsbControls.clear();
           
           for(int i=0; i<mZoneCount; i++){
                   mSetupListPattern.add(new ArrayList<ShortcutInfo>());
                   mShortcutSetup.add(new ArrayList<ShortcutInfo>());
                   mShortcutOperation.add(new ArrayList<ShortcutInfo>());
                   mShortcutQuickSelect.add(new ArrayList<ShortcutInfo>());
                   mShortcutSource.add(new ArrayList<InputSourceShortcutInfo>());
                   mShortcutSourceShortcut.add(new ArrayList<ShortcutInfo>());
                   // Must follow the six add calls, because createShortcutInfo appends to
                   // mSetupListPattern.get(i) and to the category lists at index i. It receives
                   // the mModelType computed before this loop, since createModelType only runs
                   // again after the loop.
                   createShortcutList(devInfo, mModelType, i);
               
               // The source list appended to mInputSourceList here is what refactShortcutMap later
               // reads by zone index. The same capability also supplies this zone's mute, volume
               // and USB-port flags.
               DeviceZoneCapability cap = devInfo.getDeviceZoneCapability(i);
               List<DeviceInputSource.Source> sourceList = cap.getInputSource().getSourceList();
               mInputSourceList.add(sourceList);

               mIsAvailableMuteControl[i] = cap.isAvailableMute();
               mIsAvailableVolume[i] = cap.isAvailableVolume();
               mIsAvailableChangeUsbPort[i] = cap.getNetUsb().isAvailableChangeUsbPort();
           }
           // Recomputed now that mIsAvailableVolume is filled. A system with main-zone volume
           // therefore gets its system model type instead of the audio type chosen in the
           // constructor.
           createModelType();
           createShortcutListDefault();
           
           // Runs last so that the input-source shortcuts rebuilt there use the final model type.
           refactShortcutMap(mModelType);
           
    }
    
    /**
     * Rebuilds each zone's input-source list in the order of the device's source list. NETWORK,
     * SOURCE, one USB source name and AUX3 to AUX7 always get a new shortcut, which is also
     * appended to the zone's setup pattern. Named network services reuse an existing shortcut, or
     * else become a new NetUsbInfo when the capability is a NetUsb. Any other source reuses an
     * existing shortcut. Sources with nothing to reuse or create are left out.
     */
    private void refactShortcutMap(int modelType){
        List<ArrayList<InputSourceShortcutInfo>> sourceshortcutList = new ArrayList<ArrayList<InputSourceShortcutInfo>>();
        
        for(int zone=0 ; zone<mZoneCount ; zone++){
            ArrayList<ShortcutInfo> setupList = mSetupListPattern.get(zone);
            ArrayList<InputSourceShortcutInfo> sourceShortcutList_ = mShortcutSource.get(zone);
            List<DeviceInputSource.Source> sourceList = mInputSourceList.get(zone);
            
            ArrayList<InputSourceShortcutInfo> inputSourceShortcutList = new ArrayList<InputSourceShortcutInfo>();
            for(int i=0 ; i<sourceList.size(); i++){
                boolean flag = false;
                DeviceInputSource.Source source = sourceList.get(i);
                LogUtil.d("FuncName : " + source.getFuncName());
                // Routing compares case-insensitively, but the reuse loops below compare function
                // names with equals, so a case difference prevents reuse.
                if(source.getFuncName().equalsIgnoreCase("NETWORK")){
                    NetworkShortcutInfo netinfo = new NetworkShortcutInfo(devInfo, 4, source, modelType, zone, true);
                    inputSourceShortcutList.add(netinfo);
                    setupList.add(netinfo);
                    LogUtil.d("->Find!! : " + source.getDefaultName() + "(" + netinfo.getFunctionName() + ")");
                }else if(source.getFuncName().equalsIgnoreCase("SOURCE")){
                    InputSourceShortcutInfo info = new InputSourceShortcutInfo(devInfo, 4, source, modelType, zone, true);
                    inputSourceShortcutList.add(info);
                    setupList.add(info);
                    LogUtil.d("->Find!! : " + source.getDefaultName() + "(" + info.getFunctionName() + ")");
                }else if(source.getFuncName().equalsIgnoreCase("USB/iPod2")){
                    // USB/iPod2 : Add InputSourceShortcutInfo
                    InputSourceShortcutInfo info = new InputSourceShortcutInfo(devInfo, 4, source, modelType, zone, true);
                    inputSourceShortcutList.add(info);
                    setupList.add(info);
                    LogUtil.d("->Find!! : " + source.getDefaultName() + "(" + info.getFunctionName() + ")");
                }else if(source.getFuncName().equalsIgnoreCase("Internet Radio")
                        ||source.getFuncName().equalsIgnoreCase("Media Server")
                        || source.getFuncName().equalsIgnoreCase("Flickr")
                        || source.getFuncName().equalsIgnoreCase("Napster")
                        || source.getFuncName().equalsIgnoreCase("Pandora")
                        || source.getFuncName().equalsIgnoreCase("Rhapsody")
                        || source.getFuncName().equalsIgnoreCase("SiriusXM")
                        || source.getFuncName().equalsIgnoreCase("Spotify")
                        || source.getFuncName().equalsIgnoreCase("Last.fm")
                        ){
                    // Looked up before the reuse search, though it is used only when no existing
                    // shortcut matched.
                    AbstractNetUsb funcNetUsb = devInfo.getDeviceZoneCapability(zone).getNetUsb().getNetUsb(source.getFuncName());
                    // Reuse keeps the object that createShortcutInfo built, so it is not added to
                    // setupList a second time.
                    for(InputSourceShortcutInfo info : sourceShortcutList_){
                        if(info.getFunctionName().equals(source.getFuncName())){
                            inputSourceShortcutList.add(info);
                            LogUtil.d("->Remake : " + info.getFunctionName());
                            flag = true;
                            break;
                        }
                    }
                    if(!flag){
                        if(funcNetUsb instanceof NetUsb){
                            NetUsb netUsb = (NetUsb)funcNetUsb;
                            InputSourceShortcutInfo info = new NetUsbInfo(devInfo, 4, source, netUsb, modelType, zone, true);
                            inputSourceShortcutList.add(info);
                            setupList.add(info);
                            LogUtil.d("->Find!! : " + source.getDefaultName() + "(" + info.getFunctionName() + ")");
                        }
                    }
                }else if((source.getFuncName().equalsIgnoreCase("AUX3"))
                        || (source.getFuncName().equalsIgnoreCase("AUX4"))
                        || (source.getFuncName().equalsIgnoreCase("AUX5"))
                        || (source.getFuncName().equalsIgnoreCase("AUX6"))
                        || (source.getFuncName().equalsIgnoreCase("AUX7"))
                        ){
                    // Creates a new shortcut even when createShortcutInfo already made one for
                    // this source; the earlier object is not carried into the new list.
                    InputSourceShortcutInfo info = new InputSourceShortcutInfo(devInfo, 4, source, modelType, zone, true);
                    inputSourceShortcutList.add(info);
                    setupList.add(info);
                    LogUtil.d("->Remake!! : " + info.getFunctionName());
                }else {
                    // Only the first matching shortcut is taken; if none matches, this source gets
                    // no entry.
                    for(InputSourceShortcutInfo info : sourceShortcutList_){
                        if(info.getFunctionName().equals(source.getFuncName())){
                            inputSourceShortcutList.add(info);
                            LogUtil.d("->Remake : " + info.getFunctionName());
                            break;
                        }
                    }
                }
            }
            sourceshortcutList.add(inputSourceShortcutList);
        }
        
        // The old per-zone lists are discarded here, while mShortcutSourceShortcut still holds the
        // objects that createShortcutInfo built.
        mShortcutSource = sourceshortcutList;
    }
    
    /**
     * Reorders each category list by fixed name arrays, matching display names case-insensitively.
     * Each array name takes only the first matching shortcut. Shortcuts whose names are missing
     * from the array, or that repeat a name already taken, are dropped, and any size difference is
     * logged as an error. doParseXmls calls this only for API version 100 when an overlay XML was
     * merged.
     */
    private void sortShortcutLists() {
        List<ArrayList<ShortcutInfo>> shortcutSetup = new ArrayList<ArrayList<ShortcutInfo>>();
        List<ArrayList<ShortcutInfo>> shortcutOperation = new ArrayList<ArrayList<ShortcutInfo>>();
        List<ArrayList<ShortcutInfo>> shortcutQuickSelect = new ArrayList<ArrayList<ShortcutInfo>>();
        List<ArrayList<InputSourceShortcutInfo>> shortcutSource = new ArrayList<ArrayList<InputSourceShortcutInfo>>();
        List<ArrayList<ShortcutInfo>> shortcutSourceShortcut = new ArrayList<ArrayList<ShortcutInfo>>();
        
        for (int zone = 0; zone < mZoneCount; zone++) {
            ArrayList<ShortcutInfo> setup = mShortcutSetup.get(zone);
            ArrayList<ShortcutInfo> operation = mShortcutOperation.get(zone);
            ArrayList<ShortcutInfo> quickSelect = mShortcutQuickSelect.get(zone);
            ArrayList<InputSourceShortcutInfo> source = mShortcutSource.get(zone);
            ArrayList<ShortcutInfo> sourceShortcut = mShortcutSourceShortcut.get(zone);
            
            ArrayList<ShortcutInfo> setupNew = new ArrayList<ShortcutInfo>();
            ArrayList<ShortcutInfo> operationNew = new ArrayList<ShortcutInfo>();
            ArrayList<ShortcutInfo> quickSelectNew = new ArrayList<ShortcutInfo>();
            ArrayList<InputSourceShortcutInfo> sourceNew = new ArrayList<InputSourceShortcutInfo>();
            ArrayList<ShortcutInfo> sourceShortcutNew = new ArrayList<ShortcutInfo>();
            
            for (int i = 0; i < sort_array_setup.length; i++) {
                String name = sort_array_setup[i];
                for (ShortcutInfo shortcut : setup) {
                    if (shortcut.getShortcutDispName().equalsIgnoreCase(name)) {
                        setupNew.add(shortcut);
                        break;
                    }
                }
            }

            for (int i = 0; i < sort_array_operation.length; i++) {
                String name = sort_array_operation[i];
                for (ShortcutInfo shortcut : operation) {
                    if (shortcut.getShortcutDispName().equalsIgnoreCase(name)) {
                        operationNew.add(shortcut);
                        break;
                    }
                }
            }

            for (int i = 0; i < sort_array_quicksel.length; i++) {
                String name = sort_array_quicksel[i];
                for (ShortcutInfo shortcut : quickSelect) {
                    if (shortcut.getShortcutDispName().equalsIgnoreCase(name)) {
                        quickSelectNew.add(shortcut);
                        break;
                    }
                }
            }

            // The same source array orders both the input-source list and the source-shortcut
            // list, including the surround names listed in it.
            for (int i = 0; i < sort_array_source.length; i++) {
                String name = sort_array_source[i];
                for (InputSourceShortcutInfo shortcut : source) {
                    if (shortcut.getShortcutDispName().equalsIgnoreCase(name)) {
                        sourceNew.add(shortcut);
                        break;
                    }
                }
                for (ShortcutInfo shortcut : sourceShortcut) {
                    if (shortcut.getShortcutDispName().equalsIgnoreCase(name)) {
                        sourceShortcutNew.add(shortcut);
                        break;
                    }
                }
            }

            if (setup.size() != setupNew.size()) {
                LogUtil.e("ShortcutSetup sort failed! " + zone);
            }
            if (operation.size() != operationNew.size()) {
                LogUtil.e("ShortcutOperation sort failed! " + zone);
            }
            if (quickSelect.size() != quickSelectNew.size()) {
                LogUtil.e("ShortcutQuickSelect sort failed! " + zone);
            }
            if (source.size() != sourceNew.size()) {
                LogUtil.e("ShortcutSource sort failed! " + zone);
            }
            if (sourceShortcut.size() != sourceShortcutNew.size()) {
                LogUtil.e("ShortcutSourceShortcut sort failed! " + zone);
            }

            shortcutSetup.add(setupNew);
            shortcutOperation.add(operationNew);
            shortcutQuickSelect.add(quickSelectNew);
            shortcutSource.add(sourceNew);
            shortcutSourceShortcut.add(sourceShortcutNew);
        }
        
        // Surround shortcuts are shared by all zones, so they are sorted once, outside the zone
        // loop.
        List<ShortcutInfo> surround = mShortcutSurround;
        List<ShortcutInfo> surroundNew = new ArrayList<ShortcutInfo>();
        for (int i = 0; i < sort_array_surround.length; i++) {
            String name = sort_array_surround[i];
            for (ShortcutInfo shortcut : surround) {
                if (shortcut.getShortcutDispName().equalsIgnoreCase(name)) {
                    surroundNew.add(shortcut);
                    break;
                }
            }
        }
        if (surround.size() != surroundNew.size()) {
            LogUtil.e("ShortcutSurround sort failed! ");
        }
        
        // The results replace the fields as new list objects. A list reference taken from these
        // fields before this call still points to the unsorted list.
        mShortcutSetup = shortcutSetup;
        mShortcutOperation = shortcutOperation;
        mShortcutQuickSelect = shortcutQuickSelect;
        mShortcutSource = shortcutSource;
        mShortcutSourceShortcut = shortcutSourceShortcut;
        mShortcutSurround = surroundNew;
    }

    /**
     * Order for setup shortcuts by display name. sortShortcutLists removes any setup shortcut
     * whose name is not listed here.
     */
    private static final String[] sort_array_setup = {
        "M-DAX",
        "RESTORER",
        "SleepTimer",
        "Clock",
        "TONE CONTROL",
        "Speaker A/B"
        };

    private static final String[] sort_array_operation = {
        "Cursor",
        "Clock",
        "Favorites",
        "Preset1",
        "Preset2",
        "Preset3"
        };

    private static final String[] sort_array_quicksel = {
        "Quick Select1",
        "Quick Select2",
        "Quick Select3",
        "Quick Select4",
        };

    /**
     * Order for input-source and source shortcuts. It runs from SOURCE through video, audio, tuner
     * and network entries and ends with surround mode names.
     */
    private static final String[] sort_array_source = {
        "SOURCE", "BD", "DVD", "TV",
        "SAT/CBL", "SAT", "DVR", "VCR",
        "DOCK",
        "GAME", "GAME1", "GAME2",
        "V.AUX",
        "AUX", "AUX1", "AUX2", "AUX3", "AUX4(OPT)",
        "Portable In", "D.IN(USB)", "D.IN(COAXIAL)", "D.IN(OPTICAL)", "M-XPort",
        "PHONO", "CD", "CDR",
        "TUNER", "HD Radio", "SIRIUS",
        "USB/iPod", "iPod/USB",
        "NET/USB", "Favorites", "Internet Radio", "Preset1", "Preset2", "Preset3", "Media Server", "Music Server",
        "USB", "iPod", "Flickr", "Last.fm", "Napster", "Pandora", "Rhapsody",
        "DIRECT", "STEREO", "PURE DIRECT", "DOLBY DIGITAL", "DTS SURROUND", "MULTI CH STEREO", "WIDE SCREEN",
        "ROCK ARENA", "JAZZ CLUB", "CLASSIC CONCERT", "MONO MOVIE", "VIDEO GAME", "MATRIX", "VIRTUAL",
        "SUPER STADIUM", "NEURAL", "DOLBY VS", "AUTO",
    };

    /**
     * Order for the shared surround shortcut list. sortShortcutLists drops any surround shortcut
     * whose display name is not listed here.
     */
    private static final String[] sort_array_surround = {
        "DIRECT",
        "STEREO",
        "PURE DIRECT",
        "DOLBY DIGITAL",
        "DTS SURROUND",
        "MULTI CH STEREO",
        "WIDE SCREEN",
        "ROCK ARENA",
        "JAZZ CLUB",
        "CLASSIC CONCERT",
        "MONO MOVIE",
        "VIDEO GAME",
        "MATRIX",
        "VIRTUAL",
        "SUPER STADIUM",
        "NEURAL",
        "DOLBY VS",
        "AUTO",
        "MOVIE",
        "MUSIC",
        "GAME",
    };
    
    /**
     * Builds every shortcut definition of one 0-based zone and skips entries with category 0. Each
     * built shortcut, including the disabled fallback, goes into the zone's setup pattern. This is
     * in addition to any category list that createShortcutInfo added it to.
     */
    private void createShortcutList(DeviceInformation devInfo, int modelType, int zone) {
        List<DeviceShortcutControl.Shortcut> srcList;
        DeviceZoneCapability devZoneCapability = devInfo.getDeviceZoneCapability(zone);

        srcList = devZoneCapability.getShortcutList();
        LogUtil.i("Length of Shortcut List is ... " + srcList.size() + ". ");
        for (DeviceShortcutControl.Shortcut shortcutSrc : srcList) {
            if (shortcutSrc.getCategory() != 0) {
                ShortcutInfo shortcutDist = createShortcutInfo(devInfo, shortcutSrc, modelType, zone);
                mSetupListPattern.get(zone).add(shortcutDist);
            }
        }
    }
    
    /**
     * Resolves the main zone's default shortcut definitions to built shortcuts by searching the
     * main-zone setup pattern by function name and category. Unmatched definitions become
     * not-select placeholders, so each definition keeps its position.
     */
    private void createShortcutListDefault(){
        List<DeviceShortcutControl.DefaultShortcut> srcList;
        DeviceInformation devInfo2 = this.devInfo;
        DeviceZoneCapability devZoneCapability = devInfo2.getDeviceZoneCapability(RendererInfo.ZONE_NUMBER_MAIN_ZONE);
        
        List<ShortcutInfo> list = mSetupListPattern.get(RendererInfo.ZONE_NUMBER_MAIN_ZONE);

        srcList = devZoneCapability.getShortcutListDefault();
        List<ShortcutInfo> listDefault = new ArrayList<ShortcutInfo>(srcList.size());
        
        for (DeviceShortcutControl.DefaultShortcut shortcutSrc : srcList) {

            ShortcutInfo shortcutDist = null;
            
            String name = shortcutSrc.getFuncName();
            int category = shortcutSrc.getCategory();
            
            for (ShortcutInfo shortcut : list) {
                if(shortcut.getFunctionName().equalsIgnoreCase(name)
                        && shortcut.getCategory() == category){
                    shortcutDist = shortcut;
                    break;
                }
            }
            
            if(shortcutDist == null){
                shortcutDist = ShortcutInfo.getNotSelectShortcut(); 
            }
            
            listDefault.add(shortcutDist);
        }

        mDefaultShortcut.addAll(listDefault);
        
        // Pad the default shortcuts up to eight entries
        for (int i = 0; i <  8 - listDefault.size(); i++) {
            // Example: five defaults leave 8 - 5 = 3 placeholders to add, giving eight entries.
            // With eight or more defaults the loop adds nothing.
            mDefaultShortcut.add(ShortcutInfo.getNotSelectShortcut());
        }
        
    }

    // Builds the ShortcutInfo for a shortcut definition and registers it in its category list
    private ShortcutInfo createShortcutInfo(DeviceInformation devInfo, DeviceShortcutControl.Shortcut shortcutSrc, int modelType, int zone) {
        DeviceZoneCapability devZoneCapability = devInfo.getDeviceZoneCapability(zone);
        DeviceCapability devCapability = devInfo.getDeviceCapability();
        int category = shortcutSrc.getCategory();
        String defaultName = shortcutSrc.getDisplayName();
        String function = shortcutSrc.getFuncName();
        int iconId = shortcutSrc.getIconId();

        ShortcutInfo shortcutDist = null;
        // Each case that builds a shortcut sets this flag from the matching capability before
        // using it, and it becomes the enable flag passed to that shortcut.
        boolean shortcutControl = true;
        switch (category) {
        // Setup functions. Each recognised name takes its enable flag from the device or zone
        // setup info, and a missing setup info counts as disabled. An unrecognised name leaves
        // shortcutDist null, so nothing is added to mShortcutSetup and the disabled fallback at
        // the end is returned.
        case 1:
            if (function.equalsIgnoreCase("SleepTimer")) {
                shortcutControl = devCapability.hasSleepTimer();
                shortcutDist = new SleepTimerShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, shortcutControl);
            } else if (function.equalsIgnoreCase("TONE CONTROL")) {
                DeviceZoneSetupInfo setup = devZoneCapability.getSetupInfo();
                shortcutControl = (setup != null && setup.getIntValue(ElementTag.ToneControl_Control, 0) != 0);
                shortcutDist = new ToneControlShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, shortcutControl);
            } else if (function.equalsIgnoreCase("RESTORER")
                    || function.equalsIgnoreCase("M-DAX")) {
                DeviceZoneSetupInfo setup = devZoneCapability.getSetupInfo();
                shortcutControl = (setup != null && setup.getIntValue(ElementTag.Restorer_Control, 0) != 0);
                shortcutDist = new RestorerModeShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, shortcutControl);
            } else if (function.equalsIgnoreCase("Dialog Enhancer")) {
                DeviceZoneSetupInfo setup = devZoneCapability.getSetupInfo();
                shortcutControl = (setup != null) ? setup.isDialogEnhancerControl() : false;
                shortcutDist = new DialogEnhancerShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, shortcutControl);
            } else if (function.equalsIgnoreCase("Alarm")) {
                DeviceCapability.DeviceSetupInfo setup = devCapability.getDeviceSetupInfo();
                shortcutControl = (setup != null) ? setup.isAlarmEnable() : false;
                shortcutDist = new AlarmShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, shortcutControl);
            } else if (function.equalsIgnoreCase("AudioFilter")) {
                DeviceZoneSetupInfo setup = devZoneCapability.getSetupInfo();
                shortcutControl = (setup != null) ? setup.isAudioFilterControl() : false;
                shortcutDist = new AudioFilterShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, shortcutControl);
            } else if (function.equalsIgnoreCase("SpeakerAB")) {
                DeviceZoneSetupInfo setup = devZoneCapability.getSetupInfo();
                shortcutControl = (setup != null) ? setup.isAvailableSpeakerABControl() : false;
                shortcutDist = new SpeakerABShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, shortcutControl);
            }
            if (shortcutDist != null) {
                mShortcutSetup.get(zone).add(shortcutDist);
            }
            break;
        case 2:

            // Operation functions are tried at three levels in turn: the zone's operations first,
            // then device-wide operations, then favorite stations, presets and the CD operation.
            DeviceZoneOperationInfo operation = devZoneCapability.getOperation();
            AbstractOperation aOperation = operation.getOperation(function);
            if(aOperation != null){
                ElementTag tag = aOperation.getElementTag();
                if (tag == ElementTag.Cursor) {
                    OperationCursor opeCursor = (OperationCursor)aOperation;
                    shortcutDist = new CursorShortcutInfo(devInfo, shortcutSrc, opeCursor, modelType, zone, aOperation.isControl());
                    // Records the cursor type of the most recently built cursor shortcut, so with
                    // several zones the later zone's value is kept.
                    mCursorType = opeCursor.getCursorType();
                }else if(tag == ElementTag.AmplifierOperation){
                    OperationAmplifier ampOperation = (OperationAmplifier)aOperation;
                    shortcutDist = new AmplifierShortcutInfo(devInfo, shortcutSrc, ampOperation, modelType, zone, aOperation.isControl());
                } else {
                    shortcutDist = new ShortcutInfo(devInfo, shortcutSrc.getCategory(), shortcutSrc.getDisplayName(), shortcutSrc.getFuncName(), shortcutSrc.getIconId(), modelType, zone, aOperation.isControl());
                }
 
                if(shortcutDist != null){
                    mShortcutOperation.get(zone).add(shortcutDist);
                }
           }else{
               DeviceCapability devcap = devInfo.getDeviceCapability();
               AbstractOperation aOperation2 = devcap.getOperation(function);
               if(aOperation2 != null){

                   if(aOperation2.getElementTag() == ElementTag.Favorites){
                       OperationFavorite favoriteOperation = (OperationFavorite) aOperation2;
                       // A system favorite needs both the operation enabled and favorite call
                       // allowed; otherwise no operation shortcut is added.
                       if(!favoriteOperation.isControl() || !favoriteOperation.getFavoriteCall()){
                           shortcutDist = null;
                       } else{
                           shortcutDist = new SystemFavoritesShortcutInfo(devInfo, shortcutSrc, favoriteOperation, modelType, zone, aOperation2.isControl());
                       }
                   }else{
                    shortcutDist = new ShortcutInfo(devInfo, shortcutSrc.getCategory(), shortcutSrc.getDisplayName(), shortcutSrc.getFuncName(), shortcutSrc.getIconId(), modelType, zone, aOperation2.isControl());
                   }
                   if(shortcutDist != null){
                       mShortcutOperation.get(zone).add(shortcutDist);
                   }
               }else{
                   DeviceCapability deviceCapability = devInfo.getDeviceCapability();
                   FavoriteStation favoriteStation = deviceCapability.getFavoriteStation();
                   FavoriteStation.FavoriteStationInfo stationinfo = favoriteStation.getFavoriteStationInfo(function);
                   if(stationinfo != null){
                       shortcutDist = new FavoriteStationShortcutInfo(devInfo, shortcutSrc, stationinfo, modelType, zone, deviceCapability.isAvailableFavoriteStation());
                       if(shortcutDist != null){
                           mShortcutOperation.get(zone).add(shortcutDist);
                       }
                   }else{
                       shortcutDist = null;
                   }
                   //Preset
                   if (function.contains("Preset")) {
                       try {
                           // Reads the last character as the preset number, so Preset3 gives 3. A
                           // non-digit last character throws NumberFormatException, which is
                           // logged and skipped. The contains test is case-sensitive, and one name
                           // can yield both a favorite-station and a preset shortcut, each added
                           // to the list.
                           int presetIndex = Integer.parseInt(function.substring(function.length() - 1));
                           shortcutDist = new PresetShortcutInfo(devInfo, shortcutSrc, presetIndex, modelType, zone, true);
                           if(shortcutDist != null){
                               mShortcutOperation.get(zone).add(shortcutDist);
                           }
                       } catch (Exception e) {
                           LogUtil.e("Preset index read err = " + function);
                           }
                   } 
                   //CdOperation
                   if(function.equalsIgnoreCase("CD")){
                       // Looks the CD operation up on the zone's operation list by tag name. Only
                       // operation function set 2 produces a CD operation shortcut.
                       OperationCd cdOperation = (OperationCd) (operation.getCdOperation(ElementTag.CdOperation.toString()));
                       if(cdOperation != null){
                           if(cdOperation.getOpeFuncSet() == 2){
                               shortcutDist = new CdOperationShortcutInfo(devInfo, shortcutSrc, modelType, zone, cdOperation.isControl());
                               if(shortcutDist != null){
                                   mShortcutOperation.get(zone).add(shortcutDist);
                               }
                           }
                       }
                   }
               }
               
           }
            break;
        case 3:
            // A quick select shortcut is created only when the function name is a key of the quick
            // select list and that entry allows shortcut control. Its enable flag comes from the
            // overall quick select control.
            QuickSelect quickSelect = devZoneCapability.getOperation().getQuickSelect();
            if(quickSelect != null){
                boolean quickSelectControl = quickSelect.isControl();
                Map<String, QuickSelect.QuickSelectInfo> selectMap = quickSelect.getQuickSelectList();
                if (selectMap.containsKey(function)) {
                    QuickSelect.QuickSelectInfo selectInfo = selectMap.get(function);
                    if (selectInfo != null && selectInfo.getShortcutControl()) {
                        shortcutDist = new QuickSelectShortcutInfo(devInfo, shortcutSrc, selectInfo, modelType, zone, quickSelectControl);
                    }
                }
            }
            
            if(shortcutDist != null){
                mShortcutQuickSelect.get(zone).add(shortcutDist);
            }
            break;
        case 4:
            // Input sources. When the function names a known source, its related operation is
            // checked first. Otherwise the NetUsb capabilities are searched by function name
            // alone.
            Map<String, DeviceInputSource.Source> sourceMap = devZoneCapability.getInputSource().getSourceMap();
            if (sourceMap != null && sourceMap.containsKey(function)) {
                DeviceInputSource.Source source = sourceMap.get(function);
                if (source != null) {
                    // The break statements in this branch leave the whole switch, so they skip the
                    // shared add to mShortcutSourceShortcut below.
                    AbstractOperation ope = devZoneCapability.getOperation().getOperationByTag(source.getRelatedFunc());
                    if(ope != null){
                        ElementTag tag = ope.getElementTag();
                        if(tag == ElementTag.BdOperation){
                            OperationBd bdOperation = (OperationBd)ope;
                            if(bdOperation.isControl()){
                                shortcutDist = new BdShortcutInfo(devInfo, shortcutSrc, source, bdOperation, modelType, zone, bdOperation.isControl());
                            }
                        }else if(tag == ElementTag.CdOperation){
                            OperationCd cdOperation = (OperationCd)ope;
                            if(cdOperation.isControl()){
                                shortcutDist = new CdShortcutInfo(devInfo, shortcutSrc, source, cdOperation, modelType, zone, cdOperation.isControl());
                            }
                        }else if(tag == ElementTag.TunerOperation){
                            OperationTuner tunerOperation = (OperationTuner)ope;
                            if(tunerOperation.isControl()){
                                shortcutDist = new TunerShortcutInfo(devInfo, shortcutSrc, source, tunerOperation, modelType, zone, tunerOperation.isControl());
                            }
                        }else if(tag == ElementTag.DockOperation){
                            OperationDock dockOperation = (OperationDock)ope;
                            if(dockOperation.isControl()){
                                shortcutDist = new DockShortcutInfo(devInfo, shortcutSrc, source, dockOperation, modelType, zone, dockOperation.isControl());
                            }
                        }
                        if(shortcutDist != null){
                            mShortcutSource.get(zone).add((InputSourceShortcutInfo)shortcutDist);
                            mShortcutSourceShortcut.get(zone).add(shortcutDist);
                        }
                        // Reached whenever a related operation exists, even if its type is
                        // unmatched or disabled. In that case shortcutDist stays null, and the
                        // disabled fallback after the switch is returned without being added to
                        // any category list.
                        break;
                    }
                    // For version 210 or above on non-receivers, a device-wide Favorites operation
                    // can turn the source into a system favorite. If it does not, the NetUsb
                    // lookup below still runs.
                    if(mApiVersion >= 210 && !isTypeAvReceiver()){
                        DeviceCapability devcap = devInfo.getDeviceCapability();
                        AbstractOperation aOperation2 = devcap.getOperation(function);
                        if(aOperation2 != null){
           
                            if(aOperation2.getElementTag() == ElementTag.Favorites){
                                OperationFavorite favoriteOperation = (OperationFavorite) aOperation2;
                                if(!favoriteOperation.isControl() || !favoriteOperation.getFavoriteCall()){
                                    shortcutDist = null;
                                } else{
                                    shortcutDist = new SystemFavoriteInfo(devInfo, shortcutSrc, source, favoriteOperation, modelType, zone, aOperation2.isControl());
                                }
                            }
                            if(shortcutDist != null){
                                mShortcutSource.get(zone).add((InputSourceShortcutInfo)shortcutDist);
                                mShortcutSourceShortcut.get(zone).add(shortcutDist);
                                break;
                            }
                        }
                    }
                    // Records this zone's NetUsb control flag. A zone gets an entry only when one
                    // of its sources reaches this point or the branch for unknown function names.
                    DeviceZoneNetUsbInfo netUsbInfo = devZoneCapability.getNetUsb();
                    boolean isControl = netUsbInfo.isControl();
                    setNetUsbIsControl(zone, isControl);
                    // The related tag is tried first, then the function name.
                    AbstractNetUsb netUsb = netUsbInfo.getNetUsbByTag(source.getRelatedFunc());
                    if(netUsb == null){
                        netUsb = netUsbInfo.getNetUsb(function);
                    }
                    if(netUsb != null){
                        if(netUsb.getElementTag() == ElementTag.Favorites){
                            NetUsbFavorites favorites = (NetUsbFavorites)netUsb;
                            if(favorites.isControl()){
                                shortcutDist = new FavoritesInfo(devInfo, shortcutSrc, source , favorites, modelType, zone, favorites.isControl());
                            }
                        }else{
                            if(netUsb instanceof NetUsb){
                                NetUsb usb = (NetUsb)netUsb;
                                shortcutDist = new NetUsbInfo(devInfo, shortcutSrc, source, usb, modelType, zone, usb.isControl());
                            }
                        }
                        if(shortcutDist != null){
                                mShortcutSource.get(zone).add((InputSourceShortcutInfo)shortcutDist);
                                mShortcutSourceShortcut.get(zone).add(shortcutDist);
                        }
                        // Leaves the switch even when a disabled favorites entry left shortcutDist
                        // null.
                        break;
                    }
                    // A source tied to the NetUsb tag but without its own NetUsb entry becomes a
                    // generic network shortcut.
                    if(source.getRelatedFunc().equalsIgnoreCase(ElementTag.NetUsb.name())){
                        shortcutDist = new NetworkShortcutInfo(devInfo, shortcutSrc, source, modelType, zone, isControl);
                        if(shortcutDist != null){
                            mShortcutSource.get(zone).add((InputSourceShortcutInfo)shortcutDist);
                            mShortcutSourceShortcut.get(zone).add(shortcutDist);
                        }
                        break;
                    }
                    // A plain source is always enabled and is added to the input-source list here.
                    // It reaches mShortcutSourceShortcut through the shared add after these
                    // blocks.
                    shortcutDist = new InputSourceShortcutInfo(devInfo, shortcutSrc, source, modelType, zone, true);
                    mShortcutSource.get(zone).add((InputSourceShortcutInfo)shortcutDist);
                }
            }else{
                // Function names outside the source map can still be favorites or NetUsb entries.
                // These go only into mShortcutSourceShortcut, not into mShortcutSource.
                DeviceZoneNetUsbInfo netUsbInfo = devZoneCapability.getNetUsb();
                boolean isControl = netUsbInfo.isControl();
                setNetUsbIsControl(zone, isControl);

                AbstractNetUsb netUsb = netUsbInfo.getNetUsb(function);
                if(netUsb != null){
                    if(netUsb.getElementTag() == ElementTag.Favorites){
                        NetUsbFavorites favorites = (NetUsbFavorites)netUsb;
                        if(favorites.isControl()){
                            shortcutDist = new FavoritesShortcutInfo(devInfo, shortcutSrc, favorites, modelType, zone, favorites.isControl());
                        }
                    }else{
                        if(netUsb instanceof NetUsb){
                            NetUsb usb = (NetUsb)netUsb;
                            shortcutDist = new NetUsbInfo(devInfo, shortcutSrc, usb, modelType, zone, usb.isControl());
                        }
                    }
                }
            }

            // On this path a shortcut is always added to mShortcutSourceShortcut, falling back to
            // a disabled ShortcutInfo when nothing was built.
            if(shortcutDist == null){
                shortcutDist = new ShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, false);
            }
            
            if(shortcutDist != null){
                mShortcutSourceShortcut.get(zone).add(shortcutDist);
            }
            break;
        case 5:
            
            // Surround shortcuts exist only for the main zone; other zones fall through to the
            // disabled fallback.
            if (zone != RendererInfo.ZONE_NUMBER_MAIN_ZONE) {
                break;
            }

            DeviceSurroundMode surroundMode = devInfo.getDeviceZoneCapability(zone).getSurroundMode();
            // A function found in the mode map becomes a surround shortcut that carries its group
            // name. Otherwise a generic surround shortcut is made, enabled only when surround mode
            // is available.
            if (surroundMode != null && surroundMode.isAvailableSurroundMode()) {
                Map<String, DeviceSurroundMode.ModeInfo> surroundModeInfoMap = surroundMode.getSurroundModeInfoMap();
                if(surroundModeInfoMap.containsKey(function)){
                    DeviceSurroundMode.ModeInfo modeInfo = surroundModeInfoMap.get(function);
                    if(modeInfo != null){
                        String iconIdSurround = modeInfo.getIconId();
                        if(iconIdSurround == null || iconIdSurround.equalsIgnoreCase("")){
                            iconId = 212;
                        }
                        
                        String groupName = modeInfo.getGroupName();
                        shortcutDist = new SurroundModeShortcutInfo(devInfo, shortcutSrc, modeInfo.getName(), modelType, zone, groupName, surroundMode.isAvailableSurroundMode());
                    }
                }
            }

            if(shortcutDist == null){
                shortcutDist = new SurroundModeShortcutInfo(devInfo, defaultName, function, iconId, modelType, zone, surroundMode != null && surroundMode.isAvailableSurroundMode());
            }

            mShortcutSurround.add(shortcutDist);
            break;
        default:
            break;
        }

        // Makes the return value non-null, so createShortcutList can add the result without
        // checking.
        if(shortcutDist == null){
            shortcutDist = new ShortcutInfo(devInfo, category, defaultName, function, iconId, modelType, zone, false);
        }
        
        LogUtil.d("instance ="+shortcutDist.getClass().getSimpleName()+", funcname ="+function +", distpname="+defaultName);

        return shortcutDist;
    }
    
    
    /**
     * Parses device information only once. devInfo is assigned before the version branches, so a
     * later call skips parsing even when no branch filled it; rejected information resets it so
     * a later call parses again. The source is chosen by API version:
     * 100 uses local base XML with model and delivery overlays, 999 uses demo XML, and 200 or
     * above uses the XML string given to the constructor.
     */
    public void doParseXmls(Context context) throws IOException {

        if (devInfo == null) {
            LogUtil.v(String.format("start parse model=%s delivery=%d apiver=%d", mModelName, mInducing, mApiVersion));
            devInfo = new DeviceInformation();
            // A version-100 object exists only when it was built with hasDetail false, because the
            // constructor rewrites a detailed 100 to 0. In that case mModelName is still null from
            // the constructor.
            if(mApiVersion == 100){
                LogUtil.d("Loading from local XML ...... ");
                InputStream is = null;

                is = StaticDeviceXML.getInstance().getBaseXml(mModelName, context);
                if (is != null) {
                    devInfo.makeInformation(is, "UTF-8");
                    is.close();
                }
                
                // Sorting is needed only when at least one overlay was merged into the base
                // information. getInducing normalises the region before the delivery overlay is
                // chosen.
                boolean isNeedSort = false;
                
                is = StaticDeviceXML.getInstance().getModelDependXml(mModelName, context);
                if (is != null) {
                    devInfo.mergeInformation(is, "UTF-8");
                    is.close();
                    isNeedSort = true;
                }

                is = StaticDeviceXML.getInstance().getDeliveryDependXml(mModelName, getInducing(), context);
                if (is != null) {
                    devInfo.mergeInformation(is, "UTF-8");
                    is.close();
                    isNeedSort = true;
                }
                
                // initialize must run before sortShortcutLists, which reorders the lists that
                // initialize built.
                initialize();
                if (isNeedSort) {
                    sortShortcutLists();
                }
            } else if(mApiVersion == 999){
                LogUtil.d("Loading from demo XML ...... ");
                // Demo devices load only the base XML, with no overlays and no sorting.
                InputStream is = StaticDeviceXML.getInstance().getBaseXml(mModelName, context);
                if (is != null) {
                    devInfo.makeInformation(is, "UTF-8");
                    is.close();
                }
                initialize();
            } else if(mApiVersion >= 200){
                LogUtil.d("Loading from DeviceInformation XML ...... ");
                InputStream is = null;
                try {
                  is = new ByteArrayInputStream(mDeviceInfoXml.getBytes("UTF-8"));
              } catch (UnsupportedEncodingException e1) {
                  e1.printStackTrace();
                  return;
              }
              if (is != null) {
                  // The input is the XML text given to the constructor, encoded as UTF-8, so
                  // mDeviceInfoXml must be non-null.
                  boolean isMade = devInfo.makeInformation(is, "UTF-8");
                  is.close();
                  // A rejected document resets devInfo, so the next doParseXmls or
                  // getReloadDeviceInfo call parses again. getReloadDeviceInfo catches the
                  // resulting IOException and returns false.
                  if (!isMade) {
                      devInfo = null;
                      throw new IOException("device information rejected");
                  }
              }
              initialize();
            }else{
                // Any other version, including 0 from a detailed version-100 device, loads nothing
                // and skips the command map call below.
                return;
            }
        }
        // This check sits outside the devInfo null check, so for these versions
        // makeCurrentDeviceFuncMap is called on every call, not only on the call that parsed.
        if(mApiVersion == 100 
                || mApiVersion == 999
                || mApiVersion >= 200
                ){
            CommandExchange.makeCurrentDeviceFuncMap(this);
        }
    }

}
