/*
 * Models one remote-control shortcut and owns the static tables that turn its icon id into
 * drawable resource ids and its raw names into localized string resource ids. Java runs the static
 * initializers in textual order: the action-type, big-image, normal-image and display-name maps
 * are filled first, and only then are the three shared instances (the not-selected entry, the
 * SOURCE entry and an AirPlayShortcutInfo) built, because the constructor reads those maps. Each
 * construction stores its arguments, resolves both image ids through createImageId and picks the
 * action type from the function name. Subclasses can later change the icon, display name, action
 * type and control type through the protected setters. Callers turn the stored display name into
 * UI text with exchangeDispName or the static getExchangedDispName, which fall back to the raw
 * name when no mapping exists.
 */
package com.zendanor.remoteapp.service.shortcutinfo;

import android.content.Context;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.AirPlayShortcutInfo;

import java.util.HashMap;

/**
 * Instances are mutable value holders. The constructor fills every field, and afterwards only the
 * protected setters and the package-private setNo change them. The lookup tables are private and
 * static, and are filled once during class initialization; no code in this class removes entries,
 * so after loading they act as fixed tables shared by every instance.
 */
public class ShortcutInfo {

    /**
     * Maps an exact, case-sensitive function name to an ACTION_* value; any name absent from it
     * makes the constructor fall back to ACTION_INPUT_SOURCE. It must be filled before any
     * instance is built, which holds because its initializer and filling block come ahead of the
     * static blocks that create sNotSelect and sSource.
     */
    private static final HashMap<String, Integer> sActionTypeMap = new HashMap<String, Integer>();
    /**
     * Shared placeholder built in a static block with function name "NONE" and icon
     * ICON_ID_999_NOT_SELECTED. getNotSelectShortcut hands out this single instance, so a change
     * made through its setters is seen by every holder.
     */
    private static ShortcutInfo sNotSelect;
    /**
     * Shared instance whose display and function names are both SOURCE. isSourceShortcut returns
     * true for it, and getSourceShortcut returns this same object on every call.
     */
    private static ShortcutInfo sSource;
    /**
     * Read only by hasJumpDirect; it starts false and no code in this class assigns it again.
     */
    private boolean mDirectJump = false;
    /**
     * Set only by the constructor and read by isEnable; both shared placeholders pass true.
     */
    private boolean mEnable;
    /**
     * One of the CATEGORY_* values, stored as given with no range check.
     */
    private int mCategory;
    /**
     * Stored as given and exposed only through the protected getModelType, so only subclasses and
     * this package can read it.
     */
    private int mModelType;
    /**
     * Derived in the constructor from sActionTypeMap by function name, and replaceable afterwards
     * through setActionType.
     */
    private int mActionType;
    /**
     * Always CONTROL_NONE right after construction; only setControlType changes it.
     */
    private int mControlType;
    /**
     * Set to -1 when the eight-argument constructor is used; setNo can renumber it later.
     */
    private int mGroupNo;
    /**
     * Raw display key rather than user-facing text. exchangeDispName translates it through
     * sDispNameStringIdMap, while getShortcutDispName returns it unchanged except for lid-off
     * targets.
     */
    private String mShortcutDispName;
    /**
     * Drives three decisions: the action-type lookup (exact case), the lid-off check in
     * getShortcutDispName and the SOURCE check in isSourceShortcut (both case-insensitive). It may
     * be null; the lookup then misses and both checks return false.
     */
    private String mFuncName;
    /**
     * The raw icon id last passed to createImageId. mBigImageId and mNormalImageId are always
     * derived from it together, so set it only through createImageId or setIconId to keep the
     * three values in step.
     */
    private int mIconId;
    /**
     * Drawable id from sBigImageIdMap. It is R.drawable.icon when the icon id has no entry, and 0
     * for the explicit not-selected and source-default entries.
     */
    private int mBigImageId;
    /**
     * Follows the same rule as mBigImageId but is resolved through sNormalImageIdMap. The two can
     * differ for one icon id when only one table holds that id.
     */
    private int mNormalImageId;

    // ShortcutアイコンID定義.
    public final static int ICON_ID_000_SOURCE_DEFAULT = 0;
    /**
     * Ids 0 through 59 index both image tables. 56 and 57 are not defined, so an icon id of 56
     * reaches createImageId's fallback and gets R.drawable.icon for both sizes.
     */
    public final static int ICON_ID_001_BD = 1;
    public final static int ICON_ID_002_DVD = 2;
    public final static int ICON_ID_003_TV = 3;
    public final static int ICON_ID_004_SAT_CBL = 4;
    public final static int ICON_ID_005_DVR = 5;
    public final static int ICON_ID_006_VCR = 6;
    public final static int ICON_ID_007_DOCK = 7;
    public final static int ICON_ID_008_GAME = 8;
    public final static int ICON_ID_009_V_AUX = 9;
    public final static int ICON_ID_010_AUX = 10;
    public final static int ICON_ID_011_PORTABLE_IN = 11;
    public final static int ICON_ID_012_D_IN_USB = 12;
    public final static int ICON_ID_013_D_IN_COAXIAL = 13;
    public final static int ICON_ID_014_D_IN_OPTICAL = 14;
    public final static int ICON_ID_015_M_XPORT = 15;
    public final static int ICON_ID_016_PHONO = 16;
    public final static int ICON_ID_017_CD = 17;
    public final static int ICON_ID_018_CDR = 18;
    public final static int ICON_ID_019_TUNER = 19;
    public final static int ICON_ID_020_HD_RADIO = 20;
    public final static int ICON_ID_021_SIRIUS = 21;
    public final static int ICON_ID_022_USB_IPOD = 22;
    public final static int ICON_ID_023_NETWORK = 23;
    public final static int ICON_ID_024_NET_USB = 24;
    public final static int ICON_ID_025_SERVER = 25;
    public final static int ICON_ID_026_INTERNET_RADIO = 26;
    public final static int ICON_ID_027_USB = 27;
    public final static int ICON_ID_028_IPOD = 28;
    public final static int ICON_ID_029_FLICKR = 29;
    public final static int ICON_ID_030_LAST_FM = 30;
    public final static int ICON_ID_031_RHAPSODY = 31;
    public final static int ICON_ID_032_PANDORA = 32;
    public final static int ICON_ID_033_NAPSTER = 33;
    public final static int ICON_ID_034_FAVORITES_NET_USB = 34;
    public final static int ICON_ID_035_SIRIUS_XM = 35;
    public final static int ICON_ID_036_SPOTIFY = 36;
    public final static int ICON_ID_037_PC = 37;
    public final static int ICON_ID_038_BLU_RAY_DVD = 38;
    public final static int ICON_ID_039_QPLAY = 39;
    public final static int ICON_ID_040_GAME1 = 40;
    public final static int ICON_ID_041_GAME2 = 41;
    public final static int ICON_ID_042_AUX1 = 42;
    public final static int ICON_ID_043_AUX2 = 43;
    public final static int ICON_ID_044_AUX3 = 44;
    public final static int ICON_ID_045_AUX4 = 45;
    public final static int ICON_ID_046_MEDIA_PLAYER = 46;
    public final static int ICON_ID_047_AUX_SYSTEM = 47;
    public final static int ICON_ID_048_AUX1_SYSTEM = 48;
    public final static int ICON_ID_049_AUX2_SYSTEM = 49;
    public final static int ICON_ID_050_AUX3_SYSTEM = 50;
    public final static int ICON_ID_051_AUX4_SYSTEM = 51;
    public final static int ICON_ID_052_AUX5 = 52;
    public final static int ICON_ID_053_AUX6 = 53;
    public final static int ICON_ID_054_AUX7 = 54;
    public final static int ICON_ID_055_SPOTIFYCONNECT = 55;
    public final static int ICON_ID_058_DVD_BLU_RAY = 58;
    public final static int ICON_ID_059_BLUETOOTH = 59;
    /**
     * Ids from 101 upward form a separate band. Ids 102 to 105 and 116, and many of the 200s, map
     * to the generic R.drawable.icon in both tables rather than to a dedicated drawable.
     */
    public final static int ICON_ID_101_CLOCK = 101;
    public final static int ICON_ID_102_ALL_ZONE_POWER_ON = 102;
    public final static int ICON_ID_103_ALL_ZONE_POWER_OFF = 103;
    public final static int ICON_ID_104_ALL_ZONE_MUTE_ON = 104;
    public final static int ICON_ID_105_ALL_ZONE_MUTE_OFF = 105;
    public final static int ICON_ID_106_FAVORITES = 106;
    public final static int ICON_ID_107_FAVORITES_STATION1 = 107;
    public final static int ICON_ID_108_FAVORITES_STATION2 = 108;
    public final static int ICON_ID_109_FAVORITES_STATION3 = 109;
    public final static int ICON_ID_110_CURSOR = 110;
    public final static int ICON_ID_111_QUICK_SELECT = 111;
    public final static int ICON_ID_112_TUNER_OPERATION = 112;
    public final static int ICON_ID_113_BD_OPERATION = 113;
    public final static int ICON_ID_114_CD_OPERATION = 114;
    public final static int ICON_ID_115_DOCK_OPERATION = 115;
    public final static int ICON_ID_116_PARTY_ZONE = 116;
    public final static int ICON_ID_117_PRESET = 117;
    public final static int ICON_ID_118_FAVORITES_STATION4 = 118;
    public final static int ICON_ID_119_AMPLIFIER = 119;
    public final static int ICON_ID_201_LANGUAGE = 201;
    public final static int ICON_ID_202_NETLINK = 202;
    public final static int ICON_ID_203_CLOCK_ADJUST = 203;
    public final static int ICON_ID_204_SLEEP_TIMER = 204;
    public final static int ICON_ID_205_WAKEUP_TIMER = 205;
    public final static int ICON_ID_206_PARTY_MODE = 206;
    public final static int ICON_ID_207_BATTERY_MODE = 207;
    public final static int ICON_ID_208_DEVICE_COLOR = 208;
    public final static int ICON_ID_210_RESTORER = 210;
    public final static int ICON_ID_211_TONE_CONTROL = 211;
    public final static int ICON_ID_212_SURROUND_TYPE1 = 212;
    public final static int ICON_ID_213_SURROUND_TYPE2 = 213;
    public final static int ICON_ID_214_SURROUND_TYPE3 = 214;
    public final static int ICON_ID_215_SURROUND_TYPE4 = 215;
    public final static int ICON_ID_216_RESTORER_TYPE1 = 216;
    public final static int ICON_ID_217_RESTORER_TYPE2 = 217;
    public final static int ICON_ID_218_RESTORER_TYPE3 = 218;
    public final static int ICON_ID_219_RESTORER_TYPE4 = 219;
    public final static int ICON_ID_220_SURROUND_MOVIE = 220;
    public final static int ICON_ID_221_SURROUND_MUSIC = 221;
    public final static int ICON_ID_222_SURROUND_GAME = 222;
    public final static int ICON_ID_223_SURROUND_PURE = 223;
    public final static int ICON_ID_224_SURROUND_TYPE5 = 224;
    public final static int ICON_ID_225_SURROUND_TYPE6 = 225;
    public final static int ICON_ID_226_SURROUND_TYPE7 = 226;
    public final static int ICON_ID_229_SPEAKERAB = 229;
    public final static int ICON_ID_240_DIALOGENHANCER = 240;
    public final static int ICON_ID_250_ALARM = 250;
    public final static int ICON_ID_251_AUDIOFILTER = 251;
    public final static int ICON_ID_252_HIFI_CD = 252;
    /**
     * Mapped to 0 in both image tables, so an unselected slot carries image id 0, unlike an
     * unknown id, which gets R.drawable.icon.
     */
    public final static int ICON_ID_999_NOT_SELECTED = 999;
    /**
     * Integer.MIN_VALUE cannot clash with any of the non-negative ids above. Its image entries are
     * added at the end of the display-name static block, after both image tables have been filled.
     */
    public final static int ICON_ID_XXX_LID_OFF = Integer.MIN_VALUE;

