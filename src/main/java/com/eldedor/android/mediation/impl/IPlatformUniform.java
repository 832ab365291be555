package com.eldedor.android.mediation.impl;

import android.app.Activity;

/**
 * What the mediation core offers the platforms.
 */
public interface IPlatformUniform {
    /** The activity in the foreground, or null. */
    Activity getActivityContext();

    /** The oldest activity still alive, or null. */
    Activity getActivityCreatedFirst();

    /** The app's price units per US dollar. */
    double getUSDExchange();

    void trackAdExpose(Object sdkAd, MaterialImpl material);

    void trackAdClick(MaterialImpl material);
}
