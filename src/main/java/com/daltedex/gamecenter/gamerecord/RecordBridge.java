package com.daltedex.gamecenter.gamerecord;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** What GameRecord watches: the items, the view of each (same order), and how to record shown ones. */
public interface RecordBridge<T> {
    @Nullable
    List<T> data();

    @Nullable
    List<View> recordContainers();

    void record(@NonNull List<? extends T> shown);
}
