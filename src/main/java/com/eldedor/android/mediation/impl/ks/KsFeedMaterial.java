/*
 * Wraps one ks feed ad as a strip material priced by the SDK's eCPM rather than the configured
 * price. The first addStrip sets the SDK's interaction listener and builds the view, and later
 * calls move that same view to the new parent.
 */
package com.eldedor.android.mediation.impl.ks;

import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.impl.StripMaterialImpl;
import com.kwad.sdk.api.KsFeedAd;

/**
 * A Kuaishou feed ad shown as a strip; a dislike closes it.
 */
public class KsFeedMaterial extends StripMaterialImpl {
    private final KsFeedAd ad;
    private View adView;

    KsFeedMaterial(KsFeedAd ad) {
        this.ad = ad;
    }

    @Override
    public int getMaterialType() {
        return 131;
    }

    @Override
    public double getEcpm() {
        // The integer eCPM is divided by 100, so 1250 gives 12.5; this is the value
        // MediationContext sorts by.
        return ad.getECPM() / 100d;
    }

    @Override
    public boolean addStrip(ViewGroup parent) {
        if (adView == null) {
            ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override public void onAdClicked() { onClick(); }

                @Override public void onAdShow() { onSSPShown(); }

                @Override public void onDislikeClicked() { onClose(); }
            });
            adView = ad.getFeedView(parent.getContext());
        }
        // A view has one parent at a time, and addView throws for a view that still has one.
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        parent.addView(adView);
        return true;
    }

    @Override
    public View getAdView() {
        return adView;
    }
}
