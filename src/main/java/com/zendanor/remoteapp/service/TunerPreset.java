/*
 * Holds one preset as an index, a skip flag and three strings. A null string argument leaves its
 * field null, so the matching getter returns null.
 */
package com.zendanor.remoteapp.service;

public class TunerPreset {
	private int mIndex = 0;
	private boolean mSkip = false;
	private String mTable;
	private String mParam;
	private String mName;

	TunerPreset(int index, boolean skip, String table, String param, String name) {
		mIndex = index;
		mSkip = skip;
		if (table != null) {
			mTable = table;
		}
		if (param != null) {
			mParam = param;
		}
		if (name != null) {
			mName = name;
		}
	}

	public int getIndex() {
		return mIndex;
	}

	public boolean getSkip() {
		return mSkip;
	}

	public String getTable() {
		return mTable;
	}

	public String getParam() {
		return mParam;
	}

	public String getName() {
		return mName;
	}
}
