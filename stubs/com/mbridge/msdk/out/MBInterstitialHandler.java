// Stand-in for the Mintegral SDK's MBInterstitialHandler: preloads at once; a show reports shown, then closed.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class MBInterstitialHandler {
    private final String unitId;
    private InterstitialListener listener;
    private boolean ready;

    public MBInterstitialHandler(Context context, Map<String, Object> properties) {
        Object unit = properties.get("unit_id");
        unitId = unit == null ? null : unit.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        MBridgeIds ids = new MBridgeIds("", unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(unitId)) {
                listener.onInterstitialLoadFail(ids, "EXCEPTION_UNIT_ID_EMPTY");
                return;
            }
            ready = true;
            listener.onInterstitialLoadSuccess(ids);
        });
    }

    public void show() {
        MBridgeIds ids = new MBridgeIds("", unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onInterstitialShowFail(ids, "not ready");
                return;
            }
            ready = false;
            // Shown and closed arrive together with nothing on screen, unlike the Mintegral SDK,
            // which shows a full-screen ad for the user to close.
            listener.onInterstitialShowSuccess(ids);
            listener.onInterstitialClosed(ids);
        });
    }
}
