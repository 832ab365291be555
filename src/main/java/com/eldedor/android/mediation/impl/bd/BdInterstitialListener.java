/*
 * Receives the SDK callbacks for one express interstitial and turns them into loader and material
 * events. On load it parses the SDK's eCPM string and reports the price, or a price failure, to
 * the loader. It then wraps the ad in a BdInterstitialMaterial and hands it to the loader. Later
 * show, click and close callbacks go to that material and to the shared mediation context.
 */
package com.eldedor.android.mediation.impl.bd;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

class BdInterstitialListener implements ExpressInterstitialListener {

    /**
     * Assigned only in onADLoaded, and the show, click and close callbacks dereference it, so they
     * rely on the SDK calling them after a successful load.
     */
    private BdInterstitialMaterial material;
    final BdInterstitialLoader loader;
    final ExpressInterstitialAd ad;

    BdInterstitialListener(BdInterstitialLoader owner, ExpressInterstitialAd ad) {
        this.loader = owner;
        this.ad = ad;
    }

    @Override
    public void onADExposed() {
        material.onSSPShown();
        BDPlatform.mediationContext.trackAdExpose(ad, material);
    }

    @Override
    public void onADExposureFailed() {

    }

    @Override
    public void onADLoaded() {
        // An error while reading the price is swallowed here, so the material is still built and
        // load success is still reported below.
        try {
            String ecpm = ad.getECPMLevel();
            if (!TextUtils.isEmpty(ecpm)) {
                // -1 marks an unparsable string so that a single check decides between update and
                // failure: "1500" becomes 15.0, while "abc" stays -1 and reports failure.
                double eCpmDouble = -1d;
                try {
                    eCpmDouble = Double.parseDouble(ecpm) / 100d;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (eCpmDouble >= 0)
                    loader.onEcpmUpdated(eCpmDouble, ecpm);
                else
                    loader.onEcpmUpdateFailed();
            } else
                loader.onEcpmUpdateFailed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        material = new BdInterstitialMaterial(ad);
        loader.onLoadSucceed(material);
    }

    @Override
    public void onAdClick() {
        material.onClick();
        BDPlatform.mediationContext.trackAdClick(material);
    }

    @Override
    public void onAdClose() {
        material.onClose();
    }

    @Override
    public void onAdFailed(int error, String info) {
        // Reports the price failure before the load failure, in the same order as onNoAd.
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed(error, info);
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onNoAd(int error, String info) {
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed(error, info);
    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

}
