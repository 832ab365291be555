package com.game.crazyso;

/**
 * Encodes request values with the request time, so a value is tied to its timestamp.
 */
public class CrazyUtil {

    /** Encodes an ecpm (sent as en_params). */
    public static String encodeEcpm(long ts, int value) {
        return Long.toHexString(value ^ ts);
    }

    /** Encodes an ad-space id (sent as tu). */
    public static String encodeTu(long ts, int value) {
        return Long.toHexString(value ^ (ts >>> 1));
    }
}
