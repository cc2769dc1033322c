/*
 * Holds a device's capability description, built from a DeviceCapabilities element with Setup and
 * Operation sections. createSubElement returns a DeviceSetupInfo or DeviceOperationInfo for those
 * sections. Each section creates children for its own tags: sleep timer, clock adjust and alarm
 * sources under Setup, and favorites, favorite station and clock under Operation. When Operation
 * closes, the favorite and clock operations are registered by function name for getOperation. The
 * public getters read flags and limits from these children with 0, false or fixed defaults, and
 * merge mode lets a later document update the existing sections instead of replacing them.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceCapability extends AbstractElement {

	/**
	 * Created once per capability object and handed out again for every Operation section, so
	 * values from repeated sections accumulate in the same instances.
	 */
	private FavoriteStation mFavoriteStation = new FavoriteStation();
	private OperationFavorite mFavorite = new OperationFavorite();
	private OperationClock mClock = new OperationClock();
	private DeviceSetupInfo mSetup;
	private DeviceOperationInfo mOperation;
	
	/**
	 * Filled when Operation closes. LinkedHashMap keeps registration order, and a second Operation
	 * replaces entries that have the same function name.
	 */
	private Map<String, AbstractOperation> mOperations = new LinkedHashMap<String, AbstractOperation>();
	
	DeviceCapability() {
		super(ElementTag.DeviceCapabilities);
	}

	public class DeviceSetupInfo extends AbstractElement {
		
		/**
		 * One child per setup tag; a repeated tag replaces the earlier child.
		 */
		private LinkedHashMap<ElementTag, SetupSub> mSubElementList = new LinkedHashMap<ElementTag, SetupSub>();
		/**
		 * Every Source under Setup appends a new entry, so the list follows document order.
		 */
		private List<SourceInfo> mAlarmSourceList = new ArrayList<SourceInfo>(); 
		
		DeviceSetupInfo() {
			super(ElementTag.Setup);
		}

		public SetupSub getSubElement(ElementTag tag) {
			return mSubElementList.get(tag);
		}
		
		public List<SourceInfo> getAlarmSourceList() {
			return mAlarmSourceList;
		}
		
		/**
		 * Reads Alarm_Control, the key doStartElement uses for a Control tag that follows Alarm.
		 */
		public boolean isAlarmEnable() {
			return (getIntValue(ElementTag.Alarm_Control, 0) == 1);
		}
		
		public int getAlarmType() {
			return getIntValue(ElementTag.AlarmType, 0);
		}
		
		public boolean isEnableSleepTimer() {
			SetupSub sub = getSubElement(ElementTag.SleepTimer);
			if (sub == null) {
				return false;
			}
			// Only a value of 1 means enabled; a missing or non-numeric value counts as disabled.
			return (sub.getIntValue(ElementTag.Control, 0) == 1);
		}
		
		public boolean isEnableAllZoneSleepTimer(){
			SetupSub sub = getSubElement(ElementTag.SleepTimer);
			if (sub == null) {
				return false;
			}
			return (sub.getIntValue(ElementTag.AllZoneSleep, 0) == 1);
		}
		
		public boolean isAvailableClockAdjust() {
			SetupSub sub = getSubElement(ElementTag.ClockAdjust);
			if (sub == null) {
				return false;
			}
			return (sub.getIntValue(ElementTag.Control, 0) == 1);
		}
		
		public int getMaxTime() {
			SetupSub sub = getSubElement(ElementTag.SleepTimer);
			// Falls back to 90 minutes, as getStepTime falls back to 10, when there is no
			// SleepTimer child or no usable value.
			return sub != null ? sub.getIntValue(ElementTag.MaxTimeMin, 90) : 90;
		}
		
		public int getStepTime() {
			SetupSub sub = getSubElement(ElementTag.SleepTimer);
			return sub != null ? sub.getIntValue(ElementTag.StepTimeMin, 10) : 10;
		}
		
		/**
		 * tag selects which setup child to check, such as OnceAlarm. A tag with no child gives
		 * false.
		 */
		public boolean isEnableOffTimeSetting(ElementTag tag) {
			SetupSub sub = getSubElement(tag);
			if (sub != null) {
				return (sub.getIntValue(ElementTag.OffTimeSetting, 0) == 1);
			}
			return false;
		}
		
		public boolean isEnableVolSetting(ElementTag tag) {
			SetupSub sub = getSubElement(tag);
			if (sub != null) {
				return (sub.getIntValue(ElementTag.VolSetting, 0) == 1);
			}
			return false;
		}

		public class SetupSub extends AbstractElement {
			SetupSub(ElementTag mytag) {
				super(mytag);
			}
			@Override
			public boolean doStartElement(ElementTag tag) {
				return true;
			}
		}
		
		@Override
		public boolean doStartElement(ElementTag tag) {
			switch (tag) {
			case Source:
				// ignore current element
				return false;
			case Language:
				// ignore current element
				return false;
			case DeviceColor:
				// ignore current element
				return false;
			case NetLink:
				// ignore current element
				return false;
			case Alarm:
				// ignore current element
				return false;
			case Control:
				// Example: in <Alarm><Control>1</Control>, previousTag is Alarm, so the text 1 is
				// stored under Alarm_Control and isAlarmEnable returns true.
				if (getPreviousTag() == ElementTag.Alarm) {
					changeCurrentTag(ElementTag.Alarm_Control);
				}
				break;
			case OnceAlarm:
				// ignore
				return false;
			case EverydayAlarm:
				// ignore
				return false;
			case SleepTimer:
				return false;
			case ClockAdjust:
				// ignore current element
				return false;
			case BatteryMode:
				// ignore current element
				return false;
			case AlarmSourceList:
				// ignore current element
				return false;
			case WakeupTimer:
				// ignore current element
				return false;
			case PartyMode:
				// ignore current element
				return false;
			default:
				break;
			}
			
			return true;
		}
		
		@Override
		public AbstractElement createSubElement(ElementTag tag) {
			SetupSub sub;
			SourceInfo source;
			switch (tag) {
			case Language:
			case NetLink:
			case DeviceColor:
			case WakeupTimer:
			case ClockAdjust:
			case SleepTimer:
			case BatteryMode:
			case PartyMode:
			case OnceAlarm:
				// Each child is also kept in mSubElementList so the getters above can find it by
				// tag.
				sub = new SetupSub(tag);
				mSubElementList.put(tag, sub);
				return sub;
			case EverydayAlarm:
				sub = new SetupSub(tag);
				mSubElementList.put(tag, sub);
				return sub;
			case Source:
				// Each Source becomes a new alarm source entry, read back through
				// getAlarmSourceList.
				source = new SourceInfo();
				mAlarmSourceList.add(source);
				return source;
			default:
				break;
			}
			return null;
		}
		
		@Override
		public void displayMap(String prefix) {
			super.displayMap("==Setup==");
			for (Map.Entry<ElementTag, SetupSub> entry: mSubElementList.entrySet()) {
				ElementTag tag = entry.getKey();
				// Fixed labels are used here in place of the caller's prefix.
				SetupSub setup = getSubElement(tag);
				setup.displayMap("<Setup><" + tag.name() + "> :");
			}
		}
	}

	public class DeviceOperationInfo extends AbstractElement {
	
		DeviceOperationInfo() {
			super(ElementTag.Operation);
		}
		
		public int getMaxFavoritesNum(){
			return getIntValue(ElementTag.MaxFavorites, 0);
		}
		
		@Override
		public boolean doStartElement(ElementTag tag) {
			switch (tag) {
			case AllZonePower:
				return true;
			case AllZoneMute:
				return true;
			case AllZoneMute_Control:
				return true;
			case Favorites:
				// ignore current element ?
				return false;
			case FavoriteStation:
				// ignore current element ?
				return false;			
			case FavoriteCall:
				return true;
			case Clock:
				// ignore current element ?
				return false;	
			case Control:
				// Control gets a separate key depending on the tag that started just before it, so
				// each feature keeps its own control flag. A Control after any other tag stays
				// Control.
				if (getPreviousTag() == ElementTag.AllZoneMute) {
					changeCurrentTag(ElementTag.AllZoneMute_Control);
				}
				else if (getPreviousTag() == ElementTag.AllZonePower) {
					changeCurrentTag(ElementTag.AllZonePower_Control);
				}
				else if (getPreviousTag() == ElementTag.Favorites) {
					changeCurrentTag(ElementTag.Favorites_Control);
				}
				else if (getPreviousTag() == ElementTag.FavoriteCall) {
					changeCurrentTag(ElementTag.FavoriteCall_Control);
				}
				break;
			default:
				break;
			}
			
			return true;
		}
		
		@Override
		protected void doEndElement(ElementTag tag) {
			switch (tag) {
			case Operation:
				// Registers the shared favorite and clock operations when the Operation section
				// closes, keyed by the names they report.
				mOperations.put(mFavorite.getFunctionName(), mFavorite);
				mOperations.put(mClock.getFunctionName(), mClock);
				break;
			default:
				break;
			}
		}

		@Override
		public AbstractElement createSubElement(ElementTag tag) {
			// Returns the shared instances rather than new ones, so outer getters such as
			// isAvailableFavorites see the parsed values.
			AbstractElement element = null;
			switch (tag) {
			case Favorites:
				element = mFavorite;
				break;
			case FavoriteStation:
				element = mFavoriteStation;
				break;
			case Clock:
				element = mClock;
				break;
			default:
				break;
			}
			return element;
		}

		@Override
		public void setMergeMode(boolean isMergeMode) {
			// The flag is passed on to the shared children as well as this section.
			mFavoriteStation.setMergeMode(isMergeMode);
			mFavorite.setMergeMode(isMergeMode);
			mClock.setMergeMode(isMergeMode);
			super.setMergeMode(isMergeMode);
		}
		
		@Override
		public void displayMap(String prefix) {
			super.displayMap("==Operation==");			
			mFavoriteStation.displayMap("<Operation><FavoriteStation> ");
		}
	}
	
	
	public AbstractOperation getOperation(String functionName) {
		return mOperations.get(functionName);
	}
	
	/**
	 * This and the following mSetup and mOperation getters require the matching section to have
	 * been parsed; until then the field is null.
	 */
	public boolean hasSleepTimer() {
		return mSetup.isEnableSleepTimer();
	}
	
	public boolean hasAllZoneSleepTimer(){
		return mSetup.isEnableAllZoneSleepTimer();
	}
	
	public List<SourceInfo> getAlarmSourceList() {
		return mSetup.getAlarmSourceList();
	}
	
	public int getAlarmType() {
		return mSetup.getAlarmType();
	}
	
	public boolean isAvailableClockAdjust() {
		return mSetup.isAvailableClockAdjust();
	}
	public boolean isEnableOffTimeSetting(ElementTag tag){
		return mSetup.isEnableOffTimeSetting(tag);
	}
	
	public boolean isEnableVolumeSetting(ElementTag tag){
		return mSetup.isEnableVolSetting(tag);
	}
	
	public boolean isAvailableAllZonePower() {
		// Reads the key that DeviceOperationInfo stores for a Control that follows AllZonePower.
		return (mOperation.getIntValue(ElementTag.AllZonePower_Control, 0) == 1);
	}
	
	public boolean isAvailableAllZoneMute() {
		return (mOperation.getIntValue(ElementTag.AllZoneMute_Control, 0) == 1);
	}
	
	public boolean isAvailableFavorites(){
		return mFavorite.isControl();
	}
	
	public boolean isAvailableFavoriteCall(){
		return mFavorite.getFavoriteCall();
	}
	
	public boolean isAvailableAddToSystemFavorites(){
		return mFavorite.getAddToSystemFavorite();
	}
	
	public boolean isAvailableDeleteSystemFavorite(){
		return mFavorite.getDeleteSystemFavorite();
	}
	
	public int getMaxFavoritesNum(){
		return mFavorite.getMaxFavorites();
	}
	
	public boolean isAvailableFavoriteStation(){
		return mFavoriteStation.getControl();
	}
	
	public int getMaxFavoritesStationNum(){
		return mFavoriteStation.getMaxFavoriteCount();
	}
	
	public FavoriteStation getFavoriteStation(){
		return mFavoriteStation;
	}
	
	public int getMaxTime(){
		return mSetup.getMaxTime();
	}
	
	public int getStepTime(){
		return mSetup.getStepTime();
	}
	
	public DeviceSetupInfo getDeviceSetupInfo(){
		return mSetup;
	}
	
	public DeviceOperationInfo getDeviceOperationInfo(){
		return mOperation;
	}
	
	@Override
	public boolean doStartElement(ElementTag tag) {
		switch (tag) {
		case Setup:
			// ignore current element ?
			return false;
		case Operation:
			// ignore current element ?
			return false;
		default:
			break;
		}
		
		return true;
	}

	@Override
	public AbstractElement createSubElement(ElementTag tag) {
		AbstractElement element = null;
		switch (tag) {
		case Setup:
			// In merge mode the existing section is reused so new values are added to it, and null
			// is returned if none exists yet. Otherwise each Setup element replaces the previous
			// section.
			if (!isMergeMode()) {
				mSetup = new DeviceSetupInfo();
			}
			element = mSetup;
			break;
		case Operation:
			if (!isMergeMode()) {
				mOperation = new DeviceOperationInfo();
			}
			element = mOperation;
			break;
		default:
			break;
		}
		return element;
	}

	@Override
	public void setMergeMode(boolean isMergeMode) {
		// Only sections that already exist receive the flag; a section created later starts with
		// merge mode off.
		if (mSetup != null) {
			mSetup.setMergeMode(isMergeMode);
		}
		if (mOperation != null) {
			mOperation.setMergeMode(isMergeMode);
		}
		super.setMergeMode(isMergeMode);
	}
	
	@Override
	public void displayMap(String prefix) {
		super.displayMap(prefix);
		
		if (mSetup != null) {
			mSetup.displayMap(prefix + "#Setup");			
		}
		
		if (mOperation != null) {
			mOperation.displayMap(prefix + "#Operation");
		}
	}
	
	/**
	 * One alarm source entry under Setup. getSelect returns 0 when Select is missing or not
	 * numeric.
	 */
	public class SourceInfo extends AbstractElement {
		public SourceInfo() {
			super(ElementTag.Source);
		}
		
		public String getDispName() {
			return getValue(ElementTag.DispName);
		}
		
		public int getSelect(){
			return getIntValue(ElementTag.Select,0);
		}
		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}
	}
}
