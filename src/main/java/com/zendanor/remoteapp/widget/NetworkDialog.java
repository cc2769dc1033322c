/*
 * Builds an alert-style popup from a device status report, picking one of several message or
 * text-entry layouts, and gives the caller the entered text and button hooks. The constructor
 * first works out the popup type in setPopupType. It then inflates one shared layout and shows
 * only the message, edit fields and buttons that type needs, so later calls depend on which
 * widgets that step looked up. refreshMessage rewrites the message from a newer status of the same
 * type, and getEditText reads the fields. setButtonListener and setTextForEditFirst set up widgets
 * that must already have been looked up for the current type.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.playlist.CommonAlertDialog;
import com.zendanor.remoteapp.service.status.NetworkStatus;

import java.util.HashMap;
import java.util.Map;

public class NetworkDialog extends CommonAlertDialog {

    /** デバッグログ出力フラグ. */
    private static final boolean DEBUG = true;

    /** 1つ編集可能なEditText. */
    private EditText mEditFirst;

    /** 2つ編集可能なEditText. */
    private EditText mEditSecond;

    /** メッセージテキスト. */
    private TextView mMsgText;

    /** 表示モジュールを定義する */
    private int mType = POPUP_UNKNOWN;

    /** BUTTON（上）. */
    private Button mUpsideButton;

    /** BUTTON（下）. */
    private Button mDownsideButton;

    /**BUTTON（キャンセル）*/
    private Button mDownsideCancelButton;

    /**
     * Status passed to the constructor, kept for getNetworkStatus; refreshMessage does not replace
     * it.
     */
    private NetworkStatus mNetworkStatus;

    /**
     * Screen id string exactly as the status reported it, returned by getPopupScridId without the
     * integer parsing that setPopupType performs.
     */
    private String mScridId;

    /**
     * Selectors for getEditText: 1 reads the first field, 2 reads the second (password) field.
     */
    public static final int EDIT_FIRST = 1;
    public static final int EDIT_SECOND = 2;

    /**
     * Popup types; -1 means no layout matched, so the constructor only logs and reveals no
     * widgets, and refreshMessage returns at once.
     */
    public static final int POPUP_UNKNOWN = -1;
    public static final int POPUP_MSG_TYPE1 = 1;
    public static final int POPUP_MSG_TYPE2 = 2;
    public static final int POPUP_MSG_TYPE3 = 3;
    public static final int POPUP_MSG_TYPE4 = 4;
    public static final int POPUP_MSG_TYPE4_2_1 = 5;
    public static final int POPUP_MSG_TYPE4_2_2 = 6;
    public static final int POPUP_MSG_NOBUTTON = 7;
    public static final int POPUP_MSG_TYPE4_2_3 = 8;

    /**
     * Text-entry types, chosen from sEditTypeMap when the status is in mode 2; they start at 101,
     * so they never collide with the message types 1 to 8.
     */
    public static final int POPUP_EDIT_SINGLE_LINE = 101;
    public static final int POPUP_EDIT_SINGLE_LINE_SEARCH = 102;
    public static final int POPUP_EDIT_DOUBLE_LINE_PANDORA = 103;
    public static final int POPUP_EDIT_DOUBLE_LINE_LASTFM = 104;
    public static final int POPUP_EDIT_DOUBLE_LINE_SIRIUSXM = 105;
    public static final int POPUP_EDIT_DOUBLE_LINE_SPOTIFY = 106;
    public static final int POPUP_EDIT_SINGLE_LINE_TEXTSEARCH = 107;

    /**
     * Button selectors for setButtonListener; 3 addresses the cancel button, which only the
     * three-button layout looks up.
     */
    public static final int BUTTON_UPSIDE = 1;
    public static final int BUTTON_DOWNSIDE = 2;
    public static final int BUTTON_CHANCEL = 3;
    
    private static final String sPOPUP_TYPE1 = "popup1";

    private static final String sPOPUP_TYPE2 = "popup2";

    private static final String sPOPUP_TYPE3 = "popup3";

    private static final String sPOPUP_TYPE4 = "popup4";
    
    private static final String sPOPUP_NOBUTTON = "popup_nobutton";
    
    private static final String sPOPUP_EDIT = "edit";
    
    
    /**
     * Maps a status screen name to a message type; it is consulted only when the mode status is 3,
     * and a name missing from it leaves the type unknown.
     */
    private static final Map<String, Integer> sPopupTypeMap = new HashMap<String, Integer>();
    static {
    	sPopupTypeMap.put(sPOPUP_TYPE1, POPUP_MSG_TYPE1);
    	sPopupTypeMap.put(sPOPUP_TYPE2, POPUP_MSG_TYPE2);
    	sPopupTypeMap.put(sPOPUP_TYPE3, POPUP_MSG_TYPE3);
    	sPopupTypeMap.put(sPOPUP_TYPE4, POPUP_MSG_TYPE4);
    	sPopupTypeMap.put(sPOPUP_NOBUTTON, POPUP_MSG_NOBUTTON);
    }
    
    /** 画面IDと編集ポップアップ種別の対応表 */
    private static final Map<Integer, Integer> sEditTypeMap = new HashMap<Integer, Integer>();
    static {
    	// Keyed by the parsed numeric screen id; several ids share one type, e.g. 220, 226 and 303
    	// all give the plain single-line edit popup.
    	sEditTypeMap.put(220, POPUP_EDIT_SINGLE_LINE);
    	sEditTypeMap.put(226, POPUP_EDIT_SINGLE_LINE);
    	sEditTypeMap.put(303, POPUP_EDIT_SINGLE_LINE);

    	sEditTypeMap.put(232, POPUP_EDIT_SINGLE_LINE_SEARCH);
    	sEditTypeMap.put(244, POPUP_EDIT_SINGLE_LINE_SEARCH);

    	sEditTypeMap.put(227, POPUP_EDIT_DOUBLE_LINE_PANDORA);

    	sEditTypeMap.put(239, POPUP_EDIT_DOUBLE_LINE_LASTFM);
    	sEditTypeMap.put(256, POPUP_EDIT_DOUBLE_LINE_LASTFM);

    	sEditTypeMap.put(275, POPUP_EDIT_DOUBLE_LINE_SPOTIFY);

    	sEditTypeMap.put(290, POPUP_EDIT_DOUBLE_LINE_SIRIUSXM);

    	sEditTypeMap.put(270, POPUP_EDIT_SINGLE_LINE_TEXTSEARCH);
    }

    /**
     * コンストラクタ.
     * <p>
     * 各種データ編集・確認の為のポップアップ<br>
     * Super クラス，及び，Dialog のコンストラクタを呼び出す
     * </p>
     *
     * @param context 呼び出し元のアクティビティのContext
     * @param networkStatus 表示するネットワーク状態
     */
    public NetworkDialog(Context context, NetworkStatus networkStatus) {
        // CommonAlertDialog コンストラクタ呼び出し.
        super(context, -1);

        if (DEBUG) {
            LogUtil.IN();
        }

        mNetworkStatus = networkStatus;
        // The type must be set before the switch below, which uses it to decide which widgets to
        // look up and show.
        setPopupType(networkStatus);
        String[] szLines = networkStatus.getSzLines();
        mScridId = networkStatus.getScreenId();

        // コンテントレイアウトをインフレートする.
        View view = LayoutInflater.from(context).inflate(
                R.layout.network_popup_layout, null);
        
        // メッセージテキストを取得.
        mMsgText = (TextView)view.findViewById(R.id.network_popup_msg);
        // 親クラスのメソッドを呼び出しダイアログにViewを設定する.
        setDialogView(view);

        // Each branch looks up only the widgets its layout uses; fields not assigned here stay
        // null, so later calls that touch them must match the chosen type.
        switch (mType) {
        // Type 1 and the 4-2-1 variant show nothing beyond the dialog itself and get no message
        // text.
        case POPUP_MSG_TYPE1:
        case POPUP_MSG_TYPE4_2_1:
            break;

        case POPUP_MSG_TYPE2:
        case POPUP_MSG_TYPE3:
            mMsgText.setText(networkStatus.getSzLines()[0]);
            break;

        // The no-button popup shows the status title instead of the first line.
        case POPUP_MSG_NOBUTTON:
            mMsgText.setText(networkStatus.getTitle());
            break;
            
        case POPUP_MSG_TYPE4:
            mMsgText.setText(networkStatus.getSzLines()[0]);

            mUpsideButton = 
            (Button)view.findViewById(R.id.network_popup_button_upside);
            mUpsideButton.setVisibility(View.VISIBLE);

            mDownsideButton = 
            (Button)view.findViewById(R.id.network_popup_button_downside);
            mDownsideButton.setVisibility(View.VISIBLE);
            break;

        case POPUP_MSG_TYPE4_2_2:
            setDialogTitle(szLines[0]);
            // 要素1〜4を改行で連結する
            mMsgText.setText(
                    szLines[1] + "\n" +
                    szLines[2] + "\n" +
                    szLines[3] + "\n" +
                    szLines[4]
            );

            // ボタンをVisibilityに設定
            mUpsideButton = 
            (Button)view.findViewById(R.id.network_popup_button_upside);
            mUpsideButton.setVisibility(View.VISIBLE);

            mDownsideButton = 
            (Button)view.findViewById(R.id.network_popup_button_downside);
            mDownsideButton.setVisibility(View.VISIBLE);
            break;

        // The three-button variant reveals its own button container and sets no message text here;
        // its text first appears when refreshMessage runs.
        case POPUP_MSG_TYPE4_2_3:
            view.findViewById(R.id.network_popup_3_Button).setVisibility(View.VISIBLE);
            
            mUpsideButton = 
            (Button)view.findViewById(R.id.network_popup_button_upside_3button);
            mUpsideButton.setVisibility(View.VISIBLE);

            mDownsideButton = 
            (Button)view.findViewById(R.id.network_popup_button_downside_3button);
            mDownsideButton.setVisibility(View.VISIBLE);
            
            mDownsideCancelButton = 
            (Button)view.findViewById(R.id.network_popup_button_downsideCancel_3button);
            mDownsideCancelButton.setVisibility(View.VISIBLE);

            break;
            
        // The edit field is looked up inside its container view, and that container is then made
        // visible.
        case POPUP_EDIT_SINGLE_LINE:
        	mMsgText.setText(networkStatus.getSzLines()[0]);
            mEditFirst = 
               (EditText)view.findViewById(R.id.network_popup_edit_first).findViewById(R.id.edit_first);
            view.findViewById(R.id.network_popup_edit_first).setVisibility(View.VISIBLE);
            break;
            
        // All four double-line types share one layout: a labelled first field and a masked
        // password field.
        case POPUP_EDIT_DOUBLE_LINE_PANDORA:
        case POPUP_EDIT_DOUBLE_LINE_LASTFM:
        case POPUP_EDIT_DOUBLE_LINE_SIRIUSXM:
        case POPUP_EDIT_DOUBLE_LINE_SPOTIFY:
        	mMsgText.setText(networkStatus.getSzLines()[0]);
            View edit = view.findViewById(R.id.network_popup_edit_first);
			mEditFirst = (EditText) edit.findViewById(R.id.edit_first);

			TextView title = (TextView) edit.findViewById(R.id.title_edit_first);
			// PANDORAはメールアドレス、それ以外はユーザー名
			title.setText(mType == POPUP_EDIT_DOUBLE_LINE_PANDORA
					? R.string.wd_email_address : R.string.wd_username);
			title.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);

            edit = view.findViewById(R.id.network_popup_edit_second);
            mEditSecond = (EditText) edit.findViewById(R.id.edit_second);

			title = (TextView) edit.findViewById(R.id.title_edit_second);
			title.setText(R.string.wd_password);
			title.setVisibility(View.VISIBLE);
            // Combining the text class with the password variation makes the field mask its
            // characters.
            mEditSecond.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
            		InputType.TYPE_CLASS_TEXT);
            edit.setVisibility(View.VISIBLE);
        	break;
            
        // The search variant is the only edit layout that also shows the upper and lower buttons.
        case POPUP_EDIT_SINGLE_LINE_SEARCH:
        	mMsgText.setText(networkStatus.getSzLines()[0]);
            mEditFirst =
            (EditText)view.findViewById(R.id.network_popup_edit_first).findViewById(R.id.edit_first);
            view.findViewById(R.id.network_popup_edit_first).setVisibility(View.VISIBLE);

            // ボタンをVisibilityに設定
            mUpsideButton = 
            (Button)view.findViewById(R.id.network_popup_button_upside);
            mUpsideButton.setVisibility(View.VISIBLE);

            mDownsideButton = 
            (Button)view.findViewById(R.id.network_popup_button_downside);
            mDownsideButton.setVisibility(View.VISIBLE);
        	break;

        // Uses the same widgets as the plain single-line type; it differs only in that
        // setTextForEditFirst moves the cursor to the end.
        case POPUP_EDIT_SINGLE_LINE_TEXTSEARCH:
        	mMsgText.setText(networkStatus.getSzLines()[0]);
            mEditFirst = 
               (EditText)view.findViewById(R.id.network_popup_edit_first).findViewById(R.id.edit_first);
            view.findViewById(R.id.network_popup_edit_first).setVisibility(View.VISIBLE);
            break;
            
        default:
            LogUtil.d("ScreenID is unknown !!!");
            break;
        }

        // Logs every field of the status, including each line and flag, along with the chosen
        // type.
        if (DEBUG) {
            String[] tmpLines;
            String[] chTmpLines;

            LogUtil.d("NetworkStatus");
            LogUtil.d("        Title :" + networkStatus.getTitle());
            LogUtil.d("       Screen :" + networkStatus.getScreen());
            LogUtil.d("     ScreenID :" + networkStatus.getScreenId());
            LogUtil.d("         Mode :" + networkStatus.getModeStatus());
            LogUtil.d("   PlayStatus :" + networkStatus.getPlayStatus());

            tmpLines = networkStatus.getSzLines();
            for (String line : tmpLines) {
                LogUtil.d("       szLine :" + line);
            }

            chTmpLines = networkStatus.getChFlags();
            for (String line : chTmpLines) {
                LogUtil.d("       chFlag :" + line);
            }
            LogUtil.d("Now popupType is " + mType);
        }
    }

    public NetworkStatus getNetworkStatus() {
        return mNetworkStatus;
    }

    /**
     * EditTextの文字列を取得するメソッド.
     *
     * 引数により取得するEditTextを選択します.<br>
     * 1つ目のEditText:1<br>
     * 2つ目のEditText:2<br>
     *
     * @param number 取得対象のEditText<br>
     * @return 指定されたEditTextの文字列<br>
     */
    public String getEditText(final int number) {

        if (DEBUG) {
            LogUtil.IN();
        }

        String retString = null;
        SpannableStringBuilder sb = null;

        // mEditFirst is set for every edit type, but mEditSecond is set only for the double-line
        // types.
        if (number == EDIT_FIRST) {
        	sb = (SpannableStringBuilder)mEditFirst.getText();
        } else if (number == EDIT_SECOND) {
        	sb = (SpannableStringBuilder)mEditSecond.getText();
        }

        retString = sb.toString();

        // The second field holds the password, so its contents are kept out of the log.
        if (DEBUG && number != EDIT_SECOND) {
            LogUtil.d("return = " + retString);
        }

        return retString;
    }

    /**
     * Derives mType from the mode status, screen name, numeric screen id and flags; when no rule
     * matches, mType keeps its current value, which is POPUP_UNKNOWN during construction.
     */
    private void setPopupType(NetworkStatus aNetworkStatus) {
        int modeStatus = aNetworkStatus.getModeStatus();
        String screen = aNetworkStatus.getScreen();

        // indexOf takes a literal string here, so this looks for a backslash followed by a dot, or
        // for "home" anywhere in the name; either one makes the popup unknown.
        if (screen.indexOf("\\.") != -1 || screen.contains("home")) {
            mType = POPUP_UNKNOWN;
            return;
        }

        // A screen id that is not a number stays -1, which matches no id in the map or in the
        // checks below.
        int screenId = -1;
        try {
            screenId = Integer.valueOf(aNetworkStatus.getScreenId());
        } catch (NumberFormatException e) {
            LogUtil.w("Can not parse to Integer:" + aNetworkStatus.getScreenId());
        }

        String[] chFlags = aNetworkStatus.getChFlags();
        // Mode 3 selects message popups by screen name.
        if (modeStatus == 3) {
            if (sPopupTypeMap.containsKey(screen)) {
            	mType = sPopupTypeMap.get(screen);
            }

            // Type 4 is refined by screen id and the second flag. With an "s" flag, only ids 235,
            // 244 and 255 keep type 4, and 237 is first rejected and then turned into the
            // three-button variant, e.g. screen "popup4", flag "s", id 237 ends as 8. Without an
            // "s", 277 gives 4-2-1, 289 gives 4-2-2, and other ids stay type 4.
            if (mType == POPUP_MSG_TYPE4) {
                if (chFlags[1].contains("s")) {
                    if (screenId != 235
                            && screenId != 244
                            && screenId != 255) {
                        mType = POPUP_UNKNOWN;
                    }
                    if (screenId == 237) {
                        mType = POPUP_MSG_TYPE4_2_3;
                    }
                } else {
                    if (screenId == 277) {
                        mType = POPUP_MSG_TYPE4_2_1;
                    }
                    if (screenId == 289) {
                        mType = POPUP_MSG_TYPE4_2_2;
                    }
                }
            }
        } else if (modeStatus == 2) {
            // Mode 2 gives edit popups only for the screen "edit" (in any case), picked by numeric
            // id; an unmapped id makes the popup unknown.
            if (screen.equalsIgnoreCase(sPOPUP_EDIT)) {
                if (sEditTypeMap.containsKey(screenId)) {
                	mType = sEditTypeMap.get(screenId);
                } else {
                	mType = POPUP_UNKNOWN;
                }
            }
        }
    }

    public int getPopupType() {
        return mType;
    }

    public String getPopupScridId() {
        return mScridId;
    }

    /**
     * Updates only the message text from a newer status, using the type decided at construction;
     * the type and widgets are not recomputed from the new status.
     */
    public void refreshMessage(NetworkStatus aNetworkStatus) {
        if (mType == POPUP_UNKNOWN) {
            return;
        }

        // These types have no message text to update.
        if ((mType == POPUP_MSG_TYPE4_2_1)
        || (mType == POPUP_MSG_TYPE1)) {
            return;
        } else if (mType == POPUP_MSG_TYPE2 || mType == POPUP_MSG_TYPE3) {
            mMsgText.setText(aNetworkStatus.getSzLines()[0]);
        } else if (mType == POPUP_MSG_NOBUTTON) {
            mMsgText.setText(aNetworkStatus.getTitle());
        } else if (mType == POPUP_MSG_TYPE4) {
            mMsgText.setText(aNetworkStatus.getSzLines()[0]);
        } else if (mType == POPUP_MSG_TYPE4_2_2) {
            mMsgText.setText(aNetworkStatus.getSzLines()[0]);
            // 要素1〜4を改行で連結する
            mMsgText.setText(
                    aNetworkStatus.getSzLines()[1] + "\n" + 
                    aNetworkStatus.getSzLines()[2] + "\n" + 
                    aNetworkStatus.getSzLines()[3] + "\n" + 
                    aNetworkStatus.getSzLines()[4]
            );
        } else if (mType == POPUP_MSG_TYPE4_2_3) {
            mMsgText.setText(
                    aNetworkStatus.getSzLines()[1] + "\n" + 
                    aNetworkStatus.getSzLines()[2] + "\n" + 
                    aNetworkStatus.getSzLines()[3]
            );
        } else if (mType == POPUP_EDIT_SINGLE_LINE
        		|| mType == POPUP_EDIT_SINGLE_LINE_TEXTSEARCH
        		|| mType == POPUP_EDIT_SINGLE_LINE_SEARCH) {
            mMsgText.setText(aNetworkStatus.getSzLines()[0]);
        } else if (mType == POPUP_EDIT_DOUBLE_LINE_PANDORA ||
        		mType == POPUP_EDIT_DOUBLE_LINE_LASTFM ||
        		mType == POPUP_EDIT_DOUBLE_LINE_SIRIUSXM ||
        		mType == POPUP_EDIT_DOUBLE_LINE_SPOTIFY) {
            mMsgText.setText(aNetworkStatus.getSzLines()[0]);
        } else {
            LogUtil.d("ScreenID is unknown !!!");
        }
    }

    /**
     * クリックリスナー設定.
     *
     * which: 1 = Upside, 2 = Downside, 3 = Cancel
     *
     * @param which 対象ボタン
     * @param text ボタンの表示文字列
     * @param listener クリックリスナー
     */
    public void setButtonListener(int which, String text, View.OnClickListener listener) {
    	// Upper and lower buttons exist only for type 4, 4-2-2, 4-2-3 and the search edit popup,
    	// and the cancel button exists only for 4-2-3; values of which other than 1 to 3 do
    	// nothing.
    	if (which == BUTTON_UPSIDE) {
            mUpsideButton.setText(text);
            mUpsideButton.setOnClickListener(listener);
    	} else if (which == BUTTON_DOWNSIDE) {
            mDownsideButton.setText(text);
            mDownsideButton.setOnClickListener(listener);
    	} else if (which == BUTTON_CHANCEL) {
            mDownsideCancelButton.setText(text);
            mDownsideCancelButton.setOnClickListener(listener);
    	}
    }

    /**
     * EditTextに文字列を設定するメソッド.
     *
     * 検索用文字列を設定します.
     *
     */
    public void setTextForEditFirst(String str) {
        // 1つ目のEditTextへの文字列設定.
        mEditFirst.setText(str);

        // Only the text-search popup places the cursor after the last character; other types leave
        // the selection as setText leaves it.
        if (mType == POPUP_EDIT_SINGLE_LINE_TEXTSEARCH) {
            // カーソルを文字列末尾へ
            mEditFirst.setSelection(str.length());
        }
    }
}
