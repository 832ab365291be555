/*
 * Loads reward videos for one placement, either directly or, when header bidding is on, by first
 * bidding through BidManager. Both paths hand results to a callback that reports back to this
 * loader.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl

internal class RewardVideoLoader(slotId: Int, placement: String, materialLoaderType: IMaterialLoaderType)
    :LoadImpl(slotId, placement, materialLoaderType) {

    override fun getSSPId(): Int {
        return 122
    }

    override fun supportEcpmUpdate(): Boolean {
        return true
    }

    override fun requestMediation(context: Context?, adNum: Int) {
        // The bid result goes to VideoBidListener. loadBidRewardVideo loads an ad from a returned
        // bid response by its token.
        if (mHeaderBidding) {
            val manager = BidManager("", mPlacement)
            manager.setBidListener(VideoBidListener(this, context))
            manager.setRewardPlus(true);
            manager.bid();
        } else {
            loadRewardVideo(context)
        }
    }

    private fun loadRewardVideo(context: Context?) {
        val handler = MBRewardVideoHandler(context, "", mPlacement);
        handler.setRewardVideoListener(RewardVideoCallback(this, handler))

        // Reward-plus is enabled on the bid request and on both handlers alike.
        handler.setRewardPlus(true);
        handler.load();
    }

    fun loadBidRewardVideo(context: Context?,bidResponse: BidResponsed) {
        val handler = MBBidRewardVideoHandler(context, "", mPlacement);
        // The callback keeps the bid response so the material can later send win or loss notices.
        handler.setRewardVideoListener(BidRewardVideoCallback(this, handler, bidResponse));

        handler.setRewardPlus(true);
        handler.loadFromBid(bidResponse.bidToken);
    }
}
