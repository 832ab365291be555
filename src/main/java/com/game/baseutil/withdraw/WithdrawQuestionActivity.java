/*
 * Shows a static FAQ screen with a back button and a hint that gives the minimum cash needed to
 * withdraw, taken from preferences. Clicks are routed through AutoTrackTracer: onClick packages
 * the call as a join point and closure, and the actual handling lives in onClick_aroundBody0.
 */
package com.game.baseutil.withdraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.game.matrix_crazygame.alpha.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WithdrawQuestionActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawQuestionActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        setContentView(R.layout.withdraw_question_activity);
        findViewById(R.id.func_bar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.func_bar_title)).setText("常见问题");
        // Falls back to 2 when the preference is unset; MoneyFormatter turns the number into the
        // text inserted into the hint.
        int min = PrefUtil.getKeyInt("key_daily_withdraw_limit_cash_min", 2);
        ((TextView)findViewById(R.id.limit_hint_tv)).setText(String.format("零钱满%s元可以提现，提现门槛规则会根据特殊情况随时修改。", MoneyFormatter.format(min)));
    }

    /**
     * Join-point description of onClick's signature, built once when the class loads and shared by
     * every click.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    static {
        Factory factory = new Factory("WithdrawQuestionActivity.java", WithdrawQuestionActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.game.baseutil.withdraw.WithdrawQuestionActivity", "android.view.View", "view", "", "void"), 38);
    }

    @Override
    public void onClick(View view) {
        // Instead of handling the click directly, the activity and view are bundled with the join
        // point and passed to the tracer's aroundOnClick.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        AutoTrackTracer.aspectOf().aroundOnClick(new WithdrawOnClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Actual click handling, reached through the tracer's closure: only the back button reacts,
     * and it closes the screen.
     */
    static final void onClick_aroundBody0(WithdrawQuestionActivity activity, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.func_bar_back) {
            activity.finish();
        }
    }
}
