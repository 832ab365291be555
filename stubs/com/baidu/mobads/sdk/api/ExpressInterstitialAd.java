// Stand-in for the Baidu mobads SDK's ExpressInterstitialAd: loads at once with a stand-in eCPM level; a show reports exposed, then closed.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ExpressInterstitialAd {
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) { }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onNoAd(1040001, "ad place id is empty");
                return;
            }
            ready = true;
            listener.onADLoaded();
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Fixed "800" once loaded, where the Baidu SDK gives the level that came with the loaded ad.
     */
    public String getECPMLevel() {
        return ready ? "800" : "";
    }

    /**
     * Shows nothing and ignores the activity; the Baidu SDK displays the interstitial in it.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onADExposed();
            listener.onAdClose();
        });
    }

    public void biddingSuccess(String secondPrice) { }

    public void biddingFail(String reason) { }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
