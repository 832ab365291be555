/*
 * Robolectric tests for the lotto activity against a local game server, covering the pick dialog,
 * the notice and result dialogs that follow a submission, and the ways a submission is refused.
 * open starts the activity through LottoActivity.start on the application and builds it from the
 * intent that was recorded. shown polls the fragment manager until a fragment under the tag has
 * the right type, has a view, and is not the instance passed as notThis. pick clicks one digit per
 * column, and numbers reads back the digits a dialog shows.
 */
package com.daltedex.smartdialer.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.lotto.dialog.LottoResultDialogFragment;
import com.daltedex.smartdialer.lotto.dialog.LottoSelectNumDialogFragment;
import com.daltedex.smartdialer.lotto.model.LottoService;
import com.game.matrix_crazygame.alpha.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import gameserver.GameServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class LottoActivityTest {
    /**
     * There are three columns, and pick gives digits[i] to column i; passing more than three
     * digits would index past the end of this array.
     */
    private static final int[] COLUMNS = {R.id.lottoSelectNumView1, R.id.lottoSelectNumView2, R.id.lottoSelectNumView3};
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        AccountUtil.setToken(GameServer.issueToken());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private LottoActivity open() {
        LottoActivity.start(app, "welfare");
        return Robolectric.buildActivity(LottoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * The notice and the result both use the tag "lotto_result", so passing the notice as notThis
     * makes the wait hold until the result has replaced it.
     */
    private static <T extends Fragment> T shown(LottoActivity activity, String tag, Class<T> type, T notThis) {
        Fragment[] found = new Fragment[1];
        Wait.until(() -> {
            found[0] = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return type.isInstance(found[0]) && found[0] != notThis && found[0].getView() != null;
        });
        return type.cast(found[0]);
    }

    private static void pick(Fragment dialog, int... digits) {
        for (int i = 0; i < digits.length; i++) {
            ((ViewGroup) dialog.requireView().findViewById(COLUMNS[i])).getChildAt(digits[i]).performClick();
        }
    }

    private static String text(Fragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of every child of lottoGroup in order, giving the code as a single string.
     */
    private static String numbers(Fragment dialog) {
        ViewGroup group = dialog.requireView().findViewById(R.id.lottoGroup);
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            digits.append(((TextView) group.getChildAt(i)).getText());
        }
        return digits.toString();
    }

    @Test
    public void threeDigitsAreTakenThenTheDrawIsShown() {
        LottoActivity activity = open();
        LottoSelectNumDialogFragment select = shown(activity, "lotto_select", LottoSelectNumDialogFragment.class, null);
        pick(select, 3, 0, 7);
        select.requireView().findViewById(R.id.funnyActionBtn).performClick();

        LottoResultDialogFragment notice = shown(activity, "lotto_result", LottoResultDialogFragment.class, null);
        assertEquals("第1期", text(notice, R.id.ivIssueNum));
        assertEquals("307", numbers(notice));
        assertEquals("1000.00", text(notice, R.id.tvMoney));
        assertEquals(View.VISIBLE, notice.requireView().findViewById(R.id.ivNoticeTitle).getVisibility());

        notice.requireView().findViewById(R.id.funnyActionBtn).performClick();
        LottoResultDialogFragment result = shown(activity, "lotto_result", LottoResultDialogFragment.class, notice);
        String issue = text(result, R.id.ivIssueNum);
        assertTrue(issue, issue.equals("第1期未产生中奖用户") || issue.equals("恭喜您成为第1期幸运用户"));
        // The winning wording appears exactly when the drawn number matches the picked code 307;
        // either outcome of the draw is accepted.
        assertEquals(issue.startsWith("恭喜"), numbers(result).equals("307"));
        assertEquals(View.VISIBLE, result.requireView().findViewById(R.id.ivResultTitle).getVisibility());

        result.requireView().findViewById(R.id.funnyActionBtn).performClick();
        // Closing the result advances the activity's info label to the next issue.
        Wait.until(() -> ((TextView) activity.findViewById(R.id.lotto_info)).getText().toString().startsWith("第2期"));
    }

    @Test
    public void anIncompleteCodeATakenIssueAndNoNetworkAreRefused() {
        LottoActivity activity = open();
        LottoSelectNumDialogFragment select = shown(activity, "lotto_select", LottoSelectNumDialogFragment.class, null);
        View submit = select.requireView().findViewById(R.id.funnyActionBtn);
        // Only two of the three columns are filled, so the submission is refused locally with a
        // toast.
        pick(select, 1, 2);
        submit.performClick();
        assertEquals("请点击数字选择完整的三位幸运码", ShadowToast.getTextOfLatestToast());

        // this issue's code is taken elsewhere first: the server answers res false
        NetHandler.createService(LottoService.class)
                .postChoiceNum(AccountUtil.getAuthToken(), Collections.singletonMap("lucky_num", "555")).toBlocking().first();
        pick(select, 1, 2, 3);
        submit.performClick();
        Wait.until(() -> "提交幸运码失败，请稍后重试～".equals(ShadowToast.getTextOfLatestToast()));
        // The pick dialog stays open after the refused submission, so it can be tried again.
        assertTrue(select.isAdded());

        Wait.goOffline();
        submit.performClick();
        // This toast is checked right after the click without waiting, so it is already set when
        // performClick returns.
        assertEquals("网络异常，请检查网络后重试～", ShadowToast.getTextOfLatestToast());
    }
}
