/*
 * Shows a full-screen confirmation dialog that cannot be cancelled, for withdrawing cash to WeChat
 * or Alipay. A factory method packs the pay type, the formatted amount, the account name, the
 * button that opened the dialog and, optionally, a bean amount and record string into the
 * arguments bundle, then attaches a listener. onViewCreated reads these arguments back to fill the
 * views and wire the hint, confirm and close clicks to the listener. When the bean amount is
 * positive, a bean row is revealed and shop stat events are recorded on display and on confirm.
 */
package com.game.baseutil.withdraw.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.smartdialer.nc.data.WithdrawInfo;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.baseutil.DialogOnClickListener;
import com.game.baseutil.DpUtil;
import com.game.baseutil.withdraw.CommonRequestParams;
import com.game.baseutil.withdraw.MoneyFormatter;
import com.game.idiomhero.util.AmountFormatter;
import com.game.idiomhero.util.TimeFormat;

import java.util.HashMap;

public class AlipayDialogFragment extends BaseDialogFragment {
    public static final String EXTRA_ACCOUNT_DISPLAY_NAME = "extra_account_display_name";
    public static final String EXTRA_BEAN_AMOUNT = "extra_bean_amount";
    public static final String EXTRA_BEAN_RECORDSTR = "extra_bean_recordstr";
    public static final String EXTRA_COIN_AMOUNT = "extra_coin_amount";
    public static final String EXTRA_PAY_TYPE = "extra_pay_type";
    public static final String EXTRA_WHICH_BTN_CLICK = "extra_which_btn_click";
    private TextView mAccountTv;
    /**
     * Starts empty and is overwritten only when the bean amount is positive; Bundle.getString
     * returns null if the extra is absent, so it can become null. It is sent as the amount
     * property of every bean stat event.
     */
    private String mBeanRecordStr = "";
    private TextView mBeanAmountTv;
    private int mBeanAmount = 0;
    private TextView mCoinAmountTv;
    private View mCoinAmountContainer;
    private DialogOnClickListener mListener;

