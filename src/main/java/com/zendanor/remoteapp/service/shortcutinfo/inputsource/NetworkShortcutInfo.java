package com.zendanor.remoteapp.service.shortcutinfo.inputsource;

import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInputSource;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;

/**
 * The generic NETWORK input, for a source that relates to NetUsb but names no particular service.
 * It changes to the NET/USB control view.
 */
public class NetworkShortcutInfo extends InputSourceShortcutInfo {

	public NetworkShortcutInfo(DeviceInformation deviceInformation, DeviceShortcutControl.Shortcut shortcut, DeviceInputSource.Source source, int opeFuncSetId, int type, boolean isMainZone) {
		super(deviceInformation, shortcut, source, opeFuncSetId, type, isMainZone);

		setActionType(ACTION_INPUT_SOURCE_CHANGE_VIEW);
		setControlType(CONTROL_NET_USB);
	}

	/**
	 * Built from a source-list item, whose icon id the parent parses.
	 */
	public NetworkShortcutInfo(DeviceInformation deviceInformation, int deviceCategory, DeviceInputSource.Source source, int position, int type, boolean isMainZone) {
		super(deviceInformation, deviceCategory, source, position, type, isMainZone);

		setActionType(ACTION_INPUT_SOURCE_CHANGE_VIEW);
		setControlType(CONTROL_NET_USB);
	}
}
