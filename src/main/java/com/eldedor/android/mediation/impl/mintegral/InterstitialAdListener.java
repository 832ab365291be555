/*
 * Forwards the plain interstitial SDK callbacks to InterstitialLoader and an
 * InterstitialPopupMaterial. No bid response is involved here, so the material is built from the
 * handler alone once loading succeeds and is then passed to onLoadSucceed. Show, close and click
 * events go to it only after that, and show failures are not forwarded.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;

import org.jetbrains.annotations.Nullable;

/**
 * 插屏回调：加载结果通知 loader，展示、关闭、点击转发给素材。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class InterstitialAdListener implements InterstitialListener {
    final InterstitialLoader loader;
    final MBInterstitialHandler handler;
    /**
     * Null until onInterstitialLoadSuccess fires; a later success replaces it, and events then go
     * to the newest material.
     */
    private InterstitialPopupMaterial material;

    InterstitialAdListener(
            InterstitialLoader loader,
            MBInterstitialHandler handler
    ) {
        this.loader = loader;
        this.handler = handler;
    }

    @Override
    public void onInterstitialLoadFail(@Nullable MBridgeIds mBridgeIds, @Nullable String msg) {
        // A load failure goes to the loader with the SDK message, which may be null.
        loader.onLoadFailed(msg);
    }

    @Override
    public void onInterstitialLoadSuccess(@Nullable MBridgeIds mBridgeIds) {
        material = new InterstitialPopupMaterial(handler);
        loader.onLoadSucceed(material);
    }

    @Override
    public void onInterstitialShowFail(@Nullable MBridgeIds mBridgeIds, @Nullable String msg) {

    }

    @Override
    public void onInterstitialShowSuccess(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onSSPShown();
        }
    }

    @Override
    public void onInterstitialClosed(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onClose();
        }
    }

    @Override
    public void onInterstitialAdClick(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onClick();
        }
    }
}
