/*
 * Presents a loaded reward video as an incentive material. show records the display and plays the
 * ad, and BdRewardVideoListener then calls grantReward, onVideoComplete and onDismiss as playback
 * proceeds. The price and bidding methods match the interstitial material: the SDK's eCPM string
 * is divided by 100 for getEcpm, returned raw by getEcpmLevel, and multiplied by 100 when sent
 * back. destroy only drops the reference, after which the price and bidding methods take their
 * no-ad branches.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;

public class BdRewardVideoMaterial extends IncentiveMaterialImpl {

    private RewardVideoAd rewardVideoAd;

    public BdRewardVideoMaterial(Context context, RewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public int getMaterialType() {
        return 62;
    }

    public void grantReward() {
        // Each verified reward is passed on as 1.0 with an empty string.
        this.onRewarded(1.0F, "");
    }

    @Override
    public boolean show(Context context) {
        // Records the show before calling the SDK and returns true without checking readiness.
        ShowRecorder.record(this);
        rewardVideoAd.show();
        return true;
    }

    @Override
    public double getEcpm() {
        if (rewardVideoAd != null) {
            String ecpm = rewardVideoAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpm)) {
                try {
                    // An eCPM level of "1500" gives 15.0; a missing or unparsable value gives -1.
                    return Double.parseDouble(ecpm) / 100d;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return -1;
                }
            } else
                return -1;
        } else
            return -1;
    }

    @Override
    public String getEcpmLevel() {
        if (rewardVideoAd != null) {
            String ecpm = rewardVideoAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpm)) {
                return ecpm;
            } else
                return "";
        } else
            return "";
    }

    @Override
    public void biddingWin(double secondEcpm) {
        // A second price of 15.0 is sent as "1500.0"; a zero or negative price sends nothing.
        if (secondEcpm > 0 && rewardVideoAd != null)
            rewardVideoAd.biddingSuccess(String.valueOf(secondEcpm * 100));
    }

    @Override
    public void biddingLoss(double winPrice, String winner) {
        if (rewardVideoAd != null)
            rewardVideoAd.biddingFail(BDPlatform.getLossReason(winner));
    }

    @Override
    public void destroy() {
        rewardVideoAd = null;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void onVideoComplete() {
        super.onVideoComplete();
    }
}
