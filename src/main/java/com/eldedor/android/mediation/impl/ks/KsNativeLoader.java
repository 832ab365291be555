package com.eldedor.android.mediation.impl.ks;

import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import java.util.List;

public class KsNativeLoader extends LoadImpl {
    KsNativeLoader(int slotId, String placement, IMaterialLoaderType loaderType) {
        super(slotId, placement, loaderType);
    }

    @Override
    public void requestMediation(Context context, int adNum) {
        KsScene scene = new KsScene.Builder(KsPlatform.posId(mPlacement)).adNum(adNum).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsNativeAdListener(this));
    }

    @Override
    public int getSSPId() {
        return 131;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }

    static void notifyError(KsNativeLoader loader, int code, String msg) {
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed(code, msg);
    }

    static void notifyEcpmUpdated(KsNativeLoader loader, double ecpm) {
        loader.onEcpmUpdated(ecpm);
    }

    static void notifyEcpmUpdateFailed(KsNativeLoader loader) {
        loader.onEcpmUpdateFailed();
    }

    static void notifyLoadFailed(KsNativeLoader loader, String reason) {
        loader.onLoadFailed(reason);
    }

    static void notifyLoadSucceed(KsNativeLoader loader, List<? extends MaterialImpl> materials) {
        loader.onLoadSucceed(materials);
    }
}
