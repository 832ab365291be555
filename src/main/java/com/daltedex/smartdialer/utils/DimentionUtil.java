/*
 * Converts dp to pixels by handing the value to DensityUtil.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.module_pixelpaint.util.DensityUtil;

public class DimentionUtil {
    public static int dp2px(int dp) {
        return DensityUtil.dp2px(dp);
    }
}
