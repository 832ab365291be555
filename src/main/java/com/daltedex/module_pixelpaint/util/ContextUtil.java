/*
 * Finds the activity behind a context by unwrapping ContextWrappers, then reports whether that
 * activity is still usable.
 */
package com.daltedex.module_pixelpaint.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtil {
    /** False for a null context or one whose activity is finishing or destroyed. */
    public static boolean activityIsAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there.
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // If no activity is found, an application or service context counts as alive; only null
        // gives false.
        return context != null;
    }
}
