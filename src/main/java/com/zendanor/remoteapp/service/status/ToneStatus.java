package com.zendanor.remoteapp.service.status;

/**
 * Tone control state. The arguments follow the ToneListener notice keys: 0 super dynamic bass,
 * 1 bass, 2 treble, 3 balance, 4 source direct.
 */
public class ToneStatus {

	private boolean mSuperDynamicBass;

	private int mBass;

	private int mTreble;

	private int mBalance;

	private boolean mSourceDirect;

	public ToneStatus(boolean superDynamicBass, int bass, int treble, int balance,
			boolean sourceDirect) {
		mSuperDynamicBass = superDynamicBass;
		mBass = bass;
		mTreble = treble;
		mBalance = balance;
		mSourceDirect = sourceDirect;
	}

	public boolean getSuperDynamicBass() {
		return mSuperDynamicBass;
	}

	public int getBass() {
		return mBass;
	}

	public int getTreble() {
		return mTreble;
	}

	public int getBalance() {
		return mBalance;
	}

	public boolean getSourceDirect() {
		return mSourceDirect;
	}
}
