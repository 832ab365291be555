/*
 * Shows a withdrawal hint dialog whose limit text comes from the arguments written by newInstance.
 * onViewCreated reads the limit first, then initView wires the views and fills the title and body
 * through setTipsTitle and setTipsText, which both build their text from mCashLimit. The title,
 * body, left/right choice buttons and statistics events all depend on
 * CommonRequestParams.isOptionHidden() being false; when it is true, only the close and single
 * confirm buttons are wired. Each of the four buttons reports to the optional
 * WithdrawCertificationCallback, if one is set, and then dismisses the dialog.
 */
package com.game.baseutil.withdraw.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.game.baseutil.withdraw.CommonRequestParams;
import com.game.matrix_crazygame.alpha.R;

public class WithdrawCertificationHintDialogFragment2 extends BaseDialogFragment
    implements View.OnClickListener {
  public static final String KEY_DIALOG_TYPE = "key_dialog_type";
  public static final String KEY_WITHDRAW_LIMIT = "key_withdraw_limit";

  private ImageView mIvClose;
  private LinearLayout mLlConfirmBtnRoot;
  private ImageView mIvConfirm;
  private ImageView mIvLeft;
  private ImageView mIvRight;
  private TextView mTvTitle;
  private TextView mTvContent;
  private TextView mTvBottomHint;

  private WithdrawCertificationCallback mCallback;
  /**
   * Used only when the fragment has no arguments; with arguments, a missing or null limit falls
   * back to "9" instead.
   */
  private String mCashLimit = "900";

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.wd_dialog_certification_hint_2, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // Must run before initView, because the title and body spans are built from mCashLimit.
      mCashLimit = arguments.getString(KEY_WITHDRAW_LIMIT, "9");
    }

    initView(view);
    // The show event is recorded only in the two-choice mode, the same mode in which onClick
    // records the left/right click events.
    if (!CommonRequestParams.isOptionHidden()){
      StatRec.record("Path_withdraw_cash",
          "yzh_wechat_option1_show");
    }

  }

  private void initView(View view) {
    mIvClose = view.findViewById(R.id.iv_close);
    mLlConfirmBtnRoot = view.findViewById(R.id.ll_btn_root);
    mIvConfirm = view.findViewById(R.id.iv_confirm);
    mIvLeft = view.findViewById(R.id.iv_confirm_left);
    mIvRight = view.findViewById(R.id.iv_confirm_right);
    mTvTitle = view.findViewById(R.id.tv_hint_content);
    mTvContent = view.findViewById(R.id.tv_hint_content_second);
    mTvBottomHint = view.findViewById(R.id.tv_hint_bottom);

    mIvClose.setOnClickListener(this);
    mIvConfirm.setOnClickListener(this);

    setTipsTitle();
    mTvBottomHint.setText("我们承诺将严格保证您的个人信息安全");
    setTipsText();

    // The button row is always shown. In the two-choice mode the single confirm image is hidden,
    // so only the left and right images take clicks, and the bottom hint is made visible.
    // Otherwise the left and right images get no listener.
    mLlConfirmBtnRoot.setVisibility(View.VISIBLE);


    if (!CommonRequestParams.isOptionHidden()){
      mIvConfirm.setVisibility(View.GONE);
      mIvLeft.setOnClickListener(this);
      mIvRight.setOnClickListener(this);
      mTvBottomHint.setVisibility(View.VISIBLE);

    }

  }

  private void setTipsTitle() {

    if (!CommonRequestParams.isOptionHidden()){
      // The red span starts at 9, the length of the fixed prefix, and covers exactly the formatted
      // part. With the default "900" that part is 9 characters long, so characters 9 to 18 are
      // red.
      String content = String.format("即将超过%s元！", mCashLimit);
      SpannableStringBuilder ssb = new SpannableStringBuilder();
      ssb.append("恭喜您本月累计提现").append(content);
      ssb.setSpan(new ForegroundColorSpan(
              Color.parseColor("#FF0A00")), 9, content.length() + 9,
          Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      mTvTitle.setText(ssb);
    }
  }

  @SuppressLint("SetTextI18n")
  private void setTipsText() {
    if (!CommonRequestParams.isOptionHidden()){
      // Offset 37 is the length of the fixed sentence before the formatted part, so the span
      // colors only that part. With "900" the part is 6 characters, giving the range 37 to 43.
      String content = String.format("超过%s元", mCashLimit);
      SpannableStringBuilder ssb = new SpannableStringBuilder();
      ssb.append("为响应国家《防止未成年人沉迷网络游戏通知》，帮助未成年人健康享受游戏提现，")
          .append(content).append("需实名认证即可秒到账。若不提交实名信息，需人工审核账号，扣除20%成本损耗和打款费！");
      ssb.setSpan(new ForegroundColorSpan(
              Color.parseColor("#FF0A00")), 37, content.length() + 37,
          Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      mTvContent.setText(ssb);
    }

  }

  @Override
  public void onClick(View v) {
    // Each branch notifies the callback before dismissing. dismissAllowingStateLoss lets the
    // dismiss go through even after the host's state has been saved.
    switch (v.getId()){
      case R.id.iv_close:
        if (mCallback != null){
          mCallback.onCloseClick();
        }
        dismissAllowingStateLoss();
        break;
      case R.id.iv_confirm:
        if (mCallback != null){
          mCallback.onConfirmClick();
        }
        dismissAllowingStateLoss();
        break;
      case R.id.iv_confirm_left:
        if (!CommonRequestParams.isOptionHidden()){
          // Left is reported as "no" and right as "yes" under the same event name.
          StatRec.record("Path_withdraw_cash", "yzh_wechat_option1_click", new Pair<>("btn", "no"));
        }
        if (mCallback != null){
          mCallback.onLeftClick();
        }
        dismissAllowingStateLoss();
        break;
      case R.id.iv_confirm_right:
        if (!CommonRequestParams.isOptionHidden()){
          StatRec.record("Path_withdraw_cash", "yzh_wechat_option1_click", new Pair<>("btn", "yes"));
        }
        if (mCallback != null){
          mCallback.onRightClick();
        }
        dismissAllowingStateLoss();
        break;
      default:
        break;
    }
  }

  public void setCallback(
      WithdrawCertificationCallback callback) {
    mCallback = callback;
  }

  /**
   * 不需要传Activity
   */
  public static WithdrawCertificationHintDialogFragment2 newInstance(int dialogType, String startTime,
      String withdrawLimit) {
    // withdrawLimit is stored under KEY_WITHDRAW_LIMIT and becomes the limit text. startTime is not
    // stored.
    Bundle args = new Bundle();
    args.putInt(KEY_DIALOG_TYPE, dialogType);
    args.putString(KEY_WITHDRAW_LIMIT, withdrawLimit);
    WithdrawCertificationHintDialogFragment2 dialog = new WithdrawCertificationHintDialogFragment2();
    dialog.setArguments(args);
    return dialog;
  }
}
