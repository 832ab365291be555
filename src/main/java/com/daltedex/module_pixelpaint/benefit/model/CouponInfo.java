package com.daltedex.module_pixelpaint.benefit.model;

/**
 * Withdraw coupons just given, and the user's total.
 */
public class CouponInfo {
    public int count;
    public int totalCount;
}
