/*
 * Wraps a loaded native advanced ad for the mediation layer: placing it in a container, forwarding
 * pause and resume, releasing it and sending bid win or loss notices. addStrip ties the ad to the
 * host activity's lifecycle when it can, then moves the ad view into the given parent at the
 * stored size.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBNativeAdvancedHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.eldedor.android.mediation.impl.StripMaterialImpl
import com.eldedor.android.mediation.impl.Utility
import java.lang.ref.WeakReference

internal class NativeMaterial(private val mAd: MBNativeAdvancedHandler, private val width:Int,
                              private val height:Int, private val bidResponse: BidResponsed?): StripMaterialImpl() {
    override fun getAdView(): View? {
        return mAd.adViewGroup
    }

    override fun addStrip(parentView: ViewGroup): Boolean {
        // Falls back to the platform's first created activity when the parent's context has none.
        // With neither, the lifecycle wiring is skipped, but the view is still added.
        val activity = Utility.findActivityContextFromView(parentView)?:MIntegralPlatform.sPlatformUniform.activityCreatedFirst

        if (activity != null) {
            MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(WeakReference(activity))
            // Forward the host activity's pause/resume to the native ad
            if (activity is LifecycleOwner) {
                // A later addStrip or destroy removes this observer.
                observeHost(activity.lifecycle, object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    fun onPause() {
                        mAd.onPause()
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    fun onResume() {
                        mAd.onResume()
                    }
                })
            }
        }

        val view = mAd.adViewGroup
        var parent = view.parent
        // A view may have only one parent, so it is detached first; this lets the same ad move
        // between containers.
        if (parent is ViewGroup) {
            parent.removeView(view)
        }

        view.layoutParams = ViewGroup.LayoutParams(width, height)

        parentView.addView(view)
        mAd.onResume()
        return true
    }

    override fun resume() {
        mAd.onResume()
    }

    override fun pause() {
        mAd.onPause()
    }

    override fun destroy() {
        // The observer goes first, so no pause or resume reaches the released ad.
        stopObservingHost()
        mAd.release()
    }

    override fun biddingLoss(price: Double, reason: String?) {
        // Does nothing when no bid response was supplied. The price is not sent, only a code
        // derived from the reason.
        this.bidResponse?.sendLossNotice(MIntegralPlatform.sContext, MIntegralPlatform.lossCodeFor(reason));
    }

    override fun biddingWin(price: Double) {
        this.bidResponse?.sendWinNotice(MIntegralPlatform.sContext);
    }

    override fun getMaterialType(): Int {
        return 125
    }
}
