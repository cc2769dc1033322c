/*
 * Speaker A/B control for the selected renderer, run as a handler. The public entry points only
 * post numbered messages; handleMessage runs them one at a time under mLockObject and wraps each
 * in a connection timeout count. Monitoring is reference-counted in mMonitoringCount: native
 * monitoring starts with the first start request and ends when the count falls back to zero or the
 * renderer changes. This object is handed to native monitoring as its listener, and onSpChanged
 * and onMsgChanged update the cached mSpeakerABStatus and pass each change to every registered
 * listener while holding that list's monitor.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.SpeakerABStatus;

final class SpeakerABManagerImpl extends AbsSpeakerABManagerImpl {

    SpeakerABManagerImpl(Looper looper) {
        super(looper);
    }

    @Override
    void startStateMonitoring() {
        LogUtil.IN();
        // Only posts code 6002; startStateMonitoringImpl does the work on the handler thread, so
        // the caller never waits on the native layer.
        sendMessage(6002, 0, 0, null);
    }

    @Override
    void endStateMonitoring() {
        LogUtil.IN();
        sendMessage(6003, 0, 0, null);
    }

    void onSpChanged(int stSP) {
        // Read into a local once, so a status replaced on the handler thread meanwhile is not
        // half-updated here.
        SpeakerABStatus current = mSpeakerABStatus;
        switch (stSP) {
            // Each case updates the cached field for its code and then notifies with the code and
            // value; since the cases are the values, SPEAKERA always arrives as onNotify(1, 1).
            case SpeakerABListener.SPEAKERA:
                if (current != null) {
                    current.setSpeakerA(stSP);
                }
                // Iteration holds the list's monitor, and listeners are called while it is held.
                synchronized (mSpeakerABListeners) {
                    LogUtil.d("speakerA=" + stSP);
                    for (SpeakerABListener listener : mSpeakerABListeners) {
                        listener.onNotify(SpeakerABListener.SPEAKERA, stSP);
                    }
                }
                break;
            case SpeakerABListener.SPEAKERB:
                if (current != null) {
                    current.setSpeakerB(stSP);
                }
                synchronized (mSpeakerABListeners) {
                    LogUtil.d("speakerB=" + stSP);
                    for (SpeakerABListener listener : mSpeakerABListeners) {
                        listener.onNotify(SpeakerABListener.SPEAKERB, stSP);

                    }
                }
                break;
            case SpeakerABListener.SPEAKERAPLUSB:
                if (current != null) {
                    current.setSpeakerAplusB(stSP);
                }
                synchronized (mSpeakerABListeners) {
                    LogUtil.d("speakerA+B=" + stSP);
                    for (SpeakerABListener listener : mSpeakerABListeners) {
                        listener.onNotify(SpeakerABListener.SPEAKERAPLUSB, stSP);

                    }
                }
                break;
            // The prohibited code does not change the cached status; it is only passed on. Codes
            // outside 0 to 3 are ignored.
            case SpeakerABListener.SPEAKERABPROHIBIT:
                synchronized (mSpeakerABListeners) {
                    LogUtil.d("Speaker A/B is Disable!" + stSP);
                    for (SpeakerABListener listener : mSpeakerABListeners) {
                        listener.onNotify(SpeakerABListener.SPEAKERABPROHIBIT, stSP);

                    }
                }
                break;
        }
    }

    void onMsgChanged(int stMsg) {
        switch (stMsg) {
            case SpeakerABListener.SPEAKERAB_MSG_0:
                synchronized (mSpeakerABListeners) {
                    LogUtil.d("Speaker A/B MSG 0" + stMsg);
                    for (SpeakerABListener listener : mSpeakerABListeners) {
                        // Unlike onSpChanged, null entries are skipped here; codes other than 0
                        // and 1 reach no listener.
                        if (listener != null) {
                            listener.onMsgNotify(SpeakerABListener.SPEAKERAB_MSG_0, stMsg);
                        }
                    }
                }
                break;
            case SpeakerABListener.SPEAKERAB_MSG_1:
                synchronized (mSpeakerABListeners) {
                    LogUtil.d("Speaker A/B MSG 1" + stMsg);
                    for (SpeakerABListener listener : mSpeakerABListeners) {
                        if (listener != null) {
                            listener.onMsgNotify(SpeakerABListener.SPEAKERAB_MSG_1, stMsg);
                        }
                    }
                }
                break;
        }
    }

    @Override
    SpeakerABStatus getSpeakerABStatus() {
        // Takes the same lock as handleMessage, so it waits for any message being handled; it
        // makes a single attempt and gives null when expired, when no renderer is set or when the
        // native call fails.
        synchronized (mLockObject) {
            if (getExpired()) {
                return null;
            }

            SpeakerABStatus status = null;
            RendererInfo rinfo = getRendererInfo();
            if (rinfo != null) {
                DlnaManagerService.Connection connect = startConnectionTimeoutCount();
                status = JNI_getSpeakerABStatus(rinfo.getUdn());
                cancelConnectionTimeoutCount(connect);
            }
            return status;
        }
    }

    @Override
    void requestSpeakerABStatus() {
        LogUtil.IN();
        // Answered in requestSpeakerABStatusImpl, which notifies listeners with the status, or
        // with null if none is obtained.
        sendMessage(6004, 0, 0, null);
    }

    @Override
    void setRenderer(RendererInfo rinfo) {
        LogUtil.IN();
        // The renderer is replaced at once; code 6005 then ends any monitoring of the old one on
        // the handler thread, and 6005 still runs after expiry.
        super.setRenderer(rinfo);
        sendMessage(6005, 0, 0, null);
    }

    @Override
    void speakerA(int mode) {
        LogUtil.IN();
        // The mode travels boxed in msg.obj; the message code (6006, 6007, 6008) does not matter,
        // because speakerABImpl switches on the mode alone.
        Integer in = Integer.valueOf(mode);
        sendMessage(6006, 0, 0, in);
    }

    @Override
    void speakerB(int mode) {
        LogUtil.IN();
        Integer in = Integer.valueOf(mode);
        sendMessage(6007, 0, 0, in);
    }

    @Override
    void speakerAplusB(int mode) {
        LogUtil.IN();
        Integer in = Integer.valueOf(mode);
        sendMessage(6008, 0, 0, in);
    }

    @Override
    public void handleMessage(Message msg) {
        // One lock for message handling and getSpeakerABStatus, so native status calls never
        // overlap.
        synchronized (mLockObject) {
            // Only renderer changes and monitoring end are handled after expiry
            if (getExpired()
                    && (msg.what != 6005)
                    && (msg.what != 6003)) {
                return;
            }

            // A timeout count is started for each message; the retry loops below stop when
            // connect.flag is false, and the count is cancelled once the switch returns.
            DlnaManagerService.Connection connect = startConnectionTimeoutCount();
            switch (msg.what) {
                case 6002:
                    startStateMonitoringImpl(connect);
                    break;

                case 6003:
                    endStateMonitoringImpl(connect);
                    break;

                case 6004:
                    requestSpeakerABStatusImpl(connect);
                    break;

                case 6005:
                    setRendererImpl(connect);
                    break;

                case 6006:
                case 6007:
                case 6008:
                    speakerABImpl(connect, (Integer) msg.obj);
                    break;

                default:
                    break;
            }
            cancelConnectionTimeoutCount(connect);
        }
    }

    /**
     * Method of event monitoring start to executed the message.
     * 
     */
    private void startStateMonitoringImpl(DlnaManagerService.Connection connect) {
        RendererInfo rinfo = getRendererInfo();
        if (rinfo != null) {
            // Only the first start opens native monitoring; two starts give a count of 2 and one
            // native start, and two ends are then needed to stop it.
            if (mMonitoringCount == 0) {
                stateMonitoring(connect, rinfo);
            }
            // With no renderer the count is not raised, so a matching end call later finds it at 0
            // and does nothing.
            mMonitoringCount++;
        }
    }

    /**
     * Method of event monitoring end to executed the message.
     * 
     */
    private void endStateMonitoringImpl(DlnaManagerService.Connection connect) {
        // The guard keeps the count at zero or above when there are more ends than starts.
        if (mMonitoringCount > 0) {
            mMonitoringCount--;
            if (mMonitoringCount == 0) {
                LogUtil.i("stateMonitoring <---");
                JNI_endStateMonitoring();
            }
        }
    }

    /**
     * Method of renderer settings to executed the message.
     * 
     */
    private void setRendererImpl(DlnaManagerService.Connection connect) {
        // A renderer change drops every outstanding start at once: the count goes to 0, later ends
        // are ignored, and the new renderer is not monitored until another start arrives.
        if (mMonitoringCount > 0) {
            LogUtil.i("stateMonitoring <---");
            JNI_endStateMonitoring();
            mMonitoringCount = 0;
        }
    }

    /**
     * Method of to monitoring the event.
     * 
     */
    private void stateMonitoring(DlnaManagerService.Connection connect, RendererInfo rinfo) {

        LogUtil.i("stateMonitoring --->");
        String udn = rinfo.getUdn();
        SpeakerABStatus status = null;

        // Keeps calling the native query until it returns a status or connect.flag turns false;
        // monitoring is started below even when status is still null.
        while ((status == null) && connect.flag) {
            status = JNI_getSpeakerABStatus(udn);
        }
        mSpeakerABStatus = status;
        // Passes this object as the listener for native state events.
        JNI_startStateMonitoring(udn, this);
    }

    /**
     * Method of request to get state of Speaker AB to executed the message.
     * 
     */
    private void requestSpeakerABStatusImpl(DlnaManagerService.Connection connect) {
        RendererInfo rendererInfo = getRendererInfo();
        SpeakerABStatus status = null;

        if (rendererInfo != null) {
            String udn = rendererInfo.getUdn();
            // Same retry as stateMonitoring; listeners are told below even when no renderer is set
            // or the retry ended with null.
            while ((status == null) && connect.flag) {
                status = JNI_getSpeakerABStatus(udn);
            }
            mSpeakerABStatus = status;
        }
        synchronized (mSpeakerABListeners) {
            for (SpeakerABListener listener : mSpeakerABListeners) {
                if (listener != null) {
                    listener.onNotifyStatusObtained(status);
                }
            }
        }
    }

    /**
     * The Integer from msg.obj is unboxed into mode; a mode other than the three speaker codes
     * sends nothing.
     */
    private void speakerABImpl(DlnaManagerService.Connection connect, int mode) {
        RendererInfo rinfo = getRendererInfo();
        if (rinfo != null) {
            String udn = rinfo.getUdn();
            switch (mode) {
                case SpeakerABListener.SPEAKERA:
                    JNI_setSpeakerAB(udn, SpeakerABListener.SPEAKERA);
                    break;

                case SpeakerABListener.SPEAKERB:
                    JNI_setSpeakerAB(udn, SpeakerABListener.SPEAKERB);
                    break;

                case SpeakerABListener.SPEAKERAPLUSB:
                    JNI_setSpeakerAB(udn, SpeakerABListener.SPEAKERAPLUSB);
                    break;
            }
        }
    }

    /**
     * Request to get state of Speaker AB through the protocol. To get the
     * SpeakerAB status for the received response.
     * 
     * @return status if success, null if failed.
     */
    private native SpeakerABStatus JNI_getSpeakerABStatus(String udn);

    /**
     * Request to start in response to event notifications.
     */
    private native void JNI_startStateMonitoring(String udn, Object listener);

    /**
     * Request to finish in response to event notifications.
     */
    private native void JNI_endStateMonitoring();

    /**
     * Calling for SetSpeakerAB
     * 
     * @param udn Udn of Audio Render
     * @param mode Speaker mode.
     */
    private native SpeakerABStatus JNI_setSpeakerAB(String udn, int mode);
}
