/*
 * Specialises the launcher for one fixed package and adds a third, neutral button to the install
 * dialog that opens a fixed download web page. Both constructors fill the inherited dialog texts
 * from string resources and differ only in whether a DlnaManagerCommon is passed on, which decides
 * if the inherited open() runs the media-server check. Neither title field is assigned, so both
 * dialogs are built with a null title.
 */
package com.zendanor.remoteapp.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zendanor.remoteapp.DMUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;

public class OpenAppLauncherQPlay extends OpenAppLauncher{

	private static final String APP_PACKAGE_NAME_QPLAY = "com.tencent.qqmusic";
	private static final String APP_SITE_URL_QPLAY     = "http://y.qq.com/#type=down&p=phone";
	
	/**
	 * Read only by the neutral-button branch of the install dialog.
	 */
	private String mAppSiteUrlString;
	private String mAlertDialogNeuBtnText;
	
	/**
	 * No DlnaManagerCommon, so the inherited open() skips the media-server confirmation.
	 */
	public OpenAppLauncherQPlay(Context context) {
		super(context);
		
		mAppPackageName  = APP_PACKAGE_NAME_QPLAY;
		mAppSiteUrlString = APP_SITE_URL_QPLAY;

		mAlertDialogMessageText    = context.getString(R.string.wd_qplay_msg);
		mAlertDialogPosBtnText     = context.getString(R.string.wd_app_market);
		mAlertDialogNegBtnText     = context.getString(R.string.wd_cancel);
		mAlertDialogNeuBtnText     = context.getString(R.string.wd_qplay_site);
		
		mAlertDialogMessageText_MediaServerCheack = context.getString(R.string.wd_qplay_msg_mServer);
		mAlertDialogPosBtnText_YES = context.getString(R.string.yes);
		mAlertDialogNegBtnText_NO  = context.getString(R.string.no);
		
	
	}
	
	/**
	 * Passes the manager on, so open() may show the Yes/No media-server dialog, whose message
	 * comes from wd_qplay_msg_mServer.
	 */
	public OpenAppLauncherQPlay(Context context, DlnaManagerCommon DlnaMgrCommon) {
		super(context, DlnaMgrCommon);
		
		mAppPackageName  = APP_PACKAGE_NAME_QPLAY;
		mAppSiteUrlString = APP_SITE_URL_QPLAY;

		mAlertDialogMessageText    = context.getString(R.string.wd_qplay_msg);
		mAlertDialogPosBtnText     = context.getString(R.string.wd_app_market);
		mAlertDialogNegBtnText     = context.getString(R.string.wd_cancel);
		mAlertDialogNeuBtnText     = context.getString(R.string.wd_qplay_site);
		
		mAlertDialogMessageText_MediaServerCheack = context.getString(R.string.wd_qplay_msg_mServer);
		mAlertDialogPosBtnText_YES = context.getString(R.string.yes);
		mAlertDialogNegBtnText_NO  = context.getString(R.string.no);
	}

	
	
	/**
	 * Same positive/negative behaviour as the base dialog, except the web store link does not
	 * depend on the locale. A neutral button is added.
	 */
	@Override
	protected void showAppInstallDialog(){
		
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                switch (which){

                    case DialogInterface.BUTTON_POSITIVE:
                        if (mAppPackageName != null){
                        	
                        	String appStore = DMUtil.getAppStoreName();
                        	
                        	// A single fixed regional web host is used here for every locale,
                        	// unlike the base class's per-locale choice.
                        	if ( appStore.startsWith("Amazon")) {
                        		//Amazon AppStore
                                	intent = new Intent(Intent.ACTION_VIEW , 
                							Uri.parse("http://www.amazon.com.cn/gp/mas/dl/android?p=" + mAppPackageName));
                                  
                        	} else {
                        		intent = new Intent(Intent.ACTION_VIEW , 
        						Uri.parse("market://details?id=" + mAppPackageName));
                        	}
                            
                        }
                        break;

                    // Opens the fixed site URL whatever the package name is, and needs no store.
                    case DialogInterface.BUTTON_NEUTRAL:
                    	intent = new Intent(Intent.ACTION_VIEW , 
                        		Uri.parse(mAppSiteUrlString));
                    break;
                    

                    default:
                        break;
                };
                // Null for the negative button, so only dismissal happens.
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
		builder.setNeutralButton(mAlertDialogNeuBtnText, clickListener);
		Dialog dialog = builder.create();
		dialog.show();
	}

}
