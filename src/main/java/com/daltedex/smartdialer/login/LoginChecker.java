/*
 * Answers whether a user is logged in by asking AccountUtil.
 */
package com.daltedex.smartdialer.login;

import com.daltedex.dialer.base.account.AccountUtil;

public class LoginChecker {
    public static boolean isLogined() {
        return AccountUtil.isLogged();
    }
}
