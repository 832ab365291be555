package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.daltedex.module_pixelpaint.R;

/** The dialog an ad presenter shows while its ad loads: a spinner and a line of text. */
public abstract class AbsLoadingDialog extends Dialog {
    public AbsLoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_loading_dialog);
        ((TextView) findViewById(R.id.ads_loading_text)).setText(message);
        setCancelable(false);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
