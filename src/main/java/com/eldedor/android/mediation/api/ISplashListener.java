/*
 * Callbacks that a splash ad reports: shown, clicked, skipped or finished, and failed.
 */
package com.eldedor.android.mediation.api;

public interface ISplashListener {
    void onPresent();

    void onClick();

    void onSkipOrFinish();

    void onError();
}
