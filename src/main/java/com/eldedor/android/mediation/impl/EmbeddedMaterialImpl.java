package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.view.View;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.ISSPMedia;

/**
 * A native ad: texts, images and a media view that the app lays out. The view is registered so
 * that the platform counts its impression and clicks.
 */
public abstract class EmbeddedMaterialImpl extends MaterialImpl implements IEmbeddedMaterial {
    public abstract int getImageOrientation();

    public abstract int getMediaType();

    public abstract ISSPMedia getMedia(Context context, boolean loadMedia);

    public abstract boolean registerView(Context context, View view);

    public abstract void unRegisterView();

    /** Returns the view to add in place of root. */
    public View wrapMaterialView(View root, View icon, View title, View description, View action, View banner) {
        return root;
    }
}
