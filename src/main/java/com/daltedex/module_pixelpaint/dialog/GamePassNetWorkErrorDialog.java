/*
 * A non-cancelable dialog with two buttons. Each button dismisses the dialog first and then calls
 * the listener's retry or dismiss, so the listener acts with the dialog already closed.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;

import com.game.matrix_crazygame.alpha.R;

/**
 * The level pass could not be confirmed: retry, or leave.
 */
public class GamePassNetWorkErrorDialog extends Dialog {

    public interface NetWorkListener {
        void retry();

        void dismiss();
    }

    public GamePassNetWorkErrorDialog(Context context, NetWorkListener listener) {
        super(context);
        setCancelable(false);
        setContentView(R.layout.dialog_game_pass_network_error);
        findViewById(R.id.btn_network_retry).setOnClickListener(v -> {
            dismiss();
            // The listener is called with no null check, so callers must pass one.
            listener.retry();
        });
        findViewById(R.id.btn_network_close).setOnClickListener(v -> {
            dismiss();
            listener.dismiss();
        });
    }
}
