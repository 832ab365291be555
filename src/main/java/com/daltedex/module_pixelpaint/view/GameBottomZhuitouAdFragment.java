package com.daltedex.module_pixelpaint.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The ad strip under the game board (ad slot mTu). The TimerListener stops the game's countdown
 * while the player is away through the ad and restarts it on return.
 */
public class GameBottomZhuitouAdFragment extends Fragment {

    public interface TimerListener {
        void onResume();

        void onPause();
    }

    private TimerListener mTimerListener;
    private boolean mFromCouponCenter;
    private int mTu;

    public void setMode(boolean zhuitou, boolean fromCouponCenter, int tu) {
        mFromCouponCenter = fromCouponCenter;
        mTu = tu;
    }

    public void bindTimerListener(TimerListener listener) {
        mTimerListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
