/*
 * A Glide bitmap transformation that first crops the bitmap around its centre to the requested
 * size, then rounds its corners by a pixel radius fixed at construction. equals, hashCode and
 * updateDiskCacheKey all depend on that radius alone. This lets Glide's memory and disk caches
 * treat two instances with the same radius as the same transformation.
 */
package com.daltedex.module_pixelpaint.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Centre-crops the image and rounds its corners by the given radius in dp. */
public class GlideRoundTransform extends BitmapTransformation {
    private final int mRadiusPx;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to pixels, rounded to nearest: 6 dp at density 2.75 is 16.5, plus 0.5 gives
        // 17.
        mRadiusPx = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the rounded corners
        // fall on the final image's edges.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadiusPx == mRadiusPx;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + mRadiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key changes with the radius, so a disk-cached image rounded at one radius is not
        // served for another.
        messageDigest.update((getClass().getName() + mRadiusPx).getBytes(Charset.forName("UTF-8")));
    }
}
