package com.daltedex.smartdialer.startup;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LandingPageActivity$AjcClosure1 extends AroundClosure {
   public LandingPageActivity$AjcClosure1(Object[] initialArgs) {
      super(initialArgs);
   }

   // Invokes the original onClick body with the captured target, view and join point.
   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      // Casts expect slots in order: target, view, join point; any other layout throws
      // ClassCastException.
      LandingPageActivity.onClick_aroundBody0((LandingPageActivity)state[0], (View)state[1], (JoinPoint)state[2]);
      // Null because the wrapped onClick body returns nothing.
      return null;
   }
}
