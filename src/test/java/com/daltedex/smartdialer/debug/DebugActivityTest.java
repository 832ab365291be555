/*
 * Drives DebugActivity under Robolectric against a local GameServer, tapping its views and
 * checking preferences, started activities, dialogs, toasts and ad presenters. setUp starts the
 * server and stores a token, then brings the activity fully up with setup(). Small helpers choose
 * a spinner position, type into a field, or write a preference through the key and value fields
 * and read the value field back. The tests cover typed preference editing, tab switching and
 * toggle buttons, the game list and its launch paths, and the three ad types.
 */
package com.daltedex.smartdialer.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.pref.UserPref;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.lotto.LottoActivity;
import com.daltedex.smartdialer.lotto.dialog.LottoSelectNumDialogFragment;
import com.daltedex.smartdialer.utils.DaltedexUtils;
import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.matrix_crazygame.alpha.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import engine.GameEngineActivity;
import gameserver.GameServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private GameServer server;
    private DebugActivity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        AccountUtil.setToken(GameServer.issueToken());
        // setup() takes the activity through its creation and resume steps, so views and any
        // startup requests exist before a test begins.
        activity = Robolectric.buildActivity(DebugActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // A spinner's selection callback is posted to the main looper rather than run inside
        // setSelection, so the looper is idled before the selection is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String apply(String key, String value) {
        type(R.id.etSpKey, key);
        type(R.id.etSpValue, value);
        activity.findViewById(R.id.btnApply).performClick();
        // The field's text after the click is returned; with an empty value typed, it shows what
        // the preference now holds.
        return ((EditText) activity.findViewById(R.id.etSpValue)).getText().toString();
    }

    @Test
    public void aPrefOfEachTypeIsWrittenAndReadBackThenDeleted() {
        // The row order must match the type spinner's positions 0 to 4, since the loop selects
        // position i for row i.
        String[][] cases = {{"int", "42"}, {"String", "abc"}, {"bool", "true"}, {"float", "1.5"}, {"long", "12345678901"}};
        for (int i = 0; i < cases.length; i++) {
            select(R.id.spSpinner, i);
            String key = "debug_" + cases[i][0];
            apply(key, cases[i][1]);
            // Applying the same key with an empty value must read the stored value back, for
            // example "42" for debug_int; the row's type is the message if it fails.
            assertEquals(cases[i][0], cases[i][1], apply(key, ""));
        }
        // 12345678901 is beyond the int range, so reading it back through getKeyLong shows it was
        // stored as a long.
        assertEquals(12345678901L, UserPref.getKeyLong("debug_long", 0));

        type(R.id.etSpKeyDelete, "debug_long");
        activity.findViewById(R.id.btnSpDelete).performClick();
        // After the delete, the default -1 comes back, showing the key is gone rather than left at
        // its old value.
        assertEquals(-1L, UserPref.getKeyLong("debug_long", -1));
    }

    @Test
    public void tabsSwitchesAndTheInterfaceTestsWork() {
        assertTrue(((TextView) activity.findViewById(R.id.tv0)).getText().toString().startsWith("ticket:"));
        activity.findViewById(R.id.btnTab2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab2).getVisibility());
        // Opening tab 2 also hides tab 0, so only one tab shows at a time.
        assertEquals(View.GONE, activity.findViewById(R.id.tab0).getVisibility());

        Button usage = activity.findViewById(R.id.btnUsage);
        assertEquals("埋点日志:关", usage.getText().toString());
        usage.performClick();
        // The usage-log button starts off ("关") and turns on ("开"), and the flag read by
        // DaltedexUtils.logUsage follows the label.
        assertEquals("埋点日志:开", usage.getText().toString());
        assertTrue(DaltedexUtils.logUsage());
        Button myGame = activity.findViewById(R.id.btnMyGame);
        myGame.performClick();
        assertEquals("MyGame:关", myGame.getText().toString());
        // The default of true in this read makes false a real written value, not a missing key.
        assertFalse(PrefUtil.getKeyBoolean("game_record_MyGame", true));

        activity.findViewById(R.id.test2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lotto number dialog is added under the tag "b_g_1" only after the posted work runs.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("b_g_1") instanceof LottoSelectNumDialogFragment);
        activity.findViewById(R.id.test3).performClick();
        assertEquals(LottoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // test1 plays the coins animation; test5 shows test4's amount in the win popup
        activity.findViewById(R.id.btnTab1).performClick();
        // Tab 1 is opened first, since test1, test5 and the animation view used below belong to
        // it.
        activity.findViewById(R.id.test1).performClick();
        LottieAnimationView iv = activity.findViewById(R.id.iv);
        // the placeholder composition loads and plays (Robolectric runs the frames)
        Wait.until(() -> iv.getComposition() != null && iv.getFrame() > 0);
        activity.findViewById(R.id.test5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the fragment tagged "lotto_result", and its money field must show
        // "4999.94".
        assertEquals("4999.94", ((TextView) activity.getSupportFragmentManager().findFragmentByTag("lotto_result")
                .requireView().findViewById(R.id.tvMoney)).getText().toString());
    }

    @Test
    public void theGameTabListsTheGamesAndStartsThem() {
        Spinner games = activity.findViewById(R.id.gameSpinner);
        // The adapter is set only after the game list arrives, so the test waits for it before
        // counting.
        Wait.until(() -> games.getAdapter() != null);
        assertEquals(2, games.getCount());
        assertEquals("成语英雄", ((GameBodyCell) games.getItemAtPosition(0)).apkTitle);

        activity.findViewById(R.id.startGame).performClick();
        // With no selection made, position 0 is used, and the crossword game's own
        // GamePlayActivity is started.
        assertEquals(GamePlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("启动成功！！！", ShadowToast.getTextOfLatestToast());

        // The engine game goes to the game engine.
        ShadowToast.reset();
        // Clearing toasts above ensures the second "启动成功！！！" comes from this launch and not the
        // first.
        select(R.id.gameSpinner, 1);
        activity.findViewById(R.id.startGame).performClick();
        Intent engine = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameEngineActivity.class.getName(), engine.getComponent().getClassName());
        // The engine intent carries the selected game's title as EXTRA_TITLE.
        assertEquals("跳一跳", engine.getStringExtra(GameEngineActivity.EXTRA_TITLE));
        assertEquals("启动成功！！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdTabShowsARewardVideoAPopupAndANativeAd() {
        // "incentive" is the default type: Mintegral's reward video for 877000 (ecpm 10) plays to its close
        activity.findViewById(R.id.btn_show_ad).performClick();
        // Close counts are kept per ad unit, so waiting for a count of 1 on 877000 means the
        // reward video has played and closed.
        Wait.until(() -> bbase.usage().getCloseCount(877000) == 1);
        assertEquals(877000, activity.getRewardAdPresenter().getUsedTu());
        assertEquals(10, activity.getRewardAdPresenter().getEcpm());

        select(R.id.ad_type_spinner, 1);
        assertEquals("popup", activity.getAdType());
        activity.findViewById(R.id.btn_show_ad).performClick();
        // the unit's material (ecpm 10) was fetched, shown and closed
        Wait.until(() -> bbase.usage().getCloseCount(877000) == 2);
        assertEquals(10, activity.getPopupAdPresenter().getEcpm());

        // 877000 is a reward unit, so the native ad fails; the embedded unit 877073 shows Mintegral's native ad
        select(R.id.ad_type_spinner, 2);
        AdContainer container = activity.findViewById(R.id.ad_view_container);
        activity.findViewById(R.id.btn_show_ad).performClick();
        // On failure the container stays hidden and a failure toast appears instead.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals("广告拉取失败", ShadowToast.getTextOfLatestToast());
        // Typing into tv_ad_tu changes the unit that the next show uses.
        type(R.id.tv_ad_tu, "877073");
        activity.findViewById(R.id.btn_show_ad).performClick();
        Wait.until(() -> container.getVisibility() == View.VISIBLE);
        assertEquals("Mintegral ad 1", ((TextView) container.findViewById(R.id.ad_title)).getText().toString());
        // The embedded presenter reports this unit's ecpm of 3, not the 10 seen for 877000.
        assertEquals(3, activity.getEmbededAdPresenter().getEcpm());
    }
}
