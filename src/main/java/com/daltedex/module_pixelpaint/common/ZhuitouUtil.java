/*
 * Reads the ad switches from the preferences file named by EzParamUtils.PREF_NAME, and keeps the
 * daily coupon limit there as the date string on which it was reached. Every method goes through
 * prefs(), which returns null when there is no app context yet. In that case the switches default
 * to showing and the limit to not reached.
 */
package com.daltedex.module_pixelpaint.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.game.idiomhero.util.TimeFormat;

/**
 * The Zhuitou (install/open an app) ads: remote switches in the "ez_param" preferences and the
 * daily coupon limit, kept per day.
 */
public class ZhuitouUtil {
    private static final String KEY_LIMIT_DAY = "zhuitou_limit_day";

    public static boolean canShowZhuiTouAd() {
        SharedPreferences p = prefs();
        // With no preferences yet, or no stored flag, the ad is allowed.
        return p == null || p.getBoolean("can_show_zhuitou_ad", true);
    }

    public static boolean canShowIdiomBottomStreamAd() {
        SharedPreferences p = prefs();
        return p == null || p.getBoolean("can_show_idiom_bottom_stream_ad", true);
    }

    /** Whether today's Zhuitou coupons are used up. */
    public static boolean isTodayLimit() {
        SharedPreferences p = prefs();
        // The limit holds only for the day saved: once TimeFormat.today() moves on, the stored
        // string no longer matches and this turns false without any reset.
        return p != null && TimeFormat.today().equals(p.getString(KEY_LIMIT_DAY, ""));
    }

    public static void setTodayLimit() {
        SharedPreferences p = prefs();
        if (p != null) {
            // apply writes in the background, but the in-memory preferences already hold the new
            // day, so an isTodayLimit call right after sees it.
            p.edit().putString(KEY_LIMIT_DAY, TimeFormat.today()).apply();
        }
    }

    /** E.g. "打开成功，提现券+2". */
    public static void showToast(Context context, String text, int count) {
        Toast.makeText(context, text + "，提现券+" + count, Toast.LENGTH_SHORT).show();
    }

    private static SharedPreferences prefs() {
        Context context = BaseUtil.getAppContext();
        return context == null ? null : context.getSharedPreferences(EzParamUtils.PREF_NAME, Context.MODE_PRIVATE);
    }
}
