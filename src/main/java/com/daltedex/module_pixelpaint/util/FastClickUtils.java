package com.daltedex.module_pixelpaint.util;

import android.os.SystemClock;

/** Drops taps that follow the previous accepted tap too closely. */
public class FastClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static final FastClickUtils INSTANCE = new FastClickUtils();
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public static FastClickUtils getInstance() {
        return INSTANCE;
    }

    /** True when the last accepted tap was less than 500 ms ago; otherwise records this tap. */
    public synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long diff = now - mLastClickTime;
        if (diff >= 0 && diff < MIN_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
