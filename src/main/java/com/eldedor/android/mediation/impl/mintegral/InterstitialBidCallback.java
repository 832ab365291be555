package com.eldedor.android.mediation.impl.mintegral;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;

import org.jetbrains.annotations.Nullable;

/**
 * 插屏竞价回调：上报 ECPM 后把 [BidResponsed] 交给 loader 继续加载。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class InterstitialBidCallback implements BidListennning {
    final InterstitialVideoLoader loader;
    final Context context;

    InterstitialBidCallback(InterstitialVideoLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onFailed(@Nullable String msg) {
        loader.onLoadFailed(msg);
    }

    @Override
    public void onSuccessed(@Nullable BidResponsed response) {
        // A null response ends the load as a failure, so loadBidInterstitial never runs without a bid.
        if (response == null) {
            loader.onLoadFailed("null bid response");
            return;
        }
        // A failed ECPM parse is reported but does not stop the load; loadBidInterstitial runs either
        // way.
        try {
            double ecpm = MIntegralPlatform.Companion.toUsdPrice(response);
            loader.onEcpmUpdated(ecpm);
        } catch (Exception e) {
            loader.onEcpmUpdateFailed();
        }
        loader.loadBidInterstitial(context, response);
    }
}
