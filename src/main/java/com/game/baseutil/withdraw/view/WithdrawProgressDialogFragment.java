/*
 * Shows a dialog that tracks progress toward the coupon count needed to withdraw and offers the
 * next step: withdraw, watch a rewarded video for more coupons, wait out a countdown between
 * videos, or go to the coupon center once the daily video limit is reached. newInstance packs the
 * counts into arguments. onViewCreated reads them, and bindData picks one of four TYPE_ states;
 * showDialogUI then styles the button, and setProgressUI draws the text, the bar and any
 * countdown. A bottom-button touch goes through OnStatTouchListener and mCouponStatCallback into
 * bottomConfirmBtnClick, which may play an ad. Closing the ad triggers a coupon request and then a
 * status refresh through checkWithdraw, which runs bindData again. The last ad time is kept in
 * preferences, so the wait carries over when the dialog is closed and reopened.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.metis.event.MetisEventMonitor;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.RewardFailDialog;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtil;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.withdraw.CommonRequestParams;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.matrix_crazygame.alpha.R;
import com.eldedor.android.mediation.api.IMaterial;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements TimerCallBack so that onTick and onFinish drive the wait countdown.
 * View.OnClickListener covers only the close and more-coupon views, because the bottom button is
 * wired through a touch listener.
 */
public class WithdrawProgressDialogFragment extends BaseDialogFragment implements View.OnClickListener, CountDownTimerUtil.TimerCallBack {
    /**
     * Event codes passed to WithdrawProgressListener.onEvent. showDialogUI sends one per state
     * each time it runs, and the click and ad paths send 4, 5 and 9.
     */
    public static final int EVENT_GET_MORE_COUPON_CLICK = 9;
    public static final int EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_COUNT_DOWN = 8;
    public static final String KEY_NEED_COUPONS = "key_need_coupons";
    public static final String KEY_HAVE_COUPONS = "key_have_coupons";
    public static final String KEY_LIMIT_COUPONS = "key_limit_coupons";
    public static final String KEY_DIALOG_TITLE = "key_dialog_title";
    /**
     * Preference key holding the server time of the last closed video ad. bindData adds the ad
     * interval to it to find when the next video is allowed.
     */
    public static final String KEY_VIDEO_AD_MILLIS_IN_FUTURE = "key_withdraw_video_ad_millis_in_future";
    public static final int EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_DAILY_LIMIT = 6;
    public static final int EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_VALID = 7;
    public static final int EVENT_COUPON_CAN_WITHDRAW_SHOW = 3;
    public static final int EVENT_VIDEO_AD_CLICK = 4;
    public static final int EVENT_VIDEO_AD_FINISHED = 5;
    private static final String KEY_VIDEO_AD_DAILY_COUNT_PRE = "key_withdraw_video_ad_daily_count_";
    /**
     * Dialog states chosen by bindData. mDialogType starts at TYPE_NEED_VIDEO so that the first
     * bindData enters the wait check.
     */
    private static final int TYPE_NEED_VIDEO = 1;
    private static final int TYPE_VIDEO_WAITING = 2;
    private static final int TYPE_CAN_WITHDRAW = 3;
    private static final int TYPE_DAILY_LIMIT = 4;
    /**
     * Ad placement id given to RewardAdPresenter and, as text, to MetisEventMonitor for the bottom
     * button.
     */
    private static final int WITHDRAW_REWARD_TU = 877030;
    /**
     * The && false makes this false whatever isDebugMode returns, so the real ad and the
     * configured interval are used. The branches that read it hold a shortcut that records the ad
     * time and requests coupons without an ad.
     */
    private static final boolean DEBUG_NO_AD;
    static {
//        noinspection ConstantConditions
        DEBUG_NO_AD = BaseUtil.isDebugMode() && false;
    }
    View mBackView;
    private int mDialogType = TYPE_NEED_VIDEO;
    /**
     * Coupons counted toward the threshold: the server count plus todayLimit. onViewCreated,
     * handleCouponResponse and checkWithdraw each compute it that way.
     */
    private int mHaveCoupons;
    private View mBottomConfirm;
    private TextView mTvTitle;
    private TextView mTvCouponCost;
    private TextView mTvProgress;
    private TextView mTvCouponLimit;
    private ProgressBar mProgressbar;
    private View mClose;
    private TextView mTvConfirm;
    private View mPlayIcon;
    private TextView mHintTv;
    private ImageView mMoreCouponIv;
    private String mTitle;
    /**
     * Limit count from the arguments. It is added to every coupon count and shown in
     * mTvCouponLimit when positive.
     */
    private int todayLimit;
    private int mNeedCoupons;

