package com.game.idiomhero.util;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils;

/** LottieAnimUtils.startLottieAnim under the name its callers use. */
public class LottiePlayer {
    public static void playAnimation(LottieAnimationView view, String path, boolean repeat) {
        LottieAnimUtils.startLottieAnim(view, path, repeat);
    }
}
