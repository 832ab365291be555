/*
 * isNetworkAvailable checks through the process's application context; isConnected checks through
 * whatever context is given.
 */
package com.daltedex.dialer.base.baseutil.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Whether the device has a connected network, as ConnectivityManager reports it.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return isConnected(BaseUtil.getAppContext());
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            // No context, as before the application exists, counts as offline.
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting does not count.
        return info != null && info.isConnected();
    }
}
