package com.game.baseutil.withdraw.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The coupon centre's answer: the user's coupon state, the tasks that earn coupons and a registered app to thank. */
public class CouponCenterDataBean implements Serializable {
    public CouponCenterUserInfoBean userInfo;
    public String rewardRegisterAppName;
    public ArrayList<CouponCenterTaskInfoBean> taskList;
}