    // Shortcut属性定義.
    public final static int ACTION_INPUT_SOURCE = 0; // Decide the target to which it shifts when a shortuct is touched.
    /**
     * ACTION_INPUT_SOURCE is also the constructor's fallback for any function name missing from
     * sActionTypeMap. Of these action values, only ACTION_INPUT_SOURCE_CHANGE_VIEW, ACTION_CLOCK
     * and ACTION_OTHER come out of that map; every other value has to be assigned later through
     * setActionType.
     */
    public final static int ACTION_INPUT_SOURCE_CHANGE_VIEW = 1;
    public final static int ACTION_SELECT_SURROUND_MODE = 2;
    public final static int ACTION_QUICK_SELECT = 3;
    public final static int ACTION_SLEEP_TIMER = 4;
    public final static int ACTION_TONE = 5;
    public final static int ACTION_CURSOR = 6;
    public final static int ACTION_CLOCK = 7;
    public final static int ACTION_MDAX = 8;
    public final static int ACTION_RESTORER = 9;
    public final static int ACTION_FAVORITE_STATION = 10;
    public final static int ACTION_OTHER = 11;
    public final static int ACTION_PRESET = 12;
    /**
     * Value 13 is skipped; the action values run from 0 to 21 with that one gap.
     */
    public final static int ACTION_ALARM = 14;
    public final static int ACTION_DIALOG_ENHANCER = 15;
    public final static int ACTION_SYSTEM_FAVORITE = 16;
    public final static int ACTION_AMPLIFIER = 17;
    public final static int ACTION_AUDIOFILTER = 18;
    public final static int ACTION_CD = 19;
    public final static int ACTION_SPEAKERAB = 20;
    public final static int ACTION_OPENAPP = 21;

    /**
     * Control types run from 0 to 11 without gaps. Every instance starts at CONTROL_NONE, and only
     * setControlType assigns another value.
     */
    public final static int CONTROL_NONE = 0;
    public final static int CONTROL_CD = 1;
    public final static int CONTROL_BD = 2;
    public final static int CONTROL_TUNER = 3;
    public final static int CONTROL_TUNER_XM = 4;
    public final static int CONTROL_TUNER_HD_RADIO = 5;
    public final static int CONTROL_TUNER_SIRIUS = 6;
    public final static int CONTROL_TONE = 7;
    // for Dock Operation
    public final static int CONTROL_DOCK = 8;
    public final static int CONTROL_NET_USB = 9;
    public final static int CONTROL_CONTENT_PLAYER = 10;
    public final static int CONTROL_OPENAPP = 11;

    // Category分類.
    public static final int CATEGORY_NOT_USED = 0;
    /**
     * Category values run from 0 to 5. Both shared placeholders use CATEGORY_NOT_USED (0) and pass
     * the same constant as their model type.
     */
    public static final int CATEGORY_SETUP = 1;
    public static final int CATEGORY_OPERATION = 2;
    public static final int CATEGORY_QUICKSELECT = 3;
    public static final int CATEGORY_SOURCE = 4;
    public static final int CATEGORY_SURROUND_MODE = 5;

    // Function名定義.
    public final static String BLANK = "";
    /**
     * The string constants below double as lookup keys. A few feed sActionTypeMap, many feed
     * sDispNameStringIdMap, and SOURCE and LID_OFF_TARGET are compared case-insensitively against
     * the function name. The maps match only exact case, so several spellings of one name, such as
     * TONE_CONTROL and TONE_CONTROL_2, are declared and registered separately.
     */
    public final static String NONE = "NONE";
    /**
     * Matched case-insensitively in getShortcutDispName, so "lid_off_target" also triggers the
     * fixed "Online Service" name. As a sDispNameStringIdMap key, though, it matches only in this
     * exact case.
     */
    public final static String LID_OFF_TARGET = "LID_OFF_TARGET";
    /**
     * Holds the same text that getShortcutDispName returns as a literal for lid-off targets.
     */
    public final static String ONLINE_SERVICE = "Online Service";
    public final static String SOURCE = "SOURCE";
    public final static String BD = "BD";
    public final static String BD_OPERATION = "BD OPERATION";
    public final static String DVD = "DVD";
    public final static String TV = "TV";
    public final static String TV_AUDIO = "TV AUDIO";
    public final static String SAT_CBL = "SAT/CBL";
    public final static String CBL_SAT = "CBL/SAT";
    public final static String SAT = "SAT";
    public final static String DVR = "DVR";
    public final static String VCR = "VCR";
    public final static String DOCK = "DOCK";
    public final static String GAME = "GAME";
    public final static String GAME1 = "GAME1";
    public final static String GAME2 = "GAME2";
    public final static String ANALOG_IN_1 = "Analog In 1";
    public final static String ANALOG_IN_2 = "Analog In 2";
    public final static String DIGITAL_IN = "Digital In";
    public final static String VAUX = "V.AUX";
    public final static String AUX = "AUX";
    public final static String AUX1 = "AUX1";
    public final static String AUX1_A = "AUX1_A";
    public final static String AUX1_B = "AUX1_B";
    public final static String AUX2 = "AUX2";
    public final static String AUX2_B = "AUX2_B";
    public final static String AUX2_C = "AUX2_C";
    public final static String AUX3 = "AUX3";
    public final static String AUX3_C = "AUX3_C";
    public final static String AUX3_D = "AUX3_D";
    public final static String AUX4_OPT = "AUX4(OPT)";
    public final static String AUX4 = "AUX4";
    public final static String AUX5 = "AUX5";
    public final static String AUX6 = "AUX6";
    public final static String AUX7 = "AUX7";
    public final static String DIN_USB = "D.IN(USB)";
    public final static String DIN_OPTICAL = "D.IN(OPTICAL)";
    public final static String DIN_COAXIAL = "D.IN(COAXIAL)";
    public final static String MXPORT = "M-XPort";
    public static final String PORTABLE_IN = "Portable In";
    public final static String PHONO = "PHONO";
    public final static String CDR = "CDR";
    public final static String CD = "CD";
    public final static String CD_OPERATION = "CD OPERATION";
    public final static String TUNER = "TUNER";
    public final static String TUNER_2 = "Tuner";
    public final static String HD_RADIO = "HD Radio";
    public final static String SIRIUS = "SIRIUS";
    public final static String SIRIUS_XM = "SiriusXM";
    public final static String SIRIUS_XMFUNCTION = "SIRIUSXM";
    public final static String USB_IPOD = "USB/iPod";
    public final static String IPOD_USB = "iPod/USB";
    public final static String NET_USB = "Net/USB";
    public final static String NETWORK = "NETWORK";
    public final static String INTERNET_RADIO = "Internet Radio";
    public final static String IPOD = "iPod";
    public final static String FAVORITES = "Favorites";
    public final static String USB = "USB";
    /**
     * Has the same value as USB, so both constants hit the single "USB" entry in
     * sDispNameStringIdMap.
     */
    public final static String USB2 = "USB";
    public final static String USB_DNP = "USB-DNP";
    public final static String BLU_RAY_DVD = "Blu-ray/DVD";
    public final static String DVD_BLU_RAY = "DVD/Blu-ray";
    public final static String BLUETOOTH = "Bluetooth";
    public final static String QPlay = "QPlay";
    public final static String AIRPLAY = "AirPlay";
    public final static String PC = "PC";
    public final static String MEDIA_PLAYER = "MEDIA PLAYER";
    public final static String MEDIA_SERVER = "Media Server";
    public final static String MUSIC_SERVER = "Music Server";
    public final static String FLICKR = "Flickr";
    public final static String LAST_FM = "Last.fm";
    public final static String NAPSTER = "Napster";
    public final static String PANDORA = "Pandora";
    public final static String RHAPSODY = "Rhapsody";
    public final static String SPOTIFY = "Spotify";
    public final static String SPOTIFYCONNECT = "SpotifyConnect";

