/*
 * Holds the withdraw feature's debug switch and the two broadcast action names for refresh and for
 * withdraw success.
 */
package com.game.baseutil.withdraw;

public class WithdrawConfig {
    /**
     * Not final, so it can be switched at run time.
     */
    public static boolean DEBUG = false;
    public static final String ACTION_REFRESH = "com.game.baseutil.withdraw.ACTION_REFRESH";
    public static final String ACTION_WITHDRAW_SUCCESS = "com.game.baseutil.withdraw.ACTION_WITHDRAW_SUCCESS";
}
