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
        SplashLoader.notifyLoadFailed(loader, msg);
    }

    @Override
    public void onSuccessed(@Nullable BidResponsed response) {
        // A null response is treated as a load failure and stops here.
        if (response == null) {
            SplashLoader.notifyLoadFailed(loader, "null bid response");
            return;
        }
        // An ECPM parse failure is reported, yet dispatchBidLoad still runs with the response.
        try {
            double ecpm = MIntegralPlatform.Companion.parseEcpm(response);
            SplashLoader.notifyEcpmUpdated(loader, ecpm);
        } catch (Exception e) {
            SplashLoader.notifyEcpmUpdateFailed(loader);
        }
        SplashLoader.dispatchBidLoad(loader, response);
    }
}