    public final static String CLOCK = "Clock";
    public final static String FAVORITE_STATION1 = "Favorite Station1";
    public final static String FAVORITE_STATION2 = "Favorite Station2";
    public final static String FAVORITE_STATION3 = "Favorite Station3";
    public final static String FAVORITE_STATION4 = "Favorite Station4";
    public final static String CURSOR = "Cursor";
    public final static String QUICK_SELECT1 = "Quick Select1";
    public final static String QUICK_SELECT2 = "Quick Select2";
    public final static String QUICK_SELECT3 = "Quick Select3";
    public final static String QUICK_SELECT4 = "Quick Select4";
    public final static String QUICKSELECT1 = "QuickSelect1";
    public final static String QUICKSELECT2 = "QuickSelect2";
    public final static String QUICKSELECT3 = "QuickSelect3";
    public final static String QUICKSELECT4 = "QuickSelect4";
    public final static String SMART_SELECT1 = "Smart Select1";
    public final static String SMART_SELECT2 = "Smart Select2";
    public final static String SMART_SELECT3 = "Smart Select3";
    public final static String SMART_SELECT4 = "Smart Select4";
    public final static String SMARTSELECT1 = "SmartSelect1";
    public final static String SMARTSELECT2 = "SmartSelect2";
    public final static String SMARTSELECT3 = "SmartSelect3";
    public final static String SMARTSELECT4 = "SmartSelect4";
    public final static String PRESET1 = "Preset1";
    public final static String PRESET2 = "Preset2";
    public final static String PRESET3 = "Preset3";
    public final static String AMPLIFIER = "Amplifier";
    public final static String SLEEP_TIMER = "Sleep Timer";
    public final static String SLEEPTIMER = "SleepTimer";
    public final static String RESTORER = "RESTORER";
    public final static String RESTORER_2 = "Restorer";
    public final static String TONE_CONTROL = "TONE CONTROL";
    public final static String TONE_CONTROL_2 = "Tone Control";
    public final static String MDAX = "M-DAX";

    public final static String DIALOG_ENHANCER = "Dialog Enhancer";
    public final static String ALARM = "Alarm";
    public final static String AUDIOFILTER = "AudioFilter";
    /**
     * Maps to its own string resource, wd_filter, which is separate from the wd_audiofilter entry
     * keyed by AUDIOFILTER's text.
     */
    public final static String Filter = "Filter";
    public final static String SPEAKERAB = "SpeakerAB";
    public final static String SPEAKER_A_B = "Speaker A/B";

    public static final String MUSIC = "MUSIC";
    public static final String MOVIE = "MOVIE";
    public static final String PURE = "PURE";
    public static final String PURE_DIRECT = "PURE DIRECT";
    public static final String DIRECT = "DIRECT";
    public static final String DOLBY_VS = "DOLBY VS";
    public static final String DOLBY_DIGITAL = "DOLBY DIGITAL";
    /**
     * Case-differing twin of DOLBY_DIGITAL. The two are separate map keys and resolve to different
     * resources, wd_dolby_digital and wd_dolby_digital_s.
     */
    public static final String Dolby_Digital = "Dolby Digital";
    public static final String DTS_SURROUND = "DTS SURROUND";
    public static final String DTS_Surround = "DTS Surround";
    public static final String MULTI_CH_STEREO = "MULTI CH STEREO";
    public static final String NEURAL = "NEURAL";
    public static final String WIDE_SCREEN = "WIDE SCREEN";
    public static final String SUPER_STADIUM = "SUPER STADIUM";
    public static final String ROCK_ARENA = "ROCK ARENA";
    public static final String JAZZ_CLUB = "JAZZ CLUB";
    public static final String CLASSIC_CONCERT = "CLASSIC CONCERT";
    public static final String MONO_MOVIE = "MONO MOVIE";
    public static final String VIDEO_GAME = "VIDEO GAME";
    public static final String STEREO = "STEREO";
    public static final String MATRIX = "MATRIX";
    public static final String VIRTUAL = "VIRTUAL";
    public static final String AUTO = "AUTO";
    /**
     * Keyed in both sActionTypeMap, where it gives ACTION_OTHER, and sDispNameStringIdMap, where
     * it gives wd_set_to_default.
     */
    public static final String DEFAULT = "DEFAULT";

    // Action Type用定義.
    static {
        // The literal keys equal BLANK, NONE, DEFAULT, CLOCK and DOCK. sActionTypeMap is created
        // by its field initializer at the top of the class, so it already exists when this block
        // runs. Example: function name "Clock" gives ACTION_CLOCK, while "CLOCK" misses and falls
        // back to ACTION_INPUT_SOURCE.
        sActionTypeMap.put("", ACTION_OTHER);
        sActionTypeMap.put("NONE", ACTION_OTHER);
        sActionTypeMap.put("DEFAULT", ACTION_OTHER);
        sActionTypeMap.put("Clock", ACTION_CLOCK);
        // DOCK is the only key here that yields ACTION_INPUT_SOURCE_CHANGE_VIEW.
        sActionTypeMap.put("DOCK", ACTION_INPUT_SOURCE_CHANGE_VIEW);
    }

    // ShortcutアイコンIDとイメージIDの対応表(Big Size)
    private final static HashMap<Integer, Integer> sBigImageIdMap = new HashMap<Integer, Integer>();

