/*
 * Paints a translucent white track over the whole view, then an orange bar from the left edge
 * whose width is the progress share of the view width.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar filled from the left to progress percent (0 to 100).
 */
public class TimeProgressbar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public TimeProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#66FFFFFF"));
        mBarPaint.setColor(Color.parseColor("#FF8A00"));
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..100, so 130 draws a full bar and -5 draws an empty one.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        // Float division keeps fractional widths, so progress 37 on a 300 px view draws a 111 px
        // bar.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mBarPaint);
    }
}
