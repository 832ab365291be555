package com.daltedex.smartdialer.home.recommend;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The game the user played last, kept so the home page can show it.
 */
public class RecentPlay {
    private static final String KEY_RECENT_PLAY = "key_recent_play_game";

    public static void save(String gameCode) {
        PrefUtil.setKey(KEY_RECENT_PLAY, gameCode);
    }

    public static boolean hasRecentPlay() {
        return !TextUtils.isEmpty(PrefUtil.getKeyString(KEY_RECENT_PLAY, ""));
    }
}
