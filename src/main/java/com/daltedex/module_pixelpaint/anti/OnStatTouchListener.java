/*
 * Each instance keeps the down time of the current gesture. On an up inside the view's bounds, it
 * asks the callback's preHandle, records the tap's position, pressure and duration under
 * "path_anti", and calls onSuc with tag -1. Every event is consumed by returning true, so the
 * view's own touch handling, clicks included, never runs.
 */
package com.daltedex.module_pixelpaint.anti;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Turns a tap on a reward button into a counted one: the touch (where, how hard, how long) is
 * recorded for the anti-cheat check under its source, then the callback is told.
 */
public class OnStatTouchListener implements View.OnTouchListener {
    private final String mSource;
    private final CouponStatCallback mCallback;
    /**
     * Event time of the last ACTION_DOWN in ms, read on the following up to compute how long the
     * press lasted.
     */
    private long mDownTime;

    private OnStatTouchListener(String source, CouponStatCallback callback) {
        mSource = source;
        mCallback = callback;
    }

    /**
     * The context and subscription arguments are not kept; an int source is stored as its decimal
     * string.
     */
    public static OnStatTouchListener newInstance(int source, Context context, CouponStatCallback callback,
                                                  CompositeSubscription subscription) {
        return new OnStatTouchListener(String.valueOf(source), callback);
    }

    public static OnStatTouchListener newInstance(String source, Context context, CouponStatCallback callback,
                                                  CompositeSubscription subscription) {
        return new OnStatTouchListener(source, callback);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownTime = event.getEventTime();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight()) {
            // With a null callback, or when preHandle returns false, the tap is dropped without a
            // record but is still consumed.
            if (mCallback == null || !mCallback.preHandle(v)) {
                return true;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("event", "coupon_touch");
            data.put("source", mSource);
            data.put("x", (int) event.getX());
            data.put("y", (int) event.getY());
            data.put("pressure", event.getPressure());
            // The duration is the up time minus the down time, e.g. 8120 − 8000 = 120 ms.
            data.put("duration", event.getEventTime() - mDownTime);
            StatRecorder.record("path_anti", data);
            mCallback.onSuc(v, -1);
        }
        return true;
    }
}
