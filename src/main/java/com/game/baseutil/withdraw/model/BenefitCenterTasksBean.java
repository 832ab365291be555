package com.game.baseutil.withdraw.model;

/**
 * One task row on the welfare page.
 */
public class BenefitCenterTasksBean {
    public static final String TYPE_WALK = "walk";
    public static final String TYPE_WITHDRAW_CASH = "withdraw_cash";
    public static final String TYPE_WITHDRAW_GUIDE = "withdraw_guide";

    public String type;
    public String title;
    /** "wc" for a coupon reward, else cash. */
    public String rewardUnit;
    public int rewardCount;
    public int couponNum;
    public boolean highlight;
    public Detail detail;

    public static class Detail {
        public boolean isDone;
    }
}
