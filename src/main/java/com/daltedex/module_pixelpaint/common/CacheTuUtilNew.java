package com.daltedex.module_pixelpaint.common;

import com.daltedex.module_pixelpaint.commercial.ads.presenter.CacheRewardAdPresenterNew;

import java.util.Arrays;
import java.util.List;

/**
 * The info-flow (stream) ad units kept cached so that an embedded ad can show at once, and their
 * refill.
 */
public class CacheTuUtilNew {
    private static final List<Integer> STREAM = Arrays.asList(877205);
    private static final List<Integer> LOW_STREAM = Arrays.asList(877073);

    public static List<Integer> getStreamCacheTuList() {
        return STREAM;
    }

    public static List<Integer> getLowStreamCacheTuList() {
        return LOW_STREAM;
    }

    /** How many empty cache units one show refills at most. */
    public static int getNoCacheTuRequestSize() {
        return 2;
    }

    public static boolean isCacheTu(int tu) {
        return STREAM.contains(tu) || LOW_STREAM.contains(tu);
    }

    public static void startCacheList(List<Integer> tus) {
        for (int tu : tus) {
            CacheRewardAdPresenterNew.requestAd(tu);
        }
    }
}
