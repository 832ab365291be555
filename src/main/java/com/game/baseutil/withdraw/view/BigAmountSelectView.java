/*
 * A larger selectable amount view that inflates its own layout and shows a cash amount set by the
 * caller. It also carries an optional integer index read from XML, defaulting to 0.
 */
package com.game.baseutil.withdraw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.idiomhero.util.AmountFormatter;
import com.game.matrix_crazygame.alpha.R;

public class BigAmountSelectView extends SelectView {

    private int index = 0;
    private TextView cashTv;

    public BigAmountSelectView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BigAmountSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BigAmountSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // It reads the same AmountSelectView styleable as the smaller view, so both views take
            // the same index attribute.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AmountSelectView);
            try {
                if (array.hasValue(0)) {
                    index = array.getInt(0, 0);
                }
            } finally {
                array.recycle();
            }
        }

        inflate(context, R.layout.withdraw_big_amount_select_view, this);

        cashTv = findViewById(R.id.cash_tv);
    }

    /**
     * The amount is formatted by AmountFormatter and then followed by 元. cashTv is found in
     * initAttributes, so calling this before construction has finished is not possible.
     */
    public void setAmount(int cash) {
        cashTv.setText(String.format("%s元", AmountFormatter.formatAmount(cash)));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

    }

    public int getIndex() {
        return index;
    }
}
