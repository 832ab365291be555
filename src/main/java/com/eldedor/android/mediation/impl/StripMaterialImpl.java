package com.eldedor.android.mediation.impl;

import android.view.View;
import android.view.ViewGroup;

public abstract class StripMaterialImpl extends MaterialImpl {
    public abstract boolean addStrip(ViewGroup parent);

    public abstract View getAdView();

    public void pause() {
    }

    public void resume() {
    }
}
