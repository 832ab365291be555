package com.eldedor.android.mediation.impl.zg.monitor;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the app that an install or open ad points at is on the device. */
public class ZGUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
