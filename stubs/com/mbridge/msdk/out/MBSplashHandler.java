// Stand-in for the Mintegral SDK's MBSplashHandler: preloads at once; a show puts a plain splash view in the container, then reports shown and dismissed.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MBSplashHandler {
    private final Activity activity;
    private final String unitId;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setOrientation(int orientation) { }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        MBridgeIds ids = new MBridgeIds("", unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadListener == null) return;
            if (TextUtils.isEmpty(unitId)) {
                loadListener.onLoadFailed(ids, "EXCEPTION_UNIT_ID_EMPTY", 1);
                return;
            }
            ready = true;
            loadListener.onLoadSuccessed(ids, 1);
        });
    }

    public void preLoadByToken(String token) {
        preLoad();
    }

    public void show(ViewGroup container) {
        MBridgeIds ids = new MBridgeIds("", unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (showListener == null) return;
            if (!ready) {
                showListener.onShowFailed(ids, "not ready");
                return;
            }
            ready = false;
            TextView view = new TextView(activity);
            view.setText("Mintegral splash");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(187, 222, 251));
            view.setTextColor(Color.BLACK);
            // The view is added and removed in one step with no onAdTick, unlike the Mintegral
            // SDK, whose splash stays up and counts down until skipped or timed out.
            container.addView(view);
            showListener.onShowSuccessed(ids);
            container.removeView(view);
            showListener.onDismiss(ids, 2);
        });
    }

    public void show(ViewGroup container, String token) {
        show(container);
    }
}
