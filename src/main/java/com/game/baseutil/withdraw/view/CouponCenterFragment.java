/*
 * A fragment for the coupon center page. It shows the user's balance, a withdraw button, a
 * progress binder and a child task-list fragment, all fed from one CouponCenterDataBean. The data
 * arrives in arguments and is drawn in onViewCreated through bindData. Later data arrives through
 * refresh, which goes through the same bindData path. The child task fragment and the binder are
 * created on the first bind and updated in place after that. Changes made by the child fragment
 * reach this fragment's host activity through refreshActivity.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.smartdialer.gamecenter.fragment.WithdrawTaskFragment;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.MoneyFormatter;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.baseutil.withdraw.model.CouponCenterUserInfoBean;
import com.game.matrix_crazygame.alpha.R;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponCenterFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvBalance;
    private ImageView mIvDoWithdraw;
    public static final String KEY_COUPON_CENTER_DATA = "key_coupon_center_data";
    private CouponCenterDataBean mCouponCenterData;
    private WithdrawTaskFragment mTaskListFragment;
    private CouponCenterStatusBinder mProgressViewController;
    private CountDownTimerUtil mTimerUtil;
    private View mView;
    private static final String KEY_GET_LUCKY_DIALOG_TAG = "get_lucky_coupon_center";

    public static CouponCenterFragment newInstance(CouponCenterDataBean couponCenterData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_COUPON_CENTER_DATA, couponCenterData);
        CouponCenterFragment fragment = new CouponCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_fragment_coupon_center, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments, or a value of another type, leave mCouponCenterData null. bindData
        // then returns without drawing anything.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable data = bundle.getSerializable(KEY_COUPON_CENTER_DATA);
            if (data instanceof CouponCenterDataBean) {
                mCouponCenterData = (CouponCenterDataBean) data;
            }
        }
        initView(view);
        bindData();
    }

    /**
     * Balance, progress and task list are drawn only when both the data and its userInfo are
     * present. Otherwise the views keep what they showed before.
     */
    private void bindData() {
        if (mCouponCenterData == null) {
            return;
        }
        CouponCenterUserInfoBean userInfo = mCouponCenterData.userInfo;
        if (userInfo == null) {
            return;
        }
        setMyBalanceUI(userInfo.coins);
        bindProgressView(userInfo);
        bindTaskListFragment();
    }

    private void setMyBalanceUI(int coin) {
        if (getContext() == null) {
            return;
        }
        // Integer division drops the remainder; for example, 250 coins become 2 before formatting.
        int money = coin / 100;
        String balanceText = String.format(getString(R.string.cc_my_balance_title),
                MoneyFormatter.formatCash(money));

        //添加颜色
        int startIndex = balanceText.indexOf("：") + 1;
        // The coloured span runs from just after the full-width colon up to, but not including, 元.
        // If the string has no colon, indexOf returns -1, so the span starts at 0.
        int endIndex = balanceText.indexOf("元");
        SpannableString spannableString = new SpannableString(balanceText);
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.withdraw_dialog_progress_highlight)),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mTvBalance.setText(spannableString);

    }

    /**
     * The first call creates the child fragment, wires its callbacks and shows it in
     * fl_task_container. Later calls only pass it the new data.
     */
    private void bindTaskListFragment() {
        if (mTaskListFragment == null) {
            mTaskListFragment = WithdrawTaskFragment.newInstance(mCouponCenterData);
            mTaskListFragment.setOnActionListener(new WithdrawTaskFragment.OnActionListener() {
                @Override
                public void onRefreshBaseData() {
                    // When the child asks for base data to be reloaded, the request goes up to the
                    // host activity.
                    refreshActivity();
                }

                @Override
                public void onLayoutReady() {

                }
            });
            FragmentSwitcher.showFragment(getChildFragmentManager(), R.id.fl_task_container, mTaskListFragment);
        } else {
            mTaskListFragment.refresh(mCouponCenterData);
        }
    }

    private void bindProgressView(CouponCenterUserInfoBean userInfo) {
        // The binder is built once per root view; later binds only swap its user info.
        if (mProgressViewController == null) {
            mProgressViewController = new CouponCenterStatusBinder(mView, mIvDoWithdraw, userInfo);
        } else {
            mProgressViewController.setUserInfo(userInfo);
        }
    }

    private void initView(View view) {
        mView = view;
        // A new root view gets a new binder, so one bound to an earlier view is not reused.
        mProgressViewController = null;
        mIvDoWithdraw = view.findViewById(R.id.iv_go_withdraw);
        mIvDoWithdraw.setOnClickListener(this);
        mTvBalance = view.findViewById(R.id.tv_my_balance);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_go_withdraw) {
            if (getActivity() != null) {
                WithdrawActivity.start(getActivity());
                // The host activity is flagged to refresh, so the balance can be reloaded after
                // the withdraw screen closes.
                setNeedRefresh();
            }
            StatRecorder.recordEvent("path_coupon_center", "withdraw_click");
        }
    }

    private void setNeedRefresh() {
        // The flag is set only when this fragment sits in a CouponCenterActivity; any other host
        // is left untouched.
        if (getActivity() instanceof CouponCenterActivity) {
            ((CouponCenterActivity) getActivity()).setNeedRefresh(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and dropped so it cannot fire after the fragment is gone.
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
    }

    public void refreshActivity() {
        if (getActivity() instanceof CouponCenterActivity) {
            ((CouponCenterActivity) getActivity()).refresh();
        }
    }

    /**
     * This needs the view to exist, because bindData writes to mTvBalance and passes mView to the
     * binder.
     */
    public void refresh(CouponCenterDataBean couponCenterData) {
        mCouponCenterData = couponCenterData;
        bindData();
    }

    @Nullable
    public ArrayList<CouponCenterTaskInfoBean> taskList() {
        if (mCouponCenterData == null) {
            return null;
        }
        return mCouponCenterData.taskList;
    }

    @Nullable
    public ArrayList<View> recordContainers() {
        // Returns null until the child fragment has been created and added; otherwise it returns a
        // one-item list holding the child's task container.
        if (mTaskListFragment != null && mTaskListFragment.isAdded()) {
            ArrayList<View> containers = new ArrayList<>();
            containers.add(mTaskListFragment.getTaskContainer());
            return containers;
        }
        return null;
    }

    public NestedScrollView getNestedScrollView() {
        // Returns the root view only when the layout's root is a NestedScrollView, and null before
        // onViewCreated.
        if (mView != null && mView instanceof NestedScrollView) {
            return (NestedScrollView) mView;
        }
        return null;
    }
}
