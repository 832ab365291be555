// Stand-in for the Mintegral SDK's MBNewInterstitialHandler: loads at once; a show reports shown, complete, then closed.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.BaseVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler extends BaseVideoHandler<NewInterstitialListener> {

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        setListener(listener);
    }

    @Override
    protected void reportLoaded(NewInterstitialListener listener, MBridgeIds ids) {
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    @Override
    protected void reportLoadFail(NewInterstitialListener listener, MBridgeIds ids, String msg) {
        listener.onResourceLoadFail(ids, msg);
    }

    @Override
    protected void reportShowFail(NewInterstitialListener listener, MBridgeIds ids, String msg) {
        listener.onShowFail(ids, msg);
    }

    /**
     * Shown, complete and closed arrive together with no ad on screen, unlike the Mintegral SDK,
     * which plays a full-screen ad first.
     */
    @Override
    protected void reportPlayed(NewInterstitialListener listener, MBridgeIds ids) {
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true, "", "0"));
    }
}
