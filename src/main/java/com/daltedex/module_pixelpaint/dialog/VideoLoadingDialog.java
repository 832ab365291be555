package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;

import com.daltedex.module_pixelpaint.R;

/** The loading dialog of a video ad; it closes by itself after the given seconds. */
public class VideoLoadingDialog extends AbsLoadingDialog {
    private final int mSeconds;
    private final Runnable mTimeout = this::dismissLoading;

    public VideoLoadingDialog(Context context, int seconds) {
        super(context, context.getString(R.string.ads_video_loading));
        mSeconds = seconds;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        getWindow().getDecorView().removeCallbacks(mTimeout);
        getWindow().getDecorView().postDelayed(mTimeout, mSeconds * 1000L);
    }
}
