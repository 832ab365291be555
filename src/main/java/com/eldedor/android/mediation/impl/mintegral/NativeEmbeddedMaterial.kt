/*
 * Adapts one native campaign to the embedded material interface. The text and image getters read
 * straight from the campaign, and view registration goes to whichever handler built the material.
 * The first constructor is for plain loads; the second is for bid loads and also keeps the bid
 * response for win and loss notices. Registered views are kept in order so the same list can be
 * passed back on unregister. wrapMaterialView reports the show and lays the AdChoices badge over
 * the caller's layout.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.widget.MBAdChoice
import com.eldedor.android.mediation.api.ISSPMedia
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl

internal class NativeEmbeddedMaterial : EmbeddedMaterialImpl {
    /**
     * Kept in registration order; unregister passes the first element and the whole list, so the
     * first view registered matters.
     */
    private val registeredViews: MutableList<View> = ArrayList()
    /**
     * The load listeners compare this by equality to send a click to the right material.
     */
    val campaign: Campaign
    /**
     * Exactly one of the two handlers is non-null, set by whichever constructor ran.
     */
    private var bidNativeHandler: MBBidNativeHandler? = null
    private var nativeHandler: MBNativeHandler? = null
    private var bidResponse: BidResponsed? = null

    internal constructor(adHandler: MBNativeHandler, campaign: Campaign) {
        nativeHandler = adHandler
        this.campaign = campaign
    }

    internal constructor(adHandler: MBBidNativeHandler, campaign: Campaign, bidResponse: BidResponsed) {
        bidNativeHandler = adHandler
        this.campaign = campaign
        this.bidResponse = bidResponse
    }

    override fun getImageOrientation(): Int {
        return 1
    }

    override fun getActionTitle(): String? {
        return campaign.adCall
    }

    override fun getBannerUrl(): String? {
        return campaign.imageUrl
    }

    override fun getDescription(): String? {
        return campaign.appDesc
    }

    override fun getIconUrl(): String? {
        return campaign.iconUrl
    }

    override fun getMedia(context: Context, loadMedia: Boolean): ISSPMedia? {
        // Builds a new media wrapper on each call, and loadMedia is not used.
        return MintegralSspMedia(this, context)
    }

    override fun getMediaType(): Int {
        return 1
    }

    override fun getTitle(): String? {
        return campaign.appName
    }

    override fun getMaterialType(): Int {
        return 124
    }

    override fun registerView(ctx: Context?, view: View): Boolean {
        // The view is recorded before the handler call, and only the handler that is set receives
        // it.
        registeredViews.add(view)
        if (nativeHandler != null) nativeHandler!!.registerView(view, campaign)
        if (bidNativeHandler != null) bidNativeHandler!!.registerView(view, campaign)
        return true
    }

    override fun unRegisterView() {
        // With nothing registered this does nothing; the list is cleared afterwards, so a second
        // call also does nothing.
        if (registeredViews.size > 0) {
            if (nativeHandler != null) nativeHandler!!.unregisterView(registeredViews[0], registeredViews, campaign)
            if (bidNativeHandler != null) bidNativeHandler!!.unregisterView(registeredViews[0], registeredViews, campaign)
            registeredViews.clear()
        }
    }

    override fun destroy() {}
    // Wraps the material view and overlays the AdChoices badge at its bottom-start corner.
    override fun wrapMaterialView(root: View?, iconView: View?, titleView: View?, descView: View?, actionView: View?, bannerView: View?): View {
        // The show is reported before any view is built. root and descView must be non-null, or
        // the !! operators throw.
        onSSPShown()
        val rootWrapper = FrameLayout(root!!.context)
        val adChoiceContainer = LinearLayout(descView!!.context)
        adChoiceContainer.gravity = Gravity.NO_GRAVITY
        val choice = MBAdChoice(root.context)
        adChoiceContainer.addView(choice)
        choice.setCampaign(campaign)
        val choiceParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // START or BOTTOM follows layout direction, so the badge sits bottom-left in left-to-right
        // layouts and bottom-right in right-to-left ones.
        choiceParams.gravity = Gravity.START or Gravity.BOTTOM
        // root is added first so the badge container, added second, is drawn on top of it.
        rootWrapper.addView(root)
        rootWrapper.addView(adChoiceContainer, choiceParams)
        return rootWrapper
    }

    override fun biddingLoss(price: Double, winSSP: String?) {
        // Plain-loaded materials have no bid response, so both notices are skipped for them.
        if (bidResponse != null) bidResponse!!.sendLossNotice(MIntegralPlatform.sContext, MIntegralPlatform.lossCodeFor(winSSP))
    }

    override fun biddingWin(myPrice: Double) {
        if (bidResponse != null) bidResponse!!.sendWinNotice(MIntegralPlatform.sContext)
    }
}
