package com.eldedor.android.mediation.impl.mintegral;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;

import org.jetbrains.annotations.Nullable;

/**
 * 竞价回调 — [BidListennning.onSuccessed] 拿到 BidResponsed 后：
 *
 *  * 解析 ECPM 成功则 onEcpmUpdated，解析失败则 onEcpmUpdateFailed
 *  * 再交给 loader 的 loadBidNative 继续加载
 */
public final class AdBidListener implements BidListennning {
    final NativeMaterialLoader loader;
    final Context context;
    /**
     * Passed unchanged to loadBidNative and not read otherwise.
     */
    final int adNum;

    AdBidListener(
            NativeMaterialLoader loader,
            Context context,
            int adNum
    ) {
        this.loader = loader;
        this.context = context;
        this.adNum = adNum;
    }

    @Override
    public void onFailed(@Nullable String msg) {
        loader.onLoadFailed(msg);
    }

    @Override
    public void onSuccessed(@Nullable BidResponsed response) {
        // A null response fails the load and skips loadBidNative.
        if (response == null) {
            loader.onLoadFailed("null bid response");
            return;
        }
        // A parse error leads to onEcpmUpdateFailed, and the load continues with the response
        // either way.
        try {
            double ecpm = MIntegralPlatform.Companion.toUsdPrice(response);
            loader.onEcpmUpdated(ecpm);
        } catch (Exception e) {
            loader.onEcpmUpdateFailed();
        }
        loader.loadBidNative(context, adNum, response);
    }
}
