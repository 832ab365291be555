package com.game.baseutil.withdraw;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure that replays WithdrawQuestionActivity's click handler from the state
 * captured when it was built.
 */
public class WithdrawOnClickClosure extends AroundClosure {
    public WithdrawOnClickClosure(Object[] objArr) {
        super(objArr);
    }

    /**
     * State holds activity, view and join point at indexes 0 to 2; the objArr argument is ignored
     * and the result is always null.
     */
    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        WithdrawQuestionActivity.onClick_aroundBody0((WithdrawQuestionActivity) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
