package com.eldedor.android.mediation.impl.ks;

import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/**
 * A Kuaishou request: the placement is the position id, and the subclass's listener reports the
 * eCPM and then the ads through the notify methods.
 */
abstract class KsLoader extends LoadImpl {
    KsLoader(int slotId, String placement, IMaterialLoaderType loaderType) {
        super(slotId, placement, loaderType);
    }

    /** Asks the load manager for this loader's kind of ad. */
    abstract void request(KsLoadManager manager, KsScene scene);

    @Override
    public void requestMediation(Context context, int adNum) {
        KsScene scene = new KsScene.Builder(KsPlatform.posId(mPlacement)).adNum(adNum).build();
        request(KsAdSDK.getLoadManager(), scene);
    }

    @Override
    public int getSSPId() {
        return 131;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }

    static void notifyError(KsLoader loader, int code, String msg) {
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed(code, msg);
    }

    static void notifyEcpmUpdated(KsLoader loader, double ecpm) {
        loader.onEcpmUpdated(ecpm);
    }

    static void notifyEcpmUpdateFailed(KsLoader loader) {
        loader.onEcpmUpdateFailed();
    }

    static void notifyLoadFailed(KsLoader loader, String reason) {
        loader.onLoadFailed(reason);
    }

    static void notifyLoadSucceed(KsLoader loader, List<? extends MaterialImpl> materials) {
        loader.onLoadSucceed(materials);
    }
}
