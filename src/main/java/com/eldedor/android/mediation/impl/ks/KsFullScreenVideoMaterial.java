/*
 * Wraps one ks full-screen video as a popup material priced by the SDK's eCPM. showAsPopup needs
 * the foreground activity from KsPlatform.sPlatformUniform. It then routes the SDK's play start,
 * click, dismiss and play error to onSSPShown, onClick and onClose.
 */
package com.eldedor.android.mediation.impl.ks;

import android.app.Activity;

import com.eldedor.android.mediation.impl.PopupMaterialImpl;
import com.kwad.sdk.api.KsFullScreenVideoAd;

/**
 * A Kuaishou full-screen video; it needs the activity in front.
 */
public class KsFullScreenVideoMaterial extends PopupMaterialImpl {
    private final KsFullScreenVideoAd ad;

    KsFullScreenVideoMaterial(KsFullScreenVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public int getMaterialType() {
        return 133;
    }

    @Override
    public double getEcpm() {
        // A value of 1250 gives 12.5, and this replaces the price that attach stamped.
        return ad.getECPM() / 100d;
    }

    @Override
    public boolean showAsPopup() {
        Activity activity = KsPlatform.sPlatformUniform.getActivityContext();
        // With no foreground activity it returns false before any listener is set.
        if (activity == null) return false;
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override public void onVideoPlayStart() { onSSPShown(); }

            @Override public void onAdClicked() { onClick(); }

            @Override public void onPageDismiss() { onClose(); }

            // A failed play also closes, so the app hears the end either way.
            @Override public void onVideoPlayError(int code, int extra) { onClose(); }

            @Override public void onVideoPlayEnd() { }

            @Override public void onSkippedVideo() { }
        });
        ad.showFullScreenVideoAd(activity, null);
        return true;
    }
}
