// Stand-in for the Kuaishou ad SDK's KsNativeAd.
package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface KsNativeAd {
    int getECPM();
    String getAppName();
    String getAdDescription();
    String getAppIconUrl();
    String getActionDescription();
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);
        void onAdShow(KsNativeAd ad);
    }
}
