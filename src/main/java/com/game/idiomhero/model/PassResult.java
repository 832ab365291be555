package com.game.idiomhero.model;

/**
 * The server's answer to a coupon-centre level pass.
 */
public class PassResult {
    public boolean passed;
    public boolean couponLimitReached;
}
