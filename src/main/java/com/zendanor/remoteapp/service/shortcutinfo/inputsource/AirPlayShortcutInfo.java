package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

/**
 * The AirPlay input, which no device lists as a shortcut. A single shared instance is made by
 * ShortcutInfo and returned for the function name "AirPlay"; AirPlay playback is shown in the
 * NET/USB player.
 */
public class AirPlayShortcutInfo extends InputSourceShortcutInfo {

	public AirPlayShortcutInfo() {
		super(null, CATEGORY_SOURCE, AIRPLAY, AIRPLAY, ICON_ID_023_NETWORK, 0, 0, true);

		setActionType(ACTION_INPUT_SOURCE_CHANGE_VIEW);
		setControlType(CONTROL_NET_USB);
	}
}
