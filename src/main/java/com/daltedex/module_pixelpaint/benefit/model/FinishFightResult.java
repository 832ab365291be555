package com.daltedex.module_pixelpaint.benefit.model;

/**
 * Coins paid for a passed level, and the new total.
 */
public class FinishFightResult {
    public int coins;
    public int totalCoins;
}
