/*
 * Shows a full-screen, non-cancelable seven-day sign-in dialog built from a SigninInfo passed in
 * the arguments. bindData fills the day cells, decides how the bottom button reacts and, when
 * today is signed and a double reward is offered, creates two ad presenters. Day-cell and
 * bottom-button taps go through gotoSign to NetApiManager.signin, and a success hands over to a
 * result dialog. Closing or disabling either ad calls getReward, which posts coins through
 * LevelApiService and shows a RewardShowDialog. Every network subscription goes into
 * mCompositeSubscription, which is cleared in onDestroyView.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.metis.event.MetisEventMonitor;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.RewardShowDialog;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.util.AnimationUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninReward;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.idiomhero.util.AmountFormatter;
import com.game.idiomhero.util.TimeFormat;
import com.game.idiomhero.net.LevelApiService;
import com.game.idiomhero.net.NetResponse;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GameCenterSignDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Read from the "sign_in" argument in onCreate. It stays null if the arguments were missing,
     * and bindData then dismisses the dialog.
     */
    private SigninInfo mSignListResult;
    private boolean mHasSignToday = false;
    /**
     * Set in onViewCreated so that onDismiss can report how many seconds the dialog was open.
     */
    private long mEnterTime;
    /**
     * Persisted once in onViewCreated and then reset to 0, so a later onViewCreated on the same
     * instance does not overwrite the stored time.
     */
    private long showDialogTime;
    private View clGetCoinAgain;
    private TextView tvRight;
    private ImageView ivRightTip;

    private PopupAdPresenter mLeftAdPresenter;
    private RewardAdPresenter mRightAdHelper;

    private CompositeSubscription mCompositeSubscription;

    private OnDialogClickListener mListener;

    /**
     * One holder per day cell, indexes 0 to 6, in the same order as the layout's day1 to day7.
     */
    private List<SignItemViewHolder> mViewHolders;
    /**
     * Only the return value of the seventh holder's bindData is kept, because the loop in bindData
     * overwrites it on each pass. It indexes prizeList for the bottom button and for the reward
     * amount sent to the listener.
     */
    private int curSignDay;
    private ImageView mBottomIv;

    /**
     * Passing a show time of 0 means nothing is written to the "last show" preference, so onResume
     * never dismisses on a day change for this instance.
     */
    public static GameCenterSignDialogFragment newInstance(SigninInfo info,OnDialogClickListener listener) {
        return newInstance(info, 0, listener);
    }

    /**
     * The listener and show time are kept only in fields, not in the arguments Bundle. A fragment
     * re-created by the system from its arguments has a null listener and a show time of 0.
     */
    public static GameCenterSignDialogFragment newInstance(SigninInfo info,long showTime,OnDialogClickListener listener) {
        GameCenterSignDialogFragment fragment = new GameCenterSignDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sign_in", info);
        fragment.setArguments(bundle);
        fragment.mListener = listener;
        fragment.showDialogTime = showTime;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so back presses and outside taps do nothing; the dialog closes only
        // through the close button or the sign and reward flows.
        setCancelable(false);
        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen);

        // Created before any view exists, because onViewCreated already passes it to the touch
        // listeners.
        mCompositeSubscription = new CompositeSubscription();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mSignListResult = bundle.getParcelable("sign_in");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.game.matrix_crazygame.alpha.R.layout.game_center_dialog_signin, container, false);
    }
    
    @SuppressWarnings("WeakerAccess")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(com.android.utils.carrack.sdk.R.id.close).setOnClickListener(this);
        mBottomIv = view.findViewById(com.gbmx.aw.R.id.bottom);
        View clContainer = view.findViewById(com.game.matrix_crazygame.alpha.R.id.dlg_container);
        clGetCoinAgain = view.findViewById(com.game.matrix_crazygame.alpha.R.id.cl_get_again);
        tvRight = view.findViewById(com.game.matrix_crazygame.alpha.R.id.tv_right);
        ivRightTip = view.findViewById(com.game.matrix_crazygame.alpha.R.id.iv_right_tip);
        view.findViewById(com.game.matrix_crazygame.alpha.R.id.iv_left).setOnClickListener(this);
        ImageView ivRight = view.findViewById(com.game.matrix_crazygame.alpha.R.id.iv_right);
        // Touch rather than click. OnStatTouchListener reports success through
        // mCouponStatCallback, which stores the coupon tag and then calls doGetCouponClick.
        ivRight.setOnTouchListener(OnStatTouchListener.newInstance(2, getContext(), mCouponStatCallback, mCompositeSubscription));
        MetisEventMonitor.register(getContext(), ivRight, "ad", String.valueOf(877027));
        ConstraintLayout day1 = clContainer.findViewById(com.game.matrix_crazygame.alpha.R.id.day1);
        ConstraintLayout day2 = clContainer.findViewById(com.game.matrix_crazygame.alpha.R.id.day2);
        ConstraintLayout day3 = clContainer.findViewById(com.game.matrix_crazygame.alpha.R.id.day3);
        ConstraintLayout day4 = clContainer.findViewById(com.game.matrix_crazygame.alpha.R.id.day4);
        ConstraintLayout day5 = clContainer.findViewById(com.game.matrix_crazygame.alpha.R.id.day5);
        ConstraintLayout day6 = clContainer.findViewById(com.game.matrix_crazygame.alpha.R.id.day6);
        ConstraintLayout day7 = clContainer.findViewById(com.game.matrix_crazygame.alpha.R.id.day7);
        List<ConstraintLayout> days = new ArrayList<>();
        days.add(day1);
        days.add(day2);
        days.add(day3);
        days.add(day4);
        days.add(day5);
        days.add(day6);
        days.add(day7);
        mViewHolders = new ArrayList<>();
        // Each holder forwards day taps to clickListener, so tapping a day cell signs in with that
        // cell's coupon tag.
        for (int i = 0; i < 7; i++) {
            mViewHolders.add(new SignItemViewHolder(getContext(), days.get(i), i, clickListener));
        }
        // Runs after the holders exist, because bindData calls each holder's bindData and reads
        // the views found above.
        bindData(mSignListResult);
        StatRecorder.recordEvent("path_welfare_page", "signin_dialog_show");

        mEnterTime = System.currentTimeMillis();
        DialogManager.getInstance().setDialogShow(true);
        // A non-zero show time is saved so that onResume can compare it with the server day.
        if (showDialogTime != 0){
            PrefUtil.setKey("key_last_show_sign_dialog_time", showDialogTime);
            showDialogTime = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isPause is set only in onPause, so the first resume after creation skips this check.
        // After a pause, a stored show time that falls on a different server day closes the stale
        // dialog. A stored value of 0 never triggers it.
        if (isPause) {
            long lastShowTime = PrefUtil.getKeyLong("key_last_show_sign_dialog_time", 0);
            if (lastShowTime > 0 && !TimeFormat.isSameDay(ServerTimeHelper.getServerTime(), lastShowTime)) {
                dismissAllowingStateLoss();
            }
        }
    }

    boolean isPause = false;

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Sets up the right-hand reward video. Both closing the ad and the ad becoming unavailable
     * call getReward(false), which sends mCouponTag instead of a fixed coin amount.
     */
    @SuppressWarnings("SameParameterValue")
    public void initAd(int slotId) {
        mRightAdHelper = new RewardAdPresenter(getContext(), slotId, new IRewardPopListener() {
            @Override
            public void onAdDisable() {
                //广告已不可再看
                getReward(false);
            }

            @Override
            public void onReward(List<Object> rewards) {
                //奖励通知
            }

            @Override
            public void onAdClose(List<Object> rewards) {
                //广告关闭
                getReward(false);
            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                //广告拉取成功
            }

            @Override
            public void onFetchAdFailed() {
                //广告拉取失败
            }

            @Override
            public void onAdShow() {
                //广告展示
            }

            @Override
            public void onAdClick() {
                //广告点击
            }

            @Override
            public void onVideoComplete() {
                //激励视频播放完毕
            }
        });
        // Automatic coupon handling is turned off because getReward claims the reward itself when
        // the ad closes.
        mRightAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), 6));
        mRightAdHelper.setAutoGetCoupon(false);
    }

    /**
     * Sets up the left-hand popup ad. Its close and disable callbacks call getReward(true), which
     * requests a fixed 200 coins. It is reached only through the iv_left click.
     */
    protected void initLeftAd(int slotId) {
        mLeftAdPresenter = new PopupAdPresenter(getContext(), slotId, new IRewardPopListener() {
            @Override
            public void onAdDisable() {
                //广告已不可再看
                getReward(true);
            }

            @Override
            public void onReward(List<Object> rewards) {
                //奖励通知
            }

            @Override
            public void onAdClose(List<Object> rewards) {
                //广告关闭
                getReward(true);
            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                //广告拉取成功
            }

            @Override
            public void onFetchAdFailed() {
                //广告拉取失败
            }

            @Override
            public void onAdShow() {
                //广告展示
            }

            @Override
            public void onAdClick() {
                //广告点击
            }

            @Override
            public void onVideoComplete() {
                //激励视频播放完毕
            }
        });
        mLeftAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(),5));
    }

    /**
     * On null, the dialog shows a toast and dismisses itself. Otherwise it picks the bottom
     * button's behaviour first and then which bottom area is visible.
     */
    private void bindData(SigninInfo result) {
        if (result == null) {
            ToastUtil.showMessageInCenter(getContext(), "获取签到信息失败，请稍候重试～");
            dismissAllowingStateLoss();
        } else {
            mHasSignToday = result.hasSignToday();
            for (int i = 0; i < 7; i++) {
                curSignDay = mViewHolders.get(i).bindData(result, mCompositeSubscription);
            }
            // When curSignDay is 7 or more, the check stops before reading prizeList. A cell whose
            // prize has beanAmount above 0 uses the touch-based coupon listener (for example
            // curSignDay 3 with prizeList[3].beanAmount 5). Any other case uses a plain click.
            if (result.hasSigned || curSignDay >= 7) {
                mBottomIv.setOnClickListener(this);
            } else if (result.prizeList.get(curSignDay).beanAmount > 0) {
                mBottomIv.setOnTouchListener(OnStatTouchListener.newInstance(2004, mBottomIv.getContext(), mBottomCouponStatCallback, mCompositeSubscription));
            } else {
                mBottomIv.setOnClickListener(this);
            }
            // Ad presenters are created only here, so iv_left and the right-hand reward do nothing
            // unless today is signed and doubleRewardCash is above 0.
            if (mHasSignToday) {
                if (result.doubleRewardCash > 0) {//签到且可领双倍
                    initAd(877027);
                    initLeftAd(877025);
                    StatRecorder.recordEvent("path_benefit_signin", "signin_dialog_ad_show");
                    mBottomIv.setVisibility(View.GONE);
                    clGetCoinAgain.setVisibility(View.VISIBLE);
                    // doubleRewardCash is multiplied by 100 before it goes to AmountFormatter.
                    tvRight.setText(String.format("再领%s元", AmountFormatter.formatAmount(result.doubleRewardCash * 100)));
                    if (result.hasCoupon) {
                        ivRightTip.setVisibility(View.VISIBLE);
                        AnimationUtil.execShake(ivRightTip);
                    }
                } else {
                    mBottomIv.setVisibility(View.VISIBLE);
                    clGetCoinAgain.setVisibility(View.INVISIBLE);
                    mBottomIv.setImageResource(com.game.matrix_crazygame.alpha.R.drawable.game_center_sign_bottom_tomorrow);
                }
            } else {
                mBottomIv.setVisibility(View.VISIBLE);
                clGetCoinAgain.setVisibility(View.INVISIBLE);
                mBottomIv.setImageResource(com.game.matrix_crazygame.alpha.R.drawable.game_center_sign_bottom);
            }
        }
    }

    /**
     * Written by the right-hand touch callback just before doGetCouponClick, and read later by
     * getReward(false) when the ad closes.
     */
    private int mCouponTag;
    private final CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View v, int couponTag) {
            mCouponTag = couponTag;
            doGetCouponClick();
        }
    };

    /**
     * Does the same as the bottom-button branch of onClick, except that it signs in with the tag
     * from the touch listener instead of -1. Once today is signed, it only records a statistic.
     */
    private final CouponStatCallback mBottomCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View v, int couponTag) {
            if (mSignListResult == null) {
                ToastUtil.showMessageInCenter(getContext(), "正在加载数据，请稍候～");
                return;
            }
            Map<String, Object> extraInfo = new HashMap<>(2);
            extraInfo.put("event", "signin_dialog_click");
            if (!mHasSignToday) {
                extraInfo.put("location", "today_catch");
                gotoSign(couponTag);
            } else {
                extraInfo.put("location", "tomorrow_catch");
            }
            StatRecorder.record("path_welfare_page", extraInfo);
        }
    };

    private final SignItemViewHolder.OnClickListener clickListener = new SignItemViewHolder.OnClickListener() {
        @Override
        public void onClick(int couponTag) {
            gotoSign(couponTag);
        }
    };

    /**
     * ClickUtils.isFastClick drops rapid repeat taps before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) return;
        int id = v.getId();
        if (id == com.android.utils.carrack.sdk.R.id.close) {
            Map<String, Object> extraInfo = new HashMap<>(2);
            extraInfo.put("event", "signin_dialog_click");
            extraInfo.put("location", "close");
            StatRecorder.record("path_welfare_page", extraInfo);
            // The dialog is dismissed before the statistics and the listener call. Those still run
            // because they only read mSignListResult and the listener field.
            dismissAllowingStateLoss();

            if (mSignListResult.doubleRewardCash > 0) {
                Map<String, Object> adExtraInfo = new HashMap<>(2);
                adExtraInfo.put("event", "signin_dialog_click");
                adExtraInfo.put("location", "ad_close");
                StatRecorder.record("path_welfare_page", adExtraInfo);
            }
            if (mListener != null) {
                // jump is true only when the user has signed and doubleRewardCash is below 1.
                mListener.onCloseClick(
                        mSignListResult.hasSigned && mSignListResult.doubleRewardCash < 1);
            }
        } else if (id == com.gbmx.aw.R.id.bottom) {
            if (mSignListResult == null) {
                ToastUtil.showMessageInCenter(getContext(), "正在加载数据，请稍候～");
                return;
            }
            Map<String, Object> extraInfo = new HashMap<>(2);
            extraInfo.put("event", "signin_dialog_click");
            if (!mHasSignToday) {
                extraInfo.put("location", "today_catch");
                // -1 is passed as the coupon tag when signing from the plain click path.
                gotoSign(-1);
            } else {
                extraInfo.put("location", "tomorrow_catch");
            }
            StatRecorder.record("path_welfare_page", extraInfo);
        } else if (v.getId() == com.game.matrix_crazygame.alpha.R.id.iv_left) {//看视频得钢镚
            Map<String, Object> extraInfo = new HashMap<>(2);
            extraInfo.put("event", "signin_dialog_click");
            extraInfo.put("location", "left_reward");
            StatRecorder.record("path_welfare_page", extraInfo);
            // Null until bindData has taken the double-reward branch, so a tap before that only
            // records the statistic.
            if (mLeftAdPresenter != null) {
                mLeftAdPresenter.startPopupAD();
            }
        }
    }

    /**
     * Both guards must hold. mRightAdHelper exists only when bindData called initAd, so without a
     * double reward the tap does nothing.
     */
    private void doGetCouponClick() {
        if (mSignListResult.doubleRewardCash > 0 && mRightAdHelper != null) {
            Map<String, Object> extraInfo = new HashMap<>(2);
            extraInfo.put("event", "signin_dialog_click");
            extraInfo.put("location", "right_reward");
            StatRecorder.record("path_welfare_page", extraInfo);
            mRightAdHelper.startRewardAD(null);
        }
    }

    /**
     * On resultCode 2000 with a non-null body, and only if the host activity is still alive, a
     * result dialog is added to the parent fragment manager before this one is dismissed. The
     * result dialog is given the doubleRewardCash and hasCoupon values and uses mListener as its
     * dismiss listener. Any other code shows a "network busy" toast, and errors are logged and
     * toasted.
     */
    private void gotoSign(int couponTag) {
        Subscription subscription = NetApiManager.getInstance().signin(couponTag, new NetApiManager.ObserverCallBack<BaseResponse<SigninReward>>() {
            @Override
            public void onNext(BaseResponse<SigninReward> result) {
                if (result.resultCode == 2000 && result.result != null) {
                    if (!ContextUtil.activityIsAlive(getContext())) {
                        return;
                    }
                    GameCenterSignResultDialogFragment dialog = GameCenterSignResultDialogFragment.newInstance(result.result, mSignListResult.doubleRewardCash, mSignListResult.hasCoupon);
                    dialog.setOnDismissListener(mListener);
                    getParentFragmentManager().beginTransaction().add(dialog, "sign_result").commitAllowingStateLoss();
                    dismissAllowingStateLoss();
                } else {
                    ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                TLog.e("sign", "SignDialogFragment fetchData onError: %s", e.getMessage());
                ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");
            }
        });
        // Adding the subscription lets onDestroyView's clear() unsubscribe a request still in
        // flight.
        mCompositeSubscription.add(subscription);
    }

    /**
     * isCarrackPop selects the left popup path, which sends "coins" = 200, or the right reward
     * path, which sends "tag" = mCouponTag. On success, each path shows a RewardShowDialog with
     * its own slot number.
     */
    private void getReward(boolean isCarrackPop) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "sign_in_red_packet");
        if (isCarrackPop) {
            map.put("coins", 200);
        } else {
            map.put("tag", mCouponTag);
        }
        mCompositeSubscription.add(LevelApiService.getInstance()
                .sendCoins(map, new LevelApiService.LevelCallback<NetResponse<SendCoins>>() {
                    @Override
                    public void onNext(NetResponse<SendCoins> response) {
                        if (response.resultCode == 2000 && response.result != null) {
                            if (!ContextUtil.activityIsAlive(getContext())) {
                                return;
                            }
                            StatRecorder.recordEvent("path_benefit_signin", "sign_in_ad_success");
                            if (!isCarrackPop) {
                                new RewardShowDialog(getContext(), response.result.coins, 877226, true, response.result.couponNum, true, true, -1, dialog -> {
                                    if (mListener != null) {
                                        // Picks which prize to report when the reward dialog
                                        // closes. For example, hasSigned with curSignDay 3 gives
                                        // index 2, and prizeList[2].num goes to onDismiss.
                                        // hasSigned with curSignDay 0 gives -1, which is clamped
                                        // to 0, as is any index past the list end.
                                        int day = mSignListResult.hasSigned ? curSignDay - 1 : curSignDay;
                                        day = (day < 0 || day >= mSignListResult.prizeList.size()) ? 0 : day;
                                        int prizeAmount = mSignListResult.prizeList.get(day).num;
                                        mListener.onDismiss(prizeAmount);
                                    }
                                    dismiss();
                                }).show();
                            } else {
                                new RewardShowDialog(getContext(), response.result.coins, 877205, true, response.result.couponNum, dialog -> {
                                    if (mListener != null) {
                                        int day = mSignListResult.hasSigned ? curSignDay - 1 : curSignDay;
                                        day = (day < 0 || day >= mSignListResult.prizeList.size()) ? 0 : day;
                                        int prizeAmount = mSignListResult.prizeList.get(day).num;
                                        mListener.onDismiss(prizeAmount);
                                    }
                                    dismiss();
                                }).show();
                            }
                            // This fragment is dismissed right after the reward dialog is shown.
                            // The listener callback above runs later, when the user closes that
                            // reward dialog.
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");
                    }
                }));
    }

    /**
     * The dialog window exists by this point, so the dim amount and the full-width, wrap-height
     * layout can be applied here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setDimAmount(0.79f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the shake started in bindData on the coupon tip.
        ivRightTip.clearAnimation();
        if (mCompositeSubscription != null) {
            // clear() unsubscribes every pending sign-in and coin request, so their callbacks no
            // longer reach the destroyed views.
            mCompositeSubscription.clear();
        }
        if (mLeftAdPresenter != null) {
            mLeftAdPresenter.onDestroy();
        }
        if (mRightAdHelper != null) {
            mRightAdHelper.onDestroy();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Elapsed time in whole seconds, truncated by integer division. For example, 12,500 ms is
        // recorded as 12.
        long dialogShowTime = (System.currentTimeMillis() - mEnterTime) / 1000;
        StatRecorder.record("path_benefit_signin", "time", dialogShowTime);
    }

    /**
     * onCloseClick is called from the close button with the jump flag computed there. onDismiss
     * receives the prize num chosen in getReward after a reward dialog closes.
     */
    public interface OnDialogClickListener {
        void onCloseClick(boolean jump);
        void onDismiss(int coins);
    }

}
