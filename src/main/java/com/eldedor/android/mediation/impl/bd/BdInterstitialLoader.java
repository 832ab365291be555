/*
 * Requests one express interstitial per mediation request, with timeout support at a limit of
 * 15000 and eCPM updates enabled. requestMediation builds the SDK ad for mPlacement and attaches a
 * BdInterstitialListener that reports results back to this loader. Only then does it start the
 * load.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

public class BdInterstitialLoader extends LoadImpl {

    public BdInterstitialLoader(int positionId, String placementId, IMaterialLoaderType loaderType) {
        super(positionId, placementId, loaderType);
    }

    @Override
    public int getSSPId() {
        return 100;
    }

    @Override
    public boolean supportTimeOut() {
        return true;
    }

    @Override
    public long getMaxTimeOutTime() {
        return 15000;
    }

    /**
     * Does nothing on timeout, so the pending SDK request is left as it is.
     */
    @Override
    public void onTimeOut() {

    }

    @Override
    public void requestMediation(Context context, int adNum) {
        final ExpressInterstitialAd ad = new ExpressInterstitialAd(context, mPlacement);
        // The dialog-frame flag follows the platform's download confirmation setting.
        ad.setDialogFrame(BDPlatform.shouldConfirmDownload());
        // The listener is attached before load() so that it receives every load callback.
        ad.setLoadListener(new BdInterstitialListener(this, ad));
        ad.load();
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }
}
