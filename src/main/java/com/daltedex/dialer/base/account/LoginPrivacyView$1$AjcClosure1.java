package com.daltedex.dialer.base.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginPrivacyView$1$AjcClosure1 extends AroundClosure
{
	public LoginPrivacyView$1$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The state order {listener, view, joinPoint} must match the array built in
		// LoginPrivacyView$1.onClick.
		Object[] state = this.state;
		LoginPrivacyView$1.onClick_aroundBody0((LoginPrivacyView$1) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
