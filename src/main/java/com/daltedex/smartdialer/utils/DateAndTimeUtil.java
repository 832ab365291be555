package com.daltedex.smartdialer.utils;

import com.game.idiomhero.util.TimeFormat;

public class DateAndTimeUtil {
    /** Whether the two times (ms) fall on the same local calendar day. */
    public static boolean isSameDate(long time1, long time2) {
        return TimeFormat.isSameDay(time1, time2);
    }
}
