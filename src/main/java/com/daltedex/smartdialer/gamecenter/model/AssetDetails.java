package com.daltedex.smartdialer.gamecenter.model;

import java.util.List;

/**
 * One page of the user's coin and cash history.
 */
public class AssetDetails {
    public List<Asset> assetList;

    public static class Asset {
        public String title;
        public String time;
        public String rewardName;
        public boolean showCash;
        public int amount;
    }
}
