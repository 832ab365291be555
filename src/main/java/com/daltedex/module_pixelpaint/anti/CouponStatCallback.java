package com.daltedex.module_pixelpaint.anti;

import android.view.View;

/** Told by OnStatTouchListener when a counted tap on a reward button goes through. */
public abstract class CouponStatCallback {
    /** The tap is accepted; couponTag is -1 when the tap carries no tag. */
    public abstract void onSuc(View view, int couponTag);

    /** True if the tap is to be counted; false if this callback has handled it already. */
    public boolean preHandle(View view) {
        return true;
    }

    /** Counting failed; true if handled here, false to go on with onSuc(view, -1). */
    public boolean onFailed() {
        return false;
    }
}
