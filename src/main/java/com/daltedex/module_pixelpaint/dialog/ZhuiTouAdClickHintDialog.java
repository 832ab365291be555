/*
 * Shows how many withdraw coupons an installed ad app earned and lets the user claim them. The
 * bottom button sends one coupon request through ZhitouHelper and toasts the outcome. The close
 * button and every server reply dismiss the dialog, which reaches the listener given to the
 * constructor. A network error leaves the dialog open, so the bottom button can be tapped again.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.gamecenter.zhitou.ZhitouHelper;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.smartdialer.framework.net.ObserverCallBack;
import com.game.matrix_crazygame.alpha.R;

/** After an ad app was installed: claims its coupons, then closes. */
public class ZhuiTouAdClickHintDialog extends Dialog {
    /**
     * Passed unchanged to ZhitouHelper.getCoupon as the claim's source.
     */
    private final int mCouponSource;
    private final ZhuitouAdModel mAdData;

    public ZhuiTouAdClickHintDialog(Context context, int couponSource, ZhuitouAdModel adData, OnDismissListener listener) {
        super(context);
        mCouponSource = couponSource;
        mAdData = adData;
        // This listener hears every dismissal: one by the close button and one after a server
        // reply.
        setOnDismissListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_zhuitou_hint_dialog);
        ((TextView) findViewById(R.id.desc)).setText(String.format("%s安装成功，可领取%s枚提现券", mAdData.appName, mAdData.getCouponNum()));
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        findViewById(R.id.bottom).setOnClickListener(v -> claim());
    }

    private void claim() {
        // The ecpm, placement and package name are all read from mAdData at the moment of the tap.
        ZhitouHelper.getCoupon(true, mCouponSource, -1, mAdData.ecpm(), mAdData.placement(), mAdData.pkgName, new ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> res) {
                // All four checks must pass. For example, resultCode 2000 with a count of 0 still
                // counts as a failure and shows the service error toast.
                boolean ok = res != null && res.resultCode == 2000 && res.result != null && res.result.count > 0;
                ToastUtil.showMessageInCenter(getContext(), ok ? res.result.count + "枚提现券已入账" : "服务异常，请稍候重试～");
                // Dismisses after any reply, whether or not the claim succeeded.
                dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // Unlike onNext, this does not dismiss the dialog.
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            }
        });
    }
}
