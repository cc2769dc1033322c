/*
 * Dialog that hosts an AlarmScreen inflated from the layout id given at construction. onCreate
 * wires the title, done and back controls into the screen and registers this dialog as its
 * alarm-result listener; dismiss removes the listener and uninitialises the screen. On the
 * alarm-set page the back key closes the dialog. On any other page it first saves a pending alarm
 * when a time source is set, then calls setLayout(-1); the save result comes back through
 * setAlarmResultObtained.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.views.AlarmScreen;
import com.zendanor.remoteapp.views.SingleZoneScreen;

public class AlarmDialog extends CommonDialog implements SingleZoneScreen.SetAlarmListener {

	private DlnaManagerCommon mDlnaManagerCommon;
	private AlarmScreen mAlarmScreen;
	private int mLayoutId;
	/**
	 * True only between this dialog calling setAlarm and the result arriving, so results triggered
	 * from elsewhere are ignored.
	 */
	private boolean mIsFromThis = false;

	public AlarmDialog(Context context, int theme, int layoutId,
			DlnaManagerCommon manager) {
		super(context, theme);
		mLayoutId = layoutId;
		mDlnaManagerCommon = manager;
	}

	private void close() {
		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// mAlarmScreen is assigned in onCreate, so dismiss must not run before the dialog has been
		// created.
		mAlarmScreen.removeSetAlarmListener(this);
		mAlarmScreen.uninit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up is consumed, so the dialog's default back handling does not run on it;
		// the key-down still goes to super.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& KeyEvent.ACTION_UP == event.getAction()) {
			if (AlarmScreen.AlarmView.ALARM_SET == AlarmScreen.ALARM_VIEW[mAlarmScreen
					.getCurrentPosition()]) {
				SoundEffect.start(1);
				close();
			} else {
				if (mAlarmScreen.getIsTimeSourceSet()) {
					mIsFromThis = true;
					mAlarmScreen.setAlarm();
				}
				mAlarmScreen.setLayout(-1);
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setAlarmResultObtained(int result) {
		if (mIsFromThis) {
			// Result 2 leaves the screen where it is and shows an error; any other value clears
			// the time-source flag and calls setLayout(-1).
			if (result == 2) {
				mAlarmScreen.showNGDialog(result);
			} else {
				// アラームをセットしたので、Time Sourceの設定フラグをリセットする。
				mAlarmScreen.setIsTimeSourceSet(false);
				mAlarmScreen
						.setLayout(-1);
			}
			mIsFromThis = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(mLayoutId);

		TextView titleTextView = (TextView) findViewById(R.id.alarm_title);
		final Button doneButton = (Button) findViewById(R.id.alarm_done);
		doneButton.setClickable(true);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SoundEffect.start(1);
				close();
			}
		});

		final ImageView backButton = (ImageView) findViewById(R.id.alarm_return);
		backButton.setClickable(true);

		// The back button is given no listener here; it is handed to the AlarmScreen below along
		// with the title and done button.
		mAlarmScreen = (AlarmScreen) findViewById(R.id.alarm_screen);
		mAlarmScreen.refreshAlarmScreen(mDlnaManagerCommon);

		mAlarmScreen.setTitleTextView(titleTextView);
		mAlarmScreen.setDoneButton(doneButton);
		mAlarmScreen.setBackButton(backButton);
		mAlarmScreen.setLayout(0);

		mAlarmScreen.addSetAlarmListener(this);
	}

}
