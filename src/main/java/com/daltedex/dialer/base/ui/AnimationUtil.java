/*
 * Holds a no-op Animation.AnimationListener, so callers can subclass it and override only the
 * callbacks they use instead of implementing all three.
 */
package com.daltedex.dialer.base.ui;

import android.view.animation.Animation;

public class AnimationUtil {
    /** An AnimationListener whose callbacks do nothing; override the ones needed. */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
