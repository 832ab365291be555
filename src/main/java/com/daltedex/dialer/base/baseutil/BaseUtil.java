package com.daltedex.dialer.base.baseutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The application context for code that has no Context of its own, taken from the running
 * application the first time it is asked for.
 */
public class BaseUtil {
    private static Context sAppContext;

    public static Context getAppContext() {
        if (sAppContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    sAppContext = ((Context) app).getApplicationContext();
                }
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return sAppContext;
    }

    /** True in a debuggable build. */
    public static boolean isDebugMode() {
        Context context = getAppContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
