package com.zendanor.remoteapp.service.deviceinfo;

/**
 * Base of the net/USB service elements held by DeviceZoneNetUsbInfo.
 */
public abstract class AbstractNetUsb extends AbstractElement {

	protected AbstractNetUsb(ElementTag tag) {
		super(tag);
	}

	/**
	 * FuncName sent by the device, e.g. "Internet Radio".
	 */
	public abstract String getFunctionName();

	/**
	 * Name of the element tag, e.g. "InternetRadio"; a source's RelatedFunc refers to it.
	 */
	public abstract String getElementTagName();

	public abstract ElementTag getElementTag();
}
