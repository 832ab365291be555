package com.daltedex.module_pixelpaint.gbean;

import android.content.Context;

import com.game.baseutil.withdraw.CoinHomeActivity;

/** Opens where the beans and coins are: the wallet. */
public class GBean {
    public static void dispatch(Context context, boolean fromGuide, int tab) {
        CoinHomeActivity.start(context);
    }
}
