package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.home.mine.UserInfoHolder;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.idiomhero.util.AmountFormatter;
import com.game.idiomhero.util.LottiePlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Withdraw guide showing the user's coins. Whether beans are unlocked decides which layout is
 * inflated.
 */
public class NewGuideStep2Fragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "NewGuideStep2Fragment";
    private int showCoins;
    private boolean isUnlockBean;

    public static NewGuideStep2Fragment newInstance(int coins, boolean beanUnLock) {
        NewGuideStep2Fragment fragment = new NewGuideStep2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("coins", coins);
        bundle.putBoolean("unlock_bean", beanUnLock);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments, showCoins starts at 0, so onCreate takes both the coins and the unlock
     * flag from UserInfoHolder.
     */
    public static NewGuideStep2Fragment newInstance() {
        NewGuideStep2Fragment fragment = new NewGuideStep2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen_no_anim);
        Bundle arg = getArguments();
        if (arg != null) {
            showCoins = arg.getInt("coins");
            isUnlockBean = arg.getBoolean("unlock_bean");
        }
        TLog.i(TAG, "showCoins:" + showCoins);
        // A coin count of 0, whether passed or missing, triggers the fallback. Both coins and
        // isUnlockBean are then replaced from UserInfoHolder, overriding any unlock_bean argument.
        if (showCoins == 0) {
            showCoins = UserInfoHolder.coins();
            isUnlockBean = UserInfoHolder.isUnlockBean();
        }
        TLog.i(TAG, "after get user_total_coins, showCoins:" + showCoins);
        // This flag is set every time the fragment is created.
        PrefUtil.setKey("show_new_guide_step_2", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isUnlockBean is settled in onCreate. ivClose, bgCash, tvCash and gesture are looked up
        // in both cases, so both layouts must contain them.
        return isUnlockBean ? inflater.inflate(com.game.matrix_crazygame.alpha.R.layout.dialog_new_user_guide_2_new_unlcok, container, false) : inflater.inflate(com.game.matrix_crazygame.alpha.R.layout.dialog_new_user_guide_2_new_lcok, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        final ImageView bgCash = view.findViewById(com.game.matrix_crazygame.alpha.R.id.bgCash);
        // bgCash is both the withdraw button and the view shifted below the status bar.
        bgCash.setOnClickListener(this);
        TextView tvCash = view.findViewById(R.id.tvCash);
        tvCash.setText(AmountFormatter.format(showCoins));
        lottieView = view.findViewById(com.game.matrix_crazygame.alpha.R.id.gesture);
        LottiePlayer.playAnimation(lottieView, "lottie_animations/gesture_click", true);
        // Global layout can fire several times. The status-bar height is added to bgCash's top
        // margin only once the view is at y == 0, and the listener is then removed so the shift
        // happens once. Example: a 20 px margin plus a 63 px status bar gives 83 px.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                //可能会多次回调，视图贴顶时才下移状态栏高度并移除监听
                if (location[1] == 0) {
                    int statusBarHeight = StatusBarUtil.getStatusBarHeight(view.getContext());
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bgCash.getLayoutParams();
                    layoutParams.topMargin += statusBarHeight;
                    bgCash.setLayoutParams(layoutParams);
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        StatRecorder.recordEvent("path_welfare_page", "withdraw_guide_show");
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.ivClose) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("event", "withdraw_guide_click");
            map.put("location", "close");
            StatRecorder.record("path_welfare_page", map);
            dismissAllowingStateLoss();
        } else if (v.getId() == com.game.matrix_crazygame.alpha.R.id.bgCash) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("event", "withdraw_guide_click");
            map.put("location", "withdraw");
            StatRecorder.record("path_welfare_page", map);
            WithdrawActivity.start(getActivity());
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void setLayout(@NonNull Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        DialogManager.getInstance().dismiss();
    }

    private LottieAnimationView lottieView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // lottieView is assigned in onViewCreated. Its looping animation is stopped when the view
        // goes away.
        lottieView.cancelAnimation();
    }
}
