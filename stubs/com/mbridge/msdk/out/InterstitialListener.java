// Stand-in for the Mintegral SDK's InterstitialListener.
package com.mbridge.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess(MBridgeIds ids);
    void onInterstitialLoadFail(MBridgeIds ids, String msg);
    void onInterstitialShowSuccess(MBridgeIds ids);
    void onInterstitialShowFail(MBridgeIds ids, String msg);
    void onInterstitialClosed(MBridgeIds ids);
    void onInterstitialAdClick(MBridgeIds ids);
}
