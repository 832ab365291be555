package com.daltedex.smartdialer.home.recommend.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

import java.io.Serializable;

/**
 * A game the server recommends, with its reward task.
 */
public class RecommendGame extends GameBodyCell implements Serializable {
    public String allCategoryStr;
    public String coverImg;
    public String bgColor;
    /** The cash reward in fen. */
    public int showCash;
    public int nexCoins;
    /** 1 and 4: running, 2: reward to collect, 3: collected, 100: no task. */
    public int taskStatus;
    public int progress;
    public int taskTotal;
    public int rewardCoin;

    public String coverImgUrl() {
        return coverImg;
    }

    public int videoColor() {
        return TextUtils.isEmpty(bgColor) ? Color.DKGRAY : Color.parseColor(bgColor);
    }
}
