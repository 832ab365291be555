/*
 * Counters live in their own preferences file, with one int key per ad unit and event. They are
 * read back with a default of 0 and raised by a read followed by a write.
 */
package com.daltedex.business.func.carrack;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Counts the clicks and closes of each ad unit, and keeps the token of the last close.
 */
public class AdUsageRecorder {
    private final SharedPreferences prefs;

    public AdUsageRecorder(Context context) {
        prefs = context.getSharedPreferences("bbase_ad_usage", Context.MODE_PRIVATE);
    }

    public void recordADClick(int tu, String token, Map<String, Object> extra) {
        // Example: with "click_7" at 2, a click on unit 7 stores 3.
        prefs.edit().putInt("click_" + tu, getClickCount(tu) + 1).apply();
    }

    public void recordADClose(int tu, String token, Map<String, Object> extra) {
        SharedPreferences.Editor editor = prefs.edit().putInt("close_" + tu, getCloseCount(tu) + 1);
        // A null token leaves the close token stored earlier in place.
        if (token != null) editor.putString("close_token_" + tu, token);
        editor.apply();
    }

    public int getClickCount(int tu) {
        return prefs.getInt("click_" + tu, 0);
    }

    public int getCloseCount(int tu) {
        return prefs.getInt("close_" + tu, 0);
    }
}
