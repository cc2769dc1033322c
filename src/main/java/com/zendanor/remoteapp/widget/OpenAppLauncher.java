/*
 * Launches an installed app by package name, or offers to install it. open() may first ask for
 * confirmation, and only when a DlnaManagerCommon was passed in. If the shared home-control status
 * reports media-server content, a Yes/No dialog appears and its Yes handler sends netUsbLeft
 * commands before doing the launch. Otherwise the app is launched at once if installed, or an
 * install dialog opens a store page chosen from DMUtil.getAppStoreName() and the default locale.
 * Subclasses fill the protected package-name and dialog-text fields in their constructors, and the
 * dialogs read those fields when they are built.
 */
package com.zendanor.remoteapp.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zendanor.remoteapp.DMUtil;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.views.HomeStatusHolder;

import java.util.Locale;

public class OpenAppLauncher {


	/**
	 * Package to look up and launch. isAppInstalled() may replace it with another name, and every
	 * later launch intent or store link then uses the replaced value.
	 */
	protected String mAppPackageName;
	protected Context mContext;

	/**
	 * Title, message and button labels of the install dialog, read by showAppInstallDialog() when
	 * it builds the dialog.
	 */
	protected String mAlertDialogMessageText;
	protected String mAlertDialogTitleText;
	protected String mAlertDialogPosBtnText;
	protected String mAlertDialogNegBtnText;

	/**
	 * Title, message and Yes/No labels of the media-server confirmation dialog built by
	 * showAppLaunchDialog().
	 */
	protected String mAlertDialogMessageText_MediaServerCheack;
	protected String mAlertDialogTitleText_MediaServerCheack;
	protected String mAlertDialogPosBtnText_YES;
	protected String mAlertDialogNegBtnText_NO;
	
	/**
	 * Milliseconds the Yes handler sleeps between its two netUsbLeft() calls.
	 */
	private static final int CURSOR_INTERVAL = 250;
	
	/**
	 * Set only by the two-argument constructor. Its presence alone turns on the media-server check
	 * in open(), and the Yes handler reads its selected renderer.
	 */
	private DlnaManagerCommon mDlnaManagerCommon;
	
	private boolean mFinishLater;

	public OpenAppLauncher(Context context) {
		this.mContext = context;
		setFinishLater(false);
	}
	
	public OpenAppLauncher(Context context, DlnaManagerCommon DlnaMgrCommon) {
		this.mContext = context;
		mDlnaManagerCommon = DlnaMgrCommon;

	}

