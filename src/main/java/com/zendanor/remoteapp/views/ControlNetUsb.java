package com.zendanor.remoteapp.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.zendanor.remoteapp.GAnalytics;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;
import com.zendanor.remoteapp.widget.NetworkDialog;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * myFunction:ネットワーク/USBレイアウト.
 *
 */
public class ControlNetUsb extends CommonControlLayout
	implements NetUsbListener {

	/** DEBUG **/
	private static final boolean DEBUG = true;

	/** SPOTIFYのアカウント入力を常に有効にするか **/
	private static final boolean ALWAYS_ENABLE_SPOTIFY_ACC_ENTER = false;

	/** マジック・ナンバー **/
	private static final int TAB_BUTTON_COUNT_ALL = 10;
	/**
	 * Used as the mTabMap key of the tab that refreshControl disables on non-AV-receiver units.
	 */
	private static final int TAB_BUTTON_COUNT_SETTING = 6;
	/**
	 * States for mSzLineChanged and mChFlagsChanged; both fields start at -1, LIST_NO_CHANGED.
	 */
	private static final int LIST_NO_CHANGED = -1;
	private static final int LIST_IS_CHANGED = 0;
	private static final int LIST_MAX_CHANGED = 1;

	/**
	 * Tab indices 0 to 9, covering all TAB_BUTTON_COUNT_ALL (10) tabs. Indices 1 to 4 are
	 * placeholders, and each index is used as a key in mTabMap.
	 */
	private static final int TOP = 6;
	private static final int USB_CHANGE = 5;
	private static final int PAGE_UP = 8;
	private static final int PAGE_DOWN = 9;
	private static final int HOME = 0;
	private static final int SEARCH = 7;
	private static final int DUMMY1 = 1;
	private static final int DUMMY2 = 2;
	private static final int DUMMY3 = 3;
	private static final int DUMMY4 = 4;

	/** 透過度 **/
	private static final int DEFAULT_TRANSMITTANCE = 255;
	/**
	 * On the 0 to 255 scale topped by DEFAULT_TRANSMITTANCE, 50 is about 20% of full.
	 */
	private static final int TRANSMITTANCE = 50;

	/** プログレス・ダイアログの消失時間(ms) **/
	private static final int PROGRESS_TIME_OUT_SHORT = 2000;
	/**
	 * 30 s wait, used for the first refresh after start or pause; the short wait is 2 s.
	 */
	private static final int PROGRESS_TIME_OUT_LONG = 30000;

	/**
	 * 250 ms gives 4 ticks per second.
	 */
	private static final int CURSOR_INTERVAL = 250;	// カーソル・タイマー発行間隔(ms)

	private static final int SCROLL_INTERVAL = 250;	// 一定間隔のタイマー発行(ms)

	/** ボタン定数 **/
	private static final String CLOSE = "Close";
	private static final String SWITCH = "Switch";

	/** ネットワーク最上位の画面ID **/
	private static final String NETWORK_TOP_SCRID = "home";

	/** SPOTIFYの最上位フォルダ **/
	private static final String SCREEN_SPOTIFY_TOP = "Spotify.1";

	/** 画面ID **/
	private static final String SCREENID_208 = "208";
	private static final String SCREENID_233 = "233";
	private static final String SCREENID_236 = "236";
	private static final String SCREENID_279 = "279";
	private static final String SCREENID_CONTEXT = "122";
	private static final String SCREENID_IPOD_CONTROL_SCREEN = "176";
	private static final String SCREENID_LASTFM_LOGIN_ACCOUNT = "256";
	private static final String SCREENID_LASTFM_LOGIN_ACCOUNT2 = "239";
	private static final String SCREENID_LASTFM_LOGIN_PRE = "240";
	private static final String SCREENID_LASTFM_LOGIN_START = "255";
	private static final String SCREENID_LAST_FM_TAG_SEARCH_SCREEN = "244";
	/**
	 * Holds the same ID as SCREENID_208, so either constant matches the same screen.
	 */
	private static final String SCREENID_PANDRA_LASTFM_LOGIN_WAIT = "208";
	private static final String SCREENID_PANDRA_LOGIN_ACCOUNT = "227";
	private static final String SCREENID_PANDRA_LOGIN_NEWACCOUNT = "266";
	private static final String SCREENID_PANDRA_LOGIN_PRE = "228";
	private static final String SCREENID_PANDRA_LOGIN_START = "235";
	private static final String SCREENID_SIRIUSXM_ACCOUNTINFO = "283";
	private static final String SCREENID_SIRIUSXM_ACCOUNT_USE = "297";
	private static final String SCREENID_SIRIUSXM_LOGIN_ACCOUNT = "290";
	private static final String SCREENID_SIRIUSXM_LOGIN_NEWACCOUNT = "293";
	private static final String SCREENID_SIRIUSXM_LOGIN_PRE = "288";
	private static final String SCREENID_SIRIUSXM_LOGIN_START = "289";
	private static final String SCREENID_SIRIUSXM_LOGIN_WAIT = "292";
	private static final String SCREENID_SIRIUSXM_TIMEOUT = "298";
	private static final String SCREENID_SIRIUSXM_TRIALACCOUNT = "303";
	private static final String SCREENID_SIRIUSXM_TRIALACCOUNT20 = "311";
	private static final String SCREENID_SPOTIFY_CONFIRMATION_ACCEPT = "276";
	private static final String SCREENID_SPOTIFY_LOGIN_ACCOUNT = "275";
	private static final String SCREENID_SPOTIFY_LOGIN_CONF = "277";
	private static final String SCREENID_SPOTIFY_LOGIN_START = "274";

	/** メッセージ画面種別とボタン位置 **/
	private static final String SCREEN_BROWSEMSG1 = "browsemsg1";
	private static final int SCREEN_BROWSEMSG1_BUTTON1_INDEX = 6;
	private static final String SCREEN_BROWSEMSG2 = "browsemsg2";
	private static final int SCREEN_BROWSEMSG2_BUTTON1_INDEX = 5;
	private static final int SCREEN_BROWSEMSG2_BUTTON2_INDEX = 6;
	private static final int SCREEN_BROWSEMSG2_SIRIUSXM_BUTTON1_INDEX = 2;
	private static final int SCREEN_BROWSEMSG2_SIRIUSXM_BUTTON2_INDEX = 3;
	private static final int SCREEN_BROWSEMSG2_SIRIUSXM_LINE_INDEX = 1;
	private static final String SCREEN_BROWSEMSGREADONKY = "browsemsgreadonly";
	private static final String SCREEN_RADIOMSG = "radiomsg";

	/** 画面表示状態 **/
	private static final int SCREEN_SHOW_NON = -1;
	private static final int SCREEN_SHOW_LIST = 0;
	private static final int SCREEN_SHOW_ALERT = 1;
	private static final int SCREEN_SHOW_BROWSMSG = 2;
	private static final int SCREEN_SHOW_RADIOMSG = 3;

	private static final List<String> sLidOffList = new ArrayList<String>();

	/** CHフラグ一覧(リモートUI定義) **/
	private static final Map<String, CharSequence> sChFlagMap = new HashMap<String, CharSequence>();
	static{
		sChFlagMap.put("Selected", "s");
		sChFlagMap.put("Favorites", "B");
		sChFlagMap.put("Internet Radio", "D");
		sChFlagMap.put("Media Server", "E");
		sChFlagMap.put("Media Server", "S");
		sChFlagMap.put("USB", "G");
		sChFlagMap.put("iPod", "J");
		sChFlagMap.put("USB/iPod", "G");
		sChFlagMap.put("iPod/USB", "J");
		sChFlagMap.put("Flickr", "I");
		sChFlagMap.put("Last.fm", "P");
		sChFlagMap.put("Napster", "H");
		sChFlagMap.put("Pandora", "N");
		sChFlagMap.put("Rhapsody", "C");
		sChFlagMap.put("SiriusXM", "K");
		sChFlagMap.put("Spotify", "!");
		sChFlagMap.put("Folder", "d");
		sChFlagMap.put("Recently Played", "F");

		sChFlagMap.put("Input Charactor","i");
		sChFlagMap.put("Album list","f");
		sChFlagMap.put("Artist list","h");
		sChFlagMap.put("Tracks list","j");
		sChFlagMap.put("Album","a");
		sChFlagMap.put("Rating Star","u");
		sChFlagMap.put("Artists","g");
		sChFlagMap.put("Playable","p");
		sChFlagMap.put("Photos","b");
		sChFlagMap.put("Station/Channel list","k");
		sChFlagMap.put("Radio Station","c");
		sChFlagMap.put("Radio Station Playable","cp");
		sChFlagMap.put("Now Playing Station","cpP");
		sChFlagMap.put("Search","q");
		sChFlagMap.put("Add","m");
		sChFlagMap.put("Remove this Contact","n");
		sChFlagMap.put("Context Menu","M");
	}

	/** 最上位レイヤー・アイテム一覧(リモートUI定義) **/
	private static final Map<String, String> sTopLayerItemMap = new HashMap<String, String>();
	static{
		// Reverse lookup for top-level flags only. "G" and "J" give "USB" and "iPod", not the
		// combined names that sChFlagMap also maps to them.
		sTopLayerItemMap.put("B", "Favorites");
		sTopLayerItemMap.put("D", "Internet Radio");
		sTopLayerItemMap.put("E", "Media Server");
		sTopLayerItemMap.put("I", "Flickr");
		sTopLayerItemMap.put("J", "iPod");
		sTopLayerItemMap.put("G", "USB");
		sTopLayerItemMap.put("P", "Last.fm");
		sTopLayerItemMap.put("H", "Napster");
		sTopLayerItemMap.put("N", "Pandora");
		sTopLayerItemMap.put("C", "Rhapsody");
		sTopLayerItemMap.put("K", "SiriusXM");
		sTopLayerItemMap.put("!", "Spotify");

	}

	/** オンラインサービスのログイン関連画面ID一覧 */
	private static final HashMap<String, String>sOnlineServiceLoginMap = new HashMap<String, String>();
	static{
		// A null value marks a login screen with no message layout. get() returns null both for
		// these entries and for IDs not in the map, so use containsKey() to tell a listed login
		// screen from an unlisted one.
		sOnlineServiceLoginMap.put("228", null);		//Pandra ログイン初期画面
		sOnlineServiceLoginMap.put("240", null);		//Last.fm ログイン初期画面
		sOnlineServiceLoginMap.put("288", null);		//Sirius XM ログイン初期画面
		/** radiomsg をセット **/
		sOnlineServiceLoginMap.put("235", "radiomsg");	//Pandra ログイン開始画面
		sOnlineServiceLoginMap.put("255", "radiomsg");	//Last.fm ログイン開始画面
		sOnlineServiceLoginMap.put("289", "radiomsg");	//SIRIUSXM ログイン開始画面
		sOnlineServiceLoginMap.put("227", null);		//Pandra アカウント入力画面
		sOnlineServiceLoginMap.put("256", null);		//Last.fm アカウント名/パスワード入力画面
		sOnlineServiceLoginMap.put("239", null);		//Last.fm アカウント名/パスワード入力画面
		sOnlineServiceLoginMap.put("290", null);		//Sirius XM アカウント名/パスワード入力画面
		sOnlineServiceLoginMap.put("208", null);		//Pandra・Last.fm ログイン待ち画面
		sOnlineServiceLoginMap.put("292", null);		//Sirius XM ログイン待ち画面
		sOnlineServiceLoginMap.put("266", null);		//Pandra 新規アカウント画面
		sOnlineServiceLoginMap.put("293", null);		//Sirius XM 新規アカウント画面
	}

	/** 戻る操作不可の画面ID一覧 **/
	private static final List<String> sBackUnableList = new ArrayList<String>();
	static{
		// Includes the login pre-screens, the login wait screens and the context screen (122).
		sBackUnableList.add("228");
		sBackUnableList.add("240");
		sBackUnableList.add("288");
		sBackUnableList.add("208");
		sBackUnableList.add("292");
		sBackUnableList.add("122");
	}

	/** 背景クリアするポップアップの画面ID一覧 **/
	private static final List<String> sBackgroundClearPopupList = new ArrayList<String>();
	static{
		sBackgroundClearPopupList.add("266");
		sBackgroundClearPopupList.add("293");
		sBackgroundClearPopupList.add("297");
		sBackgroundClearPopupList.add("298");
		sBackgroundClearPopupList.add("229");
		sBackgroundClearPopupList.add("237");
		sBackgroundClearPopupList.add("238");
	}

	/** 画面IDとファンクションの対応 **/
	private static final HashMap<String, String> sScreenIDFunctionMap = new HashMap<String, String>();
	static{
		sScreenIDFunctionMap.put("228", "Pandora");
		sScreenIDFunctionMap.put("235", "Pandora");
		sScreenIDFunctionMap.put("227", "Pandora");
		sScreenIDFunctionMap.put("266", "Pandora");
		sScreenIDFunctionMap.put("240", "Last.fm");
		sScreenIDFunctionMap.put("255", "Last.fm");
		sScreenIDFunctionMap.put("256", "Last.fm");
		sScreenIDFunctionMap.put("239", "Last.fm");
		sScreenIDFunctionMap.put("288", "SiriusXM");
		sScreenIDFunctionMap.put("289", "SiriusXM");
		sScreenIDFunctionMap.put("290", "SiriusXM");
		sScreenIDFunctionMap.put("292", "SiriusXM");
		sScreenIDFunctionMap.put("293", "SiriusXM");
	}

	/** リスト選択不可の画面ID一覧 **/
	private static final List<String> sUnableListSelectScreenIDList = new ArrayList<String>();
	static{
		// Login pre-screens, wait screens and the SiriusXM account info screen (283).
		sUnableListSelectScreenIDList.add("228");
		sUnableListSelectScreenIDList.add("240");
		sUnableListSelectScreenIDList.add("288");
		sUnableListSelectScreenIDList.add("208");
		sUnableListSelectScreenIDList.add("292");
		sUnableListSelectScreenIDList.add("283");
	}

	/** 第1階層扱いの画面ID一覧 **/
	private static final List<String> sSystemFirstLayerList = new ArrayList<String>();
	static{
		// Login start screens are treated as the first layer, even though they are reached from
		// inside a service.
		sSystemFirstLayerList.add("274");
		sSystemFirstLayerList.add("235");
		sSystemFirstLayerList.add("255");
		sSystemFirstLayerList.add("289");
	}

	/** 不正なscrid値一覧 **/
	private static final List<String> sIllegalScridValueList = new ArrayList<String>();
	static{
		sIllegalScridValueList.add("248");
	}

	/** 写真再生画面対応ファンクション **/
	private static final Map<String, String> sPicPlayViewSupportMap = new HashMap<String, String>();
	static{
		// Keyed by function name; "USB" maps to the combined "iPod/USB" name.
		sPicPlayViewSupportMap.put("Flickr", "Flickr");
		sPicPlayViewSupportMap.put("USB", "iPod/USB");
	}

	/** ネットワーク/USBファンクション一覧 **/
	private static final List<String> sNetUsbFuncList = new ArrayList<String>();
	static{
		sNetUsbFuncList.add("Flickr");
		sNetUsbFuncList.add("Pandora");
		sNetUsbFuncList.add("Last.fm");
		sNetUsbFuncList.add("Favorites");
		sNetUsbFuncList.add("SIRIUSXM");
		sNetUsbFuncList.add("Spotify");
	}

	/** TOPとSEARCHを消す画面ID一覧 **/
	private static final List<String> sEraseTopAndSearchList = new ArrayList<String>();
	static{
		// 122 is SCREENID_CONTEXT.
		sEraseTopAndSearchList.add("122");
		sEraseTopAndSearchList.add("125");
	}

	/** SEARCHを消す画面ID一覧 **/
	private static final List<String> sEraseSearchList = new ArrayList<String>();
	static{
		// Same IDs as SCREENID_IPOD_CONTROL_SCREEN and SCREENID_LAST_FM_TAG_SEARCH_SCREEN.
		sEraseSearchList.add("176");
		sEraseSearchList.add("244");
	}

	/** SPOTIFYアカウント入力チェック対象の画面ID一覧 **/
	private static final List<String> sSpotifyAccEnterCheckScreenList = new ArrayList<String>();
	static{
		// Spotify login start, account and confirmation screens; the confirmation-accept screen
		// (276) is not in this list.
		sSpotifyAccEnterCheckScreenList.add("274");
		sSpotifyAccEnterCheckScreenList.add("275");
		sSpotifyAccEnterCheckScreenList.add("277");
	}

	List<NetUsbItem> mListArray = new ArrayList<NetUsbItem>();			//リスト項目配列バッファ
	private DlnaManagerCommon mDlnaManagerCommon = null;			//DlnaManagerインスタンス
	/** コマンド情報 */
	private int mSelected;						//選択項目の配列キー

	private CommonTitlebar mTitlebar = null;						//タイトルバー
	private LeftRightButtons mLeftRightButtons = null;				// << >> ボタン
	private ListView mList = null;									//検索可能リスト
	private View mListDivider = null;								//リストDivider
	private View mSearchboxView = null;								//検索窓レイヤー
	private EditText mSearchEdit = null;							//検索窓テキスト
	private Button mSearchCancel = null;							//検索窓キャンセルボタン

	private HashMap<Integer, ImageButton> mTabMap = new HashMap<Integer, ImageButton>();	//ボトムタブ一覧

	/** タイムアウト用タイマー **/
	private Handler mTOHandler = new Handler();
	private Timer mTimeOutTimer = null;

	/** 画面表示状態 **/
	private int mCurrentScreenShow = -1;
	private TextView mAlertText = null;							//アラート表示テキスト
	private DialogManager mDemoAlert = null;					//DEMOアラート
	private View mBrowsMsgView = null;							//browsemsgレイヤー
	private TextView mBrowsMsgText = null;
	private Button mBrowsMsgButton1 = null;
	private Button mBrowsMsgButton2 = null;
	private View mRadioMsgView = null;							//radiomsgレイヤー
	private LeftCheckedTextView mRadioMsgCheckText1 = null;
	private LeftCheckedTextView mRadioMsgCheckText2 = null;
	private TextView mRadioMsgText = null;
	private Button mRadioMsgButtonOK = null;
	private Button mRadioMsgButtonCancel = null;

	/** 現在の状態 **/
	private int mCurrentMode = 1;
	private boolean mCurrentNetP = false;
	private int mCurrentPlayStatus = 2;

	/** 機種判定フラグ **/
	private boolean mIsAvReceiver = false;	//AVアンプ判定
	private boolean mIsDemo = false;		//DEMOモデル判定 true：DEMO false：DEMO以外

	private NetUsbControl mNetUsbControl = null;	//ネットワークコントロールインスタンス

	private RelativeLayoutEx mUSBBtnLayout;							// USBコンテナのレイアウト
	private TextView mUSBPortState;									// USBストレージ接続状態を示すテキスト

	/* ローカル利用情報 **/
	private  static final int SYSTEM_FIRST_LAYER = 1;

	/**
	 * ツリー構造内フラグ状態
	 **/
	/** 最上位トップレイヤーフォルダ状態　**/
	private boolean mIsTop =false;			//トップレイヤー状態
	/** 第1レイヤーフォルダ状態　**/
	private boolean mIsFirstLayer =false;		//第1階層状態
	/** ドリルダウンフォルダ状態　**/
	private boolean mIsOverLayer = false;	//ドリルダウン階層状態

	/**
	 * Static, so the last status is shared by every instance and outlives this view. The resume
	 * path in refreshControl relies on it still holding the previous status.
	 */
	private static NetworkStatus mNetworkStatus = null;		//ステータス情報

	/**
	 * Starts true, so the first refreshControl after construction shows the progress instead of
	 * the cached status.
	 */
	private boolean mIsPaused = true;

	private boolean mCursorRequest = false;					//カーソルリクエストフラグ

	private String mCurrentScreen = "";						//screenタグ表示内容
	private String mCurrentScreenId = "";					//画面ID
	private String[] mCurrentSzLines;						//現在のszlinesの内容
	private String[] mCurrentChFlags;						//現在のchflagsの内容

	private boolean mIsScreenChanged = false;				//画面切り替えフラグ

	/**
	 * -1 is LIST_NO_CHANGED.
	 */
	private int mSzLineChanged = -1;						//szlines通知状態
	private int mChFlagsChanged = -1;						//chflags通知状態

	/**
	 * Holds 2 or more once set; 0 means not yet received.
	 */
	private int mListMax = 0;								//szlinesの最大値（2～）
	private boolean mIsListMaxChanged = false;				//szlines最大値変更フラグ

	private boolean mIsEnableBrowseScroll = false;			//定期ブラウズ許可判定フラグ（有効：true　無効：false ）

	private boolean mIsScrollLocked = false;				//ListView操作の完了（エコパ抑制）フラグ
	private boolean mIsScrollMonitoring = false;			//リスト先頭表示検知フラグ

	private boolean mIsFirstRefresh = false;				//一度目精査フラグ（エリア切り替え時）

	private CursorTask mCursorTask = null;								//定期ブラウザ通信定時
	private ScrollPositionCheckTask mScrollPositionCheckTask = null;	//リストスクロール完了検知定時
	private ListUpdateCheckTask mListUpdateCheckTask = null;			//リスト表示のスクロール間隔定時

	private boolean mIsShowingAlertText = false;			//アラートテキスト表示中フラグ

	private Dialog mPlayOnlyDialog = null;					//再生専用ダイアログ

	private CursorDialog mCursor = null;					//カーソルダイアログ

	private NetworkDialog mPopupDialog;							//ダイアログ表示

	/**
	 * Keys for saving and restoring state. Each must stay unique, and the save and restore sides
	 * must use the same string.
	 */
	private static final String KEY_SAVE_CURSOR_TASK =				"Key_Save_ControlNetUsb_CursorTask";					//カーソルタイマータスクの退避
	private static final String KEY_SAVE_SCROLLPOSITIONCHECK_TASK ="Key_Save_ControlNetUsb_ScrollPositionCheckTask";		//スクロール完了判定タイマータスクの退避
	private static final String KEY_SAVE_LISTUPDATECHECK_TASK =	   "Key_Save_ControlNetUsb_ListUpdateCheckTask";			//リスト更新タイマータスク退避
	private static final String KEY_SAVE_DISMISSPROGRESSTIMER_TASK = "Key_Save_ControlNetUsb_DismissProcressTimerTask";		//プログレス消去タイマータスクの退避
	private static final String KEY_SAVE_DISMISSPLAYONLYDIALOGTIMER_TASK = "Key_Save_ControlNetUsb_DismissPlayOnlyDialogTimerTask";	//再生専用ダイアログ消去タイマータスクの退避
	private static final String KEY_SAVE_ISPAUSED =					"Key_Save_ControlNetUsb_isPaused";						//isPausedの退避
	private static final String KEY_SAVE_CURSORREQUEST =			"Key_Save_ControlNetUsb_CursorRequest";					//カーソルリクエストの退避
	private static final String KEY_SAVE_NETWORKSTATUS =			"Key_Save_ControlNetUsb_NetworkStatus";					//status情報の退避
	private static final String KEY_SAVE_DLNAMANAGER =				"Key_Save_ControlNetUsb_DlnaManager";					//DLNAManagerインスタンスの退避
	private static final String KEY_SAVE_ISENABLE_BROWSESCROLL =	"Key_Save_ControlNetUsb_IsEnableBrowseScroll";			//定期ブラウズ許可フラグの退避
	private static final String KEY_SAVE_ISSCROLLLOCKED =			"Key_Save_ControlNetUsb_IsScrollLocked";				//スクロールロックフラグの退避
	private static final String KEY_SAVE_ISSCROLLMONITORING =		"Key_Save_ControlNetUsb_IsScrollMonitoring";			//リストスクロール完了・先頭判定フラグの退避
	private static final String KEY_SAVE_NETWORK_DIALOG =			"Key_Save_ControlNetUsb_NetworkDialog";					//NetworkDialogの退避
	private static final String KEY_SAVE_PLAYONLY_DIALOG =			"Key_Save_ControlNetUsb_`PlayOnlyDialog";				//再生専用ダイアログの退避
	private static final String KEY_SAVE_NETUSBITEMLIST =			"Key_Save_ControlNetUsb_NetUsbItemList";				//NetUsbItemリストの退避

	/**
	 * コンストラクタ.
	 *
	 * @param context	コンテキスト
	 */
	public ControlNetUsb(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param context	コンテキスト
	 * @param attrs		属性セット
	 */
	public ControlNetUsb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param context	コンテキスト
	 * @param attrs		属性セット
	 * @param defStyle	Defaultスタイル
	 */
	public ControlNetUsb(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @{inheritDoc}
	 */
	@Override
	public void onPaused() {
	    LogUtil.IN();
	    GAnalytics.HomeScreenTrack();

		super.onPaused();

		// Set before uninit() so that the next refreshControl counts as a fresh start: it shows
		// the 30 s progress instead of redrawing from the cached status.
		mIsPaused = true;
		uninit();
	}

	/**
	 * @{inheritDoc}
	 */
    @Override
    public void refreshControl(final DlnaManagerCommon dlnaManagerCommon) {
        LogUtil.IN();
        // Read before mIsPaused is cleared below. It is true only when refreshControl runs again
        // without an onPaused in between, so the cached status can be shown at once. After
        // construction or onPaused it is false, and the long progress wait is used instead.
        final boolean isOnResume = !mIsPaused;
        mDlnaManagerCommon = dlnaManagerCommon;

        mIsPaused = false;

        // No shortcut for the zone: return with mIsPaused already cleared and the manager stored,
        // but with no control created and no status requested.
        ShortcutInfo shortcut = getShortcutFromZoneStatus();
        if (shortcut == null) {
            return;
        }
        else if (shortcut.getControlType() != 9
            && shortcut.getControlType() != 10) {
            EventRelayListener.getHomeViewFlipper().showHome();
            uninit();
            return;
        }

        // Created once and reused on later refreshes, with this view registered as the
        // NetUsbListener.
        if (mNetUsbControl == null) {
            mNetUsbControl = mDlnaManagerCommon.createNetUsbControl(this);
        }

        mIsAvReceiver = mDlnaManagerCommon.getRenderer().isTypeAvReceiver();
        // A model type of -1 or lower is treated as a DEMO unit.
        mIsDemo = mDlnaManagerCommon.getRenderer().getModelType() <= -1;

        // Tab index 6 is used as the key here. The entry may be missing until the tabs are
        // registered, hence the null check. The tab is only disabled on non-AV-receiver units and
        // is never re-enabled here.
        final ImageButton deleteButton = mTabMap.get(TAB_BUTTON_COUNT_SETTING);

        if (!mIsAvReceiver && deleteButton != null) {
            deleteButton.setEnabled(false);
        }

        // The status is requested on both paths. On resume the cached status is drawn now and the
        // reply refreshes it later.
        mNetUsbControl.requestNetUsbStatus();
        // 再開時は保持しているステータスで即時に表示する
        if(!isOnResume) {
            showProgressWithTimeOut(PROGRESS_TIME_OUT_LONG);
        } else {
            onNotifyStatusObtainedImpl(mNetworkStatus, true);
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the outer view; its work is
     * reached only through the listener. With no listener set, run() does nothing. On a
     * java.util.Timer, doRun() runs on the timer thread, not the UI thread, so view changes must
     * be posted to a Handler such as mTOHandler.
     */
    private static class DismissProgressTimerTask extends TimerTask {
        /**
         * interface
         */
        interface onListener {
            void doRun();
        }

        private onListener mListener;

        /**
         * setListener
         */
        void setListener(onListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            if (mListener != null) {
                mListener.doRun();
            }
        }
    }

    private DismissProgressTimerTask mDismissProgressTimerTask;

    /**
     * Same pattern as DismissProgressTimerTask: no outer reference, a no-op without a listener,
     * and doRun() on the timer thread.
     */
    private static class DismissPlayOnlyDialogTimerTask extends TimerTask {

        /**
         * interface
         */
        interface onListener {
            void doRun();
        }

        private onListener mListener;

        /**
         * setListener
         */
        void setListener(onListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            if (mListener != null) {
                mListener.doRun();
            }
        }
    }

    private DismissPlayOnlyDialogTimerTask mDismissPlayOnlyDialogTimerTask;

}
