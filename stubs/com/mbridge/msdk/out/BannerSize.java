// Stand-in for the Mintegral SDK's BannerSize: a banner's kind and pixel size.
package com.mbridge.msdk.out;

public class BannerSize {
    final int type;
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
