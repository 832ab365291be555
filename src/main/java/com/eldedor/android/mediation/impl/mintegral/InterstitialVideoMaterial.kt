/*
 * Holds one loaded interstitial video, from either a plain handler or a bid handler, and shows it
 * as a popup. The constructor that ran decides which handler is set. Only the bid path stores a
 * bid response, so win and loss notices are sent only for videos loaded from a bid.
 */
package com.eldedor.android.mediation.impl.mintegral

import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.eldedor.android.mediation.impl.PopupMaterialImpl

class InterstitialVideoMaterial : PopupMaterialImpl {
    private var videoHandler: MBInterstitialVideoHandler? = null
    private var bidVideoHandler: MBBidInterstitialVideoHandler? = null
    private var bidResponse: BidResponsed? = null

    internal constructor(ad: MBInterstitialVideoHandler) {
        videoHandler = ad
    }

    internal constructor(ad: MBBidInterstitialVideoHandler, bidResponse: BidResponsed) {
        bidVideoHandler = ad
        this.bidResponse = bidResponse
    }

    override fun getMaterialType(): Int {
        return 121
    }

    override fun destroy() {}
    /**
     * Each constructor sets exactly one handler, so exactly one show call runs; the result is true
     * whatever the handler does.
     */
    override fun showAsPopup(): Boolean {
        if (videoHandler != null) videoHandler!!.show()
        if (bidVideoHandler != null) bidVideoHandler!!.showFromBid()
        return true
    }

    /**
     * The winning SSP's name is turned into a loss code by the platform; the price is not sent.
     */
    override fun biddingLoss(price: Double, winSSP: String?) {
        if (bidResponse != null) bidResponse!!.sendLossNotice(MIntegralPlatform.sContext, MIntegralPlatform.lossCodeFor(winSSP))
    }

    override fun biddingWin(myPrice: Double) {
        if (bidResponse != null) bidResponse!!.sendWinNotice(MIntegralPlatform.sContext)
    }
}