    /**
     * Formats the amount with MoneyFormatter and stores no bean extras, so getInt later reads the
     * bean amount as 0 and the bean branch in onViewCreated is skipped.
     */
    public static AlipayDialogFragment newInstance(int payType, int amount, String whichBtnClick, String displayName, DialogOnClickListener dialogOnClickListener) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PAY_TYPE, payType);
        bundle.putString(EXTRA_COIN_AMOUNT, MoneyFormatter.format(amount));
        bundle.putString(EXTRA_ACCOUNT_DISPLAY_NAME, displayName);
        bundle.putString(EXTRA_WHICH_BTN_CLICK, whichBtnClick);
        AlipayDialogFragment alipayDialogFragment = new AlipayDialogFragment();
        alipayDialogFragment.setArguments(bundle);
        alipayDialogFragment.setListener(dialogOnClickListener);
        return alipayDialogFragment;
    }

    /**
     * Formats the amount with AmountFormatter instead and also carries the bean amount and
     * beanType; beanType becomes the record string reported by recordBean.
     */
    public static AlipayDialogFragment newInstance(WithdrawInfo withdrawInfo, DialogOnClickListener dialogOnClickListener) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PAY_TYPE, withdrawInfo.payType);
        bundle.putString(EXTRA_COIN_AMOUNT, AmountFormatter.formatAmount(withdrawInfo.amount));
        bundle.putString(EXTRA_ACCOUNT_DISPLAY_NAME, withdrawInfo.displayName);
        bundle.putString(EXTRA_WHICH_BTN_CLICK, withdrawInfo.whichBtnClick);
        bundle.putInt(EXTRA_BEAN_AMOUNT, withdrawInfo.beanAmount);
        bundle.putString(EXTRA_BEAN_RECORDSTR, withdrawInfo.beanType);
        AlipayDialogFragment alipayDialogFragment = new AlipayDialogFragment();
        alipayDialogFragment.setArguments(bundle);
        alipayDialogFragment.setListener(dialogOnClickListener);
        return alipayDialogFragment;
    }

    /**
     * The listener lives in a field rather than in the arguments, and every click handler
     * null-checks it, so the dialog still dismisses when none is set.
     */
    public void setListener(DialogOnClickListener dialogOnClickListener) {
        this.mListener = dialogOnClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // With cancel disabled, back presses and outside touches do not close the dialog, so it
        // closes only through the hint, confirm and close handlers.
        setCancelable(false);
        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(com.game.matrix_crazygame.alpha.R.layout.withdraw_dlg_alipay, viewGroup, false);
        this.mAccountTv = view.findViewById(com.daltedex.business.R.id.subtitle);
        this.mCoinAmountContainer = view.findViewById(com.game.matrix_crazygame.alpha.R.id.coin_amount_container);
        this.mCoinAmountTv = view.findViewById(com.game.matrix_crazygame.alpha.R.id.coin_amount_tv);
        this.mBeanAmountTv = view.findViewById(com.game.matrix_crazygame.alpha.R.id.tv_bean_num);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Arguments are null only when the fragment was built without a factory method; dismissing
        // here stops the getInt and getString calls below from failing.
        if (getArguments() == null) {
            dismissAllowingStateLoss();
            return;
        }
        TextView hintTv = view.findViewById(com.game.matrix_crazygame.alpha.R.id.hint);
        // setFlags replaces every flag, so anti-aliasing has to be turned back on afterwards.
        hintTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        hintTv.getPaint().setAntiAlias(true);
        // Calls the listener before dismissing; this handler is reachable only on the Alipay path,
        // because the WeChat path makes the hint invisible.
        hintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogOnClickListener dialogOnClickListener = AlipayDialogFragment.this.mListener;
                if (dialogOnClickListener != null) {
                    dialogOnClickListener.onMidButtonOneClick();
                }
                AlipayDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        int payType = getArguments().getInt(EXTRA_PAY_TYPE);
        TextView titleTv = view.findViewById(com.compat.R.id.title);
        TextView nicknameTipsTv = view.findViewById(com.game.matrix_crazygame.alpha.R.id.tv_nickname_tips);
        // Pay type 1 means WeChat and any other value means Alipay. The hint becomes INVISIBLE and
        // keeps its space, while the nickname tip becomes GONE.
        if (payType == 1) {
            titleTv.setText("提现到微信");
            hintTv.setVisibility(View.INVISIBLE);
            nicknameTipsTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setText("提现到支付宝");
            hintTv.setVisibility(View.VISIBLE);
            nicknameTipsTv.setVisibility(View.GONE);
        }
        String displayName = getArguments().getString(EXTRA_ACCOUNT_DISPLAY_NAME);
        String whichBtnClick = getArguments().getString(EXTRA_WHICH_BTN_CLICK);
        this.mAccountTv.setText(displayName);
        this.mCoinAmountContainer.setVisibility(View.VISIBLE);
        String coinAmount = getArguments().getString(EXTRA_COIN_AMOUNT);
        // String.format with "%s" renders a null amount as the text "null" instead of throwing.
        this.mCoinAmountTv.setText(String.format("%s", coinAmount));
        this.mBeanAmount = getArguments().getInt(EXTRA_BEAN_AMOUNT);
        // A bean amount of 0 or below leaves the bean row untouched and records no impression. A
        // positive amount, such as 500, shows the row with AmountFormatter.formatNumber(500),
        // shifts the coin container down and logs the impression event.
        if (this.mBeanAmount > 0) {
            this.mBeanRecordStr = getArguments().getString(EXTRA_BEAN_RECORDSTR);
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = view.findViewById(R.id.alipay_constrain_container_layout);
            // The set clones the layout's current constraints so that applyTo changes only the
            // coin container's top margin and keeps every other constraint as it is.
            constraintSet.clone(constraintLayout);
            // The 33dp top margin pushes the coin amount down to make room for the bean row.
            constraintSet.setMargin(com.game.matrix_crazygame.alpha.R.id.coin_amount_container, ConstraintSet.TOP, DpUtil.dp2px(33));
            constraintSet.applyTo(constraintLayout);
            view.findViewById(com.game.matrix_crazygame.alpha.R.id.ll_bean).setVisibility(View.VISIBLE);
            this.mBeanAmountTv.setText(AmountFormatter.formatNumber(this.mBeanAmount));
            view.findViewById(com.game.matrix_crazygame.alpha.R.id.coin_amount_container).setVisibility(View.VISIBLE);
            recordBean("withdraw_cash_confirm_dialog_impression");
        }
        View confirmBtn = view.findViewById(R.id.confirm);
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With no network, the toast appears and the dialog stays open, so the user can
                // retry without reopening it; nothing else in this handler runs.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showMessage(AlipayDialogFragment.this.getContext(), "网络异常，请稍候重试～");
                    return;
                }
                // The dialog is dismissed before onBottomClick runs, so the listener acts after
                // this dialog has been asked to close.
                AlipayDialogFragment.this.dismissAllowingStateLoss();
                if (AlipayDialogFragment.this.mListener != null) {
                    AlipayDialogFragment.this.mListener.onBottomClick();
                }
                // The key combines "has_withdraw_" with today's value from TimeFormat.today(), so
                // confirming marks the current day only. The flag is written whether or not a
                // listener is set.
                PrefUtil.setKey("has_withdraw_" + TimeFormat.today(), true);
                // Mirrors the impression check, so the confirm-click event is recorded only for
                // withdrawals that showed a bean row.
                if (AlipayDialogFragment.this.mBeanAmount > 0) {
                    AlipayDialogFragment.this.recordBean("cash_confirm_dialog_confirm_click");
                }
            }
        };
        confirmBtn.setOnClickListener(confirmListener);
        view.findViewById(com.android.utils.carrack.sdk.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Close reports to the listener, when one is set, and then dismisses; it has no
                // network check and sets no pref flag, unlike confirm.
                if (AlipayDialogFragment.this.mListener != null) {
                    AlipayDialogFragment.this.mListener.onCloseClick();
                }
                AlipayDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        // The tip shows only when all three conditions hold: the dialog was opened from the "left"
        // button, CommonRequestParams.isEnabled() is false, and the pay type is 1. Otherwise the
        // tip is INVISIBLE, so its space in the layout is kept.
        if ("left".equals(whichBtnClick) && !CommonRequestParams.isEnabled() && payType == 1) {
            view.findViewById(com.game.matrix_crazygame.alpha.R.id.tvTips).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(com.game.matrix_crazygame.alpha.R.id.tvTips).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every event goes under "path_shop" with a fixed source of "withdraw_page"; the amount comes
     * from mBeanRecordStr, which is set only in the bean branch of onViewCreated, so calls belong
     * after that point.
     */
    private void recordBean(String event) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("event", event);
        properties.put("source", "withdraw_page");
        properties.put("amount", this.mBeanRecordStr);
        StatRecorder.record("path_shop", properties);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The window is adjusted here, after the dialog exists, and the null check skips styling
        // when the dialog has no window.
        Window window = getDialog().getWindow();
        if (window != null) {
            // Dims the background and sizes the window to full width and content height.
            window.setDimAmount(0.79f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
