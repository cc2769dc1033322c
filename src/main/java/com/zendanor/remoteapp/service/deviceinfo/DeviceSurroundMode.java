package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Surround modes of a zone. Each Mode child becomes a ModeInfo; the maps by name and by group are
 * rebuilt in document order when SurroundMode closes.
 */
public class DeviceSurroundMode extends AbstractElement {

	private List<ModeInfo> mModeList = new ArrayList<ModeInfo>();
	private Map<String, ModeInfo> mModeInfoMap = new LinkedHashMap<String, ModeInfo>();
	private Map<String, List<ModeInfo>> mGroupMap = new LinkedHashMap<String, List<ModeInfo>>();

	DeviceSurroundMode() {
		super(ElementTag.SurroundMode);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		switch (tag) {
		case Mode:
			return false;
		default:
			return true;
		}
	}

	@Override
	protected AbstractElement createSubElement(ElementTag tag) {
		ModeInfo element = null;
		switch (tag) {
		case Mode:
			element = new ModeInfo();
			mModeList.add(element);
			break;
		default:
			break;
		}
		return element;
	}

	@Override
	protected void doEndElement(ElementTag tag) {
		if (tag == ElementTag.SurroundMode) {
			mModeInfoMap.clear();
			mGroupMap.clear();
			for (ModeInfo info : mModeList) {
				mModeInfoMap.put(info.getName(), info);
				List<ModeInfo> group = mGroupMap.get(info.getGroupName());
				if (group == null) {
					group = new ArrayList<ModeInfo>();
					mGroupMap.put(info.getGroupName(), group);
				}
				group.add(info);
			}
		}
	}

	public boolean isAvailableSurroundMode() {
		return (getIntValue(ElementTag.Control, 0) == 1);
	}

	public String getDispName() {
		return getValue(ElementTag.DispName);
	}

	/**
	 * Keyed by mode name, which is also the surround shortcut's FuncName.
	 */
	public Map<String, ModeInfo> getSurroundModeInfoMap() {
		return mModeInfoMap;
	}

	/**
	 * Modes by GroupName, groups in order of first appearance.
	 */
	public Map<String, List<ModeInfo>> getSurroundModeGroupMap() {
		return mGroupMap;
	}

	/**
	 * One surround mode: Name (sent to the device), IconId (may be "") and GroupName.
	 */
	public static class ModeInfo extends AbstractElement {

		ModeInfo() {
			super(ElementTag.Mode);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}

		public String getName() {
			return getValue(ElementTag.Name);
		}

		public String getIconId() {
			return getValue(ElementTag.IconId);
		}

		public String getGroupName() {
			return getValue(ElementTag.GroupName);
		}
	}
}
