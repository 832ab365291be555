/*
 * Keeps the last fetched profile in a static field; before set is called, or after set(null),
 * coins reads 0 and isUnlockBean reads false.
 */
package com.daltedex.smartdialer.home.mine;

import com.daltedex.smartdialer.gamecenter.model.UserProfile;

/**
 * The last user info the welfare page fetched.
 */
public class UserInfoHolder {
    private static UserProfile sProfile;

    public static void set(UserProfile profile) {
        sProfile = profile;
    }

    public static int coins() {
        return sProfile == null ? 0 : sProfile.coins;
    }

    public static boolean isUnlockBean() {
        return sProfile != null && sProfile.beans > 0;
    }
}
