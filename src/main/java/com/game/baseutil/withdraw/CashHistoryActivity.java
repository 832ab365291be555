/*
 * Shows the user's cash withdrawal records under an orange status bar and a title bar whose back
 * button closes the screen. onCreate starts one server request on the io executor and handles its
 * result on the main thread. A failed call or a result code other than 2000 shows a toast, an
 * empty record list reveals the empty view, and otherwise a WithdrawHistoryFragment built from the
 * result fills the fragment container. The request's subscription lives in mSubscriptions, which
 * onDestroy clears.
 */
package com.game.baseutil.withdraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.withdraw.view.WithdrawHistoryFragment;
import com.game.matrix_crazygame.alpha.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CashHistoryActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, CashHistoryActivity.class);
        // NEW_TASK lets callers start the screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        setContentView(R.layout.withdraw_cash_history);
        findViewById(R.id.func_bar_back).setOnClickListener(this);
        TextView textView = findViewById(R.id.func_bar_title);
        textView.setText("零钱明细");
        // The cash records are the withdrawals the server holds; the empty text shows only when it
        // has none.
        mSubscriptions.add(NetHandler.createService(WithdrawService.class).earningTabWithdrawHistory(AccountUtil.getAuthToken(), "default")
                .subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only resultCode 2000 counts as success; for example 2001 gives the same
                    // toast as a thrown error.
                    if (response == null || response.resultCode != 2000) {
                        ToastUtil.showMessageInCenter(this, "网络异常，请稍候重试～");
                    } else if (response.result == null || response.result.mCells == null || response.result.mCells.isEmpty()) {
                        findViewById(R.id.cash_history_empty).setVisibility(View.VISIBLE);
                    } else {
                        // The whole result, not just its cells, is handed to the fragment.
                        FragmentSwitcher.switchTo(getSupportFragmentManager(), R.id.fragment_container,
                                WithdrawHistoryFragment.newInstance(response.result));
                    }
                }, e -> ToastUtil.showMessageInCenter(this, "网络异常，请稍候重试～")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes the pending request, so a late response never reaches a destroyed
        // activity.
        mSubscriptions.clear();
    }

    /**
     * Only the back button has an action here: it finishes the activity.
     */
    static final void onClickImpl(CashHistoryActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.func_bar_back) {
            activity.finish();
        }
    }

    static {
        // Runs once when the class loads, so methodJoinPoint is set before any onClick builds a
        // join point from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CashHistoryActivity.java", CashHistoryActivity.class);
        methodJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.game.baseutil.withdraw.CashHistoryActivity", "android.view.View", "view", "", "void"), 33);
    }

    @Override
    public void onClick(View v) {
        // Wraps the activity, the view and the join point in a closure and hands it to
        // AutoTrackTracer's aroundOnClick.
        JoinPoint joinPoint = Factory.makeJP(methodJoinPoint, this, this, v);
        AutoTrackTracer.aspectOf().aroundOnClick(new CashHistoryClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart methodJoinPoint;
    /**
     * An instance field, so it exists before onCreate adds the request to it.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
}
