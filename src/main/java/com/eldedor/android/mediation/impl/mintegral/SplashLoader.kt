/*
 * Loads a Mintegral splash ad. requestMediation either starts a header bid, whose
 * DirectBidListener gets this loader, or calls loadSplash straight away. loadSplash needs a
 * foreground activity from the platform helper. It builds an MBSplashHandler, attaches a listener
 * that keeps the handler and the bid response, and preloads by token or without one.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams
import com.mbridge.msdk.out.MBSplashHandler
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl

class SplashLoader : LoadImpl {

    constructor(id: Int, placement: String, materialLoaderType: IMaterialLoaderType) : super(id, placement, materialLoaderType)

    override fun requestMediation(context: Context?, adNum: Int) {
        if (mHeaderBidding) {
            // The numeric arguments are passed to the SDK as given.
            val bidManager = BidManager(SplashBidRequestParams("", mPlacement, true, 2, 30, 30))
            bidManager.setBidListener(DirectBidListener(this))
            bidManager.bid()
        } else {
            loadSplash(null)
        }
    }

    fun loadSplash(bidResponsed: BidResponsed?) {
        // sPlatformUniform is lateinit, so MIntegralPlatform.initialize must have run before this
        // call.
        val activity = MIntegralPlatform.sPlatformUniform.getActivityContext()
        if (activity == null) {
            // Returns at once, so no handler is created when there is no activity.
            onLoadFailed("no available foreground activity context")
            return
        }
        val splashHandler = MBSplashHandler(activity, "", mPlacement)
        splashHandler.setOrientation(1)
        // The listener receives the bid response, which is null on the non-bidding path, so the
        // loaded material can be paired with it.
        splashHandler.setSplashLoadListener(SplashLoadListener(this, splashHandler, bidResponsed))

        var bidToken: String? = bidResponsed?.bidToken
        // A token present means the preload fetches the winning bid's ad. With no token it falls
        // back to a plain preload.
        if (bidToken != null) {
            splashHandler.preLoadByToken(bidToken)
        } else {
            splashHandler.preLoad()
        }
    }

    override fun getSSPId(): Int {
        return 122
    }

    override fun supportEcpmUpdate(): Boolean = true
}
