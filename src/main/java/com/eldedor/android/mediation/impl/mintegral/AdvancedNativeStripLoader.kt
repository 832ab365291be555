/*
 * Loads an advanced native strip ad at a pixel size, either right away or after a header bid.
 * requestMediation works out the size from mTemplateSize, using defaults for any zero dimension.
 * With bidding on, it starts a BidManager whose StripBidListener later calls loadAdvancedNative
 * with the bid response; otherwise it calls loadAdvancedNative at once with no response.
 * loadAdvancedNative needs a foreground activity from the platform and hands its result to
 * NativeAdvancedListener.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context

import com.mbridge.msdk.mbbid.out.AdvancedNativeBidRequestParams
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBMultiStateEnum
import com.mbridge.msdk.out.MBNativeAdvancedHandler
import com.eldedor.android.mediation.api.StripSize
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.StripLoadImpl
import com.eldedor.android.mediation.impl.Utility

class AdvancedNativeStripLoader internal constructor(id: Int, placement: String, size: StripSize?, materialLoaderType: IMaterialLoaderType) : StripLoadImpl(id, placement, size, materialLoaderType) {
    override fun requestMediation(context: Context, adNum: Int) {
        // Without a template size there is nothing to size the view from, so the request fails at
        // once instead of loading.
        if (mTemplateSize == null) {
            onLoadFailed("no template size specified")
            return
        }
        var height = mTemplateSize.height.toInt()
        var width = mTemplateSize.width.toInt()
        // Each zero dimension falls back on its own, so a 300 by 0 size becomes 300 px wide and
        // 250 dp high, converted to pixels by Utility.dip2px.
        if (height == 0) height = Utility.dip2px(context, 250f)
        if (width == 0) width = Utility.dip2px(context, 320f)
        if (mHeaderBidding) {
            // The bid asks for the same resolved width and height, and StripBidListener keeps them
            // so the later load uses the size that was bid on.
            val manager = BidManager(AdvancedNativeBidRequestParams("", mPlacement, width, height))
            manager.setBidListener(StripBidListener(this, width, height))
            manager.bid()
        } else {
            loadAdvancedNative(width, height, null)
        }
    }

    fun loadAdvancedNative(width: Int, height: Int, bidResponsed: BidResponsed?) {
        // The handler is built on an activity, not on the context passed to requestMediation, so
        // with no activity available the load fails.
        val activity = MIntegralPlatform.sPlatformUniform.getActivityContext()
        if (activity == null) {
            onLoadFailed("no available foreground activity context")
            return
        }
        val handler = MBNativeAdvancedHandler(activity, "", mPlacement)
        handler.setNativeViewSize(width, height)
        handler.setCloseButtonState(MBMultiStateEnum.positive)
        handler.setPlayMuteState(1)
        handler.autoLoopPlay(3)
        handler.setAdListener(NativeAdvancedListener(this, handler, width, height, bidResponsed))
        // A missing response, or a response without a token, falls back to a plain load.
        val bidToken = bidResponsed?.bidToken
        if (bidToken != null) handler.loadByToken(bidToken) else handler.load()
    }

    override fun getSSPId(): Int {
        return 122
    }

    override fun supportEcpmUpdate(): Boolean {
        return true
    }
}