    static {
        // Explicit 0 entries separate "show nothing" from an unknown id. containsKey is true for
        // these ids, so createImageId stores 0 instead of the R.drawable.icon fallback.
        sBigImageIdMap.put(ICON_ID_999_NOT_SELECTED, 0);

        sBigImageIdMap.put(ICON_ID_000_SOURCE_DEFAULT, 0);
        sBigImageIdMap.put(ICON_ID_001_BD, R.drawable.select_icon_big_bd);
        sBigImageIdMap.put(ICON_ID_002_DVD, R.drawable.select_icon_big_dvd);
        sBigImageIdMap.put(ICON_ID_003_TV, R.drawable.select_icon_big_tv);
        sBigImageIdMap.put(ICON_ID_004_SAT_CBL, R.drawable.select_icon_big_sat);
        sBigImageIdMap.put(ICON_ID_005_DVR, R.drawable.select_icon_big_dvr);
        // Several ids share one drawable: VCR shares with DVR, AUX with V_AUX, and portable,
        // coaxial and the system AUX ids share the cable image. An image id alone therefore cannot
        // be traced back to a single icon id.
        sBigImageIdMap.put(ICON_ID_006_VCR, R.drawable.select_icon_big_dvr);
        sBigImageIdMap.put(ICON_ID_007_DOCK, R.drawable.select_icon_big_dock);
        sBigImageIdMap.put(ICON_ID_008_GAME, R.drawable.select_icon_big_game);
        sBigImageIdMap.put(ICON_ID_009_V_AUX, R.drawable.select_icon_big_vaux);
        sBigImageIdMap.put(ICON_ID_010_AUX, R.drawable.select_icon_big_vaux);
        sBigImageIdMap.put(ICON_ID_011_PORTABLE_IN, R.drawable.select_icon_big_cable);
        sBigImageIdMap.put(ICON_ID_012_D_IN_USB, R.drawable.select_icon_big_usb);
        sBigImageIdMap.put(ICON_ID_013_D_IN_COAXIAL, R.drawable.select_icon_big_cable);
        sBigImageIdMap.put(ICON_ID_014_D_IN_OPTICAL, R.drawable.select_icon_big_dinoptical);
        sBigImageIdMap.put(ICON_ID_015_M_XPORT, R.drawable.select_icon_big_mx);
        sBigImageIdMap.put(ICON_ID_016_PHONO, R.drawable.select_icon_big_phono);
        sBigImageIdMap.put(ICON_ID_017_CD, R.drawable.select_icon_big_cd);
        sBigImageIdMap.put(ICON_ID_018_CDR, R.drawable.select_icon_big_cdr);
        sBigImageIdMap.put(ICON_ID_019_TUNER, R.drawable.select_icon_big_tuner);
        sBigImageIdMap.put(ICON_ID_020_HD_RADIO, R.drawable.select_icon_big_hdradio);
        sBigImageIdMap.put(ICON_ID_021_SIRIUS, R.drawable.select_icon_big_sirius);
        sBigImageIdMap.put(ICON_ID_022_USB_IPOD, R.drawable.select_icon_big_usbipod);
        sBigImageIdMap.put(ICON_ID_023_NETWORK, R.drawable.select_icon_big_network);
        sBigImageIdMap.put(ICON_ID_024_NET_USB, R.drawable.select_icon_big_usbnet);
        sBigImageIdMap.put(ICON_ID_025_SERVER, R.drawable.select_icon_big_musicserver);
        sBigImageIdMap.put(ICON_ID_026_INTERNET_RADIO, R.drawable.select_icon_big_internetradio);
        sBigImageIdMap.put(ICON_ID_027_USB, R.drawable.select_icon_big_usb);
        sBigImageIdMap.put(ICON_ID_028_IPOD, R.drawable.select_icon_big_ipod);
        sBigImageIdMap.put(ICON_ID_029_FLICKR, R.drawable.select_icon_big_flickr);
        sBigImageIdMap.put(ICON_ID_030_LAST_FM, R.drawable.select_icon_big_lastfm);
        sBigImageIdMap.put(ICON_ID_031_RHAPSODY, R.drawable.select_icon_big_rhapsody);
        sBigImageIdMap.put(ICON_ID_032_PANDORA, R.drawable.select_icon_big_pandora);
        sBigImageIdMap.put(ICON_ID_033_NAPSTER, R.drawable.select_icon_big_napster);
        sBigImageIdMap.put(ICON_ID_034_FAVORITES_NET_USB, R.drawable.select_icon_big_favorites);
        sBigImageIdMap.put(ICON_ID_035_SIRIUS_XM, R.drawable.select_icon_big_siriusxm);
        sBigImageIdMap.put(ICON_ID_036_SPOTIFY, R.drawable.select_icon_big_spotify);
        sBigImageIdMap.put(ICON_ID_037_PC, R.drawable.select_icon_big_pc);
        sBigImageIdMap.put(ICON_ID_038_BLU_RAY_DVD, R.drawable.select_icon_big_bddvd);
        sBigImageIdMap.put(ICON_ID_039_QPLAY, R.drawable.select_icon_big_qplay);
        sBigImageIdMap.put(ICON_ID_040_GAME1, R.drawable.select_icon_big_game1);
        sBigImageIdMap.put(ICON_ID_041_GAME2, R.drawable.select_icon_big_game2);
        sBigImageIdMap.put(ICON_ID_042_AUX1, R.drawable.select_icon_big_aux1);
        sBigImageIdMap.put(ICON_ID_043_AUX2, R.drawable.select_icon_big_aux2);
        sBigImageIdMap.put(ICON_ID_044_AUX3, R.drawable.select_icon_big_aux3);
        sBigImageIdMap.put(ICON_ID_045_AUX4, R.drawable.select_icon_big_aux4);
        sBigImageIdMap.put(ICON_ID_046_MEDIA_PLAYER, R.drawable.select_icon_big_mediaplayer);
        sBigImageIdMap.put(ICON_ID_047_AUX_SYSTEM, R.drawable.select_icon_big_cable);
        sBigImageIdMap.put(ICON_ID_048_AUX1_SYSTEM, R.drawable.select_icon_big_cable);
        sBigImageIdMap.put(ICON_ID_049_AUX2_SYSTEM, R.drawable.select_icon_big_cable);
        sBigImageIdMap.put(ICON_ID_050_AUX3_SYSTEM, R.drawable.select_icon_big_cable);
        sBigImageIdMap.put(ICON_ID_051_AUX4_SYSTEM, R.drawable.select_icon_big_cable);
        sBigImageIdMap.put(ICON_ID_052_AUX5, R.drawable.select_icon_big_aux5);
        sBigImageIdMap.put(ICON_ID_053_AUX6, R.drawable.select_icon_big_aux6);
        sBigImageIdMap.put(ICON_ID_054_AUX7, R.drawable.select_icon_big_aux7);
        sBigImageIdMap.put(ICON_ID_055_SPOTIFYCONNECT, R.drawable.select_icon_big_spotifyconnect);
        sBigImageIdMap.put(ICON_ID_058_DVD_BLU_RAY, R.drawable.select_icon_big_dvdbd);
        sBigImageIdMap.put(ICON_ID_059_BLUETOOTH, R.drawable.select_icon_big_bluetooth);

        // The entries from here on are keyed by the 100s and 200s. Insertion order does not matter
        // to a HashMap, so listing 118 after 109 is only grouping.
        sBigImageIdMap.put(ICON_ID_101_CLOCK, R.drawable.select_icon_big_clock);
        sBigImageIdMap.put(ICON_ID_102_ALL_ZONE_POWER_ON, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_103_ALL_ZONE_POWER_OFF, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_104_ALL_ZONE_MUTE_ON, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_105_ALL_ZONE_MUTE_OFF, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_106_FAVORITES, R.drawable.select_icon_big_favorites);
        sBigImageIdMap.put(ICON_ID_107_FAVORITES_STATION1, R.drawable.select_icon_big_favorites1);
        sBigImageIdMap.put(ICON_ID_108_FAVORITES_STATION2, R.drawable.select_icon_big_favorites2);
        sBigImageIdMap.put(ICON_ID_109_FAVORITES_STATION3, R.drawable.select_icon_big_favorites3);
        sBigImageIdMap.put(ICON_ID_118_FAVORITES_STATION4, R.drawable.select_icon_big_favorites4);
        sBigImageIdMap.put(ICON_ID_110_CURSOR, R.drawable.select_icon_big_cursor);
        sBigImageIdMap.put(ICON_ID_111_QUICK_SELECT, R.drawable.select_icon_big_quickselect);
        sBigImageIdMap.put(ICON_ID_112_TUNER_OPERATION, R.drawable.select_icon_big_tuner);
        sBigImageIdMap.put(ICON_ID_113_BD_OPERATION, R.drawable.select_icon_big_bd);
        sBigImageIdMap.put(ICON_ID_114_CD_OPERATION, R.drawable.select_icon_big_cd);
        sBigImageIdMap.put(ICON_ID_115_DOCK_OPERATION, R.drawable.select_icon_big_dock);
        sBigImageIdMap.put(ICON_ID_116_PARTY_ZONE, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_117_PRESET, R.drawable.select_icon_big_internetradio);
        sBigImageIdMap.put(ICON_ID_119_AMPLIFIER, R.drawable.select_icon_big_amp);

        sBigImageIdMap.put(ICON_ID_201_LANGUAGE, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_202_NETLINK, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_203_CLOCK_ADJUST, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_204_SLEEP_TIMER, R.drawable.select_icon_big_sleep);
        sBigImageIdMap.put(ICON_ID_205_WAKEUP_TIMER, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_206_PARTY_MODE, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_207_BATTERY_MODE, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_208_DEVICE_COLOR, R.drawable.icon);
        sBigImageIdMap.put(ICON_ID_210_RESTORER, R.drawable.select_icon_big_restorer);
        sBigImageIdMap.put(ICON_ID_211_TONE_CONTROL, R.drawable.select_icon_big_toencontrol);
        sBigImageIdMap.put(ICON_ID_212_SURROUND_TYPE1, R.drawable.select_icon_big_surroundmode);
        sBigImageIdMap.put(ICON_ID_213_SURROUND_TYPE2, R.drawable.select_icon_big_surroundmode);
        sBigImageIdMap.put(ICON_ID_214_SURROUND_TYPE3, R.drawable.select_icon_big_surroundmode);
        sBigImageIdMap.put(ICON_ID_215_SURROUND_TYPE4, R.drawable.select_icon_big_surroundmode);
        sBigImageIdMap.put(ICON_ID_216_RESTORER_TYPE1, R.drawable.select_icon_big_restorer);
        sBigImageIdMap.put(ICON_ID_217_RESTORER_TYPE2, R.drawable.select_icon_big_restorer);
        sBigImageIdMap.put(ICON_ID_218_RESTORER_TYPE3, R.drawable.select_icon_big_restorer);
        sBigImageIdMap.put(ICON_ID_219_RESTORER_TYPE4, R.drawable.select_icon_big_restorer);
        sBigImageIdMap.put(ICON_ID_220_SURROUND_MOVIE, R.drawable.select_icon_big_soundmodemovie);
        sBigImageIdMap.put(ICON_ID_221_SURROUND_MUSIC, R.drawable.select_icon_big_soundmodemusic);
        sBigImageIdMap.put(ICON_ID_222_SURROUND_GAME, R.drawable.select_icon_big_soundmodegame);
        sBigImageIdMap.put(ICON_ID_223_SURROUND_PURE, R.drawable.select_icon_big_soundmodepure);
        sBigImageIdMap.put(ICON_ID_224_SURROUND_TYPE5, R.drawable.select_icon_big_surroundmode);
        sBigImageIdMap.put(ICON_ID_225_SURROUND_TYPE6, R.drawable.select_icon_big_surroundmode);
        sBigImageIdMap.put(ICON_ID_226_SURROUND_TYPE7, R.drawable.select_icon_big_surroundmode);

        sBigImageIdMap.put(ICON_ID_240_DIALOGENHANCER, R.drawable.select_icon_big_dialoge);
        sBigImageIdMap.put(ICON_ID_250_ALARM, R.drawable.select_icon_big_alarm);
        sBigImageIdMap.put(ICON_ID_251_AUDIOFILTER, R.drawable.select_icon_big_audiofilter);
        // This table has no entry for ICON_ID_252_HIFI_CD. createImageId therefore gives that id
        // R.drawable.icon as its big image, while the normal table holds a dedicated drawable for
        // it.
        sBigImageIdMap.put(ICON_ID_229_SPEAKERAB, R.drawable.select_icon_big_speakerab);
    }

