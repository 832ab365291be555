package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.eldedor.android.mediation.api.IMaterial;

/**
 * The end of an ad fetch: the material (null when it was only cached), or a failure.
 */
public interface IFetchAdListener {
    void onFetchAdSuccess(IMaterial material);

    void onFetchAdFailed();
}
