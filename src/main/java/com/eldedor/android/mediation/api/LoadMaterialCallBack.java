package com.eldedor.android.mediation.api;

/**
 * The end of a request for an ad unit's materials: they are in the cache, or none came.
 */
public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