    /**
     * Declared between the two static blocks so the map exists before the filling block below
     * runs.
     */
    private final static HashMap<Integer, Integer> sNormalImageIdMap = new HashMap<Integer, Integer>();

    // ShortcutアイコンIDとイメージIDの対応表(Normal Size)
    static {
        // The keys mirror sBigImageIdMap one for one, plus ICON_ID_252_HIFI_CD, which only this
        // table holds.
        sNormalImageIdMap.put(ICON_ID_999_NOT_SELECTED, 0);

        sNormalImageIdMap.put(ICON_ID_000_SOURCE_DEFAULT, 0);
        sNormalImageIdMap.put(ICON_ID_001_BD, R.drawable.select_icon_bd);
        sNormalImageIdMap.put(ICON_ID_002_DVD, R.drawable.select_icon_dvd);
        sNormalImageIdMap.put(ICON_ID_003_TV, R.drawable.select_icon_tv);
        sNormalImageIdMap.put(ICON_ID_004_SAT_CBL, R.drawable.select_icon_sat);
        sNormalImageIdMap.put(ICON_ID_005_DVR, R.drawable.select_icon_dvr);
        sNormalImageIdMap.put(ICON_ID_006_VCR, R.drawable.select_icon_dvr);
        sNormalImageIdMap.put(ICON_ID_007_DOCK, R.drawable.select_icon_dock);
        sNormalImageIdMap.put(ICON_ID_008_GAME, R.drawable.select_icon_game);
        sNormalImageIdMap.put(ICON_ID_009_V_AUX, R.drawable.select_icon_vaux);
        sNormalImageIdMap.put(ICON_ID_010_AUX, R.drawable.select_icon_vaux);
        sNormalImageIdMap.put(ICON_ID_011_PORTABLE_IN, R.drawable.select_icon_cable);
        sNormalImageIdMap.put(ICON_ID_012_D_IN_USB, R.drawable.select_icon_usb);
        sNormalImageIdMap.put(ICON_ID_013_D_IN_COAXIAL, R.drawable.select_icon_cable);
        sNormalImageIdMap.put(ICON_ID_014_D_IN_OPTICAL, R.drawable.select_icon_dinoptical);
        sNormalImageIdMap.put(ICON_ID_015_M_XPORT, R.drawable.select_icon_mx);
        sNormalImageIdMap.put(ICON_ID_016_PHONO, R.drawable.select_icon_phono);
        sNormalImageIdMap.put(ICON_ID_017_CD, R.drawable.select_icon_cd);
        sNormalImageIdMap.put(ICON_ID_018_CDR, R.drawable.select_icon_cdr);
        sNormalImageIdMap.put(ICON_ID_019_TUNER, R.drawable.select_icon_tuner);
        sNormalImageIdMap.put(ICON_ID_020_HD_RADIO, R.drawable.select_icon_hdradio);
        sNormalImageIdMap.put(ICON_ID_021_SIRIUS, R.drawable.select_icon_sirius);
        sNormalImageIdMap.put(ICON_ID_022_USB_IPOD, R.drawable.select_icon_usbipod);
        sNormalImageIdMap.put(ICON_ID_023_NETWORK, R.drawable.select_icon_network);
        sNormalImageIdMap.put(ICON_ID_024_NET_USB, R.drawable.select_icon_usbnet);
        sNormalImageIdMap.put(ICON_ID_025_SERVER, R.drawable.select_icon_musicserver);
        sNormalImageIdMap.put(ICON_ID_026_INTERNET_RADIO, R.drawable.select_icon_internetradio);
        sNormalImageIdMap.put(ICON_ID_027_USB, R.drawable.select_icon_usb);
        sNormalImageIdMap.put(ICON_ID_028_IPOD, R.drawable.select_icon_ipod);
        sNormalImageIdMap.put(ICON_ID_029_FLICKR, R.drawable.select_icon_flickr);
        sNormalImageIdMap.put(ICON_ID_030_LAST_FM, R.drawable.select_icon_lastfm);
        sNormalImageIdMap.put(ICON_ID_031_RHAPSODY, R.drawable.select_icon_rhapsody);
        sNormalImageIdMap.put(ICON_ID_032_PANDORA, R.drawable.select_icon_pandora);
        sNormalImageIdMap.put(ICON_ID_033_NAPSTER, R.drawable.select_icon_napster);
        sNormalImageIdMap.put(ICON_ID_034_FAVORITES_NET_USB, R.drawable.select_icon_favorites);
        sNormalImageIdMap.put(ICON_ID_035_SIRIUS_XM, R.drawable.select_icon_siriusxm);
        sNormalImageIdMap.put(ICON_ID_036_SPOTIFY, R.drawable.select_icon_spotify);
        sNormalImageIdMap.put(ICON_ID_037_PC, R.drawable.select_icon_pc);
        sNormalImageIdMap.put(ICON_ID_038_BLU_RAY_DVD, R.drawable.select_icon_bddvd);
        sNormalImageIdMap.put(ICON_ID_039_QPLAY, R.drawable.select_icon_qplay);
        sNormalImageIdMap.put(ICON_ID_040_GAME1, R.drawable.select_icon_game1);
        sNormalImageIdMap.put(ICON_ID_041_GAME2, R.drawable.select_icon_game2);
        sNormalImageIdMap.put(ICON_ID_042_AUX1, R.drawable.select_icon_aux1);
        sNormalImageIdMap.put(ICON_ID_043_AUX2, R.drawable.select_icon_aux2);
        sNormalImageIdMap.put(ICON_ID_044_AUX3, R.drawable.select_icon_aux3);
        sNormalImageIdMap.put(ICON_ID_045_AUX4, R.drawable.select_icon_aux4);
        sNormalImageIdMap.put(ICON_ID_046_MEDIA_PLAYER, R.drawable.select_icon_mediaplayer);
        sNormalImageIdMap.put(ICON_ID_047_AUX_SYSTEM, R.drawable.select_icon_cable);
        sNormalImageIdMap.put(ICON_ID_048_AUX1_SYSTEM, R.drawable.select_icon_cable);
        sNormalImageIdMap.put(ICON_ID_049_AUX2_SYSTEM, R.drawable.select_icon_cable);
        sNormalImageIdMap.put(ICON_ID_050_AUX3_SYSTEM, R.drawable.select_icon_cable);
        sNormalImageIdMap.put(ICON_ID_051_AUX4_SYSTEM, R.drawable.select_icon_cable);
        sNormalImageIdMap.put(ICON_ID_052_AUX5, R.drawable.select_icon_aux5);
        sNormalImageIdMap.put(ICON_ID_053_AUX6, R.drawable.select_icon_aux6);
        sNormalImageIdMap.put(ICON_ID_054_AUX7, R.drawable.select_icon_aux7);
        sNormalImageIdMap.put(ICON_ID_055_SPOTIFYCONNECT, R.drawable.select_icon_spotifyconnect);
        sNormalImageIdMap.put(ICON_ID_058_DVD_BLU_RAY, R.drawable.select_icon_dvdbd);
        sNormalImageIdMap.put(ICON_ID_059_BLUETOOTH, R.drawable.select_icon_bluetooth);

        sNormalImageIdMap.put(ICON_ID_101_CLOCK, R.drawable.select_icon_clock);
        sNormalImageIdMap.put(ICON_ID_102_ALL_ZONE_POWER_ON, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_103_ALL_ZONE_POWER_OFF, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_104_ALL_ZONE_MUTE_ON, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_105_ALL_ZONE_MUTE_OFF, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_106_FAVORITES, R.drawable.select_icon_favorites);
        sNormalImageIdMap.put(ICON_ID_107_FAVORITES_STATION1, R.drawable.select_icon_favorites1);
        sNormalImageIdMap.put(ICON_ID_108_FAVORITES_STATION2, R.drawable.select_icon_favorites2);
        sNormalImageIdMap.put(ICON_ID_109_FAVORITES_STATION3, R.drawable.select_icon_favorites3);
        sNormalImageIdMap.put(ICON_ID_118_FAVORITES_STATION4, R.drawable.select_icon_favorites4);
        sNormalImageIdMap.put(ICON_ID_110_CURSOR, R.drawable.select_icon_cursor);
        sNormalImageIdMap.put(ICON_ID_111_QUICK_SELECT, R.drawable.select_icon_quickselect);
        sNormalImageIdMap.put(ICON_ID_112_TUNER_OPERATION, R.drawable.select_icon_tuner);
        sNormalImageIdMap.put(ICON_ID_113_BD_OPERATION, R.drawable.select_icon_bd);
        sNormalImageIdMap.put(ICON_ID_114_CD_OPERATION, R.drawable.select_icon_cd);
        sNormalImageIdMap.put(ICON_ID_115_DOCK_OPERATION, R.drawable.select_icon_dock);
        sNormalImageIdMap.put(ICON_ID_116_PARTY_ZONE, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_117_PRESET, R.drawable.select_icon_internetradio);
        sNormalImageIdMap.put(ICON_ID_119_AMPLIFIER, R.drawable.select_icon_amp);

        sNormalImageIdMap.put(ICON_ID_201_LANGUAGE, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_202_NETLINK, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_203_CLOCK_ADJUST, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_204_SLEEP_TIMER, R.drawable.select_icon_sleep);
        sNormalImageIdMap.put(ICON_ID_205_WAKEUP_TIMER, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_206_PARTY_MODE, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_207_BATTERY_MODE, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_208_DEVICE_COLOR, R.drawable.icon);
        sNormalImageIdMap.put(ICON_ID_210_RESTORER, R.drawable.select_icon_restorer);
        sNormalImageIdMap.put(ICON_ID_211_TONE_CONTROL, R.drawable.select_icon_toencontrol);
        sNormalImageIdMap.put(ICON_ID_212_SURROUND_TYPE1, R.drawable.select_icon_surroundmode);
        sNormalImageIdMap.put(ICON_ID_213_SURROUND_TYPE2, R.drawable.select_icon_surroundmode);
        sNormalImageIdMap.put(ICON_ID_214_SURROUND_TYPE3, R.drawable.select_icon_surroundmode);
        sNormalImageIdMap.put(ICON_ID_215_SURROUND_TYPE4, R.drawable.select_icon_surroundmode);
        sNormalImageIdMap.put(ICON_ID_216_RESTORER_TYPE1, R.drawable.select_icon_restorer);
        sNormalImageIdMap.put(ICON_ID_217_RESTORER_TYPE2, R.drawable.select_icon_restorer);
        sNormalImageIdMap.put(ICON_ID_218_RESTORER_TYPE3, R.drawable.select_icon_restorer);
        sNormalImageIdMap.put(ICON_ID_219_RESTORER_TYPE4, R.drawable.select_icon_restorer);
        sNormalImageIdMap.put(ICON_ID_220_SURROUND_MOVIE, R.drawable.select_icon_soundmodemovie);
        sNormalImageIdMap.put(ICON_ID_221_SURROUND_MUSIC, R.drawable.select_icon_soundmodemusic);
        sNormalImageIdMap.put(ICON_ID_222_SURROUND_GAME, R.drawable.select_icon_soundmodegame);
        sNormalImageIdMap.put(ICON_ID_223_SURROUND_PURE, R.drawable.select_icon_soundmodepure);
        sNormalImageIdMap.put(ICON_ID_224_SURROUND_TYPE5, R.drawable.select_icon_surroundmode);
        sNormalImageIdMap.put(ICON_ID_225_SURROUND_TYPE6, R.drawable.select_icon_surroundmode);
        sNormalImageIdMap.put(ICON_ID_226_SURROUND_TYPE7, R.drawable.select_icon_surroundmode);

        sNormalImageIdMap.put(ICON_ID_240_DIALOGENHANCER, R.drawable.select_icon_dialoge);
        sNormalImageIdMap.put(ICON_ID_250_ALARM, R.drawable.select_icon_alarm);
        sNormalImageIdMap.put(ICON_ID_251_AUDIOFILTER, R.drawable.select_icon_audiofilter);
        sNormalImageIdMap.put(ICON_ID_229_SPEAKERAB, R.drawable.select_icon_speakerab);
        // The only entry that this table has and the big table lacks.
        sNormalImageIdMap.put(ICON_ID_252_HIFI_CD, R.drawable.select_icon_hifi_cd);
    }

