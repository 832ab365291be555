package com.daltedex.module_pixelpaint.benefit.model;

/**
 * Coins paid for a passed level, the new total, and the levels between two popup ads (0: none).
 */
public class FinishFightResult {
    public int coins;
    public int totalCoins;
    public int popupAdConfig;
}
