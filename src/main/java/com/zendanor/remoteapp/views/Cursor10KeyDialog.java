/*
 * Dialog with a direction pad and a number pad that turns each press and release into a BdControl
 * command. Pad touches go to a handler taken from the shared ClickEventRepeater for this dialog,
 * and number-button touches go to the repeater's touch listener. The dialog registers as the
 * repeater's event listener and maps the onTap and onClick callbacks it gets to bdCommand calls.
 * setBdControl must be called before any press, because every callback uses mBdControl without a
 * null check.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.BdControl;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.widget.CommonDialog;

import java.util.HashMap;
import java.util.Map;

public class Cursor10KeyDialog extends CommonDialog
											implements DirectionButtonRepeaterListener,
														View.OnClickListener,
														ClickEventRepeater.Listener {
	private BdControl mBdControl = null;
	private Button mPopupDone;
	private DirectionButton mBtCursor;
	/**
	 * Layout ids of the eleven number buttons; onCreate keys each button by its id in mTenKeyMap,
	 * and onClickDown maps the same ids to key commands.
	 */
	private int[] m10key_id = new int[]{
	    		R.id.number_1,
	    		R.id.number_2,
	    		R.id.number_3,
	    		R.id.number_4,
	    		R.id.number_5,
	    		R.id.number_6,
	    		R.id.number_7,
	    		R.id.number_8,
	    		R.id.number_9,
	    		R.id.number_10,
				R.id.number_0,
		};
	private HashMap<Integer, Button> mTenKeyMap = new HashMap<Integer, Button>();

	public Cursor10KeyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d03_cursor10key);

		mBtCursor = (DirectionButton) findViewById(R.id.cursor);
		// The pad gets the repeater's handler instead of a direction listener, and
		// setRepeaterHandler clears any such listener, so pad presses reach this dialog only
		// through the repeater.
		mBtCursor.setRepeaterHandler(
				ClickEventRepeater.getInstance().getHandler(this));

		mPopupDone = (Button) findViewById(R.id.popup_done);
		mPopupDone.setOnClickListener(this);

		for (int i = 0; i < m10key_id.length; i++){
			mTenKeyMap.put(m10key_id[i], (Button) findViewById(m10key_id[i]));
		}

		// The repeater is one shared instance, so this call makes the dialog its current listener
		// for pad and number callbacks.
		ClickEventRepeater.getInstance().setEventListener(this);
	    for (Map.Entry<Integer,Button> elem: mTenKeyMap.entrySet())
	    {
	    	mTenKeyMap.get(elem.getKey()).
				setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
	    }
	}

	public void setBdControl(BdControl bdControl) {
		mBdControl = bdControl;
	}

	@Override
	public void onTapUp(boolean isActionDown) {
		mBdControl.bdCommand(BdControl.BdCommand.CURSOR_UP, isActionDown);
	}

	@Override
	public void onTapDown(boolean isActionDown) {
		mBdControl.bdCommand(BdControl.BdCommand.CURSOR_DOWN, isActionDown);
	}

	@Override
	public void onTapLeft(boolean isActionDown) {
		mBdControl.bdCommand(BdControl.BdCommand.CURSOR_LEFT, isActionDown);
	}

	@Override
	public void onTapRight(boolean isActionDown) {
		mBdControl.bdCommand(BdControl.BdCommand.CURSOR_RIGHT, isActionDown);
	}

	@Override
	public void onTapEnter(boolean isActionDown) {
		mBdControl.bdCommand(BdControl.BdCommand.ENTER, isActionDown);
	}

	/**
	 * Pad and number releases both send KEY_RELEASE with false, whatever key was pressed.
	 */
	@Override
	public void onTapRelease() {
		mBdControl.bdCommand(BdControl.BdCommand.KEY_RELEASE, false);
	}

	/**
	 * Flings are ignored in this dialog.
	 */
	@Override
	public void onFlingToLeft() {
	}

	@Override
	public void onFlingToRight() {
	}

	@Override
	public void onClick(View v) {
		// Only the done button uses this click listener; the isShowing check keeps a repeated
		// click from playing the sound or dismissing twice.
		if(isShowing()){
			SoundEffect.start(1);
	        dismiss();
		}
	}

	@Override
	public void onClickDown(View v, boolean isActionDown) {
		int ID = v.getId();
		// The click sound plays on every call, whether isActionDown is true or false.
		SoundEffect.start(1);

		// Each number id sends its own key command, number_10 sends KEY_10, and any other id is
		// only logged.
		if(ID == R.id.number_1){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_1, isActionDown);
		}
		else if(ID == R.id.number_2){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_2, isActionDown);
		}
		else if(ID == R.id.number_3){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_3, isActionDown);
		}
		else if(ID == R.id.number_4){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_4, isActionDown);
		}
		else if(ID == R.id.number_5){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_5, isActionDown);
		}
		else if(ID == R.id.number_6){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_6, isActionDown);
		}
		else if(ID == R.id.number_7){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_7, isActionDown);
		}
		else if(ID == R.id.number_8){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_8, isActionDown);
		}
		else if(ID == R.id.number_9){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_9, isActionDown);
		}
		else if(ID == R.id.number_10){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_10, isActionDown);
		}
		else if(ID == R.id.number_0){
			mBdControl.bdCommand(BdControl.BdCommand.KEY_0, isActionDown);
		}
		else{
			LogUtil.w("  onClick=" + v.getId());
		}
	}

	@Override
	public void onClickRelease(View v) {
		LogUtil.w(" onClickRelease ");
		mBdControl.bdCommand(BdControl.BdCommand.KEY_RELEASE, false);
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManager){
		LogUtil.d("refresh");
		super.refresh(dlnaManager);
		// Registers again on each refresh, since another screen may have set its own listener on
		// the shared repeater after onCreate.
		ClickEventRepeater.getInstance().setEventListener(this);

	}
}
