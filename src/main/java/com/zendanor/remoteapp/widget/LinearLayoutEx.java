/*
 * A LinearLayout that takes part in the LayoutBaseInterface callback tree by delegating to a
 * LayoutBase bound to itself. After inflation it has the helper collect its matching children.
 * Every listener and rearrange event is then passed to that helper, which fans it out to the
 * children. Bind and unbind are not forwarded, and refresh is the hook the helper calls on this
 * layout during updateStatus.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;

public class LinearLayoutEx extends LinearLayout implements LayoutBaseInterface {

	/**
	 * Created in both constructors with this layout as the host.
	 */
	private final LayoutBase mBase;

	public LinearLayoutEx(Context context) {
		super(context);
		mBase = new LayoutBase(this);
	}

	public LinearLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBase = new LayoutBase(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// By now the XML children exist, so the helper can scan them and start listening for
		// changes.
		onFinishInflateEx();
	}

	/**
	 * Not forwarded to children.
	 */
	@Override
	public void onBindService() {
	}

	@Override
	public void onUnbindService() {
	}

	@Override
	public void onFinishInflateEx() {
		mBase.onFinishInflateEx();
	}

	@Override
	public void updateStatus(DlnaManagerCommon dlnaManager) {
		// Calls refresh on this layout first, then updateStatus on each tracked child.
		mBase.updateStatus(dlnaManager);
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManager) {
	}

	@Override
	public void onDigitalOutChanged(boolean enabled) {
		mBase.onDigitalOutChanged(enabled);
	}

	@Override
	public void onInputFunctionSelected(int zoneId, String function) {
		mBase.onInputFunctionSelected(zoneId, function);
	}

	@Override
	public void onMdaxChanged(int mdax) {
		mBase.onMdaxChanged(mdax);
	}

	@Override
	public void onMuteChanged(int zoneId, boolean value) {
		mBase.onMuteChanged(zoneId, value);
	}

	@Override
	public void onPowerChanged(int zoneId, int power) {
		mBase.onPowerChanged(zoneId, power);
	}

	@Override
	public void onRestorerModeChanged(int restorer) {
		mBase.onRestorerModeChanged(restorer);
	}

	@Override
	public void onSleepTimerChanged(int time) {
		mBase.onSleepTimerChanged(time);
	}

	@Override
	public void onSurroundChanged(String mode) {
		mBase.onSurroundChanged(mode);
	}

	@Override
	public void onVolumeChanged(int zoneId, float volume) {
		mBase.onVolumeChanged(zoneId, volume);
	}

	@Override
	public void onZoneNameChanged(int zoneId, String name) {
		mBase.onZoneNameChanged(zoneId, name);
	}

	@Override
	public void onRendererConnectionChanged(boolean connected) {
		mBase.onRendererConnectionChanged(connected);
	}

	@Override
	public void onZoneStatusObtained(int zoneId, ZoneStatus status) {
		mBase.onZoneStatusObtained(zoneId, status);
	}

	@Override
	public void onConnectionTimeout(int zoneId) {
		mBase.onConnectionTimeout(zoneId);
	}

	@Override
	public void onPaused() {
		mBase.onPaused();
	}

	@Override
	public void onVolumeDispChanged(int zoneId, int disp) {
		mBase.onVolumeDispChanged(zoneId, disp);
	}

	@Override
	public void onCommandFinished(int zoneId) {
		mBase.onCommandFinished(zoneId);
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
