package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.smartdialer.gamecenter.model.BenefitTabNeedRefreshEvent;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.nc.NcActivity;
import com.game.idiomhero.util.LottiePlayer;

import java.util.HashMap;
import java.util.Map;

public class NewGuideStepNcFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "NewGuideStepNcFragment";

    public static NewGuideStepNcFragment newInstance() {
        return new NewGuideStepNcFragment();
    }

    private LottieAnimationView lottieView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches cannot close the dialog, so only the close button or the
        // background tap dismisses it.
        setCancelable(false);
        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen_no_anim);
        // The step is marked as shown as soon as the fragment is created, even if the view is
        // never displayed.
        PrefUtil.setKey("show_new_guide_step_2", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.game.matrix_crazygame.alpha.R.layout.dialog_new_user_guide_nc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        ImageView bgCash = view.findViewById(com.game.matrix_crazygame.alpha.R.id.bgNc);
        bgCash.setOnClickListener(this);
        lottieView = view.findViewById(com.game.matrix_crazygame.alpha.R.id.gesture);
        LottiePlayer.playAnimation(lottieView, "lottie_animations/gesture_click", true);
        // When the dialog is laid out at the very top of the screen, push the background below the status bar
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // If the view is not at the top, the listener stays registered and checks again on
                // every later layout.
                if (location[1] == 0) {
                    // Relies on bgNc's parent giving it margin layout params; the cast fails
                    // otherwise.
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bgCash.getLayoutParams();
                    mp.topMargin += StatusBarUtil.getStatusBarHeight(view.getContext());
                    bgCash.setLayoutParams(mp);
                    // Must be removed here: setLayoutParams triggers another layout with the view
                    // still at the top, and the status bar height would otherwise be added again
                    // each pass.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        StatRecorder.recordEvent("path_welfare_page", "no_need_coupons_show");
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps so NcActivity is not started twice and events are not recorded
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.ivClose) {
            StatRecorder.recordEvent("path_novice_guide", "no_need_coupons_skip");
            Map<String, Object> map = new HashMap<>(2);
            map.put("event", "no_need_coupons_click");
            map.put("location", "close");
            StatRecorder.record("path_welfare_page", map);
            dismissAllowingStateLoss();
        } else if (v.getId() == com.game.matrix_crazygame.alpha.R.id.bgNc) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("event", "no_need_coupons_click");
            map.put("location", "withdraw");
            StatRecorder.record("path_welfare_page", map);
            NcActivity.start(getActivity());
            // Asks the benefit tab to refresh, since leaving this step may change what it shows.
            RxBus.getIns().post(new BenefitTabNeedRefreshEvent());
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is sized here because it exists only after the dialog is created.
        Window window = getDialog().getWindow();
        if (null == window) {
            return;
        }
        window.setDimAmount(0.8f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Both click branches close through this method, so DialogManager is always told the
        // dialog is gone.
        super.dismissAllowingStateLoss();
        DialogManager.getInstance().dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The gesture animation was started looping, so it is stopped when the view goes away.
        lottieView.cancelAnimation();
    }
}
