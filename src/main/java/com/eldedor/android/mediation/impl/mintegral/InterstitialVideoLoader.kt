/*
 * Loads a Mintegral interstitial video. If mHeaderBidding is set, a BidManager bid runs first and
 * its callback gets this loader and the context. Otherwise loadInterstitial loads through
 * MBNewInterstitialHandler. loadBidInterstitial is the bid-token path and uses
 * MBBidInterstitialVideoHandler, so each path has its own handler and listener type.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl

// MBNewInterstitialHandler
// MBBidInterstitialVideoHandler
class InterstitialVideoLoader(id : Int, placement : String, materialLoaderType: IMaterialLoaderType)
    : LoadImpl(id, placement, materialLoaderType) {

    override fun requestMediation(context: Context?, adNum: Int) {
        if (mHeaderBidding) {
            val bidManager = BidManager("", mPlacement)
            bidManager.setBidListener(InterstitialBidCallback(this, context))
            bidManager.bid()
        } else {
            // The non-bidding path never builds a BidResponsed, so its listener has no response to
            // report wins or losses to.
            loadInterstitial(context)
        }
    }

    private fun loadInterstitial(context: Context?) {
        val interstitialVideoHandler = MBNewInterstitialHandler(context, "", mPlacement)
        interstitialVideoHandler.setInterstitialVideoListener(NewInterstitialAdListener(this, interstitialVideoHandler))
        interstitialVideoHandler.load()
    }

    /**
     * Needs a non-null response, since it reads the token directly. The response goes to the
     * listener so later win and loss notices can use it.
     */
    fun loadBidInterstitial(context: Context?, bidResponse: BidResponsed) {
        val bidVideoHandler = MBBidInterstitialVideoHandler(context, "", mPlacement)
        bidVideoHandler.setInterstitialVideoListener(
            BidNewInterstitialAdListener(
                this,
                bidVideoHandler,
                bidResponse
            )
        )
        // The handler loads the specific ad that won the bid through its token.
        bidVideoHandler.loadFromBid(bidResponse.bidToken)
    }

    override fun getSSPId(): Int {
        return 122
    }

    /**
     * Reports eCPM updates as supported, unlike InterstitialLoader.
     */
    override fun supportEcpmUpdate(): Boolean = true

}
