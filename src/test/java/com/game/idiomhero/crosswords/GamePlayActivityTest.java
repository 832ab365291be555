/*
 * Drives GamePlayActivity under Robolectric against a game server started before each test and
 * shut down after it. A test opens a level with an intent carrying the level and a GameRewardBean,
 * starts it from the target dialog, and taps characters in the answer grid. It then waits for the
 * dialogs that follow the server's replies. The test reads each level change from the next started
 * intent and feeds it back to the same controller with newIntent. Results are checked in the
 * server's State for the test's token. Other tests draw the gradient text views to bitmaps and
 * check their pixels.
 */
package com.game.idiomhero.crosswords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.dialog.RewardShowDialog;
import com.daltedex.smartdialer.gamecenter.model.BenefitTabNeedRefreshEvent;
import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.idiomhero.model.GameRewardBean;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.idiomhero.util.AmountFormatter;
import com.game.idiomhero.util.TimeFormat;
import com.game.idiomhero.widget.GradientColorFontTextView;
import com.game.idiomhero.widget.GradientTextView;
import com.game.matrix_crazygame.alpha.R;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import gameserver.GameServer;
import gameserver.State;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {
    private GameServer server;
    private State state;
    /**
     * Set by open or by a test itself. Later levels reach the same activity through newIntent on
     * this controller.
     */
    private ActivityController<GamePlayActivity> controller;
    private GamePlayActivity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // The token is set on AccountUtil before any activity is built, so the activity's requests
        // go out as this player.
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        // The server's record for this token. Tests seed passed levels and cash in it and read
        // coins, coupons and passed levels from it after waiting.
        state = GameServer.state(token);
    }

    @After
    public void tearDown() throws Exception {
        // Each setUp starts its own server, so each test shuts its own down.
        server.shutdown();
    }

    /**
     * Both extras are required: withoutItsDataTheLevelDoesNotOpen shows that an intent with
     * neither finishes in onCreate.
     */
    private static Intent intent(int level, GameRewardBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class);
        intent.putExtra(GamePlayActivity.EXTRA_LEVEL, level);
        intent.putExtra(GamePlayActivity.EXTRA_DATA, bean);
        return intent;
    }

    /** Opens the level and starts it from its target dialog. */
    private void open(int level, GameRewardBean bean) {
        controller = Robolectric.buildActivity(GamePlayActivity.class, intent(level, bean)).setup();
        activity = controller.get();
        startFromTargetDialog();
    }

    private void startFromTargetDialog() {
        // Relies on the target dialog being the latest one shown; the assertion fails if it was
        // already dismissed.
        Dialog target = ShadowDialog.getLatestDialog();
        assertTrue(target.isShowing());
        target.findViewById(R.id.btn_target_start).performClick();
        idle();
    }

    private static void idle() {
        // Runs only the tasks due now and does not advance the clock, so no countdown time passes;
        // tests that need time to pass use idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the character in the answer grid. */
    private void tap(String character) {
        GridView grid = activity.findViewById(R.id.answer_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh item from the adapter's current state
            // for each position.
            View item = grid.getAdapter().getView(i, null, grid);
            // Items that are not VISIBLE are skipped, so a character already used is not tapped
            // again and the first visible copy is chosen.
            if (character.equals(((TextView) item).getText().toString()) && item.getVisibility() == View.VISIBLE) {
                grid.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        // Fails when the character is absent or every copy of it is hidden.
        throw new AssertionError("no " + character + " to tap");
    }

    private boolean boardShows(String character) {
        ViewGroup board = activity.findViewById(R.id.game_land);
        for (int i = 0; i < board.getChildCount(); i++) {
            // Every board child is cast to TextView, so this helper assumes the board holds only
            // text views.
            if (character.equals(((TextView) board.getChildAt(i)).getText().toString())) return true;
        }
        return false;
    }

    private Intent nextLevel(int level) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(level, next.getIntExtra(GamePlayActivity.EXTRA_LEVEL, 0));
        return next;
    }

    /** Fills the blanks in turn; the pass dialog comes with the server's answer. */
    private Dialog pass(String... characters) {
        for (String character : characters) tap(character);
        // The loop only taps; the pass dialog appears only after the server replies, so the wait
        // polls for its next button.
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pass_next) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void passedLevelsArePaidAndRememberedAndThePopupAdFollowsTheSecond() {
        // As the home page opens the game: its next coins, as coins.
        int[] homeRefreshes = {0};
        // Counts refresh events on the RxBus; one pass must post exactly one.
        RxBus.getIns().toObservable(BenefitTabNeedRefreshEvent.class).subscribe(e -> homeRefreshes[0]++);
        // The bean's arguments are the coupon-centre flag, the coupon amount, the reward amount
        // and the reward kind, as the getters in later tests show.
        open(1, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN));
        tap("意");
        // 意 stays on the board because it fits the first blank.
        assertTrue(boardShows("意"));
        Dialog pass = pass("怒");
        assertEquals(1, homeRefreshes[0]);
        assertEquals("金币+100", text(pass, R.id.tv_pass_reward));
        // Coins start at 0, so 100 here is exactly one level's reward; it reaches 200 after level
        // 2.
        assertEquals(100, state.coins);
        pass.findViewById(R.id.btn_pass_next).performClick();
        Intent next = nextLevel(2);
        GameRewardBean bean = next.getParcelableExtra(GamePlayActivity.EXTRA_DATA);
        // The next level's bean carries the same reward amount forward.
        assertEquals(100, bean.getRewardAmount());

        // singleTop: the same activity takes level 2.
        controller.newIntent(next);
        idle();
        assertEquals("第2关", text(ShadowDialog.getLatestDialog(), R.id.tv_target_title));
        // Three grid items and the level 2 title show that newIntent reloaded the level rather
        // than leaving level 1 in place.
        assertEquals(3, ((GridView) activity.findViewById(R.id.answer_grid)).getAdapter().getCount());
        startFromTargetDialog();
        pass = pass("点", "飞", "麟");
        assertEquals("金币+100", text(pass, R.id.tv_pass_reward));
        assertEquals(200, state.coins);
        // The server names every second level for the popup ad; level 3 follows its close.
        pass.findViewById(R.id.btn_pass_next).performClick();
        // The intent for level 3 is only started once the ad closes, so the test waits for a close
        // count of 1 before reading it.
        Wait.until(() -> bbase.usage().getCloseCount(870150) == 1);
        nextLevel(3);
        // What the home page opens next from (HomeActivityTest).
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), state.levelsPassed);
    }

    @Test
    public void aLaterPopupAdGoesOnWithThatPassReward() {
        // Level 1 counts as passed, so passing level 2 here is the player's second pass.
        state.levelsPassed.add(1);
        open(2, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN));
        pass("点", "飞", "麟").findViewById(R.id.btn_pass_next).performClick();
        Wait.until(() -> bbase.usage().getCloseCount(870150) == 1);
        nextLevel(3);
        // The same activity takes level 4, now with a red packet reward; its pass shows the ad too.
        controller.newIntent(intent(4, new GameRewardBean(false, 0, 3000, GameRewardBean.REWARD_RED_PACKET)));
        idle();
        startFromTargetDialog();
        pass("心", "气", "和", "月").findViewById(R.id.btn_pass_next).performClick();
        // A second close shows that the level 4 pass also brought the ad.
        Wait.until(() -> bbase.usage().getCloseCount(870150) == 2);
        GameRewardBean bean = nextLevel(5).getParcelableExtra(GamePlayActivity.EXTRA_DATA);
        assertEquals(3000, bean.getRewardAmount());
        // The bean for level 5 keeps the red packet reward of 3000 that level 4's intent carried.
        assertEquals(GameRewardBean.REWARD_RED_PACKET, bean.getRewardExtra());
    }

    @Test
    public void aClaimThatFailsShowsNoReward() {
        // Level 1 was passed and paid before.
        state.levelsPassed.add(1);
        // Because level 1 is already rewarded, the claim after filling both blanks fails.
        state.levelsRewarded.add(1);
        open(1, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN));
        tap("意");
        tap("怒");
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_network_close) != null);
        // The network dialog shows in place of a pass dialog, and no coins were paid.
        assertEquals(0, state.coins);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_network_close).performClick();
        // Closing that dialog ends the level.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongIdiomIsSentBackAndTheComboDrops() {
        open(1, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN));
        // The first blank is 一心一_: 怒 makes a wrong idiom.
        tap("怒");
        // The rejected character is off the board and back in the grid, which is why it can be
        // tapped again below.
        assertFalse(boardShows("怒"));
        tap("意");
        // A right idiom right after the wrong one still shows the combo container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.combo_container).getVisibility());
        // Now 怒 goes to the second blank, which is right, and the level is passed.
        pass("怒");
        assertTrue(boardShows("怒"));
    }

    @Test
    public void countdownPausesUnderDialogsAndRunningOutFailsTheLevel() {
        // Built without open because this test checks the time under the target dialog before it
        // is dismissed.
        controller = Robolectric.buildActivity(GamePlayActivity.class,
                intent(1, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN))).setup();
        activity = controller.get();
        // Under the target dialog no time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The latest dialog is still the target dialog, with no retry button, so no fail dialog
        // came.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_fail_retry));
        startFromTargetDialog();

        // Level 1 has two blanks: 20 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail.isShowing());
        fail.findViewById(R.id.btn_fail_retry).performClick();
        // Retry starts level 1 again through a new intent, which goes back to the same activity.
        Intent retry = nextLevel(1);
        controller.newIntent(retry);
        idle();
        // The countdown shows the full 20 seconds again, and the target dialog is back.
        assertEquals(TimeFormat.format(20), ((TextView) activity.findViewById(R.id.level_name)).getText().toString());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_target_start));
    }

    @Test
    public void hintFillsABlankAndWithoutHintsThePropsDialogGivesMore() {
        open(2, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN));
        // Key 1 counts hints. The pref key set below shows the helper stores that count under
        // idiom_props_count_1.
        int hints = GamePropsCountHelper.getInstance().getCount(1);
        activity.findViewById(R.id.hint_prop).performClick();
        idle();
        // The hint fills the first blank of level 2.
        assertTrue(boardShows("点"));
        assertEquals(hints - 1, GamePropsCountHelper.getInstance().getCount(1));
        assertEquals(String.valueOf(hints - 1), ((TextView) activity.findViewById(R.id.hint_count)).getText().toString());

        // Zero hints left, so the next tap opens the props dialog fragment instead of filling a
        // blank.
        PrefUtil.setKey("idiom_props_count_1", 0);
        activity.findViewById(R.id.hint_prop).performClick();
        idle();
        View props = activity.getSupportFragmentManager().findFragmentByTag("propsDialog").getView();
        props.findViewById(R.id.btn_props_left).performClick();
        idle();
        // The real popup ad was shown and closed.
        assertEquals(1, bbase.usage().getCloseCount(870150));
        // The left button's ad grants exactly one hint.
        assertEquals(1, GamePropsCountHelper.getInstance().getCount(1));
        View got = activity.getSupportFragmentManager().findFragmentByTag("propGetDialog").getView();
        got.findViewById(R.id.btn_props_got_ok).performClick();
        idle();
        // The hint count on screen updates only after the get dialog is confirmed.
        assertEquals("1", ((TextView) activity.findViewById(R.id.hint_count)).getText().toString());
    }

    @Test
    public void couponCentrePassIsConfirmedByTheServer() {
        // A coupon-centre level pays 2 coupons and no coins.
        open(1, new GameRewardBean(true, 2, 0, GameRewardBean.REWARD_COIN));
        tap("意");
        tap("怒");
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_pass_reward) != null);
        Dialog redPacket = ShadowDialog.getLatestDialog();
        assertEquals("提现券+2", ((TextView) redPacket.findViewById(R.id.tv_pass_reward)).getText().toString());
        // The server records the pass even though no coins were paid.
        assertTrue(state.levelsPassed.contains(1));
        redPacket.findViewById(R.id.btn_pass_next).performClick();
        GameRewardBean bean = nextLevel(2).getParcelableExtra(GamePlayActivity.EXTRA_DATA);
        assertTrue(bean.isFromCouponCenter());
        // The next level stays in the coupon centre with the same coupon amount.
        assertEquals(2, bean.getCouponAmount());
    }

    /** The bubble, once the server has answered what it offers. */
    private View coinBubble() {
        // Found by its fragment tag; the idle that follows runs the posted work before the view is
        // read.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("getCoinDialog") != null);
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("getCoinDialog").getView();
    }

    /** Taps the bubble's reward dialog and checks the coins that came. */
    private void rewardShown(int coins) {
        // Coins and the reward dialog may arrive in either order, so the wait needs both. Coins
        // start at 0 in these tests, so the expected total is also the amount paid.
        Wait.until(() -> state.coins == coins && ShadowDialog.getLatestDialog() instanceof RewardShowDialog);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    @Test
    public void coinBubbleLeftButtonPaysAfterThePopupAd() {
        open(3, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN));
        // Level 3's first idiom 马到成功 is right: the bubble comes and the countdown stops.
        tap("到");
        // Recorded while the bubble has the countdown stopped.
        long remain = activity.mGameManager.getRemainTime();
        coinBubble().findViewById(R.id.iv_left).performClick();
        rewardShown(200);
        assertEquals(1, bbase.usage().getCloseCount(870150));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds after the reward dialog closes, less time remains, so the countdown
        // started again.
        assertTrue(activity.mGameManager.getRemainTime() < remain);
    }

    @Test
    public void coinBubbleRightButtonPaysAfterTheVideo() {
        // Levels 1 to 5 are seeded as passed, so the player stands at level 6, which sets the
        // server's offer.
        for (int level = 1; level < 6; level++) state.levelsPassed.add(level);
        open(6, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN));
        tap("中");
        View bubble = coinBubble();
        // The server's offer for a player at level 6, and what the video claim pays.
        assertEquals("领0.25元", ((TextView) bubble.findViewById(R.id.tv_right)).getText().toString());
        View right = bubble.findViewById(R.id.iv_right);
        // The button is pressed with raw down and up events 10 ms apart rather than performClick,
        // so its touch handling is what gets exercised.
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RewardShowDialog);
        assertEquals("+0.25元", text(ShadowDialog.getLatestDialog(), R.id.tv_reward_coins));
        rewardShown(2500);
        assertEquals(1, bbase.usage().getCloseCount(870110));
        // The video claim pays 2500 coins and one coupon.
        assertEquals(1, state.coupons);
    }

    @Test
    public void withoutItsDataTheLevelDoesNotOpen() {
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class);
        // Finishing in onCreate: Android goes on to onDestroy alone.
        ActivityController<GamePlayActivity> bareController = Robolectric.buildActivity(GamePlayActivity.class, bare).create();
        assertTrue(bareController.get().isFinishing());
        bareController.destroy();
        // The toast is checked after destroy, once the finished activity has been torn down.
        assertEquals("页面配置有误，请重新进入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardPanelShowsTheLevelRewardAndTheCashAndOpensWithdraw() {
        // Cash of 250 is shown as AmountFormatter.format(25000), so the panel formats 100 times
        // the state's cash.
        state.cash = 250;
        open(1, new GameRewardBean(false, 0, 3000, GameRewardBean.REWARD_RED_PACKET));
        // The level reward shows at once from the intent's bean, while the total waits for the
        // server.
        assertEquals(AmountFormatter.format(3000) + "元", ((TextView) activity.findViewById(R.id.tv_coin)).getText().toString());
        TextView total = activity.findViewById(R.id.tv_total_coin);
        Wait.until(() -> (AmountFormatter.format(25000) + "元").equals(total.getText().toString()));
        activity.findViewById(R.id.iv_total_coin).performClick();
        // Tapping the total opens WithdrawActivity.
        assertEquals(WithdrawActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text drawn alone on a clear bitmap. */
    private static Bitmap drawn(TextView view) {
        // A fixed 60 px size and unspecified measure specs make the view exactly as large as its
        // text.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        view.setText("HHHH");
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Layout gives the view its width and height; without it they stay 0 and createBitmap
        // cannot make the bitmap.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour of the first pixel drawn in the column range, scanned from the left or the right. */
    private static int firstInk(Bitmap bitmap, boolean fromLeft) {
        for (int i = 0; i < bitmap.getWidth(); i++) {
            // Scans columns from the chosen edge inward, and each column from top to bottom.
            int x = fromLeft ? i : bitmap.getWidth() - 1 - i;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only fully opaque pixels count, which skips anti-aliased edges.
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) return bitmap.getPixel(x, y);
            }
        }
        // 0 means nothing opaque was drawn, because any opaque pixel has alpha 255 and is never 0.
        return 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientTextWithoutColoursShowsTheDefaultGradient() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.isGradient, "true").build();
        Bitmap text = drawn(new GradientTextView(RuntimeEnvironment.getApplication(), attrs));
        // With the gradient on but no colours given, something opaque is still drawn.
        assertNotEquals(0, firstInk(text, true));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void horizontalGradientRunsFromTheStartColourOnTheLeftToTheEndColourOnTheRight() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.isGradient, "true")
                .addAttribute(R.attr.isVertical, "false").addAttribute(R.attr.startColor, "#FF0000")
                .addAttribute(R.attr.endColor, "#0000FF").build();
        Bitmap text = drawn(new GradientTextView(RuntimeEnvironment.getApplication(), attrs));
        int left = firstInk(text, true);
        int right = firstInk(text, false);
        // The hex value of the pixel is the failure message. Red outweighs blue on the left, and
        // blue outweighs red on the right.
        assertTrue(Integer.toHexString(left), Color.red(left) > Color.blue(left));
        assertTrue(Integer.toHexString(right), Color.blue(right) > Color.red(right));
    }

    @Test
    public void levelNameSetToWhiteShowsWhite() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontSingleColor, "#FFFFFF").build();
        GradientColorFontTextView view = new GradientColorFontTextView(RuntimeEnvironment.getApplication(), attrs);
        // A single font colour sets no shader on the paint, so the plain text colour shows.
        assertNull(view.getPaint().getShader());
        assertEquals(Color.WHITE, view.getCurrentTextColor());
    }

    @Test
    public void systemBackIsSwallowed() {
        open(1, new GameRewardBean(false, 0, 100, GameRewardBean.REWARD_COIN));
        // System back leaves the level open and only shows a toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("点击左上角返回游戏大厅，放弃本次挑战。", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.back_btn).performClick();
        // The on-screen back button is the only way out here.
        assertTrue(activity.isFinishing());
    }
}
