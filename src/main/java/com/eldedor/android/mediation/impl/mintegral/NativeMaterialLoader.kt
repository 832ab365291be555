/*
 * Loads native ads either right away or after a header bid, and gets the results through
 * NativeLoadListener or BidNativeLoadListener. requestMediation either starts a BidManager whose
 * AdBidListener is given the context and ad count, or calls loadNative at once. loadBidNative
 * loads from a bid token with the bid handler. Both load paths ask for adNum ads under one
 * template and build their handler on the application context.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context

import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl

class NativeMaterialLoader internal constructor(id: Int, placement: String, materialLoaderType: IMaterialLoaderType) : LoadImpl(id, placement, materialLoaderType) {
    public override fun requestMediation(context: Context, adNum: Int) {
        if (mHeaderBidding) {
            val manager = BidManager("", mPlacement)
            manager.setBidListener(AdBidListener(this, context, adNum))
            manager.bid()
        } else loadNative(context, adNum)
    }

    public override fun getSSPId(): Int {
        return 122
    }

    public override fun supportEcpmUpdate(): Boolean {
        return true
    }

    private fun loadNative(context: Context, adNum: Int) {
        val properties = MBNativeHandler.getNativeProperties("", mPlacement)
        // The handler gets the application context, not the caller's context, which may be an
        // activity.
        val nativeHandler = MBNativeHandler(properties, context.applicationContext)
        // adNum sets how many campaigns are requested; the listener turns each one returned into a
        // material.
        nativeHandler.addTemplate(NativeListener.Template(2, adNum))
        nativeHandler.setAdListener(NativeLoadListener(this, nativeHandler))
        nativeHandler.load()
    }

    fun loadBidNative(context: Context, adNum: Int, bidResponsed: BidResponsed) {
        val properties = MBBidNativeHandler.getNativeProperties("", mPlacement)
        val bidNativeHandler = MBBidNativeHandler(properties, context.applicationContext)
        bidNativeHandler.addTemplate(NativeListener.Template(2, adNum))
        // The bid response goes to the listener so each material it builds can send its own win or
        // loss notice.
        bidNativeHandler.setAdListener(BidNativeLoadListener(this, bidNativeHandler, bidResponsed))
        bidNativeHandler.bidLoad(bidResponsed.bidToken)
    }
}
