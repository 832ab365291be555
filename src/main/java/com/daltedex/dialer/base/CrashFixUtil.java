package com.daltedex.dialer.base;

import android.os.Bundle;

/**
 * Gives a restored Bundle the app's class loader, so its Parcelables unmarshal.
 */
public class CrashFixUtil {

    public static void fixBadParcelableException(Bundle bundle, ClassLoader classLoader) {
        if (bundle != null) {
            bundle.setClassLoader(classLoader);
        }
    }
}
