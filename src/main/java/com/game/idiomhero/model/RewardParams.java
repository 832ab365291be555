package com.game.idiomhero.model;

/**
 * What a reward dialog hands on to the next level.
 */
public class RewardParams {
    public int couponTotal;
    public int couponAmount;
    public boolean fromCouponCenter;
    public int rewardAmount;
    public int rewardExtra;
    public int popupAdConfig;
}
