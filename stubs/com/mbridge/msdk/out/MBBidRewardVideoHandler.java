// Stand-in for the Mintegral SDK's MBBidRewardVideoHandler: the reward video handler loaded from a bid token.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler {
    private final MBRewardVideoHandler handler;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        handler = new MBRewardVideoHandler(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        handler.setRewardVideoListener(listener);
    }

    public void setRewardPlus(boolean rewardPlus) { }

    public void loadFromBid(String token) {
        handler.load();
    }

    public void showFromBid() {
        handler.show();
    }
}
