/*
 * Robolectric test that inflates the coupon-center layout and feeds one CouponCenterStatusBinder a
 * series of user-info beans, checking after each which panels are visible and what the progress
 * and count views show. visible() reduces the five panels to a string of '1' and '0' in PANELS
 * order, so each status is checked with one comparison. The same root and binder are reused
 * throughout, so every setUserInfo call must reset the visibility left by the previous status.
 */
package com.game.baseutil.withdraw.view;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.baseutil.withdraw.model.CouponCenterUserInfoBean;
import com.game.matrix_crazygame.alpha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponCenterStatusBinderTest {
    /**
     * Position i in the visibility string is PANELS[i]: "10001" means the top content and the
     * go-withdraw button are shown.
     */
    private static final int[] PANELS = {R.id.rl_top_withdraw_content, R.id.rl_can_not_withdraw_content,
            R.id.rl_tomorrow_withdraw_content, R.id.tv_withdraw_done, R.id.iv_go_withdraw};

    private static String visible(View root) {
        StringBuilder shown = new StringBuilder();
        for (int id : PANELS) {
            shown.append(root.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return shown.toString();
    }

    /**
     * Held count and limited-time counts vary per case; cash is fixed at 30 and the coupon target
     * at 10.
     */
    private static CouponCenterUserInfoBean info(int status, int mine, int limitedToday, int limitedValid) {
        CouponCenterUserInfoBean info = new CouponCenterUserInfoBean();
        info.status = status;
        info.canWithdrawCash = 30;
        info.myWithDrawCouponNum = mine;
        info.needWithdrawCouponNum = 10;
        info.timeLimitTodayCnt = limitedToday;
        info.timeLimitValidCnt = limitedValid;
        return info;
    }

    @Test
    public void eachStatusShowsItsPanel() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.cc_fragment_coupon_center, null);
        // The constructor binds at once: status 0 with 3 held plus 1 limited today counts 4 of 10,
        // so the bar is 40 and the text "4/10".
        CouponCenterStatusBinder binder = new CouponCenterStatusBinder(root, root.findViewById(R.id.iv_go_withdraw), info(0, 3, 1, 0));
        assertEquals("10000", visible(root));
        assertEquals(40, ((ProgressBar) root.findViewById(R.id.pb_progress)).getProgress());
        assertEquals("4/10", ((TextView) root.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("提现需要10张提现券～", ((TextView) root.findViewById(R.id.tv_need_coupon)).getText().toString());
        assertEquals("含今日限时券1张", ((TextView) root.findViewById(R.id.tvLimitCoupon)).getText().toString());
        assertEquals("我的提现券：3张", ((TextView) root.findViewById(R.id.tv_my_coupon_title)).getText().toString());

        binder.setUserInfo(info(1, 5, 0, 2));
        assertEquals("01000", visible(root));
        // 5 held plus 2 valid limited-time coupons are shown as 7 in total, with the 2 limited
        // ones named.
        assertEquals("我的提现券：7张（限时券2张），明天再来提现吧",
                ((TextView) root.findViewById(R.id.tv_can_not_withdraw_coupon)).getText().toString());

        // A status-2 user who needs nothing more sees a full bar and the withdraw button.
        CouponCenterUserInfoBean ready = info(2, 12, 0, 0);
        ready.needWithdrawCouponNum = 0;
        // With nothing more needed, 12 held gives a full bar of 100, and with no limited coupon
        // today the limit text is empty.
        binder.setUserInfo(ready);
        assertEquals("10001", visible(root));
        assertEquals(100, ((ProgressBar) root.findViewById(R.id.pb_progress)).getProgress());
        assertEquals("", ((TextView) root.findViewById(R.id.tvLimitCoupon)).getText().toString());

        binder.setUserInfo(info(3, 2, 0, 0));
        assertEquals("00100", visible(root));
        assertEquals("我的提现券：2张，明天再来提现吧", ((TextView) root.findViewById(R.id.tv_can_tomorrow_withdraw)).getText().toString());

        binder.setUserInfo(info(4, 0, 0, 0));
        // Status 4 shows only the done text.
        assertEquals("00010", visible(root));
        // An unknown status leaves the last panels.
        binder.setUserInfo(info(9, 0, 0, 0));
        assertEquals("00010", visible(root));
    }
}
