/*
 * Every IRewardPopListener callback is given an empty body. An instance can be passed wherever a
 * listener is required, and subclasses override only the events they handle.
 */
package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.eldedor.android.mediation.api.IMaterial;

import java.util.List;

/** An IRewardPopListener that ignores every event; callers override the ones they need. */
public class RewardPopListener implements IRewardPopListener {
    @Override public void onFetchAdSuccess(IMaterial material) { }

    @Override public void onFetchAdFailed() { }

    @Override public void onAdDisable() { }

    @Override public void onAdShow() { }

    @Override public void onAdClick() { }

    @Override public void onVideoComplete() { }

    @Override public void onReward(List<Object> rewards) { }

    @Override public void onAdClose(List<Object> rewards) { }
}
