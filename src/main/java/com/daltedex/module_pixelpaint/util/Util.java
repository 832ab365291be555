package com.daltedex.module_pixelpaint.util;

import android.app.Activity;

public class Util {
    /** False for a null activity or one that is finishing or destroyed. */
    public static boolean activityIsAlive(Activity activity) {
        return activity != null && ContextUtil.activityIsAlive(activity);
    }
}
