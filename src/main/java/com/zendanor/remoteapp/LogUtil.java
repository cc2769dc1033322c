package com.zendanor.remoteapp;

import android.util.Log;

/**
 * Log output of the app, over android.util.Log.
 * Callers pass no tag: each line names the calling class, method and thread.
 * d, v and i are written only where the tag is loggable at their level (debug builds).
 */
public final class LogUtil {

    private static final String TAG = "RemoteApp";

    /** Stack index of the app's caller, seen from {@link #where()}: where(), then the LogUtil method, then the caller. */
    private static final int CALLER = 2;

    private LogUtil() {
    }

    /** Logs the entry to the calling method. */
    public static void IN() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, where() + " IN");
        }
    }

    /** Logs the exit from the calling method. */
    public static void OUT() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, where() + " OUT");
        }
    }

    public static void d(String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, where() + " " + msg);
        }
    }

    public static void v(String msg) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, where() + " " + msg);
        }
    }

    public static void i(String msg) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, where() + " " + msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, where() + " " + msg);
    }

    /** Logs a throwable under the caller's own tag. */
    public static void w(String tag, Throwable t) {
        Log.w(tag, where(), t);
    }

    public static void e(String msg) {
        Log.e(TAG, where() + " " + msg);
    }

    /** "[thread] Class.method()" of the app code that called this class. */
    private static String where() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String thread = Thread.currentThread().getName();
        if (stack.length <= CALLER) {
            return "[" + thread + "]";
        }
        StackTraceElement caller = stack[CALLER];
        String cls = caller.getClassName();
        return "[" + thread + "] " + cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "()";
    }
}
