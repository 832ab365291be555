/*
 * Robolectric tests for the home activity's benefit page, each run against a local game server
 * whose per-token state the tests edit directly to shape what the page fetches. setUp starts the
 * server, issues a token, stores it as the app's login token and keeps that token's server state.
 * launch builds the activity and waits for the "benefit" fragment, recording each controller so
 * tearDown can destroy every page before stopping the server. Tests tap entries and then check the
 * next started intent, the latest dialog or toast, or label text that is fetched again after a
 * pause and resume. guidesSeen marks the new-user guides as shown so they do not cover the page,
 * and tests that check a guide reset its key afterwards.
 */
package com.daltedex.smartdialer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.dialer.base.account.WeiXinLoginActivity;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.pref.UserPref;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.framework.fragment.BasicFragment;
import com.daltedex.smartdialer.gamecenter.GuidesTest;
import com.daltedex.smartdialer.gamecenter.model.BenefitTabNeedRefreshEvent;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.gamecenter.view.delegate.BenefitBottomDelegateNew;
import com.daltedex.smartdialer.lotto.LottoActivity;
import com.daltedex.smartdialer.nc.NcActivity;
import com.daltedex.smartdialer.personal.PersonalInfoActivity;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.walk.view.WalkActivity;
import com.game.baseutil.withdraw.CashHistoryActivity;
import com.game.baseutil.withdraw.CoinHomeActivity;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.view.WithdrawCouponActivity;
import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.matrix_crazygame.alpha.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import engine.GameEngineActivity;
import gameserver.GameServer;
import gameserver.State;
import rx.subscriptions.CompositeSubscription;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Replaced in setUp for each test and shut down in tearDown.
     */
    private GameServer server;
    /**
     * The server-side record for this test's token; tests change coins, levelsPassed, withdrawals
     * and profile here, and the page only sees the change on its next fetch.
     */
    private State state;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // The token is issued only after start, and it is stored in AccountUtil before any page is
        // launched, so every request the page makes uses it.
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        // Marks a user id as present; the sign-in tests delete this key to put the page in a
        // different account situation.
        PrefEssentialUtil.setKey("account_user_id", "u1");
        state = GameServer.state(token);
        // DialogManager is a singleton that lives across tests in the same process, so it is
        // cleared here to keep one test's queued dialogs out of the next.
        DialogManager.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        // The guide debounce ends first, then every page is destroyed, and only then is the server
        // stopped, so no page from this test is left running against a stopped server.
        GuidesTest.endDebounce();
        closeAll();
        server.shutdown();
    }

    /**
     * Sets three PrefUtil keys and one UserPref key to true; the guide test never calls this, so
     * all four of its guides queue.
     */
    public static void guidesSeen() {
        for (String key : new String[]{"show_new_guide_step_1", "show_new_guide_step_2", "show_new_guide_step_recommend"}) {
            PrefUtil.setKey(key, true);
        }
        UserPref.setKey("show_guide_step_4", true);
    }

    /**
     * Static, so it is shared by every test; launch adds to it, including through openHome, and
     * closeAll empties it.
     */
    private static final List<ActivityController<HomeActivity>> OPEN = new ArrayList<>();

    /** Opens the home page; closeAll() destroys it, so its page stops hearing the shared RxBus. */
    public static ActivityController<HomeActivity> launch() {
        // setup() runs the activity through create, start and resume, so the page is in front when
        // this returns.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        OPEN.add(controller);
        // The page comes once the cookie has been checked off the main thread.
        Wait.until(() -> controller.get().getSupportFragmentManager().findFragmentByTag("benefit") != null);
        return controller;
    }

    public static void closeAll() {
        // Destroys pages in the order they were launched; a test that calls launch or openHome
        // twice has two pages here.
        for (ActivityController<HomeActivity> controller : OPEN) {
            controller.destroy();
        }
        // Emptied so the next test's tearDown does not destroy these controllers a second time.
        OPEN.clear();
    }

    static HomeActivity openHome() {
        HomeActivity home = launch().get();
        RecyclerView games = home.findViewById(R.id.rv_games);
        // Tests that use openHome rely on the server returning exactly two games; a different
        // count would make this wait time out.
        Wait.until(() -> games.getChildCount() == 2);
        return home;
    }

    /** A finger's tap, down then up, as touch listeners and a disabled view see it. */
    public static void tap(View view) {
        // Both events share the down time t; the up event is 50 ms later, and both are at
        // coordinates 0,0 with no meta state.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        // After ACTION_UP the click is posted rather than run at once, so idling the main looper
        // lets the click handler run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FragmentManager pageFragments(HomeActivity home) {
        // Guide dialogs are added to the benefit fragment's child manager under the tags guide_1
        // to guide_4, not to the activity's own manager.
        return home.getSupportFragmentManager().findFragmentByTag("benefit").getChildFragmentManager();
    }

    @Test
    public void theIdiomGameOpensAtTheNextLevelAndAnEngineGameInTheEngine() {
        guidesSeen();
        // Level 1 is already passed before the page first loads.
        state.levelsPassed.add(1);
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        RecyclerView games = home.findViewById(R.id.rv_games);
        Wait.until(() -> games.getChildCount() == 2);
        // The first row is expected to be the idiom game, which the level checks below rely on.
        assertEquals("成语英雄", ((TextView) games.getChildAt(0).findViewById(R.id.tv_game_name)).getText().toString());

        // Level 2 is paid in the game, which tells the page to refetch when it is back.
        controller.pause();
        state.levelsPassed.add(2);
        state.coins = 100;
        // Posted while the page is paused; the coins wait below passes only if the page refetches
        // on resume.
        RxBus.getIns().post(new BenefitTabNeedRefreshEvent());
        controller.resume();
        Wait.until(() -> "金币 100".equals(((TextView) home.findViewById(R.id.tv_user_coins)).getText().toString()));
        games.getChildAt(0).performClick();
        Intent level = shadowOf(home).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), level.getComponent().getClassName());
        Robolectric.buildActivity(GamePlayActivity.class, level).setup();
        // With levels 1 and 2 passed, the game opens at level 3, as the target dialog's title
        // shows.
        assertEquals("第3关", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_target_title)).getText().toString());

        games.getChildAt(1).performClick();
        // The engine activity is built from the intent the second row started.
        GameEngineActivity engine = Robolectric.buildActivity(GameEngineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The engine's first content child shows the game's name and its id on two lines.
        assertEquals("跳一跳\nu3d_jump", ((TextView) ((ViewGroup) engine.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        engine.onBackPressed();
        assertTrue(engine.isFinishing());
    }

    @Test
    public void aSignedOutUserSeesTheVisitorsPageAndGuideOneOpensTheSignIn() {
        // Deleting both the cookie and the user id leaves the app signed out.
        PrefEssentialUtil.deleteKey("seattle_tp_cookie");
        PrefEssentialUtil.deleteKey("account_user_id");
        guidesSeen();
        // Only guide 1 is set back to unseen, so it is the only guide this test waits for.
        PrefUtil.setKey("show_new_guide_step_1", false);
        HomeActivity home = openHome();
        assertEquals("金币 0", ((TextView) home.findViewById(R.id.tv_user_coins)).getText().toString());
        assertFalse(AccountUtil.isLogged());
        // Even signed out, the app holds an auth token the server has state for, which is why the
        // coins label reads zero instead of being empty.
        assertNotNull(GameServer.state(AccountUtil.getAuthToken()));

        FragmentManager fm = pageFragments(home);
        Wait.until(() -> fm.findFragmentByTag("guide_1") != null);
        // 600 ms of main-looper time runs before the tap, as the guide test also does for each
        // guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((DialogFragment) fm.findFragmentByTag("guide_1")).getDialog().findViewById(com.daltedex.module_pixelpaint.R.id.iv_action).performClick();
        assertEquals(WeiXinLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterASignInThePageShowsTheSignedInUsersFigures() {
        guidesSeen();
        // Only the user id is removed, so the token remains while the app counts the user as not
        // yet signed in.
        PrefEssentialUtil.deleteKey("account_user_id");
        state.coins = 7;
        HomeActivity home = openHome();
        TextView coins = home.findViewById(R.id.tv_user_coins);
        assertEquals("金币 7", coins.getText().toString());

        home.findViewById(R.id.tv_asset_details).performClick();
        LoginActivity screen = Robolectric.buildActivity(WeiXinLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        screen.findViewById(com.daltedex.dialer.base.baseutil.R.id.privacy).performClick();
        screen.findViewById(com.daltedex.dialer.base.baseutil.R.id.login_button).performClick();
        // The label falls from 7 to 0 after the login button is tapped, showing that the page
        // fetched its figures again for the account that just signed in.
        Wait.until(() -> "金币 0".equals(coins.getText().toString()));
        assertTrue(AccountUtil.isLogged());
    }

    @Test
    public void newUserGuidesShowOneAtATimeInOrder() {
        // guidesSeen is not called, so all four guides are due.
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        FragmentManager fm = pageFragments(home);
        String[] order = {"guide_1", "guide_2", "guide_3", "guide_4"};
        // For example, at i = 0 the test waits for guide_1 and checks that guide_2 is not yet
        // added; at i = 3 there is no next tag to check.
        for (int i = 0; i < order.length; i++) {
            String tag = order[i];
            Wait.until(() -> fm.findFragmentByTag(tag) != null);
            if (i + 1 < order.length) {
                assertNull(fm.findFragmentByTag(order[i + 1]));
            }
            DialogFragment guide = (DialogFragment) fm.findFragmentByTag(tag);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            if ("guide_2".equals(tag)) {
                // No coupons yet: the "no coupons needed" guide, whose tap opens that page.
                guide.getDialog().findViewById(R.id.bgNc).performClick();
                assertEquals(NcActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            } else {
                // Guide 3 is closed through its tvClose view, while guides 1 and 4 use ivClose.
                guide.getDialog().findViewById("guide_3".equals(tag) ? R.id.tvClose : R.id.ivClose).performClick();
            }
            // Idling lets the dismissal finish and the next guide be queued before the loop waits
            // for it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The "no coupons needed" tap asked the page to refresh when it is back in front.
        state.coins = 7;
        // The pause and resume is what triggers the refresh that the NcActivity tap asked for; the
        // coins set just before show whether the fetch happened.
        controller.pause().resume();
        TextView coins = home.findViewById(R.id.tv_user_coins);
        Wait.until(() -> "金币 7".equals(coins.getText().toString()));
        // Seen once: a new page queues none of them.
        HomeActivity again = openHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pageFragments(again).findFragmentByTag("guide_1"));
    }

    @Test
    public void theBoxGivesItsCoinsOnceUntilItIsReadyAgain() {
        guidesSeen();
        HomeActivity home = openHome();
        TextView box = home.findViewById(R.id.tv_box_entry);
        Wait.until(() -> "开宝箱".equals(box.getText().toString()));
        home.findViewById(R.id.box_entry).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The box adds 50 coins to the server state, and the dialog's hint states the same amount.
        assertEquals(50, state.coins);
        assertEquals("获得50金币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint)).getText().toString());

        home.findViewById(R.id.box_entry).performClick();
        // A second click before the box is ready again shows the not-ready toast and leaves the
        // server's coins unchanged.
        assertEquals("宝箱还没准备好，稍后再来", ShadowToast.getTextOfLatestToast());
        assertEquals(50, state.coins);
    }

    @Test
    public void theCouponCentreEntryOpensTheCouponCentre() {
        guidesSeen();
        HomeActivity home = openHome();
        home.findViewById(R.id.get_coupon_entrance).performClick();
        assertEquals(CouponCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gatherMoneyEntryOpensLottoWithItsFingerFromTheNextDayUntilTapped() {
        guidesSeen();
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        View finger = home.findViewById(R.id.lottie_finger);
        assertEquals(View.GONE, finger.getVisibility());
        // The timestamp is moved back one day (24 × 3600 × 1000 = 86,400,000 ms), which makes the
        // finger show on the next resume.
        PrefUtil.setKey("lotto_trigger_guide_show_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        controller.pause().resume();
        assertEquals(View.VISIBLE, finger.getVisibility());
        home.findViewById(R.id.lottie_gather_money).performClick();
        assertEquals(LottoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // After the entry has been tapped, the finger stays hidden on later resumes.
        controller.pause().resume();
        assertEquals(View.GONE, finger.getVisibility());

        // The delegate knows when its sign dialog is up.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("benefit");
        // A separate delegate is built on the live page's view and fragment, with its own
        // subscription set.
        BenefitBottomDelegateNew delegate = new BenefitBottomDelegateNew(page.requireView(), (BasicFragment) page, new CompositeSubscription());
        delegate.fetchInfo();
        assertFalse(delegate.isDialogShowing());
        // The click is repeated on every poll, because the delegate's info may not have arrived
        // yet when an earlier click was made.
        Wait.until(() -> {
            home.findViewById(R.id.sign_entry).performClick();
            return delegate.isDialogShowing();
        });

        // Switched off remotely, the entry is hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences(EzParamUtils.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("can_show_gather_money_entrance", false).commit();
        assertEquals(View.GONE, launch().get().findViewById(R.id.lottie_gather_money).getVisibility());
    }

    @Test
    public void taskRowsNeedALoginThenOpenTheirPages() {
        guidesSeen();
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        RecyclerView tasks = home.findViewById(R.id.rv_tasks);
        // There are three task rows: walking at index 0, withdraw at index 1, and the withdraw
        // guide at index 2.
        Wait.until(() -> tasks.getChildCount() == 3);

        tasks.getChildAt(0).findViewById(R.id.tv_task_action).performClick();
        assertEquals(WalkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tasks.getChildAt(2).findViewById(R.id.tv_task_action).performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), guide.getComponent().getClassName());
        // The guide URL is the string resource with ?source=welfare appended.
        assertEquals(home.getString(R.string.withdraw_guide_url) + "?source=welfare", guide.getStringExtra(BrowserActivity.EXTRA_URL));

        // Withdraw cash opens the withdraw page; back on the page, the rows are fetched again and
        // a done row still takes its tap, with a hint.
        TextView withdraw = tasks.getChildAt(1).findViewById(R.id.tv_task_action);
        // The touch-based tap is used here instead of performClick, because performClick skips
        // touch listeners and the enabled check that this row goes through.
        tap(withdraw);
        assertEquals(WithdrawActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A recorded withdrawal marks today's withdrawal as done the next time the rows are
        // fetched.
        state.withdrawals.add(new HashMap<>());
        controller.pause().resume();
        Wait.until(() -> "已提现".equals(((TextView) tasks.getChildAt(1).findViewById(R.id.tv_task_action)).getText().toString()));
        tap(tasks.getChildAt(1).findViewById(R.id.tv_task_action));
        assertEquals("今日已提现0.3元，明日可继续提现哦", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint)).getText().toString());

        AccountUtil.logout(home, false);
        Wait.until(() -> !AccountUtil.isLogged());
        tasks.getChildAt(0).findViewById(R.id.tv_task_action).performClick();
        assertEquals(WeiXinLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Only the login screen was started; the walk page was not opened as well.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theMineRowOpensProfileWalletCouponsAndCashRecords() {
        guidesSeen();
        state.profile.put("nick_name", "小明");
        // A single withdrawal record with status 3 and amount 30; the history screen must list its
        // title.
        state.withdrawals.add(new HashMap<>(Map.of("title", "提现到支付宝", "time", "2024-05-01 10:00", "status", 3, "amount", 30)));
        HomeActivity home = openHome();
        home.findViewById(R.id.tv_mine_profile).performClick();
        // A one-element array lets the lambda store the intent it polls for, because the profile
        // intent is started asynchronously.
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(PersonalInfoActivity.class.getName(), next[0].getComponent().getClassName());
        // The nickname in the UserProfile extra comes from the server profile set above.
        assertEquals("小明", ((UserProfile) next[0].getSerializableExtra(PersonalInfoActivity.EXTRA_USER_PROFILE)).nick);

        home.findViewById(R.id.tv_mine_cash).performClick();
        assertEquals(CoinHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tv_mine_coupon).performClick();
        assertEquals(WithdrawCouponActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tv_mine_cash_history).performClick();
        CashHistoryActivity cash = Robolectric.buildActivity(CashHistoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Wait.until(() -> cash.findViewById(R.id.title) != null);
        assertEquals("提现到支付宝", ((TextView) cash.findViewById(R.id.title)).getText().toString());
        // Since there is one record, the empty-history view stays hidden.
        assertEquals(View.GONE, cash.findViewById(R.id.cash_history_empty).getVisibility());

        AccountUtil.logout(home, false);
        Wait.until(() -> !AccountUtil.isLogged());
        // After logout, the profile entry opens the sign-in screen instead of the profile.
        home.findViewById(R.id.tv_mine_profile).performClick();
        assertEquals(WeiXinLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
