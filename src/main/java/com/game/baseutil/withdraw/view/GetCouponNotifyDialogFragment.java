/*
 * Tells the user how many coupons they received, and also beans when a bean count is given.
 * onCreate reads both counts from the arguments, and onCreateView and onViewCreated use them to
 * pick the layout and the hint text. Either button informs the optional listener and dismisses the
 * dialog.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.matrix_crazygame.alpha.R;

public class GetCouponNotifyDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    public static final String EXTRA_AUTO_COUPON_NUMBER = "extra_auto_coupon_number";
    public static final String EXTRA_AUTO_BEAN_NUMBER = "extra_auto_bean_number";

    /**
     * Read once in onCreate; onCreateView runs after onCreate in the fragment lifecycle, so the
     * layout choice sees these values.
     */
    private int mRewardCouponNumber;
    private int mRewardBeanNum;
    private CouponNotifyListener mListener;

    public static GetCouponNotifyDialogFragment newInstance(int couponNumber, int beanNumber) {
        GetCouponNotifyDialogFragment dialogFragment = new GetCouponNotifyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_AUTO_COUPON_NUMBER, couponNumber);
        bundle.putInt(EXTRA_AUTO_BEAN_NUMBER, beanNumber);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Optional and may stay null; onClick checks for null before calling it.
     */
    public void setListener(CouponNotifyListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0, so arguments without a bean count fall back to the coupon-only
        // layout.
        mRewardCouponNumber = getArguments().getInt(EXTRA_AUTO_COUPON_NUMBER);
        mRewardBeanNum = getArguments().getInt(EXTRA_AUTO_BEAN_NUMBER);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A bean count above zero picks the bean layout. For example, newInstance(2, 0) shows the
        // coupon layout, while newInstance(2, 50) shows the bean layout with both numbers in its
        // hint.
        if (mRewardBeanNum > 0) {
            return inflater.inflate(R.layout.dlg_withdraw_get_bean_notify, null);
        }
        return inflater.inflate(R.layout.dlg_withdraw_get_coupon_notify, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.bottom).setOnClickListener(this);

        TextView desc = view.findViewById(R.id.desc);
        if (mRewardBeanNum > 0) {
            desc.setText(Html.fromHtml(getString(R.string.withdraw_get_bean_notify_hint, mRewardCouponNumber, mRewardBeanNum)));
        } else {
            desc.setText(Html.fromHtml(getString(R.string.withdraw_get_coupon_notify_hint, mRewardCouponNumber)));
        }
    }

    @Override
    protected void setLayout(@NonNull Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Close and bottom behave the same: the listener is told first, then the dialog is
        // dismissed.
        if (id == R.id.close) {
            if (mListener != null) {
                mListener.onNotifyDismissed();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.bottom) {
            if (mListener != null) {
                mListener.onNotifyDismissed();
            }
            dismissAllowingStateLoss();
        }
    }


    /**
     * Only onClick calls onNotifyDismissed, so it fires when either button closes the dialog.
     */
    public interface CouponNotifyListener {
        void onNotifyDismissed();
    }
}
