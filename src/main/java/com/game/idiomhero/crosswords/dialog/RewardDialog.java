package com.game.idiomhero.crosswords.dialog;

import android.content.Context;

import com.daltedex.module_pixelpaint.dialog.BaseDialog;

/**
 * Base of the reward dialogs: the listener hears onNext (with what to hand on) or onBack.
 * Subclasses build their view in init(), called from their own constructor.
 */
public class RewardDialog extends BaseDialog {

    public RewardDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    protected void init() {
    }

    protected void next(Object params) {
        dismiss();
        if (mOnClickListener != null) mOnClickListener.onNext(params);
    }

    protected void back() {
        dismiss();
        if (mOnClickListener != null) mOnClickListener.onBack();
    }
}
