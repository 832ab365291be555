package com.game.idiomhero.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The game's small view animations.
 */
public class AnimationFactory {

    /** A pop of the combo count: grows from nothing past full size and settles. */
    public static void animateCombo(View view) {
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new ScaleInterpolator());
        view.startAnimation(animation);
    }

    /** A centred pulse to 1.2 times the size and back; the caller sets duration and repeats. */
    public static ScaleAnimation createScaleAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
