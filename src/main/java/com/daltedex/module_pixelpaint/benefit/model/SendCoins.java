package com.daltedex.module_pixelpaint.benefit.model;

/**
 * Coins (and coupons) given as a reward.
 */
public class SendCoins {
    public int coins;
    public boolean hasCoupon;
    public int couponNum;
}
