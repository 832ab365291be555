/*
 * Binds one cell of the 7-day grid by its zero-based index against SigninInfo. Days before
 * signDays are shown as signed. The day at signDays is today's when today is not yet signed, and
 * only that cell is clickable.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.game.matrix_crazygame.alpha.R;

import rx.subscriptions.CompositeSubscription;

/**
 * One day of the 7-day sign-in: its prize, and whether it is signed, today's or still to come.
 */
public class SignItemViewHolder {

    public interface OnClickListener {
        void onClick(int couponTag);
    }

    private final ConstraintLayout mRoot;
    private final int mIndex;
    private final OnClickListener mListener;
    private final TextView mTvDay;
    private final TextView mTvPrize;

    public SignItemViewHolder(Context context, ConstraintLayout root, int index, OnClickListener listener) {
        mRoot = root;
        mIndex = index;
        mListener = listener;
        mTvDay = root.findViewById(R.id.tv_sign_day);
        mTvPrize = root.findViewById(R.id.tv_sign_prize);
    }

    /**
     * Returns the number of days signed so far.
     */
    public int bindData(SigninInfo info, CompositeSubscription subscription) {
        int signDays = info.signDays;
        // Example with signDays=3 and hasSigned=false: indices 0 to 2 show 已签, index 3 is selected
        // and clickable, and index 4 shows 第5天.
        boolean signed = mIndex < signDays;
        boolean today = !info.hasSigned && mIndex == signDays;
        mTvDay.setText(signed ? "已签" : String.format("第%d天", mIndex + 1));
        // Guards a prize list shorter than the grid. Such a cell keeps whatever prize text it had.
        if (mIndex < info.prizeList.size()) {
            SigninInfo.Prize prize = info.prizeList.get(mIndex);
            // A positive bean amount wins over coins. For example, beans 5 shows 5乐豆, and beans 0
            // with num 20 shows 20金币.
            mTvPrize.setText(prize.beanAmount > 0 ? prize.beanAmount + "乐豆" : prize.num + "金币");
        }
        mRoot.setSelected(today);
        mRoot.setActivated(signed);
        // Non-today cells get a null listener so a rebound cell cannot stay clickable. The tap
        // sends -1 as the coupon tag.
        mRoot.setOnClickListener(today ? v -> mListener.onClick(-1) : null);
        mRoot.setClickable(today);
        return signDays;
    }
}
