/*
 * The same typed get, set and delete helpers as PrefUtil, over a separate file, so user settings
 * and app settings can use the same key names without clashing. Float values are supported only
 * here.
 */
package com.daltedex.dialer.base.pref;

import android.content.SharedPreferences;

/**
 * User settings in the shared preferences file "user_pref".
 */
public class UserPref {

    private static SharedPreferences sp() {
        // Goes through PrefUtil.sp, so it too needs the application to exist.
        return PrefUtil.sp("user_pref");
    }

    public static String getKeyString(String key, String def) {
        return sp().getString(key, def);
    }

    public static boolean getKeyBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static int getKeyInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static long getKeyLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static float getKeyFloat(String key, float def) {
        // The default comes back only when the key is missing; a key stored as another type throws
        // ClassCastException.
        return sp().getFloat(key, def);
    }

    public static void deleteKey(String key) {
        // Deleting a missing key is harmless, and later reads fall back to their defaults.
        sp().edit().remove(key).apply();
    }

    public static void setKey(String key, String value) {
        // Each setter commits with apply: the value is visible at once and written to disk in the
        // background, with no result reported.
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

    public static void setKey(String key, float value) {
        // A float keeps about seven significant digits, so a value like 0.1 reads back as the
        // nearest float, not the exact decimal.
        sp().edit().putFloat(key, value).apply();
    }
}
