package com.daltedex.dialer.base.advertisement.util;

import com.daltedex.dialer.base.pref.PrefUtil;

/** The app-wide ad switch, a setting under "ad_open" (on unless turned off). */
public class AdUtils {
    public static boolean isAdOpen() {
        return PrefUtil.getKeyBoolean("ad_open", true);
    }
}
