package com.eldedor.android.mediation.api;

/**
 * A full-screen ad: an interstitial, a full-screen video or a reward video.
 */
public interface IPopupMaterial extends IMaterial {
}
