package com.game.baseutil.withdraw.model;

import java.io.Serializable;

/** The user's coupon-centre state; cash amounts are in fen. */
public class CouponCenterUserInfoBean implements Serializable {
    /** 0 collecting, 1 cannot withdraw, 2 can withdraw, 3 withdrawn today, 4 all done. */
    public int status;
    public int coins;
    public int canWithdrawCash;
    public int myWithDrawCouponNum;
    public int needWithdrawCouponNum;
    public int timeLimitTodayCnt;
    public int timeLimitValidCnt;
}