    private WithdrawProgressListener mListener;

    /**
     * Holds the RxBus subscription and every status request. onDestroyView clears it and sets it
     * to null, and checkWithdraw tests for that null before adding.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private CountDownTimerUtil mCountDownTimerUtil;
    /**
     * Countdown length in ms for TYPE_VIDEO_WAITING, set by bindData and never more than one hour.
     */
    private long mMillisInFuture;
    private RewardAdPresenter rewardAdPresenter;
    private RewardFailDialog rewardFailDialog;
    /**
     * True only in TYPE_NEED_VIDEO. preHandle reads it to decide whether a bottom-button touch
     * goes straight to onSuc.
     */
    private boolean needUploadEventData = true;

    /**
     * The counts go into the argument bundle, while the listener is set directly on the instance
     * field.
     */
    public static WithdrawProgressDialogFragment newInstance(String title, int needCoupon, int haveCoupon, int limitCount, WithdrawProgressListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putInt(KEY_NEED_COUPONS, needCoupon);
        args.putInt(KEY_HAVE_COUPONS, haveCoupon);
        args.putInt(KEY_LIMIT_COUPONS, limitCount);
        WithdrawProgressDialogFragment fragment = new WithdrawProgressDialogFragment();
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    /**
     * Coupon tag from the stat callback's onSuc, sent with the getCoupon request. It is 0 until
     * onSuc runs and -1 when preHandle skips the stat step.
     */
    private int mCouponTag;

    /**
     * Subscribes to ZhuitouRefreshEvent before inflating, so a refresh event posted while the
     * dialog is up re-queries the withdraw status. The subscription goes into
     * mCompositeSubscription so that onDestroyView can drop it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mCompositeSubscription.add(RxBus.getIns().toObservable(ZhuitouRefreshEvent.class).subscribe(new Action1<ZhuitouRefreshEvent>() {
                    @Override
                    public void call(ZhuitouRefreshEvent zhuitouRefreshEvent) {
                        Log.i("zhuitou", "withdraw receive ZhuitouRefreshEvent");
                        // Skips the network call once the host activity is gone.
                        if (!Util.activityIsAlive(getActivity())) {
                            return;
                        }
                        Log.i("zhuitou", "withdraw receive ZhuitouRefreshEvent s2");
                        checkWithdraw();
                    }
                }));
        return inflater.inflate(R.layout.withdraw_dialog_coupon_progress, container, false);
    }

    /**
     * The arguments must be read before initView and bindData, because bindData picks the state
     * from these counts.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString(KEY_DIALOG_TITLE);
            mNeedCoupons = args.getInt(KEY_NEED_COUPONS);
            mHaveCoupons = args.getInt(KEY_HAVE_COUPONS);

            //今日限量
            todayLimit = args.getInt(KEY_LIMIT_COUPONS);

        }
        // Adds the limit count to the coupons held. With have 5, limit 3 and need 10, mHaveCoupons
        // becomes 8 and the bar shows 80.
        mHaveCoupons += todayLimit;
        initView(view);
        bindData();
    }

    /**
     * Sets mDialogType and needUploadEventData, then redraws. Having enough coupons takes priority
     * over everything; otherwise the daily video limit takes priority over the wait check.
     */
    private void bindData() {
        if (mHaveCoupons >= mNeedCoupons) {
            mDialogType = TYPE_CAN_WITHDRAW;
            needUploadEventData = false;

        } else {//看广告拿券
            if (CommonRequestParams.isVideoDailyLimitReached()) {
                mDialogType = TYPE_DAILY_LIMIT;
                needUploadEventData = false;
            } else if (mDialogType == TYPE_NEED_VIDEO || mDialogType == TYPE_VIDEO_WAITING) {
                // The wait check runs only from NEED_VIDEO or WAITING. If the state is already
                // CAN_WITHDRAW or DAILY_LIMIT and neither test above holds, the state is kept.
                long currentServerTime = ServerTimeHelper.getServerTime();
                // Time left until the next video is the last ad time plus the interval minus the
                // server time. With a stored time T, a 600000 ms interval and server time
                // T+240000, leftMillis is 360000, a six-minute wait. A stored 0 gives a large
                // negative value and no wait.
                long leftMillis = PrefUtil.getKeyLong(KEY_VIDEO_AD_MILLIS_IN_FUTURE, 0) + getVideoAdIntervalInMillis() - currentServerTime;
                if (leftMillis > 0) {
                    // Caps the countdown at one hour, so with 110 minutes left the timer starts at
                    // 60 minutes.
                    leftMillis = leftMillis <= DateUtils.HOUR_IN_MILLIS ? leftMillis : DateUtils.HOUR_IN_MILLIS;
                    mDialogType = TYPE_VIDEO_WAITING;
                    mMillisInFuture = leftMillis;
                    needUploadEventData = false;
                } else {
                    mDialogType = TYPE_NEED_VIDEO;
                    needUploadEventData = true;
                }
            }

        }

        // showDialogUI styles the button before setProgressUI starts the timer, whose ticks then
        // overwrite the waiting text.
        showDialogUI();
        setProgressUI();
    }

    /**
     * Close and more-coupon use onClick. The bottom button uses mOnStatTouchListener and is
     * registered with MetisEventMonitor under the ad placement id.
     */
    private void initView(@NonNull View view) {
        mClose = view.findViewById(R.id.iv_close);
        mTvTitle = view.findViewById(com.daltedex.business.R.id.tv_title);
        mTvCouponCost = view.findViewById(R.id.tv_coupon_cost);
        mTvProgress = view.findViewById(R.id.tv_progress);
        mProgressbar = view.findViewById(R.id.pb_progress);
        mBottomConfirm = view.findViewById(R.id.rl_bottom_confirm);
        mTvConfirm = view.findViewById(com.daltedex.module_pixelpaint.R.id.tv_confirm);
        mHintTv = view.findViewById(R.id.tv_video_hint);
        mPlayIcon = view.findViewById(com.daltedex.module_pixelpaint.R.id.iv_play);
        mMoreCouponIv = view.findViewById(R.id.get_more_coupon_iv);
        mMoreCouponIv.setOnClickListener(this);
        // The bottom button has no click listener; its action reaches bottomConfirmBtnClick only
        // through mCouponStatCallback.
        mBottomConfirm.setOnTouchListener(mOnStatTouchListener);
        MetisEventMonitor.register(getContext(), mBottomConfirm, "ad", WITHDRAW_REWARD_TU + "");

        mBackView = view.findViewById(R.id.backView);

        mClose.setOnClickListener(this);
        mTvCouponLimit = view.findViewById(R.id.tvCouponLimit);
    }

    /**
     * Draws the title, cost, limit, progress text and bar, then restarts the countdown. It returns
     * early once the fragment is detached, because getString and getColor need a context.
     */
    private void setProgressUI() {
        if (getContext() == null) {
            return;
        }
        mTvTitle.setText(mTitle);
        String need = String.valueOf(mNeedCoupons);
        String have = String.valueOf(mHaveCoupons);
        String hintCoupon = String.format(
                getString(R.string.withdraw_dialog_progress_cost_coupon_title), need);
        // Highlights the first match of the needed count in the formatted text. If there is no
        // match, indexOf gives -1 and the span starts at 0 instead.
        int start = Math.max(hintCoupon.indexOf(need), 0);
        SpannableString spannableString = new SpannableString(hintCoupon);
        int color = ContextCompat.getColor(getContext(),
                R.color.withdraw_dialog_progress_highlight);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, start, start + need.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvCouponCost.setText(spannableString);


        // With no limit the line is INVISIBLE rather than GONE, so the layout keeps its space.
        if (todayLimit > 0) {
            mTvCouponLimit.setVisibility(View.VISIBLE);
            mTvCouponLimit.setText(Html.fromHtml(getString(R.string.withdraw_coupon_limit,todayLimit)));
        }else {
            mTvCouponLimit.setVisibility(View.INVISIBLE);
        }

        String hintProgress = String.format(
                getString(R.string.withdraw_dialog_progress_text), have, need);
        // Applies the same highlight to the held count, reusing the same colorSpan object on this
        // second string.
        start = Math.max(hintProgress.indexOf(have), 0);
        spannableString = new SpannableString(hintProgress);
        spannableString.setSpan(colorSpan, start, start + have.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvProgress.setText(spannableString);

        // A need of zero or less shows a full bar instead of dividing by zero. Otherwise 8 of 10
        // gives (int)(0.8f*100) = 80.
        if (mNeedCoupons <= 0) {
            mProgressbar.setProgress(100);
        } else {
            mProgressbar.setProgress((int) ((float) mHaveCoupons / mNeedCoupons * 100));
        }

        // A redraw drops the previous countdown, so only one timer ever runs.
        if (mCountDownTimerUtil != null) {
            mCountDownTimerUtil.cancel();
        }
        // Only the waiting state starts a new one-second countdown of mMillisInFuture, and its
        // onTick and onFinish come back to this fragment.
        if (mDialogType == TYPE_VIDEO_WAITING) {
            mCountDownTimerUtil = new CountDownTimerUtil(mMillisInFuture, 1000);
            mCountDownTimerUtil.setOnTimerCallBack(this);
            mCountDownTimerUtil.start();
        }

    }

    /**
     * Styles the bottom button, play icon and more-coupon image for the current state and reports
     * that state's show event. It runs on every bindData and on onFinish, so the same event may be
     * sent more than once.
     */
    private void showDialogUI() {
        if (getContext() == null) {
            return;
        }
        switch (mDialogType) {
            case TYPE_NEED_VIDEO:
                if (mListener != null) {
                    mListener.onEvent(EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_VALID);
                }
                mBottomConfirm.setBackgroundResource(R.drawable.withdraw_bg_dialog_progress_confirm);
                mTvConfirm.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.withdraw_dialog_progress_confirm));
                mTvConfirm.setText(getString(R.string.withdraw_dialog_progress_get));
                mPlayIcon.setVisibility(View.VISIBLE);

                // The need-video state shows the empty variant of the more-coupon image; the
                // waiting state shows the other one.
                mMoreCouponIv.setImageResource(R.drawable.withdraw_dlg_get_more_coupon_empty);
                mMoreCouponIv.setVisibility(View.VISIBLE);


                break;
            case TYPE_VIDEO_WAITING:
                if (mListener != null) {
                    mListener.onEvent(EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_COUNT_DOWN);
                }
                mBottomConfirm.setBackgroundResource(R.drawable.withdraw_dlg_empty_btn_bg);
                mTvConfirm.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.withdraw_dialog_progress_confirm_disabled));
                mTvConfirm.setText(getString(R.string.withdraw_dialog_progress_video_waiting_hint_no_seconds));
                mPlayIcon.setVisibility(View.GONE);
                mMoreCouponIv.setImageResource(R.drawable.withdraw_dlg_get_more_coupon);
                mMoreCouponIv.setVisibility(View.VISIBLE);
                break;
            case TYPE_CAN_WITHDRAW:
                if (mListener != null) {
                    mListener.onEvent(EVENT_COUPON_CAN_WITHDRAW_SHOW);
                }
                mBottomConfirm.setBackgroundResource(R.drawable.withdraw_bg_dialog_progress_confirm);
                mTvConfirm.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.withdraw_dialog_progress_confirm));
                mTvConfirm.setText(getString(R.string.withdraw_dialog_progress_go_withdraw));
                mPlayIcon.setVisibility(View.GONE);
                mMoreCouponIv.setVisibility(View.GONE);
                break;
            // Here the button leads to the coupon center, and the button and hint get fixed string
            // literals instead of resources.
            case TYPE_DAILY_LIMIT:
                if (mListener != null) {
                    mListener.onEvent(EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_DAILY_LIMIT);
                }
                mBottomConfirm.setBackgroundResource(R.drawable.withdraw_bg_dialog_progress_confirm);
                mTvConfirm.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.withdraw_dialog_progress_confirm));
                mTvConfirm.setText("获得更多提现券>");
                mHintTv.setText("今日观看视频领提现券次数已用完");
                mPlayIcon.setVisibility(View.GONE);
                mMoreCouponIv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows whole seconds left; 59999 ms left gives 59, because the division truncates.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (getContext() == null) {
            return;
        }
        mTvConfirm.setText(String.format(getString(R.string.withdraw_dialog_progress_video_waiting_hint),
                millisUntilFinished / 1000));
    }

    /**
     * When the wait ends, the button returns to the need-video style and touches again go through
     * the stat step. The progress text and bar are not redrawn, since the counts have not changed.
     */
    @Override
    public void onFinish() {
        mDialogType = TYPE_NEED_VIDEO;
        showDialogUI();
        needUploadEventData = true;
    }

    /**
     * Stops the timer so no tick reaches dead views. It also clears and nulls the subscriptions so
     * that RxBus events and pending status replies no longer reach this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCountDownTimerUtil != null) {
            mCountDownTimerUtil.cancel();
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    /**
     * Static description of the onClick signature, built once in the static block below and reused
     * on each click to make the JoinPoint.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    static {
        Factory factory = new Factory("WithdrawProgressDialogFragment.java", WithdrawProgressDialogFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.game.baseutil.withdraw.view.WithdrawProgressDialogFragment", "android.view.View", "v", "", "void"), 351);
    }

    /**
     * Builds a JoinPoint for this click and passes it, with the fragment and the view, in an
     * OnClickClosure to AutoTrackTracer's aroundOnClick. The click handling itself is in
     * onClick_aroundBody0.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        AutoTrackTracer.aspectOf().aroundOnClick(new OnClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Handles close and more-coupon clicks unless ClickUtils reports a fast repeat click. Close
     * dismisses before calling onClose; more-coupon opens the coupon center, then dismisses.
     */
    static final void onClick_aroundBody0(WithdrawProgressDialogFragment withdrawProgressDialogFragment, View v, JoinPoint joinPoint) {
        if (!ClickUtils.isFastClick()) {
            if (v == withdrawProgressDialogFragment.mClose) {
                withdrawProgressDialogFragment.dismissAllowingStateLoss();
                if (withdrawProgressDialogFragment.mListener != null) {
                    withdrawProgressDialogFragment.mListener.onClose();
                }
            } else if (v == withdrawProgressDialogFragment.mMoreCouponIv) {
                withdrawProgressDialogFragment.gotoCouponPage();
                withdrawProgressDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Runs the bottom-button action for the current state, reached from mCouponStatCallback.onSuc.
     * Need-video rechecks the daily limit, because the limit may have been reached after bindData
     * ran. The waiting state does nothing while the countdown runs.
     */
    private void bottomConfirmBtnClick() {
        switch (mDialogType) {
            case TYPE_NEED_VIDEO:
                if (CommonRequestParams.isVideoDailyLimitReached()) {
                    ToastUtil.showMessageInCenter(getContext(), "今日观看已达上限，您还可以玩游戏、看视频领取提现券");
                    return;
                }
                if (DEBUG_NO_AD) {
                    setLastVideoAdTime();
                    onAdFinished();
                } else {
                    showRewardAD();
                }
                break;
            case TYPE_CAN_WITHDRAW:
                if (mListener != null) {
                    mListener.onConfirm();
                }
                dismissAllowingStateLoss();
                break;
            case TYPE_DAILY_LIMIT:
                gotoCouponPage();
                dismissAllowingStateLoss();
                break;

            case TYPE_VIDEO_WAITING:
            default:
                break;
        }
    }

    /**
     * Sends EVENT_GET_MORE_COUPON_CLICK and starts CouponCenterActivity. The callers dismiss the
     * dialog afterwards.
     */
    private void gotoCouponPage() {
        if (mListener != null) {
            mListener.onEvent(EVENT_GET_MORE_COUPON_CLICK);
        }
        CouponCenterActivity.start(getContext());
    }


    /**
     * Creates the presenter on first use, reports EVENT_VIDEO_AD_CLICK and starts the rewarded ad.
     * The coupon request follows from onAdClose, not from this call.
     */
    private void showRewardAD() {
        ensureAdPresenter();
        if (mListener != null) {
            mListener.onEvent(EVENT_VIDEO_AD_CLICK);
        }
        rewardAdPresenter.startRewardAD(null);

    }

    /**
     * Builds the presenter once and then reuses it. Of its callbacks only onAdClose acts: it
     * records the ad time, sends EVENT_VIDEO_AD_FINISHED and requests coupons. Closing the ad
     * therefore starts the next wait whether or not onReward was called.
     */
    private void ensureAdPresenter() {
        if (rewardAdPresenter == null) {
            rewardAdPresenter = new RewardAdPresenter(getContext(), WITHDRAW_REWARD_TU, new IRewardPopListener() {

                @Override
                public void onReward(List<Object> rewards) {

                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onAdClose(List<Object> rewards) {
                    // Stores the time first, so the bindData that follows the coupon refresh sees
                    // the new wait.
                    setLastVideoAdTime();
                    if (mListener != null) {
                        mListener.onEvent(EVENT_VIDEO_AD_FINISHED);
                    }
                    onAdFinished();
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdDisable() {
                }

                @Override
                public void onFetchAdSuccess(IMaterial iMaterial) {

                }

                @Override
                public void onFetchAdFailed() {
                }
            });

            rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), 6));

            // Auto-get is turned off here, while coupons are requested by onAdFinished after the
            // ad closes.
            rewardAdPresenter.setAutoGetCoupon(false);
        }
    }


    /**
     * Stores the server time, the same clock bindData reads, so the device clock does not affect
     * the wait.
     */
    private void setLastVideoAdTime() {
        PrefUtil.setKey(KEY_VIDEO_AD_MILLIS_IN_FUTURE, ServerTimeHelper.getServerTime());
    }

    /**
     * Requests the reward coupons with mCouponTag from the last onSuc, and the reply goes to
     * handleCouponResponse. A missing network only shows a toast; the request is still sent.
     */
    private void onAdFinished() {
        if (getContext() == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
        }

        ApiSevice.getInstance().getCoupon(20, 1, mCouponTag, "", new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {

                    @Override
                    public void onNext(BaseResponse<CouponInfo> couponInfoBaseResponse) {
                        handleCouponResponse(couponInfoBaseResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                        e.printStackTrace();

                    }
                }
                );
    }

    /**
     * Maps the reply code to a toast. Codes 20051, 20052 and 20062 each toast and stop, with 20051
     * showing the server's errMsg. Code 2000 with a positive count updates the counts. Anything
     * else, including 2000 with no result or a count of 0, ends with the generic service toast.
     */
    private void handleCouponResponse(BaseResponse<CouponInfo> couponInfoBaseResponse) {
        if (getContext() == null) {
            return;
        }

        if (couponInfoBaseResponse == null) {
            ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
            return;
        }
        if (couponInfoBaseResponse.resultCode == 20051) {
            ToastUtil.showMessageInCenter(getContext(), couponInfoBaseResponse.errMsg);
            return;
        } else if (couponInfoBaseResponse.resultCode == 20052) {
            ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达上限");
            return;
        } else if (couponInfoBaseResponse.resultCode == 20062) {
            ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达大分类上限");
            return;
        } else if (couponInfoBaseResponse.resultCode == 2000) {
            if (couponInfoBaseResponse.result != null && couponInfoBaseResponse.result.count > 0) {
                ToastUtil.showMessageInCenter(getContext(), couponInfoBaseResponse.result.count + "枚提现券已入账");
                //更新已获得的券
                mHaveCoupons = couponInfoBaseResponse.result.totalCount + todayLimit;

                if (mListener != null) {

                    // The listener gets the server total without the limit, plus whether the
                    // threshold is now met.
                    mListener.onCouponsChanged(couponInfoBaseResponse.result.totalCount,mHaveCoupons>=mNeedCoupons);

                }

                CommonRequestParams.onCouponObtained();


                // Refreshes the withdraw status, which runs bindData and may move the dialog to
                // the waiting or can-withdraw state.
                checkWithdraw();
                return;
            }
        }
        ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");

    }

    /**
     * Fetches the withdraw status on the io executor and handles it on the main thread, where
     * bindData can touch views. A 2000 reply with a result is saved through CommonRequestParams,
     * resets mHaveCoupons to couponNum plus the limit, and redraws. Other replies and errors show
     * a toast.
     */
    private void checkWithdraw() {
        Subscription subscription = NetHandler.createService(WithdrawService.class)
                .getWithdrawStatus(AccountUtil.getAuthToken(), CommonRequestParams.getStatusVersionParam(),
                        CommonRequestParams.getStatusDeviceParam(),CommonRequestParams.getStatusChannelParam())
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawInfoModel> response) {
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            WithdrawInfoModel data = response.result;
                            CommonRequestParams.saveWithdrawInfo(data);
                            mHaveCoupons = data.couponNum + todayLimit;
                            bindData();
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                        }
                    }
                });
        // mCompositeSubscription is null after onDestroyView, so a request made then is not
        // tracked.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Gap in ms required between videos: 11 seconds on the DEBUG_NO_AD path, otherwise the value
     * from CommonRequestParams.
     */
    private long getVideoAdIntervalInMillis() {
        if (DEBUG_NO_AD) {
            return 11 * DateUtils.SECOND_IN_MILLIS;
        } else {
            return CommonRequestParams.getVideoAdInterval();
        }
    }

    /**
     * Host callbacks: onClose from the close button, onEvent with the EVENT_ codes,
     * onCouponsChanged after coupons are granted, and onConfirm when the user goes on to withdraw.
     */
    public interface WithdrawProgressListener {
        void onClose();
        void onEvent(int event);
        void onCouponsChanged(int amount,boolean canWithDraw);
        void onConfirm();
    }

    /**
     * Receives stat results from mOnStatTouchListener for the bottom button; onSuc is where the
     * button's action finally runs.
     */
    private final CouponStatCallback mCouponStatCallback = new CouponStatCallback() {

        @Override
        public void onSuc(View view, int couponTid) {
            // Keeps the tag for the next getCoupon request, then runs the button action.
            mCouponTag = couponTid;
            bottomConfirmBtnClick();

        }


        // When needUploadEventData is false (waiting, can-withdraw or daily limit), the action
        // runs at once with tag -1. The flag is returned to the touch listener in every case.
        @Override
        public boolean preHandle(View view) {
            if (!needUploadEventData) {
                onSuc(view, -1);
            }
            return needUploadEventData;
        }

        // Only need-video returns false, and only while the daily limit is not yet reached.
        // Reaching the limit shows a toast and returns true, as every other state does.
        @Override
        public boolean onFailed() {

            if (mDialogType == TYPE_NEED_VIDEO) {

                if (CommonRequestParams.isVideoDailyLimitReached()) {
                    ToastUtil.showMessageInCenter(getContext(), "今日观看已达上限，您还可以玩游戏、看视频领取提现券");
                    return true;
                }
                return false;
            }


            return true;
        }
    };


    /**
     * Field initializers run in textual order while the object is built, before it is attached. So
     * getContext() is null here, while mCouponStatCallback and mCompositeSubscription already
     * exist. Moving this above them would pass nulls.
     */
    private OnStatTouchListener mOnStatTouchListener = OnStatTouchListener.newInstance(20, getContext(), mCouponStatCallback, mCompositeSubscription);

}
