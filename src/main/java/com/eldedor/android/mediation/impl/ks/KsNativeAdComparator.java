/*
 * Orders Kuaishou native ads by descending eCPM: comparing b before a puts the highest-paying ad
 * first.
 */
package com.eldedor.android.mediation.impl.ks;

import com.kwad.sdk.api.KsNativeAd;

import java.util.Comparator;

/** Highest eCPM first. */
final class KsNativeAdComparator implements Comparator<KsNativeAd> {
    @Override
    public int compare(KsNativeAd a, KsNativeAd b) {
        return Integer.compare(b.getECPM(), a.getECPM());
    }
}
