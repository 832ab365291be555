package com.eldedor.android.mediation.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

public abstract class StripMaterialImpl extends MaterialImpl {
    // The observer of the last observeHost call and the lifecycle it is on.
    private LifecycleObserver mHostObserver;
    private Lifecycle mHostLifecycle;

    public abstract boolean addStrip(ViewGroup parent);

    public abstract View getAdView();

    public void pause() {
    }

    public void resume() {
    }

    /** Adds observer to the host's lifecycle, first removing the one that an earlier call added. */
    protected void observeHost(Lifecycle lifecycle, LifecycleObserver observer) {
        stopObservingHost();
        mHostLifecycle = lifecycle;
        mHostObserver = observer;
        lifecycle.addObserver(observer);
    }

    /** Removes the observer that observeHost added, if any. */
    protected void stopObservingHost() {
        if (mHostObserver != null) {
            mHostLifecycle.removeObserver(mHostObserver);
            mHostObserver = null;
        }
    }
}
