package com.daltedex.dialer.base.baseutil;

import android.util.Log;

/** Logs throwables that the caller does not handle further. */
public class LazyLog {
    private static final String TAG = "LazyLog";

    public static void print(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
