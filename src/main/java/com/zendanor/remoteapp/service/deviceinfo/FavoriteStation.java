package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite stations (DeviceCapabilities/Operation/FavoriteStation). Each Favorite child becomes a
 * FavoriteStationInfo, kept in document order.
 */
public class FavoriteStation extends AbstractElement {

	private List<FavoriteStationInfo> mStationList = new ArrayList<FavoriteStationInfo>();

	FavoriteStation() {
		super(ElementTag.FavoriteStation);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		switch (tag) {
		case Favorite:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Every Favorite tag appends a new entry, in merge mode too.
	 */
	@Override
	protected AbstractElement createSubElement(ElementTag tag) {
		FavoriteStationInfo element = null;
		switch (tag) {
		case Favorite:
			element = new FavoriteStationInfo();
			mStationList.add(element);
			break;
		default:
			break;
		}
		return element;
	}

	public boolean getControl() {
		return (getIntValue(ElementTag.Control, 0) == 1);
	}

	/**
	 * MaxFavorits (the device's spelling), or MaxFavorites when that is absent.
	 */
	public int getMaxFavoriteCount() {
		if (getValue(ElementTag.MaxFavorits).length() != 0) {
			return getIntValue(ElementTag.MaxFavorits, 0);
		}
		return getIntValue(ElementTag.MaxFavorites, 0);
	}

	/**
	 * Station whose FuncName equals funcName (e.g. "Favorite Station1"), or null.
	 */
	public FavoriteStationInfo getFavoriteStationInfo(String funcName) {
		for (FavoriteStationInfo info : mStationList) {
			if (info.getFuncName().equals(funcName)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * One favorite station: No (the number sent to the device), FuncName and DispName.
	 */
	public static class FavoriteStationInfo extends AbstractElement {

		FavoriteStationInfo() {
			super(ElementTag.Favorite);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}

		public int getNo() {
			return getIntValue(ElementTag.No, 0);
		}

		public String getFuncName() {
			return getValue(ElementTag.FuncName);
		}

		public String getDispName() {
			return getValue(ElementTag.DispName);
		}
	}
}
