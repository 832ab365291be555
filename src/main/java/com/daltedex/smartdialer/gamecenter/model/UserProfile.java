package com.daltedex.smartdialer.gamecenter.model;

/**
 * The user's profile and balances.
 */
public class UserProfile {
    public int coins;
    public int cash;
    public int beans;
    public int coupons;
    public String nickName;
    public String profilePic;
}
