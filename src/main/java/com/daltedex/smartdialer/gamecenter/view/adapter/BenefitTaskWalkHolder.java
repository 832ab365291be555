/*
 * Binds one benefit-center task row for the walk task onto the views inherited from
 * BenefitTaskHolder. It sets the title, a reward icon and figure, and the action button's text and
 * style from detail.isDone. It also sets a click that opens the walk screen and logs a show event.
 * Reward visibility, subtitle visibility and the click listener are set again on each call, so a
 * reused row carries nothing over from its last bean.
 */
package com.daltedex.smartdialer.gamecenter.view.adapter;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.smartdialer.login.LoginCheckOnClickListener;
import com.daltedex.smartdialer.walk.view.WalkActivity;
import com.game.baseutil.withdraw.model.BenefitCenterTasksBean;
import com.game.idiomhero.util.AmountFormatter;
import com.game.matrix_crazygame.alpha.R;

public class BenefitTaskWalkHolder extends BenefitTaskHolder {
    public BenefitTaskWalkHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(BenefitCenterTasksBean bean) {
        tvTitle.setText(bean.title);
        if ("wc".equals(bean.rewardUnit)) {
            ivTitleCoin.setImageResource(R.drawable.ic_benefit_task_title_coupon);
            // The count comes before the plus sign, so a couponNum of 5 shows "5+".
            tvReward.setText(String.format("%d+", bean.couponNum));
        } else {
            ivTitleCoin.setImageResource(R.drawable.ic_benefit_task_title_packet);
            // The cash branch puts the plus sign first and the yuan sign after whatever
            // AmountFormatter returns for rewardCount.
            tvReward.setText(String.format("+%s元", AmountFormatter.format(bean.rewardCount)));
        }
        // Visibility is decided by the figure shown: couponNum in the "wc" branch, else rewardCount.
        if ("wc".equals(bean.rewardUnit) ? bean.couponNum > 0 : bean.rewardCount > 0) {
            ivTitleCoin.setVisibility(View.VISIBLE);
            tvReward.setVisibility(View.VISIBLE);
        } else {
            ivTitleCoin.setVisibility(View.GONE);
            tvReward.setVisibility(View.GONE);
        }
        tvTitleSub.setVisibility(View.GONE);
        ivCoin.setImageResource(R.drawable.ic_benefit_task_walk);
        // The same walk drawable goes in for both image arguments, so the icon looks the same
        // whether or not the row is highlighted.
        bindHighlight(bean, R.drawable.ic_benefit_task_walk, R.drawable.ic_benefit_task_walk);
        // bean.detail must not be null here, or this line throws a NullPointerException.
        if (bean.detail.isDone) {
            tvAction.setText("已领取");
            setUnableStatus(tvAction);
        } else {
            tvAction.setText("去领取");
            setHighlightStatus(tvAction);
        }
        // The click opens the walk screen with source "new_task" whether or not the task is done.
        tvAction.setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(View v) {
                WalkActivity.start(mContext, "new_task");
            }
        });
        // The show event is logged on every bind, so a row that is bound again while scrolling
        // logs it again.
        StatRec.record("path_walk", "walk_entrance_show", new Pair<>("source_from","new_task"));
    }
}
