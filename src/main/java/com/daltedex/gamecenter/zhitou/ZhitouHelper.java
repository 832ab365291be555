/*
 * getCoupon sends one request through WithdrawService with the current auth token. The request
 * runs on the background io scheduler, and the result or error reaches the callback on the main
 * thread.
 */
package com.daltedex.gamecenter.zhitou;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.framework.net.ObserverCallBack;
import com.game.baseutil.withdraw.WithdrawService;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/** Claims the coupons of a direct (zhitou) ad that was installed or opened. */
public class ZhitouHelper {

    /** The callback gets the server's BaseResponse&lt;CouponInfo&gt;. */
    @SuppressWarnings("unchecked")
    public static Subscription getCoupon(boolean isInstall, int couponSource, int tag, double ecpm, String placement,
                                         String pkgName, ObserverCallBack callBack) {
        // Subscribing starts the request at once; the returned Subscription lets the caller stop
        // delivery to callBack by unsubscribing.
        return NetHandler.createService(WithdrawService.class)
                .getZhitouCoupon(AccountUtil.getAuthToken(), isInstall, couponSource, tag, ecpm, placement, pkgName)
                .subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onNext, callBack::onError);
    }
}
