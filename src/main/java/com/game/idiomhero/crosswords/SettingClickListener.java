/*
 * Logs a settings-button click and opens the settings dialog, which pauses the countdown until it
 * closes.
 */
package com.game.idiomhero.crosswords;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;

class SettingClickListener implements View.OnClickListener {
    final GamePlayActivity activity;

    SettingClickListener(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatRecorder.recordEvent("path_idiomhero_game", "set_button_click");
        activity.displaySettingDialog();
    }
}
