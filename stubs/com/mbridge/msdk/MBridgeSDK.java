// Stand-in for the Mintegral (MBridge) SDK's MBridgeSDK: keeps the app id and key it is initialised with.
package com.mbridge.msdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private Map<String, String> config;
    private WeakReference<Activity> dialogActivity;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        this.config = config;
    }

    public boolean isInitialized() {
        return config != null;
    }

    public void updateDialogWeakActivity(WeakReference<Activity> activity) {
        dialogActivity = activity;
    }
}
