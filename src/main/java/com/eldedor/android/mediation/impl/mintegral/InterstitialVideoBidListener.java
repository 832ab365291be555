package com.eldedor.android.mediation.impl.mintegral;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;

import org.jetbrains.annotations.Nullable;

/**
 * 视频插屏竞价回调：上报 ECPM 后把 [BidResponsed] 交给 loader 继续加载。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class InterstitialVideoBidListener implements BidListennning {
    final InterstitialVideoLoader2 loader;
    /**
     * Kept only to pass on to loadBidVideo.
     */
    final Context context;

    InterstitialVideoBidListener(
            InterstitialVideoLoader2 loader,
            Context context
    ) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onFailed(@Nullable String msg) {
        loader.onLoadFailed(msg);
    }

    @Override
    public void onSuccessed(@Nullable BidResponsed response) {
        // A null response fails the load and skips loadBidVideo.
        if (response == null) {
            loader.onLoadFailed("null bid response");
            return;
        }
        // An ECPM parse error is reported, but loadBidVideo still runs with the response.
        try {
            double ecpm = MIntegralPlatform.Companion.toUsdPrice(response);
            loader.onEcpmUpdated(ecpm);
        } catch (Exception e) {
            loader.onEcpmUpdateFailed();
        }

        loader.loadBidVideo(context, response);
    }
}
