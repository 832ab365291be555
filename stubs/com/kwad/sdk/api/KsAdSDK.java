// Stand-in for the Kuaishou ad SDK's KsAdSDK: its load manager answers each request with the asked number of plain ads, each with a stand-in eCPM in fen.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override public void loadFeedAd(KsScene scene, FeedAdListener listener) {
            answer(scene, listener::onError, () -> {
                List<KsFeedAd> ads = new ArrayList<>();
                // Each ad's eCPM is 300 plus 100 per position (three ads get 300, 400 and 500),
                // where the Kuaishou SDK takes it from the server's answer.
                for (int i = 0; i < scene.getAdNum(); i++) ads.add(new Ad(300 + 100 * i));
                listener.onFeedAdLoad(ads);
            });
        }

        @Override public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            answer(scene, listener::onError, () -> {
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.getAdNum(); i++) ads.add(new Ad(300 + 100 * i));
                listener.onNativeAdLoad(ads);
            });
        }

        @Override public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            answer(scene, listener::onError, () -> {
                List<KsFullScreenVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.getAdNum(); i++) ads.add(new Ad(300 + 100 * i));
                listener.onRequestResult(ads.size());
                listener.onFullScreenVideoAdLoad(ads);
            });
        }
    };

    private interface ErrorCallback {
        void onError(int code, String msg);
    }

    private static void answer(KsScene scene, ErrorCallback error, Runnable load) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a position id of zero or less fails here; the Kuaishou SDK also rejects ids it
            // does not know.
            if (scene.getPosId() <= 0) error.onError(40003, "no ad for pos id " + scene.getPosId());
            else load.run();
        });
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    private static final class Ad implements KsFeedAd, KsNativeAd, KsFullScreenVideoAd {
        private final int ecpm;
        private KsFeedAd.AdInteractionListener feedListener;
        private FullScreenVideoAdInteractionListener videoListener;

        Ad(int ecpm) {
            this.ecpm = ecpm;
        }

        @Override public int getECPM() { return ecpm; }

        @Override public View getFeedView(Context context) {
            // A plain text view stands for the ad; the SDK returns its rendered ad view.
            TextView view = new TextView(context);
            view.setText("Kuaishou feed ad");
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.rgb(255, 204, 188));
            view.setOnClickListener(v -> { if (feedListener != null) feedListener.onAdClicked(); });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) { if (feedListener != null) feedListener.onAdShow(); }

                @Override public void onViewDetachedFromWindow(View v) { }
            });
            return view;
        }

        @Override public void setAdInteractionListener(KsFeedAd.AdInteractionListener listener) {
            feedListener = listener;
        }

        @Override public String getAppName() { return "Kuaishou ad"; }

        @Override public String getAdDescription() { return "Kuaishou native ad, eCPM " + ecpm; }

        @Override public String getAppIconUrl() { return "file:///android_asset/kuaishou/icon.png"; }

        @Override public String getActionDescription() { return "Download"; }

        @Override public void registerViewForInteraction(ViewGroup container, List<View> clickViews, KsNativeAd.AdInteractionListener listener) {
            for (View v : clickViews) v.setOnClickListener(clicked -> listener.onAdClicked(clicked, this));
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(this));
        }

        @Override public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            videoListener = listener;
        }

        @Override public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            // No video plays and the activity and config are ignored; the SDK plays the ad and
            // reports as it goes.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (videoListener == null) return;
                videoListener.onVideoPlayStart();
                videoListener.onVideoPlayEnd();
                videoListener.onPageDismiss();
            });
        }
    }
}
