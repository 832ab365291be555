/*
 * Receives the results of a bid-token native load and turns each returned campaign into a
 * NativeEmbeddedMaterial that shares the handler and the bid response. It reports load success or
 * failure to the NativeMaterialLoader, then routes impression and click callbacks to the materials
 * built by that load.
 */
package com.eldedor.android.mediation.impl.mintegral

import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.NativeListener
import com.eldedor.android.mediation.impl.MaterialImpl

internal class BidNativeLoadListener internal constructor(val loader: NativeMaterialLoader, val bidNativeHandler: MBBidNativeHandler, val bidResponse: BidResponsed) : NativeListener.NativeAdListener {
    private val materials: ArrayList<MaterialImpl> = ArrayList()
    override fun onAdLoaded(campaigns: List<Campaign>?, template: Int) {
        // An empty list counts as a failure, so the loader never receives an empty success.
        if (campaigns == null || campaigns.size == 0) {
            loader.onLoadFailed("load empty list")
            return
        }
        for (campaign in campaigns) {
            materials.add(NativeEmbeddedMaterial(bidNativeHandler, campaign, bidResponse))
        }
        loader.onLoadSucceed(materials)
    }

    override fun onAdLoadError(msg: String?) {
        loader.onLoadFailed(msg)
    }

    override fun onLoggingImpression(type: Int) {
        // The impression callback does not name a campaign, so it is passed on only when exactly
        // one material exists; with two or more it is dropped.
        if (materials.size == 1) materials[0].onSSPShown()
    }

    override fun onAdClick(campaign: Campaign?) {
        for (material in materials) {
            // Clicks are matched by campaign equality and only the first match gets one; a null or
            // unknown campaign matches nothing and is ignored.
            if ((material as NativeEmbeddedMaterial).campaign == campaign) {
                material.onClick()
                break
            }
        }
    }

    override fun onAdFramesLoaded(frames: List<Frame>?) {}
}
