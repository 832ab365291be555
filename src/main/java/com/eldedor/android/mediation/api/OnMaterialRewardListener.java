package com.eldedor.android.mediation.api;

/**
 * What a reward video reports besides shown, click and close.
 */
public interface OnMaterialRewardListener {
    void onVideoComplete();

    void onRewarded(float amount, String tag);
}
