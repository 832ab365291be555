/*
 * Wraps a loaded express interstitial as a popup material for the mediation layer. Price queries
 * read the SDK's eCPM level string on each call. getEcpm divides that string by 100 and returns -1
 * when it is missing or unparsable, while getEcpmLevel returns it raw or as "". Bidding results go
 * back to the SDK. destroy releases the SDK ad and clears the reference, after which the price,
 * bidding and show methods take their no-ad branches.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;

public class BdInterstitialMaterial extends PopupMaterialImpl {

    private ExpressInterstitialAd ad;

    public BdInterstitialMaterial(ExpressInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public int getMaterialType() {
        return 61;
    }

    @Override
    public double getEcpm() {
        if (ad != null) {
            String ecpm = ad.getECPMLevel();
            if (!TextUtils.isEmpty(ecpm)) {
                try {
                    // Converts the SDK's price unit: an eCPM level of "1500" returns 15.0.
                    return Double.parseDouble(ecpm) / 100d;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return -1;
                }
            } else
                return -1;
        } else
            return -1;
    }

    @Override
    public String getEcpmLevel() {
        if (ad != null) {
            String ecpm = ad.getECPMLevel();
            if (!TextUtils.isEmpty(ecpm)) {
                return ecpm;
            } else
                return "";
        } else
            return "";
    }

    @Override
    public void biddingWin(double secondEcpm) {
        // Converts the price back to the SDK's unit, so a second price of 15.0 is sent as
        // "1500.0". A zero or negative second price sends nothing.
        if (secondEcpm > 0 && ad != null)
            ad.biddingSuccess(String.valueOf(secondEcpm * 100));
    }

    @Override
    public void biddingLoss(double winPrice, String winner) {
        if (ad != null)
            ad.biddingFail(BDPlatform.getLossReason(winner));
    }

    @Override
    public void destroy() {

        if (ad != null) {
            ad.destroy();
        }
        ad = null;
    }

    @Override
    public boolean showAsPopup() {
        // Showing needs both a current activity from the mediation context and a ready ad; without
        // either, it returns false and records nothing.
        final Activity activity = BDPlatform.mediationContext.getActivityContext();
        if (null == activity)
            return false;
        if (ad != null && ad.isReady()) {
            ShowRecorder.record(this);
            ad.show(activity);
            return true;
        } else
            return false;
    }
}
