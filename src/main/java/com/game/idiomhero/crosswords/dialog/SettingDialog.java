package com.game.idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;

import com.game.matrix_crazygame.alpha.R;

/**
 * The pause menu of a level; closing it goes back to the game.
 */
public class SettingDialog extends Dialog {

    public SettingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_idiom_setting);
        findViewById(R.id.btn_setting_continue).setOnClickListener(v -> dismiss());
    }
}
