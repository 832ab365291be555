/*
 * Holds the views of one benefit task row, looked up once when the holder is made, and gives
 * subclasses helpers that set the coin icon and the state of the action button. The selected state
 * on the action view carries the look: selected means unable, not selected means highlighted.
 */
package com.daltedex.smartdialer.gamecenter.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.game.baseutil.withdraw.model.BenefitCenterTasksBean;
import com.game.matrix_crazygame.alpha.R;

/**
 * A task row on the welfare page: icon, title, reward and the action button.
 */
public class BenefitTaskHolder extends RecyclerView.ViewHolder {
    protected final Context mContext;
    protected final TextView tvTitle;
    protected final TextView tvTitleSub;
    protected final TextView tvReward;
    protected final ImageView ivTitleCoin;
    protected final ImageView ivCoin;
    protected final TextView tvAction;

    public BenefitTaskHolder(@NonNull View itemView) {
        super(itemView);
        // The context comes from the row view, so subclasses can load resources or start pages
        // without one being passed in.
        mContext = itemView.getContext();
        tvTitle = itemView.findViewById(R.id.tv_task_title);
        tvTitleSub = itemView.findViewById(R.id.tv_task_title_sub);
        tvReward = itemView.findViewById(R.id.tv_task_reward);
        ivTitleCoin = itemView.findViewById(R.id.iv_task_title_coin);
        ivCoin = itemView.findViewById(R.id.iv_task_coin);
        tvAction = itemView.findViewById(R.id.tv_task_action);
    }

    protected void bindHighlight(BenefitCenterTasksBean bean, int highlightRes, int normalRes) {
        // The bean's highlight flag chooses between the two drawable resources the caller passes;
        // the holder keeps no icons of its own.
        ivCoin.setImageResource(bean.highlight ? highlightRes : normalRes);
    }

    /** Greyed, yet still taken: a done row answers its tap with a hint. */
    protected void setUnableStatus(TextView action) {
        action.setSelected(true);
    }

    protected void setHighlightStatus(TextView action) {
        // Clears the selected state that setUnableStatus sets, so a reused row that was done shows
        // as active again.
        action.setSelected(false);
    }
}
