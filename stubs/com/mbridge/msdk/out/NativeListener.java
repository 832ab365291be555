// Stand-in for the Mintegral SDK's NativeListener: the native template and the native load callbacks.
package com.mbridge.msdk.out;

import java.util.List;

public class NativeListener {
    public static class Template {
        final int type;
        final int num;

        public Template(int type, int num) {
            this.type = type;
            this.num = num;
        }
    }

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);
        void onAdLoadError(String msg);
        void onAdClick(Campaign campaign);
        void onAdFramesLoaded(List<Frame> frames);
        void onLoggingImpression(int adSourceType);
    }
}
