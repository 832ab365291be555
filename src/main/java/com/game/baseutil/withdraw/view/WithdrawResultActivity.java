/*
 * Shows the outcome of a withdrawal. start packs the result flag, pay type, coupon count, bean
 * amounts and guide flags into the Intent, and onCreate reads them back to show
 * AlipayResultFragment in the container. Each creation also sends the withdraw-success broadcast
 * and records a success stat. Follow-up dialogs are chained: when coupons were granted, the coupon
 * notice comes first and the bean guide waits until it is dismissed; otherwise the bean guide
 * shows directly. The guide appears only when res is true and guideRewardBean is positive.
 */
package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.smartdialer.gamecenter.fragment.BeanGuide1Fragment;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.withdraw.WithdrawConfig;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现结果页
 */
public class WithdrawResultActivity extends BaseFragmentActivity {
    public static final String EXTRA_PAY_TYPE = "extra_pay_type";
    public static final String EXTRA_AUTO_COUPON_NUMBER = "extra_auto_coupon_number";
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_IS_MORROW = "extra_is_morrow";
    public static final String EXTRA_GUIDE_REWARD_BEAN = "extra_guide_reward_bean";
    public static final String EXTRA_SHOW_UNLOCK_BEAN_GUIDE = "extra_show_unlock_bean_guide";

    /**
     * Kept private, unlike the other keys, so res can only be set through start.
     */
    private static final String EXTRA_RES = "extra_res";
    private int mPayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        setContentView(R.layout.withdraw_frag_base);
        TextView title = findViewById(R.id.func_bar_title);
        title.setText("提现");
        findViewById(R.id.func_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Defaults are res true and pay type 2, which record reports as alipay.
        boolean res = getIntent().getBooleanExtra(EXTRA_RES, true);
        mPayType = getIntent().getIntExtra(EXTRA_PAY_TYPE, 2);
        boolean isMorrow = getIntent().getBooleanExtra(EXTRA_IS_MORROW, false);
        AlipayResultFragment alipayResultFragment = AlipayResultFragment.newInstance(res, mPayType, isMorrow, getIntent().getBooleanExtra(EXTRA_SHOW_UNLOCK_BEAN_GUIDE, false));
        FragmentSwitcher.switchTo(getSupportFragmentManager(), R.id.fragment_container, alipayResultFragment);
        // Sent on every onCreate, whatever the value of res.
        sendBroadcast(new Intent(WithdrawConfig.ACTION_WITHDRAW_SUCCESS));
        record("Withdraw_cash_success");

        int autoCouponNumber = getIntent().getIntExtra(EXTRA_AUTO_COUPON_NUMBER, 0);
        int bean = getIntent().getIntExtra(EXTRA_BEAN, 0);
        int guideRewardBean = getIntent().getIntExtra(EXTRA_GUIDE_REWARD_BEAN, 0);
        if (autoCouponNumber > 0) {
            GetCouponNotifyDialogFragment couponNotifyDialogFragment = GetCouponNotifyDialogFragment.newInstance(autoCouponNumber, bean);
            couponNotifyDialogFragment.setListener(new GetCouponNotifyDialogFragment.CouponNotifyListener() {
                @Override
                public void onNotifyDismissed() {
                    if (res) {
                        if (guideRewardBean > 0) {
                            showBeanGuideDialog(guideRewardBean);
                        }
                    }
                }
            });
            getSupportFragmentManager().beginTransaction().add(couponNotifyDialogFragment, "get_coupon_hint").commitAllowingStateLoss();
        } else if (res && guideRewardBean > 0) {
            showBeanGuideDialog(guideRewardBean);
        }
    }

    private void showBeanGuideDialog(int guideRewardBean) {
        BeanGuide1Fragment beanGuide = BeanGuide1Fragment.newInstance(guideRewardBean);
        getSupportFragmentManager().beginTransaction().add(beanGuide, "bean_guide").commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // super runs first and may finish the page; the stat is still recorded afterwards.
        super.onBackPressed();
        record("withdraw_submit_success_page_back_click");
    }

    public static void start(Context context, boolean res, int payType, int autoCouponNumber, int bean, boolean isMorrow, int guideRewardBean, boolean showUnlockBeanGuide) {
        // A null context starts nothing and gives no error.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WithdrawResultActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_RES, res);
        intent.putExtra(EXTRA_PAY_TYPE, payType);
        intent.putExtra(EXTRA_AUTO_COUPON_NUMBER, autoCouponNumber);
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_IS_MORROW, isMorrow);
        intent.putExtra(EXTRA_GUIDE_REWARD_BEAN, guideRewardBean);
        intent.putExtra(EXTRA_SHOW_UNLOCK_BEAN_GUIDE, showUnlockBeanGuide);
        context.startActivity(intent);
    }

    private void record(String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        String payMethod = "weipay";
        // Only pay type 2 reports alipay; every other value, unknown ones included, reports
        // weipay.
        if (mPayType == 2) {
            payMethod = "alipay";
        }
        map.put("pay_mothod", payMethod);
        StatRecorder.record("Path_withdraw_cash", map);
    }

    private Context getContext() {
        return this;
    }

}
