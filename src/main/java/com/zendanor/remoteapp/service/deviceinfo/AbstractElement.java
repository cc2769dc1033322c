/*
 * Base for element handlers that collect the text of child tags into a map keyed by ElementTag. A
 * caller feeds startElement, setText and endElement in document order. startElement records the
 * previous and current tag and then asks the subclass's doStartElement. setText stores text under
 * the current tag, and endElement reports whether the element's own tag has closed. Subclasses can
 * rename the current tag through changeCurrentTag and supply child elements through
 * createSubElement, and values are read back as strings, ints or floats with defaults.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import com.zendanor.remoteapp.LogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractElement {

	/**
	 * Last text seen for each tag; a repeated tag overwrites its earlier value.
	 */
	private HashMap<ElementTag, String> mElementMap = new HashMap<ElementTag, String>();
	
	protected boolean mIsMergeMode = false;
	private ElementTag currentTag;
	private ElementTag previousTag;
	private String currentValue;
	/**
	 * True once setText has run for the current tag. endElement uses it to record tags that had no
	 * text.
	 */
	private boolean hasVaildText = false;
	private ElementTag myTag;
	
	protected AbstractElement(ElementTag mytag) {
		this.myTag = mytag;
	}
	
	public boolean startElement(ElementTag tag) {
		// These fields are reset before doStartElement so the subclass can read getPreviousTag and
		// replace the current tag.
		hasVaildText = false;
		previousTag = currentTag;
		currentTag = tag;
		currentValue = null;
		return doStartElement(tag);
	}
	
	public boolean startElement(ElementTag tag,int channel){
		hasVaildText = false;
		previousTag = currentTag;
		currentTag = tag;
		currentValue = null;
		return doStartElement(tag,channel);
	}
	
	public void setText(String value) {
		hasVaildText = true;
		currentValue = value;
		if (currentTag != null) {
			mElementMap.put(currentTag, currentValue);
		}
	}
	
	public boolean endElement(ElementTag tag) {
		// A tag without text is still recorded, with a null value, which getValue later returns as
		// an empty string.
		if (!hasVaildText) {
			mElementMap.put(currentTag, currentValue);
		}

		doEndElement(tag);
		// True only when the closing tag is this element's own tag, which signals to the caller
		// that the element is complete.
		if (tag == myTag()) {
			return true;
		}

		return false;
	}
	
	public boolean endElement(ElementTag tag,int channel){
		if (!hasVaildText) {
			mElementMap.put(currentTag, currentValue);
		}

		doEndElement(tag,channel);
		if (tag == myTag()) {
			return true;
		}

		return false;
	}
	
	public void setMergeMode(boolean isMergeMode) {
		mIsMergeMode = isMergeMode;
	}

	public boolean isMergeMode() {
		return mIsMergeMode;
	}
	
	/**
	 * Subclasses that take a channel must override this; the default throws for any tag.
	 */
	protected boolean doStartElement(ElementTag tag, int channel) {
		throw new IllegalArgumentException(tag.name() + " is not a implemented. ");
	}
	
	public abstract boolean doStartElement(ElementTag tag);
	
	protected void doEndElement(ElementTag tag){}
	
	protected void doEndElement(ElementTag tag,int channel){}
	
	protected AbstractElement createSubElement(ElementTag tag) {
		return null;
	}

	protected AbstractElement createSubElement(ElementTag tag, int channel) {
		return null;
	}
	
	protected ElementTag getPreviousTag() {
		return previousTag;
	}
	
	protected ElementTag getCurrentTag() {
		return currentTag;
	}
	
	/**
	 * Clearing the value means the next setText stores its text under the new tag.
	 */
	protected void changeCurrentTag(ElementTag tag) {
		currentTag = tag;
		currentValue = null;
	}
	
	public String getValue(ElementTag tag) {
		String value = mElementMap.get(tag);
		return value == null ? "" : value;
	}
	
	/**
	 * Only the integer part is used: "12.5" splits into "12" and "5" and yields 12. A missing tag
	 * or unparsable text logs a warning and returns defaultValue. For example, "." splits into no
	 * parts, falls through to parseInt(".") and also yields defaultValue.
	 */
	public int getIntValue(ElementTag tag, int defaultValue) {
		int value = defaultValue;
		String strVal = mElementMap.get(tag);
		try {
			// 小数点記号付きの場合は小数点にて分解(小数点以下は不使用)
			String[] split = strVal.split("\\.");
			if (split.length > 0) {
				value = Integer.parseInt(split[0]);
			} else {
				value = Integer.parseInt(strVal);
			}
		} catch (NumberFormatException e) {
			LogUtil.w(tag.name() + ": NumberFormat error =" + strVal);
		} catch (NullPointerException e) {
			LogUtil.w(tag.name() + ": NullPointerException error =" + strVal);
		}
		return value;
	}
	
	public float getFloatValue(ElementTag tag, float defaultValue) {
		float value = defaultValue;
		String strVal = mElementMap.get(tag);
		try {
			value = Float.parseFloat(strVal);
		} catch (NumberFormatException e) {
			LogUtil.w(tag.name() + ": NumberFormat error =" + strVal);
		} catch (NullPointerException e) {
			LogUtil.w(tag.name() + ": NullPointerException error =" + strVal);
		}
		return value;
	}
	
	ElementTag myTag() {
		return myTag;
	}
	
	public String name(){
		return myTag.name();
	}
	
	public void displayMap(String prefix) {
		String value;
		for (Map.Entry<ElementTag, String> entry: mElementMap.entrySet()) {
			value = getValue(entry.getKey());
			// Multi-line values are logged as empty strings so each entry stays on one log line.
			if (value != null && value.contains("\n")) {
				value = "";
			}
			LogUtil.d(prefix + entry.getKey() + " = " + value);
		}
	}
}
