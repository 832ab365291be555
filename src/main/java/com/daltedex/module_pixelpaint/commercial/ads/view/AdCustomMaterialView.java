package com.daltedex.module_pixelpaint.commercial.ads.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_pixelpaint.R;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

/**
 * Lays out a native ad in the given layout: the views with ids ad_title, ad_desc and ad_action, where
 * the layout has them, get the ad's title, description and action title.
 */
public class AdCustomMaterialView implements ICustomMaterialView {
    private final int mLayoutRes;

    public AdCustomMaterialView(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    public View createMaterialView(Context context, IEmbeddedMaterial material) {
        View root = View.inflate(context, mLayoutRes, null);
        setText(root, R.id.ad_title, material.getTitle());
        setText(root, R.id.ad_desc, material.getDescription());
        setText(root, R.id.ad_action, material.getActionTitle());
        return root;
    }

    private static void setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
