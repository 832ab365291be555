package com.daltedex.smartdialer.gamecenter.model;

/**
 * The welfare box: when it opens next (server time in ms, 0 when it can open now) and the coins it
 * gave.
 */
public class BoxInfo {
    public long nextOpenTime;
    public int coins;
}
