package com.daltedex.smartdialer.utils;

/**
 * The server's clock: the offset from the device clock is set from a server timestamp.
 */
public class ServerTimeHelper {

    private static volatile long sOffsetMillis;

    /**
     * @param serverSeconds the server's time in seconds, as responses carry it
     */
    public static void setServerTime(long serverSeconds) {
        sOffsetMillis = serverSeconds * 1000L - System.currentTimeMillis();
    }

    /**
     * The server's time in milliseconds.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() + sOffsetMillis;
    }
}
