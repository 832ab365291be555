/*
 * Preloads a Mintegral interstitial without header bidding. Each request builds a new
 * MBInterstitialHandler from a property map and gives it a listener that holds both this loader
 * and the handler.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.out.MBInterstitialHandler
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl
import java.util.HashMap

class InterstitialLoader(id : Int, placement : String, materialLoaderType: IMaterialLoaderType)
    : LoadImpl(id, placement, materialLoaderType) {

    override fun requestMediation(context: Context?, adNum: Int) {
        // The map passes the placement as "unit_id" and leaves the SDK placement id empty.
        val properties = HashMap<String, Any>()
        properties["unit_id"] = mPlacement
        properties[MBridgeConstans.PLACEMENT_ID] = ""
        val interstitialHandler = MBInterstitialHandler(context, properties)
        interstitialHandler.setInterstitialListener(InterstitialAdListener(this, interstitialHandler))
        // The listener is set before preload so that no load callback is missed.
        interstitialHandler.preload()
    }

    override fun getSSPId(): Int {
        return 122
    }

    override fun supportEcpmUpdate(): Boolean = false
}
