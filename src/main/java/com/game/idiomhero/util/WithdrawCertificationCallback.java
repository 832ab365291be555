package com.game.idiomhero.util;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils;

/** LottieAnimUtils.startLottieAnim under the names its callers use. */
public class WithdrawCertificationCallback {
    public static void playAnimation(LottieAnimationView view, String path, boolean repeat) {
        LottieAnimUtils.startLottieAnim(view, path, repeat);
    }

    public static void playLottieAnimation(LottieAnimationView view, String path, boolean repeat) {
        LottieAnimUtils.startLottieAnim(view, path, repeat);
    }

    public static void playLottie(LottieAnimationView view, String path, boolean repeat) {
        LottieAnimUtils.startLottieAnim(view, path, repeat);
    }

    public static void loadLottie(LottieAnimationView view, String path, boolean repeat) {
        LottieAnimUtils.startLottieAnim(view, path, repeat);
    }
}
