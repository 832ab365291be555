/*
 * Holds the state every loaded ad shares. LoadImpl stamps the ad unit, placement, platform id and
 * price through attach when the load succeeds. The platform's callbacks forward shows, clicks and
 * closes to the app listeners, and each is skipped while its listener is unset.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;

/**
 * A loaded ad. The platform's callbacks call onSSPShown, onClick and onClose, which go on to the
 * app's listeners.
 */
public abstract class MaterialImpl implements IMaterial {
    /** How many materials came in the same load. */
    public int sequence;
    private int mSlotId;
    private String mPlacement;
    private int mSSPId;
    /**
     * This is -1 until attach; a subclass may override getEcpm and not use it.
     */
    private double mEcpm = -1;
    private boolean mShown;
    private OnMaterialShownListener mShownListener;
    private OnMaterialClickListener mClickListener;
    private OnMaterialCloseListener mCloseListener;

    /**
     * LoadImpl.onLoadSucceed calls this just before its listener receives the material.
     */
    void attach(int slotId, String placement, int sspId, double ecpm) {
        mSlotId = slotId;
        mPlacement = placement;
        mSSPId = sspId;
        mEcpm = ecpm;
    }

    public abstract int getMaterialType();

    public int getSlotId() {
        return mSlotId;
    }

    public int getSSPId() {
        return mSSPId;
    }

    @Override
    public String getPlacement() {
        return mPlacement;
    }

    @Override
    public double getEcpm() {
        return mEcpm;
    }

    /**
     * Empty when the platform gives no price level.
     */
    public String getEcpmLevel() {
        return "";
    }

    /**
     * The bidding hooks are no-ops unless a subclass passes the auction result on to its platform.
     */
    public void biddingWin(double secondEcpm) {
    }

    public void biddingLoss(double winPrice, String winner) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setOnMaterialShownListener(OnMaterialShownListener listener) {
        mShownListener = listener;
    }

    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        mClickListener = listener;
    }

    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        mCloseListener = listener;
    }

    /** Counts once: a platform may report the same impression twice. */
    public void onSSPShown() {
        // The flag is set even when no listener is set yet, so a listener added later never hears
        // of that first show.
        if (mShown) return;
        mShown = true;
        if (mShownListener != null) mShownListener.onMaterialShown();
    }

    public void onClick() {
        if (mClickListener != null) mClickListener.onMaterialClick();
    }

    public void onClose() {
        if (mCloseListener != null) mCloseListener.onMaterialClose();
    }
}
