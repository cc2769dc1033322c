package com.zendanor.remoteapp.views;

/**
 * Cursor-pad callbacks from ClickEventRepeater. The flag is false for a short tap and true for
 * the repeated downs of a long press; onTapRelease follows each press.
 */
public interface DirectionButtonRepeaterListener {
	public void onTapUp(boolean isActionDown);
	public void onTapDown(boolean isActionDown);
	public void onTapLeft(boolean isActionDown);
	public void onTapRight(boolean isActionDown);
	public void onTapEnter(boolean isActionDown);
	public void onTapRelease();
}
