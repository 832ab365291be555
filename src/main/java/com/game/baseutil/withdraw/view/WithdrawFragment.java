/*
 * Runs the withdraw page from a WithdrawInfoModel kept in the fragment arguments: onStart binds it
 * to the header views and to the child board. The submit button either opens a countdown when
 * today's withdrawal is done or hands over to the board. The board then calls back through
 * checkWithdrawInfo, startWithdraw and updateWithdrawButton. startWithdraw checks the payee
 * details for the chosen pay type and parks the request in mPendingParam while the payee form is
 * open; onActivityResult resumes it. doWithdraw posts the request, then either opens the result
 * screen or toasts and reloads.
 */
package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.fragment.NewBeanGuideFragment;
import com.daltedex.smartdialer.home.mine.UserInfoHolder;
import com.daltedex.smartdialer.nc.data.WithdrawInfo;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.DialogOnClickListener;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.MoneyFormatter;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.WithdrawEditAlipayActivity;
import com.game.baseutil.withdraw.WithdrawParam;
import com.game.baseutil.withdraw.WithdrawQuestionActivity;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.contract.WithdrawDelegate;
import com.game.baseutil.withdraw.model.AlipayInfo;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.matrix_crazygame.alpha.R;

import java.util.Calendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The withdraw page: the user, the cash and coupons, the payment choice, the tier board
 * (WithdrawBigExchangeFragment) and the withdraw button. It is the board's WithdrawDelegate.
 */
public class WithdrawFragment extends BaseFragment implements WithdrawDelegate, View.OnClickListener {
    /**
     * newInstance stores the model under this arguments key and onViewCreated reads it back, so
     * the model also survives recreation.
     */
    private static final String KEY_MODEL = "key_model";
    /**
     * Request code of the payee form; onActivityResult ignores every other code.
     */
    private static final int REQUEST_PAYEE = 1001;
    /**
     * Pay type values: they are written into WithdrawParam.payType and handed to the payee form
     * and the confirm dialog. Alipay is the default.
     */
    private static final int PAY_WEIXIN = 1;
    private static final int PAY_ALIPAY = 2;

