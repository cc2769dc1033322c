package com.zendanor.remoteapp.service;

import android.os.Looper;

/**
 * Base for the manager that sends raw device commands. Message code 9101.
 */
abstract class AbsDirectCommandManagerImpl extends AbsManagerImpl {
    /**
     * Message type : SEND_DIRECT_COMMAND
     */
    protected static final int SEND_DIRECT_COMMAND = 9101;

    AbsDirectCommandManagerImpl(Looper looper) {
        super(looper);
    }

    abstract void sendDirectCommand(String command);
}
