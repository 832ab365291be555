// Stand-in for the Mintegral SDK's new-interstitial bid handler, under the name the code uses: the new interstitial loaded from a bid token.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler {
    private final MBNewInterstitialHandler handler;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        handler = new MBNewInterstitialHandler(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        handler.setInterstitialVideoListener(listener);
    }

    public void loadFromBid(String token) {
        handler.load();
    }

    public void showFromBid() {
        handler.show();
    }
}
