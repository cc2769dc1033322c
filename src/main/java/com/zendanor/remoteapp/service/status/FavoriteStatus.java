package com.zendanor.remoteapp.service.status;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's favorites: number to name, in the order the device lists them.
 */
public class FavoriteStatus {

	private Map<Integer, String> mFavoriteList = new LinkedHashMap<Integer, String>();

	/**
	 * @param numbers
	 *            favorite numbers (1-based)
	 * @param names
	 *            favorite names, parallel to numbers
	 */
	public FavoriteStatus(int[] numbers, String[] names) {
		for (int i = 0; i < numbers.length; i++) {
			mFavoriteList.put(numbers[i], names[i]);
		}
	}

	/** Favorite number to name, in list order. */
	public Map<Integer, String> getFavoriteList() {
		return mFavoriteList;
	}
}
