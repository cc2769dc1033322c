/*
 * Picks one of four companion remote apps from a numeric type and prepares one dialog to launch it
 * or to have it installed. The constructor checks installation once and fills the message and
 * positive label to match; openNewApp() checks again when called and shows either this class's
 * launch dialog or the inherited install dialog. Because the texts are fixed at construction, they
 * describe the install state as it was at that moment. The media-server path of open() is never
 * involved, since no DlnaManagerCommon is passed up.
 */
package com.zendanor.remoteapp.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zendanor.remoteapp.R;

public class OpenAppLauncherRemoteApp extends OpenAppLauncher {

	private static final String APP_PACKAGE_NAME_2016_DENON_AVRAPP   = "com.zendanor.DenonAVRRemote";  //Denon  2016 AVR  App
	private static final String APP_PACKAGE_NAME_2016_MARANTZ_AVRAPP = "com.zendanor.MarantzAVRRemote"; //Marantz 2016 AVR App
	private static final String APP_PACKAGE_NAME_2016_DENON_SYSAPP   = "com.zendanor.DenonHiFiRemote";  //Denon  2016 Sys  App
	private static final String APP_PACKAGE_NAME_2016_MARANTZ_SYSAPP = "com.zendanor.MarantzHiFiRemote"; //Marantz 2016 Sys App
	
	private static final String APP_NAME_2016_DENON_AVRAPP   = "Denon 2016 AVR";  //Denon  2016 AVR  App
	private static final String APP_NAME_2016_MARANTZ_AVRAPP = "Marantz 2016 AVR"; //Marantz 2016 AVR App
	private static final String APP_NAME_2016_DENON_SYSAPP   = "Denon Hi-Fi";  //Denon  2016 Sys  App
	private static final String APP_NAME_2016_MARANTZ_SYSAPP = "Marantz Hi-Fi"; //Marantz 2016 Sys App
	
	/**
	 * Values outside 1 to 4 leave mAppPackageName unset and no message chosen.
	 */
	private int    mAppType = 0;  //1: Denon Main App
								  //2: Marantz Main App
								  //3: Denon Sub  App
								  //4: Marantz Sub APP
	
