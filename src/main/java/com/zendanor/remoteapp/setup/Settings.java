/*
 * Top-level setup menu with three arrow rows (devices, app settings, demo mode), each tagged with
 * the SetupViews it opens. onClick reads that tag. In the two-pane layout it highlights the row
 * through updateButtons, hides the keyboard and shows the view in the right pane; otherwise it
 * pushes the next view. mBtnFlg records the highlighted row so that getSetupedButton can report it
 * later. The title bar buttons start a RendererDetailTask for the current renderer, with only one
 * running at a time. When no connected renderer exists, the right button instead shows a confirm
 * dialog that can quit the app. The app settings row's text is shrunk to fit on each measure.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup.SetupViewBase;
import com.zendanor.remoteapp.Setup.SetupViews;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.ActivityEx;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DialogManager.Confirm;

import java.lang.ref.WeakReference;

public class Settings extends SetupViewBase implements View.OnClickListener {
	private static final int TITLEBAR_TITLE = R.string.wd_settings;

	/** RendererDetailTask */
	private RendererDetailTask mRendererDetailTask = null;

	/**
	 * Held weakly; the dialog callback checks for null before quitting through it.
	 */
	private WeakReference<ActivityEx> mParent = null;

	private View	  mAppSettingItem	=	  null;
	/**
	 * Index-aligned with the buttonId arrays: 0 devices, 1 app settings, 2 demo mode. All entries
	 * stay false in the single-pane layout.
	 */
	private boolean[] mBtnFlg			= {false, false, false};
	/**
	 * Pixel text size of the demo row, captured in initialize and used as the upper bound when
	 * auto-sizing the app settings row.
	 */
	private float	  mDefaultFontSize  = 0f;

	private static final boolean BUTTON_PRESSED	    = true;
	private static final boolean BUTTON_NOT_PRESSED = false;

	public Settings(Context context) {
		super(context);
	}


	public Settings(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setActivityEx(ActivityEx obj) {
		mParent = new WeakReference<ActivityEx>(obj);
	}


	@Override
	public void onClick(View view) {
		// 解放中
		if (isPaused()) {
			return;
		}

		// Tagの設定が正しく出来ていない場合は無効
		Object tag = view.getTag();
		// Tags are set by SettingsUtil.setTextArrowView in initialize; clicks on views without a
		// SetupViews tag are ignored.
		if (tag == null || tag instanceof SetupViews == false) {
			return;
		}

		SetupViews nextView = (SetupViews)tag;
		updateButtons(nextView);
		if (isScreen2Pain()) {
			// Hides the soft keyboard using the clicked view's window token before replacing the
			// right pane.
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			showNewView(nextView);
		} else {
			// 右画面へ遷移する (Tabletなど2画面構成以外)
			showNextView(nextView);
		}
	}


	/**
	 * ボタン状態設定します
	 *
	 */
	private void updateButtons(SetupViews nextView) {
		// In the single-pane layout the flags are left untouched, so getSetupedButton keeps
		// returning null.
		if (isScreen2Pain() == false) {
			// クリック状態設定は２画面構成のみ
			return;
		}

		int buttonId[] = { R.id.settings_devicelist,
				R.id.settings_appsettings,
				R.id.settings_demomode,
		};

		View t = findViewById(buttonId[0]); // Deviceボタン
		View b = findViewById(buttonId[1]); // AppSettingsボタン
		View r = findViewById(buttonId[2]); // DemoButtonボタン

		// Exactly one row ends up highlighted. Every view other than app settings or demo mode,
		// including the device list and anything unknown, highlights the devices row.
		switch(nextView) {
		case VIEW_S03_APP_SETTINGS:	// APP Settings画面からSettingsが押された場合
			t.setBackgroundResource(R.drawable.setup_shape_base);
			mBtnFlg[0] = BUTTON_NOT_PRESSED;

			b.setBackgroundResource(R.drawable.setup_shape_pressed);
			mBtnFlg[1] = BUTTON_PRESSED;

			r.setBackgroundResource(R.drawable.setup_shape_base);
			mBtnFlg[2] = BUTTON_NOT_PRESSED;

			break;
		case VIEW_S07_DEVICE_LIST:	// Device画面からSettingsが押された場合
		default:
			t.setBackgroundResource(R.drawable.setup_shape_pressed);
			mBtnFlg[0] = BUTTON_PRESSED;

			b.setBackgroundResource(R.drawable.setup_shape_base);
			mBtnFlg[1] = BUTTON_NOT_PRESSED;

			r.setBackgroundResource(R.drawable.setup_shape_base);
			mBtnFlg[2] = BUTTON_NOT_PRESSED;

			break;
		case VIEW_S12_DEMO_MODE:	// デモモード画面からSettingsが押された場合
			t.setBackgroundResource(R.drawable.setup_shape_base);
			mBtnFlg[0] = BUTTON_NOT_PRESSED;

			b.setBackgroundResource(R.drawable.setup_shape_base);
			mBtnFlg[1] = BUTTON_NOT_PRESSED;

			r.setBackgroundResource(R.drawable.setup_shape_pressed);
			mBtnFlg[2] = BUTTON_PRESSED;

			break;
		}
	}


	/**
	 * 2画面の場合どのボタンが押されたかを取得します
	 *
	 */
	public SetupViews getSetupedButton() {
		// Returns the tag of the first flagged row. It returns null in the single-pane layout,
		// before any updateButtons call, or when no flagged row still has a SetupViews tag.
		if (isScreen2Pain() == false) {
			return null;
		}

		int buttonId[] = { R.id.settings_devicelist,
				R.id.settings_appsettings,
				R.id.settings_demomode,
		};

		View v;
		Object tag;
		for (int idx=0; idx < buttonId.length; idx++) {
			v = findViewById(buttonId[idx]);
			if (v == null) {
				continue;
			}
			if (mBtnFlg[idx]) {
				tag = v.getTag();
				if (tag instanceof SetupViews) {
					return (SetupViews)tag;
				}
			}
		} // end of for(...

		return null;
	}


	@Override
	public void initialize(Object argument) {
		// Assumes the context is an ActivityEx; any other context makes this cast throw.
		setActivityEx((ActivityEx) getContext());

		// Device List
		SettingsUtil.setTextArrowView(this, this, R.id.settings_devicelist,
		        R.string.wd_devices, SetupViews.VIEW_S07_DEVICE_LIST);

		// App Settings
		mAppSettingItem =
		SettingsUtil.setTextArrowView(this, this, R.id.settings_appsettings,
		        R.string.wd_app_settings, SetupViews.VIEW_S03_APP_SETTINGS);

		// Demo Mode
		View v = SettingsUtil.setTextArrowView(
				this, this, R.id.settings_demomode,
				R.string.wd_demo_mode, SetupViews.VIEW_S12_DEMO_MODE);
		// setTextArrowView returns the title TextView, so this records the demo row's text size as
		// the baseline.
		mDefaultFontSize = ((TextView)v).getTextSize();

		// 右画面設定処理
		SetupViews nextView = SetupViews.VIEW_S07_DEVICE_LIST;
		if (argument instanceof SetupViews) {
			nextView = (SetupViews)argument;
			updateButtons(nextView);
		}
	}


	@Override
	public int getCloseBottonVisibility() {
		return VISIBLE;
	}


	@Override
	public int getReturnBottonVisibility() {
		// The return button is shown only for a connected, non-demo renderer, as decided by
		// hasConnectedRendererInfo.
		return hasConnectedRendererInfo(getRendererInfo()) ? VISIBLE : INVISIBLE;
	}


	@Override
	public int getRightBottonVisibility() {
		return INVISIBLE;
	}


	@Override
	public int getTitle() {
		return TITLEBAR_TITLE;
	}


	@Override
	public CharSequence getTitleVariable() {
		return null;
	}


	@Override
	public void onTitlebarLeft() {
		// 解放中
		if (isPaused()) {
			return;
		}

		RendererInfo ri = getRendererInfo();

		// 接続されていれば処理を行なう
		if (ri != null) {
			// RendererDetailTaskが処理中か判断
			if (mRendererDetailTask != null
			 && mRendererDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
				LogUtil.w("RendererDetailTask is executing now...");
				return;
			}

			// A new task instance is created each time because an AsyncTask can be executed only
			// once.
			mRendererDetailTask = new RendererDetailTask(SetupViews.VIEW_NONE, null);
			// デバイス詳細情報を取得するタスク
			mRendererDetailTask.execute(ri);
		}
	}


	@Override
	public void onTitlebarRight() {
		// 解放中
		if (isPaused()) {
			return;
		}

		RendererInfo ri = getRendererInfo();

		// Unlike the left button, this path requires a connected renderer rather than just a
		// non-null one.
		if (hasConnectedRendererInfo(ri)) {
			// 接続されていれば処理を行なう

			// RendererDetailTaskが処理中か判断
			if (mRendererDetailTask != null
			 && mRendererDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
				LogUtil.w("RendererDetailTask is executing now...");
				return;
			}

			// デバイス詳細情報を取得するタスク
			mRendererDetailTask = new RendererDetailTask(SetupViews.VIEW_NONE, null);
			mRendererDetailTask.execute(ri);
		} else {
			// 接続されていない場合
			DialogManager dm = new DialogManager(getContext());
			dm.createConfirmDialog(Confirm.CONFIRM_SETUP_DONE,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SoundEffect.start(1);
							dialog.dismiss();
							// The positive button quits through the parent activity if it is still
							// alive; any other button only dismisses the dialog.
							if (which == DialogInterface.BUTTON_POSITIVE) {

								// アプリケーションを終了させる
								ActivityEx activity = mParent.get();
								if (activity != null) {
									activity.quitApplication();
								}

							} else {
								dialog.dismiss();
							}

						}} );
			dm.show();
		}
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    LogUtil.IN();
		super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes the app settings row's text size from the new measured size.
        View v = mAppSettingItem;
        if (v != null) {
            // 文字の幅調整
            int size = setAutoSizedText(v, (int)mDefaultFontSize);
            ((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	    // Repeated after every measure, so the text size follows each layout pass.
	    View v = mAppSettingItem;
	    if (v != null) {
	        // 文字の幅調整
            int size = setAutoSizedText(v, (int)mDefaultFontSize);
            ((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	    }
	}


	/**
	 * 文字の幅を調整します
	 *
	 */
	private int setAutoSizedText(final View v, final int defaultSize) {
	    // Tries sizes from 100 down to 9 with a fresh default Paint and takes the first size whose
	    // line height is below the view height and whose text width is below 90% of the view
	    // width. The result is that size or defaultSize, whichever is smaller. Example: with a
	    // default of 30, a fit at 42 returns 30, and a fit at 20 returns 20. Before layout the
	    // measured sizes are 0, nothing fits and defaultSize is returned.
	    if (v != null) {
	        // ビューの高さ、幅を取得
	        float width  = v.getMeasuredWidth();
	        int   height = v.getMeasuredHeight();
	        width = width * 0.9f;
	        Paint paint = new Paint();

	        for (int i=100; i > 8; --i) {
	            paint.setTextSize(i);
	            FontMetrics fontMetrics = paint.getFontMetrics();
	            int textHeight = (int)(Math.abs(fontMetrics.ascent) + fontMetrics.descent);
	            int textWidth  = (int)(paint.measureText(((TextView)v).getText().toString()));

	            if (height > textHeight
	             && width  > textWidth) {
	                // ビューのサイズにおさまる場合
                    return i <= defaultSize? i :defaultSize;
	            }
	        }
	    }

	    // 処理できなかった場合、とりあえずデフォルトの大きさを返す
	    return defaultSize;
	}


	/**
	 * 指定されたデバイスが現在の接続デバイスと同じかどうかを確認します。
	 *
	 * @param ri
	 *             確認するデバイスの情報
	 * @return 指定されたデバイスが接続デバイスと同じなら true
	 */
	private boolean hasConnectedRendererInfo(RendererInfo ri) {
		// Only the first entry of the used-renderer list is compared. The result is false when the
		// list is empty, when ri is null, or when ri's UDN matches any demo renderer (ignoring
		// case). Otherwise it is true only if the first entry's UDN equals ri's UDN
		// (case-sensitive) and that entry has not expired.
		RendererInfo[] mRendererInfoList = SettingControl.getInstance(getContext()).getUsedRendererList(1);

		if (mRendererInfoList == null || mRendererInfoList.length == 0) {
			// ターゲットがひとつも登録されていない
			return false;
		} else if (ri != null) {
			// 現在のrendererUDNとnavi情報のUDNが一致しているか
			LogUtil.d("Renderer UDN: " + ri.getUdn());

			RendererInfo[] demoRendererList = DemoRenderer.getDemoRendererList(getContext());
			for (RendererInfo info : demoRendererList) {
				if (info.getUdn().equalsIgnoreCase(ri.getUdn())) {
					// デモ用デバイスの場合はfalseにする。
					return false;
				}
			}

			if (mRendererInfoList[0].getUdn().equals(ri.getUdn())
					&& (!mRendererInfoList[0].getExpired())) {
				return true;
			}
		}

		return false;
	}
}
