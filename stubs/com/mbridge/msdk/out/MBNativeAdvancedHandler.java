// Stand-in for the Mintegral SDK's MBNativeAdvancedHandler: a plain ad view of the asked size; its first resume counts an impression.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MBNativeAdvancedHandler {
    private final String unitId;
    private final FrameLayout adView;
    private NativeAdvancedAdListener listener;
    private boolean loaded;
    private boolean logged;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.unitId = unitId;
        adView = new FrameLayout(activity);
        TextView text = new TextView(activity);
        text.setText("Mintegral native ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        adView.setBackgroundColor(Color.rgb(178, 223, 219));
        adView.addView(text);
        adView.setOnClickListener(v -> { if (listener != null) listener.onClick(ids()); });
    }

    private MBridgeIds ids() { return new MBridgeIds("", unitId); }

    public void setNativeViewSize(int width, int height) {
        adView.setMinimumWidth(width);
        adView.setMinimumHeight(height);
    }

    /**
     * Close-button, mute and auto-play settings are ignored in this stub, unlike the Mintegral
     * SDK, which applies them to the ad view.
     */
    public void setCloseButtonState(MBMultiStateEnum state) { }

    public void setPlayMuteState(int state) { }

    public void autoLoopPlay(int mode) { }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(unitId)) {
                listener.onLoadFailed(ids(), "EXCEPTION_UNIT_ID_EMPTY");
                return;
            }
            loaded = true;
            listener.onLoadSuccessed(ids());
        });
    }

    public void loadByToken(String token) {
        load();
    }

    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void onResume() {
        if (loaded && !logged && adView.getParent() != null && listener != null) {
            logged = true;
            listener.onLogImpression(ids());
        }
    }

    public void onPause() { }

    public void release() {
        listener = null;
    }
}
