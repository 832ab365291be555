/*
 * A selectable amount view that inflates its own layout and reads an optional integer index from
 * XML attributes. Every constructor calls the superclass first and then initAttributes, so the
 * layout and child views exist once construction finishes.
 */
package com.game.baseutil.withdraw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.matrix_crazygame.alpha.R;

public class AmountSelectView extends SelectView {

    private int index = 0;
    private TextView cashTv;
    private TextView taskTv;

    public AmountSelectView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AmountSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AmountSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AmountSelectView);
            try {
                // The index keeps its default of 0 when the view is built in code (attrs is null)
                // or the XML sets no value.
                if (array.hasValue(0)) {
                    index = array.getInt(0, 0);
                }
            } finally {
                array.recycle();
            }
        }

        // The layout is inflated after the attributes are read, so findViewById below only works
        // once this step has run.
        inflate(context, R.layout.withdraw_amount_select_view, this);

        cashTv = findViewById(R.id.cash_tv);
        taskTv = findViewById(R.id.tv_task);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the superclass handles selection; this view adds nothing.
        super.setSelected(selected);

    }

    public int getIndex() {
        return index;
    }
}
