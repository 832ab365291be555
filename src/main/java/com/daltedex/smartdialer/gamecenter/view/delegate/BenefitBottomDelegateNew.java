package com.daltedex.smartdialer.gamecenter.view.delegate;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.smartdialer.framework.fragment.BasicFragment;
import com.daltedex.smartdialer.gamecenter.fragment.BenefitCenterFragmentNew;
import com.daltedex.smartdialer.gamecenter.sign.SignEntryView;
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment;
import com.daltedex.smartdialer.gamecenter.sign.model.ShowCalendarEvent;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.gamecenter.view.HomeBoxEntryView;
import com.daltedex.smartdialer.login.LoginCheckOnClickListener;
import com.daltedex.smartdialer.lotto.LottoActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.idiomhero.util.LottiePlayer;
import com.game.matrix_crazygame.alpha.R;

import rx.subscriptions.CompositeSubscription;

/**
 * Bottom entries of the welfare page: sign-in, box, coupon center and the gather-money entrance
 * with its finger guide. All fetches share the host fragment's subscriptions.
 */
public class BenefitBottomDelegateNew {
    private static final String TAG = "BenefitBottomDelegate";

    private static final String KEY_LOTTO_GUIDE_CLICK_TO_DISMISS = "key_lotto_guide_click_to_dismiss";
    private static final String KEY_LAST_TRIGGER_SHOW_GUIDE_TIME = "lotto_trigger_guide_show_time";

    private final View mRootView;
    private final BasicFragment mFragment;
    private final CompositeSubscription mSubscriptions;

    private SignEntryView mSignEntryView;
    private LottieAnimationView mCouponEntryView;
    private LottieAnimationView mLottieGatherMoney;
    private LottieAnimationView mLottieFinger;
    private HomeBoxEntryView mBoxEntryView;

    public BenefitBottomDelegateNew(View rootView, BasicFragment fragment, CompositeSubscription subscription) {
        mRootView = rootView;
        mFragment = fragment;
        mSubscriptions = subscription;
        init();
    }

    private void init() {
        initSignEntryView();
        initBoxEntryView();
        initCouponEntryView();
        initGatherMoneyView();
    }

    private void initSignEntryView() {
        mSignEntryView = new SignEntryView(mRootView, mFragment.getChildFragmentManager());
        mSignEntryView.setOnDialogClickListener(new GameCenterSignDialogFragment.OnDialogClickListener() {
            @Override
            public void onCloseClick(boolean showTimeReward) {
                if (showTimeReward) {
                    // 通知 signView 直接获取时段奖励信息
                    mSignEntryView.fetchTimeRewardInfo();
                } else {
                    DialogManager.getInstance().dismiss();
                }
            }

            @Override
            public void onDismiss(int startWithdrawDay) {
                // A negative startWithdrawDay posts a calendar event and ends the dialog queue.
                // Otherwise the sign view goes on to fetch time-reward info.
                if (startWithdrawDay < 0) {
                    RxBus.getIns().post(ShowCalendarEvent.newInstance(18800));
                    DialogManager.getInstance().dismiss();
                } else {
                    mSignEntryView.fetchTimeRewardInfo();
                }
                // Only BenefitCenterFragmentNew hosts get user_info and game_list refetched. Other
                // hosts only refresh sign info.
                if (mFragment instanceof BenefitCenterFragmentNew) {
                    ((BenefitCenterFragmentNew) mFragment).fetchData(new String[]{
                            "user_info", "game_list"});
                }
                mSignEntryView.fetchSignInfo(mSubscriptions);
            }
        });
    }

    private void initBoxEntryView() {
        mBoxEntryView = new HomeBoxEntryView(mRootView, mFragment.getChildFragmentManager());
        mBoxEntryView.setOnDialogClickListener(() ->{
            // The dialog queue is dismissed before refetching, so the next queued dialog is not
            // held up by data loading.
            DialogManager.getInstance().dismiss();
            if (mFragment instanceof BenefitCenterFragmentNew) {
                ((BenefitCenterFragmentNew) mFragment).fetchData(new String[]{
                        "user_info", "game_list"});
            }
            mBoxEntryView.fetchBoxInfo(mSubscriptions);
        });
    }

