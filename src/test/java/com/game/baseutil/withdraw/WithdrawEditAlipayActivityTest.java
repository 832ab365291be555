/*
 * Robolectric test that fills the Alipay payee form and submits it three times against a game
 * server started fresh for each test. The first two submits are invalid and must only toast; the
 * third must finish the activity with a result. setUp issues a token and installs it through
 * AccountUtil so the activity's requests carry it. It also keeps that token's State so the test
 * can check what the server received; tearDown shuts the server down.
 */
package com.game.baseutil.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.daltedex.dialer.base.account.AccountUtil;
import com.game.baseutil.withdraw.model.AlipayInfo;
import com.game.matrix_crazygame.alpha.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gameserver.GameServer;
import gameserver.State;

/** The payee form validates, uploads the encoded details and returns them. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawEditAlipayActivityTest {
    private GameServer server;
    private State state;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        state = GameServer.state(token);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void submit(Activity a) {
        // Moves the shadow clock forward one second before each click, so successive submits are
        // at least a second apart in system time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(R.id.submit).performClick();
    }

    @Test
    public void rejectsBadInputThenBindsTheAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawEditAlipayActivity.class)
                .putExtra(WithdrawEditAlipayActivity.EXTRA_KEY_WITHDRAW_TYPE, 2);
        ActivityController<WithdrawEditAlipayActivity> controller = Robolectric.buildActivity(WithdrawEditAlipayActivity.class, intent).setup();
        Activity form = controller.get();
        fill(form, R.id.name_input, "张三");
        fill(form, R.id.shenfenzheng_input, "11010519491231002X");
        fill(form, com.daltedex.permission.R.id.phone_input, "13800000000");
        // Name, ID and phone are filled but the Alipay field is still empty, so validation stops
        // at the missing account.
        submit(form);
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());

        fill(form, R.id.alipay_input, "not-an-account");
        submit(form);
        assertEquals("请输入正确的支付宝账号", ShadowToast.getTextOfLatestToast());
        // A malformed account is rejected with a toast and the form stays open.
        assertFalse(form.isFinishing());

        fill(form, R.id.alipay_input, "13800000000");
        submit(form);
        // The upload is asynchronous. The loop idles the main looper in 200 ms steps and sleeps
        // briefly so background work can post back, for at most five seconds of wall time. If it
        // times out, the result assertions below fail.
        long end = System.currentTimeMillis() + 5000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The returned AlipayInfo carries the submitted account as alipayName.
        AlipayInfo info = (AlipayInfo) shadowOf(form).getResultIntent().getSerializableExtra(WithdrawEditAlipayActivity.EXTRA_INFO);
        assertEquals("13800000000", info.alipayName);
        // The server-side State holds the same value, which shows the upload reached the server
        // and did not just come back locally.
        assertEquals("13800000000", state.withdraw.get("alipayName"));
    }
}
