/*
 * Small view helpers that convert dip to pixels and find the activity behind a view's context.
 */
package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public final class Utility {
    private Utility() {
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds: 10 dip at density 2.75 is 27.5, which gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The activity a view lives in, or null. */
    public static Activity findActivityContextFromView(View view) {
        Context context = view.getContext();
        // Unwraps nested wrappers until it reaches an Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
