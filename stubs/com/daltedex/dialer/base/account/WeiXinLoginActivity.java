// Stand-in for the account service's WeChat sign-in screen: signs in through the game server's account/login.
package com.daltedex.dialer.base.account;

public class WeiXinLoginActivity extends LoginActivity {

    @Override
    protected int getLoginType() {
        return 2;
    }
}
