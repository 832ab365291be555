/*
 * Offers a prop in a DialogFragment with two ad buttons and a close button. The left button starts
 * a popup ad on tu_left. The right button starts a reward ad on tu_right, through a touch listener
 * that reports a coupon tag. Each ad ends the dialog and calls the matching callback, whether it
 * closes or is unavailable. The right callback receives the tag saved at the touch and the reward
 * ad's ecpm.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.RewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.game.matrix_crazygame.alpha.R;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Out of props: the left button plays a popup ad for one, the right one a reward video for three.
 * The right ad's close hands on the coupon tag of the counted touch and the ad's ecpm.
 */
public class PropsDialog extends DialogFragment {

    public interface OnActionCallback {
        void onClose();

        void onLeftAdClose();

        void onRightAdClose(int couponTag, int ecpm);
    }

    private OnActionCallback mCallback;
    private PopupAdPresenter mLeftAd;
    private RewardAdPresenter mRightAd;
    private int mCouponTag;
    /**
     * Holds the touch listener's subscriptions so that onDestroyView can clear them together with
     * the view.
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * The arguments go in the Bundle. The callback must be set separately with setOnActionCallback
     * before the buttons are used.
     */
    public static PropsDialog newInstance(int propType, int tuLeft, int tuRight) {
        PropsDialog dialog = new PropsDialog();
        Bundle args = new Bundle();
        args.putInt("prop_type", propType);
        args.putInt("tu_left", tuLeft);
        args.putInt("tu_right", tuRight);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnActionCallback(OnActionCallback callback) {
        mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_props, container, false);
        // For the popup ad, closing it and finding it unavailable both lead to onLeftAd, so the
        // left choice always ends the dialog.
        mLeftAd = new PopupAdPresenter(getContext(), requireArguments().getInt("tu_left"), new RewardPopListener() {
            @Override
            public void onAdDisable() {
                onLeftAd();
            }

            @Override
            public void onAdClose(List<Object> result) {
                onLeftAd();
            }
        });
        mRightAd = new RewardAdPresenter(getContext(), requireArguments().getInt("tu_right"), new RewardPopListener() {
            @Override
            public void onAdDisable() {
                onRightAd();
            }

            @Override
            public void onAdClose(List<Object> result) {
                onRightAd();
            }
        });
        view.findViewById(R.id.btn_props_left).setOnClickListener(v -> mLeftAd.startPopupAD());
        // The right button takes a touch listener rather than a click listener. The reward ad
        // starts only when OnStatTouchListener calls onSuc, and the event tag passed depends on
        // EzParamUtils.canShowLeDou().
        view.findViewById(R.id.btn_props_right).setOnTouchListener(OnStatTouchListener.newInstance(
                EzParamUtils.canShowLeDou() ? "2013_idiom_master_daoju" : "6", getContext(), new CouponStatCallback() {
                    @Override
                    public void onSuc(View v, int couponTag) {
                        // The tag is saved before the ad starts because onRightAd reads it only
                        // after the ad ends.
                        mCouponTag = couponTag;
                        mRightAd.startRewardAD(null);
                    }
                }, mSubscription));
        view.findViewById(R.id.iv_props_close).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mCallback != null) mCallback.onClose();
        });
        return view;
    }

    private void onLeftAd() {
        // Dismissing before the callback lets the caller open its next dialog with this one
        // already gone.
        dismissAllowingStateLoss();
        if (mCallback != null) mCallback.onLeftAdClose();
    }

    private void onRightAd() {
        dismissAllowingStateLoss();
        if (mCallback != null) mCallback.onRightAdClose(mCouponTag, mRightAd.getEcpm());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLeftAd.onDestroy();
        mRightAd.onDestroy();
        // Both presenters are released and the subscriptions cleared. clear leaves the
        // CompositeSubscription usable, unlike unsubscribe.
        mSubscription.clear();
    }
}
