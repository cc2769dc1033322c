package com.zendanor.remoteapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zendanor.remoteapp.playback.ContentPlayer;
import com.zendanor.remoteapp.playback.ControlBase;
import com.zendanor.remoteapp.playback.DockPlayer;
import com.zendanor.remoteapp.playback.NetUsbPlayer;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.ActivityBase;

/**
 * Playback screen. It hosts one playback controller, chosen by the int extra "CONTROL_TYPE",
 * and forwards the activity events to it.
 */
public class Playback extends ActivityBase {

	/** CONTROL_TYPE of a dock (DockPlayer). */
	private static final int CONTROL_TYPE_DOCK = 8;
	/** CONTROL_TYPE of NET/USB and internet radio (NetUsbPlayer). */
	private static final int CONTROL_TYPE_NETUSB = 9;
	/** CONTROL_TYPE of a DLNA renderer (ContentPlayer). */
	private static final int CONTROL_TYPE_DMR = 10;

	private ControlBase mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.IN();

		final Bundle extras = getIntent().getExtras();
		final int type = (extras != null) ? extras.getInt("CONTROL_TYPE", 0) : 0;
		if (type != CONTROL_TYPE_DOCK && type != CONTROL_TYPE_NETUSB && type != CONTROL_TYPE_DMR) {
			LogUtil.w("unknown CONTROL_TYPE : " + type);
			finish();
			return;
		}

		// The controllers look up their views in their constructor, so the layout comes first.
		setContentView(R.layout.playback);
		switch (type) {
		case CONTROL_TYPE_DOCK:
			mControl = new DockPlayer(this);
			break;
		case CONTROL_TYPE_NETUSB:
			mControl = new NetUsbPlayer(this);
			break;
		default:
			mControl = new ContentPlayer(this);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.IN();
		if (mControl != null) {
			mControl.onResume();
		}
	}

	@Override
	protected void onPause() {
		LogUtil.IN();
		if (mControl != null) {
			mControl.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtil.IN();
		if (mControl != null) {
			mControl.onDestroy();
			mControl = null;
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mControl != null) {
			mControl.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mControl != null) {
			return mControl.getKeyDown();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the layout for the new orientation; the controller saves its view state before
	 * and restores it after, as ActivityEx.changeOrientation does.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.IN();
		if (mControl == null) {
			return;
		}
		final SaveStates save = new SaveStates();
		mControl.onPreViewRearrange(save);
		setContentView(R.layout.playback);
		mControl.doChangeOrientataion();
		mControl.onPostViewRearrange(save);
		mControl.onConfigurationChanged(newConfig);
	}
}
