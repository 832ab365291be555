/*
 * Turns a full-screen video load result into popup materials for KsFullScreenVideoLoader through
 * its static notify methods. An SDK error is forwarded unchanged, and a null or empty list reports
 * a price failure and then a load failure. Otherwise the ads are sorted with
 * KsFullScreenVideoComparator and a price is reported. Each sorted ad then becomes a
 * KsFullScreenVideoMaterial, and the list is delivered in one notifyLoadSucceed call.
 * onRequestResult does nothing.
 */
package com.eldedor.android.mediation.impl.ks;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import org.jetbrains.annotations.Nullable;

public final class KsFullScreenVideoListener implements KsLoadManager.FullScreenVideoAdListener {

    KsFullScreenVideoListener(final KsFullScreenVideoLoader loaderImpl) {
        this.loader = loaderImpl;
    }

    final KsFullScreenVideoLoader loader;

    @Override
    public void onError(int code, @Nullable String msg) {
        KsFullScreenVideoLoader.notifyError(loader, code, msg);
    }

    @Override
    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> loadedAds) {
        if (loadedAds == null || loadedAds.isEmpty()) {
            KsFullScreenVideoLoader.notifyEcpmUpdateFailed(loader);
            KsFullScreenVideoLoader.notifyLoadFailed(loader, "load empty list");
            return;
        }
        final List<KsFullScreenVideoAd> ads = CollectionsKt.sortedWith(loadedAds, new KsFullScreenVideoComparator());
        // Reads the price from the first ad as delivered, before sorting; a raw eCPM of 1500 gives
        // 15.0, and anything below zero reports a price failure.
        double ecpm = loadedAds.get(0).getECPM() / 100d;
        if (ecpm >= 0)
            KsFullScreenVideoLoader.notifyEcpmUpdated(loader, ecpm);
        else
            KsFullScreenVideoLoader.notifyEcpmUpdateFailed(loader);

        List<PopupMaterialImpl> popupMaterials = new ArrayList<>(ads.size());
        for (KsFullScreenVideoAd ad : ads) {
            final PopupMaterialImpl material = new KsFullScreenVideoMaterial(ad);
            // Each material gets the total number of loaded ads as its sequence; for example, two
            // ads both get 2.
            material.sequence = loadedAds.size();
            popupMaterials.add(material);
        }
        KsFullScreenVideoLoader.notifyLoadSucceed(loader, popupMaterials);
    }

    @Override
    public void onRequestResult(int result) {

    }
}
