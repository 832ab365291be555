/*
 * Shows an embedded ad only after a fresh load of its own ad unit succeeds. showEmbededAd first
 * prefetches mTu. On success it hands the same container, view and listener to the parent's show.
 * On failure the listener, if any, hears onFetchAdFailed and nothing is shown.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IFetchAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IMaterial;

/**
 * The follow-up (Zhuitou) ad: its own ad unit is loaded first and then shown, rather than the best
 * cached info-flow ad.
 */
public class ZhuitouAdPresenter extends EmbededAdPresenter {
    public ZhuitouAdPresenter(int tu) {
        super(tu);
    }

    @Override
    public void showEmbededAd(AdContainer container, ICustomMaterialView view, IAdListener listener) {
        prefetchTu(mTu, new IFetchAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // ZhuitouAdPresenter.super is needed here, because an unqualified showEmbededAd
                // would run this override again and prefetch once more.
                ZhuitouAdPresenter.super.showEmbededAd(container, view, listener);
            }

            @Override
            public void onFetchAdFailed() {
                if (listener != null) {
                    listener.onFetchAdFailed();
                }
            }
        });
    }
}
