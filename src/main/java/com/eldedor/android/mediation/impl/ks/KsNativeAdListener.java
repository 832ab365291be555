/*
 * Turns a native ad load result into embedded materials for KsNativeLoader through its static
 * notify methods. Errors are forwarded unchanged, and a null or empty list reports a price failure
 * and then a load failure. A non-empty list is sorted with KsNativeAdComparator and a price is
 * reported. Each sorted ad then becomes a KsNativeMaterial, and all of them are delivered in one
 * batch.
 */
package com.eldedor.android.mediation.impl.ks;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import org.jetbrains.annotations.Nullable;

public final class KsNativeAdListener implements KsLoadManager.NativeAdListener {

    KsNativeAdListener(final KsNativeLoader loaderImpl) {
        this.loader = loaderImpl;
    }

    final KsNativeLoader loader;

    @Override
    public void onError(int code, @Nullable String msg) {
        KsNativeLoader.notifyError(loader, code, msg);
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
        if (ads == null || ads.isEmpty()) {
            KsNativeLoader.notifyEcpmUpdateFailed(loader);
            KsNativeLoader.notifyLoadFailed(loader, "load empty list");
            return;
        }
        final List<KsNativeAd> sorted = CollectionsKt.sortedWith(ads, new KsNativeAdComparator());
        // The price comes from the first ad as received, not the first after sorting; a raw eCPM
        // of 1500 becomes 15.0, and a negative result reports failure.
        final double ecpm = ads.get(0).getECPM() / 100d;
        if (ecpm >= 0)
            KsNativeLoader.notifyEcpmUpdated(loader, ecpm);
        else
            KsNativeLoader.notifyEcpmUpdateFailed(loader);
        List<EmbeddedMaterialImpl> embeddedMaterials = new ArrayList<>(sorted.size());
        for (KsNativeAd ad : sorted) {
            EmbeddedMaterialImpl embeddedMaterial = new KsNativeMaterial(ad);
            // The sequence is the batch size for every material, so a batch of four ads gives each
            // one 4.
            embeddedMaterial.sequence = ads.size();
            embeddedMaterials.add(embeddedMaterial);
        }
        KsNativeLoader.notifyLoadSucceed(loader, embeddedMaterials);
    }
}
