/*
 * Binds the withdraw-guide task row: the title, an optional reward tag, a fixed badge image, the
 * guide icon, and an action button that is always highlighted. No done state is checked. A click
 * posts BenefitTabNeedRefreshEvent and then opens the in-app browser at the withdraw_guide_url
 * string resource with "?source=welfare" appended.
 */
package com.daltedex.smartdialer.gamecenter.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.permission.R;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.model.BenefitTabNeedRefreshEvent;
import com.daltedex.smartdialer.login.LoginCheckOnClickListener;
import com.game.baseutil.withdraw.model.BenefitCenterTasksBean;

public class BenefitTaskWithdrawGuideHolder extends BenefitTaskHolder {
    public BenefitTaskWithdrawGuideHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(BenefitCenterTasksBean bean) {
        tvTitle.setText(bean.title);
        // tv_tag comes from com.daltedex.permission.R, while every other id here comes from the
        // app's R class.
        TextView tvTag = itemView.findViewById(R.id.tv_tag);
        if (bean.rewardCount > 0) {
            // A rewardCount of 20 shows "+20枚". The %d format needs an integer value.
            tvTag.setText(String.format("+%d枚", bean.rewardCount));
            tvTag.setVisibility(View.VISIBLE);
        } else {
            // A rewardCount of 0 or less drops the tag.
            tvTag.setVisibility(View.GONE);
        }
        // The view at tv_coupon_tag must be an ImageView, or this assignment throws a
        // ClassCastException.
        ImageView ivTag = itemView.findViewById(com.game.matrix_crazygame.alpha.R.id.tv_coupon_tag);
        ivTag.setImageResource(com.game.matrix_crazygame.alpha.R.drawable.icon_task_tag_bide);
        ivTag.setVisibility(View.VISIBLE);
        ivCoin.setImageResource(com.game.matrix_crazygame.alpha.R.drawable.icon_withdraw_guide_task);
        tvAction.setText("领取");
        setHighlightStatus(tvAction);
        tvAction.setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(View v) {
                RxBus.getIns().post(new BenefitTabNeedRefreshEvent());
                // The query is appended with "?", so the URL resource must not already hold a
                // query string.
                BrowserActivity.start(mContext, mContext.getString(com.game.matrix_crazygame.alpha.R.string.withdraw_guide_url) + "?source=welfare", false, "withdraw_guide");
            }
        });
    }
}
