package com.daltedex.module_pixelpaint.dialog;

/** The two ways out of a game dialog: go on (with the dialog's result) or go back. */
public interface DialogOnClickListener {
    void onNext(Object o);

    void onBack();
}
