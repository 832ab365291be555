/*
 * setTasks keeps only walk, withdraw-cash and withdraw-guide tasks, in their order, and records
 * the newUser flag. Each kept task maps to a view type, gets the holder of that type built on the
 * same row layout, and is bound through that holder. Only the cash holder receives the newUser
 * flag.
 */
package com.daltedex.smartdialer.gamecenter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.game.baseutil.withdraw.model.BenefitCenterTasksBean;
import com.game.matrix_crazygame.alpha.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The welfare page's task rows, each bound by the holder of its type.
 */
public class BenefitTaskAdapter extends RecyclerView.Adapter<BenefitTaskHolder> {
    /**
     * These values only need to be distinct, and onCreateViewHolder must map them the same way
     * getItemViewType does.
     */
    private static final int WALK = 0;
    private static final int WITHDRAW_CASH = 1;
    private static final int WITHDRAW_GUIDE = 2;

    private final List<BenefitCenterTasksBean> mTasks = new ArrayList<>();
    private boolean mNewUser;

    /**
     * tasks must not be null. The list is replaced as a whole, then every row is rebound.
     */
    public void setTasks(List<BenefitCenterTasksBean> tasks, boolean newUser) {
        mTasks.clear();
        for (BenefitCenterTasksBean task : tasks) {
            if (BenefitCenterTasksBean.TYPE_WALK.equals(task.type)
                    || BenefitCenterTasksBean.TYPE_WITHDRAW_CASH.equals(task.type)
                    || BenefitCenterTasksBean.TYPE_WITHDRAW_GUIDE.equals(task.type)) {
                mTasks.add(task);
            }
        }
        mNewUser = newUser;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        String type = mTasks.get(position).type;
        if (BenefitCenterTasksBean.TYPE_WALK.equals(type)) {
            return WALK;
        }
        // After filtering only three types remain, so anything that is not walk or cash is the
        // guide type.
        return BenefitCenterTasksBean.TYPE_WITHDRAW_CASH.equals(type) ? WITHDRAW_CASH : WITHDRAW_GUIDE;
    }

    @NonNull
    @Override
    public BenefitTaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welfare_task, parent, false);
        // The holder chosen here has to match getItemViewType, because onBindViewHolder dispatches
        // by the holder's class.
        if (viewType == WALK) {
            return new BenefitTaskWalkHolder(view);
        }
        return viewType == WITHDRAW_CASH ? new BenefitTaskWithdrawCashHolder(view) : new BenefitTaskWithdrawGuideHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitTaskHolder holder, int position) {
        BenefitCenterTasksBean task = mTasks.get(position);
        // The else branch casts to the guide holder, which is only correct because the three types
        // are the only ones that can be created.
        if (holder instanceof BenefitTaskWalkHolder) {
            ((BenefitTaskWalkHolder) holder).bind(task);
        } else if (holder instanceof BenefitTaskWithdrawCashHolder) {
            ((BenefitTaskWithdrawCashHolder) holder).bind(task, mNewUser);
        } else {
            ((BenefitTaskWithdrawGuideHolder) holder).bind(task);
        }
    }

    @Override
    public int getItemCount() {
        return mTasks.size();
    }
}
