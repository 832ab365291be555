package com.daltedex.module_pixelpaint;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Remote switches and numbers, kept in the "ez_param" preferences (under the names below); a value
 * never received falls back to its default.
 */
public class EzParamUtils {
    public static final String PREF_NAME = "ez_param";

    /** Whether LeDou (bean) rewards are offered in the game. */
    public static boolean canShowLeDou() {
        SharedPreferences p = prefs();
        return p == null || p.getBoolean("can_show_ledou", true);
    }

    /** Whether the welfare page shows the "make money" entry. */
    public static boolean canShowGatherMoneyEntrance() {
        SharedPreferences p = prefs();
        return p == null || p.getBoolean("can_show_gather_money_entrance", true);
    }

    /** Seconds an opened ad app must be used before its reward is given. */
    public static int zhiTouOpenTime() {
        return getInt("zhitou_open_time", 15);
    }

    /** Seconds between two shake rewards. */
    public static int shakeTimeInterval() {
        return getInt("shake_time_interval", 60);
    }

    /** Shake rewards allowed a day. */
    public static int shakeMaxToday() {
        return getInt("shake_max_today", 10);
    }

    static int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    static SharedPreferences prefs() {
        Context context = BaseUtil.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
