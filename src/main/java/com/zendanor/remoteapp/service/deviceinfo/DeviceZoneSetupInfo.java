/*
 * Holds one zone's setup options: restorer modes collected as a list, tone and range values read
 * by key, and dialog enhancer, audio filter and speaker A/B settings held in child elements whose
 * getters are exposed here. During parsing, doStartElement renames a Control tag according to the
 * tag before it, so the restorer and tone control flags are stored under separate keys, and
 * createSubElement supplies the child objects. Most getters just forward to a child element, so
 * they return whatever has been parsed into that child.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceZoneSetupInfo extends AbstractElement {

	/**
	 * One restorer mode entry, with icon id, name and number read by key.
	 */
	public static class ModeInfo extends AbstractElement {

		ModeInfo() {
			super(ElementTag.Mode);
		}

		public String getIconId() {
			return getValue(ElementTag.IconId);
		}

		/**
		 * Restorer制御モード名取得
		 * @return モード名
		 */
		public String getRestorerModeName(){
			return getValue(ElementTag.Name);
		}

		/**
		 * Restorer制御指定No取得
		 * @return 指定No
		 */
		public String getRestorerNo() {
			return getValue(ElementTag.No);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}
	}

	private List<ModeInfo> mRestorerModeList = new ArrayList<ModeInfo>();
	/**
	 * Replaced by a fresh instance at each DialogEnhancer tag outside merge mode, so a reference
	 * obtained earlier then no longer reflects this element.
	 */
	private DeviceZoneSetupDialogEnhancer mDeviceZoneSetupDialogEnhancer = new DeviceZoneSetupDialogEnhancer();
	private AudioFilter mAudioFilter = new AudioFilter();
	private SpeakerAB mSpeakerAB = new SpeakerAB();


	DeviceZoneSetupInfo() {
		super(ElementTag.Setup);
	}

	/**
	 * 機能有効状態取得
	 * @return 有効状態
	 */
	public boolean isEnableRestorer() {
		// Reads the key renamed in doStartElement from a Control tag that followed Restorer; only
		// 1 counts as enabled and a missing value gives false.
		return getIntValue(ElementTag.Restorer_Control, 0) == 1;
	}

	/**
	 * Restorer メニュー表示名取得
	 * @return モード名
	 */
	public String getRestorerModeDispName() {
		return getValue(ElementTag.DispName);
	}

	/**
	 * モード名（Restorer）を取得
	 * @return モード名
	 */
	public String getRestorerModeFuncName(){
		return getValue(ElementTag.FuncName);
	}

	/**
	 * Restorer 制御モード情報取得
	 * @return 制御モード
	 */
	public List<ModeInfo> getRestorerModeList() {
		return mRestorerModeList;
	}

	/**
	 * Restorer 制御モード名群取得
	 * @return 制御モード名群
	 */
	public String[] getRestorerModeNameList() {
		// Names come out in the document order of the Mode tags.
		List<String> strList = new ArrayList<String>();
		for(ModeInfo modeInfo : mRestorerModeList) {
			strList.add(modeInfo.getRestorerModeName());
		}
		String[] names = strList.toArray(new String[0]);

		return names;
	}

	/**
	 * Restorer 変更モードNoリスト取得
	 * @return Noリスト
	 */
	public LinkedHashMap<Integer, String> getRestorerModeNo() {
		LinkedHashMap<Integer, String> list = new LinkedHashMap<Integer, String>();

		for(ModeInfo modeInfo : mRestorerModeList) {
			// Keys are icon ids parsed as integers, so an icon id that is not a decimal integer
			// throws NumberFormatException. Two modes with the same icon id leave only the later
			// number, at the first one's position. Example: icon ids 3 and 5 with numbers 1 and 2
			// give {3=1, 5=2}.
			list.put(Integer.parseInt(modeInfo.getIconId()), modeInfo.getRestorerNo());
		}
		return list;
	}

	/**
	 * Restorer Noをkeyとした変更モード名群取得
	 * @return 制御モード名群
	 */
	public Map<String, String> getRestorerModeMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for(ModeInfo modeInfo : mRestorerModeList) {
			// Keyed by restorer number with the mode name as value; a duplicate number keeps only
			// the later name, in the first one's position.
			map.put(modeInfo.getRestorerNo(), modeInfo.getRestorerModeName());
		}
		return map;
	}

	/**
	 * Dialog Enhancer行を表示するかどうかを取得
	 * @return Dialog Enhancer行を表示する：true / Dialog Enhancer行を表示しない：false
	 */
	public boolean isDialogEnhancerControl() {
		return mDeviceZoneSetupDialogEnhancer.isControl();
	}

	/**
	 * モードリストを取得
	 * @return モードリスト
	 */
	public List<DeviceZoneSetupDialogEnhancer.ModeInfo> getDialogEnhancerModeList() {
		return  mDeviceZoneSetupDialogEnhancer.getDialogEnhancerModeList();
	}

	/**
	 * メニュー表示名（Dialog Enhancer）取得
	 * @return モード名
	 */
	public String getDialogEnhancerDispName() {
		return mDeviceZoneSetupDialogEnhancer.getDispName();
	}

	/**
	 * フィルター行を表示するかどうかを取得
	 * @return フィルター行を表示する：true / フィルター行を表示しない：false
	 */
	public boolean isAudioFilterControl() {
		return mAudioFilter.isControl();
	}

	/**
	 * 表示名（フィルター）を取得
	 * @return フィルター文字列
	 */
	public String getAudioFilterDispName() {
		return mAudioFilter.getDispName();
	}

	/**
	 * 表示名（トリガー設定）を取得
	 * @return トリガー設定文字列
	 */
	public String getAudioFilterListDispName() {
		return mAudioFilter.getFilterControl().getDispName();
	}

	/**
	 * 表示名（Noise Shaper）を取得
	 * @return Noise Shaper文字列
	 */
	public String getNoiseShaperDispName() {
		return mAudioFilter.getNoiseShaper().getDispName();
	}

	/**
	 * 表示名（DC Filter）を取得
	 * @return DC Filter文字列
	 */
	public String getDCFilterDispName() {
		return mAudioFilter.getDCFilter().getDispName();
	}

	/**
	 * 機能利用可能状態取得(トリガー設定）
	 * @return トリガー設定の利用可能状態
	 */
	public boolean isAvailableFilterControl() {
		return mAudioFilter.getFilterControl().isControl();
	}

	/**
	 * Filterリストを取得
	 * @return Filterリスト
	 */
	public List<AudioFilter.Filter> getFilterList() {
		return  mAudioFilter.getFilterControl().getFilterList();
	}

	/**
	 * ステータス取得(トリガー設定）
	 * @return トリガー設定のステータス
	 */
	public int getFilterControlGetStatus() {
		return mAudioFilter.getFilterControl().getFunctions().GetStatus();
	}

	/**
	 * 機能利用可能状態取得(Noise Shaper)
	 * @return Noise Shaperの状態
	 */
	public boolean isAvailableNoiseShaper() {
		return mAudioFilter.getNoiseShaper().isControl();
	}

	/**
	 * ステータス取得(Noise Shaper)
	 * @return Noise Shaperの状態
	 */
	public int getNoiseShaperGetStatus() {
		return mAudioFilter.getNoiseShaper().getFunctions().GetStatus();
	}

	/**
	 * 機能利用可能状態取得(DC Filter)
	 * @return DC Filterの状態
	 */
	public boolean isAvailableDCFilter() {
		return mAudioFilter.getDCFilter().isControl();
	}

	/**
	 * ステータス取得(DC Filter)
	 * @return DC Filterの状態
	 */
	public int getDCFilterGetStatus() {
		return mAudioFilter.getDCFilter().getFunctions().GetStatus();
	}

	/**
	 * 表示名（Speaker A/B）を取得
	 * @return Speaker A/B文字列
	 */
	public String getSpeakerABDispName() {
		return mSpeakerAB.getDispName();
	}

	/**
	 * 表示名（SPリスト）を取得
	 * @return SPリスト文字
	 */
	public String getSpListDispName() {
		return mSpeakerAB.getSpList().getDispName();
	}

	/**
	 * Speaker A/B制御利用可能状態取得
	 * @return speakerAB制御がオーディオ設定に表示されている:true / 表示されていない:false
	 */
	public boolean isAvailableSpeakerABControl() {
		return mSpeakerAB.getSpeakerABControl();
	}

	/**
	 * SPリストを取得
	 * @return SPリスト
	 */
	public List<SpeakerAB.Sp> getSpList() {
		return  mSpeakerAB.getSpList().getSpList();
	}

	/**
	 * ステータス取得(SPリスト)
	 * @return SPリストの状態
	 */
	public int getSpeakerABGetStatus() {
		return mSpeakerAB.getSpList().getFunctions().GetStatus();
	}

	/**
	 * Bass制御用表示名取得
	 */
	public String getBassBoostName() {
		return getValue(ElementTag.BassBoostName);
	}

	/**
	 * BassValue 最小値
	 */
	public int getBassMin() {
		// When absent, the bass range falls back to 0 through 11, and the treble and balance
		// getters below use the same defaults.
		return getIntValue(ElementTag.BassMin, 0);
	}

	/**
	 * BassValue 最大値
	 */
	public int getBassMax() {
		return getIntValue(ElementTag.BassMax, 11);
	}

	/**
	 * Trebleレベル 最小値
	 */
	public int getTrebleMin() {
		return getIntValue(ElementTag.TrebleMin, 0);
	}

	/**
	 * Trebleレベル 最大値
	 */
	public int getTrebleMax() {
		return getIntValue(ElementTag.TrebleMax, 11);
	}

	/**
	 * Balance最小値
	 */
	public int getBalanceMin() {
		return getIntValue(ElementTag.BalanceMin, 0);
	}

	/**
	 * Balance最大値
	 */
	public int getBalanceMax() {
		return getIntValue(ElementTag.BalanceMax, 11);
	}

	/**
	 * SourceDirectモード名 取得
	 * @return モード名
	 */
	public String getSourceDirectName() {
		return getValue(ElementTag.SourceDirectName);
	}

	/**
	 * 機能有効状態取得
	 * @return 有効状態
	 */
	public boolean isEnableToneControl() {
		// Reads the key renamed from a Control tag that followed ToneControl; only 1 means
		// enabled.
		return getIntValue(ElementTag.ToneControl_Control, 0) == 1;
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		// Mode, DialogEnhancer, AudioFilter and SpeakerAB return false, matching the tags
		// createSubElement supplies objects for; every other tag returns true.
		switch(tag) {
			case Mode:
			case DialogEnhancer:
			case AudioFilter:
			case SpeakerAB:
				return false;
			case Control:
				// A Control tag becomes a different key depending on the tag getPreviousTag
				// reports: Restorer_Control after Restorer, ToneControl_Control after ToneControl.
				// Otherwise it stays Control, a key that neither isEnableRestorer nor
				// isEnableToneControl reads.
				if(getPreviousTag() == ElementTag.Restorer) {
					changeCurrentTag(ElementTag.Restorer_Control);
				}
				else if(getPreviousTag() == ElementTag.ToneControl) {
					changeCurrentTag(ElementTag.ToneControl_Control);
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public AbstractElement createSubElement(ElementTag tag) {
		AbstractElement element = null;
		switch(tag) {
			case Mode:
				// Each Mode tag appends a new entry even in merge mode, so merged setup data adds
				// modes instead of matching existing ones.
				element = new ModeInfo();
				// リストに追加
				mRestorerModeList.add((ModeInfo) element);
				break;
			case DialogEnhancer:
				// Outside merge mode a fresh dialog enhancer replaces the old one and its earlier
				// modes are dropped; in merge mode the existing object is filled further.
				if (!isMergeMode()) {
					mDeviceZoneSetupDialogEnhancer = new DeviceZoneSetupDialogEnhancer();
				}
				element = mDeviceZoneSetupDialogEnhancer;
				break;
			case AudioFilter:
				// The audio filter and speaker A/B objects are reused in either mode and are never
				// replaced here.
				element = mAudioFilter;
				break;
			case SpeakerAB:
				element = mSpeakerAB;
				break;
			default:
				break;
		}
		return element;
	}
}
