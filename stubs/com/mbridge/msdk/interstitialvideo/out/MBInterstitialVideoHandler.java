// Stand-in for the Mintegral SDK's MBInterstitialVideoHandler: loads at once; a show reports shown, complete, then closed.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.BaseVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBInterstitialVideoHandler extends BaseVideoHandler<InterstitialVideoListener> {

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        // Keeps only the unit id; the Mintegral SDK also uses the context and placement id.
        super(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        setListener(listener);
    }

    @Override
    protected void reportLoaded(InterstitialVideoListener listener, MBridgeIds ids) {
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void reportLoadFail(InterstitialVideoListener listener, MBridgeIds ids, String msg) {
        listener.onVideoLoadFail(ids, msg);
    }

    @Override
    protected void reportShowFail(InterstitialVideoListener listener, MBridgeIds ids, String msg) {
        listener.onShowFail(ids, msg);
    }

    @Override
    protected void reportPlayed(InterstitialVideoListener listener, MBridgeIds ids) {
        // All three fire at once with no video shown.
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true, "", "0"));
    }
}
