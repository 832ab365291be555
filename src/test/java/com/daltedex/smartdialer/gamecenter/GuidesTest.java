/*
 * Tests the guide and prompt dialogs in a plain FragmentActivity host without a server, checking
 * started activities, saved preferences and dialog callbacks. The shared DialogManager queue is
 * cleared before each test. After each test, the static tap debounce is pushed out of the way. The
 * tests cover the login guide shown through the queue, the withdraw guide, the member-level dialog
 * built from a hand-filled MemberInfoModel, the two-step bean guide, and the calendar prompt's
 * show counter kept in PrefUtil.
 */
package com.daltedex.smartdialer.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.WeiXinLoginActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.fragment.BeanGuide1Fragment;
import com.daltedex.smartdialer.gamecenter.fragment.BeanGuide2Fragment;
import com.daltedex.smartdialer.gamecenter.fragment.BeanLevelUpgradeDialog;
import com.daltedex.smartdialer.gamecenter.fragment.CalendarReminderDialog;
import com.daltedex.smartdialer.gamecenter.fragment.NewGuideStep1Fragment;
import com.daltedex.smartdialer.gamecenter.fragment.NewGuideStep2Fragment;
import com.daltedex.smartdialer.gamecenter.model.MemberInfoModel;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.gamecenter.util.MemberUtil;
import com.daltedex.smartdialer.gamecenter.view.PrivilegeView;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.matrix_crazygame.alpha.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh host
     * activity.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void setUp() {
        // DialogManager is a singleton whose queue and showing flag outlast a test, so it is
        // cleared first.
        DialogManager.getInstance().clear();
    }

    /** The taps' debounce time is static: later tests start their clock afresh, so it is left behind them. */
    @After
    public void tearDown() {
        // SignInTest calls the same method from its own tear-down, which is why it is public and
        // static.
        endDebounce();
    }

    public static void endDebounce() {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ClickUtils.isFastClick();
    }

    @Test
    public void loginGuideLoggedOutStartsTheLoginAndFreesTheQueue() {
        NewGuideStep1Fragment guide = NewGuideStep1Fragment.newInstance("成语英雄", "idiom_master");
        // Showing the guide through the queue lets DialogManager track it, which the last
        // assertion depends on.
        DialogManager.getInstance().enqueue(() -> guide.show(host.getSupportFragmentManager(), "guide_1"));
        // The shadow clock is moved 600 ms forward with posted work run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        guide.getDialog().findViewById(com.daltedex.module_pixelpaint.R.id.iv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // This test stores no token, which is the logged-out case; the tap starts the WeChat login
        // screen.
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(WeiXinLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(PrefUtil.getKeyBoolean("show_new_guide_step_1", false));
        // The guide releases the queue after the tap, so the next queued dialog can show.
        assertEquals(false, DialogManager.getInstance().isDialogShow());
    }

    @Test
    public void withdrawGuideTapOpensTheWithdrawPage() {
        NewGuideStep2Fragment guide = NewGuideStep2Fragment.newInstance(300, false);
        guide.show(host.getSupportFragmentManager(), "guide_2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The cash area is the part of step 2 that opens the withdraw page.
        guide.getDialog().findViewById(R.id.bgCash).performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void levelUpgradeShowsTheTierWithItsPrivilegesSavesTheLevelAndChecksTheRights() {
        MemberInfoModel model = new MemberInfoModel();
        model.memberLevel = 2;
        model.memberRightUrl = "https://www.example.com/rights";
        model.withdrawCount = 3;
        model.privilegeEffect = new MemberInfoModel.PrivilegeEffect();
        model.privilegeEffect.saveCnNum = 5;
        MemberInfoModel.PrivilegeInfo discount = new MemberInfoModel.PrivilegeInfo();
        discount.type = 1;
        discount.shortDesc = "折扣";
        MemberInfoModel.PrivilegeInfo withdraw = new MemberInfoModel.PrivilegeInfo();
        withdraw.type = 2;
        withdraw.shortDesc = "提现次数";
        model.privilegeInfoList = Arrays.asList(discount, withdraw);

        BeanLevelUpgradeDialog dialog = BeanLevelUpgradeDialog.newInstance(model);
        boolean[] closed = new boolean[1];
        dialog.setOnDialogListener(d -> closed[0] = true);
        dialog.show(host.getSupportFragmentManager(), "level");
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the dialog saves the model's level, 2, through MemberUtil.
        assertEquals(2, MemberUtil.getCurLevel());
        assertEquals("黄金会员", ((TextView) dialog.getDialog().findViewById(R.id.level_title)).getText().toString());
        assertEquals("5", ((TextView) dialog.getDialog().findViewById(R.id.tv_save_cn)).getText().toString());
        LinearLayout rows = dialog.getDialog().findViewById(R.id.ll_tq_content);
        assertEquals(2, rows.getChildCount());
        // A row reads as its short description, "×", and the model's withdrawCount, giving
        // "提现次数×3" for the withdraw privilege.
        assertEquals("提现次数×3", ((PrivilegeView) rows.getChildAt(1)).getText().toString());

        // The check-rights button opens the model's URL in BrowserActivity and closes the dialog,
        // which fires the listener.
        dialog.getDialog().findViewById(R.id.btn_check_tq).performClick();
        Intent rights = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), rights.getComponent().getClassName());
        assertEquals(model.memberRightUrl, rights.getStringExtra(BrowserActivity.EXTRA_URL));
        assertTrue(closed[0]);
    }

    @Test
    public void beanGuideCountsUpToTheAmountThenHandsOnToStepTwo() throws Exception {
        BeanGuide1Fragment guide = BeanGuide1Fragment.newInstance(500);
        boolean[] closed = new boolean[1];
        guide.setOnDialogListener(d -> closed[0] = true);
        guide.show(host.getSupportFragmentManager(), "bean_guide");
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the first step sets need_show_unlock_bean_guide.
        assertTrue(PrefUtil.getKeyBoolean("need_show_unlock_bean_guide", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The count-up is advanced both by the shadow clock and by a real 1.3 s sleep before the
        // final amount is read.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("500", ((TextView) guide.getDialog().findViewById(com.daltedex.module_pixelpaint.R.id.tv_bean_amount)).getText().toString());

        guide.getDialog().findViewById(com.daltedex.module_pixelpaint.R.id.btn_get).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first step's button shows step 2 under the tag "bean_guide_2".
        BeanGuide2Fragment next = (BeanGuide2Fragment) host.getSupportFragmentManager().findFragmentByTag("bean_guide_2");
        assertNotNull(next);
        next.getDialog().findViewById(com.daltedex.module_pixelpaint.R.id.btn_know).performClick();
        // The listener set on step 1 fires only when step 2 is dismissed with its button.
        assertTrue(closed[0]);
    }

    @Test
    public void calendarPromptCountsItsShowsUpToTwoAndNeverSetsTheCap() {
        boolean[] added = new boolean[1];
        CalendarReminderDialog first = new CalendarReminderDialog(host, () -> added[0] = true);
        first.show();
        first.findViewById(R.id.iv_confirm).performClick();
        // Confirming runs the callback given to the constructor.
        assertTrue(added[0]);
        assertEquals(1, PrefUtil.getKeyInt("key_show_calendar_dialog_times", 0));
        for (int i = 0; i < 2; i++) {
            new CalendarReminderDialog(host, null).show();
        }
        // Two more shows take the counter only from 1 to 2, so it stops at 2.
        assertEquals(2, PrefUtil.getKeyInt("key_show_calendar_dialog_times", 0));

        PrefUtil.setKey("key_show_calendar_dialog_times", 0);
        CalendarReminderDialog never = new CalendarReminderDialog(host, null);
        never.show();
        // After a reset to 0, one show plus a tap on tv_reminder leaves the counter at 2, the cap,
        // instead of 1.
        never.findViewById(R.id.tv_reminder).performClick();
        never.findViewById(R.id.iv_close).performClick();
        assertEquals(2, PrefUtil.getKeyInt("key_show_calendar_dialog_times", 0));
    }
}
