/*
 * Loads interstitial videos by one of two paths. With header bidding on, requestMediation starts a
 * bid and leaves the outcome to InterstitialVideoBidListener, which also gets the context;
 * otherwise it loads at once with loadVideo. loadBidVideo loads from a bid response's token with
 * the bid-specific handler, and it hands that response to the listener as well.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context

import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl

class InterstitialVideoLoader2 internal constructor(id: Int, placement: String, materialLoaderType: IMaterialLoaderType) : LoadImpl(id, placement, materialLoaderType) {
    override fun requestMediation(context: Context?, adNum: Int) {
        if (mHeaderBidding) {
            val manager = BidManager("", mPlacement)
            manager.setBidListener(InterstitialVideoBidListener(this, context))
            manager.bid()
        } else {
            loadVideo(context)
        }
    }

    private fun loadVideo(context: Context?) {
        // Each load builds a new handler and listener, so one listener serves exactly one load.
        val videoHandler = MBInterstitialVideoHandler(context, "", mPlacement)
        videoHandler.setInterstitialVideoListener(InterstitialVideoAdListener(this, videoHandler))
        videoHandler.load()
    }

    fun loadBidVideo(context: Context?, bidResponse: BidResponsed) {
        val videoHandler = MBBidInterstitialVideoHandler(context, "", mPlacement)
        videoHandler.setInterstitialVideoListener(BidInterstitialVideoAdListener(this, videoHandler, bidResponse))
        // The token picks out the ad won in the bid; both the bid and this handler use mPlacement,
        // so they refer to the same placement.
        videoHandler.loadFromBid(bidResponse.bidToken)
    }

    /**
     * Same id that the other loaders in this package return.
     */
    override fun getSSPId(): Int {
        return 122
    }

    override fun supportEcpmUpdate(): Boolean {
        return true
    }
}
