package com.daltedex.smartdialer.gamecenter.sign.model;

/**
 * What a sign-in gave: coins, beans and the day it was.
 */
public class SigninReward {
    public int signDays;
    public int num;
    public int beanAmount;
}
