package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.idiomhero.util.AmountFormatter;
import com.game.matrix_crazygame.alpha.R;

/**
 * Shows what was just won: the red-packet coins (as yuan) when showCoins, and the withdraw
 * coupons when there are any. The button closes it; the dismiss listener is then told. tu names
 * the ad slot of the reward; this dialog shows no ad of its own.
 */
public class RewardShowDialog extends Dialog {
    public RewardShowDialog(Context context, int coins, int tu, boolean showCoins, int couponNum,
                            DialogInterface.OnDismissListener listener) {
        this(context, coins, tu, showCoins, couponNum, true, false, -1, listener);
    }

    /**
     * @param autoDismissSeconds closes the dialog by itself after this many seconds; negative for never
     */
    public RewardShowDialog(Context context, int coins, int tu, boolean showCoins, int couponNum,
                            boolean cancelable, boolean canceledOnTouchOutside, int autoDismissSeconds,
                            DialogInterface.OnDismissListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward_show);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setOnDismissListener(listener);

        TextView coinsView = findViewById(R.id.tv_reward_coins);
        coinsView.setVisibility(showCoins ? View.VISIBLE : View.GONE);
        coinsView.setText(context.getString(R.string.reward_show_coins, AmountFormatter.format(coins)));
        TextView couponView = findViewById(R.id.tv_reward_coupon);
        couponView.setVisibility(couponNum > 0 ? View.VISIBLE : View.GONE);
        couponView.setText(context.getString(R.string.reward_show_coupon, couponNum));
        findViewById(R.id.btn_reward_ok).setOnClickListener(v -> dismiss());
        if (autoDismissSeconds >= 0) {
            coinsView.postDelayed(() -> {
                if (isShowing()) {
                    dismiss();
                }
            }, autoDismissSeconds * 1000L);
        }
    }
}
