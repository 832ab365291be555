// Stand-in for the Mintegral SDK's SplashBidRequestParams.
package com.mbridge.msdk.mbbid.out;

/**
 * Drops the skip flag, orientation and logo size, which the Mintegral SDK carries into the splash
 * bid request.
 */
public class SplashBidRequestParams extends CommonBidRequestParams {
    public SplashBidRequestParams(String placementId, String unitId, boolean canSkip, int orientation, int logoWidth, int logoHeight) {
        super(placementId, unitId);
    }
}
