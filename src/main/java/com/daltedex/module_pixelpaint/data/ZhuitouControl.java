package com.daltedex.module_pixelpaint.data;

import com.daltedex.module_pixelpaint.EzParamUtils;

/** Times how long an opened ad app was used before its coupon may be claimed. */
public class ZhuitouControl {
    private long mClickTime;

    public void recordTime() {
        mClickTime = System.currentTimeMillis();
    }

    public boolean checkTimeInterval() {
        return System.currentTimeMillis() - mClickTime >= EzParamUtils.zhiTouOpenTime() * 1000L;
    }
}
