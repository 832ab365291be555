package com.daltedex.permission.utils;

import androidx.core.content.ContextCompat;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/** Resources of the application, for code without a Context. */
public class ResUtils {
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseUtil.getAppContext(), colorRes);
    }
}
