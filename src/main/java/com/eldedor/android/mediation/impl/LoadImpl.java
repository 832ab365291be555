/*
 * Runs one ad request on one platform and turns its outcome into a single answer for the listener.
 * load stores the listener and the configured price, may arm a timeout on the main thread, then
 * calls requestMediation. The subclass answers through onLoadSucceed or onLoadFailed, and mDone
 * lets only the first answer through, the timeout's included.
 */
package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One request to one platform. The subclass starts it in requestMediation and reports the eCPM
 * and then the materials or a failure; the first result ends the request and later ones are
 * dropped.
 */
public abstract class LoadImpl {
    public interface Listener {
        void onLoaded(LoadImpl loader, List<MaterialImpl> materials);

        void onFailed(LoadImpl loader, String reason);
    }

    protected final int mSlotId;
    protected final String mPlacement;
    protected final IMaterialLoaderType mLoaderType;
    protected boolean mHeaderBidding;
    private Listener mListener;
    /**
     * This is the price stamped into each material on success. It is -1 until load, then the
     * configured price, and onEcpmUpdated replaces it if the platform reports a price before the
     * result.
     */
    private double mEcpm = -1;
    private boolean mDone;

    public LoadImpl(int slotId, String placement, IMaterialLoaderType loaderType) {
        mSlotId = slotId;
        mPlacement = placement;
        mLoaderType = loaderType;
    }

    /**
     * This must end in onLoadSucceed or onLoadFailed; without either, and with no timeout, the
     * listener never hears back.
     */
    public abstract void requestMediation(Context context, int adNum);

    public abstract int getSSPId();

    public boolean supportEcpmUpdate() {
        return false;
    }

    public boolean supportTimeOut() {
        return false;
    }

    public long getMaxTimeOutTime() {
        return 0;
    }

    public void onTimeOut() {
    }

    /**
     * Starts the request. ecpm is the configured price, used when the platform reports none.
     */
    void load(Context context, int adNum, boolean headerBidding, double ecpm, Listener listener) {
        // The listener and price are set before requestMediation, since a platform may answer
        // before that call returns.
        mHeaderBidding = headerBidding;
        mEcpm = ecpm;
        mListener = listener;
        // The timeout is armed only when both hooks allow it, with the delay in milliseconds: a
        // getMaxTimeOutTime of 5000 fails the request 5 s after load unless a result came first.
        if (supportTimeOut() && getMaxTimeOutTime() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!mDone) {
                    onTimeOut();
                    onLoadFailed("time out");
                }
            }, getMaxTimeOutTime());
        }
        requestMediation(context, adNum);
    }

    /**
     * This affects only materials attached afterwards; once onLoadSucceed has run, the stamped
     * price stays.
     */
    public void onEcpmUpdated(double ecpm) {
        mEcpm = ecpm;
    }

    /**
     * The level is dropped.
     */
    public void onEcpmUpdated(double ecpm, String level) {
        onEcpmUpdated(ecpm);
    }

    /** The configured price stays. */
    public void onEcpmUpdateFailed() {
    }

    public void onLoadSucceed(MaterialImpl material) {
        onLoadSucceed(Collections.singletonList(material));
    }

    public void onLoadSucceed(List<? extends MaterialImpl> materials) {
        if (mDone) return;
        mDone = true;
        for (MaterialImpl material : materials) {
            material.attach(mSlotId, mPlacement, getSSPId(), mEcpm);
        }
        if (mListener != null) mListener.onLoaded(this, new ArrayList<>(materials));
    }

    public void onLoadFailed(String reason) {
        if (mDone) return;
        mDone = true;
        if (mListener != null) mListener.onFailed(this, reason);
    }

    public void onLoadFailed(int code, String message) {
        // Code 3 with message "no fill" reports "3 no fill".
        onLoadFailed(code + " " + message);
    }
}
