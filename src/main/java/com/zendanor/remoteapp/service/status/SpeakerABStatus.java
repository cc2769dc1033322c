package com.zendanor.remoteapp.service.status;

/**
 * Speaker output state. mSp holds a single channel code: 1 for A, 2 for B, 3 for A+B, and 0 for
 * none.
 */
public class SpeakerABStatus {

	/** Result:Completed.  */
	public static final int SPEAKERAB_RESULT_OK = 0;

	/** Result:Error */
	public static final int SPEAKERAB_RESULT_NG = 1;

	/** Result:ERROR */
	public static final int SPEAKERAB_RESULT_ERROR = -1;

	/** SP */
	public static final int CONTROL_SP = 0x00;

	/** MSG */
	public static final int CONTROL_MSG = 0x01;

	/** reserve */
	public static final int CONTROL_RESERVED = 0x02;

	/* For Information "SP" */
	/** Disable */
	public static final int DISABLE = 0;

	/** SpeakerA(OFF) */
	public static final int SPEAKER_A_OFF = 0;

	/** SpeakerB(OFF) */
	public static final int SPEAKER_B_OFF = 0;

	/** SpeakerAplusB(OFF) */
	public static final int SPEAKER_A_PLUS_B_OFF = 0;

	/** SpeakerA(ON) */
	public static final int SPEAKER_A_ON = 1;

	/** SpeakerB(ON) */
	public static final int SPEAKER_B_ON = 1;

	/** SpeakerAplusB(ON) */
	public static final int SPEAKER_A_PLUS_B_ON = 1;

	/**
	 * Channel codes held in mSp. They differ from the 1/0 ON/OFF flags above: SPEAKER_A_ON equals
	 * SPEAKERA, but SPEAKER_B_ON does not equal SPEAKERB.
	 */
	public static final int SPEAKERA = 1;

	public static final int SPEAKERB = 2;

	public static final int SPEAKERAPLUSB = 3;

	private int mMsg;
	private int mSp;

	/**
	 * Constructor
	 */
	public SpeakerABStatus(int mSp, int mMsg) {
		// The parameters shadow the fields, so "this." is required. No range check is made.
		this.mSp =  mSp;
		this.mMsg =  mMsg;
	}

	/**
	 * Get Channel Speaker
	 *
	 * @return (speakerA,speakerB,speakerAplusB) 0:no speaker
	 */
	public int getSp() {
		return mSp;
	}

	/**
	 * Get Speaker A
	 *
	 * @return (ON/OFF)
	 */
	public boolean getSpeakerA() {
		// At most one of the three speaker getters can return true, because mSp holds a single
		// code.
		if(getSp() == SPEAKERA) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get Speaker B
	 *
	 * @return (ON/OFF)
	 */
	public boolean getSpeakerB() {
		if(getSp() == SPEAKERB) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get Speaker AB
	 *
	 * @return (ON/OFF)
	 */
	public boolean getSpeakerAplusB() {
		if(getSp() == SPEAKERAPLUSB) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set Channel Speaker
	 *
	 * @param value applied only if SPEAKERA
	 */
	public void setSpeakerA(int value) {
		// Any value other than SPEAKERA is ignored, so this cannot clear the channel. Passing 0
		// leaves mSp unchanged.
		if (value == SPEAKERA) {
			mSp = value;
		}
	}

	/**
	 * Set Channel Speaker
	 *
	 * @param value applied only if SPEAKERB
	 */
	public void setSpeakerB(int value) {
		if (value == SPEAKERB) {
			mSp = value;
		}
	}

	/**
	 * Set Channel Speaker
	 *
	 * @param value applied only if SPEAKERAPLUSB
	 */
	public void setSpeakerAplusB(int value) {
		if (value == SPEAKERAPLUSB) {
			mSp = value;
		}
	}

	/**
	 * get message
	 *
	 * @return 音声メッセージ
	 */
	public int getMsg() {
		return mMsg;
	}

	/**
	 * setMsg
	 *
	 * @param value 変更する音声メッセージ
	 */
	public void setMsg(int value) {
		mMsg = value;
	}


}
