package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.eldedor.android.mediation.api.IMaterial;

/** Told when the ad in an ad dialog has been seen. */
public interface AdDialogCallback {
    void onAdShow(IMaterial material);
}
