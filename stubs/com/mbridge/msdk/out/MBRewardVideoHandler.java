// Stand-in for the Mintegral SDK's MBRewardVideoHandler: loads at once; a show plays to the end, then reports shown, complete and a rewarded close.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends BaseVideoHandler<RewardVideoListener> {

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        setListener(listener);
    }

    public void setRewardPlus(boolean rewardPlus) { }

    @Override
    protected void reportLoaded(RewardVideoListener listener, MBridgeIds ids) {
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void reportLoadFail(RewardVideoListener listener, MBridgeIds ids, String msg) {
        listener.onVideoLoadFail(ids, msg);
    }

    @Override
    protected void reportShowFail(RewardVideoListener listener, MBridgeIds ids, String msg) {
        listener.onShowFail(ids, msg);
    }

    /**
     * Show, completion and a fixed reward arrive at once with no video played, unlike the
     * Mintegral SDK, which plays a full-screen video first.
     */
    @Override
    protected void reportPlayed(RewardVideoListener listener, MBridgeIds ids) {
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true, "coin", "1"));
    }
}
