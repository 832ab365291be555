package com.eldedor.android.mediation.impl.mintegral

import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform

/**
 * The Mintegral loader kinds. An ad unit in eldedor_mediation_init_config picks one by its name;
 * without a name it gets the first of its ad type.
 */
internal object LoaderTypes {
    fun embeddedType(platform: IPlatform): IMaterialLoaderType = PlainLoaderType(platform, "native", 1)

    fun incentiveType(platform: IPlatform): IMaterialLoaderType = RewardVideoLoaderType(platform, "reward_video", 2)

    fun popupType(platform: IPlatform): IMaterialLoaderType = InterstitialLoaderType(platform, "interstitial", 3)

    fun secondPopupType(platform: IPlatform): IMaterialLoaderType = InterstitialVideoLoaderType(platform, "new_interstitial", 4)

    fun thirdPopupType(platform: IPlatform): IMaterialLoaderType = InterstitialVideoLoader2Type(platform, "interstitial_video", 5)

    fun splashType(platform: IPlatform): IMaterialLoaderType = SplashLoaderType(platform, "splash", 6)

    fun stripType(platform: IPlatform): IMaterialLoaderType = BannerLoaderType(platform, "banner", 7)

    fun secondStripType(platform: IPlatform): IMaterialLoaderType = SizedLoaderType(platform, "advanced_native", 8)
}
