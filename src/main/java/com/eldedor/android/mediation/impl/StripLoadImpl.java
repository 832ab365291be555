package com.eldedor.android.mediation.impl;

import android.util.SizeF;

import com.eldedor.android.mediation.api.StripSize;

/**
 * A request for a banner or strip. mTemplateSize is the size the app set for the ad unit, if any.
 */
public abstract class StripLoadImpl extends LoadImpl {
    protected final StripSize mStripSize;
    protected SizeF mTemplateSize;

    public StripLoadImpl(int slotId, String placement, StripSize size, IMaterialLoaderType loaderType) {
        super(slotId, placement, loaderType);
        mStripSize = size;
    }
}
