/*
 * Draws text with any combination of an outline, a linear gradient fill, a drop shadow and a
 * shared typeface, all chosen by XML attributes. The outline is a second TextView, created from
 * the same attributes and drawn with a STROKE paint. It is sized through this view's
 * setLayoutParams, onMeasure and onLayout, then drawn under the fill text in onDraw.
 * mLinearGradient is built in initAttrs and rebuilt by the color setters and, for horizontal
 * gradients, by onSizeChanged; onDraw puts it on the paint. startTimer makes a background Timer
 * send a message to mTimerHandler every 350 ms, and each message moves the gradient colors on to
 * the next palette entry.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.game.idiomhero.manager.FontManager;
import com.game.idiomhero.util.AnimationFactory;
import com.game.matrix_crazygame.alpha.R;

import java.util.Timer;
import java.util.TimerTask;

public class GradientTextView extends AppCompatTextView {

    private TextView backGroundText = null;
    private boolean isStroke;
    private int strokeColor;
    private float strokeWidth;
    private int startColor;
    private int endColor;
    private LinearGradient mLinearGradient;
    private boolean isVertical;
    private boolean isGradient;
    private boolean useTypeface;
    private boolean isShadow;
    private int shadowColor;
    private int shadowRadius;
    private int shadowX;
    private int shadowY;
    private Timer mCountTimer;
    private TimerTask mTimerTask;
    /**
     * Counts timer ticks; the handler takes it modulo the palette length to pick an entry.
     */
    private int index = 0;

    public GradientTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public GradientTextView(final Context context, AttributeSet attrs) {
        // Only the two- and three-argument constructors run initAttrs. With the one-argument
        // constructor every flag stays false and no outline view exists.
        this(context, attrs, -1);
    }

    public GradientTextView(final Context context) {
        super(context, null);
    }

    /**
     * The palettes the timer steps through. The handler uses endColorList.length to index both
     * arrays, so startColorList must be at least as long.
     */
    private String[] startColorList = {"#ffc951", "#afc951", "#2fc951", "#3fc951"};
    private String[] endColorList = {"#6fc951", "#7fc951", "#8fc951", "#9fc951"};

    private void initAttrs(final Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        startColor = typedArray.getColor(R.styleable.GradientTextView_startColor, 0xFFFFFFF8);
        endColor = typedArray.getColor(R.styleable.GradientTextView_endColor, 0xFFFFD007);
        strokeColor = typedArray.getColor(R.styleable.GradientTextView_strokeColor, 0xFF2A1505);
        strokeWidth = typedArray.getDimension(R.styleable.GradientTextView_strokeWidth, 0);
        isStroke = typedArray.getBoolean(R.styleable.GradientTextView_isStroke, false);
        isGradient = typedArray.getBoolean(R.styleable.GradientTextView_isGradient, false);
        isVertical = typedArray.getBoolean(R.styleable.GradientTextView_isVertical, true);
        useTypeface = typedArray.getBoolean(R.styleable.GradientTextView_useTypeface, false);
        isShadow = typedArray.getBoolean(R.styleable.GradientTextView_isShadow, false);
        shadowX = typedArray.getInt(R.styleable.GradientTextView_shadowX, 1);
        shadowY = typedArray.getInt(R.styleable.GradientTextView_shadowY, 1);
        shadowRadius = typedArray.getInt(R.styleable.GradientTextView_shadowRadius, 1);
        // This default color has alpha 0, so the shadow cannot be seen unless the attribute sets a
        // color.
        shadowColor = typedArray.getColor(R.styleable.GradientTextView_shadowColor, 0x000000);
        if (isStroke) {
            // Built from the same attributes, so the outline gets the same text size and other
            // attributes as the fill text. It must exist before initBorder, which uses it.
            backGroundText = new TextView(context, attrs);
            initBorder();
        }
        if (isGradient) {
            // The vertical gradient spans y=0 to the current text size, and the color after that
            // is clamped. The horizontal one spans the width, so onSizeChanged makes it again
            // once the view has one.
            if (isVertical) {
                mLinearGradient = new LinearGradient(0, 0, 0, this.getPaint().getTextSize(), startColor, endColor, Shader.TileMode.CLAMP);
            } else {
                mLinearGradient = new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP);
            }
        }
        if (useTypeface) {
            try {
                Typeface typeface = FontManager.getInstance().getTypeface();
                if (typeface != null) {
                    setTypeface(typeface);
                }
            } catch (Exception e) {
            }
        }
        typedArray.recycle();
    }

    /**
     * Stores the color in every case, but rebuilds the shader only in gradient mode; otherwise the
     * new color has no visible effect.
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
        if (isGradient) {
            if (isVertical) {
                mLinearGradient = new LinearGradient(0, 0, 0, this.getPaint().getTextSize(), this.startColor, endColor, Shader.TileMode.CLAMP);
            } else {
                mLinearGradient = new LinearGradient(0, 0, getWidth(), 0, this.startColor, endColor, Shader.TileMode.CLAMP);
            }
        }
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        if (isGradient) {
            if (isVertical) {
                mLinearGradient = new LinearGradient(0, 0, 0, this.getPaint().getTextSize(), startColor, this.endColor, Shader.TileMode.CLAMP);
            } else {
                mLinearGradient = new LinearGradient(0, 0, getWidth(), 0, startColor, this.endColor, Shader.TileMode.CLAMP);
            }
        }
        invalidate();
    }

    public void setIsShadow(boolean isShadow) {
        this.isShadow = isShadow;
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // backGroundText is not null here, because it is created exactly when isStroke is set.
        if (isStroke)
            backGroundText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The outline is measured with the same specs, so its text wraps the same way as the fill
        // text.
        if (isStroke)
            backGroundText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isGradient && !isVertical) {
            mLinearGradient = new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the outline the same bounds, so its glyphs sit under the fill glyphs.
        if (isStroke)
            backGroundText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画阴影
        if (isShadow) {
            // The shadow pass draws with no shader, so the shadow takes the plain text color. The
            // gradient is then drawn again on top without a shadow, and the super.onDraw call at
            // the end draws it a third time. The outline is not drawn on this path.
            getPaint().setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
            getPaint().setShader(null);
            super.onDraw(canvas);
            getPaint().clearShadowLayer();
            // If isGradient is false, mLinearGradient is still null unless scaleAnimation has set
            // it, so this pass draws in the plain text color.
            getPaint().setShader(mLinearGradient);
            super.onDraw(canvas);
        } else {
            if (isStroke && backGroundText != null) {
                CharSequence charSequence = backGroundText.getText();
                // The outline copies this view's text only when the two differ, then queues one
                // more draw so the outline catches up.
                if (charSequence == null || (!charSequence.equals(getText()))) {
                    backGroundText.setText(getText());
                    this.postInvalidate();
                }
                backGroundText.draw(canvas);
            }
            // Once set, the shader stays on the paint for every later draw.
            if (isGradient)
                getPaint().setShader(mLinearGradient);
        }
        super.onDraw(canvas);
    }

    /**
     * Needs backGroundText, which exists only when isStroke is set; at any other time this throws
     * a NullPointerException. The outline is drawn as a stroke of strokeWidth in strokeColor, with
     * the gravity copied from this view.
     */
    public void initBorder() {
        TextPaint tp = backGroundText.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        backGroundText.setTextColor(strokeColor);
        backGroundText.setGravity(getGravity());
        if (useTypeface) {
            Typeface typeface = FontManager.getInstance().getTypeface();
            if (typeface != null) {
                backGroundText.setTypeface(typeface);
            }
        }
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the view. The Timer thread
     * sends messages here, so the color changes happen on that thread. The start and end palettes
     * are used the other way round: at index 1, the end color comes from startColorList[1] and the
     * start color from endColorList[1].
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            index++;
            setEndColor(Color.parseColor(startColorList[index % endColorList.length]));
            setStartColor(Color.parseColor(endColorList[index % endColorList.length]));
        }
    };

    /**
     * The first tick comes after 350 ms and then one comes every 350 ms. Each call creates a new
     * Timer and overwrites the fields, so clearTimer can only cancel the most recent one.
     */
    public void startTimer() {
        mCountTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                mTimerHandler.sendEmptyMessage(0);

            }
        };
        mCountTimer.schedule(mTimerTask, 350, 350);
    }

    /**
     * Cancels the task and the timer, then removes any message already queued, so no color step
     * arrives after this returns.
     */
    public void clearTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer.purge();
            mCountTimer = null;
        }
        if(mTimerHandler != null){
            mTimerHandler.removeMessages(0);
        }
    }

    public void scaleAnimation(){
        // A gradient whose two ends are the same opaque red turns the text solid red. startColor
        // and endColor are left as they were, so resetColor can rebuild the normal gradient from
        // them. The scale pulse lasts 200 ms in each direction and repeats until cleared.
        mLinearGradient = new LinearGradient(0, 0, 0, this.getPaint().getTextSize(), 0xFFFF0000, 0xFFFF0000, Shader.TileMode.CLAMP);
        ScaleAnimation scaleAnimation = AnimationFactory.createScaleAnimation();
        scaleAnimation.setDuration(200L);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        startAnimation(scaleAnimation);
        invalidate();
    }

    public void resetColor(){
        // Passing the stored colors back through the setters rebuilds mLinearGradient in gradient
        // mode, which removes the red from scaleAnimation; clearAnimation then stops the pulse.
        setStartColor(startColor);
        setEndColor(endColor);
        clearAnimation();
    }
}
