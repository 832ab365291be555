package com.eldedor.android.mediation.api;

/**
 * A native ad that the app lays out itself.
 */
public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    String getDescription();

    String getIconUrl();

    String getBannerUrl();

    String getActionTitle();
}
