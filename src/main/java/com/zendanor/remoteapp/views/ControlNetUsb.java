package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.GAnalytics;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.NetUsbArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.ElementTag;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.FavoritesInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;
import com.zendanor.remoteapp.widget.NetworkDialog;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * myFunction:ネットワーク/USBレイアウト.
 *
 * Net/USB browse screen. It draws the list, the tab buttons and the message panels from the
 * listInfo and favoritesNo arrays given to refreshScreen.
 *
 * Screen that drives browsing for network and USB sources: it turns NetUsbStatus/NetworkStatus
 * notifications into a list, popups, alerts and tab buttons.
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
	 * Used as a tab key by refreshControl, where key 6 is the netusb_tab_top button registered in
	 * onFinishInflate, not a count of buttons.
	 */
	private static final int TAB_BUTTON_COUNT_SETTING = 6;
	/**
	 * Same values that isChangedList returns (-1 equal, 0 ordinary change, 1 change in a bracketed
	 * counter line); the code compares the literal numbers rather than these names.
	 */
	private static final int LIST_NO_CHANGED = -1;
	private static final int LIST_IS_CHANGED = 0;
	private static final int LIST_MAX_CHANGED = 1;

	/**
	 * Keys of mTabMap as registered in onFinishInflate; TabClickListener, showNon, setTabButton
	 * and the status handlers use the matching literals 0 to 9 directly.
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
	 * Alpha given to the USB tab while its port panel is open (50 in TabClickListener) and when
	 * the panel closes (255 in animateCloseUsbLayout); the code passes the literals.
	 */
	private static final int TRANSMITTANCE = 50;

	/** プログレス・ダイアログの消失時間(ms) **/
	private static final int PROGRESS_TIME_OUT_SHORT = 2000;
	/**
	 * Progress timeouts passed as literals: 2000 ms after cursor, page and back commands, 30000 ms
	 * after popup answers, list taps and the first status request.
	 */
	private static final int PROGRESS_TIME_OUT_LONG = 30000;

	/**
	 * The async tasks and popup handlers sleep 250 ms between repeated commands and between polls
	 * of mNetworkStatus, matching these two intervals.
	 */
	private static final int CURSOR_INTERVAL = 250;	// カーソル・タイマー発行間隔(ms)

	private static final int SCROLL_INTERVAL = 250;	// 一定間隔のタイマー発行(ms)

	/** ボタン定数 **/
	private static final String CLOSE = "Close";
	/**
	 * Labels set on the USB port panel buttons in onFinishInflate, written there as literals.
	 */
	private static final String SWITCH = "Switch";

	/** ネットワーク最上位の画面ID **/
	private static final String NETWORK_TOP_SCRID = "home";

	/** SPOTIFYの最上位フォルダ **/
	private static final String SCREEN_SPOTIFY_TOP = "Spotify.1";

	/** 画面ID **/
	private static final String SCREENID_208 = "208";
	/**
	 * Screen ids arrive as strings in NetworkStatus.getScreenId and are compared with equals or
	 * equalsIgnoreCase, often after trim; the code mostly repeats these literals rather than using
	 * the names.
	 */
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
	/**
	 * Row positions inside a message screen: refreshBrowsMsgScreen picks button labels from these
	 * rows and BrowsMsgButtonOnClickListener moves the cursor to them, both using the numbers as
	 * literals.
	 */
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
	/**
	 * Possible values of mCurrentScreenShow; each show method returns early when its value is
	 * already set, so the panels are only toggled on a real change.
	 */
	private static final int SCREEN_SHOW_LIST = 0;
	private static final int SCREEN_SHOW_ALERT = 1;
	private static final int SCREEN_SHOW_BROWSMSG = 2;
	private static final int SCREEN_SHOW_RADIOMSG = 3;

	/**
	 * Screen ids that divert to the alert panel in the status handlers, to the sign-in alert text
	 * in showAlert, to the fixed tab layout in setTabButton and to top() from the left title
	 * button; ids are matched after trim.
	 */
	private static final List<String> sLidOffList = new ArrayList<String>();

	/** CHフラグ一覧(リモートUI定義) **/
	private static final Map<String, CharSequence> sChFlagMap = new HashMap<String, CharSequence>();
	static{
		// Maps a meaning to the character code it has inside one chFlags entry; all lookups use
		// contains, so an entry holding "cpP" also matches the single codes "c", "p" and "P", and
		// createNetUsbItem lets later checks override earlier ones.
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
		// Keys are chFlags codes that mark a top-layer function row; isTop and createNetUsbItem
		// scan every key with contains, and the values are not read by the code shown.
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
		// A null value accepts the screen id whatever the screen name is; a non-null value must
		// equal the status screen name exactly (case-sensitive equals), so id 235 with screen
		// "radiomsg" is valid while id 235 with any other screen is not.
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
		// Ids where back navigation is off: isEnableBack returns false so the back key is ignored
		// and setTabButton uses its fixed layout, and setTitleButtonLeft hides the left title
		// button.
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
		// When a popup is open and the current screen id is listed here, clearPopupBackground
		// calls showNon so nothing but the home tab stays behind the dialog.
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
		// Consulted first by getShortcutFromNetworkStatus; ids not listed fall back to the part of
		// the screen name before its last dot.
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
		// showList disables the ListView for these ids, so rows are drawn but taps are not
		// delivered.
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
		// isFirstLayerSystem treats these ids as first layer even when the screen name does not
		// end in ".1".
		sSystemFirstLayerList.add("274");
		sSystemFirstLayerList.add("235");
		sSystemFirstLayerList.add("255");
		sSystemFirstLayerList.add("289");
	}

	/** 不正なscrid値一覧 **/
	private static final List<String> sIllegalScridValueList = new ArrayList<String>();
	static{
		// A status carrying one of these ids is dropped by isIllegalScridValue before it is
		// stored, and list tasks are cancelled.
		sIllegalScridValueList.add("248");
	}

	/** 写真再生画面対応ファンクション **/
	private static final Map<String, String> sPicPlayViewSupportMap = new HashMap<String, String>();
	static{
		// Key is a substring searched in the screen name, value is the function whose shortcut
		// decides isEnablePicPlayView; with several matches the first in HashMap iteration order
		// wins.
		sPicPlayViewSupportMap.put("Flickr", "Flickr");
		sPicPlayViewSupportMap.put("USB", "iPod/USB");
	}

	/** ネットワーク/USBファンクション一覧 **/
	private static final List<String> sNetUsbFuncList = new ArrayList<String>();
	static{
		// In setTabButton's default branch these function names, or the screen "home", select the
		// layout with TOP shown only on AV receivers and no page or search buttons.
		sNetUsbFuncList.add("Flickr");
		sNetUsbFuncList.add("Pandora");
		sNetUsbFuncList.add("Last.fm");
		sNetUsbFuncList.add("Favorites");
		sNetUsbFuncList.add("SiriusXM");
		sNetUsbFuncList.add("Spotify");
	}

	/** TOPとSEARCHを消す画面ID一覧 **/
	private static final List<String> sEraseTopAndSearchList = new ArrayList<String>();
	static{
		// setTabButton leaves the TOP and SEARCH swaps out for these ids, keeping DUMMY1 and
		// DUMMY4 in their places.
		sEraseTopAndSearchList.add("122");
		sEraseTopAndSearchList.add("125");
	}

	/** SEARCHを消す画面ID一覧 **/
	private static final List<String> sEraseSearchList = new ArrayList<String>();
	static{
		// setTabButton still shows TOP for these ids but skips the SEARCH swap.
		sEraseSearchList.add("176");
		sEraseSearchList.add("244");
	}

	/** SPOTIFYアカウント入力チェック対象の画面ID一覧 **/
	private static final List<String> sSpotifyAccEnterCheckScreenList = new ArrayList<String>();
	static{
		// For these ids isDisplaySpotifyAccScreen requires NetUsbControl.getSpotifyAccEnter() to
		// return 1; otherwise the status handlers show the alert panel instead.
		sSpotifyAccEnterCheckScreenList.add("274");
		sSpotifyAccEnterCheckScreenList.add("275");
		sSpotifyAccEnterCheckScreenList.add("277");
	}

	/**
	 * Backing list for the NetUsbArrayAdapter; with browse scrolling on it holds mListMax rows,
	 * placeholders replaced in place by index, otherwise rows are appended in order;
	 * onPostViewRearrange replaces the whole list object.
	 */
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

	/**
	 * Tab buttons keyed 0 to 9 as registered in onFinishInflate; every visibility routine indexes
	 * it with get, so a missing key throws, and onPreViewRearrange clears it.
	 */
	private HashMap<Integer, ImageButton> mTabMap = new HashMap<Integer, ImageButton>();	//ボトムタブ一覧

	/** タイムアウト用タイマー **/
	private Handler mTOHandler = new Handler();
	/**
	 * One Timer shared by the progress timeout and the play-only dialog timeout; cancelTOTimer
	 * cancels whichever is running, so scheduling one stops the other.
	 */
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
	/**
	 * Last netP flag; on non-AV receivers it is passed to isFirstLayerSystem, which returns its
	 * negation for API versions below 200 or in demo.
	 */
	private boolean mCurrentNetP = false;
	/**
	 * Last play status; 2 is the starting value, CursorTask stops playback only when this is not
	 * 2, and the NOW_PLAYING button needs 0 or 1.
	 */
	private int mCurrentPlayStatus = 2;

	/** 機種判定フラグ **/
	private boolean mIsAvReceiver = false;	//AVアンプ判定
	/**
	 * Set in refreshControl when the renderer model type is -1 or lower; demo models get the demo
	 * alert from the search tab and skip the first-layer screen-name test.
	 */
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
	 * Static, so all instances and the static nested CursorTask share the latest accepted
	 * NetworkStatus; onNotify variants with raw arrays and play status are ignored once it is set.
	 */
	private static NetworkStatus mNetworkStatus = null;		//ステータス情報

	/**
	 * Starts true; refreshControl sets it false and onPaused sets it true again, and key, tab,
	 * list, title and scroll handlers return early while it is true.
	 */
	private boolean mIsPaused = true;

	/**
	 * Set true by CursorTaskListener.onStart and cleared by command 303 in onCommandFinished or by
	 * a cancelled CursorTask.
	 */
	private boolean mCursorRequest = false;					//カーソルリクエストフラグ

	/**
	 * Compared case-insensitively with each new status screen to raise mIsScreenChanged; the part
	 * before the last dot names the current function.
	 */
	private String mCurrentScreen = "";						//screenタグ表示内容
	private String mCurrentScreenId = "";					//画面ID
	private String[] mCurrentSzLines;						//現在のszlinesの内容
	private String[] mCurrentChFlags;						//現在のchflagsの内容

	/**
	 * Raised when the screen name changes and cleared after a redraw; while set, refreshScreen
	 * always rebuilds the adapter.
	 */
	private boolean mIsScreenChanged = false;				//画面切り替えフラグ

	/**
	 * Change codes from isChangedList; screenUpdate redraws only when either one is not -1 and
	 * then resets both.
	 */
	private int mSzLineChanged = -1;						//szlines通知状態
	private int mChFlagsChanged = -1;						//chflags通知状態

	/**
	 * Row count reported by the device; when it differs from the previous value mIsListMaxChanged
	 * forces a full rebuild.
	 */
	private int mListMax = 0;								//szlinesの最大値（2～）
	private boolean mIsListMaxChanged = false;				//szlines最大値変更フラグ

	/**
	 * Recomputed as isEnableBrowseScroll() && mListMax >= 8 when the screen or listMax changes, so
	 * a 7-row list is drawn only from the reported lines even on a source that supports scrolling.
	 */
	private boolean mIsEnableBrowseScroll = false;			//定期ブラウズ許可判定フラグ（有効：true　無効：false ）

	/**
	 * Set when a row is tapped in scroll mode and cleared when the ScrollPositionCheckTask
	 * finishes or is cancelled; while set, onScroll and doCheckUpdated stop sending scroll
	 * positions and onScrollStateChanged does nothing.
	 */
	private boolean mIsScrollLocked = false;				//ListView操作の完了（エコパ抑制）フラグ
	/**
	 * True between startBrowseScrollMonitoring and endBrowseScrollMonitoring; checked before
	 * starting monitoring so it is not started twice.
	 */
	private boolean mIsScrollMonitoring = false;			//リスト先頭表示検知フラグ

	/**
	 * Set by refreshScreen after it jumps to the reported list position; the next onScroll then
	 * starts a ListUpdateCheckTask instead of sending its own scroll position.
	 */
	private boolean mIsFirstRefresh = false;				//一度目精査フラグ（エリア切り替え時）

	/**
	 * Async helpers; each is cancelled before a replacement is created and gets its listener
	 * through a set…Listener method so onPostViewRearrange can reattach one to a restored task.
	 */
	private CursorTask mCursorTask = null;								//定期ブラウザ通信定時
	private ScrollPositionCheckTask mScrollPositionCheckTask = null;	//リストスクロール完了検知定時
	private ListUpdateCheckTask mListUpdateCheckTask = null;			//リスト表示のスクロール間隔定時

	/**
	 * Set while the alert TextView replaces the list, so refreshScreen knows to restore the list
	 * before drawing.
	 */
	private boolean mIsShowingAlertText = false;			//アラートテキスト表示中フラグ

	/**
	 * TransparentProgressDialog shown by CursorTaskListener when a CursorTask must stop playback;
	 * removed by its timer task, cancelTOTimer, a new CursorTask or uninit.
	 */
	private Dialog mPlayOnlyDialog = null;					//再生専用ダイアログ

	/**
	 * Created once by dispCursor; dismissing it sends the flipper home and runs uninit, and
	 * startPlayback does nothing while it is showing.
	 */
	private CursorDialog mCursor = null;					//カーソルダイアログ

	/**
	 * The popup currently shown; the listeners read it back, so each handler dismisses it and sets
	 * it to null before showing progress.
	 */
	private NetworkDialog mPopupDialog;							//ダイアログ表示

	/**
	 * Save keys; onPreViewRearrange and onPostViewRearrange build the same strings from
	 * "Key_Save_" plus a suffix, e.g. "Key_Save_" + "ControlNetUsb_isPaused" equals
	 * KEY_SAVE_ISPAUSED, and a saved value is found only when both strings match character for
	 * character.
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
		// Child views are looked up in onFinishInflate and mNetUsbControl stays null until
		// refreshControl runs, so command helpers do nothing before that.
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
	    // Marking the view paused before uninit makes input handlers ignore events, and makes the
	    // next refreshControl treat the call as a fresh start that waits for status behind a 30 s
	    // progress.
	    LogUtil.IN();
	    GAnalytics.HomeScreenTrack();

		super.onPaused();

		mIsPaused = true;
		uninit();
	}

	/**
	 * @{inheritDoc}
	 */
    @Override
    public void refreshControl(final DlnaManagerCommon dlnaManagerCommon) {
        // Entry point each time the screen is shown: stores the manager, checks that the zone's
        // selected function belongs here, creates the control once, reads the renderer type,
        // requests status and either waits for it or redraws at once from the held status.
        LogUtil.IN();
        // Read before mIsPaused is cleared: after onPaused this is false; when refreshControl runs
        // twice with no pause between, it is true.
        final boolean isOnResume = !mIsPaused;
        mDlnaManagerCommon = dlnaManagerCommon;

        mIsPaused = false;

        // A null shortcut means no ZoneStatus for this zone (or no renderer), and the method stops
        // without creating a control.
        ShortcutInfo shortcut = getShortcutFromZoneStatus();
        if (shortcut == null) {
            return;
        }
        else if (shortcut.getControlType() != 9
            && shortcut.getControlType() != 10) {
            // Only control types 9 and 10 are shown here; any other selected function sends the
            // flipper home and releases everything.
            EventRelayListener.getHomeViewFlipper().showHome();
            uninit();
            return;
        }

        // Kept across calls; uninit, onPreViewRearrange and the constructors leave it null, so
        // this recreates it after any of those.
        if (mNetUsbControl == null) {
            mNetUsbControl = mDlnaManagerCommon.createNetUsbControl(this);
        }

        mIsAvReceiver = mDlnaManagerCommon.getRenderer().isTypeAvReceiver();
        mIsDemo = mDlnaManagerCommon.getRenderer().getModelType() <= -1;

        // Tab key 6 is the TOP button; on a non-AV receiver it is disabled here, while
        // setTabButton later decides whether it is visible.
        final ImageButton deleteButton = mTabMap.get(TAB_BUTTON_COUNT_SETTING);

        if (!mIsAvReceiver && deleteButton != null) {
            deleteButton.setEnabled(false);
        }

        // The reply arrives through onNotifyStatusObtained, which redraws and dismisses the
        // progress started below.
        mNetUsbControl.requestNetUsbStatus();
        // 再開時は保持しているステータスで即時に表示する
        if(!isOnResume) {
            // Fresh start: show a progress that clears itself after 30 s if no status arrives.
            showProgressWithTimeOut(PROGRESS_TIME_OUT_LONG);
        } else {
            // Repeat call: redraw from the static status with isVisibilityUpdate true, which
            // recomputes browse scrolling and passes isTakeOver, so mListArray and running list
            // tasks are kept; a null status only clears the title and progress.
            onNotifyStatusObtainedImpl(mNetworkStatus, true);
        }
    }

    /**
     * Runs on the Timer thread and only forwards to its listener; showProgressWithTimeOut sets an
     * old task's listener to null so a replaced task does nothing if it still fires.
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
     * Same shape as DismissProgressTimerTask, scheduled by CursorTaskListener.onStart to remove
     * the play-only dialog.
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

    /**
     * 検索ワード入力フィルタ(英数字1文字まで)
     */
    private static class SearchInputFilter implements InputFilter {
        /**
         * Lets the search box hold at most one ASCII letter or digit: keep is how many characters
         * still fit after the replaced range is removed, e.g. empty box with "ab" pasted gives
         * keep 1, so "a" is kept and "b" dropped.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 入力可能な残り文字数
            int keep = 1 - (dest.length() - (dend - dstart));
            // Box already holds one character and nothing is being replaced (1 - (1 - 0) = 0):
            // reject the whole insert.
            if (keep <= 0) {
                return "";
            }
            // Whole insert fits; returning null accepts it unchanged, but only when the complete
            // source is a single alphanumeric character.
            if (keep >= end - start) {
                if (source.toString().matches("^[a-zA-Z0-9]$")) {
                    return null;
                }
                return "";
            }
            // Insert is longer than the room left: keep only its first keep characters, still
            // subject to the alphanumeric check.
            CharSequence sub = source.subSequence(start, keep + start);
            if (sub.toString().matches("^[a-zA-Z0-9]$")) {
                return sub;
            }
            return "";
        }
    }

    /**
     * SearchBox キャンセルボタン リスナー
     */
    class LocalCancelClickListener implements View.OnClickListener {
        /**
         * Clears and hides the search box; hiding it moves focus away, and the focus listener set
         * in onFinishInflate then hides the keyboard.
         */
        @Override
        public void onClick(View view) {
            if (view.equals(mSearchCancel)) {
                mSearchEdit.setText("");
                mSearchboxView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * USBポート切替レイアウトのボタン リスナー
     */
    private class USBClickListener implements View.OnClickListener {
        /**
         * The switch button asks the device to change the USB port and rereads the port text right
         * after; the result code is only logged, 0 as OK.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.usb_port_switch) {
                if (mNetUsbControl != null) {
                    int result = mNetUsbControl.setChangeUsbPort();
                    LogUtil.d("USB_SWITCH [ Result : " + (result == 0 ? "OK" : "NG") + "]");
                    refreshUsbPortState();
                }
            } else if (id == R.id.usb_close) {
                animateCloseUsbLayout();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        // Looks up every child view once and attaches listeners; all later code assumes these
        // fields are non-null.
        LogUtil.IN();

        super.onFinishInflate();

        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);

        // 左右ボタン
        mLeftRightButtons = (LeftRightButtons) findViewById(R.id.left_right_buttons);
        mLeftRightButtons.setButtonListener(new NetUsbTitlebarListener());
        mLeftRightButtons.setButtonType(LeftRightButtons.ButtonType.BACK, LeftRightButtons.ButtonType.NONE);

        View mIncludeTab = findViewById(R.id.netusb_tab);

        ImageButton btn;

        // タブボタンをキー番号で登録する
        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_home);
        // Keys here define the meaning of every mTabMap.get(n) elsewhere: 0 home, 1 to 4 dummy, 5
        // USB port, 6 top, 7 search, 8 page up, 9 page down.
        mTabMap.put(0, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_dummy1);
        mTabMap.put(1, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_dummy2);
        mTabMap.put(2, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_dummy3);
        mTabMap.put(3, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_dummy4);
        mTabMap.put(4, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_top);
        mTabMap.put(6, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_search);
        mTabMap.put(7, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_pageup);
        mTabMap.put(8, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_pagedown);
        mTabMap.put(9, btn);

        btn = (ImageButton) mIncludeTab.findViewById(R.id.netusb_tab_usbport);
        mTabMap.put(5, btn);

		// Labels of the USB port panel buttons are set in code; both buttons share
		// USBClickListener, which tells them apart by view id.
		Button button;
		// スイッチボタン
		button = (Button)findViewById(R.id.usb_port_switch);
		button.setText("Switch");
		button.setOnClickListener(new USBClickListener());
		// クローズボタン
		button = (Button)findViewById(R.id.usb_close);
		button.setText("Close");
		button.setOnClickListener(new USBClickListener());

		// USBポート切替レイアウト
		mUSBBtnLayout = (RelativeLayoutEx)findViewById(R.id.usb_port_change_layout);
		// USBポート状態Text
		mUSBPortState = (TextView)findViewById(R.id.usb_port_state);
        // Each tab gets its own TabClickListener instance; the listener finds its key by scanning
        // mTabMap for the clicked view.
        for (Map.Entry<Integer, ImageButton> entry : mTabMap.entrySet()) {
            btn = entry.getValue();
            btn.setOnClickListener(new TabClickListener());
        }

        mSearchboxView = findViewById(R.id.netusb_searchbox);
        mSearchEdit = (EditText) mSearchboxView.findViewById(R.id.search_edit);
        mSearchCancel = (Button) mSearchboxView.findViewById(R.id.search_cancel);

        // The filter allows one alphanumeric character; the editor action listener checks the same
        // pattern again before searching.
        InputFilter[] inputFilters = { new SearchInputFilter() };

        // 検索ワードをクリア
        mSearchEdit.setText("");

        // 大文字入力
        mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        mSearchEdit.setFilters(inputFilters);

        mSearchEdit.setOnEditorActionListener(new LocalEditorActionListener());
        // The soft keyboard follows focus: shown when the box gains focus (TabClickListener
        // requests it), hidden when it loses it.
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager inputMethodManger = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    inputMethodManger.showSoftInput(view, 0);
                } else {
                    inputMethodManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        mSearchCancel.setOnClickListener(new LocalCancelClickListener());
        mSearchCancel.setEnabled(true);

        // Row taps go to NetUsbListItemClickListener and scrolling to LocalScrollListener, which
        // only acts when browse scrolling is on.
        mList = (ListView) findViewById(R.id.netusb_list);
        mList.setOnItemClickListener(new NetUsbListItemClickListener());

        mList.setOnScrollListener(new LocalScrollListener());

        mListDivider = findViewById(R.id.list_divider);

        //************** Browseメッセージ用の画面要素 ******************
        mBrowsMsgView = (View) findViewById(R.id.browsemsg);
        // Views of the browse message panel; refreshBrowsMsgScreen fills the text and buttons and
        // showBrowsMsg makes the panel visible.
        mBrowsMsgText = (TextView) findViewById(R.id.browsemsg_text);
        mBrowsMsgButton1 = (Button) findViewById(R.id.browsemsg_button1);
        mBrowsMsgButton2 = (Button) findViewById(R.id.browsemsg_button2);

        // Radioメッセージ用の画面要素
        mRadioMsgView = (View)findViewById(R.id.radiomsg);
        mRadioMsgCheckText1 = (LeftCheckedTextView)findViewById(R.id.radiomsg_checktext1);
        mRadioMsgCheckText2 = (LeftCheckedTextView)findViewById(R.id.radiomsg_checktext2);
        mRadioMsgText = (TextView)findViewById(R.id.radiomsg_text);
        mRadioMsgButtonOK = (Button)findViewById(R.id.radiomsg_button_ok);
        mRadioMsgButtonCancel = (Button)findViewById(R.id.radiomsg_button_cancel);

        // ボタンを Invisible とする
        mIncludeTab.findViewById(R.id.netusb_tab_dummy4).setVisibility(View.INVISIBLE);
        // Initial tab state before any status arrives; onNotifyStatusObtainedImpl and setTabButton
        // overwrite these visibilities.
        mIncludeTab.findViewById(R.id.netusb_tab_top).setVisibility(View.INVISIBLE);
        mIncludeTab.findViewById(R.id.netusb_tab_search).setVisibility(View.INVISIBLE);
        mIncludeTab.findViewById(R.id.netusb_tab_pageup).setVisibility(View.INVISIBLE);
        mIncludeTab.findViewById(R.id.netusb_tab_pagedown).setVisibility(View.INVISIBLE);
    }

    /**
     * DLNA再生画面を表示
     */
    private void startDlnaControl() {
        // Releases the control, tasks and dialogs before leaving, then starts the DLNA screen for
        // the current zone and finishes the host Activity; getContext must be an Activity for the
        // cast.
        LogUtil.IN();

        // 一旦、現在のダイアログをクローズしアクティビティを終了する。
        this.uninit();

        Activity activity = (Activity) getContext();
        Intent intent = DlnaControl.getIntentForDlnaContol(getContext(), EventRelayListener.getHomeViewFlipper().getCurrentZoneView(), mZoneNo);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 再生画面を表示
     */
    private void startPlayback() {
        // Clears the list and panels and opens Playback for result (request code 2000) through the
        // home activity; nothing happens while the cursor dialog is open.
        LogUtil.IN();

        if (mCursor != null && mCursor.isShowing()) {
            return;
        }

        // Stops list polling and scroll monitoring so no background task keeps writing into
        // mListArray after it is cleared.
        cancelListTasks();

        mListArray.clear();
        showNon();

        // 再生画面を開く
        Intent intent = new Intent(getContext(), Playback.class);
        // IS_IRADIO is true only when the renderer API version is 200 or more; CONTROL_TYPE is
        // fixed at 9.
        boolean ui = false;
        // 再生apiのバージョンが200以上の場合のみUIを変える
        if(mDlnaManagerCommon.getRenderer().getApiVersion() >= 200){
        	ui = true;
        }
        intent.putExtra("CONTROL_TYPE", 9);
        intent.putExtra("IS_IRADIO", ui);
        HomeStatusHolder.getHome().startActivityForResult(intent, 2000);
    }

    /**
     * vTunerの画面を表示
     */
    private void startvTuner(String menuName) {
    	// Releases this screen, allows the view to change and hands the zone to
    	// showvTunerControlSirent on the flipper.
    	LogUtil.IN();
    	uninit();
    	HomeStatusHolder.setViewChangeable(true);
    	EventRelayListener.getHomeViewFlipper().showvTunerControlSirent(mZoneNo);
    }

    /**
     * 画面を再描画する
     */
    private void refreshScreen(String[] favoritesNo, String[] listInfo, boolean isPartialDraw, boolean isTakeOver) {
        // Redraws from the stored state: the first array holds chFlags and the second szLines
        // (index 0 is the title), isPartialDraw dismisses the progress at the end, and isTakeOver
        // keeps the current list contents and running list tasks.
        LogUtil.IN();

        // Redraw is skipped only in mode 1 with browse scrolling on, no screen or listMax change,
        // and a non-empty list whose size differs from mListMax; e.g. listMax 50 and 50 rows held
        // means the adapter is rebuilt.
        boolean isDrawEnable = false;

        // Everything else redraws; unless isTakeOver is set, running list tasks are cancelled
        // first so they cannot fill the list being rebuilt.
        if(mCurrentMode == 1 && mIsEnableBrowseScroll
                && false == mIsScreenChanged && false == mIsListMaxChanged
                && 0 != mListArray.size() && mListArray.size() != mListMax){

            isDrawEnable = false;
        } else {
            isDrawEnable = true;
            // 再描画させる場合のみ全ての非同期タスクを終了する
            if (isTakeOver == false) {
                cancelListTasks();
            }
        }

        // On non-AV receivers a top-layer screen (set by isTop into mIsOverLayer) is not drawn
        // here.
        if((false == mIsAvReceiver) && (mIsOverLayer == true)) {
        	// オーバーレイ表示ならば終了
            return;
        }

        final boolean isCursor = mCursorRequest;

        // The message panels have their own fill methods; the list path below does not run for
        // them.
        if(mCurrentScreenShow == 2 ){
        	// Browseメッセージ画面の表示
        	refreshBrowsMsgScreen(mCurrentScreen, mCurrentScreenId, favoritesNo, listInfo, isPartialDraw);
        	return;
        }

        // Screen 176 replaces the list with a mode-change message and tells the device to toggle
        // its operation mode.
        if (mCurrentScreenId != null && mCurrentScreenId.trim().equalsIgnoreCase("176")) {
        	// iPod Operation Modeの切り替え
        	refreshScreen_changeiPodOperationMode(isPartialDraw);
            return;
        } else if (mCurrentScreenId != null && mCurrentScreenId.trim().equalsIgnoreCase("244")) {
            // Screen 244 draws no list; when the shortcut reports that tag search is off, the
            // alert text is shown once, guarded by mIsShowingAlertText.
            NetUsbInfo netUsbInfo = (NetUsbInfo) mDlnaManagerCommon.getRenderer().getShortcutByFunctionName(mZoneNo, 4,
                    "Last.fm");
            boolean isEnableTagSearch = netUsbInfo.isEnableLastfmTagSearch();
            if (!isEnableTagSearch && !mIsShowingAlertText) {
                showLastFmSearchByTagAlert(true);
            }
            return;
        }

        // Radioメッセージ画面の表示
        if(mCurrentScreenShow == 3){
        	// Radio message screen; refreshRadioMsgScreen checks the status again before filling
        	// the panel.
        	refreshRadioMsgScreen(mCurrentScreen, mCurrentScreenId, favoritesNo, listInfo, isPartialDraw);
        	return;
        }

        // Alert Operation以外の場合
        if(mIsShowingAlertText) {
            // An alert from an earlier screen is replaced by the list again before drawing.
            mList.setVisibility(View.VISIBLE);
            mListDivider.setVisibility(View.VISIBLE);
            mAlertText = (TextView)this.findViewById(R.id.alert_operation);
            if(mAlertText != null) {
                mAlertText.setVisibility(View.INVISIBLE);
            }
            mIsShowingAlertText = false;
        }

        // Only mode 1 draws a list; in mode 0 the progress stays, since playback is starting, and
        // other modes dismiss it.
        if( mCurrentMode != 1) {
        	// モードが1でない場合は描画しない
            if (mCurrentMode != 0) {
                dismissProgress(true);
            }
            return;
        }

        if(mCurrentMode == 4 && isEnablePicPlayView()) {
            return;
        }

        // szLines of null means there is nothing to draw.
        if(listInfo == null) {
            return;
        }
        String screen = listInfo[0];

        // A title containing both "Now" and "Playing" draws nothing.
        if((mCurrentMode != 0) && !(screen.contains("Now") && screen.contains("Playing"))) {
            // A new list page always closes the search box.
            if(mSearchboxView.getVisibility() != View.GONE) {
                // View#GONEにする
                mSearchboxView.setVisibility(View.GONE);
            }

            if(isDrawEnable) {
                if (false == isTakeOver) {
                    // Placeholders of type NONE are what ListUpdateCheckTask waits on; a row stays
                    // a placeholder until a status window fills it.
                    mListArray.clear();

                    if( mIsEnableBrowseScroll ) {
                        for (int i = 0; i < mListMax; i++) {
                            mListArray.add(new NetUsbItem("Item" + i, NetUsbItem.IconType.NONE, null, ""));
                        }
                    }
                }
                // For the lid-off target a new adapter is not installed; the rows are still filled
                // below and the title becomes "Online Service".
                if(!"LID_OFF_TARGET".equalsIgnoreCase(screen)) {
                    NetUsbArrayAdapter netUsbArrayAdapter = new NetUsbArrayAdapter(
                            getContext(), mListArray, true, mCurrentScreen, mCurrentScreenId);
                    mList.setAdapter(netUsbArrayAdapter);
                }
            }
            // Both change flags are consumed by this redraw, so the next status compares against
            // this screen.
            mIsScreenChanged = false;
            mIsListMaxChanged = false;

            // Without a NetworkStatus no list position or play contents exist, so the rows are not
            // filled.
            if(mNetworkStatus == null) {
                // mNetworkStatusがnullの場合はここでリターン。
                return;
            }

            // 1-based row of the device list that szLines[1] belongs to; used to place rows in
            // scroll mode and to scroll the ListView.
            int listPosition = mNetworkStatus.getListPosition();

            // Default: page up/down visible, tabs 2 and 3 gone; browse scrolling or a short list
            // below flips the pair.
            int listNoButtonVisibility = View.VISIBLE;
            int tabButtonVisibility = View.GONE;

            // 先頭は画面タイトルなのでループを1から処理する
            for (int i = 1; i < listInfo.length; i++) {
                // Rows whose flag and text are both empty are padding and are skipped, which also
                // leaves scroll-mode placeholders untouched.
                if (favoritesNo[i].equalsIgnoreCase("") && listInfo[i].equalsIgnoreCase("")) {
                    // 空文字列はリストに表示すべきコンテンツがないのでスキップ。
                    continue;
                }

                // In scroll mode the ListView scrolls itself, so page buttons give way to tabs 2
                // and 3.
                if( mIsEnableBrowseScroll ){
                    tabButtonVisibility = View.VISIBLE;
                    listNoButtonVisibility = View.GONE;
                }

                // A row with no flag and a "[x/y]" text is the counter line and ends the loop;
                // e.g. "[3/5]" splits to "5]", then "5", and 5 ≤ 7 swaps page buttons for tabs 2
                // and 3.
                if (favoritesNo[i].equalsIgnoreCase("") &&  listInfo[i].contains("[") && listInfo[i].contains("/") && listInfo[i].contains("]")) {

                    String n[] = listInfo[i].split("/");
                    if (n.length > 1) {
                        String m[] = n[1].split("]");
                        if (m.length > 0) {
                            String num = m[0].trim();
                            LogUtil.d("List Number = "+num);
                            if (Integer.valueOf(num) <= 7) {
                                tabButtonVisibility = View.VISIBLE;
                                listNoButtonVisibility = View.GONE;
                            }
                        }
                    }

                    break;
                }

                // The lid-off target screen is titled "Online Service".
                if("LID_OFF_TARGET".equalsIgnoreCase(screen)) {
                    screen = "Online Service";
                }

                // createNetUsbItem picks the row icon and function shortcut from the flag string.
                NetUsbItem netUsbItem = createNetUsbItem(listInfo[i], favoritesNo[i]);

                if( mIsEnableBrowseScroll ) {

                    // k is the 1-based device row of this line, stored at k - mSelected; e.g.
                    // listPosition 11, i 3 and mSelected 1 store into slot 12, and out-of-range
                    // slots are dropped.
                    int k = listPosition+i-1;

                    if(k-mSelected>=0 && k-mSelected<mListArray.size()) {
                        mListArray.set(k-mSelected, netUsbItem);
                    }
                } else {
                    // Without scrolling the list holds only the reported page, appended in order.
                    mListArray.add(netUsbItem);
                }
            }

            // Keys 8 and 9 are page up/down, keys 2 and 3 the dummy tabs they alternate with.
            mTabMap.get(8).setVisibility(listNoButtonVisibility);
            mTabMap.get(9).setVisibility(listNoButtonVisibility);
            mTabMap.get(2).setVisibility(tabButtonVisibility);
            mTabMap.get(3).setVisibility(tabButtonVisibility);

            // The adapter reads mListArray directly, so notifying it shows rows changed in place.
            ListAdapter listAdapter = mList.getAdapter();
            if(listAdapter!=null) {
                ((BaseAdapter)listAdapter).notifyDataSetChanged();

                if( mIsEnableBrowseScroll ) {
                    // ListView positions are 0-based and device positions 1-based, hence the -1;
                    // the device is told the same position and the next onScroll starts a
                    // ListUpdateCheckTask.
                    mList.setSelection(listPosition-1);
                    mNetUsbControl.setScrollPosition(listPosition);
                    mIsFirstRefresh = true;
                }
            }

            mTitlebar.setTitleTextStatic(screen);
            LogUtil.d("Dev1EnableGoToPlayView? "+mNetworkStatus.getPlayContents());
            // For these play contents values refreshContentsBrowseScreen decides whether the
            // NOW_PLAYING right button is shown.
            final int playContents = mNetworkStatus.getPlayContents();
            if (playContents == 11
                    || playContents == 1
                    || playContents == 7
                    || playContents == 8
                    || playContents == 9
                    || playContents == 10
                    || playContents == 12
                    || playContents == 14) {
                LogUtil.d("Dev2EnableGoToPlayView? "+playContents);
                refreshContentsBrowseScreen();
            }

            // Progress is dismissed only on partial draws, which is what every caller passes
            // today.
            if (isPartialDraw) {
                dismissProgress(true);
            }
            return;
        }
    }

    /**
     * iPod Operation Mode切り替え中の表示
     */
    private void refreshScreen_changeiPodOperationMode(final boolean isPartialDraw) {
        // Replaces the list with a fixed message, sets mIsShowingAlertText so the next
        // refreshScreen restores the list, and sends the toggle command.
        LogUtil.IN();
        // Alert Text "Change iPod Operation Mode..."の表示
        // リストの代わりに表示させる。

        mTitlebar.setTitleTextStatic("");
        final String TMP_SENTENCE1 = getContext().getString(R.string.wd_sentence_change_ipod_operation_mode);
        mList.setVisibility(View.INVISIBLE);
        mListDivider.setVisibility(View.INVISIBLE);
        mIsShowingAlertText = true;
        mAlertText = (TextView)this.findViewById(R.id.alert_operation);
        if(mAlertText != null) {
            mAlertText.setText(TMP_SENTENCE1);
            mAlertText.setVisibility(View.VISIBLE);
        }

        // iPodの操作モードを切り替える
        mNetUsbControl.toggleIPodOperationMode();
        if (isPartialDraw) {
            dismissProgress(true);
        }
    }

	/**
	 * Callbacks of ScrollPositionCheckTask; doMoveRight is called from doInBackground, so it runs
	 * on the task's worker thread.
	 */
	private class ScrollPositionCheckTaskListener implements
			ScrollPositionCheckTask.onListener {

		@Override
		public void onStart() {
			mIsScrollMonitoring = true;
		}

		@Override
		public NetworkStatus getNetworkStatus() {
			return mNetworkStatus;
		}

		/**
		 * The device has reached the tapped row, so monitoring is marked off and one cursor(2)
		 * command enters it.
		 */
		@Override
		public void doMoveRight() {
			mIsScrollMonitoring = false;
			moveRight();
		}

		/**
		 * Unlocks onScroll and ListUpdateCheckTask once the tapped row has been handled.
		 */
		@Override
		public void onFinish() {
			mIsScrollLocked = false;
		}

		/**
		 * A cancelled scroll task also drops its progress; mIsScrollLocked is reset by
		 * cancelScrollPositionCheckTask itself.
		 */
		@Override
		public void onCancel() {
			LogUtil.IN();
			cancelTOTimer();
			dismissProgress(true);
		}
	}

	/**
	 * The timer fires on a Timer thread, so the dialog work is posted to mTOHandler.
	 */
	private class DismissPlayOnlyDialogTimerTaskListener implements
			DismissPlayOnlyDialogTimerTask.onListener {

		@Override
		public void doRun() {
			LogUtil.d("doRun");

			mTOHandler.post(new Runnable() {

				@Override
				public void run() {
					// cancelTOTimer may have dismissed the dialog after this was posted.
					if (mPlayOnlyDialog != null) {
						mPlayOnlyDialog.dismiss();
					}

					// Clearing the fields afterwards lets cancelTOTimer skip a timer that has
					// already fired.
					mPlayOnlyDialog = null;
					mTimeOutTimer = null;
					mDismissPlayOnlyDialogTimerTask = null;
				}
			});
		}
	}

	/**
	 * Value getInputChFlagPosition returns when no row holds the code.
	 */
	private static final int INPUT_CH_FLAG_NONE = -1;

	/**
	 * Chooses the shortcut matching the play contents value and shows NOW_PLAYING only when it
	 * allows the play view, the play status is 0 or 1, and, for non-favorites contents, the screen
	 * id is neither 283 nor 233.
	 */
	private void refreshContentsBrowseScreen() {
		RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		int playContents = mNetworkStatus.getPlayContents();
		FavoritesInfo favoritesInfo = null;
		NetUsbInfo usbInfo = null;
		boolean isEnableButton = true;

		// Each case looks the shortcut up and uses it only when it has the expected type, so a
		// missing or differently typed shortcut leaves the button hidden.
		switch (playContents) {
		case 8:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "Pandora") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "Pandora") : null;
			break;

		case 10:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "SiriusXM") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "SiriusXM") : null;
			break;

		case 11:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "Spotify") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "Spotify") : null;
			break;

		case 9:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "Last.fm") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "Last.fm") : null;
			break;

		// Contents 7 and 12 use the combined function on AV receivers; otherwise they try "USB",
		// then "iPod", then give up with null.
		case 7:
			if (mIsAvReceiver) {
				usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
						4, "iPod/USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
						.getShortcutByFunctionName(mZoneNo,
								4, "iPod/USB") : null;
			} else {
				usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
						4, "USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
						.getShortcutByFunctionName(mZoneNo,
								4, "USB")
						: (renderer.getShortcutByFunctionName(mZoneNo,
								4, "iPod") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
								.getShortcutByFunctionName(mZoneNo,
										4, "iPod")
								: null;
			}
			break;

		case 14:
			usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "USB") : null;
			break;

		case 12:
			if (mIsAvReceiver) {
				usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
						4, "iPod/USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
						.getShortcutByFunctionName(mZoneNo,
								4, "iPod/USB") : null;
			} else {
				usbInfo = (renderer.getShortcutByFunctionName(mZoneNo,
						4, "USB") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
						.getShortcutByFunctionName(mZoneNo,
								4, "USB")
						: (renderer.getShortcutByFunctionName(mZoneNo,
								4, "iPod") instanceof NetUsbInfo) ? (NetUsbInfo) renderer
								.getShortcutByFunctionName(mZoneNo,
										4, "iPod")
								: null;
			}
			break;

		case 1:
			favoritesInfo = (renderer.getShortcutByFunctionName(mZoneNo,
					4, "Favorites") instanceof FavoritesInfo) ? (FavoritesInfo) renderer
					.getShortcutByFunctionName(mZoneNo,
							4, "Favorites") : null;
			break;

		default:
			break;
		}

		// Favorites contents use FavoritesInfo and skip the screen-id test applied to the other
		// sources.
		if (playContents == 1) {
			isEnableButton = favoritesInfo != null
					&& favoritesInfo.isEnableGoToPlayView()
					&& (mCurrentPlayStatus == 1 || mCurrentPlayStatus == 0);
		} else {
			if (usbInfo != null) {
				LogUtil.d("EnableGoToPlayView? "
						+ usbInfo.isEnableGoToPlayView());
				LogUtil.d("PlayStatus: " + mCurrentPlayStatus);

				// For example an enabled shortcut with play status 1 on screen 283 still yields no
				// button.
				isEnableButton = usbInfo.isEnableGoToPlayView()
						&& ((mCurrentPlayStatus == 1 || mCurrentPlayStatus == 0))
						&& !mCurrentScreenId
								.equalsIgnoreCase("283")
						&& !mCurrentScreenId
								.equalsIgnoreCase("233");
			} else {
				isEnableButton = false;
			}
		}

		// Only the right button changes here; the left one belongs to setTitleButtonLeft.
		if (isEnableButton) {
			mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
					LeftRightButtons.ButtonType.NOW_PLAYING);
		} else {
			mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
					LeftRightButtons.ButtonType.NONE);
		}
	}

	/**
	 * Replaces the list with the wd_sentence_48 alert under the status title; mIsShowingAlertText
	 * makes the next list draw restore the list.
	 */
	private void showLastFmSearchByTagAlert(boolean finishProgress) {
		LogUtil.IN();
		mTitlebar.setTitleTextStatic(mNetworkStatus.getTitle());
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mIsShowingAlertText = true;
		mAlertText = (TextView) findViewById(R.id.alert_operation);
		if (mAlertText != null) {
			String alertMessage = getContext().getString(R.string.wd_sentence_48);
			mAlertText.setText(alertMessage);
			mAlertText.setVisibility(View.VISIBLE);
		}

		if (finishProgress) {
			dismissProgress(true);
		}
	}

	/**
	 * Fills the browse message panel: enDisFlag is the screen name, chInfo the szLines with the
	 * title at index 0; nothing is changed unless a button layout was recognised, so read-only
	 * message screens keep whatever was shown before.
	 */
	private void refreshBrowsMsgScreen(String enDisFlag, String screenId,
			String[] chFlag, String[] chInfo, boolean isScrolloutProgress) {
		LogUtil.d("refreshBrowsMsgScreen");
		String titleText = null;
		String message = "";
		String buttonText1 = null;
		String buttonText2 = null;
		boolean isEnableButton = false;
		int iEnd = 0;

		// Any null argument leaves isEnableButton false and the method returns before touching the
		// views.
		if ((enDisFlag != null) && (screenId != null) && (chFlag != null)
				&& (chInfo != null)) {
			titleText = chInfo[0];
			if (enDisFlag.equalsIgnoreCase("browsemsg1")
					&& chInfo.length > 8) {
				iEnd = 6;
				buttonText1 = chInfo[7];

				if (screenId.equalsIgnoreCase("274")) {
					buttonText2 = getResources().getString(R.string.wd_spotify_loginstart_exit);
				}

				isEnableButton = true;
			}

			if (enDisFlag.equalsIgnoreCase("browsemsg2")) {
				if (screenId.equalsIgnoreCase("311")) {
					buttonText1 = "SiriusXM USA";
					buttonText2 = "SiriusXM Canada";
					iEnd = 1;
					isEnableButton = true;
				} else {
					if (chInfo.length > 8) {
						iEnd = 5;
						buttonText1 = chInfo[6];
						buttonText2 = chInfo[7];
						isEnableButton = true;
					}
				}
			}

			for (int i = 0; i < iEnd; ++i) {
				message += chInfo[i + 1];
				if (i < iEnd)
					message += "\n";
			}
		}

		if (!isEnableButton) {
			return;
		}

		mTitlebar.setTitleTextStatic(titleText);

		if (mBrowsMsgView != null) {
			if (mBrowsMsgText != null) {
				mBrowsMsgText.setText(message);
			}

			// One listener per draw captures the screen name and id the buttons act on; it tells
			// the buttons apart by view identity.
			BrowsMsgButtonOnClickListener listener = new BrowsMsgButtonOnClickListener(
					enDisFlag, screenId);

			if (mBrowsMsgButton1 != null) {
				mBrowsMsgButton1.setText(buttonText1);
				mBrowsMsgButton1.setOnClickListener(listener);
			}

			if (mBrowsMsgButton2 != null) {
				mBrowsMsgButton2.setText(buttonText2);
				mBrowsMsgButton2.setOnClickListener(listener);
			}
		}

		if (isScrolloutProgress) {
			dismissProgress(true);
		}
	}

	private void refreshRadioMsgScreen(String enDisFlag, String screenId,
			String[] chFlag, String[] chInfo, boolean isScrolloutProgress) {
		LogUtil.d("refreshRadioMsgScreen");
		// Returns without drawing unless the status is mode 3 with screen "radiomsg".
		if (!isRadioMsgShow(mNetworkStatus)) {
			return;
		}
		String titleText = chInfo[0];
		String message = "";
		if (chInfo.length < 8) {
			return;
		}

		if (chFlag.length < 3) {
			return;
		}

		// An option shows as checked when its chFlags entry contains "s".
		String button1Text = chInfo[1];
		boolean check1 = chFlag[1].contains("s");
		String button2Text = chInfo[2];
		boolean check2 = chFlag[2].contains("s");

		for (int i = 3; i <= 7; ++i) {
			message += chInfo[i];
			if (i < 7) {
				message += "\n";
			}
		}

		mTitlebar.setTitleTextStatic(titleText);

		if (mRadioMsgView != null) {
			RadioMsgButtonOnClickListener listener = new RadioMsgButtonOnClickListener();

			if (mRadioMsgCheckText1 != null) {
				mRadioMsgCheckText1.setText(button1Text);
				mRadioMsgCheckText1.setChecked(check1);
				mRadioMsgCheckText1.setOnClickListener(listener);
			}

			if (mRadioMsgCheckText2 != null) {
				mRadioMsgCheckText2.setText(button2Text);
				mRadioMsgCheckText2.setChecked(check2);
				mRadioMsgCheckText2.setOnClickListener(listener);
			}

			if (mRadioMsgText != null) {
				mRadioMsgText.setText(message);
			}

			if (mRadioMsgButtonOK != null) {
				mRadioMsgButtonOK.setOnClickListener(listener);
			}

			if (mRadioMsgButtonCancel != null) {
				mRadioMsgButtonCancel.setOnClickListener(listener);
			}
		}

		if (isScrolloutProgress) {
			dismissProgress(true);
		}
	}

	/**
	 * Moves the device cursor from the focused row mSelected to newPosition and then selects it;
	 * e.g. mSelected 2 and newPosition 5 send three forward steps. The boolean becomes
	 * CursorTask's needStop, and nothing happens while no row is focused.
	 */
	private void moveCursor(int newPosition, boolean isFromScrollPositionTask) {
		if (mSelected < 0)
			return;

		LogUtil.d("Cursor Position");
		LogUtil.d("  Before = " + mSelected);
		LogUtil.d("  After  = " + newPosition);

		int moveAmount = newPosition - mSelected;

		LogUtil.d("  Diff   = " + moveAmount);

		// A running cursor task is cancelled so two tasks never step the cursor at the same time.
		cancelCursorTask();

		// Select code 2 is sent after the steps (unless playback is stopped instead), with a 30 s
		// progress or play-only dialog.
		mCursorTask = new CursorTask(mDlnaManagerCommon,
				isFromScrollPositionTask, 2, 30000);
		setCursorTaskListener();
		mCursorTask.execute(moveAmount);
	}

	/**
	 * The listener is set separately so onPostViewRearrange can reattach one to a restored task.
	 */
	private void setCursorTaskListener() {
		if (mCursorTask == null) {
			return;
		}
		mCursorTask.setListener(new CursorTaskListener());
	}

	/**
	 * These helpers send fixed cursor codes and do nothing until refreshControl has created the
	 * control.
	 */
	private void moveEnter() {
		if (mNetUsbControl != null) {
			mNetUsbControl.cursor(5);
		}
	}

	/**
	 * A task that has finished stays referenced; only a running or pending one is cancelled and
	 * dropped.
	 */
	private void cancelCursorTask() {
		if (mCursorTask != null
				&& mCursorTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCursorTask.cancel(true);
			mCursorTask = null;
		}
	}

	private void setDismissPlayOnlyDialogTimerTaskListener() {
		if (mDismissPlayOnlyDialogTimerTask == null) {
			return;
		}
		mDismissPlayOnlyDialogTimerTask
				.setListener(new DismissPlayOnlyDialogTimerTaskListener());
	}

	private void setScrollPositionCheckTaskListener() {
		if (mScrollPositionCheckTask == null) {
			return;
		}
		mScrollPositionCheckTask
				.setListener(new ScrollPositionCheckTaskListener());
	}

	/**
	 * Cancelling the tapped-row task also unlocks scrolling, since its onFinish will not run after
	 * cancel.
	 */
	private void cancelScrollPositionCheckTask() {
		if (mScrollPositionCheckTask != null
				&& mScrollPositionCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
			mScrollPositionCheckTask.cancel(true);
			mIsScrollLocked = false;
			mScrollPositionCheckTask = null;
		}
	}

	private void moveLeft() {
		if (mNetUsbControl != null) {
			mNetUsbControl.cursor(1);
		}
	}

	private void moveRight() {
		if (mNetUsbControl != null) {
			mNetUsbControl.cursor(2);
		}
	}

	private void pageUp() {
		LogUtil.IN();
		if (mNetUsbControl != null) {
			mNetUsbControl.page(0);
		}
	}

	private void pageDown() {
		LogUtil.IN();
		if (mNetUsbControl != null) {
			mNetUsbControl.page(1);
		}
	}

	/**
	 * On a non-AV receiver the top is the app home screen; on an AV receiver the device is sent
	 * its home command.
	 */
	private void top() {
		LogUtil.IN();
		if (!mDlnaManagerCommon.getRenderer().isTypeAvReceiver()) {
			EventRelayListener.getHomeViewFlipper().showHome();
		} else {
			if (mNetUsbControl != null) {
				mNetUsbControl.home();
			}
		}
	}

	private void moveReturn() {
		if (mNetUsbControl != null) {
			mNetUsbControl.cursor(6);
		}
	}

	/**
	 * Asks the device to start its own text search; used when the shortcut supports text search
	 * instead of the local search box.
	 */
	private void TestSearchStart() {
		LogUtil.IN();
		if (mNetUsbControl != null) {
			mNetUsbControl.TextSearchStart();
		}
	}

	/**
	 * The focused row is the first chFlags entry after the title that contains "s"; -1 when none
	 * does.
	 */
	private int getCurrentFocus(String[] chInfo) {
		LogUtil.IN();
		return getInputChFlagPosition(chInfo, "s");
	}

	/**
	 * Scans from index 1 because index 0 belongs to the title; e.g. flags ["", "d", "ds", "p"]
	 * with target "s" return 2. Matching is case-sensitive contains, so "s" and "S" are distinct
	 * codes.
	 */
	private int getInputChFlagPosition(String[] chInfo, CharSequence target) {
		int position;
		if (chInfo.length == 0 || target.length() == 0) {
			position = -1;
		} else {
			position = -1;
			for (int i = 1; i < chInfo.length; ++i) {
				if (chInfo[i].contains(target)) {
					position = i;
					break;
				}
			}
		}

		LogUtil.d("Position of chFlag [" + target + "]");
		LogUtil.d("  => " + position);

		return position;
	}

	/**
	 * On API versions below 200, on 999, or with no status, a screen is top when any row flag
	 * holds a top-layer code from sTopLayerItemMap; otherwise only the screen name "home" counts.
	 * A null renderer gives false.
	 */
	private boolean isTop(String[] chInfo) {
		RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		if (renderer == null) {
			return false;
		}
		boolean ret = false;
		int apiVersion = renderer.getApiVersion();

		if (apiVersion < 200
				|| apiVersion == 999
				|| mNetworkStatus == null) {
			for (Map.Entry<String, String> entry : sTopLayerItemMap.entrySet()) {
				if (getInputChFlagPosition(chInfo, entry.getKey()) != INPUT_CH_FLAG_NONE) {
					ret = true;
					break;
				}
			}
		} else {
			ret = mNetworkStatus.getScreen().equalsIgnoreCase("home");
		}

		LogUtil.d("ret : " + ret);

		return ret;
	}

	/**
	 * For API 200 and above outside demo, a screen name ending in a dot and one digit 1 is first
	 * layer: "USB.1" has the dot at 3 and length 5, so 4 == 4 and id 1 gives true, while "USB.12"
	 * fails the length test. Listed ids also count.
	 */
	private boolean isFirstLayerSystem(boolean contextMenuFlag) {
		boolean ret = false;

		if (mDlnaManagerCommon.getRenderer().getApiVersion() >= 200
				&& !mIsDemo) {
			if (mNetworkStatus != null) {
				String screen = mNetworkStatus.getScreen();
				if (screen != null) {
					int ptPos = screen.lastIndexOf(".");
					int length = screen.length();

					if (length - 1 == ptPos + 1) {
						int id = Integer.parseInt(screen.substring(ptPos + 1));

						if (id == 1) {
							ret = true;
						}

						LogUtil.d("isFirstLayerSystem : " + ret);
					}
				}
				// Checked only when the name test failed, for first-layer screens whose names do
				// not end in ".1".
				String screenId = mNetworkStatus.getScreenId();
				if (!ret && screenId != null) {
					ret = sSystemFirstLayerList.contains(screenId);
				}
			}
		} else {
			// Older APIs and demo models rely on the flag alone: a set flag means not first layer.
			ret = !contextMenuFlag;
		}

		return ret;
	}

	// Returns -1 when both lists match, 1 when the first differing entry holds a
	// "[x/y]" style counter, and 0 for any other difference.
	private int isChangedList(String[] chInfoB, String[] chInfoA) {
		// Only the first differing entry is inspected and comparison ignores case; e.g.
		// ["Title","a","[1/5]"] against ["Title","a","[2/5]"] gives 1, while a changed "a" gives
		// 0.
		int length;
		int changed = 0;

		// Exactly one array null counts as a change.
		if (((chInfoB == null) 
				&& (chInfoA != null)) || ((chInfoB != null) && (chInfoA == null))) {
			changed = 0;
		} else {
			// A different number of lines counts as an ordinary change without comparing entries.
			if (chInfoB.length != chInfoA.length) {
				changed = 0;
			} else {
				length = chInfoB.length;
				changed = -1;
				for (int i = 0; i < length; i++) {
					LogUtil.d("Before[" + i + "] : " + chInfoB[i]);
					LogUtil.d("=After[" + i + "] : " + chInfoA[i]);
					if (!chInfoB[i].equalsIgnoreCase(chInfoA[i])) {
						if ((chInfoB[i].contains("[") && chInfoB[i].contains("/") && chInfoB[i]
								.contains("]"))
								|| (chInfoA[i].contains("[")
										&& chInfoA[i].contains("/") && chInfoA[i]
										.contains("]"))) {
							changed = 1;
						} else {
							changed = 0;
						}
						break;
					}
				}
			}
		}

		return changed;
	}

	/**
	 * The dialog is created once and refreshed with the current manager on each show; dismissing
	 * it returns to the home screen and releases this view.
	 */
	private void dispCursor() {
		if (mCursor == null) {
			mCursor = new CursorDialog(getContext(), R.style.AnimDialog);
			mCursor.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					EventRelayListener.getHomeViewFlipper().showHome();
					uninit();
				}
			});
		}

		mCursor.refresh(mDlnaManagerCommon);

		mCursor.show();
	}

	/**
	 * The dialog reference is dropped only when it was showing, so a hidden dialog is reused by
	 * the next dispCursor.
	 */
	private void dismissCursor() {
		if (mCursor != null && mCursor.isShowing()) {
			mCursor.dismiss();
			mCursor = null;
		}
	}

	/**
	 * Port status 0 shows the wd_front text and 1 the wd_rear text; any other value, or no
	 * control, fills the wd_usb_port format with an empty string.
	 */
	private void refreshUsbPortState() {
		Context context = getContext();
		String usbStatus = "";

		if (mNetUsbControl != null) {
			switch (mNetUsbControl.getUsbPortStatus()) {
			case 0:
				usbStatus = context.getString(R.string.wd_front);
				break;
			case 1:
				usbStatus = context.getString(R.string.wd_rear);
				break;
			default:
				break;
			}
		}

		LogUtil.d("UsbStatus : " + usbStatus);

		mUSBPortState.setText(context.getString(R.string.wd_usb_port, usbStatus));
	}

	private void setListUpdateCheckTaskListener() {
		if (mListUpdateCheckTask == null) {
			return;
		}
		mListUpdateCheckTask.setListener(new ListUpdateCheckTaskListener());
	}

	/**
	 * Runs the progress timeout on the UI thread and clears the timer fields so cancelTOTimer no
	 * longer touches them.
	 */
	private class DismissProgressTimerTaskListener implements
			DismissProgressTimerTask.onListener {

		@Override
		public void doRun() {
			LogUtil.d("doRun");
			mTOHandler.post(new Runnable() {

				@Override
				public void run() {
					dismissProgress(true);
					mTimeOutTimer = null;
					mDismissProgressTimerTask = null;
				}

			});
		}

	};


	/**
	 * Only type 3 is acted on: netP is stored and, on non-AV receivers, passed to
	 * isFirstLayerSystem; other types are only logged.
	 */
	@Override
	public void onNotify(int type, boolean netP) {
		LogUtil.d("onNotify [ "
				+ ((type == 3) ? "netP"
						: "Cover Art") + "]");
		LogUtil.d("= " + netP);
		if (type == 3) {
			mCurrentNetP = netP;
			if (!mIsAvReceiver) {
				mIsFirstLayer = isFirstLayerSystem(mCurrentNetP);
			}
		}
	}

	/**
	 * Raw chFlags/szLines update; any null entry drops the whole update and its progress.
	 */
	@Override
	public void onNotify(String[] chFlags, String[] szLines) {
		LogUtil.IN();

		LogUtil.d("chFlags");
		for (int i = 0; i < chFlags.length; i++) {
			if (chFlags[i] == null) {
				LogUtil.w("[" + i + "] = " + "null");
				dismissProgress(true);
				return;
			}
			LogUtil.d("[" + i + "] = " + chFlags[i]);
		}
		LogUtil.w("szLines");
		for (int i = 0; i < szLines.length; i++) {
			if (szLines[i] == null) {
				LogUtil.w("[" + i + "] = " + "null");
				dismissProgress(true);
				return;
			}
			LogUtil.d("[" + i + "] = " + szLines[i]);
		}

		// Once a NetworkStatus is held these raw updates are ignored, except on demo models.
		if (mNetworkStatus != null && !mIsDemo) {
			return;
		}
		// Change codes are computed against the previous arrays before they are replaced, so the
		// order of these lines matters.
		mChFlagsChanged = isChangedList(mCurrentChFlags, chFlags);
		mCurrentChFlags = chFlags;

		mSzLineChanged = isChangedList(mCurrentSzLines, szLines);
		mCurrentSzLines = szLines;
		screenUpdate(mCurrentChFlags, mCurrentSzLines);
	}

	/**
	 * Recomputes the layer flags and focused row, then redirects to DLNA control, blanks the title
	 * for non-AV overlay screens, or redraws when either change code is set.
	 */
	private void screenUpdate(String[] chFlags, String[] szLines) {
		LogUtil.IN();

		LogUtil.d("chFlags");
		for (int i = 0; i < chFlags.length; i++) {
			if (chFlags[i] == null) {
				LogUtil.w("[" + i + "] = " + "null");
				return;
			}
			LogUtil.d("[" + i + "] = " + chFlags[i]);
		}
		LogUtil.d("szLines");
		for (int i = 0; i < szLines.length; i++) {
			if (szLines[i] == null) {
				LogUtil.w("[" + i + "] = " + "null");
				return;
			}
			LogUtil.d("[" + i + "] = " + szLines[i]);
		}
		// AV receivers track only mIsTop; other renderers track overlay and first-layer state used
		// by back handling and refreshScreen.
		if (mIsAvReceiver) {
			mIsTop = isTop(chFlags);
		} else {
			mIsOverLayer = isTop(chFlags);
			mIsFirstLayer = isFirstLayerSystem(mCurrentNetP);
		}

		// Must be set before refreshScreen, which uses it to place rows in scroll mode.
		mSelected = getCurrentFocus(chFlags);
		// for DLNA
		if (szLines[0].contains("Server")
				&& (getInputChFlagPosition(chFlags, "S") != -1)) {
			// A title containing "Server" with any row flag holding "S" hands off to the DLNA
			// screen.
			this.startDlnaControl();
		} else if (!mIsAvReceiver && mIsOverLayer && !mIsFirstLayer) {
			// ignore update
			mTitlebar.setTitleTextStatic("");
		} else {
			// Codes of -1 from both lists mean nothing changed, so the redraw is skipped.
			if (mSzLineChanged != -1 || mChFlagsChanged != -1) {
				refreshScreen(chFlags, szLines, true, false);
				mSzLineChanged = -1;
				mChFlagsChanged = -1;
			}
		}
	}

	/**
	 * Mode and play status updates used only while no NetworkStatus is held; once one arrives, its
	 * own fields take over.
	 */
	@Override
	public void onNotify(int type, int playStatus) {
		LogUtil.d("onNotify [ "
				+ ((type == 1) ? "Mode Status"
						: "Play Status") + "]");
		LogUtil.d("= " + playStatus);

		if (mNetworkStatus != null) {
			return;
		}

		// Type 0 is play status: values other than 0 and 1 hide the NOW_PLAYING button before the
		// value is stored.
		if (type == 0) {
			if (playStatus != 0
					&& playStatus != 1) {
				mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
						LeftRightButtons.ButtonType.NONE);
			}

			mCurrentPlayStatus = playStatus;
		}
		// Type 1 is mode status; whatever the case, mCurrentMode ends up equal to the new value.
		if (type == 1) {
			switch(playStatus) {
				// Mode 0 closes any popup and opens Playback.
				case 0:
					dismissPopupDialog();
					mCurrentMode = playStatus;

					startPlayback();
					break;
				// Mode 1 shows the list panel and redraws from the stored arrays.
				case 1:
					showList(mNetworkStatus);
					dismissPopupDialog();
					mCurrentMode = playStatus;

					refreshScreen(mCurrentChFlags, mCurrentSzLines, true, false);
					break;
				// Mode 2 with no held status shows the alert panel without a progress.
				case 2:
					if (mNetworkStatus == null)
					{
						dismissProgress(true);
						showAlert();
					}
					break;
				// Mode 4 opens Playback only when isEnablePicPlayView allows it.
				case 4:
					if (isEnablePicPlayView()) {
						dismissPopupDialog();
						mCurrentMode = playStatus;

						startPlayback();
					}
					break;
			}
			mCurrentMode = playStatus;
		}
	}

	/**
	 * Command 302 opens Playback and 303 ends the pending cursor request; other ids are ignored.
	 */
	@Override
	public void onCommandFinished(int commandId) {
		LogUtil.IN();
		switch (commandId) {
			case 302:
				startPlayback();
				break;
			case 303:
				mCursorRequest = false;
				break;
		}
	}

	/**
	 * A lost connection releases the control, tasks and dialogs; a restored one changes nothing
	 * here.
	 */
	@Override
	public void onRendererConnectionChanged(boolean connection) {
		LogUtil.w("connection : " + connection);
		if (!connection) {
			uninit();
		}
	}

	/**
	 * Only a task still running or pending is cancelled; if it had started scroll monitoring,
	 * monitoring is ended here since its onFinish will not run.
	 */
	private void cancelListUpdateCheckTask() {
		if (mListUpdateCheckTask == null) {
			return;
		}
		if (mListUpdateCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
			mListUpdateCheckTask.cancel(true);
			mListUpdateCheckTask = null;

			if (mNetUsbControl != null && mIsScrollMonitoring) {
				mNetUsbControl.endBrowseScrollMonitoring();
				mIsScrollMonitoring = false;
			}
		}
	}

	/**
	 * Shows the progress and schedules its dismissal after timeout ms; the previous timer is
	 * cancelled first, which also removes a pending play-only dialog.
	 */
	private void showProgressWithTimeOut(int timeout) {

		LogUtil.d("showProgressWithTimeOut");
		cancelTOTimer();
		showProgress();
		// A new non-daemon Timer per call; the old task's listener is cleared in case it is
		// already queued.
		mTimeOutTimer = new Timer(false);

		if (mDismissProgressTimerTask != null) {
			mDismissProgressTimerTask.setListener(null);
		}
		mDismissProgressTimerTask = new DismissProgressTimerTask();
		setDismissProgressTimerTaskListener();
		mTimeOutTimer.schedule(mDismissProgressTimerTask, timeout);
	}

	private void setDismissProgressTimerTaskListener() {
		if (mDismissProgressTimerTask == null) {
			return;
		}
		mDismissProgressTimerTask.setListener(new DismissProgressTimerTaskListener());
	}

	/**
	 * Cancels whichever timeout is pending; the play-only dialog is dismissed only when its timer
	 * task exists, i.e. when its timeout was still pending.
	 */
	private void cancelTOTimer() {
		if (mTimeOutTimer != null) {
			LogUtil.d("cancelTOTimer");
			mTimeOutTimer.cancel();
			mTimeOutTimer = null;
			mDismissProgressTimerTask = null;
			if (mDismissPlayOnlyDialogTimerTask != null && mPlayOnlyDialog != null) {
				mPlayOnlyDialog.dismiss();
				mPlayOnlyDialog = null;
			}
			mDismissPlayOnlyDialogTimerTask = null;
		}
	}

	/**
	 * Cancelling the timer first stops an earlier timeout from dismissing a progress shown later.
	 */
	@Override
	protected void dismissProgress(boolean immediately) {
		cancelTOTimer();
		super.dismissProgress(immediately);
	}

	/**
	 * Type and screen id are read before dismissing because the dialog is dropped at once; for
	 * type 7 with one of the listed ids, non-AV receivers return home and show favorites.
	 */
	private void dismissPopupDialog() {
		if (mPopupDialog != null) {
			int type = mPopupDialog.getPopupType();
			String scridId = mPopupDialog.getPopupScridId();
			mPopupDialog.dismiss();
			mPopupDialog = null;

			if (type == 7) {
				String[] valid = {
						 "320", "321", "322", "323", "324", "325",
						 "326", "327", "328", "329", "330", "331",
						 "332", "333", "334", "335", "336", "340",
						 "341", "342", "343", "344", "345", "346",
						 "347", "348", "349", "350", "351", "352",
						 "353", "354", "355", "356", "357", "358",
						 "359", "360", "361", "362"
				};
				if (Arrays.asList(valid).contains(scridId)) {
					// return home screen
					if (!mIsAvReceiver) {
						EventRelayListener.getHomeViewFlipper().showHome();
					EventRelayListener.getHomeViewFlipper().dispFavorite();
					}
				}
			}
		}
	}

	/**
	 * Blanks the screen, leaving only the home tab, and resets mCurrentScreenShow to -1 so the
	 * next show method redraws its panel.
	 */
	private void showNon() {
		LogUtil.d("showNon");
		mCurrentScreenShow = -1;
		mTitlebar.setTitleTextStatic("");
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mBrowsMsgView.setVisibility(View.INVISIBLE);
		mRadioMsgView.setVisibility(View.INVISIBLE);
		if (mAlertText != null) {
			mAlertText.setVisibility(View.INVISIBLE);
		}
		mTabMap.get(0).setVisibility(View.VISIBLE);
		mTabMap.get(1).setVisibility(View.GONE);
		mTabMap.get(2).setVisibility(View.GONE);
		mTabMap.get(3).setVisibility(View.GONE);
		mTabMap.get(4).setVisibility(View.INVISIBLE);
		mTabMap.get(6).setVisibility(View.INVISIBLE);
		mTabMap.get(7).setVisibility(View.INVISIBLE);
		mTabMap.get(8).setVisibility(View.INVISIBLE);
		mTabMap.get(9).setVisibility(View.INVISIBLE);
		mTabMap.get(5).setVisibility(View.GONE);
	}

	/**
	 * Switches to the alert panel after stopping list tasks, progress and any popup; a repeated
	 * call while the alert is shown only repeats those stops.
	 */
	private void showAlert() {
		LogUtil.d("showAlert");

		cancelListTasks();
		this.dismissProgress(true);
		dismissPopupDialog();
		if (mCurrentScreenShow == 1) {
			return;
		}
		mCurrentScreenShow = 1;
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mBrowsMsgView.setVisibility(View.INVISIBLE);
		mRadioMsgView.setVisibility(View.INVISIBLE);
		if (mNetworkStatus != null) {
			mTitlebar.setTitleTextStatic(mNetworkStatus.getTitle());
		}
		mAlertText = (TextView) findViewById(R.id.alert_operation);
		if (mDlnaManagerCommon != null) {
			RendererInfo rendererInfo = mDlnaManagerCommon.getRenderer();
			String scridId = (mNetworkStatus != null) ? mNetworkStatus.getScreenId() : null;
			if (rendererInfo != null) {
				int apiVersion = rendererInfo.getApiVersion();
				if (apiVersion >= 200
						&& apiVersion != 999) {
					// On API 200 and above except 999, lid-off and login screens show the sign-in
					// alert text, and screen 233 shows its szLines[1] and hides the NOW_PLAYING
					// button.
					if (sLidOffList.contains(mCurrentScreenId.trim())
							|| isOnlineServiceLoginScreen(mNetworkStatus)) {
						mAlertText.setText(R.string.sign_in_alert);
					} else if ("233".equals(scridId)) {
						String[] szLines = mNetworkStatus.getSzLines();
						mAlertText.setText(szLines[1]);
						mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT,
								LeftRightButtons.ButtonType.NONE);
					}
				}
			}
		}
		if (mAlertText != null) {
			mAlertText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Browse message panel is used only in mode 3 with one of the three message screen names,
	 * matched ignoring case.
	 */
	private boolean isBrowsMsgShow(NetworkStatus notifyObject) {
		boolean isBrowseMsg = false;
		if (notifyObject != null) {
			if (notifyObject.getModeStatus() == 3) {
				String screen = notifyObject.getScreen();
				if (screen != null) {
					if (screen.equalsIgnoreCase("browsemsg1")) {
						isBrowseMsg = true;
					}
					if (screen.equalsIgnoreCase("browsemsg2")) {
						isBrowseMsg = true;
					}
					if (screen.equalsIgnoreCase("browsemsgreadonly")) {
						isBrowseMsg = true;
					}
				}
			}
		}
		return isBrowseMsg;
	}

	private void showBrowsMsg() {
		LogUtil.d("showBrowsMsg");
		dismissPopupDialog();
		// The popup is closed even when the panel is already shown; only the visibility changes
		// are skipped.
		if (mCurrentScreenShow == 2) {
			return;
		}
		mCurrentScreenShow = 2;
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mBrowsMsgView.setVisibility(View.VISIBLE);
		mRadioMsgView.setVisibility(View.INVISIBLE);
		if (mAlertText != null) {
			mAlertText.setVisibility(View.INVISIBLE);
		}
	}

	private void showList(NetworkStatus notifyObject) {
		LogUtil.d("showList");
		dismissPopupDialog();
		// List enabling is refreshed on every call, because it depends on the screen id and not on
		// the panel state.
		mList.setEnabled(isEnableListSelect(notifyObject));
		if (mCurrentScreenShow == 0) {
			return;
		}
		mBrowsMsgView.setVisibility(View.INVISIBLE);
		mRadioMsgView.setVisibility(View.INVISIBLE);
		mList.setVisibility(View.VISIBLE);
		mListDivider.setVisibility(View.VISIBLE);
		mCurrentScreenShow = 0;
		if (mAlertText != null) {
			mAlertText.setVisibility(View.INVISIBLE);
		}
	}

	private void showRadioMsg() {
		LogUtil.d("showRadioMsg");
		dismissPopupDialog();
		if (mCurrentScreenShow == 3) {
			return;
		}
		mCurrentScreenShow = 3;
		mList.setVisibility(View.INVISIBLE);
		mListDivider.setVisibility(View.INVISIBLE);
		mBrowsMsgView.setVisibility(View.INVISIBLE);
		mRadioMsgView.setVisibility(View.VISIBLE);
		if (mAlertText != null) {
			mAlertText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Mode 3 with the screen name "radiomsg", ignoring case.
	 */
	private boolean isRadioMsgShow(NetworkStatus notifyObject) {
		boolean isRadioMsgShow = false;
		if ((notifyObject != null)
				&& (notifyObject.getModeStatus() == 3)) {
			if ("radiomsg"
					.equalsIgnoreCase(notifyObject.getScreen())) {
				isRadioMsgShow = true;
			}
		}
		LogUtil.d("isRadioMsgShow : " + isRadioMsgShow);
		return isRadioMsgShow;
	}

	/**
	 * A null status leaves the list enabled.
	 */
	private boolean isEnableListSelect(NetworkStatus notifyObject) {
		boolean isEnable = true;
		if (notifyObject != null) {
			String scridId = notifyObject.getScreenId();
			LogUtil.d("screenId : " + scridId);
			if (sUnableListSelectScreenIDList.contains(scridId)) {
				isEnable = false;
			}
		}
		LogUtil.d("isEnableListSelect : " + isEnable);
		return isEnable;
	}

	/**
	 * Only acts while a popup is open; listed screen ids blank everything behind it.
	 */
	private void clearPopupBackground() {
		if (mPopupDialog == null) {
			return;
		}
		LogUtil.d("clearPopupBackground");
		boolean flag = false;
		if (mNetworkStatus != null) {
			String scridId = mNetworkStatus.getScreenId();
			flag = sBackgroundClearPopupList.contains(scridId);
		}
		if (flag) {
			showNon();
		}
	}

	/**
	 * New status from the control; false means the list is rebuilt rather than taken over.
	 */
	@Override
	public void onNotifyStatusObtained(NetUsbStatus status) {
		onNotifyStatusObtainedImpl(status, false);
	}

	/**
	 * Ends scroll monitoring through this view's control whichever task started it, and clears the
	 * flag even when no control exists.
	 */
	private void cancelListTasks() {
		LogUtil.IN();
		cancelListUpdateCheckTask();
		cancelScrollPositionCheckTask();
		if (mNetUsbControl != null && mIsScrollMonitoring) {
			mNetUsbControl.endBrowseScrollMonitoring();
		}
		mIsScrollMonitoring = false;
	}

	/**
	 * Timers go first so no timeout fires during teardown, then tasks and dialogs; the control is
	 * released and set to null so refreshControl creates a fresh one.
	 */
	@Override
	public void uninit() {
		LogUtil.IN();
		cancelTOTimer();
		cancelCursorTask();
		cancelListTasks();
		dismissCursor();
		if (mDemoAlert != null) {
			mDemoAlert.dismissDialog();
			mDemoAlert = null;
		}
		if (mNetUsbControl != null) {
			mNetUsbControl.unInit();
			mNetUsbControl = null;
		}
		// The volume control child is paused along with this screen; findViewById must find
		// R.id.volumecontrol here.
		VolumeControl volume = (VolumeControl) findViewById(R.id.volumecontrol);
		volume.onPaused();

		if (mPlayOnlyDialog != null) {
			mPlayOnlyDialog.dismiss();
			mPlayOnlyDialog = null;
		}
		dismissProgress(true);
	}

	/**
	 * A listed screen id is valid when its map value is null or equals the screen name; unlisted
	 * ids give false.
	 */
	private boolean isOnlineServiceLoginScreenValid(NetworkStatus notifyObject) {
		boolean isLogin = false;
		if (notifyObject != null) {
			String scridId = notifyObject.getScreenId();
			String screen = notifyObject.getScreen();
			if (sOnlineServiceLoginMap.containsKey(scridId)) {
				String screenID = sOnlineServiceLoginMap.get(scridId);
				isLogin = true;
				if (screenID != null) {
					isLogin = screenID.equals(screen);
				}
			}
		}
		LogUtil.d("isOnlineServiceLoginScreenValid : " + isLogin);
		return isLogin;
	}

	/**
	 * True for any screen id in the login map, whatever the screen name.
	 */
	private boolean isOnlineServiceLoginScreen(NetworkStatus notifyObject) {
		if (notifyObject != null) {
			String scridId = notifyObject.getScreenId();
			if (sOnlineServiceLoginMap.containsKey(scridId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A shortcut that is not NetUsbInfo gives false; for the function handled by
	 * isDisplaySpotifyAccScreen that method decides, otherwise the shortcut's isSupportLogin does.
	 */
	private boolean isOnlineServiceLoginScreenEnable(NetworkStatus notifyObject) {

		boolean isSupportLogin = false;
		ShortcutInfo info = getShortcutFromNetworkStatus(notifyObject);

		if (info != null && info instanceof NetUsbInfo) {

			String functionName = info.getFunctionName();

			if ("Spotify".equalsIgnoreCase(functionName)) {
				isSupportLogin = isDisplaySpotifyAccScreen(notifyObject);
			} else {
				isSupportLogin = ((NetUsbInfo)info).isSupportLogin();
			}
		}

		LogUtil.d("function : " + (info != null ? info.getFunctionName() : null)
				+ " ,SupportLogin : " + isSupportLogin);
		return isSupportLogin;
	}

	/**
	 * A login screen is unsupported when its name does not fit the map or its function does not
	 * allow login; non-login screens give false.
	 */
	private boolean isNotSupportOnlineServiceLoginScreen(
			NetworkStatus notifyObject) {
		boolean isNotSupport = false;
		if (isOnlineServiceLoginScreen(notifyObject)) {
			if (!isOnlineServiceLoginScreenValid(notifyObject)
					|| !isOnlineServiceLoginScreenEnable(notifyObject)) {
				isNotSupport = true;
			}
		}
		LogUtil.d("isNotSupportOnlineServiceLoginScreen : " + isNotSupport);
		return isNotSupport;
	}

	/**
	 * Listed screen ids are shown only when the control's account-enter value is 1; other ids and
	 * a null status give true. For listed ids the control must exist.
	 */
	private boolean isDisplaySpotifyAccScreen(NetworkStatus notifyObject) {
		boolean isDisplay = true;
		if (notifyObject != null) {
			String scridId = notifyObject.getScreenId();

			if (sSpotifyAccEnterCheckScreenList.contains(scridId)) {
				if (mNetUsbControl.getSpotifyAccEnter() != 1) {
					isDisplay = false;
				}
			}
		}
		LogUtil.d("isDisplaySpotifyAccScreen : " + isDisplay);
		return isDisplay;
	}


	/**
	 * Handles a full status: stores it, may redirect to playback or DLNA, resets the tab baseline,
	 * chooses the panel or popup, sets tabs and title buttons, and redraws, passing
	 * isVisibilityUpdate on as isTakeOver.
	 */
	public void onNotifyStatusObtainedImpl(NetUsbStatus ttSt, boolean isVisibilityUpdate) {
		// A null status ends the progress and clears the title without changing the panel.
		if (ttSt == null) {
			dismissProgress(true);
			// clear title name
			mTitlebar.setTitleTextStatic("");

			return;
		}

		if (ttSt instanceof NetworkStatus) {
			NetworkStatus status = (NetworkStatus)ttSt;
			// Illegal screen ids are dropped before they replace the stored status.
			if (isIllegalScridValue(status)) {
				return;
			}
			mNetworkStatus = status;
		}

		// Right button reset and the playback check come before anything is stored, so a mode that
		// starts playback leaves the current fields unchanged.
		setTitleRightButton(ttSt);

		if (startToPlayBack(ttSt)) {
			return;
		}

		// Save last information
		mCurrentMode = ttSt.getModeStatus();
		// These fields are what refreshScreen, screenUpdate and the helpers read, so they are
		// replaced before any check below.
		mCurrentNetP = ttSt.isNetP();
		mCurrentChFlags = ttSt.getChFlags();
		mCurrentSzLines = ttSt.getSzLines();
		mCurrentPlayStatus = ttSt.getPlayStatus();


		LogUtil.d("ModeStatus : " + mCurrentMode);
		LogUtil.d("NetP       : " + mCurrentNetP);
		// A null array or any null entry stops here, after the fields were already replaced.
		if (mCurrentChFlags == null) {
			LogUtil.w("chFlags are NULL .");
			return;
		}
		LogUtil.d("chFlags");
		int idx2 = 0;
		for (String str : mCurrentChFlags) {
			if (str == null) {
				LogUtil.w("[" + idx2 + "] = null");
				return;
			}
			LogUtil.d("[" + idx2 + "] = " + str);
			idx2++;
		}
		if (mCurrentSzLines == null) {
			LogUtil.w("szLines are NULL .");
			return;
		}
		LogUtil.d("szLines");
		int idx3 = 0;
		for (String str : mCurrentSzLines) {
			if (str == null) {
				LogUtil.w("[" + idx3 + "] = null");
				return;
			}
			LogUtil.d("[" + idx3 + "] = " + str);
			idx3++;
		}

		// Any row flag holding "S" hands off to the DLNA screen.
		if (getInputChFlagPosition(mCurrentChFlags, "S") != -1) {
			startDlnaControl();
            return;
		}

		// Baseline tab layout for a fresh status; setTabButton refines it below for most screens.
		mTabMap.get(0).setVisibility(View.VISIBLE);
		mTabMap.get(1).setVisibility(View.GONE);
		mTabMap.get(2).setVisibility(View.VISIBLE);
		mTabMap.get(3).setVisibility(View.VISIBLE);
		mTabMap.get(4).setVisibility(View.VISIBLE);
		mTabMap.get(5).setVisibility(View.GONE);
		mTabMap.get(6).setVisibility(View.VISIBLE);
		mTabMap.get(7).setVisibility(View.VISIBLE);
		mTabMap.get(8).setVisibility(View.GONE);
		mTabMap.get(9).setVisibility(View.GONE);

		RendererInfo info = mDlnaManagerCommon.getRenderer();
		if (info != null) {
			// The screen and list-size bookkeeping and panel choice apply only to API 200 and
			// above except 999.
			if (info.getApiVersion() >= 200 && info.getApiVersion() != 999) {
				// save screenId
				if (mNetworkStatus != null) {
					// mIsScreenChanged stays set until refreshScreen or onNotifyNetworkStatus
					// clears it.
					if(!(mCurrentScreen.equalsIgnoreCase(mNetworkStatus.getScreen())))
					{
						mIsScreenChanged = true;
					}
					mCurrentScreen = mNetworkStatus.getScreen();
					mCurrentScreenId = mNetworkStatus.getScreenId();

					if (mListMax != mNetworkStatus.getListMax()) {
						mIsListMaxChanged = true;
						mListMax = mNetworkStatus.getListMax();
					}

					// Browse scrolling is recomputed only on a screen or size change, or when
					// redrawing from held status.
					if(mIsScreenChanged || mIsListMaxChanged || isVisibilityUpdate)
					{
						mIsEnableBrowseScroll = isEnableBrowseScroll() && ( mListMax >= 8 );
					}


					// Panel priority: lid-off, unsupported login, hidden account entry, browse
					// message (screen 233 shows the alert instead), radio message, then by mode: 3
					// opens a popup, 2 opens a popup and falls back to the alert when none was
					// created, anything else shows the list.
					if(sLidOffList.contains(mCurrentScreenId.trim())) {
						showAlert();

					} else if (isNotSupportOnlineServiceLoginScreen(mNetworkStatus)) {
						showAlert();

					} else if (!isDisplaySpotifyAccScreen(mNetworkStatus)) {
						showAlert();

					} else if (isBrowsMsgShow(mNetworkStatus)) {
						if(mNetworkStatus.getScreenId().equals("233")){
							showAlert();
						}else {
						showBrowsMsg();
						}
					} else if(isRadioMsgShow(mNetworkStatus)) {
						showRadioMsg();

					} else {
						if (mNetworkStatus.getModeStatus() == 3) {
							createNetworkDialog(mNetworkStatus);

						} else if (mNetworkStatus.getModeStatus() == 2) {
							createNetworkDialog(mNetworkStatus);

							// setNetworkDialogListeners drops a popup of unknown type, so a null
							// popup here means the alert is shown instead.
							if (mPopupDialog == null || mPopupDialog.getPopupType() == -1) {
								showAlert();
							}

						} else {
							showList(mNetworkStatus);
						}
					}

					// With a popup open, tab, title and list updates wait until it is answered.
					if (mPopupDialog != null) {
						return;
					}


					// Function name is the screen name up to its last dot, e.g. "USB.3" gives
					// "USB"; a name without a dot is used whole.
					String currentFunction = "";
					if(!mCurrentScreen.equalsIgnoreCase(""))
					{
						if(mCurrentScreen.contains("."))
						{
							currentFunction = mCurrentScreen.substring(0, mCurrentScreen.lastIndexOf("."));
						}else
						{
							currentFunction = mCurrentScreen;
						}
					}

					LogUtil.d("Current Function is " + currentFunction);

					// The lid-off target shows the cursor dialog; the tab and title updates below
					// still run.
					if("LID_OFF_TARGET".equalsIgnoreCase(currentFunction))
					{
						dispCursor();
					}
					if(!currentFunction.equalsIgnoreCase(""))
					{
						// An "Internet Radio" function whose shortcut carries the InternetRadio
						// tag leaves for startvTuner; otherwise that function gets no tab or title
						// update.
						if(currentFunction.equalsIgnoreCase("Internet Radio")) {
							ShortcutInfo shortcut
								= info.getShortcutByFunctionName(mZoneNo, 4, currentFunction);
							if ((shortcut != null)
								&& (shortcut instanceof NetUsbInfo)
								&& (((NetUsbInfo)shortcut).getTag() == ElementTag.InternetRadio)) {
								startvTuner(shortcut.getFunctionName());
								return;
							}
						}
						else
						{
							setTabButton(currentFunction);
							setTitleButtonLeft(mNetworkStatus);
						}
					}

					// The USB port panel is closed unless the base class's shortcut has the
					// function name compared here.
					if (!(mShortcutInfo.getFunctionName().equalsIgnoreCase("iPod/USB")) && mUSBBtnLayout.getVisibility() == View.VISIBLE) {
						animateCloseUsbLayout();
					}
				}
			} else if (info.getApiVersion() == 999) {
				// API 999 shows the list without the panel selection above.
				showList(mNetworkStatus);
			}

			// On API 100 mode 2 shows the alert panel.
			if(info.getApiVersion() == 100)
			{
				if(mCurrentMode == 2)
				{
					showAlert();
				}
			}
		}

		// Layer flags and focus are computed for every API, since refreshScreen and back handling
		// read them.
		if (mIsAvReceiver) {
			mIsTop = isTop(mCurrentChFlags);
		} else {
			mIsOverLayer = isTop(mCurrentChFlags);
			mIsFirstLayer = isFirstLayerSystem(mCurrentNetP);
		}

		// Focus must be known before redrawing, as scroll-mode row placement subtracts it.
		mSelected = getCurrentFocus(mCurrentChFlags);

		LogUtil.d("Selected Position = " + mSelected);

		if (mSelected != -1) {
			if (mCurrentSzLines[mSelected] != null ) {
				LogUtil.d("         ItemName = " + mCurrentSzLines[mSelected]);
			}
		}

		// isTakeOver equals isVisibilityUpdate, so a redraw from held status keeps the rows
		// already filled.
		refreshScreen(mCurrentChFlags, mCurrentSzLines, true, isVisibilityUpdate);
	}

	/**
	 * Handles an incremental NetworkStatus: in scroll mode on the same screen it only fills rows;
	 * otherwise it picks the panel, re-creates popups when the lines changed, updates tabs and
	 * title buttons, and runs screenUpdate.
	 */
	@Override
	public void onNotifyNetworkStatus(NetworkStatus status) {
		LogUtil.d("NetworkStatus");
		LogUtil.d("        Title : " + status.getTitle());
		LogUtil.d("       Screen : " + status.getScreen());
		LogUtil.d("     ScreenID : " + status.getScreenId());
		LogUtil.d("         Mode : " + status.getModeStatus());
		LogUtil.d("     Contents : " + status.getPlayContents());
		LogUtil.d("   PlayStatus : " + status.getPlayStatus());
		LogUtil.d("       Repeat : " + status.getRepeat());
		LogUtil.d("      Shuffle : " + status.getShuffle());
		LogUtil.d("      Thumbs : " + status.getThumbs());

		LogUtil.d("       szLine :");
		int idx1 = 0;
		for (String str : status.getSzLines()) {
			LogUtil.d("          [" + idx1 + "] = " + str);
			idx1++;
		}

		LogUtil.d("       chFlag :");
		int idx2 = 0;
		for (String str : status.getChFlags()) {
			LogUtil.d("          [" + idx2 + "] = " + str);
			idx2++;
		}

		// Illegal screen ids are dropped before any state changes.
		if (isIllegalScridValue(status)) {
			return;
		}

		setTitleRightButton(status);

		if (startToPlayBack(status)) {
			return;
		}

		if (isIgnoreScreenTransition(status)) {
			showProgressWithTimeOut(30000);
			return;
		}

		// Panels and popups are rebuilt only when the new lines differ in a non-counter way from
		// the held status; the first status after a null static field does not rebuild them.
		boolean isPopupUpdate = false;
		if (mNetworkStatus != null && isChangedList(mNetworkStatus.getSzLines(), status.getSzLines()) == 0) {
			isPopupUpdate = true;
		}

		// The static status is replaced before any helper below reads it.
		mNetworkStatus = status;
		mCurrentPlayStatus = status.getPlayStatus();
		mCurrentMode = status.getModeStatus();

		String currentFunction = "";

		// save screen
		if (!(mCurrentScreen.equalsIgnoreCase(status.getScreen()))) {
			// The stored screen name changes only when it differs, which raises mIsScreenChanged.
			mIsScreenChanged = true;
			mCurrentScreen = status.getScreen();
		}

		// save screenID
		mCurrentScreenId = status.getScreenId();


		// A new row count forces a full rebuild and re-evaluation of browse scrolling.
		if(mListMax != mNetworkStatus.getListMax())
		{
			mIsListMaxChanged = true;
			mListMax = mNetworkStatus.getListMax();
		}
		if(mIsListMaxChanged || mIsScreenChanged)
		{
			mIsEnableBrowseScroll = isEnableBrowseScroll() && ( mListMax >= 8 );
		}


		// Change codes are computed against the previous arrays before they are overwritten;
		// screenUpdate reads them.
		mChFlagsChanged = isChangedList(mCurrentChFlags, status.getChFlags());
		mCurrentChFlags = status.getChFlags();
		mSzLineChanged = isChangedList(mCurrentSzLines, status.getSzLines());
		mCurrentSzLines = status.getSzLines();

		if (mIsAvReceiver) {
			mIsTop = isTop(mCurrentChFlags);
		} else {
			mIsOverLayer = isTop(mCurrentChFlags);
			mIsFirstLayer = isFirstLayerSystem(mCurrentNetP);
		}

		// Same screen and size in scroll mode with a full list: e.g. listMax 50 with 50 rows held
		// only replaces the reported rows and returns.
		if(!mIsScreenChanged && !mIsListMaxChanged)
		{
			if(mIsEnableBrowseScroll && mListArray.size() == mListMax)
			{
				listUpdate(mCurrentSzLines, mCurrentChFlags);
				return;
			}
		}else
		{
			// On a screen or size change browse scrolling is recomputed before the full path
			// continues.
			mIsEnableBrowseScroll = isEnableBrowseScroll() && ( mListMax >= 8 );
		}

		// Same priority as in onNotifyStatusObtainedImpl, except that popups and the plain list
		// are only refreshed when isPopupUpdate is set.
		if(sLidOffList.contains(mCurrentScreenId.trim())) {
			showAlert();

		} else if (isNotSupportOnlineServiceLoginScreen(mNetworkStatus)) {
			showAlert();

		} else if (!isDisplaySpotifyAccScreen(mNetworkStatus)) {
			showAlert();

		} else if (isBrowsMsgShow(mNetworkStatus)) {
			if(mNetworkStatus.getScreenId().equals("233")){
				showAlert();
			}else {
			showBrowsMsg();
			}
		} else if(isRadioMsgShow(mNetworkStatus)) {
			showRadioMsg();

		} else {
			if (isPopupUpdate) {
				if (mNetworkStatus.getModeStatus() == 3) {
					createNetworkDialog(mNetworkStatus);

				} else if (mNetworkStatus.getModeStatus() == 2) {
					createNetworkDialog(mNetworkStatus);

					if (mPopupDialog == null || mPopupDialog.getPopupType() == -1) {
						showAlert();
					}

				} else if (mNetworkStatus.getModeStatus() == 1) {
					showList(mNetworkStatus);
				}
			}
		}

		// With a popup open the background may be cleared, and tabs and list wait.
		if(mPopupDialog != null)
		{
			clearPopupBackground();
			return;
		}

		// Function name is the part of the screen name before its last dot, or the whole name.
		if(!mCurrentScreen.equalsIgnoreCase(""))
		{
			if(mCurrentScreen.contains("."))
			{
				currentFunction = mCurrentScreen.substring(0, mCurrentScreen.lastIndexOf("."));
			}else
			{
				currentFunction = mCurrentScreen;
			}
		}

		if(!currentFunction.equalsIgnoreCase(""))
		{
			if("LID_OFF_TARGET".equalsIgnoreCase(currentFunction))
			{
				dispCursor();
			}

			// The tagged "Internet Radio" shortcut leaves for startvTuner; other functions get tab
			// and left-button updates.
			if(currentFunction.equalsIgnoreCase("Internet Radio")) {
				ShortcutInfo shortcut = mDlnaManagerCommon.getRenderer().getShortcutByFunctionName(mZoneNo,
					4,
					currentFunction);
				if ((shortcut != null) && (shortcut instanceof NetUsbInfo) && (((NetUsbInfo)shortcut).getTag() == ElementTag.InternetRadio)) {
                    startvTuner(shortcut.getFunctionName());
					return;
				}
			}
			else {
				setTabButton(currentFunction);
				setTitleButtonLeft(mNetworkStatus);
			}
		}

		// Redraws when the change codes say so, then clears the change flags for the next status.
		screenUpdate(mCurrentChFlags, mCurrentSzLines);
		mIsScreenChanged = false;
		mIsListMaxChanged = false;

		// The USB port panel closes unless the base shortcut has the function name compared here.
		if (!(mShortcutInfo.getFunctionName().equalsIgnoreCase("iPod/USB")) && mUSBBtnLayout.getVisibility() == View.VISIBLE) {
			animateCloseUsbLayout();
		}

		LogUtil.d("ScreenId : " + mNetworkStatus.getScreenId());
		LogUtil.d("Screen   : " + mNetworkStatus.getScreen());
		LogUtil.d("Current Function : " + currentFunction);
	}

	/**
	 * Writes the rows of one reported window into mListArray without rebuilding the adapter; used
	 * only in scroll mode when the list already has mListMax rows.
	 */
	private void listUpdate(String[] szLine, String[] chFlags)
	{
		// Index 0 is the title, so rows start at 1; empty rows are skipped and the counter line
		// ends the loop.
		for(int i = 1; i < szLine.length; i++)
		{
			if(chFlags[i].equalsIgnoreCase("") && szLine[i].equalsIgnoreCase(""))
			{
				continue;
			}else
			{
				// list count line of the form "[x/y]"
				if(chFlags[i].equalsIgnoreCase("") &&szLine[i].contains("[") && szLine[i].contains("/") && szLine[i].contains("]")) {
					// "[x/y]" is split at "/" then "]" to get y; when y is 7 or less the dummy
					// tabs replace the page buttons.
					String [] array = szLine[i].split("/");
					if(array.length > 1)
					{
						array = array[1].split("]");

						if(array.length > 0)
						{
							String listNumber = array[0].trim();
							LogUtil.d("List Number = " + listNumber);

							if(Integer.valueOf(listNumber).intValue() <= 7)
							{
								mTabMap.get(2).setVisibility(View.VISIBLE);
								mTabMap.get(3).setVisibility(View.VISIBLE);
								mTabMap.get(8).setVisibility(View.GONE);
								mTabMap.get(9).setVisibility(View.GONE);
							}
						}
					}
					break;
				}

				NetUsbItem item = createNetUsbItem(szLine[i], chFlags[i]);

				// 1-based device row of this line, stored at index listName - 1; e.g. listPosition
				// 11 and i 1 give row 11 at index 10.
				int listName = mNetworkStatus.getListPosition() + i -1;

				// Rows beyond the current list size are dropped.
				if(listName <= mListArray.size())
				{
					mListArray.set(listName-1, item);
				}
			}
		}

		((BaseAdapter)mList.getAdapter()).notifyDataSetChanged();
		// The adapter is notified after the loop so all rows of the window appear together.
		return;
	}

	/**
	 * Hides the left title button on screens listed in sBackUnableList; every other screen gets
	 * BACK.
	 */
	private void setTitleButtonLeft(NetworkStatus status) {
		LeftRightButtons.ButtonType type = LeftRightButtons.ButtonType.BACK;

		if (status != null) {
			String screenId = status.getScreenId();
			if (sBackUnableList.contains(screenId)) {
				type = LeftRightButtons.ButtonType.NONE;
			}
		}

		mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.LEFT, type);
	}

    /**
     * Sets the ten tab visibilities for the current screen; every layout keeps exactly six tabs
     * not GONE, and each swap below trades one tab for another to keep that count.
     */
    private void setTabButton(String function) {

        // Screens without back get a fixed layout: tabs 0 to 4 visible and TOP invisible.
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
            // When an alert or message panel is shown, tabs 0 to 4 are visible and TOP is visible
            // only on AV receivers.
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
                    // Plain function and home screens hide tabs 2 and 3 and show TOP only on AV
                    // receivers.
                    if (sNetUsbFuncList.contains(function) || mCurrentScreen.equalsIgnoreCase("home")) {
                        // netusb,net or home
                        mTabMap.get(0).setVisibility(View.VISIBLE);
                        mTabMap.get(1).setVisibility(View.VISIBLE);
                        mTabMap.get(2).setVisibility(View.INVISIBLE);
                        mTabMap.get(3).setVisibility(View.INVISIBLE);
                        mTabMap.get(4).setVisibility(View.VISIBLE);
                        mTabMap.get(5).setVisibility(View.GONE);
                        // Screen 208 keeps TOP invisible even on AV receivers.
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
                        // Lid-off screens always show TOP.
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
                        // Browsing inside a source: USB tab invisible and TOP gone, then adjusted
                        // below.
                        mTabMap.get(0).setVisibility(View.VISIBLE);
                        mTabMap.get(1).setVisibility(View.VISIBLE);
                        mTabMap.get(2).setVisibility(View.VISIBLE);
                        mTabMap.get(3).setVisibility(View.VISIBLE);
                        mTabMap.get(4).setVisibility(View.VISIBLE);
                        mTabMap.get(5).setVisibility(View.INVISIBLE);
                        mTabMap.get(6).setVisibility(View.GONE);
                        mTabMap.get(7).setVisibility(View.GONE);
                        mTabMap.get(8).setVisibility(View.GONE);
                        mTabMap.get(9).setVisibility(View.GONE);

                        // The USB tab becomes visible when the base shortcut has the function name
                        // compared here and the renderer allows changing the USB port for this
                        // zone.
                        if ((mShortcutInfo.getFunctionName().equalsIgnoreCase("iPod/USB"))
                                && (mDlnaManagerCommon.getRenderer().isAvailableChangeUsbPort(mZoneNo))) {
                            // USB port can be changed, enable USB button
                            mTabMap.get(5).setVisibility(View.VISIBLE);
                        }

                        // TOP replaces DUMMY1 unless the screen id is in sEraseTopAndSearchList.
                        if (!sEraseTopAndSearchList.contains(mCurrentScreenId.trim())) {
                            // enable TOP button
                            mTabMap.get(1).setVisibility(View.GONE);
                            mTabMap.get(6).setVisibility(View.VISIBLE);
                        }

                        // Icon id 27 makes SEARCH replace DUMMY4; otherwise DUMMY4 stays and
                        // SEARCH is gone.
                        if (!sEraseTopAndSearchList.contains(mCurrentScreenId.trim())
                                && !sEraseSearchList.contains(mCurrentScreenId.trim())) {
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

        // Counts tabs that are VISIBLE or INVISIBLE; any count other than six is logged as an
        // error, and visibility is not corrected.
        int visibleCount = 0;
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
     * Name for log output; any value other than the three constants gives an empty string.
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
     * Picks the row icon from the flag string, later checks overriding earlier ones: "d" with
     * empty text gives NONE, "cp" first matches "p" (PLAYABLE) and then "cp" (INTERNET_RADIO).
     */
    private NetUsbItem createNetUsbItem(String text, String flagStr) {
        NetUsbItem.IconType itemType = NetUsbItem.IconType.OTHER;
        // A folder with empty text stays a placeholder of type NONE, which list taps and
        // ListUpdateCheckTask treat as not filled.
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

        // For each top-layer code the flag holds, the row text is looked up as a function name;
        // control type 9 or 10 makes the row FUNCTION and stops the scan, otherwise the last
        // shortcut looked up is kept on the item.
        ShortcutInfo shortcutInfo = null;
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
     * Shortcut of the zone's selected function; a source shortcut is replaced by input source
     * shortcut 1. Returns null when the zone has no status or the renderer is null.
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
     * Function for a status: the screen id map first, else the screen name up to its last dot,
     * e.g. "USB.2" gives "USB"; an empty screen name or a null renderer gives null.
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

    /**
     * Slides the USB port panel out and restores the USB tab's alpha.
     */
    private void animateCloseUsbLayout() {
        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.move_out_lower);
        mUSBBtnLayout.setAnimation(animation);
        mUSBBtnLayout.setVisibility(View.GONE);
        mTabMap.get(5).setAlpha(255);
    }

    /**
     * Every key is consumed: while paused it is ignored, and any key cancels list tasks before the
     * back key is handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mIsPaused) {
            return true;
        }

        cancelListTasks();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            LogUtil.d("KEYCODE_BACK");

            // Back on a screen listed in sBackUnableList is only logged.
            if (isEnableBack(mNetworkStatus)) {
                // On a checkTop screen back first closes the USB panel when it is open, otherwise
                // it shows the home screen.
                if (checkTop()) {
                    if (mUSBBtnLayout.getVisibility() == View.VISIBLE) {
                        animateCloseUsbLayout();
                    } else {
                        EventRelayListener.getHomeViewFlipper().showHome();
                    }
                    return true;
                }
                // AV receivers leave on the top screen and otherwise move up one level with a 2 s
                // progress; other renderers leave on overlay or first-layer screens.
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

    /**
     * Replaces any popup with a NetworkDialog for this status after stopping list tasks and
     * progress; screen 244 with tag search off shows the alert instead.
     */
    public void createNetworkDialog(NetworkStatus nwStatus) {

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

        cancelListTasks();
        dismissProgress(true);
        cancelTOTimer();
        dismissPopupDialog();

        // The listeners depend on the popup type; an unknown type sets mPopupDialog to null, so
        // the check below skips showing it.
        mPopupDialog = new NetworkDialog(getContext(), nwStatus);
        setNetworkDialogListeners();

        if (mPopupDialog != null) {
            mPopupDialog.showAlertDialog();
        }

    }

    /**
     * Labels default to OK or Cancel from resources and are replaced by non-empty szLines entries;
     * the type decides which lines and which listener each button gets.
     */
    private void setNetworkDialogListeners() {
        if (mPopupDialog == null) {
            return;
        }

        final int popupType = mPopupDialog.getPopupType();
        final String[] strArray = mPopupDialog.getNetworkStatus().getSzLines();

        // button labels
        final Resources resources = getResources();
        // Both cancelString and upperString are read from wd_cancel, so type 8's third button uses
        // the same label as Cancel.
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
            // Type 8: two stacked buttons plus a third that only the cancel listener handles.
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
                mPopupDialog.setButtonListener(3, upperString,
                        new PopupMsgChancelButtonOnClickListener());
                break;
            }
            // Type 101 uses the resource labels only.
            case 101:
                mPopupDialog.setPositiveListener(okString, new PopupMsgDialogOnClickListener());
                mPopupDialog.setNegativeListener(cancelString, new PopupMsgDialogOnClickListener());
                break;
            // Type 102 labels come from fixed strings, with tag search wording on screen 244.
            case 102: {
                String strUpsideButton1 = "";
                String strDownsideButton1 = "";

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
                mPopupDialog = null;
                break;
        }

    }

    /**
     * True only on API 200 and above except 999, for the listed USB first-level screen names or
     * screen ids 125, 176 and 258; null manager, screen or renderer gives false.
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

    /**
     * True when a screen-name key matches, the renderer product category is 1, and that function's
     * shortcut enables the picture play view; mNetworkStatus must not be null.
     */
    private boolean isEnablePicPlayView() {
        boolean ret = false;
        RendererInfo mRenderer = mDlnaManagerCommon.getRenderer();
        String screen = mNetworkStatus.getScreen();
        String functionName = "";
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
     * Reads the browse-scroll capability of the zone's selected shortcut; shortcuts of other
     * types, or none, give false.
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
     * Besides returning true for listed ids, this stops list tasks, so a dropped status also ends
     * scroll monitoring.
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
     * Null status allows back; listed screen ids block it.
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

    /**
     * Hides the NOW_PLAYING button for play statuses other than 0 and 1;
     * refreshContentsBrowseScreen may show it again later.
     */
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

	/**
	 * Returns true after closing any popup and opening Playback; null status gives false.
	 */
	private boolean startToPlayBack(NetUsbStatus statusNetUsb){
		LogUtil.IN();
		boolean ret = true;
		if(statusNetUsb != null){
			int mode = statusNetUsb.getModeStatus();
			// Playback starts only in mode 0, or in mode 4 when the picture play view is enabled
			if(mode != 0 && (mode != 4 || isEnablePicPlayView() == false)){
				ret = false;
			}
		}else{
			ret = false;
		}
		// Callers return at once when this is true, so the rest of the status is not processed.
		if(ret){
			dismissPopupDialog();
			startPlayback();
		}
		LogUtil.d("startToPlayBack : "+ret);
		return ret;
	}

	/**
	 * Moves the cursor left on an AV receiver, otherwise shows the home screen.
	 */
	private void curLeftOrShowHome(){
		LogUtil.IN();
		if(mIsAvReceiver){
			mNetUsbControl.cursor(1);
		}
		else{
			EventRelayListener.getHomeViewFlipper().showHome();
		}
	}

	/**
	 * Unchecked options send cursor 3 or 4, OK sends 5 and Cancel goes up or home, each followed
	 * by a 30 s progress; tapping an option that is already checked sends nothing.
	 */
	private class RadioMsgButtonOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (mNetUsbControl == null)
			{
				return;
			}
			boolean showProgress = false;
			if(v == mRadioMsgCheckText1){
				if(!mRadioMsgCheckText1.isChecked()){
					mNetUsbControl.cursor(3);
					showProgress = true;
				}
			}else if(v == mRadioMsgCheckText2){
				if(!mRadioMsgCheckText2.isChecked()){
					mNetUsbControl.cursor(4);
					showProgress = true;
				}
			}else if(v == mRadioMsgButtonOK){
				mNetUsbControl.cursor(5);
				showProgress = true;
			}else if(v == mRadioMsgButtonCancel){
				curLeftOrShowHome();
				showProgress = true;
			}
			if(showProgress){
				showProgressWithTimeOut(30000);
			}
		}
	}

	/**
	 * Handles positive and negative buttons of the simple popups by type, then dismisses the popup
	 * and shows a 30 s progress unless the type chose otherwise or asked to reopen the popup.
	 */
	class PopupMsgDialogOnClickListener implements android.content.DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// mPopupDialog must still be set here; the handler reads its type and text fields
			// before dismissing it.
			int dialogType = mPopupDialog.getPopupType();
			boolean showProsess = true;
			boolean reshowDialog = false;
			switch(which){
			case Dialog.BUTTON_POSITIVE:
				// OK
				switch(dialogType){
				// Type 101: non-empty text is sent as OK; empty text sends a cancel and skips the
				// progress.
				case 101:
					String str = mPopupDialog.getEditText(1);
					if(mNetUsbControl != null){
						if(str != null && !str.equalsIgnoreCase("")){
							mNetUsbControl.sendPopupOkCancel(true, str, null);
						}else{
							mNetUsbControl.sendPopupOkCancel(false, null, null);
							showProsess = false;
						}
					}
					break;
				// Type 2 OK: cursor 1, a 250 ms pause on this thread, then cursor 5.
				case 2:
					if(mNetUsbControl != null){
						mNetUsbControl.cursor(1);
						try {
							Thread.sleep(250L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mNetUsbControl.cursor(5);
					}
					break;
				// Type 3 sends cursor 5; on screen 279 the background is also blanked.
				case 3:
					if(mNetUsbControl != null){
						mNetUsbControl.cursor(5);
					}
					if(mCurrentScreenId.equalsIgnoreCase("279"))
					{
						showNon();
					}
					break;
				case 103:
				case 104:
				case 105:
				case 106:
					// both input fields are required, otherwise the dialog is shown again
					String eT0 = mPopupDialog.getEditText(1);
					// Both fields non-empty sends them; otherwise no command is sent and the popup
					// is rebuilt after this one is dismissed.
					String eT1 = mPopupDialog.getEditText(2);
					if(mNetUsbControl != null){
						if(eT0 != null && !eT0.isEmpty() && eT1 != null && !eT1.isEmpty()){
							mNetUsbControl.sendPopupOkCancel(true, eT0, eT1);
						}else{
							showProsess = false;
							reshowDialog = true;
						}
					}
					break;
				case 107:
					// check input, only apply numbers alphabets
					String text = mPopupDialog.getEditText(1);
					// Type 107 accepts 1 to 30 characters of ASCII letters and digits: "abc123"
					// passes, "ab c" fails on the space, 31 characters fail on length.
					boolean ok = (text != null);

					int len = text.length();
					if (len > 30 || len < 1)
						ok = false;

					if (ok) {
						// Checks the bytes of the default encoding, so any non-ASCII character
						// gives bytes outside these ranges and is rejected.
						for (byte b : text.getBytes()) {
							if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')) {
							}
							else {
								ok = false;
								break;
							}
						}
					}

					// Invalid input shows an error dialog whose button reopens the popup through
					// ClickListenerAction; no progress is shown.
					if (!ok) {
						DialogManager manager = new DialogManager(getContext());
						manager.createAlertDialog(DialogManager.Alert.ALERT_INPUT_ERROR, new ClickListenerAction());
						manager.show();
						showProsess = false;
						break;
					}

					if(mNetUsbControl != null){
						if(text != null && !text.equalsIgnoreCase("")){
							mNetUsbControl.sendPopupOkCancel(true, text, null);
						}else{
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
					}
					break;

				default:
					break;
				}
				break;
			// Cancel on input types sends a cancel without progress; type 2 sends cursor 2, pauses
			// 250 ms, then cursor 5.
			case Dialog.BUTTON_NEGATIVE:
				// CANCEL
				switch(dialogType){
				case 101:
				case 103:
				case 104:
				case 105:
				case 106:
				case 107:
					if(mNetUsbControl != null){
						mNetUsbControl.sendPopupOkCancel(false, null, null);
						showProsess = false;
					}
					break;
				case 2:
					if(mNetUsbControl != null){
						mNetUsbControl.cursor(2);
						try {
							Thread.sleep(250L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mNetUsbControl.cursor(5);
					}
					break;

				default:
					break;
				}
				break;
			case Dialog.BUTTON_NEUTRAL:
				break;
			default:
				break;
			}
			// dismiss
			mPopupDialog.dismiss();
			// The reference is cleared before createNetworkDialog may build a fresh popup from the
			// same status.
			mPopupDialog = null;
			if(showProsess){
				showProgressWithTimeOut(30000);
			}
			if(reshowDialog){
				createNetworkDialog(mNetworkStatus);
			}
		}
	}

	/**
	 * Upper button of stacked popups: type 102 sends the keyword with the "Artist" category; other
	 * types send cursor 3 once when flag 7 holds "s", once more for type 8 when flag 2 holds "s",
	 * then cursor 5, pausing 250 ms after each.
	 */
	class PopupMsgUpsideButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mPopupDialog != null){
				int dialog = mPopupDialog.getPopupType();
				if(dialog == 102){
					String text = mPopupDialog.getEditText(1);
					if (mNetUsbControl != null)
					{
						if(text != null && !text.equalsIgnoreCase("")){
							mNetUsbControl.sendPopupOkCancel(true, text, "Artist");
						}else{
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
					}
				}else{
					// Needs both the control and a held status; otherwise the popup is only
					// dismissed.
					if (mNetUsbControl != null && mNetworkStatus != null) {
						String[] chflags = mNetworkStatus.getChFlags();
						if(chflags != null && chflags[7] != null){
							if(chflags[7].contains("s")){
								mNetUsbControl.cursor(3);
								try {
									Thread.sleep(250L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(dialog == 8
									&& chflags != null && chflags[2] != null && chflags[2].contains("s")){
								mNetUsbControl.cursor(3);
								try {
									Thread.sleep(250L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						mNetUsbControl.cursor(5);
						try {
							Thread.sleep(250L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// The popup is dismissed and a 30 s progress waits for the next status.
				mPopupDialog.dismiss();
				mPopupDialog = null;
				showProgressWithTimeOut(30000);
			}
		}
	}

	/**
	 * Lower button: type 102 sends the keyword with "Track", or "Tag" on screen 244; other types
	 * send cursor 4 once when flag 6 holds "s", once more for type 8 when flag 1 holds "s", then
	 * cursor 5.
	 */
	class PopupMsgDownsideButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mPopupDialog != null){
				if(mPopupDialog.getPopupType() == 102){
					String keyword = mPopupDialog.getEditText(1);
					String subCat = "Track";
					if(mCurrentScreenId != null && mCurrentScreenId.trim().equalsIgnoreCase("244")){
						subCat = "Tag";
					}
					if (mNetUsbControl != null)
					{
						if(keyword != null && !keyword.equalsIgnoreCase("")){
							mNetUsbControl.sendPopupOkCancel(true, keyword, subCat);
						}else{
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
					}
				}else{
					if (mNetUsbControl != null && mNetworkStatus != null) {
						String[] chflags = mNetworkStatus.getChFlags();
						if(chflags != null && chflags[6] != null){
							if(chflags[6].contains("s")){
								mNetUsbControl.cursor(4);
								try {
									Thread.sleep(250L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(mPopupDialog.getPopupType() == 8
									&& chflags != null && chflags[1] != null && chflags[1].contains("s")){
								mNetUsbControl.cursor(4);
								try {
									Thread.sleep(250L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						mNetUsbControl.cursor(5);
						try {
							Thread.sleep(250L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				mPopupDialog.dismiss();
				mPopupDialog = null;
				showProgressWithTimeOut(30000);
			}
		}
	}

	/**
	 * Third button: type 8 sends cursor 1; every type closes the popup and waits 30 s for status.
	 */
	class PopupMsgChancelButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mPopupDialog != null){
				int dialog = mPopupDialog.getPopupType();
				if(dialog == 8){
					mNetUsbControl.cursor(1);
				}
				mPopupDialog.dismiss();
				mPopupDialog = null;
				showProgressWithTimeOut(30000);
			}
		}
	}

	/**
	 * Releases the control so no callbacks arrive during the rebuild, clears the tab map, and
	 * stores the fields under "Key_Save_" keys that onPostViewRearrange reads back with the same
	 * strings.
	 */
	@Override
	public void onPreViewRearrange(SaveStates savedStates) {
		final String KEY_MBOX = "Key_Save_";
		super.onPreViewRearrange(savedStates);
		if (mNetUsbControl != null) {
			mNetUsbControl.unInit();
			mNetUsbControl = null;
		}
		mTabMap.clear();

		savedStates.save(this,KEY_MBOX + "ControlNetUsb_DlnaManager", mDlnaManagerCommon);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_isPaused", mIsPaused);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_CursorRequest", mCursorRequest);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_IsEnableBrowseScroll", mIsEnableBrowseScroll);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_IsScrollLocked", mIsScrollLocked);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_IsScrollMonitoring", mIsScrollMonitoring);

		// The list, status, dialogs and tasks are stored as objects, so a running task or open
		// dialog carries over to the rebuilt view.
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_NetUsbItemList", mListArray);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_NetworkStatus", mNetworkStatus);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_NetworkDialog", mPopupDialog);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_`PlayOnlyDialog", mPlayOnlyDialog);

		savedStates.save(this,KEY_MBOX + "ControlNetUsb_DismissProcressTimerTask", mDismissProgressTimerTask);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_DismissPlayOnlyDialogTimerTask", mDismissPlayOnlyDialogTimerTask);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_ListUpdateCheckTask", mListUpdateCheckTask);
		savedStates.save(this,KEY_MBOX + "ControlNetUsb_CursorTask", mCursorTask);

		savedStates.save(this,KEY_MBOX + "ControlNetUsb_ScrollPositionCheckTask", mScrollPositionCheckTask);
	}

	/**
	 * Restores state after a rebuild: paused flag first, because the control is recreated only
	 * when not paused, then flags, dialogs, list, status and tasks, reattaching listeners that
	 * belong to this instance.
	 */
	@Override
	public void onPostViewRearrange(SaveStates savedStates) {
		final String KEY_MBOX = "Key_Save_";
		super.onPostViewRearrange(savedStates);
		mIsPaused = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_isPaused", mIsPaused);

		mDlnaManagerCommon = (DlnaManagerCommon) savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_DlnaManager",DlnaManagerCommon.class);
		if (mDlnaManagerCommon != null && !mIsPaused ) {
			mNetUsbControl = mDlnaManagerCommon.createNetUsbControl(this);
		}

		mCursorRequest = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_CursorRequest", mCursorRequest);
		mIsEnableBrowseScroll = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_IsEnableBrowseScroll", mIsEnableBrowseScroll);
		mIsScrollLocked = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_IsScrollLocked", mIsScrollLocked);
		mIsScrollMonitoring = savedStates.getBoolValue(this, KEY_MBOX + "ControlNetUsb_IsScrollMonitoring", mIsScrollMonitoring);

		// Restored popup listeners are rebuilt for this instance from the popup's own type and
		// lines.
		mPopupDialog = (NetworkDialog)savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_NetworkDialog",NetworkDialog.class);

		setNetworkDialogListeners();

		mPlayOnlyDialog = (Dialog)savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_`PlayOnlyDialog",Dialog.class);

		mListArray = (List<NetUsbItem>)savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_NetUsbItemList",List.class);
		mNetworkStatus = (NetworkStatus)savedStates.getClassValue(this,KEY_MBOX + "ControlNetUsb_NetworkStatus",NetworkStatus.class);
		// Current screen fields are rebuilt from the restored status so later comparisons use its
		// values.
		if(mNetworkStatus != null){
			mCurrentChFlags = mNetworkStatus.getChFlags();
			mCurrentSzLines = mNetworkStatus.getSzLines();
			mListMax = mNetworkStatus.getListMax();
			mCurrentScreen = mNetworkStatus.getScreen();
			mCurrentScreenId =	mNetworkStatus.getScreenId();
			mCurrentNetP = mNetworkStatus.isNetP();
			mCurrentPlayStatus = mNetworkStatus.getPlayStatus();
			mCurrentMode = mNetworkStatus.getModeStatus();

			mSelected = getCurrentFocus(mCurrentChFlags);
		}

		// Scroll monitoring that was active is restarted through the new control, which must exist
		// here.
		if(mIsScrollMonitoring){
			mNetUsbControl.startBrowseScrollMonitoring(mCurrentScreen, mListMax);
		}

		// Each restored task gets a fresh listener; a null task is skipped by its setter.
		mDismissProgressTimerTask = (DismissProgressTimerTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_DismissProcressTimerTask", DismissProgressTimerTask.class);
		setDismissProgressTimerTaskListener();

		mDismissPlayOnlyDialogTimerTask = (DismissPlayOnlyDialogTimerTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_DismissPlayOnlyDialogTimerTask", DismissPlayOnlyDialogTimerTask.class);
		setDismissPlayOnlyDialogTimerTaskListener();

		mListUpdateCheckTask = (ListUpdateCheckTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_ListUpdateCheckTask", ListUpdateCheckTask.class);
		setListUpdateCheckTaskListener();

		mCursorTask = (CursorTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_CursorTask", CursorTask.class);
		setCursorTaskListener();

		mScrollPositionCheckTask = (ScrollPositionCheckTask) savedStates.getClassValue(this, KEY_MBOX + "ControlNetUsb_ScrollPositionCheckTask", ScrollPositionCheckTask.class);
		setScrollPositionCheckTaskListener();
	}

	private boolean isIgnoreScreenTransition(NetworkStatus status){
		return false;
	}

	/**
	 * Error dialog button for invalid popup input: reopens the popup from the current status.
	 */
	class ClickListenerAction implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			createNetworkDialog(mNetworkStatus);
		}
	}

    /**
     * ListUpdateCheckTask callbacks; doCheckUpdated, doSetScrollPosition and doGetNetworkStatus
     * are called from doInBackground on the worker thread.
     */
    private class ListUpdateCheckTaskListener implements ListUpdateCheckTask.onListener
    {
        @Override
        public void onStart()
        {
            // Monitoring is started once; mIsScrollMonitoring prevents a second start.
            if (mNetUsbControl != null && !mIsScrollMonitoring) {
                mNetUsbControl.startBrowseScrollMonitoring(mCurrentScreen, mListMax);
                mIsScrollMonitoring = true;
            }
        }

        @Override
        public boolean doCheckUpdated(int num)
        {
            // A row still of type NONE is a placeholder: the device is asked to scroll to it
            // (1-based) and false makes the task wait; while scrolling is locked it reports filled
            // so the task does not wait.
            ListAdapter adapter = mList.getAdapter();
            boolean isUpdated = true;

            if (adapter != null) {
                NetUsbItem item = (NetUsbItem)adapter.getItem(num);
                if (item != null && item.getIconType() == NetUsbItem.IconType.NONE) {
                    if (mNetUsbControl != null && !mIsScrollLocked) {
                        mNetUsbControl.setScrollPosition(num + 1);
                        isUpdated = false;
                    }
                }
            }
            return isUpdated;
        }

        @Override
        public void doSetScrollPosition(int position)
        {
            if (mNetUsbControl != null) {
                mNetUsbControl.setScrollPosition(position);
            }
        }

        @Override
        public NetworkStatus doGetNetworkStatus()
        {
            return mNetworkStatus;
        }

        @Override
        public void onFinish()
        {
            // Normal end ends monitoring and drops the task reference; a cancelled task does not
            // reach here.
            if (mNetUsbControl != null) {
                mNetUsbControl.endBrowseScrollMonitoring();
            }
            mIsScrollMonitoring = false;
            mListUpdateCheckTask = null;
        }
    }

    /**
     * Only acts in browse-scroll mode: tracks the visible window, forwards scroll positions to the
     * device and starts list checks after scrolling stops.
     */
    class LocalScrollListener implements AbsListView.OnScrollListener
    {
        private int mFirstVisibleItem = 0;
        private int mVisibleItemCount = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount)
        {
            LogUtil.d("firstVisibleItem : " + firstVisibleItem);
            LogUtil.d("visibleItemCount : " + visibleItemCount);

            // The last window is kept for onScrollStateChanged, which receives no positions
            // itself.
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;

            if(mIsEnableBrowseScroll) {
                // 他のクラスに遷移した場合は制御しない
                if (mIsPaused) {
                    return;
                }

                // First scroll after a redraw starts a check of the visible rows instead of
                // sending a position, unless monitoring is already running.
                if (mIsFirstRefresh) {
                    if (!mIsScrollMonitoring) {
                        cancelListUpdateCheckTask();

                        mListUpdateCheckTask = new ListUpdateCheckTask(firstVisibleItem,
                                visibleItemCount);
                        setListUpdateCheckTaskListener();
                        mListUpdateCheckTask.execute();

                        mIsFirstRefresh = false;
                    }
                    return;
                }

                // Device rows are 1-based, so the first visible index 0 becomes position 1.
                int num = firstVisibleItem + 1;
                if (!mIsScrollLocked && mNetUsbControl != null) {
                    mNetUsbControl.setScrollPosition(num);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            if(mIsEnableBrowseScroll) {
                // スクロールロック中や、他のクラスに遷移した場合は制御しない
                if (mIsScrollLocked || mIsPaused) {
                    return;
                }

                switch (scrollState) {
                // Touch or fling cancels a pending check and starts monitoring so the device
                // follows the scroll.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    cancelListUpdateCheckTask();

                    if (mNetUsbControl != null && !mIsScrollMonitoring) {
                        mNetUsbControl.startBrowseScrollMonitoring(mCurrentScreen, mListMax);
                        mIsScrollMonitoring = true;
                    }
                    break;

                // When scrolling stops, a new check covers the last visible window.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    cancelListUpdateCheckTask();

                    mListUpdateCheckTask = new ListUpdateCheckTask(mFirstVisibleItem,
                            mVisibleItemCount);
                    setListUpdateCheckTaskListener();
                    mListUpdateCheckTask.execute();
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Waits on a worker thread until each visible row has been filled, then asks the device to
     * scroll to the first visible row and waits until the status reports that position; e.g. first
     * 20 and count 8 check rows 20 to 27, then request position 21.
     */
    static class ListUpdateCheckTask extends AsyncTask<Void, Void, Void>
    {
        private int mFirstVisibleItem;
        private int mVisibleItemCount;
        private onListener mListener = null;

        interface onListener
        {
            void onStart();

            boolean doCheckUpdated(int i);

            void doSetScrollPosition(int position);

            NetworkStatus doGetNetworkStatus();

            void onFinish();
        }

        ListUpdateCheckTask(int firstVisibleItem, int visibleItemCount)
        {
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;
        }

        public void setListener(onListener listener)
        {
            mListener = listener;
        }

        @Override
        protected void onPreExecute()
        {
            if(mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            LogUtil.IN();

            // Cancellation skips the remaining rows but the final scroll step still runs and
            // returns at once when cancelled.
            for (int i = 0; i < mVisibleItemCount; i++) {
                if (!isCancelled()) {
                    if (!isUpdated(mFirstVisibleItem + i)) {
                        waitUpdate(mFirstVisibleItem + i);
                    }
                }
            }
            setFirstVisiblePosition();
            return null;
        }

        /**
         * Called only when not cancelled; per AsyncTask, a cancelled task gets onCancelled
         * instead, so cancellers end monitoring themselves.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            if(mListener != null) {
                mListener.onFinish();
            }
        }

        private boolean isUpdated(int num)
        {
            // A cancelled task or missing listener counts as filled, which ends the waits.
            return (!isCancelled() && mListener != null) ? mListener.doCheckUpdated(num) : true;
        }

        private void waitUpdate(int num)
        {
            // Polls every 250 ms, re-requesting the row each time through doCheckUpdated, until it
            // is filled or the task is cancelled.
            while (true) {
                if (isCancelled() || isUpdated(num)) {
                    break;
                }
                try {
                    LogUtil.d("wait listUpdate");
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void setFirstVisiblePosition()
        {
            // Requests the 1-based position of the first visible row, then polls the status until
            // its list position matches.
            if (!isCancelled() && mListener != null) {
                int position = mFirstVisibleItem + 1; // 列順を1オリジンとする
                mListener.doSetScrollPosition(position);
            }

            while (true) {
                if (isCancelled()) {
                    break;
                }

                NetworkStatus networkStatus = null;
                if (mListener != null) {
                    networkStatus = mListener.doGetNetworkStatus();
                }

                // A null status keeps the loop waiting until the task is cancelled.
                if (networkStatus != null &&
                        networkStatus.getListPosition() == (mFirstVisibleItem + 1) ) {
                    break;
                }
                try {
                    LogUtil.d("wait scrolling");
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Title bar buttons: the left button cancels list tasks, then goes to the top, home or up one
     * level depending on API, screen and layer state; the right button asks the device for the
     * play view.
     */
    class NetUsbTitlebarListener implements LeftRightButtonsListener
    {
        @Override
        public boolean onLeftButtonTap(LeftRightButtons.ButtonType type)
        {
            if (mIsPaused) {
                return true;
            }
            cancelListTasks();
            SoundEffect.start(1);

            // API 100 on an AV receiver in mode 2 jumps to the top with a 2 s progress.
            if (mDlnaManagerCommon.getRenderer().getApiVersion() == 100) {
                if (mDlnaManagerCommon.getRenderer().isTypeAvReceiver()) {
                    if (mCurrentMode == 2) {
                        LogUtil.d("Return from edit");
                        // 初期画面へ遷移
                        top();
                        showProgressWithTimeOut(2000);
                        return true;
                    }
                }
            }
            // Lid-off screens and the one fixed first-layer screen name checked below also jump to
            // the top.
            if (mCurrentScreenId != null
                    && sLidOffList.contains(mCurrentScreenId.trim())) {
                LogUtil.d("Return from Lid off screen : " + mCurrentScreenId);
                // 初期画面へ遷移
                top();
                showProgressWithTimeOut(2000);
                return true;
            }
            if(mNetworkStatus != null && mNetworkStatus.getScreen().trim().equalsIgnoreCase("Pandora.1")){
                LogUtil.d("Return from Pandra.1");
                // 初期画面へ遷移
                top();
                showProgressWithTimeOut(2000);
                return true;
            	
            }
            // checkTop screens leave for the home screen without a device command.
            if (checkTop()) {
                LogUtil.d("Return from top");
                EventRelayListener.getHomeViewFlipper().showHome();
                return true;
            }
            // Mode 4 sends cursor 1 twice with 250 ms between, then waits for status with a 2 s
            // progress.
            if (mCurrentMode == 4) {
                // Full screen mode

                if (mNetUsbControl != null) {
                    mNetUsbControl.cursor(1);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mNetUsbControl.cursor(1);
                }

                // まず1つ上の画面へ移ってから遷移するのでプログレス表示
                showProgressWithTimeOut(2000);

            } else {
                // AV receivers leave from the top screen and otherwise go up; other renderers go
                // up unless on an overlay or first-layer screen, where they leave.
                if (mIsAvReceiver && mIsTop) {// AVアンプ && Top画面の場合HOMEに戻る
                    EventRelayListener.getHomeViewFlipper().showHome();
                } else if ((mIsAvReceiver) || // AVアンプの場合通常の動作
                        (!mIsAvReceiver && !(mIsOverLayer || mIsFirstLayer))) {
                    // EXIT以外はカーソルを左へ
                    moveLeft();

                    showProgressWithTimeOut(2000);
                } else {
                    EventRelayListener.getHomeViewFlipper().showHome();
                }
            }
            return true;
        }

        @Override
        public boolean onRightButtonTap(LeftRightButtons.ButtonType type)
        {
            // mNetworkStatus must be set, since the play contents value is read before the type
            // check.
            LogUtil.d("Type: " + mNetworkStatus.getPlayContents());

            int playContents = mNetworkStatus.getPlayContents();

            // Only the NOW_PLAYING type with the same play contents list as refreshScreen sends
            // setGoToPlayView.
            if (type == LeftRightButtons.ButtonType.NOW_PLAYING) {
                // RightButton押下
                if ((playContents == 11) ||
                        (playContents == 1) ||
                        (playContents == 7) ||
                        (playContents == 8) ||
                        (playContents == 9) ||
                        (playContents == 10) ||
                        (playContents == 12) ||
                        (playContents == 14)) {
                    mNetUsbControl.setGoToPlayView();
                }
            }
            return true;
        }
    }

    /**
     * Buttons of the browse message panel; the screen name and id are captured when the panel is
     * drawn, so a click acts on that screen even if status has moved on.
     */
    class BrowsMsgButtonOnClickListener implements View.OnClickListener
    {
        private final String mScreen;
        private final String mScreenId;

        BrowsMsgButtonOnClickListener(String screen, String screenId)
        {
            mScreen = screen;
            mScreenId = screenId;
        }

        @Override
        public void onClick(View v)
        {
            if (v == mBrowsMsgButton1) {
                onClickBotton1(v);
            } else if (v == mBrowsMsgButton2) {
                onClickBotton2(v);
            }
        }

        private void selectButton(int num)
        {
            // num is a 0-based row; the relative move is num + 1 - focused row, e.g. focus 2 and
            // num 5 move 4 rows before selecting.
            LogUtil.d("index : " + num);
            if (num < 0) {
                return;
            }

            // No focused row means no move.
            int currentSelect = -1;
            String[] chFlg = mNetworkStatus.getChFlags();
            if (chFlg != null) {
                currentSelect = getCurrentFocus(chFlg);
                LogUtil.d("currentSelect :" + currentSelect);

                if (currentSelect >= 0) {
                    moveCursor(num + 1 - currentSelect); // 列順を1オリジンとする
                }
            }
        }

        private void selectCurrentButton()
        {
            // A zero move makes CursorTask skip stepping, but its onPostExecute still sends the
            // select code.
            moveCursor(0); // 現在のカーソルを選択
        }

        private void moveCursor(int cursorVal)
        {
            // Unlike the outer moveCursor, this takes a relative count, never stops playback, and
            // selects with code 5.
            cancelCursorTask();

            mCursorTask = new CursorTask(mDlnaManagerCommon, false, 5, 30000);
            setCursorTaskListener();
            mCursorTask.execute(cursorVal);
        }

        private void onClickBotton1(View v)
        {
            LogUtil.IN();

            String link = null;

            if (mNetUsbControl != null || mNetworkStatus != null) {
                if (mScreen.equalsIgnoreCase("browsemsg1")) {
                    selectCurrentButton();

                } else if (mScreen.equalsIgnoreCase("browsemsg2")) {
                    if (mScreenId.equalsIgnoreCase("311")) {
                        // The link is cut from the first "http" to the end of the line; a line
                        // without "http" opens nothing.
                        link = mCurrentSzLines[2];
                        int start = link.indexOf("http");
                        link = start >= 0 ? link.substring(start) : null;
                        if (link != null) {
                            selectCurrentButton();

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            getContext().startActivity(intent);
                        }
                    } else {
                        selectButton(5); // 0から数えて5番目を選択
                    }

                }
            }
        }

        private void onClickBotton2(View v)
        {
            LogUtil.IN();

            String link = null;

            if (mNetUsbControl != null) {
                if (mScreen.equalsIgnoreCase("browsemsg1")) {
                    curLeftOrShowHome();
                } else if (mScreenId.equalsIgnoreCase("311")) {
                    link = mCurrentSzLines[3];
                    int start = link.indexOf("http");
                    link = start >= 0 ? link.substring(start) : null;
                    if (link != null) {
                        selectCurrentButton();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        getContext().startActivity(intent);
                    }
                } else {
                    selectButton(6); // 0から数えて6番目を選択
                }
            }
        }
    }

    /**
     * Enter in the search box sends a one-character search and hides the box; key-up events are
     * consumed, and any other text shows an alphanumeric alert.
     */
    class LocalEditorActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean result = false;
            if (v.getId() == R.id.search_edit) {
                // Only hardware Enter events are handled; IME actions without a key event return
                // false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        result = true;
                    } else {
                        LogUtil.d("onSearchTextAction");
                        String strInput = v.getText().toString();
                        Pattern patternCharacter =
                                Pattern.compile("^[a-zA-Z0-9]$");
                        Matcher matcherCharacter = patternCharacter.matcher(strInput);
                        // The input filter already limits the box to one alphanumeric character,
                        // so this mainly catches an empty box.
                        if (matcherCharacter.matches()) {
                            LogUtil.d("Net/USB search. : input = " + strInput);
                            mNetUsbControl.searchByCharacter(strInput);
                            showProgressWithTimeOut(2000);
                            mSearchboxView.setVisibility(View.GONE);
                            mList.setFocusable(false);
                            mList.setFocusableInTouchMode(false);
                            result = true;
                        } else {
                            // show dialog
                            DialogManager alertDialog = new DialogManager(getContext());
                            // On invalid input the box stays open while the alert is shown.
                            alertDialog.createAlertDialog(DialogManager.Alert.ALERT_ENTER_ALPHANUMERIC,
                                    DumbDialogOnClickListener.getInstance());
                            alertDialog.show();
                            setFocusable(false);
                            setFocusableInTouchMode(false);
                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * Used for the demo alert's button; the click does nothing.
     */
    private static class DemoAlertDialogClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface arg0, int arg1)
        {
            // nop
        }
    }


	/**
	 * Dispatches a tab tap by finding the tapped view's key in mTabMap; ignored while paused.
	 */
	private class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick( View v ) {
			if( mIsPaused )
				return;
			SoundEffect.start( 1 );
			for( Map.Entry<Integer, ImageButton> entry : mTabMap.entrySet() ) {
				if( v.equals( entry.getValue() ) ) {
					switch( entry.getKey() ) {
					case 0:
						EventRelayListener.getHomeViewFlipper().showHome();
						break;
					// TOP goes to the top directly on checkTop screens, with a 2 s progress when
					// not already at top, and otherwise only clears the progress.
					case 6:
						if( checkTop() ) {
							top();
						} else if( !mIsTop ) {
							top();
							showProgressWithTimeOut( 2000 );
						} else {
							dismissProgress( true );
						}
						break;
					case 7:
						if( mIsPaused )
							break;
						SoundEffect.start( 1 );
						// move for demo
						if( mIsDemo ) {
							// Demo models get a demo alert, replacing any earlier one.
							if( mDemoAlert != null ) {
								mDemoAlert.dismissDialog();
								mDemoAlert = null;
							}
							mDemoAlert = new DialogManager( getContext() );
							mDemoAlert.createAlertDialog(
									DialogManager.Alert.ALERT_DEMO,
									new DemoAlertDialogClickListener() );
							mDemoAlert.show();

						} else {
							// Finds the shortcut that decides text search: the combined function
							// on AV receivers, else "USB", "iPod", then the combined one.
							NetUsbInfo shortCutInfo = null;
							RendererInfo renderInfo = mDlnaManagerCommon
									.getRenderer();
							if( mIsAvReceiver ) {
								if( renderInfo.getShortcutByFunctionName(
										mZoneNo,
										4,
										"iPod/USB" ) instanceof NetUsbInfo ) {
									shortCutInfo = (NetUsbInfo) renderInfo.getShortcutByFunctionName(
													mZoneNo,
													4,
													"iPod/USB" );
								}
							} else {
								if( renderInfo.getShortcutByFunctionName(
										mZoneNo,
										4,
										"USB" ) instanceof NetUsbInfo ) {
									shortCutInfo = (NetUsbInfo) renderInfo.getShortcutByFunctionName(
													mZoneNo,
													4,
													"USB" );
								} else if( renderInfo.getShortcutByFunctionName(
										mZoneNo,
										4,
										"iPod" ) instanceof NetUsbInfo ) {
									shortCutInfo = (NetUsbInfo) renderInfo.getShortcutByFunctionName(
													mZoneNo,
													4,
													"iPod" );
								} else if( renderInfo.getShortcutByFunctionName( mZoneNo, 4, "iPod/USB" ) instanceof NetUsbInfo ) {
									shortCutInfo = (NetUsbInfo) renderInfo.getShortcutByFunctionName( mZoneNo, 4, "iPod/USB" );
								}
							}
							// A shortcut with text search lets the device search; otherwise the
							// local one-character search box opens with focus, which brings up the
							// keyboard.
							boolean searchable = false;
							if( shortCutInfo != null
									&& shortCutInfo.isEnableTextSearch() ) {
								searchable = true;
							}
							if( searchable ) {
								TestSearchStart();
								showProgressWithTimeOut( 2000 );
							} else {
								mSearchboxView
										.setVisibility( View.VISIBLE );
								mSearchEdit.setText( "" );
								if( !mSearchEdit.isFocused() ) {
									mSearchEdit.requestFocus();
								}
							}
						}
						break;
					// Page commands are skipped in mode 4.
					case 8:
						if( mCurrentMode != 4 ) {
							pageUp();
							showProgressWithTimeOut( 2000 );
						}
						break;
					case 9:
						if( mCurrentMode != 4 ) {
							pageDown();
							showProgressWithTimeOut( 2000 );
						}
						break;
					// USB tab dims, rereads the port state and slides the port panel in.
					case 5:
						mTabMap.get( 5 ).setAlpha( 50 );
						refreshUsbPortState();
						Animation animation = AnimationUtils.loadAnimation(
								getContext(), R.anim.move_in_upper );
						mUSBBtnLayout.setVisibility( View.VISIBLE );
						mUSBBtnLayout.setAnimation( animation );
						break;
					default:
						break;
					}
				}
			}
		}
	}



	/**
	 * Handles a row tap: in scroll mode it locks scrolling and lets ScrollPositionCheckTask bring
	 * the row under the cursor; otherwise it moves the cursor directly or switches function by row
	 * type.
	 */
	private class NetUsbListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
			if( mIsPaused )
				return;

			// Device rows are 1-based while the adapter is 0-based, so the item is read at
			// position - 1 while flags are read at position, where index 0 holds the title.
			position++;
			LogUtil.d( "position=" + position );
			// Mode 4 and placeholder rows ignore taps.
			if( mCurrentMode == 4 )
				return;
			NetUsbItem item = ( (NetUsbArrayAdapter) mList.getAdapter() ).getItem( position - 1 );
			if( item.isEmpty() )
				return;

			if( mIsEnableBrowseScroll ) {
				cancelListUpdateCheckTask();
				cancelScrollPositionCheckTask();
				// Locking stops onScroll and ListUpdateCheckTask from sending positions that would
				// fight the task.
				mIsScrollLocked = true;
				showProgressWithTimeOut( 30000 );	// ProgressTimeout = 30.0sec
				// The task scrolls the device to the tapped row and then enters it with one
				// cursor(2).
				mScrollPositionCheckTask = new ScrollPositionCheckTask( mDlnaManagerCommon, mCurrentScreen, mListMax, position );		//position = 1～	( Not 0～~ )
				setScrollPositionCheckTaskListener();
				mScrollPositionCheckTask.execute();
			} else {
				// API below 200 moves the cursor to the row, stopping playback first when the item
				// is playable, and opens DLNA control when that row's flag holds "E".
				if( mDlnaManagerCommon == null || mDlnaManagerCommon.getRenderer().getApiVersion() < 200 ) {
					boolean autoPlay = item.isPlayable();
					moveCursor( position, autoPlay );
					if( mCurrentChFlags[position].contains( "E" ) ) {
						startDlnaControl();
					}
				} else {
					// A FUNCTION row switches the zone's input when it differs, with a 2 s
					// progress, then opens the cursor dialog, startvTuner or DLNA control
					// depending on the function name and flag codes.
					if( item.mType == NetUsbItem.IconType.FUNCTION ) {
						ShortcutInfo shortcutInfo = item.getShortcutInfo();
						ZoneStatus startFuncZoneStatus = HomeStatusHolder.getZoneStatus( mZoneNo );
						if( startFuncZoneStatus != null ) {
							if( !shortcutInfo.getFunctionName().equalsIgnoreCase( startFuncZoneStatus.getSelectedFunction() ) ) {
								HomeStatusHolder.getHomeControl().setInputFunction( mZoneNo, shortcutInfo.getFunctionName() );
								showProgressWithTimeOut( 2000 );
							}
							if( "LID_OFF_TARGET".equalsIgnoreCase( shortcutInfo.getFunctionName() ) ) {
								cancelTOTimer();
								dispCursor();
							} else {
								if( item.getChFlag().indexOf( "D" ) != -1 ) {
									startvTuner( shortcutInfo.getFunctionName() );
								} else if( item.getChFlag().indexOf( "E" ) != -1 ) {
									startDlnaControl();
								}
							}
						} else {
							LogUtil.w( "ZoneStatus[" + mZoneNo + "] is null" );
						}
					} else if( item.mType == NetUsbItem.IconType.NONE ) {
						// Placeholder rows do nothing.
						return;
					} else {
						// Other rows move the cursor to the tapped row; playable items stop
						// playback first.
						boolean autoPlay = item.isPlayable();
						moveCursor( position, autoPlay );
					}
				}
			}
		}
	}

	/**
	 * Owns a separate NetUsbControl created with a null listener; repeats setScrollPosition every
	 * 250 ms until the status list position equals the target, then ends monitoring and calls
	 * doMoveRight.
	 */
	private static class ScrollPositionCheckTask extends AsyncTask<Void, Void, Void> {

		private onListener mListener;
		private NetUsbControl mNetUsbControl = null;

		private String mCurrentScreen = null;
		private int mListMax = 0;
		private int mTargetPosition = 0;

		ScrollPositionCheckTask(DlnaManagerCommon dmc, String screen, int listMax, int targetPosition ) {
			mNetUsbControl = dmc.createNetUsbControl(null);
			mCurrentScreen = screen;
			mListMax = listMax;
			mTargetPosition = targetPosition;
		}

		void setListener( onListener l ) {
			mListener = l;
		}

		/**
		 * onStart runs only when the control was created, so mIsScrollMonitoring stays false
		 * otherwise.
		 */
		@Override
		protected void onPreExecute() {
			if( mNetUsbControl != null ) {
				mNetUsbControl.startBrowseScrollMonitoring(mCurrentScreen,mListMax);
				if( mListener != null ) {
					mListener.onStart();
				}
			}
		}

		@Override
		protected Void doInBackground( Void... arg0 ) {
			LogUtil.IN();
			// The position is re-sent on each loop, so a command the device missed is repeated
			// until the status matches or the task is cancelled.
			while( !isCancelled() ) {
				if( mListener != null ) {
					NetworkStatus  status = mListener.getNetworkStatus();
					if( status != null ) {
						if( status.getListPosition() == mTargetPosition ) {
							break;
						}
					}
				}
				if ( mNetUsbControl != null ) {
					mNetUsbControl.setScrollPosition(mTargetPosition);
				}
				LogUtil.v( "wait Scrolling..." );
				try {
					Thread.sleep( 250L );
				} catch( InterruptedException e ) {
					e.printStackTrace();
				}
			}
			// A cancelled task neither ends monitoring here nor enters the row; cancelListTasks
			// ends monitoring instead.
			if( mNetUsbControl != null && !isCancelled() ) {
				mNetUsbControl.endBrowseScrollMonitoring();
				if( mListener != null ) {
					mListener.doMoveRight();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute( Void result ) {
			// Releases the task's own control on the UI thread before telling the listener.
			mNetUsbControl.unInit();
			mNetUsbControl = null;
			if( mListener != null ) {
				mListener.onFinish();
			}
		}

		@Override
		protected void onCancelled() {
			// Releases the control and reports the cancel so the progress and timer go away.
			mNetUsbControl.unInit();
			mNetUsbControl = null;
			if( mListener != null ) {
				mListener.onCancel();
			}
		}

		interface onListener {
			NetworkStatus getNetworkStatus();
			void doMoveRight();
			void onStart();
			void onFinish();
			void onCancel();
		}
	}

	/**
	 * Steps the cursor a given number of rows on a worker thread through its own NetUsbControl,
	 * then either stops playback with the select code or sends the select code; reads the static
	 * mNetworkStatus to choose the step commands.
	 */
	private static class CursorTask extends AsyncTask<Integer, Void, Void> {

		private onListener mListener;

		private NetUsbControl mNetUsbControl;
		private int mSelectCursor;
		private boolean mIsNeedCursor;

		/**
		 * When true and play status is not 2, playback is stopped with the select code and the
		 * final select is skipped.
		 */
		boolean mNeedStop = false;
		private int mProgressTimeout;


		CursorTask( DlnaManagerCommon dmc, boolean needStop, int selectCursor, int progressTimeout ) {
			mNetUsbControl = dmc.createNetUsbControl( null );
			mNeedStop = needStop;
			mSelectCursor = selectCursor;
			mProgressTimeout = progressTimeout;
		}

		public void setListener( onListener l ) {
			mListener = l;
		}

		@Override
		protected void onPreExecute() {
			LogUtil.IN();
			if( mListener != null ) {
				mListener.onStart(mNeedStop, mProgressTimeout);
			}
			// Set each run so onPostExecute sends the select unless doInBackground cleared it.
			mIsNeedCursor = true;
		}

		@Override
		protected Void doInBackground( Integer... params ) {
			LogUtil.IN();
			if( mNetUsbControl != null ) {
				int cursor = params[0];
				// A zero move sends no steps; onPostExecute still selects.
				if( cursor == 0 ) {
					return null;
				}
				// cursor command depends on the current screen; a negative count means the reverse direction
				int basePlayCmd = 0;
				// Screen 236 steps with codes 2 and 1, other screens with 4 and 3; a negative
				// count uses the reverse code and its absolute value, e.g. -3 sends three
				// cursor(3) on other screens. With no status both codes stay 0.
				int baseReversePlayCmd = 0;
				if(mNetworkStatus!=null){
					if(mNetworkStatus.getScreenId().equals("236")){
						basePlayCmd = 2;
						baseReversePlayCmd = 1;
					} else {
						basePlayCmd = 4;
						baseReversePlayCmd = 3;
					}
				}

				int playCmd;
				if( cursor < 0 ) {
					playCmd = baseReversePlayCmd;
					cursor *= -1;
				} else {
					playCmd = basePlayCmd;
				}
				for( int i = 0; i < cursor; i++ ) {
					mNetUsbControl.cursor( playCmd );
					try {
						Thread.sleep( 250L );
					} catch( InterruptedException e ) {
						// An interrupt, as from cancel(true), restores the interrupt flag and
						// stops the steps.
						Thread.currentThread().interrupt();
						return null;
					} catch (NullPointerException e) {
						e.printStackTrace();
						cancel(true);
						LogUtil.w( "NetUsbControl does not handle !!" );
					}
				}

				if( mNeedStop ) {
					// music stop.
					int status = 2;
					// Play status 2 means nothing to stop; without a listener the default 2 also
					// skips the stop.
					if( mListener != null ) {
						status = mListener.getCurrentPlayStatus();
					}
					if( status != 2 ) {
						mIsNeedCursor = false;
						mNetUsbControl.stop_stop_cursor( mSelectCursor );
					}
				}
			} else {
				cancel(true);
				LogUtil.w( "NetUsbControl does not handle !!" );
			}
			return null;
		}

		@Override
		protected void onPostExecute( Void result ) {
			LogUtil.IN();
			// Select is sent with the second argument true unless playback was stopped.
			if( mNetUsbControl != null && mIsNeedCursor ) {
				mNetUsbControl.cursor( mSelectCursor, true );
			}
			mNetUsbControl.unInit();
			mNetUsbControl = null;
			if( mListener != null ) {
				mListener.onFinish();
			}
		}

		@Override
		protected void onCancelled() {
			LogUtil.IN();
			// A cancelled task releases its control and tells the listener.
			mNetUsbControl.unInit();
			mNetUsbControl = null;
			if( mListener != null ) {
				mListener.onCancell();
			}
		}

		/**
		 * Reads the static status shared with the outer class.
		 */
		public NetworkStatus doGetNetworkStatus() {
			return mNetworkStatus;
		}

		interface onListener {
			void onStart(boolean needStop, int progressTimeout);
			int getCurrentPlayStatus();
			void onFinish();
			void onCancell();
		}
	}

	/**
	 * Starts the progress for a cursor task: needStop shows a TransparentProgressDialog timed by
	 * the shared timer, otherwise the normal progress; both mark a cursor request.
	 */
	private class CursorTaskListener implements CursorTask.onListener{

		@Override
		public void onStart( boolean needStop, int progressTimeout ) {
			// cancelTOTimer first stops any running progress or play-only timeout, since both use
			// mTimeOutTimer.
			if( needStop ) {
				cancelTOTimer();
				if( mPlayOnlyDialog != null ) {
					mPlayOnlyDialog.dismiss();
					mPlayOnlyDialog = null;
				}
				mPlayOnlyDialog = new TransparentProgressDialog( getContext() );
				mPlayOnlyDialog.show();
				// The play-only dialog gets its own Timer and task; the replaced task's listener
				// is cleared so it does nothing if already queued.
				mTimeOutTimer = new Timer( false );
				if( mDismissPlayOnlyDialogTimerTask != null )
					mDismissPlayOnlyDialogTimerTask.setListener( null );
				mDismissPlayOnlyDialogTimerTask = new DismissPlayOnlyDialogTimerTask();
				setDismissPlayOnlyDialogTimerTaskListener();
				mTimeOutTimer.schedule( mDismissPlayOnlyDialogTimerTask, progressTimeout );
			} else {
				showProgressWithTimeOut( progressTimeout );
			}
			mCursorRequest = true;
		}

		/**
		 * Called from doInBackground, so it reads the field from the worker thread.
		 */
		@Override
		public int getCurrentPlayStatus() {
			return mCurrentPlayStatus;
		}

		@Override
		public void onFinish() {
		}

		/**
		 * Cancel clears the timer, progress and cursor request in one step.
		 */
		@Override
		public void onCancell() {
			cancelTOTimer();
			dismissProgress( true );
			mCursorRequest = false;
		}
	}

}
