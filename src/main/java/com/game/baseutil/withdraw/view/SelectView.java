package com.game.baseutil.withdraw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A tile that holds its inflated children; the selected state reaches them through selectors. */
public class SelectView extends FrameLayout {
    public SelectView(Context context) {
        super(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
