/*
 * Draws a code as a row of white digits, one TextView on a ball background for each, and rebuilds
 * the row on every setNumbers call.
 */
package com.daltedex.smartdialer.lotto;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.matrix_crazygame.alpha.R;

/**
 * A lucky code shown one digit a ball.
 */
public class LottoGroupNum extends LinearLayout {

    public LottoGroupNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setNumbers(String numbers) {
        // Old balls are removed first, so a second call replaces the code instead of adding to it.
        removeAllViews();
        // 36 dp in pixels; at density 3 a ball is 108 px square, with 18 px of margin on each
        // side.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // Each character becomes one ball, so the count follows the string's length; an empty
        // string leaves the row empty.
        for (char c : numbers.toCharArray()) {
            TextView digit = new TextView(getContext());
            digit.setText(String.valueOf(c));
            digit.setTextColor(Color.WHITE);
            digit.setGravity(Gravity.CENTER);
            digit.setBackgroundResource(R.drawable.bg_lotto_ball);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 6;
            addView(digit, params);
        }
    }
}
