package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Input sources of a zone. Each Source child is kept in document order; the map by FuncName is
 * rebuilt when InputSource closes.
 */
public class DeviceInputSource extends AbstractElement {

	private List<Source> mSourceList = new ArrayList<Source>();
	private Map<String, Source> mSourceMap = new LinkedHashMap<String, Source>();

	DeviceInputSource() {
		super(ElementTag.InputSource);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		switch (tag) {
		case Source:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Every Source tag appends a new entry.
	 */
	@Override
	protected AbstractElement createSubElement(ElementTag tag) {
		Source element = null;
		switch (tag) {
		case Source:
			element = new Source();
			mSourceList.add(element);
			break;
		default:
			break;
		}
		return element;
	}

	@Override
	protected void doEndElement(ElementTag tag) {
		if (tag == ElementTag.InputSource) {
			mSourceMap.clear();
			for (Source source : mSourceList) {
				mSourceMap.put(source.getFuncName(), source);
			}
		}
	}

	public List<Source> getSourceList() {
		return mSourceList;
	}

	/**
	 * Keyed by FuncName; a later source with the same name replaces the earlier one.
	 */
	public Map<String, Source> getSourceMap() {
		return mSourceMap;
	}

	public boolean isAvailableGetDeletedSource() {
		return (getIntValue(ElementTag.GetDeleteSource, 0) == 1);
	}

	/**
	 * One input source. RelatedFunc names the operation or net/USB element that controls it.
	 */
	public static class Source extends AbstractElement {

		Source() {
			super(ElementTag.Source);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}

		public String getFuncName() {
			return getValue(ElementTag.FuncName);
		}

		public String getDefaultName() {
			return getValue(ElementTag.DefaultName);
		}

		/**
		 * Icon id as text; callers parse it as a decimal number.
		 */
		public String getIconId() {
			return getValue(ElementTag.IconId);
		}

		/**
		 * -1 when the source belongs to no group.
		 */
		public int getGroupNo() {
			return getIntValue(ElementTag.GroupNo, -1);
		}

		public String getSourcePath() {
			return getValue(ElementTag.SourcePath);
		}

		/**
		 * "" when absent, never null.
		 */
		public String getRelatedFunc() {
			return getValue(ElementTag.RelatedFunc);
		}
	}
}
