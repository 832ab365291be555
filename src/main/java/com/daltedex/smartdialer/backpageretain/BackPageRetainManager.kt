/*
 * Runs a once-a-day exit dialog flow. showExitDialog uses the cached exitInfo, or fetches it
 * first. decide then picks one IShowDialogCallback method, whose parameters match the public show
 * functions below that build the AlertDialog. Those dialogs' buttons end in close, refreshPage,
 * the withdraw page or a reward video. State shared across calls lives in this object: exitInfo in
 * memory and the day last shown in PrefUtil. NagaRewardVideoAdManager separately holds the video's
 * ad slot and presenter. needShowExitDialog turns false once decide has picked a dialog, and stays
 * false until the server day changes.
 */
package com.daltedex.smartdialer.backpageretain

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter
import com.daltedex.module_pixelpaint.net.ApiSevice
import com.daltedex.smartdialer.utils.ServerTimeHelper
import com.eldedor.android.mediation.api.IMaterial
import com.game.baseutil.withdraw.WithdrawActivity
import com.game.idiomhero.util.AmountFormatter
import com.game.matrix_crazygame.alpha.R
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps a user on a page that they are leaving. Once a day, back shows the dialog that fits the
 * user's coupons (UserExitInfo from the server): a reward video while they hold none, their
 * progress while they hold too few, the red packet once they can withdraw; otherwise the page
 * just closes.
 */
object BackPageRetainManager {
    private const val KEY_SHOWN_DAY = "key_back_page_retain_shown_day"
    /**
     * Passed as the source when onAdClose claims the video's coupon.
     */
    private const val VIDEO_COUPON_SOURCE = 31

    /**
     * Set by every fetch, to null on failure or on a resultCode other than 2000. Only
     * fetchUserInfo replaces it.
     */
    private var exitInfo: UserExitInfo? = null

    /**
     * Every method has an empty default, so a caller overrides only the outcomes it handles.
     */
    interface IShowDialogCallback {
        fun showVideoDialog(userExitInfo: UserExitInfo) {}
        fun showNcProgressDialog(fragmentCount: Int, totalAmount: Int, ncRewardAmount: String) {}
        fun showNcRedpacketDialog(fragmentCount: Int, totalAmount: Int, ncRewardAmount: String) {}
        fun normalOperate() {}
        fun close() {}
        fun refreshPage() {}
    }

    /**
     * The leading slash makes Retrofit resolve the path from the host root, not from the base
     * URL's path.
     */
    private interface ExitInfoService {
        @GET("/coupon_center/exit_info")
        fun exitInfo(@Query("_token") token: String?, @Query("from") from: String?): Observable<BaseResponse<UserExitInfo>>
    }

