/*
 * Builds one row per task from a CouponCenterDataBean. The data comes from the arguments when the
 * view is made, or from refresh later. Every rebuild empties the container first and then calls
 * onLayoutReady. The host sets the listener, which also receives onRefreshBaseData after a video
 * reward.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daltedex.smartdialer.backpageretain.BackPageRetainManager;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.idiomhero.util.NextLevelNavigator;
import com.game.matrix_crazygame.alpha.R;

/**
 * The coupon centre's task list. A game task plays its level in coupon mode; a video task plays a
 * reward video that pays one coupon, then asks the host to reload.
 */
public class WithdrawTaskFragment extends Fragment {
    private static final String KEY_DATA = "key_coupon_center_data";

    public interface OnActionListener {
        void onRefreshBaseData();

        void onLayoutReady();
    }

    /**
     * The arguments are read only while this is null, so data passed to refresh before the view
     * exists wins over the arguments.
     */
    private CouponCenterDataBean mData;
    private OnActionListener mListener;
    private ViewGroup mTaskContainer;

    public static WithdrawTaskFragment newInstance(CouponCenterDataBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, data);
        WithdrawTaskFragment fragment = new WithdrawTaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTaskContainer = (ViewGroup) inflater.inflate(R.layout.cc_fragment_withdraw_task, container, false);
        if (mData == null && getArguments() != null) {
            mData = (CouponCenterDataBean) getArguments().getSerializable(KEY_DATA);
        }
        bindTasks();
        return mTaskContainer;
    }

    /**
     * Called before onCreateView, this only stores the data: bindTasks returns early, and
     * onCreateView binds the data later.
     */
    public void refresh(CouponCenterDataBean data) {
        mData = data;
        bindTasks();
    }

    /**
     * Null before onCreateView.
     */
    public View getTaskContainer() {
        return mTaskContainer;
    }

    private void bindTasks() {
        // With no view, no data or no task list, nothing is rebuilt and onLayoutReady is not
        // called.
        if (mTaskContainer == null || mData == null || mData.taskList == null) {
            return;
        }
        // Rows are rebuilt from scratch, so repeated refreshes never duplicate them.
        mTaskContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mTaskContainer.getContext());
        for (CouponCenterTaskInfoBean task : mData.taskList) {
            View row = inflater.inflate(R.layout.cc_item_withdraw_task, mTaskContainer, false);
            ((TextView) row.findViewById(R.id.cc_task_title)).setText(task.title);
            ((TextView) row.findViewById(R.id.cc_task_reward)).setText(getString(R.string.cc_task_reward, task.couponNum));
            TextView go = row.findViewById(R.id.cc_task_go);
            // Any type other than TYPE_VIDEO gets the play label here and the level route in
            // doTask.
            go.setText(task.type == CouponCenterTaskInfoBean.TYPE_VIDEO ? R.string.cc_task_video : R.string.cc_task_play);
            go.setOnClickListener(v -> doTask(task));
            mTaskContainer.addView(row);
        }
        if (mListener != null) {
            // Called after each rebuild, once all rows are in the container.
            mListener.onLayoutReady();
        }
    }

    private void doTask(CouponCenterTaskInfoBean task) {
        // A tap while the fragment has no activity is ignored.
        if (getActivity() == null) {
            return;
        }
        if (task.type == CouponCenterTaskInfoBean.TYPE_VIDEO) {
            // Only the first callback asks the host to reload; the second one is empty.
            BackPageRetainManager.NagaRewardVideoAdManager.showNagaRewardAd(getActivity(), () -> {
                if (mListener != null) {
                    mListener.onRefreshBaseData();
                }
            }, () -> { });
        } else {
            NextLevelNavigator.startCouponLevel(getActivity(), task.level, task.couponNum, true);
        }
    }
}
