/*
 * A text view used as a button. Its background comes either from a drawable resource id or from a
 * FunnyDrawableBuilder, which builds the drawable against this view's context.
 */
package com.daltedex.smartdialer.framework.widget.funny;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.daltedex.smartdialer.framework.widget.funny.drawable.FunnyDrawableBuilder;

/** A text button whose background is a drawable resource or a FunnyDrawableBuilder shape. */
public class FunnyButton extends AppCompatTextView {

    public FunnyButton(Context context) {
        super(context);
    }

    public FunnyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(FunnyDrawableBuilder builder) {
        // The builder is read only at this call, so changing it later does not reach this
        // background.
        setBackground(builder.build(getContext()));
    }

    public void setResource(int drawableRes) {
        setBackgroundResource(drawableRes);
    }
}
