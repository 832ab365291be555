package com.daltedex.smartdialer.lotto.model;

/**
 * One issue of the draw: res tells whether a choice was taken, luckyAward is in hundredths.
 */
public class LottoInfo {
    public boolean res;
    public int issue;
    public String choiceNum;
    public String luckyNum;
    public long luckyAward;
    public boolean won;
}
