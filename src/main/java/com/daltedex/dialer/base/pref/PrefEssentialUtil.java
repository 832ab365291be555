/*
 * Thin typed access to one preferences file, opened through PrefUtil.sp on each call.
 * AccountManager keeps its session keys here.
 */
package com.daltedex.dialer.base.pref;

import android.content.SharedPreferences;

/**
 * Account essentials (cookie, secret, login type, phone) in the file "pref_essential".
 */
public class PrefEssentialUtil {

    private static SharedPreferences sp() {
        return PrefUtil.sp("pref_essential");
    }

    public static String getKeyString(String key, String def) {
        return sp().getString(key, def);
    }

    public static int getKeyInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void setKey(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static void setKey(String key, int value) {
        // A key must be read with the getter of the type it was written with; a mismatch throws
        // ClassCastException.
        sp().edit().putInt(key, value).apply();
    }

    public static void deleteKey(String key) {
        // Removing an absent key does nothing.
        sp().edit().remove(key).apply();
    }
}
