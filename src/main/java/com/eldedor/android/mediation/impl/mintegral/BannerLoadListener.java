/*
 * Bridges banner SDK events to the banner loader and a banner material. The material is built from
 * the stored view and bid response only when onLoadSuccessed fires, and is then passed to
 * onLoadSucceed. Impression and click events reach it only after that, because earlier events see
 * a null field and are dropped. Fullscreen, close and leave-app events are not forwarded.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import org.jetbrains.annotations.Nullable;

/**
 * Banner 加载回调：加载成功时创建素材并通知 loader，曝光和点击转发给素材。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class BannerLoadListener implements BannerAdListener {
    final BannerLoader loader;
    final MBBannerView bannerView;
    final BidResponsed bidResponse;
    /**
     * Null until onLoadSuccessed fires; a second success event replaces it with a new material.
     */
    private BannerMaterialImpl material;

    BannerLoadListener(
            BannerLoader loader,
            MBBannerView bannerView,
            BidResponsed bidResponse
    ) {
        this.loader = loader;
        this.bannerView = bannerView;
        this.bidResponse = bidResponse;
    }

    @Override
    public void onLoadSuccessed(@Nullable MBridgeIds mBridgeIds) {
        // The field is assigned before onLoadSucceed is called, so impression and click events
        // that come after this point reach this material.
        material = new BannerMaterialImpl(bannerView, bidResponse);
        loader.onLoadSucceed(material);
    }

    @Override
    public void onLoadFailed(@Nullable MBridgeIds mBridgeIds, @Nullable String msg) {
        loader.onLoadFailed(msg);
    }

    @Override
    public void onLogImpression(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onSSPShown();
        }
    }

    @Override
    public void onClick(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onClick();
        }
    }

    @Override
    public void showFullScreen(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void closeFullScreen(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onCloseBanner(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLeaveApp(@Nullable MBridgeIds mBridgeIds) {

    }
}
