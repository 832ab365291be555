/*
 * Connects the bid-based interstitial video SDK callbacks to InterstitialVideoLoader2 and an
 * InterstitialVideoMaterial. The material is created from the handler and the bid response when
 * the video finishes loading, not on onLoadSuccess, and is then reported to the loader. Show,
 * click and close events go to it after that. Both close callbacks call onClose, so a close with
 * reward info is handled like a plain close. Show-failure, completion and end-card events are not
 * forwarded.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import org.jetbrains.annotations.Nullable;

/**
 * 竞价视频插屏回调：加载结果通知 loader，展示、点击、关闭转发给素材。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class BidInterstitialVideoAdListener implements InterstitialVideoListener {
    final InterstitialVideoLoader2 loader;
    final MBBidInterstitialVideoHandler handler;
    final BidResponsed bidResponse;
    /**
     * Null until onVideoLoadSuccess fires; events that check it are dropped before then.
     */
    private InterstitialVideoMaterial material;

    BidInterstitialVideoAdListener(
            InterstitialVideoLoader2 loader,
            MBBidInterstitialVideoHandler handler,
            BidResponsed bidResponse
    ) {
        this.loader = loader;
        this.handler = handler;
        this.bidResponse = bidResponse;
    }

    @Override
    public void onLoadSuccess(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onVideoLoadSuccess(@Nullable MBridgeIds mBridgeIds) {
        // The bid response from the constructor travels with the material, while the non-bid
        // listener builds the same material type from the handler alone.
        material = new InterstitialVideoMaterial(handler, bidResponse);
        loader.onLoadSucceed(material);
    }

    @Override
    public void onVideoLoadFail(@Nullable MBridgeIds mBridgeIds, @Nullable String msg) {
        loader.onLoadFailed(msg);
    }

    @Override
    public void onAdShow(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onSSPShown();
        }
    }

    @Override
    public void onShowFail(@Nullable MBridgeIds mBridgeIds, @Nullable String msg) {

    }

    @Override
    public void onVideoAdClicked(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onClick();
        }
    }

    @Override
    public void onVideoComplete(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onEndcardShow(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdClose(@Nullable MBridgeIds mBridgeIds, @Nullable RewardInfo rewardInfo) {
        if (material != null) {
            material.onClose();
        }
    }

    @Override
    public void onAdCloseWithIVReward(@Nullable MBridgeIds mBridgeIds, @Nullable RewardInfo rewardInfo) {
        if (material != null) {
            material.onClose();
        }
    }
}
