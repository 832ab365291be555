/*
 * Shows the day and coins of a sign-in, then reports back through the listener when OK is tapped.
 * The value passed to onDismiss tells the caller what comes next. It is -1 while the calendar
 * prompt count stored in prefs is under two. Otherwise it is the coins won, or 0 when there is no
 * reward.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninReward;
import com.game.matrix_crazygame.alpha.R;

/**
 * What today's sign-in gave. Closing it offers the calendar reminder (a negative day) until that
 * prompt has been shown twice.
 */
public class GameCenterSignResultDialogFragment extends BaseDialogFragment {
    /**
     * This is the same pref key that CalendarReminderManager reads, so both count calendar prompts
     * against one value.
     */
    static final String KEY_SHOW_CALENDAR_TIMES = "key_show_calendar_dialog_times";

    private SigninReward mReward;
    private GameCenterSignDialogFragment.OnDialogClickListener mListener;

    /**
     * The reward is kept in a field and read when onViewCreated builds the text.
     */
    public static GameCenterSignResultDialogFragment newInstance(SigninReward reward, double doubleRewardCash, boolean hasCoupon) {
        GameCenterSignResultDialogFragment fragment = new GameCenterSignResultDialogFragment();
        fragment.mReward = reward;
        return fragment;
    }

    public void setOnDismissListener(GameCenterSignDialogFragment.OnDialogClickListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_welfare_sign_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView text = view.findViewById(R.id.tv_sign_result);
        if (mReward != null) {
            text.setText(String.format("签到第%d天，获得%d金币", mReward.signDays, mReward.num));
        }
        // The dialog is dismissed first, so it is gone before the listener opens whatever comes
        // next.
        view.findViewById(R.id.btn_sign_result_ok).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                // For example, a stored count of 0 or 1 gives -1. A count of 2 with a reward of 50
                // coins gives 50.
                boolean offerCalendar = PrefUtil.getKeyInt(KEY_SHOW_CALENDAR_TIMES, 0) < 2;
                mListener.onDismiss(offerCalendar ? -1 : (mReward == null ? 0 : mReward.num));
            }
        });
    }
}
