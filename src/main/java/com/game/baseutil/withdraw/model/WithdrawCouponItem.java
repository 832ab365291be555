package com.game.baseutil.withdraw.model;

import java.io.Serializable;

/** One withdraw coupon; activated is false once it has been spent. */
public class WithdrawCouponItem implements Serializable {
    public String id;
    public String time;
    public boolean activated;
}
