package com.eldedor.android.mediation.impl.mintegral

import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidResponsed

/**
 * width and height are the size the bid asked for; the load uses them when the bid comes back.
 */
internal class StripBidListener internal constructor(private val loader: AdvancedNativeStripLoader, val width: Int, val height: Int) : BidListennning {
    override fun onSuccessed(response: BidResponsed?) {
        if (response != null) {
            try {
                // A failed price read only marks the ecpm update as failed. The ad still loads
                // with the bid token.
                val price = MIntegralPlatform.toUsdPrice(response)
                loader.onEcpmUpdated(price)
            } catch (ex: Exception) {
                loader.onEcpmUpdateFailed()
            }
            loader.loadAdvancedNative(width, height, response)
        } else {
            // A null response never reaches loadAdvancedNative, so the load fails.
            loader.onLoadFailed("null bid response")
        }
    }

    override fun onFailed(msg: String?) {
        loader.onLoadFailed(msg)
    }
}
