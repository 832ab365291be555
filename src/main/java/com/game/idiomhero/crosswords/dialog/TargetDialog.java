/*
 * Builds the pre-level dialog with the level title and up to three target lines from PassLimit. It
 * also labels the second button by where the player came from. Start only closes the dialog; the
 * other button closes it and then calls the listener set with setOnButtonClickListener.
 */
package com.game.idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.game.idiomhero.crosswords.data.PassLimit;
import com.game.idiomhero.model.GameRewardBean;
import com.game.matrix_crazygame.alpha.R;

/**
 * The level's targets before play. Start closes it; the other button goes to the player's reward
 * page (the listener decides which).
 */
public class TargetDialog extends Dialog {
    /**
     * May stay null, and then the second button only closes the dialog.
     */
    private View.OnClickListener mButtonListener;

    public TargetDialog(Context context, PassLimit limit, int level, GameRewardBean bean) {
        super(context);
        setContentView(R.layout.dialog_idiom_target);
        ((TextView) findViewById(R.id.tv_target_title)).setText(String.format("第%s关", level));
        // The three target slots take getLimitString(0) to (2), and all of them are left empty
        // when limit is null.
        int[] targets = {R.id.tv_target_1, R.id.tv_target_2, R.id.tv_target_3};
        for (int i = 0; i < targets.length; i++) {
            ((TextView) findViewById(targets[i])).setText(limit != null ? limit.getLimitString(i) : "");
        }
        TextView go = findViewById(R.id.btn_target_go);
        // A null bean is treated as not coming from the coupon centre.
        go.setText(bean != null && bean.isFromCouponCenter() ? "返回领券中心" : "去提现");
        go.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener can open another
            // screen without this one on top.
            dismiss();
            if (mButtonListener != null) mButtonListener.onClick(v);
        });
        findViewById(R.id.btn_target_start).setOnClickListener(v -> dismiss());
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        mButtonListener = listener;
    }
}
