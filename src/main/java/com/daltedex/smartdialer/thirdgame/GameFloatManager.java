package com.daltedex.smartdialer.thirdgame;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The coupons that a game's floating ball hands out.
 */
public class GameFloatManager {

    public static final int MAX_COUPONS_A_DAY = 5;

    /** Whether the game has handed out today's coupons. */
    public static boolean isCouponMax(String gameId) {
        return PrefUtil.getKeyInt("game_float_coupon_" + gameId + "_" + System.currentTimeMillis() / 86400000L, 0) >= MAX_COUPONS_A_DAY;
    }
}
