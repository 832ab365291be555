package com.eldedor.android.mediation.api;

/**
 * A loaded ad as the app holds it. The eCPM is in the app's price unit; -1 means unknown.
 */
public interface IMaterial {
    double getEcpm();

    String getPlacement();

    void setOnMaterialShownListener(OnMaterialShownListener listener);

    void destroy();
}
