/*
 * Handles the SDK callbacks for one reward video load and playback, while the loader owns the
 * RewardVideoAd. When the video finishes downloading, this listener parses and reports the eCPM,
 * builds a BdRewardVideoMaterial on the same activity and reports load success. Playback callbacks
 * then go to that material: verified rewards are granted, completion is remembered, and a close
 * without completion adds a dismiss before the close. Ad failures and download failures both
 * report a price failure followed by a load failure.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;

class BdRewardVideoListener implements RewardVideoAd.RewardVideoAdListener {

    /**
     * Set only by playCompletion; it decides whether onAdClose also reports a dismiss.
     */
    private boolean videoCompleted;
    /**
     * Built in onVideoDownloadSuccess; the show, click, reward and close callbacks assume it
     * already exists.
     */
    BdRewardVideoMaterial material;
    final BdRewardVideoLoader loader;
    final Activity activity;

    BdRewardVideoListener(BdRewardVideoLoader owner, Activity activity) {
        this.loader = owner;
        this.activity = activity;
        videoCompleted = false;
    }

    @Override
    public void onAdShow() {
        material.onSSPShown();
        BDPlatform.mediationContext.trackAdExpose(loader.rewardVideoAd, material);
    }

    @Override
    public void onAdClick() {
        material.onClick();
        BDPlatform.mediationContext.trackAdClick(material);
    }

    @Override
    public void onRewardVerify(boolean verified) {
        // An unverified reward callback grants nothing.
        if (verified)
            material.grantReward();
    }

    @Override
    public void onAdClose(float playProgress) {
        // closing before the video finished counts as a dismiss
        if (!videoCompleted)
            material.onDismiss();
        material.onClose();
    }

    @Override
    public void onAdFailed(String reason) {
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed(reason);
    }

    @Override
    public void playCompletion() {
        videoCompleted = true;
        material.onVideoComplete();
    }

    @Override
    public void onVideoDownloadFailed() {
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed("video download failed");
    }

    @Override
    public void onVideoDownloadSuccess() {
        // Success is reported here rather than in the empty onAdLoaded, so a material only exists
        // once the video has downloaded.
        String ecpm = loader.rewardVideoAd.getECPMLevel();
        if (!TextUtils.isEmpty(ecpm)) {
            // -1 stays when parsing fails, so "abc" reports a price failure while "1500" reports
            // 15.0.
            double eCpmDouble = -1d;
            try {
                eCpmDouble = Double.parseDouble(ecpm) / 100d;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (eCpmDouble >= 0)
                loader.onEcpmUpdated(eCpmDouble, ecpm);
            else
                loader.onEcpmUpdateFailed();
        } else
            loader.onEcpmUpdateFailed();
        material = new BdRewardVideoMaterial(activity, loader.rewardVideoAd);
        loader.onLoadSucceed(material);
    }

    @Override
    public void onAdSkip(float playProgress) {
    }

    @Override
    public void onAdLoaded() {
    }

}
