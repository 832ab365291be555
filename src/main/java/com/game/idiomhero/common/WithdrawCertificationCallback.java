package com.game.idiomhero.common;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils;

/** LottieAnimUtils.startLottieAnim under the name its caller uses. */
public class WithdrawCertificationCallback {
    public static void playAnimation(LottieAnimationView view, String path, boolean repeat) {
        LottieAnimUtils.startLottieAnim(view, path, repeat);
    }
}
