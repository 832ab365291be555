package com.daltedex.module_pixelpaint.commercial.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame an embedded ad is shown in, tagged with the ad unit it shows. */
public class AdContainer extends FrameLayout {
    private int mTu;

    public AdContainer(Context context) {
        super(context);
    }

    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTu(int tu) {
        mTu = tu;
    }

    public int getTu() {
        return mTu;
    }
}
