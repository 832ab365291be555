/*
 * Handles the bid outcome for a splash slot. A bid failure or a null response fails the
 * SplashLoader; otherwise the response is priced, reported through onEcpmUpdated or
 * onEcpmUpdateFailed, and then handed to loadSplash.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;

import org.jetbrains.annotations.Nullable;

/**
 * 开屏竞价回调：上报 ECPM 后把 [BidResponsed] 交给 loader 继续加载。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class DirectBidListener implements BidListennning {
    final SplashLoader loader;

    DirectBidListener(SplashLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailed(@Nullable String msg) {
        loader.onLoadFailed(msg);
    }

    @Override
    public void onSuccessed(@Nullable BidResponsed response) {
        // Returning here keeps loadSplash from running without a response.
        if (response == null) {
            loader.onLoadFailed("null bid response");
            return;
        }
        // An ECPM parse failure is reported, yet loadSplash still runs with the response.
        try {
            double ecpm = MIntegralPlatform.Companion.toUsdPrice(response);
            loader.onEcpmUpdated(ecpm);
        } catch (Exception e) {
            loader.onEcpmUpdateFailed();
        }
        loader.loadSplash(response);
    }
}
