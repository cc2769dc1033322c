/*
 * Holds one zone's capabilities as parsed from a DeviceZoneCapabilities block. Scalar values are
 * kept by the element itself, alongside child elements for shortcuts, input sources, surround
 * modes, setup, operation, network/USB and iPod player, plus a list of volume parameters. During
 * parsing, doStartElement tells the caller which tags need a child element and renames ambiguous
 * Functions and Control tags by context. createSubElement then supplies that child, reusing the
 * existing one in merge mode. Getters expose the values or delegate to the children, returning
 * defaults when a value is absent.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import com.zendanor.remoteapp.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceZoneCapability extends AbstractElement {

	/**
	 * One entry per Param block; entries are appended on every parse and are never replaced.
	 */
	private List<VolumeParam> mVolumeParamList = new ArrayList<VolumeParam>();

	/**
	 * Children start as empty instances so the getters work before any parse; a fresh parse
	 * replaces them, while a merge keeps and updates them.
	 */
	private DeviceShortcutControl mShortcutControl = new DeviceShortcutControl();

	private DeviceInputSource mInputSource = new DeviceInputSource();

	private DeviceSurroundMode mSurroundMode = new DeviceSurroundMode();

	private DeviceZoneSetupInfo mSetup = new DeviceZoneSetupInfo(); //Device-Zone-Capabilities / Setup

	private DeviceZoneOperationInfo mOperation = new DeviceZoneOperationInfo();

	private DeviceZoneNetUsbInfo mNetUsb = new DeviceZoneNetUsbInfo();

	private iPodPlayer mIPodPlayer = new iPodPlayer();

	DeviceZoneCapability(){
		super(ElementTag.DeviceZoneCapabilities);
	}

	public List<VolumeParam> getVolumeParamList() {
		return mVolumeParamList;
	}

	public DeviceShortcutControl getShortcutControl()
	{
		return mShortcutControl;
	}

	public DeviceInputSource getInputSource() {
		return mInputSource;
	}

	public DeviceSurroundMode getSurroundMode() {
		return mSurroundMode;
	}

	public DeviceZoneSetupInfo getSetupInfo() {
		return mSetup;
	}

	public DeviceZoneOperationInfo getOperation() {
		return mOperation;
	}

	public DeviceZoneNetUsbInfo getNetUsb() {
		return mNetUsb;
	}

	public boolean isSupportShortcutControl()
	{
		return mShortcutControl.isEnableShortcutControl();
	}

	public boolean isAvailableSurroundMode() {
		return mSurroundMode.isAvailableSurroundMode();
	}

	public String getSurroundModeName() {
		return mSurroundMode.getDispName();
	}

	public Map<String, List<DeviceSurroundMode.ModeInfo>> getSurroundModeGroupMap() {
		return mSurroundMode.getSurroundModeGroupMap();
	}

	public boolean isAvailableVolume() {
		// True only when the Control value under Volume was exactly 1; a missing value defaults to
		// 0 and gives false.
		return ( getIntValue(ElementTag.Volume_Control , 0) == 1 );
	}

	public boolean isAvailableMute() {
		return ( getIntValue(ElementTag.Mute_Control , 0) == 1 );
	}

	public boolean hasBdRemoteCode() {
		return getOperation().hasBdOperation();
	}

	public String getBassName() {
		String bass = mSetup.getBassBoostName();
		// This only logs; a null name is still returned to the caller.
		if( bass == null ){
			LogUtil.w(" getBassBoostName is null (Unknown)! ");
		}
		return bass;
	}

	public int getBassMin() {
		return mSetup.getBassMin();
	}

	public int getBassMax() {
		return mSetup.getBassMax();
	}

	public boolean hasRestorerMode() {
		return mSetup.isEnableRestorer();
	}

	public String getRestorerModeTitleName() {
		return mSetup.getRestorerModeDispName();
	}

	public float getVolumeStep() {
		// Defaults to a step of 1.0 when StepValue is absent.
		return getFloatValue(ElementTag.StepValue , 1.0f);
	}

	public boolean isAvailablePower() {
		return ( getIntValue(ElementTag.Power_Control , 0) == 1 );
	}

	public boolean isAvailableChangeToneControl() {
		return mSetup.isEnableToneControl();
	}

	public boolean isAvailableSetMaxVolume() {
		return ( getIntValue(ElementTag.SetMaxVolume , 0) == 1 );
	}

	public int getZoneNo() {
		// Defaults to 0; DeviceInformation matches zones by this value during a merge.
		return ( getIntValue(ElementTag.No , 0) );
	}

	public String getMaxVolumeDefault() {
		return getValue(ElementTag.DefaultMaxVolumeValue);
	}

	public int getMaxValue() {
		// Defaults to 255 when MaxValue is absent.
		return ( getIntValue(ElementTag.MaxValue , 255) );
	}

	public List<DeviceShortcutControl.Shortcut> getShortcutList() {
		return mShortcutControl.getShortcutEntryList();
	}

	public List<DeviceShortcutControl.DefaultShortcut> getShortcutListDefault() {
		return mShortcutControl.getShortcutDefaultList();
	}

	public boolean isAvailableFilterControl() {
		return mSetup.isAvailableFilterControl();
	}

	public List<AudioFilter.Filter> getFilterList() {
		return mSetup.getFilterList();
	}

	public int getFilterControlGetStatus() {
		return mSetup.getFilterControlGetStatus();
	}

	public boolean isAvailableNoiseShaper() {
		return mSetup.isAvailableNoiseShaper();
	}

	public int getNoiseShaperGetStatus() {
		return mSetup.getNoiseShaperGetStatus();
	}

	public boolean isAvailableDCFilter() {
		return mSetup.isAvailableDCFilter();
	}

	public int getDCFilterGetStatus() {
		return mSetup.getDCFilterGetStatus();
	}

	public boolean isAvailableSpeakerABControl() {
		return mSetup.isAvailableSpeakerABControl();
	}

	public List<SpeakerAB.Sp> getSpList() {
		return mSetup.getSpList();
	}

	public int getSpeakerABGetStatus() {
		return mSetup.getSpeakerABGetStatus();
	}

	public boolean isAvailableGetDeletedSource() {
		return mInputSource.isAvailableGetDeletedSource();
	}

	public boolean isAvailableGetDeletedNetworkSource() {
		return mNetUsb.isAvailableGetDeletedNetworkSource();
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		// Returning false asks the caller to call createSubElement and push the child; true keeps
		// the tag inside this element.
		boolean  result = true;
		switch( tag )
		{
		case Param:
		case ShortcutControl:
		case Setup:
		case Operation:
		case InputSource:
		case SurroundMode:
		case NetUsb:
		case iPodPlayer:
			result = false;
			break;

		case Functions:
			// Functions is renamed only when the previous tag is Volume.
			if(getPreviousTag() == ElementTag.Volume){
				changeCurrentTag(ElementTag.Volume_Functions);
			}
			break;

		case Control:
			// A bare Control tag is renamed by the tag before it, so the Volume, Mute and Power
			// controls are stored under separate keys read by isAvailableVolume, isAvailableMute
			// and isAvailablePower; after any other tag it stays Control.
			ElementTag prevTag = getPreviousTag();
			if(prevTag == ElementTag.Volume) {
				changeCurrentTag(ElementTag.Volume_Control);
			}
			else if(prevTag == ElementTag.Mute) {
				changeCurrentTag(ElementTag.Mute_Control);
			}
			else if(prevTag == ElementTag.Power) {
				changeCurrentTag(ElementTag.Power_Control);
			}
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public AbstractElement createSubElement(ElementTag tag) {
		// Supplies the child for each tag that doStartElement rejects; for any other tag it
		// returns null, which the caller logs without pushing anything.
		switch( tag )
		{
		case Param:
			// A new param is created every time, in merge mode too.
			VolumeParam param = new VolumeParam();
			mVolumeParamList.add(param);
			return param;

		case ShortcutControl:
			// A fresh parse replaces the child. In merge mode the existing child is returned,
			// already flagged by setMergeMode, so its values are updated in place.
			if(!isMergeMode()) {
				mShortcutControl = new DeviceShortcutControl();
			}
			return mShortcutControl;

		case InputSource:
			if(!isMergeMode()) {
				mInputSource = new DeviceInputSource();
			}
			return mInputSource;

		case SurroundMode:
			if(!isMergeMode()) {
				mSurroundMode = new DeviceSurroundMode();
			}
			return mSurroundMode;

		case Setup:
			if(!isMergeMode()) {
				mSetup = new DeviceZoneSetupInfo();
			}
			return mSetup;

		case Operation:
			if(!isMergeMode()) {
				mOperation = new DeviceZoneOperationInfo();
			}
			return mOperation;

		case NetUsb:
			if(!isMergeMode()) {
				mNetUsb = new DeviceZoneNetUsbInfo();
			}
			return mNetUsb;

		case iPodPlayer:
			if(!isMergeMode()) {
				mIPodPlayer = new iPodPlayer();
			}
			return mIPodPlayer;

		default:
			return null;
		}
	}

	/**
	 * Children are flagged before this element, so reused children merge as well;
	 * DeviceInformation clears the flag on each element when its end tag pops it. VolumeParam
	 * entries are not flagged.
	 */
	public void setMergeMode(boolean isMerge) {
		if(mShortcutControl != null) {
			mShortcutControl.setMergeMode(isMerge);
		}

		if(mInputSource != null) {
			mInputSource.setMergeMode(isMerge);
		}

		if(mSurroundMode != null) {
			mSurroundMode.setMergeMode(isMerge);
		}

		if(mSetup != null) {
			mSetup.setMergeMode(isMerge);
		}

		if(mOperation != null) {
			mOperation.setMergeMode(isMerge);
		}

		if(mNetUsb != null) {
			mNetUsb.setMergeMode(isMerge);
		}

		if(mIPodPlayer != null) {
			mIPodPlayer.setMergeMode(isMerge);
		}

		super.setMergeMode(isMerge);
	}

	@Override
	public void displayMap(String tag) {
		// Logs this element's own map and then each child under a suffixed label, e.g.
		// "<DeviceZoneCapability> (0)#Setup".
		super.displayMap(tag);

		if(mShortcutControl != null){
			mShortcutControl.displayMap(tag + "#ShortcutControl");
		}
		else
		{
			LogUtil.w(tag + "#ShortcutControl is NULL !");
		}

		if(mInputSource != null){
			mInputSource.displayMap(tag + "#InputSource");
		}

		if(mSurroundMode != null){
			mSurroundMode.displayMap(tag + "#SurroundMode");
		}

		if(mSetup != null){
			mSetup.displayMap(tag + "#Setup");
		}

		if(mOperation != null){
			mOperation.displayMap(tag + "#Operation");
		}

		if(mNetUsb != null){
			mNetUsb.displayMap(tag + "#NetUsb");
		}

		int i = 0;
		// Params are labelled by their list position.
		for( VolumeParam obj : mVolumeParamList){
			obj.displayMap( tag + "#VolumeParam (" + i + ")");
			i++;
		}
	}

	/**
	 * Accepts every nested tag, so a Param block never creates sub-elements.
	 */
	public static class VolumeParam extends AbstractElement {
		VolumeParam(){
			super(ElementTag.Param);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}
	}

	/**
	 * Like VolumeParam, it accepts every nested tag, so no sub-elements are created below it.
	 */
	static class iPodPlayer extends AbstractElement{
		iPodPlayer(){
			super(ElementTag.iPodPlayer);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}
	}

}
