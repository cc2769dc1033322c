/*
 * Parses a dialog enhancer setup block: its own values are read by key, while each Mode child
 * becomes a separate ModeInfo appended to a list in document order.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceZoneSetupDialogEnhancer extends AbstractElement {

	public static class ModeInfo extends AbstractElement {

		ModeInfo() {
			super(ElementTag.Mode);
		}

		/**
		 * モード名取得
		 * @return モード名
		 */
		public String getName(){
			return getValue(ElementTag.Name);
		}

		/**
		 * 有効値取得
		 * @return 有効値
		 */
		public String getValue() {
			return getValue(ElementTag.Value);
		}

		/**
		 * 有効値取得
		 * @return 有効値
		 */
		public int getValueInt() {
			// Passes -1 as the fallback, so -1 stands for a missing value unless the data itself
			// holds -1.
			return getIntValue(ElementTag.Value, -1);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}
	}

	private List<ModeInfo> mModeList= new ArrayList<ModeInfo>();


	DeviceZoneSetupDialogEnhancer() {
		super(ElementTag.DialogEnhancer);
	}

	/**
	 * モード名（Dialog Enhancer）を取得
	 * @return モード名
	 */
	public String getRestorerModeFuncName(){
		return getValue(ElementTag.FuncName);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		switch(tag) {
			case Mode:
				// Mode is the only tag that returns false and the only one createSubElement
				// supplies an object for.
				return false;
			default:
				break;
		}
		return true;
	}

	@Override
	public AbstractElement createSubElement(ElementTag tag) {
		ModeInfo element = null;
		switch(tag) {
			case Mode:
				// Every Mode tag yields a new entry, with no reuse even in merge mode.
				element = new ModeInfo();
				// リストに追加
				mModeList.add(element);
				break;
			default:
				break;
		}
		return element;
	}

	/**
	 * メニュー表示名取得
	 * @return メニュー表示名
	 */
	public String getDispName() {
		return getValue(ElementTag.DispName);
	}

	/**
	 * コントロール可能かどうかを取得
	 * @return コントロール可能：true / コントロール不可能：false
	 */
	public boolean isControl() {
		// Only the exact value 1 counts; a missing value falls back to 0 and reads false.
		return getIntValue(ElementTag.Control, 0) == 1;
	}

	/**
	 * モードリストを取得
	 * @return モードリスト
	 */
	public List<ModeInfo> getDialogEnhancerModeList() {
		// Returns the live list, so a caller's changes affect this element.
		return mModeList;
	}
}
