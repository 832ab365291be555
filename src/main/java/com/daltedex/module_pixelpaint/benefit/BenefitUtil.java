package com.daltedex.module_pixelpaint.benefit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BenefitUtil {

    /** The day of a time in milliseconds, e.g. "20240131", used to key once-a-day prefs. */
    public static String getDate(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }
}
