// Stand-in for the Mintegral SDK's MBBannerView: a plain banner that loads at once and counts an impression when attached.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class MBBannerView extends TextView {
    private String unitId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean paused;

    public MBBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
        setText("Mintegral banner " + size.width + "x" + size.height);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(unitId)) {
                listener.onLoadFailed(new MBridgeIds("", unitId), "EXCEPTION_UNIT_ID_EMPTY");
                return;
            }
            loaded = true;
            setOnClickListener(v -> listener.onClick(new MBridgeIds("", unitId)));
            listener.onLoadSuccessed(new MBridgeIds("", unitId));
        });
    }

    /**
     * The bid token is ignored in this stub, unlike the Mintegral SDK, which loads the ad that the
     * token won.
     */
    public void loadFromBid(String token) {
        load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onLogImpression(new MBridgeIds("", unitId));
    }

    public void onPause() { paused = true; }

    public void onResume() { paused = false; }

    public void release() {
        listener = null;
        loaded = false;
    }
}
