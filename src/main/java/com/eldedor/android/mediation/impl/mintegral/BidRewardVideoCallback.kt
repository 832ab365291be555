/*
 * Relays SDK events for a reward video loaded from a bid. Load results go to the loader, and the
 * later show, click, completion, reward and close events go to the RewardVideoMaterial built on
 * load, which also keeps the bid response.
 */
package com.eldedor.android.mediation.impl.mintegral

import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

internal class BidRewardVideoCallback(val loader: RewardVideoLoader, val handler: MBBidRewardVideoHandler,
                             val bidResponse: BidResponsed): RewardVideoListener {

    private var material: RewardVideoMaterial? = null

    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        // Any event that arrives before this assignment finds material null and is skipped by the
        // null-safe calls.
        material = RewardVideoMaterial(handler, bidResponse)
        loader.onLoadSucceed(material!!)
    }

    override fun onLoadSuccess(ids: MBridgeIds?) {

    }

    override fun onVideoLoadFail(ids: MBridgeIds?, errorMsg: String?) {
        loader.onLoadFailed(errorMsg)
    }

    override fun onAdShow(ids: MBridgeIds?) {
        material?.onSSPShown()
    }

    override fun onShowFail(ids: MBridgeIds?, errorMsg: String?) {

    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        material?.onClick()
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
        material?.notifyVideoComplete();
    }

    override fun onEndcardShow(ids: MBridgeIds?) {

    }

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        // A reward is reported only for a complete view; a missing RewardInfo or an incomplete
        // view is reported as a dismissal instead.
        if (rewardInfo != null && rewardInfo.isCompleteView) {
            val rewardAmount = run {
                try{
                    return@run rewardInfo.rewardAmount.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // If the amount cannot be converted, the reward is still reported, with 0f.
                return@run 0f
            }
            material?.notifyRewarded(rewardAmount, rewardInfo.rewardName)
        } else {
            material?.notifyDismiss()
        }
        // Close follows the reward or the dismissal in either branch.
        material?.onClose()
    }

}
