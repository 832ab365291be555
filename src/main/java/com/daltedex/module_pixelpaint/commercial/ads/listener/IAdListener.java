package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;

import java.util.List;

/** What an embedded-ad presenter reports. */
public interface IAdListener extends IFetchAdListener {
    void onAdClick();

    void onAdDisable();

    default void onAdShown() { }

    /** getEmbededAds hands over the materials without showing them. */
    default void onFetchEmbeddedAdsSuccess(List<IEmbeddedMaterial> materials) { }
}
