/*
 * Wraps the given preset array by reference. The size is fixed at construction, and an index
 * outside 0 to size minus one throws.
 */
package com.zendanor.remoteapp.service;

public class TunerPresetList {
	private int mSize = 0;
	private TunerPreset[] mTunerPresets;

	TunerPresetList(TunerPreset[] tunerPresets) {
		mSize = tunerPresets.length;
		mTunerPresets = tunerPresets;
	}

	public int getSize() {
		return mSize;
	}

	public TunerPreset getTunerPreset(int index) {
		return mTunerPresets[index];
	}
}
