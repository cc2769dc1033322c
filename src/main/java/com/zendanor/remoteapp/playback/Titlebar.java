/*
 * A title bar view with a left image button, a right image button and a marquee title area,
 * driving the playback screen whose ControlBase is given through setPlayback. initialize() must
 * run once the child views exist; it binds them, registers this view as their click listener and
 * hides the right button. Both click paths re-read the weakly held control and do nothing if it
 * has been collected or its parent activity is finishing. The left button either sends a
 * cursor-left to a NetUsbPlayer or DockPlayer or ends the screen, and the right button acts on the
 * current ButtonType. Before and after rotation the right button type and both flags pass through
 * SaveStates.
 */
package com.zendanor.remoteapp.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.DockControl;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.MarqueeLinearLayout;
import com.zendanor.remoteapp.widget.OrientationChangeInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 操作バー
 */
public class Titlebar extends RelativeLayout implements View.OnClickListener, OrientationChangeInterface {
	/** 画面回転時の状態保存キー */
	private static final String KEY_SAVE_RIGHTBUTTON_TYPE = "Key_Save_Titlebar_RightButtonType";
	private static final String KEY_SAVE_IS_FAVORITE = "Key_Save_Titlebar_IsFavorite";
	private static final String KEY_SAVE_IS_LEFTCURSOR_NEEDED = "Key_Save_Titlebar_IsLeftCursorNeeded";
	
	/**
	 * Milliseconds that a NetUsbPlayer stays marked as killing after a cursor-left, so further
	 * left presses in that window send nothing.
	 */
	private static final int TIMER_DURATION = 10000;
	
	/**
	 * Passed as the duration argument of Toast.makeText in showNotifyAddtoFavorite.
	 */
	private static final int NOTIFY_DURATION = 2000;
	
	/**
	 * 操作タイプ.<br>
	 */
	public enum ButtonType {
		/** なし */ Non,
		/** お気に入り登録 */ Favorite,
		/** お気に入り呼び出し */ FavoritePb
	}
	private MarqueeLinearLayout mTitle;
	private ImageView mLeft;
	private ImageView mRight;
	/**
	 * Null until setPlayback runs, and the weak reference does not keep the control reachable, so
	 * every use checks both null and get().
	 */
	private WeakReference<ControlBase> mControl;

