/*
 * Callback contract for speaker A/B events: onNotify reports a speaker code, onMsgNotify a message
 * code and onNotifyStatusObtained a whole status object, and the constants are the codes passed in
 * those calls.
 */
package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.service.status.SpeakerABStatus;

public interface SpeakerABListener {
    /* SP parameter
     */
    public static final int SPEAKERABPROHIBIT = 0;
    public static final int SPEAKERA = 1;
    public static final int SPEAKERB = 2;
    public static final int SPEAKERAPLUSB = 3;
    public static final int SP = 0;            // SPEAKER AB
    public static final int MSG = 1;           // MSG

    public static final int SPEAKERAB_MSG_0 = 0;  // MSG parameter
    public static final int SPEAKERAB_MSG_1 = 1;

    /**
     * SpeakerABManagerImpl passes the same code as both who and what, for example
     * onNotify(SPEAKERB, 2).
     */
    public void onNotify(int who, int what);
    public void onNotifyStatusObtained(SpeakerABStatus status);
    public void onMsgNotify(int who, int what);
}
