package com.daltedex.smartdialer.home.recommend.bean;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

import java.util.ArrayList;

/**
 * A tab of recommended games.
 */
public class RecommendTab {
    public ArrayList<GameBodyCell> gameList;
}
