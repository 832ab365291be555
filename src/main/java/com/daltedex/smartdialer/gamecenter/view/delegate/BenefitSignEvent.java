package com.daltedex.smartdialer.gamecenter.view.delegate;

/** Posted on RxBus when a benefit sign-in has changed the user's coupons. */
public class BenefitSignEvent {
}