    /**
     * Keys are exact-case raw names and values are string resource ids. getExchangedDispName
     * resolves names through this map and returns the raw name on a miss.
     */
    private final static HashMap<String, Integer> sDispNameStringIdMap = new HashMap<String, Integer>();

    // Function名ID対応マップ
    static {
        // Alarm, Amplifier and AudioFilter are keyed by literals whose text equals ALARM,
        // AMPLIFIER and AUDIOFILTER.
        sDispNameStringIdMap.put("Alarm", R.string.wd_alarm);
        sDispNameStringIdMap.put("Amplifier", R.string.wd_amplifier);
        sDispNameStringIdMap.put("AudioFilter", R.string.wd_audiofilter);
        // BLANK maps to R.string.empty_text, so an empty display name also goes through a resource
        // lookup instead of being returned unchanged.
        sDispNameStringIdMap.put(ShortcutInfo.BLANK, R.string.empty_text);
        sDispNameStringIdMap.put(ShortcutInfo.NONE, R.string.wd_disable);
        sDispNameStringIdMap.put(ShortcutInfo.DEFAULT, R.string.wd_set_to_default);
        sDispNameStringIdMap.put(ShortcutInfo.DIALOG_ENHANCER, R.string.wd_dialog_enhancer);
        sDispNameStringIdMap.put(ShortcutInfo.MDAX, R.string.wd_m_dax);
        // RESTORER and RESTORER_2 differ only in case and map to separate resources: wd_restorer_2
        // and wd_restorer_1 respectively.
        sDispNameStringIdMap.put(ShortcutInfo.RESTORER, R.string.wd_restorer_2);
        sDispNameStringIdMap.put(ShortcutInfo.RESTORER_2, R.string.wd_restorer_1);
        // Both sleep-timer spellings, and both tone-control spellings, resolve to one shared
        // resource each. The Quick Select and Smart Select pairs below work the same way.
        sDispNameStringIdMap.put(ShortcutInfo.SLEEPTIMER, R.string.setup_sleep_timer);
        sDispNameStringIdMap.put(ShortcutInfo.SLEEP_TIMER, R.string.setup_sleep_timer);
        sDispNameStringIdMap.put(ShortcutInfo.CLOCK, R.string.wd_clock);
        sDispNameStringIdMap.put(ShortcutInfo.TONE_CONTROL, R.string.wd_tone_control);
        sDispNameStringIdMap.put(ShortcutInfo.TONE_CONTROL_2, R.string.wd_tone_control);
        sDispNameStringIdMap.put(ShortcutInfo.CURSOR, R.string.wd_cursor);
        sDispNameStringIdMap.put(ShortcutInfo.QUICK_SELECT1, R.string.functext_quickselect1);
        sDispNameStringIdMap.put(ShortcutInfo.QUICK_SELECT2, R.string.functext_quickselect2);
        sDispNameStringIdMap.put(ShortcutInfo.QUICK_SELECT3, R.string.functext_quickselect3);
        sDispNameStringIdMap.put(ShortcutInfo.QUICK_SELECT4, R.string.functext_quickselect4);
        sDispNameStringIdMap.put(ShortcutInfo.QUICKSELECT1, R.string.functext_quickselect1);
        sDispNameStringIdMap.put(ShortcutInfo.QUICKSELECT2, R.string.functext_quickselect2);
        sDispNameStringIdMap.put(ShortcutInfo.QUICKSELECT3, R.string.functext_quickselect3);
        sDispNameStringIdMap.put(ShortcutInfo.QUICKSELECT4, R.string.functext_quickselect4);
        sDispNameStringIdMap.put(ShortcutInfo.SMART_SELECT1, R.string.functext_smartselect1);
        sDispNameStringIdMap.put(ShortcutInfo.SMART_SELECT2, R.string.functext_smartselect2);
        sDispNameStringIdMap.put(ShortcutInfo.SMART_SELECT3, R.string.functext_smartselect3);
        sDispNameStringIdMap.put(ShortcutInfo.SMART_SELECT4, R.string.functext_smartselect4);
        sDispNameStringIdMap.put(ShortcutInfo.SMARTSELECT1, R.string.functext_smartselect1);
        sDispNameStringIdMap.put(ShortcutInfo.SMARTSELECT2, R.string.functext_smartselect2);
        sDispNameStringIdMap.put(ShortcutInfo.SMARTSELECT3, R.string.functext_smartselect3);
        sDispNameStringIdMap.put(ShortcutInfo.SMARTSELECT4, R.string.functext_smartselect4);

        // BD, BD_OPERATION, CD_OPERATION, PHONO and PANDORA use source_* resources rather than
        // wd_* ones.
        sDispNameStringIdMap.put(ShortcutInfo.BD, R.string.source_bd);
        sDispNameStringIdMap.put(ShortcutInfo.BD_OPERATION, R.string.source_bd_operation);
        sDispNameStringIdMap.put(ShortcutInfo.DVD, R.string.wd_dvd);
        sDispNameStringIdMap.put(ShortcutInfo.TV, R.string.wd_tv);
        sDispNameStringIdMap.put(ShortcutInfo.TV_AUDIO, R.string.wd_tv_audio);
        sDispNameStringIdMap.put(ShortcutInfo.MOVIE, R.string.wd_movie);
        sDispNameStringIdMap.put(ShortcutInfo.MUSIC, R.string.wd_music);
        sDispNameStringIdMap.put(ShortcutInfo.PURE, R.string.wd_pure);
        sDispNameStringIdMap.put(ShortcutInfo.SAT_CBL, R.string.wd_sat_slash_cbl);
        sDispNameStringIdMap.put(ShortcutInfo.CBL_SAT, R.string.wd_cbl_slash_sat);
        sDispNameStringIdMap.put(ShortcutInfo.SAT, R.string.wd_sat);
        sDispNameStringIdMap.put(ShortcutInfo.DVR, R.string.wd_dvr);
        sDispNameStringIdMap.put(ShortcutInfo.VCR, R.string.wd_vcr);
        sDispNameStringIdMap.put(ShortcutInfo.DOCK, R.string.wd_dock);
        sDispNameStringIdMap.put(ShortcutInfo.GAME, R.string.wd_game);
        sDispNameStringIdMap.put(ShortcutInfo.GAME1, R.string.wd_game1);
        sDispNameStringIdMap.put(ShortcutInfo.GAME2, R.string.wd_game2);

        sDispNameStringIdMap.put(ShortcutInfo.ANALOG_IN_1, R.string.wd_analog_in_1);
        sDispNameStringIdMap.put(ShortcutInfo.ANALOG_IN_2, R.string.wd_analog_in_2);
        sDispNameStringIdMap.put(ShortcutInfo.DIGITAL_IN, R.string.wd_digital_in);
        sDispNameStringIdMap.put(ShortcutInfo.VAUX, R.string.wd_v_aux);
        sDispNameStringIdMap.put(ShortcutInfo.AUX, R.string.wd_aux);
        sDispNameStringIdMap.put(ShortcutInfo.AUX1, R.string.wd_aux1);
        // The suffixed AUX variants fold onto the plain AUX resources. AUX1_A and AUX1_B show
        // wd_aux1, AUX2_B and AUX2_C show wd_aux2, and AUX3_C and AUX3_D show wd_aux3.
        sDispNameStringIdMap.put(ShortcutInfo.AUX1_A, R.string.wd_aux1);
        sDispNameStringIdMap.put(ShortcutInfo.AUX1_B, R.string.wd_aux1);
        sDispNameStringIdMap.put(ShortcutInfo.AUX2, R.string.wd_aux2);
        sDispNameStringIdMap.put(ShortcutInfo.AUX2_B, R.string.wd_aux2);
        sDispNameStringIdMap.put(ShortcutInfo.AUX2_C, R.string.wd_aux2);
        sDispNameStringIdMap.put(ShortcutInfo.AUX3_C, R.string.wd_aux3);
        sDispNameStringIdMap.put(ShortcutInfo.AUX3_D, R.string.wd_aux3);
        sDispNameStringIdMap.put(ShortcutInfo.AUX4_OPT, R.string.wd_aux4_opt);
        sDispNameStringIdMap.put(ShortcutInfo.AUX3, R.string.wd_aux3);
        sDispNameStringIdMap.put(ShortcutInfo.AUX4, R.string.wd_aux4);
        sDispNameStringIdMap.put(ShortcutInfo.AUX5, R.string.wd_aux5);
        sDispNameStringIdMap.put(ShortcutInfo.AUX6, R.string.wd_aux6);
        sDispNameStringIdMap.put(ShortcutInfo.AUX7, R.string.wd_aux7);
        sDispNameStringIdMap.put(ShortcutInfo.PORTABLE_IN, R.string.wd_portable_in);
        sDispNameStringIdMap.put(ShortcutInfo.DIN_USB, R.string.wd_d_in_usb);
        sDispNameStringIdMap.put(ShortcutInfo.DIN_COAXIAL, R.string.wd_d_in_coaxial);
        sDispNameStringIdMap.put(ShortcutInfo.DIN_OPTICAL, R.string.wd_d_in_optical);
        sDispNameStringIdMap.put(ShortcutInfo.MXPORT, R.string.wd_m_xport);
        sDispNameStringIdMap.put(ShortcutInfo.PHONO, R.string.source_phono);
        sDispNameStringIdMap.put(ShortcutInfo.CD, R.string.wd_cd);
        sDispNameStringIdMap.put(ShortcutInfo.CD_OPERATION, R.string.source_cd_operation);
        sDispNameStringIdMap.put(ShortcutInfo.CDR, R.string.wd_cdr);
        sDispNameStringIdMap.put(ShortcutInfo.TUNER, R.string.wd_tuner);
        sDispNameStringIdMap.put(ShortcutInfo.TUNER_2, R.string.wd_tuner2);
        sDispNameStringIdMap.put(ShortcutInfo.HD_RADIO, R.string.wd_hd_radio);
        sDispNameStringIdMap.put(ShortcutInfo.SIRIUS, R.string.wd_sirius);
        sDispNameStringIdMap.put(ShortcutInfo.USB_IPOD, R.string.wd_usb_slash_ipod);
        sDispNameStringIdMap.put(ShortcutInfo.IPOD_USB, R.string.wd_ipod_slash_usb);
        sDispNameStringIdMap.put(ShortcutInfo.USB, R.string.wd_usb);
        sDispNameStringIdMap.put(ShortcutInfo.NET_USB, R.string.wd_net_slash_usb);
        sDispNameStringIdMap.put(ShortcutInfo.USB_DNP, R.string.wd_usb_dnp);
        sDispNameStringIdMap.put(ShortcutInfo.FAVORITES, R.string.wd_favorites);
        sDispNameStringIdMap.put(ShortcutInfo.FAVORITE_STATION1, R.string.wd_favorite_station1);
        sDispNameStringIdMap.put(ShortcutInfo.FAVORITE_STATION2, R.string.wd_favorite_station2);
        sDispNameStringIdMap.put(ShortcutInfo.FAVORITE_STATION3, R.string.wd_favorite_station3);
        sDispNameStringIdMap.put(ShortcutInfo.FAVORITE_STATION4, R.string.wd_favorite_station4);
        sDispNameStringIdMap.put(ShortcutInfo.INTERNET_RADIO, R.string.wd_internet_radio);
        sDispNameStringIdMap.put(ShortcutInfo.PRESET1, R.string.wd_preset_1);
        sDispNameStringIdMap.put(ShortcutInfo.PRESET2, R.string.wd_preset_2);
        sDispNameStringIdMap.put(ShortcutInfo.PRESET3, R.string.wd_preset_3);
        sDispNameStringIdMap.put(ShortcutInfo.MEDIA_PLAYER, R.string.wd_media_player);
        sDispNameStringIdMap.put(ShortcutInfo.MEDIA_SERVER, R.string.wd_media_server);
        sDispNameStringIdMap.put(ShortcutInfo.MUSIC_SERVER, R.string.wd_music_server);
        sDispNameStringIdMap.put(ShortcutInfo.IPOD, R.string.wd_ipod);
        sDispNameStringIdMap.put(ShortcutInfo.FLICKR, R.string.wd_flickr);
        sDispNameStringIdMap.put(ShortcutInfo.LAST_FM, R.string.wd_last_fm);
        sDispNameStringIdMap.put(ShortcutInfo.NAPSTER, R.string.wd_napster);
        sDispNameStringIdMap.put(ShortcutInfo.PANDORA, R.string.source_pandora);
        sDispNameStringIdMap.put(ShortcutInfo.RHAPSODY, R.string.wd_rhapsody);
        sDispNameStringIdMap.put(ShortcutInfo.SPOTIFY, R.string.wd_spotify);

        sDispNameStringIdMap.put(ShortcutInfo.DOLBY_DIGITAL, R.string.wd_dolby_digital);
        sDispNameStringIdMap.put(ShortcutInfo.Dolby_Digital, R.string.wd_dolby_digital_s);

        sDispNameStringIdMap.put(ShortcutInfo.DTS_SURROUND, R.string.wd_dts_surround);
        // Unlike DOLBY_DIGITAL and Dolby_Digital, DTS_SURROUND and DTS_Surround share one
        // resource.
        sDispNameStringIdMap.put(ShortcutInfo.DTS_Surround, R.string.wd_dts_surround);
        sDispNameStringIdMap.put(ShortcutInfo.Filter, R.string.wd_filter);

        sDispNameStringIdMap.put(ShortcutInfo.SPEAKERAB, R.string.wd_speaker_a_slash_b);
        sDispNameStringIdMap.put(ShortcutInfo.SPEAKER_A_B, R.string.wd_speaker_a_slash_b);
        sDispNameStringIdMap.put(ShortcutInfo.QPlay, R.string.wd_qplay);
        sDispNameStringIdMap.put(ShortcutInfo.SPOTIFYCONNECT, R.string.wd_spotifyconnect);
        sDispNameStringIdMap.put(ShortcutInfo.DVD_BLU_RAY, R.string.wd_dvdbd);
        // Constants with no entry in this map pass through getExchangedDispName unchanged.
        // Examples are NETWORK, PC, SOURCE, ONLINE_SERVICE and the sound-mode names from
        // MULTI_CH_STEREO onward.
        sDispNameStringIdMap.put(ShortcutInfo.BLUETOOTH, R.string.wd_bluetooth);
        // Lid-off targets use the network icon and the online service name
        sBigImageIdMap.put(ShortcutInfo.ICON_ID_XXX_LID_OFF, R.drawable.select_icon_big_network);
        // These two image entries sit in the display-name block, which runs after both image
        // blocks. They are therefore added to tables that are already filled, and no later put in
        // this class overwrites them.
        sNormalImageIdMap.put(ShortcutInfo.ICON_ID_XXX_LID_OFF, R.drawable.select_icon_network);
        // Gives exchangeDispName localized text when the stored display name is LID_OFF_TARGET.
        // getShortcutDispName, in contrast, returns the fixed English "Online Service" whenever
        // the function name matches.
        sDispNameStringIdMap.put(ShortcutInfo.LID_OFF_TARGET, R.string.wd_online_service);
    }