	public OpenAppLauncherRemoteApp(Context context, int appType, String avrModelNm) {
		// The one-argument super constructor leaves the DLNA manager null.
		super(context);
		
		mContext = context;
		
		//AppType 1: Denon Main App
		//        2: Marantz Main App
		mAppType = appType;
		
		
		// Types 1/2 map to the AVR packages and 3/4 to the system packages. Each type also selects
		// the matching display name used in the messages below.
		if (mAppType ==1 || mAppType == 2) {
			
			if (mAppType == 1) {
				mAppPackageName = APP_PACKAGE_NAME_2016_DENON_AVRAPP;
			} else if (mAppType == 2) {
				mAppPackageName = APP_PACKAGE_NAME_2016_MARANTZ_AVRAPP;
			}
			
		} else if (mAppType == 3 || mAppType == 4) {

			if (mAppType == 3) {
				mAppPackageName = APP_PACKAGE_NAME_2016_DENON_SYSAPP;
			} else if (mAppType ==4) {
				mAppPackageName = APP_PACKAGE_NAME_2016_MARANTZ_SYSAPP;
			}
			
		}
		
		//set Negative Button text  => "NO"
		mAlertDialogNegBtnText = context.getString(R.string.no);
		
		
		
		// Calls this class's private isAppInstalled(), not the base one, so no package alias
		// rewriting happens here.
		if (isAppInstalled()) {        ///SetView for Launch RemoteApp Dialog
			
			if (mAppType == 1) {
				// The shared format string takes the model name and the app's display name.
				// Example: type 2 with model "X" yields the message built from ("X", "Marantz 2016
				// AVR").
				mAlertDialogMessageText = context.getString(R.string.wd_2014avr_app_for_incompatible_avr_msg,
						avrModelNm, APP_NAME_2016_DENON_AVRAPP);
				
			} else if (mAppType == 2) {
				mAlertDialogMessageText = context.getString(R.string.wd_2014avr_app_for_incompatible_avr_msg,
						avrModelNm, APP_NAME_2016_MARANTZ_AVRAPP);
			} else if (mAppType == 3) {
				mAlertDialogMessageText = context.getString(R.string.wd_2014avr_app_for_incompatible_avr_msg,
						avrModelNm, APP_NAME_2016_DENON_SYSAPP);
			} else if (mAppType == 4) {
				mAlertDialogMessageText = context.getString(R.string.wd_2014avr_app_for_incompatible_avr_msg,
						avrModelNm, APP_NAME_2016_MARANTZ_SYSAPP);
			}
			
			
			// When installed, the positive button means launch, so it reads Yes.
			mAlertDialogPosBtnText = context.getString(R.string.yes);

			
		
		} else {                     ///Set View for Install RemoteApp Dialog
			
			
			// From API 14 on, one generic install message is filled with the display name. Older
			// versions use a per-app resource that takes only the model name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				if (mAppType == 1) {
					mAlertDialogMessageText = context.getString(R.string.wd_2014avr_app_install_for_incompatible_avr_msg,
							avrModelNm, APP_NAME_2016_DENON_AVRAPP);
					
				} else if (mAppType == 2) {
					mAlertDialogMessageText = context.getString(R.string.wd_2014avr_app_install_for_incompatible_avr_msg,
							avrModelNm, APP_NAME_2016_MARANTZ_AVRAPP);
				} else if (mAppType == 3) {
					mAlertDialogMessageText = context.getString(R.string.wd_2014avr_app_install_for_incompatible_avr_msg,
							avrModelNm, APP_NAME_2016_DENON_SYSAPP);
				} else if (mAppType == 4) {
					mAlertDialogMessageText = context.getString(R.string.wd_2014avr_app_install_for_incompatible_avr_msg,
							avrModelNm, APP_NAME_2016_MARANTZ_SYSAPP);
				}
				
			} else {
				if (mAppType == 1) {
					mAlertDialogMessageText = context.getString(R.string.wd_android_denon_2016_avr_remote_from_remote_app,
							avrModelNm);
					
				} else if (mAppType == 2) {
					mAlertDialogMessageText = context.getString(R.string.wd_android_marantz_2016_avr_remote_from_remote_app,
							avrModelNm);
				} else if (mAppType == 3) {
					mAlertDialogMessageText = context.getString(R.string.wd_android_denon_hifi_remote_from_remote_app,
							avrModelNm);
				} else if (mAppType == 4) {
					mAlertDialogMessageText = context.getString(R.string.wd_android_marantz_hifi_remote_from_remote_app,
							avrModelNm);
				}
				
			}
			
			//set Positive Button text  => "App market"
			mAlertDialogPosBtnText = context.getString(R.string.wd_app_market);

		}

	}
	
	
	
	/**
	 * Plain lookup with GET_ACTIVITIES, where NameNotFoundException becomes false. Being private,
	 * it does not replace the base method that the inherited dialogs use.
	 */
	private boolean isAppInstalled() {
		PackageManager mpm = mContext.getPackageManager();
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
	
	
	public void openNewApp(){
		
		
		// Rechecks at call time, while the message texts came from the constructor's earlier
		// check.
		if (isAppInstalled()) {
			showAppLaunchDialogRemoteApp();
		} else {
			// The inherited install dialog uses the title field, which is never set here, and the
			// locale-based store link.
			showAppInstallDialog();
		}
		
		
	}
	
	
	/**
	 * A dialog with no title. Positive launches the package in a new task, and negative only
	 * dismisses.
	 */
	protected void showAppLaunchDialogRemoteApp(){
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which){
                case DialogInterface.BUTTON_POSITIVE:
					Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mAppPackageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
						
                    break;
                default:
                    break;
				};
				dialog.dismiss();
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mAlertDialogMessageText);
		builder.setPositiveButton(mAlertDialogPosBtnText, clickListener);
		builder.setNegativeButton(mAlertDialogNegBtnText , clickListener);
		Dialog dialog = builder.create();
		dialog.show();

		
	}

	
	
	
}
