package com.game.baseutil.withdraw;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure that replays CouponCenterActivity's click handler from the state captured
 * when it was built: activity, view and join point.
 */
public class CouponCenterClickClosure extends AroundClosure {
    public CouponCenterClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CouponCenterActivity.onClick_aroundBody0((CouponCenterActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
