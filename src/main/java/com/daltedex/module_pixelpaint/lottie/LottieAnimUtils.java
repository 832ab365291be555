/*
 * Loads a Lottie animation from the app assets and plays it on a given view, once or in a loop.
 * Both overloads take the same path: choose a render mode for old Android versions, load
 * "<path>/data.json" asynchronously, then bind the image folder, composition and repeat count to
 * the view and start playback once the composition arrives. The second overload also attaches an
 * animator listener before playing.
 */
package com.daltedex.module_pixelpaint.lottie;

import android.animation.Animator;
import android.os.Build;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.LottieCompositionFactory;

public class LottieAnimUtils {

    public static void startLottieAnim(LottieAnimationView lottieView, String path, boolean repeat) {
        // Below API level 23 the view is switched to software rendering before loading; on newer
        // versions the view keeps whatever render mode it already had.
        if (Build.VERSION.SDK_INT < 23) {
            lottieView.setRenderMode(RenderMode.SOFTWARE);
        }
        LottieCompositionFactory.fromAsset(
                lottieView.getContext(),
                path + "/data.json"
        )
                .addListener(
                composition -> {
                    if (composition == null) {
                        return;
                    }

                    lottieView.setImageAssetsFolder(path + "/images/");
                    lottieView.setComposition(composition);
                    // -1 repeats without end, while 0 plays the animation a single time.
                    lottieView.setRepeatCount(repeat ? -1 : 0);
                    lottieView.playAnimation();
                }
        );
    }

    public static void startLottieAnim(
            LottieAnimationView lottieView, String path, boolean repeat,
            Animator.AnimatorListener listener) {
        // Same steps as the three-argument overload; the listener is added just before
        // playAnimation, so it receives the start of this run.
        if (Build.VERSION.SDK_INT < 23) {
            lottieView.setRenderMode(RenderMode.SOFTWARE);
        }
        LottieCompositionFactory.fromAsset(
                lottieView.getContext(),
                path + "/data.json"
        )
                .addListener(
                        composition -> {
                            if (composition == null) {
                                return;
                            }

                            lottieView.setImageAssetsFolder(path + "/images/");
                            lottieView.setComposition(composition);
                            lottieView.setRepeatCount(repeat ? -1 : 0);
                            if (listener != null) {
                                lottieView.addAnimatorListener(listener);
                            }
                            lottieView.playAnimation();
                        }
                );
    }
}
