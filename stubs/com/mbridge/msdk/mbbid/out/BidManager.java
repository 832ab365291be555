// Stand-in for the Mintegral SDK's BidManager: answers a bid for a unit with a fixed stand-in price (in USD) and a token.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BidManager {
    static final String PRICE = "0.5";
    private final CommonBidRequestParams params;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this(new CommonBidRequestParams(placementId, unitId));
    }

    public BidManager(CommonBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) { }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(params.unitId)) {
                listener.onFailed("EXCEPTION_UNIT_ID_EMPTY");
                return;
            }
            listener.onSuccessed(new BidResponsed(PRICE, params.unitId + ":" + System.nanoTime()));
        });
    }
}
