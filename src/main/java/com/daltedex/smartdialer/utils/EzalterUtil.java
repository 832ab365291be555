package com.daltedex.smartdialer.utils;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;

/** A/B test groups, kept beside the remote params in the "ez_param" preferences. */
public class EzalterUtil {
    /** Whether this user is in the coupon-optimize test (a minimum use time before a coupon). */
    public static boolean isCouponOptimizeTest() {
        Context context = BaseUtil.getAppContext();
        return context != null && context.getSharedPreferences(EzParamUtils.PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean("coupon_optimize_test", false);
    }
}
