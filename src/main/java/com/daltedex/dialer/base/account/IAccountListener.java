package com.daltedex.dialer.base.account;

/**
 * Hears of sign-in and sign-out.
 */
public interface IAccountListener {
    void onLoginSuccess(String loginFrom);

    void onLogoutSuccess(boolean isKickoff);
}
