/*
 * Shows a hint dialog about withdrawal coupons whose buttons depend on one integer argument:
 * newInstance stores it in the arguments Bundle, onCreate reads it back into mLimitCoupon, and
 * onViewCreated picks one of two button layouts from it. Every click goes through onClick, which
 * throttles fast taps, opens the matching activity and dismisses the dialog; two of its branches
 * also record a stat event and notify mListener when one is set.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.smartdialer.gamecenter.activity.SignCouponDetailActivity;
import com.game.baseutil.DialogOnClickListener;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.matrix_crazygame.alpha.R;

public class WithdrawCouponHintDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private static final String EXTRA_MAX_CNT = "extra_max_cnt";
    private DialogOnClickListener mListener;
    private int mLimitCoupon;

    /**
     * The limit travels in the arguments Bundle under "limit_coupon", which the framework restores
     * when it recreates the fragment; onCreate must read back the same key.
     */
    public static WithdrawCouponHintDialogFragment newInstance(int limitCoupon) {
        WithdrawCouponHintDialogFragment fragment = new WithdrawCouponHintDialogFragment();
        Bundle args = new Bundle();
        args.putInt("limit_coupon", limitCoupon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments mLimitCoupon stays 0, which selects the single bottom-button
            // layout.
            mLimitCoupon =  getArguments().getInt("limit_coupon");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's size params are not resolved against a
        // container; setLayout sizes the window instead.
        return inflater.inflate(R.layout.withdraw_coupon_hint_dialog, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.bottom).setOnClickListener(this);

        TextView descView = view.findViewById(R.id.desc);
        descView.setText("2.提现券具体的获取方式见各任务介绍，多天获得提现券可累加。");
        TextView limitView = view.findViewById(R.id.tvLimit);
        TextView toLimitTv = view.findViewById(R.id.tvToLimit);
        TextView toCouponTv = view.findViewById(R.id.tvToCoupon);
        toLimitTv.setOnClickListener(this);
        toCouponTv.setOnClickListener(this);
        // Any positive limit, e.g. 3, shows the limit text and both link buttons and hides the
        // bottom button; 0 or a negative value shows only the bottom button. Listeners are
        // attached to both links either way, but only visible views get clicks.
        if (mLimitCoupon > 0) {
            limitView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.bottom).setVisibility(View.GONE);
            toLimitTv.setVisibility(View.VISIBLE);
            toCouponTv.setVisibility(View.VISIBLE);
        } else {
            limitView.setVisibility(View.GONE);
            view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            toLimitTv.setVisibility(View.GONE);
            toCouponTv.setVisibility(View.GONE);
        }
        StatRecorder.recordEvent("Path_withdraw_cash", "coupon_info_dialog_show");
    }

    @Override
    protected void setLayout(@NonNull Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Taps too close together are ignored, so a burst of taps starts the target activity once.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.close) {
            StatRecorder.recordEvent("Path_withdraw_cash", "coupon_info_dialog_close_click");
            if (mListener != null) {
                mListener.onCloseClick();
            }
            dismissAllowingStateLoss();
        } else if (viewId ==  R.id.bottom || viewId == R.id.tvToCoupon) {
            StatRecorder.recordEvent("Path_withdraw_cash", "coupon_info_dialog_click_go_coupon_page");
            CouponCenterActivity.start(getContext());
            if (mListener != null) {
                mListener.onBottomClick();
            }
            dismissAllowingStateLoss();
        } else if (viewId == R.id.tvToLimit) {
            // Unlike the other branches, this one records no stat event and does not call
            // mListener.
            SignCouponDetailActivity.start(mContext);
            dismissAllowingStateLoss();
        }
    }
}
