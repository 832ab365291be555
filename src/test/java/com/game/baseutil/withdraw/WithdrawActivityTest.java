package com.game.baseutil.withdraw;

import static com.game.baseutil.withdraw.WithdrawRecordsTest.shows;
import static com.game.baseutil.withdraw.WithdrawRecordsTest.texts;
import static com.game.baseutil.withdraw.WithdrawRecordsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.game.baseutil.withdraw.view.WithdrawHistoryActivity;
import com.game.baseutil.withdraw.view.WithdrawResultActivity;
import com.game.matrix_crazygame.alpha.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import gameserver.GameServer;
import gameserver.State;
import testutil.Wait;

/** Issue 6: the withdraw page, its tier board, dialogs and result page. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private GameServer server;
    private State state;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        state = GameServer.state(token);
        PrefEssentialUtil.setKey("account_user_id", state.userId);
        state.cash = 200;
        state.coupons = 10;
        state.withdraw.put("alipayName", "13700000000");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The shown fragment with that tag, looked for in every fragment manager of the screen. */
    static Fragment find(FragmentManager fm, String tag) {
        Fragment found = fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) {
            if (found == null && f.isAdded()) {
                found = find(f.getChildFragmentManager(), tag);
            }
        }
        return found;
    }

    static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    static View dialogView(FragmentActivity a, String tag, int id) {
        Wait.until(() -> find(a.getSupportFragmentManager(), tag) != null
                && ((DialogFragment) find(a.getSupportFragmentManager(), tag)).getDialog() != null);
        return ((DialogFragment) find(a.getSupportFragmentManager(), tag)).getDialog().findViewById(id);
    }

    static List<String> dialogTexts(FragmentActivity a, String tag) {
        dialogView(a, tag, android.R.id.content);
        return texts(((DialogFragment) find(a.getSupportFragmentManager(), tag)).getDialog().getWindow().getDecorView());
    }

    private WithdrawActivity open() {
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        Wait.until(() -> a.findViewById(R.id.big_amount_1) != null && a.findViewById(R.id.big_amount_1).isShown());
        return a;
    }

    @Test
    public void tierWithdrawnShowsTheResultWithTheAmountAndTheHistoryListsIt() {
        PrefUtil.setKey("key_withdraw_has_show_big_exchange_task_dialog", true);
        WithdrawActivity a = open();
        click(a.findViewById(R.id.big_amount_1));
        click(a.findViewById(R.id.withdraw_submit_btn));
        click(dialogView(a, "withdraw_confirm", R.id.confirm));
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(WithdrawResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WithdrawResultActivity.class, result).setup().get();
        assertTrue(shows(page, "提现0.3元"));
        assertEquals(170, state.cash);

        click(a.findViewById(R.id.func_bar_right));
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(WithdrawHistoryActivity.class.getName(), history.getComponent().getClassName());
        waitFor(Robolectric.buildActivity(WithdrawHistoryActivity.class, history).setup().get(), "+0.30元");
        waitFor(Robolectric.buildActivity(CoinHomeActivity.class).setup().get(), "≈1.70元");
    }

    @Test
    public void theBoardChecksCashTierOrderBanAndCouponsAndTheHistoryButtonChecksTheNetwork() {
        state.cash = 20;
        WithdrawActivity a = open();
        click(a.findViewById(R.id.big_amount_1));
        assertTrue(dialogTexts(a, "big_withdraw_hint_dialog").contains("当前余额不足0.3元，快去游戏赚钱吧！"));

        state.cash = 200;
        state.coupons = 0;
        a = open();
        click(a.findViewById(R.id.big_amount_2));
        assertTrue(dialogTexts(a, "big_withdraw_hint_dialog").contains("请先完成前一个额度的提现哦"));
        click(a.findViewById(R.id.withdraw_submit_btn));
        assertTrue(dialogTexts(a, "big_withdraw_task").contains(a.getString(R.string.withdraw_dialog_progress_get)));

        state.withdraw.put("status", 2);
        a = open();
        click(a.findViewById(R.id.withdraw_submit_btn));
        assertNotNull(dialogView(a, "bean_withdraw_hint_dialog", android.R.id.content));
        assertEquals(200, state.cash);

        Wait.goOffline();
        click(a.findViewById(R.id.func_bar_right));
        assertEquals("网络异常，请稍候重试～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewNicknameIsCheckedSentAndShown() {
        WithdrawActivity a = open();
        click(a.findViewById(R.id.withdraw_user_container));
        click(dialogView(a, "WithdrawEditUserInfoDialogFragment", R.id.rl_edit_nick_name));
        EditText name = (EditText) dialogView(a, "WithdrawEditNickNameDialogFragment", R.id.et_nick_name);
        name.setText("");
        click(dialogView(a, "WithdrawEditNickNameDialogFragment", R.id.tv_submit));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("小明");
        click(dialogView(a, "WithdrawEditNickNameDialogFragment", R.id.tv_submit));
        Wait.until(() -> shows(a, "小明"));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
    }
}
