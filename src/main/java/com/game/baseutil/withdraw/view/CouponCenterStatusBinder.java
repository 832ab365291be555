/*
 * Binds a coupon-center user info bean onto a fixed set of views found under one root view,
 * switching which panel is visible by the bean's status code and filling in balance, progress and
 * coupon-count texts. The constructor finds every child view first and then renders, and
 * setUserInfo re-renders on the same views whenever new data arrives. Parts of the formatted
 * strings are coloured through applyHighlight using fixed character offsets, so those offsets
 * depend on the layout of the matching string resources.
 */
package com.game.baseutil.withdraw.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.game.baseutil.withdraw.model.CouponCenterUserInfoBean;
import com.game.idiomhero.util.AmountFormatter;
import com.game.matrix_crazygame.alpha.R;

/**
 * Holds references to the views it updates, so one instance should live as long as its root view
 * does.
 */
public class CouponCenterStatusBinder {

    private RelativeLayout topWithdrawContent;
    private RelativeLayout cannotWithdrawContent;
    private RelativeLayout tomorrowWithdrawContent;
    private TextView tvCanWithdrawBalance;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView needCouponText;
    private TextView tvLimitCoupon;
    private TextView withdrawDoneText;
    private ImageView statusIcon;
    private TextView myCouponText;
    private TextView cannotWithdrawCouponText;
    /**
     * The latest data shown. It stays null until supplied, in which case rendering does nothing.
     */
    private CouponCenterUserInfoBean userInfo;
    private View rootView;
    private TextView tomorrowWithdrawText;

    /**
     * The status icon is passed in rather than looked up, because bindViews searches only under
     * rootView.
     */
    public CouponCenterStatusBinder(View rootView, ImageView statusIcon, CouponCenterUserInfoBean userInfo) {
        this.rootView = rootView;
        this.userInfo = userInfo;
        this.statusIcon = statusIcon;
        // Views must be bound before rendering, since updateStatusViews writes to these fields
        // directly.
        bindViews();
        updateStatusViews();
    }

