/*
 * Posts and removes the app's two status-bar notifications, a device search indicator and a
 * playing indicator, each under a fixed id so that showing it again replaces the earlier one.
 * Every builder comes from newNotificationBuilder, and showNotification adds the title, text,
 * auto-cancel and a tap action that opens the app's startup activity before posting.
 */
package com.zendanor.remoteapp.views;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zendanor.remoteapp.R;

public class NotificationStatusBar {
	
	/**
	 * Notification ids; the dismiss methods cancel by the same ids.
	 */
	public static final int DMC_PLAYING           = 1;
	public static final int DEVICE_SEARCH_INDICATOR_ID  = 2;
	private Context mContext; 

	public NotificationStatusBar(Context context) {
		mContext = context;
	}
	private NotificationCompat.Builder newNotificationBuilder() {
		// From Android 8.0 a notification needs a channel; the same channel id is registered on
		// every call, which the system allows and treats as the existing channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("ID", "Name", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
			return new NotificationCompat.Builder(mContext, channel.getId());
		}
		return new NotificationCompat.Builder(mContext);
	}

	public void showDeviceSearchIndicator() {
		String message = mContext.getString(R.string.wd_search) + "...";
		showNotification(DEVICE_SEARCH_INDICATOR_ID,
				newNotificationBuilder().setSmallIcon(android.R.drawable.ic_popup_sync)
						.setTicker(message), "Title", message);
	}

	public void showDMCPlayingIndicator(String text) {
		showNotification(
				DMC_PLAYING,
				newNotificationBuilder().setSmallIcon(R.drawable.notification_icon)
						.setTicker(mContext.getText(R.string.app_name)),
				mContext.getText(R.string.app_name),
				text);
	}
	
	public void dismissDeviceSearchIndicator() {
		dismissNotification(DEVICE_SEARCH_INDICATOR_ID);
	}
	
	public void dismissDMCPlayingIndicator() {
		dismissNotification(DMC_PLAYING);
	}
	
	public void dismissAllNotifications() {
		// Cancelling an id with nothing shown has no effect, so this can be called at any time.
		int[] notificationIds = {DMC_PLAYING, DEVICE_SEARCH_INDICATOR_ID};
		for (int id: notificationIds) {
			dismissNotification(id);
		}
	}
	
	private void showNotification(int id, NotificationCompat.Builder builder,
			CharSequence contentTitle, CharSequence contentText) {

		// The PendingIntent to launch our activity if the user selects this notification
		String packageName = mContext.getPackageName();
		Intent intent = new Intent (Intent.ACTION_MAIN);
		// The startup activity is chosen by package name: each of two known package names gets its
		// own class, and any other gets the default one.
		if (packageName.equalsIgnoreCase("com.zendanor.denonremoteapp")) {
			intent.setComponent(new ComponentName(packageName, "com.zendanor.remoteapp.StartupDenon"));
		}else if (packageName.equalsIgnoreCase("com.zendanor.marantzremoteapp")) {
			intent.setComponent(new ComponentName(packageName, "com.zendanor.remoteapp.StartupMarantz"));
		}else {
			intent.setComponent(new ComponentName(packageName, "com.zendanor.remoteapp.Startup"));
		}
		// The launcher category replaces the default one, so a tap starts the app the way its home
		// screen icon does.
		intent.removeCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 with matching intents means both notifications share one PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		// Auto-cancel removes the notification once it is tapped.
		builder.setContentTitle(contentTitle)
			.setContentText(contentText)
			.setPriority(NotificationCompat.PRIORITY_DEFAULT)
			.setContentIntent(contentIntent)
			.setAutoCancel(true);
		NotificationManager notificationManager = 
			(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, builder.build());
	}

	private void dismissNotification(int id) {
		NotificationManager notificationManager = 
				(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);
	}
}
