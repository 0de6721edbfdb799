/*
 * Writes info lines to the Android log under a caller-given tag, and reports whether debug output
 * is on for the application's tag rather than the caller's.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.log;

import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.wrapper.common.Utils;

/**
 * Log output of the print wrapper layer.
 */
public class Logger {

    public static boolean isDebugEnabled() {
        return Log.isLoggable(Utils.getTagName(), Log.DEBUG);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
