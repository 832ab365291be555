package com.daltedex.dialer.base.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrivacyClickListener$AjcClosure1 extends AroundClosure
{
	public PrivacyClickListener$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The state order {listener, view, joinPoint} must match the array built in
		// PrivacyClickListener.onClick.
		Object[] state = this.state;
		PrivacyClickListener.onClick_aroundBody0((PrivacyClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
