package com.daltedex.dialer.base;

import android.os.SystemClock;

/** Drops taps that follow the previous accepted tap too closely. */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long sLastClickTime = -MIN_CLICK_INTERVAL;

    /** True when the last accepted tap was less than 500 ms ago; otherwise records this tap. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long diff = now - sLastClickTime;
        if (diff >= 0 && diff < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
