package com.zendanor.remoteapp.service.status;

/**
 * Power state of each zone, as the device answers a power command.
 */
public class PowerStatus {

	/** Index 0 is zone 1. */
	private int[] mPowers;

	/**
	 * @param powers
	 *            power of zone 1, 2, ... (0 off, 1 on)
	 */
	public PowerStatus(int[] powers) {
		mPowers = powers;
	}

	/**
	 * @param zoneId
	 *            zone, 1-based
	 */
	public int getPower(int zoneId) {
		return mPowers[zoneId - 1];
	}
}
