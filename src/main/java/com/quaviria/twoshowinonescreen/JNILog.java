/*
 * Sends an exception's message and stack trace to logcat at debug level, tagged with the given
 * class's simple name.
 */
package com.quaviria.twoshowinonescreen;

import android.util.Log;

public class JNILog {

    /** Logs the exception to the console under the caller's class name. */
    public static void debugOnConsole(Class<?> cls, Exception e) {
        Log.d(cls.getSimpleName(), e.getMessage(), e);
    }
}