    /**
     * 初始化 优惠券 入口
     */
    private void initCouponEntryView() {
        mCouponEntryView = mRootView.findViewById(R.id.get_coupon_entrance);
        mCouponEntryView.setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(@Nullable View v) {
                CouponCenterActivity.start(mRootView.getContext());
                if (mFragment instanceof BenefitCenterFragmentNew) {
                    ((BenefitCenterFragmentNew) mFragment).setBackRefresh(true);
                }
                StatRecorder.recordEvent("path_welfare_page", "my_coupon_center_click");
            }
        });

        LottiePlayer.playAnimation(mCouponEntryView, "lottie_animations/get_coupon_entrance", true);
    }

    /**
     * 初始化 赚钱入口
     */
    private void initGatherMoneyView() {

        mLottieGatherMoney = mRootView.findViewById(R.id.lottie_gather_money);
        mLottieFinger = mRootView.findViewById(R.id.lottie_finger);
        // When disabled, no click listener or animation is set and the view stays GONE, so
        // resume() never records a show event for it.
        if (!EzParamUtils.canShowGatherMoneyEntrance()) {
            mLottieGatherMoney.setVisibility(View.GONE);
            return;
        } else {
            mLottieGatherMoney.setVisibility(View.VISIBLE);
        }

        mLottieGatherMoney.setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(@Nullable View v) {
                if (mLottieFinger.getVisibility() == View.VISIBLE) {
                    mLottieFinger.setVisibility(View.GONE);
                    // Persisting this flag makes canShowLottoGuide() return false from now on, so
                    // the finger is never shown again.
                    PrefUtil.setKey(KEY_LOTTO_GUIDE_CLICK_TO_DISMISS, true);
                }
                Context context = mRootView.getContext();
                if (context != null) {
                    LottoActivity.start(context, "welfare");
                }
                StatRec.record("path_make_money", "make_money_click", new Pair<>("page", "welfare"));
            }
        });

        LottiePlayer.playAnimation(mLottieGatherMoney, "lottie_animations/gather_benefit_entrance", true);

    }

    public boolean isDialogShowing() {
        if (mSignEntryView != null) {
            return mSignEntryView.isDialogShowing();
        } else {
            return false;
        }
    }

    public void fetchInfo() {
        if (mSignEntryView != null) {
            mSignEntryView.fetchSignInfo(mSubscriptions);
        }
        if (mBoxEntryView != null) {
            mBoxEntryView.fetchBoxInfo(mSubscriptions);
        }
    }

    /**
     * All three views are assigned in the constructor, so none is null here.
     */
    public void onDestroy() {
        mCouponEntryView.cancelAnimation();
        mSignEntryView.clear();
        mBoxEntryView.clear();
    }

    /**
     * Rules for the finger guide: if it was dismissed by a click, never show. For activate_type
     * "upgrade", show at once. On the first call, store the time and don't show. After that, show
     * once the date differs from the stored time. The stored time is never updated, so the guide
     * keeps showing every day until clicked. Example: stored 23:50 on day 1; a call at 00:10 on
     * day 2 returns true.
     */
    private boolean canShowLottoGuide() {

        long lastTriggerTime = PrefUtil.getKeyLong(KEY_LAST_TRIGGER_SHOW_GUIDE_TIME, 0);

        boolean hasClicked = PrefUtil.getKeyBoolean(KEY_LOTTO_GUIDE_CLICK_TO_DISMISS, false);

        // A missing activate_type counts as "new", which takes the delayed path.
        String activeType = PrefUtil.getKeyString("activate_type", "new");

        if (hasClicked){
            return false;
        }

        // 升级用户,立即显示
        if (activeType.equals("upgrade")) {
            return true;
        }

        // 初次进入，先不显示
        if (lastTriggerTime == 0) {
            PrefUtil.setKey(KEY_LAST_TRIGGER_SHOW_GUIDE_TIME, System.currentTimeMillis());
            return false;
        }

        long now = System.currentTimeMillis();

        // 跨天后显示
        return now > lastTriggerTime && !DateAndTimeUtil.isSameDate(now, lastTriggerTime);
    }

    public void refreshFinger() {
        if (!EzParamUtils.canShowGatherMoneyEntrance()) {
            return;
        }
        // This only ever shows the finger. It is hidden only by a click on the entrance.
        if (canShowLottoGuide()) {
            StatRec.record("path_make_money", "make_money_guide_show");
            mLottieFinger.setVisibility(View.VISIBLE);
            LottiePlayer.playAnimation(mLottieFinger, "lottie_animations/gesture_click", true);
        }
    }

    public void resume(){
        refreshFinger();
        // refreshFinger() runs first. The show stat is recorded only when the entrance is visible,
        // which means it was enabled at init.
        if(mLottieGatherMoney.getVisibility() == View.VISIBLE){
            StatRec.record("path_make_money", "make_money_show", new Pair<>("page", "welfare"));
        }
    }
}
