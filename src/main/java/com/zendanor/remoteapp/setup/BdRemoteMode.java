/*
 * Offers two mutually exclusive rows, BD1 and BD2, stored for the current renderer through
 * SettingControl as other-setting 1 with value 0 or 1. initialize reads that value to check the
 * matching row. It falls back to BD1 when there is no renderer or the value is not 1. onClick
 * unchecks both rows, checks the clicked one and writes the matching value.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;

import java.util.HashMap;
import java.util.Map;

public class BdRemoteMode extends Setup.SetupViewBase implements View.OnClickListener {
	private static final int TITLEBAR_TITLE = R.string.wd_blu_ray_remote_mode;

	private LeftCheckedTextView mBd1;
	private LeftCheckedTextView mBd2;

	public BdRemoteMode(Context context) {
		super(context);
	}

	public BdRemoteMode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays before the paused check, so it sounds even when the click is then
		// ignored.
		SoundEffect.start(1);
		if (isPaused()) {
			return;
		}
		if (v instanceof LeftCheckedTextView) {
			// Clearing both rows before setting the clicked one keeps exactly one checked.
			mBd1.setChecked(false);
			mBd2.setChecked(false);
			((LeftCheckedTextView) v).setChecked(true);
			SettingControl control = SettingControl.getInstance();
			RendererInfo renderer = getRendererInfo();
			// Without a renderer the checkmark still moves but nothing is stored.
			if (renderer != null) {
				// Only entry 1 is put into the map, so only that setting is sent.
				Map<Integer, Integer> state = new HashMap<Integer, Integer>();
				if (v.equals(mBd1)) {
					state.put(1, 0);
					control.setOtherSettings(renderer, state);
				} else if (v.equals(mBd2)) {
					state.put(1, 1);
					control.setOtherSettings(renderer, state);
				}
			}
		}
	}

	@Override
	public int getReturnBottonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public void onTitlebarLeft() {
		showPreviousView();
	}

	@Override
	public void initialize(Object params) {
		mBd1 = SettingsUtil.setLeftCheckedTextView(this, this,
				R.id.settings_bdremotemode_bd1, R.string.wd_bd1);
		mBd2 = SettingsUtil.setLeftCheckedTextView(this, this,
				R.id.settings_bdremotemode_bd2, R.string.wd_bd2);

		SettingControl control = SettingControl.getInstance();
		RendererInfo renderer = getRendererInfo();
		if (renderer != null) {
			// Any value other than 1 leaves BD1 checked.
			int bdmode = control.getOtherSettings(renderer, 1);
			if (bdmode == 1) {
				mBd2.setChecked(true);
			} else {
				mBd1.setChecked(true);
			}
		} else {
			mBd1.setChecked(true);
		}
	}

	@Override
	public int getTitle() {
		return TITLEBAR_TITLE;
	}

	@Override
	public int getRightBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getCloseBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public CharSequence getTitleVariable() {
		return null;
	}

	@Override
	public void onTitlebarRight() {
		//not used;
	}
}
