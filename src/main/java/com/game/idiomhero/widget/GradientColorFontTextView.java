/*
 * Draws text in either one solid color or a top-to-bottom two-color gradient, using the shared
 * typeface from FontManager when it has one. At inflation the XML attributes decide which mode
 * applies, and at runtime the two setFontTextColor overloads switch between the modes. The
 * gradient is a paint shader, so while it is set it takes the place of the ordinary text color.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.game.idiomhero.manager.FontManager;
import com.game.matrix_crazygame.alpha.R;

public class GradientColorFontTextView extends AppCompatTextView {
    private Context mContext;

    public GradientColorFontTextView(Context context) {
        super(context);
    }

    public GradientColorFontTextView(Context context, @Nullable AttributeSet attrs) {
        // Goes through the three-argument constructor so that initTextView runs; the one-argument
        // constructor skips it, so a view built in code keeps the default paint until
        // setFontTextColor is called.
        this(context, attrs, -1);
    }

    public GradientColorFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initTextView(attrs);
    }

    private void initTextView(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.StrokeGradientColorFontTextView);
        int topColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_fontColorTop, Color.parseColor("#9b5728"));
        int bottomColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_fontColorBottom, Color.parseColor("#421808"));
        // Without a single color the gradient branch below applies; any color, white too, is one.
        int singleColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_fontSingleColor, -1);

        Typeface typeface = FontManager.getInstance().getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
        // The mode depends on whether the attribute is present, not on the -1 fallback value.
        if (typedArray.hasValue(R.styleable.StrokeGradientColorFontTextView_fontSingleColor)) {
            setTextColor(singleColor);
            invalidate();
        } else {
            // The gradient runs from y=0 down to the text size in pixels at this moment, and the
            // end colors are clamped beyond that; changing the text size later does not stretch
            // it.
            float textSize = getPaint().getTextSize();
            LinearGradient shader = new LinearGradient(0, 0, 0, textSize, topColor, bottomColor, Shader.TileMode.CLAMP);
            getPaint().setShader(shader);
            invalidate();
        }
        typedArray.recycle();
    }

    public void setFontTextColor(int color) {
        // The shader has to be removed first, because a paint that has a shader ignores the color
        // given to setTextColor.
        getPaint().setShader(null);
        setTextColor(color);
        invalidate();
    }

    /**
     * Builds the gradient from the current text size; any color set earlier with setTextColor
     * stays on the paint but cannot be seen.
     */
    public void setFontTextColor(int topColor, int bottomColor) {
        float textSize = getPaint().getTextSize();
        LinearGradient shader = new LinearGradient(0, 0, 0, textSize, topColor, bottomColor, Shader.TileMode.CLAMP);
        getPaint().setShader(shader);
        invalidate();
    }
}
