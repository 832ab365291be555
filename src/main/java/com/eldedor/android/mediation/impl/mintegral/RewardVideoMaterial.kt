/*
 * Represents a loaded reward video for either the plain or the bid handler. It exposes reward,
 * completion and dismissal notifications to its SDK callback and sends bid notices when it came
 * from a bid.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl

/**
 * Only the two secondary constructors can be used, so exactly one handler is set, and bidResponse
 * exists only alongside the bid handler.
 */
internal class RewardVideoMaterial private constructor(private val adHandler: MBRewardVideoHandler?,
                                   private val bidHandler: MBBidRewardVideoHandler?,
                                   private val bidResponse: BidResponsed?): IncentiveMaterialImpl() {

    constructor(adHandler: MBRewardVideoHandler): this(adHandler, null, null)

    constructor(adHandler: MBBidRewardVideoHandler, bidResponse: BidResponsed):this(null, adHandler, bidResponse)

    fun notifyRewarded(rewardAmount: Float, rewardTag: String?){
        onRewarded(rewardAmount, rewardTag)
    }

    fun notifyVideoComplete() {
        onVideoComplete();
    }

    override fun biddingLoss(price: Double, reason: String?) {
        this.bidResponse?.sendLossNotice(MIntegralPlatform.sContext, MIntegralPlatform.lossCodeFor(reason));
    }

    override fun biddingWin(price: Double) {
        this.bidResponse?.sendWinNotice(MIntegralPlatform.sContext);
    }

    /**
     * Shows through whichever handler is set and reports true without checking the call's outcome.
     */
    override fun show(context: Context?): Boolean {
        if (adHandler != null) {
            adHandler.show()
        }

        if (bidHandler != null) {
            bidHandler.showFromBid()
        }
        return true;
    }

    override fun destroy() {
    }

    override fun getMaterialType(): Int {
        return 120
    }

    internal fun notifyDismiss() {
        onDismiss();
    }
}
