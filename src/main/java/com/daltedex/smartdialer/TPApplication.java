package com.daltedex.smartdialer;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that has none.
 */
public class TPApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
