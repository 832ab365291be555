/*
 * Runs CouponCenterActivity against a local GameServer. setUp issues a token, sets it on
 * AccountUtil, and keeps the server's State for that token so tests can shape what the page loads.
 * open builds the page and waits until the coupon fragment's view and the task container exist.
 * click first lets a second of main-looper time pass so the tap guard accepts it. tearDown
 * destroys the page before stopping the server.
 */
package com.game.baseutil.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.smartdialer.backpageretain.BackPageRetainManager;
import com.daltedex.smartdialer.gamecenter.view.delegate.BenefitSignEvent;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.matrix_crazygame.alpha.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import gameserver.GameServer;
import gameserver.State;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class CouponCenterActivityTest {
    private GameServer server;
    private State state;
    private ActivityController<CouponCenterActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        state = GameServer.state(token);
        // The exit info of an earlier test's user stays in the manager object; this user's is fetched anew.
        Field exitInfo = BackPageRetainManager.class.getDeclaredField("exitInfo");
        exitInfo.setAccessible(true);
        exitInfo.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the page drops its exit-info fetch, which would otherwise land in the next test.
        if (controller != null) {
            controller.destroy();
        }
        server.shutdown();
    }

    private CouponCenterActivity open() {
        // The controller is kept so tearDown can destroy the page and tests can pause, resume or
        // read it later.
        controller = Robolectric.buildActivity(CouponCenterActivity.class).setup();
        CouponCenterActivity activity = controller.get();
        // The fragment and the task list appear only after setup returns and the server has
        // answered, so the page is polled rather than read at once.
        Wait.until(() -> activity.mCouponCenterFragment != null && activity.mCouponCenterFragment.getView() != null
                && activity.findViewById(R.id.cc_task_container) != null);
        return activity;
    }

    private static String text(CouponCenterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Past the 500 ms fast-click guard of the previous tap. */
    private static void click(View view) {
        // Moving the looper clock one second past the previous tap satisfies the guard; the idle
        // afterwards runs whatever the tap queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheCouponsAndACouponLevelRaisesThem() {
        // 25000 coins show as 2.50 yuan in the balance, which is 10000 coins per yuan.
        // levelsPassed holding 4 makes the game task start level 5.
        state.coupons = 3;
        state.coins = 25000;
        state.levelsPassed.add(4);
        state.registerRewardApp = "成语红包";
        CouponCenterActivity activity = open();
        assertEquals("我的提现券：3张", text(activity, R.id.tv_my_coupon_title));
        assertEquals("我的余额：2.50元", text(activity, R.id.tv_my_balance));
        // With registerRewardApp set in the state, the register_reward_hint fragment is expected
        // among the page's fragments.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("register_reward_hint"));
        // The game record has counted the task on screen.
        assertTrue(ShadowLog.getLogsForTag("StatRecorder").stream()
                .anyMatch(log -> log.msg.contains("path_game_record") && log.msg.contains("coupon_center")));

        // The game task plays the next level in coupon mode.
        ViewGroup tasks = activity.findViewById(R.id.cc_task_container);
        // Child 0 of the task list is the game task; theVideoTaskPaysACoupon uses child 1 for the
        // video task.
        click(tasks.getChildAt(0).findViewById(R.id.cc_task_go));
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(5, game.getIntExtra(GamePlayActivity.EXTRA_LEVEL, 0));

        state.coupons++;
        // Pausing and resuming the page makes it load again; the title is polled because the
        // server answer arrives later.
        controller.pause().resume();
        Wait.until(() -> text(activity, R.id.tv_my_coupon_title).equals("我的提现券：4张"));
        // A sign-in elsewhere reloads the page too.
        state.coupons++;
        RxBus.getIns().post(new BenefitSignEvent());
        Wait.until(() -> text(activity, R.id.tv_my_coupon_title).equals("我的提现券：5张"));
    }

    @Test
    public void theVideoTaskPaysACoupon() {
        CouponCenterActivity activity = open();
        ViewGroup tasks = activity.findViewById(R.id.cc_task_container);
        click(tasks.getChildAt(1).findViewById(R.id.cc_task_go));
        Wait.until(() -> text(activity, R.id.tv_my_coupon_title).equals("我的提现券：1张"));
        assertEquals(1, state.coupons);
    }

    @Test
    public void theTableAdShowsOnceAfterTheFirstAnswer() {
        // A table ad in the cache.
        new PopupAdPresenter(RuntimeEnvironment.getApplication(), 870140).prefetchTu(870140, null);
        shadowOf(Looper.getMainLooper()).idle();
        CouponCenterActivity activity = open();
        // table_show_count is the pref that counts table ad shows. After a refresh and another
        // second of looper time it must still be 1, so a second load does not show the ad again.
        Wait.until(() -> PrefUtil.getKeyInt("table_show_count", 0) == 1);
        activity.refresh();
        Wait.until(() -> !activity.mCouponCenterFragment.taskList().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, PrefUtil.getKeyInt("table_show_count", 0));
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndRetryLoadsAgain() {
        // The server does not know this token, so the first load fails and an ErrorFragment takes
        // fl_container.
        AccountUtil.setToken("unknown");
        controller = Robolectric.buildActivity(CouponCenterActivity.class).setup();
        CouponCenterActivity activity = controller.get();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentById(com.daltedex.module_pixelpaint.R.id.fl_container) instanceof ErrorFragment);

        AccountUtil.setToken(state.token);
        // root is the error page's clickable view. The valid token is restored before the click,
        // so the retry succeeds.
        activity.findViewById(R.id.root).performClick();
        Wait.until(() -> activity.mCouponCenterFragment != null && activity.mCouponCenterFragment.getView() != null);
        assertEquals("我的提现券：0张", text(activity, R.id.tv_my_coupon_title));

        // A later refresh fails, then its retry shows the page again.
        AccountUtil.setToken("unknown");
        // The failure is forced again on a page that already showed content, then the retry runs
        // with 2 coupons in the state.
        activity.refresh();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentById(com.daltedex.module_pixelpaint.R.id.fl_container) instanceof ErrorFragment);
        AccountUtil.setToken(state.token);
        state.coupons = 2;
        activity.findViewById(R.id.root).performClick();
        // The coupon title counts as shown only once the error page has gone and the content is
        // visible again.
        Wait.until(() -> activity.findViewById(R.id.tv_my_coupon_title).isShown());
        assertEquals("我的提现券：2张", text(activity, R.id.tv_my_coupon_title));
    }

    @Test
    public void goWithdrawOpensTheWithdrawPage() {
        state.coupons = 10;
        CouponCenterActivity activity = open();
        View goWithdraw = activity.findViewById(R.id.iv_go_withdraw);
        assertEquals(View.VISIBLE, goWithdraw.getVisibility());
        // Cleared first so the assert proves that the withdraw tap sets the flag.
        activity.setNeedRefresh(false);
        click(goWithdraw);
        assertEquals(WithdrawActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isNeedRefresh());
    }

    /**
     * Sets the coupon count, opens the page and taps back, then waits until either a dialog exists
     * or the page is finishing. It returns the latest alert dialog, which is null when none
     * showed.
     */
    private AlertDialog backWith(int coupons) {
        state.coupons = coupons;
        CouponCenterActivity activity = open();
        click(activity.findViewById(R.id.iv_back));
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null || activity.isFinishing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backShowsTheRetentionDialogOnceADay() {
        // None held: the video that pays one; leaving closes the page.
        AlertDialog dialog = backWith(0);
        // With no coupons the dialog pushes the video task; its negative button lets the page
        // close.
        assertEquals("再看一个视频，就能领到提现券，真的要走吗？", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(controller.get().isFinishing());

        // Already shown today: back just closes the page.
        ShadowAlertDialog.reset();
        assertNull(backWith(4));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theRetentionDialogFollowsTheCoupons() {
        AlertDialog dialog = backWith(4);
        // With 4 of 10 coupons the message names the count, the 10 needed and the 0.3 yuan payout;
        // the positive button keeps the page open.
        assertEquals("已集4/10张提现券，集满就能提现0.3元，真的要走吗？", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void theFullCouponsDialogsWithdrawOpensTheWithdrawPage() {
        AlertDialog dialog = backWith(10);
        // At 10 coupons the message changes to say a withdrawal is possible, and the positive
        // button starts WithdrawActivity instead of staying.
        assertEquals("你有10张提现券，已经能提现0.3元啦！", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(WithdrawActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
