/*
 * Wraps a loaded interstitial as a popup in one of two modes. The first constructor holds a plain
 * MBNewInterstitialHandler. The second holds an MBBidInterstitialVideoHandler together with the
 * winning BidResponsed. Each constructor sets only its own fields, so exactly one handler is
 * non-null. Win and loss notices go out only in bid mode.
 */
package com.eldedor.android.mediation.impl.mintegral

import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.eldedor.android.mediation.impl.PopupMaterialImpl

class NewInterstitialPopupMaterial : PopupMaterialImpl {

    constructor(ad: MBNewInterstitialHandler) : super() {
        interstitialAd = ad
    }

    constructor(ad: MBBidInterstitialVideoHandler, bidResponse: BidResponsed) : super() {
        bidInterstitialAd = ad
        this.bidResponse = bidResponse
    }

    private var interstitialAd: MBNewInterstitialHandler? = null

    private var bidInterstitialAd: MBBidInterstitialVideoHandler? = null

    private var bidResponse: BidResponsed? = null

    override fun showAsPopup(): Boolean {
        interstitialAd?.show()
        // Only the handler set by the constructor is non-null, so exactly one show call runs. Bid
        // mode shows through showFromBid.
        bidInterstitialAd?.showFromBid()
        // Returns true without waiting for the SDK to show anything.
        return true
    }

    override fun destroy() {

    }

    override fun getMaterialType(): Int = 127

    override fun biddingWin(price: Double) {
        // bidResponse is null in plain mode, so this does nothing there. It reads
        // MIntegralPlatform.sContext, which initialize must already have set.
        bidResponse?.sendWinNotice(MIntegralPlatform.sContext)
    }

    override fun biddingLoss(price: Double, reason: String?) {
        // The reason string is turned into an SDK loss code by lossCodeFor. The price argument is
        // ignored.
        bidResponse?.sendLossNotice(
            MIntegralPlatform.sContext, MIntegralPlatform.lossCodeFor(reason)
        )
    }
}
