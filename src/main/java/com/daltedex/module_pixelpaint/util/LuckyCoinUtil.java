package com.daltedex.module_pixelpaint.util;

/**
 * Lucky coins come before every INTERVAL-th level.
 */
public class LuckyCoinUtil {
    private static final int INTERVAL = 5;

    public static boolean isIntervalShow(int level) {
        return level > 0 && level % INTERVAL == 0;
    }
}
