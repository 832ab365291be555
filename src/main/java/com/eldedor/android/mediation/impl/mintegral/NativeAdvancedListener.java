/*
 * Relays native advanced SDK callbacks to AdvancedNativeStripLoader and a NativeMaterial. The
 * handler, the two size values and the bid response are stored at construction and used only when
 * onLoadSuccessed builds the material, which then goes to onLoadSucceed. Impression and click
 * events reach the material after that; fullscreen, close and leave-app events are not forwarded.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

import org.jetbrains.annotations.Nullable;

/**
 * 原生高级广告回调：加载成功时创建素材并通知 loader，曝光和点击转发给素材。
 */
@SuppressWarnings("FieldCanBeLocal")
public final class NativeAdvancedListener implements NativeAdvancedAdListener {
    final AdvancedNativeStripLoader loader;
    final MBNativeAdvancedHandler handler;
    /**
     * sizeX and sizeY are kept only to pass to the NativeMaterial constructor.
     */
    final int sizeX;
    final int sizeY;
    final BidResponsed bidResponse;
    /**
     * Null until onLoadSuccessed fires; impressions or clicks that come earlier are dropped.
     */
    private NativeMaterial material;

    NativeAdvancedListener(
            AdvancedNativeStripLoader loader,
            MBNativeAdvancedHandler handler,
            int sizeX,
            int sizeY,
            BidResponsed bidResponse
    ) {
        this.loader = loader;
        this.handler = handler;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.bidResponse = bidResponse;
    }

    @Override
    public void onLoadSuccessed(@Nullable MBridgeIds mBridgeIds) {
        material = new NativeMaterial(handler, sizeX, sizeY, bidResponse);
        loader.onLoadSucceed(material);
    }

    @Override
    public void onLoadFailed(@Nullable MBridgeIds mBridgeIds, @Nullable String msg) {
        // The failure message, possibly null, goes to the loader unchanged.
        loader.onLoadFailed(msg);
    }

    @Override
    public void onLogImpression(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onSSPShown();
        }
    }

    @Override
    public void onClick(@Nullable MBridgeIds mBridgeIds) {
        if (material != null) {
            material.onClick();
        }
    }

    @Override
    public void showFullScreen(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void closeFullScreen(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onClose(@Nullable MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLeaveApp(@Nullable MBridgeIds mBridgeIds) {

    }
}
