/*
 * Builds the failure dialog from its layout and reports the user's choice through a
 * GameFailListener: retry calls onConfirm, and the give-up button calls onCancel.
 */
package com.game.idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.game.matrix_crazygame.alpha.R;

/**
 * Time is up: retry the level, or give up.
 */
public class GameFailDialog extends Dialog {

    public interface GameFailListener {
        void onConfirm();

        void onCancel();
    }

    private GameFailListener mListener;

    public GameFailDialog(Context context, boolean fromCouponCenter) {
        super(context);
        // Not cancelable, so back presses and outside taps do not dismiss it and one of the two
        // buttons must be chosen.
        setCancelable(false);
        setContentView(R.layout.dialog_idiom_fail);
        TextView giveUp = findViewById(R.id.btn_fail_give_up);
        // Only the give-up label changes with fromCouponCenter; the listener decides where that
        // choice leads.
        giveUp.setText(fromCouponCenter ? "返回领券中心" : "放弃，去提现");
        findViewById(R.id.btn_fail_retry).setOnClickListener(v -> {
            // Both buttons dismiss before calling the listener, and with no listener set they just
            // close the dialog.
            dismiss();
            if (mListener != null) mListener.onConfirm();
        });
        giveUp.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.onCancel();
        });
    }

    public void setGameFailListener(GameFailListener listener) {
        mListener = listener;
    }
}
