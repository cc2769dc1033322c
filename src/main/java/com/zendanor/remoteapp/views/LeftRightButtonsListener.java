package com.zendanor.remoteapp.views;

/**
 * Receives taps on the left and right title bar buttons. Returning true consumes the tap;
 * otherwise LeftRightButtons runs the default action of the button type.
 */
public interface LeftRightButtonsListener {
	public boolean onLeftButtonTap(LeftRightButtons.ButtonType type);
	public boolean onRightButtonTap(LeftRightButtons.ButtonType type);
}
