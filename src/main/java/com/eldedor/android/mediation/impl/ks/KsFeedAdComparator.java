/*
 * Sorts feed ads by their integer eCPM, highest first: 300 comes before 120, and equal values
 * compare as 0.
 */
package com.eldedor.android.mediation.impl.ks;

import com.kwad.sdk.api.KsFeedAd;

import java.util.Comparator;

/** Highest eCPM first. */
final class KsFeedAdComparator implements Comparator<KsFeedAd> {
    @Override
    public int compare(KsFeedAd a, KsFeedAd b) {
        return Integer.compare(b.getECPM(), a.getECPM());
    }
}
