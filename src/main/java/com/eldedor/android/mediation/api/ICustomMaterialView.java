package com.eldedor.android.mediation.api;

import android.content.Context;
import android.view.View;

/**
 * Lays out a native ad in the app's own view.
 */
public interface ICustomMaterialView {
    View createMaterialView(Context context, IEmbeddedMaterial material);
}
