/*
 * Shows a preloaded Mintegral splash and reports header-bid results. It holds the MBSplashHandler
 * from SplashLoader and an optional BidResponsed. showSplash hands the SDK a weak reference to the
 * activity, sets a show listener and shows the ad in the given container. The win and loss notices
 * use the stored response and do nothing when it is null.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.app.Activity
import android.view.ViewGroup
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.eldedor.android.mediation.api.ISplashListener
import com.eldedor.android.mediation.impl.SplashMaterialImpl
import java.lang.ref.WeakReference

class SplashMaterial : SplashMaterialImpl {
    internal constructor(splashAd: MBSplashHandler, bidResponse: BidResponsed?) : super() {
        this.splashAd = splashAd
        this.bidResponse = bidResponse
    }

    private val splashAd: MBSplashHandler
    private val bidResponse: BidResponsed?

    override fun showSplash(activity: Activity, adContainer: ViewGroup, splashListener: ISplashListener?) {
        // The activity is held only weakly here, so the SDK reference does not keep it alive.
        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(WeakReference(activity))
        // The show listener is set before show, so it receives all show callbacks. A null
        // splashListener is passed through as is.
        splashAd.setSplashShowListener(SplashShowListener(this, splashListener))

        // The token must match the one used at preload. Without a token the plain show is used.
        var bidToken: String? = bidResponse?.bidToken
        if (bidToken == null) {
            splashAd.show(adContainer)
        } else {
            splashAd.show(adContainer, bidToken)
        }
    }

    override fun destroy() {
    }

    override fun getMaterialType(): Int = 126

    override fun biddingWin(price: Double) {
        // Has an effect only for bid-loaded splashes, and needs MIntegralPlatform.sContext to be
        // set. The price is not sent.
        bidResponse?.sendWinNotice(MIntegralPlatform.sContext)
    }

    override fun biddingLoss(price: Double, reason: String?) {
        // Unknown or null reasons are reported as a timeout through lossCodeFor.
        bidResponse?.sendLossNotice(
            MIntegralPlatform.sContext, MIntegralPlatform.lossCodeFor(reason)
        )
    }
}
