// Stand-in for the Mintegral SDK's MBNativeHandler: loads as many campaigns as the template asks; a registered view counts an impression and reports its clicks.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    private final String unitId;
    private int adNum = 1;
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        Object unit = properties.get("unit_id");
        unitId = unit == null ? null : unit.toString();
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void addTemplate(NativeListener.Template template) {
        adNum = Math.max(1, template.num);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadError("EXCEPTION_UNIT_ID_EMPTY");
                return;
            }
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0; i < adNum; i++) campaigns.add(new Campaign(unitId, i));
            listener.onAdLoaded(campaigns, 2);
        });
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> { if (listener != null) listener.onAdClick(campaign); });
        // An impression is reported as soon as a view is registered, unlike the Mintegral SDK,
        // which waits for the view to be shown.
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onLoggingImpression(1); });
    }

    public void unregisterView(View view, List<View> views, Campaign campaign) {
        for (View v : views) v.setOnClickListener(null);
    }
}
