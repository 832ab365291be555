package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/** Resources of the application, for code without a Context. */
public class ResUtils {
    public static String getString(int resId, Object... formatArgs) {
        return BaseUtil.getAppContext().getString(resId, formatArgs);
    }
}
