/*
 * Tests the sign-in flow on HomeActivity's benefit page against a local GameServer, checking the
 * server's signDays, coins and dates alongside the dialogs that appear. setUp stores a token and
 * user id, marks the home guides as seen and clears DialogManager. tearDown ends the tap debounce,
 * closes the launched screens and stops the server. openSignDialog keeps tapping the sign entry
 * until the "sign" fragment appears in the benefit fragment's child manager. Later steps look up
 * the result, reward and calendar dialogs there or through ShadowDialog.
 */
package com.daltedex.smartdialer.gamecenter.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.dialog.RewardShowDialog;
import com.daltedex.smartdialer.gamecenter.fragment.CalendarReminderDialog;
import com.daltedex.smartdialer.gamecenter.GuidesTest;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.home.HomeActivity;
import com.daltedex.smartdialer.home.HomeActivityTest;
import com.game.matrix_crazygame.alpha.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import gameserver.GameServer;
import gameserver.State;
import gameserver.WelfareRoutes;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private GameServer server;
    private State state;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        PrefEssentialUtil.setKey("account_user_id", "u1");
        state = GameServer.state(token);
        HomeActivityTest.guidesSeen();
        DialogManager.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        // The debounce time is static, so it is pushed away before the next test, as GuidesTest
        // does.
        GuidesTest.endDebounce();
        HomeActivityTest.closeAll();
        server.shutdown();
    }

    /**
     * The tap is repeated inside Wait.until because a tap before the sign-in state arrives opens
     * nothing; each try idles the main looper so the fragment can be added.
     */
    private static DialogFragment openSignDialog(HomeActivity home) {
        // The entry opens the dialog once the sign-in state has come in.
        Wait.until(() -> {
            home.findViewById(R.id.sign_entry).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return pageFragments(home).findFragmentByTag("sign") != null;
        });
        return (DialogFragment) pageFragments(home).findFragmentByTag("sign");
    }

    private static FragmentManager pageFragments(HomeActivity home) {
        // The sign dialogs are children of the "benefit" fragment, not of the activity's own
        // fragment manager.
        return home.getSupportFragmentManager().findFragmentByTag("benefit").getChildFragmentManager();
    }

    @Test
    public void theEntrySignsTodayOnceThenOffersTheCalendar() throws Exception {
        HomeActivity home = HomeActivityTest.launch().get();
        DialogFragment sign = openSignDialog(home);
        sign.getDialog().findViewById(R.id.day1).performClick();
        Wait.until(() -> pageFragments(home).findFragmentByTag("sign_result") != null);
        // Tapping today's day signs once on the server: one day, 100 coins.
        assertEquals(1, state.signDays);
        assertEquals(100, state.coins);

        DialogFragment result = (DialogFragment) pageFragments(home).findFragmentByTag("sign_result");
        result.getDialog().findViewById(R.id.btn_sign_result_ok).performClick();
        // Confirming the result leads to the calendar prompt, which counts its first show.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof CalendarReminderDialog);
        assertEquals(1, PrefUtil.getKeyInt("key_show_calendar_dialog_times", 0));
        TextView entry = home.findViewById(R.id.tv_sign_entry);
        // The entry label updates to the new day count.
        Wait.until(() -> "已签1天".equals(entry.getText().toString()));

        // Already signed: today's day takes no tap and the bottom asks for nothing.
        ShadowDialog.getLatestDialog().dismiss();
        // The calendar prompt is dismissed first so that the reopened sign dialog is the one
        // tapped.
        DialogFragment again = openSignDialog(home);
        assertFalse(again.getDialog().findViewById(R.id.day2).isClickable());
        Thread.sleep(600);
        again.getDialog().findViewById(com.gbmx.aw.R.id.bottom).performClick();
        long end = System.currentTimeMillis() + 300;
        // No reply is expected, so the test waits 300 ms of real time and then checks that the
        // server still counts one day.
        Wait.until(() -> System.currentTimeMillis() > end);
        assertEquals(1, state.signDays);
    }

    private static boolean rewardShown() {
        // Both checks are needed: the latest dialog must be a RewardShowDialog and still be on
        // screen.
        return ShadowDialog.getLatestDialog() instanceof RewardShowDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void aSignedDayDoublesItsPrizeByTheRightVideoOrPaysTheLeftPopup() {
        state.signDays = 1;
        // Seeding one day signed today makes the dialog offer the double reward instead of a new
        // sign.
        state.signedOn = WelfareRoutes.today();
        HomeActivity home = HomeActivityTest.launch().get();
        DialogFragment sign = openSignDialog(home);
        // The offer is what the video pays: 100 coins, 0.01 yuan.
        assertEquals("再领0.01元", ((TextView) sign.getDialog().findViewById(R.id.tv_right)).getText().toString());
        HomeActivityTest.tap(sign.getDialog().findViewById(R.id.iv_right));
        Wait.until(SignInTest::rewardShown);
        // The video pays the 100 coins that make up the 0.01 yuan offer.
        assertEquals(100, state.coins);
        assertEquals("+0.01元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_coins)).getText().toString());
        // The sign dialog is gone once the reward is shown.
        assertNull(pageFragments(home).findFragmentByTag("sign"));
        // Closing the reward tells the page, which fetches the new coins.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reward_ok).performClick();
        // The coin label reflects the new balance only after the reward dialog's OK is tapped.
        TextView coins = home.findViewById(R.id.tv_user_coins);
        Wait.until(() -> "金币 100".equals(coins.getText().toString()));

        // One claim a day; offered again, the left popup pays its 200 coins.
        state.doubledOn = null;
        // With doubledOn cleared the day's claim is open again, so a fresh launch offers it.
        HomeActivity again = HomeActivityTest.launch().get();
        DialogFragment left = openSignDialog(again);
        // The shadow clock is moved 600 ms forward before the left tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        left.getDialog().findViewById(R.id.iv_left).performClick();
        Wait.until(SignInTest::rewardShown);
        // 300 is the earlier 100 plus the left popup's 200.
        assertEquals(300, state.coins);
    }

    @Test
    public void theDialogClosesWhenTheServerDayHasChanged() {
        ActivityController<HomeActivity> controller = HomeActivityTest.launch();
        DialogFragment sign = openSignDialog(controller.get());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A pause and resume on the same day leaves the dialog open.
        assertTrue(sign.getDialog().isShowing());

        // Setting the last-shown time 2 * 24 * 3600 * 1000 = 172,800,000 ms back makes the next
        // resume see a different day, and the dialog is removed.
        PrefUtil.setKey("key_last_show_sign_dialog_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pageFragments(controller.get()).findFragmentByTag("sign"));
    }
}
