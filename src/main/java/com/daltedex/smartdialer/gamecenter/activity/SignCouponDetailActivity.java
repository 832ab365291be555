/*
 * Opens a screen that shows one line of text with the two time-limited coupon counts from
 * CommonRequestParams.getWithdrawInfo. When that returns null, both counts show as 0.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.game.baseutil.withdraw.CommonRequestParams;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;

/** The time-limited coupons: how many are valid and how many can be used today. */
public class SignCouponDetailActivity extends Activity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SignCouponDetailActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WithdrawInfoModel info = CommonRequestParams.getWithdrawInfo();
        TextView text = new TextView(this);
        // The counts are read once, at creation, so the text does not follow later changes to the
        // withdraw info.
        text.setText(String.format("限时券：有效%s枚，今日可用%s枚", info == null ? 0 : info.timeLimitValidCnt,
                info == null ? 0 : info.timeLimitTodayCnt));
        setContentView(text);
    }
}
