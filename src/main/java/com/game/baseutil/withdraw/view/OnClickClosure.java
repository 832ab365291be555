/*
 * Lets the aspect runtime call onClick_aroundBody0 later. run ignores its args and returns null,
 * since the click body yields no value.
 */
package com.game.baseutil.withdraw.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around-closure that runs WithdrawProgressDialogFragment's click body from {dialog, view, join point}. */
class OnClickClosure extends AroundClosure {
    OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] s = this.state;
        // The casts fail if the state order is not dialog, view, join point.
        WithdrawProgressDialogFragment.onClick_aroundBody0((WithdrawProgressDialogFragment) s[0], (View) s[1], (JoinPoint) s[2]);
        return null;
    }
}
