/*
 * Sorts full-screen video ads by their integer eCPM, highest first: with 80 and 200, 200 comes
 * first.
 */
package com.eldedor.android.mediation.impl.ks;

import com.kwad.sdk.api.KsFullScreenVideoAd;

import java.util.Comparator;

/** Highest eCPM first. */
final class KsFullScreenVideoComparator implements Comparator<KsFullScreenVideoAd> {
    @Override
    public int compare(KsFullScreenVideoAd a, KsFullScreenVideoAd b) {
        return Integer.compare(b.getECPM(), a.getECPM());
    }
}
