/*
 * Shows the passed-level dialog for a coupon-centre level, with the level number and the coupons
 * won. Next hands the same RewardParams on through RewardDialog.next, and back calls
 * RewardDialog.back.
 */
package com.game.idiomhero.crosswords.dialog;

import android.content.Context;
import android.widget.TextView;

import com.game.idiomhero.model.RewardParams;
import com.game.matrix_crazygame.alpha.R;

/**
 * Coupon-centre level passed: the coupons won; next hands the params on.
 */
public class RedPacketDialog extends RewardDialog {
    private final int mLevel;
    private final RewardParams mParams;

    public RedPacketDialog(Context context, int level, RewardParams params) {
        super(context);
        mLevel = level;
        mParams = params;
        // init runs only after both fields are set, because it reads mLevel and mParams to fill
        // the texts.
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_idiom_pass);
        ((TextView) findViewById(R.id.tv_pass_title)).setText(String.format("第%s关 通关成功", mLevel));
        ((TextView) findViewById(R.id.tv_pass_reward)).setText(String.format("提现券+%s", mParams.couponAmount));
        // The params passed here are the ones the constructor got, not a copy.
        findViewById(R.id.btn_pass_next).setOnClickListener(v -> next(mParams));
        findViewById(R.id.btn_pass_back).setOnClickListener(v -> back());
    }
}
