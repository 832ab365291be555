/*
 * Wraps a loaded banner view as a strip material that can be attached, paused, resumed and
 * released, and that reports bidding results. addStrip picks an activity from the parent view or
 * the platform, hands it to the SDK and ties the banner to that activity's lifecycle before moving
 * the banner into the new parent. destroy ends the lifecycle tie and then releases the banner. The
 * bid response, when there is one, is used only for win and loss notices.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.eldedor.android.mediation.impl.StripMaterialImpl
import com.eldedor.android.mediation.impl.Utility

import java.lang.ref.WeakReference

internal class BannerMaterialImpl internal constructor(private val mBannerView: MBBannerView, private val bidResponse: BidResponsed?) : StripMaterialImpl() {
    override fun addStrip(parentView: ViewGroup): Boolean {
        // The activity that owns the parent view comes first; the platform's first-created
        // activity is only a fallback when none is found.
        var ctx: Activity? = Utility.findActivityContextFromView(parentView)
        if (ctx == null) {
            ctx = MIntegralPlatform.sPlatformUniform.activityCreatedFirst
        }
        if (ctx != null) {
            // The SDK gets only a weak reference, so this call does not keep the activity alive.
            MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(WeakReference(ctx))
            if (ctx is LifecycleOwner) {
                // Passes the host activity's pause and resume on to the banner for as long as this
                // observer stays registered.
                // A later addStrip or destroy removes this observer.
                observeHost(ctx.lifecycle, object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) fun onPause() {
                        mBannerView.onPause()
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun onResume() {
                        mBannerView.onResume()
                    }
                })
            }
        }
        // A view can have only one parent, so the banner is detached from any earlier parent
        // first; otherwise addView would throw IllegalStateException.
        val parent = mBannerView.parent
        if (parent is ViewGroup)
            parent.removeView(mBannerView)
        parentView.addView(mBannerView)
        return true
    }

    override fun getAdView(): View {
        return mBannerView
    }

    override fun getMaterialType(): Int {
        return 123
    }

    override fun pause() {
        mBannerView.onPause()
    }

    override fun resume() {
        mBannerView.onResume()
    }

    override fun destroy() {
        // The observer is removed before release, so later host pause or resume events do not
        // reach a released banner.
        stopObservingHost()
        mBannerView.release()
    }

    override fun biddingLoss(price: Double, winSSP: String?) {
        // Banners loaded without bidding have no response, so win and loss are ignored for them;
        // the price arguments are never passed on.
        if (bidResponse != null)
            bidResponse.sendLossNotice(MIntegralPlatform.sContext, MIntegralPlatform.lossCodeFor(winSSP))
    }

    override fun biddingWin(myPrice: Double) {
        if (bidResponse != null)
            bidResponse.sendWinNotice(MIntegralPlatform.sContext)
    }
}
