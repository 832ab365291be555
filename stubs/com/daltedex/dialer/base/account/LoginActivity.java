// Stand-in for the account service's phone sign-in screen: signs in through the game server's account/login.
package com.daltedex.dialer.base.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends Activity {

    /** 1 is phone, 2 is WeChat, as AccountUtil.getLoginTypeStr reads them. */
    protected int getLoginType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_login_activity);
        if (getLoginType() != 1) {
            findViewById(R.id.login_phone).setVisibility(View.GONE);
        }
        findViewById(R.id.login_button).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        if (!((LoginPrivacyView) findViewById(R.id.login_privacy)).isPrivacySelect()) {
            ToastUtil.showMessage(this, "请先阅读并同意用户协议和隐私政策");
            return;
        }
        String phone = getLoginType() == 1 ? ((EditText) findViewById(R.id.login_phone)).getText().toString() : "";
        String from = getIntent().getStringExtra("login_from");
        Observable.fromCallable(() -> AccountManager.post("account/login?type=" + getLoginType() + "&phone=" + Uri.encode(phone)))
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null) {
                        ToastUtil.showMessage(this, "登录失败，请重试");
                    } else {
                        AccountManager.getInst().onLogin(from, getLoginType(), phone, result);
                        finish();
                    }
                }, e -> ToastUtil.showMessage(this, "网络异常，请稍后重试"));
    }
}
