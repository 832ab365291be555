/*
 * A preferences file is opened by name on each call. The package-private sp(name) is shared with
 * PrefEssentialUtil and UserPref, so all three resolve files the same way. Reads return the given
 * default when the key is missing.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * App settings in the shared preferences file "pref_util".
 */
public class PrefUtil {

    static SharedPreferences sp(String name) {
        // Needs a running application: BaseUtil.getAppContext can return null, and the call here
        // then throws NullPointerException. The platform caches each file by name, so reopening it
        // is cheap.
        return BaseUtil.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp("pref_util");
    }

    public static String getKeyString(String key, String def) {
        return sp().getString(key, def);
    }

    public static boolean getKeyBoolean(String key, boolean def) {
        // A key written with one type and read with another throws ClassCastException, e.g.
        // "ad_open" stored as an int and read here.
        return sp().getBoolean(key, def);
    }

    public static int getKeyInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static long getKeyLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static void setKey(String key, String value) {
        // apply makes the value readable at once and writes it asynchronously, reporting no result
        // if the disk write fails.
        sp().edit().putString(key, value).apply();
    }

    public static void setKey(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
