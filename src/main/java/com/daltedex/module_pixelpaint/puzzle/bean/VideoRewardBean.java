package com.daltedex.module_pixelpaint.puzzle.bean;

/**
 * Coins paid for a watched video.
 */
public class VideoRewardBean {
    public int coins;
    public int totalCoins;
}
