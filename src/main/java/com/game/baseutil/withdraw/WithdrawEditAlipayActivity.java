/*
 * Collects Alipay or WeChat payout details (account, real name, ID number, phone), validates them,
 * uploads an encrypted copy and then re-queries the server to confirm the binding. mPayType, read
 * from the launching intent, decides which fields are shown, which cache is used and which
 * validation runs. A successful submit starts a 15-second timeout, shows a blocking progress
 * dialog and uploads. Two seconds after a 2000 result, reQueryInfo runs; a confirmed binding is
 * cached in preferences and returned through setResult. The overridden finish() cancels the
 * timeout and hides the dialog on every exit path.
 */
package com.game.baseutil.withdraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.game.baseutil.withdraw.model.AlipayInfo;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.matrix_crazygame.alpha.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class WithdrawEditAlipayActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Result-intent key under which the submitted mInfo is returned with RESULT_OK after the
     * server confirms the binding.
     */
    public static final String EXTRA_INFO = "extra_zhifubao_info";
    private static final String TAG = "withdraw";
    /**
     * Preference keys for the two per-type caches; each stores generateLocalStorageContent output
     * that AlipayInfo.parseLocalStorage reads back.
     */
    public static final String KEY_LOCAL_ALIPAY_INFO = "key_local_alipay_info_user_edit";
    public static final String KEY_LOCAL_WEIPAY_INFO = "key_local_weipay_info_user_edit";

    /**
     * Optional intent text that replaces the top hint, shown in a highlight colour, and logs a
     * "last failed" event.
     */
    public static final String EXTRA_HINT_CONTENT = "xtra_hint_content";

    /**
     * Int extra: 2 selects Alipay and any other value selects WeChat, which also needs a non-empty
     * EXTRA_WEIXIN_OPENID.
     */
    public static final String EXTRA_KEY_WITHDRAW_TYPE = "extra_key_withdraw_type";
    public static final String EXTRA_WEIXIN_OPENID = "extra_weixin_openid";

    /**
     * Last validated input: set by the check methods on success and cleared to null on failure;
     * uploadInfo and reQueryInfo read it afterwards.
     */
    private AlipayInfo mInfo;
    private KProgressHUD mProgressDialog;
    private EditText mAlipayEdit;
    private EditText mNameEdit;
    private EditText mShenfenzhengEdit;
    private EditText mPhoneEdit;
    private View mSubmit;

    /**
     * Pending 15-second timeout; kept so finish() can remove it from the UI-thread queue.
     */
    private UploadTimeoutTask mTimeoutTask;

    private int mPayType;
    private String mWeixinOpenid;

    private TextWatcher mTextWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        setContentView(R.layout.withdraw_edit_alipay_activity);
        bindView();
        record("Withdraw_alipay_impression");
    }

    private void bindView() {
        Intent intent = getIntent();
        // Defaults to Alipay when there is no intent or no type extra.
        mPayType = 2;
        if (intent != null) {
            mPayType = intent.getIntExtra(EXTRA_KEY_WITHDRAW_TYPE, 2);
            if (!isAliPay()) {
                String openid = intent.getStringExtra(EXTRA_WEIXIN_OPENID);
                if (!TextUtils.isEmpty(openid)) {
                    mWeixinOpenid = openid;
                } else {
                    // WeChat without an openid cannot be submitted, so the screen falls back to
                    // Alipay; for example, type 3 with an empty openid ends up as type 2.
                    mPayType = 2;
                }
            }
        }

        TextView hint = findViewById(R.id.hint);
        findViewById(R.id.func_bar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.func_bar_title)).setText("填写收款信息");
        mAlipayEdit = findViewById(R.id.alipay_input);
        mNameEdit = findViewById(R.id.name_input);
        mShenfenzhengEdit = findViewById(R.id.shenfenzheng_input);
        mPhoneEdit = findViewById(com.daltedex.permission.R.id.phone_input);
        mAlipayEdit.addTextChangedListener(mTextWatcher);
        mNameEdit.addTextChangedListener(mTextWatcher);
        mShenfenzhengEdit.addTextChangedListener(mTextWatcher);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
        mSubmit = findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        if (mPayType == 2) {
            /** 支付宝提现 */

            /** load from local cache */
            AlipayInfo localInfo = loadAlipayInfoFromLocal();
            // When the Alipay cache is missing or invalid, the WeChat cache is reused for name, ID
            // and phone. Its account is cleared because it holds a WeChat openid, not an Alipay
            // account.
            if (localInfo == null || !localInfo.isValid()) {
                localInfo = loadWeipayInfoFromLocal();
                if (localInfo != null) {
                    localInfo.alipayName = "";
                }
            }
            // An account that is still empty is filled from the separately stored
            // "key_withdraw_alipay_name" preference, if that preference is set.
            if (localInfo != null && TextUtils.isEmpty(localInfo.alipayName)) {
                String alipayName = PrefUtil.getKeyString("key_withdraw_alipay_name", "");
                if (!TextUtils.isEmpty(alipayName)) {
                    localInfo.alipayName = alipayName;
                }
            }
            bindData(localInfo);
        } else {
            /** 微信提现 */

            /** load from local cache */
            AlipayInfo localInfo = loadWeipayInfoFromLocal();
            // The reverse fallback: Alipay cache data is reused, but its account is replaced with
            // the current openid.
            if (localInfo == null || !localInfo.isValid()) {
                localInfo = loadAlipayInfoFromLocal();
                if (localInfo != null) {
                    localInfo.alipayName = mWeixinOpenid;
                }
            }

            bindData(localInfo);

            // WeChat needs no typed account or phone, so both containers are hidden; the account
            // edit still holds the openid but is not read on submit.
            findViewById(R.id.account_container).setVisibility(View.GONE);
            findViewById(R.id.phone_container).setVisibility(View.GONE);

            mAlipayEdit.setText(mWeixinOpenid, TextView.BufferType.EDITABLE);

            ((TextView)findViewById(R.id.bottom_hint_tv)).setText(R.string.withdraw_weipay_bottom_hint_content);

            mNameEdit.setHint("请输入微信实名认证的真实姓名");
            mShenfenzhengEdit.setHint("请输入真实姓名对应的身份证号");

            hint.setText("姓名和身份证号需和微信号实名认证信息一致，请仔细填写");
        }

        // Applied after both branches so that a caller-supplied hint overrides the type-specific
        // hint text.
        if(intent!=null) {
            String hintStr = intent.getStringExtra(EXTRA_HINT_CONTENT);
            if(!TextUtils.isEmpty(hintStr)) {
                hint.setText(hintStr);
                hint.setTextColor(Color.parseColor("#FF3901"));
                record("edit_alipay_page_last_failed_show");
            }
        }
    }

    /**
     * Null input leaves the fields untouched. An empty account keeps the text already in the
     * field, while name, ID and phone are always overwritten.
     */
    private void bindData(AlipayInfo info) {
        if(info == null) {
            return;
        }

        if(!TextUtils.isEmpty(info.alipayName)) {
            mAlipayEdit.setText(info.alipayName, TextView.BufferType.EDITABLE);
        }
        mNameEdit.setText(info.name, TextView.BufferType.EDITABLE);
        mShenfenzhengEdit.setText(info.shenfenzheng, TextView.BufferType.EDITABLE);
        mPhoneEdit.setText(info.phone, TextView.BufferType.EDITABLE);
    }

    /**
     * Builds an AlipayInfo from all four fields. Only an exact empty string from getErrorInputMsg
     * counts as valid; any other value is shown as a toast and clears mInfo.
     */
    private boolean checkAliPayEditStatusOk() {
        AlipayInfo info = AlipayInfo.generate(
                mAlipayEdit.getText().toString(),
                mNameEdit.getText().toString(),
                mShenfenzhengEdit.getText().toString(),
                mPhoneEdit.getText().toString()
        );
        TLog.i(TAG, "checkEditStatus: %s", info);
        String errorMsg = info.getErrorInputMsg();
        if (!TextUtils.equals(errorMsg, "")) {
            ToastUtil.showMessageInCenter(getContext(), errorMsg);
            mInfo = null;
            return false;
        }
        mInfo = info;
        return true;
    }

    /**
     * For WeChat the account comes from the intent's openid and the phone is a fixed literal, so
     * only name and ID number are user input; they are checked with getWeiPayErrorInputMsg.
     */
    private boolean checkWeiPayEditStatusOk() {
        String name = mNameEdit.getText().toString();
        String shenfenzheng = mShenfenzhengEdit.getText().toString();
        AlipayInfo info = AlipayInfo.generate(
                mWeixinOpenid,
                name,
                shenfenzheng,
                "13700000000");
        TLog.i(TAG, "checkEditStatus: %s", info);

        String errorMsg = info.getWeiPayErrorInputMsg();
        if (!TextUtils.equals(errorMsg, "")) {
            ToastUtil.showMessageInCenter(getContext(), errorMsg);
            mInfo = null;
            return false;
        }
        mInfo = info;
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        record("edit_alipay_page_back_click");
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils treats as too fast are dropped, so a double tap cannot start two
        // uploads.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.func_bar_back:
                onBackPressed();
                break;
            case R.id.submit:
                if (isAliPay()) {
                    if (!checkAliPayEditStatusOk()) {
                        return;
                    }
                } else {
                    if (!checkWeiPayEditStatusOk()) {
                        return;
                    }
                }
                record("Withdraw_alipay_submit");
                if (mInfo == null) {
                    ToastUtil.showMessageInCenter(getContext(), "请输入正确格式的信息");
                } else {
                    /** 这里添加了一个15s的超时机制 */
                    mTimeoutTask = new UploadTimeoutTask();
                    UiThreadExecutor.execute(mTimeoutTask, 15 * 1000);
                    /** 请求一次下发配置信息进行对表 */
                    showProgressDialog();
                    uploadInfo();
                }
                break;
        }
    }

    /**
     * The accountType is set on mInfo itself; only the result of encrypt(1) is sent, while the
     * unencrypted mInfo is what later gets cached and returned.
     */
    private void uploadInfo() {
        if(mPayType == 2) {
            mInfo.accountType = "alipay";
        } else {
            mInfo.accountType = "weipay";
        }
        AlipayInfo encryptedInfo = mInfo.encrypt(1);
        NetHandler.createService(WithdrawService.class)
                .uploadZhifubaoInfo(AccountUtil.getAuthToken(), 1, encryptedInfo)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.e(TAG, "uploadInfo onError: %s", e.getMessage());
                        ToastUtil.showMessage(getContext(), com.daltedex.permission.R.string.base_server_error_hint);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseResponse response) {
                        // A 2000 result code is treated as accepted; the status is then re-checked
                        // after a 2-second delay instead of trusting the upload response alone.
                        // Any other response shows a server-error toast and closes the screen.
                        if (response != null && response.resultCode == 2000 ) {
                            UiThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    reQueryInfo();
                                }
                            }, 2 * 1000);
                        } else {
                            ToastUtil.showMessage(getContext(), com.daltedex.permission.R.string.base_server_error_hint);
                            finish();
                        }
                    }
                });
    }

    /**
     * Confirms the binding by fetching the current withdraw status with the user id, version and
     * channel parameters.
     */
    private void reQueryInfo() {
        NetHandler.createService(WithdrawService.class)
                .getWithdrawStatus(AccountUtil.getAuthToken(),
                        CommonRequestParams.getUserId(),
                        CommonRequestParams.getVersion(),
                        CommonRequestParams.getChannel())
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawInfoModel>>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext, so the screen closes whether or not handleResponse
                        // set a result; the toast codes 002 and 003 stay visible after the close.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mPayType == 2) {
                            ToastUtil.showMessageInCenter(getContext(), "绑定支付宝账号出错，请退出当前页面再试一次，code:001");
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), "绑定微信账号出错，请退出当前页面再试一次，code:001");
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawInfoModel> info) {
                        handleResponse(info);
                    }

                    public void handleResponse(BaseResponse<WithdrawInfoModel> info) {
                        // For Alipay, the binding counts only when the server's alipayName exactly
                        // matches the submitted account, and only then is it cached and returned.
                        // WeChat skips this comparison and succeeds on any non-null 2000 result.
                        if (info != null && info.resultCode == 2000 && info.result != null) {
                            if (mPayType == 2) {
                                if (TextUtils.equals(info.result.alipayName, mInfo.alipayName)) {
                                    saveAlipayInfoToLocal(mInfo);
                                    Intent data = new Intent();
                                    data.putExtra(EXTRA_INFO, mInfo);
                                    setResult(RESULT_OK, data);
                                } else {
                                    ToastUtil.showMessageInCenter(getContext(), "绑定支付宝账号出错，请退出当前页面再试一次，code:002");
                                }
                            } else {
                                saveWeipayInfoToLocal(mInfo);
                                Intent data = new Intent();
                                data.putExtra(EXTRA_INFO, mInfo);
                                setResult(RESULT_OK, data);
                            }
                        } else {
                            if (mPayType == 2) {
                                ToastUtil.showMessageInCenter(getContext(), "绑定支付宝账号出错，请退出当前页面再试一次，code:003");
                            } else {
                                ToastUtil.showMessageInCenter(getContext(), "绑定微信账号出错，请退出当前页面再试一次，code:003");
                            }
                        }
                    }
                });
    }

    /**
     * Fired on the UI thread if the upload round trip has not closed the screen within 15 seconds.
     */
    class UploadTimeoutTask implements Runnable {
        @Override
        public void run() {
            TLog.i(TAG, "upload alipayName info timeout");
            ToastUtil.showMessage(getContext(), com.daltedex.permission.R.string.base_server_error_hint);
            finish();
        }
    }

    /**
     * Cleanup runs after super.finish(); removing the timeout stops the task from firing on a
     * closed screen and showing a stray toast.
     */
    @Override
    public void finish() {
        super.finish();
        if (mTimeoutTask != null) {
            UiThreadExecutor.removeCallbacks(mTimeoutTask);
        }
        hideProgressDialog();
    }

    private void showProgressDialog() {
        // The dialog is built lazily once and reused; it cannot be cancelled, so the user waits
        // for the response, the timeout or an error.
        if (mProgressDialog == null) {
            mProgressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在绑定...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            // Exceptions from dismiss are caught and logged so that finish() still completes.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Log.i(TAG, "!!!!!!!!!!!!!!!!!dismiss dialog crash " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void saveAlipayInfoToLocal(AlipayInfo info) {
        TLog.i(TAG, String.valueOf(info));
        String content = info.generateLocalStorageContent();
        // An empty serialization is not written, so the previous cache entry is kept.
        if (!TextUtils.isEmpty(content)) {
            PrefUtil.setKey(KEY_LOCAL_ALIPAY_INFO, content);
        }
    }

    private AlipayInfo loadAlipayInfoFromLocal() {
        return AlipayInfo.parseLocalStorage(PrefUtil.getKeyString(KEY_LOCAL_ALIPAY_INFO, null));
    }

    private void saveWeipayInfoToLocal(AlipayInfo info) {
        TLog.i(TAG, String.valueOf(info));
        String content = info.generateLocalStorageContent();
        if (!TextUtils.isEmpty(content)) {
            PrefUtil.setKey(KEY_LOCAL_WEIPAY_INFO, content);
        }
    }

    private AlipayInfo loadWeipayInfoFromLocal() {
        return AlipayInfo.parseLocalStorage(PrefUtil.getKeyString(KEY_LOCAL_WEIPAY_INFO, null));
    }

    private boolean isAliPay(){
        if (mPayType == 2) {
            return true;
        }
        return false;
    }

    /**
     * Every event goes to "Path_withdraw_cash" with the action and a pay-method tag derived from
     * mPayType.
     */
    private void record(String action){
        Map<String, Object> param = new HashMap<>();
        param.put("event", action);
        param.put("pay_mothod", mPayType == 2 ? "alipay" : "weipay");
        StatRecorder.record("Path_withdraw_cash", param);
    }

    private Context getContext() {
        return this;
    }

}
