package com.daltedex.module_pixelpaint.framework.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/** Loads an image from a URL into an ImageView, through Glide. */
public class ImageLoader {
    private String mUrl;
    private boolean mNoAnim;

    public static ImageLoader get() {
        return new ImageLoader();
    }

    public ImageLoader url(String url) {
        mUrl = url;
        return this;
    }

    /** Shows the image at once, without fading in. */
    public ImageLoader noAnim() {
        mNoAnim = true;
        return this;
    }

    public void show(ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(mUrl);
        if (mNoAnim) {
            request = request.dontAnimate();
        }
        request.into(imageView);
    }
}
