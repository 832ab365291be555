package com.game.baseutil.withdraw.model;

import java.io.Serializable;

/** One task of the coupon centre that earns withdraw coupons. */
public class CouponCenterTaskInfoBean implements Serializable {
    public static final int TYPE_GAME = 1;
    public static final int TYPE_VIDEO = 2;

    public int taskId;
    public int type;
    public String title;
    public int couponNum;
    /** The level that a game task starts. */
    public int level;
}
