package com.daltedex.smartdialer;

import android.app.Application;
import android.content.Context;

import com.daltedex.business.bbase;

/**
 * The application; keeps its context for code that has none, and starts the ad layer (bbase).
 */
public class TPApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        bbase.init(this);
    }

    public static Context getAppContext() {
        return sContext;
    }
}
