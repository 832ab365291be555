package com.daltedex.dialer.base.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.ui.holder.HolderBase;

/** An adapter whose rows are HolderBase holders. */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<HolderBase> {
}
