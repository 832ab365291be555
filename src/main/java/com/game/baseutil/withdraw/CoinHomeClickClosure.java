package com.game.baseutil.withdraw;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around-closure that runs CoinHomeActivity's click body from the state {activity, view, join point}. */
class CoinHomeClickClosure extends AroundClosure {
    CoinHomeClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] s = this.state;
        CoinHomeActivity.onClickImpl((CoinHomeActivity) s[0], (View) s[1], (JoinPoint) s[2]);
        return null;
    }
}