    static {
        // Built only after every map above is filled, because the constructor reads sActionTypeMap
        // and both image tables. Traced: function "NONE" hits sActionTypeMap and gives
        // ACTION_OTHER. Icon 999 gives image ids 0 and 0. The eight-argument constructor sets the
        // group number to -1. The display name "" exchanges to R.string.empty_text.
        sNotSelect = new ShortcutInfo(null, ShortcutInfo.CATEGORY_NOT_USED, "", "NONE", ShortcutInfo.ICON_ID_999_NOT_SELECTED,ShortcutInfo.CATEGORY_NOT_USED, ShortcutInfo.ACTION_INPUT_SOURCE, true);

    }

    static {
        // Function SOURCE misses sActionTypeMap, so the action type is ACTION_INPUT_SOURCE. Icon 0
        // maps to 0 in both image tables, and isSourceShortcut returns true for this instance.
        sSource = new ShortcutInfo(null, ShortcutInfo.CATEGORY_NOT_USED, ShortcutInfo.SOURCE, ShortcutInfo.SOURCE, ShortcutInfo.ICON_ID_000_SOURCE_DEFAULT, ShortcutInfo.CATEGORY_NOT_USED,
                ShortcutInfo.ACTION_INPUT_SOURCE, true);
    }

    /**
     * Typed as ShortcutInfo, so AirPlayShortcutInfo must be a subtype. This single instance is
     * what getAirPlayShortcut returns.
     */
    private static ShortcutInfo sAirPlayShortcutInfo;
    static {
        // Created after every earlier static block has run. Constructing it goes through the
        // ShortcutInfo constructor chain, which depends on the filled maps.
        sAirPlayShortcutInfo = new AirPlayShortcutInfo();
    }

