package com.daltedex.module_pixelpaint.commercial;

import android.content.Context;

import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;

/**
 * The full-screen ad between two game levels. It waits at most 5 s for the ad, so the next level
 * always follows: on close, or on failure.
 */
public class FullAdControlManager {
    private final PopupAdPresenter mPresenter;

    public FullAdControlManager(Context context, IRewardPopListener listener, int tu) {
        mPresenter = new PopupAdPresenter(context, tu, listener);
    }

    /** An ad after every popupAdConfig-th level; 0 or less for none. */
    public static boolean isShowPopupAd(int level, int popupAdConfig) {
        return popupAdConfig > 0 && level % popupAdConfig == 0;
    }

    public void showPopupAd() {
        mPresenter.startPopupAD(true);
    }

    public void destroy() {
        mPresenter.onDestroy();
    }
}
