package com.game.baseutil;

/** Callbacks of the withdraw dialogs; override the ones needed. */
public abstract class DialogOnClickListener {
    public void onCloseClick() {
    }

    public void onBottomClick() {
    }

    public void onMidButtonOneClick() {
    }

    /** An event from the dialog, such as its being shown. */
    public void onNotifyData(String event) {
    }

    public void onDismiss() {
    }
}
