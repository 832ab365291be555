package com.daltedex.module_pixelpaint.common;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.benefit.BenefitUtil;

/** Remembers, per coupon source, that today's coupon limit was reached. */
public class CouponSourceUtil {
    public static void setTodayLimit(int couponSource) {
        PrefUtil.setKey("key_coupon_source_limit_" + couponSource + "_" + BenefitUtil.getDate(System.currentTimeMillis()), true);
    }
}
