/*
 * Binds the withdraw-cash task row. It hides the reward icon, reward text and subtitle, then sets
 * the title, the withdraw icon and the action style from detail.isDone. A click first logs a stat
 * map. If the task is done it shows a hint dialog. Otherwise it opens the withdraw screen and
 * posts BenefitTabNeedRefreshEvent on RxBus for any subscriber. isNewUser only picks the source
 * value in that stat.
 */
package com.daltedex.smartdialer.gamecenter.view.adapter;

import android.view.View;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.gamecenter.fragment.HintTextDialog;
import com.daltedex.smartdialer.gamecenter.model.BenefitTabNeedRefreshEvent;
import com.daltedex.smartdialer.login.LoginCheckOnClickListener;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.model.BenefitCenterTasksBean;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.Map;

public class BenefitTaskWithdrawCashHolder extends BenefitTaskHolder {

    public BenefitTaskWithdrawCashHolder(View itemView) {
        super(itemView);
    }

    public void bind(BenefitCenterTasksBean tasksBean, boolean isNewUser) {
        ivTitleCoin.setVisibility(View.GONE);
        tvReward.setVisibility(View.GONE);
        tvTitleSub.setVisibility(View.GONE);
        tvTitle.setText(tasksBean.title);
        ivCoin.setImageResource(R.drawable.ic_benefit_task_withdraw);
        // Unlike the walk row, the highlighted and normal drawables differ here.
        bindHighlight(tasksBean, R.drawable.ic_benefit_task_withdraw_highlight, R.drawable.ic_benefit_task_withdraw);
        if (tasksBean.detail.isDone) {
            tvAction.setText("已提现");
            setUnableStatus(tvAction);
        } else {
            tvAction.setText("提现");
            setHighlightStatus(tvAction);
        }

        tvAction.setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(View v) {
                // A capacity of 3 matches the three entries put below.
                Map<String, Object> values = new HashMap<>(3);
                values.put("event", "task_withdraw_click");
                values.put("source", isNewUser ? "new_task" : "daily_task");
                // Status is 1 when the task is done and 0 when it is not. It is read at click time
                // from the bean captured at bind time.
                values.put("status", tasksBean.detail.isDone ? 1 : 0);
                StatRecorder.record("path_welfare_page", values);
                if (tasksBean.detail.isDone) {
                    // The hint text is fixed, including its 0.3 amount, and does not depend on the
                    // bean.
                    new HintTextDialog(mContext, "今日已提现0.3元，明日可继续提现哦").show();
                } else {
                    WithdrawActivity.start(mContext);
                    // The refresh event is posted right after the withdraw screen is started, not
                    // when the user comes back from it.
                    RxBus.getIns().post(new BenefitTabNeedRefreshEvent());
                }
            }
        });
    }
}
