/*
 * Turns a feed-ad load result into strip materials for KsFeedLoader, going through its static
 * notify methods. An SDK error is passed on unchanged. A null or empty list reports a price
 * failure and then a load failure. Otherwise the ads are sorted with KsFeedAdComparator, a price
 * is reported, and each sorted ad is wrapped in a KsFeedMaterial and handed over in one batch.
 */
package com.eldedor.android.mediation.impl.ks;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.eldedor.android.mediation.impl.StripMaterialImpl;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import org.jetbrains.annotations.Nullable;

public final class KsFeedAdListener implements KsLoadManager.FeedAdListener {

    KsFeedAdListener(final KsFeedLoader loaderImpl) {
        this.loader = loaderImpl;
    }

    final KsFeedLoader loader;

    @Override
    public void onError(int code, @Nullable String msg) {
        KsFeedLoader.notifyError(loader, code, msg);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> ads) {
        if (ads == null || ads.isEmpty()) {
            KsFeedLoader.notifyEcpmUpdateFailed(loader);
            KsFeedLoader.notifyLoadFailed(loader, "load empty list");
            return;
        }
        final List<KsFeedAd> sorted = CollectionsKt.sortedWith(ads, new KsFeedAdComparator());
        // The price is taken from the first ad of the list as delivered, not as sorted; a raw eCPM
        // of 1500 gives 15.0, and a negative value reports failure.
        final double ecpm = ads.get(0).getECPM() / 100d;
        if (ecpm >= 0)
            KsFeedLoader.notifyEcpmUpdated(loader, ecpm);
        else
            KsFeedLoader.notifyEcpmUpdateFailed(loader);

        List<StripMaterialImpl> stripMaterials = new ArrayList<>(sorted.size());
        for (KsFeedAd ad : sorted) {
            StripMaterialImpl stripMaterial = new KsFeedMaterial(ad);
            // Every material in a batch gets the batch size as its sequence, so three ads each get
            // 3.
            stripMaterial.sequence = ads.size();
            stripMaterials.add(stripMaterial);
        }
        KsFeedLoader.notifyLoadSucceed(loader, stripMaterials);
    }

}