	/**
	 * openOk stays 1 unless the confirmation dialog is shown. In that case open() returns without
	 * launching, and the launch is left to the dialog's Yes handler. Example: with a manager and
	 * play contents 3, only the dialog appears; with no manager, the install check runs at once.
	 */
	public void open() {
		boolean needCheckMserver = isNeedCheckMserver();
		int openOk = 1;
		if(needCheckMserver){
			boolean isMserver = isCheackMServer();
			if(isMserver){
					showAppLaunchDialog();
					openOk = 0;
			}
		}
		
		if (openOk != 0){
			if (!isAppInstalled()) {
				showAppInstallDialog();
			} else {
				// FLAG_ACTIVITY_NEW_TASK lets the activity start even when mContext is not an
				// Activity, as the platform requires for non-Activity contexts.
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mAppPackageName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * True exactly when a DlnaManagerCommon was supplied to the constructor.
	 */
	private boolean isNeedCheckMserver(){
		boolean ret = false;
		if(mDlnaManagerCommon != null){
			ret = true;
		}
		return ret;
	}

	/**
	 * Reads the shared HomeStatusHolder control. Returns false when there is no content player
	 * status; otherwise the result is true when the network status's play-contents value is 3.
	 */
	private boolean isCheackMServer(){
		boolean ret = false;
		ContentPlayerStatus playerStatus = HomeStatusHolder.getHomeControl().getContentPlayerStatus();
				
		if(playerStatus != null){
			int status = HomeStatusHolder.getHomeControl().getNetworkStatus().getPlayContents();
			int curStatus = playerStatus.getPlayStatus();
			if(curStatus != 2 || curStatus != 4){
				// 3: media server content
				if(status == 3){
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Yes and No share one listener that tells the buttons apart by `which`. Only Yes goes on to
	 * launch or to the install dialog.
	 */
	protected void showAppLaunchDialog(){
		
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int openOk = 0;
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
    					// One netUsbLeft() is always sent on Yes. After the 250 ms sleep, a second
    					// one is sent only when the selected renderer is an AV receiver, so those
    					// receivers get two commands 250 ms apart.
    					HomeStatusHolder.getHomeControl().netUsbLeft();
    					
    					try {
							Thread.sleep(CURSOR_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

    					if (mDlnaManagerCommon != null) {
    						//Check selected renderer
    						RendererInfo rendererInfo = mDlnaManagerCommon.getRenderer();
    						if (rendererInfo != null && rendererInfo.isTypeAvReceiver()) {
    							HomeStatusHolder.getHomeControl().netUsbLeft();
    						}
    						
    					}
    					openOk = 1;
                        break;
                    default:
                        break;
                };
                
                // The confirmation dialog is dismissed first. The same installed-or-install choice
                // as in open() then runs, with a new install dialog if needed.
                dialog.dismiss();	
				if (openOk != 0){
					if (!isAppInstalled()) {
						showAppInstallDialog();
					} else {
						Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mAppPackageName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mAlertDialogTitleText_MediaServerCheack);
		builder.setMessage(mAlertDialogMessageText_MediaServerCheack);
		builder.setPositiveButton(mAlertDialogPosBtnText_YES, clickListener);
		builder.setNegativeButton(mAlertDialogNegBtnText_NO , clickListener);
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Looks up the package with GET_ACTIVITIES, and a NameNotFoundException becomes false. One
	 * fixed alias, compared ignoring case, is first rewritten to another package name in the field
	 * itself, so the rewrite persists for later launches.
	 */
	private boolean isAppInstalled() {
		PackageManager mpm = mContext.getPackageManager();
		if (mAppPackageName.equalsIgnoreCase("com.spotify.music.android.ui")){
			LogUtil.d("isAppInstalled - 01");
			mAppPackageName = "com.spotify.music";
		}
		try {
			PackageInfo pi = mpm.getPackageInfo(mAppPackageName, PackageManager.GET_ACTIVITIES);
			if (pi != null){
				return true;
			}else{
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * The positive button builds a store intent and the negative one only dismisses. The intent is
	 * started before the dialog is dismissed.
	 */
	protected void showAppInstallDialog(){
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        if (mAppPackageName != null){
                        	
                        	
                        	String appStore = DMUtil.getAppStoreName();
                        	
                        	if ( appStore.startsWith("Amazon")) {
                        		//Amazon AppStore
                        		
                                String st = Locale.getDefault().toString();
                                LogUtil.d("st =" + st);
                                String appURL;
                                if (st.equals("ja_JP")){
                                	
                                	appURL = "http://www.amazon.co.jp/gp/mas/dl/android?p=";
                                	intent = new Intent(Intent.ACTION_VIEW , 
                							Uri.parse(appURL + mAppPackageName));
                                }
                                else if (st.equals("fr_FR")){ 
                                	appURL = "http://www.amazon.fr/gp/mas/dl/android?p=";
                                	intent = new Intent(Intent.ACTION_VIEW , 
                							Uri.parse(appURL + mAppPackageName));
                                }
                                else if (st.equals("de_DE")){
                                	appURL = "http://www.amazon.de/gp/mas/dl/android?p=";
                                	intent = new Intent(Intent.ACTION_VIEW , 
                							Uri.parse(appURL + mAppPackageName));
                                }
                                else if (st.equals("es_ES")){
                                	appURL = "http://www.amazon.es/gp/mas/dl/android?p=";
                                	intent = new Intent(Intent.ACTION_VIEW , 
                							Uri.parse(appURL + mAppPackageName));
                                }
                                else if (st.equals("it_IT")){
                                	appURL = "http://www.amazon.it/gp/mas/dl/android?p=";
                                	intent = new Intent(Intent.ACTION_VIEW , 
                							Uri.parse(appURL + mAppPackageName));
                                }
                                else{
                                	appURL = "http://www.amazon.com/gp/mas/dl/android?p=";
                                	intent = new Intent(Intent.ACTION_VIEW , 
                							Uri.parse(appURL + mAppPackageName));
                                }
                        		
                        	} else {
                        		intent = new Intent(Intent.ACTION_VIEW , 
        						Uri.parse("market://details?id=" + mAppPackageName));
                        		
                        	}
                        }
                    default:
                        break;
                };
                // intent stays null for the negative button, or when the package name is null, so
                // nothing is started.
                if(intent != null){
                	mContext.startActivity(intent);
                }
                dialog.dismiss();
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mAlertDialogTitleText);
		builder.setMessage(mAlertDialogMessageText);
		builder.setPositiveButton(mAlertDialogPosBtnText, clickListener);
		builder.setNegativeButton(mAlertDialogNegBtnText , clickListener);
		Dialog dialog = builder.create();
		dialog.show();
	}

	public boolean isFinishLater() {
		LogUtil.IN(); 
		return mFinishLater;
	}

	public void setFinishLater(boolean finishLater) {
		LogUtil.IN();
		
		this.mFinishLater = finishLater;
	}

}
