/*
 * Handles the top-left back button of GamePlayActivity. It logs a page event and a back-click
 * event, each with the session source and the second also with the level and, when a GameManager
 * exists, the used time. It then finishes the activity.
 */
package com.game.idiomhero.crosswords;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

class BackButtonClickListener implements View.OnClickListener {
    final GamePlayActivity activity;

    BackButtonClickListener(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> m = new HashMap<>();
        m.put("event", "game_back_homepage_show");
        m.put("game", "idiomhero");
        m.put("source", activity.mRewardBean.isFromCouponCenter() ? "coupon_center" : "homepage");
        StatRecorder.record("path_game_page", m);

        Map<String, Object> m2 = new HashMap<>();
        m2.put("event", "back_button_click");
        m2.put("level", activity.mLevel);

        m2.put("source", activity.mRewardBean.isFromCouponCenter() ? "coupon_center" : "homepage");
        // Time is left out when no manager is present, as after onDestroy.
        if (activity.mGameManager != null) {
            m2.put("time", activity.mGameManager.getUsedTime());
        }
        StatRecorder.record("path_idiomhero_game", m2);

        activity.finish();
    }
}