    /**
     * Convenience form that passes -1 as the group number and otherwise delegates to the full
     * constructor.
     */
    public ShortcutInfo(final DeviceInformation deviceInformation, final int category, final String shortcutDispName, final String functionName, final int iconid,
                           final int modelType, final int actionType, final boolean enable) {
        this(deviceInformation, category, shortcutDispName, functionName, iconid, modelType, actionType, -1, enable);
    }

    /**
     * Steps run in this order: plain fields, then createImageId for mIconId and both image ids,
     * then the group number, then the action type by function name, and finally CONTROL_NONE. The
     * action type comes from the function-name lookup alone; a subclass that needs a different one
     * calls setActionType afterwards.
     */
    public ShortcutInfo(final DeviceInformation information, final int category, final String shortcutDispName, final String functionName, final int iconid,
                           final int modelType, final int actionType, final int groupNo, final boolean enable) {
        super();

        // Any exception thrown inside is printed and swallowed. A failed step leaves the later
        // fields at Java defaults (0, null or false), and the object is still handed back to the
        // caller.
        try {
            mCategory = category;

            mShortcutDispName = shortcutDispName;

            mFuncName = functionName;

            mEnable = enable;

            // Touches only the three icon fields, so its position among the other assignments does
            // not affect them.
            createImageId(iconid);

            mModelType = modelType;

            // Routed through setNo, so the group number is stored the same way at construction as
            // on a later renumbering.
            setNo(groupNo);

            // Exact-case lookup on mFuncName; a null name misses because no null key is stored.
            // Example: "DOCK" gives ACTION_INPUT_SOURCE_CHANGE_VIEW, while "BD" gives
            // ACTION_INPUT_SOURCE.
            if (sActionTypeMap.containsKey(mFuncName) == true) {
                // Unboxing cannot fail here: containsKey has just returned true, and every stored
                // value is a non-null Integer constant.
                mActionType = sActionTypeMap.get(mFuncName);
            } else {
                mActionType = ShortcutInfo.ACTION_INPUT_SOURCE;
            }

            // Set here on every construction. A subclass that needs another control type sets it
            // through setControlType after the super call returns.
            mControlType = ShortcutInfo.CONTROL_NONE;
        } catch (Exception e) {
            // Only prints the stack trace and does not rethrow, so callers cannot tell a partly
            // built object from a complete one.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the value picked from sActionTypeMap; nothing checks that the new value is one of
     * the ACTION_* constants.
     */
    protected void setActionType(final int actionType) {
        mActionType = actionType;
    }

    /**
     * Protected, so only subclasses and this package can read the model type stored by the
     * constructor.
     */
    protected int getModelType() {
        return mModelType;
    }

    /**
     * Returns ACTION_INPUT_SOURCE, ACTION_INPUT_SOURCE_CHANGE_VIEW, ACTION_CLOCK or ACTION_OTHER
     * unless setActionType has replaced the value.
     */
    public int getActionType() {
        return mActionType;
    }

    /**
     * Can be 0 for the not-selected and source-default icons, or R.drawable.icon for an unmapped
     * icon id, so callers that test for "no image" must handle both cases.
     */
    public int getBigImageId() {
        return mBigImageId;
    }

    /**
     * Resolved independently of the big image, so it may be a dedicated drawable even when the big
     * image is the fallback, as with ICON_ID_252_HIFI_CD.
     */
    public int getNormalImageId() {
        return mNormalImageId;
    }

    /**
     * Raw, unlocalized name; it is null if the constructor received null.
     */
    public String getFunctionName() {
        return mFuncName;
    }

    public int getCategory() {
        return mCategory;
    }

    /**
     * Returns -1 for instances built by the eight-argument constructor until setNo runs.
     */
    public int getGroupNo() {
        return mGroupNo;
    }

    /**
     * Package-private, so only code in this package can renumber a shortcut after construction.
     */
    void setNo(final int no) {
        mGroupNo = no;
    }

    /**
     * Translates the stored raw display name, not getShortcutDispName's lid-off override. An
     * object whose function name is LID_OFF_TARGET therefore shows whatever mShortcutDispName maps
     * to.
     */
    public String exchangeDispName(final Context context) {
        return getExchangedDispName(context, mShortcutDispName);
    }

    /**
     * Resolves a raw name through sDispNameStringIdMap. Example: "AUX2_C" returns the text of
     * R.string.wd_aux2, while "Aux2" misses because keys are case-sensitive and comes back
     * unchanged. A null name comes back as null. The context is used only on a hit, so it must be
     * non-null whenever dispName is a key.
     */
    public static String getExchangedDispName(final Context context, final String dispName) {
        String result = dispName;

        // Unboxing is safe on a hit, because every stored value is a non-null resource id.
        if (sDispNameStringIdMap.containsKey(dispName) == true) {
            int id = sDispNameStringIdMap.get(dispName);
            // Reads through the given context's resources, so the text returned follows that
            // context's configuration, such as its locale.
            result = context.getResources().getString(id);
        }

        return result;
    }

    /**
     * The check is a case-insensitive match on the function name, not on the display name. A match
     * returns a fixed English literal rather than a resource string; every other case returns the
     * raw stored name without translation.
     */
    public String getShortcutDispName() {
        if (ShortcutInfo.LID_OFF_TARGET.equalsIgnoreCase(getFunctionName())) {
            return "Online Service";
        } else {
            return mShortcutDispName;
        }
    }

    /**
     * Changes only the raw key. Nothing is cached, so the next call to exchangeDispName picks up
     * the new value.
     */
    protected void setShortcutDispName(final String shortcutDispName) {
        mShortcutDispName = shortcutDispName;
    }

    public int getIconId() {
        return mIconId;
    }

    /**
     * Reports mDirectJump, which starts false and is not reassigned anywhere in this class.
     */
    public boolean hasJumpDirect() {
        return mDirectJump;
    }

    /**
     * Goes through createImageId so that the icon id and both image ids change together.
     */
    protected void setIconId(final int iconId) {
        createImageId(iconId);
    }

    /**
     * Replaces the CONTROL_NONE set by the constructor, with no range check.
     */
    protected void setControlType(final int controlType) {
        mControlType = controlType;
    }

    public int getControlType() {
        return mControlType;
    }

    /**
     * Returns the same shared instance on every call; callers do not get a copy.
     */
    public static ShortcutInfo getNotSelectShortcut() {
        return sNotSelect;
    }

    /**
     * Same shared-instance rule as getNotSelectShortcut, for the SOURCE entry.
     */
    public static ShortcutInfo getSourceShortcut() {
        return sSource;
    }

    /**
     * Returns the AirPlayShortcutInfo instance built during class initialization.
     */
    public static ShortcutInfo getAirPlayShortcut() {
        return sAirPlayShortcutInfo;
    }

    /**
     * Each table is consulted separately, so one icon id can get a dedicated normal image and the
     * fallback big image. Examples: 999 gives 0 and 0. 252 gives R.drawable.icon for big and
     * select_icon_hifi_cd for normal. An unmapped id such as 56 gives R.drawable.icon for both.
     */
    private void createImageId(final int iconId) {
        mIconId = iconId;

        // Checking containsKey first avoids unboxing the null that get returns for unmapped ids,
        // which would throw a NullPointerException.
        if (sBigImageIdMap.containsKey(mIconId) == true) {
            mBigImageId = sBigImageIdMap.get(mIconId);
        } else {
            mBigImageId = R.drawable.icon;
        }

        if (sNormalImageIdMap.containsKey(mIconId) == true) {
            mNormalImageId = sNormalImageIdMap.get(mIconId);
        } else {
            mNormalImageId = R.drawable.icon;
        }
    }

    /**
     * Null-safe: a null function name yields false rather than throwing. The match ignores case,
     * so "source" counts as SOURCE.
     */
    public boolean isSourceShortcut() {
        return mFuncName != null ? mFuncName.equalsIgnoreCase(SOURCE) : false;
    }

    /**
     * Fixed at construction; this class has no setter for it.
     */
    public boolean isEnable() {
        return mEnable;
    }
}
