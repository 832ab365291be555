/*
 * Runs the cash withdrawal screen. It shows a loading page, fetches the withdraw status from the
 * server on resume, then shows a withdraw fragment on success or an error page with retry on
 * failure. A one-shot resume flag and the login state decide when a fetch runs. The server
 * timestamp sets the "today" date that keys the once-per-day exit dialog in preferences. Back
 * presses may show a retention dialog instead of leaving, and image-crop results either upload an
 * avatar or reopen the user-info editor.
 */
package com.game.baseutil.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.benefit.BenefitUtil;
import com.daltedex.smartdialer.gamecenter.util.CalendarReminderManager;
import com.daltedex.smartdialer.login.LoginChecker;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.listener.RetryListener;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.LoadingFragment;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.baseutil.withdraw.view.AvatarUploader;
import com.game.baseutil.withdraw.view.ExitRemainDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawEditUserInfoDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawFragment;
import com.game.baseutil.withdraw.view.WithdrawHintDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawHistoryActivity;
import com.game.matrix_crazygame.alpha.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class WithdrawActivity extends BaseFragmentActivity implements View.OnClickListener{

    private static final String TAG = "withdraw";

    private RelativeLayout mRootView;

    public static final String KEY_FIRST_SMALL_EXCHANGE = "key_first_small_exchange";
    /** 从该字段获取“今天”的日期，fetchData 返回后再更新 */
    private String mTodayDate;
    /**
     * Prefix of a per-day preference key; the date in mTodayDate is appended, and the stored value
     * stays true (the default) until the exit retention dialog has been shown for that date.
     */
    private static final String KEY_TODAY_HAS_SHOW_EXIT_REMAIN_DIALOG_PRE = "key_today_has_show_exit_remain_dialog_pre";

    private static final String KEY_TODAY_HAS_SHOW_EXIT_CONFIRM_DIALOG_PRE = "withdraw_key_today_has_show_exit_confirm_dialog_";

    /**
     * Collects every fetch subscription so onDestroy can cancel requests still in flight; it is
     * set to null afterwards.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    private WithdrawFragment mWithdrawFragment;

    /**
     * Given to the error page, so a retry shows the loading page again and then issues a fresh
     * fetch.
     */
    private RetryListener mRetryListener = () -> {
        changeToLoadingPage();
        fetchData();
    };

    /**
     * One-shot skip flag: when it is false, the next onResume skips fetching and turns it back on,
     * so only that one resume is skipped.
     */
    private boolean mCanFetchData = true;

    private UserInfo mUserInfoBean;

    public static final String EXTRA_FROM = "extra_from";

    /**
     * A null context is only logged. A context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK, because Android requires it when starting an activity from outside
     * an activity task.
     */
    public static void start(Context context) {
        if (context == null) {
            TLog.e(TAG, "start context is null!!!");
            return;
        }
        Intent intent = new Intent(context, WithdrawActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user is sent to login, and the resume that directly follows creation skips
        // its fetch; the fetch then runs on the resume after returning from login.
        if(!LoginChecker.isLogined()) {
            AccountUtil.login(WithdrawActivity.this, "login_strong");
            mCanFetchData = false;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        setContentView(R.layout.withdraw_frag_base);
        bindView();

        // The container keeps this loading page until the fetch started in onResume replaces it.
        changeToLoadingPage();

        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_cash_page_impression");

        PrefUtil.setKey("show_new_guide_step_2", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,"onResume");
        // onCreate only shows the loading page. The first fetch happens here (for a logged-out
        // user, at the resume after the login screen), and every later resume refreshes the data.
        if (mCanFetchData) {
            Log.i(TAG,"onResume call fetchData");
            fetchData();
        } else {
            // Re-arms fetching so that every later resume refreshes the data again.
            mCanFetchData = true;
        }
    }

    /**
     * Lets other code skip the refresh on the next resume only, since onResume sets the flag back
     * to true after a skipped fetch.
     */
    public void setCanFetchDataNextResume(boolean canFetch) {
        mCanFetchData = canFetch;
    }

    /**
     * Shows a pending calendar-reminder dialog stored in preferences, then resets the amount to 0
     * so it shows only once. An amount of exactly 30 is tagged "daily_bonus" and any other
     * positive amount, for example 500, is tagged "big_bonus".
     */
    private void doCalendar() {
        int amount = PrefUtil.getKeyInt("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0);
        if (amount > 0) {
            CalendarReminderManager.getInstance().showCalendarDialog(this, MoneyFormatter.format(amount), amount == 30 ? "daily_bonus" : "big_bonus");
            PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0);
        }
    }

    public void fetchData() {
        // The request runs on the background io executor and delivers results on the main thread,
        // so the handlers below may change fragments directly.
        Subscription s = NetHandler.createService(WithdrawService.class).getWithdrawStatus(AccountUtil.getAuthToken(), CommonRequestParams.getVersion(),CommonRequestParams.getDeviceId(), CommonRequestParams.getChannel())
                .subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<WithdrawInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures end on the error page, whose retry calls
                        // fetchData again.
                        changeToErrorPage();
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawInfoModel> withdrawInfoModelBaseResponse) {
                        handleWithdrawInfo(withdrawInfoModelBaseResponse);
                    }

                    private void handleWithdrawInfo(BaseResponse<WithdrawInfoModel> response) {
                        TLog.i(TAG, "thread:" + Thread.currentThread().getName());
                        // Only result code 2000 with a non-null result counts as success; a null
                        // response, any other code, or a missing result shows the error page.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            changeToErrorPage();
                            return;
                        }

                        // Stores the inverse of the server flag, so true means the account has
                        // already withdrawn.
                        PrefUtil.setKey("key_yun_zhang_hao_withdrew", !response.result.yunZhangHaoNotWithdrew);

                        // Server time is recorded before the page is built, so the date key used
                        // by back presses follows the server clock rather than the device clock.
                        ServerTimeHelper.setServerTime(response.timestamp);
                        // 强制转换成毫秒
                        mTodayDate = BenefitUtil.getDate(response.timestamp * 1000L);

                        // The page is shown before the info is cached; the cache receives the same
                        // result object.
                        changeToWithdrawPage(response.result, response.timestamp);
                        CommonRequestParams.cacheWithdrawInfo(response.result);

                        // Users whose activateDay is 2 or less also get the whole result logged as
                        // a debug stat.
                        if(response.result.activateDay <= 2) {
                            Map<String, Object> debugStat = new HashMap<>();
                            debugStat.put("event", "get_withdraw_info_for_debug");
                            debugStat.put("data", String.valueOf(response.result));
                            StatRecorder.record("Path_withdraw_cash", debugStat);
                        }

                        // Status 4 discards any pending calendar amount without showing it; every
                        // other status may show the reminder.
                        if (response.result.status != 4)
                        {
                            doCalendar();
                        }
                        else
                            PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0);
                    }

                });
        mSubscriptions.add(s);
    }

    @Override
    public void onBackPressed() {
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_page_back_click");
        // The retention dialog needs a loaded withdraw fragment and today's key still unset. If
        // withdrawal is possible with a valid coupon, it offers the formatted maximum cash; if the
        // coupon is invalid, it points to the voucher center. In both cases the key is set to
        // false and the back press is consumed; otherwise the activity closes normally.
        if (mWithdrawFragment != null && canShowRemainDialog()) {
            if (mWithdrawFragment.canWithdrawAndCashValidCouponValid()) {
                String maxCash = MoneyFormatter.format(mWithdrawFragment.maxCash());
                ExitRemainDialogFragment fragment = ExitRemainDialogFragment.newInstance(ExitRemainDialogFragment.TYPE_ACTION, maxCash);
                // commitAllowingStateLoss keeps the dialog transaction from throwing if the
                // activity state has already been saved.
                getSupportFragmentManager().beginTransaction().add(fragment, "exit_remain").commitAllowingStateLoss();
                PrefUtil.setKey(KEY_TODAY_HAS_SHOW_EXIT_REMAIN_DIALOG_PRE + mTodayDate, false);
                return;
            } else if (mWithdrawFragment.canWithdrawAndCashValidCouponInvalid()) {
                ExitRemainDialogFragment fragment = ExitRemainDialogFragment.newInstance(ExitRemainDialogFragment.TYPE_VOUCHER_CENTER, "");
                getSupportFragmentManager().beginTransaction().add(fragment, "exit_remain").commitAllowingStateLoss();
                PrefUtil.setKey(KEY_TODAY_HAS_SHOW_EXIT_REMAIN_DIALOG_PRE + mTodayDate, false);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * mWithdrawFragment only exists after a successful fetch has set mTodayDate, so when this is
     * checked from onBackPressed the key carries the server date.
     */
    private boolean canShowRemainDialog() {
        return PrefUtil.getKeyBoolean(KEY_TODAY_HAS_SHOW_EXIT_REMAIN_DIALOG_PRE + mTodayDate, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSubscriptions != null){
            // Clearing unsubscribes pending requests, so late responses do not try to swap
            // fragments in a destroyed activity.
            mSubscriptions.clear();
            mSubscriptions = null;
        }
    }

    private void bindView() {
        mRootView = findViewById(com.daltedex.module_pixelpaint.R.id.activity_root);

        View funcBar = findViewById(R.id.func_bar);
        funcBar.setVisibility(View.VISIBLE);
        // The toolbar back arrow goes through onClick to onBackPressed, so it gets the same
        // retention-dialog logic as the system back key.
        funcBar.findViewById(R.id.func_bar_back).setOnClickListener(this);
        ((TextView) funcBar.findViewById(R.id.func_bar_title)).setText("提现");

        TextView tv = funcBar.findViewById(R.id.func_bar_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText("提现记录");
        tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored.
        if (ClickUtils.isFastClick())
            return;
        int id = v.getId();
        if(id == R.id.func_bar_back)
            onBackPressed();
        else if(id == R.id.func_bar_right){
            StatRecorder.recordEvent("Path_withdraw_cash", "exchange_record_click");

            // The history screen is only opened when the network is available; otherwise a toast
            // is shown and the user stays on this screen.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                return;
            }
            WithdrawHistoryActivity.start(this);
        }
    }

    private void changeToWithdrawPage(WithdrawInfoModel data, int currentTime) {
        // The server-driven reward dialog shows only while its preference flag is unset; after
        // that, only amounts cached in preferences can trigger it, and both the cash and coupon
        // counts must be positive.
        boolean isShowRewardDialog = data.taskListInfo != null && data.taskListInfo.rewardCouponCnt > 0
                && !PrefUtil.getKeyBoolean("key_withdraw_has_show_reward_coupon_dialog_v6669", false);
        if (isShowRewardDialog) {
            showRewardDialog(data.taskListInfo.needCash, data.taskListInfo.rewardCouponCnt);
        } else {
            // 检查有没有缓存的尚未显示的奖励金额&券张数的弹窗支出
            int cacheCash = PrefUtil.getKeyInt("key_withdraw_nsrcd_cash_amount", 0);
            int cacheCoupon = PrefUtil.getKeyInt("key_withdraw_nsrcd_coupon_number", 0);
            if (cacheCash > 0 && cacheCoupon > 0) {
                TLog.i("ycs", "get withdraw reward coupon cache info");
                showRewardDialog(cacheCash, cacheCoupon);
            }
        }

        // The fragment is created once; later fetches, such as on resume or retry, rebind the same
        // instance with new data, and addFragment is called on both paths.
        if(mWithdrawFragment == null){
            mWithdrawFragment = WithdrawFragment.newInstance(data, currentTime);
            FragmentSwitcher.addFragment(getSupportFragmentManager(), R.id.fragment_container, mWithdrawFragment);
        } else {
            mWithdrawFragment.bindData(data, false);
            FragmentSwitcher.addFragment(getSupportFragmentManager(), R.id.fragment_container, mWithdrawFragment);
        }
    }

    /**
     * Marks the dialog as shown and zeroes both cached values before displaying it, so neither
     * path repeats it by itself. Cash is divided by 100 with integer division: 1050 is shown as
     * 10.
     */
    private void showRewardDialog(int cash, int coupon) {
        PrefUtil.setKey("key_withdraw_has_show_reward_coupon_dialog_v6669", true);
        PrefUtil.setKey("key_withdraw_nsrcd_cash_amount", 0);
        PrefUtil.setKey("key_withdraw_nsrcd_coupon_number", 0);
        WithdrawHintDialogFragment dialog = WithdrawHintDialogFragment.newInstance(String.format("恭喜你！获得金额已超过%s元，奖励%s枚提现券～", cash / 100, coupon), true, null);
        getSupportFragmentManager().beginTransaction().add(dialog, "withdraw_hint").commitAllowingStateLoss();
        StatRecorder.recordEvent("Path_withdraw_cash", "guid_withdraw_impression");
    }

    private void changeToLoadingPage() {
        // A new loading fragment replaces whatever the container currently holds.
        LoadingFragment loadingFragment = LoadingFragment.newInstance();
        FragmentSwitcher.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, loadingFragment);
    }

    private void changeToErrorPage() {
        // Each error page gets the same retry listener, which restarts loading and fetching.
        ErrorFragment errorFragment = ErrorFragment.newInstance(mRetryListener);
        FragmentSwitcher.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, errorFragment);
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_error_page_show");
    }

    private Context getContext(){
        return this;
    }

    /**
     * The stored user info is what showEditUserInfoDialog passes to the editor; without it, that
     * dialog is not shown.
     */
    public void setUserInfoBean(UserInfo userInfoBean) {
        this.mUserInfoBean = userInfoBean;
    }

    public UserInfo getUserInfoBean() {
        return mUserInfoBean;
    }

    private void showEditUserInfoDialog() {
        if (mUserInfoBean != null) {
            WithdrawEditUserInfoDialogFragment fragment = WithdrawEditUserInfoDialogFragment.newInstance(mUserInfoBean);
            getSupportFragmentManager().beginTransaction().add(fragment, "WithdrawEditUserInfoDialogFragment").commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only image-crop results are handled here. A successful crop with a non-empty path is
        // uploaded as the avatar, and an empty path shows a failure toast. A crop error shows the
        // toast, logs the stack trace and reopens the editor; any other result code, such as a
        // cancel, just reopens the editor.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                String path = result.getUri().getPath();
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showMessageInCenter(this, "选择头像失败，请再试一次～");
                } else {
                    new AvatarUploader(this).uploadAvatar(path);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ToastUtil.showMessageInCenter(this, "选择头像失败，请再试一次～");
                TLog.printStackTrace(result.getError());

                showEditUserInfoDialog();
            } else {
                showEditUserInfoDialog();
            }
        }
    }
}
