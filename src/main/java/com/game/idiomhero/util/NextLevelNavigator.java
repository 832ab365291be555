/*
 * Starts the play screen for a level, carrying the reward terms as a GameRewardBean extra. Both
 * public entry points build a bean and hand it to start, and they differ only in which constructor
 * arguments they fill.
 */
package com.game.idiomhero.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.idiomhero.model.GameRewardBean;

/**
 * Starts GamePlayActivity for a level. The activity is singleTop, so a running one gets the level
 * through onNewIntent.
 */
public class NextLevelNavigator {

    public static void startLevel(Context context, int level, int rewardAmount, int rewardExtra) {
        // For an ordinary level the bean gets false and 0 as its first two arguments, and the
        // amount and extra pass through unchanged.
        start(context, level, new GameRewardBean(false, 0, rewardAmount, rewardExtra));
    }

    public static void startCouponLevel(Context context, int level, int couponAmount, boolean fromCouponCenter) {
        // For a coupon level the coupon amount goes in the bean's second argument, the third
        // argument is 0, and the extra is fixed to GameRewardBean.REWARD_COIN.
        start(context, level, new GameRewardBean(fromCouponCenter, couponAmount, 0, GameRewardBean.REWARD_COIN));
    }

    private static void start(Context context, int level, GameRewardBean bean) {
        Intent intent = new Intent(context, GamePlayActivity.class);
        intent.putExtra(GamePlayActivity.EXTRA_LEVEL, level);
        intent.putExtra(GamePlayActivity.EXTRA_DATA, bean);
        // A context that is not an activity has no task to start into, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for such a start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
