/*
 * Builds ten digit cells in the constructor and keeps the tapped digit in mSelectedNum, marking
 * only that cell as selected.
 */
package com.daltedex.smartdialer.lotto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.matrix_crazygame.alpha.R;

/**
 * A column of the digits 0 to 9; a tap selects one.
 */
public class LottoSelectNumView extends LinearLayout {

    /**
     * -1 stands for no pick until the first tap.
     */
    private int mSelectedNum = -1;

    public LottoSelectNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 32 dp in pixels; each cell is that size square, with an eighth of it as top margin,
        // which is 12 px at density 3.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 10; i++) {
            final int num = i;
            TextView digit = new TextView(context);
            digit.setText(String.valueOf(i));
            digit.setGravity(Gravity.CENTER);
            digit.setBackgroundResource(R.drawable.bg_lotto_num);
            digit.setOnClickListener(v -> select(num));
            LayoutParams params = new LayoutParams(size, size);
            params.topMargin = size / 8;
            addView(digit, params);
        }
    }

    private void select(int num) {
        mSelectedNum = num;
        for (int i = 0; i < getChildCount(); i++) {
            // The child index equals the digit because the cells were added from 0 to 9 in order,
            // so this selects one cell and clears the rest.
            getChildAt(i).setSelected(i == num);
        }
    }

    /** The selected digit, -1 when none is. */
    public int getSelectedNum() {
        return mSelectedNum;
    }
}
