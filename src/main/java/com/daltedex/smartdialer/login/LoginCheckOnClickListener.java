package com.daltedex.smartdialer.login;

import android.view.View;

import androidx.annotation.Nullable;

import com.daltedex.dialer.base.account.AccountUtil;

/**
 * A click that needs a logged-in user: logged out, it starts the login instead.
 */
public abstract class LoginCheckOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (AccountUtil.isLogged()) {
            doClick(v);
        } else {
            AccountUtil.login(v.getContext(), "login_check");
        }
    }

    public abstract void doClick(@Nullable View v);
}
