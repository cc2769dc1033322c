/*
 * Client-side wrapper that registers itself as a SpeakerABListener on a DlnaManagerService and
 * starts state monitoring as soon as it is built. Speaker commands and status requests go to the
 * service through a weak reference and become no-ops once that service is gone. Notifications can
 * arrive on any thread; they are turned into Messages and handed by EventHandler to the client's
 * own listener on the handler's thread. unInit undoes the constructor by clearing the listener,
 * ending monitoring and unregistering.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Message;

import com.zendanor.remoteapp.service.status.SpeakerABStatus;

import java.lang.ref.WeakReference;

public class SpeakerABControl implements SpeakerABListener {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread needs a Looper, and client callbacks run on it.
     */
    private final Handler mHandler = new EventHandler();
    private SpeakerABListener mSpeakerABListener = null;
    /**
     * A WeakReference does not keep the service reachable; each method below checks get() and
     * silently does nothing once it has been cleared.
     */
    private WeakReference<DlnaManagerService> mService;

    private static final int ON_INT_VALUE_CHANGED = 9102;
    private static final int ON_MSG_STATUS_CHANGED = 9103;
    private static final int ON_STATUS_OBTAINED = 6104;


    /* package */SpeakerABControl(DlnaManagerService service, SpeakerABListener speakerABListener) {
        // The client listener is stored before registering with the service, so any notification
        // that follows registration finds it set when the handler runs.
        mService = new WeakReference<DlnaManagerService>(service);
        mSpeakerABListener = speakerABListener;
        service.addSpeakerABListener(this);
        service.startSpeakerABStateMonitoring();
    }

    public void unInit() {
        // The listener is cleared first, so messages already queued are dropped by EventHandler
        // instead of reaching the client.
        if (mSpeakerABListener != null) {
            mSpeakerABListener = null;
        }

        DlnaManagerService service = mService.get();
        // If the service has already been collected, monitoring is neither ended nor unregistered
        // here.
        if (service != null) {
            service.endSpeakerABStateMonitoring();
            service.removeSpeakerABListener(this);
        }
    }

    /**
     * @deprecated Please use requestSpeakerABStatus().
     */
    @Deprecated
    public SpeakerABStatus getSpeakerABStatus() {
        // Synchronous: returns whatever the service reports, or null when the service is gone.
        DlnaManagerService service = mService.get();
        if (service != null) {
            return service.getSpeakerABStatus();
        }

        return null;
    }

    /**
     * Request to get state of Speaker AB.
     * 
     */
    public void requestSpeakerABStatus() {
        // The answer comes back later through onNotifyStatusObtained and is passed to the client
        // via EventHandler.
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.requestSpeakerABStatus();
        }
    }

    public void speakerA(boolean onOff) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.speakerABSpeakerA(onOff);
        }
    }

    public void speakerB(boolean onOff) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.speakerABSpeakerB(onOff);
        }
    }

    public void speakerAB(boolean onOff) {
        DlnaManagerService service = mService.get();
        if (service != null) {
            service.speakerABSpeakerAB(onOff);
        }
    }

    /**
     * Handler of event
     * 
     */
    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A null listener means unInit has run, so late messages are dropped.
            if (mSpeakerABListener == null) {
                return;
            }
            switch (msg.what) {
                case ON_INT_VALUE_CHANGED:
                    mSpeakerABListener.onNotify(msg.arg1, msg.arg2);
                    break;
                case ON_MSG_STATUS_CHANGED:
                    mSpeakerABListener.onMsgNotify(msg.arg1, msg.arg2);
                    break;
                case ON_STATUS_OBTAINED:
                    mSpeakerABListener.onNotifyStatusObtained((SpeakerABStatus) msg.obj);
                    break;
            }
        }
    }

    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        // obtainMessage takes a Message from the shared pool; sendMessage queues it for
        // handleMessage on the handler's Looper thread.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onNotify(int arg1, int arg2) {
        // Called by the service, possibly on another thread; only the arguments are copied into a
        // Message, so the client callback runs on the handler thread.
        sendMessage(ON_INT_VALUE_CHANGED, arg1, arg2, null);
    }

    @Override
    public void onNotifyStatusObtained(SpeakerABStatus status) {
        sendMessage(ON_STATUS_OBTAINED, 0, 0, status);
    }

    @Override
    public void onMsgNotify(int arg1, int arg2) {
        sendMessage(ON_MSG_STATUS_CHANGED, arg1, arg2, null);
    }
}
