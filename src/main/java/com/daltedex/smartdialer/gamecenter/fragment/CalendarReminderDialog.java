/*
 * Shows a non-cancelable dialog that offers a calendar reminder and has a checkable "never"
 * option. Confirm records a stat, runs the caller's callback and closes. Close records a stat and,
 * when "never" is checked, sets the shared show counter to 2. show() raises the same counter by
 * one per display until it reaches 2.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.game.idiomhero.crosswords.dialog.RewardDialog;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.Map;

public class CalendarReminderDialog extends RewardDialog implements View.OnClickListener {

    /**
     * Run on confirm, before the dismiss. The dialog itself adds no reminder.
     */
    public interface OnAddReminder {
        void onAddReminder();
    }

    private OnAddReminder mListener;
    private CheckedTextView mTvReminder;

    public CalendarReminderDialog(@NonNull Context context, OnAddReminder listener) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mListener = listener;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_calendar_reminder);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_confirm).setOnClickListener(this);
        mTvReminder = findViewById(R.id.tv_reminder);
        mTvReminder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_confirm) {
            // Only the confirm button is guarded against a fast double tap.
            if (FastClickUtils.getInstance().isFastDoubleClick()) return;

            Map<String, Object> values = new HashMap<>();
            values.put("event", "calendar_dialog_open");
            values.put("isNever", mTvReminder.isChecked() ? "1" : "0");
            StatRecorder.record("path_calendar_dialog", values);

            if (mListener != null) {
                mListener.onAddReminder();
            }

            dismiss();
        } else if (v.getId() == R.id.iv_close) {
            Map<String, Object> values = new HashMap<>();
            values.put("event", "calendar_dialog_close");
            values.put("isNever", mTvReminder.isChecked() ? "1" : "0");
            StatRecorder.record("path_calendar_dialog", values);
            // Checking "never" jumps the counter straight to 2, the same value it reaches after
            // two displays.
            if (mTvReminder.isChecked()) {
                PrefUtil.setKey("key_show_calendar_dialog_times", 2);
            }

            dismiss();
        } else if (v.getId() == R.id.tv_reminder) {
            // The toggle happens before the stat, so isConfirm reports the new checked state.
            mTvReminder.toggle();

            Map<String, Object> values = new HashMap<>();
            values.put("event", "calendar_dialog_never");
            values.put("isConfirm", mTvReminder.isChecked() ? "1" : "0");
            StatRecorder.record("path_calendar_dialog", values);
        }
    }

    @Override
    public void show() {
        super.show();
        // The counter is read after the dialog is shown. For example, the first show moves it from
        // 0 to 1, the second from 1 to 2, and later shows leave it at 2.
        int showTimes = PrefUtil.getKeyInt("key_show_calendar_dialog_times", 0);
        if (showTimes < 2) {
            PrefUtil.setKey("key_show_calendar_dialog_times", showTimes + 1);
        }
    }
}
