package com.eldedor.android.mediation.impl.mintegral;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;

import org.jetbrains.annotations.Nullable;

/**
 * 竞价回调 — 拿到 BidResponsed 后：
 *
 *  * 解析 ECPM 成功则 onEcpmUpdated，解析失败则 onEcpmUpdateFailed
 *  * 再交给 loader 的 loadBidRewardVideo 继续加载
 */
public final class VideoBidListener implements BidListennning {
    final RewardVideoLoader loader;
    final Context context;

    VideoBidListener(
            RewardVideoLoader loader,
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
        // A null response fails the load and skips loadBidRewardVideo.
        if (response == null) {
            loader.onLoadFailed("null bid response");
            return;
        }
        // ECPM parse errors are reported through onEcpmUpdateFailed, and loadBidRewardVideo still
        // runs with the response.
        try {
            double ecpm = MIntegralPlatform.Companion.toUsdPrice(response);
            loader.onEcpmUpdated(ecpm);
        } catch (Exception e) {
            loader.onEcpmUpdateFailed();
        }
        loader.loadBidRewardVideo(context, response);
    }
}
