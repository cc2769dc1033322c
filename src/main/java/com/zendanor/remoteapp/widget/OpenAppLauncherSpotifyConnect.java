package com.zendanor.remoteapp.widget;

import android.content.Context;

import com.zendanor.remoteapp.R;

/**
 * Launcher for the Spotify app, used by the Spotify Connect source. When the app is absent, the
 * inherited install dialog links to the store.
 */
public class OpenAppLauncherSpotifyConnect extends OpenAppLauncher {

	private static final String APP_PACKAGE_NAME_SPOTIFY = "com.spotify.music";

	public OpenAppLauncherSpotifyConnect(Context context) {
		super(context);

		mAppPackageName = APP_PACKAGE_NAME_SPOTIFY;

		mAlertDialogTitleText   = context.getString(R.string.wd_spotifyconnect);
		mAlertDialogMessageText = context.getString(R.string.wd_spotifyconnect_msg);
		mAlertDialogPosBtnText  = context.getString(R.string.wd_app_market);
		mAlertDialogNegBtnText  = context.getString(R.string.wd_cancel);
	}
}
