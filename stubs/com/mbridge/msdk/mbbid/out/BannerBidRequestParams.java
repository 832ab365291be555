// Stand-in for the Mintegral SDK's BannerBidRequestParams.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams extends CommonBidRequestParams {
    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        super(placementId, unitId);
    }
}
