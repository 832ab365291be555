/*
 * Shows the wallet screen for a logged-in user, swapping one container between loading, error and
 * coin-home fragments as the property-info request progresses. start sends users who are not
 * logged in to login instead of opening the screen. Each onResume fetches property info: success
 * shows or refreshes a single CoinHomeFragment, while any failure shows an ErrorFragment whose
 * retry returns to loading and fetches again. A receiver registered in onCreate refetches and
 * refreshes the history list on WithdrawConfig.ACTION_REFRESH. onDestroy clears the subscriptions
 * and unregisters that receiver.
 */
package com.game.baseutil.withdraw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.game.baseutil.listener.RetryListener;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.LoadingFragment;
import com.game.baseutil.withdraw.model.PropertyInfoResult;
import com.game.baseutil.withdraw.view.CoinHomeFragment;
import com.game.baseutil.withdraw.view.PropertyHistoryRecyclerView;
import com.game.matrix_crazygame.alpha.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CoinHomeActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "withdraw";
    /**
     * Holds every request started by fetchData, one per onResume, retry or refresh broadcast; they
     * are released only in onDestroy.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Created on the first successful fetch and reused afterwards, so later fetches refresh it
     * instead of adding another fragment.
     */
    private CoinHomeFragment mCoinFragment;

    public static void start(Context context) {
        // Not logged in: shows a toast and starts login with the withdraw_home source, and this
        // screen is not opened.
        if (!AccountUtil.isLogged()) {
            ToastUtil.showMessageInCenter(context, "登录后才能查看零钱", Toast.LENGTH_LONG);
            AccountUtil.login(context, "withdraw_home");
            return;
        }
        Intent intent = new Intent(context, CoinHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        setContentView(R.layout.coin_home_activity);
        // The loading page goes up before any request; onResume, which follows onCreate, starts
        // the first fetch.
        changeToLoadingPage();
        initHeadbar();
        bindView();
        StatRecorder.recordEvent("Path_withdraw_cash", "coin_home_page_show");
    }

    private void bindView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WithdrawConfig.ACTION_REFRESH);
        // The flag exists from Android 13; from Android 14 a receiver of the app's own broadcasts
        // must give it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    private void initHeadbar() {
        View funcBarRoot = findViewById(R.id.func_bar);
        funcBarRoot.setVisibility(View.VISIBLE);
        View backButton = funcBarRoot.findViewById(R.id.func_bar_back);
        backButton.setOnClickListener(this);
        ((TextView) funcBarRoot.findViewById(R.id.func_bar_title)).setText("钱包");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, including the first one right after onCreate, so each return to
        // the screen reloads the wallet data.
        fetchData();
    }

    private void fetchData() {
        Subscription subscription = NetHandler.createService(WithdrawService.class)
                .earningTabPropertyInfo(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PropertyInfoResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures end here and switch the container to the
                        // error page.
                        TLog.i(TAG, "CoinHomeActivity fetchData onError: %s", e.getMessage());
                        e.printStackTrace();
                        changeToErrorPage();
                    }

                    @Override
                    public void onNext(BaseResponse<PropertyInfoResult> response) {
                        // Success needs a non-null response, resultCode 2000 and a non-null
                        // result; for example code 2000 with a null result still shows the error
                        // page.
                        if(response == null || response.resultCode != 2000 || response.result == null) {
                            TLog.i(TAG, "CoinHomeActivity fetchData error");
                            changeToErrorPage();
                            return;
                        }

                        TLog.i(TAG, "fetchData: %s", response.result);
                        changeToCoinPage(response.result);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    private void changeToCoinPage(PropertyInfoResult result) {
        // Both branches show the same fragment instance; only the first builds it from the result,
        // and later results reach it through refresh.
        if(mCoinFragment == null) {
            mCoinFragment = CoinHomeFragment.newInstance(result);
            FragmentSwitcher.showMainFragment(getSupportFragmentManager(), R.id.container_frame, mCoinFragment);
        } else {
            mCoinFragment.refresh(result);
            FragmentSwitcher.showMainFragment(getSupportFragmentManager(), R.id.container_frame, mCoinFragment);
        }

    }

    private void changeToLoadingPage() {
        LoadingFragment loadingFragment = LoadingFragment.newInstance();
        // Builds a fresh LoadingFragment on every call: once in onCreate and again on each retry.
        FragmentSwitcher.showFragment(getSupportFragmentManager(), R.id.container_frame, loadingFragment);
    }

    /**
     * Retry from the error page: loading is shown first, then a new fetch whose outcome picks the
     * next page.
     */
    private RetryListener mRetryListener = () -> {
        changeToLoadingPage();
        fetchData();
    };

    private void changeToErrorPage() {
        // Each failure builds a new ErrorFragment wired to mRetryListener and records an
        // error-page event.
        ErrorFragment errorFragment = ErrorFragment.newInstance(mRetryListener);
        FragmentSwitcher.showFragment(getSupportFragmentManager(), R.id.container_frame, errorFragment);
        StatRecorder.recordEvent("Path_withdraw_cash", "coin_home_error_page_show");
    }

    /**
     * Lets the anonymous receiver refer to the activity as a Context, since inside onReceive a
     * bare this is the receiver.
     */
    private Context getContext() {
        return this;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Actions other than ACTION_REFRESH are ignored.
            if (TextUtils.equals(WithdrawConfig.ACTION_REFRESH, action)) {
                // Refetches the wallet, then refreshes the history list found by id in the current
                // view tree; any exception here, including one from a recycler that isn't found,
                // becomes a toast carrying its message.
                try {
                    fetchData();
                    PropertyHistoryRecyclerView recyclerView = findViewById(R.id.recycler);
                    recyclerView.refresh();
                } catch (Exception e) {
                    ToastUtil.showMessageInCenter(getContext(), String.format("刷新失败，错误信息：%s", e.getMessage()));
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Records the back event for both the system back press and the title bar's back button,
        // which calls this method.
        super.onBackPressed();
        StatRecorder.recordEvent("Path_withdraw_cash", "coin_home_page_back_click");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes every pending fetch, so no callback swaps fragments on a destroyed
        // activity.
        if(mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        if (mReceiver != null) {
            // Any exception from unregistering is ignored, for example when the receiver isn't
            // registered.
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
    }

    static final void onClickImpl(CoinHomeActivity activity, View v, JoinPoint joinPoint) {
        // Clicks that ClickUtils reports as too fast are dropped before the id check.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.func_bar_back) {
            activity.onBackPressed();
        }
    }

    static {
        // Sets methodJoinPoint once at class load, before any onClick uses it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CoinHomeActivity.java", CoinHomeActivity.class);
        methodJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.game.baseutil.withdraw.CoinHomeActivity", "android.view.View", "v", "", "void"), 189);
    }

    @Override
    public void onClick(View v) {
        // Wraps this activity, the view and the join point in a closure passed to
        // AutoTrackTracer's aroundOnClick.
        JoinPoint joinPoint = Factory.makeJP(methodJoinPoint, this, this, v);
        AutoTrackTracer.aspectOf().aroundOnClick(new CoinHomeClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart methodJoinPoint;
}
