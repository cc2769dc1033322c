/*
 * Builds a device description from an XML stream by walking pull-parser events and routing each
 * tag through a stack of AbstractElement objects. Text of top-level tags lands in mElementMap.
 * DeviceCapabilities and DeviceZoneCapabilities blocks become element trees, where the top of the
 * stack either takes each tag or supplies a sub-element that is pushed. makeInformation builds
 * fresh objects. mergeInformation sets merge mode so the same walk updates the existing objects,
 * matching zones by their No value in order, and then trims the zone list. The getters parse map
 * values or delegate to the capability objects, using zone 0 for zone-level features.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import android.util.Xml;

import com.zendanor.remoteapp.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class DeviceInformation {

	/**
	 * Elements currently open; the top one receives each start tag, text and end tag. When the
	 * stack is empty, tags are top-level and their text goes to mElementMap.
	 */
	private Stack<AbstractElement> mStack = new Stack<AbstractElement>();

	/**
	 * One entry per DeviceZoneCapabilities block in document order; index 0 backs the zone-level
	 * shortcut and surround getters.
	 */
	private List<DeviceZoneCapability> mZoneList = new ArrayList<DeviceZoneCapability>();

	private DeviceCapability mDeviceCapability ;

	/**
	 * Text of top-level tags keyed by tag, stored as raw strings and parsed only when read.
	 */
	private HashMap<ElementTag, String> mElementMap = new HashMap<ElementTag, String>();


	public boolean makeInformation(InputStream inputStream , String encoding) {
		// Text is forwarded only between a start tag and the next end tag, so text that follows an
		// end tag (between siblings or before a parent closes) never reaches the open element.
		boolean isText = true ;
		try
		{
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inputStream,encoding);

			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					// XML document processing start
					LogUtil.d("Start document");
					break;
				case XmlPullParser.START_TAG:
					//XML tag start
					isText = true;
					// Hyphens are stripped before any lookup. Numbered tags are split by
					// ElementTagUtil into a base tag and a number and take the numbered path;
					// other names are mapped to the enum.
					if(ElementTagUtil.isVariableTag(xmlPullParser.getName().replace("-", ""))){
						ElementTagUtil.ConvertedTag tag = ElementTagUtil.convert(xmlPullParser.getName().replace("-", ""));
						startElement(tag.tag , tag.number);
					}
					else{
						startElement(ConvertedTag(xmlPullParser.getName().replace("-", "")));
					}
					break;
				case XmlPullParser.TEXT:
					// Text processing within tag
					if(isText){setTextValue(xmlPullParser.getText());};
					break ;
				case XmlPullParser.END_TAG:
					//XML tag end
					isText = false ;
					// End tags are converted exactly like start tags so the open element sees a
					// matching tag and number.
					if(ElementTagUtil.isVariableTag(xmlPullParser.getName().replace("-", ""))){
						ElementTagUtil.ConvertedTag tag = ElementTagUtil.convert(xmlPullParser.getName().replace("-", ""));
						endElement(tag.tag , tag.number);
					}
					else{
						endElement(ConvertedTag(xmlPullParser.getName().replace("-", "")));
					}
					break ;
				default:
					//Other Event
					LogUtil.d("? eventType " + eventType);
					break;
				}
				eventType = xmlPullParser.next();
			}
			LogUtil.d("End document " + mStack.size());
		}
		catch(Exception e)
		{
			// Any parse or element error aborts with false. Objects built so far are kept, and the
			// stack is emptied.
			e.printStackTrace();
			mStack.clear();
			return false;
		}

		return true;
	}

	private int mProcessZoneNo = 0;
	/*
	 * Merges XML information into the existing objects instead of rebuilding them.
	 */
	public boolean mergeInformation(InputStream inputStream , String encoding) {
		// Merge mode must be on before parsing, because createCapabilities checks it to reuse
		// mDeviceCapability and to look zones up by mProcessZoneNo instead of appending new ones.
		mIsMergeMode = true;
		mProcessZoneNo = 0;

		boolean result = makeInformation(inputStream, encoding);
		// Surplus zones are removed from the end so earlier indices never shift; e.g. 3 stored
		// zones and DeviceZones 2 removes only index 2. A missing or non-numeric count reads as 0
		// and empties the list.
		if(mZoneList.size() > getZoneCountRaw()) {
			for(int i = mZoneList.size()-1  ; i > getZoneCountRaw()-1 ; i-- ){
				mZoneList.remove(i);
			}
		}

		// Reset after parsing so a later makeInformation builds fresh objects again.
		mProcessZoneNo = 0;
		mIsMergeMode = false;

		return result;
	}

	public String getModelName() {
		String modelName = mElementMap.get(ElementTag.ModelName);
		LogUtil.d("model=" + modelName);
		return modelName;
	}

	public int getInducing() {
		String deliveryCode = mElementMap.get(ElementTag.DeliveryCode);
		LogUtil.d("仕向け =" + deliveryCode);
		// Throws NumberFormatException when DeliveryCode is absent or not an integer; unlike
		// getZoneCount, this is not caught.
		return Integer.parseInt(deliveryCode);
	}

	public DeviceCapability getDeviceCapability() {
		return mDeviceCapability;
	}

	public int getZoneCount() {
		// A missing or non-numeric DeviceZones value is logged and counted as 0. The comparison
		// with the parsed list only logs a warning; the declared count is returned either way.
		String zoneSize = mElementMap.get(ElementTag.DeviceZones);
		int zoneCount = 0 ;
		try{
			zoneCount = Integer.parseInt(zoneSize);
		}catch (NumberFormatException e) {
			LogUtil.e("DeviceZones NumberFormat error =" + zoneSize);
		}

		if( zoneCount != mZoneList.size() ) {
			LogUtil.w("zoneCount is not mismatch. (DeviceZones=" + zoneCount
					+ ", DeviceZoneCapabilities=" + mZoneList.size());
		}

		return zoneCount;
	}

	/**
	 * Same parse as getZoneCount but without the list comparison, so mergeInformation can trim
	 * without a warning about the not-yet-trimmed list.
	 */
	public int getZoneCountRaw() {
		String zoneSize = mElementMap.get(ElementTag.DeviceZones);
		int zoneCount = 0 ;
		try{
			zoneCount = Integer.parseInt(zoneSize);
		}catch (NumberFormatException e) {
			LogUtil.e("DeviceZones NumberFormat error =" + zoneSize);
		}
		return zoneCount;
	}

	public boolean getReloadDeviceInfo() {
		boolean result = false;
		String deviceInfo = mElementMap.get(ElementTag.ReloadDeviceInfo);
		// Only the exact text "1" gives true; a missing value or any other text gives false.
		if(deviceInfo != null) {
			if(deviceInfo.equals("1")) {
				result = true;
			}
		}
		return result;
	}

	public DeviceZoneCapability getDeviceZoneCapability(int index) {
		// This only warns; an index at or past mZoneList.size() still throws
		// IndexOutOfBoundsException from the list.
		if(index >= getZoneCount()) {
			LogUtil.w(" index is over than ZoneSize.   (index =" + index
					+ " , ZoneSize = " + getZoneCount());
		}
		return mZoneList.get(index);
	}

	public boolean isSupportShortcutControl() {
		// Zone-level answers come from the first parsed zone, so this throws when no zone was
		// parsed.
		return getDeviceZoneCapability(0).isSupportShortcutControl();
	}

	public String getSurroundName() {
		return getDeviceZoneCapability(0).getSurroundModeName();
	}

	public boolean hasAllZoneSleepTimer() {
		return getDeviceCapability().hasAllZoneSleepTimer();
	}

	public boolean isAvailableClockAdjust() {
		return getDeviceCapability().isAvailableClockAdjust();
	}

	public boolean hasSleepTimer() {
		return getDeviceCapability().hasSleepTimer();
	}

	public List<DeviceCapability.SourceInfo> getAlarmSourceList() {		return getDeviceCapability().getAlarmSourceList();
	}

	public int getAlarmType() {
		return getDeviceCapability().getAlarmType();
	}

	public int getProductCategory() {
		String str = mElementMap.get(ElementTag.ProductCategory);
		// As with getInducing, a missing or non-integer value throws NumberFormatException;
		// getBrandCode behaves the same way.
		int productCategory = Integer.parseInt(str);
		return productCategory;
	}

	public int getBrandCode() {
		String str = mElementMap.get(ElementTag.BrandCode);
		int brandCode = Integer.valueOf(str);
		return brandCode;
	}

	private ElementTag ConvertedTag(String name){
		ElementTag tag = ElementTag.UndefinedTagName ;
		try {
			// The hyphen-free name must equal an enum constant exactly; anything else becomes
			// UndefinedTagName, whose element absorbs the whole subtree.
			tag = Enum.valueOf( ElementTag.class , name );
		} catch (IllegalArgumentException e) {
			LogUtil.w(name + " is not defined  for enum ElementTag.  this tag is skiped all .");
		}
		return tag;
	}

	private boolean mIsMergeMode = false;

	private AbstractElement createCapabilities( ElementTag tag){
		DeviceZoneCapability capability = null;
		switch (tag) {
		case DeviceCapabilities:

			// A fresh parse replaces the device capability. A merge keeps the object and flags it
			// so its sub-elements are reused; the flag is cleared when its end tag pops it.
			if(!mIsMergeMode) {
				mDeviceCapability = new DeviceCapability() ;
			}
			else
			{
				mDeviceCapability.setMergeMode(true);
			}
			LogUtil.d("  << " + mDeviceCapability.name() );
			mStack.push(mDeviceCapability);
			return mDeviceCapability;
		case DeviceZoneCapabilities:

			// Zones are matched by order: the nth block in a merge looks for the stored zone whose
			// No is n-1, so the second block updates the zone with No 1. The counter advances for
			// each block whether or not a match is found.
			if(mIsMergeMode) {
				for(DeviceZoneCapability zoneCapability : mZoneList) {
					if(zoneCapability.getZoneNo() == mProcessZoneNo) {
						capability = zoneCapability;
						break;
					}
				}

				if(capability != null) {
					capability.setMergeMode(true);
				} else {
					LogUtil.d("not found.  ( zone No = " + mProcessZoneNo + " )");
					// When no stored zone has that number, a new capability is created and pushed
					// so that the block is still parsed.
					capability = new DeviceZoneCapability() ;
				}

				mProcessZoneNo++;
			} else {
				capability = new DeviceZoneCapability() ;
				mZoneList.add(capability);
			}
			LogUtil.d("  << " + capability.name() );
			mStack.push(capability);
			break;
		default:
			break;
		}
		return capability;
	}

	private AbstractElement getCurrentElement() {
		return mStack.peek();
	}

		private boolean isEmpty() {
		return mStack.empty();
	}

	/**
	 * Numbered tags are handled only inside an open element and are ignored when the stack is
	 * empty. If the top element does not take the tag, it may supply a sub-element that becomes
	 * the new top; a null result is only logged.
	 */
	private void startElement( ElementTag tag , int number) {
		if(!isEmpty()){
			if(!getCurrentElement().startElement(tag , number)){
				AbstractElement current = getCurrentElement().createSubElement(tag , number);
				if(current != null)
				{
					mStack.push(current);
				}
				else{
					LogUtil.w(getCurrentElement().name() + " can`t make element for " + tag);
				}
			}
		}
	}

	private String currentValue;
	private ElementTag currentTag ;

	private void startElement( ElementTag tag) {

		// Root blocks create their capability object, Device_Info is a wrapper with no element,
		// and unknown tags push a skipping element even at top level.
		switch (tag) {
		case DeviceCapabilities:
		case DeviceZoneCapabilities:
			createCapabilities(tag);
			return;

		case Device_Info:
			return;

		case UndefinedTagName:
			mStack.push(new UndefinedTagElement());
			return;

		default:
			break;
		}

		// Remembered so that a top-level end tag knows which key to store the text under.
		this.currentTag = tag;
		this.currentValue = "";

		if(!isEmpty()){
			if(!getCurrentElement().startElement(tag)){
				AbstractElement current = getCurrentElement().createSubElement(tag);
				if(current != null)
				{
					mStack.push(current);
				}
				else{
					LogUtil.w(getCurrentElement().name() + " can`t make element for " + tag);
				}
			}
		}
	}

	private void endElement( ElementTag tag , int no) {
		if(!isEmpty()){
			if(getCurrentElement().endElement(tag , no)){
				// The top element decides whether this end tag closes it. A popped element leaves
				// merge mode, so later use of it acts as a fresh build unless it is flagged again.
				AbstractElement element = mStack.pop() ;
				if(element.isMergeMode()) {
					element.setMergeMode(false);
				}
			}
		}

	}

	private void endElement( ElementTag tag ) {

		// The outer Device_Info wrapper has no element, so its end tag is only logged.
		if( tag == ElementTag.Device_Info){
			LogUtil.d("The End !");
			return;
		}

		// With an empty stack this is a top-level text tag, stored under the last started tag.
		// currentValue is reset at each start tag, so a top-level tag without text stores "".
		if( mStack.size() == 0){
			//最上位のテキストタグ
			mElementMap.put(currentTag, currentValue);
			return;
		}

		if(getCurrentElement().endElement(tag)){
			AbstractElement element = mStack.pop() ;
			if(element.isMergeMode()){
				element.setMergeMode(false);
			}
		}

	}

	private void setTextValue(String value) {
		// Inside an element, the text goes to the top element; at top level it is held for the end
		// tag and overwrites any earlier text.
		if(!isEmpty()){
			getCurrentElement().setText(value);
		}
		else
		{
			currentValue = value;
		}
	}

	public void displayInformation() {
		LogUtil.d("<<   displayInformation   >>");

		for (Map.Entry<ElementTag, String> entry : mElementMap.entrySet()) {
			String valueString = mElementMap.get(entry.getKey());
			if(valueString != null) {
				// Values that contain a line break are logged as empty.
				if(valueString.contains("\n")) {
					valueString = "";
				}
			}

			LogUtil.d("  "+ entry.getKey() + " = "
					+ valueString);
		}

		if( mDeviceCapability != null ){
			mDeviceCapability.displayMap("<DeviceCapability>");
		}

		// The loop is bounded by both the declared count and the list size, so a count mismatch
		// never indexes past the list.
		for( int idx = 0 ; idx < getZoneCount() && idx < mZoneList.size() ; idx++ ){
			getDeviceZoneCapability(idx).displayMap("<DeviceZoneCapability> (" + idx + ")");
		}
	}

	/*
	 * Skip it when there is no tag class
	 */
	public static class UndefinedTagElement extends AbstractElement{

		UndefinedTagElement(){
			super(ElementTag.UndefinedTagName);
		}

		/**
		 * Because it claims every nested start tag, no sub-element is ever created beneath it, and
		 * the whole subtree is absorbed here.
		 */
		@Override
		public boolean doStartElement(ElementTag tag) {
			LogUtil.w(tag.name() + " is skiped ..");
			return true;
		}

	}

}
