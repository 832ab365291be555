package com.daltedex.smartdialer.gamecenter.model;

import com.daltedex.dialer.base.pref.UserPref;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The user's profile and balances.
 */
public class UserProfile implements Serializable {
    public int coins;
    public int cash;
    public int beans;
    public int coupons;
    public String nickName;
    public String profilePic;
    public String nick;
    /** 1 male, 2 female, else not told. */
    public int gender;
    /** Epoch seconds, 0 when not set. */
    public long birthday;

    /** "yyyy-MM-dd", or "" when not set. */
    public String getBirthday() {
        return birthday == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(birthday * 1000));
    }

    public String getGender() {
        return gender == 1 ? "男" : gender == 2 ? "女" : "保密";
    }

    /** Keeps the latest profile in the user's prefs (key "user_profile", JSON). */
    public void recordUserProfile() {
        UserPref.setKey("user_profile", new Gson().toJson(this));
    }
}
