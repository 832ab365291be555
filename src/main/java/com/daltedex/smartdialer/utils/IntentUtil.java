/*
 * Builds a page URL from the server base URL and a relative path, and opens it in whatever app
 * handles ACTION_VIEW.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.dialer.base.baseutil.net.NetHandler;

/**
 * Opens the user agreement and the privacy policy, pages of the game server.
 */
public class IntentUtil {

    public static void startAgreementPage(Context context) {
        startPage(context, "page/agreement");
    }

    public static void startPrivacyPage(Context context) {
        startPage(context, "page/privacy");
    }

    private static void startPage(Context context, String path) {
        // The path is appended as it is, so the server URL must end with a slash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NetHandler.getServerUrl() + path));
        // The new-task flag lets any context, not only an Activity, start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
