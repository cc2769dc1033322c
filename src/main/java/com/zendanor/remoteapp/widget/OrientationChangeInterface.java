package com.zendanor.remoteapp.widget;

import com.zendanor.remoteapp.settings.SaveStates;

/**
 * Implemented by views, dialogs and activities that rebuild their layout when the screen
 * orientation changes. The three calls come in order: pre, change, post, with one SaveStates.
 */
public interface OrientationChangeInterface {

	/**
	 * Saves what the replacing layout must take over.
	 */
	public void onPreViewRearrange(SaveStates saveStates);

	/**
	 * Switches to the layout of the new orientation.
	 */
	public void doChangeOrientataion();

	/**
	 * Restores what onPreViewRearrange saved.
	 */
	public void onPostViewRearrange(SaveStates saveStates);
}
