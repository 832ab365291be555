package com.daltedex.smartdialer.framework.widget.funny.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/** Describes a button background: a drawable or a rounded fill, in one colour or per state. */
public class FunnyDrawableBuilder {
    private int mColor;
    private ColorStateList mColorStateList;
    private int mCornerRadius;
    private int mDrawableId;

    public static FunnyDrawableBuilder get() {
        return new FunnyDrawableBuilder();
    }

    public FunnyDrawableBuilder color(int color) {
        mColor = color;
        return this;
    }

    public FunnyDrawableBuilder colorStateList(ColorStateList colorStateList) {
        mColorStateList = colorStateList;
        return this;
    }

    public FunnyDrawableBuilder cornerRadius(int radiusPx) {
        mCornerRadius = radiusPx;
        return this;
    }

    public FunnyDrawableBuilder drawableId(int drawableId) {
        mDrawableId = drawableId;
        return this;
    }

    /** Ends the description; FunnyButton.setResource turns it into its background. */
    public FunnyDrawableBuilder apply() {
        return this;
    }

    /**
     * With a drawable id: that drawable, tinted with the colours given. Without: a rounded fill.
     */
    public Drawable build(Context context) {
        ColorStateList colors = mColorStateList != null ? mColorStateList : ColorStateList.valueOf(mColor);
        if (mDrawableId != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, mDrawableId);
            if (drawable != null && (mColorStateList != null || mColor != 0)) {
                drawable = drawable.mutate();
                drawable.setTintList(colors);
            }
            return drawable;
        }
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(colors);
        fill.setCornerRadius(mCornerRadius);
        return fill;
    }
}
