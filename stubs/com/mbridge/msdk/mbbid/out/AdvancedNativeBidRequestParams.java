// Stand-in for the Mintegral SDK's AdvancedNativeBidRequestParams.
package com.mbridge.msdk.mbbid.out;

public class AdvancedNativeBidRequestParams extends CommonBidRequestParams {
    public AdvancedNativeBidRequestParams(String placementId, String unitId, int width, int height) {
        super(placementId, unitId);
    }
}
