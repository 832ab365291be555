/*
 * Wraps a loaded MBInterstitialHandler as a popup. Showing calls the handler's show, and destroy
 * frees nothing.
 */
package com.eldedor.android.mediation.impl.mintegral

import com.mbridge.msdk.out.MBInterstitialHandler
import com.eldedor.android.mediation.impl.PopupMaterialImpl

class InterstitialPopupMaterial : PopupMaterialImpl {

    constructor(interstitialHandler: MBInterstitialHandler) : super() {
        this.interstitialHandler = interstitialHandler
    }

    private val interstitialHandler: MBInterstitialHandler

    override fun showAsPopup(): Boolean {
        interstitialHandler.show()
        // Returns true whatever the SDK does with the show call.
        return true
    }

    override fun destroy() {

    }

    override fun getMaterialType(): Int = 122
}
