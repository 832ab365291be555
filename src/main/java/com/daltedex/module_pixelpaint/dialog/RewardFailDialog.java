package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;

/** A reward that could not be given; the withdraw progress dialog only declares one. */
public class RewardFailDialog extends Dialog {
    public RewardFailDialog(Context context) {
        super(context);
    }
}
