/*
 * Finds the application without a stored context by calling ActivityThread's hidden static
 * currentApplication through reflection.
 */
package com.daltedex.dialer.base.baseutil;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The application context, taken from the running process.
 */
public class BaseUtil {

    public static Context getAppContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Any reflection failure gives null, and so can a call made before the application
            // exists, so callers must handle null.
            return null;
        }
    }

    public static boolean isDebugMode() {
        Context context = getAppContext();
        // No context counts as not debuggable; otherwise the FLAG_DEBUGGABLE bit of the
        // application flags decides.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
