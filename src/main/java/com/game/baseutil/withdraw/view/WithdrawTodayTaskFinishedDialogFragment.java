/*
 * A dialog telling the user today's task reward has already been claimed. It receives a TaskItem
 * through its arguments, reads it in onCreate, and uses its cash value for the message. Showing
 * the dialog and each button press record a statistics event carrying the task's amount and day.
 * Confirm opens the coupon center before the dialog closes.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.MoneyFormatter;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.Map;

public class WithdrawTodayTaskFinishedDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {
    private static final String EXTRA_TASK = "extra_task";

    private TaskItem mTask;

    /**
     * The task travels as a Serializable in the arguments, so it survives the fragment being
     * recreated.
     */
    public static WithdrawTodayTaskFinishedDialogFragment newInstance(TaskItem task) {
        WithdrawTodayTaskFinishedDialogFragment fragment = new WithdrawTodayTaskFinishedDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TASK, task);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading in onCreate makes mTask available before onViewCreated and the click handlers
        // use it.
        mTask = (TaskItem) getArguments().getSerializable(EXTRA_TASK);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.withdraw_dialog_coupon_already_get, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.rl_bottom_confirm).setOnClickListener(this);
        ((TextView) view.findViewById(com.daltedex.business.R.id.tv_message)).setText(getResources()
                .getString(R.string.withdraw_dialog_already_hint, MoneyFormatter.formatCash(mTask.cash)));
        ((TextView) view.findViewById(R.id.tv_video_hint)).setText(Html.fromHtml(getResources()
                .getString(R.string.withdraw_dialog_daily_limit_hint)));
        // Recorded once per view creation, after the texts are set.
        record("today_task_finished_dialog_show", mTask);
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped entirely, so the dialog stays open.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_bottom_confirm) {
            CouponCenterActivity.start(getContext());
            record("today_task_finished_dialog_click_go_coupon_page", mTask);
        } else if (id == R.id.iv_close) {
            record("today_task_finished_dialog_click_close", mTask);
        }
        // Every accepted click closes the dialog, including taps on a view other than the two
        // known buttons.
        dismissAllowingStateLoss();
    }

    /**
     * Sends the event name, taskKindCashAmount and day together under the withdraw-cash path. Note
     * that the amount comes from taskKindCashAmount, not the cash value shown in the message.
     */
    private void record(String event, TaskItem task) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("event", event);
        properties.put("amount", task.taskKindCashAmount);
        properties.put("task_day", task.day);
        StatRecorder.record("Path_withdraw_cash", properties);
    }
}
