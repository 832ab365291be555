/*
 * Registers Mintegral as a mediation platform. checkInitConfig reads and checks app_id and app_key
 * from the platform config. initialize then starts the SDK with those keys and stores the context
 * and platform helper in companion statics. The loaders and materials in this package read those
 * statics for activities, win and loss notices, and currency conversion. The type getters list
 * which ad formats this platform serves, and draw and notification are not among them.
 */
package com.eldedor.android.mediation.impl.mintegral

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.eldedor.android.mediation.api.IInstallToastHelper
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.impl.IPlatformUniform
import com.eldedor.android.mediation.tracking.IAdmUtils
import org.json.JSONArray
import org.json.JSONObject

class MIntegralPlatform : IPlatform {

    private var appId: String? = null
    private var appKey: String? = null

    companion object {
        /**
         * lateinit, so any read before initialize throws.
         */
        lateinit var sContext: Context
        lateinit var sPlatformUniform: IPlatformUniform

        fun toUsdPrice(bidResponse: BidResponsed): Double
            = bidResponse.price.toDouble() * sPlatformUniform.getUSDExchange()

        fun lossCodeFor(reason: String?): BidLossCode {
            // Only the exact string "LOW_PRICE" maps to price-not-highest. Any other reason, null
            // included, is reported as a timeout.
            return if (reason != "LOW_PRICE") {
                BidLossCode.bidTimeOut()
            } else {
                BidLossCode.bidPriceNotHighest()
            }
        }
    }


    /**
     * appId and appKey are set only by checkInitConfig. If this runs first, null keys go to
     * getMBConfigurationMap.
     */
    override fun initialize(context: Context, platformUniform: IPlatformUniform): Boolean {
        sContext = context
        sPlatformUniform = platformUniform
        val applicationContext = context.applicationContext
        // The statics are set even when this returns false. The SDK is only initialized when the
        // application context is an Application.
        if (applicationContext is Application) {
            val sdk: MBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
            val configure = sdk.getMBConfigurationMap(appId, appKey)
            sdk.init(configure, applicationContext)
            return true
        }
        return false
    }

    override fun checkInitConfig(
        context: Context?,
        platformConfig: JSONObject,
        allPlatformConfig: JSONArray
    ): Boolean {
        // optString returns an empty string for a missing key, so the isEmpty checks below also
        // catch keys that are absent.
        appId = platformConfig.optString("app_id")
        appKey = platformConfig.optString("app_key")

        if (TextUtils.isEmpty(appId)) {
            throw IllegalArgumentException("no mintegral app_id, set it in eldedor_mediation_init_config")
        }

        if (TextUtils.isEmpty(appKey)) {
            throw IllegalArgumentException("no mintegral app_key, set it in eldedor_mediation_init_config")
        }

        // A bad config never returns false here. It throws instead.
        return true
    }

    override fun getName(): String = "mintegral"

    /**
     * A fixed string, not read from the SDK.
     */
    override fun getVersion(): String = "MAL_16.0.12"

    override fun getAdmUtils(): IAdmUtils? = null

    override fun getInstallToastHelper(): IInstallToastHelper? = null

    override fun getDrawType(): List<IMaterialLoaderType> {
        return emptyList()
    }

    override fun getEmbeddedType(): List<IMaterialLoaderType> {
        return listOf(LoaderTypes.embeddedType(this))
    }

    override fun getIncentiveType(): List<IMaterialLoaderType> {
        return listOf(LoaderTypes.incentiveType(this))
    }

    override fun getNotificationType(): List<IMaterialLoaderType> {
        return emptyList()
    }

    override fun getPopupType(): List<IMaterialLoaderType> {
        // Three popup slots and two strip slots are exposed, each from its own LoaderTypes
        // factory.
        return listOf(LoaderTypes.popupType(this), LoaderTypes.secondPopupType(this),
            LoaderTypes.thirdPopupType(this))
    }

    override fun getSplashType(): List<IMaterialLoaderType> {
        return listOf(LoaderTypes.splashType(this))
    }

    override fun getStripType(): List<IMaterialLoaderType> {
        return listOf(LoaderTypes.stripType(this), LoaderTypes.secondStripType(this))
    }
}