    /**
     * Shows exactly one panel per known status and hides the rest: 0 and 2 show the top panel (2
     * also shows the status icon), 1 the cannot-withdraw panel, 3 the tomorrow panel, 4 only the
     * done text. An unknown status leaves every view as it was.
     */
    private void updateStatusViews() {
        // With no data the views keep whatever they last showed.
        if (userInfo == null) {
            return;
        }
        switch (userInfo.status) {
            case 0:
                topWithdrawContent.setVisibility(View.VISIBLE);
                cannotWithdrawContent.setVisibility(View.GONE);
                tomorrowWithdrawContent.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                withdrawDoneText.setVisibility(View.GONE);

                String title = String.format(tvCanWithdrawBalance.getContext().getString(R.string.cc_can_withdraw_balance_title),
                        AmountFormatter.formatAmount(userInfo.canWithdrawCash));
                // Colours from index 5 up to the second-to-last character. For a 12-character
                // title that is indices 5 to 10, leaving the final character plain.
                applyHighlight(tvCanWithdrawBalance, title, 5, title.length() - 1);

                // Today's limited coupons count toward the goal. For example, 3 owned plus 2
                // limited out of 10 needed gives 5 / 10 * 100 = 50. The int cast truncates, so 1
                // of 3 shows 33. ProgressBar clamps values above its maximum.
                progressBar.setProgress((int) (((float) (userInfo.myWithDrawCouponNum + userInfo.timeLimitTodayCnt)) / userInfo.needWithdrawCouponNum * 100));

                String progress = String.format(progressText.getContext().getString(R.string.cc_progress_text), userInfo.myWithDrawCouponNum + userInfo.timeLimitTodayCnt, userInfo.needWithdrawCouponNum);
                // Highlights only the text before the first slash, so in a result like "5/10" just
                // the current count is coloured.
                applyHighlight(progressText, progress, 0, progress.indexOf("/"));

                String needCoupon = String.format(needCouponText.getContext().getString(R.string.cc_need_coupon), userInfo.needWithdrawCouponNum);
                // Colours from index 4 and leaves the last five characters plain.
                applyHighlight(needCouponText, needCoupon, 4, needCoupon.length() - 5);
                // When no limited coupons count today, the text is cleared rather than hidden, so
                // the view keeps its place in the layout.
                if (userInfo.timeLimitTodayCnt > 0) {
                    tvLimitCoupon.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_limit_coupon), userInfo.timeLimitTodayCnt)));
                } else {
                    tvLimitCoupon.setText("");
                }
                // With valid limited coupons, the shown total adds them to the owned count and
                // also lists them separately. The resource is parsed as HTML so its markup
                // renders.
                if (userInfo.timeLimitValidCnt > 0) {
                    myCouponText.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_coupon_with_limit), userInfo.myWithDrawCouponNum + userInfo.timeLimitValidCnt, userInfo.timeLimitValidCnt)));
                } else {
                    myCouponText.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_coupon), userInfo.myWithDrawCouponNum)));
                }
                break;

            case 1:
                topWithdrawContent.setVisibility(View.GONE);
                cannotWithdrawContent.setVisibility(View.VISIBLE);
                tomorrowWithdrawContent.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                withdrawDoneText.setVisibility(View.GONE);
                // Uses the same owned-plus-limited total as the top panel, but with the tomorrow
                // wording.
                if (userInfo.timeLimitValidCnt > 0) {
                    cannotWithdrawCouponText.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_coupon_with_limit_tomorrow), userInfo.myWithDrawCouponNum + userInfo.timeLimitValidCnt, userInfo.timeLimitValidCnt)));
                } else {
                    cannotWithdrawCouponText.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_coupon_tomorrow), userInfo.myWithDrawCouponNum)));
                }
                break;
            case 2:
                topWithdrawContent.setVisibility(View.VISIBLE);
                cannotWithdrawContent.setVisibility(View.GONE);
                tomorrowWithdrawContent.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                withdrawDoneText.setVisibility(View.GONE);
                String totalWithdrawAmountStr = String.format(tvCanWithdrawBalance.getContext().getString(R.string.cc_can_withdraw_balance_title),
                        AmountFormatter.formatAmount(userInfo.canWithdrawCash));
                applyHighlight(tvCanWithdrawBalance, totalWithdrawAmountStr, 5, totalWithdrawAmountStr.length() - 1);

                // A zero or negative requirement counts as already complete, which also avoids
                // dividing by it.
                if(userInfo.needWithdrawCouponNum<=0){
                    progressBar.setProgress(100);
                }else{
                    progressBar.setProgress(
                            (int) (((float) (userInfo.myWithDrawCouponNum + userInfo.timeLimitTodayCnt)) / userInfo.needWithdrawCouponNum * 100)
                    );
                }


                String progressStr = String.format(progressText.getContext().getString(R.string.cc_progress_text), userInfo.myWithDrawCouponNum + userInfo.timeLimitTodayCnt, userInfo.needWithdrawCouponNum);
                applyHighlight(progressText, progressStr, 0, progressStr.indexOf("/"));

                String needCouponStr = String.format(needCouponText.getContext().getString(R.string.cc_need_coupon), userInfo.needWithdrawCouponNum);
                applyHighlight(needCouponText, needCouponStr, 4, needCouponStr.length() - 5);
                if (userInfo.timeLimitTodayCnt > 0) {
                    tvLimitCoupon.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_limit_coupon), userInfo.timeLimitTodayCnt)));
                } else {
                    tvLimitCoupon.setText("");
                }
                if (userInfo.timeLimitValidCnt > 0) {
                    myCouponText.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_coupon_with_limit), userInfo.myWithDrawCouponNum + userInfo.timeLimitValidCnt, userInfo.timeLimitValidCnt)));
                } else {
                    myCouponText.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_coupon), userInfo.myWithDrawCouponNum)));
                }
                break;
            // Shares the tomorrow-worded strings with status 1 but writes them into the tomorrow
            // panel's own text view.
            case 3:
                topWithdrawContent.setVisibility(View.GONE);
                cannotWithdrawContent.setVisibility(View.GONE);
                tomorrowWithdrawContent.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                withdrawDoneText.setVisibility(View.GONE);
                if (userInfo.timeLimitValidCnt > 0) {
                    tomorrowWithdrawText.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_coupon_with_limit_tomorrow), userInfo.myWithDrawCouponNum + userInfo.timeLimitValidCnt, userInfo.timeLimitValidCnt)));
                } else {
                    tomorrowWithdrawText.setText(Html.fromHtml(String.format(myCouponText.getContext().getString(R.string.cc_my_coupon_tomorrow), userInfo.myWithDrawCouponNum)));
                }
                break;
            // Only the done text is shown; no numbers are filled in for this status.
            case 4:
                topWithdrawContent.setVisibility(View.GONE);
                cannotWithdrawContent.setVisibility(View.GONE);
                tomorrowWithdrawContent.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                withdrawDoneText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the view's text with a single coloured span over [start, end). INCLUSIVE_INCLUSIVE
     * lets the colour grow over text later inserted at either edge. With no context, the text is
     * left unchanged.
     */
    private void applyHighlight(TextView tv, String message, int start, int end) {
        Context context = tv.getContext();
        if (context == null) {
            return;
        }
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.withdraw_dialog_progress_highlight)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * With no root view every field stays null.
     */
    private void bindViews() {
        if (rootView == null) {
            return;
        }
        tvCanWithdrawBalance = rootView.findViewById(R.id.tv_can_withdraw_balance);
        progressBar = rootView.findViewById(R.id.pb_progress);
        progressText = rootView.findViewById(R.id.tv_progress);
        tvLimitCoupon = rootView.findViewById(R.id.tvLimitCoupon);
        topWithdrawContent = rootView.findViewById(R.id.rl_top_withdraw_content);
        cannotWithdrawContent = rootView.findViewById(R.id.rl_can_not_withdraw_content);
        tomorrowWithdrawContent = rootView.findViewById(R.id.rl_tomorrow_withdraw_content);
        withdrawDoneText = rootView.findViewById(R.id.tv_withdraw_done);
        needCouponText = rootView.findViewById(R.id.tv_need_coupon);
        myCouponText = rootView.findViewById(R.id.tv_my_coupon_title);
        cannotWithdrawCouponText = rootView.findViewById(R.id.tv_can_not_withdraw_coupon);
        tomorrowWithdrawText = rootView.findViewById(R.id.tv_can_tomorrow_withdraw);
    }

    /**
     * Swaps the data and redraws on the already-bound views. Passing null keeps the current
     * display.
     */
    public void setUserInfo(CouponCenterUserInfoBean userInfo) {
        this.userInfo = userInfo;
        updateStatusViews();
    }
}
