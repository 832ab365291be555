/*
 * Shows the user's withdrawal history. On creation it sets up the header bar and requests the
 * history from WithdrawService. When the reply arrives on the main thread, the fragment container
 * switches to a list, an empty-state page or an error page. The error page's retry runs the same
 * request again. Every request subscription goes into one CompositeSubscription, which is cleared
 * in onDestroy.
 */
package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.NoDataFragment;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.model.WithdrawHistoryResult;
import com.game.matrix_crazygame.alpha.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 提现历史的页面
 */
public class WithdrawHistoryActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity (a Service too).
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, WithdrawHistoryActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        // The content view must be set before initHeadbar, which looks up the header views inside
        // it.
        setContentView(R.layout.withdraw_frag_base);
        initHeadbar();
        fetchData();
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_history_page_show");
    }

    private void initHeadbar() {
        View bar = findViewById(R.id.func_bar);
        bar.setVisibility(View.VISIBLE);
        bar.findViewById(R.id.func_bar_back).setOnClickListener(this);
        TextView title = bar.findViewById(R.id.func_bar_title);
        title.setText("提现记录");
    }

    private void changeToNodataPage() {
        NoDataFragment f = NoDataFragment.newInstance(getClass().getSimpleName(),"暂无提现记录", R.drawable.withdraw_history_no_data);
        FragmentSwitcher.switchTo(getSupportFragmentManager(), R.id.fragment_container, f);
    }

    private void changeToErrorPage() {
        // Retry calls fetchData again, which adds a new subscription to mSubscriptions alongside
        // the earlier ones.
        ErrorFragment f = ErrorFragment.newInstance(() -> fetchData());
        FragmentSwitcher.switchTo(getSupportFragmentManager(), R.id.fragment_container, f);
    }

    private void fetchData() {
        // The request runs on the background IO scheduler and its results are delivered on the
        // main thread, where the fragment switches have to happen.
        Subscription subscription = NetHandler.createService(WithdrawService.class)
                .earningTabWithdrawHistory(AccountUtil.getAuthToken(), "default")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawHistoryResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        changeToErrorPage();
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawHistoryResult> response) {
                        // Only resultCode 2000 counts as success; a null reply or any other code
                        // shows the error page with retry.
                        if (response == null || response.resultCode != 2000) {
                            changeToErrorPage();
                            return;
                        }
                        // A successful reply whose result is null, or whose cell list is null or
                        // empty, shows the empty-state page instead of an empty list.
                        if (response.result == null || response.result.mCells == null || response.result.mCells.size() == 0) {
                            changeToNodataPage();
                        } else {
                            WithdrawHistoryFragment f = WithdrawHistoryFragment.newInstance(response.result);
                            FragmentSwitcher.switchTo(getSupportFragmentManager(), R.id.fragment_container, f);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending then no longer holds the page or switches its fragments.
        mSubscriptions.clear();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.func_bar_back) {
            finish();
        }
    }
}
