/*
 * Loads a banner ad from the Mintegral SDK for a strip slot. requestMediation creates an
 * MBBannerView sized from mStripSize and builds matching bid request parameters. When
 * mHeaderBidding is set, a BidManager bid runs first and its listener gets this loader and the
 * view. Otherwise the view loads at once. loadBannerWithBid is the final step for both paths: it
 * takes a bid response, or null, attaches the load listener and starts the load.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context
import android.view.ViewGroup
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.eldedor.android.mediation.api.StripSize
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.StripLoadImpl
import com.eldedor.android.mediation.impl.Utility

class BannerLoader : StripLoadImpl {

    constructor(id: Int, placement: String, size: StripSize?, loaderType: IMaterialLoaderType)
            : super(id, placement, size, loaderType)


    override fun requestMediation(context: Context, adNum: Int) {
        val bannerView = MBBannerView(context)

        val bidRequestParams: BannerBidRequestParams
        // Only the 300x250 and 320x50 sizes get fixed dimensions. Every other value, null
        // included, falls to the last branch. The constant passed to BannerSize is different in
        // each branch.
        if (mStripSize == StripSize.STRIP_300x250) {
            val w = Utility.dip2px(context, 300f)
            val h = Utility.dip2px(context, 250f)
            bannerView.init(BannerSize(2, w, h), "", mPlacement)
            bidRequestParams = BannerBidRequestParams("", mPlacement,
                Utility.dip2px(context, 300f), Utility.dip2px(context, 250f))
            // The view is as wide as its parent and as tall as the requested banner, so the banner
            // is not stretched vertically.
            bannerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(context, 250f))

        } else if (mStripSize == StripSize.STRIP_320x50) {
            val w = Utility.dip2px(context, 320f)
            val h = Utility.dip2px(context, 50f)
            bannerView.init(BannerSize(4, w, h), "", mPlacement)
            bidRequestParams = BannerBidRequestParams("", mPlacement,
                Utility.dip2px(context, 320f), Utility.dip2px(context, 50f))
            bannerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(context, 50f))

        } else {
            // This width is the raw screen width in pixels and is used without dip2px, unlike the
            // fixed-size branches.
            val w = context.resources.displayMetrics.widthPixels
            val h = Utility.dip2px(context, 50f)
            bannerView.init(BannerSize(5, w, h), "", mPlacement)
            bidRequestParams = BannerBidRequestParams("", mPlacement,
                context.resources.displayMetrics.widthPixels, Utility.dip2px(context, 50f))
            bannerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(context, 50f))
        }

        if (mHeaderBidding) {
            val bidManager = BidManager(bidRequestParams)
            bidManager.setBidListener(BannerBidListener(this, bannerView))
            bidManager.bid()
        } else {
            // Passing null sends loadBannerWithBid down the plain load path.
            loadBannerWithBid(bannerView, null)
        }
    }

    fun loadBannerWithBid(bannerView: MBBannerView, bidResponsed: BidResponsed?) {
        // The listener is attached before loading starts, so it receives every load callback. It
        // also keeps the bid response, which is null when no bid was made.
        bannerView.setBannerAdListener(BannerLoadListener(this, bannerView, bidResponsed))
        var bidToken: String? = bidResponsed?.bidToken
        // A missing response or a missing token both give a plain load. Only a real token uses
        // loadFromBid.
        if (bidToken == null) {
            bannerView.load()
        } else {
            bannerView.loadFromBid(bidToken)
        }
    }

    override fun getSSPId(): Int {
        return 122
    }

    override fun supportEcpmUpdate(): Boolean = true
}
