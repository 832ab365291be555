/*
 * Holds the withdraw coupon list; mock() fills a fresh list with three sample rows for use when
 * the server is out of reach.
 */
package com.game.baseutil.withdraw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WithdrawCouponResult implements Serializable {
    public List<WithdrawCouponItem> list;

    /** Sample rows for the debug build when the server cannot be reached. */
    public static WithdrawCouponResult mock() {
        WithdrawCouponResult result = new WithdrawCouponResult();
        result.list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            WithdrawCouponItem item = new WithdrawCouponItem();
            item.id = "mock" + i;
            item.time = "2099-12-31";
            // Rows 1 and 2 come out activated and row 3 spent, so the sample shows both states.
            item.activated = i != 3;
            result.list.add(item);
        }
        return result;
    }
}
