/*
 * Offers lucky coins in a DialogFragment; the coin count, game, reward ad unit and flags travel in
 * the arguments Bundle. Tapping the get button starts the reward ad. Whether the ad closes or is
 * unavailable, claim posts the coins. On success it dismisses and calls onGetSendCoins; on error
 * it shows a toast, dismisses and calls onClosed. The close button, shown only when showClose is
 * set, skips the claim and calls onClosed.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.RewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lucky coins between levels: a reward video (tuRight) claims them through ApiSevice.sendCoins;
 * closing skips them.
 */
public class LuckyCoinDialog extends DialogFragment {

    public interface OnActionListener {
        void onClosed();

        void onGetSendCoins();
    }

    private OnActionListener mListener;
    private RewardAdPresenter mRewardAd;

    /**
     * Only tuRight goes into the Bundle, along with coins, game and the two flags. The tag
     * "luckyCoinDialog" names the fragment in the manager.
     */
    public static void show(int coins, String game, int tuLeft, int tuRight, boolean showClose, boolean hasCoupon,
                            FragmentManager fm, OnActionListener listener) {
        LuckyCoinDialog dialog = new LuckyCoinDialog();
        Bundle args = new Bundle();
        args.putInt("coins", coins);
        args.putString("game", game);
        args.putInt("tu_right", tuRight);
        args.putBoolean("show_close", showClose);
        args.putBoolean("has_coupon", hasCoupon);
        dialog.setArguments(args);
        // The listener is held in a field, not in the Bundle, so it does not come back with the
        // arguments when the system recreates the fragment.
        dialog.mListener = listener;
        dialog.show(fm, "luckyCoinDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setCancelable(false) keeps back presses and outside taps from closing the dialog. The
        // close button and the claim outcome are then the only ways out.
        setCancelable(false);
        Bundle args = requireArguments();
        int coins = args.getInt("coins");
        View view = inflater.inflate(R.layout.dialog_lucky_coin, container, false);
        ((TextView) view.findViewById(R.id.tv_lucky_coins)).setText(String.format("%s金币", coins));
        view.findViewById(R.id.iv_lucky_coupon).setVisibility(args.getBoolean("has_coupon") ? View.VISIBLE : View.GONE);
        View close = view.findViewById(R.id.iv_lucky_close);
        close.setVisibility(args.getBoolean("show_close") ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) mListener.onClosed();
        });
        // Both callbacks claim the coins, so an unavailable ad still pays out; the close result
        // list is not read.
        mRewardAd = new RewardAdPresenter(getContext(), args.getInt("tu_right"), new RewardPopListener() {
            @Override
            public void onAdDisable() {
                claim(coins, args.getString("game"));
            }

            @Override
            public void onAdClose(List<Object> result) {
                claim(coins, args.getString("game"));
            }
        });
        view.findViewById(R.id.btn_lucky_get).setOnClickListener(v -> mRewardAd.startRewardAD(null));
        return view;
    }

    private void claim(int coins, String game) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "lucky_coins");
        params.put("game", game);
        params.put("coins", coins);
        // The dialog stays open until the server answers. Each outcome dismisses it with
        // dismissAllowingStateLoss, which also works after the state has been saved.
        ApiSevice.getInstance().sendCoins(params, new ApiSevice.ObserverCallBack() {
            @Override
            public void onNext(Object o) {
                dismissAllowingStateLoss();
                if (mListener != null) mListener.onGetSendCoins();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(getContext(), "领取失败，请稍后重试");
                dismissAllowingStateLoss();
                if (mListener != null) mListener.onClosed();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the reward presenter along with the view; mRewardAd is set in onCreateView,
        // which always runs before this.
        mRewardAd.onDestroy();
    }
}
