/*
 * Shows a full-screen dialog with three reward figures (coins, coupons and beans) that newInstance
 * stores in the fragment arguments and onCreate reads back into fields. onViewCreated fills the
 * text views, writes KEY_NEED_SHOW_UNLOCK_BEAN_GUIDE as false through PrefUtil, and moves the cash
 * background below the status bar once the root view sits at the top of the screen. The close
 * button goes through dismissAllowingStateLoss, which also tells the DialogManager singleton to
 * dismiss.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.game.idiomhero.util.AmountFormatter;

public class NewBeanGuideFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "NewBeanGuideFragment";
    /**
     * Public preference key, written as false each time this dialog's view is built, so other code
     * can read whether the bean-unlock guide still needs showing.
     */
    public static final String KEY_NEED_SHOW_UNLOCK_BEAN_GUIDE = "need_show_unlock_bean_guide";
    private int mShowCoinNum;
    private int mShowCouponNum;
    private long mShowBeanNum;

    /**
     * The counts travel in the arguments Bundle rather than a constructor, because the framework
     * recreates fragments through the no-argument constructor and restores only the arguments.
     */
    public static NewBeanGuideFragment newInstance(int coinNum, int couponNum, long beanNum) {
        NewBeanGuideFragment fragment = new NewBeanGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("coin_num", coinNum);
        bundle.putInt("coupon_num", couponNum);
        bundle.putLong("bean_num", beanNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen_no_anim);
        // With no arguments all three counts stay at their default 0.
        Bundle arg = getArguments();
        if (arg != null) {
            mShowCoinNum = arg.getInt("coin_num");
            mShowCouponNum = arg.getInt("coupon_num");
            mShowBeanNum = arg.getLong("bean_num");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from a different module's R class than most of the ids below, so both R
        // classes must agree on these view ids.
        return inflater.inflate(com.game.matrix_crazygame.alpha.R.layout.dialog_new_bean_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        final ImageView bgCash = view.findViewById(com.game.matrix_crazygame.alpha.R.id.bgCash);
        TextView tvCash = view.findViewById(R.id.tvCash);
        // Coins and beans go through AmountFormatter, while the coupon count is shown as plain
        // integer text, so 5 coupons shows as "5".
        tvCash.setText(AmountFormatter.format(mShowCoinNum));
        TextView tvCouponValue = view.findViewById(R.id.tvCouponValue);
        tvCouponValue.setText(mShowCouponNum + "");
        TextView tvBeanNum = view.findViewById(R.id.tvCash_1_new);
        tvBeanNum.setText(AmountFormatter.format(mShowBeanNum));
        // Screen position is only known after layout, which is why the shift waits for a global
        // layout pass; with a 24px status bar, a topMargin of 100 becomes 124.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                //可能会多次回调，视图贴顶时才下移状态栏高度并移除监听
                if (location[1] == 0) {
                    int statusBarHeight = StatusBarUtil.getStatusBarHeight(view.getContext());
                    // The cast holds only while bgCash's parent gives it MarginLayoutParams; any
                    // other parent type throws ClassCastException here.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bgCash.getLayoutParams();
                    layoutParams.topMargin += statusBarHeight;
                    bgCash.setLayoutParams(layoutParams);
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // The flag is cleared as soon as the view exists, before the user taps anything.
        PrefUtil.setKey(KEY_NEED_SHOW_UNLOCK_BEAN_GUIDE, false);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick reports as too quick are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.ivClose) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void setLayout(@NonNull Window window) {
        // Stretches the dialog window to fill the screen in both directions, matching the
        // full-screen style set in onCreate.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        DialogManager.getInstance().dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
