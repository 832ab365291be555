package com.game.baseutil.withdraw.model;

import java.io.Serializable;
import java.util.List;

/** The wallet: coins, cash (redPackage, in cents) and the history rows. */
public class PropertyInfoResult implements Serializable {
    public int coin;
    public int redPackage;
    public int dailyCoins;
    public int allCoins;
    public List<PropertyDetailCell> cells;

    @Override
    public String toString() {
        return "PropertyInfoResult{coin=" + coin + ", redPackage=" + redPackage + "}";
    }
}
