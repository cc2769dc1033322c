/*
 * Callbacks DirectionButton makes when a tap ends in its own zone.
 */
package com.zendanor.remoteapp.views;

public interface DirectionButtonListener {
	public void onTapUp();
	public void onTapDown();
	public void onTapLeft();
	public void onTapRight();
	public void onTapEnter();
}
