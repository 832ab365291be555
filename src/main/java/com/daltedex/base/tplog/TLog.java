/*
 * Each level method hands its tag and formatted text straight to the matching android.util.Log
 * call. printStackTrace always logs at error level under the fixed tag "TLog".
 */
package com.daltedex.base.tplog;

import android.util.Log;

/**
 * Logcat logging; a message with arguments is formatted with String.format.
 */
public class TLog {

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void printStackTrace(Throwable e) {
        Log.e("TLog", Log.getStackTraceString(e));
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message passes through untouched, so a literal "%" in it cannot
        // trip String.format. With any argument, a pattern mismatch throws from the logging call
        // itself.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
