package com.daltedex.dialer.base.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row holder that shows one item of type T. */
public class HolderBase<T> extends RecyclerView.ViewHolder {
    public HolderBase(View itemView) {
        super(itemView);
    }

    /** Shows the item; the base shows nothing. */
    public void bindHolder(T t) {
    }
}
