/*
 * Maps the bid-based new-interstitial SDK callbacks onto InterstitialVideoLoader and a
 * NewInterstitialPopupMaterial. Only onResourceLoadSuccess builds the material, from the handler
 * and the stored bid response, and passes it to onLoadSucceed. onLoadCampaignSuccess does nothing,
 * so the loader hears of success only once resources are ready. Show, close and click events then
 * reach the material. Only onAdClose calls onClose; onAdCloseWithNIReward forwards nothing.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import org.jetbrains.annotations.Nullable;

/**
 * 竞价新插屏回调：资源加载结果通知 loader，展示、关闭、点击转发给素材。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class BidNewInterstitialAdListener implements NewInterstitialListener {
    final InterstitialVideoLoader loader;
    final MBBidInterstitialVideoHandler handler;
    final BidResponsed bidResponse;
    /**
     * Stays null until onResourceLoadSuccess, so show, close or click events before then are
     * dropped by the null checks.
     */
    private NewInterstitialPopupMaterial material;

    BidNewInterstitialAdListener(
            InterstitialVideoLoader loader,
            MBBidInterstitialVideoHandler handler,
            BidResponsed bidResponse
    ) {
        this.loader = loader;
        this.handler = handler;
        this.bidResponse = bidResponse;
    }

    @Override
    public void onLoadCampaignSuccess(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onResourceLoadSuccess(@Nullable MBridgeIds mBridgeIds) {
        material = new NewInterstitialPopupMaterial(handler, bidResponse);
        loader.onLoadSucceed(material);
    }

    @Override
    public void onResourceLoadFail(@Nullable MBridgeIds mBridgeIds, @Nullable String msg) {
        // A resource load failure ends the load on the loader with the SDK message, which may be
        // null.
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
    public void onAdClose(@Nullable MBridgeIds mBridgeIds, @Nullable RewardInfo rewardInfo) {
        if (material != null) {
            material.onClose();
        }
    }

    @Override
    public void onAdCloseWithNIReward(@Nullable MBridgeIds mBridgeIds, @Nullable RewardInfo rewardInfo) {

    }

    @Override
    public void onVideoComplete(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onEndcardShow(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdClicked(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onClick();
        }
    }
}
