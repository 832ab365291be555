/*
 * Handles a tap on the hint button. It disables the button for 800 ms so quick repeat taps are
 * ignored and logs the tap with whether props are held. With props it uses one hint and redraws
 * the counter; with none it opens the prop dialog.
 */
package com.game.idiomhero.crosswords;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.idiomhero.IdiomStatConfig;
import com.game.idiomhero.util.LevelRoundHelper;
import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.idiomhero.manager.GameSessionManager;

import java.util.HashMap;
import java.util.Map;

class HintPropClickListener implements View.OnClickListener {
    final GamePlayActivity activity;

    HintPropClickListener(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mHintProp.setEnabled(false);
        GameSessionManager.getInstance().onHintClicked();
        activity.mHintProp.postDelayed(new HintEnableRunnable(this), 800);
        Map<String, Object> m = new HashMap<>();
        m.put("event", "prop_click");
        m.put("level", activity.mLevel);
        m.put("round", LevelRoundHelper.getRound(activity.mLevel));
        m.put("status", GamePropsCountHelper.getInstance().getCount(1) > 0 ? 1 : 0);
        StatRecorder.record("path_idiomhero_game", m);
        if (GamePropsCountHelper.getInstance().getCount(1) > 0) {
            // Without a manager the tap only logs, and no prop is spent.
            if (activity.mGameManager != null) {
                activity.mGameManager.useHint();
                // The count is lowered before renderHintProp so the button shows the new number.
                GamePropsCountHelper.getInstance().useProp(1);
                activity.renderHintProp();
                StatRecorder.record(IdiomStatConfig.STAT_PATH, "key_click_hint_prop_use", 1);
            }
        } else {
            activity.showPropertyDialog();
            StatRecorder.record(IdiomStatConfig.STAT_PATH, "key_click_hint_prop_ad", 1);
        }
    }
}
