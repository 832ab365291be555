package com.daltedex.module_pixelpaint.commercial.ads.listener;

import java.util.List;

/**
 * What a full-screen or reward-video presenter reports: fetch, show, click, the video's end and
 * reward, and close. onAdDisable means ads are switched off.
 */
public interface IRewardPopListener extends IFetchAdListener {
    void onAdDisable();

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onReward(List<Object> rewards);

    void onAdClose(List<Object> rewards);
}
