package com.eldedor.android.mediation.impl.bd;

import android.util.Log;

import com.eldedor.android.mediation.impl.MaterialImpl;

/**
 * Logs each Baidu show as it starts, with its placement and eCPM.
 */
final class ShowRecorder {
    private ShowRecorder() {
    }

    static void record(MaterialImpl material) {
        Log.i("ShowRecorder", "show " + material.getPlacement() + " ecpm " + material.getEcpm());
    }
}