    private WithdrawInfoModel mModel;
    private int mPayType = PAY_ALIPAY;
    /**
     * Set by each startWithdraw and cleared only when doWithdraw sends a request; while it is set,
     * a completed payee form resumes it with a confirm dialog.
     */
    private WithdrawParam mPendingParam;
    /** The board's payee check sent the user to the payee form; its withdrawal goes on once the form is done. */
    private boolean mPendingCheck;
    /** The payee form was completed since the data came, so the payee check of a failed last withdrawal passes. */
    private boolean mPayeeChecked;
    /**
     * The child board; onViewCreated reuses a restored instance found by container id, so
     * recreation does not add a second one.
     */
    private WithdrawBigExchangeFragment mBoard;
    /**
     * Holds the withdraw request; it is cleared in onDestroyView so its callbacks stop once the
     * views are gone.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    private ImageView mHeadIv;
    private TextView mNameTv, mCashTv, mCouponTv, mAlipayTv, mWeixinTv, mWithdrawBtn;

    /** serverTs is not kept: the countdown reads ServerTimeHelper, which the same answer set. */
    public static WithdrawFragment newInstance(WithdrawInfoModel model, int serverTs) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_MODEL, model);
        WithdrawFragment fragment = new WithdrawFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.withdraw_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from the arguments on every view creation; onStart then binds it.
        mModel = (WithdrawInfoModel) getArguments().getSerializable(KEY_MODEL);
        mHeadIv = view.findViewById(R.id.withdraw_user_head);
        mNameTv = view.findViewById(R.id.withdraw_user_name);
        mCashTv = view.findViewById(R.id.withdraw_cash_tv);
        mCouponTv = view.findViewById(R.id.withdraw_coupon_tv);
        mAlipayTv = view.findViewById(R.id.withdraw_pay_alipay);
        mWeixinTv = view.findViewById(R.id.withdraw_pay_weixin);
        mWithdrawBtn = view.findViewById(R.id.withdraw_submit_btn);
        // Seven views share onClick, which tells them apart by id.
        for (int id : new int[]{R.id.withdraw_user_container, R.id.withdraw_coupon_tv, R.id.withdraw_pay_alipay,
                R.id.withdraw_pay_weixin, R.id.withdraw_tips, R.id.withdraw_question, R.id.withdraw_submit_btn}) {
            view.findViewById(id).setOnClickListener(this);
        }
        mBoard = (WithdrawBigExchangeFragment) getChildFragmentManager().findFragmentById(R.id.withdraw_board_container);
        if (mBoard == null) {
            mBoard = new WithdrawBigExchangeFragment();
            // commitNow attaches the board at once, so bindDelegate below reaches an added
            // fragment.
            getChildFragmentManager().beginTransaction().add(R.id.withdraw_board_container, mBoard).commitNow();
        }
        mBoard.bindDelegate(this);
        // Applies mPayType to the two pay tiles, so the Alipay tile starts selected.
        selectPayType(mPayType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The board's views exist from here on.
        bindData(mModel, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes a withdraw request still in flight.
        mSubscriptions.clear();
    }

    /** first is true for the data this page was created with. */
    public void bindData(WithdrawInfoModel model, boolean first) {
        // The model is stored even when binding is skipped below, so clicks and checks use the
        // newest data.
        mModel = model;
        // new data brings its own payee check
        mPayeeChecked = false;
        // Binding waits until the board's view exists; onStart repeats it with the stored model.
        if (mBoard == null || mBoard.getView() == null || model == null) {
            return;
        }
        mNameTv.setText(model.nickName);
        if (!TextUtils.isEmpty(model.headImgUrl)) {
            Glide.with(this).load(model.headImgUrl).into(mHeadIv);
        }
        // allCash is in cents and goes through MoneyFormatter. The coupon count adds the
        // time-limited valid coupons, e.g. couponNum 2 and timeLimitValidCnt 1 show x3.
        mCashTv.setText(String.format("%s元", MoneyFormatter.formatCash(model.allCash)));
        mCouponTv.setText(String.format("提现券 x%s", model.couponNum + model.timeLimitValidCnt));
        mBoard.bindData(model);
    }

    /**
     * True when today's task is affordable and enough coupons are held; its twin below differs
     * only in the coupon test.
     */
    public boolean canWithdrawAndCashValidCouponValid() {
        TaskItem task = cashValidTask();
        return task != null && hasCoupons(task);
    }

    public boolean canWithdrawAndCashValidCouponInvalid() {
        TaskItem task = cashValidTask();
        return task != null && !hasCoupons(task);
    }

    /** The cash of today's withdrawable task, in cents. */
    public int maxCash() {
        // Gives 0 when there is no board or the board has no withdrawable task.
        TaskItem task = mBoard == null ? null : mBoard.getBigCandoTask();
        return task == null ? 0 : task.cash;
    }

    private TaskItem cashValidTask() {
        // Model status 2 (banned) and 3 (too many requests today) rule out any task.
        if (mModel == null || mModel.status == 2 || mModel.status == 3 || mBoard == null) {
            return null;
        }
        TaskItem task = mBoard.getBigCandoTask();
        // The task counts only if the cash covers it: allCash 300 against task.cash 500 gives
        // null.
        return task != null && mModel.allCash >= task.cash ? task : null;
    }

    private boolean hasCoupons(TaskItem task) {
        // Counts today's time-limited coupons, not timeLimitValidCnt as the header does: couponNum
        // 2 plus timeLimitTodayCnt 1 meets a needCouponCnt of 3.
        return mModel.couponNum + mModel.timeLimitTodayCnt >= task.needCouponCnt;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too fast are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.withdraw_user_container) {
            // The edit dialog gets a new UserInfo holding only the current name and avatar URL.
            UserInfo info = new UserInfo();
            info.nickName = mModel.nickName;
            info.headImgUrl = mModel.headImgUrl;
            showDialog(WithdrawEditUserInfoDialogFragment.newInstance(info), "WithdrawEditUserInfoDialogFragment");
        } else if (id == R.id.withdraw_coupon_tv) {
            showDialog(WithdrawCouponHintDialogFragment.newInstance(mModel.timeLimitTodayCnt), "coupon_hint");
        } else if (id == R.id.withdraw_pay_alipay) {
            selectPayType(PAY_ALIPAY);
        } else if (id == R.id.withdraw_pay_weixin) {
            selectPayType(PAY_WEIXIN);
        } else if (id == R.id.withdraw_tips) {
            showDialog(WithdrawTipsDialogFragment.newInstance(), "withdraw_tips");
        } else if (id == R.id.withdraw_question) {
            WithdrawQuestionActivity.start(getContext());
        } else if (id == R.id.withdraw_submit_btn) {
            // taskListInfo.status 3 means today's withdrawal is done; a null taskListInfo goes to
            // the board.
            if (mModel.taskListInfo != null && mModel.taskListInfo.status == 3) {
                // Today's withdrawal is done: count down to the next server day in the device's zone.
                long now = ServerTimeHelper.getServerTime();
                Calendar next = Calendar.getInstance();
                next.setTimeInMillis(now);
                next.add(Calendar.DAY_OF_MONTH, 1);
                // The day is advanced before the date fields are read, and then hours, minutes and
                // seconds are zeroed; milliseconds need the next line. E.g. a now of 21:30 gives
                // the next midnight and a 2.5-hour countdown, 9,000,000 ms.
                next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                next.set(Calendar.MILLISECOND, 0);
                WithdrawCountDownDialogFragment dialog = WithdrawCountDownDialogFragment.newInstance(next.getTimeInMillis() - now);
                // When the countdown ends, the page reloads its data.
                dialog.setOnCountDownListener(this::reload);
                showDialog(dialog, "withdraw_count_down");
            } else {
                // The board picks the task and calls back into checkWithdrawInfo and
                // startWithdraw.
                mBoard.onWithdrawBtnClick(true);
            }
        }
    }

    private void selectPayType(int payType) {
        mPayType = payType;
        mAlipayTv.setSelected(payType == PAY_ALIPAY);
        mWeixinTv.setSelected(payType == PAY_WEIXIN);
    }

    @Override
    public boolean checkWithdrawInfo(String hintMsg) {
        // Returns false and opens the payee form with the hint until a form has been completed
        // since the last bindData. mPendingCheck lets onActivityResult repeat the board's click,
        // which then passes.
        if (!mPayeeChecked) {
            mPendingCheck = true;
            openPayeeForm(hintMsg);
        }
        return mPayeeChecked;
    }

    @Override
    public void startWithdraw(WithdrawParam param, boolean needConfirm) {
        // Stamped before parking, so a resumed withdrawal keeps the pay type chosen at this point.
        param.payType = mPayType;
        mPendingParam = param;
        // Alipay needs an account name in the model; without one the form opens, and
        // onActivityResult resumes the request through mPendingParam.
        if (mPayType == PAY_ALIPAY && TextUtils.isEmpty(mModel.alipayName)) {
            openPayeeForm(null);
            return;
        }
        // WeChat reads locally saved details from preferences instead of the model.
        if (mPayType == PAY_WEIXIN && TextUtils.isEmpty(PrefUtil.getKeyString(WithdrawEditAlipayActivity.KEY_LOCAL_WEIPAY_INFO, ""))) {
            // No real-name details for WeChat yet: the hint, with its own figure (the data holds no monthly limit).
            WithdrawCertificationHintDialogFragment2 dialog = new WithdrawCertificationHintDialogFragment2();
            // Close leaves the request parked, confirm and right open the form, and left goes on
            // without the details.
            dialog.setCallback(new WithdrawCertificationCallback() {
                @Override
                public void onCloseClick() {
                }

                @Override
                public void onConfirmClick() {
                    openPayeeForm(null);
                }

                @Override
                public void onLeftClick() {
                    confirmOrWithdraw(param, needConfirm);
                }

                @Override
                public void onRightClick() {
                    openPayeeForm(null);
                }
            });
            showDialog(dialog, "withdraw_certification");
            return;
        }
        confirmOrWithdraw(param, needConfirm);
    }

    private void confirmOrWithdraw(WithdrawParam param, boolean needConfirm) {
        // Without confirmation the request is sent directly.
        if (!needConfirm) {
            doWithdraw(param);
            return;
        }
        // The confirm dialog names the Alipay account holder, or the nickname for WeChat.
        String name = mPayType == PAY_ALIPAY ? mModel.alipayName : mModel.nickName;
        showDialog(AlipayDialogFragment.newInstance(mPayType, param.cash, "left", name, new DialogOnClickListener() {
            @Override
            public void onMidButtonOneClick() {
                openPayeeForm(null);
            }

            @Override
            public void onBottomClick() {
                doWithdraw(param);
            }
        }), "withdraw_confirm");
    }

    private void doWithdraw(WithdrawParam param) {
        // Cleared before sending, so a later payee form result does not send it again.
        mPendingParam = null;
        mSubscriptions.add(NetHandler.createService(WithdrawService.class).withdraw(AccountUtil.getAuthToken(), param)
                .subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures only toast; the page is not reloaded.
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawInfo> response) {
                        // Success needs code 2000 and a result. The abnormal code also opens the
                        // result screen, marked as failed, with a new WithdrawInfo supplying its
                        // numbers.
                        boolean ok = response != null && response.resultCode == 2000 && response.result != null;
                        if (ok || (response != null && response.resultCode == RESULT_ABNORMAL)) {
                            WithdrawInfo info = ok ? response.result : new WithdrawInfo();
                            // The bean guide, and its way to the wallet, for beans this withdrawal gave or a user
                            // who has beans or is due the unlock guide.
                            WithdrawResultActivity.start(getActivity(), ok, param.payType, info.autoCouponNumber, info.beanAmount, false,
                                    info.beanAmount, info.beanAmount > 0 || UserInfoHolder.isUnlockBean()
                                            || PrefUtil.getKeyBoolean(NewBeanGuideFragment.KEY_NEED_SHOW_UNLOCK_BEAN_GUIDE, false));
                        } else {
                            // Any other answer shows the server's errMsg, or a fallback when it is
                            // empty, and then reloads the page.
                            ToastUtil.showMessageInCenter(getContext(), response == null || TextUtils.isEmpty(response.errMsg)
                                    ? "服务异常，请稍候重试～" : response.errMsg);
                            reload();
                        }
                    }
                }));
    }

    /** The server's answer for a withdrawal it refuses as abnormal. */
    private static final int RESULT_ABNORMAL = 20090;

    /**
     * Passes the pay type, the WeChat openid and a possibly null hint; the answer arrives in
     * onActivityResult under REQUEST_PAYEE.
     */
    private void openPayeeForm(String hint) {
        Intent intent = new Intent(getContext(), WithdrawEditAlipayActivity.class);
        intent.putExtra(WithdrawEditAlipayActivity.EXTRA_KEY_WITHDRAW_TYPE, mPayType);
        intent.putExtra(WithdrawEditAlipayActivity.EXTRA_WEIXIN_OPENID, mModel.weixinOpenid);
        intent.putExtra(WithdrawEditAlipayActivity.EXTRA_HINT_CONTENT, hint);
        startActivityForResult(intent, REQUEST_PAYEE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data counts; a cancelled form leaves the parked request and the
        // pending check untouched.
        if (requestCode == REQUEST_PAYEE && resultCode == Activity.RESULT_OK && data != null) {
            AlipayInfo info = (AlipayInfo) data.getSerializableExtra(WithdrawEditAlipayActivity.EXTRA_INFO);
            // Only Alipay copies the new name into the model, where the next Alipay check in
            // startWithdraw reads it.
            if (info != null && mPayType == PAY_ALIPAY) {
                mModel.alipayName = info.alipayName;
            }
            mPayeeChecked = true;
            // A parked request wins and is resumed with confirmation. Otherwise a pending board
            // check reruns the board click, whose checkWithdrawInfo now returns true.
            if (mPendingParam != null) {
                confirmOrWithdraw(mPendingParam, true);
            } else if (mPendingCheck) {
                mPendingCheck = false;
                mBoard.onWithdrawBtnClick(true);
            }
        }
    }

    @Override
    public void updateWithdrawButton(TaskItem nextHighlightTask, int btnType) {
        // The label carries the highlighted task's cash, in cents through MoneyFormatter, or no
        // amount when there is no such task.
        mWithdrawBtn.setText(nextHighlightTask == null ? "立即提现"
                : String.format("立即提现%s元", MoneyFormatter.format(nextHighlightTask.cash)));
        // btnType 1 gives full opacity; any other value dims the button to 0.6.
        mWithdrawBtn.setAlpha(btnType == 1 ? 1f : 0.6f);
    }

    private void reload() {
        // Only a WithdrawActivity host can refetch; other hosts get no reload.
        if (getActivity() instanceof WithdrawActivity) {
            ((WithdrawActivity) getActivity()).fetchData();
        }
    }

    private void showDialog(DialogFragment dialog, String tag) {
        // commitAllowingStateLoss lets network callbacks show dialogs after the state is saved
        // without throwing, though such a dialog can be lost on restore.
        getChildFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}
