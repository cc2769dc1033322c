/*
 * Answers capability questions about a network/USB sub-element by reading its child values on
 * every call instead of caching them in fields. Flags compare the value with 1. PbFuncSet is read
 * as a row of characters by position, and PbModeSet is mapped to repeat and random support.
 * Because nothing is cached, each result follows whatever values the base element holds at the
 * time of the call.
 */
package com.zendanor.remoteapp.service.deviceinfo;

public class NetUsbSubElement extends AbstractElement {

	NetUsbSubElement(ElementTag tag) {
		super(tag);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		return true;
	}

	public boolean isEnableControl() {
		return getIntValue(ElementTag.Control,0) == 1;
	}
	public int getControlMethod() {
		return getIntValue(ElementTag.ControlMethod,0);
	}
	public int getMaxPresetNum() {
		// 255 is passed as the fallback here, not 0 as in the other getters.
		return getIntValue(ElementTag.MaxPresetsNum,255);
	}
	public boolean isAvailableAddToPreset() {
		return getIntValue(ElementTag.AddToPreset,0) == 1;
	}
	public boolean isAvailablePresetCall() {
		return getIntValue(ElementTag.PresetCall,0) == 1;
	}
	public boolean isAvailablePause() {
		// Position 0 of PbFuncSet is pause, 1 is next and 2 is back, which matches the PBFUNCSET_
		// indices in NetUsb. For example, "101" means pause and back but not next. Null or empty
		// gives false.
		String strPbFuncSet = getValue(ElementTag.PbFuncSet);
		if (strPbFuncSet == null || strPbFuncSet.isEmpty())
			return false;
		else {
			char status[] = strPbFuncSet.toCharArray();
			return (status.length > 0 && status[0] == '1');
		}
	}
	public boolean isAvailableNext() {
		String strPbFuncSet = getValue(ElementTag.PbFuncSet);
		if (strPbFuncSet == null || strPbFuncSet.isEmpty())
			return false;
		else {
			char status[] = strPbFuncSet.toCharArray();
			return (status.length > 1 && status[1] == '1');
		}
	}
	public boolean isAvailableBack() {
		String strPbFuncSet = getValue(ElementTag.PbFuncSet);
		if (strPbFuncSet == null || strPbFuncSet.isEmpty())
			return false;
		else {
			char status[] = strPbFuncSet.toCharArray();
			return (status.length > 2 && status[2] == '1');
		}
	}

	public boolean isAvailableRepeat() {
		// PbModeSet 1 enables both repeat and random, 2 only repeat and 3 only random; 0 or any
		// other value enables neither.
		int modeSet = getIntValue(ElementTag.PbModeSet,0);
		return ((modeSet== 1) || (modeSet == 2));
	}
	public boolean isAvailableRandom() {
		int modeSet = getIntValue(ElementTag.PbModeSet,0);
		return ((modeSet== 1) || (modeSet == 3));
	}

	public boolean isAvailableAddToFavorite() {
		return getIntValue(ElementTag.AddToFavorite,0) == 1;
	}

}
