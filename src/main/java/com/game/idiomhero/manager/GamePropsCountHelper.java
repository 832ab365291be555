package com.game.idiomhero.manager;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Counts the player's props by type (1 = hint), kept in prefs. A new player starts with
 * INITIAL_COUNT of each.
 */
public class GamePropsCountHelper {
    private static final int INITIAL_COUNT = 3;
    private static final GamePropsCountHelper sInstance = new GamePropsCountHelper();

    public static GamePropsCountHelper getInstance() {
        return sInstance;
    }

    private static String key(int propType) {
        return "idiom_props_count_" + propType;
    }

    public int getCount(int propType) {
        return PrefUtil.getKeyInt(key(propType), INITIAL_COUNT);
    }

    /** source tells where the props came from (101 = ad); only the count is kept. */
    public void addCount(int propType, int source, int count) {
        PrefUtil.setKey(key(propType), getCount(propType) + count);
    }

    public void useProp(int propType) {
        PrefUtil.setKey(key(propType), Math.max(0, getCount(propType) - 1));
    }
}
