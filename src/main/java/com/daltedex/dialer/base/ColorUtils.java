/*
 * Builds a four-state colour list for views from plain colour ints.
 */
package com.daltedex.dialer.base;

import android.content.res.ColorStateList;

public class ColorUtils {
    /** Colours for the pressed, focused, enabled and disabled states. */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // ColorStateList takes the first matching row, so order matters. A pressed, enabled view
        // gets pressed. The empty row matches anything and comes last, so only a disabled view
        // reaches unable.
        int[][] states = {
                {android.R.attr.state_pressed, android.R.attr.state_enabled},
                {android.R.attr.state_focused, android.R.attr.state_enabled},
                {android.R.attr.state_enabled},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, focused, normal, unable});
    }
}
