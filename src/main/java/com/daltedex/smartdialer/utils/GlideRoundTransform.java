package com.daltedex.smartdialer.utils;

import android.content.Context;

/** The same transform as module_pixelpaint's, under this package's name. */
public class GlideRoundTransform extends com.daltedex.module_pixelpaint.util.GlideRoundTransform {
    public GlideRoundTransform(Context context, int radiusDp) {
        super(context, radiusDp);
    }
}
