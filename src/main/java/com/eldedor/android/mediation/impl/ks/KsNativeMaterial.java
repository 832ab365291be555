/*
 * Wraps one Kuaishou native ad as embedded material, mapping its app name, description, icon and
 * action text onto the mediation fields. Clicks and impressions arrive through the interaction
 * listener set in registerView, which passes them on as onClick and onSSPShown.
 */
package com.eldedor.android.mediation.impl.ks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.ISSPMedia;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.kwad.sdk.api.KsNativeAd;

import java.util.Collections;

/**
 * A Kuaishou native ad. The registered view takes its clicks and counts its impression.
 */
public class KsNativeMaterial extends EmbeddedMaterialImpl {
    private final KsNativeAd ad;

    KsNativeMaterial(KsNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public int getMaterialType() {
        return 132;
    }

    @Override
    public double getEcpm() {
        // The SDK gives eCPM as an int; dividing by 100d yields a double, so 1250 becomes 12.5.
        return ad.getECPM() / 100d;
    }

    @Override
    public String getTitle() {
        return ad.getAppName();
    }

    @Override
    public String getDescription() {
        return ad.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return ad.getAppIconUrl();
    }

    /** Kuaishou native ads here carry no banner image. */
    @Override
    public String getBannerUrl() {
        return null;
    }

    @Override
    public String getActionTitle() {
        return ad.getActionDescription();
    }

    @Override
    public int getImageOrientation() {
        return 1;
    }

    @Override
    public int getMediaType() {
        return 0;
    }

    @Override
    public ISSPMedia getMedia(Context context, boolean loadMedia) {
        // No media view is offered, whatever loadMedia asks for.
        return null;
    }

    @Override
    public boolean registerView(Context context, View view) {
        // Only a ViewGroup can be registered; any other view gets false back and receives no click
        // or show callbacks.
        if (!(view instanceof ViewGroup)) return false;
        // The container itself is the only clickable view in the list, so a click anywhere inside
        // it is reported as a click.
        ad.registerViewForInteraction((ViewGroup) view, Collections.singletonList(view), new KsNativeAd.AdInteractionListener() {
            @Override public void onAdClicked(View clicked, KsNativeAd nativeAd) { onClick(); }

            @Override public void onAdShow(KsNativeAd nativeAd) { onSSPShown(); }
        });
        return true;
    }

    @Override
    public void unRegisterView() {
    }
}
