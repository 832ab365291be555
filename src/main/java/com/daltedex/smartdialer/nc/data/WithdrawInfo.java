package com.daltedex.smartdialer.nc.data;

import java.io.Serializable;

/**
 * A withdrawal: what the confirm dialog shows and what the server answers to it. payType 1 is
 * WeChat, 2 Alipay; amount is in cents; autoCouponNumber is the coupons it gave back.
 */
public class WithdrawInfo implements Serializable {
    public int payType;
    public int amount;
    public String displayName;
    public String whichBtnClick;
    public int beanAmount;
    public String beanType;
    public int autoCouponNumber;
}
