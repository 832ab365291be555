/*
 * Native-ad variant of the Kuaishou loader: KsLoader builds the scene from the placement and the
 * ad count, and this class hands that scene to loadNativeAd with a listener bound to itself.
 */
package com.eldedor.android.mediation.impl.ks;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

public class KsNativeLoader extends KsLoader {
    KsNativeLoader(int slotId, String placement, IMaterialLoaderType loaderType) {
        super(slotId, placement, loaderType);
    }

    @Override
    void request(KsLoadManager manager, KsScene scene) {
        manager.loadNativeAd(scene, new KsNativeAdListener(this));
    }
}
