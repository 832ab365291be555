package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.init.InitApp;
import com.game.idiomhero.util.LottiePlayer;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.Map;

/**
 * First-step login reward guide. The layout and the title texts depend on whether a game title was
 * supplied.
 */
public class NewGuideStep1Fragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * This default survives only when no arguments are set. With arguments, a missing "gameTitle"
     * key yields null.
     */
    private String mGameTitle = "连连看";
    private String mGameCode = "";

    public static NewGuideStep1Fragment newInstance(String gameTitle, String gameCode) {
        NewGuideStep1Fragment fragment = new NewGuideStep1Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameTitle", gameTitle);
        bundle.putString("gameCode", gameCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            mGameTitle = arg.getString("gameTitle");
            mGameCode = arg.getString("gameCode");
        }
        // This flag is written in onCreate, so it is set again every time the fragment is created.
        PrefUtil.setKey("show_new_guide_step_1", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null or empty title selects the older layout. The title, subtitle and action views are
        // looked up only when a title is present.
        if (!TextUtils.isEmpty(mGameTitle)) {
            return inflater.inflate(R.layout.dialog_new_user_guide, container, false);
        } else {
            return inflater.inflate(R.layout.dialog_new_user_guide_old, container, false);
        }
    }

    private LottieAnimationView lottieView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        view.findViewById(com.daltedex.module_pixelpaint.R.id.iv_action).setOnClickListener(this);
        TextView tvCash = view.findViewById(R.id.tvCount);
        // ivClose, iv_action, tvCount, gesture and tvCash_2 are looked up unconditionally, so both
        // layouts must contain them.
        tvCash.setText(String.format("送%s乐豆", InitApp.defaultBeanAmount()));
        lottieView = view.findViewById(R.id.gesture);
        LottiePlayer.playAnimation(lottieView, "lottie_animations/gesture_click", true);
        TextView tvCash_2 = view.findViewById(R.id.tvCash_2);
        // String.valueOf(0.3F) renders as "0.3".
        tvCash_2.setText(String.valueOf(0.3F));
        Map<String, Object> map = new HashMap<>(2);
        map.put("event", "new_reward_show_not_login");
        map.put("status", AccountUtil.isLogged() ? "login" : "not_login");
        StatRecorder.record("path_welfare_page", map);
        // The recommendation-page event is sent only for users who are not logged in. It carries
        // the game code and title, and either may be null.
        if (!AccountUtil.isLogged()) {
            Map<String, Object> map2 = new HashMap<>(3);
            map2.put("event", "guide_new_show_not_login");
            map2.put("game_code", mGameCode);
            map2.put("game_name", mGameTitle);
            StatRecorder.record("path_recommendation_page", map2);
        }
        if (!TextUtils.isEmpty(mGameTitle)) {
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(String.format("%s送登录福利", mGameTitle));
            TextView tvSubTitle = view.findViewById(R.id.tvSubTitle);
            tvSubTitle.setText("点击登录，才能记录游戏进度和发放奖励哦～");
            TextView btnAction = view.findViewById(com.daltedex.business.R.id.btnAction);
            btnAction.setText(String.format("登录玩%s", mGameTitle));
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.ivClose) {
            Map<String, Object> map = new HashMap<>(3);
            map.put("event", "new_reward_click");
            map.put("status", AccountUtil.isLogged() ? "login" : "not_login");
            map.put("location", "close");
            StatRecorder.record("path_welfare_page", map);
            dismissAllowingStateLoss();
        } else if (v.getId() == com.daltedex.module_pixelpaint.R.id.iv_action) {
            Map<String, Object> map = new HashMap<>(3);
            map.put("event", "new_reward_click");
            map.put("status", AccountUtil.isLogged() ? "login" : "not_login");
            map.put("location", "catch_reward");
            StatRecorder.record("path_welfare_page", map);
            if (!AccountUtil.isLogged()) {
                Map<String, Object> map2 = new HashMap<>(3);
                map2.put("event", "guide_new_click_not_login");
                map2.put("game_code", mGameCode);
                map2.put("game_name", mGameTitle);
                StatRecorder.record("path_recommendation_page", map2);
            }
            // Logged-in users just close the dialog. Other users are sent to login first, and the
            // dialog closes in both cases.
            if (AccountUtil.isLogged()) {
                dismissAllowingStateLoss();
            } else {
                AccountUtil.login(mContext, "login_strong");
                dismissAllowingStateLoss();
            }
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // lottieView is assigned in onViewCreated. Its looping gesture animation is stopped when
        // the view goes away.
        lottieView.cancelAnimation();
    }
}
