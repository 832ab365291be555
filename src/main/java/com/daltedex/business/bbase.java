package com.daltedex.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.func.carrack.AdUsageRecorder;
import com.daltedex.business.func.carrack.CarrackManager;

import java.util.UUID;

/**
 * The business base: the ad manager, the ad usage record and this install's token. init runs at
 * app start (TPApplication).
 */
public final class bbase {
    private static final CarrackManager sCarrack = new CarrackManager();
    private static AdUsageRecorder sUsage;
    private static String sToken = "";

    private bbase() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("bbase", Context.MODE_PRIVATE);
        sToken = prefs.getString("token", "");
        if (sToken.isEmpty()) {
            sToken = UUID.randomUUID().toString();
            prefs.edit().putString("token", sToken).apply();
        }
        sUsage = new AdUsageRecorder(app);
        sCarrack.init(app);
    }

    public static CarrackManager carrack() {
        return sCarrack;
    }

    public static AdUsageRecorder usage() {
        return sUsage;
    }

    /** This install's token; empty before init. */
    public static String getToken() {
        return sToken;
    }
}
