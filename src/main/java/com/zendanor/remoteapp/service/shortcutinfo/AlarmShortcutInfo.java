package com.zendanor.remoteapp.service.shortcutinfo;

import com.zendanor.remoteapp.service.deviceinfo.DeviceCapability;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;

import java.util.List;

/**
 * Setup shortcut that opens the alarm dialog. It keeps the device's alarm type and alarm source
 * list as they were when it was built.
 */
public class AlarmShortcutInfo extends ShortcutInfo {

	private int mAlarmType;
	private List<DeviceCapability.SourceInfo> mAlarmSourceList;

	public AlarmShortcutInfo(DeviceInformation deviceInformation, int category, String shortcutDispName, String functionName, int iconId, int modelType, int zone, boolean enable) {
		super(deviceInformation, category, shortcutDispName, functionName, iconId, modelType, zone, enable);

		DeviceCapability capability = deviceInformation.getDeviceCapability();
		mAlarmType = capability.getAlarmType();
		mAlarmSourceList = capability.getAlarmSourceList();
		setActionType(ACTION_ALARM);
	}

	public int getAlarmType() {
		return mAlarmType;
	}

	/**
	 * The sources offered for the alarm, in document order.
	 */
	public List<DeviceCapability.SourceInfo> getAlarmSourceList() {
		return mAlarmSourceList;
	}
}
