/*
 * Robolectric tests for the wallet, withdraw history, coupon list, cash details and FAQ screens,
 * each run against its own game server. A test seeds the token's State with cash, coins,
 * withdrawals or coupons, opens an activity and then polls the rendered view tree until the
 * expected strings appear, because the screens load asynchronously. Some tests swap the installed
 * token, or the network, to force an error or logged-out page and then restore it to check the
 * retry path.
 */
package com.game.baseutil.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.game.baseutil.withdraw.view.WithdrawCouponActivity;
import com.game.baseutil.withdraw.view.WithdrawHistoryActivity;
import com.game.matrix_crazygame.alpha.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;
import gameserver.State;
import testutil.Wait;

/** The wallet, the withdraw history and coupons, the cash details and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordsTest {
    private GameServer server;
    /**
     * Kept so a test can restore the valid token after switching to an expired one.
     */
    private String token;
    private State state;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        token = GameServer.issueToken();
        AccountUtil.setToken(token);
        state = GameServer.state(token);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Walks the view tree depth-first and collects the text of every TextView that isShown, which
     * also requires its ancestors to be visible. Hidden groups are still walked, but their
     * children are dropped by that same check.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static boolean shows(Activity activity, String text) {
        // Matches whole texts only, so "40" is found only where a view's text is exactly "40".
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Waits until the screen shows the text. */
    static void waitFor(Activity activity, String text) {
        Wait.until(() -> shows(activity, text));
    }

    private void withdrawn(int cash) {
        // Adds a status-3 withdrawal; the amount is in hundredths of a yuan, so 30 is rendered as
        // "+0.30元".
        state.withdrawals.add(GameServer.map("title", "提现到支付宝", "icon", "", "time", "2024-01-01 10:00", "status", 3,
                "type", "default", "amount", cash));
    }

    @Test
    public void historyListsWithdrawalsOrNoDataOrErrorWithRetry() {
        withdrawn(30);
        Activity history = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        waitFor(history, "+0.30元");
        // Status 3 is shown as "提现成功".
        assertTrue(shows(history, "提现成功"));

        state.withdrawals.clear();
        waitFor(Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get(), "暂无提现记录");

        // An expired token makes the load fail, and the error page's root view appears.
        AccountUtil.setToken("expired");
        Activity failing = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        Wait.until(() -> failing.findViewById(com.daltedex.dialer.base.baseutil.R.id.root) != null);
        // The token is restored and a 100 record added before clicking the error root, so the
        // retry must show "+1.00元".
        AccountUtil.setToken(token);
        withdrawn(100);
        failing.findViewById(com.daltedex.dialer.base.baseutil.R.id.root).performClick();
        waitFor(failing, "+1.00元");
    }

    @Test
    public void couponsAreThoseHeldOrNoData() {
        state.coupons = 2;
        Activity coupons = Robolectric.buildActivity(WithdrawCouponActivity.class).setup().get();
        // Two held coupons give exactly two rows whose text starts with "id: ".
        Wait.until(() -> texts(coupons.getWindow().getDecorView()).stream().filter(t -> t.startsWith("id: ")).count() == 2);

        state.coupons = 0;
        // Opened from a service, as from any context that is not an activity, in a new task.
        Service service = Robolectric.buildService(AService.class).create().get();
        WithdrawCouponActivity.start(service);
        // The intent is only recorded by the shadow, so it is replayed through buildActivity to
        // open the screen.
        Intent started = shadowOf(service).getNextStartedActivity();
        waitFor(Robolectric.buildActivity(WithdrawCouponActivity.class, started).setup().get(), "暂无提现券");
    }

    /**
     * A minimal service that exists only to supply a context that is not an activity.
     */
    public static class AService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void walletShowsFiguresAndHistoryAndOpensWithdraw() {
        // Cash uses the same hundredths scale: 250 is shown as "≈2.50元".
        state.cash = 250;
        state.addCoins(40, "通关奖励");
        withdrawn(30);
        ActivityController<CoinHomeActivity> controller = Robolectric.buildActivity(CoinHomeActivity.class).setup();
        CoinHomeActivity wallet = controller.get();
        waitFor(wallet, "≈2.50元");
        assertTrue(shows(wallet, "40"));
        waitFor(wallet, "通关奖励");
        // Coin rows are coin changes only; the withdrawal is not among them.
        assertFalse(shows(wallet, "-30"));
        // Another screen asks the wallet to reload: its figures and rows follow.
        state.cash = 260;
        state.addCoins(5, "签到奖励");
        // After the refresh broadcast, the new cash of 260 must show as "≈2.60元" and the new coin
        // row must appear.
        wallet.sendBroadcast(new Intent(WithdrawConfig.ACTION_REFRESH));
        waitFor(wallet, "≈2.60元");
        waitFor(wallet, "签到奖励");
        wallet.findViewById(R.id.withdraw_btn).performClick();
        // Only the started intent's target class is checked; the withdraw screen itself is not
        // built.
        assertEquals(WithdrawActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // Back to it offline: the error page. Online again, its retry shows the wallet again, the only page left.
        ConnectivityManager network = wallet.getSystemService(ConnectivityManager.class);
        // The current network info is saved so it can be restored after Wait.goOffline.
        NetworkInfo online = network.getActiveNetworkInfo();
        Wait.goOffline();
        // Pausing and resuming makes the wallet reload, and offline that reload produces the error
        // page in place of the figures.
        controller.pause().resume();
        Wait.until(() -> wallet.findViewById(com.daltedex.dialer.base.baseutil.R.id.root) != null);
        assertFalse(shows(wallet, "≈2.50元"));
        shadowOf(network).setActiveNetworkInfo(online);
        state.cash = 300;
        wallet.findViewById(com.daltedex.dialer.base.baseutil.R.id.root).performClick();
        waitFor(wallet, "≈3.00元");
        // A single fragment shows the retry replaced the error page rather than adding a second
        // wallet page on top.
        assertEquals(1, wallet.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void walletAsksToSignInWhenLoggedOut() {
        AccountUtil.setToken("");
        CoinHomeActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        // With the token cleared, starting the wallet must toast that signing in is required.
        assertEquals("登录后才能查看零钱", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqShowsTheMinimumAndBackClosesFaqAndCashDetails() {
        // The stored minimum of 30 is in hundredths, shown in the hint as "0.3元".
        PrefUtil.setKey("key_daily_withdraw_limit_cash_min", 30);
        Activity faq = Robolectric.buildActivity(WithdrawQuestionActivity.class).setup().get();
        assertEquals("零钱满0.3元可以提现，提现门槛规则会根据特殊情况随时修改。",
                ((TextView) faq.findViewById(R.id.limit_hint_tv)).getText().toString());
        faq.findViewById(R.id.func_bar_back).performClick();
        assertTrue(faq.isFinishing());

        Activity cash = Robolectric.buildActivity(CashHistoryActivity.class).setup().get();
        // The cash details screen stays open until its back button is clicked.
        assertFalse(cash.isFinishing());
        cash.findViewById(R.id.func_bar_back).performClick();
        assertTrue(cash.isFinishing());
    }
}
