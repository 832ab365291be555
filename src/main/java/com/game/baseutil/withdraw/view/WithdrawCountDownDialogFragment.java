/*
 * Shows a dialog that counts down from a millisecond duration given to newInstance and displays it
 * as two-digit hours, minutes and seconds. onViewCreated reads the duration, then initView draws
 * it once and starts a CountDownTimerUtil with a 1000 ms interval. Each onTick stores the
 * remaining time in mMillisInFuture and redraws. When the timer finishes, the optional
 * CountDownListener is told, but the dialog stays open until close or OK is tapped. onDestroyView
 * cancels the timer started for that view.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.matrix_crazygame.alpha.R;

public class WithdrawCountDownDialogFragment extends BaseDialogFragment implements
    View.OnClickListener, CountDownTimerUtil.TimerCallBack {
  /**
   * TIME_MILLIS is the number of milliseconds per second and also the tick interval. TIME_UNIT is
   * 60 and serves both as seconds per minute and as minutes per hour.
   */
  public static final int TIME_MILLIS = 1000;
  public static final int TIME_UNIT = 60;
  public static final String DEFAULT_COUNTDOWN_TEXT = "00";
  public static final String KEY_COUNT_DOWN_TIME = "key_count_down_time";

  private View mIvClose;
  private View mTvOk;
  private TextView mTvHours;
  private TextView mTvMinutes;
  private TextView mTvSeconds;

  private CountDownTimerUtil mCountDownTimerUtil;
  private long mMillisInFuture;
  private CountDownListener mListener;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.withdraw_dialog_countdown, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // This is read on every view creation, so a recreated view restarts from the original
      // duration rather than from the remaining time.
      mMillisInFuture = arguments.getLong(KEY_COUNT_DOWN_TIME, 0);
    }

    initView(view);
    StatRecorder.recordEvent("Path_withdraw_cash","countdown_show");

  }

  @Override
  protected void setLayout(@NonNull Window window) {
    // Sizes the dialog window to wrap its content in both directions.
    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  private void initView(View view) {
    mIvClose = view.findViewById(R.id.iv_close);
    mTvOk = view.findViewById(com.daltedex.module_pixelpaint.R.id.tv_ok);
    mTvHours = view.findViewById(R.id.tv_cd_hour);
    mTvMinutes = view.findViewById(R.id.tv_cd_minute);
    mTvSeconds = view.findViewById(R.id.tv_cd_second);

    mIvClose.setOnClickListener(this);
    mTvOk.setOnClickListener(this);

    // 刷新一下UI，免得默认值为：00：00：00要等到onTick方法第一次执行后才显示出来，中间有1s的空档
    refreshCountDownUI();
    mCountDownTimerUtil = new CountDownTimerUtil(mMillisInFuture, TIME_MILLIS);
    mCountDownTimerUtil.setOnTimerCallBack(this);
    mCountDownTimerUtil.start();
  }

  private void refreshCountDownUI() {
    String hour = DEFAULT_COUNTDOWN_TEXT;
    String minute = DEFAULT_COUNTDOWN_TEXT;
    String second = DEFAULT_COUNTDOWN_TEXT;

    // Zero or negative time keeps the "00" defaults for all three fields.
    if (mMillisInFuture > 0) {
      // For 3,725,000 ms: hours = 1, whole seconds = 3725, minutes = (3725 − 3600) / 60 = 2,
      // seconds = 3725 − 3600 − 120 = 5, so the display shows 01:02:05. Hours are not capped, so
      // 100 hours or more shows three digits. Integer division drops the leftover milliseconds.
      long hourTime = mMillisInFuture / (TIME_UNIT * TIME_UNIT * TIME_MILLIS);
      long minutesTime = (mMillisInFuture / TIME_MILLIS - hourTime * TIME_UNIT * TIME_UNIT) / TIME_UNIT;
      long secondsTime =
          mMillisInFuture / TIME_MILLIS - hourTime * TIME_UNIT * TIME_UNIT - minutesTime * TIME_UNIT;
      if (hourTime < 10) {
        hour = "0" + hourTime;
      } else {
        hour = String.valueOf(hourTime);
      }

      if (minutesTime < 10) {
        minute = "0" + minutesTime;
      } else {
        minute = String.valueOf(minutesTime);
      }

      if (secondsTime < 10) {
        second = "0" + secondsTime;
      } else {
        second = String.valueOf(secondsTime);
      }
    }
    mTvHours.setText(hour);
    mTvMinutes.setText(minute);
    mTvSeconds.setText(second);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mCountDownTimerUtil != null) {
      mCountDownTimerUtil.cancel();
    }
  }

  public void setOnCountDownListener(CountDownListener listener) {
    mListener = listener;
  }

  /**
   * 不需要传activity
   */
  public static WithdrawCountDownDialogFragment newInstance(long time) {
    Bundle args = new Bundle();
    args.putLong(KEY_COUNT_DOWN_TIME, time);
    WithdrawCountDownDialogFragment dialog = new WithdrawCountDownDialogFragment();
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onClick(View v) {
    if (v == mIvClose || v == mTvOk) {
      dismissAllowingStateLoss();
    }
  }

  @Override
  public void onTick(long millisUntilFinished) {
    mMillisInFuture = millisUntilFinished;
    refreshCountDownUI();
  }

  @Override
  public void onFinish() {
    if (mListener != null) {
      mListener.onFinished();
    }
  }

  public interface CountDownListener {

    void onFinished();
  }
}
