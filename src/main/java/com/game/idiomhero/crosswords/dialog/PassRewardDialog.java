/*
 * Shows the pass dialog for a level: the title, then the paid amount from FinishFightResult,
 * worded as red-packet cash or as coins by the GameRewardBean. Next builds RewardParams from the
 * bean's reward settings and the paid result's popup-ad config and hands them to next(). Back
 * calls back(); both methods come from RewardDialog.
 */
package com.game.idiomhero.crosswords.dialog;

import android.content.Context;
import android.widget.TextView;

import com.daltedex.module_pixelpaint.benefit.model.FinishFightResult;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.model.RewardParams;
import com.game.idiomhero.util.AmountFormatter;
import com.game.matrix_crazygame.alpha.R;

/**
 * Level passed: shows the reward the server paid; next goes on with the same reward settings and
 * the server's popup-ad interval.
 */
public class PassRewardDialog extends RewardDialog {
    private final int mLevel;
    private final GameRewardBean mBean;
    private final FinishFightResult mPaid;

    public PassRewardDialog(Context context, int level, GameRewardBean bean, FinishFightResult paid) {
        super(context);
        mLevel = level;
        mBean = bean;
        mPaid = paid;
        // init() runs here, after the fields are set, because it reads mLevel, mBean and mPaid.
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_idiom_pass);
        ((TextView) findViewById(R.id.tv_pass_title)).setText(String.format("第%s关 通关成功", mLevel));
        // mPaid.coins is shown through AmountFormatter for red packets and as a raw count for
        // coins.
        String reward = mBean.isRedPacket() ? String.format("红包%s元", AmountFormatter.format(mPaid.coins))
                : String.format("金币+%s", mPaid.coins);
        ((TextView) findViewById(R.id.tv_pass_reward)).setText(reward);
        findViewById(R.id.btn_pass_next).setOnClickListener(v -> {
            RewardParams params = new RewardParams();
            params.rewardAmount = mBean.getRewardAmount();
            params.rewardExtra = mBean.getRewardExtra();
            params.fromCouponCenter = mBean.isFromCouponCenter();
            params.popupAdConfig = mPaid.popupAdConfig;
            next(params);
        });
        findViewById(R.id.btn_pass_back).setOnClickListener(v -> back());
    }
}
