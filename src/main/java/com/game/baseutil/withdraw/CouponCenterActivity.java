/*
 * Shows a coupon center screen whose content comes from one withdraw-service request and swaps the
 * container between loading, error and content fragments. A refresh runs on every resume, on any
 * BenefitSignEvent from the RxBus, on the error page's retry and from the video retain dialog.
 * Each refresh runs the request on the io executor and handles the result on the main thread. A
 * success builds the content fragment once and afterwards only refreshes it, sets the server time,
 * records a page stat and may open a register-reward dialog, while a failure shows the error page.
 * The back key and the back button share an exit-retain flow when BackPageRetainManager asks for
 * one, and a popup ad is tried once after the first response.
 */
package com.game.baseutil.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.LazyLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.gamecenter.gamerecord.GameRecord;
import com.daltedex.gamecenter.gamerecord.RecordBridge;
import com.daltedex.gamecenter.gamerecord.record.RecordGame;
import com.daltedex.module_pixelpaint.commercial.TableSceneUtil;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.daltedex.smartdialer.backpageretain.BackPageRetainManager;
import com.daltedex.smartdialer.backpageretain.UserExitInfo;
import com.daltedex.smartdialer.gamecenter.view.delegate.BenefitSignEvent;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.listener.RetryListener;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.LoadingFragment;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.baseutil.withdraw.view.CouponCenterFragment;
import com.game.idiomhero.crosswords.dialog.RegisterRewardSucDialogFragment;
import com.game.matrix_crazygame.alpha.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Owns the header views, the content fragment and the popup ad presenter. The header background
 * image scrolls in step with the fragment's NestedScrollView.
 */
public class CouponCenterActivity extends BaseFragmentActivity implements View.OnClickListener {
    
