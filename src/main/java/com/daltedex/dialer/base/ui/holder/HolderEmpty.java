package com.daltedex.dialer.base.ui.holder;

import android.view.View;

/** Holder of an empty-state row that shows its layout as inflated. */
public class HolderEmpty extends HolderBase<Object> {
    public HolderEmpty(View itemView) {
        super(itemView);
    }
}
