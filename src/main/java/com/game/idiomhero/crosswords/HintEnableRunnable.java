/*
 * Re-enables the hint button that HintPropClickListener disabled; it runs 800 ms after a tap and
 * only while the activity is alive.
 */
package com.game.idiomhero.crosswords;

import com.daltedex.module_pixelpaint.util.ContextUtil;

class HintEnableRunnable implements Runnable {
    final HintPropClickListener listener;

    HintEnableRunnable(HintPropClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (ContextUtil.activityIsAlive(listener.activity)) {
            listener.activity.mHintProp.setEnabled(true);
        }
    }
}
