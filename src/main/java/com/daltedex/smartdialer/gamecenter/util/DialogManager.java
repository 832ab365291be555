package com.daltedex.smartdialer.gamecenter.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Shows queued dialogs one at a time: the next one opens when the showing one is dismissed.
 */
public class DialogManager {
    private static final DialogManager sInstance = new DialogManager();

    private final Deque<Runnable> mQueue = new ArrayDeque<>();
    private boolean mShowing;

    public static DialogManager getInstance() {
        return sInstance;
    }

    /** Queues a dialog; show runs when no other dialog is showing. */
    public void enqueue(Runnable show) {
        mQueue.add(show);
        next();
    }

    public void setDialogShow(boolean showing) {
        mShowing = showing;
    }

    public boolean isDialogShow() {
        return mShowing;
    }

    /** The showing dialog is gone: the next queued one shows. */
    public void dismiss() {
        mShowing = false;
        next();
    }

    public void clear() {
        mQueue.clear();
        mShowing = false;
    }

    private void next() {
        if (!mShowing && !mQueue.isEmpty()) {
            mShowing = true;
            mQueue.poll().run();
        }
    }
}
