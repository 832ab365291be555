/*
 * Lets the user change a nickname: the dialog prefills the previous name from its arguments, caps
 * input length in a TextWatcher, validates on submit through checkText and checkAccount, then
 * sends an update request with RxJava. The request's Subscription is held in
 * mCompositeSubscription, which is created in onViewCreated and cleared in onDismiss, so callbacks
 * from a request still running at dismissal are dropped. On success the caller's
 * NickNameChangeListener is told, a preference flag is set and the dialog closes; on any failure a
 * toast appears and the submit button is enabled again.
 */
package com.game.baseutil.withdraw.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class WithdrawEditNickNameDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String EXTRA_NICK_NAME = "extra_nick_name";

    /**
     * Length is counted in Java chars, so each CJK character in the accepted range counts as one.
     */
    private static final int MAX_LENGTH = 7;

    private String mPreName;
    private EditText mEditTv;
    private TextView mSubmitBtn;
    private CompositeSubscription mCompositeSubscription;
    protected NickNameChangeListener mListener;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Truncating calls setText, which runs this watcher again; that second pass sees at
            // most MAX_LENGTH chars and stops. Example: pasting 10 chars keeps the first 7, shows
            // a toast and puts the cursor at the end.
            if (mEditTv != null && mEditTv.getText() != null) {
                String content = editable.toString();
                if (content.length() > MAX_LENGTH) {
                    ToastUtil.showMessageInCenter(getContext(), "最多只能输入7个字符");
                    mEditTv.setText(content.substring(0, MAX_LENGTH));
                    mEditTv.setSelection(mEditTv.getText().toString().length());
                }
            }
        }
    };

    public static WithdrawEditNickNameDialogFragment newInstance(String prev, NickNameChangeListener listener) {
        WithdrawEditNickNameDialogFragment fragment = new WithdrawEditNickNameDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NICK_NAME, prev);
        fragment.setArguments(bundle);
        // The listener is kept in a plain field, not the Bundle, so a fragment rebuilt by the
        // system has a null mListener, which onNext checks for.
        fragment.mListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.withdraw_dialog_edit_nick_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Created before any submit can happen, since doSubmit adds to it without a null check.
        mCompositeSubscription = new CompositeSubscription();
        Bundle args = getArguments();
        if (args != null) {
            mPreName = args.getString(EXTRA_NICK_NAME);
        }
        View closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        mEditTv = view.findViewById(R.id.et_nick_name);
        mEditTv.addTextChangedListener(mTextWatcher);
        mSubmitBtn = view.findViewById(R.id.tv_submit);
        mSubmitBtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(mPreName)) {
            // Setting the text also runs the watcher, so a stored name longer than 7 chars is cut
            // to 7 on display.
            mEditTv.setText(mPreName, TextView.BufferType.EDITABLE);
            mEditTv.setSelection(mEditTv.getText().toString().length());
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int resId = view.getId();
        if (resId == R.id.close) {
            dismissAllowingStateLoss();
        } else if (R.id.tv_submit == resId) {

            String text = mEditTv.getText().toString();

            // checkText returns null when the text passes; any message is shown as a toast and
            // nothing is sent.
            String message = checkText(text);
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessageInCenter(getContext(), message);
                return;
            }

            doSubmit(text);
        }
    }

    private String checkText(String text) {
        String message = null;
        // Checks run in order and the first failure wins: "a" fails the length check before the
        // character check, and a name equal to mPreName is rejected only after it passes the
        // format checks.
        if (TextUtils.isEmpty(text)) {
            message = "昵称不能为空";
        } else if(text.length() < 2){
            message = "请输入不少于2个字";
        } else if (!checkAccount(text)) {
            message = "仅支持汉字、字母或数字";
        } else if (TextUtils.equals(text, mPreName)) {
            message = "新旧昵称不能一样";
        }
        return message;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing unsubscribes a pending request so its callbacks do not touch this dialog's
        // views afterwards.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    private void doSubmit(String newNickName) {

        // The network check comes before the button is disabled, so an offline tap leaves the
        // button usable.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "请检查您的网络～");
            return;
        }
        // Disabled to block duplicate requests while one is in flight; onCompleted, onError and
        // the failure branch of onNext each enable it again.
        mSubmitBtn.setEnabled(false);
        // Seconds since the epoch, cast to int, sent with the auth token and "v2" to
        // modifyUserInfo.
        int timestamp = (int)(System.currentTimeMillis() / 1000);
        Map<String, Object> params = new HashMap<>();
        params.put("type","update");
        params.put("nick_name",newNickName);

        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .modifyUserInfo(AccountUtil.getAuthToken(), timestamp, "v2", params)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                        mSubmitBtn.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        editFailed();
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        // Only resultCode 2000 counts as success; a null response or any other
                        // code goes to editFailed.
                        if (response != null && response.resultCode == 2000) {
                            if(mListener != null){
                                mListener.onNickNameChanged();
                            }
                            ToastUtil.showMessageInCenter(getContext(), "昵称修改成功");
                            // WithdrawEditUserInfoDialogFragment reads this flag to choose its
                            // title and button texts.
                            PrefUtil.setKey("key_has_edit_user_info", true);
                            dismissAllowingStateLoss();
                        } else {
                            editFailed();
                        }
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    private void editFailed() {
        ToastUtil.showMessageInCenter(getContext(), "昵称修改失败，请稍候重试～");
        mSubmitBtn.setEnabled(true);
    }

    // Only letters, digits and CJK characters are allowed
    public static boolean checkAccount(String sourceStr) {
        // Needs one or more chars, each an ASCII letter, digit or a character in U+4E00–U+9FA5;
        // "abc12" passes, while "a b", "a_b" or an emoji fail, and so does the empty string
        // because of "+".
        String regex = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";
        return Pattern.matches(regex,sourceStr);
    }

    /**
     * Called once per successful update, before the dialog dismisses itself.
     */
    public interface NickNameChangeListener {
        void onNickNameChanged();
    }
}
