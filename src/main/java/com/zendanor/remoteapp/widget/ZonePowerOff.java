/*
 * Relative layout that shows the power-off screen for one zone. After inflation it looks up its
 * PowerOnOffView, and setCurrentZone stores the zone and passes it to that view. Power callbacks
 * for the current zone are only logged. A connection timeout on zone 2 closes the progress display
 * and clears the HomeStatusHolder flags.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.views.PowerOnOffView;
import com.google.analytics.tracking.android.Tracker;

public class ZonePowerOff extends CommonRelativeLayout implements View.OnClickListener {
	private DlnaManagerCommon mDlnaManagerCommaon;
	/**
	 * Starts as zone 1 until setCurrentZone is called; onPowerChanged compares incoming zones
	 * against it.
	 */
	private int mZone = 1;
	private static Tracker tracker;
	private ImageView mPowerButton;
	private PowerOnOffView mPowerOnOff = null;
	

	public ZonePowerOff(Context context) {
		super(context);
	}

	public ZonePowerOff(Context context, AttributeSet attrs) {
		super(context, attrs);
        refrectAttr(context, attrs);
	}
	
	public ZonePowerOff(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		// Stays null until inflation finishes, so setCurrentZone only reaches this view when it is
		// called afterwards.
		mPowerOnOff = (PowerOnOffView) findViewById(R.id.poweroff_power);
	}

	@Override
	public void onPaused() {
		super.onPaused();
		LogUtil.IN();
	}

	@Override
	public void onPowerChanged(int zone, int power) {
		LogUtil.IN();
		super.onPowerChanged(zone, power);

		// For example, with mZone 1, a call for zone 1 is logged and a call for zone 2 is ignored
		// here.
		if (mZone == zone) {
			LogUtil.d("Zone " + zone + " pow " + power);

		}
	}

	public void setCurrentZone(int zone) {
		mZone = zone;
		if (mPowerOnOff != null) {
			mPowerOnOff.setZone(zone);
		}
	}

	public int getCurrentZone() {
		return mZone;
	}
	@Override
	public void refresh(DlnaManagerCommon dlnaMgrCmn) {
		// Each refresh registers this layout as its own click listener.
		this.setOnClickListener(this);
	}
	@Override
	public void onConnectionTimeout(int zone)
	{
		super.onConnectionTimeout(zone);
		// Timeouts on other zones go only through the superclass handler.
		if(2 == zone)
		{
			dismissProgress(true);
			HomeStatusHolder.setFunctionExecuting(false);
			HomeStatusHolder.setViewChangeable(false);
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	// -----------------------------------------------------
	// Local Methods
	// -----------------------------------------------------
    private void refrectAttr(Context context, AttributeSet attrs) {
    }
}
