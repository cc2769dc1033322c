package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;

/**
 * Sends raw commands to the device. The service keeps one instance for every renderer, demo
 * ones included, so nothing is sent without a renderer or to a demo renderer.
 */
/* package */final class DirectCommandManagerImpl extends AbsDirectCommandManagerImpl {

    DirectCommandManagerImpl(Looper looper) {
        super(looper);
    }

    @Override
    void sendDirectCommand(String command) {
        LogUtil.IN();
        sendMessage(SEND_DIRECT_COMMAND, 0, 0, command);
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (mLockObject) {
            RendererInfo info = getRendererInfo();
            if (getExpired() || info == null || info.getModelType() < 0) {
                return;
            }
            if (msg.what == SEND_DIRECT_COMMAND) {
                Connection connect = startConnectionTimeoutCount();
                JNI_sendDirectCommand(info.getUdn(), (String) msg.obj);
                cancelConnectionTimeoutCount(connect);
            }
        }
    }

    private native void JNI_sendDirectCommand(String udn, String command);
}
