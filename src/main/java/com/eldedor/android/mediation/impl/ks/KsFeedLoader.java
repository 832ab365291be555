package com.eldedor.android.mediation.impl.ks;

import android.content.Context;

import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.StripLoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import java.util.List;

public class KsFeedLoader extends StripLoadImpl {
    KsFeedLoader(int slotId, String placement, StripSize size, IMaterialLoaderType loaderType) {
        super(slotId, placement, size, loaderType);
    }

    @Override
    public void requestMediation(Context context, int adNum) {
        KsScene scene = new KsScene.Builder(KsPlatform.posId(mPlacement)).adNum(adNum).build();
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsFeedAdListener(this));
    }

    @Override
    public int getSSPId() {
        return 131;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }

    static void notifyError(KsFeedLoader loader, int code, String msg) {
        loader.onEcpmUpdateFailed();
        loader.onLoadFailed(code, msg);
    }

    static void notifyEcpmUpdated(KsFeedLoader loader, double ecpm) {
        loader.onEcpmUpdated(ecpm);
    }

    static void notifyEcpmUpdateFailed(KsFeedLoader loader) {
        loader.onEcpmUpdateFailed();
    }

    static void notifyLoadFailed(KsFeedLoader loader, String reason) {
        loader.onLoadFailed(reason);
    }

    static void notifyLoadSucceed(KsFeedLoader loader, List<? extends MaterialImpl> materials) {
        loader.onLoadSucceed(materials);
    }
}
