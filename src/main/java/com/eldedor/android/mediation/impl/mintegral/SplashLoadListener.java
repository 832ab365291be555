/*
 * Bridges a Mintegral splash preload back to its SplashLoader. A successful load reports a
 * SplashMaterial built from the same handler and bid response, and a failure passes the SDK's
 * message on.
 */
package com.eldedor.android.mediation.impl.mintegral;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;

/**
 * Turns a preloaded splash into a SplashMaterial that shows the same handler; bidResponse is null
 * for a plain preload.
 */
final class SplashLoadListener implements MBSplashLoadListener {
    private final SplashLoader loader;
    private final MBSplashHandler handler;
    private final BidResponsed bidResponse;

    SplashLoadListener(SplashLoader loader, MBSplashHandler handler, BidResponsed bidResponse) {
        this.loader = loader;
        this.handler = handler;
        this.bidResponse = bidResponse;
    }

    @Override
    public void onLoadSuccessed(MBridgeIds ids, int reqType) {
        // The material shows the handler that was just loaded, so the preloaded splash is what
        // gets displayed.
        loader.onLoadSucceed(new SplashMaterial(handler, bidResponse));
    }

    @Override
    public void onLoadFailed(MBridgeIds ids, String msg, int reqType) {
        loader.onLoadFailed(msg);
    }

    /**
     * Zoom-out support does not affect the load result, so this callback does nothing.
     */
    @Override
    public void isSupportZoomOut(MBridgeIds ids, boolean support) {
    }
}