    /**
     * Holds the RxBus subscription and each fetch's subscription. onDestroy clears it and sets it
     * to null, so later code must check for null, as fetchData does.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Given to each ErrorFragment, so a retry shows the loading page before fetching again rather
     * than leaving the error page up.
     */
    private RetryListener mRetryListener = () -> {
        changeToLoadingPage();
        refresh();
    };
    /**
     * Within this class only the progress dialog's refreshPage callback sets it; the getter and
     * setter expose it.
     */
    private boolean needRefresh = true;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header views are looked up right after setContentView because
        // showCouponCenterFragment and its scroll listener use these fields later.
        setContentView(R.layout.cc_activity_coupon_center);
        ivHeadBg = findViewById(R.id.iv_head_bg);
        rlHead = findViewById(R.id.rl_head);
        findViewById(R.id.iv_back).setOnClickListener(this);
        StatusBarUtil.setTransparentWithStatusBar(this, findViewById(com.daltedex.module_pixelpaint.R.id.status_bar_translucent_view));
        // The loading page goes in before any data exists; onResume, which runs after onCreate,
        // starts the first fetch.
        changeToLoadingPage();
        // When the exit-retain flow is on, a reward ad is requested now, before any back press.
        if (BackPageRetainManager.INSTANCE.needShowExitDialog()) {
            BackPageRetainManager.NagaRewardVideoAdManager.INSTANCE.requestNagaRewardAd(this, 877208);
        }
        // A BenefitSignEvent on the RxBus refetches the page on the main thread. Errors on this
        // stream are only logged, and the subscription ends when mSubscriptions is cleared on
        // destroy.
        mSubscriptions.add(RxBus.getIns().toObservable(BenefitSignEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    refresh();
                }, LazyLog::print));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume also covers the first load, since onResume follows onCreate.
        refresh();
    }

    /**
     * Returns quietly on a null context and catches any exception from startActivity, printing its
     * stack trace, so callers never see a failure.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, CouponCenterActivity.class);
            // Every context that is not an Activity, a Service too, gets FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not show the loading page first, so the current content stays visible until the new
     * response is handled.
     */
    public void refresh(){
        fetchData();
    }
    private void fetchData() {
        // Each call builds a new request from the auth token, a fixed scene string and the common
        // app, device and extra params. It runs on the io executor and delivers to the main
        // thread, where all fragment work happens.
        Subscription subscription = NetHandler.createService(WithdrawService.class)
                .getCouponCenter(AccountUtil.getAuthToken(), "bd_basic_6741_1330_cga_2",
                        CommonRequestParams.getAppParam(), CommonRequestParams.getDeviceParam(), CommonRequestParams.getExtraParam())
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CouponCenterDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing error shows the error page, and the popup ad is
                        // still tried, just as after a response.
                        changeToErrorPage();
                        triggerPopupAd();
                    }

                    @Override
                    public void onNext(BaseResponse<CouponCenterDataBean> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseResponse<CouponCenterDataBean> response) {
                        // Success needs a non-null response, resultCode 2000 and a non-null
                        // result. Anything else, such as resultCode 4000 or a null result, goes to
                        // the error page.
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            // The response timestamp goes through Integer.valueOf and
                            // ValueOf.toLong before it is stored as the server time.
                            ServerTimeHelper.setServerTime(ValueOf.toLong(Integer.valueOf(response.timestamp)));
                            showCouponCenterFragment(response.result);
                            if (response.result.userInfo != null) {
                                // The user's status is sent as its String.valueOf form. No stat is
                                // recorded when userInfo is null.
                                StatRecorder.recordExtraEvent("path_coupon_center", "coupon_center_page_show","state", String.valueOf(response.result.userInfo.status));
                            }
                            if (!TextUtils.isEmpty(response.result.rewardRegisterAppName)) {
                                // A non-empty rewardRegisterAppName opens the reward dialog.
                                // commitAllowingStateLoss lets the add run even after the activity
                                // state has been saved, though the dialog is then not kept on
                                // restore.
                                RegisterRewardSucDialogFragment dialog = RegisterRewardSucDialogFragment.newInstance(response.result.rewardRegisterAppName);
                                getSupportFragmentManager().beginTransaction()
                                        .add(dialog, "register_reward_hint")
                                        .commitAllowingStateLoss();
                            }
    
                            // While the exit-retain flow is on, user exit info is fetched again
                            // after each successful load, with mSubscriptions passed along.
                            if (BackPageRetainManager.INSTANCE.needShowExitDialog()) {
                                BackPageRetainManager.INSTANCE.fetchUserInfo(CouponCenterActivity.this, mSubscriptions,
                                        false, "coupon_center", null);
                            }
                        } else {
                            changeToErrorPage();
                        }
                        // Reached for both success and failure responses; triggerPopupAd does its
                        // work only the first time.
                        triggerPopupAd();
                    }

                });
        // mSubscriptions is null after onDestroy, so this check avoids a NullPointerException when
        // a fetch starts after destruction.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Created on the first successful response and reused afterwards. The header scroll listener
     * and the record observer both read this field.
     */
    CouponCenterFragment mCouponCenterFragment;
    private boolean mRecordObserved;

    /**
     * The first call creates and shows the fragment and wires up the header. Later calls pass the
     * new data to the same fragment and show it again, because a loading or error page may have
     * replaced it in the container.
     */
    private void showCouponCenterFragment(CouponCenterDataBean data) {
        if(mCouponCenterFragment == null){
            mCouponCenterFragment = CouponCenterFragment.newInstance(data);
            FragmentSwitcher.showFragment(getSupportFragmentManager(), com.daltedex.module_pixelpaint.R.id.fl_container, mCouponCenterFragment);
            // Posted so it runs on a later main-thread pass, after the fragment transaction has
            // had a chance to create its views. A null scroll view leaves the header static.
            rlHead.post(() -> {
                ivHeadBg.setVisibility(View.VISIBLE);
                rlHead.setBackground(null);
                ivHeadBg.scrollTo(0, 0);
                NestedScrollView nestedScrollView = mCouponCenterFragment.getNestedScrollView();
                if(nestedScrollView != null) {
                    nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // The header image moves by the same amount as the content. For
                            // example, going from scrollY 40 to 100 scrolls it by 60 pixels.
                            ivHeadBg.scrollBy(0, scrollY - oldScrollY);
                            // At the very top the header has no background. Any other position
                            // gives it the header shape drawable.
                            if (scrollY == 0) {
                                rlHead.setBackground(null);
                            } else {
                                rlHead.setBackground(ContextCompat.getDrawable(CouponCenterActivity.this, R.drawable.shape_coupon_center_head_bg));
                            }
                        }
                    });
                }
            });
        }else{
            // Refreshing in place keeps the scroll listener attached on the first call. GameRecord
            // is then notified with the fragment's scroll view.
            mCouponCenterFragment.refresh(data);
            FragmentSwitcher.showFragment(getSupportFragmentManager(), com.daltedex.module_pixelpaint.R.id.fl_container, mCouponCenterFragment);
            GameRecord.notifyDataChanged(mCouponCenterFragment.getNestedScrollView());
        }
        // When recording is enabled, the game record is attached each time the fragment reaches
        // ON_START. Its data and containers are read from the fragment at that moment. One
        // observer does it, added on the first response that finds recording enabled.
        if (GameRecord.isEnable("game_record_CouponCenter") && !mRecordObserved) {
            mRecordObserved = true;
            mCouponCenterFragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_START) {
                    GameRecord.attach(mCouponCenterFragment, mCouponCenterFragment.getNestedScrollView(), new RecordBridge<CouponCenterTaskInfoBean>() {
                        @Nullable
                        @Override
                        public List<CouponCenterTaskInfoBean> data() {
                            return mCouponCenterFragment.taskList();
                        }
    
                        @Nullable
                        @Override
                        public List<View> recordContainers() {
                            return mCouponCenterFragment.recordContainers();
                        }
    
                        @Override
                        public void record(@NonNull List<? extends CouponCenterTaskInfoBean> taskList) {
                            // Hands the task list to RecordGame under the coupon_center key.
                            RecordGame.show("coupon_center", "玩游戏领提现券", taskList);
                        }
                    }, null, null);
                }
            });
        }
    }

    /**
     * Each call creates a new LoadingFragment and replaces the container's content with it.
     */
    private void changeToLoadingPage() {
        LoadingFragment loadingFragment = LoadingFragment.newInstance();
        FragmentSwitcher.replaceFragment(getSupportFragmentManager(), com.daltedex.module_pixelpaint.R.id.fl_container, loadingFragment);
    }

    /**
     * The error page gets mRetryListener, so its retry returns to loading and fetches again.
     */
    private void changeToErrorPage() {
        ErrorFragment errorFragment = ErrorFragment.newInstance(mRetryListener);
        FragmentSwitcher.replaceFragment(getSupportFragmentManager(), com.daltedex.module_pixelpaint.R.id.fl_container, errorFragment);
    }

    @Override
    public void onBackPressed() {
        // With exit-retain on, back opens the retain dialog instead of leaving. mCanClickBack
        // drops repeat presses until a callback from mIShowDialogCallback sets it true again.
        if(BackPageRetainManager.INSTANCE.needShowExitDialog()) {
            if(!mCanClickBack) {
                return;
            }
            mCanClickBack = false;
            BackPageRetainManager.INSTANCE.showExitDialog(this, mSubscriptions, "coupon_center", mIShowDialogCallback);
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Clearing unsubscribes the RxBus listener and any fetch still in flight. The null that
        // follows makes later fetchData calls skip adding.
        super.onDestroy();
        if (mSubscriptions != null) {
            mSubscriptions.clear();
            mSubscriptions = null;
        }
        if(mPopupAdPresenter != null) {
            mPopupAdPresenter.onDestroy();
        }
    }

    /**
     * False from a retain-flow back press until mIShowDialogCallback answers. Each of its four
     * methods sets it back to true.
     */
    private boolean mCanClickBack = true;

    /**
     * Chooses what follows the exit dialog: a video retain dialog, a non-coupon progress dialog, a
     * non-coupon red-envelope dialog, or a plain exit.
     */
    private BackPageRetainManager.IShowDialogCallback mIShowDialogCallback = new BackPageRetainManager.IShowDialogCallback() {

        @Override
        public void showVideoDialog(UserExitInfo userExitInfo) {
            // From the video retain dialog, close and normalOperate both finish the activity,
            // while refreshPage fetches the page again.
            BackPageRetainManager.INSTANCE.showBackRetainDialog(CouponCenterActivity.this, userExitInfo, new BackPageRetainManager.IShowDialogCallback() {
                @Override
                public void close() {
                    finish();
                }

                @Override
                public void normalOperate() {
                    finish();
                }

                @Override
                public void refreshPage() {
                    refresh();
                }
            });
            // Back is enabled again as soon as the dialog is requested, not when it closes.
            mCanClickBack = true;
        }

        @Override
        public void showNcProgressDialog(int fragmentCount, int totalAmount, String ncRewardAmount) {
            BackPageRetainManager.INSTANCE.showNoneCouponAddRedeemProgressDialog(CouponCenterActivity.this, fragmentCount, totalAmount, ncRewardAmount, new BackPageRetainManager.IShowDialogCallback() {
                @Override
                public void close() {
                    finish();
                }

                @Override
                public void refreshPage() {
                    // Here refreshPage only sets the flag; it does not fetch.
                    needRefresh = true;
                }
            });
            mCanClickBack = true;
        }

        @Override
        public void showNcRedpacketDialog(int fragmentCount, int totalAmount, String ncRewardAmount) {
            // Only close is handled for this dialog, and it finishes the activity.
            BackPageRetainManager.INSTANCE.showNoneCouponRedEnvelopeDialog(CouponCenterActivity.this, fragmentCount, totalAmount, ncRewardAmount, new BackPageRetainManager.IShowDialogCallback() {
                @Override
                public void close() {
                    finish();
                }
            });
            mCanClickBack = true;
        }

        @Override
        public void normalOperate() {
            mCanClickBack = true;
            finish();
        }
    };


    // Click handling is routed through the autotrack aspect, which then runs onClick_aroundBody0.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        AutoTrackTracer.aspectOf().aroundClick(new CouponCenterClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
    /**
     * Runs the click's body: only iv_back acts, routing to onBackPressed so the button follows the
     * same exit-retain rules as the back key.
     */
    static final /* synthetic */ void onClick_aroundBody0(CouponCenterActivity activity, View v, JoinPoint joinPoint) {
        if(v.getId() == R.id.iv_back) {
            activity.onBackPressed();
        }
    }


    /**
     * Static join point description for onClick. ajc$preClinit fills it when the class loads, and
     * every click's JoinPoint is built from it.
     */
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0;
    ImageView ivHeadBg;
    RelativeLayout rlHead;

    static {
        ajc$preClinit();
    }
    
    private static /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("CouponCenterActivity.java", CouponCenterActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.game.baseutil.withdraw.CouponCenterActivity", "android.view.View", "v", "", "void"), 355);
    }
    /**
     * Created on the first popup attempt that passes canShowTable. onDestroy releases it when it
     * exists.
     */
    private PopupAdPresenter mPopupAdPresenter;
    
    /**
     * Set to false before the canShowTable check, so if the table cannot be shown after the first
     * response, no later response tries again.
     */
    private boolean isFirstLoadingTable = true;
    private void triggerPopupAd() {
        if(!isFirstLoadingTable) {
            return;
        }
        isFirstLoadingTable = false;
        if(!TableSceneUtil.canShowTable()) {
            return;
        }
        if(mPopupAdPresenter == null) {
            // Built with the highest table scene for the coupon center. The presenter then gets
            // the show_table_scene prefetch setting and starts the popup.
            mPopupAdPresenter = new PopupAdPresenter(this, TableSceneUtil.getHighestTableSceneTu("show_table_coupon_center"));
        }
        mPopupAdPresenter.setPrefetchAd("show_table_scene");
        mPopupAdPresenter.startPopupAD();
    }
}
