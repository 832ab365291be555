package com.eldedor.android.mediation.impl;

import android.content.Context;

import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.OnMaterialRewardListener;

/**
 * A reward video. It is shown full screen like a popup, and also reports its completion and
 * reward.
 */
public abstract class IncentiveMaterialImpl extends MaterialImpl implements IPopupMaterial {
    private OnMaterialRewardListener mRewardListener;

    public abstract boolean show(Context context);

    public void setOnMaterialRewardListener(OnMaterialRewardListener listener) {
        mRewardListener = listener;
    }

    protected void onRewarded(float amount, String tag) {
        if (mRewardListener != null) mRewardListener.onRewarded(amount, tag);
    }

    protected void onVideoComplete() {
        if (mRewardListener != null) mRewardListener.onVideoComplete();
    }

    /** Closed before the end; no reward follows. */
    protected void onDismiss() {
    }
}
