/*
 * Draws the text twice when a border colour is set: first as a stroke painted with a one-colour
 * shader, then the parent's normal fill on top of it. The colour comes either from the
 * fontColorStroke attribute at construction or later from setBorderColor, and both store it as
 * mBorderShader and redraw.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;

import com.game.matrix_crazygame.alpha.R;

/**
 * GradientColorFontTextView with an outline in the border colour (fontColorStroke), drawn under
 * the fill.
 */
public class StrokeGradientColorFontTextView extends GradientColorFontTextView {
    /**
     * Stays null until a border colour is set, and while it is null onDraw draws only the parent's
     * fill.
     */
    private Shader mBorderShader;

    public StrokeGradientColorFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeGradientColorFontTextView);
        if (typedArray.hasValue(R.styleable.StrokeGradientColorFontTextView_fontColorStroke)) {
            setBorderColorValue(typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_fontColorStroke, 0));
        }
        typedArray.recycle();
    }

    public void setBorderColor(@ColorRes int colorRes) {
        setBorderColorValue(getResources().getColor(colorRes));
    }

    private void setBorderColorValue(int color) {
        // A shader wins over the paint colour that TextView resets on every draw.
        mBorderShader = new LinearGradient(0, 0, 0, 1, color, color, Shader.TileMode.CLAMP);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBorderShader != null) {
            Paint paint = getPaint();
            // The parent's fill shader is saved here so the fill pass can have it back; otherwise
            // the fill would also come out in the border colour.
            Shader fill = paint.getShader();
            paint.setShader(mBorderShader);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width scales with the text size, so 40 px text gets a 5 px stroke,
            // centred on the glyph edges.
            paint.setStrokeWidth(getTextSize() / 8);
            super.onDraw(canvas);
            // Style and shader are restored before the second super.onDraw, so the fill pass draws
            // exactly as it would with no border.
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(fill);
        }
        super.onDraw(canvas);
    }
}
