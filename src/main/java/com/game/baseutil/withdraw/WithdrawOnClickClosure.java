package com.game.baseutil.withdraw;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure that replays WithdrawQuestionActivity's click handler from the state
 * captured when it was built.
 */
public class WithdrawOnClickClosure extends AroundClosure {
    public WithdrawOnClickClosure(Object[] state) {
        super(state);
    }

    /**
     * State holds activity, view and join point at indexes 0 to 2; the args argument is ignored
     * and the result is always null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WithdrawQuestionActivity.onClick_aroundBody0((WithdrawQuestionActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
