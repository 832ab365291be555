/*
 * Converts dp to pixels by delegating to DensityUtil.
 */
package com.game.baseutil;

import com.daltedex.module_pixelpaint.util.DensityUtil;

public class DpUtil {
    public static int dp2px(int dp) {
        return DensityUtil.dp2px(dp);
    }
}
