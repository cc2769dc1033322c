/*
 * Extends ViewFlipper so that a flipper can act as a LayoutBaseInterface view, passing almost
 * every callback to a LayoutBase helper built around this view. Status updates, zone events
 * (power, mute, volume, name, timeout), connection changes, pause, command completion, view
 * rearrangement and orientation changes all go to that helper. Only refresh is abstract, so each
 * subclass supplies its own redraw from the DlnaManagerCommon. Service bind and unbind are the
 * exceptions: both do nothing here. On inflation, the platform's onFinishInflate runs first and
 * then hands over to onFinishInflateEx, which starts the helper's setup.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;

public abstract class ViewFlipperEx extends ViewFlipper implements LayoutBaseInterface {

	/**
	 * Created in the field initializer, so the helper exists before either constructor body runs
	 * and before any callback can reach it. It is given this flipper as its view.
	 */
	private final LayoutBase mBase = new LayoutBase(this);

	public ViewFlipperEx(Context context) {
		super(context);
	}

	public ViewFlipperEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		// Runs after super so that the children inflated from XML are already attached when the
		// helper does its own setup.
		onFinishInflateEx();
	}

	@Override
	public void onFinishInflateEx() {

		mBase.onFinishInflateEx();
	}

	@Override
	public abstract void refresh(DlnaManagerCommon common);

	@Override
	public void updateStatus(DlnaManagerCommon common) {

		mBase.updateStatus(common);
	}

	@Override
	public void onDigitalOutChanged(boolean digit) {

		mBase.onDigitalOutChanged(digit);
	}

	@Override
	public void onInputFunctionSelected(int zone, String inputfunc) {

		mBase.onInputFunctionSelected(zone, inputfunc);
	}

	@Override
	public void onMdaxChanged(int mdax) {

		mBase.onMdaxChanged(mdax);
	}

	@Override
	public void onMuteChanged(int zone, boolean ismute) {

		mBase.onMuteChanged(zone, ismute);
	}

	@Override
	public void onPowerChanged(int zone, int powermode) {

		mBase.onPowerChanged(zone, powermode);
	}

	@Override
	public void onRestorerModeChanged(int RestorerMode) {

		mBase.onRestorerModeChanged(RestorerMode);
	}

	@Override
	public void onSleepTimerChanged(int SleepTime) {

		mBase.onSleepTimerChanged(SleepTime);
	}

	@Override
	public void onSurroundChanged(String surround) {

		mBase.onSurroundChanged(surround);
	}

	@Override
	public void onVolumeChanged(int zone, float volume) {

		mBase.onVolumeChanged(zone, volume);
	}

	@Override
	public void onZoneNameChanged(int zone, String zoneName) {

		mBase.onZoneNameChanged(zone, zoneName);
	}

	/**
	 * Binding and unbinding of the service are not forwarded to the helper, unlike the other
	 * callbacks.
	 */
	@Override
	public void onBindService() {

	}

	@Override
	public void onUnbindService() {

	}

	@Override
	public void onRendererConnectionChanged(boolean connected) {
		mBase.onRendererConnectionChanged(connected);
	}
	
	@Override
	public void onZoneStatusObtained(int zone, ZoneStatus zstatus) {
		mBase.onZoneStatusObtained(zone, zstatus);
	}
	@Override
	public void onConnectionTimeout(int zone) {
		mBase.onConnectionTimeout(zone);
	}

	@Override
	public void onPaused() {
		mBase.onPaused();
	}

	@Override
	public void onVolumeDispChanged(int zone, int volDisp) {
		mBase.onVolumeDispChanged(zone, volDisp);
	}

	@Override
	public void onCommandFinished(int status) {
		mBase.onCommandFinished(status);
	}

	@Override
	public void onPreViewRearrange(SaveStates saveStates) {
		mBase.onPreViewRearrange(saveStates);
	}

	@Override
	public void onPostViewRearrange(SaveStates saveStates) {
		mBase.onPostViewRearrange(saveStates);
	}

	@Override
	public void doChangeOrientataion() {
		mBase.doChangeOrientataion();
	}
}