    /**
     * The day comes from server time, formatted in the device's default time zone.
     */
    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(ServerTimeHelper.getServerTime()))

    fun needShowExitDialog(): Boolean = PrefUtil.getKeyString(KEY_SHOWN_DAY, "") != today()

    /** Loads the user's exit info; with show, it then picks the dialog for callback. */
    fun fetchUserInfo(activity: Activity, subscriptions: CompositeSubscription?, show: Boolean, from: String?,
                      callback: IShowDialogCallback?) {
        // The request runs on the io executor and the result arrives on the main thread, so decide
        // and the callback run on the UI thread.
        val subscription = NetHandler.createService(ExitInfoService::class.java)
            .exitInfo(AccountUtil.getAuthToken(), from)
            .subscribeOn(BackgroundExecutor.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                exitInfo = if (response.resultCode == 2000) response.result else null
                // With show false, a reply only refreshes the cache for a later showExitDialog.
                if (show) decide(activity, callback)
            }, {
                exitInfo = null
                // A failed request also reaches decide, which then lets the page close through
                // normalOperate.
                if (show) decide(activity, callback)
            })
        // Registering lets the owner cancel the request; once cancelled, neither branch runs and
        // the callback is not called.
        subscriptions?.add(subscription)
    }

    fun showExitDialog(activity: Activity, subscriptions: CompositeSubscription?, from: String?, callback: IShowDialogCallback) {
        // The first call in a process fetches; later calls reuse the cached info without asking
        // the server again.
        if (exitInfo == null) {
            fetchUserInfo(activity, subscriptions, true, from, callback)
        } else {
            decide(activity, callback)
        }
    }

    private fun decide(activity: Activity, callback: IShowDialogCallback?) {
        val info = exitInfo
        // With no callback nothing happens, and the day is not marked either.
        if (callback == null) {
            return
        }
        // Without info, or with the activity finishing, the day stays unmarked, so a later back
        // press today can still show the dialog.
        if (info == null || activity.isFinishing) {
            callback.normalOperate()
            return
        }
        // The day is marked before any dialog appears, so both leaving and staying count as
        // today's showing.
        PrefUtil.setKey(KEY_SHOWN_DAY, today())
        val cash = AmountFormatter.formatAmount(info.cash.toDouble())
        when {
            // The red packet test comes first. For example, 10 coupons of 10 needed gives the red
            // packet, 0 of 10 gives the video, and 3 of 10 gives the progress dialog. With
            // needCouponNum 0, even 0 coupons gets the red packet.
            info.couponNum >= info.needCouponNum -> callback.showNcRedpacketDialog(info.couponNum, info.needCouponNum, cash)
            info.couponNum == 0 -> callback.showVideoDialog(info)
            else -> callback.showNcProgressDialog(info.couponNum, info.needCouponNum, cash)
        }
    }

    fun showBackRetainDialog(activity: Activity, userExitInfo: UserExitInfo, callback: IShowDialogCallback) {
        show(activity, activity.getString(R.string.cc_retain_video), R.string.cc_retain_watch, callback) {
            // Staying plays the reward video. refreshPage follows its coupon claim, and
            // normalOperate follows a failed ad fetch.
            NagaRewardVideoAdManager.showNagaRewardAd(activity, { callback.refreshPage() }, { callback.normalOperate() })
        }
    }

    fun showNoneCouponAddRedeemProgressDialog(activity: Activity, fragmentCount: Int, totalAmount: Int, ncRewardAmount: String,
                                              callback: IShowDialogCallback) {
        // The held and needed coupon counts and the cash text fill cc_retain_progress's format
        // arguments in that order.
        show(activity, activity.getString(R.string.cc_retain_progress, fragmentCount, totalAmount, ncRewardAmount),
            R.string.cc_retain_stay, callback) { callback.refreshPage() }
    }

    fun showNoneCouponRedEnvelopeDialog(activity: Activity, fragmentCount: Int, totalAmount: Int, ncRewardAmount: String,
                                        callback: IShowDialogCallback) {
        // Staying opens the withdraw page and leaves the retain page as it is.
        show(activity, activity.getString(R.string.cc_retain_red_packet, fragmentCount, totalAmount, ncRewardAmount),
            R.string.cc_retain_withdraw, callback) { WithdrawActivity.start(activity) }
    }

    /** Stay runs onStay and keeps the page; leave closes it. */
    private fun show(activity: Activity, message: String, stay: Int, callback: IShowDialogCallback, onStay: () -> Unit) {
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it; the user must
        // pick a button.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(stay) { _, _ -> onStay() }
            .setNegativeButton(R.string.cc_retain_leave) { _, _ -> callback.close() }
            .show()
    }

    /** The reward video that pays one withdraw coupon. */
    object NagaRewardVideoAdManager {
        /** The coupon centre's slot, until a page requests its own. */
        private var tu = 877208
        /**
         * Holds one presenter at a time; each showNagaRewardAd destroys it and builds a new one.
         */
        private var presenter: RewardAdPresenter? = null

        /** Sets the ad slot that the page's videos come from. */
        fun requestNagaRewardAd(context: Context, tu: Int) {
            // Only stores the slot; no ad is loaded until showNagaRewardAd builds a presenter with
            // it.
            this.tu = tu
        }

        /** Plays the video; once it closes, claims the coupon and runs onCoupon. A failed fetch runs onFailed. */
        @JvmStatic
        fun showNagaRewardAd(activity: Activity, onCoupon: Runnable, onFailed: Runnable) {
            // The previous presenter is destroyed before being replaced, so only the newest one
            // stays in use.
            presenter?.onDestroy()
            presenter = RewardAdPresenter(activity, tu, object : IRewardPopListener {
                override fun onFetchAdSuccess(adInfo: IMaterial?) {}
                override fun onFetchAdFailed() = onFailed.run()
                override fun onAdShow() {}
                override fun onAdClick() {}
                override fun onReward(objects: MutableList<Any>?) {}
                override fun onAdClose(objects: MutableList<Any>?) {
                    // The claim is made on close regardless of onReward. onCoupon runs on both
                    // success and error, so the page refreshes either way.
                    ApiSevice.getInstance().getCoupon(VIDEO_COUPON_SOURCE, 1, object : ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>> {
                        override fun onError(e: Throwable?) = onCoupon.run()
                        override fun onNext(t: BaseResponse<CouponInfo>?) = onCoupon.run()
                    })
                }
                override fun onAdDisable() {}
                override fun onVideoComplete() {}
            })
            presenter?.setAutoGetCoupon(false)
            presenter?.startRewardAD(null)
        }
    }
}
