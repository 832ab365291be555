package com.daltedex.gamecenter.reward;

/**
 * Coins paid for a shake, and the shakes left.
 */
public class RewardInfo {
    public int coins;
    public int leftTimes;
}
