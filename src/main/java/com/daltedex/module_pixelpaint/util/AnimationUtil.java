/*
 * Starts an endlessly repeating rotation wobble on a view. A detach listener cancels the animation
 * when the view leaves its window. A view that is never attached and then detached keeps
 * animating.
 */
package com.daltedex.module_pixelpaint.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimationUtil {
    /** Wags the view about its centre over and over, until the view is detached. */
    public static void execShake(View view) {
        // The keyframes are in degrees, swinging between -10 and 10 and ending at 0, so each 800
        // ms cycle starts from rest.
        final ObjectAnimator shake = ObjectAnimator.ofFloat(view, "rotation", 0f, -10f, 10f, -10f, 10f, 0f);
        shake.setDuration(800);
        shake.setRepeatCount(ValueAnimator.INFINITE);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                shake.cancel();
                // The listener also removes itself, so the view stops holding a listener whose
                // animator is already cancelled.
                v.removeOnAttachStateChangeListener(this);
            }
        });
        shake.start();
    }
}