	private ButtonType mRightButtonType;
	/**
	 * True from the moment an artist/album/song favorite is registered until onFavoritesRegisterd,
	 * and further Favorite presses are ignored meanwhile.
	 */
	private boolean mIsFavorite = false;
	/**
	 * Chooses whether the left button sends cursor-left to a NetUsbPlayer or DockPlayer rather
	 * than killing the control.
	 */
	private boolean mIsLeftCursorNeeded = false;
	/**
	 * Holds only the most recently scheduled reset; cancelKillingResetTimer must run before a new
	 * one is set or the old one is lost uncancelled.
	 */
	private Timer mKillingResetTimer;
	private Toast mToast = null;
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public Titlebar(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param attrs
	 *            アトリビュート
	 */
	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初期化処理.<br>
	 * 画面の初期化を行う.<br>
	 * 画面のViewに対して, リスナーをセットする.<br>
	 */
	public void initialize() {
		// Uses findViewById on this layout, so it fails if called before the children are
		// inflated.
		mTitle = (MarqueeLinearLayout)findViewById(R.id.titlebar_title);
		mLeft = (ImageView)findViewById(R.id.titlebar_left);
		mLeft.setClickable(true);
		mLeft.setOnClickListener(this);
		mRight = (ImageView)findViewById(R.id.titlebar_right);
		mRight.setClickable(true);
		mRight.setOnClickListener(this);
		setRightButtonType(ButtonType.Non);
	}

	public void setPlayback(ControlBase playbackControl) {
		mControl = new WeakReference<ControlBase>(playbackControl);
	}

	public void onClick(View v) {
        // The click sound plays before the checks below, so a press that is then ignored still
        // sounds.
        SoundEffect.start(1);

        if (mControl == null) {
            return;
        }

        // ControlBaseのnullチェック
        ControlBase control = mControl.get();
        if (control == null) {
            return;
        }
        // mParent is itself dereferenced through get(); a finishing activity stops any further
        // action.
        if(control.mParent.get().isFinishing())return;

        if (v.equals(mLeft)) {
            // 左ボタン押下時処理
            doLeftButton();
        } else if (v.equals(mRight)) {
            // 右ボタン押下時処理
            switch (mRightButtonType) {
                case Favorite:
                    if (!mIsFavorite) {
                        RendererInfo ri = null;
                        try {
                            ri = control.mManagerCommon.getRenderer();
                        } catch (IllegalStateException ise) {
                            // レンダラと接続出来ていない状態
                            return;
                        }
                        if (ri == null) {
                            return;
                        }
                        // System favorites are used only for NetUsbPlayer or ContentPlayer and
                        // only when the renderer allows them; any other case takes the local
                        // registration path.
                        if (ri.isAvailableAddToSystemFavorite() &&
                            ((control instanceof NetUsbPlayer)
                             ||(control instanceof ContentPlayer))) {
                            // フォルダ/アイテムお気に入り追加
                            control.getFavoriteNumber();
                            control.showFavoritePopup(control.createFavoritePopup());
                        } else {
                            // アーティスト/アルバム/楽曲お気に入り追加
                            mIsFavorite = true;
                            showNotifyAddtoFavorite(control.registFavorite());
                        }
                    }
                    break;

                case FavoritePb:
                    // お気に入り登録画面呼び出し
                    control.showFavoriteRegisterCallListDialog();
                    break;

                default:
                    break;
            }
        }

    }

	protected void cancelKillingResetTimer() {
		if (mKillingResetTimer != null) {
			mKillingResetTimer.cancel();
			mKillingResetTimer = null;
		}
	}
	
	public void doLeftButton() {
		
		// ControlBaseのnullチェック
		if (mControl == null) {
			return;
		}
		ControlBase control = mControl.get();
		if (control == null) {
			return;
		}
		if(control.mParent.get().isFinishing())return;

		final NetUsbPlayer np;
		
		// For example, with model type 0 and no internet radio, the first press sends cursorLeft,
		// marks killing and starts the 10 s reset, and a press 3 s later sends nothing.
		if (control instanceof NetUsbPlayer && mIsLeftCursorNeeded) {
			RendererInfo renderer = control.mManagerCommon.getRenderer();
			if (renderer == null) {
				// レンダラと接続出来ていない状態
				return;
			}
			if(renderer.getModelType()>=0){
				np = ((NetUsbPlayer)control);
				if(np.isInternetRadio()==false){
					if(((NetUsbPlayer)control).isKilling()==false){
						((NetUsbPlayer)control).cursorLeft();
						((NetUsbPlayer)control).setIsKilling(true);
						cancelKillingResetTimer();
						setKillingResetTimer(np);
					}
					
				}else{
					// Reads the IS_IRADIO extra from the parent activity's launch intent; when
					// true the player goes to its top level instead of closing the screen.
					if(mControl.get().mParent.get().getIntent().getExtras().getBoolean("IS_IRADIO", false)==true){
						np.top();
					}else{
						Intent in = new Intent();
						// RESULT_OK is set before kill() so the calling activity receives it.
						mControl.get().mParent.get().setResult(Activity.RESULT_OK, in);
						control.kill();
					}
				}
			}else{
				// A negative model type skips the internet-radio check and always uses the
				// cursor-left path.
				np = ((NetUsbPlayer)control);
				if(((NetUsbPlayer)control).isKilling()==false){
					((NetUsbPlayer)control).cursorLeft();
					((NetUsbPlayer)control).setIsKilling(true);
					cancelKillingResetTimer();
					setKillingResetTimer(np);
				}
			}
		} else if (control instanceof DockPlayer && mIsLeftCursorNeeded) {
			((DockPlayer)control).cursorLeft();
		} else {
			control.kill();
		}
	}

	protected void setKillingResetTimer(NetUsbPlayer np) {
		final NetUsbPlayer player = np;
		// A non-daemon Timer runs the task on its own thread, so setIsKilling(false) is called off
		// the UI thread.
		mKillingResetTimer = new Timer(false);
		mKillingResetTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				player.setIsKilling(false);
			}
		}, TIMER_DURATION);
		
	}

	/**
	 * Result codes: 1 added, 2 already present, 3 list full; any other code shows nothing. Any
	 * earlier toast is cancelled first so messages do not queue up.
	 */
	private void showNotifyAddtoFavorite(int resultAdding) {
		if (null != mToast) {
			mToast.cancel();
			mToast = null;
		}

		switch(resultAdding){
		case 1:
			mToast = Toast.makeText(mControl.get().mParent.get().getApplicationContext(), R.string.wd_online_favorite_added,
				NOTIFY_DURATION);
			break;
		case 2:
			mToast = Toast.makeText(mControl.get().mParent.get().getApplicationContext(), R.string.wd_online_already_exists,
				NOTIFY_DURATION);
			break;
		case 3:
			mToast = Toast.makeText(mControl.get().mParent.get().getApplicationContext(), R.string.wd_online_favorite_list_full,
				NOTIFY_DURATION);
			break;
		default:
			break;
		}
		// Toastを表示する
		if (null != mToast) {
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
	}

	/**
	 * 右操作ボタン種別を設定
	 * 
	 * @param type
	 *            右ボタン種別
	 */
	public void setRightButtonType(ButtonType type) {
		// nullが指定された場合、ButtonType.Nonにする
		mRightButtonType = (type == null) ? ButtonType.Non : type;
		if (mRight == null) {
			return;
		}
		// 右ボタンの種別毎に設定
		switch (mRightButtonType) {
		case Non:
			// ボタンを非表示にする
			mRight.setVisibility(View.INVISIBLE);
			break;
		case Favorite:
			// お気に入り登録用画像に変更
			mRight.setImageResource(R.drawable.select_icon_addfavorites);
			mRight.setVisibility(View.VISIBLE);
			break;
		case FavoritePb:
			// お気に入り再生用画像に変更
			mRight.setImageResource(R.drawable.select_icon_favorites);
			mRight.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/* 入力された文字列を表示するテキストを設定する */
	/**
	 * タイトルに文字列を設定
	 * 
	 * @param message
	 *            設定する文字列
	 */
	public void setTitleLine(CharSequence message) {
		// 既に存在する表示系をすべてRemoveする
		if(mTitle != null)mTitle.removeAllViews();
		setTitleView((String) message);
	}

	/**
	 * タイトルに文字列を設定
	 * 
	 * @param resource
	 *            設定する文字列のリソースID
	 */
	public void setTitleLine(int resource) {
		// 既に存在する表示系をすべてRemoveする
		if(mTitle != null)mTitle.removeAllViews();
		String message = getResources().getString(resource);
		setTitleView(message);
	}

	public void setTitleLine(String strings[], DockControl control) {
		if(mTitle != null)mTitle.removeAllViews();
		// An empty array leaves the title cleared.
		if (strings.length == 0 ) return;
		String state = strings[0];
		
		// Needs a state containing Now, Playing and iPod, and at least seven entries because index
		// 6 is read; otherwise the title stays empty.
		if (control != null && state.contains("Now") && state.contains("Playing") && state.contains("iPod")) {
			String albumTitle = "";
			String artistName = "";
			String songTitle = "";
			
			albumTitle = strings[3];
			
			String tempArtistName = strings[4];
			// A leading slash is dropped, so "/Artist" becomes "Artist".
			if(tempArtistName.startsWith("/")){
				artistName = tempArtistName.substring(1, tempArtistName.length());
			}else{
				artistName = tempArtistName;
			}
			songTitle = strings[6];
			setTitleView(albumTitle,artistName,songTitle);
		}
	}
	
	public void setTitleLine(String strings[], NetUsbControl control) {
        if(mTitle != null)mTitle.removeAllViews();
        if (strings.length == 0 ) return;
        String state = strings[0];
        
        // Needs at least five entries because index 4 is read; strings[1] becomes the bold middle
        // marquee entry.
        if (control != null && state.contains("Now") && state.contains("Playing")) {
            String albumTitle = "";
            String artistName = "";
            String songTitle = "";
            
            albumTitle = strings[1]; 
            
            String tempArtistName = strings[2];  
            if(tempArtistName.startsWith("/")){
                artistName = tempArtistName.substring(1, tempArtistName.length());
            }else{
                artistName = tempArtistName;
            }
            songTitle = strings[4];
            if (songTitle.isEmpty()) {
            	songTitle = "";
            }
            setTitleView(albumTitle,artistName,songTitle);
        }
    }

	public void setTitleLine(ContentInfo contentInfo) {
		if (null == contentInfo) {
			return;
		}
		// 既に存在する表示系をすべてRemoveする
		if(0 != mTitle.getChildCount()){
			mTitle.removeAllViews();
		}

		String artistName = "";
		// Only type 3 supplies artist and album; any other type shows the title alone.
		if (contentInfo.getType() == 3) {
			artistName = contentInfo.getArtistName();
		}

		String albumName = "";
		if (contentInfo.getType() == 3) {
			albumName = contentInfo.getAlbumName();
		}

		// The title is passed in the bold middle position and the album name as the trailing
		// entry.
		setTitleView(contentInfo.getTitle(),artistName,albumName );
	}
	
	public void setTitleView(String strings){
        LogUtil.d("title=" + strings);
        if(mTitle != null)mTitle.removeAllViews();
        // The dimension is already in pixels, which is why createTextView sets the size with
        // COMPLEX_UNIT_PX.
        int size = getResources().getDimensionPixelSize(R.dimen.playback_common_titlebar_textsize);
        TextView titleView = createTextView(strings,size,false);
        mTitle.addView(titleView);
	}
	
	public void onFavoritesRegisterd() {
		mIsFavorite = false;
	}

	/**
	 * Package-private, so only classes in the playback package can switch the left-button
	 * behaviour.
	 */
	void setNetUsbLeftCursor(boolean isNetUsbLeftCursorNeeded) {
		mIsLeftCursorNeeded = isNetUsbLeftCursorNeeded;
	}

	public boolean getNetUsbLeftCursor() {
		return mIsLeftCursorNeeded ;
	}
	
	/**
	 * Builds entries in the order artist, first argument in bold at size 18, third argument at
	 * size 16; TextUtils.isEmpty skips null and empty values, so a lone title gives a single
	 * entry.
	 */
	private void setTitleView(String albumTitle,String artistName,String songTitle){
	    LogUtil.d("title="+albumTitle + ", artist=" + artistName + ", album=" + songTitle);
        ArrayList<MarqueeContentInfo> tList = new ArrayList<MarqueeContentInfo>();
        if(!TextUtils.isEmpty(artistName)){
            tList.add(new MarqueeContentInfo(artistName,16,false));
        }
        if(!TextUtils.isEmpty(albumTitle)){
            tList.add(new MarqueeContentInfo(albumTitle,18,true));
        }
        if(!TextUtils.isEmpty(songTitle)){
            tList.add(new MarqueeContentInfo(songTitle,16,false));
        }
        mTitle.setContentInfo(tList);
        mTitle.startMarquee();
	}
	
	private TextView createTextView(String strings,int size,boolean isBold){
        TextView textview = new TextView(getContext());
        textview.setText(strings);
        textview.setGravity(Gravity.CENTER);
        textview.setTextColor(getResources().getColor(R.color.text_color));
        textview.setIncludeFontPadding(false);
        if(isBold)textview.setTypeface(Typeface.DEFAULT_BOLD);
        textview.setEllipsize(TextUtils.TruncateAt.END);
        textview.setSingleLine();
        // A single line ellipsized at the end keeps long titles within one row.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return textview;
	}
	
    /**
     * 画面の回転を行うための準備処理.<br>
     */
    public void onPreViewRearrange(SaveStates states) {
    	if(mTitle != null) mTitle.onPreViewRearrange(states);
        // The right button type is saved as the enum value and read back with ButtonType.class in
        // onPostViewRearrange.
        states.save(this, KEY_SAVE_RIGHTBUTTON_TYPE, mRightButtonType);
        states.save(this, KEY_SAVE_IS_FAVORITE, Boolean.valueOf(mIsFavorite));
        states.save(this, KEY_SAVE_IS_LEFTCURSOR_NEEDED, Boolean.valueOf(mIsLeftCursorNeeded));
    }

    /**
     * 画面の回転が行われた場合の処理.<br>
     */
    public void onPostViewRearrange(SaveStates states) {
    	if(mTitle != null) mTitle.onPostViewRearrange(states);
        mRightButtonType = (ButtonType) states.getClassValue(this, KEY_SAVE_RIGHTBUTTON_TYPE, ButtonType.class);
        if (mRightButtonType != null) {
            // The type is re-applied only when one was restored, so the button's image and
            // visibility match it after rotation.
            setRightButtonType(mRightButtonType);
        }
        // The current values serve as defaults when nothing was saved under these keys.
        mIsFavorite = states.getBoolValue(this, KEY_SAVE_IS_FAVORITE, mIsFavorite);
        mIsLeftCursorNeeded = states.getBoolValue(this, KEY_SAVE_IS_LEFTCURSOR_NEEDED, mIsLeftCursorNeeded);
    }
    
	public void doChangeOrientataion() {
		
	}

}
