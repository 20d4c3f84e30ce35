/*
 * Static helpers that write debug text to logcat under one fixed tag at info, debug, warning and
 * error level, the last with an optional throwable whose stack trace is logged too.
 */
package com.quatelin.debugger;

import android.util.Log;

/**
 * Local debug output to logcat.
 */
public class RmDebugger {

    private static final String TAG = "RmDebugger";

    public static void i(String message) {
        // String.valueOf turns a null message into the text "null", so Log is never handed a null
        // message.
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
