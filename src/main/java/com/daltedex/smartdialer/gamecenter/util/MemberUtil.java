/*
 * Stores the member level in prefs and maps a level to a statistics label. The level reads as 0
 * when it has never been saved.
 */
package com.daltedex.smartdialer.gamecenter.util;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The user's bean member level: 1 bean, 2 gold, 3 platinum.
 */
public class MemberUtil {
    private static final String KEY_MEMBER_LEVEL = "key_member_cur_level";

    public static void saveCurLevel(int level) {
        PrefUtil.setKey(KEY_MEMBER_LEVEL, level);
    }

    public static int getCurLevel() {
        return PrefUtil.getKeyInt(KEY_MEMBER_LEVEL, 0);
    }

    /**
     * For example, 2 maps to gold, while 0 or any unlisted level maps to none.
     */
    public static String getStatLevelString(int level) {
        switch (level) {
            case 1:
                return "bean";
            case 2:
                return "gold";
            case 3:
                return "platinum";
            default:
                return "none";
        }
    }
}
