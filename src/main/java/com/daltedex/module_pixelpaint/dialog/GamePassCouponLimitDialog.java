package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;

import com.game.matrix_crazygame.alpha.R;

/**
 * Today's coupons are all won; the button hands on (onNext) to the coupon centre.
 */
public class GamePassCouponLimitDialog extends BaseDialog {

    public GamePassCouponLimitDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(R.layout.dialog_game_pass_coupon_limit);
        findViewById(R.id.btn_coupon_limit).setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null) mOnClickListener.onNext(null);
        });
    }
}
