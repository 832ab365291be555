package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity that RelayActivityManager opens; it runs the waiting work and closes.
 */
public class RelayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelayActivityManager.getInstance().runPending(this);
        finish();
    }
}
