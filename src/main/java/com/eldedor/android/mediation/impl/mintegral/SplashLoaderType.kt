/*
 * Turns each splash load request into a new SplashLoader bound to this loader type.
 */
package com.eldedor.android.mediation.impl.mintegral

import com.eldedor.android.mediation.api.StripSize
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.impl.LoadImpl

internal class SplashLoaderType(platform: IPlatform, name: String, id:Int): BaseMaterialLoaderType(platform, name, id) {
    override fun createLoadImpl(slotId: Int, placement: String, size: StripSize?): LoadImpl {
        // The size argument is ignored; the loader gets the slot and placement only.
        return SplashLoader(slotId, placement, this)
    }
}
