package com.eldedor.android.mediation.impl.ks;

import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import java.util.List;

public class KsFullScreenVideoLoader extends LoadImpl {
    KsFullScreenVideoLoader(int slotId, String placement, IMaterialLoaderType loaderType) {
        super(slotId, placement, loaderType);
    }

    @Override
    public void requestMediation(Context context, int adNum) {
        KsScene scene = new KsScene.Builder(KsPlatform.posId(mPlacement)).adNum(adNum).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsFullScreenVideoListener(this));
    }

    @Override
    public int getSSPId() {
        return 131;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }

    static void notifyError(KsFullScreenVideoLoader loader, int code, String msg) {
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed(code, msg);
    }

    static void notifyEcpmUpdated(KsFullScreenVideoLoader loader, double ecpm) {
        loader.onEcpmUpdated(ecpm);
    }

    static void notifyEcpmUpdateFailed(KsFullScreenVideoLoader loader) {
        loader.onEcpmUpdateFailed();
    }

    static void notifyLoadFailed(KsFullScreenVideoLoader loader, String reason) {
        loader.onLoadFailed(reason);
    }

    static void notifyLoadSucceed(KsFullScreenVideoLoader loader, List<? extends MaterialImpl> materials) {
        loader.onLoadSucceed(materials);
    }
}
