/*
 * Drives sign-in and sign-out through AccountUtil against a GameServer started for each test,
 * recording listener callbacks in heard. Each flow calls a login method, takes the activity that
 * call started from the application shadow, builds it and clicks its views, then waits for
 * AccountUtil to report the result. The checks tie the token AccountUtil holds to the server's
 * state for that token and to the token ApiSevice sends.
 */
package com.daltedex.dialer.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.net.ApiSevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {
    /**
     * Started afresh in setUp and shut down in tearDown, so each test begins with a server that
     * knows no tokens.
     */
    private GameServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each listener call appends one entry, so comparing the whole list proves how many logins and
     * logouts were reported and in what order.
     */
    private final List<String> heard = new ArrayList<>();
    private final IAccountListener listener = new IAccountListener() {
        @Override
        public void onLoginSuccess(String loginFrom) {
            heard.add("login " + loginFrom);
        }

        @Override
        public void onLogoutSuccess(boolean isKickoff) {
            heard.add("logout");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // AccountUtil is used through static calls, so the listener is registered before any login
        // and unregistered in tearDown to keep later tests from appending to this list.
        AccountUtil.registerListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        AccountUtil.unregisterListener(listener);
        server.shutdown();
    }

    private LoginActivity openSignIn(Class<? extends LoginActivity> screen) {
        // Takes the next activity the login call asked to start and checks it is the expected
        // screen. It then builds the screen from that same intent, so the screen sees the extras
        // the login call put there.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void signInGivesATokenThatTheNextCallSendsAndLogoutClearsIt() {
        AccountUtil.login(app, "withdraw_home");
        LoginActivity screen = openSignIn(WeiXinLoginActivity.class);
        // Consent is ticked first; without it the login button only shows a toast, as the phone
        // test shows.
        screen.findViewById(R.id.privacy).performClick();
        screen.findViewById(R.id.login_button).performClick();
        // The test waits for isLogged instead of asserting right after the click.
        Wait.until(AccountUtil::isLogged);

        assertEquals("[login withdraw_home]", heard.toString());
        assertEquals("weixin", AccountUtil.getLoginTypeStr());
        // A non-null server state shows that GameServer issued the token AccountUtil holds, and
        // the next line shows ApiSevice sends the same token.
        assertNotNull(GameServer.state(AccountUtil.getAuthToken()));
        assertEquals(AccountUtil.getAuthToken(), ApiSevice.getAuthToken());
        // A real call through ApiSevice with that token comes back with result code 2000.
        assertEquals(2000, ((BaseResponse<?>) Wait.call(cb -> ApiSevice.getInstance().refreshCoinInfo(cb))).resultCode);

        // Already signed in: only a toast.
        AccountUtil.login(app, "again");
        // A second login while signed in starts no activity and only shows the toast checked next.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("您已经处于微信登录状态", ShadowToast.getTextOfLatestToast());

        // The token is saved before logout so the test can check afterwards that the server
        // dropped its state.
        String token = AccountUtil.getAuthToken();
        AccountUtil.logout(app, false);
        Wait.until(() -> heard.contains("logout"));
        assertFalse(AccountUtil.isLogged());
        // Logout leaves the token as an empty string, not null.
        assertEquals("", AccountUtil.getAuthToken());
        assertNull(GameServer.state(token));
    }

    @Test
    public void phoneSignInNeedsConsentAndAValidNumber() {
        AccountUtil.loginByPhone(app, "personal_info", 1);
        LoginActivity screen = openSignIn(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.login_phone)).setText("123");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.privacy).performClick();
        // With consent on, the short number goes through and fails with the retry toast, and the
        // user stays signed out.
        screen.findViewById(R.id.login_button).performClick();
        Wait.until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountUtil.isLogged());

        ((EditText) screen.findViewById(R.id.login_phone)).setText("13800000000");
        screen.findViewById(R.id.login_button).performClick();
        Wait.until(AccountUtil::isLogged);
        assertEquals("13800000000", AccountUtil.getLoginPhone());
        assertTrue(AccountUtil.isPhoneLogin());
    }

    @Test
    public void validateCookieActivatesWhenTheCookieIsMissing() throws Exception {
        boolean[] valid = new boolean[1];
        // validateCookie runs on its own thread, which is joined before the checks; the
        // one-element array carries the result out of the lambda.
        Thread thread = new Thread(() -> valid[0] = AccountUtil.validateCookie());
        thread.start();
        thread.join();
        assertTrue(valid[0]);
        // With no cookie beforehand, validation set up a session: the cookie now starts with
        // auth_token= and the server knows the token.
        assertTrue(AccountUtil.getCookie().startsWith("auth_token="));
        assertNotNull(GameServer.state(AccountUtil.getAuthToken()));
        assertFalse(AccountUtil.isWeixinInstalled());
    }
}
