/*
 * Receives the results of a plain native load, wraps each campaign in a NativeEmbeddedMaterial
 * tied to the same handler, and reports success or failure to the NativeMaterialLoader. It then
 * routes impressions and clicks to those materials, just as the bid listener does, except that
 * these materials carry no bid response.
 */
package com.eldedor.android.mediation.impl.mintegral

import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener
import com.eldedor.android.mediation.impl.MaterialImpl

internal class NativeLoadListener internal constructor(val loader: NativeMaterialLoader, val nativeHandler: MBNativeHandler) : NativeListener.NativeAdListener {
    private val materials: ArrayList<MaterialImpl> = ArrayList()
    override fun onAdLoaded(campaigns: List<Campaign>?, template: Int) {
        // A null or empty result is reported as a failure and builds no materials.
        if (campaigns == null || campaigns.size == 0) {
            loader.onLoadFailed("load empty list")
            return
        }
        for (campaign in campaigns) {
            materials.add(NativeEmbeddedMaterial(nativeHandler, campaign))
        }
        // The loader gets the same list object this listener keeps, so the impression and click
        // routing below works on exactly the materials the loader received.
        loader.onLoadSucceed(materials)
    }

    override fun onAdLoadError(msg: String?) {
        loader.onLoadFailed(msg)
    }

    override fun onLoggingImpression(type: Int) {
        // With several campaigns there is no way to tell which one was shown, so only a
        // single-material load forwards the impression.
        if (materials.size == 1) materials[0].onSSPShown()
    }

    override fun onAdClick(campaign: Campaign?) {
        for (material in materials) {
            // The cast assumes every material here came from onAdLoaded above, which only builds
            // NativeEmbeddedMaterial instances.
            if ((material as NativeEmbeddedMaterial).campaign == campaign) {
                material.onClick()
                break
            }
        }
    }

    override fun onAdFramesLoaded(frames: List<Frame>?) {}
}
