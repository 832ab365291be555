// Stand-in for the Mintegral SDK's interstitial-video MBBidInterstitialVideoHandler: the video handler loaded from a bid token.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler {
    private final MBInterstitialVideoHandler handler;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        handler = new MBInterstitialVideoHandler(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        handler.setInterstitialVideoListener(listener);
    }

    public void loadFromBid(String token) {
        handler.load();
    }

    public void showFromBid() {
        handler.show();
    }
}
