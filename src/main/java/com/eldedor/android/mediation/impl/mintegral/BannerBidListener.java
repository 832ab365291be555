/*
 * Receives the bid outcome for a banner slot and drives the banner loader. A bid failure or a null
 * response ends the load; otherwise the response is priced and then handed, with the stored banner
 * view, to loadBannerWithBid. The loader and the view are fixed at construction and only read
 * afterwards.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBannerView;

import org.jetbrains.annotations.Nullable;

/**
 * Banner 竞价回调：上报 ECPM 后把 [BidResponsed] 和 bannerView 交给 loader 继续加载。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class BannerBidListener implements BidListennning {
    final BannerLoader loader;
    /**
     * Passed unchanged to loadBannerWithBid together with the bid response.
     */
    final MBBannerView bannerView;

    BannerBidListener(
            BannerLoader loader,
            MBBannerView bannerView
    ) {
        this.loader = loader;
        this.bannerView = bannerView;
    }

    @Override
    public void onFailed(@Nullable String msg) {
        loader.onLoadFailed(msg);
    }

    @Override
    public void onSuccessed(@Nullable BidResponsed response) {
        // A null response counts as a failed load and returns before pricing, so loadBannerWithBid
        // is never called without a bid.
        if (response == null) {
            loader.onLoadFailed("null bid response");
            return;
        }
        try {
            double ecpm = MIntegralPlatform.Companion.toUsdPrice(response);
            loader.onEcpmUpdated(ecpm);
        } catch (Exception e) {
            loader.onEcpmUpdateFailed();
        }
        loader.loadBannerWithBid(bannerView, response);
    }
}
