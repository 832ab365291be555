/*
 * Fans splash show events out to the SplashMaterial and an optional ISplashListener. Show success
 * and clicks reach both, the material first; a show failure and a dismissal reach only the
 * listener. Each listener call is guarded because the listener may be null, while the material is
 * called without a check.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.eldedor.android.mediation.api.ISplashListener;

import org.jetbrains.annotations.Nullable;

/**
 * 开屏展示回调，同时通知素材和 [ISplashListener]。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class SplashShowListener implements MBSplashShowListener {
    final SplashMaterial splashAd;
    final ISplashListener listener;

    SplashShowListener(
            SplashMaterial splashAd,
            @Nullable ISplashListener listener
    ) {
        this.splashAd = splashAd;
        this.listener = listener;
    }

    @Override
    public void onShowFailed(@Nullable MBridgeIds mBridgeIds, @Nullable String msg) {
        // A failed show does not touch the material, so onSSPShown is not called in that case.
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onShowSuccessed(@Nullable MBridgeIds mBridgeIds) {
        splashAd.onSSPShown();
        if (listener != null) {
            listener.onPresent();
        }
    }

    @Override
    public void onAdClicked(@Nullable MBridgeIds mBridgeIds) {
        splashAd.onClick();
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onAdTick(@Nullable MBridgeIds mBridgeIds, long millis) {

    }

    @Override
    public void onZoomOutPlayStart(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onZoomOutPlayFinish(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onDismiss(@Nullable MBridgeIds mBridgeIds, int type) {
        // Each dismissal reports onSkipOrFinish, whatever its type value.
        if (listener != null) {
            listener.onSkipOrFinish();
        }
    }
}
