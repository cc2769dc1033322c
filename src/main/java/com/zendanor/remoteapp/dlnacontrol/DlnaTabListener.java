package com.zendanor.remoteapp.dlnacontrol;

/**
 * Receives taps on the DlnaTab buttons.
 */
public interface DlnaTabListener {

	/**
	 * A tab button was tapped.
	 * @param tabButtonId one of DlnaTab.TAB_BUTTON_TOP, _PLAYLISTS, _SERVERS, _HOME
	 * @return true if the tap was handled
	 */
	public boolean onTapTabButton(int tabButtonId);
}
