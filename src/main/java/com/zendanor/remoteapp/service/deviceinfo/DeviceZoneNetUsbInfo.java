package com.zendanor.remoteapp.service.deviceinfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Net/USB services of a zone. Each service tag becomes a NetUsb, Favorites a NetUsbFavorites. In
 * merge mode an existing child with the same tag is reused.
 */
public class DeviceZoneNetUsbInfo extends AbstractElement {

	private Map<ElementTag, AbstractNetUsb> mNetUsbMap = new LinkedHashMap<ElementTag, AbstractNetUsb>();

	DeviceZoneNetUsbInfo() {
		super(ElementTag.NetUsb);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		switch (tag) {
		case Favorites:
		case InternetRadio:
		case MediaServer:
		case iPod:
		case Usb:
		case USB:
		case Usb2:
		case USB2:
		case Flickr:
		case Napster:
		case Pandora:
		case Lastfm:
		case Rhapsody:
		case Spotify:
		case SiriusXM:
		case QPlay:
		case SpotifyConnect:
			return false;
		default:
			return true;
		}
	}

	@Override
	protected AbstractElement createSubElement(ElementTag tag) {
		AbstractNetUsb element = isMergeMode() ? mNetUsbMap.get(tag) : null;
		if (element == null) {
			if (tag == ElementTag.Favorites) {
				element = new NetUsbFavorites();
			} else {
				element = new NetUsb(tag);
			}
			mNetUsbMap.put(tag, element);
		}
		return element;
	}

	public boolean isControl() {
		return (getIntValue(ElementTag.Control, 0) == 1);
	}

	/**
	 * Service whose FuncName matches funcName ignoring case (e.g. "Internet Radio"), or null.
	 */
	public AbstractNetUsb getNetUsb(String funcName) {
		for (AbstractNetUsb netUsb : mNetUsbMap.values()) {
			if (funcName.equalsIgnoreCase(netUsb.getFunctionName())) {
				return netUsb;
			}
		}
		return null;
	}

	/**
	 * Service whose tag name equals relatedFunc (e.g. "InternetRadio"), or null; "" and "NetUsb"
	 * name no service.
	 */
	public AbstractNetUsb getNetUsbByTag(String relatedFunc) {
		for (AbstractNetUsb netUsb : mNetUsbMap.values()) {
			if (netUsb.getElementTagName().equals(relatedFunc)) {
				return netUsb;
			}
		}
		return null;
	}

	/**
	 * True when the zone or any of its services allows changing the USB port.
	 */
	public boolean isAvailableChangeUsbPort() {
		if (getIntValue(ElementTag.ChangeUsbPort, 0) == 1) {
			return true;
		}
		for (AbstractNetUsb netUsb : mNetUsbMap.values()) {
			if (netUsb instanceof NetUsb && ((NetUsb) netUsb).isChangeUsbPort()) {
				return true;
			}
		}
		return false;
	}

	public boolean isAvailablePbFuncFwd(String funcName) {
		AbstractNetUsb netUsb = getNetUsb(funcName);
		return (netUsb instanceof NetUsb) && ((NetUsb) netUsb).isAvailablePbFuncFwd();
	}

	public boolean isAvailablePbFuncRwd(String funcName) {
		AbstractNetUsb netUsb = getNetUsb(funcName);
		return (netUsb instanceof NetUsb) && ((NetUsb) netUsb).isAvailablePbFuncRwd();
	}

	public boolean isAvailableGetDeletedNetworkSource() {
		return (getIntValue(ElementTag.GetDeleteSource, 0) == 1);
	}
}
