/*
 * A RecyclerView adapter that shows a day-by-day list of exchange tasks and sends item clicks to
 * the owning fragment. setData replaces the whole list. getItemViewType then sends each item
 * flagged isNextHighlightTask to a holder subclass. That subclass binds the same fields and also
 * runs a looping pulse animation. Both holder types inflate the same layout, so they differ only
 * in how the item is bound.
 */
package com.game.baseutil.withdraw.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daltedex.dialer.base.ui.RecyclerViewAdapter;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.game.baseutil.withdraw.MoneyFormatter;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.idiomhero.util.ScaleInterpolator;
import com.game.matrix_crazygame.alpha.R;

import java.util.List;

public class BigExchangeTaskAdapter extends RecyclerViewAdapter {
    /**
     * The two view types keep highlight holders in their own recycling pool, so a highlight holder
     * is never reused for a normal item.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 1;
    private static final int ITEM_VIEW_TYPE_HIGHLIGHT = 2;

    private List<TaskItem> mData;
    /**
     * The adapter receives onTaskItemClick calls from the holders' click listeners.
     */
    private WithdrawBigExchangeFragment mFragment;

    public BigExchangeTaskAdapter(WithdrawBigExchangeFragment fragment) {
        mFragment = fragment;
    }

    /**
     * The list is swapped by reference and the whole adapter is redrawn; no item-level change is
     * worked out.
     */
    public void setData(List<TaskItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == ITEM_VIEW_TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.withdraw_big_exchange_task_item, parent, false);
            return new HolderTaskItem(view);
        } else if (viewType == ITEM_VIEW_TYPE_HIGHLIGHT) {
            // It uses the same layout as the normal item; only the holder class differs.
            View view = inflater.inflate(R.layout.withdraw_big_exchange_task_item, parent, false);
            return new HolderTaskHighlightItem(view);
        } else {
            throw new IllegalArgumentException("BigExchangeTaskAdapterEz unknown view type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HolderBase holder, int position) {
        // HolderTaskHighlightItem extends HolderTaskItem, so this one check binds both view types.
        if (holder instanceof  HolderTaskItem) {
            holder.bindHolder(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The count is zero until setData is called. RecyclerView then asks for no view types, so
        // getItemViewType never reads a null list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.get(position).isNextHighlightTask) {
            return ITEM_VIEW_TYPE_HIGHLIGHT;
        }

        return ITEM_VIEW_TYPE_NORMAL;
    }

    /**
     * Binds one TaskItem: cash, day label, coupon count and withdrawn state. It also decides
     * whether tapping the row forwards the item to the fragment.
     */
    public class HolderTaskItem extends HolderBase<TaskItem> {
        View topContainer;
        ImageView bgImg;
        TextView cashTv;
        View couponContainer;
        TextView couponTv;
        TextView oldCouponTv;
        TextView dayTv;
        TextView withdrawDoneTv;
        ImageView ellipsisIv;

        TaskItem data;

        public HolderTaskItem(View view) {
            super(view);

            topContainer = view.findViewById(R.id.top_container);
            bgImg = view.findViewById(R.id.img);
            cashTv = view.findViewById(R.id.cash_tv);
            couponTv = view.findViewById(R.id.coupon_tv);
            couponContainer = view.findViewById(R.id.coupon_container);
            withdrawDoneTv = view.findViewById(R.id.withdraw_done_tv);
            dayTv = view.findViewById(R.id.tvIndex);
            ellipsisIv = view.findViewById(R.id.ellipsis_img);
            oldCouponTv = view.findViewById(R.id.old_coupon_tv);
        }

        @Override
        public void bindHolder(TaskItem data) {
            this.data = data;
            cashTv.setText(MoneyFormatter.formatCash(data.cash));
            dayTv.setText(String.format("第%s天", data.day));

            // status 3: the task has already been withdrawn
            if (data.status == 3) {
                topContainer.setAlpha(0.5f);
                dayTv.setAlpha(0.5f);

                couponContainer.setVisibility(View.GONE);
                withdrawDoneTv.setVisibility(View.VISIBLE);

                // Holders are recycled, so a withdrawn item gets a no-op listener. This replaces
                // any listener left by a previously bound item.
                itemView.setOnClickListener(v -> {});
            } else {
                topContainer.setAlpha(1f);
                dayTv.setAlpha(1f);

                couponContainer.setVisibility(View.VISIBLE);
                withdrawDoneTv.setVisibility(View.GONE);

                itemView.setOnClickListener(v -> mFragment.onTaskItemClick(data, false));
            }

            // A hidden item shows a masked count and never shows the old count.
            if (data.hide) {
                couponTv.setText("x??");
                oldCouponTv.setVisibility(View.GONE);
            } else {
                couponTv.setText(String.format("x%s", data.needCouponCnt));

                // A positive old count is shown struck through beside the current one. For
                // example, needCouponCnt 5 and oldNeedCouponCnt 8 give "x5" next to a crossed-out
                // "x8".
                if (data.oldNeedCouponCnt > 0) {
                    oldCouponTv.setVisibility(View.VISIBLE);
                    oldCouponTv.setText(String.format("x%s", data.oldNeedCouponCnt));
                    oldCouponTv.setPaintFlags(oldCouponTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    oldCouponTv.setVisibility(View.GONE);
                }
            }

            ellipsisIv.setVisibility(data.needEllipsis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Used only for the item flagged isNextHighlightTask. It marks the background image selected
     * and pulses the top container.
     */
    public class HolderTaskHighlightItem extends HolderTaskItem {

        private AnimatorSet mAnimatorSet;

        public HolderTaskHighlightItem(View view) {
            super(view);
        }

        @Override
        public void bindHolder(TaskItem data) {
            super.bindHolder(data);
            bgImg.setSelected(true);
            // Each bind starts a new set that repeats until cancelAnimation is called, so the
            // previous bind's set is cancelled first.
            cancelAnimation();
            runScaleAnimation(topContainer);
        }

        /**
         * Both axes scale from 1.0 to 1.09 and back to 1.0 every 900 ms, repeating with no end.
         * The shared duration and interpolator on the set keep X and Y in step.
         */
        private void runScaleAnimation(View targetView) {
            mAnimatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0F, 1.09F, 1.0F);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0F, 1.09F, 1.0F);
            animatorX.setRepeatCount(ObjectAnimator.INFINITE);
            animatorY.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimatorSet.playTogether(animatorX, animatorY);
            mAnimatorSet.setDuration(900);
            mAnimatorSet.setInterpolator(new ScaleInterpolator());
            mAnimatorSet.start();
        }

        /**
         * A set that is not running is left alone, so calling this before any bind does nothing.
         */
        public void cancelAnimation() {
            if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }
        }
    }
}
