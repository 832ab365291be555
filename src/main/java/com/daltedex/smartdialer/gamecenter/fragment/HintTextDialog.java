/*
 * A plain dialog that shows the given text in the welfare hint layout. Its OK button only
 * dismisses it, and nothing is reported back to the caller.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.game.matrix_crazygame.alpha.R;

/**
 * A short message with an OK button.
 */
public class HintTextDialog extends Dialog {

    public HintTextDialog(@NonNull Context context, String text) {
        super(context);
        setContentView(R.layout.dialog_welfare_hint);
        ((TextView) findViewById(R.id.tv_hint)).setText(text);
        findViewById(R.id.btn_hint_ok).setOnClickListener(v -> dismiss());
    }
}
